/*
 * Provides a media seek bar view that inflates its own layout and gives the base SeekBarView its
 * seek bar, play button and time labels. Each constructor inflates the binding before calling
 * initView, so the enlarge button exists when its listener is attached. Enlarge clicks are
 * forwarded to a listener that is set later; until one is set, clicks do nothing. The enlarge
 * button can be hidden with setShowEnlarge.
 */
package garneRio.EduYunClient.plugin.plugin_small_class

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewSmallClassSeekBarBinding
import com.support.layout.UnDoubleClickListener
import garneRio.EduYunClient.view.media.SeekBarView

class SmallClassSeekBar : SeekBarView {
    private lateinit var mBinding: ViewSmallClassSeekBarBinding
    private var mClickEnlarge: OnClickEnlargeListener? = null

    constructor(context: Context) : super(context) {
        mBinding = ViewSmallClassSeekBarBinding.inflate(LayoutInflater.from(context), this, true)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mBinding = ViewSmallClassSeekBarBinding.inflate(LayoutInflater.from(context), this, true)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mBinding = ViewSmallClassSeekBarBinding.inflate(LayoutInflater.from(context), this, true)
        initView()
    }

    private fun initView() {
        mBinding.imageEnlarge.setOnClickListener(object :UnDoubleClickListener(){
            override fun onUnDoubleClick(v: View) {
                // The safe call makes a click with no registered listener a no-op.
                mClickEnlarge?.onClickEnlarge()
            }
        })
    }

    fun setShowEnlarge(show: Boolean) {
        mBinding.imageEnlarge.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOnClickEnlargeListener(listener: OnClickEnlargeListener) {
        mClickEnlarge = listener
    }

    override fun getSeekBar(): SeekBar {
        return mBinding.seekBar
    }

    override fun getPlayView(): ImageView {
        return mBinding.play
    }

    override fun getTimeText(): TextView {
        return mBinding.textLeft
    }

    override fun getTimeLeftText(): TextView? {
        // Returns null, so this bar has no remaining-time label; only the elapsed and total times
        // are shown.
        return null
    }

    override fun getTimeAllText(): TextView {
        return mBinding.textRight
    }

    override fun setPlayImage(view: ImageView, play: Boolean) {
        // While playing, the button shows the stop image, and it shows the play image when paused.
        if (play) view.setImageResource(R.drawable.small_class_stop) else view.setImageResource(R.drawable.small_class_play)
    }

    interface OnClickEnlargeListener {
        fun onClickEnlarge()
    }
}
