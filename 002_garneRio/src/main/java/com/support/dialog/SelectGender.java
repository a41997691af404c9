/*
 * Shows a bottom operate dialog, obtained from the host interface, with a grey title and two
 * options in the medium text size. A tap is turned into a numeric gender and passed to an
 * onSelectGender callback. The dialog is built once in the constructor and reused by every
 * selectGender call.
 */
package com.support.dialog;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.support.impl.HostImpl;
import com.support.util.ResourcesUtil;

public class SelectGender implements OperateDialog.OnOperateListener {
    private onSelectGender onGender;
    private Activity mActivity;
    private OperateDialog mDialog;

    public SelectGender(Activity activity) {
        mActivity = activity;
        ResourcesUtil res = ResourcesUtil.getInstance(activity);
        SpannableString title = new SpannableString("性别选择");
        title.setSpan(
                new ForegroundColorSpan(res.getColor("common_text_grey_color")),
                0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Rounds the medium text size to whole pixels, e.g. 15.6 becomes 16.
        int medium_textsize = (int) (res.getMediumTextSize() + 0.5f);
        SpannableString[] strings = new SpannableString[]{
                new SpannableString("男"), new SpannableString("女")};
        for (SpannableString item : strings) {
            item.setSpan(new AbsoluteSizeSpan(medium_textsize), 0, item.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mDialog = HostImpl.getHostInterface(activity).
                getBottomOperateDialog(activity, title, strings, true);
        mDialog.setOnClickListener(this);
    }

    public void selectGender(onSelectGender onSelectGender) {
        // Each call replaces the previous callback, so only the latest one hears the next tap.
        this.onGender = onSelectGender;
        mDialog.show(mActivity);
    }

    @Override
    public void OnClick(int position) {
        if (onGender != null) {
            switch (position) {
                case 0:
                    onGender.onSelected(1);
                    break;
                case 1:
                    onGender.onSelected(0);
                    break;
            }
        }
    }

    public interface onSelectGender {

        void onSelected(int gender);
    }

}
