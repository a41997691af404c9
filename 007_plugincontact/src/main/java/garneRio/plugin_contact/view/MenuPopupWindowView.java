/*
 * A full-screen popup menu that shows a caller's layout and closes on a tap on that layout's
 * background or outside it. When the activity is a BasePluginTitleActivity, the inner
 * pop_menu_content block is pushed down below the title bar and status bar. Each show method
 * toggles: calling it while shown dismisses instead. Showing replaces the transparent start
 * background with the shadow colour through resetTitleShadow.
 */
package garneRio.plugin_contact.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.support.layout.BasePluginTitleActivity;
import com.support.util.ScreenlUtil;

import garneRio.plugin_contact.R;

public class MenuPopupWindowView extends PopupWindow {

    /**
     * Kept to read the shadow colour later in resetTitleShadow.
     */
    Activity context;

    /**
     * 传入用于布局popwindow的layoutView
     */
    public MenuPopupWindowView(final Activity context, View view) {

        super();
        this.context = context;
        //设置内容布局
        setContentView(view);

        //设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置焦点
        setFocusable(true);

        setOutsideTouchable(true);//点外部能消失

        update();

        RelativeLayout rl_popwindow = (RelativeLayout) view.findViewById(R.id.pop_menu_content);
        // The cast below requires pop_menu_content to sit directly in a RelativeLayout; the top
        // margin is title height plus status bar height, so the menu starts just under the title.
        if(context instanceof BasePluginTitleActivity && rl_popwindow != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_popwindow.getLayoutParams();
            layoutParams.topMargin = ((BasePluginTitleActivity)context).getTitleHeight() + ScreenlUtil.getStatusBarHeight(context);
            rl_popwindow.requestLayout();
        }

        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00);
        //设置背景
        this.setBackgroundDrawable(dw);

        //设置外部点击关闭ppw
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();//关闭控件
            }
        });

        //设置关闭监听
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                resetTitleShadow(false);
            }
        });
    }


    /**
     * Width and height match the parent, so a zero offset with no gravity makes the popup cover
     * the whole window.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            resetTitleShadow(true);

            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

        } else {
            this.dismiss();
        }
    }

    /**
     * 打开popWindow
     * @param parent
     */
    public void showPopupWindowCenter(View parent) {
        if (!this.isShowing()) {
            resetTitleShadow(true);

            showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void backgroundAlpha(float bgAlpha)  {
    }

    /**
     * Only the true branch does anything: it sets the shadow colour as the popup background; false
     * leaves the background as it is.
     */
    public void resetTitleShadow(boolean isShow){
        if(isShow){
            // 阴影背景
            ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.shadow));
            //设置背景
            this.setBackgroundDrawable(dw);
        }
    }

}
