/*
 * Tests JsonFetcher and JsonBroadcaster against a local HttpServer with three routes: a JSON port,
 * plain text and a 503. A listener subscribed under a key records every status and payload it is
 * handed into two shared lists. Fetching runs off the test thread, so each test polls with
 * Await.until before asserting. A broadcaster created later for the same key receives the cached
 * reply, so the cache is held per key rather than per broadcaster instance.
 */
package com.belleria.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belleria.Await;
import com.belleria.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The rules every screen rests on: a fetch publishes under its key, the broadcaster caches it for
 * late subscribers, and a failure publishes UNAVAILABLE.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonFetcherTest {

    /**
     * Target type the JSON reply is parsed into; only name is read.
     */
    public static class Port {
        String name;
    }

    private HttpServer server;
    private final List<Constants.DataStatus> statuses = new ArrayList<>();
    private final List<Object> payloads = new ArrayList<>();
    /**
     * Appends each published status and payload in step, so index i of both lists describes the
     * same publish.
     */
    private final JsonResponseListener listener = (response, status) -> {
        statuses.add(status);
        payloads.add(response.getResponse());
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; url reads back the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/port", exchange -> {
            byte[] body = "{\"name\":\"Patras\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/text", exchange -> {
            byte[] body = "Patras".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            // A length of 0 announces a chunked body; none is written, so the reply is an empty
            // 503.
            exchange.sendResponseHeaders(503, 0);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void fetchPublishesTheParsedReplyAsOnlineAndCachesItForLateSubscribers() {
        new JsonBroadcaster<Port>().subscribe("port_key", listener);
        new JsonFetcher<>(RuntimeEnvironment.getApplication(), "port_key", Port.class, true).fetch(url("/port"));
        Await.until(() -> !statuses.isEmpty());
        assertEquals(Constants.DataStatus.ONLINE, statuses.get(0));
        assertEquals("Patras", ((Port) payloads.get(0)).name);

        List<Object> late = new ArrayList<>();
        // A second broadcaster instance subscribing after the reply arrived is handed the same
        // object at once, without a new fetch.
        new JsonBroadcaster<Port>().subscribe("port_key", (response, status) -> late.add(response.getResponse()));
        assertEquals("the cached reply is handed over at once", 1, late.size());
        assertEquals(payloads.get(0), late.get(0));
    }

    @Test
    public void aNewFetchClearsTheCachedReplyOfItsKey() {
        new JsonFetcher<>(RuntimeEnvironment.getApplication(), "cleared_key", Port.class, true).fetch(url("/port"));
        new JsonBroadcaster<Port>().subscribe("cleared_key", listener);
        // The first reply is awaited so the key holds a cached value before the second fetch
        // starts.
        Await.until(() -> !statuses.isEmpty());
        // This fetch is not awaited: the subscription right after it must find nothing, so
        // starting a fetch clears the key's cache before any reply comes.
        new JsonFetcher<>(RuntimeEnvironment.getApplication(), "cleared_key", Port.class, true).fetch(url("/broken"));
        List<Object> late = new ArrayList<>();
        new JsonBroadcaster<Port>().subscribe("cleared_key", (response, status) -> late.add(status));
        assertEquals(0, late.size());
    }

    @Test
    public void aFailedRequestPublishesUnavailable() {
        new JsonBroadcaster<Port>().subscribe("broken_key", listener);
        new JsonFetcher<>(RuntimeEnvironment.getApplication(), "broken_key", Port.class, true).fetch(url("/broken"));
        Await.until(() -> !statuses.isEmpty());
        assertEquals(Constants.DataStatus.UNAVAILABLE, statuses.get(0));
        assertNull(payloads.get(0));
    }

    @Test
    public void aReplyThatIsNotTheExpectedJsonPublishesUnavailable() {
        new JsonBroadcaster<Port>().subscribe("text_key", listener);
        new JsonFetcher<>(RuntimeEnvironment.getApplication(), "text_key", Port.class, true).fetch(url("/text"));
        // Waiting for exactly one status keeps the GET's result apart from the POST's.
        Await.until(() -> statuses.size() == 1);
        new JsonFetcher<>(RuntimeEnvironment.getApplication(), "text_key", Port.class, true)
                .post(true, url("/text"), "{\"name\":\"Patras\"}", new HashMap<>());
        Await.until(() -> statuses.size() == 2);
        assertEquals(Arrays.asList(Constants.DataStatus.UNAVAILABLE, Constants.DataStatus.UNAVAILABLE), statuses);
        // Neither the text reply to the GET nor the one to the POST parses into Port, so both
        // publish UNAVAILABLE with a null payload.
        assertEquals(Arrays.asList(null, null), payloads);
    }
}
