/*
 * Collects the texts, flags and click listeners for a shared dialog through chained setters, then
 * builds an inner MyDialog that reads those fields as it is shown. showConfirm or showClose
 * creates the dialog and calls show(), so that onCreate fills the optional top button, the title,
 * the message and the checkbox. Only after that does it wire either the confirm/cancel pair or the
 * single close button. Each button passes the dialog and 0 to its listener, if one is set, and
 * then dismisses. The companion's isChecked lets such a listener read the checkbox back from the
 * DialogInterface it receives.
 */
package garneRio.EduYunClient.ui.common

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.support.annotation.StringRes
import garneRio.EduYunClient.databinding.DialogCommonBinding
import garneRio.EduYunClient.ui.base.BindDialog

/**
 * 通用对话框它会放置一个提示的title，一个消息message，两个按钮。你可选择在title显示你的提示、指定你的message、
 * 每个按钮的事件。每个按钮的的事件都可以为null，当不需要给哪个按钮添加事件的时。<br></br>
 */
class CommonDialogNew private constructor(private val mActivity: Activity) {
    private var title: CharSequence? = null
    private var titleSub: CharSequence? = null
    /**
     * checkChar only replaces the checkbox label; the checkbox itself appears only when check is
     * true.
     */
    private var checkChar: CharSequence? = null
    private var check: Boolean = false
    private var message: CharSequence? = null
    /**
     * Title and subtitle are hidden unless this is true, so setting title text alone shows
     * nothing.
     */
    private var hasTitle: Boolean = false
    /**
     * Governs both the back key and touches outside the window, through setCancelable and
     * setCanceledOnTouchOutside in onCreate.
     */
    private var cancelable = true
    private var confirm: CharSequence? = null
    private var confirmOnClickListener: DialogInterface.OnClickListener? = null
    private var cancel: CharSequence? = null
    private var cancelOnClickListener: DialogInterface.OnClickListener? = null
    private var top: CharSequence? = null
    private var topOnClickListener: DialogInterface.OnClickListener? = null
    private var close: CharSequence? = null
    private var closeOnClickListener: DialogInterface.OnClickListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null


    /**
     * Calling setTitle(true) alone shows the title view with the layout's default text.
     */
    fun setTitle(hasTitle: Boolean): CommonDialogNew {
        this.hasTitle = hasTitle
        return this
    }

    fun setTitle(title: CharSequence?): CommonDialogNew {
        this.title = title
        return this
    }

    fun setTitle(@StringRes title: Int): CommonDialogNew {
        this.title = mActivity.getString(title)
        return this
    }

    fun setSubTitle(title: CharSequence?): CommonDialogNew {
        this.titleSub = title
        return this
    }

    fun setSubTitle(title: Int): CommonDialogNew {
        this.titleSub = mActivity.getString(title)
        return this
    }

    fun setCancelable(cancel: Boolean): CommonDialogNew {
        this.cancelable = cancel
        return this
    }

    fun setCheck(check: Boolean): CommonDialogNew {
        this.check = check
        return this
    }

    fun setCheck(c: CharSequence): CommonDialogNew {
        checkChar = c
        return this
    }

    fun setCheck(@StringRes c: Int): CommonDialogNew {
        checkChar = mActivity.getString(c)
        return this
    }

    /**
     * 设置要显示的消息的内容
     */
    fun setMessage(msg: CharSequence?): CommonDialogNew {
        this.message = msg
        return this
    }

    /**
     * 设置要显示的消息的内容
     */
    fun setMessage(@StringRes msg: Int): CommonDialogNew {
        this.message = mActivity.getString(msg)
        return this
    }

    /**
     * 设置对话框的【确定】按钮被点击的事件，这会显示按钮并按钮的名称为name。
     *
     * @param name
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setConfirm(name: CharSequence?, listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.confirm = name
        this.confirmOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的【确定】按钮被点击的事件，这会显示按钮并按钮的名称为name。
     *
     * @param name
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setConfirm(@StringRes name: Int, listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.confirm = mActivity.getString(name)
        this.confirmOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的【确定】按钮被点击的事件，按钮名称保持布局中的默认值
     *
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setConfirm(listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.confirmOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的【取消】按钮被点击的事件，这会显示按钮并按钮的名称为name。
     *
     * @param name
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setCancel(name: CharSequence?, listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.cancel = name
        this.cancelOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的【取消】按钮被点击的事件，这会显示按钮并按钮的名称为name。
     *
     * @param name
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setCancel(@StringRes name: Int, listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.cancel = mActivity.getString(name)
        this.cancelOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的【取消】按钮被点击的事件，按钮名称保持布局中的默认值
     *
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setCancel(listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.cancelOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的【关闭】按钮被点击的事件，这会显示按钮并按钮的名称为name。
     *
     * @param name
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setClose(name: CharSequence?, listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.close = name
        this.closeOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的【关闭】按钮被点击的事件，这会显示按钮并按钮的名称为name。
     *
     * @param name
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setClose(@StringRes name: Int, listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.close = mActivity.getString(name)
        this.closeOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的【关闭】按钮被点击的事件，按钮名称保持布局中的默认值
     *
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setClose(listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.closeOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的顶部按钮被点击的事件，这会显示按钮并按钮的名称为name。
     *
     * @param name
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setTopBtn(name: CharSequence?, listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.top = name
        this.topOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的顶部按钮被点击的事件，这会显示按钮并按钮的名称为name。
     *
     * @param name
     * @param listener null时也会显示按钮，只是点击时没有事件处理
     */
    fun setTopBtn(@StringRes name: Int, listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.top = mActivity.getString(name)
        this.topOnClickListener = listener
        return this
    }

    /**
     * 设置对话框的顶部按钮被点击的事件，不设置按钮名称
     *
     * @param listener 点击时的事件处理，可为null
     */
    fun setTopBtn(listener: DialogInterface.OnClickListener?): CommonDialogNew {
        this.topOnClickListener = listener
        return this
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener?): CommonDialogNew {
        dismissListener = listener
        return this
    }

    /**
     * 显示带有【确定】按钮组的对话框，它与[showClose]互斥只能调用一个
     */
    fun showConfirm(): Dialog {
        // show() runs first so that onCreate has already applied the stored fields before the
        // confirm and cancel buttons are wired on the same binding.
        val dialog = MyDialog(mActivity)
        dialog.show()
        dialog.showConfirm()
        return dialog
    }

    /**
     * 显示带有【关闭】按钮组的对话框，它与[showConfirm]互斥只能调用一个
     */
    fun showClose(): Dialog {
        // Shows the close button instead of the confirm/cancel group. This path never makes
        // layoutBtn visible.
        val dialog = MyDialog(mActivity)
        dialog.show()
        dialog.showClose()
        return dialog
    }

    /**
     * Being an inner class, MyDialog reads the builder's fields when onCreate runs rather than
     * copying them at construction. Setters called after a show method has run therefore do not
     * change that dialog.
     */
    private inner class MyDialog(activity: Activity) : BindDialog<DialogCommonBinding>(activity) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            dBinding?.apply {
                // TextUtils.isEmpty treats null and "" alike. So the top button appears only when
                // text was given, and setTopBtn(listener) alone leaves it hidden.
                if (!TextUtils.isEmpty(top)) {
                    topL.visibility = View.VISIBLE
                    btnTop.text = top
                    btnTop.setOnClickListener {
                        if (topOnClickListener != null) {
                            topOnClickListener!!.onClick(this@MyDialog, 0)
                        }
                        dismiss()
                    }
                }
                // When hasTitle is true, an empty title keeps the layout's default text. The
                // subtitle view is made visible only if titleSub has text.
                if (hasTitle) {
                    textTitle.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(title)) {
                        textTitle.text = title
                    }
                    if(!TextUtils.isEmpty(titleSub)){
                        textSub.visibility = View.VISIBLE
                        textSub.text = titleSub
                    }
                } else {
                    textTitle.visibility = View.GONE
                    textSub.visibility = View.GONE
                }

                // An empty or null message leaves textMsg with its layout text.
                if (!TextUtils.isEmpty(message)) {
                    textMsg.text = message
                }
                // For example, setCheck(true) with setCheck("Don't ask again") shows the box with
                // that label, while setCheck(true) alone shows it with the layout's label.
                if (check) {
                    checkBox.visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(checkChar)) {
                        checkBox.text = checkChar
                    }
                }
            }
            // The dismiss listener also fires after every button click, because each click handler
            // ends with dismiss().
            if (dismissListener != null) {
                setOnDismissListener(dismissListener)
            }
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
        }

        override fun updateAttributes(params: WindowManager.LayoutParams): Boolean {
            // Stretches the window to match the parent in both width and height.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            return true
        }

        /**
         * Both buttons are wired whether or not their listeners are null. A null listener simply
         * makes the click just dismiss the dialog.
         */
        fun showConfirm() {
            dBinding?.apply {
                layoutBtn.visibility = View.VISIBLE
                btnConfirm.setOnClickListener {
                    if (confirmOnClickListener != null) {
                        confirmOnClickListener!!.onClick(this@MyDialog, 0)
                    }
                    dismiss()
                }
                // Custom names replace the layout's button text only when non-empty; the same rule
                // applies to cancel below.
                if (!TextUtils.isEmpty(confirm)) {
                    btnConfirm.text = confirm
                }
                btnCancel.setOnClickListener {
                    if (cancelOnClickListener != null) {
                        cancelOnClickListener!!.onClick(this@MyDialog, 0)
                    }
                    dismiss()
                }
                if (!TextUtils.isEmpty(cancel)) {
                    btnCancel.text = cancel
                }
            }
        }

        /**
         * As with showConfirm, an empty close name keeps the layout's text, and a null listener
         * only dismisses.
         */
        fun showClose() {
            dBinding?.apply {
                btnClose.visibility = View.VISIBLE
                btnClose.setOnClickListener {
                    if (closeOnClickListener != null) {
                        closeOnClickListener!!.onClick(this@MyDialog, 0)
                    }
                    dismiss()
                }
                if (!TextUtils.isEmpty(close)) {
                    btnClose.text = close
                }
            }
        }

        fun isChecked(): Boolean {
            // A hidden checkbox counts as unchecked, so a dialog built without setCheck(true)
            // always reports false.
            return if (dBinding?.checkBox?.visibility == View.VISIBLE) {
                dBinding?.checkBox!!.isChecked
            } else {
                false
            }
        }
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to start a builder.
         */
        fun build(activity: Activity): CommonDialogNew {
            return CommonDialogNew(activity)
        }

        /**
         * Only a MyDialog can answer; any other DialogInterface yields false. Button listeners
         * receive this@MyDialog, so calling isChecked on their dialog argument reads the real
         * checkbox state.
         */
        fun isChecked(dialog: DialogInterface): Boolean {
            return if (dialog is MyDialog) {
                dialog.isChecked()
            } else {
                false
            }
        }
    }
}
