/*
 * Stand-in for the WebView resource cache library (f.a.a.a), which can't be had here:
 * the cache type. FORCE keeps responses whatever their cache headers say.
 */
package f.a.a.a;

public enum b_2 {
    FORCE
}
