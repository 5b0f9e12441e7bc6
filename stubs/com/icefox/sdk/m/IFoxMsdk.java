/*
 * Stand-in for the channel SDK (sign-in and billing), which can't be had here. It logs what
 * each call receives and answers at once: init and login succeed (a new token each login),
 * logout succeeds, payment is always unpaid, and exit asks the user in a plain dialog.
 */
package com.icefox.sdk.m;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class IFoxMsdk {
    public static final String TAG = "IFoxMsdk";
    private static final IFoxMsdk INSTANCE = new IFoxMsdk();

    /**
     * The app's callback, kept from init; public so that a run can give the SDK's own answers.
     */
    public IFoxMsdkCallback callback;

    public static IFoxMsdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, IFoxMsdkCallback callback) {
        Log.i(TAG, "init");
        this.callback = callback;
        callback.onInitSuccess();
    }

    public void userLogin(Activity activity) {
        Log.i(TAG, "userLogin");
        Bundle bundle = new Bundle();
        bundle.putString("token", UUID.randomUUID().toString());
        callback.onLoginSuccess(bundle);
    }

    public void userLogout(Activity activity) {
        Log.i(TAG, "userLogout");
        callback.onLogoutSuccess();
    }

    public void userPay(Activity activity, Map<String, String> params) {
        Log.i(TAG, "userPay " + params);
        callback.onPayFail("unpaid");
    }

    public void roleEnterGame(Map<String, String> params) {
        Log.i(TAG, "roleEnterGame " + params);
    }

    public void roleCreate(Map<String, String> params) {
        Log.i(TAG, "roleCreate " + params);
    }

    public void roleLevelUp(Map<String, String> params) {
        Log.i(TAG, "roleLevelUp " + params);
    }

    public void roleChangeName(Map<String, String> params) {
        Log.i(TAG, "roleChangeName " + params);
    }

    public void exitGame(Activity activity) {
        Log.i(TAG, "exitGame");
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitGameSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitGameFail();
                    }
                })
                .show();
    }
}
