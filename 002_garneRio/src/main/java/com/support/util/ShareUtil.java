/*
 * Carries the settings for a share action: the activity it runs in, an app-share listener with
 * friend, class and growth targets, and a finish listener with its callback object. Instances come
 * from build(), which asks the host interface for one tied to the activity. Each setter stores its
 * value and returns this, so settings can be chained before an open or share call.
 */
package com.support.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.support.impl.HostImpl;

public class ShareUtil {
    public static ShareUtil build(Activity act) {
        return HostImpl.getHostInterface(act).getShareUtil(act);
    }

    public Context getContext() {
        // Returns the activity passed to the constructor, typed as a Context.
        return mActivity;
    }

    public interface onAppShareListener {
        void shareFriend(Object obj);

        void shareClass(Object obj);

        void shareGrowth(Object obj);
    }

    public interface onFinishListener {
        void onFinish(Context act, Object callback);
    }

    protected Activity mActivity;

    public ShareUtil(Activity act) {
        mActivity = act;
    }

    public ShareUtil setAppShareListener(onAppShareListener appShareListener) {
        listener = appShareListener;
        return this;
    }

    public ShareUtil setOnFinishListener(onFinishListener _finishListener) {
        finishListener = _finishListener;
        return this;
    }

    public ShareUtil setFinishCallBack(Object obj) {
        mFinishCallBack = obj;
        return this;
    }

    protected onAppShareListener listener;
    protected Object mFinishCallBack;
    protected onFinishListener finishListener;

    /**
     * A plain holder of the title, content text and address that are passed to setShare.
     */
    public static class ShareEntity {
        public String title;
        public String content;
        public String url;
    }

    public ShareUtil setShare(ShareEntity shareEntity) {
        // Same as the two-argument form with isShowGrowth false, so the growth option is not
        // offered.
        return setShare(shareEntity, false);
    }

    /**
     * The page to share; isShowGrowth also offers sharing into the growth feed.
     */
    public ShareUtil setShare(ShareEntity shareEntity, boolean isShowGrowth) {
        return this;
    }

    /** Whether the shared address gets its parameters URL-encoded. */
    public ShareUtil setShareUrlEncode(boolean shareEncode) {
        return this;
    }

    public Bitmap getShareBitmap() {
        return null;
    }

    public ShareUtil setBitmap(Bitmap bmp) {
        return this;
    }

    public void openShare() {

    }

    public void openAppShare(Object callback) {
        // Delegates with isFinishCallBack set to true.
        openAppShare(callback, true);
    }

    /**
     * Opens the share panel of the app's own targets (friend, class, growth); isFinishCallBack: the
     * finish callback runs when a share is done.
     */
    public void openAppShare(Object param, boolean isFinishCallBack) {
    }

    public void shareQQ() {
    }

    public void shareQQZone() {
    }

    public void shareWechat() {
    }

    public void shareWXcircle() {
    }

    public void shareSina() {
    }


}
