/*
 * Runs the app's launch path once for inspection. It starts the device and the backend with sample
 * data and answers the app's device registration. It then builds whatever activity the launch
 * intent names and waits for verses, the event photo and a registerDevice request. Finally it lays
 * the window out at 480 by 800 and prints the requests the backend received. The method contains
 * no assertions.
 */
package com.test.olamide.illumination;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.Backend;
import stubs.Device;

/**
 * The app's start, as a phone runs it under Robolectric: Initialize, then the launcher activity,
 * against the Backendless stand-in with sample data. It prints the home screen's visible text and
 * writes a picture of it to target/home.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        final Application app = Device.start();
        Backend.start();
        Backend.sampleData();
        Device.run(() -> Device.answerRegistration(app));

        // The activity is resolved from the launch intent instead of naming Home, so the launcher
        // entry the package declares is what gets started.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final ListView verses = (ListView) home.findViewById(R.id.homeList);
        final ImageView photo = (ImageView) home.findViewById(R.id.eventPhoto);
        // The result of Device.run is ignored here, so if this condition never holds the run
        // continues and records whatever the screen shows.
        Device.run(() -> verses.getCount() > 0 && photo.getDrawable() instanceof BitmapDrawable
                && Backend.received().stream().anyMatch(line -> line.startsWith("registerDevice")));

        View screen = home.getWindow().getDecorView();
        // Exact measure and layout give the decor view the same 480 by 800 size as the bitmap it
        // is drawn into.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        printText(screen);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each request the backend received, in the order the list holds them.
        for (String line : Backend.received()) {
            System.out.println("stand-in: " + line);
        }
        System.out.println("picture: target/home.png");
    }

    private static void printText(View view) {
        // isShown leaves out views that are hidden themselves or sit inside a hidden parent, and
        // empty texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
