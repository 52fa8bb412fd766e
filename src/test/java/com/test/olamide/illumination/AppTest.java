/*
 * Base class for the app's Robolectric suites. Before each test it starts the device and the
 * backend, and a static flag makes sure the sample data is saved only once while the class stays
 * loaded. Its helpers build Home, read the fragment in the container, drive the main looper, read
 * and click views by text, cut the network, and fetch the text last handed to a share chooser.
 */
package com.test.olamide.illumination;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.Device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app on the device stand-in against the Backendless stand-in with its sample data. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    /**
     * The phrase every shared text places before the contact details.
     */
    static final String CONTACT = "for more details you can contact us on ";
    private static boolean sampled;
    Application app;

    @Before
    public void startApp() throws IOException {
        app = Device.start();
        Backend.start();
        if (!sampled) {
            Backend.sampleData();
            sampled = true;
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Fails the test with "timed out" whenever Device.run reports false for the condition.
        assertTrue("timed out", Device.run(condition));
    }

    Home home() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    static Fragment shown(Home home) {
        // Device.run is given a condition that holds at once, so work already queued is processed
        // before the container is read.
        Device.run(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    void offline() {
        // A null active network makes connectivity checks in the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a row's view, as the list shows it. */
    static String row(ListView list, int position, int id) {
        // Asks the adapter for a new row with no view to recycle, so the text comes from the data
        // and not from whatever the list has laid out.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Clicks the view that shows the text, as a finger on the screen would. */
    static void click(View root, String label) {
        // Advancing the main looper by one second first lets posted and delayed UI work run, so
        // the label is present and shown before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = findText(root, label);
        assertTrue("no " + label, view != null);
        view.performClick();
        Device.run(() -> true);
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals the label,
     * ignoring case. It returns null when no view matches.
     */
    static View findText(View view, String label) {
        if (view instanceof TextView && label.equalsIgnoreCase(((TextView) view).getText().toString())
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text the app last handed to the share chooser. */
    String shared() {
        // Skips started activities until one carries the chooser action. If none does, chooser
        // ends up null and the return line throws, failing the test.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(app).getNextStartedActivity();
        }
        // The text sits in the inner intent that the chooser wraps under EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
