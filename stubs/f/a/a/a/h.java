/*
 * Stand-in for the WebView resource cache library (f.a.a.a), which can't be had here:
 * the manager that holds the request interceptor and loads the game's pages.
 */
package f.a.a.a;

import android.webkit.WebView;

public class h {
    private static final h INSTANCE = new h();

    /**
     * The interceptor that answers the WebView's resource requests.
     */
    public i a;

    public static h e() {
        return INSTANCE;
    }

    /**
     * Loads url into webView; its resources then pass through {@link #a}.
     */
    public void d(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
