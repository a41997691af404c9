/*
 * Abstract popup for choosing a date, a date and time, a time only, or a year and month.
 * Subclasses supply the four pickers and the host Activity, and each picker receives an OnComfirm
 * that is handed the chosen Date.
 */
package com.support.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import java.util.Date;

public abstract class SelectDateTime extends PopupWindow {
    /**
     * Not assigned in this class; only subclasses can set it.
     */
    protected OnComfirm listener;
    public SelectDateTime(Activity activity) {
        super(activity);
    }

    /**
     * 选择日期
     * @param parent    父view
     * @param date      选择默认日期
     * @param listener  当点击确认后的监听器
     */
    public abstract void SelectData(View parent,Date date,OnComfirm listener);
    public abstract void SelectDataTime(View parent,Date date,OnComfirm listener);
    public abstract void SelectOnlyTime(View parent,Date date,OnComfirm listener);

    /**
     * 选择月份
     * @param parent
     * @param date      选择默认月份
     * @param listener
     */
    public abstract void SelectYearMonth(View parent,Date date,OnComfirm listener);

    public interface OnComfirm {
        /**
         * 点击确认后回调
         *
         * @param date      选中的日期
         */
        public abstract void comfirm(Date date);
    }

    public abstract Activity getActivity();
    /**
     * peekDecorView returns null rather than creating the decor view, and a null window token
     * means the view is not attached; in either case there is nothing to hide, so the call is
     * skipped.
     */
    protected void hideSoftInput() {
        Activity activity = getActivity();
        View v = activity.getWindow().peekDecorView();
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
