/*
 * Holds a database client, a Firebase Remote Config instance and a string dictionary in static
 * fields, so every caller in the process shares the same values. The two objects stay null until
 * their setters run, and the dictionary starts as an empty map.
 */
package com.belleria.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belleria.components.IonianDBClient;

import java.util.HashMap;
import java.util.Map;

public class Cache {
    private static IonianDBClient db;
    private static FirebaseRemoteConfig firebaseRemoteConfig;
    private static Map<String, String> dictionary = new HashMap<>();

    public static IonianDBClient getDbClient() {
        return db;
    }

    public static void setDbClient(IonianDBClient dbClient) {
        db = dbClient;
    }

    public static FirebaseRemoteConfig getFirebaseRemoteConfig() { return firebaseRemoteConfig; }

    public static void setFirebaseRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig) {
        Cache.firebaseRemoteConfig = firebaseRemoteConfig;
    }

    public static Map<String, String> getDictionary() {
        // Returns the shared map itself, so any caller's changes to it are seen by everyone.
        return dictionary;
    }

    public static void setDictionary(Map<String, String> dictionary) {
        Cache.dictionary = dictionary;
    }
}
