/*
 * A vertical bar that stacks an inflated toolbar above an emoji panel and switches a target
 * EditText between that panel and the soft keyboard. Before setTargetEdit is called, the face
 * button can still show or hide the panel but has no keyboard to hide or restore. setTargetEdit
 * also shows the bar only while the edit has focus and registers this view for keyboard callbacks.
 * Those callbacks hide the panel when the keyboard pops up, so the two never stay open together.
 */
package garneRio.EduYunClient.plugin.plugin_growth.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewGrowthPublishEmojiBinding
import garneRio.EduYunClient.emoji.EmojiPanel
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.MyTextUtils
import garneRio.EduYunClient.util.SoftHideKeyBoardUtils

class GrowthEmojiLayout : LinearLayout, SoftHideKeyBoardUtils.SoftHideKeyBoardListener {
    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) { init() }

    private lateinit var mBinding:ViewGrowthPublishEmojiBinding
    private lateinit var emojiLayout:EmojiPanel
    private var mTargetEdit:EditText? = null

    private fun init(){
        orientation = VERTICAL
        mBinding = ViewGrowthPublishEmojiBinding.inflate(LayoutInflater.from(context),this)

        // The panel is created in code and added after the inflated toolbar, so it sits at the
        // bottom of this vertical layout.
        emojiLayout = EmojiPanel(context, false)
        addView(emojiLayout)

        setBackgroundColor(CompatUtils.getColor(context, R.color.app_body_background))
        mBinding.emojiFace.setOnClickListener {
            if (emojiLayout.visibility == GONE) {
                // With no target edit yet, this call gets null.
                MyTextUtils.hideSoftInput(mTargetEdit)
                // The panel appears 100 ms after the hide request, so it does not show alongside
                // the closing keyboard.
                emojiLayout.postDelayed(object : Runnable {
                    override fun run() {
                        emojiLayout.visibility = VISIBLE
                    }
                }, 100)
            } else {
                emojiLayout.visibility = GONE
                // The panel hides at once, but the keyboard is requested 100 ms later; with no
                // target edit nothing opens.
                emojiLayout.postDelayed(object : Runnable {
                    override fun run() {
                        mTargetEdit?.let { MyTextUtils.showSoftInput(it, false) }
                    }
                }, 100)
            }
        }
    }

    fun setTargetEdit(activity: Activity, edit: EditText) {
        mTargetEdit = edit
        emojiLayout.setTargetEdit(edit)
        SoftHideKeyBoardUtils.adjustResize(activity, this)
        // This replaces any focus listener the edit already had; losing focus hides the whole bar,
        // panel included.
        edit.onFocusChangeListener = View.OnFocusChangeListener { _, b ->
            visibility = if (b) VISIBLE else GONE
        }
    }

    /**
     * Only a keyboard pop (true) acts here; a keyboard close leaves the panel as it was.
     */
    override fun onSoftHideKeyBoardChange(pop: Boolean) {
        if (pop) { //关闭emoji键盘
            emojiLayout.visibility = GONE
        }
    }
}
