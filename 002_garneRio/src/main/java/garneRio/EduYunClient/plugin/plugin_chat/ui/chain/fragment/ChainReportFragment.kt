/*
 * Builds and fills report-style chains. In create mode the user first edits the field names in
 * mParamAdapter. Confirming switches to mEditAdapter, which shows one input per field, and
 * modifying switches back. Otherwise the existing entries are shown through ReportShowAdapter, and
 * ChainReportDialog adds or edits them. The dialog reports back through onChainReportConfirm,
 * which updates the list and the right-hand button. getChainData returns either the single
 * filled-in entry or the whole shown list.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment

import android.content.res.Resources
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewChainReportTopBinding
import garneRio.EduYunClient.databinding.ViewFragmentChainReportShowItemBinding
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChainReportEditAdapter
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsData
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.dialog.ChainReportDialog
import garneRio.EduYunClient.ui.base.BindHolder
import garneRio.EduYunClient.util.RecyclerUtil
import com.support.layout.UnDoubleClickListener

class ChainReportFragment:ChainParamFragment(),ChainReportDialog.ChainReportConfirm {
    override fun getChainType(): Int {
        return 3
    }

    override val paramLength: Int get() = 10
    /**
     * Five default hints, one for each of the five rows that initEditCount opens with.
     */
    override val hintStrings: List<String>?
        get() = arrayOf("班级","应到","实到","迟到","缺勤学生名单").toMutableList()
    override val initEditCount: Int get() = 5

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(mCreateFragment) {
            layoutTop?.apply {
                visibility = View.VISIBLE

                reportTop = ViewChainReportTopBinding.inflate(layoutInflater, this)
            }
            setRecyclerAdapter(mParamAdapter)

            bottomAdd?.apply {
                addText.visibility = View.VISIBLE
                addText.setText(R.string.str_add_report)
                confirm.visibility = View.VISIBLE
            }
        }else{
            setRecyclerAdapter(mShowAdapter)
            bottomAdd
            // Posted so that the dialog opens after the recycler is laid out. If mParams is still
            // null, showEditDialog does nothing.
            chainRecycler?.post{showEditDialog()}
        }
    }
    private var reportTop:ViewChainReportTopBinding?=null
    /**
     * The first access inflates the modify bar through bottomModify and sets its text. It is null
     * if fBinding was missing at that moment.
     */
    private val bModify by lazy {
        bottomModify?.apply {
            modifyText.setText(R.string.modify_report_mould)
        }
    }

    override fun getLabelString(res:Resources, index: Int): String {
        return res.getString(R.string.param_with_index_d,index)
    }

    /**
     * Created on first use; context!! throws if the fragment is not attached at that time.
     */
    private val reportDialog by lazy{ ChainReportDialog(context!!,this)}
    override fun onClickAdd() {
        if(mCreateFragment)
            super.onClickAdd()
        else showEditDialog()
    }

    // Opens the report dialog for the given entry, or for a new one when index is -1
    fun showEditDialog(data: WordChainsData? = null, index: Int = -1) {
        // Without parameters there are no field names to edit, so no dialog opens.
        val params = mParams
        if (params != null) {
            reportDialog.showEdit(params.asList(), data, index)
        }
    }

    private val mEditAdapter = ChainReportEditAdapter(this)
    override fun getEditFromHolder(holder: RecyclerView.ViewHolder?): EditText? {
        // Holders from the parameter adapter are checked first, then those from the fill-in
        // adapter.
        return super.getEditFromHolder(holder)?:mEditAdapter.getEditFromHolder(holder)
    }

    private val mShowAdapter = ReportShowAdapter()
    override fun onClickConfirm() {
        // Repeats the minEditCount check from invalidEdit before switching from editing field
        // names to filling them in.
        val paramList = mParamAdapter.getParams()
        if (paramList.size < minEditCount) {
            showMessage(R.string.tips_input_select)
            return
        }

        reportTop?.hint?.setText(R.string.hint_report_mould_created)

        bottomAdd?.root?.visibility = View.GONE
        bModify?.root?.visibility = View.VISIBLE
        setRecyclerAdapter(mEditAdapter)
        mEditAdapter.update(paramList)
        postScrollUp()
    }
    override fun onClickModify() {
        reportTop?.hint?.setText(R.string.hint_report_max_ten_count)

        bottomAdd?.root?.visibility = View.VISIBLE
        bModify?.root?.visibility = View.GONE
        setRecyclerAdapter(mParamAdapter)
        postScrollUp()
    }

    override fun setChainData(chained: List<WordChainsData>?,sample: String?) {
        setRecyclerAdapter(mShowAdapter)
        mShowAdapter.update(chained)
        postScrollUp()

        // True when at least one shown entry has a nonzero can_edit. For example, entries with
        // can_edit 0 and 0 give false, while 0 and 1 give true. A null list gives false.
        var canEdit = chained?.let {rds->
            var hasCan = false
            for (rd in rds) {
                if (rd.can_edit != 0) {
                    hasCan = true
                }
            }
            hasCan
        }?: false
        // When nothing shown is editable, a dialog for a new entry is opened straight away.
        if(!canEdit )
            chainRecycler?.post{showEditDialog()}
    }

    override fun getChainData(): List<WordChainsData>? {
        val datas = arrayListOf<WordChainsData>()
        if(mCreateFragment){
            // In create mode at most one entry is produced. It is skipped when every value is
            // empty, so values of "" and "" give no entry and a null result.
            val values = mEditAdapter.getValues()
            var empty = true
            for(value in values){
                if(!TextUtils.isEmpty(value)) {
                    empty = false
                }
            }
            if(!empty) {
                val d = WordChainsData()
                d.datas = values.toTypedArray()
                datas.add(d)
            }
        }else{
            datas.addAll(mShowAdapter.getChainShow())
        }
        // An empty result becomes null, not an empty list.
        return if(datas.isEmpty())null else datas
    }

    override fun onChainReportConfirm(d: WordChainsData,index:Int,delete:Boolean) {
        if(index>=0){
            // A row is removed only when delete is set and its id is 0. A delete on an entry with
            // a nonzero id is handled like an edit and only refreshes the row.
            if(delete&&d.id==0){
                mShowAdapter.getChainShow().removeAt(index)
                mShowAdapter.notifyItemRemoved(index)
                // The rows after the removed one are rebound, because their labels are taken from
                // layoutPosition.
                mShowAdapter.notifyItemRangeChanged(index, mShowAdapter.itemCount - index)
            }else mShowAdapter.notifyItemChanged(index)
            mShowAdapter.checkRight()
        }else{
            // A negative index means a new entry: it is appended at the end, and the right button
            // is enabled with the sending text.
            val index = mShowAdapter.itemCount
            mShowAdapter.getChainShow().add(d)
            mShowAdapter.notifyItemInserted(index)
            postScrollDown()
            enableRight(true)
            changeRightText(R.string.str_sending)
        }
    }

    private inner class ReportShowAdapter: RecyclerView.Adapter<ReportShowHolder>(){
        private val chainShow = arrayListOf<WordChainsData>()
        /**
         * A copy taken at the last update. checkRight compares it with chainShow to decide whether
         * anything changed.
         */
        private val oldList = arrayListOf<WordChainsData>()
        fun getChainShow():MutableList<WordChainsData>{return chainShow}
        fun getOldList():MutableList<WordChainsData>{return oldList}
        fun update(data: List<WordChainsData>?){
            // The snapshot is copied before the shown list is replaced, so the two start out
            // equal.
            WordChainsData.copyList(oldList,data)
            RecyclerUtil.updateRecycler(this@ReportShowAdapter,chainShow,data)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportShowHolder {
            return ReportShowHolder(parent)
        }

        override fun onBindViewHolder(holder: ReportShowHolder, position: Int) {
            holder.setData(chainShow[position])
        }

        override fun getItemCount(): Int {
            return chainShow.size
        }

        fun isAdded():Boolean{
            return chainShow.size>oldList.size
        }

        /**
         * Enables the right button if rows were added or any row differs from the snapshot at the
         * same index, and disables it otherwise.
         */
        fun checkRight(){
            if(isAdded()) { enableRight(true);return }
            for(i in 0 until chainShow.size){
                if(!chainShow[i].datasEquals(oldList[i])){
                    enableRight(true)
                    return
                }
            }
            enableRight(false)
        }
    }

    inner class ReportShowHolder(parent: ViewGroup): BindHolder<ViewFragmentChainReportShowItemBinding>(parent,R.layout.view_fragment_chain_report_show_item){
        private var mData: WordChainsData?=null
        override fun bindBinding(view: View): ViewFragmentChainReportShowItemBinding {
            return ViewFragmentChainReportShowItemBinding.bind(view)
        }
        init {
            itemView.setOnClickListener(object :UnDoubleClickListener(){
                override fun onUnDoubleClick(v: View?) {
                    val d = mData ?: return
                    // Only entries with a nonzero can_edit open the dialog, which gets the row's
                    // current position as the index to edit.
                    if(d.can_edit!=0)
                        showEditDialog(d,layoutPosition)
                }
            })
        }
        fun setData(d:WordChainsData){
            mData = d
            hBinding.apply {
                // Rows are numbered from 1 by their layout position.
                label.text = (layoutPosition+1).toString()
                content.text = d.show_data
                content.isEnabled = d.can_edit!=0
            }
        }
    }
}
