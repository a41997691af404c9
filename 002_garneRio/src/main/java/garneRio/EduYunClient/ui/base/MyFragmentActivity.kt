/*
 * Activity that hosts one fragment in content_layout. In onCreate it reuses a fragment already in
 * that container, as after recreation, or else adds the one from createFragment. Activity results
 * are forwarded to that stored fragment.
 */
package garneRio.EduYunClient.ui.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import garneRio.EduYunClient.R

abstract class MyFragmentActivity : BaseActivityK() {
    private var contentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fragment)
        // When createFragment returns null, nothing is added and contentFragment stays null.
        contentFragment = supportFragmentManager.findFragmentById(R.id.content_layout) ?: createFragment()?.let {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.content_layout, it)
                show(it)
                commit()
            }
            return@let it
        }
    }

    abstract fun createFragment(): Fragment?
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        contentFragment?.let {
            // The identity check forwards the result only while the stored fragment is still in
            // the manager's list, and only once.
            for (fragment in supportFragmentManager.fragments){
                if (fragment === it){
                    it.onActivityResult(requestCode, resultCode, data)
                    break
                }
            }
        }
    }
}
