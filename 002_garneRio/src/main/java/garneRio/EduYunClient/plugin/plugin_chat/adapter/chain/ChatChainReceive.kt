/*
 * Binds the incoming chain row layout and gives ChatChainHolder its pieces: the time stub, avatar,
 * sender name, content container, the shared chain content block and the join view. The sender
 * name view is the one override that ChatChainSend does not have. All chain rendering and click
 * handling come from ChatChainHolder.
 */
package garneRio.EduYunClient.plugin.plugin_chat.adapter.chain

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewChatRowChainContentBinding
import garneRio.EduYunClient.databinding.ViewChatRowChainReceiveBinding

class ChatChainReceive(parent: ViewGroup) :
    ChatChainHolder<ViewChatRowChainReceiveBinding>(parent, R.layout.view_chat_row_chain_receive) {
    override fun getTimeViewStub(): ViewStub? = binding.time
    override fun getAvatarView(): ImageView? = binding.avatar
    override fun getSendView(): TextView? = binding.senderName
    override fun getContentView(): View? = binding.contentLayout
    override val contentBinding: ViewChatRowChainContentBinding?
        get() = binding.content
    override val joinView: View?
        get() = binding.textJoin

    /**
     * Turns the inflated receive layout into this row's binding.
     */
    override fun bindBinding(view: View): ViewChatRowChainReceiveBinding {
        return ViewChatRowChainReceiveBinding.bind(view)
    }
}
