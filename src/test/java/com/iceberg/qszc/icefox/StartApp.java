/*
 * Prints a trace of one run. After setup, the page is reported finished, and then each message
 * goes to the bridge on its own thread. The main looper is drained after each message, and the
 * last script, latest toast, any showing dialog and loaded address are printed.
 */
package com.iceberg.qszc.icefox;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import app.webview.WebGameController;
import app.webview.util.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The README's start: runs MainActivity with Robolectric as its Android host, reports the page
 * finished as the WebView would, then sends each of -Dmessages (space separated) through the
 * AndroidFunction bridge as the page would, printing what the app did after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Robolectric's log goes to standard output, so the SDK's lines and GameLog's lines appear
        // in the trace.
        ShadowLog.stream = System.out;
        // Set before the activity starts, so debug logging is on from onCreate onwards.
        GameConfig.debug = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.gameWebView.webView;
        ShadowWebView web = shadowOf(webView);
        System.out.println("> loaded " + web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        WebGameController.JsBridge bridge = (WebGameController.JsBridge) web.getJavascriptInterface("AndroidFunction");
        // With no messages property, the split yields one empty string, which the check below
        // skips.
        for (String message : System.getProperty("messages", "").trim().split("\\s+")) {
            if (message.isEmpty()) {
                continue;
            }
            System.out.println("> page sends " + message);
            AppTest.onWebViewThread(() -> bridge.receiveFromWebView(message));
            // Drains the main looper so that work posted by the bridge has run before the state is
            // printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("> last script evaluated: " + web.getLastEvaluatedJavascript());
            System.out.println("> latest toast: " + ShadowToast.getTextOfLatestToast());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a dialog that is still showing is printed, since the latest one may already
            // have been dismissed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("> dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            }
            System.out.println("> loaded " + web.getLastLoadedUrl());
        }
        // Stops the heartbeat timer so it doesn't keep ticking after the run.
        activity.gameWebView.stopHeartbeat();
    }
}
