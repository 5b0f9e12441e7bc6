/*
 * Writes msg as a debug Android log line under the GameLog tag, only when debug is true.
 */
package app.webview.util;

import android.util.Log;

/**
 * 游戏日志，调试模式下写入 Android 日志
 */
public class GameLog {
    public static final String TAG = "GameLog";

    public static void log(String msg, boolean debug) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
