/*
 * Checks the event list both as a fragment under Home and as the stand-alone Event activity. It
 * covers the list size, a row's fields, lazy photo loading, the photo dialog opened by a tap, and
 * sharing a chosen event. Rows are found by title through position, so the tests do not depend on
 * the order the backend returns events in.
 */
package com.test.olamide.illumination;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventTest extends AppTest {

    /**
     * Linear search over freshly built rows; it throws AssertionError, failing the test, when no
     * row carries the title.
     */
    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(row(list, i, R.id.eventTitle))) {
                return i;
            }
        }
        throw new AssertionError("no event " + title);
    }

    @Test
    public void eventScreenListsEveryEventAndATapShowsItsPhoto() {
        Home home = home();
        shadowOf(home).clickMenuItem(R.id.event);
        ListView list = (ListView) shown(home).getView().findViewById(R.id.eventList);
        waitFor(() -> list.getAdapter() != null);
        // The sample data holds exactly two events.
        assertEquals(2, list.getCount());
        int current = position(list, "Night of Praise");
        View row = list.getAdapter().getView(current, null, list);
        assertEquals("Friday", text(row, R.id.eventDate));
        assertEquals("Pastor Ade", text(row, R.id.eventMinister));
        ImageView photo = (ImageView) row.findViewById(R.id.eventPhoto);
        // The row starts with the placeholder, and its drawable becomes a BitmapDrawable only once
        // the loader posts the downloaded picture back.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        int other = position(list, "Youth Conference");
        list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
        // Checked before the photo tap, so the null can only mean that no dialog has opened yet in
        // this test.
        assertNull("a row with no photo does nothing", ShadowDialog.getLatestDialog());
        list.performItemClick(row, current, current);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eventScreenSharesTheLongPressedEvent() {
        Home home = home();
        shadowOf(home).clickMenuItem(R.id.event);
        ListView list = (ListView) shown(home).getView().findViewById(R.id.eventList);
        waitFor(() -> list.getAdapter() != null);
        int youth = position(list, "Youth Conference");
        // The long press is delivered straight to the list's listener; Share is then clicked
        // wherever it appears in the window.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(youth, null, list), youth, youth);
        click(home.getWindow().getDecorView(), "Share");
        String text = shared();
        // startsWith, because the contact details follow the shared phrase.
        assertTrue(text, text.startsWith("Youth Conference\nYouth Hall\nSaturday\n10am\n" + CONTACT));
    }

    @Test
    public void eventActivitySharesTheTappedEvent() {
        Event event = Robolectric.buildActivity(Event.class).setup().get();
        ListView list = (ListView) event.findViewById(R.id.eventList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        int youth = position(list, "Youth Conference");
        // In the activity, an ordinary tap offers Share, not a long press.
        list.performItemClick(list.getAdapter().getView(youth, null, list), youth, youth);
        click(event.getWindow().getDecorView(), "Share");
        String text = shared();
        assertTrue(text, text.startsWith("Youth Conference\nYouth Hall\nSaturday\n10am\n" + CONTACT));
    }
}
