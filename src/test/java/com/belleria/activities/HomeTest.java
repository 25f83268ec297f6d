/*
 * Checks what home does at start: the fetches in the saved language, the alerts banner limited to
 * alerts current today, and the offline dialog shown instead of navigating when there is no
 * network. Each test launches home itself, after saving any language it needs.
 */
package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.belleria.AppDriver;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.models.Reponses.TimetablesResponse;
import com.belleria.utils.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start against the backend, the alerts banner, and home's buttons with no network. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Only prepares; launching is left to each test so the language can be saved first.
     */
    @Before
    public void backend() {
        AppDriver.prepare(true);
    }

    /**
     * commit writes synchronously, so the language is stored before home is launched and reads it.
     */
    private static void saveLanguage(String language) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.settings), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.locale_prefs), language).commit();
    }

    /**
     * Returns the reply the broadcaster hands over during subscribe, or null if none has come by
     * the time subscribe returns.
     */
    private static Object cached(int keyResource) {
        Object[] payload = new Object[1];
        new JsonBroadcaster<>().subscribe(RuntimeEnvironment.getApplication().getString(keyResource), (response, status) -> payload[0] = response.getResponse());
        return payload[0];
    }

    @Test
    public void startFetchesInTheSavedLanguageAndShowsTodaysAlerts() {
        saveLanguage("el");
        HomeActivity home = AppDriver.launchHome();

        // Start-up fills the dictionary, the timetables and the combinations, in Greek where they
        // carry text.
        assertTrue(Cache.getDictionary().get("reservation_notes").contains("διαβατήριο"));
        assertEquals("Δρομολόγια", ((TimetablesResponse) cached(R.string.timetables_key)).getTitle());
        assertNotNull(cached(R.string.get_combinations_key));
        // Greek has one current alert, so the banner is visible and, trimmed, shows exactly that
        // alert.
        assertEquals(View.VISIBLE, home.findViewById(R.id.alert_layout).getVisibility());
        assertEquals("Σε ισχύ το χειμερινό πρόγραμμα σε όλες τις γραμμές.",
                ((TextView) home.findViewById(R.id.alert_text)).getText().toString().trim());
    }

    @Test
    public void alertsOutsideTodayAreLeftOutAndNoneHidesTheBanner() {
        saveLanguage("en");
        HomeActivity home = AppDriver.launchHome();
        String shown = ((TextView) home.findViewById(R.id.alert_text)).getText().toString();
        // English has two current alerts, joined in one banner text; an alert whose period has
        // ended is left out.
        assertTrue(shown.contains("Winter schedule") && shown.contains("Check in closes"));
        assertFalse("an alert that ended is left out", shown.contains("sold out"));

        // Relaunched with Italian, which has no current alert, home hides the whole banner layout
        // rather than showing it empty.
        saveLanguage("it");
        home = AppDriver.launchHome();
        assertEquals("no Italian alert is current", View.GONE, home.findViewById(R.id.alert_layout).getVisibility());
    }

    @Test
    public void withoutNetworkBookTimetablesAndPricesShowTheOfflineDialog() {
        HomeActivity home = AppDriver.launchHome();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network makes the app see no connection for the rest of the
        // test.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        for (int button : new int[]{R.id.book_ticket_button, R.id.timetables, R.id.prices_button}) {
            home.findViewById(button).performClick();
            AppDriver.settle();
            assertNotNull(home.getFragmentManager().findFragmentByTag("showOfflineDialog"));
            assertEquals(null, shadowOf(home).getNextStartedActivity());
            // Removing the dialog right away with commitNow keeps the next button's check from
            // passing on the dialog left by the one before.
            home.getFragmentManager().beginTransaction().remove(home.getFragmentManager().findFragmentByTag("showOfflineDialog")).commitNow();
        }
    }
}
