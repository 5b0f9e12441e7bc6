/*
 * Stand-in for the channel SDK (sign-in and billing), which can't be had here:
 * the answers the SDK gives the app.
 */
package com.icefox.sdk.m;

import android.os.Bundle;

public interface IFoxMsdkCallback {
    void onInitSuccess();

    void onInitFail(String params);

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String params);

    void onLogoutSuccess();

    void onLogoutFail(String params);

    void onPaySuccess(Bundle bundle);

    void onPayFail(String params);

    void onExitGameSuccess();

    void onExitGameFail();

    void onUserSwitchSuccess(Bundle bundle);

    void onUserSwitchFail(String params);
}
