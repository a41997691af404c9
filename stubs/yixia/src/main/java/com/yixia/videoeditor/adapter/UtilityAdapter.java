// Stand-in for the yixia native filter adapter (com.yixia.videoeditor.adapter.UtilityAdapter): no filters; keeps only whether the parser is open.
package com.yixia.videoeditor.adapter;

public class UtilityAdapter {
    private static boolean sFilterParserOpen;

    public static void initFilterParser() {
        sFilterParserOpen = true;
    }

    public static void freeFilterParser() {
        sFilterParserOpen = false;
    }
}
