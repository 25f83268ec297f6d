package com.norremex.httpclient;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Sends GET requests for XML, parsed into classtype, and forwards each outcome to
 * RequestCallbacks.
 */
public class XmlRequestLoader<T> implements Response.Listener<T>, Response.ErrorListener {

    private final String url;
    private Class<T> classtype;
    private static final String TAG = XmlRequestLoader.class.getSimpleName();
    private final RequestQueueSingleton requestQueueSingleton;
    private final RequestCallbacks handler;

    /**
     * simple helper class used for find the exact error code
     *
     * @param error Volley error
     * @return boolean
     */
    private boolean isNetworkError(final VolleyError error) {
        return (error instanceof NetworkError || error instanceof NoConnectionError);
    }

    /**
     * simple helper class used for find the exact error code
     *
     * @param error Volley error
     * @return boolean
     */
    private boolean isServerError(final VolleyError error) {
        return (error instanceof ServerError || error instanceof AuthFailureError);
    }

    /**
     * simple helper class used for find the exact error code
     *
     * @param error Volley error
     * @return boolean
     */
    private boolean isTimeoutError(final VolleyError error) {
        return (error instanceof TimeoutError);
    }

    /**
     * constructor initialise requestqueue, class type and url
     *
     * @param context   context of parent activity
     * @param url       url to pass into the request !!!
     * @param classtype typeof(parsed class)
     */
    public XmlRequestLoader(Context context, String url, Class<T> classtype, RequestCallbacks handler) {
        this.handler = handler;
        this.url = url;
        this.classtype = classtype;
        this.requestQueueSingleton = RequestQueueSingleton.getInstance(context);
    }

    /**
     * create a default get request for fetching xml data from the server
     *
     * @param headers security headers
     */
    public void startGetRequest(final Map headers) {
        // This getHeaders override takes the place of SimpleXmlRequest's null fallback, so the
        // headers map is sent exactly as passed.
        SimpleXmlRequest<T> request = new SimpleXmlRequest<T>(Request.Method.GET, url, classtype, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        // Tagging with the url lets cancelRequest find the request. Caching is off, so every call
        // hits the server.
        request.setTag(url);
        request.setShouldCache(false);
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /**
     * create a default get request for fetching xml data from the server
     *
     * @param timeoutMs timeout of the request in ms, no retries
     * @param headers   security headers
     */
    public void startGetRequest(int timeoutMs, final Map headers) {
        SimpleXmlRequest<T> request = new SimpleXmlRequest<T>(Request.Method.GET, url, classtype, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.setTag(url);
        request.setShouldCache(false);
        // 0 retries means one attempt limited by timeoutMs.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /**
     * create get request for fetching xml data from the server
     *
     * @param timeoutMs timeout of the request in ms, no retries
     * @param priority  queue priority
     * @param headers   security headers
     */
    public void startGetRequest(int timeoutMs, final Request.Priority priority, final Map headers) {
        SimpleXmlRequest<T> request = new SimpleXmlRequest<T>(Request.Method.GET, url, classtype, this, this) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            // The queue dispatches higher priorities first.
            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        request.setTag(url);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /**
     * create get request for fetching xml data from the server
     *
     * @param timeoutMs timeout of the request in ms, no retries
     * @param priority  queue priority
     * @param xmlAction supported volley request callback
     */
    public void startGetRequest(int timeoutMs, final Request.Priority priority, SimpleXmlRequest.XmlAction xmlAction) {
        // xmlAction is called on the worker thread right after parsing, before onResponse runs on
        // delivery.
        SimpleXmlRequest<T> request = new SimpleXmlRequest<T>(Request.Method.GET, url, classtype, this, this, xmlAction) {
            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        request.setTag(url);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /**
     * create get request for fetching xml data from the server
     *
     * @param timeoutMs timeout of the request in ms, no retries
     * @param priority  queue priority
     * @param xmlAction supported volley request callback
     * @param headers   security headers
     */
    public void startGetRequest(int timeoutMs, final Request.Priority priority, SimpleXmlRequest.XmlAction xmlAction, final Map headers) {
        SimpleXmlRequest<T> request = new SimpleXmlRequest<T>(Request.Method.GET, url, classtype, this, this, xmlAction) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            public Priority getPriority() {
                return priority;
            }
        };
        request.setTag(url);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /*
   * interrupts the current http request by removing it from the messageQueue
   * */
    public void cancelRequest() {
        // Cancels every pending request in the shared queue tagged with this url.
        requestQueueSingleton.cancelPendingRequest(url);
    }

    /*
     * callback methoden
     * */
    @Override
    public void onErrorResponse(VolleyError error) {

        // Stays 0 when there is no HTTP response, unlike RequestLoader, which reports -1.
        int errorCode = 0;

        // get error code
        if (error != null && error.networkResponse != null) {
            errorCode = error.networkResponse.statusCode;
        }

        if (handler != null) {
            // The message passed on is Volley's error message, not the response body. The first
            // matching category wins.
            if (isNetworkError(error)) {
                // Network Error
                handler.onNetworkError(error.getMessage(), errorCode);
            } else if (isServerError(error)) {
                // Server Error
                handler.onServerError(error.getMessage(), errorCode);
            } else if (isTimeoutError(error)) {
                // Timeout
                handler.onTimeoutError(error.getMessage(), errorCode);
            } else {
                // Unknown
                handler.onUnknownError(error.getMessage(), errorCode);
            }
        }

    }

    @Override
    public void onResponse(T response) {
        // The parsed object is passed on as is.
        if(handler!=null) {
            handler.onSuccess(response);
        }
    }
}
