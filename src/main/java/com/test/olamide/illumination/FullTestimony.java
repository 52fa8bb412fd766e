/*
 * Displays a single testimony on its own screen. onCreate inflates the layout and installs the
 * toolbar as the action bar with an up arrow. It then copies the starting intent's three string
 * extras into their text views; a missing extra arrives as null and shows as empty text.
 */
package com.test.olamide.illumination;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Shows one testimony from the extras name, title and testimony that Testimony passes.
 */
public class FullTestimony extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_testimony);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before; reversing the two calls leaves nothing to enable the up arrow on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.name_testi)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.title_testi)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.full_testi)).setText(intent.getStringExtra("testimony"));
    }
}
