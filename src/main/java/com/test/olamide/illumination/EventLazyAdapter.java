/*
 * Binds a list of string maps, one per event, to rows of the event_list layout. Each row shows the
 * map's eventTitle, eventDate and eventMinister values and passes its eventPhoto value, with the
 * row's image view, to imageLoader. The adapter holds the caller's list itself, not a copy, and
 * reuses the row views the list hands back.
 */
package com.test.olamide.illumination;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class EventLazyAdapter extends BaseAdapter{
    private Activity activity;
    private ImageLoader imageLoader;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Static, so all instances share one inflater and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;

    public EventLazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data = d;
        imageLoader = new ImageLoader(activity.getApplicationContext());
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the map; callers read data through the list they passed
        // in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A fresh row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.event_list, null);
        }

        TextView eventTitle = (TextView) rowView.findViewById(R.id.eventTitle);
        TextView eventDate = (TextView) rowView.findViewById(R.id.eventDate);
        TextView eventMinister = (TextView) rowView.findViewById(R.id.eventMinister);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.eventPhoto);

        HashMap<String, String> eventMap = data.get(position);
        eventTitle.setText(eventMap.get("eventTitle"));
        eventDate.setText(eventMap.get("eventDate"));
        eventMinister.setText(eventMap.get("eventMinister"));

        imageLoader.DisplayImage(eventMap.get("eventPhoto"), imageView);
        return rowView;
    }
}
