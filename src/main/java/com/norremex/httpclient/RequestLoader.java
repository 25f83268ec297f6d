package com.norremex.httpclient;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * class designed to capsule volley code
 * to send http request and manage call backs
 */
public class RequestLoader implements Response.Listener<String>, Response.ErrorListener {

    /**
     * The url doubles as the request tag. cancelRequest therefore cancels every pending request in
     * the shared queue tagged with the same url.
     */
    private final String url;
    private final RequestQueueSingleton requestQueueSingleton;
    private final RequestCallbacks handler;
    /**
     * Used only when logging error bodies.
     */
    private static final String TAG = "RequestLoader";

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
        // Authentication failures are reported through onServerError, not as a category of their
        // own.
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

    /*
     * creates a new request loader
     * */
    public RequestLoader(Context context, String url, RequestCallbacks handler) {
        this.handler = handler;
        this.url = url;
        this.requestQueueSingleton = RequestQueueSingleton.getInstance(context);
    }

    /*
    * a http GET request
    * */
    public void startGetRequest() {
        // No retry policy is set here, so Volley's default timeout and retries apply. Caching is
        // off in every method, so each call goes to the network.
        StringRequest request = new StringRequest(url, this, this);
        request.setTag(url);
        request.setShouldCache(false);
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /*
     * a http GET request with a timeout in ms and no retries
     * */
    public void startGetRequest(int timeoutMs) {
        StringRequest request = new StringRequest(url, this, this);
        request.setTag(url);
        request.setShouldCache(false);
        // With 0 retries there is a single attempt. For example, timeoutMs of 5000 fails with a
        // timeout after about 5 s.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /*
    * a http get request with priority setting
    * */
    public void startGetRequest(int timeoutMs, final Request.Priority priority) {
        // Volley reads the priority only through getPriority, so a subclass is needed. The queue
        // dispatches higher priorities first.
        StringRequest request = new StringRequest(url, this, this) {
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
    * a http get request with priority setting, the xml action is not used
    * */
    public void startGetRequest(int timeoutMs, final Request.Priority priority, SimpleXmlRequest.XmlAction xmlAction) {
        StringRequest request = new StringRequest(url, this, this) {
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
    * a http get request with header
    * */
    public void startGetRequest(int timeoutMs, final Request.Priority priority, final Map headers) {
        // The raw headers map is returned unchecked and must hold String keys and values.
        StringRequest request = new StringRequest(url, this, this) {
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
    * a http POST request
    * */
    public void startPostRequest(final Map params) {
        // Volley form-encodes the map from getParams into the POST body.
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setTag(url);
        request.setShouldCache(false);
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /*
    * a http POST request
    * */
    public void startPostRequest(final Map params, final Map headers) {
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.setTag(url);
        request.setShouldCache(false);
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    public void startPostRequest(final Map params, int timeoutMs) {
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setTag(url);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    public void startPostRequest(final Map params, final Map headers, int timeoutMs) {
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.setTag(url);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /*
* a http POST request
* */
    public void startPostRequest(final Map params, int timeoutMs, final Request.Priority priority) {
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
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
    * a http POST request with header
    * */
    public void startPostRequest(final Map params, final Map headers, int timeoutMs, final Request.Priority priority) {
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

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
    * a http POST request with header and payload string
    * */
    public void startPostRequest(final String json, final Map headers, int timeoutMs, final Request.Priority priority) {
        StringRequest request = new StringRequest(Request.Method.POST, url, this, this) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset. This body replaces any params and is
                // sent as application/json.
                return json.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            public Priority getPriority() {
                return priority;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        request.setTag(url);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // send request to the queue
        requestQueueSingleton.addToRequestQueue(request);
    }

    /**
     * neue post request methode
     * @param isJson not used
     * @param parameters your parameters in json format
     * @param headers your headers
     * @param timeoutMs timeout of the request in ms
     * @param priority priority
     */
    public void startPostRequest(boolean isJson, String parameters, final Map headers, int timeoutMs, final Request.Priority priority) {

        try {
            // parameters must parse as a JSON object. If not, no request is sent and the caller
            // hears of it through onUnknownError.
            JSONObject jsonObject = new JSONObject(parameters);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The JSON reply is turned back into a String, so callers get the same
                    // onSuccess type as with the string requests.
                    handler.onSuccess(response.toString());
                }
            }, this) {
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

        } catch (JSONException e) {
            e.printStackTrace();
            handler.onUnknownError(e.getMessage(), -1);
        }
    }

    /*
   * interrupts the current http request by removing it from the messageQueue
   * */
    public void cancelRequest() {
        // Matches requests by the url tag set in each start method.
        requestQueueSingleton.cancelPendingRequest(url);
    }


    /*
    * call back methoden
    * */
    @Override
    public void onResponse(String response) {

        if (handler != null) {
            handler.onSuccess(response);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = null;
        // Stays -1 when there is no HTTP response, for example on a connection failure.
        int errorCode = -1;

        try {

            // get error code
            if (error != null && error.networkResponse != null) {
                errorCode = error.networkResponse.statusCode;
            }

            // get error details
            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                // The error body is decoded as UTF-8 whatever charset the server declared.
                errorMsg = new String(error.networkResponse.data, "UTF-8");
                Log.d(TAG, errorMsg);
            }

        } catch (Exception e) {
            if (handler != null) {
                if (isNetworkError(error)) {
                    // Network Error
                    handler.onNetworkError(errorMsg, errorCode);
                } else if (isServerError(error)) {
                    // Server Error
                    handler.onServerError(errorMsg, errorCode);
                } else if (isTimeoutError(error)) {
                    // Timeout
                    handler.onTimeoutError(errorMsg, errorCode);
                } else {
                    // Unknown
                    handler.onUnknownError(errorMsg, errorCode);
                }
            }
        }

        // The checks run in order and only the first matching callback is called.
        if (handler != null) {
            if (isNetworkError(error)) {
                // Network Error
                handler.onNetworkError(errorMsg, errorCode);
            } else if (isServerError(error)) {
                // Server Error
                handler.onServerError(errorMsg, errorCode);
            } else if (isTimeoutError(error)) {
                // Timeout
                handler.onTimeoutError(errorMsg, errorCode);
            } else {
                // Unknown
                handler.onUnknownError(errorMsg, errorCode);
            }
        }

    }
}
