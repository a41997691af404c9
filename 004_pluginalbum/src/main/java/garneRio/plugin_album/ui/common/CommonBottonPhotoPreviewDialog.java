/*
 * Builds and shows a bottom-sheet menu of photo actions, labelled by addItemView, with an optional
 * title row and a cancel row. The order of calls is: addItemView for each action, optional style
 * setters, init to build the views, then show; onCreate only sets the layout that init built. init
 * tags every row with its OperateItemType and routes taps to onClick, which dismisses and hands
 * the tag to the OnClickLis. The built rows and separators stay in views and dividers so getView
 * and setVisibility can find them by index.
 */
package garneRio.plugin_album.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.view.RoundFrameLayout;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_album.R;

public class CommonBottonPhotoPreviewDialog extends CommonBottomDialog implements View.OnClickListener{

    private LinearLayout mainLayout;

    /**
     * Rows in the order init added them; nothing removes entries, so calling init again adds a
     * second set.
     */
    final List<TextView> views = new ArrayList<>();
    /**
     * The separator under the title, if there is one, comes first, then one between each pair of
     * rows.
     */
    final List<View> dividers = new ArrayList<>();

    /**
     * A zero in any of these seven fields is replaced with a default by init, so 0 works only as
     * "not set".
     */
    int titleTextColor = 0;
    int titleTextSize = 0;
    int textColor = 0;
    int textSize = 0;
    int cancelTextColor = 0;
    int cancelTextSize = 0;
    int buttonHeight = 0;

    String title;//标题
    boolean cancel;//是否有取消button
    int album_type;
    private Context context;
    /**
     * Stays null until the first addItemView, and a null or empty list makes init build only the
     * title and cancel.
     */
    ArrayList<OperateItem> operates;

    public CommonBottonPhotoPreviewDialog(Context context, String title, boolean cancel, int album_type) {
        super(context);
        this.context = context;
        this.title = title;
        this.cancel = cancel;
        this.album_type = album_type;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setCancelTextSize(int cancelTextSize) {
        this.cancelTextSize = cancelTextSize;
    }

    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    OnClickLis lis;

    public void setOnClickListener(OnClickLis lis) {
        this.lis = lis;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a prior init, mainLayout is null and this sets no content view.
        if (mainLayout != null)
            setContentView(mainLayout);
    }


    public void addItemView(OperateItemType operateItemType) {

        OperateItem operateItem = new OperateItem();
        operateItem.operateItemType = operateItemType;
        // Each listed type gets its own label; CANCEL is not in the switch, so its operateName
        // stays null.
        switch (operateItem.operateItemType) {
            case ALBUMCOVER:
                operateItem.operateName = "设为封面";
                break;
            case FAMILYCOVER:
                operateItem.operateName = "设为家教展示图片";
                break;
            case DELETE:
                operateItem.operateName = "删除";
                break;
            case EDIT:
                operateItem.operateName = "编辑描述";
                break;
            case REPRINT:
                operateItem.operateName="转载照片";
                break;
            case REPORT:
                operateItem.operateName = "举报";
                break;
        }
        if(operates==null){
            operates=new ArrayList<>();
        }
        operates.add(operateItem);

    }

    /**
     * Builds a centered single-line row with the size in raw pixels and a fixed height in pixels.
     */
    private TextView getView(Context context, int textColor, int height, int textSize) {
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return textView;
    }

    /**
     * Builds a separator that fills the width and is one pixel tall.
     */
    private View getDividerView(Context context, int backColor) {
        View view = new View(context);
        view.setBackgroundColor(backColor);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    /**
     * Gives null for any index outside the built rows, which covers every call before init.
     */
    public TextView getView(int index) {
        return index >= 0 && index < views.size() ? views.get(index) : null;
    }

    /**
     * Both the divider and the row change only when the mapped divider index exists. With a title,
     * row i maps to dividers[i]; without one, to dividers[i - 1]. Example: no title and three rows
     * leave two dividers; index 2 maps to 1 and both change, while index 0 maps to -1 and nothing
     * changes.
     */
    public void setVisibility(int index, int visibility) {
        int dividerIndex = index;
        if (TextUtils.isEmpty(title))
            dividerIndex -= 1;
        if (dividerIndex >= 0 && dividerIndex < dividers.size()) {
            View divider = dividers.get(dividerIndex);
            if (divider.getVisibility() != visibility)
                divider.setVisibility(visibility);
            TextView view = views.get(index);
            if (view.getVisibility() != visibility)
                view.setVisibility(visibility);
        }

    }

    public void onClick(View v) {
        // The dialog is dismissed first, then the listener gets the tag; a tap on cancel reports
        // CANCEL, and the untagged title row never calls this.
        dismiss();
        if (lis != null) {
            OperateItemType tag = (OperateItemType) v.getTag();
            if (tag != null) {
                lis.OnClick(tag);
            }
        }
    }

    public void show(Activity activity) {
        super.show(activity);

    }

    //按钮类型 共有枚举
    public enum OperateItemType {
        EDIT,//编辑描述
        REPRINT,//转载照片
        ALBUMCOVER,//设为封面
        FAMILYCOVER,//设为家教展示图片
        DELETE,//删除
        REPORT,//举报
        CANCEL

    }

    //按钮，常用类
    private class OperateItem {
        private String operateName;
        private OperateItemType operateItemType;

    }


    //初始化控件


    public void init() {
        // Example: if no setter was called, text color and size come from resources, and the title
        // and cancel styles then copy them.
        if (textColor == 0)
            textColor = context.getResources().getColor(R.color.common_text_black_color);
        if (textSize == 0)
            textSize = context.getResources().getDimensionPixelSize(R.dimen.small_textsize);
        if (titleTextColor == 0)
            titleTextColor = textColor;
        if (titleTextSize == 0)
            titleTextSize = textSize;
        if (cancelTextColor == 0)
            cancelTextColor = textColor;
        if (cancelTextSize == 0)
            cancelTextSize = textSize;
        // One height is shared by the title, the action rows and the cancel row.
        if (buttonHeight == 0)
            buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.common_dp_40);
        int dividerColor = context.getResources().getColor(R.color.stroke_light);
        mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.common_dp_10);
        mainLayout.setPadding(padding, padding, padding, padding);
        LinearLayout buttonlayout = new LinearLayout(context);
        buttonlayout.setOrientation(LinearLayout.VERTICAL);
        // Adding the title first makes dividers[0] the separator under it.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = getView(context, titleTextColor, buttonHeight, titleTextSize);
            titleView.setBackgroundColor(Color.WHITE);
            titleView.setText(title);

            buttonlayout.addView(titleView);

            View divider = getDividerView(context, dividerColor);
            dividers.add(divider);
            buttonlayout.addView(divider);
        }


        // When actions exist, they go inside a RoundFrameLayout with the given corner radius, and
        // a cancel row follows only if cancel is true.
        if (operates != null && operates.size() > 0) {
            int size = operates.size();
            for (int i = 0; i < size; i++) {
                TextView textView = getView(context, textColor, buttonHeight, textSize);
                textView.setBackgroundResource(R.drawable.selector_white_button_mid);

                textView.setText(operates.get(i).operateName);
                textView.setTag(operates.get(i).operateItemType);
                textView.setOnClickListener(this);
                views.add(textView);
                buttonlayout.addView(textView);
                // No separator follows the last row: with a title, n rows leave n dividers;
                // without one, n - 1.
                if (i != size - 1) {
                    View divider = getDividerView(context, dividerColor);
                    dividers.add(divider);
                    buttonlayout.addView(divider);
                }
            }
            RoundFrameLayout roundLayout = new RoundFrameLayout(context);
            roundLayout.setRoundRadius(context.getResources().getDimension(R.dimen.common_dp_5));
            roundLayout.addView(buttonlayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainLayout.addView(roundLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (cancel) {
                TextView cancelView = getView(context, cancelTextColor, buttonHeight, cancelTextSize);
                cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
                cancelView.setText("取消");
                // The LinearLayout.LayoutParams set by getView make this cast valid; the margin
                // matches the outer padding.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancelView.getLayoutParams();
                lp.topMargin = padding;
                cancelView.setTag(OperateItemType.CANCEL);
                cancelView.setOnClickListener(this);
                mainLayout.addView(cancelView);
            }
        } else {
            // With no actions, cancel is always added regardless of the cancel flag, the title
            // block skips the rounded wrapper, and there is no top margin on cancel.
            if (!TextUtils.isEmpty(title))
                mainLayout.addView(buttonlayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView cancelView = getView(context, cancelTextColor, buttonHeight, cancelTextSize);
            cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
            cancelView.setText("取消");
            cancelView.setTag(OperateItemType.CANCEL);
            cancelView.setOnClickListener(this);
            mainLayout.addView(cancelView);
        }
    }

    /**
     * Called with the tapped row's OperateItemType after the dialog is dismissed.
     */
    public interface OnClickLis {
        void OnClick(OperateItemType operateItemType);
    }






}
