/*
 * Supplies server and share addresses as strings, and NetWorkUtilsImpl obtains it from the
 * application object. Every getter takes no arguments, so the implementing host alone decides the
 * values.
 */
package com.support.inf;

public interface NetWorkUtilsInterface {

    String getServerUrl();

    String getWebShareInfo();

    String getWebDownloadHeader();

    String getWebAlipayHeader();

    String getAlipayCallbackUrlHead();

    String getWebAlipayApkDownload();

    String getWebAdvertisementInfoGet();//广告接口

    String getWebPluginVersionUpdate();//插件版本升级

    String getUpdateAppVersionInfoUrl();//升级版本接口

    String getWebPluginShareChatGroup();//分享
    //分享地址
    String getShareShowUrl();//文化长廊

    String getShareGrowthUrl();//孩子成长页面

    String getSharePersonUrl();//个人动态

    String getShareClassUrl();//班级动态分享

    String getShareClassCourse();//班级课表

    String getShareTeacherPage();//教师列表分享

    String getShareEduNotice();//校园通知分享

    String getShareOto();//在线问答分享
}
