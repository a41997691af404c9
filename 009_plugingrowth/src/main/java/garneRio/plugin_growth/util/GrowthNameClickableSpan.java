/*
 * Draws its text span in one color and, when tapped, asks the host interface to open the user
 * center for the stored uid. The color comes either from the caller or from the
 * growth_item_comment_name resource. updateDrawState only sets that color and does not call the
 * superclass, so the default link styling is not applied.
 */
package garneRio.plugin_growth.util;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.support.impl.HostImpl;

import garneRio.plugin_growth.R;

/**
 * 成长记录点击名字查看用户信息
 */

public class GrowthNameClickableSpan extends ClickableSpan {
    private Activity context;
    private long uid;
    private int textColor;
    public GrowthNameClickableSpan(Activity context, long uid,int textColor){
        this.context=context;
        this.uid=uid;
        this.textColor =textColor;
    }
    public GrowthNameClickableSpan(Activity context, long uid){
        this.context=context;
        this.uid=uid;
        textColor =context.getResources().getColor(R.color.growth_item_comment_name);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
    }

    @Override
    public void onClick(View widget) {
        HostImpl.getHostInterface(context).goUserCenterActivity(context,uid);
    }
}
