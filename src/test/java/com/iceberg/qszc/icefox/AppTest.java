package com.iceberg.qszc.icefox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import app.memory.DeviceLevel;
import b.c.a.sdk.GameWebView;
import b.c.a.sdk.SdkHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts MainActivity as the app does; the tests act as the WebView, the page or the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public GameWebView game;
    public WebView webView;
    public ShadowWebView web;

    @Before
    public void start() {
        SdkHolder.initialized = false;
        DeviceLevel.cachedLevel = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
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
        ((app.webview.WebGameController.JsBridge) web.getJavascriptInterface("AndroidFunction")).receiveFromWebView(message);
        idle();
    }

    public void pageFinished() {
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
