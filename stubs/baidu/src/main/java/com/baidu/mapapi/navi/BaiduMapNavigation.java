// Stand-in for the Baidu Map SDK's navigation hand-off: it hands off to the Baidu Maps app, which is never
// installed here, so it fails as the SDK does without that app.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
    }
}
