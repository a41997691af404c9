/*
 * A full-screen popup offering call, message and network-call buttons, built entirely in the
 * constructor from an inflated layout. One listener from the caller receives clicks on the panel
 * layout and on the call, message and network-call buttons, so it has to tell them apart by view
 * id. The cancel button and a tap on the root view dismiss the popup themselves. The show flag
 * decides whether the network-call button and its separator appear, and which background the
 * message button uses.
 */
package garneRio.plugin_chat.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import garneRio.plugin_chat.R;

public class ChatCallOperatorPanel extends PopupWindow {
    public ChatCallOperatorPanel(Activity context, View.OnClickListener clicklister,boolean show) {
        super(context);
        int layoutid = R.layout.popwindow_chat_call;
        mainview = LayoutInflater.from(context).inflate(layoutid, null);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible over the
        // activity.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(mainview);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_slide_begin_bottom);
        // 隐藏软键盘
        View v = context.getWindow().peekDecorView();
        if (null != v && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        LinearLayout layout = (LinearLayout) mainview.findViewById(R.id.class_list_operator_panel);
        layout.setOnClickListener(clicklister);// 点击

        Button call = (Button) mainview.findViewById(R.id.call);
        call.setOnClickListener(clicklister);

        Button enterClass = (Button) mainview.findViewById(R.id.send_message);
        // When the network-call button is shown, the message button takes the mid selector. When
        // it is hidden, the message button takes the bottom-corners selector.
        enterClass.setBackgroundResource(show?R.drawable.selector_white_button_mid:R.drawable.selector_white_button_bottom_corners);
        enterClass.setOnClickListener(clicklister);

        Button ipCall = (Button) mainview.findViewById(R.id.callnet);
        if (!show){
            ipCall.setVisibility(View.GONE);
            mainview.findViewById(R.id.call_light).setVisibility(View.GONE);
        }
        ipCall.setOnClickListener(clicklister);

        Button cancel = (Button) mainview.findViewById(R.id.operator_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChatCallOperatorPanel.this.dismiss();
            }
        });
        // Clicks on children that have their own listeners do not reach this one, so only taps on
        // the uncovered root area dismiss the popup.
        mainview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChatCallOperatorPanel.this.dismiss();
            }
        });
    }

    private View mainview;

}
