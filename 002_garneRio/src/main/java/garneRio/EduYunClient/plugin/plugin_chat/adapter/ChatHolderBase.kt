/*
 * Base for chat rows: it keeps the bound message and the one before it, and decides whether a time
 * header is due.
 */
package garneRio.EduYunClient.plugin.plugin_chat.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import com.support.bean.ChatMessageInfo

abstract class ChatHolderBase : RecyclerView.ViewHolder {
    abstract var mMessage: ChatMessageInfo?
    abstract var mPrevious: ChatMessageInfo?

    constructor(v: View) : super(v)

    open fun setContent(message: ChatMessageInfo, previous: ChatMessageInfo?) {
        mMessage = message
        mPrevious = previous
    }

    open fun setAdapter(adapter: ChatListAdapter): ChatHolderBase {
        return this
    }

    fun needDisplayTime(): Boolean {
        // For example, messages sent 61000 ms apart show a time, while 60000 ms apart do not; a
        // message with no previous one always does.
        return (mMessage != null && (mPrevious == null || mMessage!!.sendTimeLong - mPrevious!!.sendTimeLong > 60000))
    }
}
