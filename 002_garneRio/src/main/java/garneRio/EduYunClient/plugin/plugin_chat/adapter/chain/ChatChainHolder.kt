/*
 * Renders a chat row for a chain message: a type label, up to three entry lines that can be
 * collapsed or expanded, and a join view that opens the chain detail. setContent runs the parent's
 * binding first, then setContextText, which reads the chain bean and the open state from the
 * adapter. Both click listeners are attached lazily, the first time contentBinging or joinChain is
 * read, so subclasses only provide the views through contentBinding and joinView.
 */
package garneRio.EduYunClient.plugin.plugin_chat.adapter.chain

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.viewbinding.ViewBinding
import android.widget.TextView

import garneRio.EduYunClient.databinding.ViewChatRowChainContentBinding
import garneRio.EduYunClient.plugin.plugin_chat.adapter.ChatHolder
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChainUtils
import com.support.bean.ChatMessageInfo
import com.support.layout.UnDoubleClickListener

/**
 * T is the row's own layout binding, while the shared chain content block comes separately from
 * contentBinding.
 */
abstract class ChatChainHolder<T : ViewBinding>(parent: ViewGroup, layoutId: Int) :
    ChatHolder<T>(parent, layoutId) {

    override fun setContent(message: ChatMessageInfo, previous: ChatMessageInfo?) {
        super.setContent(message, previous)
        setContextText(message)
        // Reading joinChain here triggers its lazy setup, so the detail click listener is attached
        // before the view first shows.
        joinChain?.visibility = View.VISIBLE
    }

    /**
     * Chooses which lines to show from the entry count: none, one, two or three entries each get
     * their own layout, while a list with more than three keeps the type label but hides every
     * line. Nothing happens when the adapter is null.
     */
    internal fun setContextText(chatMsg: ChatMessageInfo) {
        contentBinging?.apply {
            mAdapter?.apply {
                var chainData = getChainBean(chatMsg)
                if (chainData != null) {
                    textLabel.text = ChainUtils.getChainLabel(text1.context, chainData.type)
                    // Collapsed chains show the first entry, plus the last one when there are three
                    when (chainData.message_json?.size) {
                        // A missing list is treated like a missing bean, so the type label is
                        // replaced by the default label.
                        null -> {
                            chainNull()
                        }
                        // An empty list keeps the type label set above and only hides the entry
                        // lines.
                        0 -> {
                            chainNull(false)
                        }
                        1 -> {
                            val m1 = chainData.message_json!![0]
                            // A single blank entry counts as no entries, and with nothing hidden
                            // there is no expand toggle.
                            if (TextUtils.isEmpty(m1)) {
                                chainNull(false)
                            } else {
                                text1.visibility = View.VISIBLE
                                text1.text = m1
                                textOpen.visibility = View.GONE
                                text2.visibility = View.GONE
                            }
                        }
                        2 -> {
                            // The open state is kept in the adapter by messageId, so it follows
                            // the message rather than this recycled view.
                            if (isChainOpen(chatMsg.messageId)) {
                                // Expanded entries are merged into text1 with blank ones skipped,
                                // e.g. ["a", "", "c"] becomes "a\nc".
                                setOpenText(text1, chainData.message_json!![0],chainData.message_json!![1])
                                textOpen.visibility = View.GONE
                            } else {
                                text1.visibility = View.VISIBLE
                                text1.text = chainData.message_json!![0]
                                textOpen.visibility = View.VISIBLE
                            }
                            text2.visibility = View.GONE
                        }
                        3 -> {
                            if (isChainOpen(chatMsg.messageId)) {
                                setOpenText(text1, chainData.message_json!![0], chainData.message_json!![1], chainData.message_json!![2])
                                textOpen.visibility = View.GONE
                                text2.visibility = View.GONE
                            } else {
                                text1.visibility = View.VISIBLE
                                text1.text = chainData.message_json!![0]
                                textOpen.visibility = View.VISIBLE
                                text2.visibility = View.VISIBLE
                                text2.text = chainData.message_json!![2]
                            }
                        }
                        else -> chainNull(false)
                    }
                    // Skips chainNull below, which is reached only when getChainBean returns null.
                    return
                }
                chainNull()
            }
        }
    }

    /**
     * Null here, so a subclass must override the getter for any content to render; it is read only
     * through contentBinging.
     */
    open val contentBinding: ViewChatRowChainContentBinding? = null

    /**
     * Stays null when joinView is null, leaving the row without a detail click.
     */
    private val joinChain: View? by lazy {
        joinView?.apply {
            setOnClickListener(object : UnDoubleClickListener() {
                override fun onUnDoubleClick(v: View) {
                    mAdapter?.apply { mMessage?.apply { goChainDetail(this) } }
                }
            })
        }
    }

    /**
     * Hides all entry lines; passing false keeps whatever label is already set.
     */
    private fun chainNull(textLabel: Boolean = true) {
        contentBinging?.apply {
            if (textLabel) {
                this.textLabel.text = ChainUtils.getChainLabel(text1.context)
            }
            text1.visibility = View.GONE
            textOpen.visibility = View.GONE
            text2.visibility = View.GONE
        }
    }

    open val joinView: View? = null
    /**
     * Lazy, so the toggle listener is attached once per holder, on first access after subclass
     * getters can return their views.
     */
    private val contentBinging: ViewChatRowChainContentBinding? by lazy {
        contentBinding?.apply {
            textOpen.setOnClickListener(object : UnDoubleClickListener() {
                override fun onUnDoubleClick(v: View) {
                    mAdapter?.apply {
                        mMessage?.apply {
                            // Flips the stored state and redraws only this row directly, without
                            // notifying the adapter.
                            val isChainOpen = isChainOpen(messageId)
                            setChainOpenSet(messageId, !isChainOpen)
                            setContextText(this)
                        }
                    }
                }
            })
            if (contentLongClick()) {
                textOpen.setOnLongClickListener(this@ChatChainHolder)
            }
        }
    }

    /**
     * Joins the visible, non-empty texts in screen order, one per line, e.g. label "L" and text1
     * "a" with the rest hidden give "L\na". The toggle's own text is included when it is visible.
     */
    override val copyContent: String? get() {
        val data = StringBuilder()
        contentBinging?.apply {
             appendText(data, textLabel)
             appendText(data, text1)
             appendText(data, textOpen)
            appendText(data, text2)
            if (data.isNotEmpty()) {
                // Drops the newline added after the last piece.
                data.deleteCharAt(data.length - 1)
            }
            return data.toString()
        }
        // Reached only when there is no content binding.
        return null
    }

    /**
     * Hidden views and empty texts add nothing, so no blank lines appear.
     */
    private fun appendText(data: StringBuilder, textView: TextView) {
        if (textView.visibility == View.VISIBLE) {
            val text = textView.text.toString()
            if (!TextUtils.isEmpty(text)) {
                data.append(text).append("\n")
            }
        }

    }

    /**
     * Always makes the view visible, even if every entry is blank and the text ends up empty.
     */
    private fun setOpenText(textView: TextView, vararg text: String?) {
        val data = StringBuffer()
        for (t in text) {
            if (!TextUtils.isEmpty(t)) {
                data.append(t).append("\n")
            }
        }
        if (data.isNotEmpty()) {
            data.deleteCharAt(data.length - 1)
        }
        textView.text = data.toString()
        textView.visibility = View.VISIBLE
    }
}
