/*
 * Passes every scroll position change to one optional listener, with the new and old x and y
 * offsets.
 */
package garneRio.plugin_device.device.watch_n;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports each scroll to one listener.
 */
public class MScrollView extends ScrollView {

    public interface onScrollChangeListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    /**
     * Holds at most one listener: setting another replaces it, and null stops the reports.
     */
    private onScrollChangeListener scrollChangeListener;

    public MScrollView(Context context) {
        super(context);
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangeListener(onScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first so the view's own scroll handling is done before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(x, y, oldx, oldy);
        }
    }
}
