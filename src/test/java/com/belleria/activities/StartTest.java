package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belleria.AppDriver;
import com.belleria.R;
import com.belleria.utils.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts as its launcher does: the application copies the database, and the splash opens
 * the home screen after its delay, here with no backend to reach.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void noBackend() {
        AppDriver.prepare(false);
    }

    @Test
    public void splashOpensHomeWithItsFourButtonsWithoutABackend() {
        assertTrue("the application copied the database",
                RuntimeEnvironment.getApplication().getDatabasePath("ionian.sqlite").exists());
        assertTrue(Cache.getDbClient().getReservations().isEmpty());

        HomeActivity home = AppDriver.launchHome();

        for (int id : new int[]{R.id.book_ticket_button, R.id.timetables, R.id.prices_button, R.id.my_tickets_button}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, home.findViewById(R.id.alert_layout).getVisibility());
    }
}
