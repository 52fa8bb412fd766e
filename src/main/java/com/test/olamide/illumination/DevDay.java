/*
 * Shows the current date from the device calendar, both as a month name and as "Month D, YYYY",
 * and opens the DevContent screen when the day button is pressed. newInstance is the factory that
 * stores a section number in the fragment arguments.
 */
package com.test.olamide.illumination;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

public class DevDay extends Fragment {

    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "1";

    public DevDay() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static DevDay newInstance(int sectionNumber) {
        DevDay fragment = new DevDay();
        Bundle args = new Bundle();
        // Stored under the key held by ARG_SECTION_NUMBER, which is the string "1".
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_dev_day, container, false);

        //new TextViews
        final TextView dateTV = (TextView) rootView.findViewById(R.id.dateTV);
        final TextView monthTV = (TextView) rootView.findViewById(R.id.monthTV);
        final TextView devTopicTV = (TextView) rootView.findViewById(R.id.devTopicTV);

        Button downloadMonth = (Button) rootView.findViewById(R.id.downloadMonth);
        final Button downloadDay = (Button) rootView.findViewById(R.id.downloadDay);

        final String[] monthName = {"January", "February",
                "March", "April", "May", "June", "July",
                "August", "September", "October", "November",
                "December"};

        //get the current date
        final Calendar calendar = Calendar.getInstance();

        // Each press starts a new DevContent activity, and nothing is passed with the intent.
        downloadDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(rootView.getContext(), DevContent.class));
            }
        });

        final int dateField = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding 1 gives the usual 1 to 12 number; for example, a
        // stored 2 becomes 3 for March.
        final int monthField = calendar.get(Calendar.MONTH) + 1;
        final int yearField = calendar.get(Calendar.YEAR);
        String day = String.valueOf(dateField);
        String year = String.valueOf(yearField);

        final String date = String.valueOf(dateField) + "/" + String.valueOf(monthField)
                + "/" + String.valueOf(yearField);


        // Here the 0-based MONTH is used directly as the array index, so 0 selects "January" and
        // 11 selects "December".
        monthTV.setText(monthName[calendar.get(Calendar.MONTH)]);
        // Day and year come from String.valueOf without padding, so day 5 in March reads "March 5,
        // " followed by the year.
        dateTV.setText(monthName[calendar.get(Calendar.MONTH)] +
        " " + day + ", " + year);


        return rootView;
    }
}
