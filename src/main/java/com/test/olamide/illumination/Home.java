/*
 * Runs the app's screen navigation inside one activity. A Proverb fragment is added to the
 * container on first creation, and every later change goes through show, which can be undone with
 * Back. Menu items and the list fragments' selection callbacks both feed show. Devotional and
 * testimony selections become a positional string list in the new fragment's arguments. An event
 * photo selection opens a dialog instead, filled by the activity's ImageLoader.
 */
package com.test.olamide.illumination;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import blueprint.Devotional;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher screen: hosts the fragments in fragment_container, shows Proverb first and switches
 * screens from its options menu and from the fragments' callbacks.
 */
public class Home extends AppCompatActivity implements DevChoose_Frag.OnDevotionalSelectedListener,
        Testimony_Frag.OnTestimonySelectedListener, Proverb.OnPhotoSelectedListener,
        Event_Frag.OnPhotoSelectedListener {

    /**
     * Created once in onCreate and reused for every photo dialog this activity opens.
     */
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        imageLoader = new ImageLoader(getApplicationContext());
        // Skipped on re-creation, such as after a rotation, because the fragment manager restores
        // the previous fragment itself; adding again would put a second Proverb in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new Proverb())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognised item changes the screen and consumes the event by returning true;
        // unknown ids, including the up arrow's, fall through to the superclass.
        int id = item.getItemId();
        if (id == R.id.home) {
            show(new Proverb());
        } else if (id == R.id.devotional) {
            show(new DevChoose_Frag());
        } else if (id == R.id.testimony) {
            show(new Testimony_Frag());
        } else if (id == R.id.event) {
            show(new Event_Frag());
        } else if (id == R.id.partnership) {
            show(new Partnership_Frag());
        } else if (id == R.id.today) {
            show(DevDay.newInstance(1));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * replace keeps a single fragment in the container, and addToBackStack(null) records the
     * unnamed transaction so Back reverses it. commit is asynchronous, so the new fragment is in
     * place only after the main looper processes the transaction.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDevotionalSelected(Devotional devotion) {
        // DevContent_Frag reads the list by position: date, topic, memory verse, content,
        // additional scripture, confession.
        Bundle args = new Bundle();
        // The order of this list is the contract with the reading fragment: swapping two entries
        // shows one field under another's label. A null getter value stays in the list as a null
        // entry.
        args.putStringArrayList("devotion", new ArrayList<>(Arrays.asList(devotion.getDevotionalDate(),
                devotion.getTopic(), devotion.getMemoryVerse(), devotion.getContent(),
                devotion.getAddScript(), devotion.getConfession())));
        DevContent_Frag devContent_frag = new DevContent_Frag();
        // Arguments are attached before show commits, so the fragment can read them when it is
        // created.
        devContent_frag.setArguments(args);
        show(devContent_frag);
    }

    @Override
    public void onTestimonySelected(blueprint.Testimony testimony) {
        // FullTestimony_Frag reads the list by position: name, testimony, title.
        Bundle args = new Bundle();
        args.putStringArrayList("testimonies", new ArrayList<>(Arrays.asList(testimony.getName(),
                testimony.getTestimony(), testimony.getTitle())));
        // Arguments are set on the new fragment before it is shown, as for the devotional above.
        FullTestimony_Frag fullTestimony_frag = new FullTestimony_Frag();
        fullTestimony_frag.setArguments(args);
        show(fullTestimony_frag);
    }

    @Override
    public void OnPhotoSelected(blueprint.Event event) {
        // The view is built in code, and adjustViewBounds lets its size follow the bitmap's aspect
        // ratio. The dialog opens at once showing the placeholder. The picture replaces it when
        // the background download finishes. The placeholder stays when the photo url is null or
        // the download fails.
        ImageView photo = new ImageView(this);
        photo.setAdjustViewBounds(true);
        imageLoader.DisplayImage(event.getEventPhoto(), photo);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(photo);
        dialog.show();
    }
}
