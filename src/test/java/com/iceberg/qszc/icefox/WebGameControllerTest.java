package com.iceberg.qszc.icefox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Checks GameWebView's load and heartbeat handling. A main-frame HTTP error hides the WebView and
 * opens one error dialog, whose button logs out and reloads. A heartbeat is sent and answered
 * after the page loads, while too many missed beats reload. A new version reloads, and buildUrl
 * joins its query with ? or &.
 */
public class WebGameControllerTest extends AppTest {
    public void httpError(int status) {
        // Reports status as an HTTP error on a main-frame request for the address last loaded.
        web.getWebViewClient().onReceivedHttpError(webView, request(web.getLastLoadedUrl(), true), new WebResourceResponse("text/html", "utf-8", status, "Error", null, null));
    }

    @Test
    public void loadErrorOpensOneDialogWhoseButtonLogsOutAndReloads() {
        httpError(404);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新错误", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("错误号:404"));
        httpError(500);
        // A second error while the dialog is up opens no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Loading about:blank first means the address check below can only pass through a real
        // reload.
        webView.loadUrl("about:blank");
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(sdkCalls().contains("userLogout"));
        assertTrue(web.getLastLoadedUrl().startsWith(game.url + "?source="));
        // The WebView is shown again only once the reloaded page finishes.
        pageFinished();
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void heartbeatIsSentAnsweredAndItsLossReloads() throws InterruptedException {
        pageFinished();
        send("http://qszc/loaded");
        waitForTick();
        assertEquals("javascript:callBySystem(\"heartbeat\")", web.getLastEvaluatedJavascript());
        send("http://qszc/heartbeat");
        assertEquals(0, game.heartbeatMissed);

        // A high miss count makes the next tick treat the connection as lost, show the toast and
        // reload.
        game.heartbeatMissed = 11;
        webView.loadUrl("about:blank");
        waitForTick();
        assertEquals("连接失败，退出登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(web.getLastLoadedUrl().startsWith(game.url + "?source="));
    }

    /**
     * Waits, at most 5 s, for the heartbeat timer to tick once.
     */
    public void waitForTick() throws InterruptedException {
        int missed = game.heartbeatMissed;
        // 50 polls of 100 ms give the 5 s bound; idle runs the tick's posted work so that the miss
        // count can change.
        for (int i = 0; i < 50 && missed == game.heartbeatMissed; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void newVersionToastsAndReloads() {
        webView.loadUrl("about:blank");
        send("http://qszc/updateVer");
        assertEquals("检测到新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(web.getLastLoadedUrl().startsWith(game.url + "?source="));
    }

    @Test
    public void buildUrlJoinsItsQueryToTheAddress() {
        game.url = "http://127.0.0.1/g?a=1";
        // An address that already has a query gets its parameters after &, and one without gets
        // them after ?.
        assertTrue(game.buildUrl().startsWith("http://127.0.0.1/g?a=1&source=icefox&"));
        game.url = "http://127.0.0.1/g";
        assertTrue(game.buildUrl().startsWith("http://127.0.0.1/g?source=icefox&"));
    }
}
