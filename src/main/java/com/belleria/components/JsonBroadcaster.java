/*
 * Keeps one process-wide store of the latest parsed payload, its status and its listeners for each
 * string key. Fetchers clear a key before each request and broadcast the parsed result or a
 * failure when it ends. Views subscribe and unsubscribe by the same key. Because the map is
 * static, a fresh instance made for each call still sees every other instance's state. Subscribing
 * replays a stored payload at once.
 */
package com.belleria.components;

import com.belleria.utils.Constants;

import java.util.HashMap;
import java.util.List;

public class JsonBroadcaster<T> {
	private final static String TAG = "JsonBroadcaster";

	/**
	 * Shared by every instance whatever T is; this class clears entries but never removes them, so
	 * listener lists outlive each request.
	 */
	private static HashMap<String, Response<?>> cache = new HashMap<>();

	/**
	 * Keeps the entry and its listeners, so current subscribers still get the next broadcast for
	 * this key.
	 */
	public void deleteCachedResponse(String key) {
		if (cache.get(key) != null) {
			cache.get(key).setResponse(null);
			cache.get(key).setStatus(null);
		}
	}

	public void unsubscribe(String key, JsonResponseListener jsonResponseListener) {
		Response<?> response = cache.get(key);
		if (response != null) {
			List<JsonResponseListener> listeners = response.getListeners();
			if (listeners != null) {
				listeners.remove(jsonResponseListener);
			}
		}
	}

	public void subscribe(String key, JsonResponseListener jsonResponseListener) {
		Response response = cache.get(key);
		if (response == null) {
			response = new Response<>();
			cache.put(key, response);
		}
		response.getListeners().add(jsonResponseListener);
		@SuppressWarnings("unchecked")
		T cachedResponse = (T) response.getResponse();
		// A cleared entry or a failure broadcast (null payload) is not replayed, so such a
		// subscriber waits for the next broadcast.
		if (cachedResponse != null) {
			Constants.DataStatus status = response.getStatus();
			response.setStatus(status);
			response.setResponse(cachedResponse);
			jsonResponseListener.onResponseFinished(response, status);
		}
	}

	/**
	 * Creates the entry if absent so later subscribers can get a replay. A null payload with
	 * UNAVAILABLE reaches only current listeners.
	 */
	public void broadcast(String key, T cachedResponse, Constants.DataStatus status) {
		Response<T> response = (Response<T>) cache.get(key);
		if (response == null) {
			response = new Response<T>();
			cache.put(key, response);
		}
		response.setResponse(cachedResponse);
		response.setStatus(status);
		cache.put(key, response);
		List<JsonResponseListener> listeners = cache.get(key).getListeners();
		if (listeners != null && listeners.size() > 0) {
			// The backing list is copy-on-write, so this loop walks a snapshot and a listener may
			// unsubscribe inside its callback without breaking iteration.
			for (JsonResponseListener listener : listeners) {
				if (listener != null) {
					listener.onResponseFinished(response, status);
				}
			}
		}
	}
}
