/*
 * Adapts a list of string maps to ListView rows, one row per map. It inflates testimony_list only
 * when the list offers no view to reuse, then fills the testifier name and title fields from the
 * map at that position.
 */
package com.test.olamide.illumination;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each row shows one testimony map, read through the keys "name" and "title".
 */
public class TestimonyLazyAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        /**
         * Static, so each new adapter replaces the inflater that every instance uses.
         */
        private static LayoutInflater inflater = null;

        public TestimonyLazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
            activity = a;
            data = d;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The list is held by reference, so the owner's changes to it appear once it calls
            // notifyDataSetChanged.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the map; callers must index the data themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View vi, ViewGroup parent) {
            View view = vi;
            if(view == null) {
                // Inflated with a null parent, so the layout parameters of the row's XML root are
                // not applied.
                view = inflater.inflate(R.layout.testimony_list, null);
            }

            TextView name = (TextView)view.findViewById(R.id.testifier_name);
            TextView title = (TextView)view.findViewById(R.id.testimony_title);

            HashMap<String, String> testimony = data.get(position);
            // A missing key yields null, which the TextView shows as empty text.
            name.setText(testimony.get("name"));
            title.setText(testimony.get("title"));

            return view;
        }
}
