package app.webview.util;

/**
 * 游戏配置
 */
public class GameConfig {
    /**
     * 是否调试模式，默认关闭
     */
    public static Boolean debug = false;
}
