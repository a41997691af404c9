/*
 * Builds a small pop-up menu placed at the top end of the screen below the title bar, with one row
 * per MenuItem and an arrow whose end margin can be set. onCreate inflates a row for each item in
 * list order. It keeps the row views in views, so setVisibility can address them by index, and
 * wires each row to run its listener and then dismiss. The list must be non-empty at construction,
 * and rows are built only in onCreate, so items must be in the list before the first show().
 * BatchMenu opens or returns to the batch sending screen; ContactMenu offers chat, SMS and call
 * actions for the person passed to show.
 */
package garneRio.EduYunClient.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.databinding.ViewLayoutTitleRightMenuItemBinding;
import garneRio.plugin_chat.ui.BatchSendingActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import com.support.db.dbdata.person.PersonData;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;
import garneRio.EduYunClient.util.ActivityListUtil;
import garneRio.EduYunClient.util.MyTextUtils;
import garneRio.EduYunClient.util.TelUtils;

public class TitleRightMenu extends AppCompatDialog {
    /**
     * Filled in onCreate in the same order as list, so index i holds the row for list item i; the
     * list stays empty until the first show().
     */
    private final List<View> views = new ArrayList<>();
    protected Activity mActivity;
    protected List<MenuItem> list;
    private View mArrowView;
    /**
     * End margin in pixels for the arrow; 0 leaves the layout's own margin in place.
     */
    private int mArrowPos;

    public TitleRightMenu(Activity context, List<MenuItem> list) {
        super(context);
        mActivity = context;
        if (null == list || list.isEmpty()) {
            // A null or empty list is rejected at once with an Error.
            throw new Error("list can not null");
        }
        this.list = list;
    }

    public TitleRightMenu setArrowPos(int rightPos) {
        mArrowPos = rightPos;
        // Before onCreate mArrowView is null, so the value is only stored and onCreate applies it
        // later; after that the margin changes at once. Returns this so calls can be chained.
        if (null != mArrowView) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    mArrowView.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.setMarginEnd(mArrowPos);
                mArrowView.setLayoutParams(layoutParams);
            }
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_layout_title_right_menu);

        mArrowView = findViewById(R.id.arrow_view);
        if (0 != mArrowPos) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    mArrowView.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.setMarginEnd(mArrowPos);
                mArrowView.setLayoutParams(layoutParams);
            }
        }
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = R.style.load_anim;//设置动画样式
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.y = mActivity.getResources().getDimensionPixelSize(R.dimen.default_title_height);//x,y都是相对对齐方式的偏移量;
            layoutParams.x = mActivity.getResources().getDimensionPixelSize(R.dimen.common_dp_5);
            // With END|TOP gravity, y moves the menu down by the title height and x moves it in
            // from the end edge by common_dp_5, so it sits just below the end of the title bar.
            layoutParams.gravity = Gravity.END | Gravity.TOP;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            //dialog设置背景变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setCanceledOnTouchOutside(true);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.menu_main_layout);
        if (null != mainLayout) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            // Rows are added in list order, which keeps views, list and screen order aligned for
            // setVisibility.
            for (final MenuItem item : list) {
                View view = getItem(item, inflater, mainLayout);
                views.add(view);
                mainLayout.addView(view);
            }
        }
    }

    private View getItem(final MenuItem item, LayoutInflater inflater, ViewGroup parent) {
        View layout = getItemView(item.mImageRes, item.mItemStrRes, inflater, parent);

        // The item's listener runs first, and the menu dismisses even when the item has no
        // listener.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != item.mClick) {
                    item.mClick.onClick(v);
                }
                dismiss();
            }
        });
        return layout;
    }

    public static View getItemView(int imgResId, int stringResId, LayoutInflater inflater, ViewGroup parent) {
        ViewLayoutTitleRightMenuItemBinding binding = ViewLayoutTitleRightMenuItemBinding.inflate(inflater, parent, false);
        // An image id of 0 hides the icon instead of loading it; the text is always set from
        // stringResId.
        if (0 == imgResId) {
            binding.iconMenu.setVisibility(View.GONE);
        } else
            binding.iconMenu.setImageResource(imgResId);
        binding.textMenu.setText(stringResId);
        return binding.getRoot();
    }

    /**
     * 设置子view显示/GONE
     *
     * @param pos   索引
     * @param state //0显示，4不显示，8消失
     */
    public void setVisibility(int pos, int state) {
        // Out-of-range positions are ignored, including every call made before onCreate has filled
        // views.
        if (pos < 0 || pos >= views.size()) {
            return;
        }
        // Only VISIBLE and GONE are handled; INVISIBLE or any other state value does nothing.
        switch (state) {
            case View.VISIBLE:
                View visibleView = views.get(pos);
                if (!(visibleView.getVisibility() == View.VISIBLE)) {
                    visibleView.setVisibility(View.VISIBLE);
                }
                break;
            case View.GONE:
                View goneView = views.get(pos);
                if (goneView.getVisibility() == View.GONE)
                    return;
                // A row is hidden only while some other row is still visible, so the menu never
                // ends with no visible rows. Example: rows 1 and 2 visible, row 0 gone. Hiding row
                // 1 works because row 2 is visible, but hiding row 2 then fails because canGone
                // finds no other visible row.
                if (canGone(pos))
                    goneView.setVisibility(View.GONE);
                break;
        }
    }

    //检测其他view是否为VISIBLE
    private boolean canGone(int exceptIndex) {
        for (int i = 0; i < views.size(); i++) {
            if (i != exceptIndex && views.get(i).getVisibility() == View.VISIBLE)
                return true;
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        MyTextUtils.hideSoftInput(mActivity);
    }

    /**
     * Returns a new list with one blank MenuItem, which passes the constructor's non-empty check;
     * subclasses then fill in that item and may append more.
     */
    private static List<MenuItem> getMenuItems() {
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem());
        return items;
    }

    /**
     * The fields are public and are read when rows are built in onCreate; mItemStrRes has no
     * setter, so callers assign it directly.
     */
    public static class MenuItem {
        public View.OnClickListener mClick;
        public int mItemStrRes;
        public int mImageRes;

        public MenuItem setIcon(int imgResId) {
            mImageRes = imgResId;
            return this;
        }

        public MenuItem setOnClickListener(View.OnClickListener onClickListener) {
            mClick = onClickListener;
            return this;
        }
    }

    public static class BatchMenu extends TitleRightMenu {
        private final ActivityBatchSendingIntentData mData;

        public BatchMenu(Activity activity, ActivityBatchSendingIntentData data) {
            super(activity, getMenuItems());
            mData = data;
            MenuItem one = list.get(0);
            one.mImageRes = R.drawable.menu_moremesages;
            one.mItemStrRes = R.string.group_send_assistant;
            one.mClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean hasBatchSending = false;
                    // Scans the host's open activities. If a BatchSendingActivity is already among
                    // them, BackActivity is used instead of starting another one; otherwise a new
                    // one starts, carrying mData as IntentData when mData is not null.
                    for (Activity activity : HostImpl.getHostInterface(mActivity).getActivities()) {
                        if (activity instanceof BatchSendingActivity) {
                            hasBatchSending = true;
                            break;
                        }
                    }
                    if (hasBatchSending) {
                        ActivityListUtil.BackActivity(mActivity, BatchSendingActivity.class);
                    } else {
                        Intent intent = new Intent(mActivity, BatchSendingActivity.class);
                        if (null != mData)
                            intent.putExtra("IntentData", mData);
                        mActivity.startActivity(intent);
                    }
                }
            };
        }
    }

    public static class ContactMenu extends TitleRightMenu {
        /**
         * Set by show(PersonData, boolean) before the menu appears; each action returns without
         * doing anything while it is null.
         */
        private PersonData persion;

        public ContactMenu(Activity activity) {
            super(activity, getMenuItems());

            MenuItem one = list.get(0);
            one.mImageRes = R.drawable.menu_faqihuihua;
            one.mItemStrRes = R.string.initiation_session;
            one.mClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == persion)
                        return;
                    ActivityChatIntentDataForSingle interfaceData = new ActivityChatIntentDataForSingle();
                    interfaceData.uid_target = persion.uid;
                    Intent intent = new Intent(mActivity, ChatActivity.class);
                    intent.putExtra("IntentData", interfaceData);
                    mActivity.startActivity(intent);
                }
            };
            MenuItem two = new MenuItem();
            two.mImageRes = R.drawable.menu_sendmessage;
            two.mItemStrRes = R.string.sending_sms;
            two.mClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == persion)
                        return;
                    TelUtils.startSendto(mActivity, persion.tel);
                }
            };
            // Order matters: SMS must be index 1 and call index 2, because show(PersonData,
            // boolean) hides or shows those rows by position.
            list.add(two);
            MenuItem three = new MenuItem();
            three.mImageRes = R.drawable.menu_call;
            three.mItemStrRes = R.string.call_up;
            three.mClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == persion)
                        return;
                    TelUtils.startDial(mActivity, persion.tel);
                }
            };
            list.add(three);
        }

        public void show(PersonData person, boolean isKengweiPerson) {
            persion = person;
            // show() must run first because views is filled in onCreate on the first show; calling
            // setVisibility earlier would fail the range check and do nothing.
            show();
            // The SMS and call rows are hidden when isKengweiPerson is true and tel_published is
            // not 1. Otherwise both are shown again, since the same menu may be reused for another
            // person. The chat row at index 0 stays visible, so canGone allows both hides.
            if (isKengweiPerson && person.tel_published != 1) {
                setVisibility(1, View.GONE);
                setVisibility(2, View.GONE);
            } else {
                setVisibility(1, View.VISIBLE);
                setVisibility(2, View.VISIBLE);
            }
        }

        public void show(PersonData persion) {
            show(persion, false);
        }
    }
}
