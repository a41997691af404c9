/*
 * A TextView subclass with only the constructor used for XML inflation, so it behaves exactly like
 * TextView.
 */
package garneRio.EduYunClient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 角标文字（课程类型：常规/换班）
 */
public class SlantedTextView extends TextView {
    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
