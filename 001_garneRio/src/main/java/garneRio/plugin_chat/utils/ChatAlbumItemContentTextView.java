/*
 * A TextView subclass that adds only the three standard view constructors, so layouts can name it
 * and inflate it, while it draws and behaves exactly as a TextView.
 */
package garneRio.plugin_chat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text of an album share row ("《album》"). */
public class ChatAlbumItemContentTextView extends TextView {

    public ChatAlbumItemContentTextView(Context context) {
        super(context);
    }

    public ChatAlbumItemContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatAlbumItemContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
