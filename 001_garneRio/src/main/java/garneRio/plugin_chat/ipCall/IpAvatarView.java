/*
 * Draws the image through a circular clip, so any picture set on it shows as a disc. The clip path
 * is a reused field that is rebuilt on every draw, so it follows size changes without allocating a
 * new path.
 */
package garneRio.plugin_chat.ipCall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The round avatar of the person being called. */
public class IpAvatarView extends ImageView {
    private final Path mClip = new Path();

    public IpAvatarView(Context context) {
        super(context);
    }

    public IpAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IpAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // The radius is half the shorter side: a 120×80 view gets a 40-pixel circle centred at
        // (60, 40).
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
