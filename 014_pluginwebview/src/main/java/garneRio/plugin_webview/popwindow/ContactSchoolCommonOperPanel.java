/*
 * Builds a full-screen popup that slides in from the bottom and lists operations read from a JSON
 * array, one row per entry. The chosen entry's script runs in the supplied WebView. The
 * constructor does all the work: it inflates the shared operator layout, hides the soft keyboard,
 * then rebuilds the item container row by row, picking each row's text style, background and
 * separator from its position and its "is_title" flag. Title entries are grey and get no click
 * handler. Other entries keep their "method" string as the view tag; a tap dismisses the panel and
 * loads that string as a javascript: URL. The cancel label and taps on the root view only dismiss.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_webview.R;

public class ContactSchoolCommonOperPanel extends PopupWindow{

    private View mainview;
    public ContactSchoolCommonOperPanel(final Activity context, JSONArray data ,final WebView webView){
        super(context);
        mainview = LayoutInflater.from(context).inflate(R.layout.popwindow_contact_school_operator,null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Colour 0 is fully transparent, so only the inflated layout shows; the non-null
        // background is also what lets the focusable popup react to outside touches and the back
        // key.
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(mainview);
        setFocusable(true);
        setAnimationStyle(R.style.anim_slide_begin_bottom);
        // peekDecorView returns null while the window has no decor, so the keyboard is hidden only
        // when the decor exists and is attached (has a token); this keeps an open keyboard from
        // covering the panel.
        View focus = context.getWindow().peekDecorView();
        if(focus != null){
            if(focus.getWindowToken() != null){
                InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        LinearLayout itemlayout = (LinearLayout)mainview.findViewById(R.id.contact_school_operator_item_layout);
        // The container is cleared first so it holds only rows built from the array, not children
        // declared in the layout.
        itemlayout.removeAllViews();
        int count = data.length();
        for(int i=0;i<count;i++){
            try {
                final JSONObject oper = data.getJSONObject(i);
                TextView item = new TextView(context);
                // optBoolean returns false when the key is absent, so an entry without "is_title"
                // is treated as a clickable option.
                if(oper.optBoolean("is_title")){//非选项标题
                    item.setTextColor(context.getResources().getColor(R.color.gray));
                    // getDimensionPixelOffset already yields pixels, so COMPLEX_UNIT_PX keeps the
                    // size from being scaled a second time.
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelOffset(R.dimen.small_textsize));
                }
                else{
                    item.setTextColor(context.getResources().getColor(R.color.blacktext));
                    item.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelOffset(R.dimen.medium_textsize));
                }
                item.setText(oper.optString("title"));
                item.setGravity(Gravity.CENTER);
                int pix = context.getResources().getDimensionPixelSize(R.dimen.common_dp_12);
                item.setPadding(pix,pix,pix,pix);
                item.setSingleLine();
                item.setEllipsize(TextUtils.TruncateAt.END);
                // Backgrounds make the rows look like one rounded group: a lone row gets all
                // corners; otherwise the first row gets top corners, the last bottom corners and
                // the rest square ones. With count 3, indices 0, 1 and 2 get top, mid and bottom.
                if(count == 1){
                    item.setBackgroundResource(R.drawable.selector_white_button_corners);
                } else if(i == 0){//第一个
                    if(oper.optBoolean("is_title")){
                        // Only a title in the first row is marked non-clickable here; titles in
                        // other rows rely on getting no listener below.
                        item.setClickable(false);
                    }
                    item.setBackgroundResource(R.drawable.selector_white_button_top_corners);
                } else if(i == count - 1){
                    item.setBackgroundResource(R.drawable.selector_white_button_bottom_corners);
                } else{
                    item.setBackgroundResource(R.drawable.selector_white_button_mid);
                }
                if(!oper.optBoolean("is_title")) {
                    // optString returns "" for a missing "method", and a tap then loads
                    // "javascript:" with an empty script.
                    item.setTag(oper.optString("method"));
                    item.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The popup is dismissed before the script runs. The method text is
                            // appended raw, so "doX()" becomes "javascript:doX()" and must already
                            // be valid JavaScript.
                            dismiss();
                            String method = (String) v.getTag();
                            webView.loadUrl("javascript:"+method);
                        }
                    });
                }
                // A one-pixel, full-width divider goes before every row except the first, so n
                // rows get n-1 dividers.
                if (i != 0) {
                    View seperate = new View(context);
                    seperate.setBackgroundColor(context.getResources().getColor(R.color.class_btn_border));
                    LinearLayout.LayoutParams linep = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    itemlayout.addView(seperate, linep);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemlayout.addView(item, lp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TextView cancel = (TextView)mainview.findViewById(R.id.class_list_operator_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Taps on the root outside children that consume clicks close the panel, the same as the
        // cancel label.
        mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
