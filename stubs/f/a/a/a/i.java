/*
 * Stand-in for the WebView resource cache library (f.a.a.a), which can't be had here:
 * a request interceptor. Each answer is a response from the cache, or null to leave the
 * request to the WebView's network.
 */
package f.a.a.a;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface i {
    WebResourceResponse a(WebResourceRequest request);

    WebResourceResponse c(String url);
}
