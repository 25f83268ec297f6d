package com.norremex.httpclient;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * Request for fetching XML messages from the server
 * this class is specialized on the simple xml framework
 * http://simple.sourceforge.net/
 */
public class SimpleXmlRequest<T> extends Request<T> {
    /**
     * A Volley request whose body is parsed by Simple XML into an instance of clazz.
     */
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private static final String TAG = SimpleXmlRequest.class.getSimpleName();
    private XmlAction<T> xmlActionInterface = null;
    /**
     * One Persister is shared by all instances. AnnotationStrategy enables converters declared
     * through annotations on the model classes.
     */
    private static final Serializer serializer = new Persister(new AnnotationStrategy());

    /**
     * constructor with xml action interface
     *
     * @param method        http messagetype wie POST, GET, ...
     * @param url           complete new url
     * @param clazz         this class type
     * @param listener      volley listener
     * @param errorListener volley error listener
     */
    public SimpleXmlRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, XmlAction<T> xmlActionInterface) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = null;
        this.listener = listener;
        this.xmlActionInterface = xmlActionInterface;
    }

    /**
     * constructor with headers passed in
     *
     * @param method        http messagetype wie POST, GET, ...
     * @param url           complete new url
     * @param clazz         this class type
     * @param listener      volley listener
     * @param errorListener volley error listener
     */
    public SimpleXmlRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    /**
     * constructor with no headers passed in
     *
     * @param method        http messagetype wie POST, GET, ...
     * @param url           complete new url
     * @param clazz         this class type
     * @param listener      volley listener
     * @param errorListener volley error listener
     */
    public SimpleXmlRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, null, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's default headers.
        return (headers == null) ? super.getHeaders() : headers;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String xml = new String(response.data, "UTF-8");
            // Passing false turns off strict mode, so XML elements without a matching field are
            // ignored instead of failing the parse.
            T xmlFetchedObject = serializer.read(clazz, xml, false);

            // Runs on Volley's worker thread before delivery, so it must not touch views. Its work
            // finishes before the listener sees the object.
            if (xmlActionInterface != null) {
                xmlActionInterface.onXmlFetched(xmlFetchedObject);
            }

            // Cache headers are parsed from the response even though the loaders in this package
            // disable caching.
            return Response.success(xmlFetchedObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            // Charset problems become a ParseError. Any other failure becomes a plain VolleyError,
            // which the loaders report as an unknown error.
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            return Response.error(new VolleyError(e.getMessage()));
        }
    }

    /**
     * interface helps to perform code once the xml has been parsed,
     * still during the network call
     */
    public interface XmlAction<T> {
        void onXmlFetched(final T xmlFetchedObject);
    }
}
