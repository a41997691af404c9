package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import garneRio.EduYunClient.AppKeyConfig;
import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.emoji.EmojiPanel;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_commonutils.picture.ImageDetailActivity;
import garneRio.EduYunClient.plugin.plugin_schoollive.entity.PersonalCenterResult;
import garneRio.EduYunClient.share.ShareImpl;
import com.support.bean.ImageBean;
import garneRio.EduYunClient.support.db.dbdata.person.FriendImpl;
import com.support.db.dbdata.person.onPersonListener;
import com.support.dialog.CommonDialog;
import com.support.dialog.Loading;
import com.support.dialog.OperateDialog;
import com.support.dialog.PicturePanel;
import com.support.dialog.SelectDateTime;
import com.support.inf.onDecodeDrawableListener;
import com.support.util.ShareUtil;
import garneRio.EduYunClient.support.util.oss.OSSUtil;
import garneRio.EduYunClient.topic.TopicBean;
import garneRio.EduYunClient.topic.onTopicBeanChangeListener;
import garneRio.EduYunClient.ui.common.CommonBottomOperateDialog;
import garneRio.EduYunClient.ui.common.CommonDialogImpl;
import garneRio.EduYunClient.ui.common.CommonRefreshViewFooter;
import garneRio.EduYunClient.ui.common.CommonRefreshViewHeader;
import garneRio.EduYunClient.ui.common.PicturePanelImpl;
import garneRio.EduYunClient.ui.common.SelectDateTimeImpl;
import garneRio.EduYunClient.ui.home.SwitchIdentityActivity;
import garneRio.EduYunClient.ui.picture.PictureShowActivity;
import garneRio.EduYunClient.ui.user.AddFriendActivity;
import garneRio.EduYunClient.ui.user.HeTipsOffActivity;
import garneRio.EduYunClient.ui.user.HecenterActivity;
import garneRio.EduYunClient.ui.user.ResetphoneActivity;
import garneRio.EduYunClient.ui.user.UserCenterActivity;
import garneRio.EduYunClient.util.video.CompressListener;
import garneRio.EduYunClient.util.video.CompressorUtils;

/**
 * App-wide helper backed by the application object. It holds the topic lists, the top activity,
 * the list of live activities and the school-live profile.
 */
public class HostInterfaceImpl {

    /**
     * Views built here (back icon, refresh header and footer, loading gif, emoji panel) get the
     * application context, not an activity context.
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
     * The subset of mTopicBeans whose canPublish() is true. Both lists are rebuilt together, only
     * in resetTopicBeans.
     */
    private final List<TopicBean> mPublishTopicBeans = new ArrayList<>();
    /**
     * Holds no nulls and no duplicates, because addTopicChangeListener checks for both.
     */
    private final ArrayList<onTopicBeanChangeListener> mTopicChangeListeners = new ArrayList<>();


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
     * Refills both lists in place, so lists already obtained from the getters see the new content.
     * Null or empty input clears both. Listeners are notified on every call, even when nothing
     * changed.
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

        // Iterates a clone so a listener can add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        for (onTopicBeanChangeListener listener : (ArrayList<onTopicBeanChangeListener>) mTopicChangeListeners.clone()) {
            listener.onTopicBeanChange();
        }
    }

    /**
     * Returns the live list, not a copy. It changes on the next reset.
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
     * Does nothing when no top activity was recorded or it has been collected. A fromPage of 0
     * sends no extra.
     */
    public void switchIdentity(int fromPage) {

        if (mTopActivity == null) return;

        Activity activity;
        if ((activity = mTopActivity.get()) == null) {
            return;
        }

        Intent intent = new Intent(activity, SwitchIdentityActivity.class);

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
     * A null argument is ignored and the previous reference is kept. The weak reference does not
     * keep a finished activity in memory.
     */
    public void setTopActivity(Activity activity) {
        if (activity != null) {
            mTopActivity = new WeakReference<>(activity);
        }
    }

    public boolean isTopActivity(Activity activity) {
        // Compares by identity. Returns false when nothing was recorded or the activity has been
        // collected.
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

    public OSSUtil getOSSUtil() {
        return mContext.ossImpl;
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
        // Creation order is kept, and ActivityListUtil relies on it when it walks from the end of
        // the list to find the newest activity.
        mContext.mAppActivities.add(activity);
    }

    public void activityDestroy(Activity activity) {
        mContext.mAppActivities.remove(activity);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Activity> getActivities() {
        return mContext.mAppActivities;
    }

    public View getDefauleBackView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.backgray);
        // Lets the icon show the pressed state of its clickable parent.
        imageView.setDuplicateParentStateEnabled(true);
        return imageView;
    }

    /******************************************************************************************
     *                                                                                        *
     *                                       RecyclerView                                     *
     *                                                                                        *
     ******************************************************************************************/

    public View getRefreshViewHeader() {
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
        gifImageView.setImageResource(R.drawable.bottomloading);
        return gifImageView;
    }


    /******************************************************************************************
     *                                                                                        *
     *                                       OperateDialog                                    *
     *                                                                                        *
     ******************************************************************************************/

    public OperateDialog getBottomOperateDialog(Activity activity, CharSequence[] items) {
        // No header text, and the dialog can be cancelled.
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
        // Both spans cover the whole header text, from 0 to its length.
        headText.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.smaller_text_size)), 0, headText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //颜色
        headText.setSpan(new ForegroundColorSpan(resources.getColor(R.color.app_text_color_hint)), 0, headText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The item order fixes each entry's position: 0 take a picture, 1 select from the album.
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

        // Three items: 0 small video, 1 take a picture, 2 select from the album. Each photo entry
        // sits one position later than in the two-item dialog.
        return getBottomOperateDialog(context, headText
                , new String[]{
                        resources.getString(R.string.str_small_video),
                        resources.getString(R.string.take_a_picture),
                        resources.getString(R.string.select_from_the_album)
                }, true);
    }


    /**
     * Without an activity, the TcpClient is built with the application context.
     */
    public void startTcp(int requestId, int type, String json, onTcpListener onTcpListener) {
        startTcp(requestId, type, json, null, onTcpListener);
    }


    /**
     * Every call creates and starts a new TcpClient; nothing is reused between requests.
     */
    public void startTcp(int requestId, int type, String json, Object targetInfo, onTcpListener onTcpListener) {
        TcpClient client = new TcpClient(mContext, requestId, type, json, targetInfo, onTcpListener);
        client.start();
    }

    public void startTcp(Activity context, int requestId, int type, String json, onTcpListener onTcpListener) {
        startTcp(context, requestId, type, json, null, onTcpListener);
    }


    public void startTcp(Activity context, int requestId, int type, String json, Object targetInfo, onTcpListener onTcpListener) {
        TcpClient client = new TcpClient(context, requestId, type, json, targetInfo, onTcpListener);
        client.start();
    }

    /******************************************************************************************
     *                                                                                        *
     *                                     OnPersonListener                                    *
     *                                                                                        *
     ******************************************************************************************/

    public void getPersonInfo(long uid, onPersonListener onPersonListener) {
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

    public void decodeDrawables(ImageView imageView, @DrawableRes int drawableRes, String filePath, OnDecodeDrawableListener onDecodeDrawableListener, int requestId) {
        new DecodeDrawablesUtil(imageView, drawableRes, filePath, onDecodeDrawableListener, requestId).start();
    }


    /******************************************************************************************
     *                                                                                        *
     *                                     UserCenterActivity                                 *
     *                                                                                        *
     ******************************************************************************************/
    public void goUserCenterActivity(Activity activity, long uid) {
        // Compares with the logged-in uid. The user's own profile opens UserCenterActivity with no
        // extra. Anyone else opens HecenterActivity with a "uid" extra.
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
        Intent intent = new Intent(activity, HeTipsOffActivity.class);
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
        // A null or empty list opens nothing.
        if (urls == null || urls.isEmpty()) return;
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        ArrayList<String> list;
        // An ArrayList is passed as is. Any other list is copied, because putStringArrayListExtra
        // takes an ArrayList.
        if (urls instanceof ArrayList) {
            list = (ArrayList<String>) urls;
        } else list = new ArrayList<>(urls);
        intent.putStringArrayListExtra("extra_image_url_list", list);
        // current is passed through without a range check against urls.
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
        PictureShowActivity.showPicture(activity,url,originUrl);
    }

    public void launchWebShare(Activity activity, Loading.LoadUtil loadUtil, int fromPage) {
        Utils_WebShare.launchWebShare(activity, loadUtil, fromPage);
    }


    /******************************************************************************************
     *                                                                                        *
     *                                      Message                                           *
     *                                                                                        *
     ******************************************************************************************/

    public void showMessage(String msg) {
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
        return new PicturePanelImpl(activity, imageDataList, choosePhotoMap);
    }

    public HttpProxyCacheServer getHttpProxyCacheServer() {
        return mContext.mHttpServer;
    }

    public boolean isWXAppInstalledAndSupported() {
        // Creates and registers a new API object on every call. Returns true only when the app is
        // installed and also supports the API.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp(AppKeyConfig.WECHAT_ID);
        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    public void compressVideo(String videoPath, String outputVideoPath, Context context, Handler handler) {
        // context must be an Activity; any other Context throws ClassCastException here.
        CompressorUtils compressorUtils = new CompressorUtils(videoPath, outputVideoPath, (Activity) context);
        compressorUtils.execCommand(new CompressListener() {
            String currentOutputVideoPath = outputVideoPath;

            @Override
            public void onExecSuccess(String message) {
                // Results reach the caller only through handler messages, so they arrive on the
                // handler's thread. On success obj holds the output path; on failure obj holds the
                // reason. Progress is not reported.
                Message msg = handler.obtainMessage();
                // The what values must match the ones the handler's owner checks for.
                msg.what = 303317920;
                msg.obj = currentOutputVideoPath;
                handler.sendMessage(msg);
            }

            @Override
            public void onExecFail(String reason) {
                Message msg = handler.obtainMessage();
                msg.what = 303317921;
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

    public PersonalCenterResult getSchoolLivePersonal() {
        return mSchoolLivePersonal;
    }

    public void setSchoolLivePersonal(PersonalCenterResult svrSchoolLivePersonal) {
        // A null result leaves the previous profile in place, so this setter can never clear it.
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
        // The panel is built with the application context and types into editText.
        EmojiPanel panel = new EmojiPanel(mContext, gif);
        panel.setTargetEdit(editText);
        return panel;
    }
}
