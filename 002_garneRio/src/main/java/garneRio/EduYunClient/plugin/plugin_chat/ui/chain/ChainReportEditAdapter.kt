/*
 * Shows one labelled input row per parameter. paramList holds the labels and editChains holds the
 * values typed for them, index by index. Each holder writes its typed text back into editChains at
 * its own position. update() replaces the labels and either takes the given values or carries old
 * values over by label through map. getShowStr() joins the pairs into one summary line.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain

import android.support.v4.util.ArrayMap
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewFragmentChainReportItemBinding
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainFragment
import garneRio.EduYunClient.ui.base.BindHolder
import garneRio.EduYunClient.util.MyTextUtils
import garneRio.EduYunClient.util.RecyclerUtil

class ChainReportEditAdapter(private val fragment: ChainFragment? = null) : RecyclerView.Adapter<ChainReportEditAdapter.ReportEditHolder>() {
    //参数列表，对应数字为选择位置
    private val paramList = mutableListOf<String>()
    //当前编辑的接龙
    private val editChains = mutableListOf<String>()
    //用于缓存ParamList与EditChains对应的数据
    private val map = ArrayMap<String, String>()

    /**
     * With c given, the values are taken as they are and padded with "" up to list.size; extra
     * values are not trimmed. With c null and cache true, the old values are keyed by their old
     * labels and looked up again for the new list. For example, old ["name","age"] with
     * ["Tom","9"] and new ["age","class"] give ["9",""]. With cache false, every value becomes "".
     * If a label appears twice, the later value wins in map.
     */
    fun update(list: List<String>, c: List<String>? = null, cache: Boolean = true){
        if (c != null){
            editChains.clear()
            editChains.addAll(c)
            while (editChains.size < list.size)
                editChains.add("")
        }else{
            if (cache){
                // paramList still holds the previous labels here, because it is handed to
                // RecyclerUtil.updateRecycler only at the end. This step assumes editChains is at
                // least as long as paramList.
                paramList.forEachIndexed { i, s ->
                    map[s] = editChains[i]
                }
            }
            editChains.clear()
            list.forEach {
                val value = map[it] ?: ""
                editChains.add(value)
            }
            map.clear()
        }
        RecyclerUtil.updateRecycler(this, paramList, list)
    }

    /**
     * Returns the backing list itself, so edits made later in the rows show up in it.
     */
    fun getValues(): List<String> = editChains

    /**
     * Labels ["name","age"] with values ["Tom","9"] give "name：Tom,age：9". The trailing comma is
     * dropped, and with no rows the result is "".
     */
    fun getShowStr(): String{
        var builder = StringBuilder()
        for (i in 0 until itemCount){
            builder.append(paramList[i])
                    .append("：")
                    .append(editChains[i])
                    .append(",")
        }
        if (builder.isNotEmpty())
            builder.deleteCharAt(builder.length - 1)

        return builder.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportEditHolder {
        return ReportEditHolder(parent)
    }

    override fun onBindViewHolder(holder: ReportEditHolder, position: Int) {
        holder.setData(paramList[position], editChains[position])
    }

    override fun getItemCount(): Int {
        return paramList.size
    }

    /**
     * 从holder中获取到EditText
     */
    fun getEditFromHolder(holder: RecyclerView.ViewHolder?): EditText?{
        return when (holder) {
            is ReportEditHolder -> holder.hBinding.edit
            else -> null
        }
    }

    inner class ReportEditHolder(parent: ViewGroup) : BindHolder<ViewFragmentChainReportItemBinding>(parent, R.layout.view_fragment_chain_report_item), TextWatcher {

        override fun bindBinding(view: View): ViewFragmentChainReportItemBinding {
            return ViewFragmentChainReportItemBinding.bind(view)
        }

        /**
         * Set only while setData() fills the field, so that this programmatic setText is not
         * treated as user input and written back into editChains.
         */
        private var editSet = false
        init {
            hBinding.edit.apply {
                MyTextUtils.ensureInputLength(this, 30)
                addTextChangedListener(this@ReportEditHolder)
                MyTextUtils.wipe_Space(this)
                MyTextUtils.wipe_Emoji(this)
            }
        }

        fun setData(la: String, content: String){
            hBinding.label.text = la
            editSet = true
            hBinding.edit.setText(content)
            editSet = false
        }

        override fun afterTextChanged(s: Editable?) {
            if (editSet) return
            // Guards the write when the value list is shorter than the row's position.
            if (editChains.size > layoutPosition)
                editChains[layoutPosition] = s.toString()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }
}
