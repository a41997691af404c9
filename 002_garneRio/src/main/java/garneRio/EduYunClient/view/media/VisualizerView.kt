/*
 * Shows live audio from a MediaPlayer. link attaches a Visualizer whose waveform and FFT callbacks
 * store the latest capture and request a redraw. onDraw then lets every registered renderer paint
 * that data onto an off-screen bitmap. The bitmap is kept between frames and dimmed with a
 * multiply paint on each draw, so earlier frames fade out gradually instead of being erased. flash
 * adds a one-time overlay.
 */
package garneRio.EduYunClient.view.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.media.audiofx.Visualizer.OnDataCaptureListener
import android.util.AttributeSet
import android.view.View

class VisualizerView : View, OnDataCaptureListener {
    private var mBytes: ByteArray? = null
    private var mFFTBytes: ByteArray? = null
    private val mRect: Rect = Rect()
    private var mVisualizer: Visualizer? = null
    /**
     * This is a set, so adding the same renderer twice has no effect, and the drawing order among
     * renderers is not fixed.
     */
    private val mRenderers: HashSet<VisualizerRenderer> = HashSet()
    private val mFlashPaint: Paint = Paint()
    var mFlash = false
    var mCanvas: Canvas? = null
    private val mFadePaint: Paint = Paint()
    var mCanvasBitmap: Bitmap? = null
    private val mMatrix: Matrix = Matrix()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        mFlashPaint.color = Color.argb(122, 255, 255, 255)
        mFadePaint.color = Color.argb(238, 255, 255, 255)
        mFadePaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.MULTIPLY))
    }

    fun link(player: MediaPlayer) {
        // Frees any Visualizer from an earlier link before a new one is bound to this player's
        // audio session.
        release()
        mVisualizer = Visualizer(player.audioSessionId)

        //参数内必须是2的位数
        //设置需要转换的音乐内容长度
        mVisualizer!!.captureSize = Visualizer.getCaptureSizeRange()[1]

        //为音频可视化设置监听器,该监听器用于监听音频波形数据的更改,其中第二个参数用于控制监听器接收音频数据的速率(millihertz)
        // setDataCaptureListener 该方法用来设置相应的监听器和监听频率，其中capture是获取，
        // waveform是波形，也即是波表数据；fft是快速傅立叶变换的首字母，
        // 即频谱数据。那么该方法的四个参数，分别为监听器、对波表数据捕获的频率、是否捕获波形数据、是否捕获频谱数据。
        mVisualizer!!.setDataCaptureListener(this,
                Visualizer.getMaxCaptureRate() / 2, true, true)
        // Capturing starts only once the Visualizer is enabled. Until the first callback arrives,
        // both byte arrays stay null and onDraw skips rendering.
        mVisualizer!!.enabled = true
    }

    override fun onWaveFormDataCapture(visualizer: Visualizer, bytes: ByteArray,
                                       samplingRate: Int) {
        updateVisualizer(bytes)
    }

    override fun onFftDataCapture(visualizer: Visualizer, bytes: ByteArray, samplingRate: Int) {
        updateVisualizerFFT(bytes)
    }

    fun addRenderer(renderer: VisualizerRenderer?) {
        if (renderer != null) {
            mRenderers.add(renderer)
        }
    }

    fun clearRenderers() {
        mRenderers.clear()
    }

    /**
     * 停止录音时要用
     * mVisualizer.release()
     * 需要和MediaPlayer一致，通过判断，activity finish 时释放对应的资源
     */
    fun release() {
        //释放资源
        mVisualizer?.release()
    }

    private fun updateVisualizer(bytes: ByteArray) {
        mBytes = bytes
        invalidate()
    }

    private fun updateVisualizerFFT(bytes: ByteArray) {
        mFFTBytes = bytes
        invalidate()
    }

    fun flash() {
        // The flag is consumed by the next onDraw, which clears it, so the overlay is painted for
        // one frame only.
        mFlash = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This is the operator form of Rect.set(0, 0, width, height), so renderers get the full
        // view bounds.
        mRect[0, 0, width] = height
        // The bitmap is created on the first draw at the canvas size and reused afterwards; this
        // persistence is what lets old frames linger.
        if (mCanvasBitmap == null) {
            mCanvasBitmap = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        }
        if (mCanvas == null) {
            mCanvas = Canvas(mCanvasBitmap!!)
        }
        if (mBytes != null) {
            for (r in mRenderers) {
                r.renderWaveForm(mCanvas!!, mBytes!!, mRect)
            }
        }
        if (mFFTBytes != null) {
            for (r in mRenderers) {
                r.renderFft(mCanvas!!, mFFTBytes!!, mRect)
            }
        }
        // Multiplies the whole bitmap by the fade paint after the new frame is drawn, so each
        // frame dims a little more with every later draw.
        mCanvas!!.drawPaint(mFadePaint)
        if (mFlash) {
            mFlash = false
            mCanvas!!.drawPaint(mFlashPaint)
        }
        canvas.drawBitmap(mCanvasBitmap!!, mMatrix, null)
    }

}
