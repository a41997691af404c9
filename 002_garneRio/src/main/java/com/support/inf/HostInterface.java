/*
 * Defines the services a host application offers to plugin code: shared data and resources,
 * activity tracking, dialogs and view factories, TCP requests, user lookups, hashing, image
 * decoding, navigation to host screens, plugin and host activity launching, notifications, version
 * checks, sharing, and video compression. Callers reach it through HostImpl.getHostInterface,
 * which takes it from the application object or falls back to SimpleHostInterface. Several calls
 * report back through a listener or a Handler rather than a return value, so callers must not
 * assume a result exists when the call returns.
 */
package com.support.inf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.Updata.UpdateData;
import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.bean.ImageBean;
import com.support.bean.UserIdentity;
import com.support.db.dbdata.person.onPersonListener;
import com.support.dialog.AWaitDialog;
import com.support.dialog.CommonDialog;
import com.support.dialog.Loading;
import com.support.dialog.OperateDialog;
import com.support.dialog.PicturePanel;
import com.support.dialog.SelectDateTime;
import com.support.layout.TitleBar;
import com.support.net.NetparamUtil;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.EduYunIntentData;
import com.support.util.ResourcesUtil;
import com.support.util.ShareUtil;
import com.support.util.oss.OSSUtil;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface HostInterface {

    BaseData getBaseData();

    ResourcesUtil getResourcesUtil();

    /**
     * activityCreate and activityDestroy each take the affected activity, and getActivities
     * returns a list of activities.
     */
    void activityCreate(Activity activity);

    void activityDestroy(Activity activity);

    List<Activity> getActivities();

    TitleBar getTitleBar(Context activity);

    /**
     * Builds a Loading for the activity, keyed by an int task id.
     */
    Loading getLoading(Activity activity, int taskId);

    AWaitDialog getAWaitDialog(Activity activity);

    View getDefauleBackView();

    View getRefreshViewHeader();

    View getRefreshViewFooter();

    int getRefreshPinnedTime();

    View getFootGifview();

    ImageView getGifview(Context activity);

    OperateDialog getBottomOperateDialog(Activity activity, CharSequence[] operates);
    /**
     * This overload adds a title and a flag for appending a cancel entry to the operates list.
     */
    OperateDialog getBottomOperateDialog(Activity activity, CharSequence title, CharSequence[] operates, boolean addCancel);

    /**
     * Four overloads combine an optional Activity with an optional extend object; each sends a
     * main and sub command number with a string body and reports back through onTcpListener.
     */
    void startTcp(int mainCommond, int subCommond, String content, onTcpListener listener);

    void startTcp(int mainCommond, int subCommond, String content, Object extend, onTcpListener listener);

    void startTcp(Activity activity, int mainCommond, int subCommond, String content, onTcpListener listener);

    void startTcp(Activity activity,int mainCommond, int subCommond, String content, Object extend, onTcpListener listener);


    /**
     * The person is looked up by a long user id, and the result arrives through onPersonListener.
     */
    void getPersonInfo(long target_uid, onPersonListener listener);

    CommonDialog getCommonDialog(Activity activity);

    SelectDateTime getSelectDateTime(Activity activity);

    /**
     * MD5 and MD5Encrypt both map one string to another string.
     */
    String MD5(String MD5);

    String MD5Encrypt(String content);

    /***
     *
     * @param image               显示图片的imageview
     * @param model               图片配置
     * @param path                图片路径
     * @param maxlength           期望的最大长度(单位像素)
     * @param onDecodeDrawableListener   获取到图片的回调
     */
    void decodeDrawables(ImageView image, int model, String path,
                         onDecodeDrawableListener onDecodeDrawableListener, int maxlength);

    /**
     * Each of these navigation methods takes the starting activity and a long user id.
     */
    void goUserCenterActivity(Activity activity, long uid);

    void goResetphoneActivity(Activity activity, long uid);

    void goApplyFriendActivity(Activity activity, long uid);

    void goReportActivity(Activity activity, long uid);

    void goAVChatActivity(Activity activity, int KEY_CALL_TYPE, String push, long targetid, String name, String accid, int pushType);

    /**
     * Plugin and host launches both take a DLIntent; the ForResult variants add a request code for
     * the reply.
     */
    void startPluginActivity(Activity activity,DLIntent dlIntent);

    void startHostActivity(Activity activity,DLIntent dlIntent);

    void startPluginActivityForResult(Activity activity,DLIntent dlIntent, int requestCode);

    void startHostActivityForResult(Activity activity, DLIntent dlIntent, int requestCode);

    ShareUtil getShareUtil(Activity activity);

    NetparamUtil getNetparamUtil();

    /**
     * Takes a string body, an int type and the current activity.
     */
    void handleDecode(String body, int type, Activity activity);

    /**
     * One overload shows a single path or url; the other takes a list and the position to start
     * from.
     */
    void imageDetail(Activity activity, String img_path_or_url, boolean hide_position);
    void imageDetail(Activity activity, List<String> stringimgurl,int position, boolean hide_position);

    void showPicture(Activity activity, String pid,String path);

    /**
     * @param loading 对话框
     * */
    void launchWebShare(Activity context, Loading.LoadUtil loading, int contextId);

    /**
     * These notification calls take the ChatMessageInfo to notify about; cancelNotify needs only a
     * context.
     */
    void setNotification(Context context,ChatMessageInfo message);

    void setSingleVibrate(Context context, ChatMessageInfo message);

    void notifyWithoutBar(Context context, ChatMessageInfo message);

    void cancelNotify(Context context);

    void goPushDetailActivity(Context context, String js);

    boolean getIsIpCallOpen(Context context);

    void setHomePage(Context context, int positon);

    void showMessage(String messgae);

    boolean getHomeMsgDisplay(Context context);

    /**
     * The version code comes back as an int and the version name as a String.
     */
    int getAppVersionCode(Context context);

    String getAppVersionName(Context context);

    /**
     * The update code to check is passed as a String.
     */
    boolean isVersionRemind(Context context, String updataCode);

    void showUpdataDialog(Context context, UpdateData.VersionData versionData);

    boolean getIsForTest(Context context);

    OSSUtil getOSSUtil();

    PicturePanel getPicturePanel(Activity activity, List<ImageBean> pictureLists, Map<UUID, Integer> pathRotate);

    void goEduNewsActivity(Context context, String userID, int kind);

    HttpProxyCacheServer getHttpProxyCacheServer();

    void startPluginData(Context context, String className,EduYunIntentData intentData);

    /**
     * The current identity has its own getter and setter, while getUserIdentity returns a list of
     * them.
     */
    UserIdentity getCurrentUserIdentity();

    void setCurrentUserIdentity(UserIdentity userIdentity);

    List<UserIdentity> getUserIdentity();

    /**
     * Receives the same requestCode, resultCode and data as an activity result, along with a
     * context.
     */
    void shareOnActivityResult(Context context, int requestCode, int resultCode, Intent data);

    /**
     * The drawable for path is delivered through the Handler, not returned.
     */
    void getRichDrawable(String path, Handler handler);

    /**
     * Both install checks return a plain boolean.
     */
    boolean isWXAppInstalledAndSupported();

    boolean isInstalledSINA();

    /**
     * Takes input and output paths; progress or completion is reported through the Handler.
     */
    void compressVideo(String inpath, String outpath, Context context, Handler handler);
}
