/*
 * Shows a list of editable word-chain entries, with an optional sample row above the list.
 * NormalAdapter binds each WordChainsData in chainList to a NormalHolder. When the user types, the
 * holder writes the text back into that entry and calls checkRight, which compares the list
 * against the oldList snapshot to set the state and label of the right-hand button. setChainData
 * loads a sample string and a list, copying the list into oldList and passing it to
 * RecyclerUtil.updateRecycler along with chainList. getChainData then returns the entries worth
 * sending. Each holder's editSet flag stops its own programmatic setText calls from being written
 * back as user edits.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.ViewFragmentChainNormalItemBinding
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsData
import com.support.util.FileCacheForImage
import garneRio.EduYunClient.ui.base.BindHolder
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.MyTextUtils
import garneRio.EduYunClient.util.RecyclerUtil

class ChainNormalFragment : ChainFragment() {
    private val mAdapter = NormalAdapter()
    private var sampleHolder: NormalHolder? = null
    /**
     * Entries with id 0 are treated as the user's own new entries: they show the account avatar
     * and count as pending input in checkRight.
     */
    private val chainList: MutableList<WordChainsData> = ArrayList()
    /**
     * Snapshot filled by setChainData. checkRight reads it at the same index as chainList for
     * every entry whose id is nonzero.
     */
    private val oldList : MutableList<WordChainsData> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutTop?.let {
            it.visibility = View.VISIBLE
            val holder = NormalHolder(it)
            holder.initSample()
            it.addView(holder.itemView)
            // The sample row is visible only in create mode here, and setChainData may show or
            // hide it again later.
            holder.itemView.visibility = if (mCreateFragment) View.VISIBLE else View.GONE
            sampleHolder = holder
        }
        // In create mode the list starts with one blank editable entry, added before the adapter
        // is attached.
        if (mCreateFragment) {
            listAddData()
        }
        chainRecycler?.adapter = mAdapter
        bottomAdd?.let {

        }
    }

    private inner class NormalHolder(parent: ViewGroup) : BindHolder<ViewFragmentChainNormalItemBinding>(
        parent,
        R.layout.view_fragment_chain_normal_item
    ), TextWatcher {
        /**
         * The entry this row edits; afterTextChanged writes typed text into it.
         */
        var mData: WordChainsData? = null
        private val dHead: Drawable? = CompatUtils.getDrawable(parent.context,R.drawable.care_default_head)
        /**
         * The current account's thumbnail, shown on rows whose entry has id 0.
         */
        private val myImg:String? = BaseData.getInstance(parent.context).img_thumbnail

        init {
            hBinding.edit.addTextChangedListener(this)
            hBinding.edit.apply {
                // Input is capped at 50 characters and emoji are stripped.
                MyTextUtils.ensureInputLength(this,50)
                MyTextUtils.wipe_Emoji(this)
            }
        }

        /**
         * Turns this holder into the sample row: it gets its own editable placeholder entry and
         * shows the label instead of the avatar.
         */
        fun initSample(){
            mData = WordChainsData().also { it.can_edit = 1 }
            hBinding.avatar.visibility = View.INVISIBLE
            hBinding.label.visibility = View.VISIBLE
            hBinding.edit.apply {
                setHint(R.string.chain_create_normal_sample_hint)
            }
        }

        /**
         * Text loaded here is not written into mData because editSet suppresses afterTextChanged.
         * getChainSample therefore returns only what the user types afterwards.
         */
        fun setSampleData(sample: String?){
            hBinding.edit.apply {
                editSet = true
                setText(sample)
                editSet = false
                isEnabled = mCreateFragment
            }
        }

        fun setData(d: WordChainsData) {
            mData = d
            // An empty show_data becomes null, so setText clears any text left from a previously
            // bound entry.
            val text = if(TextUtils.isEmpty(d.show_data)) null else d.show_data
            val edit = hBinding.edit
            edit.apply {
                editSet = true
                setText(text)
                editSet = false
            }
            // An entry with can_edit 0 is disabled and keeps its old hint. Enabled rows get a
            // different hint when they are at position 0.
            val enable = d.can_edit != 0
            hBinding.edit.apply {
                isEnabled = enable
                if(enable){
                    setTextHint(this, if(layoutPosition == 0) R.string.chain_create_normal_first_hint
                    else R.string.chain_create_normal_hint)
                }
            }
            hBinding.edit.setBackgroundResource(if(d.id != 0) R.drawable.selector_chain_edit_bg else R.drawable.shape_chain_edit_bg)
            updateAvatar()
        }

        /**
         * Stores the hint resource id in the view tag so that rebinding with the same hint skips
         * setHint.
         */
        private fun setTextHint(e: EditText, hint: Int) {
            if (e.tag != hint) {
                e.tag = hint
                e.setHint(hint)
            }
        }

        /**
         * With id 0 the row shows the user's avatar, falling back to dHead. Otherwise it shows a
         * 1-based label, so position 2 shows "3". If mData is null it takes the label branch, and
         * the label is not set when the holder has no layout position (-1).
         */
        private fun updateAvatar()
        {
            if (mData?.id == 0) {
                hBinding.avatar.visibility = View.VISIBLE
                hBinding.label.visibility = View.INVISIBLE
                FileCacheForImage.setImageUrl(hBinding.avatar,myImg,dHead)
            } else {
                hBinding.avatar.visibility = View.INVISIBLE
                hBinding.label.visibility = View.VISIBLE
                if(layoutPosition >= 0){
                    hBinding.label.text = "${layoutPosition + 1}"
                }
            }
        }

        /**
         * Set to true around programmatic setText calls so that afterTextChanged ignores them.
         */
        private var editSet = false
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Writes the text into datas[0], creating a one-element array if datas is null, and into
         * show_data. It then re-evaluates the right button.
         */
        override fun afterTextChanged(s: Editable) {
            if(editSet) return
            mData?.let {
                val str = s.toString()
                if(it.datas == null){
                    it.datas = arrayOf(str)
                }else{
                    it.datas!![0] = str
                }
                it.show_data = str
                checkRight()
            }
        }
    }

    private inner class NormalAdapter : RecyclerView.Adapter<NormalHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalHolder {
            return NormalHolder(parent)
        }

        override fun onBindViewHolder(holder: NormalHolder, position: Int) {
            holder.setData(chainList[position])
        }

        override fun getItemCount(): Int {
            return chainList.size
        }
    }

    /**
     * Walks chainList from the end. An id-0 entry with non-blank trimmed text sets hasEdit. An
     * existing entry whose show_data differs from oldList sets hasChange and stops the loop, so
     * id-0 entries before that index are not checked. Example: [id 5 unchanged, id 0 "  "] leaves
     * both flags false, which disables the button and labels it save.
     */
    private fun checkRight() {
        val size = chainList.size
        var hasEdit = false
        var hasChange = false
        for (i in size - 1 downTo 0) {
            val data = chainList[i]
            if (data.id == 0) {
                if(!hasEdit){
                    hasEdit = !TextUtils.isEmpty(data.show_data?.trim())
                }
            }else{
                if(oldList[i].show_data != data.show_data){
                    hasChange = true
                    break
                }
            }
        }
        enableRight(hasChange || hasEdit)
        changeRightText(if (hasEdit) R.string.str_sending else R.string.str_save)
    }

    /**
     * Appends a blank editable entry, notifies an insertion at the old size (the new last index),
     * then scrolls down.
     */
    override fun onClickAdd() {
        val size = chainList.size
        listAddData()
        mAdapter.notifyItemInserted(size)
        postScrollDown()
    }

    override fun getEditFromHolder(holder: RecyclerView.ViewHolder?): EditText? {
        return (holder as? NormalHolder)?.hBinding?.edit
    }

    private fun listAddData() {
        val data = WordChainsData()
        data.can_edit = 1
        chainList.add(data)
    }

    /**
     * Drops only new (id 0) entries with empty text. Existing entries are kept even when emptied.
     * Returns null rather than an empty list.
     */
    override fun getChainData(): List<WordChainsData>? {
            val result: MutableList<WordChainsData> = ArrayList()
            var data: WordChainsData
            for (d in chainList) {
                data = d
                if (TextUtils.isEmpty(data.show_data) && data.id == 0) {
                    continue
                }
                result.add(data)
            }
            return if (result.isEmpty()) null else result
    }

    override fun getChainSample(): String? = sampleHolder?.mData?.show_data

    /**
     * The sample row is hidden when sample is empty. oldList is copied before the adapter list is
     * updated, so later checkRight calls compare against this load.
     */
    override fun setChainData(list: List<WordChainsData>?, sample: String?) {
        sampleHolder?.apply {
            if(TextUtils.isEmpty(sample)){
                this.itemView.visibility = View.GONE
            }else{
                this.itemView.visibility = View.VISIBLE
                setSampleData(sample)
            }
        }
        WordChainsData.copyList(oldList, list)
        RecyclerUtil.updateRecycler(mAdapter, chainList, list)
    }

    override fun getChainType(): Int {
        return 0
    }
}
