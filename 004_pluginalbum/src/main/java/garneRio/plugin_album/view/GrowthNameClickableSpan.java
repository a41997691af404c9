/*
 * Clickable text span that colours a user's name with the comment-name colour and keeps that
 * user's uid for click handling.
 */
package garneRio.plugin_album.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.support.bean.BaseData;

import garneRio.plugin_album.R;

/**
 * 名字的可点击文字样式，使用评论名字的颜色
 */
public class GrowthNameClickableSpan extends ClickableSpan {
    Context context;
    long uid;
    int textColor;

    public GrowthNameClickableSpan(Context context, long uid) {
        this.context = context;
        this.uid = uid;
        // The colour is resolved once, here, from the context's resources.
        textColor = context.getResources().getColor(R.color.growth_item_comment_name);
    }

    /**
     * Does not call super, so the span gets neither the default link colour nor an underline; only
     * textColor is applied.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
    }

    @Override
    public void onClick(View widget) {
        //点击事件
        if (uid == BaseData.getInstance(context).uid) {
        }
    }
}
