package b.c.a.sdk;

import android.app.Activity;

import com.icefox.sdk.m.IFoxMsdk;

public final class LoginTask implements Runnable{

    @Override
    public void run() {
        // Reads SdkHolder.activity when run, not when the task is built.
        Activity activity = SdkHolder.activity;
        IFoxMsdk.getInstance().userLogin(activity);
    }
}
