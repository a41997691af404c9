/*
 * Wraps android.util.Log so that every call is dropped unless the static flag TOGGLE_TOTAL is
 * true, and it starts false. Each level has a String-tag overload and a LogAuthor overload that
 * uses the enum's getAuthor value as tag. None of these methods consult isToggleOn.
 */
package garneRio.plugin_SecurityMap.utils;

import android.util.Log;

public final class LogUtil {

    /**
     * Public and mutable; setting it to true at runtime enables all levels at once.
     */
    public static boolean TOGGLE_TOTAL = false;

    /**
     * The e and d LogAuthor overloads delegate to the String overload, while w, v and i call Log
     * directly.
     */
    public static void e(LogAuthor author, String Msg) {
        if (TOGGLE_TOTAL) {
            e(author.getAuthor(), Msg);
        }
    }

    public static void e(String tag, String Msg) {
        if (TOGGLE_TOTAL) {
            Log.e(tag, Msg);
        }
    }

    public static void d(LogAuthor author, String Msg) {
        if (TOGGLE_TOTAL) {
            d(author.getAuthor(), Msg);

        }
    }

    public static void d(String tag, String Msg) {
        if (TOGGLE_TOTAL) {
            Log.d(tag, Msg);
        }
    }

    public static void w(LogAuthor author, String Msg) {
        if (TOGGLE_TOTAL) {
            Log.w(author.getAuthor(), Msg);
        }
    }

    public static void w(String tag, String Msg) {
        if (TOGGLE_TOTAL) {
            Log.w(tag, Msg);
        }
    }

    public static void v(LogAuthor author, String Msg) {
        if (TOGGLE_TOTAL) {
            Log.v(author.getAuthor(), Msg);
        }
    }

    public static void v(String tag, String Msg) {
        if (TOGGLE_TOTAL) {
            Log.v(tag, Msg);
        }
    }

    public static void i(LogAuthor author, String Msg) {
        if (TOGGLE_TOTAL) {
            Log.i(author.getAuthor(), Msg);
        }
    }

    public static void i(String tag, String Msg) {
        if (TOGGLE_TOTAL) {
            Log.i(tag, Msg);
        }
    }

    /**
     * AUTHOR is the only constant and gives the tag "DEV".
     */
    public enum LogAuthor {
        AUTHOR {
            @Override
            public String getAuthor() {
                return "DEV";
            }

            @Override
            public boolean isToggleOn() {
                return true;
            }
        };

        public abstract String getAuthor();

        public abstract boolean isToggleOn();
    }

}
