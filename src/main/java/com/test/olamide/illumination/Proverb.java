/*
 * Home fragment listing this month's verses up to today and a banner for the current event, both
 * fetched from Backendless. onCreateView binds the views, works out today's day and month, and
 * runs LoadHome, which starts two asynchronous queries: getCurrentEvent fills the banner and keeps
 * the photo URL, and getVerse appends one map per verse to the shared verses list before
 * prepareVerse binds it to a HomeLazyAdapter. A long press copies a row into the share fields and
 * opens a contextual action mode whose share item sends them as plain text, and a tap on the event
 * photo hands the URL to the host activity.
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import blueprint.Verse;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class Proverb extends Fragment {

    private static final int DAYS_IN_MONTH = 31;
    /**
     * Indexed by month number minus one, so month "3" from the server becomes "March".
     */
    private final String[] monthName = {"January", "February",
            "March", "April", "May", "June", "July",
            "August", "September", "October", "November",
            "December"};
    private int day, month, year;
    private String date, share_date, share_script_text, share_verse;
    /**
     * Appended as the last line of every shared verse.
     */
    private final String end_message = "for more details you can contact us on 555-0100 or email us at info@church.example";
    private TextView eventTitle, eventDate, eventMinister, eventTime, eventVenue;
    private ImageView eventPhoto;
    private CoordinatorLayout coordinatorLayout;
    private ListView list;
    private HomeLazyAdapter homeLazyAdapter;
    private ArrayList<HashMap<String, String>> verses;
    /**
     * Replaced with a new map for each verse in getVerse, so each row in verses is a separate map.
     */
    private HashMap<String, String> map;
    private ProgressDialog progressDialog;
    private ImageLoader imageLoader;
    private LinearLayout eventLinearLayout;
    /**
     * Null until an event loads; viewPhoto does nothing while it is null.
     */
    private String reusableEventPhoto;
    /**
     * Set in onAttach to the host activity.
     */
    private OnPhotoSelectedListener mCallback;

    //implemented by the host activity so that a tapped event photo can be passed on for full viewing
    public interface OnPhotoSelectedListener {
        /**
         * Receives an Event whose only set field is the photo URL.
         */
        void OnPhotoSelected(blueprint.Event event);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        //check that the host activity implements the callback interface
        if (!(context instanceof OnPhotoSelectedListener)) {
            // Fails at attach time rather than on the first photo tap when the host lacks the
            // listener.
            throw new RuntimeException(context.toString()
                    + " must implement OnDevotionalSelectedListener");
        }
        mCallback = (OnPhotoSelectedListener) context;
    }

    public Proverb() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_proverb, container, false);

        // Looked up in the activity, not in this fragment's view, so the host layout must contain
        // home_layout for the loading snackbar to anchor to.
        coordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.home_layout);

        verses = new ArrayList<HashMap<String, String>>();
        list = (ListView) view.findViewById(R.id.homeList);
        eventLinearLayout = (LinearLayout)view.findViewById(R.id.eventLinearLayout);

        // Created per view; used by getCurrentEvent to load the event photo into eventPhoto.
        imageLoader = new ImageLoader(getActivity().getApplicationContext());

        eventTitle = (TextView) view.findViewById(R.id.eventTitle);
        eventDate = (TextView) view.findViewById(R.id.eventDate);
        eventPhoto = (ImageView) view.findViewById(R.id.eventPhoto);
        eventMinister = (TextView) view.findViewById(R.id.eventMinister);

        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months run from 0, so one is added to match the month numbers used in the
        // query; in March, MONTH is 2 and month becomes 3.
        month = cal.get(Calendar.MONTH) + 1;
        date = "" + day;

        // Both branches load the list; without a network the only difference is the warning toast
        // first.
        if (isNetworkConnected()) {
            new LoadHome().execute();
        } else {
            Toast.makeText(view.getContext(), "Oops!!! Check your network connections", Toast.LENGTH_SHORT).show();
            new LoadHome().execute();
        }

        list = (ListView) view.findViewById(R.id.homeList);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A mode already showing means a share is in progress, so the press is left
                // unconsumed.
                if (mActionMode != null) {
                    return false;
                }
                // The row's values are copied here because shareCurrentItem runs later from the
                // action mode callback and reads only these fields.
                share_date = verses.get(position).get("date");
                share_script_text = verses.get(position).get("script_text");
                share_verse = verses.get(position).get("verse");
                // Start the CAB using the ActionMode.Callback defined above
                mActionMode = getActivity().startActionMode(mActionModeCallback);
                view.setSelected(true);

                return true;
            }
        });

        eventPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPhoto();
            }
        });

        return view;
    }

    private void viewPhoto(){

        if (reusableEventPhoto != null){

            blueprint.Event event = new blueprint.Event();
            event.setEventPhoto(reusableEventPhoto);

            mCallback.OnPhotoSelected(event);
        }
    }

    /**
     * Non-null while the contextual action mode is open; cleared in onDestroyActionMode so the
     * next long press can start a new one.
     */
    private Object mActionMode;
    private Calendar cal;
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.home_context, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.eventShare:
                    // shareCurrentItem only launches the chooser; finishing the mode next calls
                    // onDestroyActionMode, which resets mActionMode.
                    shareCurrentItem();
                    mode.finish(); // Action picked, so close the CAB
                    return true;
                default:
                    // Any other menu item is left unhandled here.
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
        }
    };

    private void shareCurrentItem() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // One value per line: the date, the script text, the verse, then end_message.
        String share_message = share_date + "\n" + share_script_text + "\n" + share_verse + "\n" + end_message;
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_message);
        sendIntent.setType("text/plain");
        // The chooser asks the user for the target app on every share.
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    private void getVerse() {

        // For March 5 this reads "day <=5 AND month = 3": verses from the 1st of the month to
        // today, newest first through the sort below, so today's verse heads the list.
        String whereClause = "day <=" + day + " AND month = " + String.valueOf(month);
        final BackendlessDataQuery query = new BackendlessDataQuery();
        query.setWhereClause(whereClause);
        QueryOptions queryOptions = new QueryOptions();
        queryOptions.addSortByOption("day DESC");
        query.setQueryOptions(queryOptions);

        Backendless.Data.of(Verse.class).find(query, new AsyncCallback<BackendlessCollection<Verse>>() {
            @Override
            public void handleResponse(BackendlessCollection<Verse> response) {
                // An empty result adds nothing and skips prepareVerse, so the list keeps whatever
                // adapter it had.
                if (response.getData().size() != 0) {
                    for (Verse v : response.getData()) {
                        map = new HashMap<String, String>();
                        int vday = v.getDay();
                        // The month arrives as text and must parse to 1 through 12 to index
                        // monthName; the day is already an int.
                        int vmonth = Integer.parseInt(v.getMonth());

                        // E.g. month "3" and day 5 give "March 5".
                        String vdate = monthName[vmonth - 1] + " " + (String.valueOf(vday));

                        String vscript_text = v.getScript_text();
                        String vverse = v.getVerse();

                        //saving each value of the verse to the hashmap for dumping and viewing
                        map.put("date", vdate);
                        map.put("script_text", vscript_text);
                        map.put("verse", vverse);

                        verses.add(map);
                    }
                    // Called once per response, after all rows are appended.
                    prepareVerse();
                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                // The fault message is shown as a short toast and nothing is added to verses.
                Toast.makeText(list.getContext(), fault.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCurrentEvent(){

        // Only events flagged current are returned.
        String whereClause = "current = 1";
        final BackendlessDataQuery query = new BackendlessDataQuery();
        query.setWhereClause(whereClause);

        Backendless.Persistence.of( blueprint.Event.class ).find(query, new AsyncCallback<BackendlessCollection<blueprint.Event>>() {
            @Override
            public void handleResponse( BackendlessCollection<blueprint.Event> eventCollection ) {

                if (eventCollection.getData().size() != 0) {
                    // Every match writes into the same views, so with several current events the
                    // last one in the result is what stays shown.
                    for (blueprint.Event e : eventCollection.getData()) {

                        eventTitle.setText(e.getTitle());
                        eventDate.setText(e.getDate());
                        eventMinister.setText(e.getEventMinister());

                        //save the photo url for passing to the fullimage activity
                        reusableEventPhoto = e.getEventPhoto();

                        imageLoader.DisplayImage(e.getEventPhoto(), eventPhoto);
                        // Shown only here, once a current event has been found; with no match the
                        // layout keeps its initial visibility.
                        eventLinearLayout.setVisibility(View.VISIBLE);

                    }
                }
            }
            @Override
            public void handleFault( BackendlessFault fault ) {
            }
        });

    }

    public boolean isNetworkConnected(){
        ConnectivityManager conMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        // True only when an active network exists and is fully connected; a connecting or absent
        // network counts as offline.
        return  (info != null && info.getState() == NetworkInfo.State.CONNECTED);
    }

    private void prepareVerse(){
        // A new adapter is made on each load and bound to the shared verses list, which only ever
        // grows. A load that lands after the fragment has been detached is dropped.
        if (getActivity() == null) {
            return;
        }
        homeLazyAdapter = new HomeLazyAdapter(getActivity(), verses);
        list.setAdapter(homeLazyAdapter);
    }

    /**
     * Started from onCreateView on each view creation; since verses is recreated there, rows from
     * earlier views are not carried over.
     */
    private class LoadHome extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            //request the current event first, then the verses
            getCurrentEvent();
            // Both calls only start asynchronous Backendless requests and return, so this task
            // ends before any data arrives; results are applied by the callbacks, not by
            // onPostExecute.
            getVerse();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the requests start, anchored to the host's
            // coordinatorLayout.
            Snackbar.make(coordinatorLayout, "loading proverb of the day... Please wait", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        }
    }
}
