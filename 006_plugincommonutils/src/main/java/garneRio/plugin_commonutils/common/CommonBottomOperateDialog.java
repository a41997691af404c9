/*
 * Builds a bottom sheet of text rows when the dialog is created: an optional title row, one
 * tappable row per entry of operates, and a cancel row, separated by one-pixel dividers. The style
 * setters only store values that onCreate reads, so they take effect only if called before the
 * dialog is first created. onCreate also fills views and dividers, which getView(int) and
 * setVisibility later index into. A tap dismisses the dialog and reports the row's tag to the
 * OnClickLis.
 */
package garneRio.plugin_commonutils.common;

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

import garneRio.plugin_commonutils.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CommonBottomOperateDialog extends CommonBottomDialog implements View.OnClickListener {

    /**
     * Operate rows in array order, so position i matches operates[i] and the tag set on that row;
     * empty until onCreate runs.
     */
    final List<TextView> views = new ArrayList<>();
    /**
     * Dividers in the order they were added: the title divider first when a title is shown, then
     * one after each operate row except the last.
     */
    final List<View> dividers = new ArrayList<>();
    String title;
    String[] operates;
    OnClickLis lis;
    /**
     * Adds a cancel row below the rounded block, but only when operates has entries; a null or
     * empty array gets a cancel row whatever this holds.
     */
    boolean cancel;

    public CommonBottomOperateDialog(Context context, String title, String[] operates, boolean cancel) {
        super(context);
        this.title = title;
        this.operates = operates;
        this.cancel = cancel;
    }

    /**
     * A stored 0 means "not set" and is replaced by a resource default in onCreate, so an explicit
     * 0 (fully transparent) cannot be kept.
     */
    int titleTextColor = 0;
    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }
    int titleTextSize = 0;
    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }
    int textColor = 0;
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    /**
     * Sizes and the button height are raw pixels: onCreate applies them with COMPLEX_UNIT_PX and
     * as the row height, so callers convert dp or sp themselves.
     */
    int textSize = 0;
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    int cancelTextColor = 0;
    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }
    int cancelTextSize = 0;
    public void setCancelTextSize(int cancelTextSize) {
        this.cancelTextSize = cancelTextSize;
    }
    int buttonHeight = 0;
    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    /**
     * No title, with the cancel row enabled.
     */
    public CommonBottomOperateDialog(Context context, String[] operates) {
        this(context, null, operates, true);
    }

    public void setOnClickListener(OnClickLis lis) {
        this.lis = lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        Resources res = context.getResources();
        int dp10 = res.getDimensionPixelSize(R.dimen.common_dp_10);
        // textColor and textSize are resolved first because the title and cancel fallbacks below
        // copy them.
        if (textColor == 0) textColor = res.getColor(R.color.common_text_black_color);
        if (textSize == 0) textSize = res.getDimensionPixelSize(R.dimen.small_textsize);
        if (titleTextColor == 0) titleTextColor = textColor;
        if (titleTextSize == 0) titleTextSize = textSize;
        if (cancelTextColor == 0) cancelTextColor = textColor;
        if (cancelTextSize == 0) cancelTextSize = textSize;
        if (buttonHeight == 0) buttonHeight = res.getDimensionPixelSize(R.dimen.common_dp_40);
        int dividerColor = res.getColor(R.color.stroke_light);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(dp10, dp10, dp10, dp10);
        LinearLayout buttonlayout = new LinearLayout(context);
        buttonlayout.setOrientation(LinearLayout.VERTICAL);
        // The title row gets no click listener, so tapping it neither dismisses nor reports.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = getView(context, titleTextColor, buttonHeight, titleTextSize);
            titleView.setBackgroundColor(Color.WHITE);
            titleView.setText(title);
            buttonlayout.addView(titleView);
            View divider = getDividerView(context, dividerColor);
            dividers.add(divider);
            buttonlayout.addView(divider);
        }
        if (operates != null && operates.length > 0) {
            int size = operates.length;
            for (int i = 0; i < size; i++) {
                TextView textView = getView(context, textColor, buttonHeight, textSize);
                textView.setBackgroundResource(R.drawable.selector_white_button_mid);
                textView.setText(operates[i]);
                textView.setTag(i);
                textView.setOnClickListener(this);
                views.add(textView);
                buttonlayout.addView(textView);
                // Example: three operates give two dividers, between rows 0-1 and rows 1-2, and
                // none after the last.
                if (i != size - 1) {
                    View divider = getDividerView(context, dividerColor);
                    dividers.add(divider);
                    buttonlayout.addView(divider);
                }
            }
            // Title and operate rows share one rounded container, while the cancel row sits
            // outside it as a separate card.
            RoundFrameLayout roundLayout = new RoundFrameLayout(context);
            roundLayout.setRoundRadius(res.getDimension(R.dimen.common_dp_5));
            roundLayout.addView(buttonlayout, MATCH_PARENT, WRAP_CONTENT);
            mainLayout.addView(roundLayout, MATCH_PARENT, WRAP_CONTENT);
            if (cancel) {
                TextView cancelView = getView(context, cancelTextColor, buttonHeight, cancelTextSize);
                cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
                cancelView.setText("取消");
                // The cast holds because getView always installs LinearLayout.LayoutParams;
                // setting the margin before addView keeps the 10dp gap above cancel.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cancelView.getLayoutParams();
                lp.topMargin = dp10;
                cancelView.setTag(-1);
                cancelView.setOnClickListener(this);
                mainLayout.addView(cancelView);
            }
        } else {
            // With no operates, the title, if any, is shown alone above cancel, without the
            // rounded wrapper or the top margin.
            if (!TextUtils.isEmpty(title))
                mainLayout.addView(buttonlayout, MATCH_PARENT, WRAP_CONTENT);
            TextView cancelView = getView(context, cancelTextColor, buttonHeight, cancelTextSize);
            cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
            cancelView.setText("取消");
            cancelView.setTag(-1);
            cancelView.setOnClickListener(this);
            mainLayout.addView(cancelView);
        }
        setContentView(mainLayout);
    }

    private TextView getView(Context context, int textColor, int height, int textSize) {
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, height));
        return textView;
    }

    private View getDividerView(Context context, int backColor) {
        View view = new View(context);
        view.setBackgroundColor(backColor);
        view.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, 1));
        return view;
    }

    /**
     * Returns null for an out-of-range index, which includes every index before onCreate has
     * filled views.
     */
    public TextView getView(int index) {
        if (index < 0 || index >= views.size())
            return null;
        return views.get(index);
    }

    public void setVisibility(int index, int visibility) {
        // the divider list holds the title divider first only when a title is shown
        int dividerIndex = index;
        // The net effect is that the divider above the row is toggled. With a title, row 0 uses
        // dividers[0], the title divider. Without one, row 0 gets dividerIndex -1 and no divider,
        // and row 2 maps to dividers[1], the one after row 1.
        if (TextUtils.isEmpty(title)) dividerIndex--;
        if (index >= 0 && index < views.size()) {
            if (dividerIndex >= 0 && dividerIndex < dividers.size()) {
                View divider = dividers.get(dividerIndex);
                if (divider.getVisibility() != visibility)
                    divider.setVisibility(visibility);
            }
            TextView view = views.get(index);
            if (view.getVisibility() != visibility)
                view.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, and also when no listener is set.
        dismiss();
        if (lis != null) {
            Integer index = (Integer) v.getTag();
            // Tags are -1 for cancel or 0..n-1 for operates; any value below -1 is dropped.
            if (index == null || index < -1) return;
            lis.OnClick(index);
        }
    }

    /**
     * Receives the tapped row's position in operates, or -1 for the cancel row.
     */
    public interface OnClickLis {
        void OnClick(int index);
    }
}
