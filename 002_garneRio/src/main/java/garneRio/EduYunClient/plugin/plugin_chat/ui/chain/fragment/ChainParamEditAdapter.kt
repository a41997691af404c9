/*
 * Edit list for a ChainParamFragment: one row per string in editList, starting with the fragment's
 * initEditCount empty rows and growing up to 10. Each EditHolder writes typed text back into
 * editList at its position. The delete button removes a row and is disabled once the count reaches
 * fragment.minEditCount. getParams collects the values, substituting a per-row hint for any empty
 * row.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewFragmentChainVoteItemBinding
import garneRio.EduYunClient.ui.base.BaseActivityK
import garneRio.EduYunClient.ui.base.BindHolder
import garneRio.EduYunClient.util.MyTextUtils

class ChainParamEditAdapter(private val fragment: ChainParamFragment) : RecyclerView.Adapter<ChainParamEditAdapter.EditHolder>() {
    internal val editList:MutableList<String> = ArrayList()
    internal val hintStr = fragment.hintString
    /**
     * Mutable copy of the fragment's per-row hints so that rows can be removed. It is null when
     * the fragment provides none.
     */
    internal val hintList = fragment.hintStrings?.toMutableList()

    init {
        for (i in 0 until fragment.initEditCount){
            editList.add("")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditHolder {
        return EditHolder(parent)
    }

    override fun onBindViewHolder(holder: EditHolder, position: Int) {
        holder.setData(editList[position])
    }

    override fun getItemCount(): Int {
        return editList.size
    }

    /**
     * An empty row contributes its hint at the same index, or nothing if there is no hint.
     * Example: editList ["", "b", ""] with hintList ["x"] gives ["x", "b"].
     */
    fun getParams():List<String>{
        val list = ArrayList<String>()
        editList.forEachIndexed { index, s ->
            if(s.isEmpty()){
                if(hintList != null && hintList.size > index) {
                    list.add(hintList[index])
                }
            }else{
                list.add(s)
            }
        }
        return list
    }

    /**
     * 添加一个空项
     */
    fun addData():Boolean{
        // The row count is capped at 10; the caller gets false when the cap is reached.
        if(editList.size >= 10){
            return false
        }
        editList.add("")
        notifyDataSetChanged()
        return true
    }

    inner class EditHolder(parent: ViewGroup) : BindHolder<ViewFragmentChainVoteItemBinding>(parent,
        R.layout.view_fragment_chain_vote_item
    ), TextWatcher {
        private val res = parent.context.resources
        init {
            hBinding.space.text = res.getString(R.string.select_with_index_d,10)
            hBinding.edit.apply {
                addTextChangedListener(this@EditHolder)
                MyTextUtils.wipe_Space(this)
                MyTextUtils.wipe_Emoji(this)
                MyTextUtils.ensureInputLength(this,fragment.paramLength)
            }
            hBinding.editHint.apply {
                if(!TextUtils.isEmpty(hintStr)){
                    // The hint view's width is known only after layout, so the text size is fitted
                    // to hintStr inside post.
                    post { BaseActivityK.adjustTvTextSize(this,this.width,hintStr!!,this.textSize.toInt()) }
                }
            }
            hBinding.delete.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    editList.removeAt(layoutPosition)
                    // hintList is trimmed only when no single hintStr is set, which keeps per-row
                    // hints aligned with the remaining rows.
                    if(TextUtils.isEmpty(hintStr) && hintList != null && hintList.size > layoutPosition){
                        hintList.removeAt(layoutPosition)
                    }
                    notifyDataSetChanged()
                }
            })
        }

        fun setData(s: String?){
            hBinding.label.text = fragment.getLabelString(res,layoutPosition + 1)
            hBinding.edit.apply {
                editSet = true
                setText(s)
                editSet = false
            }
            // Delete is enabled only while there are more rows than fragment.minEditCount.
            hBinding.delete.isEnabled = editList.size > fragment.minEditCount
            // Per-row hints are used only when hintStr is empty. A row past the end of hintList
            // gets a blank hint.
            if(TextUtils.isEmpty(hintStr)){
                var hintB = false
                if(hintList != null){
                    if(hintList.size > layoutPosition){
                        hintB = true
                        hBinding.editHint.text = hintList[layoutPosition]
                    }
                }
                if(!hintB) hBinding.editHint.text = ""
            }
        }

        private var editSet = false
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // The hint overlay is shown only while the field is empty. This runs before the
            // editSet check, so programmatic setText updates it too.
            hBinding.editHint.visibility = if(s.isEmpty()) View.VISIBLE else View.INVISIBLE
            if(editSet) return
            editList[layoutPosition] = s.toString()
        }
    }
}
