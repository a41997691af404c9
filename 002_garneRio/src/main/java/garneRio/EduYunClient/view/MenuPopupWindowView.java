/*
 * A full-screen, focusable PopupWindow that shows a menu below the status bar and a title bar of
 * given height. The constructor pushes the menu content down by that combined height, starts with
 * a transparent background and closes the window when the content view itself is tapped. Both show
 * methods toggle: they display the window if it is hidden and dismiss it if it is showing. Showing
 * switches the background to the shadow colour through resetTitleShadow(true), and dismissing
 * calls resetTitleShadow(false).
 */
package garneRio.EduYunClient.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.support.util.ScreenlUtil;

import garneRio.EduYunClient.R;

public class MenuPopupWindowView extends PopupWindow {
    // 上下文
    Activity context;

    public MenuPopupWindowView(Activity context, View contentView, int topTitleHeight)
    {
        // Kept so resetTitleShadow can read the shadow colour from the activity's resources later.
        this.context = context;
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow可触摸，外部点击后消失
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // The layout may lack this view; then no margin is applied and the menu sits at the top of
        // the window.
        RelativeLayout rl = (RelativeLayout)contentView.findViewById(R.id.pop_menu_content);
        if(rl != null)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rl.getLayoutParams();
            // The margin stacks the status bar and the caller's title height, so for example 60 +
            // 120 gives 180 and the menu starts just under the title bar.
            layoutParams.topMargin = ScreenlUtil.getStatusBarHeight(context) + topTitleHeight;
            rl.requestLayout();
        }
        // 透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        /**
         * 点击内容区域关闭
         */
        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MenuPopupWindowView.this.dismiss();
            }
        });

        //弹出框消失后...
        this.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                // With false, resetTitleShadow leaves the background unchanged.
                resetTitleShadow(false);
            }
        });
    }

    /**
     * 显示
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Toggle: a second call while the window is showing hides it instead of showing it again.
        if (!this.isShowing()) {
            resetTitleShadow(true);
            this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * 显示在屏幕中间显示
     * @param parent
     */
    public void showPopupWindowCenter(View parent)
    {
        if (!this.isShowing())
        {
            resetTitleShadow(true);
            // Same toggle as showPopupWindow, but centred on the screen rather than placed at the
            // top-left corner.
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else
        {
            this.dismiss();
        }
    }

    public void backgroundAlpha(float bgAlpha)
    {
    }

    public void resetTitleShadow(boolean toshadow)
    {
        if(toshadow)
        {
            // getColor(int) on Resources is used directly with the shadow colour resource from the
            // app.
            ColorDrawable dw =
                   new ColorDrawable(context.getResources().getColor(R.color.shadow));
            this.setBackgroundDrawable(dw);
        }
    }


 

}
