/*
 * Builds a full-screen popup that slides in from the bottom and offers two actions, creating a
 * class or entering one, whose clicks go to the caller's listener. A cancel button and a tap on
 * the root view both close the popup. Building it also hides the host activity's soft keyboard if
 * that window is attached.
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

public class ContactClassListOperatorPanel extends PopupWindow {

    private View mainview;

    public ContactClassListOperatorPanel(Activity context,View.OnClickListener clicklister){
        super(context);

        int layoutid = R.layout.popwindow_contact_classlist_operator;
        mainview = LayoutInflater.from(context).inflate(layoutid,null);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A colour of 0 is fully transparent, so nothing is painted behind the inflated layout.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(mainview);
        // Being focusable lets the popup receive key events, such as back, instead of the
        // activity.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.anim_slide_begin_bottom);

        // peekDecorView may return null, and a null window token means the window is not attached,
        // so the keyboard hide is skipped in either case.
        View v = context.getWindow().peekDecorView();
        if(v!=null&&v.getWindowToken()!=null){
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0 );
        }

        // Giving the panel a click listener makes it clickable, so taps inside it go to the
        // caller's listener and not to the root view's dismiss handler.
        LinearLayout layout = mainview.findViewById(R.id.class_list_operator_panel);
        layout.setOnClickListener(clicklister);

        Button createNewClass = mainview.findViewById(R.id.class_list_operator_create_class);
        createNewClass.setOnClickListener(clicklister);

        Button enterClass = mainview.findViewById(R.id.class_list_operator_enter_class);
        enterClass.setOnClickListener(clicklister);

        Button cancel = mainview.findViewById(R.id.class_list_operator_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Taps on the root that land outside the panel and its buttons close the popup.
        mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
