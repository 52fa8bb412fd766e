package com.test.olamide.illumination;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class New_testimony extends AppCompatActivity {

    EditText name, testimony, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_testimony);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        name = (EditText) findViewById(R.id.testifier_name);
        testimony = (EditText) findViewById(R.id.testimony);
        title = (EditText) findViewById(R.id.testifier_title);
        Button testify = (Button) findViewById(R.id.submit_testimony);

        // The button is wired up but does nothing, so this screen collects input without sending
        // it anywhere.
        testify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
