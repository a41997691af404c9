/*
 * One shared instance is handed out by getInstance. onTouchEvent turns a touch into a character
 * offset, looks for a ClickableSpan there, claims the press on ACTION_DOWN, and fires the span on
 * ACTION_UP.
 */
package garneRio.plugin_growth.view.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理文字里的ClickableSpan，其余的触摸留给控件自己的点击和长按
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static CustomLinkMovementMethod sInstance;

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new CustomLinkMovementMethod();
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates by removing the padding and adding
            // the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null)
                return false;
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // An empty range at the offset finds the spans that cover that character. When several
            // do, only the first one is clicked.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                // DOWN over a link returns true to claim the gesture, and the click fires only on
                // UP. MOVE and other actions fall through to false.
                if (action == MotionEvent.ACTION_UP) {
                    if (widget instanceof CommentTextView)
                        ((CommentTextView) widget).linkHit = true;
                    links[0].onClick(widget);
                }
                return true;
            }
        }
        return false;
    }
}
