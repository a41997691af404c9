/*
 * Shows a small panel on top of the right edge of a parent view. Tapping the enter text opens
 * ChatChainCreateActivity with the class id and, if set, the content string, and the close button
 * dismisses the panel. show() stores this data and registers the popup as a layout-change listener
 * on the parent, so any relayout, such as the keyboard resizing the window, moves the panel again
 * through showPos(). Dismissing the panel removes that listener again.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow

import java.lang.ref.WeakReference

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewChatChainOpenBinding
import com.support.layout.UnDoubleClickListener

/**
 * 接龙弹出框，弹出框关闭 会自动释放
 */
class ChainOpenPop(context: Activity) : PopupWindow(context), View.OnLayoutChangeListener {
    private val mBinding: ViewChatChainOpenBinding = ViewChatChainOpenBinding.inflate(LayoutInflater.from(context))
    private var weakEdit: WeakReference<EditText>? = null
    private var mClassId: Int = 0
    private var mContent: String? = null
    private var viewParent: WeakReference<View>? = null
    /**
     * Reused buffer for getLocationOnScreen: index 0 is screen x, index 1 is screen y.
     */
    private val mLocation = IntArray(2)

    init{
        contentView = mBinding.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = false
        isOutsideTouchable = false
        animationStyle = R.style.anim_growth_text_menu

        mBinding.textEnter.setOnClickListener(object: UnDoubleClickListener() {
            override fun onUnDoubleClick(v: View) {
                val intent = Intent(context, ChatChainCreateActivity::class.java)
                intent.putExtra("IntentData", mClassId)
                if (mContent != null)
                    intent.putExtra("intent_data_push", mContent)
                context.startActivity(intent)
            }
        })
        mBinding.imageClose.setOnClickListener { dismiss() }
        // Measured once here, without size limits, so showPos() can read measuredWidth and
        // measuredHeight before the popup has ever been laid out; without this both would be 0 on
        // the first show.
        mBinding.root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        setOnDismissListener{
            removeCallBack()
        }
    }

    /**
     * 弹出接龙弹出框
     */
    fun show(parentView: View, edit: EditText, classId: Int, str: String){
        // Detaches the listener from the previous parent before viewParent is replaced; otherwise
        // the old view would keep moving this popup.
        removeCallBack()
        mClassId = classId
        mContent = str
        weakEdit = WeakReference(edit)
        removeCallBack()
        val view = parentView//需要使用弹出框父布局
        viewParent = WeakReference(view)
        view.addOnLayoutChangeListener(this)
        showPos(view)
    }

    //布局变化 可能是键盘高度变化 需要重新定位弹出位置
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        showPos(v)
    }

    /**
     * 根据view附着的window位置，显示弹出菜单
     * 注意：popupwindow显示在这个view对应的窗体的某个位置
     * 因此这个view的window位置 就是弹出窗口坐标原点
     * 所以永远要以获取到这个window坐标为参照
     */
    private fun showPos(parentView: View){
        parentView.getLocationOnScreen(mLocation)
        // Lines up the popup's right edge with the parent's right edge, e.g. parent x 100, width
        // 600, popup width 200 gives xOff 500.
        val xOff: Int = mLocation[0] + parentView.width - mBinding.root.measuredWidth
        if (isShowing){
            // update() takes offsets relative to the anchor: x from the parent's left, and a y of
            // minus (parent height + popup height) puts the popup just above the parent's top; -1
            // keeps the current size.
            update(parentView, xOff - mLocation[0], -(parentView.height + mBinding.root.measuredHeight), -1, -1)
        }else{
            // The first show uses screen coordinates: with the parent top at 800 and a popup
            // height of 120, the popup is placed at y 680, so its bottom touches the parent's top.
            showAtLocation(parentView, Gravity.NO_GRAVITY, xOff, mLocation[1] - mBinding.root.measuredHeight)
        }
    }

    /**
     * 移除 监听布局变化的 回调
     */
    private fun removeCallBack(){
        // The parent is held weakly; if it has already been collected, there is nothing to
        // unregister.
        viewParent?.get()?.apply {
            removeOnLayoutChangeListener(this@ChainOpenPop)
        }
    }

}
