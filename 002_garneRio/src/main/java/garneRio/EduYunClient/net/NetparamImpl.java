/*
 * Supplies the URL values that NetparamUtil declares by returning constants from NetworkUtils, so
 * code written against NetparamUtil reads the app's endpoints through this subclass. Each override
 * returns one field directly, with no other logic.
 */
package garneRio.EduYunClient.net;

import com.support.net.NetparamUtil;

public class NetparamImpl extends NetparamUtil {

    @Override
    public String SHARE_PERSON_URL() {
        return NetworkUtils.SHARE_PERSON_URL;
    }

    @Override
    public String SHARE_GROWTH_URL() {
        return NetworkUtils.SHARE_GROWTH_URL;
    }

    @Override
    public String SHARE_GROUP_URL() {
        // The group share URL comes from the web plugin chat-group constant, whose name differs
        // from the method's name.
        return NetworkUtils.WEB_PLUGIN_SHARE_CHAT_GROUP;
    }

    @Override
    public String SHARE_CLASS_URL() {
        return NetworkUtils.SHARE_CLASS_URL;
    }

    @Override
    public String WEB_SHARE_INFO() {
        return NetworkUtils.WEB_SHARE_INFO;
    }

    @Override
    public String UPDATE_APP_VERSION_INFO_URL() {
        return NetworkUtils.UPDATE_APP_VERSION_INFO_URL;
    }

    @Override
    public String ALIPAY_CALLBACK_URL_HEAD() {
        return NetworkUtils.ALIPAY_CALLBACK_URL_HEAD;
    }

    @Override
    public String WEB_DOWNLOAD_HEADER() {
        return NetworkUtils.WEB_DOWNLOAD_HEADER;
    }

    @Override
    public String WEB_ALIPAY_HEADER() {
        return NetworkUtils.WEB_ALIPAY_HEADER;
    }

    @Override
    public String WEB_ALIPAY_APK_DOWNLOAD() {
        return NetworkUtils.WEB_ALIPAY_APK_DOWNLOAD;
    }
}
