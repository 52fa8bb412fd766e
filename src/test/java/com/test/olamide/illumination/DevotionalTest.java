/*
 * Exercises the devotional screens: the chooser fragment reached from Home's menu, the date
 * picker, the stand-alone chooser and content activities, sharing, and the devotional of the day.
 * Tests add their own backend rows where they need a fixed date, then wait for background loads
 * with waitFor before asserting. Months given to the picker are zero-based, so 5 means June, while
 * the saved rows store a one-based month.
 */
package com.test.olamide.illumination;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import stubs.Backend;
import stubs.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevotionalTest extends AppTest {

    /**
     * Topic of the sample devotional expected for today's date.
     */
    private static final String TOPIC = "Walking in the Light";
    private static final Calendar NOW = Calendar.getInstance();
    /**
     * Today written as month name, day, comma and year in US English, for example "June 15, 2001";
     * computed once when the class loads.
     */
    private static final String TODAY = NOW.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " "
            + NOW.get(Calendar.DAY_OF_MONTH) + ", " + NOW.get(Calendar.YEAR);

    private Home home;

    /**
     * Opens Home and picks Devotional from the menu. It then runs the pending transaction, so the
     * chooser fragment is in the container before its view is returned.
     */
    private View chooser() {
        home = home();
        shadowOf(home).clickMenuItem(R.id.devotional);
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Picks the date in the picker that Pick Date opened, and checks that it opened on today. */
    private static void pick(View screen, int year, int month, int day) {
        // The picker has to open on today's date; the checks run before set overrides it.
        click(screen, "Pick Date");
        DatePicker shown = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(NOW.get(Calendar.YEAR), shown.getYear());
        assertEquals(NOW.get(Calendar.MONTH), shown.getMonth());
        assertEquals(NOW.get(Calendar.DAY_OF_MONTH), shown.getDayOfMonth());
        set(year, month, day);
    }

    /** Sets the date in the picker shown last and presses OK. */
    private static void set(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so (2001, 5, 15) is 15 June 2001.
        picker.updateDate(year, month, day);
        // Pressing OK fires the dialog's date-set callback; Device.run then lets the load it
        // starts proceed.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run(() -> true);
    }

    @Test
    public void chooserLoadsTodaysTopicAndViewOpensIt() {
        View screen = chooser();
        // Before any load arrives, the topic shows its default text "Topic".
        assertEquals("Topic", text(screen, R.id.devTopicTV));
        // A direct performClick, with no wait, checks that the fragment ignores View while nothing
        // is loaded.
        screen.findViewById(R.id.view).performClick();
        assertTrue("View does nothing while the topic reads Topic", shown(home) instanceof DevChoose_Frag);
        waitFor(() -> TOPIC.equals(text(screen, R.id.devTopicTV)));
        click(screen, "View");
        assertTrue(shown(home) instanceof DevContent_Frag);
    }

    @Test
    public void chooserLoadsAPickedDateOrSaysThereIsNone() {
        // Saves a devotional for 15 June 2001 with day, month and year as separate fields; month 6
        // here matches picker month 5 below.
        Backend.save("Devotional", "day", 15, "month", 6, "year", 2001, "topic", "Faith", "content", "x");
        View screen = chooser();
        pick(screen, 2001, 5, 15);
        // The chooser's label is day first, unlike TODAY's month-first form.
        assertEquals("15 June, 2001", text(screen, R.id.dateTV));
        waitFor(() -> "Faith".equals(text(screen, R.id.devTopicTV)));
        // The next day has no row, so the screen must say so and disable View instead of keeping
        // Faith.
        pick(screen, 2001, 5, 16);
        waitFor(() -> "devotional not available for this date".equals(text(screen, R.id.devTopicTV)));
        assertFalse("View would open Faith under 16 June", screen.findViewById(R.id.view).isEnabled());
    }

    @Test
    public void pickerOpenAcrossARotationStillSetsTheDate() {
        // A controller is kept instead of calling home() so that the activity can be recreated.
        ActivityController<Home> rotated = Robolectric.buildActivity(Home.class).setup();
        shadowOf(rotated.get()).clickMenuItem(R.id.devotional);
        click(shown(rotated.get()).getView(), "Pick Date");
        // The activity is recreated while the picker is open; the date set afterwards on the
        // restored dialog must still reach the new fragment's label.
        rotated.recreate();
        set(2001, 5, 16);
        assertEquals("16 June, 2001", text(shown(rotated.get()).getView(), R.id.dateTV));
    }

    @Test
    public void chooserOfflineSaysCheckConnection() {
        // The network is removed before Home is built, so the very first load sees no connection.
        offline();
        View screen = chooser();
        assertEquals("Oops!!! Check your network connections", ShadowToast.getTextOfLatestToast());
        assertEquals("Check Connection!!!", text(screen, R.id.devTopicTV));
    }

    @Test
    public void devotionalIsReadAndSharedWithTheContactLine() {
        View screen = chooser();
        waitFor(() -> TOPIC.equals(text(screen, R.id.devTopicTV)));
        click(screen, "View");
        View content = shown(home).getView();
        assertEquals(TODAY, text(content, R.id.fulldate));
        assertEquals(TOPIC, text(content, R.id.topic));
        assertEquals("Light shows the way. Read the word each morning and let it guide the day.",
                text(content, R.id.content));
        shadowOf(home).clickMenuItem(R.id.share);
        // Expected layout: topic, memory verse line, content with the additional scripture on the
        // next line, confession, then the contact line, with blank lines between blocks.
        assertEquals(TOPIC + "\n\nMemory Verse: Thy word is a lamp unto my feet. Psalm 119:105\n\n"
                + "Light shows the way. Read the word each morning and let it guide the day.\n1 John 1:7\n\n"
                + "I walk in the light of God's word today.\n\n" + CONTACT + "555-0100 or email us at contact@mail.example",
                shared());
    }

    @Test
    public void devChooseActivityPicksADateAndViewOpensDevContentWithIt() {
        // Content padded with spaces checks that the intent to DevContent carries it unchanged.
        Backend.save("Devotional", "day", 15, "month", 6, "year", 2001, "topic", "Faith", "content", " x ");
        DevChoose activity = Robolectric.buildActivity(DevChoose.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> TOPIC.equals(text(screen, R.id.devTopicTV)));
        pick(screen, 2001, 5, 15);
        waitFor(() -> "Faith".equals(text(screen, R.id.devTopicTV)));
        click(screen, "View");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DevContent.class.getName(), opened.getComponent().getClassName());
        assertEquals("Faith", opened.getStringExtra("topic"));
        assertEquals(" x ", opened.getStringExtra("content"));
        // fullDate is read as a CharSequence extra and compared through toString.
        assertEquals("15 June, 2001", opened.getCharSequenceExtra("fullDate").toString());
        click(screen, "Pick Date");
        set(2001, 5, 16);
        waitFor(() -> "devotional not available for this date".equals(text(screen, R.id.devTopicTV)));
        assertFalse("View would open Faith under 16 June", screen.findViewById(R.id.view).isEnabled());
    }

    @Test
    public void devContentShowsItsExtrasAndSharesThem() {
        // The content extra is padded with spaces; the screen and the shared text must both show
        // it trimmed.
        Intent intent = new Intent(app, DevContent.class).putExtra("fullDate", "June 15, 2001")
                .putExtra("topic", "Faith").putExtra("memory_verse", "Hebrews 11:1").putExtra("content", "  Believe. ")
                .putExtra("add_scrpt", "Romans 10:17").putExtra("confession", "I believe.");
        DevContent activity = Robolectric.buildActivity(DevContent.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("June 15, 2001", text(screen, R.id.fulldate));
        assertEquals("Believe.", text(screen, R.id.content));
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals("Faith\n\nMemory Verse: Hebrews 11:1\n\nBelieve.\nRomans 10:17\n\nI believe.\n\n" + CONTACT
                + "00000000000 or email us at contact@church.example", shared());
    }

    @Test
    public void devotionalOfTheDayDownloadsTodaysDevotional() {
        home = home();
        shadowOf(home).clickMenuItem(R.id.today);
        View day = shown(home).getView();
        assertEquals(TODAY, text(day, R.id.dateTV));
        click(day, "Download Day");
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Download Day starts DevContent with no extras, so DevContent must fetch today's
        // devotional itself.
        assertNull(opened.getExtras());
        View screen = Robolectric.buildActivity(DevContent.class, opened).setup().get().getWindow().getDecorView();
        assertEquals(TODAY, text(screen, R.id.fulldate));
        // The topic arrives asynchronously, after the screen already shows today's date.
        waitFor(() -> TOPIC.equals(text(screen, R.id.topic)));
        assertEquals("I walk in the light of God's word today.", text(screen, R.id.confession));
    }
}
