/*
 * Implements HostInterface for the host app: plug-ins and shared screens reach the account,
 * dialogs, views, screen launches, TCP requests, notifications and plug-in starts through it. Most
 * methods build a new object or forward to a host class. The state it keeps is the topic lists and
 * their listeners, a weak reference to the top activity, the lazily built OSSUtil and
 * ResourcesUtil, a cached plug-in copy of the account, the school-live profile and the current
 * identity. The activity list and the settings live on the EduYunClientApp it is given, so every
 * instance over one application shares them. switchIdentity needs setTopActivity to have been
 * called first.
 */
package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import garneRio.EduYunClient.push.PushInfoEntity;
import garneRio.EduYunClient.AppKeyConfig;
import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.emoji.EmojiPanel;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.plugin_commonutils.picture.ImageDetailActivity;
import garneRio.EduYunClient.plugin.plugin_schoollive.entity.PersonalCenterResult;
import garneRio.EduYunClient.share.ShareImpl;
import com.support.bean.ImageBean;
import com.support.db.dbdata.person.FriendImpl;
import com.support.db.dbdata.person.onPersonListener;
import com.support.dialog.CommonDialog;
import com.support.dialog.Loading;
import com.support.dialog.OperateDialog;
import com.support.dialog.PicturePanel;
import com.support.dialog.SelectDateTime;
import com.support.inf.onDecodeDrawableListener;
import com.support.util.ShareUtil;
import com.support.util.Common;
import com.support.Updata.UpdateData;
import com.support.bean.ChatMessageInfo;
import com.support.bean.UserIdentity;
import com.support.dialog.AWaitDialog;
import com.support.inf.HostInterface;
import com.support.layout.TitleBar;
import com.support.net.NetparamUtil;
import com.support.util.EduYunIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.umeng.socialize.UMShareAPI;
import garneRio.EduYunClient.net.NetparamImpl;
import garneRio.EduYunClient.ui.base.LoadingImpl;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import com.support.util.oss.OSSUtil;
import garneRio.EduYunClient.topic.TopicBean;
import garneRio.EduYunClient.topic.onTopicBeanChangeListener;
import garneRio.plugin_SecurityMap.common.CommonBottomOperateDialog;
import garneRio.EduYunClient.ui.common.CommonDialogImpl;
import garneRio.EduYunClient.ui.common.CommonRefreshViewFooter;
import garneRio.EduYunClient.ui.common.CommonRefreshViewHeader;
import garneRio.plugin_notice.ui.PicturePanelImpl;
import garneRio.EduYunClient.ui.common.SelectDateTimeImpl;
import garneRio.EduYunClient.ui.home.SwitchIdentityActivity;
import garneRio.EduYunClient.ui.picture.PictureActivity;
import garneRio.EduYunClient.ui.user.AddFriendActivity;
import garneRio.EduYunClient.ui.user.HereportfriendActivity;
import garneRio.EduYunClient.ui.user.HecenterActivity;
import garneRio.EduYunClient.ui.user.UserCenterActivity;
import garneRio.EduYunClient.ui.user.ResetphoneActivity;
import garneRio.EduYunClient.util.video.CompressListener;
import garneRio.EduYunClient.util.video.CompressorUtils;

public class HostInterfaceImpl implements HostInterface {

    /**
     * The application object. It supplies the activity list, message display, settings, version
     * data and cache server, and serves as the Context for views and helpers that need no
     * activity.
     */
    private EduYunClientApp mContext;


    public HostInterfaceImpl(EduYunClientApp _context) {
        mContext = _context;
    }

    /******************************************************************************************
     *                                                                                        *
     *                                          话题                                           *
     *                                                                                        *
     ******************************************************************************************/
    private final List<TopicBean> mTopicBeans = new ArrayList<>();
    /**
     * Kept in step with mTopicBeans by resetTopicBeans: it holds those topics whose canPublish is
     * true, in the same order.
     */
    private final List<TopicBean> mPublishTopicBeans = new ArrayList<>();
    /**
     * Declared as ArrayList so that resetTopicBeans can clone it before notifying.
     */
    private final ArrayList<onTopicBeanChangeListener> mTopicChangeListeners = new ArrayList<>();


    /**
     * Null is ignored and a listener already present is not added again, so each registered
     * listener is called once per change.
     */
    public void addTopicChangeListener(onTopicBeanChangeListener listener) {
        if (listener != null && !mTopicChangeListeners.contains(listener)) {
            mTopicChangeListeners.add(listener);
        }
    }

    public void removeTopicChangeListener(onTopicBeanChangeListener listener) {
        if (listener != null) {
            mTopicChangeListeners.remove(listener);
        }
    }

    /**
     * Replaces both lists rather than merging into them. Null or empty input leaves both empty,
     * and listeners are notified in every case. Example: five topics of which two can publish give
     * five entries in mTopicBeans and two in mPublishTopicBeans.
     */
    public void resetTopicBeans(List<TopicBean> topicBeans) {
        mTopicBeans.clear();
        mPublishTopicBeans.clear();
        if (topicBeans != null && topicBeans.size() > 0) {
            mTopicBeans.addAll(topicBeans);
            for (TopicBean topicBean : topicBeans) {
                if (topicBean.canPublish()) {
                    mPublishTopicBeans.add(topicBean);
                }
            }
        }

        // Iterating a copy lets a listener add or remove listeners inside onTopicBeanChange
        // without a ConcurrentModificationException; such changes take effect from the next reset.
        for (onTopicBeanChangeListener listener : (ArrayList<onTopicBeanChangeListener>) mTopicChangeListeners.clone()) {
            listener.onTopicBeanChange();
        }
    }

    /**
     * Returns the list itself, not a copy, so a reference a caller holds shows the contents of
     * each later reset; the same holds for getPublishTopicBeans.
     */
    public List<TopicBean> getTopicBeans() {
        return mTopicBeans;
    }

    public List<TopicBean> getPublishTopicBeans() {
        return mPublishTopicBeans;
    }

    public void switchIdentity() {
        switchIdentity(0);
    }

    /**
     * Starts the identity-switch screen from the activity last passed to setTopActivity; nothing
     * happens if none was set or it has been collected.
     */
    public void switchIdentity(int fromPage) {

        if (mTopActivity == null) return;

        Activity activity;
        if ((activity = mTopActivity.get()) == null) {
            return;
        }

        Intent intent = new Intent(activity, SwitchIdentityActivity.class);

        // 0, which the no-argument form passes, means no page, so the extra is left out; any other
        // value travels as IntentData.
        if (fromPage != 0) {
            intent.putExtra("IntentData", fromPage);
        }

        activity.startActivity(intent);
    }

    /******************************************************************************************
     *                                                                                        *
     *                                       TopActivity                                      *
     *                                                                                        *
     ******************************************************************************************/
    private WeakReference<Activity> mTopActivity;

    /**
     * Null is ignored, keeping the previous reference. The weak reference lets a finished activity
     * be collected, after which getTopActivity returns null.
     */
    public void setTopActivity(Activity activity) {
        if (activity != null) {
            mTopActivity = new WeakReference<>(activity);
        }
    }

    public boolean isTopActivity(Activity activity) {
        // Compares by identity; the result is false when nothing has been set or the activity is
        // gone.
        return activity != null && mTopActivity != null && activity == mTopActivity.get();
    }

    public Activity getTopActivity() {
        return mTopActivity != null ? mTopActivity.get() : null;
    }

    /******************************************************************************************
     *                                                                                        *
     *                                        OSSUtil                                         *
     *                                                                                        *
     ******************************************************************************************/

    private OSSUtil mOSSUtil;

    public OSSUtil getOSSUtil() {
        // Built with the application context on the first call and reused for the life of this
        // object.
        if (mOSSUtil == null) {
            mOSSUtil = new OSSUtilImpl(mContext);
        }
        return mOSSUtil;
    }

    /******************************************************************************************
     *                                                                                        *
     *                                         MD5                                            *
     *                                                                                        *
     ******************************************************************************************/

    public String MD5(String s) {
        return EduYunClientApp.GetMD5(s);
    }

    public String MD5Encrypt(String s) {
        return EduYunClientApp.MD5Encrypt(s);
    }

    /******************************************************************************************
     *                                                                                        *
     *                                       Activity                                         *
     *                                                                                        *
     ******************************************************************************************/

    public void activityCreate(Activity activity) {
        // Appends to the application's list, so its order is the order in which activities were
        // registered; getActivities hands out this same list.
        mContext.mAppActivities.add(activity);
    }

    public void activityDestroy(Activity activity) {
        // Removes by equality; an activity that was never added leaves the list unchanged.
        mContext.mAppActivities.remove(activity);
    }

    public List<Activity> getActivities() {
        // Returns the live list, not a copy: changes from activityCreate and activityDestroy show
        // up in any reference callers hold.
        return mContext.mAppActivities;
    }

    public View getDefauleBackView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.backgray);
        // Lets the image follow its parent's pressed and other states, so a clickable parent
        // drives its look.
        imageView.setDuplicateParentStateEnabled(true);
        return imageView;
    }

    /******************************************************************************************
     *                                                                                        *
     *                                       RecyclerView                                     *
     *                                                                                        *
     ******************************************************************************************/

    public View getRefreshViewHeader() {
        // Each call builds a new header or footer view with the application context.
        return new CommonRefreshViewHeader(mContext);
    }

    public View getRefreshViewFooter() {
        return new CommonRefreshViewFooter(mContext);
    }

    public int getRefreshPinnedTime() {
        return 0;
    }

    public View getFootGifview() {
        GifImageView gifImageView = new GifImageView(mContext);
        // A new gif view on each call, built with the application context; getGifview uses the
        // caller's context instead.
        gifImageView.setImageResource(R.drawable.bottomloading);
        return gifImageView;
    }


    /******************************************************************************************
     *                                                                                        *
     *                                       OperateDialog                                    *
     *                                                                                        *
     ******************************************************************************************/

    public OperateDialog getBottomOperateDialog(Activity activity, CharSequence[] items) {
        // No header text and cancelable; the items are shown in the given order.
        return getBottomOperateDialog(activity, null, items, true);
    }

    /**
     * 底部弹出对话框提供点击事件返回
     */

    public OperateDialog getBottomOperateDialog(Activity activity, CharSequence headText, CharSequence[] items, boolean cancelable) {
        return new CommonBottomOperateDialog(activity, headText, items, cancelable);
    }

    /**
     * 拍照或使用照片
     */
    public OperateDialog getCameraAndSelecAlbumDialog(Activity context) {
        SpannableString headText = new SpannableString(context.getString(R.string.please_select));
        //字体大小
        final Resources resources = context.getResources();
        // The header spans its whole text with the smaller text size and the hint colour;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end unstyled.
        headText.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.smaller_text_size)), 0, headText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //颜色
        headText.setSpan(new ForegroundColorSpan(resources.getColor(R.color.app_text_color_hint)), 0, headText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Take-a-picture comes first and album second; code that reads the clicked position
        // depends on that order.
        return getBottomOperateDialog(context, headText
                , new String[]{
                        resources.getString(R.string.take_a_picture),
                        resources.getString(R.string.select_from_the_album)
                }, true);
    }

    /**
     * 小视频和拍照或使用照片的弹窗
     * @param context
     * @return
     */
    public OperateDialog getSmallVideoAndCameraAndSelecAlbumDialog(Activity context) {
        SpannableString headText = new SpannableString(context.getString(R.string.please_select));
        //字体大小
        final Resources resources = context.getResources();
        headText.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.smaller_text_size)), 0, headText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //颜色
        headText.setSpan(new ForegroundColorSpan(resources.getColor(R.color.app_text_color_hint)), 0, headText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same header as getCameraAndSelecAlbumDialog, but small video comes first, which moves
        // camera and album to the second and third places.
        return getBottomOperateDialog(context, headText
                , new String[]{
                        resources.getString(R.string.str_small_video),
                        resources.getString(R.string.take_a_picture),
                        resources.getString(R.string.select_from_the_album)
                }, true);
    }


    /**
     * Without an activity, the request runs with the application as its context and no target
     * info.
     */
    public void startTcp(int requestId, int type, String json, onTcpListener onTcpListener) {
        startTcp(requestId, type, json, null, onTcpListener);
    }


    public void startTcp(int requestId, int type, String json, Object targetInfo, onTcpListener onTcpListener) {
        // Each call builds and starts its own TcpClient. Nothing is kept here, so results reach
        // the caller only through the listener.
        TcpClient client = new TcpClient(mContext, requestId, type, json, targetInfo, onTcpListener);
        client.start();
    }

    public void startTcp(Activity context, int requestId, int type, String json, onTcpListener onTcpListener) {
        startTcp(context, requestId, type, json, null, onTcpListener);
    }


    public void startTcp(Activity context, int requestId, int type, String json, Object targetInfo, onTcpListener onTcpListener) {
        // Same as the application form, but the caller's activity is the client's context.
        TcpClient client = new TcpClient(context, requestId, type, json, targetInfo, onTcpListener);
        client.start();
    }

    /******************************************************************************************
     *                                                                                        *
     *                                     OnPersonListener                                    *
     *                                                                                        *
     ******************************************************************************************/

    public void getPersonInfo(long uid, onPersonListener onPersonListener) {
        // FriendImpl takes the listener before the uid, the reverse of this method's order.
        FriendImpl.getPersonInfo(mContext, onPersonListener, uid);
    }

    /******************************************************************************************
     *                                                                                        *
     *                                    CommonDialog                                        *
     *                                                                                        *
     ******************************************************************************************/
    public CommonDialog getCommonDialog(Activity activity) {
        return new CommonDialogImpl(activity);
    }

    /******************************************************************************************
     *                                                                                        *
     *                                  SelectDateTime                                        *
     *                                                                                        *
     ******************************************************************************************/
    public SelectDateTime getSelectDateTime(Activity activity) {
        return new SelectDateTimeImpl(activity);
    }

    /******************************************************************************************
     *                                                                                        *
     *                                  DecodeDrawablesUtil                                   *
     *                                                                                        *
     ******************************************************************************************/

    public void decodeDrawables(ImageView imageView, @DrawableRes int drawableRes, String filePath, onDecodeDrawableListener onDecodeDrawableListener, int requestId) {
        new DecodeDrawablesUtil(imageView, drawableRes, filePath, onDecodeDrawableListener, requestId).start();
    }


    /******************************************************************************************
     *                                                                                        *
     *                                     UserCenterActivity                                 *
     *                                                                                        *
     ******************************************************************************************/
    public void goUserCenterActivity(Activity activity, long uid) {
        // The signed-in user's own uid opens their own center; any other uid opens the other
        // user's center, with the uid under the key "uid".
        if (BaseData.getInstance(activity).uid == uid) {
            activity.startActivity(new Intent(activity, UserCenterActivity.class));
        } else {
            Intent intent = new Intent(activity, HecenterActivity.class);
            intent.putExtra("uid", uid);
            activity.startActivity(intent);
        }
    }

    public void goResetphoneActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ResetphoneActivity.class));
    }


    /******************************************************************************************
     *                                                                                        *
     *                                     ApplyFriendActivity                                 *
     *                                                                                        *
     ******************************************************************************************/

    public void goApplyFriendActivity(Activity activity, long accountId) {
        Intent intent = new Intent();
        // The add-friend screen reads the account id from the IntentData extra.
        intent.putExtra("IntentData", accountId);
        intent.setClass(activity, AddFriendActivity.class);
        activity.startActivity(intent);
    }

    /******************************************************************************************
     *                                                                                        *
     *                                      ReportActivity                                    *
     *                                                                                        *
     ******************************************************************************************/
    public void goReportActivity(Activity activity, long uid) {
        Intent intent = new Intent(activity, HereportfriendActivity.class);
        // The report screen reads the reported user from the "uid" extra.
        intent.putExtra("uid", uid);
        activity.startActivity(intent);
    }

    /******************************************************************************************
     *                                                                                        *
     *                                      ShareUtil                                         *
     *                                                                                        *
     ******************************************************************************************/

    public ShareUtil getShareUtil(Activity activity) {
        return new ShareImpl(activity);
    }


    /**
     * 互动图片浏览
     *
     * @param activity
     * @param urls
     * @param current
     * @param isNeedDown 是否可以长按下载
     */
    public void imageDetail(Activity activity, final List<String> urls, int current, boolean isNeedDown) {
        // Null or empty urls open nothing.
        if (urls == null || urls.isEmpty()) return;
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        ArrayList<String> list;
        // An ArrayList is passed on as it is, because putStringArrayListExtra needs that type; any
        // other List is copied into a new ArrayList.
        if (urls instanceof ArrayList) {
            list = (ArrayList<String>) urls;
        } else list = new ArrayList<>(urls);
        // current selects the first picture shown, and isNeedDown is stored as
        // extra_position_visible.
        intent.putStringArrayListExtra("extra_image_url_list", list);
        intent.putExtra("extra_image_index", current);
        intent.putExtra("extra_position_visible", isNeedDown);
        activity.startActivity(intent);
    }

    /**
     * 相册风格查看  可缩放旋转
     * @param activity
     * @param url
     * @param originUrl
     */
    public void showPicture(Activity activity, String url,String originUrl) {
        PictureActivity.showPicture(activity,url,originUrl);
    }

    /**
     * Forwards the loader and the page code to Utils_WebShare unchanged.
     */
    public void launchWebShare(Activity activity, Loading.LoadUtil loadUtil, int fromPage) {
        Utils_WebShare.launchWebShare(activity, loadUtil, fromPage);
    }


    /******************************************************************************************
     *                                                                                        *
     *                                      Message                                           *
     *                                                                                        *
     ******************************************************************************************/

    public void showMessage(String msg) {
        // Both message forms go through the application object, so no activity is needed to show
        // them.
        mContext.showMessage(msg);
    }

    public void showMessage(int msgRes) {
        mContext.showMessage(msgRes);
    }


    /******************************************************************************************
     *                                                                                        *
     *                                      AppVersionInfo                                       *
     *                                                                                        *
     ******************************************************************************************/

    public int getAppVersionCode() {
        return mContext.getAppVersionCode();
    }

    public String getAppVersionName() {
        return mContext.getAppVersionName();
    }

    /******************************************************************************************
     *                                                                                        *
     *                                      picturePanel                                      *
     *                                                                                        *
     ******************************************************************************************/
    public PicturePanel getPicturePanel(Activity activity, List<ImageBean> imageDataList, Map<UUID, Integer> choosePhotoMap) {
        return new PicturePanelImpl(activity, imageDataList, choosePhotoMap, true);
    }

    public HttpProxyCacheServer getHttpProxyCacheServer() {
        return mContext.mHttpServer;
    }

    public boolean isWXAppInstalledAndSupported() {
        // Creates an API object and registers the WeChat app id on every call. The result is true
        // only when WeChat is installed and its supported-API check also passes.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp(AppKeyConfig.WECHAT_ID);
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    public void compressVideo(String videoPath, String outputVideoPath, Context context, Handler handler) {
        // context must be an Activity; for any other Context the cast throws ClassCastException.
        CompressorUtils compressorUtils = new CompressorUtils(videoPath, outputVideoPath, (Activity) context);
        compressorUtils.execCommand(new CompressListener() {
            // Outcomes reach the caller as handler messages: success carries this output path,
            // failure carries the reason, and progress sends nothing.
            String currentOutputVideoPath = outputVideoPath;

            @Override
            public void onExecSuccess(String message) {
                // obtainMessage targets the message at handler, so it is handled on that handler's
                // thread, told apart by what.
                Message msg = handler.obtainMessage();
                msg.what = Common.COMMPRESS_VIDEO_SUCCESS;
                msg.obj = currentOutputVideoPath;
                handler.sendMessage(msg);
            }

            @Override
            public void onExecFail(String reason) {
                Message msg = handler.obtainMessage();
                msg.what = Common.COMMPRESS_VIDEO_FAIL;
                msg.obj = reason;
                handler.sendMessage(msg);
            }

            @Override
            public void onExecProgress(String message) {

            }
        });
    }

    /******************************************************************************************
     *                                                                                        *
     *                                      schoolLive                                     *
     *                                                                                        *
     ******************************************************************************************/

    private PersonalCenterResult mSchoolLivePersonal;

    /**
     * Null until setSchoolLivePersonal is given a non-null value.
     */
    public PersonalCenterResult getSchoolLivePersonal() {
        return mSchoolLivePersonal;
    }

    /**
     * Null is ignored, so once a profile is set it cannot be cleared through this method.
     */
    public void setSchoolLivePersonal(PersonalCenterResult svrSchoolLivePersonal) {
        if (svrSchoolLivePersonal != null) {
            mSchoolLivePersonal = svrSchoolLivePersonal;
        }
    }


    /******************************************************************************************
     *                                                                                        *
     *                                        Emoji                                           *
     *                                                                                        *
     ******************************************************************************************/

    public View getEmojiLayout(EditText editText) {
        return getEmojiLayout(editText, false);
    }


    public View getEmojiLayout(EditText editText, boolean gif) {
        // A new panel on each call, bound to editText. gif selects the panel's gif mode; the
        // one-argument form passes false.
        EmojiPanel panel = new EmojiPanel(mContext, gif);
        panel.setTargetEdit(editText);
        return panel;
    }

    /*
     * The members below serve the plug-ins' HostInterface through the host classes.
     */

    private com.support.bean.BaseData mSupportBaseData;
    /**
     * Snapshot string of the host profile fields last seen by getBaseData, compared on the next
     * call.
     */
    private String mSupportProfile;

    /**
     * The plug-ins' view of the logged-in account (read from the same account as the host's BaseData),
     * read again when the user or his profile (as the host holds it) changed.
     */
    public com.support.bean.BaseData getBaseData() {
        // Joins nine host profile fields into one string through List.toString, such as "[Ann,
        // Annie, ...]". On the first call, or after the uid changes, a new plug-in copy is built.
        // With the same uid but a different string, the copy is re-parsed in place. Otherwise the
        // cached copy is returned as it is. A change in a field outside these nine does not
        // trigger a re-read.
        BaseData host = BaseData.getInstance(mContext);
        String profile = java.util.Arrays.asList(host.realName, host.nick_name, host.tel, host.gender, host.birth,
                host.img, host.img_thumbnail, host.remark, host.full_address).toString();
        if (mSupportBaseData == null || mSupportBaseData.uid != host.uid) {
            mSupportBaseData = new com.support.bean.BaseData(mContext, EduYunClientApp.ACCOUNT_TYPE);
        } else if (!profile.equals(mSupportProfile)) {
            mSupportBaseData.parseData();
        }
        mSupportProfile = profile;
        return mSupportBaseData;
    }

    private ResourcesUtil mResourcesUtil;

    public ResourcesUtil getResourcesUtil() {
        // Built on the first call and reused after that.
        if (mResourcesUtil == null) {
            mResourcesUtil = new ResourcesUtil(mContext);
        }
        return mResourcesUtil;
    }

    public TitleBar getTitleBar(Context activity) {
        return new TitleBar(activity);
    }

    public Loading getLoading(Activity activity, int taskId) {
        return new LoadingImpl(activity, taskId);
    }

    public AWaitDialog getAWaitDialog(Activity activity) {
        AWaitDialog dialog = new AWaitDialog(activity);
        // requestWindowFeature must come before setContentView, or Android throws. The dialog
        // shows only a spinner and cannot be dismissed with back.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        return dialog;
    }

    public ImageView getGifview(Context activity) {
        // The same loading gif as getFootGifview, but built with the caller's context.
        GifImageView gifImageView = new GifImageView(activity);
        gifImageView.setImageResource(R.drawable.bottomloading);
        return gifImageView;
    }

    public void goResetphoneActivity(Activity activity, long uid) {
        goResetphoneActivity(activity);
    }

    /**
     * Audio and video calls need the NetEase call service, which this app does not have.
     */
    public void goAVChatActivity(Activity activity, int KEY_CALL_TYPE, String push, long targetid, String name, String accid, int pushType) {
        showMessage("暂不支持音视频通话");
    }

    public void startPluginActivity(Activity activity, DLIntent dlIntent) {
        // The four plug-in starts forward to DLPluginManager for the given activity; unlike
        // goEduNewsActivity, they do not check the start result.
        DLPluginManager.getInstance(activity).startPluginActivity(activity, dlIntent);
    }

    public void startHostActivity(Activity activity, DLIntent dlIntent) {
        DLPluginManager.getInstance(activity).startHostActivity(activity, dlIntent);
    }

    public void startPluginActivityForResult(Activity activity, DLIntent dlIntent, int requestCode) {
        DLPluginManager.getInstance(activity).startPluginActivityForResult(activity, dlIntent, requestCode);
    }

    public void startHostActivityForResult(Activity activity, DLIntent dlIntent, int requestCode) {
        DLPluginManager.getInstance(activity).startHostActivityForResult(activity, dlIntent, requestCode);
    }

    public NetparamUtil getNetparamUtil() {
        // A new NetparamImpl on each call.
        return new NetparamImpl();
    }

    /**
     * A scanned QR code: the host's QR handling opens what it names.
     */
    public void handleDecode(String body, int type, Activity activity) {
        // A new handler object for each scanned code.
        new QrcodeHandleUitls().handleDecode(body, type, activity);
    }

    public void imageDetail(Activity activity, String img_path_or_url, boolean hide_position) {
        List<String> urls = new ArrayList<>();
        urls.add(img_path_or_url);
        // Shows the one picture at index 0. hide_position is inverted, so true stores false as
        // extra_position_visible.
        imageDetail(activity, urls, 0, !hide_position);
    }

    public void setNotification(Context context, ChatMessageInfo message) {
        // The four notification methods forward to NotificationUtil unchanged.
        NotificationUtil.setNotification(context, message);
    }

    public void setSingleVibrate(Context context, ChatMessageInfo message) {
        NotificationUtil.setSingleVibrate(context, message);
    }

    public void notifyWithoutBar(Context context, ChatMessageInfo message) {
        NotificationUtil.notifyWithoutBar(context, message);
    }

    public void cancelNotify(Context context) {
        NotificationUtil.cancelNotify(context);
    }

    /**
     * A push message opened in the app: the home screen opens with it.
     */
    public void goPushDetailActivity(Context context, String js) {
        Intent intent = new Intent(context, HomeFragmentActivity.class);
        // js is parsed with Gson into a PushInfoEntity; invalid JSON throws JsonSyntaxException
        // here, before any screen starts.
        intent.putExtra("IntentData", new Gson().fromJson(js, PushInfoEntity.class));
        // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP brings an existing home
        // screen forward and closes the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Whether the free school phone line is on for this user (kept in the app's settings).
     */
    public boolean getIsIpCallOpen(Context context) {
        // Read from the application's shared settings; false when the flag was never stored.
        return mContext.getAppSP().getBoolean("isIpCallOpen", false);
    }

    public void setHomePage(Context context, int positon) {
        HomeFragmentActivity.setHomePage(context, positon);
    }

    /**
     * Whether the home shows the chat messages itself (then a message is only rung, not put in the
     * bar): the home's tabs (首页, 微课, 小世界, 我的) hold no message list, so never.
     */
    public boolean getHomeMsgDisplay(Context context) {
        return false;
    }

    /**
     * The forms taking a context return the same values as the no-argument ones.
     */
    public int getAppVersionCode(Context context) {
        return getAppVersionCode();
    }

    public String getAppVersionName(Context context) {
        return getAppVersionName();
    }

    public boolean isVersionRemind(Context context, String updataCode) {
        return mContext.isVersionRemind(updataCode);
    }

    /**
     * Tells of a new version; 立即更新 opens its download address.
     */
    public void showUpdataDialog(final Context context, final UpdateData.VersionData versionData) {
        // Null version data shows no dialog.
        if (versionData == null) {
            return;
        }
        CommonDialog.Build(context)
                .setTitle("发现新版本 " + versionData.version)
                .setMessage(versionData.context)
                .setConfirm("立即更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null download address makes the button do nothing. Otherwise the
                        // address is opened with ACTION_VIEW in a new task, since context need not
                        // be an activity.
                        if (versionData.download_url != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(versionData.download_url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                })
                .showconfirm();
    }

    public boolean getIsForTest(Context context) {
        return EduYunClientApp.isTest();
    }

    /**
     * The education news list of a user; the news screen is started by its name, so nothing opens when
     * the app has no such screen.
     */
    public void goEduNewsActivity(Context context, String userID, int kind) {
        // The screen is named by a class-name string in the app's own package, so no compile-time
        // reference to it is needed.
        DLIntent intent = new DLIntent(context.getPackageName(), "garneRio.EduYunClient.ui.edunews.EduNewsActivity");
        intent.putExtra("userID", userID);
        intent.putExtra("kind", kind);
        // Any result other than START_RESULT_SUCCESS shows the no-news message.
        if (DLPluginManager.getInstance(context).startPluginActivity(context, intent) != DLPluginManager.START_RESULT_SUCCESS) {
            showMessage("暂无教育资讯");
        }
    }

    public void startPluginData(Context context, String className, EduYunIntentData intentData) {
        PluginUtil.startPluginData(context, className, intentData);
    }

    /**
     * Set only through setCurrentUserIdentity; while it is null, getCurrentUserIdentity falls back
     * to the account's identity.
     */
    private UserIdentity mCurrentUserIdentity;
    /**
     * getUserIdentity returns this list itself, so entries added through that reference stay here.
     */
    private final List<UserIdentity> mUserIdentities = new ArrayList<>();

    /** The identity a plug-in set, else the signed-in user's current one. */
    public UserIdentity getCurrentUserIdentity() {
        // With none set, each call copies the account's IdentityBean into a new UserIdentity that
        // is not stored, so changes to the returned object are not kept; with no account identity
        // the result is null. Once an identity is set, that object is returned until it is set
        // again, and setting null brings back the fallback.
        if (mCurrentUserIdentity == null) {
            garneRio.EduYunClient.account.IdentityBean bean = BaseData.getInstance(mContext).getIdentity();
            if (bean != null) {
                UserIdentity identity = new UserIdentity();
                identity.school_id = bean.school_id;
                identity.school_name = bean.school_name;
                identity.grade_id = bean.grade_id;
                identity.class_id = bean.class_id;
                identity.class_name = bean.class_name;
                identity.class_remark = bean.class_remark;
                identity.user_type = bean.user_type;
                identity.uid_child = bean.uid_child;
                identity.no_modules = bean.no_modules;
                identity.has_class = bean.has_class;
                identity.has_course_test = bean.has_course_test;
                return identity;
            }
        }
        return mCurrentUserIdentity;
    }

    public void setCurrentUserIdentity(UserIdentity userIdentity) {
        // Passing null drops a plug-in's choice and brings back the account-based identity.
        mCurrentUserIdentity = userIdentity;
    }

    public List<UserIdentity> getUserIdentity() {
        return mUserIdentities;
    }

    public void shareOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Hands screen results to the share SDK so it can complete the share flows it started.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes a picture for rich text off the main thread; the handler gets it as the message's obj.
     */
    public void getRichDrawable(final String path, final Handler handler) {
        // Each call decodes on a new thread and always sends exactly one message to handler: obj
        // is the drawable, or null when decoding gives no bitmap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.graphics.Bitmap bitmap = FileCacheForImage.decodeStream(path, 0, 0);
                Drawable drawable = bitmap == null ? null
                        : new android.graphics.drawable.BitmapDrawable(mContext.getResources(), bitmap);
                if (drawable != null) {
                    // Bounds are set to the bitmap's own size because a Drawable starts with empty
                    // bounds and would draw nothing.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                Message msg = handler.obtainMessage();
                msg.obj = drawable;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public boolean isInstalledSINA() {
        try {
            // Looks up the package by name; NameNotFoundException means it is not installed, which
            // gives false.
            mContext.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
