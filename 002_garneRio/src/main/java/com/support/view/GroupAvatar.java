/*
 * Square image view that shows either one user avatar or a grid of three to nine member avatars,
 * with all four corners cut round. Single mode goes through setUserUrl, which puts the bitmap or
 * the default head into the ImageView itself. Group mode goes through setGroupUrls, which stores
 * one Param per URL and sets the group background as the ImageView drawable; onDraw then paints
 * each Param's drawable, or the default head, into its grid cell on top. Bitmaps come from
 * FileCacheForImage, either at once from its cache or later through mImageLoadListener, which
 * checks that the URL is still current before using the result. Cell size and every crop matrix
 * depend on mSize, set in onSizeChanged, and on the image count, so bounds are recomputed whenever
 * either changes.
 */
package com.support.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.support.util.FileCacheForImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 组头像控件
 */
public class GroupAvatar extends ImageView {
	
	/**
	 * URL of the single avatar shown or being downloaded; null when there is none, and cleared
	 * whenever group mode is turned on.
	 */
	String mUrl;
	/**
	 * Side of the square drawing area, the smaller of width and height; 0 until laid out, and
	 * onDraw draws nothing while it is 0.
	 */
	int mSize = 0;//自身的大小
	/**
	 * Always a tenth of mSize once measured, e.g. 9 px for a 90 px view.
	 */
	private float mRadius = 0;//圆角大小
	
	private final Path mPath = new Path();
	/**
	 * DST_OUT makes the corner shapes erase what lies under them instead of adding colour; the
	 * white colour only supplies full alpha.
	 */
	private final Paint roundPaint = new Paint();
	/**
	 * With no transfer mode, the offscreen layer is composited normally when it is restored.
	 */
	private final Paint mLayerPaint = new Paint();
	final RectF mRectF = new RectF();

	
    Drawable mHeadDefaultDrawable;//头像默认图片
    Drawable mGroupDefaultDrawable;//组头像默认图片
    Drawable mGroupbackDrawable;//组头像背景图片
	boolean mShowGroup = false;//是否显示为组头像
	/**
	 * One entry per group member, in draw order; it holds either 0 entries or 3 to 9, because
	 * setGroupUrls clears it for shorter lists and setParam caps it at 9.
	 */
	final List<Param> mParamList = new ArrayList<Param>();
	
	/**
	 * Crop matrix for mHeadDefaultDrawable; every cell that falls back to the default shares it,
	 * which works because all cells have the same size.
	 */
	final Matrix mHeadMatrix = new Matrix();
	
	
	public GroupAvatar(Context context) {
		super(context);
		init();
	}
	
	public GroupAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Bounds-checked lookup that returns null past the end, so a listener whose index no longer
	 * exists does nothing.
	 */
	private Param getParam(int index){
		if(index>=0&&index<mParamList.size()){
			return mParamList.get(index);
		}
		return null;
	}
	
	public GroupAvatar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init() {
		// Calls super directly because the override below ignores every change.
		super.setScaleType(ScaleType.CENTER_CROP);

		roundPaint.setColor(Color.WHITE);
		roundPaint.setAntiAlias(true);
		roundPaint.setStyle(Paint.Style.FILL);
		roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mLayerPaint.setXfermode(null);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// 只支持这个样式,不允许更改
	}
	
	/**
	 * 清除掉所有用户头像链接
	 */
	public void clearAllUrls(){
		mUrl=null;
		mShowGroup=false;
	}
	/**
	 * 清除掉单头像连接信息（但是保留组头像信息）
	 */
    public void clearUserUrl(){
    	mUrl=null;
    }
    /**
     * 仅加载用户头像
     */
	public void setUserUrl(String url){
		// An empty URL shows the default head and forgets mUrl, so the next non-empty URL is
		// always loaded.
		if(TextUtils.isEmpty(url)){
			mUrl=null;
			setImageDrawable(mHeadDefaultDrawable);
		}else if (TextUtils.isEmpty(mUrl)||!mUrl.equals(url)){
			mUrl = url;
			Bitmap bitmap = FileCacheForImage.getInstance(getContext().getApplicationContext()).getBitmap(url);
	        if(bitmap==null){
	        	// Index 0 with false routes the result to the single-avatar branch of the
	        	// listener.
	        	FileCacheForImage.ImageCacheListener listener = new mImageLoadListener(0,false);
	        	FileCacheForImage.DownloadImage(url, this, listener);
	        	setImageDrawable(mHeadDefaultDrawable);
	        }else{
	        	setImageBitmap(bitmap);
	        }
		}
		// Leaves group mode; it redraws only if group mode was on, since the group cells are
		// painted in onDraw rather than through the ImageView drawable.
		showGroup(false, mShowGroup);
	}
	/**
	 * 设置组头像
	 */
	public void setGroupUrls(List<String> urls){
		// Fewer than three URLs can't be laid out as a grid, so the list is emptied and only the
		// group default drawable is shown. The redraw is skipped only when group mode was already
		// on with fewer than three entries.
		if(urls==null||urls.size()<3){//不需要加载
			int size = mParamList.size();
			mParamList.clear();
			setImageDrawable(mGroupDefaultDrawable);
			showGroup(true,mShowGroup&&size<3?false:true);
		}else{
			// True only when the list was rebuilt, so unchanged URLs keep their loaded drawables
			// and start no downloads.
			boolean setparam = setParam(urls);
			if(setparam){//需要重新布局
				// Cell size follows the new image count, e.g. going from 4 to 5 images shrinks
				// cells from half to a third of the view, so the shared default matrix is rebuilt
				// before any drawing.
				configureHeadDefaultBound();//重设默认大小
				int imageSize = getImageCount();
				for(int i=0;i<imageSize;i++){
					Param param = mParamList.get(i);
					String url = param.param;
					if(!TextUtils.isEmpty(url)){
						Bitmap bitmap = FileCacheForImage.getInstance(getContext().getApplicationContext()).getBitmap(url);
						if(bitmap==null){
							// The index lets the listener find this Param again when the download
							// ends.
							FileCacheForImage.ImageCacheListener listener = new mImageLoadListener(i,true);
							FileCacheForImage.DownloadImage(url, this, listener);
						}else{
							param.drawable=new BitmapDrawable(getResources(), bitmap);
							configureBounds(param, getImageSize(), getImageSize());
						}
					}
				}
			}
			// The ImageView itself shows only the background; member pictures are painted over it
			// in onDraw.
			setImageDrawable(mGroupbackDrawable);
			showGroup(true, setparam);
		}
	}
	
	/**
	 * 是否显示为组头像
	 */
	public void showGroup(boolean showGroup) {
		showGroup(showGroup, false);
	}

	/**
	 * 是否显示为组头像，并可选择立即重绘
	 */
	public void showGroup(boolean showGroup, boolean invalidate) {
		// Turning group mode on forgets the single URL, so a later setUserUrl with the same URL
		// reloads it instead of being skipped.
		mShowGroup = showGroup;
		if(showGroup){
			clearUserUrl();
		}
		if (invalidate) {
			invalidate();
		}
	}

	/**
	 * 设置用户默认头像
	 */
	public void setUserDefaultDrawable(Drawable defaultDrawable) {
		// Only a different drawable is re-measured; the same instance keeps its bounds and
		// mHeadMatrix.
		if (mHeadDefaultDrawable != defaultDrawable) {
			mHeadDefaultDrawable = defaultDrawable;
			configureHeadDefaultBound();
		}
	}
    /**
     * 仅仅设置组头像默认头像
     */
	public void setGroupDefaultDrawable(Drawable defaultDrawable) {
		mGroupDefaultDrawable = defaultDrawable;
    }
    /**
     * 仅仅设置组头像背景图
     */
	public void setGroupBackDrawable(Drawable backDrawable){
		mGroupbackDrawable=backDrawable;
	}

	/**
	 * 设置组头像的默认头像和背景图
	 */
	public void setGroupDefaultDrawable(Drawable defaultDrawable, Drawable backDrawable) {
		mGroupDefaultDrawable = defaultDrawable;
		mGroupbackDrawable = backDrawable;
	}
	
	/**
	 * Takes at most 9 URLs. If there are as many as stored and each one equals the stored param at
	 * the same index, it returns false and changes nothing. Otherwise it rebuilds the list with new Params, which drops every
	 * loaded drawable.
	 */
	private boolean setParam(List<String> strs){
		if (strs == null || strs.size()<3) {
			return false;
		}
		int size = Math.min(strs.size(), 9);
		boolean contain = mParamList.size()==size;
		for(int i=0;i<size;i++){
			Param param = getParam(i);
			if(param==null){
				contain=false;
				break;
			}
			String str = strs.get(i);
			if(TextUtils.isEmpty(str)){
				if(!TextUtils.isEmpty(param.param)){
					contain=false;
					break;
				}
			}else{
				if(!str.equals(param.param)){
					contain=false;
					break;
				}
			}
		}
		if(contain){
			return false;
		}
		mParamList.clear();
		for(int i=0;i<size;i++){
			mParamList.add(new Param(strs.get(i)));
		}
		return true;
	}
	/**
	 * 获取图片的转换变化
	 */
	private Matrix getMatrix(int dwidth, int dheight, int width, int height, Matrix matrix) {
		// With no intrinsic size or an exact fit no transform is needed, so a given matrix is
		// reset to identity, or null is returned if none was given.
		if (dwidth <= 0 || dheight <= 0 || (dwidth == width && dheight == height)) {
			if (matrix != null) {
				matrix.set(null);
			}
			return matrix;
		}
		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.set(null);
		}

		float scale;
		float dx = 0, dy = 0;

		// Center crop: aspect ratios are compared by cross-multiplying. A relatively wider
		// drawable is scaled to the cell height and shifted left by half its overflow, and a
		// taller one is scaled to the width and shifted up. E.g. 200x100 into 50x50: 10000 > 5000,
		// scale 0.5, dx = (50 - 100) * 0.5 = -25.
		if (dwidth * height > width * dheight) {
			scale = (float) height / (float) dheight;
			dx = (width - dwidth * scale) * 0.5f;
		} else {
			scale = (float) width / (float) dwidth;
			dy = (height - dheight * scale) * 0.5f;
		}

		matrix.setScale(scale, scale);
		// Offsets are rounded by adding 0.5 and truncating toward zero, so dx -25 becomes
		// (int)(-24.5) = -24.
		matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
		return matrix;
	}
	
	/**
	 * 重新获取图片大小
	 */
	private void configureAllBounds() {
		// Runs after a size change, because the cell size follows mSize and so every Param and the
		// default head need new bounds.
		configureHeadDefaultBound();
		if (mParamList.size()>0) {
			int size = getImageSize();
			for (Param param : mParamList) {
				configureBounds(param, size,size);
			}
		}
	}
    /**
     * 组头像边缘空隙
     */
	private float getSpace(){
		// Gap between cells and at the outer edges, e.g. 3 px for a 90 px view.
		return mSize/30f;
	}
	/**
	 * 获取组头像内图片大小
	 */
	private int getImageSize(){
		// Three or four images use a 2x2 grid with three gaps, and five to nine use a 3x3 grid
		// with four gaps. With mSize 90 and gap 3 that gives (90 - 9) / 2 = 40.5, rounded to 41,
		// and (90 - 12) / 3 = 26. Counts 0 to 2 get the whole side, and an unmeasured view gets 0.
		int  i = 0;
		if(mSize>0){
			int imagecount = getImageCount();
			switch (imagecount) {
			case 3:
			case 4:{
				float f = (mSize - getSpace()* 3) / 2;
				i = (int) (f + 0.5f);
			}break;
			case 9:
			case 8:
			case 7:
			case 6:
			case 5:{
				float f = (mSize - getSpace() * 4) / 3;
				i = (int) (f + 0.5f);
			}break;
			default:{
				i=mSize;
			}break;
			}
		}
		return i;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Before layout there is no area, so not even the ImageView drawable is drawn.
		if(mSize<=0){
			return;
		}
		mRectF.set(0, 0, mSize, mSize);// 离屏图层区域

		final int sc1 = canvas.getSaveCount();
		canvas.save();
		// Everything is drawn into an offscreen layer so that the DST_OUT corners, cut last, erase
		// only this view's pixels, trim the group cells too, and leave the corners transparent
		// over whatever lies behind.
		canvas.saveLayer(mRectF, mLayerPaint, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);

		if (mShowGroup) {
			int picsize = getImageCount();
			if(picsize>=3){//绘制组头像
				//绘制组中图片
				final int sc2 = canvas.getSaveCount();
				canvas.save();
				// 图片开始绘制位置
				canvas.translate(getSpace(), getSpace());

				Param param;
				Drawable drawable;
				for (int i = 0; i < picsize; i++) {
					drawable=null;
					param=getParam(i);
					if(param!=null){
						drawable=param.drawable;
					}
					// A cell whose download hasn't finished, or whose URL is empty, shows the
					// default head.
					if(drawable==null){
						drawable=mHeadDefaultDrawable;
					}

					DrawDrawable(canvas, drawable, i);
				}
				canvas.restoreToCount(sc2);
			}
		}
		
		// 绘制四角，制作圆角
		drawTopLeft(canvas);
		drawTopRight(canvas);
		drawBottomLeft(canvas);
		drawBottomRight(canvas);

		canvas.restoreToCount(sc1);
	}

	private void drawTopLeft(Canvas canvas) {
		// Builds the region between the square's corner and a quarter circle of radius mRadius:
		// two straight edges, then an arc from the top edge back to the left edge. The path is
		// closed and filled so DST_OUT erases it. mRectF is reused as the arc's oval, after
		// saveLayer has already used it.
		mPath.reset();
		mPath.moveTo(0, mRadius);
		mPath.lineTo(0, 0);
		mPath.lineTo(mRadius, 0);
		mRectF.set(0, 0, mRadius * 2, mRadius * 2);
		mPath.arcTo(mRectF, -90, -90);
		mPath.close();
		canvas.drawPath(mPath, roundPaint);
	}

	private void drawTopRight(Canvas canvas) {
		// Top-right mirror: the arc starts at angle 0 on the right edge and sweeps back to the top
		// edge.
		mPath.reset();
		mPath.moveTo(mSize - mRadius, 0);
		mPath.lineTo(mSize, 0);
		mPath.lineTo(mSize, mRadius);
		mRectF.set(mSize - mRadius * 2, 0, mSize, mRadius * 2);
		mPath.arcTo(mRectF, 0, -90);
		mPath.close();
		canvas.drawPath(mPath, roundPaint);
	}

	private void drawBottomLeft(Canvas canvas) {
		// Bottom-left mirror: the arc runs from the bottom edge at 90 degrees to the left edge at
		// 180.
		mPath.reset();
		mPath.moveTo(0, mSize - mRadius);
		mPath.lineTo(0, mSize);
		mPath.lineTo(mRadius, mSize);
		mRectF.set(0, mSize - mRadius * 2, mRadius * 2, mSize);
		mPath.arcTo(mRectF, 90, 90);
		mPath.close();
		canvas.drawPath(mPath, roundPaint);
	}

	private void drawBottomRight(Canvas canvas) {
		// Bottom-right mirror: the arc runs from the right edge at 0 degrees to the bottom edge at
		// 90.
		mPath.reset();
		mPath.moveTo(mSize - mRadius, mSize);
		mPath.lineTo(mSize, mSize);
		mPath.lineTo(mSize, mSize - mRadius);
		mRectF.set(mSize - mRadius * 2, mSize - mRadius * 2, mSize, mSize);
		mPath.arcTo(mRectF, 0, 90);
		mPath.close();
		canvas.drawPath(mPath, roundPaint);
	}
	/**
	 * 绘制图片
	 */
	private void DrawDrawable(Canvas canvas, Drawable drawable,int index) {
		if (drawable == null) {
			return;
		}
		final int sc1 = canvas.getSaveCount();
		canvas.save();
		
		translateDraw(canvas, index);
		
		// The clip hides the parts that a center-crop matrix pushes outside the cell.
		canvas.clipRect(0, 0, getImageSize(), getImageSize());
		// The default head is recognised by identity and uses the shared mHeadMatrix. Any other
		// drawable uses its Param's matrix, which is null when the drawable was simply stretched
		// to the cell.
		if (mHeadDefaultDrawable != null&&drawable==mHeadDefaultDrawable) {
		    canvas.concat(mHeadMatrix);
		}else{
			Param param=getParam(index);
			if (param != null&&param.matrix != null) {
				canvas.concat(param.matrix);
			}
		}
		drawable.draw(canvas);
		canvas.restoreToCount(sc1);
	}
	/**
	 * 绘制移动到指定位置（绘制位置）
	 */
	private void translateDraw(Canvas canvas, int index) {
		// Index 0 of the 4 layout needs no move. In the 3 layout the top image is centered, e.g.
		// mSize 90 gives (90 - 41 - 3) / 2 = 23.
		int imagecount = getImageCount();
		switch (imagecount) {
		case 3:
			switch (index) {
			case 0:
				canvas.translate(
						(mSize - getImageSize() - getSpace()) / 2, 0);// 中上
				break;
			case 1:
				canvas.translate(0,
						getImageSize() + getSpace());// 左下
				break;
			case 2:
				canvas.translate(getImageSize() + getSpace(),
						getImageSize() + getSpace());// 右下
				break;
			}
			break;
		case 4:
			switch (index) {
			case 1:
				canvas.translate(getImageSize() + getSpace(), 0);// 右上
				break;
			case 2:
				canvas.translate(0,
						getImageSize() + getSpace());// 左下
				break;
			case 3:
				canvas.translate(getImageSize() + getSpace(),
						getImageSize() + getSpace());// 右下
				break;
			}
			break;
		case 5:{
			// Layouts 5 and 6 use the 3x3 cell size in only two rows, so space centers the rows
			// vertically. In layout 5 it also centers the two-image top row horizontally. E.g.
			// mSize 90 gives (90 - 52 - 9) / 2 = 14.5.
			float space = (mSize - getImageSize() * 2 - getSpace() * 3) / 2;
			switch (index) {
			case 0:
				canvas.translate(space, space);// 左上
				break;
			case 1:
				canvas.translate(getImageSize() + getSpace() + space, space);// 右上
				break;
			case 2:
				canvas.translate(0,
						getImageSize() + getSpace() + space);// 左下
				break;
			case 3:
				canvas.translate(getImageSize() + getSpace(),
						getImageSize() + getSpace() + space);// 中下
				break;
			case 4:
				canvas.translate(getImageSize() * 2 + getSpace() * 2,
						getImageSize() + getSpace() + space);// 右下
				break;
			}
		}break;
		case 6:{
			float space = (mSize - getImageSize() * 2 - getSpace() * 3) / 2;
			switch (index) {
			case 0:
				canvas.translate(0, space);// 左上
				break;
			case 1:
				canvas.translate(getImageSize() + getSpace(), space);// 中上
				break;
			case 2:
				canvas.translate(getImageSize() * 2 + getSpace() * 2, space);// 右上
				break;
			case 3:
				canvas.translate(0, getImageSize() + getSpace() + space);// 左下
				break;
			case 4:
				canvas.translate(getImageSize() + getSpace(),
						getImageSize() + getSpace() + space);// 中下
				break;
			case 5:
				canvas.translate(getImageSize() * 2 + getSpace() * 2,
						getImageSize() + getSpace() + space);// 右下
				break;
			}
		}break;
		case 7:{
			// The step is one cell plus one gap; layout 7 puts one image at the top middle and
			// fills the two rows below it.
			float space = getImageSize() + getSpace();
			switch (index) {
			case 0:
				canvas.translate(space, 0);// 中上
				break;
			case 1:
				canvas.translate(0, space);// 左中
				break;
			case 2:
				canvas.translate(space, space);// 中中
				break;
			case 3:
				canvas.translate(space * 2, space);// 右中
				break;
			case 4:
				canvas.translate(0, space * 2);// 左下
				break;
			case 5:
				canvas.translate(space, space * 2);// 中下
				break;
			case 6:
				canvas.translate(space * 2, space * 2);// 右下
				break;
			}
		}break;
		case 8:{
			// Layout 8 centers two images in the top row by space, then fills two full rows with
			// step space2.
			float space = (mSize - getImageSize() * 2 - getSpace() * 3) / 2;
			float space2 = getImageSize() + getSpace();
			switch (index) {
			case 0:
				canvas.translate(space, 0);// 左上
				break;
			case 1:
				canvas.translate(space + space2, 0);// 右上
				break;
			case 2:
				canvas.translate(0, space2);// 左中
				break;
			case 3:
				canvas.translate(space2, space2);// 中中
				break;
			case 4:
				canvas.translate(space2 * 2,
						space2);// 右中
				break;
			case 5:
				canvas.translate(0, space2 * 2);// 左下
				break;
			case 6:
				canvas.translate(space2, space2 * 2);// 中下
				break;
			case 7:
				canvas.translate(space2 * 2, space2 * 2);// 右下
				break;
			}
		}break;
		case 9:{
			float space = getImageSize() + getSpace();
			switch (index) {
			case 0:
				canvas.translate(0, 0);// 左上
				break;
			case 1:
				canvas.translate(space, 0);// 中上
				break;
			case 2:
				canvas.translate(space * 2, 0);// 右上
				break;
			case 3:
				canvas.translate(0, space);// 左中
				break;
			case 4:
				canvas.translate(space, space);// 中中
				break;
			case 5:
				canvas.translate(space * 2, space);// 右中
				break;
			case 6:
				canvas.translate(0, space * 2);// 左下
				break;
			case 7:
				canvas.translate(space, space * 2);// 中下
				break;
			case 8:
				canvas.translate(space * 2,space * 2);// 右下
				break;
			}
		}break;
		}
	}

	/**
	 * 设置图片布局
	 */
	private void configureBounds(Param param, int width, int height) {
		if(param==null){
			return;
		}
		Drawable drawable = param.drawable;
		if (drawable != null && width>0 && height>0) {
			int dwidth = drawable.getIntrinsicWidth();
			int dheight = drawable.getIntrinsicHeight();

			// With no intrinsic size, or at an exact fit, the drawable is stretched to the cell
			// and its matrix dropped. Otherwise it keeps its own size and the matrix scales and
			// crops it.
			if (dwidth <= 0 || dheight <= 0 || (dwidth == width && dheight == height)) {
				drawable.setBounds(0, 0, width, height);
				param.matrix=null;
			} else {
				drawable.setBounds(0, 0, dwidth, dheight);
				param.matrix=getMatrix(dwidth, dheight, width, height, param.matrix);
			}
		}
	}
	/**
	 * 设置默认头像布局
	 */
	private void configureHeadDefaultBound() {
		// Does nothing until both a default drawable and a measured cell exist;
		// setUserDefaultDrawable, setGroupUrls and onSizeChanged call it again.
		if (mHeadDefaultDrawable != null) {
			int size = getImageSize();
			if (size > 0) {
				int dwidth = mHeadDefaultDrawable.getIntrinsicWidth();
				int dheight = mHeadDefaultDrawable.getIntrinsicHeight();
				// This branch stretches the default drawable to the cell and uses no matrix.
				if (dwidth <= 0 || dheight <= 0 || (dwidth == size && dheight == size)) {
					mHeadDefaultDrawable.setBounds(0, 0, size, size);
					mHeadMatrix.set(null);
				} else {
					mHeadDefaultDrawable.setBounds(0, 0,
							dwidth, dheight);
					getMatrix(dwidth, dheight, size,
							size, mHeadMatrix);
				}
			}
		}
	}

	
	public int getImageCount() {
		return mParamList.size();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The drawing area is the square on the shorter side, anchored at the top-left.
		mSize=Math.min(w, h);
		if(mSize>0){
			// Radius and all bounds derive from mSize, so all are recomputed; a zero size keeps
			// the old values.
			mRadius=mSize/10f;
			configureAllBounds();
			invalidate();
		}
	}
	
	/**
	 * 图片参数
	 */
	protected static final class Param{
		/**
		 * URL this entry was built from; setParam and the listener compare against it.
		 */
		public final String  param;
		/**
		 * Null until the bitmap arrives; configureBounds sizes it.
		 */
		public Drawable drawable;
		/**
		 * Crop transform for drawable, or null when it is stretched to the cell.
		 */
		public Matrix matrix;
		
		public Param(String str){
			param=str;
		}
	}
	
	
	/**
	 * Target of one download: the cell at index when param is true, the single avatar when it is
	 * false.
	 */
	private final class  mImageLoadListener implements FileCacheForImage.ImageCacheListener{
		int index;
		boolean param;
		mImageLoadListener(int index,boolean param){
			this.index=index;
			this.param=param;
		}
		

		@Override
		public void onStarted(View view, String imageUrl) {
		}

		@Override
		public void onFailed(View view, String imageUrl) {
		}

		@Override
		public void onCompleted(View view, Bitmap bitmap, String imageUrl,
				String imagePath) {
			if(param){
				Param p = getParam(index);
				// The list may have been rebuilt since the download started, so the bitmap is used
				// only if this index still holds the same URL.
				if(p!=null&&imageUrl.equals(p.param)){
					p.drawable=new BitmapDrawable(getResources(), bitmap);
					configureBounds(p, getImageSize(), getImageSize());
					invalidate();
				}
			}else{
				// Dropped if the single URL changed or was cleared in the meantime, e.g. by
				// switching to group mode.
				if(imageUrl.equals(mUrl)){
					setImageBitmap(bitmap);
				}
			}
		}
		
	}
}
