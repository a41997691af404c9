/*
 * Binding activity that turns the title bar on and wraps setSafeKeyBoard with the binding's root
 * view.
 */
package garneRio.EduYunClient.ui.base

import android.view.View
import android.viewbinding.ViewBinding
import android.widget.EditText

abstract class BindTitleActivity <out T:ViewBinding>:BindActivity<T>(){
    /**
     * Needs at least one field, since edit[0] throws when none is given. keyboardPlace must also
     * be non-null.
     */
    fun setSafeKeyBoard(vararg edit: EditText) {
        setSafeKeyBoard(keyboardPlace!!,
                aBinding.getRoot(),
                edit[0].parent as View, *edit)
    }
    override fun useTitleBar(): Boolean {
        return true
    }
}
