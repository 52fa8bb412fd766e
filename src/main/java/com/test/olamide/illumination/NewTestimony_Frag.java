/*
 * Fragment form for submitting a testimony. onCreateView binds three text fields and a submit
 * button; a tap checks that none of the fields is empty and then calls saveTestimony, which copies
 * the texts into a blueprint.Testimony and saves it through Backendless asynchronously. On success
 * the fields are cleared and a toast confirms; on failure the server's fault message is shown.
 */
package com.test.olamide.illumination;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewTestimony_Frag extends Fragment {

    /**
     * Bound in onCreateView and read later by the click handler and the save callbacks, so
     * saveTestimony works only after the view is created.
     */
    private EditText name, testimony, title;

    public NewTestimony_Frag() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_new_testimony, container, false);

        name = (EditText) view.findViewById(R.id.testifier_name);
        testimony = (EditText) view.findViewById(R.id.testimony);
        title = (EditText) view.findViewById(R.id.testifier_title);
        Button testify = (Button) view.findViewById(R.id.submit_testimony);

        testify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string blocks the save; a field holding just spaces
                // passes.
                if(name.getText().toString().equals("") || testimony.getText().toString().equals("")
                        || title.getText().toString().equals("")){
                    Toast.makeText(getActivity().getApplicationContext(),
                            "You need to type in something", Toast.LENGTH_SHORT).show();
                } else {
                    saveTestimony();
                }
            }
        });

        return view;
    }

    public void saveTestimony(){

        // Built fresh on each tap, so two taps before a response arrives send two separate saves.
        final blueprint.Testimony testi = new blueprint.Testimony();
        testi.setName(name.getText().toString());
        testi.setTestimony(testimony.getText().toString());
        testi.setTitle(title.getText().toString());

        Backendless.Persistence.save(testi, new AsyncCallback<blueprint.Testimony>() {
            // Clears the form only once the server confirms the save, so after a fault the typed
            // text stays for another try.
            @Override
            public void handleResponse(blueprint.Testimony testim) {
                //Testimony saved
                name.setText("");
                testimony.setText("");
                title.setText("");
                // The fields' context stays when the fragment has been detached before the
                // response arrives, while getActivity() is then null.
                Toast.makeText(name.getContext().getApplicationContext(),
                        "Halleluyah!!! You just Testified", Toast.LENGTH_LONG).show();
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                // Shows the server's fault text as is; nothing is retried.
                Toast.makeText(name.getContext().getApplicationContext(),
                        backendlessFault.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

}
