/*
 * Starts an HttpServer on a free loopback port as soon as it is constructed, with each route
 * answering through reply; tests change file and fileType before requesting /file and call stop
 * afterwards.
 */
package com.norremex.httpclient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A local HTTP server for the client tests. /echo answers with the method, content type, the
 * X-Token header and the body it was sent; /status/N answers N; /file serves the bytes it is given.
 */
final class LocalServer {

    private final HttpServer server;
    /**
     * Served as-is by /file; tests assign both fields before the request, since the handler reads
     * them when it runs.
     */
    byte[] file = new byte[0];
    String fileType = "text/plain";

    LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String token = exchange.getRequestHeaders().getFirst("X-Token");
            reply(exchange, 200, "text/plain", (exchange.getRequestMethod() + "|" + type + "|" + token + "|" + body).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/status/", exchange -> {
            // The status is whatever follows /status/, so /status/404 answers 404 with body status
            // 404; a non-numeric suffix makes parseInt throw inside the handler.
            int status = Integer.parseInt(exchange.getRequestURI().getPath().substring("/status/".length()));
            reply(exchange, status, "text/plain", ("status " + status).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/file", exchange -> reply(exchange, 200, fileType, file));
        server.start();
    }

    /**
     * Headers must be set before sendResponseHeaders, which fixes the length to the body's byte
     * count; closing the exchange ends the reply.
     */
    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        server.stop(0);
    }
}
