/*
 * Builds a bottom-anchored, full-width dialog in code: an optional title row, one row per
 * operation with a one-pixel divider above each, and a cancel row. Each clickable row is tagged
 * with a viewHoldler that holds its divider and its index. onClick dismisses the dialog and passes
 * that index to the listener, with -1 for cancel. The visibility methods hide or show operation
 * rows and keep one divider rule: the first visible operation shows its divider only while a title
 * is visible. The layout exists only after onCreate, so the visibility and text setters change
 * nothing before the dialog is first shown.
 */
package garneRio.plugin_live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.dialog.OperateDialog;
import com.support.view.RoundFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.plugin_live.R;

/**
 * 从底部弹出
 */
public class CommonBottomOperateDialog extends OperateDialog implements View.OnClickListener {

    /**
     * Shown as a top row only if non-empty when onCreate runs; setTitle can add, change or hide
     * that row later.
     */
    private CharSequence title;
    private CharSequence[] operates;
    private TextView cancelView;
    private TextView titleView;
    /**
     * Operation rows in the same order as operates, so a list index equals the operation index;
     * the title and cancel rows are never in it, and it is empty until onCreate.
     */
    final List<TextView> views = new ArrayList<>();
    private OnOperateListener lis;
    /**
     * Zero means onCreate substitutes the common_dp_40 dimension; setTitle also reads it when it
     * builds a title row after creation.
     */
    int buttonHeight = 0;
    private LinearLayout layout;
    /**
     * Applies only when there are operations; with none, a cancel row is added regardless so the
     * dialog still has a tappable row.
     */
    private boolean cancel;

    public void setButtonHeight(int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    public CommonBottomOperateDialog(Activity context, CharSequence title, CharSequence[] operates, boolean cancel) {
        super(context);
        this.title = title;
        this.operates = operates;
        this.cancel = cancel;
    }

    public CommonBottomOperateDialog(Activity context, CharSequence[] operates) {
        this(context, null, operates, true);
    }

    @Override
    public void setOnClickListener(OnOperateListener lis) {
        this.lis = lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Bottom gravity plus full width and the slide animation make the window rise from the
        // bottom edge; tapping outside closes it.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.anim_slide_begin_bottom;
        win.setAttributes(params);
        setCanceledOnTouchOutside(true);

        TextView view;
        Context context = getContext();
        Resources res = context.getResources();
        int padding = res.getDimensionPixelSize(R.dimen.common_dp_10);
        int textColor = res.getColor(R.color.common_text_black_color);
        int textSize = res.getDimensionPixelSize(R.dimen.small_textsize);
        // Keeps a height set through setButtonHeight before the dialog is shown; only the unset
        // value 0 falls back to the resource.
        if (buttonHeight == 0) {
            buttonHeight = res.getDimensionPixelSize(R.dimen.common_dp_40);
        }

        int dividerColor = res.getColor(R.color.stroke_light);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(padding, padding, padding, padding);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            titleView = getView(context, textColor, buttonHeight, textSize);
            titleView.setBackgroundColor(Color.WHITE);
            titleView.setText(title);
            layout.addView(titleView);
        }

        // Each divider is added before its row, so the order is title, divider0, op0, divider1,
        // op1 and so on; divider0 is later hidden by checkFirstDivider when there is no title.
        if (operates != null && operates.length > 0) {
            int size = operates.length;
            for (int i = 0; i < size; i++) {
                View divider = getDividerView(context, dividerColor);
                layout.addView(divider);
                view = getView(context, textColor, buttonHeight, textSize);
                view.setBackgroundResource(R.drawable.selector_white_button_mid);
                view.setText(operates[i]);
                view.setOnClickListener(this);
                views.add(view);
                // The tag ties the row to its divider and index, which onClick and every
                // visibility method read back.
                view.setTag(new viewHoldler(divider, i));
                layout.addView(view);
            }
            // The rounded container clips the title and operation rows together; the cancel row
            // sits outside it, below.
            RoundFrameLayout roundLayout = new RoundFrameLayout(context);
            roundLayout.setRoundRadius(res.getDimension(R.dimen.common_dp_5));
            roundLayout.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainLayout.addView(roundLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (cancel) {
                // getView gives the row LinearLayout.LayoutParams, which is what allows the cast
                // that sets its top margin to space it from the rounded block.
                cancelView = getView(context, textColor, buttonHeight, textSize);
                cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
                cancelView.setText("取消");
                ((LinearLayout.LayoutParams) cancelView.getLayoutParams()).topMargin = padding;
                // A null divider and index -1 mark the cancel row; it never enters views, so the
                // divider code never touches it.
                cancelView.setTag(new viewHoldler(null, -1));
                cancelView.setOnClickListener(this);
                mainLayout.addView(cancelView);
            }
        } else {
            // With no operations, layout holds at most the title and is attached only when the
            // title is non-empty, without the rounded frame.
            if (!TextUtils.isEmpty(title))
                mainLayout.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelView = getView(context, textColor, buttonHeight, textSize);
            cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
            cancelView.setText("取消");
            cancelView.setTag(new viewHoldler(null, -1));
            cancelView.setOnClickListener(this);
            mainLayout.addView(cancelView);
        }

        // Runs before setContentView so the first divider already has the correct visibility on
        // first display.
        checkFirstDivider();
        setContentView(mainLayout);
    }

    /**
     * Before onCreate, layout is null and the title is only stored; afterwards an empty title
     * hides the row rather than removing it. checkFirstDivider reruns whenever the title's
     * visibility changes.
     */
    public void setTitle(CharSequence title){
        this.title = title;
        if(layout != null) {
            if (TextUtils.isEmpty(title)) {
                if (titleView != null) {
                    titleView.setText(this.title);
                    if (titleView.getVisibility() != View.GONE) {
                        titleView.setVisibility(View.GONE);
                        checkFirstDivider();
                    }
                }
            } else {
                if (titleView == null) {
                    // Colour and size come from the application context's resources, but the view
                    // itself is built with the dialog's context.
                    Context context = getContext().getApplicationContext();
                    Resources res = context.getResources();
                    int textColor = res.getColor(R.color.common_text_black_color);
                    int textSize = res.getDimensionPixelSize(R.dimen.small_textsize);
                    titleView = getView(getContext(), textColor, buttonHeight, textSize);
                    titleView.setBackgroundColor(Color.WHITE);
                    titleView.setText(title);
                    // Index 0 places the title above divider0 so that divider can separate it from
                    // the first operation.
                    layout.addView(titleView, 0);
                    checkFirstDivider();
                } else {
                    titleView.setText(this.title);
                    if (titleView.getVisibility() != View.VISIBLE) {
                        titleView.setVisibility(View.VISIBLE);
                        checkFirstDivider();
                    }
                }
            }
        }
    }

    /**
     * The text size is applied in raw pixels because getDimensionPixelSize already converted the
     * dimension.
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

    private View getDividerView(Context context, int backColor) {
        View view = new View(context);
        view.setBackgroundColor(backColor);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    /**
     * The index counts operations only; out-of-range values, and any call before onCreate when
     * views is empty, are ignored.
     */
    public void setText(int index, CharSequence str) {
        if (index >= 0 && index < views.size()) {
            TextView view = views.get(index);
            view.setText(str);
        }
    }

    /**
     * Shows every row and divider, then sets the first row's divider from the title's visibility,
     * since the loop above turned it on unconditionally.
     */
    public void showOperate() {
        if (views.size() > 0) {
            for (TextView view : views) {
                view.setVisibility(View.VISIBLE);
                Object holder = view.getTag();
                if (holder != null && holder instanceof viewHoldler) {
                    ((viewHoldler) holder).divider.setVisibility(View.VISIBLE);
                }
            }
            Object holder = views.get(0).getTag();
            if (holder != null && holder instanceof viewHoldler) {
                if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                    ((viewHoldler) holder).divider.setVisibility(View.VISIBLE);
                } else {
                    ((viewHoldler) holder).divider.setVisibility(View.GONE);
                }
            }
        }
    }

    public void showOperate(int index) {
        showOperate(new int[]{index});
    }

    /**
     * 显示哪些选项
     *
     * @param indexs
     */
    public void showOperate(int[] indexs) {
        if (indexs == null || indexs.length == 0 || views.isEmpty()) {
            return;
        }
        // The set drops out-of-range and duplicate indexes: with three rows and {2, 5, 2} it holds
        // {2}, so rows 0 and 1 are hidden and row 2 shown, its divider hidden if there is no
        // title.
        Set<Integer> set = new HashSet<>();
        for (int index : indexs) {
            if (index >= 0 && index < views.size()) {
                set.add(index);
            }
        }
        // When no index is valid, every row keeps its current visibility.
        if (set.size() == 0) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            TextView view = views.get(i);
            if (set.contains(i)) {
                view.setVisibility(View.VISIBLE);
                Object holder = view.getTag();
                if (holder != null && holder instanceof viewHoldler) {
                    ((viewHoldler) holder).divider.setVisibility(View.VISIBLE);
                }
            } else {
                view.setVisibility(View.GONE);
                Object holder = view.getTag();
                if (holder != null && holder instanceof viewHoldler) {
                    ((viewHoldler) holder).divider.setVisibility(View.GONE);
                }
            }
        }
        checkFirstDivider();
    }

    /**
     * @param index      不包括取消
     * @param visibility only support {@link View#VISIBLE} or {@link View#GONE}
     */
    public void setVisibility(int index, int visibility) {
        if (index < 0 || index >= views.size()) {
            return;
        }
        // Values other than VISIBLE and GONE, such as INVISIBLE, fall through the switch and
        // change nothing.
        switch (visibility) {
            case View.VISIBLE: {
                TextView view = views.get(index);
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    checkDivider();
                }
                break;
            }
            case View.GONE: {
                TextView view = views.get(index);
                // canGone blocks hiding the last visible row when no title is showing, so the
                // rounded block never becomes empty.
                if (view.getVisibility() != View.GONE && canGone(index)) {
                    view.setVisibility(View.GONE);
                    ((viewHoldler) view.getTag()).divider.setVisibility(View.GONE);
                    checkDivider();
                }
                break;
            }
        }
    }

    /**
     * True when a title is visible; otherwise true only if some other operation row is visible.
     * Example: two rows, row 1 already hidden, no title, so hiding row 0 returns false.
     */
    private boolean canGone(int index) {
        if (titleView == null || titleView.getVisibility() != View.VISIBLE) {
            for (int i = 0; i < views.size(); i++) {
                if (i != index && views.get(i).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The first visible row gets a divider only if the title is visible; each later visible row
     * gets its divider shown. Hidden rows' dividers are left as they are, which is why the GONE
     * branch hides the divider itself first.
     */
    private void checkDivider() {
        boolean checkFirstDivider = false;
        for (TextView view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof viewHoldler) {
                    viewHoldler holdler = (viewHoldler) tag;
                    if (checkFirstDivider) {
                        holdler.divider.setVisibility(View.VISIBLE);
                    } else {
                        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                            holdler.divider.setVisibility(View.VISIBLE);
                        } else {
                            holdler.divider.setVisibility(View.GONE);
                        }
                        checkFirstDivider = true;
                    }
                }
            }
        }
    }

    /**
     * Only the first visible row's divider is set; all other dividers keep their visibility, so
     * callers must already have shown or hidden those.
     */
    private void checkFirstDivider() {
        TextView first = null;
        for (TextView view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                first = view;
                break;
            }
        }
        if (first != null) {
            Object holder = first.getTag();
            if (holder != null && holder instanceof viewHoldler) {
                if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                    ((viewHoldler) holder).divider.setVisibility(View.VISIBLE);
                } else {
                    ((viewHoldler) holder).divider.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog even when no listener is set; the title row has no
        // click listener and never reaches here.
        dismiss();
        if (lis != null) {
            Object holder = v.getTag();
            if (holder != null && holder instanceof viewHoldler) {
                lis.OnClick(((viewHoldler) holder).index);
            }
        }
    }

    /**
     * divider is null and index is -1 for the cancel row; otherwise they are the row's own divider
     * and its position in operates.
     */
    private final static class viewHoldler {
        View divider;
        int index;

        viewHoldler(View divider, int index) {
            this.divider = divider;
            this.index = index;
        }
    }
}
