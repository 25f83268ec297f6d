/*
 * Registers app-wide singletons in Cache at process start: a database client bound to this
 * Application and the Firebase Remote Config instance, which gets default settings and defaults
 * from an XML resource.
 */
package com.belleria;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belleria.components.IonianDBClient;
import com.belleria.utils.Cache;

public class BelleRiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Cache.setDbClient(new IonianDBClient(this));
        Cache.setFirebaseRemoteConfig(FirebaseRemoteConfig.getInstance());
        // The settings builder is left unchanged, so Remote Config runs with the library's default
        // settings.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        Cache.getFirebaseRemoteConfig().setConfigSettingsAsync(configSettings);
        Cache.getFirebaseRemoteConfig().setDefaultsAsync(R.xml.remote_config_defaults);
    }
}
