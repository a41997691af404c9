package com.support.dialog;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.support.bean.ImageBean;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A full-screen panel over a list of pictures. The host's panel fills it with a pager; changes to the
 * list (a picture deleted or rotated) are reported to the data-change listener.
 */
public class PicturePanel extends PopupWindow implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public interface onDataChangeListener {
        void onChange();
    }

    protected Activity mActivity;

    protected List<ImageBean> pictureLists;

    protected Map<UUID, Integer> pathRotate;

    protected onDataChangeListener listener;

    public PicturePanel(Activity activity, List<ImageBean> pictureLists, Map<UUID, Integer> pathRotate) {
        super(activity);
        this.mActivity = activity;
        this.pictureLists = pictureLists;
        this.pathRotate = pathRotate;
    }

    public void setOnDataChangeListener(onDataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the panel over the window of the given view, at the picture selectpoint.
     */
    public void show(View v, int selectpoint) {
        if (mActivity != null && !mActivity.isFinishing()) {
            showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
    }
}
