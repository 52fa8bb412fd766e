/*
 * Inside a host activity, lets the user pick a date and loads the devotional stored for it.
 * Today's date loads when the view is built, and a date picked in SelectDateFragment comes back
 * through populateSetDate. Offline, neither path queries; the label shows a connection message
 * instead. LoadTopic shows a spinner and runs getTopic, whose callback fills the shared text
 * fields, closes the spinner and toggles View. A View click packs those fields into a new
 * Devotional and hands it to the host through OnDevotionalSelectedListener.
 */
package com.test.olamide.illumination;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import blueprint.Devotional;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class DevChoose_Frag extends Fragment  {
	 
	   private Button viewButton, pickDate;
	   private TextView devTopicTV, dateTV, monthTV;
	   private ProgressDialog progressDialog;
	   private Calendar cal;
	   private int day, month, year;
	   private FrameLayout frameLayout;
	   private String dateView, topic, content, date, memory_verse, add_scrpt, confession;
	   private final String[] monthName = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
	   
	   /**
	    * The host activity, set in onAttach; it receives each devotional the View button builds.
	    */
	   private OnDevotionalSelectedListener mCallback;
	   
	   //call back interface
	   public interface OnDevotionalSelectedListener{
		   /**
		    * Called once per View click with a Devotional built from the last loaded fields and
		    * the date label.
		    */
		   public void onDevotionalSelected(Devotional devotion);
	   }
	   
	   // checks if this activity calling fragment implement the call back interface
	   @Override
	   public void onAttach(Context context){
		   super.onAttach(context);
		   // Attaching to a host that lacks the interface fails at once with a RuntimeException,
		   // so mCallback is never null after attach.
		   if(context instanceof OnDevotionalSelectedListener){
			   mCallback = (OnDevotionalSelectedListener) context;
		   }
		   else{
			   throw new RuntimeException(context.toString()+" must implement OnDevotionalSelectedListener");
		   }
		   
	   }
	   
	   @Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		   // With attachToRoot false, the container only supplies layout params, and the fragment
		   // returns the view for the system to add.
		   View view = inflater.inflate(R.layout.fragment_dev_choose, container, false);
       		
		   dateTV = (TextView) view.findViewById(R.id.dateTV);
       		monthTV = (TextView) view.findViewById(R.id.monthTV);
       		devTopicTV = (TextView) view.findViewById(R.id.devTopicTV);
		   frameLayout = (FrameLayout) view.findViewById(R.id.devotion_layout);
       		 
		    viewButton = (Button) view.findViewById(R.id.view);
		    pickDate = (Button) view.findViewById(R.id.pickdate);
		    // Disabled until getTopic's callback finds a devotional; offline it stays off.
		    viewButton.setEnabled(false);
      		 
		    cal = Calendar.getInstance();
		    day = cal.get(Calendar.DAY_OF_MONTH);
		    month = cal.get(Calendar.MONTH)+1;
		    year = cal.get(Calendar.YEAR);
		    // Today's date in the day/month/year slash format getTopic splits, with a 1-based
		    // month.
		    date = (day)+"/"+month+"/"+year;
		    dateView = date;
		   
		    if(isNetworkConnected()) {
		    	new LoadTopic().execute(date);
		     }
		     else {
		    	 Toast.makeText(getActivity().getApplicationContext(), "Oops!!! Check your network connections", Toast.LENGTH_SHORT).show();
		    	 viewButton.setEnabled(false);
		    	 // The label takes a connection message instead of a topic, and no query runs.
		    	 devTopicTV.setText("Check Connection!!!");
		     }
		   
		    viewButton.setOnClickListener(new View.OnClickListener() {
			
			    @Override
			    public void onClick(View v) {
				   // Acts only when the label no longer reads exactly Topic; the date comes from
				   // the label text, not from dateView.
				   if(!"Topic".equals(devTopicTV.getText().toString())){
					   Devotional devotional = new Devotional();
					   devotional.setTopic(topic);
					   devotional.setMemoryVerse(memory_verse);
					   devotional.setDevotionalDate(dateTV.getText().toString());
					   devotional.setContent(content);
					   devotional.setAddScript(add_scrpt);
					   devotional.setConfession(confession);
					   
				       mCallback.onDevotionalSelected(devotional);
				    }
			    }
			   
		    });

    		// The labels index monthName with the 0-based Calendar month.
    		monthTV.setText(monthName[cal.get(Calendar.MONTH)]);
    		dateTV.setText(monthName[cal.get(Calendar.MONTH)]+" "+day+", "+year);
    		pickDate.setOnClickListener(new View.OnClickListener() {
    			
    		    @Override
    		    public void onClick(View v) {
    		    	DialogFragment dialogFragment = new SelectDateFragment();
    		    	// The target link is how SelectDateFragment's onDateSet reaches
    		    	// populateSetDate.
    		    	dialogFragment.setTargetFragment(DevChoose_Frag.this, 0);
    	    	   	dialogFragment.show(getFragmentManager(), "Date Picker");
    		    }
    		  });
		return view;
	}	   
		   
    /**
     * Static, so the system can recreate it after a configuration change; the picked date goes to
     * its target fragment.
     */
	public static class SelectDateFragment  extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Opens on today's date each time, not on a date picked before.
			Calendar calendar = Calendar.getInstance();
			
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			
			return new DatePickerDialog(getActivity(), this, yy, mm, dd);
		}
	
		/**
		 * Casts the target to DevChoose_Frag, so the dialog must be shown with setTargetFragment
		 * pointing at one; mm is passed on still 0-based.
		 */
		@Override
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			((DevChoose_Frag) getTargetFragment()).populateSetDate(yy, mm, dd);
		}
    }
    
    
    /**
     * mm is 0-based: dd 5 and mm 2 give dateView 5/3/ plus the year and the March labels; online,
     * that date is then loaded.
     */
    private void populateSetDate(int yy, int mm, int dd){
         dateView = dd+"/"+(mm+1)+"/"+yy;
         monthTV.setText(monthName[mm]);
         dateTV.setText(dd+" "+monthName[mm]+", "+yy);
    	 if(isNetworkConnected()){
    	 	 new LoadTopic().execute(dateView);
    	  }
         else {
        	 Toast.makeText(getActivity().getApplicationContext(), "Oops!!! Check your network connections", Toast.LENGTH_SHORT).show();
        	 // Offline, View is turned off so fields from an earlier date can't be opened under
        	 // the new date label.
        	 viewButton.setEnabled(false);
	    	 devTopicTV.setText("Check Connection!!!");
         }
    }

	/**
	 * Shows a spinner and a snackbar on the UI thread, then runs getTopic from doInBackground.
	 */
	private class LoadTopic extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... date) {
			// getTopic returns at once; the progress dialog closes in its callback.
			getTopic(date[0]);
			return "Done";
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// An indeterminate spinner with an empty title, closed by getTopic's callbacks or by
			// onDestroy.
			progressDialog = ProgressDialog.show(getActivity() , "", "loading Topic", true);
			Snackbar.make(frameLayout, "loading topic... please wait", Snackbar.LENGTH_SHORT)
		            .setAction("Action", null).show();
		}
	
		@Override
		protected void onPostExecute(String s){
			super.onPostExecute(s);
		}
	}
	
	
	// this will fetch the devotional topic 
	// for the given day/month/year date
	private void getTopic(String date){
		 // Splits the slash date into day, month and year: 5/3/Y yields day = 5 AND month =3 AND
		 // year = Y.
		 String[] dates = date.split("/");
		String devotionalDate = "day = "+dates[0]+" AND month ="+dates[1]+" AND year = "+dates[2];
		BackendlessDataQuery dataQuery = new BackendlessDataQuery();
		dataQuery.setWhereClause( devotionalDate );
		Backendless.Persistence.of(Devotional.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Devotional>>() {
		
			@Override
				public void handleResponse(BackendlessCollection<Devotional> devotionalCollection) {
					progressDialog.dismiss();
					// Each record overwrites the fields, so with several matches the last one's
					// values stay.
					if(devotionalCollection.getData().size()!=0){    			
					    for(Devotional devotion : devotionalCollection.getData()){
						    topic= devotion.getTopic();
						    memory_verse = devotion.getMemoryVerse();
						    content = devotion.getContent();
						    add_scrpt = devotion.getAddScript();
						    confession = devotion.getConfession();
					    }    				
					    devTopicTV.setText(topic);
					    viewButton.setEnabled(true);
				    }
				    else {
					    // No match disables View, so the previous date's fields can't be sent to
					    // the host.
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
	
	
	// A load still under way when the screen goes has its dialog closed with it; offline, none
	// was shown.
	@Override
	public void onDestroy() {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	
	//  this method will check for internet connectivity
	public boolean isNetworkConnected() {
	    // Online only with an active network in the CONNECTED state; it goes through getActivity,
	    // so the fragment must be attached.
	    ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED);
    }
	
}
