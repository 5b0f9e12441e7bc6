package com.iceberg.qszc.icefox;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.memory.DeviceLevel;
import app.webview.WebGameController;
import b.c.a.sdk.GameWebView;
import b.c.a.sdk.SdkHolder;
import com.icefox.sdk.m.IFoxMsdk;
import com.icefox.sdk.m.IFoxMsdkCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * Starts MainActivity as the app does; the tests act as the WebView, the page or the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public MainActivity activity;
    public GameWebView game;
    public WebView webView;
    public ShadowWebView web;

    @Before
    public void start() {
        SdkHolder.initialized = false;
        DeviceLevel.cachedLevel = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        game = activity.gameWebView;
        webView = game.webView;
        web = shadowOf(webView);
    }

    @After
    public void stop() {
        game.stopHeartbeat();
    }

    /**
     * The page sends a message through the AndroidFunction bridge.
     */
    public void send(String message) {
        WebGameController.JsBridge bridge = (WebGameController.JsBridge) web.getJavascriptInterface("AndroidFunction");
        onWebViewThread(() -> bridge.receiveFromWebView(message));
        idle();
    }

    /**
     * Runs the task on a thread of its own, as the WebView calls the bridge and intercepts requests,
     * and rethrows what it threw.
     */
    public static void onWebViewThread(Runnable task) {
        FutureTask<Void> call = new FutureTask<>(task, null);
        new Thread(call).start();
        try {
            call.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public void pageFinished() {
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The SDK's own answers to the app.
     */
    public static IFoxMsdkCallback sdk() {
        return IFoxMsdk.getInstance().callback;
    }

    /**
     * What the SDK stand-in received, one line a call.
     */
    public static List<String> sdkCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(IFoxMsdk.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * A GET request from the WebView.
     */
    public static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
