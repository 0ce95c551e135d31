/*
 * Runs RestApi against a local HttpServer that echoes each request body, answering 200 for the
 * path /ok and 500 for any other path. Setup points RestApi.sBaseUrl at the server's port, and
 * teardown clears it and stops the server. The shared callback appends each outcome to result and
 * records whether it ran on the main looper. await pumps the main looper until an outcome appears.
 */
package com.belvodex.fqtsa.utils.netapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RestApiTest {

    private HttpServer server;
    private final StringBuilder result = new StringBuilder();
    private boolean onMain = true;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back when sBaseUrl is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The reply echoes the posted body, so success data must equal what was sent;
            // "/missing" gets 500.
            int code = exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500;
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        RestApi.sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Reset so that later tests never reach a stopped server.
        RestApi.sBaseUrl = null;
        server.stop(0);
    }

    private final OnRequestResultForCommon callback = new OnRequestResultForCommon() {
        @Override
        public void onSuccess(String data) {
            record("success:" + data);
        }

        @Override
        public void onFail() {
            record("fail");
        }

        @Override
        public void netUnlink() {
            record("unlink");
        }
    };

    private void record(String outcome) {
        // The &= makes a single callback off the main looper leave onMain false for the rest of
        // the test.
        onMain &= Looper.myLooper() == Looper.getMainLooper();
        result.append(outcome);
    }

    private String await() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds. Each round idles the paused main looper so
        // posted callbacks run; on timeout it returns an empty string, and the assert fails
        // instead of hanging.
        for (int i = 0; i < 500 && result.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.toString();
    }

    @Test
    public void postFromWorkerThreadAnswersOnMainThread() throws Exception {
        // The body carries a non-ASCII character, so the echo comparison also checks that it
        // survives the round trip.
        Thread worker = new Thread(() -> RestApi.getInstance().post("/ok", "{\"k\":\"值\"}", callback));
        worker.start();
        worker.join();
        assertEquals("success:{\"k\":\"值\"}", await());
        assertTrue(onMain);
    }

    @Test
    public void non2xxReplyGivesOnFail() throws Exception {
        RestApi.getInstance().post("/missing", "{}", callback);
        assertEquals("fail", await());
    }
}
