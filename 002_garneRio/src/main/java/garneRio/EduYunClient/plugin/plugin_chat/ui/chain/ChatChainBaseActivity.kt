/*
 * Base activity for chain screens that adds a styled text button on the right of the title bar.
 * The background drawable id is stored as the view's tag and serves as a marker, so later calls
 * only change the text of the existing button instead of adding another one.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain

import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.TextView
import android.viewbinding.ViewBinding

import garneRio.EduYunClient.R
import garneRio.EduYunClient.ui.base.BindTitleActivity
import garneRio.EduYunClient.ui.base.TitleBar

abstract class ChatChainBaseActivity<T: ViewBinding>: BindTitleActivity<T>() {

    /**
     * 设置右侧文本
     */
    fun setTitleRightText(resId: Int) {
        val integer = R.drawable.selector_chat_chain_btn_bg
        getTitleBar()?.apply {
            val view = rightView
            if (view is TextView){
                // A matching tag means this method created the view earlier, so only its text is
                // replaced.
                if (view.tag == integer){
                    view.setText(resId)
                    return
                }
            }
        }
        val resources = resources
        val view = TitleBar.newSecondaryTitleTextView(this)
        view.setBackgroundResource(integer)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.small_text_size))
        val widthPadding = resources.getDimensionPixelSize(R.dimen.common_dp_10)
        val heightPadding = resources.getDimensionPixelSize(R.dimen.common_dp_3)
        view.setPadding(widthPadding, heightPadding, widthPadding, heightPadding)
        view.setText(resId)
        view.tag = integer

        setTitleRight(view)
        // The end margin is set only when setTitleRight() has given the view RelativeLayout
        // params. Assigning them back makes the change take effect.
        view.layoutParams?.also {
            if (it is RelativeLayout.LayoutParams){
                val margin = resources.getDimensionPixelOffset(R.dimen.common_dp_10)
                it.marginEnd = margin
                view.layoutParams = it
            }
        }
    }

}
