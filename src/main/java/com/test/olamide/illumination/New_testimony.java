/*
 * Activity version of the testimony form, with a toolbar whose up arrow is enabled. onCreate binds
 * the three fields and the submit button; a tap with any field empty shows a toast, otherwise
 * saveTestimony sends a blueprint.Testimony to Backendless asynchronously and, once the server
 * confirms, clears the fields and shows a confirmation toast.
 */
package com.test.olamide.illumination;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

public class New_testimony extends AppCompatActivity {

    /**
     * Package-private and bound in onCreate; the click handler and the save callback read them
     * afterwards.
     */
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

        testify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field stops the save; text made only of spaces still counts as filled
                // in.
                if(name.getText().toString().equals("") || testimony.getText().toString().equals("")
                        || title.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),
                            "You need to type in something", Toast.LENGTH_SHORT).show();
                } else {
                    saveTestimony();
                }
            }
        });
    }

    public void saveTestimony(){
        final blueprint.Testimony testi = new blueprint.Testimony();
        testi.setName(name.getText().toString());
        testi.setTestimony(testimony.getText().toString());
        testi.setTitle(title.getText().toString());

        // The save runs asynchronously; the fields keep their text until handleResponse runs.
        Backendless.Persistence.save(testi, new AsyncCallback<blueprint.Testimony>() {
            @Override
            public void handleResponse(blueprint.Testimony testim) {
                name.setText("");
                testimony.setText("");
                title.setText("");
                Toast.makeText(getApplicationContext(),
                        "Halleluyah!!! You just Testified", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {

            }
        });
    }
}
