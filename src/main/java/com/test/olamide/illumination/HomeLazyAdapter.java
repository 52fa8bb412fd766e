/*
 * Binds a list of verse maps to rows of the home_list layout for a ListView. The constructor keeps
 * the caller's list itself and an inflater; getCount reads that same list's size on each call, and
 * getView fills each row from the map keys "script_text", "verse" and "date", which the producer
 * of the maps must use.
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

public class HomeLazyAdapter extends BaseAdapter {
        customButtonListener customListner;
        private Activity activity;
        private ArrayList<HashMap<String, String>> data;
        /**
         * Static, so each new adapter replaces the inflater that every instance uses.
         */
        private static LayoutInflater inflater = null;


        public HomeLazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
            activity = a;
            data = d;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row's map; callers read the map from their own
            // list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View vi, ViewGroup parent) {
            View view = vi;
            // A recycled row is reused as is and only its texts are rewritten; a new row is
            // inflated with no parent.
            if(view == null) {
                view = inflater.inflate(R.layout.home_list, null);
            }

            TextView script;
            TextView verseDate; //shows the date of the verse
            TextView memory_verse; //the actual verse

            script = (TextView)view.findViewById(R.id.script_verse);
            verseDate = (TextView)view.findViewById(R.id.verse_date);
            memory_verse = (TextView) view.findViewById(R.id.verse);

            HashMap<String, String> verse;
            verse =data.get(position);

            script.setText(verse.get("script_text"));
            memory_verse.setText(verse.get("verse"));
            verseDate.setText(verse.get("date"));

            return view;
        }


        public interface customButtonListener {
            void onButtonClickListner(int position, String value);
        }
}
