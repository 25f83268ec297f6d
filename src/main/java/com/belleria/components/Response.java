/*
 * Holds one key's latest payload, its status and its subscribed listeners; JsonBroadcaster keeps
 * one per key and changes it in place.
 */
package com.belleria.components;

import com.belleria.utils.Constants;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Response<T> {
	private T response;
	private Constants.DataStatus status = null;
	private List<JsonResponseListener> listeners = new CopyOnWriteArrayList<>();

	public T getResponse() {
		return response;
	}

	public void setResponse(T response) {
		this.response = response;
	}

	public Constants.DataStatus getStatus() {
		return status;
	}

	public void setStatus(Constants.DataStatus status) {
		this.status = status;
	}

	/**
	 * A new wrapper is made per call over the same copy-on-write list, so adds and removes reach
	 * the shared list.
	 */
	public List<JsonResponseListener> getListeners() {
		return Collections.synchronizedList(listeners);
	}
}
