/*
 * Callback that JsonBroadcaster invokes with a key's Response and status.
 */
package com.belleria.components;

import com.belleria.utils.Constants;

public interface JsonResponseListener {
	void onResponseFinished(Response<?> response, Constants.DataStatus status);
}
