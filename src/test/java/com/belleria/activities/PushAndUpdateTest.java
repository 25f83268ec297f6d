/*
 * Drives push handling, token refresh and the forced-update check through Robolectric, with
 * AppDriver.prepare(false) run before each test. The push test feeds two messages to the messaging
 * service and reads the one notification left in the shadowed NotificationManager. It then replays
 * that notification's tap intent through the splash into home and finds the message in a dialog.
 * The update tests set the minimum_version_android default in the remote config before each home
 * launch, then use the dialog helper to see whether an update_available dialog was added.
 */
package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belleria.AppDriver;
import com.belleria.R;
import com.belleria.utils.Cache;
import com.belleria.utils.FireIDService;
import com.belleria.utils.NotificationMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** A pushed message from notification to home's dialog, the token refresh, and the forced update. */
@RunWith(RobolectricTestRunner.class)
public class PushAndUpdateTest {

    @Before
    public void noBackend() {
        AppDriver.prepare(false);
    }

    /**
     * Looks a dialog fragment up by its tag and returns its AlertDialog, or null when no fragment
     * with that tag was added; the update tests rely on that null to show that no update was
     * forced.
     */
    private static AlertDialog dialog(HomeActivity home, String tag) {
        DialogFragment fragment = (DialogFragment) home.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void aSecondPushedMessageReplacesTheFirstAndItsTapShowsItOnHome() {
        NotificationMessagingService service = Robolectric.buildService(NotificationMessagingService.class).create().get();
        // Each push carries two texts: gcm.notification.body becomes the notification's content
        // text, while the message extra is what home later shows in its dialog.
        for (String[] push : new String[][]{{"Sailings stop", "Sailings to Corfu stop today."}, {"Sailings resume", "Sailings to Corfu resume today."}}) {
            Bundle extras = new Bundle();
            extras.putString("gcm.notification.body", push[0]);
            extras.putString("message", push[1]);
            service.onMessageReceived(new RemoteMessage(extras));
        }

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one notification remains after two pushes, and it carries the second push's text,
        // so the second replaced the first.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sailings resume", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        SplashActivity[] splash = new SplashActivity[1];
        // The splash is built from the saved tap intent, so home receives the extras of the push
        // that was tapped.
        AppDriver.awaitReply(R.string.get_alerts_key, () -> splash[0] = Robolectric.buildActivity(SplashActivity.class, tap).setup().get());
        // Advancing the main looper by four seconds lets the splash's delayed step run before the
        // next started activity is read.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        HomeActivity home = (HomeActivity) AppDriver.next(splash[0]);
        assertEquals("Sailings to Corfu resume today.", shadowOf(dialog(home, "notification_message")).getMessage());
    }

    @Test
    public void tokenRefreshTakesTheInstanceToken() {
        Robolectric.buildService(FireIDService.class).create().get().onTokenRefresh();
        // The first log under tag Not must wrap the current instance token in brackets.
        assertEquals("Token [" + FirebaseInstanceId.getInstance().getToken() + "]", ShadowLog.getLogsForTag("Not").get(0).msg);
    }

    @Test
    public void aMinimumVersionAboveTheAppsForcesTheUpdateAndNoneAtOrBelow() {
        // Defaults are set before each launch, so the check home makes as it starts sees the new
        // minimum.
        Cache.getFirebaseRemoteConfig().setDefaultsAsync(Collections.singletonMap("minimum_version_android", (Object) "2.6"));
        HomeActivity home = AppDriver.launchHome();
        AlertDialog update = dialog(home, "update_available");
        assertEquals(home.getString(R.string.update_is_available), shadowOf(update).getMessage());
        // Pressing the positive button must start the store page for com.belleria and finish home.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("market://details?id=com.belleria", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());

        // Since 2.6 forces the update and 2.5 does not, the app's own version lies from 2.5 up to
        // below 2.6; equal and lower minimums must leave no dialog.
        for (String minimum : new String[]{"2.5", "2.4"}) {
            Cache.getFirebaseRemoteConfig().setDefaultsAsync(Collections.singletonMap("minimum_version_android", (Object) minimum));
            assertNull(minimum, dialog(AppDriver.launchHome(), "update_available"));
        }
    }

    @Test
    public void theMinimumVersionIsComparedPartByPartAndAnEmptyOneForcesNothing() {
        // An empty minimum must force nothing, and 2.4.1 compared part by part with the app's
        // version is lower: 2 equals 2, then 4 is below 5.
        for (String minimum : new String[]{"", "2.4.1"}) {
            Cache.getFirebaseRemoteConfig().setDefaultsAsync(Collections.singletonMap("minimum_version_android", (Object) minimum));
            assertNull(minimum, dialog(AppDriver.launchHome(), "update_available"));
        }
        // A bare 3 wins on its first part alone, so it forces the dialog.
        Cache.getFirebaseRemoteConfig().setDefaultsAsync(Collections.singletonMap("minimum_version_android", (Object) "3"));
        assertNotNull(dialog(AppDriver.launchHome(), "update_available"));
    }
}
