/*
 * Treats the page title as an error signal on Android versions before 6.0, where the request-based
 * error callbacks in PageClient are not delivered. Any matching title is reported through
 * WebGameController.handleError.
 */
package app.webview;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.text.TextUtil;
import app.webview.util.GameLog;

public class ChromeClient extends WebChromeClient {
    public final WebGameController controller;

    public ChromeClient(WebGameController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // android version below 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // above 6.0, ignore
            return;
        }
        // 根据页面的title判断是否出错
        if (title.contains("403") || title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("Forbidden") || title.contains("找不到网页") || title.contains("网页无法打开")) {
            GameLog.log(TextUtil.concat("deal http error(android version below 6.0), title = ", title), controller.debugEnabled);
            // A title carries no status code, so 0 is reported; handleError ignores it once the
            // page has finished or already failed.
            WebGameController.handleError(controller, 0);
        }
    }
}
