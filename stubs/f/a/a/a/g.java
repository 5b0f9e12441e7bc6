/*
 * Stand-in for the WebView resource cache library (f.a.a.a), which can't be had here:
 * an interceptor that fetches the resources its config caches through OkHttp and keeps them
 * in OkHttp's disk cache.
 */
package f.a.a.a;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class g implements i {
    public static final String TAG = "WebCache";

    public final a_2 config;
    public final OkHttpClient client;

    public g(a_2 config) {
        this.config = config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(config.a, config.b))
                .connectTimeout(config.c, TimeUnit.SECONDS)
                .readTimeout(config.d, TimeUnit.SECONDS)
                .writeTimeout(config.e, TimeUnit.SECONDS);
        if (config.i == b_2.FORCE) {
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    if (!response.isSuccessful()) {
                        return response;
                    }
                    // Stored and served from the disk whatever the server's cache headers say.
                    return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "max-age=" + Integer.MAX_VALUE).build();
                }
            });
        }
        client = builder.build();
    }

    @Override
    public WebResourceResponse a(WebResourceRequest request) {
        return "GET".equalsIgnoreCase(request.getMethod()) ? c(request.getUrl().toString()) : null;
    }

    @Override
    public WebResourceResponse c(String url) {
        if (!config.f_4.caches(url)) {
            return null;
        }
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            MediaType type = body.contentType();
            Charset charset = type == null ? null : type.charset();
            return new WebResourceResponse(type == null ? null : type.type() + "/" + type.subtype(), charset == null ? null : charset.name(), body.byteStream());
        } catch (IOException | IllegalArgumentException e) {
            if (config.h) {
                Log.d(TAG, "fetch failed, url = " + url, e);
            }
            return null;
        }
    }

    /**
     * The interceptor's settings.
     */
    public static class a_2 {
        /** cache folder */
        public File a;
        /** cache size in bytes */
        public long b;
        /** connect, read and write timeouts in seconds */
        public long c;
        public long d;
        public long e;
        public b_2 i;
        /** the extensions to cache */
        public f.a.a.a.j.a_2 f_4;
        public boolean h;
        /** set by the caller; not read by this stand-in */
        public String m;

        public a_2(Context context) {
            a = new File(context.getCacheDir(), "webcache");
        }
    }
}
