/*
 * Tests the drawer's language entry and its two legal entries. A language change is checked
 * everywhere it lands: the saved preference, the cached backend replies, the dictionary, the
 * recreated screen, home behind it, and a screen opened later. The legal entries are checked only
 * by the browser intents they start.
 */
package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belleria.AppDriver;
import com.belleria.Await;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.models.Reponses.GetCombinationsResponse;
import com.belleria.models.Reponses.TimetablesResponse;
import com.belleria.utils.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's language choice and its terms of use and privacy policy entries. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private HomeActivity home;

    @Before
    public void launch() {
        AppDriver.prepare(true);
        home = AppDriver.launchHome();
    }

    /**
     * Subscribes a new JsonBroadcaster to the key and returns the reply it hands over during
     * subscribe; the one-element array lets the lambda write a result out. If the callback has not
     * run by the time subscribe returns, the result is null.
     */
    private Object cached(int keyResource) {
        Object[] payload = new Object[1];
        new JsonBroadcaster<>().subscribe(home.getString(keyResource), (response, status) -> payload[0] = response.getResponse());
        return payload[0];
    }

    @Test
    public void choosingGreekSavesItRefetchesAndRecreatesTheScreenSoItAndTheNextAreGreek() {
        home.findViewById(R.id.prices_button).performClick();
        PricesActivity prices = (PricesActivity) AppDriver.next(home);
        // Both the alerts and the combinations replies are awaited around the tap on drawer entry
        // 0, 1, so neither fetch is still running when the checks begin.
        AppDriver.awaitReply(R.string.get_alerts_key, () ->
                AppDriver.awaitReply(R.string.get_combinations_key, () -> AppDriver.tapDrawer(prices, 0, 1)));
        // Timetables and dictionary are fetched again outside those awaits, so the test waits
        // until their Greek content is cached.
        Await.until(() -> "Δρομολόγια".equals(((TimetablesResponse) cached(R.string.timetables_key)).getTitle()));
        Await.until(() -> Cache.getDictionary().get("reservation_notes").contains("διαβατήριο"));

        // The choice is stored as el under the locale key in the settings preferences.
        assertEquals("el", home.getSharedPreferences(home.getString(R.string.settings), Context.MODE_PRIVATE)
                .getString(home.getString(R.string.locale_prefs), null));
        assertEquals("Πάτρα", ((GetCombinationsResponse[]) cached(R.string.get_combinations_key))[0].getDepartureDescr());
        // The prices screen is recreated; current returns the new instance, whose toolbar label
        // comes from the app's Greek resources.
        TextView toolbar = AppDriver.current(prices).findViewById(R.id.toolbar_title);
        assertEquals("the app's own label on the recreated screen", "Τιμές", toolbar.getText().toString());
        // Trimmed and compared whole, so the banner must hold the Greek alert only, not the
        // English one as well.
        assertEquals("home, still open, shows the Greek alert alone",
                "Σε ισχύ το χειμερινό πρόγραμμα σε όλες τις γραμμές.",
                ((TextView) home.findViewById(R.id.alert_text)).getText().toString().trim());

        // A screen built after the change, and the prices screen it opens, show that later screens
        // come up in Greek; the fare title arrives with a fetch, hence the wait.
        TimetablesActivity next = Robolectric.buildActivity(TimetablesActivity.class).setup().get();
        AppDriver.tapDrawer(next, 3);
        PricesActivity greekPrices = (PricesActivity) AppDriver.next(next);
        TextView title = greekPrices.findViewById(R.id.title);
        Await.until(() -> title.getText().toString().equals("Ναύλα"));
    }

    @Test
    public void termsOfUseAndPrivacyPolicyOpenTheBrowser() {
        // Entries 8 and 9 start ACTION_VIEW intents for the terms and privacy pages in the current
        // language, English here.
        AppDriver.tapDrawer(home, 8);
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://localhost:8089/pages/en/terms", terms.getDataString());

        AppDriver.tapDrawer(home, 9);
        assertEquals("http://localhost:8089/pages/en/privacy", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
