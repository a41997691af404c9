/*
 * Keeps the parameter list of a chain fragment and edits it through a ChainParamEditAdapter.
 * Subclasses supply labels, hints and counts through the open properties. setParams stores the
 * list in mParams, and getParams returns it. When a create edit is checked, mParams is rebuilt
 * from the adapter's current rows. A modify bar is inflated lazily into the bottom layout, and its
 * clicks are routed to onClickModify.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment

import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewChainModifyBinding

abstract class ChainParamFragment:ChainFragment() {
    var mParams: Array<String>? = null

    override fun setParams(params: Array<String>?) {
        super.setParams(params)
        mParams = params;
    }

    override fun getParams(): Array<String>? {
        return mParams
    }

    open val paramLength: Int get() = 30
    open val hintString:String? get() = null

    val mParamAdapter: ChainParamEditAdapter by lazy <ChainParamEditAdapter>{ChainParamEditAdapter(this)}
    // Inflates the "modify" bar into the bottom layout on first access
    val bottomModify: ViewChainModifyBinding? by lazy <ViewChainModifyBinding?> {
        // Lazy caches its result, so if fBinding is still null on first access this stays null for
        // the life of the fragment.
        val fBinding = fBinding
        if (fBinding != null) {
            val layoutBottom = fBinding.layoutBottom
            val binding = ViewChainModifyBinding.inflate(LayoutInflater.from(layoutBottom.context), layoutBottom, true)
            layoutBottom.visibility = View.VISIBLE
            binding.root.setOnClickListener { onClickModify() }
            binding
        } else null
    }

    abstract fun getLabelString(res:Resources,index: Int): String

    override fun onClickAdd() {
        // addData returns false when the adapter will not take another row; a message is shown
        // instead of scrolling down.
        if (mParamAdapter.addData())
            postScrollDown()
        else showMessage(R.string.tips_vote_max_ten_count)
    }

    override fun getEditFromHolder(holder: RecyclerView.ViewHolder?): EditText? {
        return (holder as? ChainParamEditAdapter.EditHolder)?.hBinding?.edit
    }

    override fun invalidEdit(create: Boolean): Boolean {
        // Only create mode rebuilds mParams. It is cleared first, so a failed check leaves it null
        // rather than stale.
        if (create) {
            mParams = null
            val paramList = mParamAdapter.getParams()
            // With the default minEditCount of 1, an empty list is rejected and true is returned,
            // meaning the edit is invalid.
            if (paramList.size < minEditCount) {
                showMessage(R.string.tips_input_select)
                return true
            }
            mParams = paramList.toTypedArray()
        }
        return super.invalidEdit(create)
    }

    open val initEditCount: Int get() = minEditCount
    open val hintStrings:List<String>?get()=null
    open val minEditCount: Int get() = 1
}
