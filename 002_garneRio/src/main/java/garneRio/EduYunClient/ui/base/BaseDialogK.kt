/*
 * Base dialog that drops the title bar and, once creation finishes, lets subclasses edit the
 * window's layout params and styling. Clicks arrive through the final onClick and pass through a
 * lazily built double-click filter, so subclasses handle them in onUnDoubleClick. It also has
 * helpers that show messages through the app instance and hide the soft keyboard.
 */
package garneRio.EduYunClient.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager

import garneRio.EduYunClient.EduYunClientApp
import com.support.layout.UnDoubleClickListenerEx
import garneRio.EduYunClient.util.MyTextUtils

open class BaseDialogK : Dialog, View.OnClickListener {

    constructor(context: Context): this(context,android.R.style.Theme_Dialog)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 设置本窗口
        Handler().post {
            val window = window
            window?.let{
                val param = window.attributes
                // Params are written back only when a subclass returns true. The default returns
                // false, so the window is left as it is.
                if (updateAttributes(param)){
                    window.attributes = param
                }
                updateDialogWindow(window)
            }
        }
    }

    open fun updateDialogWindow(window: Window){
        // 背景变暗，窗口背景透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    open fun updateAttributes(params: WindowManager.LayoutParams):Boolean {
        return false
    }

    fun showMessage(str: String?) {
        EduYunClientApp.getInstance(context).showMessage(str)
    }

    fun showMessage(strRes: Int) {
        EduYunClientApp.getInstance(context).showMessage(strRes)
    }

    val activity: Activity?
        get() {
            return BaseActivity.getActivityContext(context)
        }

    /**
     * Final, so subclasses cannot skip the repeat-click filter and must override onUnDoubleClick.
     */
    final override fun onClick(v: View) {
        mAgentClickListener.onClick(v)
    }


    private val mAgentClickListener: UnDoubleClickListenerEx by lazy {
        object : UnDoubleClickListenerEx() {
            override fun onUnDoubleClick(v: View) {
                this@BaseDialogK.onUnDoubleClick(v)
            }
        }
    }

    // 过滤重复点击后的点击回调
    open fun onUnDoubleClick(v: View) {}

    /**
     * Does nothing when getActivityContext returns null for this dialog's context.
     */
    fun hideActivitySoftInput(){
        activity?.let {
            MyTextUtils.hideSoftInput(it)
        }
    }

    /**
     * peekDecorView returns null before the decor view exists, so this does nothing until the
     * dialog has been shown.
     */
    fun hideMySoftInput(){
        window?.let {
            it.peekDecorView()?.let {
                MyTextUtils.hideSoftInput(it)
            }
        }
    }
}
