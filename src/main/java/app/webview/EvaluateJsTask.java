/*
 * Runnable that evaluates one script string in the controller's WebView and discards the result;
 * callJs posts it so it runs on the WebView's thread.
 */
package app.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.ValueCallback;

public class EvaluateJsTask implements Runnable {
    public final WebGameController controller;
    public final String script;

    public EvaluateJsTask(WebGameController controller, String script) {
        this.controller = controller;
        this.script = script;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void run() {
        // evaluateJavascript exists from API 19 on, hence the KitKat target; the callback drops
        // the returned value.
        controller.webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }
}
