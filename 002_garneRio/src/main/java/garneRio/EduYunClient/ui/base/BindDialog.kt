/*
 * Dialog base that inflates its view binding in onCreate, after BaseDialogK has requested no
 * title, and uses the binding's root as content. dBinding is null until then.
 */
package garneRio.EduYunClient.ui.base

import android.content.Context
import android.os.Bundle
import android.viewbinding.ViewBinding

open class BindDialog<T:ViewBinding> :BaseDialogK,ViewBindingBind<T> {
    private var _binding: T? = null
    val dBinding: T? get() = _binding

    constructor(context: Context):super(context)
    constructor(context: Context, themeResId: Int):super(context,themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = inflateBinding(layoutInflater)
        setContentView(dBinding!!.root)
    }
}
