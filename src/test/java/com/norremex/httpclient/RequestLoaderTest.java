/*
 * Tests RequestLoader against a LocalServer started fresh for each test: GET and POST with form,
 * JSON-string and JSON-object bodies, an error status and an unreachable port. Every request
 * reports into one Recorder, which fails if a second callback arrives, and awaitOutcome polls
 * until the first one is set. The /echo route reflects method, content type, X-Token header and
 * body joined by bars, so a single string assertion checks how each request was built.
 */
package com.norremex.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.Request;
import com.belleria.Await;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private final Recorder recorder = new Recorder();

    /** Keeps the one callback a request ends in. */
    static class Recorder implements RequestCallbacks<String> {
        /**
         * Set once by end: which callback fired, its text, and its code, which stays 0 for
         * success.
         */
        String outcome;
        String message;
        int code;

        public void onSuccess(String response) { end("success", response, 0); }
        public void onNetworkError(String errorMsg, int errorCode) { end("network", errorMsg, errorCode); }
        public void onServerError(String errorMsg, int errorCode) { end("server", errorMsg, errorCode); }
        public void onTimeoutError(String errorMsg, int errorCode) { end("timeout", errorMsg, errorCode); }
        public void onUnknownError(String errorMsg, int errorCode) { end("unknown", errorMsg, errorCode); }

        /**
         * The null check makes any second callback for the same request fail the test.
         */
        private void end(String outcome, String message, int code) {
            assertNull("a request ends in one callback", this.outcome);
            this.outcome = outcome;
            this.message = message;
            this.code = code;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void awaitOutcome() {
        Await.until(() -> recorder.outcome != null);
    }

    @Test
    public void getHandsTheBodyToOnSuccess() {
        new RequestLoader(context, server.url("/echo"), recorder).startGetRequest();
        awaitOutcome();
        assertEquals("success", recorder.outcome);
        assertTrue(recorder.message, recorder.message.startsWith("GET|"));
    }

    @Test
    public void postSendsTheParametersFormEncodedWithTheHeaders() {
        // A LinkedHashMap keeps insertion order, so the encoded body reads from before to.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("from", "Patras");
        params.put("to", "Ancona port");
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Token", "t1");
        new RequestLoader(context, server.url("/echo"), recorder).startPostRequest(params, headers, 5000);
        awaitOutcome();
        // Form encoding turns the space in Ancona port into a plus, and each pair, the last
        // included, ends with an ampersand.
        assertEquals("POST|application/x-www-form-urlencoded; charset=UTF-8|t1|from=Patras&to=Ancona+port&", recorder.message);
    }

    @Test
    public void postSendsAJsonStringAsTheBody() {
        new RequestLoader(context, server.url("/echo"), recorder)
                .startPostRequest("{\"LangId\":\"en-GB\"}", new HashMap<>(), 5000, Request.Priority.HIGH);
        awaitOutcome();
        // With no X-Token header given, the echo shows null in that slot; the string body goes out
        // unchanged as application/json.
        assertEquals("POST|application/json|null|{\"LangId\":\"en-GB\"}", recorder.message);
    }

    @Test
    public void postOfAJsonObjectHandsTheJsonReplyBackAsText() throws Exception {
        server.fileType = "application/json";
        server.file = "{\"code\":\"RES1\"}".getBytes();
        new RequestLoader(context, server.url("/file"), recorder)
                .startPostRequest(true, "{\"Amount\":1200}", new HashMap<>(), 5000, Request.Priority.HIGH);
        awaitOutcome();
        // The reply reaches onSuccess as text, so it is parsed here to read code.
        assertEquals("RES1", new JSONObject(recorder.message).getString("code"));
    }

    @Test
    public void anErrorStatusEndsInOnServerErrorWithStatusAndBody() {
        new RequestLoader(context, server.url("/status/500"), recorder).startGetRequest(5000);
        awaitOutcome();
        assertEquals("server", recorder.outcome);
        assertEquals(500, recorder.code);
        // A 500 reply goes to onServerError with the status as its code and the server's body as
        // its message.
        assertEquals("status 500", recorder.message);
    }

    @Test
    public void noConnectionEndsInOnNetworkError() throws Exception {
        // Binding port 0 and closing the socket at once gives a port with no listener, so the
        // connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        new RequestLoader(context, "http://127.0.0.1:" + closedPort + "/", recorder).startGetRequest(5000);
        awaitOutcome();
        assertEquals("network", recorder.outcome);
        // With no response there is no status, and the loader reports -1 as the code.
        assertEquals(-1, recorder.code);
    }
}
