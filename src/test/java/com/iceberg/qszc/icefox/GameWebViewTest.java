/*
 * Checks how page messages sent over the bridge and the SDK's callback answers fit together. Login
 * starts only once the page has reported loaded and the SDK is initialised, whichever comes first.
 * Payment and role reports reach the SDK as parameter maps. A logout or account switch sends the
 * page the logout script. Failures and cancels show as toasts whose prefix depends on the reason.
 */
package com.iceberg.qszc.icefox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import b.c.a.sdk.SdkHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/**
 * The page's and the SDK's messages as GameWebView and SdkCallbackImpl join them.
 */
public class GameWebViewTest extends AppTest {
    public static final String LOGOUT = "javascript:callBySystem(\"logout\")";

    @Test
    public void loginStartsOnceThePageIsLoadedAndTheSdkReadyInEitherOrder() {
        send("http://qszc/loaded");
        // The SDK answered init during onCreate, so the loaded message alone starts login; the
        // token must look like a 36-character UUID.
        assertTrue(web.getLastEvaluatedJavascript().matches("javascript:callBySystem\\(\"login\",\"game_uin=&token=[-0-9a-f]{36}\"\\)"));

        SdkHolder.initialized = false;
        // Blanks the shadow's last-evaluated script, so the empty check below proves the next
        // loaded message evaluated nothing while the SDK wasn't ready.
        webView.evaluateJavascript("", null);
        send("http://qszc/loaded");
        assertEquals("", web.getLastEvaluatedJavascript());
        // The waiting login starts as soon as init succeeds; idle runs the work posted to the main
        // looper.
        sdk().onInitSuccess();
        idle();
        assertTrue(web.getLastEvaluatedJavascript().startsWith("javascript:callBySystem(\"login\""));

        // The reason login_cancel gets the cancel prefix, while timeout gets the failure prefix.
        sdk().onLoginFail("login_cancel");
        assertEquals("取消登录:\nlogin_cancel", ShadowToast.getTextOfLatestToast());
        sdk().onLoginFail("timeout");
        assertEquals("登录失败:\ntimeout", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payHandsThePageOrderToTheSdk() {
        send("http://qszc/pay?itemPrice=6&extension=ord-1&itemName=gem&paymentDes=60%20gems&playerId=7&playerName=Li&playerLv=3&serverId=2&serverName=s2");
        // Index 1 skips the init call that the SDK logged during onCreate.
        String pay = sdkCalls().get(1);
        for (String field : new String[] {"money=6", "order_no=ord-1", "order_name=gem", "order_ext=60 gems", "role_id=7", "role_name=Li", "role_level=3", "server_id=2", "server_name=s2"}) {
            // Each field must appear as a whole key=value pair ending at a comma or the map's
            // closing brace, so ord-1 would not match ord-10.
            assertTrue(pay, pay.matches("userPay \\{.*\\b" + field + "[,}].*"));
        }
        assertEquals("支付失败:\nunpaid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleReportReachesTheSdkCallOfItsType() {
        send("http://qszc/uploadPlayerInfo?type=createRole&playerId=7&playerName=Li&playerOldName=Lee&playerLv=3&playerVipLv=1&playerSex=f&playerCTime=99&serverId=2&serverName=s2");
        String role = sdkCalls().get(1);
        // Fields the page didn't send get defaults: 0 for balance and fight value, and 无 for
        // profession, party and extra.
        for (String field : new String[] {"server_id=2", "server_name=s2", "role_id=7", "role_level=3", "role_name=Li", "role_oldname=Lee", "role_createtime=99", "role_gender=f", "role_vip=1", "role_balance=0", "role_fightvalue=0", "role_profession=无", "role_partyname=无", "role_extra=无"}) {
            assertTrue(role, role.matches("roleCreate \\{.*\\b" + field + "[,}].*"));
        }
        send("http://qszc/uploadPlayerInfo?type=levelUp&playerId=7");
        // The levelUp report carrying only playerId leaves the log at two calls, init and
        // roleCreate.
        assertEquals(2, sdkCalls().size());
    }

    @Test
    public void pageLogoutLogsTheSdkOutAndTellsThePage() {
        send("http://qszc/logout");
        assertEquals("userLogout", sdkCalls().get(1));
        // The SDK's logout success is passed on to the page as the logout script.
        assertEquals(LOGOUT, web.getLastEvaluatedJavascript());
    }

    @Test
    public void accountSwitchFromThePageAndFromTheSdk() {
        // A switch reported by the SDK alone makes the page log out once the posted work runs.
        sdk().onUserSwitchSuccess(new Bundle());
        idle();
        assertEquals(LOGOUT, web.getLastEvaluatedJavascript());
        send("http://qszc/changeAccount");
        assertEquals("userLogout", sdkCalls().get(1));

        sdk().onUserSwitchFail("switch_cancel");
        assertEquals("取消切换:\nswitch_cancel", ShadowToast.getTextOfLatestToast());
        sdk().onUserSwitchFail("denied");
        assertEquals("切换失败:\ndenied", ShadowToast.getTextOfLatestToast());
    }
}
