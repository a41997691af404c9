/*
 * Implements HostInterface with almost no behaviour, and HostImpl uses it when the application
 * offers no host of its own. Most getters return null, false or zero, and most actions have empty
 * bodies, so code that may run on this fallback has to handle null results and callbacks that
 * never arrive. Exactly three methods build real objects: getShareUtil, getNetparamUtil and
 * getPicturePanel, each creating a new instance on every call. The class has no fields, so nothing
 * done through one call is visible to a later one.
 */
package com.support.impl;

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
import com.support.inf.HostInterface;
import com.support.inf.onDecodeDrawableListener;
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

public class SimpleHostInterface implements HostInterface {
    @Override
    public BaseData getBaseData() {
        // Returns null rather than an empty BaseData, so callers must check before reading fields.
        return null;
    }

    @Override
    public ResourcesUtil getResourcesUtil() {
        return null;
    }

    /**
     * Nothing is recorded here, which is why getActivities below still returns null after any
     * number of activityCreate calls.
     */
    @Override
    public void activityCreate(Activity activity) {
    }

    @Override
    public void activityDestroy(Activity activity) {
    }

    @Override
    public List<Activity> getActivities() {
        // Null, not an empty list: iterating the result without a check throws
        // NullPointerException.
        return null;
    }

    @Override
    public TitleBar getTitleBar(Context context) { return null;}

    @Override
    public Loading getLoading(Activity activity, int taskid) {
        // taskid is ignored and no Loading is built.
        return null;
    }

    @Override
    public AWaitDialog getAWaitDialog(Activity activity) {
        return null;
    }

    @Override
    public View getDefauleBackView() {
        return null;
    }

    @Override
    public View getRefreshViewHeader() {
        return null;
    }

    @Override
    public View getRefreshViewFooter() {
        return null;
    }

    @Override
    public int getRefreshPinnedTime() {
        // A pinned time of zero is returned.
        return 0;
    }

    @Override
    public View getFootGifview() {
        return null;
    }

    @Override
    public ImageView getGifview(Context context) {
        return null;
    }

    @Override
    public OperateDialog getBottomOperateDialog(Activity activity, CharSequence[] operates) {
        // Neither overload of getBottomOperateDialog builds a dialog, whatever the operates array
        // holds.
        return null;
    }

    @Override
    public OperateDialog getBottomOperateDialog(Activity activity, CharSequence title, CharSequence[] operates, boolean addCancel) {
        return null;
    }

    /**
     * None of the four startTcp overloads sends anything or calls the listener, so a caller
     * waiting on onTcpListener gets no reply.
     */
    @Override
    public void startTcp(int mainCommond, int subCommond, String content, onTcpListener listener) {
    }

    @Override
    public void startTcp(int mainCommond, int subCommond, String content, Object extend, onTcpListener listener) {
    }

    @Override
    public void startTcp(Activity activity, int mainCommond, int subCommond, String content, onTcpListener listener) {
    }

    @Override
    public void startTcp(Activity activity, int mainCommond, int subCommond, String content, Object extend, onTcpListener listener) {
    }

    /**
     * The listener is never invoked, so no person data is ever delivered.
     */
    @Override
    public void getPersonInfo(long target_uid, onPersonListener listener) {
    }

    @Override
    public CommonDialog getCommonDialog(Activity activity) {
        return null;
    }

    @Override
    public SelectDateTime getSelectDateTime(Activity activity) {
        return null;
    }

    @Override
    public String MD5(String MD5) {
        // Returns null instead of a digest; MD5Encrypt below does the same.
        return null;
    }

    @Override
    public String MD5Encrypt(String content) {
        return null;
    }

    /**
     * The image view is left unchanged and the listener is never called, for any model, path or
     * expect_size.
     */
    @Override
    public void decodeDrawables(ImageView image, int model, String path, onDecodeDrawableListener listener, int expect_size) {

    }

    /**
     * The go* methods below start no activity; the call returns with nothing shown.
     */
    @Override
    public void goUserCenterActivity(Activity activity, long uid) {
    }

    @Override
    public void goResetphoneActivity(Activity activity, long uid) {
    }

    @Override
    public void goApplyFriendActivity(Activity activity, long uid) {
    }

    @Override
    public void goReportActivity(Activity activity, long uid) {
    }

    @Override
    public void goAVChatActivity(Activity activity, int KEY_CALL_TYPE, String img_url, long targetId, String name, String accid, int source) {
    }

    /**
     * The four plugin and host launch methods ignore the DLIntent, so no activity starts and no
     * result ever comes back for a request code.
     */
    @Override
    public void startPluginActivity(Activity activity, DLIntent intent) {
    }

    @Override
    public void startHostActivity(Activity activity, DLIntent intent) {
    }

    @Override
    public void startPluginActivityForResult(Activity activity, DLIntent intent, int requestcode) {
    }

    @Override
    public void startHostActivityForResult(Activity activity, DLIntent intent, int requestcode) {
    }

    @Override
    public ShareUtil getShareUtil(Activity activity) {
        // A new ShareUtil bound to the given activity is built on every call, so separate calls
        // share no state.
        return new ShareUtil(activity);
    }

    @Override
    public NetparamUtil getNetparamUtil() {
        // A fresh NetparamUtil is made on every call.
        return new NetparamUtil();
    }

    @Override
    public void handleDecode(String body, int type, Activity currentContext) {
    }

    @Override
    public void imageDetail(Activity activity, String img_path_or_url, boolean hide_position) {
    }

    @Override
    public void imageDetail(Activity activity, List<String> image_path_or_url, int position, boolean hide_position) {
    }

    @Override
    public void showPicture(Activity activity, String pid, String path) {
    }

    @Override
    public void launchWebShare(Activity context, Loading.LoadUtil loading, int contextId) {
    }

    @Override
    public void setNotification(Context context, ChatMessageInfo message) {
    }

    @Override
    public void setSingleVibrate(Context context, ChatMessageInfo message) {
    }

    @Override
    public void notifyWithoutBar(Context context, ChatMessageInfo message) {
    }

    @Override
    public void cancelNotify(Context context) {
    }

    @Override
    public void goPushDetailActivity(Context context, String js) {
    }

    @Override
    public boolean getIsIpCallOpen(Context context){
        // Reports the feature as off.
        return false;
    }

    @Override
    public void setHomePage(Context context, int homePage) {
    }

    @Override
    public void showMessage(String messgae) {
    }

    @Override
    public boolean getHomeMsgDisplay(Context context) {
        return false;
    }

    @Override
    public int getAppVersionCode(Context context) {
        // Version code 0 and version name null are returned, so version comparisons against this
        // fallback need guarding.
        return 0;
    }

    @Override
    public String getAppVersionName(Context context) {
        return null;
    }

    @Override
    public boolean isVersionRemind(Context context, String updataCode) {
        // Always false, so no update reminder is ever triggered through this class.
        return false;
    }

    @Override
    public void showUpdataDialog(Context activity, UpdateData.VersionData versionData) {

    }

    @Override
    public boolean getIsForTest(Context context) {
        return false;
    }

    @Override
    public PicturePanel getPicturePanel(Activity activity, List<ImageBean> pictureLists, Map<UUID, Integer> pathRotate) {
        // Passes the picture list and rotation map straight to a new PicturePanel on each call.
        return new PicturePanel(activity,pictureLists,pathRotate);
    }

    @Override
    public void goEduNewsActivity(Context context, String userID, int kind) {

    }

    @Override
    public HttpProxyCacheServer getHttpProxyCacheServer() {
        return null;
    }

    @Override
    public UserIdentity getCurrentUserIdentity() {
        return null;
    }

    /**
     * The given identity is dropped, so getCurrentUserIdentity still returns null afterwards.
     */
    @Override
    public void setCurrentUserIdentity(UserIdentity userIdentity) {
        // 不缓存
    }

    @Override
    public List<UserIdentity> getUserIdentity() {
        // 不缓存
        return null;
    }

    @Override
    public void startPluginData(Context context, String className,EduYunIntentData intentData) {

    }

    @Override
    public OSSUtil getOSSUtil() {
        return null;
    }

    @Override
    public void shareOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void getRichDrawable(String url, Handler handler) {

    }

    @Override
    public boolean isWXAppInstalledAndSupported() {
        // Both app checks here and in isInstalledSINA report not installed, so sharing paths that
        // depend on them stay closed.
        return false;
    }

    @Override
    public boolean isInstalledSINA() {
        return false;
    }


    /**
     * The handler receives no message, so callers waiting for compression to finish are never
     * notified.
     */
    @Override
    public void compressVideo(String currentInputVideoPath, String outputPath, Context context, Handler handler) {

    }
}
