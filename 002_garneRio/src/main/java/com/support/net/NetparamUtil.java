/*
 * Holds getters for base addresses used for sharing, QR info, app updates, payment callbacks and
 * downloads. Every getter here returns an empty string.
 */
package com.support.net;

import android.content.Context;

import com.support.impl.HostImpl;

public class NetparamUtil {
    /**
     * The object is never built here: it comes from the host interface that HostImpl resolves for
     * this context. Callers receive whatever instance that host returns.
     */
    public static NetparamUtil getInstance(Context context) {
        return HostImpl.getHostInterface(context).getNetparamUtil();
    }

    /**
     * 封面基地址
     */
    public String SHARE_PERSON_URL() {
        return "";
    }
    public String SHARE_GROWTH_URL() {
        return "";
    }
    public String SHARE_CLASS_URL() {
        return "";
    }
    public String SHARE_GROUP_URL() {
        return "";
    }

    /**
     * 二维码
     */
    public String WEB_SHARE_INFO() {
        return "";
    }

    /**
     * 亲子更新
     */
    public String UPDATE_APP_VERSION_INFO_URL() {
        return "";
    }

    /**客户端支付宝回调地址*/
    public String ALIPAY_CALLBACK_URL_HEAD() {
        return "";
    }
    public String WEB_DOWNLOAD_HEADER() {
        return "";
    }
    public String WEB_ALIPAY_HEADER() {
        return "";
    }
    public String WEB_ALIPAY_APK_DOWNLOAD() {
        return "";
    }
}
