package com.belleria.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belleria.R;
import com.belleria.components.JsonFetcher;
import com.belleria.models.DictionaryItem;
import com.belleria.models.Reponses.AlertsResponse;
import com.belleria.models.Reponses.GetCombinationsResponse;
import com.belleria.models.Reponses.TimetablesResponse;
import com.belleria.utils.Cache;

import java.util.Locale;

/**
 * Splash Activity
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    private Handler handler;
    private Runnable splashRunnable;

    private String notificationMessage;
    private String notificationId;
    private String notificationUrl;


    /**
     * Redirect to landing page
     */
    private void gotoLandingPage() {

        // The delayed runnable is removed when the splash stops; this guard stops a landing page
        // from opening once the splash is finishing.
        if (isFinishing()) {
            return;
        }

        // CLEAR_TOP drops any activities above HomeActivity if it is already in the task, and the
        // splash finishes itself so Back does not return to it.
        Intent intent;
        intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (notificationMessage != null) {
            intent.putExtra(getString(R.string.notification_key), notificationMessage);
        }
        startActivity(intent);

        finish();
    }


    /**
     * Lock activity to portrait mode
     */
    protected void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * Determine and configure os locale
     */
    private void configureLocale() {

        Configuration config;
        Locale locale;
        String lang;

        // Get data and pass to object
        config = getBaseContext().getResources().getConfiguration();
        // A stored choice wins over the device language; on first run the device language is used
        // and then saved.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.settings), Context.MODE_PRIVATE);
        lang = sharedPreferences.getString(getString(R.string.locale_prefs), Locale.getDefault().getLanguage());
        Log.d(TAG, "Lang: " + lang);

        // Make sure that device locale is supported by application
        if (lang.equals(getString(R.string.greek_locale)) || lang.equals(getString(R.string.english_locale)) || lang.equals(getString(R.string.italian_locale))) {
            // Do nothing
        } else {

            // Set by default english language
            lang = getString(R.string.english_locale);
            Log.d(TAG, "Does not match , using english instead");
        }

        // Save
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString(getString(R.string.locale_prefs), lang);
        sharedPreferencesEditor.apply();

        // Set it's locale
        locale = new Locale(lang);
        Locale.setDefault(locale);
        // The resource configuration is updated so getString calls made later in onCreate resolve
        // in the chosen language.
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }


    /**
     * Fetch Ionian dictionary items
     */
    private void getDictionaryItems() {

        String locale = getString(R.string.locale_full);

        JsonFetcher<DictionaryItem[]> jsonFetcher;
        jsonFetcher = new JsonFetcher<>(SplashActivity.this, getString(R.string.get_dictionary_items_key), DictionaryItem[].class, false);
        // Requests only the reservation notes key in the full locale; the result is stored under
        // the dictionary items key.
        jsonFetcher.fetch("" + getString(R.string.ionian_domain) + getString(R.string.get_dictionary_items_url) +
                "?language=" + locale +
                "&keys=" + getString(R.string.reservation_notes_key));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Setup UI
        lockOrientation();
        // Locale must be configured before the fetches below, because their URLs and language
        // parameters are read from localized strings.
        setContentView(R.layout.activity_splash);
        configureLocale();

        // Get Dictionary Items
        getDictionaryItems();

        // Get bundles
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            notificationMessage = bundle.getString(getString(R.string.notification_key));
            Log.d(TAG, "Message (Data): " + notificationMessage);
        }

        // Get everything from API
        // in order to have fresh and clear info
        fetchTimetables();
        fetchCombinations();
        fetchAlerts();

        // Firebase Remote Configuration
        Cache.getFirebaseRemoteConfig().fetch(3600L).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Cache.getFirebaseRemoteConfig().fetchAndActivate();
                }
            }
        });

        // Start method to redirect to landing page
        splashRunnable = new Runnable() {

            @Override
            public void run() {
                gotoLandingPage();
            }
        };

        // Redirect after a delay
        handler = new Handler();
        // The landing page opens after a fixed 4000 ms, whether or not the fetches above have
        // completed.
        handler.postDelayed(splashRunnable, 4000L);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back on the splash after leaving it, the delay starts again.
        handler.postDelayed(splashRunnable, 4000L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A user who leaves the splash (Home, another app) is not taken to the landing page, and
        // the pending runnable no longer holds this activity.
        handler.removeCallbacks(splashRunnable);
    }

    /**
     * Fetch Ionian Alerts
     */
    private void fetchAlerts() {
        final JsonFetcher<AlertsResponse[]> jsonFetcher;
        jsonFetcher = new JsonFetcher<>(SplashActivity.this, getString(R.string.get_alerts_key), AlertsResponse[].class, false);
        jsonFetcher.fetch("" + getString(R.string.ionian_domain) + getString(R.string.locale) + getString(R.string.alerts_url));
    }

    /**
     * Fetch Ionian Timetables
     */
    private void fetchTimetables() {
        final JsonFetcher<TimetablesResponse> jsonFetcher;
        jsonFetcher = new JsonFetcher<>(SplashActivity.this, getString(R.string.timetables_key), TimetablesResponse.class, false);
        jsonFetcher.fetch("" + getString(R.string.ionian_domain) + getString(R.string.locale) + getString(R.string.timetables_url));
    }


    /**
     * Fetch Ionian Combinations
     */
    private void fetchCombinations() {

        final JsonFetcher<GetCombinationsResponse[]> jsonFetcher;
        jsonFetcher = new JsonFetcher<>(SplashActivity.this, getString(R.string.get_combinations_key), GetCombinationsResponse[].class, false);
        // Unlike the other fetches, this URL is taken whole from one string, with no domain or
        // locale prefix added.
        jsonFetcher.fetch(getString(R.string.get_combinations_url));
    }
}
