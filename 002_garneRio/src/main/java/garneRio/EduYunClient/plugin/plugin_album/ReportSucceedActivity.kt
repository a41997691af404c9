/*
 * Shows a report-success screen: the base activity builds the view through the inflateBinding
 * hook, and onCreate then puts the tip-off success text in the middle of the title bar.
 */
package garneRio.EduYunClient.plugin.plugin_album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ActivityReportSucceedBinding
import garneRio.EduYunClient.ui.base.BindTitleActivity

class ReportSucceedActivity : BindTitleActivity<ActivityReportSucceedBinding>() {
    override fun inflateBinding(
        inf: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityReportSucceedBinding {
        return ActivityReportSucceedBinding.inflate(inf, parent, attachToRoot)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so the base activity's setup is done before the title is
        // set.
        setTitleMiddle(R.string.tip_off_success)
    }
}
