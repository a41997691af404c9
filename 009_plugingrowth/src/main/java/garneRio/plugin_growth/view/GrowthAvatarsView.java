/*
 * Shows up to ten avatar images in a fixed grid of square cells: one row for one to five images,
 * two rows for six to ten. setImageUrl stores the keys through setParam, takes bitmaps from
 * FileCacheForImage or starts a download whose listener adds the drawable later, and
 * configureBounds gives each drawable a centred cover matrix for its cell. onMeasure and
 * translateDraw follow the same count-based layout, and onDraw paints each cell, falling back to
 * the default drawable while an image is not loaded. mParamList, mDrawables and mMatrixs are the
 * shared state; each is created lazily and may be null.
 */
package garneRio.plugin_growth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.support.util.FileCacheForImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class GrowthAvatarsView extends View {

	/**
	 * Side length in pixels of each square cell; while it is 0 nothing gets fitted, since
	 * configureBounds skips non-positive sizes.
	 */
	int mSingleSize=0;
	/**
	 * Gap in pixels between neighbouring cells, both across and down.
	 */
	int mSpace=0;

	/**
	 * Image keys in display order, at most ten; its size is the image count that drives measuring
	 * and drawing.
	 */
	List<String> mParamList;
	/**
	 * Loaded drawables keyed by image key; when a key has no entry its cell shows the default
	 * drawable.
	 */
	Map<String, Drawable> mDrawables;
	/**
	 * Cover transform per drawable object, present only while that drawable's intrinsic size
	 * differs from its target size.
	 */
	Map<Drawable, Matrix> mMatrixs;
	Drawable mDefaultDrawable;

	public GrowthAvatarsView(Context context) {
		super(context);
	}

	public GrowthAvatarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrowthAvatarsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Returns null for an index outside the current list, so callers can probe any cell.
	 */
	public String getParam(int index){
		if(mParamList != null && index>=0 && index<mParamList.size()){
			return mParamList.get(index);
		}
		return null;
	}
	
	/**
	 * Negative values and unchanged sizes are ignored; otherwise every known drawable is re-fitted
	 * to the new cell and the view re-measured, because its size is built from these two values.
	 */
	public void setImageSize(int singleimagesize,int space){
		if(singleimagesize >= 0 && space>=0 && (mSingleSize != singleimagesize || mSpace != space)){
			mSingleSize = singleimagesize;
			mSpace = space;
			configureAllBounds();
			requestLayout();
		}
	}

	public void setImageUrl(List<String> paramlist){
		// The old count decides below whether a redraw alone is enough.
		int oldsize = getImageSize();
		//判断图片顺序是否跟旧的图片顺序一致 一致就不改变，不一致就抛弃原来的图片重新请求
		if(setParam(paramlist)){
			if(mDrawables == null){
				mDrawables = new HashMap<String, Drawable>();
			}
			int imageSize = getImageSize();
			for(int i=0;i<imageSize;i++){
				String param = mParamList.get(i);
				// A cached bitmap is used at once; on a miss the listener remembers index i and
				// fills the slot later, while the default drawable stands in.
				Bitmap bitmap = FileCacheForImage.getInstance(getContext().getApplicationContext()).getBitmap(param);
				if(bitmap == null){
					FileCacheForImage.DownloadImage(param, this, new mImageLoadListener(i));
				}else{
					BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitmap);
					mDrawables.put(param,bitmapDrawable);
					// With a single image the drawable is fitted to the bitmap's own pixel size
					// rather than to the square cell.
					if(imageSize==1){
						configureBounds(bitmapDrawable, bitmap.getWidth(), bitmap.getHeight());
					}else{
						configureBounds(bitmapDrawable, mSingleSize, mSingleSize);
					}
				}
			}
			// Measured size depends on the count, so only an unchanged count other than one gets a
			// plain redraw; going from 3 to 6 images turns one row into two and needs a new
			// layout.
			if(getImageSize() != 1 && oldsize == getImageSize()){
				invalidate();
			}else{
				requestLayout();
			}
		}
	}

	/**
	 * Returns true only when the stored keys change: the list is cut to its first ten keys and
	 * compared slot by slot, where a null or empty new key matches a null or empty old key. On a
	 * change the drawables and matrices are dropped, except the default drawable's matrix, which
	 * stays valid because that drawable is kept. A null or empty list clears everything and
	 * returns true only if keys were stored.
	 */
	private boolean setParam(List<String> paramlist) {
		boolean success=false;	//是否设置成功
		if(paramlist != null && !paramlist.isEmpty()){
			int size = Math.min(paramlist.size(), 10);//取最小值
			boolean unchanged = true;	//是否与原图片一致
			if(mParamList == null || mParamList.size() != size){
				unchanged = false;
			}else {
				for(int i=0;i<size;i++) {
					String param = paramlist.get(i);
					if(TextUtils.isEmpty(param)){
						String oldparam = getParam(i);
						if(!TextUtils.isEmpty(oldparam)){
							unchanged = false;
							break;
						}
					}else if(!param.equals(getParam(i))){
						unchanged = false;
						break;
					}
				}
			}
			if(!unchanged){ //如果图片变更，清空原来的图片集
				if(mDrawables != null){
					mDrawables.clear();
				}
				if(mMatrixs != null){
					Matrix matrix = null;
					if(mDefaultDrawable!=null){
						matrix = mMatrixs.get(mDefaultDrawable);
					}
					mMatrixs.clear();
					if(matrix != null){
						mMatrixs.put(mDefaultDrawable, matrix);
					}
				}
				if(mParamList == null){
					mParamList = new ArrayList<String>();
				}else{
					mParamList.clear();
				}
				// subList is a view of the caller's list, so its items are copied into mParamList
				// instead of the view being kept.
				mParamList.addAll(paramlist.subList(0, size));
				success = true;
			}
		}else{
			if(getImageSize() != 0){
				if(mParamList != null){
					mParamList.clear();
				}
				if(mDrawables != null){
					mDrawables.clear();
				}
				if(mMatrixs != null){
					Matrix matrix = null;
					if(mDefaultDrawable!=null){
						matrix = mMatrixs.get(mDefaultDrawable);
					}
					mMatrixs.clear();
					if(matrix != null){
						mMatrixs.put(mDefaultDrawable, matrix);
					}
				}
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Fits the default and every loaded drawable to the square cell, including a single image's
	 * drawable that was first fitted to its bitmap size.
	 */
	private void configureAllBounds(){
		configureBounds(mDefaultDrawable, mSingleSize, mSingleSize);
		if(mDrawables != null){
			for(Drawable drawable : mDrawables.values()){
				configureBounds(drawable, mSingleSize, mSingleSize);
			}
		}
	}
	
	/**
	 * The old default's matrix is removed first so the map keeps no transform for a drawable that
	 * is no longer shown.
	 */
	public void setDefaultDrawable(Drawable defaultDrawable) {
		removeMatrix(mDefaultDrawable);
		mDefaultDrawable = defaultDrawable;
		configureBounds(defaultDrawable, mSingleSize, mSingleSize);
	}
	
	private void removeMatrix(Drawable drawable){
		if(drawable != null && mMatrixs != null){
			mMatrixs.remove(drawable);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = 0;
		int h = 0;
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int imageSize = getImageSize();
		switch (imageSize) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				w = (mSingleSize*imageSize) + (mSpace*(imageSize-1));
				h = mSingleSize;
				break;
			case 6:
				w = mSingleSize*3 + mSpace*2;
				h = mSingleSize*2 + mSpace;
				break;
			case 7:
			case 8:
				w = mSingleSize*4 + mSpace*3;
				h = mSingleSize*2 + mSpace;
				break;
			case 9:
			case 10:
				w = mSingleSize*5 + mSpace*4;
				h = mSingleSize*2 + mSpace;
				break;
		}
		w = w + paddingLeft + paddingRight;
		h = h + paddingTop + paddingBottom;
		setMeasuredDimension(w, h);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int imageSize = getImageSize();
		if(imageSize != 0){
			// Drawing starts at the padding corner, and restoring to this count undoes that shift
			// along with anything a cell left behind.
			int saveCount = canvas.getSaveCount();
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			for(int i=0;i<imageSize;i++){
				Drawable drawable = null;
				String param = getParam(i);
				if(!TextUtils.isEmpty(param) && mDrawables != null){
					drawable = mDrawables.get(param);
				}
				if(drawable == null){
					drawable = mDefaultDrawable;
				}
				DrawDrawable(canvas,drawable,i);
			}
			canvas.restoreToCount(saveCount);
		}
	}
	
	/**
	 * Each cell draws in its own saved canvas state, so shifts do not add up across cells, and the
	 * clip hides the parts of a cover-scaled image that spill past the square.
	 */
	private void DrawDrawable(Canvas canvas, Drawable drawable,int i){
		if(drawable != null){
			int saveCount = canvas.getSaveCount();
			canvas.save();
			//渲染的位置偏移
			translateDraw(canvas, i);
			//cover裁剪
			canvas.clipRect(0,0, mSingleSize, mSingleSize);
			//按cover顯示的Matrix
			if(mMatrixs != null){
				Matrix matrix = mMatrixs.get(drawable);
				if(matrix != null){
					//設置matrix
					canvas.concat(matrix);
				}
			}
			//绘制
			drawable.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}
	
	/**
	 * Moves the origin to the given cell for the current count, matching the grid in onMeasure;
	 * index 0 stays at the origin. For seven images with cell 100 and gap 10, index 5 lands in the
	 * second row at x 110, y 110.
	 */
	private void translateDraw(Canvas canvas, int index){
		if(index != 0){
			int imagecount = getImageSize();
			int translateX = 0;
			int translateY = 0;
			switch (imagecount) {
			case 2:
			case 3:
			case 4:
			case 5:
				translateX+=(mSingleSize+mSpace)*index;
				break;
			case 6:
				switch (index) {
				case 1:
				case 2:
					translateX+=(mSingleSize+mSpace)*index;
					break;
				case 3:
				case 4:
				case 5:
					translateY+=(mSingleSize+mSpace);
					translateX+=(mSingleSize+mSpace)*(index-3);
					break;
				}
				break;
			case 7:
			case 8:
				switch (index) {
				case 1:
				case 2:
				case 3:
					translateX+=(mSingleSize+mSpace)*index;
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					translateY+=(mSingleSize+mSpace);
					translateX+=(mSingleSize+mSpace)*(index-4);
					break;
				}
				break;
			case 9:
			case 10:
				switch (index) {
				case 1:
				case 2:
				case 3:
				case 4:
					translateX+=(mSingleSize+mSpace)*index;
					break;
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					translateY+=(mSingleSize+mSpace);
					translateX+=(mSingleSize+mSpace)*(index-5);
					break;
				}
				break;
			}
			canvas.translate(translateX, translateY);
		}
	}
	
	/**
	 * Bounds stay at the drawable's intrinsic size and a matrix scales it to cover width by
	 * height, centred. Comparing cross products avoids division: a 200 by 100 image in a 100 by
	 * 100 cell gives 20000 > 10000, so scale is 100/100 = 1 and dx = (100 - 200) * 0.5 = -50,
	 * cutting equal parts from each side. When sizes already match, or the intrinsic size is not
	 * positive, the drawable is stretched to the target and any old matrix removed.
	 */
	private void configureBounds(Drawable drawable,int width,int height){
		if(drawable!=null && width>0 && height > 0){
			int dwidth = drawable.getIntrinsicWidth();
			int dheight = drawable.getIntrinsicHeight();
			if(dwidth>0 && dheight>0 && (dwidth != width || dheight != height)){
				//Q0（0,0） Q1（0,dheight） Q2（dwidth,dheight） Q3（dwidth,0）
				drawable.setBounds(0,0,dwidth,dheight); //不能动原始的宽高
				Matrix matrix = new Matrix();
				float scale;
				float dx = 0, dy = 0;
				//YFIT = width*(dheight/dwidth) //图片等比缩放到画布宽度
				//XFIT = dwidth*(height/dheight) //图片等比缩放到画布高度
				if (dwidth * height > width * dheight) {//XFIT>width
					scale = (float) height / (float) dheight;
					dx = (width - dwidth * scale) * 0.5f;
				} else {//YFIT>=height
					scale = (float) width / (float) dwidth;
					dy = (height - dheight * scale) * 0.5f;
				}
				matrix.setScale(scale, scale);//先按比例改变中心坐标
				matrix.postTranslate((int) (dx + 0.5f),(int) (dy + 0.5f));//再按Cover渲染改变中心坐标
				if(mMatrixs==null){
					mMatrixs = new HashMap<Drawable, Matrix>();
				}
				mMatrixs.put(drawable,matrix);
			}else{
				//尺寸一致时不需要Matrix，从集合中移除
				drawable.setBounds(0,0,width,height);
				if(mMatrixs != null && mMatrixs.get(drawable)!=null){
					mMatrixs.remove(drawable);
				}
			}
		}
	}
	
	public int getImageSize(){
		return mParamList==null ? 0 : mParamList.size();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(mDrawables != null){
			for (Drawable drawable : mDrawables.values()) {
				drawable.setVisible(visibility==VISIBLE, false);
			}
		}
		if(mDefaultDrawable!=null){
			mDefaultDrawable.setVisible(visibility==VISIBLE, false);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(mDrawables != null){
			for (Drawable drawable : mDrawables.values()) {
				drawable.setVisible(getVisibility()==VISIBLE, false);
			}
		}
		if(mDefaultDrawable!=null){
			mDefaultDrawable.setVisible(getVisibility()==VISIBLE, false);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mDrawables != null){
			for (Drawable drawable : mDrawables.values()) {
				drawable.setVisible(false, false);
			}
		}
		if(mDefaultDrawable!=null){
			mDefaultDrawable.setVisible(false, false);
		}
	}
	
	/**
	 * Receives a download for the cell index captured when the request was made.
	 */
	private final class mImageLoadListener implements FileCacheForImage.ImageCacheListener{

		int index;
		
		mImageLoadListener(int i){
			index = i;
		}
		
		@Override
		public void onStarted(View v, String param) {
		}

		@Override
		public void onCompleted(View v, Bitmap bitmap, final String param,
				String imagepath) {
			// A result whose key no longer sits at that index is dropped, for example after
			// setImageUrl got a new list during the download; accepted images are fitted to the
			// square cell and redrawn.
			if(param.equals(getParam(index))){
				BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),bitmap);
				if(mDrawables == null){
					mDrawables = new HashMap<String, Drawable>();
				}
				mDrawables.put(param,bitmapDrawable);
				configureBounds(bitmapDrawable, mSingleSize,mSingleSize);
				invalidate();
			}
		}

		@Override
		public void onFailed(View v, String param) {
		}
		
	}
}
