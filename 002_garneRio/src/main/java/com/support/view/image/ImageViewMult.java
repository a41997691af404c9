/*
 * Shows up to getMultSize() images from URLs or local paths and leaves the size, position and
 * drawing of each slot to a subclass. setImageUrl and setImagePath rebuild mParams, use any bitmap
 * FileCacheForImage already holds at once, and otherwise start a download or decode. The listener
 * for each request writes its result into the slot only if the slot still holds the same string;
 * failures retry after 2000 ms, up to three times per slot. configureBounds gives each image a
 * centre-crop matrix, and onDraw shifts by the padding before calling DrawDrawable for every slot.
 * A click fires OnImageClickListener only when down and up land in the same slot's rectangle.
 */
package com.support.view.image;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.support.util.FileCacheForImage;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageViewMult extends View {

	/**
	 * Retries allowed after failed loads of one slot, counted in Param.request_count across
	 * chained retries.
	 */
	private static final int REQUEST_MAX_COUNT = 3;
	/**
	 * Delay in milliseconds before a failed load is retried.
	 */
	private static final int AGAIN_OFFSET_TIME = 2000;
	protected Drawable mDefaultDrawable;
	/**
	 * One entry per loaded string, in input order; the list position is the slot index used by
	 * every callback.
	 */
	protected final List<Param> mParams = new ArrayList<ImageViewMult.Param>();
	/**
	 * Scratch rectangle that setRect(index) must fill; getTouchIndex overwrites it for each slot
	 * it tests.
	 */
	protected final Rect mRect = new Rect();
	private OnImageClickListener onImageClickListener;
	/**
	 * Slot pressed on ACTION_DOWN, or -1 when no press on a slot is pending.
	 */
	private int touchIndex = -1;

	@TargetApi(21)
	public ImageViewMult(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
		super(context, attr, defStyle, defStyleRes);
	}

	public ImageViewMult(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public ImageViewMult(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewMult(Context context) {
		super(context);
	}

	public interface OnImageClickListener {
		public void onClick(ImageViewMult view, int index, String param);
	}

	public void setOnImageClickListener(OnImageClickListener l) {
		this.onImageClickListener = l;
	}

	/**
	 * Slots with a cached bitmap get a drawable before returning; the rest fill in later through a
	 * DownloadListener bound to their index.
	 */
	public final void setImageUrl(List<String> urls) {
		setParam(urls);
		int len = mParams.size();
		for (int i = 0; i < len; i++) {
			Param param = mParams.get(i);
			Bitmap bitmap = FileCacheForImage.getInstance(getContext())
					.getBitmap(param.param);
			if (bitmap == null) {
				FileCacheForImage.DownloadImage(param.param, this,
						new DownloadListener(i));
			} else {
				param.drawable = new BitmapDrawable(getResources(), bitmap);
				configureBounds(param, i);
			}
		}
		invalidate_this();
	}

	/**
	 * Same flow as setImageUrl, but a cache miss decodes the local path instead of downloading it.
	 */
	public final void setImagePath(List<String> paths) {
		setParam(paths);
		int len = mParams.size();
		for (int i = 0; i < len; i++) {
			Param param = mParams.get(i);
			Bitmap bitmap = FileCacheForImage.getInstance(getContext())
					.getBitmap(param.param);
			if (bitmap == null) {
				FileCacheForImage.DecodeBitmap(this, param.param,
						new mDecodeBitmapListener(i));
			} else {
				param.drawable = new BitmapDrawable(getResources(), bitmap);
				configureBounds(param, i);
			}
		}
		invalidate_this();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			touchIndex = -1;
			result = super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_DOWN:
			if (onImageClickListener == null) {
				result = super.onTouchEvent(event);
			} else {
				touchIndex = getTouchIndex(event);
				if (touchIndex == -1) {
					result = super.onTouchEvent(event);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			int index = getTouchIndex(event);
			if (onImageClickListener != null && index != -1 && index == touchIndex) {
				onImageClickListener.onClick(this, index,
						getParamStr(index));
				touchIndex = -1;
			} else {
				touchIndex = -1;
				result = super.onTouchEvent(event);
			}
			break;
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}

	/**
	 * Per-slot state; param is the URL or path and also the key that load callbacks must match,
	 * and a null matrix means the drawable bounds already fill the slot.
	 */
	protected static final class Param {
		public final String param;
		public Drawable drawable;
		public Matrix matrix;
		public int request_count = 0;

		public Param(String p) {
			param = p;
		}
	}

	protected final String getParamStr(int index) {
		Param param = getParam(index);
		return param != null ? param.param : null;
	}

	protected final Param getParam(int index) {
		return (index >= 0 && index < mParams.size()) ? mParams.get(index)
				: null;
	}

	protected abstract int getImageWidth(int index);

	protected abstract int getImageHeight(int index);

	protected abstract int getMultSize();

	/**
	 * 设置mRect的size及其位置
	 */
	protected abstract void setRect(int index);

	/**
	 * Recomputes every slot's bounds, for example after a subclass changes the sizes it reports.
	 */
	protected void configureAllBounds() {
		int size = mParams.size();
		for (int i = 0; i < size; i++) {
			Param param = mParams.get(i);
			configureBounds(param, i);
		}
	}

	/**
	 * 配置图片尺寸和位置
	 */
	protected final void configureBounds(Param param, int index) {
		// Skips slots with no drawable or no positive size. For a 100x100 slot and a 200x100
		// image, 20000 > 10000, so scale = 100/100 = 1 and dx = (100-200)*0.5 = -50; the cast
		// truncates -49.5 to -49, and the image is centred and cropped at the sides.
		if (param == null || param.drawable == null)
			return;
		int w = getImageWidth(index);
		int h = getImageHeight(index);
		if (w <= 0 || h <= 0) {
			return;
		}
		int dw = param.drawable.getIntrinsicWidth();
		int dh = param.drawable.getIntrinsicHeight();
		// With an unknown intrinsic size or an exact match, the drawable is stretched to the slot
		// and no matrix is kept.
		if (dw <= 0 || dh <= 0 || (dw == w && dh == h)) {
			param.drawable.setBounds(0, 0, w, h);
			param.matrix = null;
			return;
		}
		param.drawable.setBounds(0, 0, dw, dh);
		param.matrix = new Matrix();
		float scale;
		float dx = 0, dy = 0;
		if (dw * h > w * dh) {
			scale = (float) h / (float) dh;
			dx = (w - dw * scale) * 0.5f;
		} else {
			scale = (float) w / (float) dw;
			dy = (h - dh * scale) * 0.5f;
		}
		param.matrix.setScale(scale, scale);
		param.matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
	}

	/**
	 * Writes the same centre-crop transform into the caller's matrix after resetting it to
	 * identity; unlike configureBounds, it leaves identity when either width or height already
	 * matches.
	 */
	protected final void getMatrix(Drawable drawable, Matrix matrix, int w, int h) {
		if (drawable == null || matrix == null || w <= 0 || h <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		matrix.set(null);
		if (dw <= 0 || dh <= 0 || (dw == w || dh == h)) {
			return;
		}
		float scale;
		float dx = 0, dy = 0;
		if (dw * h > w * dh) {
			scale = (float) h / (float) dh;
			dx = (w - dw * scale) * 0.5f;
		} else {
			scale = (float) w / (float) dw;
			dy = (h - dh * scale) * 0.5f;
		}
		matrix.setScale(scale, scale);
		matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
	}

	public final int getImageSize() {
		return mParams.size();
	}

	/**
	 * Saves the canvas and translates by the padding, so DrawDrawable works in content
	 * coordinates, then restores to the saved count.
	 */
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int len = getImageSize();
		if (len == 0) {
			return;
		}
		int count = canvas.getSaveCount();
		canvas.save();
		int dx = getPaddingLeft();
		int dy = getPaddingTop();
		canvas.translate(dx, dy);
		for (int i = 0; i < len; i++) {
			DrawDrawable(canvas, i);
		}
		canvas.restoreToCount(count);
	}

	protected abstract void DrawDrawable(Canvas canvas, int index);

	/**
	 * Reconfigures bounds only when a different instance is passed.
	 */
	public final void setDefaultDrawable(Drawable drawable) {
		if (mDefaultDrawable != drawable) {
			mDefaultDrawable = drawable;
			configureDefauleDrawableBounds();
		}
	}

	protected abstract void configureDefauleDrawableBounds();

	protected abstract void invalidate_index(int index);

	protected abstract void invalidate_this();

	/**
	 * Null until slot 0 has loaded, and also when its drawable is not a BitmapDrawable.
	 */
	public Bitmap getFirstBitmap() {
		if (mParams.size() > 0) {
			Param m = mParams.get(0);
			if (m.drawable != null && m.drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) m.drawable).getBitmap();
			}
		}
		return null;
	}

	/**
	 * Returns the lowest slot whose rectangle holds the point, so the earlier index wins where
	 * slots overlap.
	 */
	private int getTouchIndex(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int len = getImageSize();
		for (int i = 0; i < len; i++) {
			setRect(i);
			if (mRect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Clearing first leaves no slots for null or empty input; with 5 strings and getMultSize() of
	 * 3, only the first 3 become slots.
	 */
	private void setParam(List<String> strs) {
		mParams.clear();
		if (strs == null || strs.isEmpty()) {
			return;
		}
		int len = Math.min(strs.size(), getMultSize());
		for (int i = 0; i < len; i++) {
			mParams.add(new Param(strs.get(i)));
		}
	}

	/**
	 * Bound to one slot index; a result is applied only if that slot still holds the string it was
	 * requested for.
	 */
	private abstract class ImageListener implements FileCacheForImage.ImageCacheListener {

		int index;

		ImageListener(int i) {
			index = i;
		}

		@Override
		public void onStarted(View view, String param) {
		}

		@Override
		public void onCompleted(View view, Bitmap bitmap, String param, String filePath) {
			String str = getParamStr(index);
			// The cache may report either the request string or a resolved file path, so both are
			// compared.
			if (TextUtils.isEmpty(str) || !(str.equals(param) || str.equals(filePath))) {
				return;
			} else {
				completebitmap(bitmap, index);
			}
		}
	}

	/**
	 * Swaps in the new drawable, recomputes its bounds and redraws only that slot.
	 */
	private void completebitmap(Bitmap bitmap, int index) {
		Param param = getParam(index);
		if (param != null) {
			param.drawable = new BitmapDrawable(getResources(), bitmap);
			configureBounds(param, index);
			invalidate_index(index);
		}
	}

	private final class DownloadListener extends ImageListener {

		DownloadListener(int i) {
			super(i);
		}

		@Override
		public void onFailed(View view, final String param) {
			// A failure for a string the slot no longer holds is dropped.
			if (!param.equals(getParamStr(index))) {
				return;
			}
			// Re-checks the slot when the delay ends, because the list may have been replaced in
			// the meantime.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					Param m = getParam(index);
					if (m != null && param.equals(m.param)) {
						// The count lives on the Param, so chained retries stop after three, and a
						// new setImageUrl call starts from fresh Params at zero.
						m.request_count++;
						if (m.request_count <= REQUEST_MAX_COUNT) {
							FileCacheForImage.DownloadImage(m.param,
									ImageViewMult.this, new DownloadListener(
											index));
						}
					}
				}
			}, AGAIN_OFFSET_TIME);
		}
	}

	private final class mDecodeBitmapListener extends ImageListener {

		mDecodeBitmapListener(int i) {
			super(i);
		}

		@Override
		public void onFailed(View view, final String param) {
			// Same retry rule as DownloadListener, but it decodes the path again instead of
			// downloading it.
			if (!param.equals(getParamStr(index))) {
				return;
			}
			postDelayed(new Runnable() {
				@Override
				public void run() {
					Param m = getParam(index);
					if (m != null && param.equals(m.param)) {
						m.request_count++;
						if (m.request_count <= REQUEST_MAX_COUNT) {
							FileCacheForImage.DecodeBitmap(ImageViewMult.this,
									m.param, new mDecodeBitmapListener(index));
						}
					}
				}
			}, AGAIN_OFFSET_TIME);
		}
	}

}
