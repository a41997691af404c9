/*
 * Builds a full-screen popup that slides in from the bottom with one action, entering a family,
 * whose clicks go to the caller's listener, plus a cancel button and a root-view tap that both
 * close it. Building it also hides the host activity's soft keyboard when that window is attached.
 */
package garneRio.plugin_contact.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import garneRio.plugin_contact.R;

public class ContactFamilyOperatorPanel extends PopupWindow {

    private View mMainView;

    public ContactFamilyOperatorPanel(Activity context, View.OnClickListener onClickListener){
        super(context);

        mMainView = LayoutInflater.from(context).inflate(R.layout.popwindow_contact_family_operator,null);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A colour of 0 is fully transparent, so only the inflated layout is drawn over the
        // activity.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(mMainView);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_slide_begin_bottom);

        // A null decor view or window token means the window isn't attached, so the keyboard is
        // left alone.
        View v = context.getWindow().peekDecorView();
        if(v!=null&&v.getWindowToken()!=null){
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0 );
        }

        // A clickable panel takes taps inside it, so they reach the caller's listener rather than
        // the root's dismiss handler.
        LinearLayout layout = mMainView.findViewById(R.id.family_operator_panel);
        layout.setOnClickListener(onClickListener);

        Button invite = mMainView.findViewById(R.id.family_list_operator_enter_family);
        invite.setOnClickListener(onClickListener);

        Button cancel = mMainView.findViewById(R.id.family_operator_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Taps outside the panel and its buttons reach the root and close the popup.
        mMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
