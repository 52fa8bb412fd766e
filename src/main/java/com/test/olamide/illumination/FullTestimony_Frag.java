/*
 * Shows one testimony read-only: onCreate takes a string list from the fragment arguments under
 * the key "testimonies", and onCreateView writes its first three entries into the name, body and
 * title text views.
 */
package com.test.olamide.illumination;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class FullTestimony_Frag extends Fragment {

    /**
     * Set only in onCreate from the arguments; holds the name, the testimony text and the title at
     * indexes 0, 1 and 2.
     */
    private ArrayList<String> testimonies;

    public FullTestimony_Frag() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            testimonies = new ArrayList<String>();
            testimonies = getArguments().getStringArrayList("testimonies");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_full_testimony_, container, false);

        TextView name, testimony, title;

        name = (TextView)view.findViewById(R.id.name_testi);
        testimony = (TextView)view.findViewById(R.id.full_testi);
        title = (TextView)view.findViewById(R.id.title_testi);

        // The list must carry at least three entries in this order, since indexes 0 to 2 are read
        // without a size check.
        name.setText(testimonies.get(0));
        testimony.setText(testimonies.get(1));
        title.setText(testimonies.get(2));

        return view;
    }

}
