/*
 * Lays out square cells of one size and draws each image's drawable in its cell. A single image
 * gets its own size, capped at the full three-column width. Two or three images sit in one row,
 * four form a 2x2 square, and larger counts fill rows of three. onMeasure derives the view size
 * from the image count, setRect gives the on-screen cell for invalidation, and translateDraw gives
 * the matching draw offset, so those two must stay in step. A new cell size or image count
 * triggers a relayout, while a change to one image repaints only its cell unless it is the only
 * image.
 */
package com.support.view.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ImageView9 extends ImageViewMult {
    int mSpace = 0;//间距
    /**
     * Side length in pixels of each square cell.
     */
    int mSingleSize = 0;
    /**
     * Fits the default drawable into one cell; recomputed whenever the cell size changes.
     */
    final Matrix mDefaultMatrix = new Matrix();
    /**
     * Scale for a lone image, set in onMeasure, so a measure pass must come before its draw.
     */
    final Matrix mSingleMatrix = new Matrix();

    public ImageView9(Context context) {
        super(context);
    }

    public ImageView9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageView9(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setRect(int index) {
        int imagesize = getImageSize();
        if (index < 0 || index >= imagesize) {
            mRect.setEmpty();
        } else {
            int pleft = getPaddingLeft();
            int ptop = getPaddingTop();
            int left = pleft, top = ptop;
            if (imagesize == 1) {//撑满即可(一定为0位置)
                mRect.set(left, top, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            } else {
                if (index > 0) {
                    if (imagesize == 4) {
                        switch (index) {
                            case 1:
                                left += mSingleSize + mSpace;
                                break;
                            case 2:
                                top += mSingleSize + mSpace;
                                break;
                            case 3:
                                top += mSingleSize + mSpace;
                                left += mSingleSize + mSpace;
                                break;
                        }
                    } else {
                        left += (mSingleSize + mSpace) * (index % 3);
                        top += (mSingleSize + mSpace) * (index / 3);
                    }
                }
                mRect.set(left, top, mSingleSize + left, mSingleSize + top);
            }
        }
    }

    @Override
    protected int getImageWidth(int index) {
        return mSingleSize;
    }

    @Override
    protected int getImageHeight(int index) {
        return mSingleSize;
    }

    @Override
    protected void invalidate_this() {
        requestLayout();
    }

    @Override
    protected void invalidate_index(int index) {
        if (getImageSize() == 1) {//单张图片的尺寸取决于图片本身，需重新布局
            requestLayout();
        } else {
            setRect(index);
            if (mRect.isEmpty()) {
                invalidate();
            } else {
                invalidate(mRect);
            }
        }
    }

    @Override
    protected int getMultSize() {
        return 9;
    }

    public void setImageSize(int imageSize, int space) {
        // Negative values are ignored, and an unchanged pair skips the work. Bounds are recomputed
        // before the relayout, so drawing uses the new cell size.
        if (imageSize < 0 || space < 0 || (mSingleSize == imageSize && mSpace == space)) return;
        mSingleSize = imageSize;
        mSpace = space;
        configureAllBounds();
        configureDefauleDrawableBounds();
        requestLayout();
    }

    @Override
    protected void configureDefauleDrawableBounds() {
        if (mDefaultDrawable != null) {
            int dwidth = mDefaultDrawable.getIntrinsicWidth();
            int dheight = mDefaultDrawable.getIntrinsicHeight();
            if (dwidth > 0 && dheight > 0 && (dwidth != mSingleSize || dheight != mSingleSize)) {
                mDefaultDrawable.setBounds(0, 0, dwidth, dheight);
            } else {//取值不正确或与单图尺寸相同，设置为固定大小
                mDefaultDrawable.setBounds(0, 0, mSingleSize, mSingleSize);
            }
            getMatrix(mDefaultDrawable, mDefaultMatrix, mSingleSize, mSingleSize);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, but its result is replaced by the size computed here from
        // the image count.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w, h;
        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();
        int imageSize = getImageSize();
        switch (imageSize) {
            case 0:
                w = h = 0;
                break;
            case 1:
                Param param = getParam(0);
                if (param != null && !TextUtils.isEmpty(param.param) && param.drawable != null) {
                    Drawable drawable = param.drawable;
                    int dwidth = drawable.getIntrinsicWidth();
                    int dheight = drawable.getIntrinsicHeight();
                    // A lone image may be as wide as the full three-column grid. With cell 100 and
                    // space 10 that is 320, so a 640x480 drawable scales by 0.5 to 320x240 (480
                    // times 0.5 plus 0.5 rounds to 240), while a 300x200 one keeps its size.
                    int maxwid = mSingleSize * 3 + mSpace * 2;
                    if (dwidth <= maxwid) {//直接设置原始长度
                        w = dwidth;
                        h = dheight;
                        mSingleMatrix.setScale(1f, 1f);
                    } else {//重新设置大小
                        float scale = (float) maxwid / dwidth;
                        w = maxwid;
                        h = (int) (dheight * scale + 0.5f);
                        mSingleMatrix.setScale(scale, scale);
                    }
                } else {
                    // Without a usable first entry, the lone image takes one cell.
                    w = h = mSingleSize;
                }
                break;
            case 2:
            case 3:
                // One row: three images with cell 100 and space 10 measure 320 by 100.
                w = mSingleSize * imageSize + mSpace * (imageSize - 1);
                h = mSingleSize;
                break;
            case 4:
                w = h = mSingleSize * 2 + mSpace;
                break;
            default:
                // Five or more images use three columns and as many rows as getRows gives; seven
                // images give three rows, 320 by 320 with the figures above.
                int row = getRows();
                w = mSingleSize * 3 + mSpace * 2;
                h = mSingleSize * row + mSpace * (row - 1);
                break;
        }
        // Padding is added last, so every case above measures content only.
        w += pleft + pright;
        h += ptop + pbottom;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void DrawDrawable(Canvas canvas, int index) {
        Param p = getParam(index);
        if (p != null) {
            Drawable d = p.drawable;
            if (d == null) {
                d = mDefaultDrawable;
            }
            if (d != null) {
                int saveCount = canvas.getSaveCount();
                canvas.save();
                translateDraw(canvas, index);
                // The default image is clipped to its cell and fitted with mDefaultMatrix. A lone
                // real image is scaled by mSingleMatrix with no clip. Any other image is clipped
                // to the cell and uses its own matrix if it has one.
                if (mDefaultDrawable != null && mDefaultDrawable == d) {
                    canvas.clipRect(0, 0, mSingleSize, mSingleSize);
                    canvas.concat(mDefaultMatrix);
                } else if (getImageSize() == 1) {
                    canvas.concat(mSingleMatrix);
                } else {
                    canvas.clipRect(0, 0, mSingleSize, mSingleSize);
                    if (p.matrix != null) {
                        canvas.concat(p.matrix);
                    }
                }
                d.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    private void translateDraw(Canvas canvas, int index) {
        // Same offsets as setRect but without padding; index 0 and a lone image stay at the
        // origin.
        if (getImageSize() > 1 && index != 0) {
            if (getImageSize() == 4) {
                if (index == 1) {
                    canvas.translate(mSingleSize + mSpace, 0);
                } else if (index == 2) {
                    canvas.translate(0, mSingleSize + mSpace);
                } else if (index == 3) {
                    canvas.translate(mSingleSize + mSpace, mSingleSize + mSpace);
                }
            } else {
                int rolumn = index % 3;
                int row = index / 3;
                canvas.translate((mSingleSize + mSpace) * rolumn, (mSingleSize + mSpace) * row);
            }
        }
    }

    private int getRows() {
        // Rows of three, rounding up: five images give 1 + 1 = 2, six give 2, and zero gives 0.
        int rows = 0;
        int size = getImageSize();
        if (size != 0) {//不足一行的部分也算一行
            int quotient = size / 3;
            if (size % 3 != 0) {
                rows = 1;
            }
            rows += quotient;
        }
        return rows;
    }
}
