/*
 * Bottom dialog of operation buttons, with its layout built in code when onCreate runs. A vertical
 * layout holds an optional title and the buttons, separated by 1-pixel dividers inside a rounded
 * frame, followed by an optional cancel button. Each button's tag is its index in operates and the
 * cancel button's is -1. onClick dismisses the dialog before passing that tag to OnClickLis. The
 * styling setters only take effect if called before onCreate, where any value still 0 is replaced
 * by a default.
 */
package garneRio.plugin_chat.view;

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

import garneRio.plugin_chat.R;

public class CommonBottomOperateDialog extends CommonBottomDialog implements View.OnClickListener {
    /**
     * Receives the tapped operation index, or -1 for cancel.
     */
    public interface OnClickLis {
        public void OnClick(int index);
    }
    String title;
    String[] operates;
    boolean cancel;
    OnClickLis lis;
    /**
     * Operation buttons only, in operates order, so views.get(i) is the button for operates[i].
     */
    final List<TextView> views=new ArrayList<>();
    /**
     * The title's divider comes first when a title is set, then one divider between each pair of
     * operations; setVisibility depends on this order.
     */
    final List<View> dividers=new ArrayList<>();
    /**
     * Colors and sizes here, including buttonHeight, are pixel or color values where 0 means
     * unset, so onCreate substitutes a default.
     */
    int titleTextColor=0;
    int titleTextSize=0;
    int textColor=0;
    int textSize=0;
    int cancelTextColor=0;
    int cancelTextSize=0;
    int buttonHeight=0;
    /**
     * operates may be null or empty, in which case onCreate shows only a cancel button.
     */
    public CommonBottomOperateDialog(Context context,String title,String[] operates,boolean cancel) {
        super(context);
        this.title=title;
        this.operates=operates;
        this.cancel=cancel;
    }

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

    /**
     * Shortcut with no title and with a cancel button.
     */
    public CommonBottomOperateDialog(Context context,String[] operates) {
        this(context,null,operates,true);
    }

    public void setOnClickListener(OnClickLis lis) {
        this.lis=lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context=getContext();
        Resources res=context.getResources();
        int padding=res.getDimensionPixelSize(R.dimen.common_dp_10);
       // Defaults: operation text uses the black text color and small_textsize, title and cancel
       // copy the operation values, and rows are common_dp_40 high.
       if (textColor==0){
           textColor=res.getColor(R.color.common_text_black_color);
       }
       if (textSize==0){
           textSize=res.getDimensionPixelSize(R.dimen.small_textsize);
       }
       if (titleTextColor==0){
           titleTextColor=textColor;
       }
       if (titleTextSize==0){
           titleTextSize=textSize;
       }
       if (cancelTextColor==0){
           cancelTextColor=textColor;
       }
       if (cancelTextSize==0){
           cancelTextSize=textSize;
       }
       if (buttonHeight==0){
           buttonHeight=res.getDimensionPixelSize(R.dimen.common_dp_40);
       }
       final int dividerColor=res.getColor(R.color.stroke_light);
        LinearLayout mainLayout=new LinearLayout(context);
        ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(lp);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(padding,padding,padding,padding);

        LinearLayout buttonlayout=new LinearLayout(context);
        buttonlayout.setOrientation(LinearLayout.VERTICAL);
        // The title row sits in the same rounded group as the operations and gets its own divider
        // below it.
        if(!TextUtils.isEmpty(title)) {
            TextView titleView = getView(context,titleTextColor,buttonHeight,titleTextSize);
            titleView.setBackgroundColor(Color.WHITE);
            titleView.setText(title);
            buttonlayout.addView(titleView);
            View divider=getDividerView(context,dividerColor);
            dividers.add(divider);
            buttonlayout.addView(divider);
        }
        if(operates!=null && operates.length>0) {
            final int size = operates.length;
            for(int i=0;i<size;i++) {
                TextView textView = getView(context,textColor,buttonHeight,textSize);
                textView.setBackgroundResource(R.drawable.selector_white_button_mid);
                textView.setText(operates[i]);
                textView.setTag(i);
                textView.setOnClickListener(this);
                views.add(textView);
                buttonlayout.addView(textView);
                // No divider follows the last operation; 3 operations get two dividers.
                if(i!=size-1){
                    View divider=getDividerView(context,dividerColor);
                    dividers.add(divider);
                    buttonlayout.addView(divider);
                }
            }
            RoundFrameLayout roundLayout=new RoundFrameLayout(context);
            roundLayout.setRoundRadius(res.getDimension(R.dimen.common_dp_5));
            roundLayout.addView(buttonlayout,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainLayout.addView(roundLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The cancel flag is consulted only when there are operations.
            if(cancel) {
                TextView cancelView = getView(context,cancelTextColor,buttonHeight,cancelTextSize);
                cancelView.setBackgroundResource(R.drawable.selector_white_button_corners);
                cancelView.setText("取消");
                // The cast holds because getView gave the view LinearLayout.LayoutParams; the top
                // margin separates cancel from the rounded group.
                LinearLayout.LayoutParams cancellp = (LinearLayout.LayoutParams) cancelView.getLayoutParams();
                cancellp.topMargin=padding;
                cancelView.setTag(-1);
                cancelView.setOnClickListener(this);
                mainLayout.addView(cancelView);
            }
        } else{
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
     * Text size is applied in pixels, matching the values from getDimensionPixelSize; each row is
     * full width with a fixed height.
     */
    private TextView getView(Context context,int textColor, int height,int textSize) {
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        return  textView;
    }

    private View getDividerView(Context context,int backColor) {
        View view=new View(context);
        view.setBackgroundColor(backColor);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
        return view;
    }

    /**
     * Returns the operation button at index, or null outside 0 to size-1.
     */
    public TextView getView(int index) {
        if(index>=0&&index<views.size()){
            return views.get(index);
        }
        return null;
    }

    /**
     * Shows or hides operation index together with the divider above it. With a title,
     * dividers[index] is that divider, and dividers[0] sits under the title. Without one, it is
     * dividers[index-1], so index 0 gives -1 and neither the divider nor the button changes. The
     * lists fill in onCreate, so calls made before it change nothing.
     */
    public void setVisibility(int index,int visibility) {
        int dividerIndex=index;
        if (TextUtils.isEmpty(title)){
            dividerIndex=dividerIndex-1;
        }
        if(dividerIndex>=0&&dividerIndex<dividers.size()){
            View divider=dividers.get(dividerIndex);
            if(divider.getVisibility()!=visibility){
                divider.setVisibility(visibility);
            }
            TextView view =views.get(index);
            if(view.getVisibility()!=visibility){
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog closes even when no listener is set.
        dismiss();
        if(lis!=null) {
            Integer index = (Integer) v.getTag();
            // Tags below -1 are ignored.
            if(index!=null&&index>=-1){
                lis.OnClick(index);
            }
        }
    }
}
