/*
 * Connects a web game's requests to the IFoxMsdk SDK by overriding the callbacks of
 * WebGameController. Player-info and pay requests arrive as Uri query parameters. Player info is
 * reported to the SDK as a role_* map chosen by type. Pay requests become a PayTask run on the UI
 * thread of SdkHolder.activity. Logout, account change, session reset and new version all go
 * through SdkHolder.logout. Login starts from onLoaded, which SdkCallbackImpl also calls after SDK
 * init, and only proceeds once both pageLoaded and SdkHolder.initialized are true. The
 * updateDialog field is shared between onError, onPageLoaded and onResume, so at most one error
 * dialog is tracked at a time.
 */
package b.c.a.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;

import app.webview.WebGameController;
import app.webview.util.GameLog;
import com.icefox.sdk.m.IFoxMsdk;

import java.util.HashMap;

public class GameWebView extends WebGameController {

    public GameWebView(Activity activity, WebView webView) {
        super(activity, webView);
    }

    @Override
    public void onUploadPlayerInfo(Uri uri) {
        // Each missing query parameter is replaced by "", so no map value is null and the String
        // switch below never sees null.
        String type = uri.getQueryParameter("type");
        type = type != null ? type : "";

        String playerCTime = uri.getQueryParameter("playerCTime");
        playerCTime = playerCTime != null ? playerCTime : "";

        String playerLv = uri.getQueryParameter("playerLv");
        playerLv = playerLv != null ? playerLv : "";

        String playerId = uri.getQueryParameter("playerId");
        playerId = playerId != null ? playerId : "";

        String playerName = uri.getQueryParameter("playerName");
        playerName = playerName != null ? playerName : "";

        String playerOldName = uri.getQueryParameter("playerOldName");
        playerOldName = playerOldName != null ? playerOldName : "";

        String playerVipLv = uri.getQueryParameter("playerVipLv");
        playerVipLv = playerVipLv != null ? playerVipLv : "";

        String playerSex = uri.getQueryParameter("playerSex");
        playerSex = playerSex != null ? playerSex : "";

        String serverId = uri.getQueryParameter("serverId");
        serverId = serverId != null ? serverId : "";

        String serverName = uri.getQueryParameter("serverName");
        serverName = serverName != null ? serverName : "";


        // Game field names are renamed to SDK keys; for example, playerLv=12 in the uri ends up as
        // role_level "12".
        HashMap<String,String> params = new HashMap<>();
        params.put("server_id",serverId);
        params.put("server_name",serverName);
        params.put("role_id",playerId);
        params.put("role_level",playerLv);
        params.put("role_name",playerName);
        params.put("role_oldname",playerOldName);
        params.put("role_createtime",playerCTime);
        params.put("role_gender",playerSex);
        params.put("role_vip",playerVipLv);

        // The game sends none of these fields, so fixed placeholder values are sent instead.
        params.put("role_balance","0");
        params.put("role_fightvalue","0");
        params.put("role_profession","无");
        params.put("role_partyname","无");
        params.put("role_extra","无");
        // An empty or unrecognised type matches no case, so nothing is reported to the SDK, though
        // the log line still runs.
        switch (type){
            case "enterGame":
                IFoxMsdk.getInstance().roleEnterGame(params);
                break;
            case "createRole":
                IFoxMsdk.getInstance().roleCreate(params);
                break;
            case "upgrade":
                IFoxMsdk.getInstance().roleLevelUp(params);
                break;
            case "changeName":
                IFoxMsdk.getInstance().roleChangeName(params);
                break;
        }
        GameLog.log("[GameLog]游戏请求上传信息",debugEnabled);
    }

    @Override
    public void onPay(Uri uri) {
        String serverId = uri.getQueryParameter("serverId");
        serverId = serverId != null ? serverId : "";

        String playerName = uri.getQueryParameter("playerName");
        playerName = playerName != null ? playerName : "";

        String playerLv = uri.getQueryParameter("playerLv");
        playerLv = playerLv != null ? playerLv : "";

        String playerId = uri.getQueryParameter("playerId");
        playerId = playerId != null ? playerId : "";

        String extension = uri.getQueryParameter("extension");
        extension = extension != null ? extension : "";

        String itemPrice = uri.getQueryParameter("itemPrice");
        itemPrice = itemPrice != null ? itemPrice : "";

        String itemName = uri.getQueryParameter("itemName");
        itemName = itemName != null ? itemName : "";

        String paymentDes = uri.getQueryParameter("paymentDes");
        paymentDes = paymentDes != null ? paymentDes : "";

        String serverName = uri.getQueryParameter("serverName");
        serverName = serverName != null ? serverName : "";

        // The uri names map onto PayTask's parameters by position: itemPrice becomes money,
        // extension becomes orderNo, itemName becomes orderName and paymentDes becomes orderExt.
        PayTask task = new PayTask(itemPrice,extension,itemName,paymentDes,playerId,playerName,playerLv,serverId,serverName);
        SdkHolder.activity.runOnUiThread(task);
        GameLog.log("[GameLog]游戏请求支付",debugEnabled);
    }

    @Override
    public void onLogoutError() {
        SdkHolder.logout();
        GameLog.log("[GameLog]游戏退出，请求SDK退出",debugEnabled);
    }

    @Override
    public void onLoaded() {
        // Login starts only after both the page and the SDK are ready, whichever of them finishes
        // last.
        if (pageLoaded && SdkHolder.initialized){
            LoginTask task = new LoginTask();
            SdkHolder.activity.runOnUiThread(task);
            GameLog.log("[GameLog]游戏加载成功，请求登录",debugEnabled);
        }
    }

    @Override
    public void onChangeAccount() {
        SdkHolder.logout();
        GameLog.log("[GameLog]游戏请求切换账号",debugEnabled);
        // After asking the SDK to log out, the page is also told to log out.
        callJs("logout");
    }

    @Override
    public void resetSession() {
        SdkHolder.logout();
        GameLog.log("[GameLog]重新再加载游戏html,需要退出sdk",debugEnabled);
    }

    @Override
    public void onRetry() {
        GameLog.log("[GameLog]第一次请求加载游戏html",debugEnabled);
    }

    @Override
    public void onPageLoaded() {
        // A successful page load closes any error dialog left open by onError.
        if (updateDialog != null){
            updateDialog.dismiss();
            updateDialog = null;
        }
        GameLog.log("[GameLog]游戏html加载成功",debugEnabled);
    }

    @Override
    public void onLogout() {
        GameLog.log("[GameLog]游戏退出成功",debugEnabled);
    }

    @Override
    public String buildUrl() {
        return super.buildUrl();
    }

    /**
     * This is the error dialog currently shown, or null; while it is non-null, onError shows
     * nothing new.
     */
    public AlertDialog updateDialog = null;

    @Override
    public void onError(int code) {
        // Further errors are dropped while a dialog is still open, so dialogs never stack.
        if (updateDialog != null) return;
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
        normalDialog.setTitle("更新错误");
        normalDialog.setMessage("更新失败,请检测网络设置并重启游戏\n错误号:"+code);
        // The dialog cannot be cancelled, so the only way out is the button, which routes through
        // onResume.
        normalDialog.setCancelable(false);
        normalDialog.setNeutralButton("重启游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onResume();
            }
        });
        updateDialog = normalDialog.show();
    }

    @Override
    public void onNewVersion() {
        // The SDK is logged out before the base class handles the new version.
        SdkHolder.logout();
        super.onNewVersion();
    }

    @Override
    public void onResume() {
        if (updateDialog != null){
            updateDialog.dismiss();
            updateDialog = null;
        }
        // A session reset only happens after a failed load: resetSession logs the SDK out, then
        // restartGame runs.
        if (loadFailed){
            resetSession();
            restartGame();
        }
    }
}
