/*
 * Tests Home's first screen, the Proverb fragment: its verse list, offline behaviour, the current
 * event card with its photo dialog, and sharing a verse.
 */
package com.test.olamide.illumination;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProverbTest extends AppTest {

    /**
     * Month name in US English; every verse date must start with it.
     */
    private static final String MONTH = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);

    @Test
    public void versesOfThisMonthUpToTodayNewestFirst() {
        ListView list = (ListView) home().findViewById(R.id.homeList);
        waitFor(() -> list.getAdapter() != null);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Row 0 is today's verse, labelled like "June 15".
        assertEquals(MONTH + " " + today, row(list, 0, R.id.verse_date));
        assertEquals("Isaiah 60:1", row(list, 0, R.id.script_verse));
        assertTrue(row(list, 0, R.id.verse).startsWith("Arise, shine"));
        // Starting one above today lets the first row be today itself, and each later row must be
        // strictly earlier: days 15, 14, 12 pass, while 15, 15 fails.
        int last = today + 1;
        for (int i = 0; i < list.getCount(); i++) {
            String date = row(list, i, R.id.verse_date);
            assertTrue(date, date.startsWith(MONTH + " "));
            // The day number is whatever follows the month name and its space.
            int day = Integer.parseInt(date.substring(MONTH.length() + 1));
            assertTrue(date, day < last);
            last = day;
        }
    }

    @Test
    public void offlineShowsAToastAndStillLoads() {
        offline();
        ListView list = (ListView) home().findViewById(R.id.homeList);
        // The toast must already be showing right after creation, and the list must still fill
        // afterwards.
        assertEquals("Oops!!! Check your network connections", ShadowToast.getTextOfLatestToast());
        waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void currentEventCardShowsOnceItArrivesAndItsPhotoOpensFullSize() {
        Home home = home();
        View card = home.findViewById(R.id.eventLinearLayout);
        ImageView photo = (ImageView) card.findViewById(R.id.eventPhoto);
        // The card turns visible only after the event data arrives, and the wait also covers the
        // photo's download.
        waitFor(() -> card.getVisibility() == View.VISIBLE && photo.getDrawable() instanceof BitmapDrawable);
        assertEquals("Night of Praise", text(card, R.id.eventTitle));
        assertEquals("Friday", text(card, R.id.eventDate));
        assertEquals("Pastor Ade", text(card, R.id.eventMinister));

        photo.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // ImageLoader tags the view with its url, so the dialog's image is found by the tag equal
        // to the event photo's backend url.
        ImageView full = (ImageView) dialog.findViewById(android.R.id.content).findViewWithTag(stubs.Backend.file("event.png"));
        waitFor(() -> full.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void longPressedVerseIsSharedWithTheContactLine() {
        Home home = home();
        ListView list = (ListView) home.findViewById(R.id.homeList);
        waitFor(() -> list.getAdapter() != null);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        click(home.getWindow().getDecorView(), "Share");
        String[] lines = shared().split("\n");
        // Exactly four lines: date, reference, verse text and contact line; a newline inside any
        // field would change the count.
        assertEquals(4, lines.length);
        assertEquals(row(list, 0, R.id.verse_date), lines[0]);
        assertEquals(row(list, 0, R.id.script_verse), lines[1]);
        assertEquals(row(list, 0, R.id.verse), lines[2]);
        assertTrue(lines[3].startsWith(CONTACT));
    }
}
