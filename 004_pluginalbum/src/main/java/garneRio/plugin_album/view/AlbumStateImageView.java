/*
 * Center-cropped image view that loads its picture by URL through FileCacheForImage and draws
 * upload status over it, plus a violation notice. setImageUrl and the inner listener handle the
 * cache hit, the placeholder and the download, and ignore results for a URL that is no longer
 * current. mState picks the overlay in onDraw: states 1 and 2 only dim the view, while state 3,
 * set by setProgress, draws a border circle with a pie filling clockwise from the top. When
 * setIsIllegal sets the flag to 1, onDraw paints a mask and a centred two-line notice after the
 * state overlay. Every overlay waits for setup to derive radius from a dimension resource on the
 * first size change.
 */
package garneRio.plugin_album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.support.util.FileCacheForImage;

import garneRio.plugin_album.R;
import garneRio.plugin_album.utils.AlbumAppUtil;

/**
 * altas对ImageView的扩展<br>
 * 支持上传过程中转圈和状态
 */
public class AlbumStateImageView extends ImageView {

    private static final int DEFAULT_STATE_COLOR = 0xBBFFFFFF;
    private static final int DEFAULT_BORDER_COLOR = 0x99FFFFFF;
    private static final int DEFAULT_MARK_COLOR = 0x60000000;
    private static final int DEFAULT_BORDER_WIDTH = 2;
    /**
     * Both bitmaps are decoded once, when the class is first loaded, from AlbumAppUtil's
     * resources, so that instance must be usable before any of these views is created.
     */
    private static final Bitmap WAITING_BITMAP = BitmapFactory.decodeResource(AlbumAppUtil.getInstance().getResources(),R.drawable.album_15_1_wating);//等待图片
    private static final Bitmap FAIL_BITMAP = BitmapFactory.decodeResource(AlbumAppUtil.getInstance().getResources(),R.drawable.video_chatpage_nosend_button);//失败图片

    private int mState = 0;
    private int mProgress = 0;
    private final Paint mPaint = new Paint();// 繪製進度條
    private final TextPaint mTextPaint = new TextPaint();
    private final Path mPath = new Path();
    private final Paint mBorderPaint = new Paint();
    private float radius = 0F;
    private final RectF mRect = new RectF();
    private final Paint mMarkPaint = new Paint();

    String mUrl;
    Drawable mDefaultDrawable = new ColorDrawable(0xFFDDDEDF);// 默认状态下的背景颜色
    final mImageLoadListener imageLoadListener = new mImageLoadListener();
    /**
     * Only the value 1 draws the violation notice; any other value draws nothing extra.
     */
    private int isIllegal = 0;
    /**
     * Chooses the notice mask: translucent for the user's own image, opaque black otherwise.
     */
    private boolean mIsSelf;//是否是自己的图片

    public AlbumStateImageView(Context context) {
        super(context);
        init();
    }

    public AlbumStateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumStateImageView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            mUrl = null;
            setImageDrawable(mDefaultDrawable);
        } else if (!imageUrl.equals(mUrl)) {
            mUrl = imageUrl;
            Bitmap bm = FileCacheForImage.getInstance(getContext()).getBitmap(
                    imageUrl);
            if (bm == null) {
                setImageDrawable(mDefaultDrawable);
                FileCacheForImage.DownloadImage(imageUrl, this, imageLoadListener);
            } else {
                setImageBitmap(bm);
            }
        }
    }


    /**
     * 设置图片上传进度
     *
     * @param progress 最终进度
     */
    public void setProgress(int progress) {
        // Out-of-range values are ignored; a valid value forces state 3, which is the pie state
        // here.
        if (progress < 0 || progress > 100)
            return;
        mState = 3;
        mProgress = progress;
        invalidate();
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        if (mState == state)
            return;
        mState = state;
        invalidate();
    }

    /**
     * 获取上传进度
     */
    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
    }

    private void init() {
        super.setScaleType(ScaleType.CENTER_CROP);
        mPaint.setAntiAlias(true);
        mPaint.setColor(DEFAULT_STATE_COLOR);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(DEFAULT_BORDER_COLOR);
        mBorderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH);
        mMarkPaint.setAntiAlias(true);
        mMarkPaint.setColor(DEFAULT_MARK_COLOR);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(getContext().getResources().getColor(android.R.color.white));
        mTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.text_size));
    }

    /**
     * 设置图片是否违规
     */
    public void setIsIllegal(int isIllegal,boolean isSelf){
        this.isIllegal = isIllegal;
        mIsSelf = isSelf;
        invalidate();
    }

    /**
     * 设置图片是否违规
     */
    public void setIsIllegal(int isIllegal){
        this.isIllegal = isIllegal;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0)
            return;
        switch (mState) {
            // States 1 and 2 only dim the whole view; the centred square is computed, but nothing
            // is drawn into it.
            case 1:
                mRect.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(mRect, mMarkPaint);
                mRect.set(getWidth() / 2 - radius, getHeight() / 2 - radius,
                        getWidth() / 2 + radius, getHeight() / 2 + radius);
                break;
            case 2:
                mRect.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(mRect, mMarkPaint);
                mRect.set(getWidth() / 2 - radius, getHeight() / 2 - radius,
                        getWidth() / 2 + radius, getHeight() / 2 + radius);
                break;
            case 3:// 上傳
                mRect.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(mRect, mMarkPaint);
                float cX = (float) getWidth() / 2;
                float cY = (float) getHeight() / 2;
                canvas.drawCircle(cX, cY, radius, mBorderPaint);
                float r = radius - 4;
                mRect.set(cX - r, cY - r, cX + r, cY + r);
                // Same clockwise sweep from 12 o'clock; progress 50 gives 180°, a half pie down to
                // 6 o'clock.
                canvas.drawArc(mRect, 270, 360F * mProgress / 100, true, mPaint);
                break;
        }
        // Drawn after the switch so the notice covers any state overlay; it still sits behind the
        // radius check, so it too waits for setup.
        if(isIllegal == 1){//图片违规
            mRect.set(0, 0, getWidth(), getHeight());
            if(mIsSelf){
                mMarkPaint.setColor(DEFAULT_MARK_COLOR);
            }else{
                mMarkPaint.setColor(Color.BLACK);
            }
            canvas.drawRect(mRect, mMarkPaint);
            // mMarkPaint is shared with the state overlays, so its colour is put back here or the
            // next frame's dimming would turn opaque black.
            mMarkPaint.setColor(DEFAULT_MARK_COLOR);
            // Two lines separated by \r\n; the leading \r characters are part of the laid-out
            // text.
            String titles = "\r\r" + "该图片" + "\r\n" + "涉嫌违规";
            // The wrap width is the measured width of the second line, so each phrase fits on its
            // own line and the first is not split.
            int illegalmBackpnWidth = (int) mTextPaint.measureText("涉嫌违规");
            StaticLayout titleLayout = new StaticLayout(titles, mTextPaint, illegalmBackpnWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            canvas.save();
            // Centres the text block; for example, a 200×150 view with 60-px text and a 40-px
            // layout translates to (70, 55). save and restore keep this shift from affecting later
            // drawing.
            canvas.translate(getWidth()/2-illegalmBackpnWidth/2,getHeight()/2- titleLayout.getHeight()/2);
            titleLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    private void setup() {
        int layout_width = 0;
        int layout_height = 0;
        // Uses common_dp_50, so the border and pie here are sized from that dimension rather than
        // from the view.
        layout_width = (int) getContext().getResources().getDimension(R.dimen.common_dp_50);
        layout_height = (int) getContext().getResources().getDimension(R.dimen.common_dp_50);
        if (layout_width > 0 && layout_height > 0) {
            radius = layout_width / 2;
            float r = radius - 4;
            float cX = layout_width / 2;
            float cY = layout_height / 2;
            mRect.set(cX - r, cY - r, cX + r, cY + r);
        } else {
            radius = 0;
            mRect.setEmpty();
        }
        invalidate();
    }


    private final class mImageLoadListener implements FileCacheForImage.ImageCacheListener {

        @Override
        public void onStarted(View view, String imageUri) {
        }

        @Override
        public void onFailed(View view, String imageUri) {
        }

        @Override
        public void onCompleted(View view, Bitmap bitmap, String imageUri,
                                String path) {
            // Results for an earlier URL are ignored once setImageUrl has moved on.
            if (imageUri.equals(mUrl))
                setImageBitmap(bitmap);
        }

    }
}
