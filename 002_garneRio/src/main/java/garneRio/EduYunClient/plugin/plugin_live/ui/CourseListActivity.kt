/*
 * Shows the online home fragment as the activity's page and passes it a true "IntentData" flag in
 * its arguments bundle.
 */
package garneRio.EduYunClient.plugin.plugin_live.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import garneRio.EduYunClient.plugin.plugin_live.fragment.OnlineHomeFragment
import garneRio.EduYunClient.ui.base.MyFragmentActivity

class CourseListActivity : MyFragmentActivity() {
    override fun createFragment():Fragment {
        val onlineHomeFragment = OnlineHomeFragment()
        val bundle = Bundle()
        // Boolean arguments are read back under this exact key.
        bundle.putBoolean("IntentData", true)
        onlineHomeFragment.arguments = bundle
        return onlineHomeFragment
    }
}
