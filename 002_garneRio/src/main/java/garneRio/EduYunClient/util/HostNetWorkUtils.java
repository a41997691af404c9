package garneRio.EduYunClient.util;

import com.support.inf.NetWorkUtilsInterface;

import garneRio.EduYunClient.net.NetworkUtils;

/**
 * 宿主交给各模块的网址：都由唯一的服务器地址设置（NetworkUtils）得出。
 */
public class HostNetWorkUtils implements NetWorkUtilsInterface {

    @Override
    public String getServerUrl() {
        return NetworkUtils.SERVER;
    }

    @Override
    public String getWebShareInfo() {
        return NetworkUtils.WEB_SHARE_INFO;
    }

    @Override
    public String getWebDownloadHeader() {
        return NetworkUtils.WEB_DOWNLOAD_HEADER;
    }

    @Override
    public String getWebAlipayHeader() {
        return NetworkUtils.WEB_ALIPAY_HEADER;
    }

    @Override
    public String getAlipayCallbackUrlHead() {
        return NetworkUtils.ALIPAY_CALLBACK_URL_HEAD;
    }

    @Override
    public String getWebAlipayApkDownload() {
        return NetworkUtils.WEB_ALIPAY_APK_DOWNLOAD;
    }

    @Override
    public String getWebAdvertisementInfoGet() {
        return NetworkUtils.WEB_ADVERTISEMENT_INFO_GET;
    }

    @Override
    public String getWebPluginVersionUpdate() {
        return NetworkUtils.WEB_PLUGIN_VERSION_UPDATE;
    }

    @Override
    public String getUpdateAppVersionInfoUrl() {
        return NetworkUtils.UPDATE_APP_VERSION_INFO_URL;
    }

    @Override
    public String getWebPluginShareChatGroup() {
        return NetworkUtils.WEB_PLUGIN_SHARE_CHAT_GROUP;
    }

    @Override
    public String getShareShowUrl() {
        return NetworkUtils.SERVER + "share/show/?uid=";
    }

    @Override
    public String getShareGrowthUrl() {
        return NetworkUtils.SHARE_GROWTH_URL;
    }

    @Override
    public String getSharePersonUrl() {
        return NetworkUtils.SHARE_PERSON_URL;
    }

    @Override
    public String getShareClassUrl() {
        return NetworkUtils.SHARE_CLASS_URL;
    }

    @Override
    public String getShareClassCourse() {
        return NetworkUtils.SERVER + "share/course/";
    }

    @Override
    public String getShareTeacherPage() {
        return NetworkUtils.SERVER + "share/teacher/?course_teacher_id=";
    }

    @Override
    public String getShareEduNotice() {
        return NetworkUtils.SERVER + "share/notice/?uid=";
    }

    @Override
    public String getShareOto() {
        return NetworkUtils.SERVER + "share/oto/?course_teacher_id=";
    }
}
