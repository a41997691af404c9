/*
 * Shows a bottom-sheet share dialog and sends a page link (title, description, thumbnail) to QQ,
 * QQ Zone, WeChat, WeChat Moments or Weibo through Umeng's ShareAction, or hands an app-supplied
 * parameter to in-app share targets through the inherited listener. Callers first store content
 * with setShare, and optionally call setBitmap and setShareUrlEncode, then call openShare or
 * openAppShare. The dialog's buttons dispatch into the per-platform methods, which read that
 * stored state. Each platform method first checks that the target app is available and shows a
 * message if it is not. A reported external share result, and an in-app share when requested, end
 * in finishCallBack, which notifies the inherited finish listener.
 */
package garneRio.EduYunClient.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FilePathUtil;
import com.support.util.ShareUtil;
import garneRio.EduYunClient.util.MyTextUtils;

public class ShareImpl extends ShareUtil {
    /**
     * Only onResult reacts; start, error and cancel do nothing, so the finish listener runs only
     * when the SDK reports a result.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            finishCallBack();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Decoded once in the constructor from icon_share and used as the thumbnail whenever setBitmap
     * has left shareBitmap null.
     */
    private Bitmap defaultShareBitmap;
    private ShareEntity shareEntity;
    /**
     * The thumbnail as kept or rescaled by setBitmap; null means the share methods fall back to
     * defaultShareBitmap.
     */
    private Bitmap shareBitmap;
    /**
     * Pixel length that the shorter side of any thumbnail larger than this in either dimension is
     * scaled to.
     */
    private static final int BITMAP_SIZE = 100;

    /**
     * When true, the two WeChat methods percent-encode the part of the URL after the last
     * separator before sharing; the QQ and Weibo methods ignore it.
     */
    private boolean shareEncode = false;

    public ShareImpl(Activity activity) {
        super(activity);
        defaultShareBitmap = BitmapFactory.decodeResource(mActivity.getApplicationContext().getResources(), R.drawable.icon_share);
    }

    /**
     * Scans every installed package, lowercasing each name in the English locale so a case
     * difference still matches; a null PackageManager counts as not installed.
     */
    private boolean isSupportSina() {
        PackageManager manager = mActivity.getApplicationContext().getPackageManager();
        if (manager == null) {
            return false;
        }
        List<PackageInfo> apps = manager.getInstalledPackages(0);
        for (PackageInfo info : apps) {
            String packName = info.packageName.toLowerCase(Locale.ENGLISH);
            if ("com.sina.weibo".equals(packName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One dialog per ShareImpl, reused by every openShare and openAppShare call, so its views are
     * built only once.
     */
    private SharePop sharePop = new SharePop();

    /**
     * Parameter from the latest openAppShare, passed unchanged to the in-app listener methods;
     * openShare does not reset it.
     */
    private Object mAppParem;
    /**
     * Whether an in-app share button also triggers finishCallBack after the listener runs.
     */
    private boolean mAppFinishCallBack;

    /**
     * Does nothing when no finish listener is set; passes the application context rather than the
     * activity, along with the inherited mFinishCallBack value.
     */
    private void finishCallBack() {
        if (finishListener != null) {
            finishListener.onFinish(mActivity.getApplicationContext(), mFinishCallBack);
        }
    }

    /**
     * Stores the entity by reference. When isShowGrowth is true and the URL is non-empty and lacks
     * &version_dtl=, the entity's own url field is rewritten by addFlavorsParam, so the caller's
     * object changes too. A null entity is stored as is, and every share method then returns
     * without sharing.
     */
    @Override
    public ShareImpl setShare(ShareEntity shareEntity, boolean isShowGrowth) {
        this.shareEntity = shareEntity;
        if (shareEntity != null && isShowGrowth) {
            if (!TextUtils.isEmpty(shareEntity.url) && !shareEntity.url.contains("&version_dtl=")) {
                shareEntity.url = EduYunClientApp.addFlavorsParam(shareEntity.url);
            }
        }
        return this;
    }

    @Override
    public ShareUtil setShareUrlEncode(boolean shareEncode) {
        this.shareEncode = shareEncode;
        return this;
    }

    /**
     * A bitmap no larger than 100x100 is kept as the same object. Otherwise the shorter side is
     * scaled to 100 and the other side keeps the ratio; equal sides take the width branch.
     */
    @Override
    public ShareImpl setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            shareBitmap = null;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width <= BITMAP_SIZE && height <= BITMAP_SIZE) {//无需处理
                shareBitmap = bitmap;
            } else {
                float scale;
                int sx = 0;
                int sy = 0;
                // Example: for 400x200, scale is 0.5 and width*scale is 200, so sx is max(0,
                // (100-200)*0.5) = 0 and the result is 200x100. For 50x300 the else branch gives
                // scale 2 and a 100x600 result, so a short side below 100 is enlarged.
                if (BITMAP_SIZE * width > BITMAP_SIZE * height) {//按高缩放
                    scale = (float) BITMAP_SIZE / (float) height;
                    sx = Math.max(0, (int) ((BITMAP_SIZE - width * scale) * 0.5f));

                } else {//按宽缩放
                    scale = (float) BITMAP_SIZE / (float) width;
                    sy = Math.max(0, (int) ((BITMAP_SIZE - height * scale) * 0.5f));
                }
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // With sx and sy at zero, the source rectangle is the whole bitmap and only the
                // matrix scale changes its size; filtering is off.
                shareBitmap = Bitmap.createBitmap(bitmap, sx, sy, width - sx * 2, height - sy * 2, matrix, false);
            }
        }
        return this;
    }

    @Override
    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    /**
     * pop must run first. The dialog builds its views, including applayout, in onCreate during its
     * first show, so calling showAppLayout before that would hit a null layout.
     */
    @Override
    public void openShare() {
        sharePop.pop();
        sharePop.showAppLayout(false);
    }

    /**
     * Keeps the same show-then-toggle order as openShare, and records the parameter and the finish
     * flag that onClick later reads for the class, friend and growth buttons.
     */
    @Override
    public void openAppShare(Object param, boolean isFinishCallBack) {
        mAppParem = param;
        mAppFinishCallBack = isFinishCallBack;
        sharePop.pop();
        sharePop.showAppLayout(true);
    }

    /**
     * A missing QQ app shows a message even when no entity is set; a null entity then returns
     * silently. The page goes out as a UMWeb with the entity's title, its content as the
     * description, and the custom or default thumbnail.
     */
    @Override
    public void shareQQ() {
        if (noQQClient()) {
            showMessage(R.string.tips_qq_not_support);
            return;
        }
        if (shareEntity == null) {
            return;
        }
        Bitmap thumb = defaultShareBitmap;
        if (shareBitmap != null) {
            thumb = shareBitmap;
        }
        UMWeb web = new UMWeb(shareEntity.url);
        web.setTitle(shareEntity.title);//标题
        web.setThumb(new UMImage(mActivity, thumb));  //缩略图
        web.setDescription(shareEntity.content);//描述

        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                .withMedia(web).share();
    }

    /**
     * Same as shareQQ except the target is QZONE.
     */
    @Override
    public void shareQQZone() {
        if (noQQClient()) {
            showMessage(R.string.tips_qq_not_support);
            return;
        }
        if (shareEntity == null) {
            return;
        }
        Bitmap thumb = defaultShareBitmap;
        if (shareBitmap != null) {
            thumb = shareBitmap;
        }
        UMWeb web = new UMWeb(shareEntity.url);
        web.setTitle(shareEntity.title);//标题
        web.setThumb(new UMImage(mActivity, thumb));  //缩略图
        web.setDescription(shareEntity.content);//描述

        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
                .withMedia(web).share();
    }

    /**
     * Unlike isSupportSina, this uses the activity's PackageManager, compares names exactly, and
     * tolerates a null package list. Any path that does not find the package returns true, meaning
     * unavailable.
     */
    private boolean noQQClient() {
        String mTencentID = "com.tencent.mobileqq";
        PackageManager manager = mActivity.getPackageManager();
        if (manager == null) {
            return true;
        }
        List<PackageInfo> apps = manager.getInstalledPackages(0);
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                if (mTencentID.equals(apps.get(i).packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Availability is checked through the host interface rather than by scanning installed
     * packages.
     */
    @Override
    public void shareWechat() {
        if (!HostImpl.getHostInterface(mActivity).isWXAppInstalledAndSupported()) {
            showMessage(R.string.tips_wx_not_support);
            return;
        }
        if (shareEntity == null) {
            return;
        }
        Bitmap thumb = defaultShareBitmap;
        if (shareBitmap != null) {
            thumb = shareBitmap;
        }
        String pageUrl = shareEntity.url;
        //只对链接中的文件名部分做编码
        if (shareEncode) {
            try {
                // Keeps everything up to and including the last separator ('/' on Android) and
                // replaces the rest with the encoded result of FilePathUtil.getFileName. With no
                // separator, lastIndexOf gives -1, index becomes 0, and the whole URL becomes that
                // encoded name.
                int index = pageUrl.lastIndexOf(File.separatorChar) + 1;
                pageUrl = pageUrl.substring(0, index) + URLEncoder.encode(FilePathUtil.getFileName(pageUrl), "utf-8");
            } catch (UnsupportedEncodingException e) {
                //编码异常，直接恢复原链接
                pageUrl = shareEntity.url;
            }
        }
        UMWeb web = new UMWeb(pageUrl);
        web.setTitle(shareEntity.title);//标题
        web.setThumb(new UMImage(mActivity, thumb));  //缩略图
        web.setDescription(shareEntity.content);//描述


        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
                .withMedia(web).share();
    }

    /**
     * Same as shareWechat, including the optional file-name encoding, but targets WEIXIN_CIRCLE.
     */
    @Override
    public void shareWXcircle() {
        if (!HostImpl.getHostInterface(mActivity).isWXAppInstalledAndSupported()) {
            showMessage(R.string.tips_wx_not_support);
            return;
        }
        if (shareEntity == null) {
            return;
        }
        Bitmap thumb = defaultShareBitmap;
        if (shareBitmap != null) {
            thumb = shareBitmap;
        }
        String pageUrl = shareEntity.url;
        if (shareEncode) {
            try {
                int index = pageUrl.lastIndexOf(File.separatorChar) + 1;
                pageUrl = pageUrl.substring(0, index) + URLEncoder.encode(FilePathUtil.getFileName(pageUrl), "utf-8");
            } catch (UnsupportedEncodingException e) {
                //编码异常，直接恢复原链接
                pageUrl = shareEntity.url;
            }
        }
        UMWeb web = new UMWeb(pageUrl);
        web.setTitle(shareEntity.title);//标题
        web.setThumb(new UMImage(mActivity, thumb));  //缩略图
        web.setDescription(shareEntity.content);//描述


        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                .withMedia(web).share();
    }

    /**
     * Weibo is filled differently. The entity's content becomes the title, and the description is
     * the share_format string filled with the app name, so the entity's title is not sent.
     */
    @Override
    public void shareSina() {
        if (!isSupportSina()) {
            showMessage(R.string.tips_wei_bo_not_support);
            return;
        }
        if (shareEntity == null) {
            return;
        }
        Bitmap thumb = defaultShareBitmap;
        if (shareBitmap != null) {
            thumb = shareBitmap;
        }
        UMWeb web = new UMWeb(shareEntity.url);
        web.setTitle(shareEntity.content);//标题
        web.setThumb(new UMImage(mActivity, thumb));  //缩略图
        web.setDescription(mActivity.getString(R.string.share_format, mActivity.getString(R.string.my_app_name_str)));//描述

        new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                .withMedia(web).share();
    }

    /**
     * Resolves the string resource against the activity and shows it through the application
     * instance.
     */
    private void showMessage(int tips) {
        EduYunClientApp.getInstance(mActivity).showMessage(mActivity.getString(tips));
    }

    /**
     * Bottom-anchored dialog whose buttons route back into the outer ShareImpl. As an inner class,
     * it reads the outer activity, listener and app-share fields directly.
     */
    private class SharePop extends AlertDialog {
        private LinearLayout applayout;

        private SharePop() {
            super(ShareImpl.this.mActivity);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LayoutInflater minflat = LayoutInflater.from(getContext().getApplicationContext());
            setContentView(minflat.inflate(R.layout.view_share_layout, null));
            // Every button shares this one listener, which forwards to onClick below.
            UnDoubleClickListenerEx click = new UnDoubleClickListenerEx() {
                @Override
                public void onUnDoubleClick(View v) {
                    SharePop.this.onClick(v);
                }
            };
            // applayout holds the in-app share targets that showAppLayout shows or hides.
            applayout = (LinearLayout) findViewById(R.id.share_app_layout);
            View sinav = findViewById(R.id.share_sina);
            findViewById(R.id.share_class).setOnClickListener(click);
            findViewById(R.id.share_friend).setOnClickListener(click);
            findViewById(R.id.share_growth).setOnClickListener(click);
            findViewById(R.id.share_wechat).setOnClickListener(click);
            findViewById(R.id.share_space).setOnClickListener(click);
            // share_space and share_space_1 reach onClick's default branch, which only dismisses
            // the dialog.
            findViewById(R.id.share_space_1).setOnClickListener(click);
            findViewById(R.id.share_wxcircle).setOnClickListener(click);
            findViewById(R.id.share_qzone).setOnClickListener(click);
            findViewById(R.id.share_qq).setOnClickListener(click);

            findViewById(R.id.share_cancel).setOnClickListener(click);
            sinav.setOnClickListener(click);
            // Pins the window to the bottom at full width with a slide animation; the transparent
            // background leaves only the inflated layout visible.
            Window window = this.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.windowAnimations = R.style.anim_slide_begin_bottom;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
            // Dismissing by an outside tap bypasses onClick, so no listener or finish callback
            // runs.
            this.setCanceledOnTouchOutside(true);
        }

        private void showAppLayout(boolean show) {
            applayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * Hides the soft keyboard before showing. A call while the dialog is already visible shows
         * nothing new, but the caller's following showAppLayout still applies.
         */
        private void pop() {
            if (!this.isShowing()) {
                MyTextUtils.hideSoftInput(mActivity);
                show();
            }
        }

        /**
         * Each branch runs its share or listener call first, then dismiss closes the dialog for
         * every button, cancel included. In-app branches do nothing when no listener is set, and
         * call finishCallBack only when openAppShare asked for it; the external platforms rely on
         * umShareListener instead.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_wechat://转发微信好友
                    ShareImpl.this.shareWechat();
                    break;
                case R.id.share_wxcircle://转发朋友圈
                    ShareImpl.this.shareWXcircle();
                    break;
                case R.id.share_sina://转发微博
                    ShareImpl.this.shareSina();
                    break;
                case R.id.share_qq://转发QQ好友
                    ShareImpl.this.shareQQ();
                    break;
                case R.id.share_qzone://转发QQ空间
                    ShareImpl.this.shareQQZone();
                    break;
                case R.id.share_class:
                    if (listener != null) {
                        listener.shareClass(mAppParem);
                        if (mAppFinishCallBack) {
                            finishCallBack();
                        }
                    }
                    break;
                case R.id.share_friend:
                    if (listener != null) {
                        listener.shareFriend(mAppParem);
                        if (mAppFinishCallBack) {
                            finishCallBack();
                        }
                    }
                    break;
                case R.id.share_growth://转发成长册
                    if (listener != null) {
                        listener.shareGrowth(mAppParem);
                        if (mAppFinishCallBack) {
                            finishCallBack();
                        }
                    }
                    break;
                case R.id.share_cancel://取消
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }
}
