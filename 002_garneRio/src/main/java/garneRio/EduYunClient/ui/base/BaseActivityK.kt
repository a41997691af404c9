/*
 * Wraps subclass content under a title bar when useTitleBar is true, routing setContentView into
 * the wrapper's main container. It also registers a local broadcast receiver for the actions
 * newBroadcastAction returns, from onCreate until onDestroy. Every title helper checks
 * mBaseBinding first, so without a title bar they do nothing and the getters return null, 0 or
 * false. Text titles reuse a slot's view when it already has the right type and shrink their font
 * through adjustTvTextSize.
 */
package garneRio.EduYunClient.ui.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ActivityBaseBinding

abstract class BaseActivityK : BaseActivity(), TitleBar.BarClickListener {

    /**
     * Set only in onCreate when useTitleBar is true; null means the activity runs without the
     * wrapper layout.
     */
    private var mBaseBinding: ActivityBaseBinding? = null
    /**
     * Kept so onDestroy can unregister the same instance; stays null when no actions are declared.
     */
    private var mLocalBroadReceivers: BroadcastReceiver? = null

    val keyboardPlace: LinearLayout?
        get() = if (mBaseBinding != null) mBaseBinding?.keyboardPlace else null

    /**
     * Read lazily as pixel sizes, the starting point that adjustTvTextSize shrinks from.
     */
    private val mDefaultTitleTextSize by lazy { resources.getDimensionPixelSize(R.dimen.title_text_size) }
    private val mDefaultLeftTextSize by lazy { resources.getDimensionPixelSize(R.dimen.medium_text_size) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (useTitleBar()) {
            val binding = ActivityBaseBinding.inflate(layoutInflater)
            // Calls the superclass directly so the wrapper becomes the window content instead of
            // being routed into main; content set before super.onCreate is replaced.
            super.setContentView(binding.root)
            setViewFitStatusBar(binding.titleBar)
            binding.titleBar.setBarClickListener(this)
            // Assigned before setDefaultBack because setTitleLeft does nothing while mBaseBinding
            // is null.
            mBaseBinding = binding
            setDefaultBack()
        }
        setLightStatusBar(true)

        //注册广播
        val intentActions = newBroadcastAction()
        // A null or empty array registers nothing, leaving mLocalBroadReceivers null.
        if (intentActions != null && intentActions.isNotEmpty()) {
            mLocalBroadReceivers = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // Broadcasts without an action are dropped; the rest are forwarded with their
                    // action.
                    intent.action?.let { this@BaseActivityK.onReceiveBroadcast(it, intent) }
                }
            }
            //创建意图过滤器
            val filter = IntentFilter()
            for (action in intentActions) {
                filter.addAction(action)
            }
            //注册广播
            LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadReceivers!!, filter)
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in onCreate.
        if (mLocalBroadReceivers != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadReceivers!!)
        }
        super.onDestroy()
    }

    override fun setContentView(layoutResID: Int) {
        if (mBaseBinding == null) {
            super.setContentView(layoutResID)
        } else {
            // Inflated with main as parent but not attached, then handed to the View overload,
            // which adds it to main.
            setContentView(layoutInflater.inflate(layoutResID, mBaseBinding!!.main, false))
        }
    }

    override fun setContentView(view: View) {
        if (mBaseBinding == null) {
            super.setContentView(view)
        } else {
            // Content always fills main at full width and height, whatever size the view asked
            // for.
            mBaseBinding!!.main.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
    }

    fun setTitleLeft(view: View?) {
        if (mBaseBinding != null) mBaseBinding?.titleBar?.setTitleLeft(view)
    }

    fun setDefaultBack() {
        val back = ImageView(this)
        back.setImageResource(R.drawable.backgray)
        // Duplicating the parent state lets the icon follow the pressed and enabled state of its
        // parent.
        back.isDuplicateParentStateEnabled = true
        setTitleLeft(back)
    }

    fun setTitleRightImage(resourceId: Int) {
        // A resource id of 0 clears the right slot.
        if (resourceId == 0) {
            setTitleRight(null as View?)
        } else if (mBaseBinding != null) {
            val titleBar = mBaseBinding?.titleBar
            var right: ImageView? = null
            val view = titleBar!!.rightView
            // An ImageView already in the right slot is reused so only its image changes; any
            // other view is replaced by a new ImageView.
            if (view is ImageView) {
                right = view
            } else {
                right = ImageView(this)
                right.isDuplicateParentStateEnabled = true
                setTitleRight(right)
            }
            right.setImageResource(resourceId)
        }
    }

    fun setTitleRight(view: View?) {
        if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.setTitleRight(view)
        }
    }

    fun setTitleRight(str: CharSequence?) {
        // Empty or null text clears the slot; otherwise a TextView already there is reused, or a
        // new one is created, and sized by adjustTvTextSize.
        if (TextUtils.isEmpty(str)) {
            setTitleRight(null as View?)
        } else if (mBaseBinding != null) {
            val titleBar = mBaseBinding?.titleBar
            var text: TextView? = null
            val view = titleBar!!.rightView
            if (view is TextView) {
                text = view
            } else {
                text = TitleBar.newSecondaryTitleTextView(this)
                setTitleRight(text)
            }
            adjustTvTextSize(text!!,titleBar.leftMaxWidth,str!!,mDefaultLeftTextSize)
        }
    }

    fun setTitleRight(strRes: Int) {
        if (strRes == 0) {
            setTitleRight(null as View?)
        } else {
            setTitleRight(getString(strRes))
        }
    }

    fun setTitleLeft(str: CharSequence?) {
        // Same reuse-or-create pattern as the text overload of setTitleRight, starting from the
        // default left text size.
        if (TextUtils.isEmpty(str)) {
            setTitleLeft(null as View?)
        } else if (mBaseBinding != null) {
            val titleBar = mBaseBinding?.titleBar
            var left: TextView? = null
            val view = titleBar!!.leftView
            if (view is TextView) {
                left = view
            } else {
                left = TitleBar.newSecondaryTitleTextView(this)
                setTitleLeft(left)
            }
            adjustTvTextSize(left!!,titleBar.leftMaxWidth,str!!,mDefaultLeftTextSize)
        }
    }

    fun setTitleLeft(strRes: Int) {
        if (strRes == 0) {
            setTitleLeft(null as View?)
        } else {
            setTitleLeft(getString(strRes))
        }
    }

    fun setTitleMiddle(view: View?) {
        if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.setTitleMiddle(view)
        }
    }

    fun setTitleMiddle(title: CharSequence?) {
        if (TextUtils.isEmpty(title)) {
            setTitleMiddle(null as View?)
        } else if (mBaseBinding != null) {
            val titleBar = mBaseBinding?.titleBar
            var titleMid: TextView? = null
            val view = titleBar!!.midView
            if (view is TextView) {
                titleMid = view
            } else {
                titleMid = TitleBar.newTitleTextView(this)
                setTitleMiddle(titleMid)
                // Only a newly created middle view gets clicks disabled; a reused TextView keeps
                // whatever enabled state it had.
                setMidEnabled(false)
            }
            // Starts from the title text size and shrinks until the text fits the middle slot's
            // maximum width.
            adjustTvTextSize(titleMid!!,titleBar.midMaxWidth,title!!,mDefaultTitleTextSize)
        }
    }

    fun setTitleMiddle(strRes: Int) {
        if (strRes == 0) {
            setTitleMiddle(null as View?)
        } else {
            setTitleMiddle(getString(strRes))
        }
    }

    fun setTitleBarBackground(color: Int) {
        if (mBaseBinding != null) mBaseBinding?.titleBar?.setBackgroundColor(color)
    }

    /**
     * Subclasses return true to get the title bar; it is read once, in onCreate, so a later change
     * has no effect.
     */
    protected open fun useTitleBar(): Boolean {
        return false
    }

    /**
     * Actions listed here are registered with LocalBroadcastManager, so only broadcasts sent
     * through that manager in this process arrive.
     */
    open fun newBroadcastAction(): Array<String>? {
        return null
    }

    /**
     * Called on the main thread for each matching local broadcast; the default ignores it.
     */
    open fun onReceiveBroadcast(action: String, intent: Intent) {

    }

    fun setTitleVisibility(visibility: Int) {
        if (mBaseBinding != null) {
            val titleBar = mBaseBinding?.titleBar
            titleBar!!.visibility = visibility
        }
    }

    fun removeLeft() {
        if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.removeLeft()
        }
    }

    fun removeRight() {
        if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.removeRight()
        }
    }

    fun removeMid() {
        if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.removeMid()
        }
    }
    fun getTitleBar() = if (mBaseBinding != null) mBaseBinding!!.titleBar else null

    val titleHeight: Int
        get() {
            if (mBaseBinding != null) {
                val titleBar = mBaseBinding?.titleBar
                return titleBar!!.titleHeight
            }
            return 0
        }

    /**
     * The left slot acts as back by default because setDefaultBack puts the back icon there.
     */
    override fun onClickLeft() {
        onBackPressed()
    }

    override fun onUnDoubleClick(v: View) {}
    override fun onClickMiddle() {}
    override fun onClickRight() {}
    fun setLeftEnabled(enable: Boolean) {
        if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.setLeftEnabled(enable)
        }
    }

    fun setRightEnabled(enable: Boolean) {
        if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.setRightEnabled(enable)
        }
    }

    fun setMidEnabled(enable: Boolean) {
        if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.setMidEnabled(enable)
        }
    }

    /**
     * Each of the three checks reports false without a title bar, and also when the bar itself
     * returns false.
     */
    fun isLeftEnabled(): Boolean {
        return if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.isLeftEnabled == true
        } else false
    }

    fun isRightEnabled(): Boolean {
        return if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.isRightEnabled == true
        } else false
    }

    fun isMidEnabled(): Boolean {
        return if (mBaseBinding != null) {
            mBaseBinding?.titleBar?.isMidEnabled == true
        } else false
    }

    companion object {

        /** 从默认字号开始逐步缩小，直到文字宽度不超过最大宽度 */
        fun adjustTvTextSize(tv: TextView,maxWidth: Int,text: CharSequence,defaultTextSize: Int) : Float{
            // Measures with a copy of the view's paint, so the view is untouched until the final
            // size is known.
            val paint = TextPaint(tv.paint)
            var textSize = defaultTextSize.toFloat()
            paint.textSize = textSize
            if (text is String) {
                // Shrinks one pixel per pass until the text fits; if it measures 120 at 18 and 100
                // at 15 against a width of 100, the loop stops at 15.
                while (paint.measureText(text) > maxWidth) {
                    textSize -= 1f
                    paint.textSize = textSize
                }
            } else {
                // Non-String text such as a Spanned is measured over its full range with the
                // CharSequence overload.
                while (paint.measureText(text, 0, text.length) > maxWidth) {
                    textSize -= 1f
                    paint.textSize = textSize
                }
            }
            // Applied in pixels because the callers here pass sizes from getDimensionPixelSize;
            // the same pixel size is returned.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            tv.text = text
            return textSize
        }
    }
}
