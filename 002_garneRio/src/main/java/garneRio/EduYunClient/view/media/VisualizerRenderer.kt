/*
 * Base class for renderers. The public render methods make sure the point buffer holds four floats
 * per input byte, enough for one x0,y0,x1,y1 line segment, and then hand off to the subclass hook
 * that fills and draws the buffer.
 */
package garneRio.EduYunClient.view.media

import android.graphics.Canvas
import android.graphics.Rect

abstract class VisualizerRenderer {
    protected var mPoints: FloatArray? = null
    protected var mFFTPoints: FloatArray? = null

    abstract fun onRenderWaveForm(canvas: Canvas, data: ByteArray, rect: Rect)

    abstract fun onRenderFft(canvas: Canvas, data: ByteArray, rect: Rect)

    fun renderWaveForm(canvas: Canvas, data: ByteArray, rect: Rect) {
        // The buffer is allocated lazily and only ever grows, so a later, shorter capture reuses
        // the larger array instead of reallocating.
        if (mPoints == null) {
            mPoints = FloatArray(data.size * 4)
        } else {
            if (mPoints!!.size < data.size * 4) {
                mPoints = FloatArray(data.size * 4)
            }
        }
        onRenderWaveForm(canvas, data, rect)
    }

    fun renderFft(canvas: Canvas, data: ByteArray, rect: Rect) {
        if (mFFTPoints == null) {
            mFFTPoints = FloatArray(data.size * 4)
        } else {
            if (mFFTPoints!!.size < data.size * 4) {
                mFFTPoints = FloatArray(data.size * 4)
            }
        }
        onRenderFft(canvas, data, rect)
    }
}
