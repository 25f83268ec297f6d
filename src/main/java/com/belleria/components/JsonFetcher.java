/*
 * Downloads JSON for one cache key through RequestLoader, parses it with Gson into T and publishes
 * the result through JsonBroadcaster. Each request method first clears the key's stored payload.
 * It then either broadcasts UNAVAILABLE at once, when the WiFi-only preference rejects the current
 * network, or starts the request with a callback object. With this object as callback, onSuccess
 * parses the body and broadcasts ONLINE. Network, server, timeout and unknown errors, and parse
 * failures, all broadcast a null payload with UNAVAILABLE. The constructor used decides whether
 * Gson gets a Class or a Type.
 */
package com.belleria.components;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.norremex.httpclient.RequestCallbacks;
import com.norremex.httpclient.RequestLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belleria.utils.Constants;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonFetcher<T> implements RequestCallbacks {

    private final static String TAG = "JsonFetcher";
    /**
     * Only one of classType and type is set, depending on the constructor; onSuccess uses
     * classType when it is non-null.
     */
    private Class<T> classType;
    private Type type;
    private Context context;
    private String key;
    /**
     * When false, the parsed object is also handed to saveToDBAsync after the broadcast.
     */
    private boolean fetchOnly;

    /**
     * Returns true when the "wifi" preference is off. When it is on, only an active WiFi network
     * returns true; mobile, any other type, or no active network gives false.
     */
    private boolean isConnectionAcceptable() {
        boolean onlyWiFi = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("wifi", false);

        if (onlyWiFi) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    public JsonFetcher(Context context, String key, Type type, boolean fetchOnly) {
        this.context = context;
        this.key = key;
        this.type = type;
        this.fetchOnly = fetchOnly;
    }

    public JsonFetcher(Context context, String key, Class<T> classType, boolean fetchOnly) {
        this.context = context;
        this.key = key;
        this.classType = classType;
        this.fetchOnly = fetchOnly;
    }


    public void post(String url, String json, Map<String, String> headers) {
        // Clearing first means a view subscribing while the request is in flight gets no stale
        // replay and waits for this request's result.
        new JsonBroadcaster<T>().deleteCachedResponse(key);
        if (!isConnectionAcceptable()) {
            handleFailedDownload(key);
        } else {
            RequestLoader requestLoader = new RequestLoader(context, url, this);
            // 1000 * 60 * 15 evaluates to 900000 and is passed the same way by every request
            // method here.
            requestLoader.startPostRequest(json, headers, 1000 * 60 * 15, Request.Priority.HIGH);
        }
    }

    /**
     * Same flow as the JSON-body post, with the cache flag forwarded to RequestLoader.
     */
    public void post(boolean cache, String url, String json, Map<String, String> headers) {
        new JsonBroadcaster<T>().deleteCachedResponse(key);
        if (!isConnectionAcceptable()) {
            handleFailedDownload(key);
        } else {
            RequestLoader requestLoader = new RequestLoader(context, url, this);
            requestLoader.startPostRequest(cache, json, headers, 1000 * 60 * 15, Request.Priority.HIGH);
        }
    }

    /**
     * Sends form parameters instead of a JSON body; the clearing and network check are the same.
     */
    public void post(String url, Map<String, String> params, Map<String, String> headers) {
        new JsonBroadcaster<T>().deleteCachedResponse(key);
        if (!isConnectionAcceptable()) {
            handleFailedDownload(key);
        } else {
            RequestLoader requestLoader = new RequestLoader(context, url, this);
            requestLoader.startPostRequest(params, headers, 1000 * 60 * 15, Request.Priority.HIGH);
        }
    }

    public void fetch(String url) {
        new JsonBroadcaster<T>().deleteCachedResponse(key);
        if (!isConnectionAcceptable()) {
            handleFailedDownload(key);
        } else {
            RequestLoader requestLoader = new RequestLoader(context, url, this);
            requestLoader.startGetRequest(1000 * 60 * 15, Request.Priority.HIGH);
        }
    }

    public void fetch(String url, Map<String, String> headers) {
        new JsonBroadcaster<T>().deleteCachedResponse(key);
        if (!isConnectionAcceptable()) {
            handleFailedDownload(key);
        } else {
            RequestLoader requestLoader = new RequestLoader(context, url, this);
            requestLoader.startGetRequest(1000 * 60 * 15, Request.Priority.HIGH, headers);
        }
    }

    /**
     * The given callbacks receive the result instead of this object, so a success is not parsed or
     * broadcast here. The cache is still cleared, and a rejected network still broadcasts
     * UNAVAILABLE.
     */
    public void fetch(String url, RequestCallbacks callbacks) {
        new JsonBroadcaster<T>().deleteCachedResponse(key);
        if (!isConnectionAcceptable()) {
            handleFailedDownload(key);
        } else {
            RequestLoader requestLoader = new RequestLoader(context, url, callbacks);
            requestLoader.startGetRequest(1000 * 60 * 15, Request.Priority.HIGH);
        }
    }

    @Override
    public void onSuccess(Object response) {
        Log.d(TAG, "onSuccess");
        Gson gson = new Gson();

        // The cast assumes RequestLoader delivers the body as a String; any other type throws
        // outside the try below.
        String json = (String) response;

        try {
            T obj = gson.fromJson(json, classType == null ? type : classType);
            // The broadcast happens only after a full parse, so listeners never get a partly built
            // object.
            new JsonBroadcaster<T>().broadcast(key, obj, Constants.DataStatus.ONLINE);
            if (!fetchOnly) {
                saveToDBAsync(obj, key);
            }
        } catch (JsonSyntaxException jse) {
            handleFailedDownload(key, jse.getMessage());
        }

    }

    @Override
    public void onNetworkError(String error, int status) {
        handleFailedDownload(key, error);
        Log.e(TAG, "");
    }

    @Override
    public void onServerError(String error, int status) {
        handleFailedDownload(key, error);
        Log.e(TAG, "");
    }

    @Override
    public void onTimeoutError(String error, int status) {
        handleFailedDownload(key, error);
        Log.e(TAG, "");
    }

    @Override
    public void onUnknownError(String error, int status) {
        handleFailedDownload(key, error);
    }

    private void saveToDBAsync(final Object obj, final String key) {
    }

    /**
     * Used by the connection check, where there is no error text.
     */
    private void handleFailedDownload(String key) {
        Log.d(TAG, "handleFailedDownload key: " + key);
        new JsonBroadcaster<T>().broadcast(key, null, Constants.DataStatus.UNAVAILABLE);
    }

    /**
     * Differs from the one-argument form only in logging the message. In both, the null payload
     * means late subscribers see no replay of the failure.
     */
    private void handleFailedDownload(String key, String errors) {
        Log.d(TAG, "handleFailedDownload key: " + key + " message: " + errors);
        new JsonBroadcaster<T>().broadcast(key, null, Constants.DataStatus.UNAVAILABLE);
    }
}
