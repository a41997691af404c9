/*
 * Holds fixed sample media locations and two picture-host prefixes, and builds the live-picture
 * prefix from NetworkUtils.SERVER.
 */
package garneRio.plugin_live.utils;

import android.content.Context;

import garneRio.EduYunClient.net.NetworkUtils;

public class NetUtil {
    public static final String UP_HONOR = "http://live-assets-test.example/live/honor/Desert.jpg";
    public static final String CAMEAR = "http://vod.example/" +
            "62de3c5edf35449eae29eeb1caa45d61_1496482511872_1496482713912_" +
            "9107178-00000.mp4?download=c%3A7%3A_20170603-173511_20170603-173833.mp4";
    public static final String WhiteBoard ="http://vod.example/" +
            "82755c923d9f4634bdf08c7b57fb3774_1496482512282_1496482713761_" +
            "9107179-00000.mp4?download=h%3A7%3A_20170603-173512_20170603-173833.mp4";

    /**
     * Test and production picture prefixes; getPicPrefix uses neither of them.
     */
    public static final String PIC_PREFIX_Test = "http://live-assets-test.example/live/";
    public static final String PIC_PREFIX = "http://live-assets.example/live/";

    /**
     * The "live/" folder of the server's uploads (the one server-address setting), where
     * OSSImpl puts the pictures.
     */
    public static String getPicPrefix(Context context) {
        // The context is not consulted; the result is SERVER with "files/live/" appended directly,
        // so SERVER needs a trailing separator to form a valid path.
        return NetworkUtils.SERVER + "files/live/";
    }
}
