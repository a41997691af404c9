/*
 * RecyclerView holder that inflates layoutId without attaching it to parent, because the
 * RecyclerView adds item views itself. It builds the binding from itemView with bindBinding on the
 * first read of hBinding.
 */
package garneRio.EduYunClient.ui.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.viewbinding.ViewBinding

abstract class BindHolder<out T:ViewBinding>(parent: ViewGroup,layoutId: Int): RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(layoutId,parent,false)),ViewBindingBind<T> {
    private val _binding: T by lazy { bindBinding(itemView) }
    val hBinding: T get() = _binding
}
