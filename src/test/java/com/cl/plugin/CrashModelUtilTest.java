/*
 * Each test starts an HttpServer on a free loopback port and points the http proxy properties at
 * it. The handler records the request path and body, then always answers the same JSON with the
 * status the test chose. @After clears the properties before stopping the server, so later tests
 * in the same JVM connect directly.
 */
package com.cl.plugin;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The update API's address stays as the code names it; the JVM's proxy settings send the request
 * to a server on loopback.
 */
public class CrashModelUtilTest {
    private HttpServer server;
    /**
     * Set by a test before its request. The handler reads it when each request arrives.
     */
    private int status = 200;
    /**
     * The path, a space, then the body of the latest request.
     */
    private String received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is sent whatever the status, so the 500 test gets JSON back yet still
            // expects "-1".
            byte[] reply = "{\"version\":\"2\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void runAndCallReturnTheReply() throws Exception {
        CrashModelUtil check = new CrashModelUtil();
        // "0" is the message before any request has been made.
        assertEquals("0", check.getMsg());
        // run() is called on this thread, not on a new Thread, so the reply is in place before the
        // next line.
        check.run();
        assertEquals("/version_custom.php game_channel_id=1021590", received);
        assertEquals("{\"version\":\"2\"}", check.getMsg());
        // A fresh instance's call() makes its own request and returns the body.
        assertEquals("{\"version\":\"2\"}", new CrashModelUtil().call());
    }

    @Test
    public void aNon200AnswerGivesMinusOne() throws Exception {
        status = 500;
        assertEquals("-1", new CrashModelUtil().call());
    }
}
