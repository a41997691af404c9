/*
 * Binds the outgoing chain row layout and gives ChatChainHolder its time stub, avatar, content
 * container, chain content block and join view. It supplies no sender name view, so getSendView is
 * left as ChatHolder defines it. Rendering, expanding and the join click all come from
 * ChatChainHolder.
 */
package garneRio.EduYunClient.plugin.plugin_chat.adapter.chain

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewChatRowChainContentBinding
import garneRio.EduYunClient.databinding.ViewChatRowChainSendBinding

class ChatChainSend(parent: ViewGroup) : ChatChainHolder<ViewChatRowChainSendBinding>(parent,R.layout.view_chat_row_chain_send) {
    override fun getContentView(): View? = binding.contentLayout
    override fun getTimeViewStub(): ViewStub? = binding.time
    override fun getAvatarView(): ImageView? = binding.avatar
    override val contentBinding: ViewChatRowChainContentBinding?
        get() = binding.content
    override val joinView: View?
        get() = binding.textJoin

    override fun bindBinding(view: View): ViewChatRowChainSendBinding {
        return ViewChatRowChainSendBinding.bind(view)
    }
}
