/*
 * Shows a dialog over an AttendanceActivity whose close icon, teacher text and student text all
 * reach onUnDoubleClick through the base dialog.
 */
package garneRio.EduYunClient.plugin.plugin_attendance

import android.content.Intent
import android.os.Bundle
import android.view.View
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewTemperatureSelectDialogBinding
import garneRio.EduYunClient.plugin.plugin_attendance.temperature.TemperatureStatisticsStudentActivity
import garneRio.EduYunClient.ui.base.BindDialog

class TemperatureDialog(private val hub: AttendanceActivity) : BindDialog<ViewTemperatureSelectDialogBinding>(hub) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base class gives no binding, this returns before any listeners are set.
        val dBinding = dBinding ?: return
        dBinding.imageDelete.setOnClickListener(this)
        dBinding.textTeacher.setOnClickListener(this)
        dBinding.textStudent.setOnClickListener(this)
    }

    override fun onUnDoubleClick(v: View) {
        // The close icon matches no branch, so tapping it only dismisses the dialog.
        when (v.id) {
            R.id.text_teacher -> hub.temperature()
            R.id.text_student -> hub.startActivity(Intent(hub, TemperatureStatisticsStudentActivity::class.java))
        }
        // This runs after every handled tap, so each choice also closes the dialog.
        dismiss()
    }
}
