/*
 * Full-screen binding dialog used as a toast: each show schedules the dialog itself as a Runnable
 * on the main looper to dismiss it after 2000 ms. It registers itself as its own dismiss listener
 * and forwards to whichever listener a caller sets, so the caller sees every dismissal and, for a
 * ToastDismissListener, also the timed one.
 */
package garneRio.EduYunClient.ui.base

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowManager
import android.viewbinding.ViewBinding

open class ToastDialog<T : ViewBinding>(activity: Activity) :
    BindDialog<T>(activity), Runnable,
    DialogInterface.OnDismissListener {

    private val postHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var mToastDismiss: DialogInterface.OnDismissListener? = null


    interface ToastDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {}
        /**
         * Called only when the 2000 ms timer dismisses the dialog; onDismiss defaults to empty so
         * implementers can handle just this.
         */
        fun onToastDismiss(dialog: ToastDialog<out ViewBinding>);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // Uses super because the override below only stores the caller's listener.
        super.setOnDismissListener(this)
    }

    override fun setOnDismissListener(l: DialogInterface.OnDismissListener?) {
        mToastDismiss = l
    }

    override fun updateAttributes(params: WindowManager.LayoutParams): Boolean {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        return true
    }

    override fun show() {
        super.show()
        // Removing the old callback first restarts the timer, so a repeated show stays up 2000 ms
        // from the latest call.
        postHandler.removeCallbacks(this)
        postHandler.postDelayed(this, 2000)
    }

    override fun run() {
        // Skipped if the dialog was already closed by a tap, outside touch or back.
        if (isShowing) {
            dismiss()
            (mToastDismiss as? ToastDismissListener)?.onToastDismiss(this)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        mToastDismiss?.onDismiss(dialog)
    }
}
