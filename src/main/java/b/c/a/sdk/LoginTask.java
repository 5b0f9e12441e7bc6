package b.c.a.sdk;

import com.icefox.sdk.m.IFoxMsdk;

/**
 * A Runnable that starts the SDK login using SdkHolder.activity.
 */
public final class LoginTask implements Runnable{

    @Override
    public void run() {
        IFoxMsdk.getInstance().userLogin(SdkHolder.activity);
    }
}
