/*
 * Lets the user pick a date and loads the devotional stored for it, showing its topic and, once
 * one loads, opening DevContent with its full text. onCreate loads today's date, and the date
 * dialog's listener loads a picked one. Both go through LoadTopic, which shows a progress dialog
 * and calls getTopic. The query callback in getTopic fills the shared topic, content,
 * memory_verse, add_scrpt and confession fields, closes the dialog and enables or disables the
 * View button. A View click copies those fields into intent extras.
 */
package com.test.olamide.illumination;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import blueprint.Devotional;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;

import java.util.Calendar;

public class DevChoose extends AppCompatActivity {
	 
	   private Button viewButton, pickDate;
	   private TextView devTopicTV, dateTV, monthTV;
	   private ProgressDialog progressDialog;
	   private Calendar cal;
	   /**
	    * Today's date, set in onCreate; the picker dialog always opens on it, not on a date picked
	    * earlier.
	    */
	   private int day, month, year;
	   /**
	    * dateView holds the last requested date as day/month/year with a 1-based month and no zero
	    * padding; topic through confession hold the last loaded devotional's texts.
	    */
	   private String dateView, topic, content, date, memory_verse, add_scrpt, confession;
	   private CoordinatorLayout coordinatorLayout;
	   /**
	    * Indexed by the 0-based Calendar month, so index 0 is January.
	    */
	   private final String[] monthName = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
	   private Context context = this;
	   
	   @Override
	   @Deprecated
	   protected Dialog onCreateDialog(int id) {
		   super.onCreateDialog(id);
		   // month here is 1-based from onCreate, while the picker expects 0-based.
		   return new DatePickerDialog(this, datePickerListener, year, month - 1, day);
	   }

	   private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		   // when dialog box is closed, below method will be called.
		   @Override
		   public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
		     // selectedMonth is 0-based: picking day 5 with selectedMonth 2 gives dateView 5/3/
		     // plus the year, and monthName[2], March, for the labels.
		     dateView = selectedDay+"/"+(selectedMonth+1)+"/"+selectedYear;
		     monthTV.setText(monthName[selectedMonth]);
		     dateTV.setText(selectedDay+" "+monthName[selectedMonth]+", "+selectedYear);
		     // Both branches load the picked date; without a network a toast warns first.
		     if(isNetworkConnected()){
		    	 new LoadTopic().execute(dateView);
		     }
		     else {
		    	 Toast.makeText(getApplicationContext(), "Oops!!! Check your network connections", Toast.LENGTH_SHORT).show();
		    	 new LoadTopic().execute(dateView);
		     }
	   	   }
	   };
	   

	   @Override
	   protected void onCreate(Bundle savedInstanceState) {
		   super.onCreate(savedInstanceState);
		   setContentView(R.layout.activity_dev_choose);
		   Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	       setSupportActionBar(toolbar);
	       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		   
       		dateTV = (TextView) findViewById(R.id.dateTV);
       		monthTV = (TextView) findViewById(R.id.monthTV);
       		devTopicTV = (TextView) findViewById(R.id.devTopicTV);
		   coordinatorLayout = (CoordinatorLayout) findViewById(R.id.devchoose_layout);
       		 
		    viewButton = (Button) findViewById(R.id.view);
		    pickDate = (Button) findViewById(R.id.pickdate);
		    // Stays disabled until getTopic's callback finds a devotional for the requested date.
		    viewButton.setEnabled(false);
      		 
		    cal = Calendar.getInstance();
		    day = cal.get(Calendar.DAY_OF_MONTH);
		    month = cal.get(Calendar.MONTH)+1;
		    year = cal.get(Calendar.YEAR);
		    // Built in the slash format getTopic splits; dateView starts on today, so it always
		    // holds a requested date.
		    date = (day)+"/"+month+"/"+year;
		    dateView = date;
		   
		    if(isNetworkConnected()) {
		    	new LoadTopic().execute(date);
		     }
		     else {
		    	 Toast.makeText(getApplicationContext(), "Oops!!! Check your network connections", Toast.LENGTH_SHORT).show();
		    	 new LoadTopic().execute(date);
		     }
		   
		    viewButton.setOnClickListener(new View.OnClickListener() {
			
			    @Override
			    public void onClick(View v) {
				   // Acts only when the label no longer reads exactly Topic; the extras carry the
				   // shown date text and the fields the last callback filled.
				   if(!"Topic".equals(devTopicTV.getText().toString())){
				        Intent i = new Intent(getApplicationContext(), DevContent.class);
				        i.putExtra("fullDate", dateTV.getText());
				        i.putExtra("topic", topic);
				        i.putExtra("content", content);
				        i.putExtra("memory_verse", memory_verse);
				        i.putExtra("add_scrpt", add_scrpt);
				        i.putExtra("confession", confession);
				        startActivity(i);
				    }
			    }
			   
		    });

    		// Today's labels index monthName with the 0-based Calendar month, while the month
    		// field holds that value plus one.
    		monthTV.setText(monthName[cal.get(Calendar.MONTH)]);
    		dateTV.setText(monthName[cal.get(Calendar.MONTH)]+" "+day+", "+year);
    		pickDate.setOnClickListener(new View.OnClickListener() {
    		
    		    @Override
    		    public void onClick(View v) {
    			    // The activity builds the dialog through onCreateDialog the first time id 0 is
    			    // shown and reuses it afterwards; onCreateDialog ignores the id.
    			    showDialog(0);
    		    }
    		  });		   		   
	}	   
		   
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Each matching menu id starts its screen with a new intent, DevChoose itself included;
        // every id then falls through to the superclass, whose result is returned.
        int id = item.getItemId();
        if(id == R.id.testimony){
        	Intent intent = new Intent(getApplicationContext(), Testimony.class);
        	startActivity(intent);
        }
        else if(id == R.id.devotional){
        	Intent intent = new Intent(getApplicationContext(), DevChoose.class);
        	startActivity(intent);
        }
        else if(id == R.id.home){
        	Intent intent = new Intent(getApplicationContext(), Home.class);
        	startActivity(intent);
        }
        else if(id == R.id.event){
        	Intent intent = new Intent(getApplicationContext(), Event.class);
        	startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the inflated menu show.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	/**
	 * onPreExecute shows a snackbar and a spinner dialog on the UI thread, then doInBackground
	 * runs getTopic.
	 */
	private class LoadTopic extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... date) {
			// getTopic only starts the asynchronous query and returns, so Done comes back before
			// any answer.
			getTopic(date[0]);
			return "Done";
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			Snackbar.make(coordinatorLayout, "loading topic.... please wait", Snackbar.LENGTH_SHORT)
		            .setAction("Action", null).show();
			// Assigned anew on each load; the query callbacks and onDestroy dismiss whichever
			// dialog this field holds at that time.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("getting topic... \n Please wait");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.show();
		}
	
		// The dialog closes in getTopic's callback, once the answer has arrived.
		@Override
		protected void onPostExecute(String s){
			super.onPostExecute(s);
		}
	}
	
	
	// this will fetch the devotional topic 
	// for the given day/month/year date
	private void getTopic(String date){
    		// dates[0] to dates[2] are day, month and year: 5/3/Y gives the clause day = 5 AND
    		// month =3 AND year = Y.
    		String[] dates = date.split("/");
    		String whereClause = "day = "+dates[0]+" AND month ="+dates[1]+" AND year = "+dates[2];
    		BackendlessDataQuery dataQuery = new BackendlessDataQuery();
    		dataQuery.setWhereClause( whereClause );
    		Backendless.Persistence.of(Devotional.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Devotional>>() {
    		
    		@Override
    		    public void handleResponse(BackendlessCollection<Devotional> devotionalCollection) {
    			    progressDialog.dismiss();
    			    // With several matches each pass overwrites the fields, so the last record's
    			    // values stay.
    			    if(devotionalCollection.getData().size()!=0){    			
    				    for(Devotional dev : devotionalCollection.getData()){
    					    topic= dev.getTopic();
    					    memory_verse = dev.getMemoryVerse();
    					    content = dev.getContent();
    					    add_scrpt = dev.getAddScript();
    					    confession = dev.getConfession();
    				    }    				
    				    devTopicTV.setText(topic);
    				    viewButton.setEnabled(true);
    			    }
    			    else {
    				    // Disabling View here keeps the previous date's fields from being opened
    				    // for a date with no devotional.
    				    devTopicTV.setText("devotional not available for this date");
    				    viewButton.setEnabled(false);
    			    }
    		    }
    		
    		    // A fault shows in the topic label, and View is off until a topic loads.
    		    @Override
    		    public void handleFault(BackendlessFault backendlessFault) {
    			    progressDialog.dismiss();
    			    devTopicTV.setText(backendlessFault.getMessage());
    			    viewButton.setEnabled(false);
    		    }
    	     });
	}
	
	
	// A load still under way when the screen goes has its dialog closed with it.
	@Override
	protected void onDestroy() {
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	//  this method will check for internet connectivity
	public boolean isNetworkConnected() {
	    // Counts as online only when an active network exists and reports CONNECTED; no active
	    // network gives false.
	    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED);
    }
	
}
