/*
 * Shows SmallClassFragment as the activity's page, with a true "IntentData" flag in a fresh
 * arguments bundle.
 */
package garneRio.EduYunClient.plugin.plugin_small_class

import android.os.Bundle
import android.support.v4.app.Fragment
import garneRio.EduYunClient.ui.base.MyFragmentActivity

class SmallClassActivity : MyFragmentActivity() {
    override fun createFragment(): Fragment {
        val smallClassFragment = SmallClassFragment()
        val bundle = Bundle()
        bundle.putBoolean("IntentData", true)
        smallClassFragment.arguments = bundle
        return smallClassFragment
    }
}
