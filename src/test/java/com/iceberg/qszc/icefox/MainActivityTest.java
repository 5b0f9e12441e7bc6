package com.iceberg.qszc.icefox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.memory.DeviceLevel;
import app.text.TextUtil;
import b.c.a.sdk.SdkCallbackImpl;
import b.c.a.sdk.SdkHolder;
import com.icefox.sdk.confuse.view.ViewHost;
import com.icefox.sdk.m.IFoxMsdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Checks start-up and the activity's exits. It covers SDK init with the app's callback, the first
 * load of the built game address, and the frame-rate cap chosen from total memory. It also checks
 * the SDK exit dialog on back, the error dialog on SDK init failure, and view lookup by resource
 * name.
 */
public class MainActivityTest extends AppTest {
    @Test
    public void startInitialisesSdkAndLoadsBuiltUrl() {
        assertTrue(SdkHolder.initialized);
        assertTrue(IFoxMsdk.getInstance().callback instanceof SdkCallbackImpl);
        // frameRate=30 is optional here because whether it appears depends on the memory of the
        // host running the test.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:8080/index\\.html\\?source=icefox&brand=\\w+&model=\\w+&androidId=\\w+&app=true(&frameRate=30)?&_t=\\d+"));
    }

    @Test
    public void frameRateIsCappedBelowLevel2015() {
        // 2048 MB of total memory adds frameRate=30 to the address, while 4096 MB leaves it out.
        assertTrue(loadWithMemory(2048).contains("&frameRate=30&"));
        assertFalse(loadWithMemory(4096).contains("frameRate"));
    }

    public String loadWithMemory(long megabytes) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // totalMem is in bytes, so 2048 MB becomes 2,147,483,648.
        memoryInfo.totalMem = megabytes * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // The device level is cached, so it is cleared here for the new memory figure to take
        // effect on the restart.
        DeviceLevel.cachedLevel = null;
        game.restartGame();
        return web.getLastLoadedUrl();
    }

    @Test
    public void backAsksTheSdkToExitAndCancelStays() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancel in the SDK's dialog calls onExitGameFail, which the app shows as a toast and
        // stays open.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("用户取消退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdkInitFailureOpensErrorDialog() {
        sdk().onInitFail("init_fail");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新错误", shadowOf(dialog).getTitle());
        // An SDK init failure is reported with error number -999, as no HTTP status applies.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("错误号:-999"));
    }

    @Test
    public void findViewByNameFindsTheViewOfThatResourceName() {
        ViewHost host = new ViewHost() {
            public View findViewById(int id) {
                return activity.findViewById(id);
            }

            public Context getContext() {
                return activity;
            }
        };
        // Resolving the name webView of type id through the host must give back the very WebView
        // the layout holds.
        assertSame(webView, TextUtil.findViewByName(host, "webView", "id"));
    }
}
