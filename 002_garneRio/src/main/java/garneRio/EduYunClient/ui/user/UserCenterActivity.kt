/*
 * Hosts UserCenterFragment as this activity's single fragment, passing true under the "IntentData"
 * key in its arguments.
 */
package garneRio.EduYunClient.ui.user

import android.os.Bundle
import android.support.v4.app.Fragment
import garneRio.EduYunClient.ui.base.MyFragmentActivity
import garneRio.EduYunClient.ui.home.fragment.UserCenterFragment

class UserCenterActivity : MyFragmentActivity (){
    override fun createFragment(): Fragment {
        val fragment = UserCenterFragment()
        val bundle = Bundle()
        bundle.putBoolean("IntentData", true)
        fragment.arguments =bundle
        return fragment
    }
}
