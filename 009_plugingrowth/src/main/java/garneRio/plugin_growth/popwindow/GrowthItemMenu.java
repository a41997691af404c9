/*
 * Popup action menu shown to the left of a growth item's anchor view, offering like (赞), comment
 * and gift actions to an OnMenuListener. show stores the record, refreshes the like label and gift
 * visibility, then places the popup using the anchor's screen coordinates. A like tap plays a
 * short scale animation: the listener is called when the animation starts, and the popup closes
 * when it ends. bAnimation blocks repeat taps while the animation runs. Comment and gift close the
 * popup at once, and the listener is never called for records whose id is not positive.
 */
package garneRio.plugin_growth.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.bean.growth.GrowthData;
import com.support.util.ResourcesUtil;
import com.support.view.RoundFrameLayout;

import garneRio.plugin_growth.R;

public class GrowthItemMenu extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    /**
     * Buffer reused by each show to hold the anchor's on-screen x and y.
     */
    private final int[] mLocation = new int[2];
    private LinearLayout layout;
    private OnMenuListener listener;
    private GrowthData growthData;
    private LinearLayout giftlayout;
    private TextView zanText;
    private ImageView zanImage;
    private ScaleAnimation zanAnimation;
    /**
     * True while the like animation runs, and onClick checks it to ignore repeat like taps.
     */
    private boolean bAnimation = false;
    public GrowthItemMenu(Context context,OnMenuListener onMenuListener){
        super(context);
        mContext = context;
        listener = onMenuListener;
        ResourcesUtil res = ResourcesUtil.getInstance(mContext);
        View mainview = LayoutInflater.from(context).inflate(R.layout.view_growth_item_menu, null);
        RoundFrameLayout round = (RoundFrameLayout)mainview.findViewById(R.id.menu_round_layout);
        round.setRoundRadius(res.get_dimen_dp(2));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setContentView(mainview);
        setFocusable(true);
        setAnimationStyle(res.getStyle("anim_slide_begin_right"));
        layout = (LinearLayout) mainview.findViewById(R.id.menu_main_layout);
        giftlayout = (LinearLayout) mainview.findViewById(R.id.menu_gift_layout);
        zanText = (TextView)mainview.findViewById(R.id.menu_zan_text);
        zanImage = (ImageView)mainview.findViewById(R.id.menu_zan_image);
        mainview.findViewById(R.id.menu_zan).setOnClickListener(this);
        mainview.findViewById(R.id.menu_comment).setOnClickListener(this);
        mainview.findViewById(R.id.menu_gift).setOnClickListener(this);
        // Scales the like icon from 1x to 1.5x about its centre over 200 ms, and fillAfter keeps
        // it enlarged until init clears it.
        zanAnimation = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        zanAnimation.setDuration(200L);
        zanAnimation.setFillAfter(true);
        zanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bAnimation = true;
                // The like is reported at the start of the animation, so the listener runs before
                // the popup closes.
                if(growthData.id > 0) {
                    listener.zan(growthData);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is reset before dismiss so that the next show can animate again.
                bAnimation = false;
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(growthData != null && listener != null) {
            switch (v.getId()) {
                case R.id.menu_zan:
                    // Returning here skips the dismiss below, so the popup stays open until
                    // onAnimationEnd. A like tap while the animation runs falls through to break
                    // and closes the popup at once.
                    if(!bAnimation) {
                        zanImage.startAnimation(zanAnimation);
                        return;
                    }
                    break;
                case R.id.menu_comment:
                    if(growthData.id > 0) {
                        listener.comment(growthData);
                    }
                    break;
                case R.id.menu_gift:
                    if(growthData.id > 0) {
                        listener.gift(growthData);
                    }
                    break;
            }
        }
        // Reached for comment, gift, a like tap during the animation, and any tap while growthData
        // or listener is null.
        dismiss();
    }

    public void show(View parentView,GrowthData data) {
        this.growthData = data;
        // init runs before measuring, so the gift row's visibility is already set when the width
        // and height are measured.
        init();
        parentView.getLocationOnScreen(mLocation);
        // measure(0,0) passes UNSPECIFIED specs, so the layout reports its natural size before it
        // is shown.
        layout.measure(0,0);
        // The x value puts the menu's right edge at the anchor's left edge, and the y value
        // centres it vertically on the anchor. Example: an anchor at y=500 with height 40 and a
        // menu 100 high gives 500 - (100-40)/2 = 470.
        showAtLocation(parentView,Gravity.NO_GRAVITY,mLocation[0] - layout.getMeasuredWidth(),mLocation[1] - (layout.getMeasuredHeight() - parentView.getHeight())/2);
    }

    private void init() {
        // Clears the enlarged icon that fillAfter left from a previous like.
        zanImage.clearAnimation();
        if(growthData != null){
            // is_amaze marks the record as already liked, so the button reads 取消 (cancel) instead
            // of 赞.
            if(growthData.is_amaze){
                zanText.setText("取消");
            }else{
                zanText.setText("赞");
            }
            // The gift action is hidden when the record was sent by the current user.
            if(growthData.uid_send == BaseData.getInstance(mContext).uid){
                giftlayout.setVisibility(View.GONE);
            }else{
                giftlayout.setVisibility(View.VISIBLE);
            }
        }
    }


    public interface OnMenuListener{
        void zan(GrowthData growthData);
        void comment(GrowthData growthData);
        void gift(GrowthData growthData);
    }
}
