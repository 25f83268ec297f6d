package com.belleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belleria.activities.HomeActivity;
import com.belleria.activities.SplashActivity;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * Drives the app as a user does: starts it as the launcher does, against the backend replacement,
 * and follows the screens it opens.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * Call first in each test: the backend replacement runs, or not, and animation frames only run
     * as the clock is advanced (the spinners' endless animations would keep the looper busy).
     */
    public static void prepare(boolean backendRunning) {
        ShadowChoreographer.setPaused(true);
        if (!backendRunning) {
            BackendServer.stopShared();
            return;
        }
        try {
            BackendServer.shared();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the action and waits until it makes a new reply, or failure, be published under the
     * key (a string resource). A reply cached before the action doesn't count.
     */
    public static void awaitReply(int keyResource, Runnable action) {
        String key = RuntimeEnvironment.getApplication().getString(keyResource);
        boolean[] armed = new boolean[1];
        boolean[] done = new boolean[1];
        JsonResponseListener listener = (response, status) -> done[0] = armed[0];
        new JsonBroadcaster<>().subscribe(key, listener);
        armed[0] = true;
        action.run();
        Await.until(() -> done[0]);
        new JsonBroadcaster<>().unsubscribe(key, listener);
    }

    /** Starts the splash from the launcher, lets its fetches land and its delay pass, and opens home. */
    public static HomeActivity launchHome() {
        SplashActivity[] splash = new SplashActivity[1];
        awaitReply(R.string.get_alerts_key, () -> splash[0] = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return (HomeActivity) next(splash[0]);
    }

    /** Starts the screen that the activity asked to open. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
