/*
 * A Switch subclass that adds only the three standard view constructors; checked state, listeners
 * and drawing all come unchanged from Switch.
 */
package garneRio.plugin_chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The on/off switch of the chat settings (do-not-disturb). */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
