package com.test.olamide.illumination;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass
 * that lists events and hands a selected
 * event photo to its container activity.
 */
public class Event_Frag extends Fragment {

    private EventLazyAdapter eventLazyAdapter;
    private HashMap<String, String> map;
    private ListView list;
    private ImageView imageView;
    private FrameLayout frameLayout;
    private ArrayList<HashMap<String, String>> events;
    private String eventTitle, eventDate, eventTime, eventVenue, reusableEventPhoto;
    private Object mActionMode;

    private final String end_message = "for more details you can contact us on 555-0100 or email us at contact@mail.example";


    /**
     * This is set in onAttach and receives a single-field Event that carries only the photo.
     */
    private OnPhotoSelectedListener mCallback;

    // Container Activity must implement this interface
    public interface OnPhotoSelectedListener {
        void OnPhotoSelected(blueprint.Event event);
    }

    public Event_Frag() {
        // Required empty public constructor
    }

    /**
     * Attaching to an activity that does not implement OnPhotoSelectedListener fails at once with
     * a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Make sure that container activity implement the callback interface
        if (!(context instanceof OnPhotoSelectedListener)) {
            throw new RuntimeException(context.toString() + " must implement OnDevotionalSelectedListener");
        }
        mCallback = (OnPhotoSelectedListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_event, container, false);

        frameLayout = (FrameLayout) view.findViewById(R.id.event_layout);
        // The list is rebuilt each time the view is created, and the adapter is only set once the
        // fetch returns.
        events = new ArrayList<HashMap<String, String>>();
        list = (ListView) view.findViewById(R.id.eventList);

        ImageView eventPhoto = (ImageView) view.findViewById(R.id.eventPhoto);

        // Implement On Item click listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A click only forwards the photo; a long press starts the share bar.
                reusableEventPhoto = events.get(i).get("eventPhoto");
                viewPhoto();
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mActionMode != null) {
                    return false;
                }

                eventTitle = events.get(position).get("eventTitle");
                eventVenue = events.get(position).get("eventVenue");
                eventDate = events.get(position).get("eventDate");
                eventTime = events.get(position).get("eventTime");

                // Start the CAB using the ActionMode.Callback defined below
                mActionMode = getActivity().startActionMode(mActionModeCallback);
                view.setSelected(true);
                return true;
            }
        });

        //check for network
        if (isNetworkConnected()) {
            LoadEvent loadEvent = new LoadEvent();
            loadEvent.execute();
        } else {
            Toast.makeText(view.getContext(), "Oops!!! Check your network connections",
                    Toast.LENGTH_SHORT).show();
            LoadEvent loadEvent = new LoadEvent();
            loadEvent.execute();
        }

        return view;
    }

    private void viewPhoto() {
        // A row with no photo does nothing when clicked.
        if (reusableEventPhoto != null) {
            blueprint.Event event = new blueprint.Event();
            event.setEventPhoto(reusableEventPhoto);
            mCallback.OnPhotoSelected(event);
        }
    }

    private void shareCurrentItem() {
        //share event
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String info = eventTitle + "\n" + eventVenue + "\n" + eventDate + "\n" + eventTime +
                "\n" + end_message;
        sendIntent.putExtra(Intent.EXTRA_TEXT, info);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * The results arrive asynchronously on the callback. Empty results and faults leave the list
     * without an adapter; a fault is shown in a toast.
     */
    private void getEvents() {
        Backendless.Persistence.of(blueprint.Event.class)
                .find(new AsyncCallback<BackendlessCollection<blueprint.Event>>() {
                    @Override
                    public void handleResponse(BackendlessCollection<blueprint.Event> eventBackendlessCollection) {
                        if (eventBackendlessCollection.getData().size() != 0) {
                            for (blueprint.Event event : eventBackendlessCollection.getData()) {
                                map = new HashMap<String, String>();

                                //extracting individual events
                                String eventTitle = event.getTitle();
                                String eventVenue = event.getVenue();
                                String eventDate = event.getDate();
                                String eventTime = event.getTime();
                                String eventPhoto = event.getEventPhoto();
                                String eventMinister = event.getEventMinister();

                                map.put("eventTitle", eventTitle);
                                map.put("eventVenue", eventVenue);
                                map.put("eventDate", eventDate);
                                map.put("eventTime", eventTime);
                                map.put("eventPhoto", eventPhoto);
                                map.put("eventMinister", eventMinister);

                                events.add(map);
                            }
                            prepareEvents();
                        }
                    }

                    @Override
                    public void handleFault(BackendlessFault backendlessFault) {
                        Toast.makeText(list.getContext(), backendlessFault.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void prepareEvents() {
        // getActivity() is null if the response arrives after the fragment has been detached, and
        // the adapter constructor dereferences it; such a response is dropped.
        if (getActivity() == null) {
            return;
        }
        eventLazyAdapter = new EventLazyAdapter(getActivity(), events);
        list.setAdapter(eventLazyAdapter);
    }

    /**
     * This Method checks for network
     * configuration and return a boolean
     * value based on network condition
     * @return  boolean
     */

    public boolean isNetworkConnected() {
        // This needs the fragment to be attached, since it goes through getActivity().
        ConnectivityManager conMgr =  (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

        if (networkInfo == null) {
            return false;
        } else if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    private class LoadEvent extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The snackbar needs frameLayout, so this task must be started after onCreateView has
            // assigned it.
            Snackbar snackbar = Snackbar.make(frameLayout, "loading events.... please wait",
                    Snackbar.LENGTH_LONG).setAction("Action", null);
            snackbar.show();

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

    /**
     * Callbacks for the events context menu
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

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a context menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.eventShare:
                    shareCurrentItem();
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
