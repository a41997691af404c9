/*
 * Works with CustomLinkMovementMethod, which sets linkHit during the same touch when a finger
 * lifts over a span. performClick then skips the row's click.
 */
package garneRio.plugin_growth.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论文字：点中名字（ClickableSpan）时只执行名字的点击，不再触发整行的点击
 */
public class CommentTextView extends TextView {
    /**
     * Package-private so CustomLinkMovementMethod, in the same package, can set it.
     */
    boolean linkHit;

    public CommentTextView(Context context) {
        this(context, null);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared on every new press, so an earlier link tap cannot swallow a later plain tap.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            linkHit = false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Reports the click as handled without running the view's OnClickListener.
        if (linkHit)
            return true;
        return super.performClick();
    }
}
