// Stand-in for the NetEase NELivePlayer SDK (live/VOD player), which no registry serves: members the live room and its NEVideoView call only.
package com.netease.neliveplayer.util.string;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
