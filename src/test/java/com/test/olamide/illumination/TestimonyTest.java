/*
 * Robolectric tests of the testimony screens, both as fragments inside Home and as stand-alone
 * activities. They cover the list shown newest first, opening a full testimony, and submitting the
 * form so that the row reaches the backend. saved() counts rows through the Backendless SDK by
 * this test's unique name, and newestFirst() checks which testimony a list shows at the top.
 */
package com.test.olamide.illumination;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.backendless.Backendless;
import com.backendless.persistence.BackendlessDataQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestimonyTest extends AppTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own random name, and
     * rows from other tests never match it.
     */
    private final String name = "Tester " + UUID.randomUUID();

    /**
     * The UUID name holds no quote, so joining it into the where clause gives valid SQL; only
     * counts of 0 or 1 are ever expected.
     */
    private static int saved(String name) {
        BackendlessDataQuery query = new BackendlessDataQuery();
        query.setWhereClause("name = '" + name + "'");
        return Backendless.Persistence.of(blueprint.Testimony.class).find(query).getData().size();
    }

    /**
     * The list gets its adapter only once the data has loaded, hence the wait; row 0 must carry
     * this test's name.
     */
    private static ListView newestFirst(View screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(name, row(list, 0, R.id.testifier_name));
        return list;
    }

    /** Submits the form with an empty title, then filled in; the testimony is saved once. */
    private void testify(View form) {
        ((EditText) form.findViewById(R.id.testifier_name)).setText(name);
        ((EditText) form.findViewById(R.id.testimony)).setText("He answered my prayer.");
        // The first Submit has no title, so it must be refused with the toast and save nothing.
        click(form, "Submit");
        assertEquals("You need to type in something", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved(name));
        ((EditText) form.findViewById(R.id.testifier_title)).setText("Answered Prayer");
        click(form, "Submit");
        // The thank-you toast can come later than the click, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> "Halleluyah!!! You just Testified".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(form, R.id.testifier_name));
        assertEquals("", text(form, R.id.testimony));
        assertEquals("", text(form, R.id.testifier_title));
        // Exactly one row: the refused submit added none, and the accepted submit saved only once.
        assertEquals(1, saved(name));
    }

    @Test
    public void testimoniesNewestFirstTapOpensItAndTheButtonOpensTheForm() {
        // This row is saved last, and the server's created time strictly increases, so it is the
        // newest row even within one millisecond.
        Backend.save("Testimony", "name", name, "title", "Provision", "testimony", "All my needs were met.");
        Home home = home();
        shadowOf(home).clickMenuItem(R.id.testimony);
        ListView list = newestFirst(shown(home).getView(), name);
        // The row view is built from the adapter at position 0, which imitates a tap on the top
        // item.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        View full = shown(home).getView();
        assertEquals(name, text(full, R.id.name_testi));
        assertEquals("All my needs were met.", text(full, R.id.full_testi));
        assertEquals("Provision", text(full, R.id.title_testi));
        home.onBackPressed();
        shown(home).getView().findViewById(R.id.fab).performClick();
        assertTrue(shown(home) instanceof NewTestimony_Frag);
    }

    @Test
    public void writtenTestimonyIsSavedAndHeadsTheList() {
        Home home = home();
        shadowOf(home).clickMenuItem(R.id.testimony);
        shown(home).getView().findViewById(R.id.fab).performClick();
        testify(shown(home).getView());
        // The list is opened again from the menu, so it reloads and must now show the new
        // testimony first.
        shadowOf(home).clickMenuItem(R.id.testimony);
        newestFirst(shown(home).getView(), name);
    }

    @Test
    public void testimonySubmittedJustBeforeLeavingIsSavedAndThanked() {
        Home home = home();
        shadowOf(home).clickMenuItem(R.id.testimony);
        shown(home).getView().findViewById(R.id.fab).performClick();
        View form = shown(home).getView();
        ((EditText) form.findViewById(R.id.testifier_name)).setText(name);
        ((EditText) form.findViewById(R.id.testimony)).setText("He answered my prayer.");
        ((EditText) form.findViewById(R.id.testifier_title)).setText("Answered Prayer");
        form.findViewById(R.id.submit_testimony).performClick();
        // Back follows the click at once, so the reply arrives after the form is left; the save
        // and the toast must still happen.
        home.onBackPressed();
        waitFor(() -> "Halleluyah!!! You just Testified".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, saved(name));
    }

    @Test
    public void testimonyActivityNewestFirstTapOpensFullTestimony() {
        Backend.save("Testimony", "name", name, "title", "Provision", "testimony", "All my needs were met.");
        Activity testimony = Robolectric.buildActivity(Testimony.class).setup().get();
        ListView list = newestFirst(testimony.getWindow().getDecorView(), name);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The full screen is built from the intent that the tap started, so the values shown must
        // travel in that intent's extras.
        View full = Robolectric.buildActivity(FullTestimony.class, opened).setup().get().getWindow().getDecorView();
        assertEquals(name, text(full, R.id.name_testi));
        assertEquals("Provision", text(full, R.id.title_testi));
        assertEquals("All my needs were met.", text(full, R.id.full_testi));
        testimony.findViewById(R.id.fab).performClick();
        assertEquals(New_testimony.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTestimonyActivitySavesAndTheTestimonyHeadsTheList() {
        testify(Robolectric.buildActivity(New_testimony.class).setup().get().getWindow().getDecorView());
        newestFirst(Robolectric.buildActivity(Testimony.class).setup().get().getWindow().getDecorView(), name);
    }
}
