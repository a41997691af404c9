/*
 * Toast dialog that shows one text in DialogToastStrBinding's text view and closes when its root
 * is tapped. Text given before the binding exists is kept in showCharSequence and applied in
 * onCreate.
 */
package garneRio.EduYunClient.ui.base

import android.app.Activity
import android.os.Bundle
import garneRio.EduYunClient.databinding.DialogToastStrBinding

class ToastStringDialog : ToastDialog<DialogToastStrBinding> {

    /**
     * The resource id is resolved at once through the activity.
     */
    constructor(activity: Activity, res: Int) : this(activity, activity.getString(res))


    constructor(activity: Activity, showCharSequence: CharSequence? = null) : super(activity) {
        this.showCharSequence = showCharSequence
    }

    private var showCharSequence: CharSequence? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (showCharSequence != null) {
            setToast(showCharSequence!!)
        }

        if (dBinding != null) {
            dBinding!!.root.setOnClickListener { dismiss() }
        }
    }

    /**
     * Always stores the text; it reaches the view only when dBinding exists, and onCreate passes
     * the stored text through here again.
     */
    fun setToast(c: CharSequence) {
        showCharSequence = c
        if (dBinding != null) {
            dBinding!!.text.text = showCharSequence
        }
    }

    fun setToast(res: Int) {
        val string = context.getString(res)
        setToast(string)
    }
}
