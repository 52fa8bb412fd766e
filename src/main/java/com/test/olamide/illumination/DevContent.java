/*
 * Shows one devotional's topic, memory verse, content, add_scrpt, confession and date. These come
 * from the intent extras DevChoose sends or, when there is no content extra, from a query for
 * today's record. The share menu item joins the shown texts into one plain-text message and opens
 * the system chooser.
 */
package com.test.olamide.illumination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import blueprint.Devotional;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;

import java.util.Calendar;

public class DevContent extends AppCompatActivity {

	private TextView topicTV, memory_verseTV, contentTV, add_scrptTV, confessionTV, fullDateTV;
    private ShareActionProvider mShareActionProvider;
	/**
	 * Appended after the confession as the last part of every shared message.
	 */
	private static final String end_message = "for more details you can contact us on 00000000000 or email us at contact@church.example";
    @SuppressWarnings("unused")
	private ProgressDialog progressDialog;
    /**
     * Built anew on each share click and kept in this field.
     */
    private Intent sendIntent;
    private CoordinatorLayout coordinatorLayout;
    private final String[] monthName = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_content);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.devcontent_layout);
		topicTV = (TextView) findViewById(R.id.topic);
		memory_verseTV = (TextView) findViewById(R.id.memory_verse);
		contentTV = (TextView) findViewById(R.id.content);
		add_scrptTV = (TextView) findViewById(R.id.add_scrpt);
		confessionTV = (TextView) findViewById(R.id.confession);
		fullDateTV = (TextView) findViewById(R.id.fulldate);
		Intent intent = getIntent();
		
		// Opened with a devotional in its extras, it shows that one; each missing extra becomes
		// null, which the TextViews show as empty text. Opened without one, it loads today's.
		if(intent!=null && intent.hasExtra("content")){
			topicTV.setText(intent.getStringExtra("topic"));
	    	memory_verseTV.setText(intent.getStringExtra("memory_verse"));
            // Content is trimmed of leading and trailing whitespace; the other extras are shown as
            // they come.
            contentTV.setText(intent.getStringExtra("content").trim());
            add_scrptTV.setText(intent.getStringExtra("add_scrpt"));
            confessionTV.setText(intent.getStringExtra("confession"));
            fullDateTV.setText(intent.getStringExtra("fullDate"));
		}
		else {
			getContent();
		}
		
							
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();
	        // Only the share id builds a message; every id then goes to the superclass, whose
	        // result is returned.
	        if(id == R.id.share){
	        	sendIntent= new Intent();
	        	sendIntent.setAction(Intent.ACTION_SEND);
	        	
	        	// Reads the labels rather than a Devotional, so it shares whatever is on screen,
	        	// even before a query answers; parts are split by blank lines, and the memory
	        	// verse gets a Memory Verse: prefix.
	        	String body = topicTV.getText().toString()+"\n\n"+"Memory Verse: "+memory_verseTV.getText().toString()+"\n\n"+contentTV.getText().toString()+"\n"+add_scrptTV.getText().toString()+"\n\n"+confessionTV.getText().toString()+"\n\n"+end_message;	    		
	    		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
	    		sendIntent.setType("text/plain");
	    		// The chooser asks the user to pick the receiving app each time instead of using a
	    		// default one.
	    		startActivity(Intent.createChooser(sendIntent, "Share via"));
	        }
	        return super.onOptionsItemSelected(item);
	 }
	 private void setShareIntent(Intent shareIntent) {
	        // Hands the intent over only when a provider is set; with none it does nothing.
	        if (mShareActionProvider != null) {
	            mShareActionProvider.setShareIntent(shareIntent);
	        }
	    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.devotional, menu);			
		setShareIntent(sendIntent);
		return true;
	}
	
	// loads the devotional for today's day/month/year, with the where clause DevChoose builds
	private void getContent(){
		// Uses the 0-based Calendar month for the label and adds one for the query, matching the
		// 1-based month DevChoose sends.
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int year = cal.get(Calendar.YEAR);
		// The date label is set before the query, so it shows even when nothing loads.
		fullDateTV.setText(monthName[cal.get(Calendar.MONTH)]+" "+day+", "+year);
		String whereClause = "day = "+day+" AND month ="+(cal.get(Calendar.MONTH)+1)+" AND year = "+year;
		BackendlessDataQuery dataQuery = new BackendlessDataQuery();
		dataQuery.setWhereClause( whereClause );
		Backendless.Persistence.of(Devotional.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Devotional>>() {

			@Override
			public void handleResponse(BackendlessCollection<Devotional> devotionalCollection) {
				// No match leaves the labels as the layout set them; with several matches the last
				// record's texts remain.
				for(Devotional dev : devotionalCollection.getData()){
					topicTV.setText(dev.getTopic());
					memory_verseTV.setText(dev.getMemoryVerse());
					// Trimmed the same way as the content extra in onCreate.
					contentTV.setText(dev.getContent().trim());
					add_scrptTV.setText(dev.getAddScript());
					confessionTV.setText(dev.getConfession());
				}
			}

			@Override
			public void handleFault(BackendlessFault backendlessFault) {
			}
		});
	}
}
