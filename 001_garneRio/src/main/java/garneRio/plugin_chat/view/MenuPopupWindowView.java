/*
 * Full-screen popup around a supplied layout, with a transparent background until it is shown.
 * Both show methods toggle: they open the popup with a shadow-colored background, or dismiss it if
 * it is already open. Tapping the content view also dismisses it. In a BasePluginTitleActivity,
 * the pop_menu_content child is pushed below the title bar and status bar so the menu starts under
 * the title.
 */
package garneRio.plugin_chat.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.support.layout.BasePluginTitleActivity;
import com.support.util.ScreenlUtil;

import garneRio.plugin_chat.R;

/**
 * 封装的菜单单
 */
public class MenuPopupWindowView extends PopupWindow{
    Activity context;
    /**
     * 构造方法
     *
     * @param context 活动
     * @param contentView 自定义布局
     */
    public MenuPopupWindowView(Activity context,View contentView) {
        this.context=context;
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable and outside-touchable lets outside touches and the back key close the
        // popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        RelativeLayout layout=(RelativeLayout)contentView.findViewById(R.id.pop_menu_content);
        if(context instanceof BasePluginTitleActivity&&layout!=null){
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)layout.getLayoutParams();
            // The top margin is title height plus status bar height, e.g. 48 + 24 gives 72 pixels;
            // the cast holds only when that child sits in a RelativeLayout.
            lp.topMargin=((BasePluginTitleActivity) context).getTitleHeight()+ScreenlUtil.getStatusBarHeight(context);
            layout.requestLayout();
        }
        // The popup gets a transparent background before it is first shown.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Called with false, which changes nothing, so the shadow background set on show
                // stays.
                resetTitleShadow(false);
            }
        });
    }
    /**
     * 显示为下面的弹出带透明度的窗。
     * @param parent 父view
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            resetTitleShadow(true);
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * 显示为下面的弹出带透明度的窗。
     * @param parent
     */
    public void showPopupWindowCenter(View parent) {
        if (!this.isShowing()) {
            resetTitleShadow(true);
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void backgroundAlpha(float bgAlpha) {
    }

    /**
     * 重置头部阴影
     */
    public void resetTitleShadow(boolean shadow){
        if(shadow) {
            ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.shadow));
            this.setBackgroundDrawable(dw);
        }
    }
}
