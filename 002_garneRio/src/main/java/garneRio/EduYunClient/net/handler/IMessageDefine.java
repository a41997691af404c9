/*
 * Integer codes for handler messages about the home title, the home advert page, module add,
 * remove and unread, and APK write and copy.
 */
package garneRio.EduYunClient.net.handler;

public interface IMessageDefine {
    int MSG_FOR_HOME_TITLE_UPDATE = 983046;
    int MSG_FOR_GET_HOME_ADVERT_PAGE = 983047;//获取首页广告页图片

    int MSG_FOR_MODULE_ADD = 983059;
    int MSG_FOR_MODULE_REMOVE = 983058;
    int MSG_FOR_MODULE_UNREAD = 983060;
    int MSG_FOR_APK_WRITE = 983061;// 写入apk数据
    int MSG_FOR_COPY_APK = 983062;// 复制apk
}
