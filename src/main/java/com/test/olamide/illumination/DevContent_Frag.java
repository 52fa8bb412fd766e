/*
 * Shows one devotional, passed as a list of strings under the argument key "devotion", in six text
 * views, and shares it as plain text from a menu item. onCreate reads the list, and onCreateView
 * copies its entries into the views by fixed position. The share handler builds its text from
 * those views rather than from the list, so the view must exist before sharing. Every shared
 * message ends with the fixed contact line.
 */
package com.test.olamide.illumination;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The DevContent_Frag class shows
 * a devotional passed in its arguments
 * and shares it as plain text
 * @see Fragment
 */

public class DevContent_Frag extends Fragment{

    private TextView topicTV, memory_verseTV, contentTV, add_scrptTV, confessionTV, fullDateTV;
    private ProgressDialog progressDialog;
    private ShareActionProvider mShareActionProvider;
    private ArrayList<String> devotionals;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Built each time share is picked; until the first share it is null.
     */
    private Intent sendIntent;

    //end message for church contact info
    private static final String end_message = "for more details you can contact us on 555-0100 or email us at contact@mail.example";

    public DevContent_Frag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onCreateOptionsMenu or onOptionsItemSelected calls, so
        // the share item would not appear.
        setHasOptionsMenu(true);

        //retrieve array list containing devotion from the fragment arguments
        if (getArguments() != null) {
            devotionals = new ArrayList<>();
            // getStringArrayList gives null when the key is missing; onCreateView needs a non-null
            // list of at least six entries.
            devotionals = getArguments().getStringArrayList("devotion");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_dev_content, container, false);

        //coordinator layout of this view
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.devcontent_layout);

        topicTV = (TextView) view.findViewById(R.id.topic);
        memory_verseTV = (TextView) view.findViewById(R.id.memory_verse);
        contentTV = (TextView) view.findViewById(R.id.content);
        add_scrptTV = (TextView) view.findViewById(R.id.add_scrpt);
        confessionTV = (TextView) view.findViewById(R.id.confession);
        fullDateTV = (TextView) view.findViewById(R.id.fulldate);

        //do this to put devotionals in appropriate textviews
        fullDateTV.setText(devotionals.get(0));
        // Positions are fixed: 0 full date, 1 topic, 2 memory verse, 3 content, 4 add_scrpt, 5
        // confession; a shorter list throws IndexOutOfBoundsException.
        topicTV.setText(devotionals.get(1));
        memory_verseTV.setText(devotionals.get(2));
        // Only the content is trimmed, dropping its leading and trailing whitespace.
        contentTV.setText(devotionals.get(3).trim());
        add_scrptTV.setText(devotionals.get(4));
        confessionTV.setText(devotionals.get(5));

        return view;
    }

    //methods for sharing
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                //create intent and start activity to share devotionals
                sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // For topic T, verse V, content C, add_scrpt A and confession F the text is T, a
                // blank line, "Memory Verse: V", a blank line, C, A on the next line, a blank
                // line, F, a blank line, then end_message.
                String info = topicTV.getText() + "\n" + "\n" + "Memory Verse: " +
                        memory_verseTV.getText() + "\n" + "\n" +
                        contentTV.getText() + "\n" + add_scrptTV.getText() + "\n" + "\n" +
                        confessionTV.getText() + "\n" + "\n" + end_message;

                sendIntent.putExtra(Intent.EXTRA_TEXT, info);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                break;

        }
        // The result is false for every item, the share item included.
        return false;
    }

    private void setShareIntent(Intent shareIntent) {
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        //inflate menu resources
        getActivity().getMenuInflater().inflate(R.menu.devotional, menu);

        //set share intent for all
        setShareIntent(sendIntent);
    }
}
