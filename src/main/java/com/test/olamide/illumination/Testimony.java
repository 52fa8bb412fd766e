/*
 * Lists testimonies from the Backendless Testimony table, newest first, and lets the user open one
 * in full or go to the screen for writing a new one. onCreate starts a LoadTestimony task, which
 * shows a progress dialog and calls getTestimony. The query's callback copies each record into a
 * name/title/testimony map in the shared testimonies list, and prepareTestimony then binds that
 * list to the ListView through TestimonyLazyAdapter. The progress dialog is a field shared by the
 * task, the callback and onDestroy, and each of them may touch it. Item clicks read the same list
 * by position, so they rely on the adapter having been built from it.
 */
package com.test.olamide.illumination;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class Testimony extends AppCompatActivity {

    private CoordinatorLayout coordinatorLayout;
    TextView title;
    private TextView name;
    private final String TESTIMONY_LABEL = "testimony";
    private ProgressDialog progressDialog;
    private ArrayList<HashMap<String, String>> testimonies;
    private ListView list;
    private TestimonyLazyAdapter testimonyLazyAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HashMap<String, String> map;
    private Context context;
    public Testimony(){
        context = Testimony.this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimony);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.home_layout);
        name = (TextView) findViewById(R.id.testifier_name);
        title = (TextView) findViewById(R.id.testimony_title);
        // Created before the load starts, so the callback always has a list to append to. Each
        // record found adds one map, and the adapter later reads this same list object.
        testimonies = new ArrayList<>();
        list = (ListView)findViewById(R.id.list);


        // With no connection the user only gets a warning toast. The load starts in both branches,
        // so a request that cannot reach the server reports back through handleFault.
        if (isNetworkConnected()) {
            new LoadTestimony().execute();
        }else{
            Toast.makeText(getApplicationContext(), "Oops!!! Check your network connections", Toast.LENGTH_LONG).show();
            new LoadTestimony().execute();
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position indexes testimonies directly. This works because the adapter was
                // built over this list in the same order. The three keys must match the ones
                // getTestimony writes, or the values come back null.
                String name = testimonies.get(position).get("name");
                String title = testimonies.get(position).get("title");
                String testimony = testimonies.get(position).get("testimony");
                // The three values travel as plain string extras under the same key names used in
                // the map.
                Intent intent = new Intent(getApplicationContext(), FullTestimony.class).putExtra("name", name)
                        .putExtra("title", title)
                        .putExtra("testimony", testimony);
                startActivity(intent);
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), New_testimony.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each recognised menu id starts its screen as a new activity, including this Testimony
        // screen itself, which puts another copy of the list on top. The superclass call then runs
        // for every id, whether or not an activity was started.
        if (id == R.id.testimony){
            startActivity(new Intent(getApplicationContext(), Testimony.class));
        }else if (id == R.id.devotional){
            startActivity(new Intent(getApplicationContext(), DevChoose.class));
        }else if (id == R.id.home){
            startActivity(new Intent(getApplicationContext(), Home.class));
        }else if (id == R.id.event){
            startActivity(new Intent(getApplicationContext(), Event.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_main entries visible in the toolbar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * Shows the progress UI around getTestimony. The find call in getTestimony hands its result to
     * a callback, so doInBackground returns almost at once; the callback closes the dialog.
     */
    private class LoadTestimony extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... strings) {
            getTestimony();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The snackbar needs coordinatorLayout, which onCreate finds before it calls execute.
            Snackbar.make(coordinatorLayout, "loading testimonies.... please wait", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            // The dialog is built here on the UI thread, before doInBackground runs. It is kept in
            // the field so that the query callback and onDestroy can close it later.
            progressDialog = new ProgressDialog(Testimony.this);
            progressDialog.setMessage("loading testimony...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    // A load still under way when the screen goes has its dialog closed with it.
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void getTestimony(){
        BackendlessDataQuery dataQuery = new BackendlessDataQuery();
        QueryOptions queryOptions = new QueryOptions();
        // Sorts on the created column in descending order, so the most recent record heads the
        // list.
        queryOptions.addSortByOption("created DESC");

        dataQuery.setQueryOptions(queryOptions);
        Backendless.Persistence.of(blueprint.Testimony.class).find(dataQuery, new AsyncCallback<BackendlessCollection<blueprint.Testimony>>() {
            @Override
            public void handleResponse(BackendlessCollection<blueprint.Testimony> testimonyCollection) {
                // The dialog is closed before the empty check. An empty result therefore still
                // stops the spinner, but it leaves the ListView without an adapter.
                progressDialog.dismiss();
                if (testimonyCollection.getData().size() != 0) {
                    //loop through the data in this collection
                    for (blueprint.Testimony testi : testimonyCollection.getData()) {
                        // A fresh map is needed for each record. If the field's previous map were
                        // reused, every list entry would point at one map holding only the last
                        // record's values. For example, two records give two separate maps in the
                        // list.
                        map = new HashMap<String, String>();
                        String name = testi.getName();
                        String title = testi.getTitle();
                        String testimony = testi.getTestimony();

                        map.put("name", name);
                        map.put("title", title);
                        map.put("testimony", testimony);

                        testimonies.add(map);

                    }
                    // Called once after the loop, so the adapter is built over the whole filled
                    // list rather than one entry at a time.
                    prepareTestimony();

                }
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                progressDialog.dismiss();
                // The library's fault message is shown unchanged as a short toast.
                Toast.makeText(getApplicationContext(), backendlessFault.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void prepareTestimony(){
        // Each call makes a new adapter over the same testimonies list and replaces whatever
        // adapter the ListView had before.
        testimonyLazyAdapter = new TestimonyLazyAdapter(this,testimonies);
        list.setAdapter(testimonyLazyAdapter);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        // Check if we have network
        if (activeNetwork != null) {
            // Only the CONNECTED state counts as online. CONNECTING or any other state returns
            // false, and so does having no active network at all.
            if(activeNetwork.getState() == NetworkInfo.State.CONNECTED){
                // Network is present
                return true;
            }
            else {
                return false;
            }
        } else {
            // Network is NOT present
            return false;
        }
    }
}
