/*
 * Lets the user pick a new head picture by camera or gallery from a bottom operate dialog. The
 * matching action is started through HeadPortraitUtil with one of three request codes. show must
 * run first with a target path, because the camera option passes that stored path on. needCrop and
 * cropPicture hand straight through to HeadPortraitUtil for the result handling that follows.
 */
package com.support.dialog;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.support.impl.HostImpl;
import com.support.util.HeadPortraitUtil;
import com.support.util.ResourcesUtil;

public class SelectHeadPanel implements OperateDialog.OnOperateListener {
    public static final short REQUEST_CODE_CAMERA = 27313;
    public static final short REQUEST_CODE_PICK = 27314;
    public static final short REQUEST_CODE_CROP = 27315;

    private Activity activity;
    private OperateDialog dialog;
    private String picturePath;

    public SelectHeadPanel(Activity host) {
        activity = host;
        ResourcesUtil res = ResourcesUtil.getInstance(host);
        int medium_textsize = (int) (res.getMediumTextSize() + 0.5f);
        CharSequence[] strings = new CharSequence[]{
                new SpannableString("拍照"), new SpannableString("从相册选择")};
        ((SpannableString) strings[0]).setSpan(new AbsoluteSizeSpan(medium_textsize), 0, 2, 33);
        ((SpannableString) strings[1]).setSpan(new AbsoluteSizeSpan(medium_textsize), 0, 5, 33);
        dialog = HostImpl.getHostInterface(host)
                .getBottomOperateDialog(host, strings);
        dialog.setOnClickListener(this);
    }

    public void show(Activity activity, String path) {
        // A null or empty path throws an Error before anything is stored or shown.
        if (TextUtils.isEmpty(path)) {
            throw new Error("传入的图片路径不能为空");
        }
        picturePath = path;
        dialog.show(activity);
    }

    public String getPath() {
        return picturePath;
    }

    public boolean needCrop(String path) {
        return HeadPortraitUtil.needCrop(path);
    }

    public String cropPicture(Uri uri) {
        return HeadPortraitUtil.cropPicture(activity, uri, REQUEST_CODE_CROP);
    }

    @Override
    public void OnClick(int position) {
        // Position 0 uses the path saved by show; positions other than 0 and 1 are ignored.
        switch (position) {
            case 0:
                HeadPortraitUtil.image_capture(activity, picturePath,
                        REQUEST_CODE_CAMERA);
                break;
            case 1:
                HeadPortraitUtil.action_pick(activity, REQUEST_CODE_PICK);
                break;
        }
    }

}
