/*
 * Builds a bottom dialog's content in code: an optional title, a rounded group of operation rows
 * with dividers, and a cancel row. The constructor stores title, labels and the cancel flag. The
 * style setters must be called before onCreate, because onCreate reads them once and swaps any
 * zero for a resource default. Each operation row is tagged with its position and the cancel row
 * with -1; onClick dismisses the dialog and passes that tag to OnClickLis. getView(int) and
 * setVisibility act on the rows onCreate built, so they do nothing useful before it.
 */
package garneRio.plugin_album.ui.popupWindow;

import android.content.Context;
import android.content.res.Resources;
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
import garneRio.plugin_album.ui.common.CommonBottomDialog;

public class CommonBottomOperateDialog extends CommonBottomDialog implements View.OnClickListener {
    String title;
    String[] operates;
    /**
     * Only matters when there are operations; with no operations a cancel row is added regardless.
     */
    boolean cancel;
    public CommonBottomOperateDialog(Context context,String title,String[] operates,boolean cancel) {
        super(context);
        this.title = title;
        this.operates = operates;
        this.cancel = cancel;
    }
    OnClickLis lis;
    /**
     * Filled by onCreate. views holds only operation rows, in order. dividers holds the title
     * divider first (if there is a title), then one divider between each pair of rows.
     */
    final List<TextView> views = new ArrayList<>();
    final List<View> dividers = new ArrayList<>();
    public interface OnClickLis {
        void OnClick(int index);
    }
    /**
     * Zero means unset, and onCreate replaces it, so an actual value of 0 (such as a fully
     * transparent colour) cannot be chosen.
     */
    int titleTextColor = 0;
    int titleTextSize = 0;
    int textColor = 0;
    int textSize = 0;
    int cancelTextColor = 0;
    int cancelTextSize = 0;
    int buttonHeight = 0;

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
    public CommonBottomOperateDialog(Context context,String[] operates) {
        this(context,null,operates,true);
    }
    public void setOnClickListener(OnClickLis lis) {
        this.lis = lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        Resources res = context.getResources();
        int padding = res.getDimensionPixelSize(R.dimen.common_dp_10);
        // The body text colour and size are resolved first because the title and cancel defaults
        // copy them. For example, if only setTextColor(red) is called, the title and cancel rows
        // are red too.
        if(textColor == 0) textColor = res.getColor(R.color.common_text_black_color);
        if(textSize == 0) textSize = res.getDimensionPixelSize(R.dimen.small_textsize);
        if(titleTextColor == 0) titleTextColor = textColor;
        if(titleTextSize == 0)titleTextSize = textSize;
        if(cancelTextColor == 0) cancelTextColor = textColor;
        if(cancelTextSize == 0) cancelTextSize = textSize;
        if(buttonHeight == 0)buttonHeight = res.getDimensionPixelSize(R.dimen.common_dp_40);
        int dividerColor = res.getColor(R.color.stroke_light);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(padding,padding,padding,padding);

        LinearLayout buttonlayout = new LinearLayout(context);
        buttonlayout.setOrientation(LinearLayout.VERTICAL);

        if(!TextUtils.isEmpty(title)){
            TextView titleView = getView(context,titleTextColor,buttonHeight,titleTextSize);
            titleView.setBackgroundColor(Color.WHITE);
            titleView.setText(title);
            buttonlayout.addView(titleView);
            View divider = getDividerView(context,dividerColor);
            dividers.add(divider);
            buttonlayout.addView(divider);
        }
        if(operates != null && operates.length > 0){
            int size = operates.length;
            for (int i = 0; i<size; i++){
                TextView textView = getView(context,textColor,buttonHeight,textSize);
                textView.setBackgroundResource(R.drawable.selector_white_button_mid);
                textView.setText(operates[i]);
                textView.setTag(i);
                textView.setOnClickListener(this);
                views.add(textView);
                buttonlayout.addView(textView);
                // Dividers go only between rows. For example, a title with three operations gives
                // three dividers: under the title, after row 0 and after row 1.
                if(i != size - 1){
                    View divider = getDividerView(context,dividerColor);
                    dividers.add(divider);
                    buttonlayout.addView(divider);
                }
            }
            RoundFrameLayout roundLayout = new RoundFrameLayout(context);
            roundLayout.setRoundRadius(res.getDimension(R.dimen.common_dp_5));
            roundLayout.addView(buttonlayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mainLayout.addView(roundLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            if(cancel) {
                TextView cancelView = getView(context,cancelTextColor,buttonHeight,cancelTextSize);
                cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
                cancelView.setText("取消");
                // The cast holds because getView gave the row LinearLayout params. The top margin
                // separates the cancel row from the rounded group.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancelView.getLayoutParams();
                lp.topMargin = padding;
                cancelView.setTag(-1);
                cancelView.setOnClickListener(this);
                mainLayout.addView(cancelView);
            }
        } else {
            // With no operations, the title (if any) is added without the rounded frame, and
            // cancel is added whatever the cancel flag says.
            if(!TextUtils.isEmpty(title))
                mainLayout.addView(buttonlayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView cancelView = getView(context,cancelTextColor,buttonHeight,cancelTextSize);
            cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
            cancelView.setText("取消");
            cancelView.setTag(-1);
            cancelView.setOnClickListener(this);
            mainLayout.addView(cancelView);
        }
        setContentView(mainLayout);
    }
    /**
     * Sizes are set in pixels because they come from getDimensionPixelSize. The row height is
     * fixed and the text stays on one line.
     */
    private TextView getView(Context context,int textColor,int height,int textSize){
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        return textView;
    }
    private View getDividerView(Context context,int backColor){
        View view = new View(context);
        view.setBackgroundColor(backColor);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
        return view;
    }

    /**
     * Returns null outside the row range, which includes any call made before onCreate, while
     * views is still empty.
     */
    public TextView getView(int index){
        return index >=0 && index < views.size()?views.get(index):null;
    }

    /**
     * Changes row index and the divider directly above it. With a title, dividers[index] is that
     * divider. Without one, it is dividers[index - 1], and row 0 has none. For example, with no
     * title, hiding row 2 also hides dividers[1].
     */
    public void setVisibility(int index,int visibility){
        int dividerIndex = index;
        if(TextUtils.isEmpty(title)){
            dividerIndex--;
        }
        if(index >=0 && index < views.size()){
            if(dividerIndex >=0 && dividerIndex < dividers.size()){
                View divider = dividers.get(dividerIndex);
                // The divider and the row are each touched only when their visibility actually
                // changes.
                if(divider.getVisibility() != visibility) {
                    divider.setVisibility(visibility);
                }
            }
            TextView view = views.get(index);
            if(view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback, even when no listener is set.
        dismiss();
        if(lis != null) {
            Integer index = (Integer) v.getTag();
            // Untagged views are ignored. The cancel row's -1 is forwarded, so listeners must
            // check the index.
            if(index == null || index < -1){
                return;
            }
            lis.OnClick(index);
        }
    }
}
