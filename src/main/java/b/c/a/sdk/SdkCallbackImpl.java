/*
 * Receives IFoxMsdk results and passes them on to MainActivity and its gameWebView. Init success
 * sets SdkHolder.initialized and then calls onLoaded, so login can start if the page loaded first.
 * Init failure reuses the error dialog with code -999. Login success hands the token to the page's
 * callBySystem function. Failures of login, pay and account switch show a message, with cancel
 * cases told apart from other failures. Logout and account switch tell the page to log out.
 */
package b.c.a.sdk;

import android.os.Bundle;

import app.webview.EvaluateJsTask;
import app.webview.WebGameController;
import com.iceberg.qszc.icefox.MainActivity;
import com.icefox.sdk.m.IFoxMsdkCallback;

public class SdkCallbackImpl implements IFoxMsdkCallback {

    public final MainActivity activity;

    public SdkCallbackImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitSuccess() {
        // 初始化完成
        SdkHolder.initialized = true;
        // The flag must be set before this call, because onLoaded checks it.
        if (activity.gameWebView != null) activity.gameWebView.onLoaded();
    }

    @Override
    public void onInitFail(String params) {
        // 初始化失败
        if (activity.gameWebView != null) activity.gameWebView.onError(-999);
    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        // 登录成功
        String token = bundle.getString("token");
        activity.onLoginComplete();
        WebGameController controller = activity.gameWebView;
        // With a token of "abc", this produces
        // javascript:callBySystem("login","game_uin=&token=abc"), leaving game_uin empty.
        String js = String.format("javascript:callBySystem(\"%s\",\"%s\")", "login", "game_uin=&token=" + token);
        // The script is posted to the WebView's own thread rather than run from this callback.
        controller.webView.post(new EvaluateJsTask(controller, js));
    }

    @Override
    public void onLoginFail(String params) {
        // 登录失败
        if ("login_cancel".equals(params)){
            MainActivity.showMessage(activity,"取消登录:\n"+params);
        }else {
            MainActivity.showMessage(activity,"登录失败:\n"+params);
        }
    }

    @Override
    public void onLogoutSuccess() {
        // 注销成功
        if (activity.gameWebView != null) activity.gameWebView.callJs("logout");
    }

    @Override
    public void onLogoutFail(String params) {
        // 退出失败
    }

    @Override
    public void onPaySuccess(Bundle bundle) {
        // 成功支付
    }

    @Override
    public void onPayFail(String params) {
        // 支付失败
        if ("pay_cancel".equals(params)){
            MainActivity.showMessage(activity,"取消支付:\n"+params);
        }else {
            MainActivity.showMessage(activity,"支付失败:\n"+params);
        }
    }


    @Override
    public void onExitGameSuccess() {
        // 退出游戏
        activity.finish();
        // The activity is finished first, then the process exits with status 1.
        System.exit(1);
    }

    @Override
    public void onExitGameFail() {
        // 取消退出游戏
        MainActivity.showMessage(activity,"用户取消退出");
    }

    @Override
    public void onUserSwitchSuccess(Bundle bundle) {
        // 切换账号成功
        activity.gameWebView.callJs("logout");
    }

    @Override
    public void onUserSwitchFail(String params) {
        // 切换账号失败
        if ("switch_cancel".equals(params)){
            MainActivity.showMessage(activity,"取消切换:\n"+params);
        }else {
            MainActivity.showMessage(activity,"切换失败:\n"+params);
        }


    }
}
