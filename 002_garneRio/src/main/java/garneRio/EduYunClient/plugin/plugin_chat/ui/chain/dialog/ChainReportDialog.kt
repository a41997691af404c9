/*
 * Full-screen dialog for adding, editing or deleting one chain entry. showEdit feeds the adapter
 * the given string list and the entry's current values. On confirm or delete, the dialog writes
 * the result into the entry and reports it through ChainReportConfirm, with the caller's index and
 * whether the entry ended empty. Every button, cancel included, hides the keyboard and closes the
 * dialog.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.DialogChainReportBinding
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChainReportEditAdapter
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsData
import garneRio.EduYunClient.ui.base.BindDialog
import garneRio.EduYunClient.ui.common.NullItemAnimator

/**
 * 接龙编辑
 */
class ChainReportDialog(context: Context, private val listener: ChainReportConfirm?) :
    BindDialog<DialogChainReportBinding>(context) {

    private val mEditAdapter: ChainReportEditAdapter = ChainReportEditAdapter()
    private var mData: WordChainsData? = null
    /**
     * The position is handed back unchanged in the callback; it stays -1 until showEdit sets it.
     */
    private var mIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dBinding?.apply {
            recycler.itemAnimator = NullItemAnimator()
            recycler.adapter = mEditAdapter
            cancel.setOnClickListener(this@ChainReportDialog)
            delete.setOnClickListener(this@ChainReportDialog)
            confirm.setOnClickListener(this@ChainReportDialog)
        }
    }

    override fun updateAttributes(params: WindowManager.LayoutParams): Boolean {
        super.updateAttributes(params)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        return true
    }

    fun showEdit(list: List<String>, data: WordChainsData?, index: Int) {
        // show() comes first so the dialog is created, with the adapter attached, before it is
        // updated.
        show()
        this.mData = data
        this.mIndex = index
        // The values are passed as a new list, not as the entry's own array.
        val showData = data?.datas?.toList()
        mEditAdapter.update(list, showData, false)
        dBinding?.apply {
            // Delete is only offered for an existing entry.
            delete.visibility = if (data == null) View.GONE else View.VISIBLE
            title.requestFocus()
        }
    }

    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.confirm -> {
                val values = mEditAdapter.getValues()
                var allEmpty = true
                for (value in values) {
                    if (!TextUtils.isEmpty(value)) {
                        allEmpty = false
                        break
                    }
                }
                // A new entry, with can_edit set to 1, is created only when some value is filled;
                // an all-empty new entry reports nothing.
                if (mData == null) {
                    if (!allEmpty) {
                        mData = WordChainsData().apply {
                            can_edit = 1
                        }
                    }
                }
                mData?.let {
                    // The entry is changed in place, so the caller's object already holds the new
                    // values when the callback runs.
                    it.datas = if (allEmpty) null else values.toTypedArray()
                    it.show_data = mEditAdapter.getShowStr()
                    listener?.onChainReportConfirm(it, mIndex, allEmpty)
                }
            }
            R.id.delete -> {
                // Deleting an existing entry reports empty as true, which signals deletion.
                mData?.let {
                    it.datas = null
                    it.show_data = ""
                    listener?.onChainReportConfirm(it, mIndex, true)
                }
            }
        }
        hideMySoftInput()
        dismiss()
    }

    interface ChainReportConfirm {
        /**
         * empty true代表删除
         */
        fun onChainReportConfirm(d: WordChainsData, index: Int, empty: Boolean)
    }
}
