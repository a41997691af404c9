// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable: its native decoder cannot load on the JVM):
// a drawable of the GIF's first frame, decoded by the platform, with the start/stop/reset state of an animation.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable {
    private final Bitmap mFrame;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AnimationListener> mListeners = new ArrayList<>();
    private boolean mRunning;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(BitmapFactory.decodeResource(res, id));
    }

    public GifDrawable(String filePath) throws IOException {
        this(BitmapFactory.decodeFile(filePath));
    }

    public GifDrawable(File file) throws IOException {
        this(file.getPath());
    }

    private GifDrawable(Bitmap frame) throws IOException {
        if (frame == null)
            throw new IOException("not a picture");
        mFrame = frame;
    }

    /**
     * Listeners are only stored and never called, since no frames ever play; in
     * android-gif-drawable the drawable calls onAnimationCompleted at the end of each loop.
     */
    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    /** Back to the first frame. */
    public void reset() {
        invalidateSelf();
    }

    @Override
    public void start() {
        // Only sets the running flag, so isRunning turns true but the first frame stays on screen;
        // the library's GifDrawable steps through the frames once started.
        mRunning = true;
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mFrame, null, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
