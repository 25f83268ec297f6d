package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belleria.R;
import com.belleria.utils.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

/**
 * The app starts as its launcher does: the application copies the database, and the splash opens
 * the home screen after its delay, here with no backend to reach.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeWithItsFourButtons() {
        File database = RuntimeEnvironment.getApplication().getDatabasePath("ionian.sqlite");
        assertTrue("the application copied the database", database.exists());
        assertTrue(Cache.getDbClient().getReservations().isEmpty());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        for (int id : new int[]{R.id.book_ticket_button, R.id.timetables, R.id.prices_button, R.id.my_tickets_button}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }
}
