/*
 * Fragment form of the testimony list. It loads Backendless Testimony records, newest first, into
 * a list of name/title/testimony maps and shows them through TestimonyLazyAdapter. Unlike the
 * activity, it shows no progress dialog, only a snackbar. It also hands a picked item to the host
 * activity through OnTestimonySelectedListener instead of starting a screen itself. The host must
 * implement that interface or attaching fails, and the fab swaps NewTestimony_Frag into the host's
 * fragment_container. Loading starts inside onCreateView, so each rebuild of the view makes a new
 * list and sends a new query.
 */
package com.test.olamide.illumination;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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

public class Testimony_Frag extends Fragment {
    private FrameLayout frameLayout;
    private TextView name;
    private TextView title;
    private final String TESTIMONY_LABEL = "testimony";
    private ArrayList<HashMap<String, String>> testimonies;
    private ListView list;
    private TestimonyLazyAdapter testimonyLazyAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HashMap<String, String> map;
    /**
     * Set in onAttach from the host activity; item clicks call it.
     */
    private OnTestimonySelectedListener mListener;

    public Testimony_Frag() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException at attach time when the host lacks the interface. As a result,
        // later clicks can call mListener without a null check.
        if (context instanceof OnTestimonySelectedListener) {
            mListener = (OnTestimonySelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTestimonySelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_testimony, container, false);

        frameLayout =(FrameLayout) view.findViewById(R.id.testimony_layout);
        name = (TextView) view.findViewById(R.id.testifier_name);
        title = (TextView) view.findViewById(R.id.testimony_title);
        // A new list is made for each view creation. A view rebuilt from the back stack therefore
        // starts empty and is refilled by the load started below.
        testimonies = new ArrayList<>();
        list = (ListView)view.findViewById(R.id.list);


        // isNetworkConnected reads getActivity(), which is set here because onCreateView runs
        // after onAttach. The load runs either way; no connection only adds a toast.
        if (isNetworkConnected()) {
            new LoadTestimony().execute();
        }else{
            Toast.makeText(view.getContext(), "Oops!!! Check your network connections", Toast.LENGTH_LONG).show();
            new LoadTestimony().execute();
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Rebuilds a Testimony object from the stored strings. The listener receives only
                // these three fields, not the record as the server returned it.
                blueprint.Testimony testimony = new blueprint.Testimony();
                testimony.setName(testimonies.get(position).get("name"));
                testimony.setTitle(testimonies.get(position).get("title"));
                testimony.setTestimony(testimonies.get(position).get("testimony"));
                mListener.onTestimonySelected(testimony);
            }
        });

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewTestimony_Frag newTestimony_frag = new NewTestimony_Frag();
                // addToBackStack lets the back button return to this list. The container id must
                // exist in the host activity's layout.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, newTestimony_frag)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    private class LoadTestimony extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            getTestimony();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The snackbar anchors on frameLayout, which onCreateView finds before it starts the
            // task.
            Snackbar.make(frameLayout, "loading testimonies.... please wait", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    private void prepareTestimony(){
        // Uses the host activity as the adapter context, so a response that lands after the
        // fragment has been detached is dropped.
        if (getActivity() == null) {
            return;
        }
        testimonyLazyAdapter = new TestimonyLazyAdapter(getActivity(),testimonies);
        list.setAdapter(testimonyLazyAdapter);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        // Check if we have network
        if (activeNetwork != null) {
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

    private void getTestimony(){
        BackendlessDataQuery dataQuery = new BackendlessDataQuery();
        QueryOptions queryOptions = new QueryOptions();
        // Same newest-first sort as the activity, on the created column.
        queryOptions.addSortByOption("created DESC");

        dataQuery.setQueryOptions(queryOptions);
        Backendless.Persistence.of(blueprint.Testimony.class).find(dataQuery, new AsyncCallback<BackendlessCollection<blueprint.Testimony>>() {
            @Override
            public void handleResponse(BackendlessCollection<blueprint.Testimony> testimonyCollection) {
                // An empty result leaves the list unbound and shows no message.
                if (testimonyCollection.getData().size() != 0) {
                    //loop through the data in this collection
                    for (blueprint.Testimony testi : testimonyCollection.getData()) {
                        // A new map per record keeps the list entries separate, so each row holds
                        // its own record's values.
                        map = new HashMap<String, String>();
                        String name = testi.getName();
                        String title = testi.getTitle();
                        String testimony = testi.getTestimony();

                        map.put("name", name);
                        map.put("title", title);
                        map.put("testimony", testimony);

                        testimonies.add(map);

                    }
                    // prepareTestimony itself checks for a detached fragment before it binds the
                    // adapter.
                    prepareTestimony();

                }
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                // Takes the toast's context from the list view rather than from getActivity().
                Toast.makeText(list.getContext(), backendlessFault.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Implemented by the host activity. It receives a Testimony that carries only the name, the
     * title and the testimony text.
     */
    public interface OnTestimonySelectedListener {
        void onTestimonySelected(blueprint.Testimony testimony);
    }
}
