package com.belleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belleria.activities.HomeActivity;
import com.belleria.activities.SplashActivity;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;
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
     * Call first in each test: the backend replacement runs, or not. The app starts as a new
     * process would, with no replies kept from an earlier test (Robolectric keeps static fields).
     */
    public static void prepare(boolean backendRunning) {
        try {
            Field replies = JsonBroadcaster.class.getDeclaredField("cache");
            replies.setAccessible(true);
            ((Map<?, ?>) replies.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent);
            controllers.put(controller.get(), controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    /** The screen that now stands in for one opened by next(): itself, or what recreate() made of it. */
    public static Activity current(Activity screen) {
        return controllers.get(screen).get();
    }

    /** Lets layout passes and animations run for a moment, as a screen would between taps. */
    public static void settle() {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Taps a group of the drawer: 0 language, 1 company, 2 timetables, 3 prices, 4 reservation, 5 tickets, 6 cards, 7 contact, 8 terms, 9 privacy. */
    public static void tapDrawer(Activity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.nav_exp_list);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        settle();
    }

    /** Taps an entry under a group of the drawer, opening the group first. */
    public static void tapDrawer(Activity activity, int group, int child) {
        ExpandableListView list = activity.findViewById(R.id.nav_exp_list);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        settle();
    }

    /** Every text shown under the view, in order, joined by new lines. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
