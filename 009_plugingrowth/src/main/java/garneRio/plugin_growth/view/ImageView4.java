/*
 * Lays out up to four images in one view as a grid with gaps of mSpace pixels. Each image's slot
 * comes from a code whose high hex digit is the image count and low digit its index: one image
 * fills the view, two sit side by side, three put one tall image left and two stacked right, and
 * four form a 2x2 grid. onSizeChanged computes the full and half sizes and the default drawable's
 * matrices, setRect and the width and height getters map an index to its slot, and DrawDrawable
 * clips to that slot and translates before drawing. Codes matching no layout give an empty rect
 * and zero size.
 */
package garneRio.plugin_growth.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.support.view.image.ImageViewMult;

public class ImageView4 extends ImageViewMult {

    /**
     * Matrices for the default drawable at the three slot sizes (full, half width by full height,
     * half by half), filled by getMatrix in configureDefauleDrawableBounds.
     */
    final Matrix mMatrix_all = new Matrix();
    final Matrix mMatrix_half_w = new Matrix();
    final Matrix mMatrix_half_w_h = new Matrix();

    public ImageView4(Context context) {
        super(context);
    }

    public ImageView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageView4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Last positive size from onSizeChanged; zero before the first one.
     */
    int mWidth = 0;
    int mHeight = 0;
    /**
     * Split-layout slot size: half of the size minus one gap, rounded.
     */
    int half_width = 0;
    int half_height = 0;

    static final int DEGAULT_SPACE_SIZE = 2;

    /**
     * Gap in pixels between neighbouring slots, used in the half sizes and in the offsets of right
     * and lower slots.
     */
    int mSpace = DEGAULT_SPACE_SIZE;

    // size_index: image count in the high nibble, image index in the low nibble
    private int getSizeIndex(int index) {
        int imagesize = getImageSize();
        // An out-of-range index yields 0, which matches no case. With three images, index 2 gives
        // (3 << 4) | 2 = 0x32.
        if (index >= 0 && index < getImageSize()) {
            return (imagesize << 4) | index;
        }
        return 0;
    }

    protected void setRect(int index) {
        setRect_size_index(getSizeIndex(index));
    }

    /**
     * Writes the slot into the inherited mRect from the top-left padding; right and lower slots
     * move by one half size plus the gap. Width 302 and gap 2 give half_width 150, so the right
     * slot spans left + 152 to left + 302.
     */
    private void setRect_size_index(int size_index) {
        int pleft = getPaddingLeft();
        int ptop = getPaddingTop();
        int left = pleft;
        int top = ptop;
        switch (size_index) {
            case 0x10:
                mRect.set(left, top, left + mWidth, top + mHeight);
                break;
            case 0x20:
                mRect.set(left, top, left + half_width, top + mHeight);
                break;
            case 0x21:
                left += half_width + mSpace;
                mRect.set(left, top, left + half_width, top + mHeight);
                break;
            case 0x30:
                mRect.set(left, top, left + half_width, top + mHeight);
                break;
            case 0x31:
                left += half_width + mSpace;
                mRect.set(left, top, left + half_width, top + half_height);
                break;
            case 0x32:
                left += half_width + mSpace;
                top += half_height + mSpace;
                mRect.set(left, top, left + half_width, top + half_height);
                break;
            case 0x40:
                mRect.set(left, top, left + half_width, top + half_height);
                break;
            case 0x41:
                left += half_width + mSpace;
                mRect.set(left, top, left + half_width, top + half_height);
                break;
            case 0x42:
                top += half_height + mSpace;
                mRect.set(left, top, left + half_width, top + half_height);
                break;
            case 0x43:
                left += half_width + mSpace;
                top += half_height + mSpace;
                mRect.set(left, top, left + half_width, top + half_height);
                break;

            default:
                // Unknown codes leave an empty rect, which invalidate_index treats as a full
                // redraw.
                mRect.setEmpty();
                break;
        }
    }

    protected int getImageWidth(int index) {
        // Full width only for a single image; every split slot uses half_width.
        switch (getSizeIndex(index)) {
            case 0x10:
                return mWidth;
            case 0x20:
            case 0x21:
            case 0x30:
            case 0x31:
            case 0x32:
            case 0x40:
            case 0x41:
            case 0x42:
            case 0x43:
                return half_width;
            default:
                return 0;
        }
    }

    protected int getImageHeight(int index) {
        // Full height for one image, both of two, and the left image of three; every other slot is
        // half height.
        switch (getSizeIndex(index)) {
            case 0x10:
            case 0x20:
            case 0x21:
            case 0x30:
                return mHeight;
            case 0x31:
            case 0x32:
            case 0x40:
            case 0x41:
            case 0x42:
            case 0x43:
                return half_height;
            default:
                return 0;
        }
    }

    protected void invalidate_this() {
        invalidate();
    }

    protected void invalidate_index(int index) {
        // Redraws only that image's slot, or the whole view when the index gives an empty rect.
        setRect(index);
        if (mRect.isEmpty()) {
            invalidate();
        } else {
            invalidate(mRect);
        }
    }

    protected int getMultSize() {
        // Four, matching the largest layout handled here.
        return 4;
    }

    protected void configureDefauleDrawableBounds() {
        // Skipped until a positive size is known.
        if (mDefaultDrawable == null || mWidth <= 0 || mHeight <= 0) {
            return;
        }
        int dwidth = mDefaultDrawable.getIntrinsicWidth();
        int dheight = mDefaultDrawable.getIntrinsicHeight();
        // A drawable with a positive intrinsic size keeps it as bounds; one without, such as a
        // ColorDrawable, is stretched over the whole view.
        if (dwidth > 0 && dheight > 0 && (dwidth != mWidth || dheight != mHeight)) {
            mDefaultDrawable.setBounds(0, 0, dwidth, dheight);
        } else {
            mDefaultDrawable.setBounds(0, 0, mWidth, mHeight);
        }
        getMatrix(mDefaultDrawable, mMatrix_all, mWidth, mHeight);
        getMatrix(mDefaultDrawable, mMatrix_half_w, half_width, mHeight);
        getMatrix(mDefaultDrawable, mMatrix_half_w_h, half_width, half_height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero or unchanged sizes return early, keeping the values built for the last real size.
        if (w <= 0 || h <= 0 || (mWidth == w && mHeight == h)) {
            return;
        }
        mWidth = w;
        mHeight = h;

        // Height 200 with gap 2 gives 198 / 2 + 0.5 = 99.5, truncated to 99, so the lower slot
        // starts at 101 and ends at 200.
        half_width = (int) ((mWidth - mSpace) / 2f + 0.5f);
        half_height = (int) ((mHeight - mSpace) / 2f + 0.5f);

        configureDefauleDrawableBounds();
        configureAllBounds();
    }

    /**
     * Draws one image in its slot: the loaded drawable, else the default drawable, else nothing,
     * and nothing when the index has no Param.
     */
    protected void DrawDrawable(Canvas canvas, int index) {
        Param param = getParam(index);
        if (param == null) {//没有预览和加载图
            return;
        }
        Drawable drawable = param.drawable;
        if (drawable == null) {//没有加载图用默认图
            drawable = mDefaultDrawable;
        }
        if (drawable == null) {//没有默认图
            return;
        }
        // The save count is restored at the end so the clip and transforms do not carry over to
        // the next image.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        int sizeindex = getSizeIndex(index);
        setRect_size_index(sizeindex);
        canvas.clipRect(mRect);
        // Translations match the half-size-plus-gap offsets in setRect_size_index; left and top
        // slots need none. Only the default drawable gets a slot-size matrix here.
        switch (sizeindex) {
            case 0x10:
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_all);
                }
                break;
            case 0x20:
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_half_w);
                }
                break;
            case 0x21:
                canvas.translate(half_width + mSpace, 0);
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_half_w);
                }
                break;
            case 0x30:
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_half_w);
                }
                break;
            case 0x31:
                canvas.translate(half_width + mSpace, 0);
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_half_w_h);
                }
                break;
            case 0x32:
                canvas.translate(half_width + mSpace, half_height + mSpace);
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_half_w_h);
                }
                break;
            case 0x40:
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_half_w_h);
                }
                break;
            case 0x41:
                canvas.translate(half_width + mSpace, 0);
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_half_w_h);
                }
                break;
            case 0x42:
                canvas.translate(0, half_height + mSpace);
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_half_w_h);
                }
                break;
            case 0x43:
                canvas.translate(half_width + mSpace, half_height + mSpace);
                if (drawable == mDefaultDrawable) {
                    canvas.concat(mMatrix_half_w_h);
                }
                break;
            default:
                break;
        }
        // A loaded drawable gets its own param.matrix instead, so the two matrices are never
        // combined.
        if (drawable != mDefaultDrawable) {
            if (param.matrix != null) {
                canvas.concat(param.matrix);
            }
        }
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
