/*
 * Starts the game screen. It stores itself in SdkHolder and initialises the SDK with a callback
 * bound to this activity. It then wraps the layout's WebView in a GameWebView, gives it the game
 * address and source from string resources, and starts loading. Resumes are passed on to the
 * GameWebView, and back presses go to the SDK's exit flow.
 */
package com.iceberg.qszc.icefox;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import b.c.a.sdk.GameWebView;
import b.c.a.sdk.SdkCallbackImpl;
import b.c.a.sdk.SdkHolder;
import com.icefox.sdk.m.IFoxMsdk;

/**
 * 启动页：初始化SDK，创建WebView并加载游戏
 */
public class MainActivity extends Activity {
    public GameWebView gameWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkHolder.activity = this;
        IFoxMsdk.getInstance().init(this, new SdkCallbackImpl(this));
        setContentView(R.layout.activity_main);
        WebView webView = findViewById(R.id.webView);
        gameWebView = new GameWebView(this, webView);
        gameWebView.url = getString(R.string.game_url);
        gameWebView.source = getString(R.string.game_source);
        gameWebView.onRetry();
        // restartGame loads the address built from url and source, so both fields are set before
        // it runs.
        gameWebView.restartGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameWebView.onResume();
    }

    @Override
    public void onBackPressed() {
        // 由SDK确认是否退出
        IFoxMsdk.getInstance().exitGame(this);
    }

    /**
     * SDK登录成功后由 SdkCallbackImpl 调用
     */
    public void onLoginComplete() {
    }

    public static void showMessage(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
