// Stand-in for the Umeng share SDK (com.umeng.socialize): a share to QQ, WeChat or Weibo. It is handed to that
// platform's app: it succeeds when the app is installed on the device, else it ends with an error for its platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Sends only plain text: a web share becomes its title and address, and an image its URL ("null"
 * for a bitmap). Umeng instead shares a web card or the picture itself.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        final String app = p == SHARE_MEDIA.QQ || p == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq" : p == SHARE_MEDIA.SINA ? "com.sina.weibo" : "com.tencent.mm";
        boolean installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(app, 0) != null;
        } catch (Exception e) {
            installed = false;
        }
        final boolean shared = installed;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                if (!shared) {
                    l.onError(p, new Throwable("分享平台未安装"));
                    return;
                }
                String text = media instanceof UMWeb ? ((UMWeb) media).title + " " + ((UMWeb) media).url
                        : media instanceof UMImage ? String.valueOf(((UMImage) media).url) : "";
                activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(app).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, text));
                // Success is reported as soon as the app is opened, not when the app answers as it
                // does in Umeng.
                l.onResult(p);
            }
        });
    }
}
