/*
 * Shows a full-screen popup that slides in from the bottom, with one row per operation in the
 * intent data's rights list, and acts on the tapped row. The constructor inflates the same
 * operator layout as the JSON-driven panel, hides the soft keyboard and rebuilds the item
 * container. Each row is styled by its position and enabled or disabled by its disable flag. A
 * row's tag is its list index, and on click that index looks the operation up again in
 * data.rights. For rightOperType 1, the listener builds new intent data with an asset URL and
 * passes it to go on a new ContactSchoolActivity; for any other type it runs rightUrl as
 * JavaScript in the WebView. Either way the popup is then dismissed, while cancel and root taps
 * only dismiss.
 */
package garneRio.plugin_webview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.support.util.ActivityContactSchoolIntentData;

import garneRio.plugin_webview.ContactSchoolActivity;
import garneRio.plugin_webview.R;

public class ContactSchoolRightOperPanel extends PopupWindow{

    private View mainview;
    public ContactSchoolRightOperPanel(Activity context, final ActivityContactSchoolIntentData data , final WebView webView){
        super(context);
        mainview = LayoutInflater.from(context).inflate(R.layout.popwindow_contact_school_operator,null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(mainview);
        setFocusable(true);
        setAnimationStyle(R.style.anim_slide_begin_bottom);
        // The keyboard is hidden only when the decor view exists and has a window token; otherwise
        // this step is skipped.
        View focus = context.getWindow().peekDecorView();
        if(focus != null){
            if(focus.getWindowToken() != null){
                InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        LinearLayout itemlayout = (LinearLayout)mainview.findViewById(R.id.contact_school_operator_item_layout);
        // The container is cleared so its children come only from data.rights.
        itemlayout.removeAllViews();
        int count = data.rights.size();
        for(int i=0;i<count;i++){
            TextView item = new TextView(context);
            final ActivityContactSchoolIntentData.RightOper info = data.rights.get(i);
            {
                item.setTextColor(context.getResources().getColor(R.color.blacktext));
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelOffset(R.dimen.small_textsize));
            }
            item.setText(info.rightTitle);
            item.setGravity(Gravity.CENTER);
            int pix = context.getResources().getDimensionPixelSize(R.dimen.common_dp_12);
            item.setPadding(pix,pix,pix,pix);
            item.setSingleLine();
            item.setEllipsize(TextUtils.TruncateAt.END);
            // Position picks the rounded background. With two rights, index 0 gets top corners and
            // index 1 bottom corners, and no row uses the mid drawable.
            if(count == 1){
                item.setBackgroundResource(R.drawable.selector_white_button_corners);
            } else if(i == 0){//第一个
                item.setBackgroundResource(R.drawable.selector_white_button_top_corners);
            } else if(i == count - 1){
                item.setBackgroundResource(R.drawable.selector_white_button_bottom_corners);
            } else{
                item.setBackgroundResource(R.drawable.selector_white_button_mid);
            }
            // The index is stored instead of the operation, and the listener reads data.rights
            // when clicked, so the list must keep its order while the popup is open.
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Integer index = (Integer) v.getTag();
                    ActivityContactSchoolIntentData.RightOper info = data.rights.get(index);
                    if(info.rightOperType == 1){//打开新地址
                        ActivityContactSchoolIntentData intentData = new ActivityContactSchoolIntentData();
                        intentData.url = "file:///android_asset"+info.rightUrl;
                        intentData.title = info.nextTitle;
                        ContactSchoolActivity activity = new ContactSchoolActivity();
                        activity.go(intentData,true);
                    }
                    else
                        webView.loadUrl("javascript:"+info.rightUrl);
                    // Dismissal runs after either branch, so the panel closes whichever action was
                    // taken.
                    dismiss();
                }
            });
            // A one-pixel divider precedes each row after the first.
            if (i != 0) {
                View seperate = new View(context);
                seperate.setBackgroundColor(context.getResources().getColor(R.color.class_btn_border));
                LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                itemlayout.addView(seperate, linep);
                // For rows after the first, the disable flag is also applied here before the row
                // is added; the check after addView below covers every row, the first included.
                if(info.disable){
                    item.setEnabled(false);
                }
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemlayout.addView(item, lp);
            // The enabled state is set explicitly both ways, so a disabled row stays visible but
            // delivers no clicks to the listener above.
            if(info.disable)
                item.setEnabled(false);
            else
                item.setEnabled(true);
        }
        TextView cancel = (TextView)mainview.findViewById(R.id.class_list_operator_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the root area outside the rows close the panel without an action.
        mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
