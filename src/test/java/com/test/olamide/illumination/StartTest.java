/*
 * Robolectric tests that the app launches into Home showing Proverb, that Home's menu and each
 * activity's toolbar open the expected screens, and that every manifest activity builds from an
 * intent. They also check that push registration and the notification timer reach the backend. The
 * backend checks match text lines in Backend.received(), which the server process prints for each
 * registerDevice and publish call.
 */
package com.test.olamide.illumination;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.Backend;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void appStartsOnTheVersesScreen() throws Exception {
        assertTrue(app instanceof Initialize);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Home.class.getName(), launch.getComponent().getClassName());
        // The activity class comes from the launcher intent rather than from Home.class, so the
        // test follows the manifest; setup() takes it through create, start and resume.
        Home home = (Home) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(shown(home) instanceof Proverb);
    }

    @Test
    public void pushRegistrationReachesTheBackendOnChannelDefault() {
        // answerRegistration returns false until the SDK has started its REGISTER service intent,
        // so the wait retries; once it is answered, the push service runs and sends
        // registerDevice.
        waitFor(() -> Device.answerRegistration(app));
        // The server prints the channels list with its toString, so a registration for the single
        // channel default ends in channels=[default].
        waitFor(() -> Backend.received().stream().anyMatch(
                line -> line.startsWith("registerDevice") && line.endsWith("channels=[default]")));
    }

    @Test
    public void eachMenuItemOfHomeShowsItsScreen() {
        Home home = home();
        // The arrays run in parallel: item i must bring up exactly the class screens[i], so a new
        // menu item needs a class at the same index.
        int[] items = {R.id.devotional, R.id.testimony, R.id.event, R.id.partnership, R.id.today, R.id.home};
        Class<?>[] screens = {DevChoose_Frag.class, Testimony_Frag.class, Event_Frag.class,
                Partnership_Frag.class, DevDay.class, Proverb.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(org.robolectric.Shadows.shadowOf(home).clickMenuItem(items[i]));
            assertEquals(screens[i], shown(home).getClass());
        }
        // The last screen, Proverb, shows its card and verses before Back pops it.
        View card = shown(home).getView().findViewById(R.id.eventLinearLayout);
        ListView verses = (ListView) shown(home).getView().findViewById(R.id.homeList);
        waitFor(() -> card.getVisibility() == View.VISIBLE && verses.getAdapter() != null);
        home.onBackPressed();
        // Back returns to DevDay, the screen opened just before Proverb, so each menu click must
        // add its screen to the back stack.
        assertEquals(DevDay.class, shown(home).getClass());
    }

    @Test
    public void screensLeftBeforeTheirDataArrivesLetHomeRunOn() {
        Home home = home();
        ListView first = (ListView) home.findViewById(R.id.homeList);
        waitFor(() -> first.getAdapter() != null);
        // Testimony, Event and Home are opened without waiting, so their data arrives after they
        // are left; a new list with an adapter afterwards shows Home kept running.
        for (int item : new int[] {R.id.testimony, R.id.event, R.id.home}) {
            shadowOf(home).clickMenuItem(item);
        }
        for (int i = 0; i < 3; i++) {
            home.onBackPressed();
        }
        ListView verses = (ListView) home.findViewById(R.id.homeList);
        waitFor(() -> verses != first && verses.getAdapter() != null);
    }

    @Test
    public void eachActivityMenuShowsTheFourScreensAndStartsThem() {
        int[] items = {R.id.home, R.id.devotional, R.id.testimony, R.id.event};
        Class<?>[] starts = {Home.class, DevChoose.class, Testimony.class, Event.class};
        for (Class<?> activity : new Class<?>[] {Event.class, Testimony.class, DevChoose.class, Partnership.class}) {
            Activity screen = Robolectric.buildActivity(activity.asSubclass(Activity.class)).setup().get();
            // With a condition that is already true, Device.run idles the main looper once and
            // returns without sleeping, so posted work such as menu setup runs.
            Device.run(() -> true);
            Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
            assertEquals(activity.getName(), items.length, menu.size());
            for (int i = 0; i < items.length; i++) {
                menu.performIdentifierAction(items[i], 0);
                // getNextStartedActivity removes the oldest unconsumed started intent, so each
                // item must start one activity for the next check to line up.
                assertEquals(starts[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void everyActivityOfTheManifestOpensFromItsIntent() throws Exception {
        for (ActivityInfo activity : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Every activity gets the same extras, so those that read content, name, title or
            // testimony find a value; the test passes when no build throws.
            Intent intent = new Intent().setClassName(app, activity.name).putExtra("content", " x ")
                    .putExtra("name", "n").putExtra("title", "t").putExtra("testimony", "x");
            Robolectric.buildActivity(Class.forName(activity.name).asSubclass(Activity.class), intent).setup();
            Device.run(() -> true);
        }
    }

    @Test
    public void partnershipPageShowsItsText() {
        String text = app.getString(R.string.partnership_text);
        Home home = home();
        org.robolectric.Shadows.shadowOf(home).clickMenuItem(R.id.partnership);
        assertNotNull(findText(shown(home).getView(), text));
        assertNotNull(findText(Robolectric.buildActivity(Partnership.class).setup().get().getWindow().getDecorView(), text));
    }

    @Test
    public void notifyTimerPublishesThePushToAllDevices() throws Exception {
        new NotifyTimer().execute("v1");
        // The publish line carries the channel, the message, pushPolicy and pushBroadcast, so this
        // pins all four values the timer sends.
        waitFor(() -> Backend.received().contains("publish channel=default message=illuminate your day with"
                + " the word of God pushPolicy=ONLY pushBroadcast=7"));
    }
}
