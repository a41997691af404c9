/*
 * Rounds the corners of a LinearLayout in two places: the background and the drawn children. When
 * a radius exists, a plain color background is replaced by a GradientDrawable with per-corner
 * radii, and an existing GradientDrawable gets the radii set in place. dispatchDraw renders the
 * children into an offscreen layer, then paints each corner's outer region with a DST_OUT paint,
 * erasing those pixels before the layer is composited back. Radii come from styled attributes at
 * inflation, or from setRoundRadius later.
 */
package garneRio.EduYunClient.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import garneRio.EduYunClient.R

/**
 * 圆角LinearLayout
 */
class RoundLinearLayout : LinearLayout {

    /** 右上圆角半径 */
    private var mRTRadius: Float = 0.toFloat()
    /** 右下圆角半径 */
    private var mRBRadius: Float = 0.toFloat()
    /** 左上圆角半径 */
    private var mLTRadius: Float = 0.toFloat()
    /** 左下圆角半径 */
    private var mLBRadius: Float = 0.toFloat()
    /** 圆角Paint */
    private val roundPaint: Paint = Paint()
    /** 圆角矩形范围 */
    private val mRectF: RectF = RectF()
    /** 圆角路径 */
    private val mPath: Path = Path()
    /** 图层paint对象 */
    private val mLayerPaint: Paint = Paint()
    /** 是否已经有半径值，只有有半径值才应该修改背景，否则一旦初始化就会将背景设置为GradientDrawable
     * 无法在round给出前出现背景颜色设置*/
    private var radiusInit: Boolean = false

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttr(context, attrs, defStyle, 0)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttr(context, attrs, defStyleAttr, defStyleRes)
        init()
    }

    /**
     * Skips initAttr, so radiusInit stays false and resetRoundBackground always returns early.
     * Later setRoundRadius calls therefore only change the clipping done in dispatchDraw.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Every background setter reapplies the radii after installing the new background, so a color
     * set later still appears rounded.
     */
    override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
        resetRoundBackground()
    }

    override fun setBackground(background: Drawable) {
        super.setBackground(background)
        resetRoundBackground()
    }

    override fun setBackgroundDrawable(background: Drawable) {
        super.setBackgroundDrawable(background)
        resetRoundBackground()
    }

    /**
     * 重新获得背景Drawable并以GradientDrawable对其进行包装
     */
    private fun resetRoundBackground() {
        // Background setters can run during the View superclass constructor, before initAttr has
        // set any radius; this guard stops the background from being wrapped then.
        if(!radiusInit) return
        if(mLTRadius == 0f && mLBRadius == 0f && mRTRadius == 0f && mRBRadius == 0f) return
        val temp = background
        // Only color and alpha are carried over. Any other drawable type stays unrounded as a
        // background and is shaped only by dispatchDraw.
        if (temp is ColorDrawable) {
            val roundBackground = GradientDrawable()
            roundBackground.setColor(temp.color)
            roundBackground.alpha = temp.alpha
            // GradientDrawable reads the array as x/y radius pairs in the order top-left,
            // top-right, bottom-right, bottom-left.
            roundBackground.cornerRadii = floatArrayOf(mLTRadius, mLTRadius, mRTRadius, mRTRadius, mRBRadius, mRBRadius, mLBRadius, mLBRadius)
            super.setBackground(roundBackground)
        } else if (temp is GradientDrawable) {
            val gradientDrawable = temp
            gradientDrawable.cornerRadii = floatArrayOf(mLTRadius, mLTRadius, mRTRadius, mRTRadius, mRBRadius, mRBRadius, mLBRadius, mLBRadius)
        }
    }

    fun setRoundRadius(radius: Float) {
        setRoundRadius(radius, radius, radius, radius)
    }

    @JvmOverloads
    fun setRoundRadius(lt: Float, lb: Float, rt: Float, rb: Float, radiusbg: Boolean = true) {
        if (lt < 0 || lb < 0 || rt < 0 || rb < 0) return
        if (mLTRadius == lt && mLBRadius == lb && mRTRadius == rt && mRBRadius == rb) return
        mLTRadius = lt
        mLBRadius = lb
        mRTRadius = rt
        mRBRadius = rb
        if(radiusbg)resetRoundBackground()
        invalidate()
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout, defStyle, defStyleRes)
        // Index 0 gives one radius for all corners. Indices 1 to 4 then override single corners,
        // each falling back to that shared value when absent.
        var radius = typedArray.getDimension(0, 0f)
        mRBRadius = radius
        mRTRadius = radius
        mLBRadius = radius
        mLTRadius = radius
        mLTRadius = typedArray.getDimension(2, mLTRadius)
        mLBRadius = typedArray.getDimension(1, mLBRadius)
        mRTRadius = typedArray.getDimension(4, mRTRadius)
        mRBRadius = typedArray.getDimension(3, mRBRadius)
        typedArray.recycle()
        radiusInit = true
    }

    private fun init() {
        roundPaint.isAntiAlias = true
        // DST_OUT keeps destination pixels only where the source is transparent, so each opaque
        // path drawn with this paint erases the layer beneath it.
        roundPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        mLayerPaint.xfermode = null
        resetRoundBackground()
    }


    override fun dispatchDraw(canvas: Canvas) {
        //在画布内挖去四个角的区域，此操作会清空挖取部分内容
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom

        val width = canvas.width
        val height = canvas.height

        mRectF.set(0f, 0f, width.toFloat(), height.toFloat())
        //避免了直接操作主画布，在新的图层上绘制，并与DST颜色进行xfermode操作
        canvas.saveLayer(mRectF, mLayerPaint, Canvas.ALL_SAVE_FLAG)
        // 绘制子View
        super.dispatchDraw(canvas)


        //把四个圆角外的区域画到图层上，会被挖空
        if (mLTRadius > 0) {
            //左上角
            drawTopLeft(mLTRadius, canvas, paddingLeft, paddingTop)
        }
        if (mLBRadius > 0) {
            drawBottomLeft(mLBRadius, canvas, height, paddingLeft, paddingBottom)
        }
        if (mRTRadius > 0) {
            drawTopRight(mRTRadius, canvas, width, paddingTop, paddingRight)
        }
        if (mRBRadius > 0) {
            drawBottomRight(mRBRadius, canvas, width, height, paddingRight, paddingBottom)
        }
        //将图层合成回画布
        canvas.restore()
    }

    //左上角
    private fun drawTopLeft(radius: Float, canvas: Canvas, paddingLeft: Int, paddingTop: Int) {
        // Example with no padding and radius 20: the path runs (0,20) to (0,0) to (20,0), then
        // arcs over the oval in (0,0,40,40) back to (0,20), enclosing only the area outside the
        // quarter circle. With padding, the extra segments reach the view edge, so the padding
        // strip beside the corner is erased too.
        mPath.reset()
        var l = paddingLeft.toFloat()
        var r = l + radius
        var t = paddingTop.toFloat()
        var b = t + radius
        mPath.moveTo(l, b)
        if (paddingLeft > 0) mPath.lineTo(0f, b)
        mPath.lineTo(0f, 0f)
        mPath.lineTo(r, 0f)
        if (paddingTop > 0) mPath.lineTo(r, t)
        mRectF.set(l, t, r + radius, b + radius)
        // A start of -90 is the oval's top point, and the negative sweep turns counterclockwise to
        // its left point, where the path began.
        mPath.arcTo(mRectF, -90f, -90f)
        mPath.close()
        canvas.drawPath(mPath, roundPaint)
    }

    //右上角
    private fun drawTopRight(radius: Float, canvas: Canvas, width: Int, paddingTop: Int, paddingRight: Int) {
        var l: Float
        var r: Float
        var t: Float
        var b: Float
        mPath.reset()
        // l is the inner right edge and r lies radius to its left. The arc runs from the oval's
        // right point (l, b) counterclockwise to its top point (r, t).
        l = (width - paddingRight).toFloat()
        r = l - radius
        t = paddingTop.toFloat()
        b = t + radius
        mPath.moveTo(r, t)
        if (paddingTop > 0) mPath.lineTo(r, 0f)
        mPath.lineTo(width.toFloat(), 0f)
        mPath.lineTo(width.toFloat(), b)
        if (paddingRight > 0) mPath.lineTo(l, b)
        mRectF.set(r - radius, t, l, b + radius)
        mPath.arcTo(mRectF, 0f, -90f)
        mPath.close()
        canvas.drawPath(mPath, roundPaint)
    }

    //左下角
    private fun drawBottomLeft(radius: Float, canvas: Canvas, height: Int, paddingLeft: Int, paddingBottom: Int) {
        var l: Float
        var r: Float
        var t: Float
        var b: Float
        mPath.reset()
        l = paddingLeft.toFloat()
        r = l + radius
        // Here t is the inner bottom edge and b lies radius above it. The arc goes from the bottom
        // point (r, t) clockwise to the left point (l, b).
        t = (height - paddingBottom).toFloat()
        b = t - radius
        mPath.moveTo(l, b)
        if (paddingLeft > 0) mPath.lineTo(0f, b)
        mPath.lineTo(0f, height.toFloat())
        mPath.lineTo(r, height.toFloat())
        if (paddingBottom > 0) mPath.lineTo(r, t)
        mRectF.set(l, b - radius, r + radius, t)
        mPath.arcTo(mRectF, 90f, 90f)
        mPath.close()
        canvas.drawPath(mPath, roundPaint)
    }

    //右下角
    private fun drawBottomRight(radius: Float, canvas: Canvas, width: Int, height: Int, paddingRight: Int, paddingBottom: Int) {
        mPath.reset()
        // Mirrors the bottom-left case: the arc starts at the oval's right point (l, b) and sweeps
        // clockwise to its bottom point (r, t), where the path began.
        val l = (width - paddingRight).toFloat()
        val r = l - radius
        val t = (height - paddingBottom).toFloat()
        val b = t - radius
        mPath.moveTo(r, t)
        if (paddingBottom > 0) mPath.lineTo(r, height.toFloat())
        mPath.lineTo(width.toFloat(), height.toFloat())
        mPath.lineTo(width.toFloat(), b)
        if (paddingRight > 0) mPath.lineTo(l, b)
        mRectF.set(r - radius, b - radius, l, t)
        mPath.arcTo(mRectF, 0f, 90f)
        mPath.close()
        canvas.drawPath(mPath, roundPaint)
    }

}
