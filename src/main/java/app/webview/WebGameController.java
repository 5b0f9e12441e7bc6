/*
 * Abstract controller that binds one Activity and WebView to the game page. The constructor
 * registers itself as the static instance, builds the resource cache, configures the WebView with
 * a JS bridge, PageClient and ChromeClient, and starts the heartbeat. Game messages arrive as
 * URIs, through the bridge or through qszc-host requests, and dispatchMessage turns each path into
 * a call on the abstract hooks. restartGame resets the shared load flags, except messageReceived,
 * and loads a fresh buildUrl through cacheManager.d.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import app.memory.DeviceLevel;
import app.text.TextUtil;
import b.c.a.compat.CompatLoginCheck;
import app.webview.util.GameConfig;
import app.webview.util.GameLog;

import f.a.a.a.b_2;
import f.a.a.a.g;
import f.a.a.a.h;
import f.a.a.a.j.a_2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * webview控制器
 */
public abstract class WebGameController {
    public Activity activity = null;
    public WebView webView = null;
    /**
     * Prefix that PageClient matches to decide which URLs go through cacheManager; buildUrl
     * extends it with query parameters.
     */
    public String url = "";
    public String source = "";

    /**
     * Gates logging and, in the constructor, WebView contents debugging; a null GameConfig.debug
     * counts as false.
     */
    public boolean debugEnabled = false;

    /**
     * 单例引用
     */
    public static WebGameController instance = null;

    /**
     * 资源缓存管理器
     */
    public h cacheManager = null;

    /**
     * 页面初始化加载完整标识
     */
    public boolean pageLoaded = false;

    /**
     * 心跳定时器
     */
    public Timer heartbeatTimer = null;

    /**
     * 心跳错误次数
     */
    public int heartbeatMissed = 0;

    /**
     * 网页是否已经完整被加载
     */
    public boolean pageFinished = false;

    /**
     * 游戏页面是否加载失败
     */
    public boolean loadFailed = false;

    /**
     * 游戏页面是否收到过消息
     */
    public boolean messageReceived = false;

    public WebGameController(Activity activity, WebView webView) {
        // Each new controller replaces the static instance. PageClient and JsBridge dispatch
        // through instance, so callbacks from an older WebView reach the newest controller.
        instance = this;
        this.activity = activity;
        this.webView = webView;
        Boolean debug = GameConfig.debug;
        debugEnabled = debug == null ? false : debug;
        cacheManager = h.e();
        g.a_2 builder = new g.a_2(activity);
        a_2 cache = new CompatLoginCheck();
        cache.a("json");
        cache.a("atlas");
        cache.a("mp3");
        cache.a("wav");
        cache.a("ico");
        cache.c("jsz");
        cache.c("html");
        cache.c("htm");
        builder.a = new File(activity.getCacheDir(), "caches");// 设置缓存文件路径
        builder.b = 200L * 1024 * 1024;
        builder.c = 30L;
        builder.d = 30L;
        builder.e = 30L;
        builder.i = b_2.FORCE;
        builder.m = "";
        builder.f_4 = cache;
        builder.h = debugEnabled;// 设置是否调试模式
        // Set before the clients are attached, because PageClient reads cacheManager.a on each
        // intercepted request and answers null while it is unset.
        cacheManager.a = new g(builder);

        WebSettings webSettings = this.webView.getSettings();
        // 启用JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 不支持新窗口
        webSettings.setSupportMultipleWindows(false);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 添加JS的桥接函数AndroidFunction.receiveFromWebView
        this.webView.addJavascriptInterface(new JsBridge(), "AndroidFunction");
        // 页面处理
        this.webView.setWebViewClient(new PageClient(this));
        // 标题处理
        this.webView.setWebChromeClient(new ChromeClient(this));

        // 开始心跳
        startHeartbeat();

        // 是否开启调试模式
        if (debugEnabled) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public static void handleError(final WebGameController controller, int code) {
        // Reports at most one error per load. The first error before the page finishes sets
        // loadFailed, hides the WebView and calls onError; later ones, e.g. an HTTP 404 after a
        // connection error, are dropped until restartGame clears the flags.
        if (!controller.pageFinished && !controller.loadFailed) {
            controller.loadFailed = true;
            controller.webView.setVisibility(View.INVISIBLE);
            controller.onError(code);
        }
    }

    public String buildUrl() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            brand = URLEncoder.encode(brand, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        try {
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        String url = this.url;
        // A '?' at index 1 or later means a query already exists, so parameters continue with '&'.
        // For example, index.html?v=1 with source a gives index.html?v=1&source=a&brand=..., while
        // a '?' only at index 0 still gets '?'.
        int pos = url.indexOf("?");
        url = TextUtil.startBuilderWith(TextUtil.startBuilder(url).append(pos > 0 ? "&" : "?").toString(), "source=").append(source)
                .toString() + "&brand=" + brand + "&model=" + model + "&androidId=" + android_id + "&app=true";
        // 获取设备等级
        // Double-checked lock, so the device level is computed once per process even if several
        // threads build URLs.
        if (DeviceLevel.cachedLevel == null) {
            synchronized (DeviceLevel.class) {
                if (DeviceLevel.cachedLevel == null) {
                    DeviceLevel.cachedLevel = DeviceLevel.getDeviceLevel(activity);
                }
            }
        }
        int deviceLevel = DeviceLevel.cachedLevel;
        // Levels below 2015 get frameRate=30; with known total memory, that is every device with
        // 3072 MiB or less.
        if (deviceLevel < 2015) {
            url = TextUtil.concat(url, "&frameRate=30");
        }
        // 附加时间戳
        url = TextUtil.startBuilderWith(url, "&_t=").append(System.currentTimeMillis()).toString();
        return url;
    }

    public abstract void onLoaded();

    public abstract void onPageLoaded();

    public abstract void onError(int code);

    public abstract void onRetry();

    public abstract void onResume();

    public abstract void onPay(Uri uri);

    public abstract void onLogout();

    public abstract void onLogoutError();

    public abstract void onUploadPlayerInfo(Uri uri);

    public abstract void onChangeAccount();

    public abstract void resetSession();

    public void onNewVersion() {
        GameLog.log("[GameLog]检测到新版本", debugEnabled);
        Toast.makeText(activity, "检测到新版本", Toast.LENGTH_SHORT).show();
        resetSession();
        // 重新加载页面
        restartGame();
    }

    public final void startHeartbeat() {
        // Cancelling any earlier timer first keeps a single timer running. Ticks start after 1000
        // ms and repeat every 3000 ms on the Timer's own thread.
        stopHeartbeat();
        heartbeatMissed = 0;
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Hops to the UI thread so the counter and flags are touched on the same thread as
                // dispatchMessage and callJs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!loadFailed && pageFinished && pageLoaded) {
                            // Counts only while the page is fully up. Each tick adds one and pings
                            // the page, and a /heartbeat message resets the count to 0. With no
                            // reply, ticks one to eleven raise it to 11, and the twelfth, about 33
                            // to 36 seconds later, resets the session and reloads.
                            if (heartbeatMissed > 10) {
                                // 心跳丢失，退出游戏
                                GameLog.log("[GameLog]游戏心跳丢失，退出游戏", debugEnabled);
                                Toast.makeText(WebGameController.this.activity, "连接失败，退出登录！", Toast.LENGTH_SHORT).show();
                                stopHeartbeat();
                                resetSession();
                                restartGame();
                            } else {
                                heartbeatMissed += 1;
                                callJs("heartbeat");
                            }
                        }
                    }
                });
            }
        }, 1000, 3000);
    }

    public final void stopHeartbeat() {
        if (heartbeatTimer == null) {
            return;
        }
        heartbeatTimer.cancel();
        heartbeatTimer = null;
    }

    public void dispatchMessage(Uri data) {
        String path = data.getPath();
        if (path == null) {
            Toast.makeText(activity, "WebView调用参数非法", Toast.LENGTH_SHORT).show();
            return;
        }
        // A compareTo result of 0 is an exact, case-sensitive match, and unlisted paths are
        // ignored. Only pay and uploadPlayerInfo receive the full URI, query included.
        if (path.compareTo("/heartbeat") == 0) {
            // 心跳
            GameLog.log("[GameLog]收到游戏心跳", debugEnabled);
            heartbeatMissed = 0;
        } else if (path.compareTo("/loaded") == 0) {
            // 游戏页面已加载完毕
            pageLoaded = true;
            onLoaded();
        } else if (path.compareTo("/logined") == 0) {
            // 游戏已登录
            GameLog.log("[GameLog]游戏登录成功", debugEnabled);
        } else if (path.compareTo("/logouted") == 0) {
            // 退出
            onLogout();
        } else if (path.compareTo("/logout") == 0 || path.compareTo("/logerr") == 0) {
            // 退出或出错
            onLogoutError();
        } else if (path.compareTo("/updateVer") == 0) {
            // 检测到新版本
            onNewVersion();
        } else if (path.compareTo("/pay") == 0) {
            // 支付
            onPay(data);
        } else if (path.compareTo("/uploadPlayerInfo") == 0) {
            // 上传角色信息
            onUploadPlayerInfo(data);
        } else if (path.compareTo("/changeAccount") == 0) {
            // 用户切换
            onChangeAccount();
        } else if (path.compareTo("/accountCenter") == 0) {
            // 显示用户中心
            GameLog.log("[GameLog]显示用户中心", debugEnabled);
        }
    }

    public void callJs(String msg) {
        // msg is placed between double quotes as given, so callJs("heartbeat") builds
        // javascript:callBySystem("heartbeat"), which is posted to the WebView's UI thread.
        String js = String.format("javascript:callBySystem(\"%s\")", msg);
        webView.post(new EvaluateJsTask(this, js));
    }

    public final void restartGame() {
        // Clearing loadFailed and pageFinished lets PageClient accept the next finish or error.
        // The view stays hidden until that finish, and buildUrl yields a new timestamped URL each
        // time.
        loadFailed = false;
        pageFinished = false;
        pageLoaded = false;
        heartbeatMissed = 0;
        webView.setVisibility(View.INVISIBLE);
        cacheManager.d(webView, buildUrl());
    }

    public class JsBridge {
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void receiveFromWebView(String data) {
            // Runs on the WebView's JavaScript bridge thread; once this is true, PageClient stops
            // treating qszc-host requests as messages.
            WebGameController.this.messageReceived = true;
            final Uri uri = Uri.parse(data);
            // Handled on the UI thread, through the static instance, which may not be the
            // enclosing controller.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.dispatchMessage(uri);
                }
            });
        }
    }
}
