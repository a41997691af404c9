/*
 * Declares a ToastDialog bound to the small-class delete dialog layout, adding nothing of its own.
 */
package garneRio.EduYunClient.plugin.plugin_small_class.download

import android.app.Activity
import garneRio.EduYunClient.databinding.DialogSmallClassDeleteBinding
import garneRio.EduYunClient.ui.base.ToastDialog

class DeleteSuccessToast(activity: Activity) :
    ToastDialog<DialogSmallClassDeleteBinding>(activity)
