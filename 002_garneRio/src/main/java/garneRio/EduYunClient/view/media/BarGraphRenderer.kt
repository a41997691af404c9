/*
 * Draws FFT data as vertical bars. One frequency bin is read every mDivisions bytes, its squared
 * magnitude is turned into a decibel value, and one line segment per bin is written into the
 * inherited mFFTPoints buffer, which are then drawn in one call. renderFft in the base class must
 * run first, because it allocates that buffer.
 */
package garneRio.EduYunClient.view.media

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

class BarGraphRenderer(private val mDivisions: Int, private val mPaint: Paint, private val mTop: Boolean = false) : VisualizerRenderer() {

    // Waveform data is not drawn by this renderer
    override fun onRenderWaveForm(canvas: Canvas, data: ByteArray, rect: Rect) {
    }

    override fun onRenderFft(canvas: Canvas, data: ByteArray, rect: Rect) {
        // Sets the number of bars; an mDivisions of zero throws ArithmeticException here.
        val n = data.size / mDivisions
        for (i in 0 until n) {
            mFFTPoints!![4 * i] = (4 * i * mDivisions).toFloat()

            mFFTPoints!![4 * i + 2] = (4 * i * mDivisions).toFloat()
            val rfk = data[mDivisions * i].toFloat()
            val ifk = data[(mDivisions * i + 1)].toFloat()
            val magnitude = rfk * rfk + ifk * ifk
            // Example: rfk 3 and ifk 4 give a magnitude of 25, and 10·log10(25) truncates to a
            // dbValue of 13, so the bar is 13·2−10 = 16 pixels long.
            val dbValue = (10 * Math.log10(magnitude.toDouble())).toInt()

            if (mTop) { // 从上往下
                mFFTPoints!![4 * i + 1] = 0f
                mFFTPoints!![4 * i + 3] = (dbValue * 2 - 10).toFloat()
            } else { // 从下往上
                mFFTPoints!![4 * i + 1] = rect.height().toFloat()
                mFFTPoints!![4 * i + 3] = (rect.height() - (dbValue * 2 - 10)).toFloat()
            }
        }
        canvas.drawLines(mFFTPoints!!, mPaint)
    }

}
