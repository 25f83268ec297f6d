/*
 * Checks the content screens reached from home's buttons and its drawer. Each test launches home,
 * opens a screen, waits for its list to fill from the backend, then compares row text, the spans
 * on the company text, or the intents the contact buttons start. Drawer entries are picked by
 * position, so a reordered drawer would send each test to a different screen.
 */
package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.Await;
import com.belleria.AppDriver;
import com.belleria.R;
import com.belleria.utils.CustomLinkMovementMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Timetables, prices, the company page and the contact page, reached from home and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    private HomeActivity home;

    @Before
    public void launch() {
        AppDriver.prepare(true);
        home = AppDriver.launchHome();
    }

    /**
     * Waits until the list has an adapter and at least one laid-out child, then settles, so
     * callers can read rows by child index; a list that stays empty never meets the condition.
     */
    private static RecyclerView filled(android.app.Activity activity, int list) {
        RecyclerView recyclerView = activity.findViewById(list);
        Await.until(() -> recyclerView.getAdapter() != null && recyclerView.getChildCount() > 0);
        AppDriver.settle();
        return recyclerView;
    }

    @Test
    public void timetablesListTheRoutesAndATapShowsItsTables() {
        home.findViewById(R.id.timetables).performClick();
        TimetablesActivity timetables = (TimetablesActivity) AppDriver.next(home);
        RecyclerView list = filled(timetables, R.id.recycler_view);
        // Row texts are joined line by line, so the first route's name starts the whole string.
        assertTrue(AppDriver.texts(list).startsWith("Patras - Ancona\n"));

        // Tapping the first route opens its detail screen, which lists both directions.
        list.getChildAt(0).performClick();
        TimetablesDetailActivity detail = (TimetablesDetailActivity) AppDriver.next(timetables);
        String tables = AppDriver.texts(filled(detail, R.id.route_table));
        assertTrue(tables, tables.contains("Departs Patras\nArrives Ancona\n"));
        // An arrival on the following day carries a (+1) after the time.
        assertTrue(tables, tables.contains("17:30\n11:00 (+1)"));
        assertTrue(tables, tables.contains("Departs Ancona\nArrives Patras\n"));
    }

    @Test
    public void theDrawerListsTheFetchedTimetables() {
        // Drawer entry 2, sub-entry 2 opens a route's tables directly, here the Igoumenitsa–Ancona
        // route.
        AppDriver.tapDrawer(home, 2, 2);
        TimetablesDetailActivity detail = (TimetablesDetailActivity) AppDriver.next(home);
        assertTrue(AppDriver.texts(filled(detail, R.id.route_table)).startsWith("Igoumenitsa - Ancona\n"));
    }

    @Test
    public void pricesShowTheFareTablesFromHomeAndFromTheDrawer() {
        home.findViewById(R.id.prices_button).performClick();
        PricesActivity prices = (PricesActivity) AppDriver.next(home);
        String table = AppDriver.texts(filled(prices, R.id.table));
        assertEquals("Fares", ((TextView) prices.findViewById(R.id.title)).getText().toString());
        assertTrue(table, table.contains("Patras - Ancona\nOne way, per person (EUR)\n"));
        assertTrue(table, table.contains("Adult\n78.00\n92.00\n"));

        // Picking prices while already on prices starts no new activity.
        AppDriver.tapDrawer(prices, 3);
        assertEquals("already on prices, the drawer refetches in place", null, shadowOf(prices).getNextStartedActivity());
        // From home the same entry does start the prices screen, whose table also holds the
        // student fares.
        AppDriver.tapDrawer(home, 3);
        assertTrue(AppDriver.texts(filled(AppDriver.next(home), R.id.table)).contains("Student\n62.40\n73.60\n"));
    }

    @Test
    public void companyShowsItsTextWithLinksAndItsImage() {
        AppDriver.tapDrawer(home, 1);
        CompanyActivity company = (CompanyActivity) AppDriver.next(home);
        TextView content = company.findViewById(R.id.content);
        // The text arrives with a fetch, so the test waits for it before reading spans.
        Await.until(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString().startsWith("Belle Ria Lines connects Greece and Italy"));
        // Links in the text become URLSpans; the first points at the terms page served by the test
        // backend.
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals("http://localhost:8089/pages/en/terms", links[0].getURL());
        // Links go through the app's own movement method.
        assertTrue(content.getMovementMethod() instanceof CustomLinkMovementMethod);
        ImageView image = company.findViewById(R.id.image);
        // The image loads apart from the text; the test only waits for a drawable to be set.
        Await.until(() -> image.getDrawable() != null);
    }

    @Test
    public void contactListsTheAgenciesAndItsButtonsDialShowTheMapAndGiveDirections() {
        AppDriver.tapDrawer(home, 7);
        ContactActivity contact = (ContactActivity) AppDriver.next(home);
        RecyclerView agencies = filled(contact, R.id.table);
        String card = AppDriver.texts(agencies.getChildAt(0));
        assertTrue(card, card.contains("Patras port office\nMain agency\nOthonos Amalias 10, 26223 Patras\n"));
        assertTrue(card, card.contains("Reservations: patras@belleria.example"));
        // The second agency's information line is empty, and its label is left out rather than
        // shown blank.
        assertTrue("an empty line is hidden", !AppDriver.texts(agencies.getChildAt(1)).contains("Information:"));

        // Call starts a dial intent, not a direct call, with the number as a tel: URI.
        agencies.getChildAt(0).findViewById(R.id.call_button).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+30 2610 123456", dial.getDataString());

        // Directions open a maps URL with the office's latitude and longitude as destination.
        agencies.getChildAt(0).findViewById(R.id.directions_button).performClick();
        assertEquals("http://maps.google.com/maps?daddr=38.2466,21.7346", shadowOf(contact).getNextStartedActivity().getDataString());

        // Map opens the map screen, titled with the office's name and holding a map fragment.
        agencies.getChildAt(0).findViewById(R.id.map_button).performClick();
        MapActivity map = (MapActivity) AppDriver.next(contact);
        assertEquals("Patras port office", ((TextView) map.findViewById(R.id.toolbar_title)).getText().toString());
        assertNotNull(map.getSupportFragmentManager().findFragmentById(R.id.map));
    }
}
