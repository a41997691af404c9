/*
 * Shows a full-screen dialog listing the voters for one vote option. It has a copy button that
 * puts the option title and the name list on the clipboard, and a close button. `showVote` shows
 * the dialog and then fills the title, count and names from the given data. Clicks from both
 * buttons arrive in `onUnDoubleClick`.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.DialogChainVoteBinding
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChatChainDetailActivity
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsVoteData
import garneRio.EduYunClient.ui.base.BindDialog
import garneRio.EduYunClient.util.MyTextUtils

class ChainVoteDialog(context: Context) : BindDialog<DialogChainVoteBinding>(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dBinding?.let {
            it.close.setOnClickListener(this)
            it.copy.setOnClickListener(this)

        }
    }

    fun showVote(data: WordChainsVoteData) {
        // The dialog is shown first and the views are filled afterwards, only when `dBinding` is
        // non-null; with no binding the dialog appears without text.
        show()
        dBinding?.let {
            // The zero-based `data.index` is passed plus one, so index 0 is shown as the first
            // option.
            it.title.text = context.getString(
                R.string.vote_select_index_name,
                MyTextUtils.numToCh(context, data.index + 1),
                data.option_name
            )
            it.num.text = context.getString(R.string.all_vote_count, data.count)
            it.content.text = data.names
        }
    }

    /**
     * Width and height are both `MATCH_PARENT`, so the dialog window fills the screen.
     */
    override fun updateAttributes(params: WindowManager.LayoutParams): Boolean {
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        return true
    }

    /**
     * Any click other than copy (the close button) dismisses the dialog.
     */
    override fun onUnDoubleClick(v: View) {
        if (v.id == R.id.copy) {
            // If the clipboard service is missing or of another type, nothing is copied.
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                ?: return
            dBinding?.let {
                val title = it.title.text.toString()
                // The copied text is the title line, a newline, then the shown names wrapped in
                // the `vote_list_s` format string.
                val list = it.content.resources.getString(R.string.vote_list_s, it.content.text.toString())
                clipboard.setPrimaryClip(ClipData.newPlainText(null, "$title\n$list"))
                (activity as? ChatChainDetailActivity)?.showCopyToast()
            }
        } else {
            dismiss()
        }
    }
}
