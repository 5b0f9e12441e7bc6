/*
 * Stand-in for the WebView resource cache library (f.a.a.a), which can't be had here:
 * the config of which file extensions the cache keeps.
 */
package f.a.a.a.j;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class a_2 {
    private static final Set<String> MEDIA = new HashSet<>(Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "mp4", "webm", "avi", "mkv"));

    private final Set<String> extensions = new HashSet<>(Arrays.asList("html", "htm", "js", "css", "png", "jpg", "jpeg", "gif", "webp"));

    /**
     * Adds an extension to cache.
     */
    public void a(String extension) {
        extensions.add(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * Removes an extension from the cache.
     */
    public void c(String extension) {
        extensions.remove(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * The media check: true for audio and video urls, which stay with the network.
     */
    public boolean b(String url) {
        return MEDIA.contains(extension(url));
    }

    /**
     * Whether url is to be cached: its extension is kept and the media check lets it through.
     */
    public boolean caches(String url) {
        return extensions.contains(extension(url)) && !b(url);
    }

    /**
     * The url path's extension, lower case, or "" when it has none.
     */
    private static String extension(String url) {
        String path = url.replaceFirst("[?#].*", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
