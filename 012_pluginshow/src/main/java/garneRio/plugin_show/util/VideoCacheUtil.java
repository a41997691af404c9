/*
 * Holds a single public constant, VIDEO_CACHE_OFFSET, set to 10000.
 */
package garneRio.plugin_show.util;

public class VideoCacheUtil {

    public static final int VIDEO_CACHE_OFFSET = 10000;
}
