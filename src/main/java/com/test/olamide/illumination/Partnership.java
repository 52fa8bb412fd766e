/*
 * Activity for the partnership screen: onCreate sets the layout and a toolbar with an up arrow,
 * and the options menu links to the testimony, devotional, home and event screens.
 */
package com.test.olamide.illumination;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class Partnership extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partnership);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.testimony) {
            // Each choice starts a new activity on top of this one without finishing it, so Back
            // returns here.
            Intent testimonyIntent = new Intent(getApplicationContext(),Testimony.class);
            startActivity(testimonyIntent);
        }else if (id == R.id.devotional) {
            Intent devotionalIntent = new Intent(getApplicationContext(),DevChoose.class);
            startActivity(devotionalIntent);
        } else if (id == R.id.home) {
            Intent homeIntent = new Intent(getApplicationContext(),Home.class);
            startActivity(homeIntent);
        } else if (id == R.id.event) {

            Intent eventIntent = new Intent(getApplicationContext(),Event.class);
            startActivity(eventIntent);
        }

        // Every selection, matched or not, is also handed to the superclass and its result
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
