/*
 * Fragment base whose binding is made with inflateBinding(inflater, container) in onCreateView and
 * dropped in onDestroyView. fBinding is null outside that span.
 */
package garneRio.EduYunClient.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.viewbinding.ViewBinding

abstract class BindFragment<out T:ViewBinding> :BaseFragment(),ViewBindingBind<T> {
    private var _binding: T? = null
    val fBinding: T? get() = _binding

    // This property is only valid between onCreateView and
    // onDestroyView.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflateBinding(inflater,container)
        _binding = rootView
        return rootView.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no views after they are destroyed. A later onCreateView
        // inflates a new binding.
        _binding = null
        super.onDestroyView()
    }
}
