/*
 * A TextureView subclass with only the three standard view constructors and nothing overridden, so
 * it draws and scales exactly like a TextureView while layouts can name it.
 */
package garneRio.plugin_chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The TextureView the chat's video player draws on. */
public class ScalableTextureView extends TextureView {

    public ScalableTextureView(Context context) {
        super(context);
    }

    public ScalableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
