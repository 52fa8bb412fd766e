package com.test.olamide.illumination;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists events from the Backendless Event table and lets a click or long click open a contextual
 * bar for sharing the chosen event.
 */
public class Event extends AppCompatActivity {

    private ListView list;
    private EventLazyAdapter eventLazyAdapter;
    private HashMap<String, String> map;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private ArrayList<HashMap<String, String>> events;
    private String eventTitle, eventDate, eventTime, eventVenue;
    /**
     * This is non-null while a contextual action mode is open and is reset in onDestroyActionMode,
     * which stops a long click from starting a second one.
     */
    private Object mActionMode;

    private final String end_message = "for more details you can contact us on 555-0100 or email us at contact@mail.example";
    /**
     * The activity itself is kept so LoadEvent can build its dialog with an activity context,
     * which a ProgressDialog needs.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.event_layout);
        events = new ArrayList<HashMap<String, String>>();
        list = (ListView) findViewById(R.id.eventList);
        progressBar = (ProgressBar) findViewById(R.id.eventProgressBar);

        // Implement On Item click listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The chosen event's fields are copied into the fields here, because
                // shareCurrentItem reads them later instead of reading the row.
                eventTitle = events.get(i).get("eventTitle");
                eventVenue = events.get(i).get("eventVenue");
                eventDate = events.get(i).get("eventDate");
                eventTime = events.get(i).get("eventTime");

                // Start the CAB using the ActionMode.Callback defined below
                mActionMode = Event.this.startActionMode(mActionModeCallback);
                view.setSelected(true);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Called when the user long-clicks on someView
                if (mActionMode != null) {
                    return false;
                }

                eventTitle = events.get(position).get("eventTitle");
                eventVenue = events.get(position).get("eventVenue");
                eventDate = events.get(position).get("eventDate");
                eventTime = events.get(position).get("eventTime");

                // Start the CAB using the ActionMode.Callback defined below
                mActionMode = Event.this.startActionMode(mActionModeCallback);
                view.setSelected(true);
                return true;
            }
        });

        // The load runs on both branches; when the device is offline, only a toast is added first.
        if (isNetworkConnected()) {
            LoadEvent loadEvent = new LoadEvent();
            loadEvent.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Oops!!! Check your network connections",
                    Toast.LENGTH_SHORT).show();
            LoadEvent loadEvent = new LoadEvent();
            loadEvent.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.testimony) {
            startActivity(new Intent(getApplicationContext(), Testimony.class));
        } else if (id == R.id.devotional) {
            startActivity(new Intent(getApplicationContext(), DevChoose.class));
        } else if (id == R.id.home) {
            startActivity(new Intent(getApplicationContext(), Home.class));
        } else if (id == R.id.event) {
            startActivity(new Intent(getApplicationContext(), Event.class));
        }

        // This falls through to the superclass for every item, including those already handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The adapter holds the same events list, so rows show whatever has been added to it.
     */
    private void prepareEvents() {
        eventLazyAdapter = new EventLazyAdapter(this, events);
        list.setAdapter(eventLazyAdapter);
    }

    /**
     * This Method checks for network
     * configuration and return a boolean
     * value based on network condition
     * @return  boolean
     */

    public boolean isNetworkConnected() {
        // The check is true only when an active network reports CONNECTED; connecting and other
        // states count as offline.
        ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        } else if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * This Method extracts and loads event
     * from the cloud using backendless
     * and then loads it to the UI using asyncCallback
     */

    private void getEvents() {
        // find() is asynchronous, so results arrive in the callback after LoadEvent has already
        // finished; the callback closes its dialog.
        Backendless.Persistence.of(blueprint.Event.class)
                .find(new AsyncCallback<BackendlessCollection<blueprint.Event>>() {
                    @Override
                    public void handleResponse(BackendlessCollection<blueprint.Event> eventBackendlessCollection) {
                        progressDialog.dismiss();
                        // With an empty result no adapter is set, so the list stays blank; a fault
                        // is shown in a toast.
                        if (eventBackendlessCollection.getData().size() != 0) {
                            for (blueprint.Event event : eventBackendlessCollection.getData()) {
                                // A fresh map is needed for each event, since reusing one instance
                                // would make every row hold the same values.
                                map = new HashMap<String, String>();

                                //extracting individual events
                                String eventTitle = event.getTitle();
                                String eventVenue = event.getVenue();
                                String eventDate = event.getDate();
                                String eventTime = event.getTime();

                                map.put("eventTitle", eventTitle);
                                map.put("eventVenue", eventVenue);
                                map.put("eventDate", eventDate);
                                map.put("eventTime", eventTime);

                                events.add(map);
                            }
                            prepareEvents();
                        }
                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), backendlessFault.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /*
    * NOTE: placeholder for event reminders
    * */
    private void reminder() {

    }

    /**
     * This only wraps the asynchronous fetch. Its dialog closes when the data or a fault arrives,
     * or with the screen.
     */
    private class LoadEvent extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "loading events.... please wait",
                    Snackbar.LENGTH_LONG).setAction("Action", null);
            snackbar.show();

            // The dialog has no progress updates, so it stays at 0 until it is dismissed.
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            getEvents();
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void shareCurrentItem() {
        //share event
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Missing fields show as "null" in the text, for example before any item has been
        // selected.
        String info = eventTitle + "\n" + eventVenue + "\n" + eventDate + "\n" + eventTime +
                "\n" + end_message;
        sendIntent.putExtra(Intent.EXTRA_TEXT, info);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }


    /**
     * Broadcast receiver for event alarms;
     * on each broadcast it makes sure
     * the receiver component stays enabled
     */
    public class EventAlarm extends BroadcastReceiver {
        /**
         * Each broadcast re-enables this receiver component. DONT_KILL_APP keeps the running app
         * process alive while the change is made.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName receiver = new ComponentName(context, EventAlarm.class);
            PackageManager pm = context.getPackageManager();

            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /*****************************************************************************/

    /**
     * The following codes are for initializing
     * callbacks for events context menu
     * which is shown when the user clicks
     * or long-clicks on an item.
     * @see ActionMode
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu item
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.event_context, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a context menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.eventShare:
                    shareCurrentItem();
                    // Finishing the mode runs onDestroyActionMode, which clears mActionMode so a
                    // long click can open a new one.
                    mode.finish(); // Action picked, so close the CAB
                    return true;
                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
        }
    };
}
