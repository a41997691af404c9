/*
 * A Switch subclass that adds nothing of its own; both constructors only pass through, so it
 * behaves and styles like a plain Switch.
 */
package garneRio.plugin_live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮（优惠价、积分抵扣）
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
