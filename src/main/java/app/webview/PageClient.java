/*
 * Routes the game WebView's navigation, resource loading and error callbacks to the
 * WebGameController. Navigations to URLs under controller.url go to cacheManager.d, and resource
 * requests under it go to the handler in cacheManager.a; other URLs fall back to WebViewClient.
 * Main-frame failures funnel into handleError, and the first clean page finish reveals the
 * WebView. Both paths are gated by pageFinished and loadFailed, which restartGame resets.
 */
package app.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.text.TextUtil;
import app.webview.util.GameLog;

import f.a.a.a.i;

import java.net.HttpURLConnection;

/**
 * 页面处理
 */
public class PageClient extends WebViewClient {
    public final WebGameController controller;

    public PageClient(WebGameController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        GameLog.log(TextUtil.concat("onPageStarted, url = ", url), controller.debugEnabled);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only the first finish of a load counts: pageFinished stays true until restartGame clears
        // it, and a load that already failed stays hidden. The callback goes through the static
        // instance, not necessarily this client's controller.
        if (!controller.pageFinished) {
            if (!controller.loadFailed) {
                controller.pageFinished = true;
                controller.webView.setVisibility(View.VISIBLE);
                GameLog.log("onPageFinished, url = " + url, controller.debugEnabled);
                // 执行回调，告诉使用者页面加载完毕
                WebGameController.instance.onPageLoaded();
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // On 6.0 and later, the framework's default for the request-based overload forwards
        // main-frame errors to this method. That overload reports them itself, so returning here
        // keeps each error from being handled twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        GameLog.log("onReceivedError (android version below 6.0), code = " + errorCode + ", desc = " + description, controller.debugEnabled);
        WebGameController.handleError(controller, errorCode);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GameLog.log(TextUtil.concat("shouldOverrideUrlLoading, url = ", url), controller.debugEnabled);
        // 游戏地址拦截处理，采用自定义的资源管理方式
        if (url.startsWith(controller.url)) {
            controller.cacheManager.d(controller.webView, url);
            // Returning true stops the WebView from navigating by itself, so the URL is loaded
            // only through cacheManager.d. While controller.url is empty, every URL matches.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // 游戏地址拦截处理，采用自定义的资源管理方式
        if (url.startsWith(controller.url)) {
            controller.cacheManager.d(controller.webView, url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (url.startsWith(controller.url)) {
            GameLog.log(TextUtil.concat("shouldInterceptRequest, url = ", url), controller.debugEnabled);
            i handler = controller.cacheManager.a;
            // A null handler or a null result returns null, which lets the WebView fetch the
            // resource itself; non-matching URLs get the default, which also returns null.
            return handler == null ? null : handler.c(url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        final Uri uri = request.getUrl();
        // 桥接未收到消息前，通过host为qszc的请求传递游戏消息
        if (controller.messageReceived == false && "qszc".equals(uri.getHost())) {
            // This runs on a WebView I/O thread; the message is handled on the UI thread.
            controller.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebGameController.instance.dispatchMessage(uri);
                }
            });
            // Returning null lets the request continue normally. Once the bridge sets
            // messageReceived, this channel is skipped, and restartGame leaves that flag set.
            return null;
        }
        String url = uri.toString();
        if (url.startsWith(controller.url)) {
            i handler = controller.cacheManager.a;
            return (handler == null) ? null : handler.a(request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancels the load on every certificate error rather than proceeding.
        handler.cancel();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only main-frame failures fail the game load; a failed subresource is left to the page.
        // The reported code is a WebView error constant, which is negative.
        if (request.isForMainFrame()) {
            GameLog.log(TextUtil.startBuilder("onReceivedError (android version above 6.0), code = ").append(error.getErrorCode()).append(", desc = ").append(error.getDescription()).toString(), controller.debugEnabled);
            WebGameController.handleError(controller, error.getErrorCode());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        int statusCode = errorResponse.getStatusCode();
        // Status 0 and 200 are skipped. As with onReceivedError, only the main frame fails the
        // load; subresource HTTP errors are ignored.
        if (request.isForMainFrame() && statusCode != 0 && HttpURLConnection.HTTP_OK != statusCode) {
            // found http error
            GameLog.log(TextUtil.concatInt("deal http error(android version above 6.0), statusCode = ", statusCode), controller.debugEnabled);
            // The HTTP status, e.g. 404, reaches onError as the code; handleError drops it if the
            // page already finished or another error came first.
            WebGameController.handleError(controller, statusCode);
        }
    }
}
