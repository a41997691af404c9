/*
 * A small popup menu offering forward, copy and delete for one chat message, placed above an
 * anchor view. show stores the message, sets which items are visible and positions the popup.
 * onClick then passes the stored message to the OnMenuListener method matching the tapped item and
 * dismisses the popup. A click that arrives before any show call does nothing, because no message
 * is stored yet.
 */
package garneRio.plugin_chat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.support.bean.ChatMessageInfo;

import garneRio.plugin_chat.R;

public class ChatItemMenu extends PopupWindow implements View.OnClickListener {

    /**
     * Each callback receives the message passed to the most recent show call.
     */
    public interface OnMenuListener {
        void forward(ChatMessageInfo messageInfo);

        void copy(ChatMessageInfo messageInfo);

        void delete(ChatMessageInfo messageInfo);
    }

    OnMenuListener listener;
    private LinearLayout rootView;
    private TextView mForwardView;
    private TextView mDeleteView;
    private TextView mCopyView;
    private View mDividerView;
    private View mCopyDividerView;
    public ChatItemMenu(Context context, OnMenuListener onMenuListener) {
        super(context);

        listener = onMenuListener;

        // The layout is inflated into this LinearLayout, which becomes the content view and is
        // what show measures to place the popup.
        rootView = new LinearLayout(context);
        LayoutInflater.from(context).inflate(R.layout.view_chat_item_menu, rootView, true);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(rootView);
        setFocusable(true);

        mForwardView = (TextView) rootView.findViewById(R.id.chat_item_menu_forward);
        mForwardView.setOnClickListener(this);

        mDeleteView = (TextView) rootView.findViewById(R.id.chat_item_menu_delete);
        mDeleteView.setOnClickListener(this);

        mCopyView = (TextView) rootView.findViewById(R.id.chat_item_menu_copy);
        mCopyView.setOnClickListener(this);

        mDividerView = rootView.findViewById(R.id.menu_line);

        mCopyDividerView = rootView.findViewById(R.id.menu_line_copy);

    }

    private ChatMessageInfo mMessageInfo;

    @Override
    public void onClick(View v) {
        // Before the first show, no message is stored, so the click is ignored and the popup stays
        // open.
        if (mMessageInfo == null) {
            return;
        }
        if (listener != null) {
            switch (v.getId()) {
                case R.id.chat_item_menu_forward:
                    listener.forward(mMessageInfo);
                    break;
                case R.id.chat_item_menu_copy:
                    listener.copy(mMessageInfo);
                    break;
                case R.id.chat_item_menu_delete:
                    listener.delete(mMessageInfo);
                    break;
            }
        }
        // Once a message is stored, every click dismisses the popup, even with no listener or an
        // id that matches no case.
        this.dismiss();
    }

    public void show(View parentView, ChatMessageInfo messageInfo,boolean forward) {
        // Visibility is set in both branches because the same popup is reused. With forward false,
        // only delete stays visible, and a later call with true has to restore the other items.
        if (!forward){
            mDividerView.setVisibility(View.GONE);
            mForwardView.setVisibility(View.GONE);
            mCopyView.setVisibility(View.GONE);
            mCopyDividerView.setVisibility(View.GONE);
        }else {
            mDividerView.setVisibility(View.VISIBLE);
            mForwardView.setVisibility(View.VISIBLE);
            mCopyView.setVisibility(View.VISIBLE);
            mCopyDividerView.setVisibility(View.VISIBLE);
        }
        mMessageInfo = messageInfo;
        parentView.getLocationOnScreen(mLocation);
        // A zero spec is MeasureSpec.UNSPECIFIED, so the menu reports its natural size before it
        // is shown.
        rootView.measure(0, 0);
        // Example: anchor at screen x=100 with width 200 and menu width 120 gives x = 100 + 100 -
        // 60 = 140, centring the menu. The y value puts the menu's bottom edge on the anchor's top
        // edge.
        this.showAtLocation(parentView, Gravity.NO_GRAVITY,
                mLocation[0] + parentView.getWidth() / 2 - rootView.getMeasuredWidth() / 2,
                mLocation[1] - rootView.getMeasuredHeight());
    }

    /**
     * Reused buffer that getLocationOnScreen fills with the anchor's screen x and y.
     */
    private final int[] mLocation = new int[2];

    /**
     * Returns the pixel size of a dimension resource; it does not measure the menu.
     */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.common_dp_60);
    }


}
