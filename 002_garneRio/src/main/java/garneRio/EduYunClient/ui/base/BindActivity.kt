/*
 * Activity base that builds its view binding with inflateBinding in onCreate and sets its root as
 * the content view. aBinding throws if it is read before that.
 */
package garneRio.EduYunClient.ui.base

import android.os.Bundle
import android.view.View
import android.viewbinding.ViewBinding

abstract class BindActivity<out T:ViewBinding>:BaseActivityK(),ViewBindingBind<T> {
    private var _binding: T? = null
    val aBinding: T get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = inflateBinding(layoutInflater)
        setContentView(aBinding.root)
    }

    fun getRootView(): View? = _binding?.root
}
