/*
 * A static state holder for the SDK package: the activity the SDK calls use, and whether SDK init
 * has succeeded.
 */
package b.c.a.sdk;

import android.app.Activity;

import com.icefox.sdk.m.IFoxMsdk;

/**
 * SDK 所用的 Activity 及初始化状态
 */
public class SdkHolder {

    /**
     * LoginTask, PayTask and logout all dereference this, so it must be assigned before any of
     * them runs.
     */
    public static Activity activity;
    public static boolean initialized;

    public static void logout(){
        // userLogout is always posted to the activity's UI thread, whichever thread calls logout.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IFoxMsdk.getInstance().userLogout(SdkHolder.activity);
            }
        });
    }
}
