/*
 * Holds the server base address and each web address derived from it as public static strings. It
 * also builds command and package URLs and opens three pages in a browser. The static block fills
 * every field from the "eduyun.server" system property when the class loads. setServer rebuilds
 * all derived fields in one pass, so after a switch they all point at the new base. Because the
 * fields are not final, readers see whatever setServer wrote last.
 */
package garneRio.EduYunClient.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 服务器地址。SERVER 是唯一的服务器基地址设置（系统属性 eduyun.server，默认本机），
 * 其余地址都由它得出；setServer 改变基地址时一起更新。
 */
public class NetworkUtils {
    /**
     * Always ends with "/", since setServer appends one when it is missing.
     */
    public static String SERVER;

    public static String WEB_ADVERTISEMENT_INFO_GET;//启动广告
    public static String WEB_SHARE_INFO;//分享信息
    public static String WEB_PLUGIN_VERSION_UPDATE;//插件版本
    public static String WEB_PLUGIN_SHARE_CHAT_GROUP;//群分享
    public static String SHARE_PERSON_URL;
    public static String SHARE_GROWTH_URL;
    public static String SHARE_CLASS_URL;
    public static String UPDATE_APP_VERSION_INFO_URL;
    public static String ALIPAY_CALLBACK_URL_HEAD;
    public static String WEB_DOWNLOAD_HEADER;
    public static String WEB_ALIPAY_HEADER;
    public static String WEB_ALIPAY_APK_DOWNLOAD;
    public static String PRIVACY_POLICY_URL;
    public static String SERVICE_AGREEMENT_URL;
    public static String ABOUT_AS_URL;

    static {
        // Uses the local default address when the system property is not set.
        setServer(System.getProperty("eduyun.server", "http://127.0.0.1:8090/"));
    }

    public static void setServer(String base) {
        if (!base.endsWith("/")) base = base + "/";
        SERVER = base;
        WEB_ADVERTISEMENT_INFO_GET = base + "api/advertisement/get";
        WEB_SHARE_INFO = base + "api/share/info";
        WEB_PLUGIN_VERSION_UPDATE = base + "api/plugin/version";
        // These addresses end in "?uid=", so callers append the id value directly.
        WEB_PLUGIN_SHARE_CHAT_GROUP = base + "share/group/?uid=";
        SHARE_PERSON_URL = base + "share/person/?uid=";
        SHARE_GROWTH_URL = base + "share/growth/?uid=";
        SHARE_CLASS_URL = base + "share/class/?uid=";
        UPDATE_APP_VERSION_INFO_URL = base + "api/app/version?version_code=";
        ALIPAY_CALLBACK_URL_HEAD = base + "pay/alipay/callback";
        WEB_DOWNLOAD_HEADER = base + "download/";
        WEB_ALIPAY_HEADER = base + "pay/alipay/";
        WEB_ALIPAY_APK_DOWNLOAD = base + "download/alipay.apk";
        PRIVACY_POLICY_URL = base + "html/privacy_policy.html";
        SERVICE_AGREEMENT_URL = base + "html/service_agreement.html";
        ABOUT_AS_URL = base + "html/about.html";
    }

    /**
     * 主命令对应的页面地址，没有页面的主命令返回 null
     */
    public static String getCommandUrl(int mainCommond) {
        // Looks up the page for a main command in MainCommand.ASPXs. When there is no entry, the
        // result is null, and TcpClient then reports a network failure.
        String page = garneRio.EduYunClient.net.commond.MainCommand.ASPXs.get(mainCommond);
        return page == null ? null : SERVER + page;
    }

    public static String getGetHtmlPackage(String localVersion, int appVersion) {
        // A null local version is sent as empty, and the value is URL-encoded. For example, ("1.2
        // b", 30) gives ".../api/html/package?local_version=1.2%20b&app_version=30".
        return SERVER + "api/html/package?local_version=" + Uri.encode(localVersion == null ? "" : localVersion)
                + "&app_version=" + appVersion;
    }

    public static void goPrivacyPolicy(Activity activity) {
        openUrl(activity, PRIVACY_POLICY_URL);
    }

    public static void goServiceAgreement(Activity activity) {
        openUrl(activity, SERVICE_AGREEMENT_URL);
    }

    public static void goAboutAs(Activity activity) {
        openUrl(activity, ABOUT_AS_URL);
    }

    /**
     * Any exception from starting the view intent, such as no app that can open the URL, is
     * printed and swallowed.
     */
    private static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
