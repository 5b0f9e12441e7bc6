package com.iceberg.qszc.icefox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives the WebView client and chrome client directly. Resources under the game address are
 * fetched once and then served from the disk cache. qszc requests act as messages only until the
 * first bridge message arrives. Sub-resource errors and status 200 are ignored, while SSL errors
 * cancel. An error page title fails the load only on API levels below 23.
 */
public class PageClientTest extends AppTest {
    @Test
    public void resourcesOfCachedTypesUnderTheGameAreServedFromTheCache() throws IOException {
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port; the handler counts hits and forbids caching
        // with no-store, so a second read with no new hit proves forced caching.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                byte[] body = "{\"level\":1}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.getResponseHeaders().set("Cache-Control", "no-store");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            int port = server.getAddress().getPort();
            game.url = "http://127.0.0.1:" + port + "/game/";
            WebViewClient client = web.getWebViewClient();
            // Two identical requests should cost one server hit, the second being answered from
            // the disk cache.
            for (int i = 0; i < 2; i++) {
                WebResourceResponse response = client.shouldInterceptRequest(webView, request(game.url + "data.json", false));
                // The charset is split off the Content-Type, leaving only application/json as the
                // MIME type.
                assertEquals("application/json", response.getMimeType());
                assertEquals("{\"level\":1}", read(response.getData()));
            }
            assertEquals(1, hits.get());
            // The main-frame index.html request returns null, so the WebView loads it itself.
            assertNull(client.shouldInterceptRequest(webView, request(game.url + "index.html", true)));
            // The same path on localhost is not under the game address, so it isn't intercepted
            // and the hit count stays at 1.
            assertNull(client.shouldInterceptRequest(webView, request("http://localhost:" + port + "/game/data.json", false)));
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    public static String read(InputStream in) throws IOException {
        // Closes the stream in every case and decodes all of its bytes as UTF-8.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void qszcHostCarriesMessagesUntilTheBridgeDoes() {
        WebViewClient client = web.getWebViewClient();
        // A data: address is left to the WebView.
        assertNull(client.shouldInterceptRequest(webView, request("data:text/plain,hi", false)));
        // Runs on its own thread as the WebView would, and idle then runs the work the client
        // posted to the main looper.
        onWebViewThread(() -> client.shouldInterceptRequest(webView, request("http://qszc/updateVer", false)));
        idle();
        assertEquals("检测到新版本", ShadowToast.getTextOfLatestToast());
        // updateVer over the qszc host logs the SDK out; with the logout above, the count here
        // reaches two.
        assertEquals(2, Collections.frequency(sdkCalls(), "userLogout"));
        send("http://qszc/heartbeat");
        // After a message has come over the bridge, a qszc request is no longer acted on, so the
        // logout count stays at two.
        onWebViewThread(() -> client.shouldInterceptRequest(webView, request("http://qszc/updateVer", false)));
        idle();
        assertEquals(2, Collections.frequency(sdkCalls(), "userLogout"));
        // A message that is not a qszc address is rejected with the invalid-parameter toast.
        send("mailto:game");
        assertEquals("WebView调用参数非法", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subResourceErrorsAndStatus200FailNothingAndSslErrorsCancel() {
        WebViewClient client = web.getWebViewClient();
        // A failed image and a 404 favicon are sub-resources, and a main-frame 200 is not an
        // error; none of them marks the load failed or opens a dialog.
        client.onReceivedError(webView, request(game.url + "a.png", false), null);
        client.onReceivedHttpError(webView, request(game.url + "favicon.ico", false), new WebResourceResponse("image/x-icon", null, 404, "Not Found", null, null));
        client.onReceivedHttpError(webView, request(game.url, true), new WebResourceResponse("text/html", "utf-8", 200, "OK", null, null));
        assertFalse(game.loadFailed);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        final boolean[] cancelled = {false};
        // The handler only records that cancel was called; the error itself is passed as null.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void errorTitleFailsTheLoadOnlyBelowApi23() {
        // On the test host's API level, the error title is ignored.
        web.getWebChromeClient().onReceivedTitle(webView, "404 Not Found");
        assertFalse(game.loadFailed);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 and restored in finally, so later tests see the real level even if
        // the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            web.getWebChromeClient().onReceivedTitle(webView, "404 Not Found");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below 23 the title fails the load: the WebView is hidden and the dialog shows error
        // number 0.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("错误号:0"));
    }
}
