package com.test.olamide.illumination;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.Backend;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void appStartsOnTheVersesScreen() throws Exception {
        assertTrue(app instanceof Initialize);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Home.class.getName(), launch.getComponent().getClassName());
        Home home = (Home) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(shown(home) instanceof Proverb);
    }

    @Test
    public void pushRegistrationReachesTheBackendOnChannelDefault() {
        waitFor(() -> Device.answerRegistration(app));
        waitFor(() -> Backend.received().stream().anyMatch(
                line -> line.startsWith("registerDevice") && line.endsWith("channels=[default]")));
    }

    @Test
    public void eachMenuItemOfHomeShowsItsScreen() {
        Home home = home();
        int[] items = {R.id.devotional, R.id.testimony, R.id.event, R.id.partnership, R.id.today, R.id.home};
        Class<?>[] screens = {DevChoose_Frag.class, Testimony_Frag.class, Event_Frag.class,
                Partnership_Frag.class, DevDay.class, Proverb.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(org.robolectric.Shadows.shadowOf(home).clickMenuItem(items[i]));
            assertEquals(screens[i], shown(home).getClass());
        }
        home.onBackPressed();
        assertEquals(DevDay.class, shown(home).getClass());
    }
}
