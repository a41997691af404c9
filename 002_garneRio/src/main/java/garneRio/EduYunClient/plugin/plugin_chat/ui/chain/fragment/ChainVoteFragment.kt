/*
 * Builds and shows a vote-type chain. In create mode the user types option names through the
 * inherited parameter adapter, and confirm turns them into vote data. Otherwise the fragment lists
 * the options with their counts and the user picks among them. The selection lives in the show
 * adapter's set of positions; getChainData reads that set, and it also drives each row's icon and
 * enableRight. setChainData turns the top radio group into a plain label, swaps the bottom bars
 * and installs the show adapter. onClickModify reverses all of that so the user can edit again.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.util.ArraySet
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewChainVoteTopBinding
import garneRio.EduYunClient.databinding.ViewFragmentChainVoteShowItemBinding
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsData
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsVoteData
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.dialog.ChainVoteDialog
import garneRio.EduYunClient.ui.base.BindHolder
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.MyCollectionUtils
import garneRio.EduYunClient.util.RecyclerUtil

class ChainVoteFragment : ChainParamFragment() {

    /**
     * Stays null until onViewCreated inflates it into layoutTop, and stays null for good if
     * layoutTop is absent, so every use goes through let.
     */
    private var voteTop: ViewChainVoteTopBinding? = null
    private val tempList = mutableListOf<WordChainsVoteData>()
    private val mShowAdapter: VoteShowAdapter = VoteShowAdapter()
    /**
     * Resolved once, on first use; it is null if the fragment had no context then, and in that
     * case vote counts are left uncolored.
     */
    private val blueColor: Int? by lazy {
        context?.let {
            CompatUtils.getColor(it, R.color.chat_chain_blue)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutTop?.let {
            it.visibility = View.VISIBLE
            voteTop = ViewChainVoteTopBinding.inflate(layoutInflater, it, true)
        }
        // Create mode gets the editable parameter adapter plus the add and confirm buttons; show
        // mode gets the read-only adapter with the radio buttons and hint hidden, leaving only the
        // label.
        if (mCreateFragment) {
            setRecyclerAdapter(mParamAdapter)
            bottomAdd?.let {
                it.addText.visibility = View.VISIBLE
                it.addText.setText(R.string.str_add_select)
                it.confirm.visibility = View.VISIBLE
            }
        } else {
            setRecyclerAdapter(mShowAdapter)
            voteTop?.let {
                it.radioLabel.setText(R.string.str_vote_model_m)
                it.radioMultiple.visibility = View.GONE
                it.radioSingle.visibility = View.GONE
                it.hint.visibility = View.GONE
            }
        }
    }

    override fun onClickConfirm() {
        val params = mParamAdapter.getParams()
        // Fewer options than minEditCount (two) are rejected with a message, and the screen is
        // left unchanged.
        if (params.size < minEditCount) {
            showMessage(R.string.tips_input_select)
            return
        }
        // tempList is reused, so clearing it first keeps a second confirm from appending to the
        // options of the first one.
        tempList.clear()
        for (s in params) {
            tempList.add(WordChainsVoteData().apply { option_name = s })
        }
        // Null vote ids mean update keeps whatever selection the show adapter already holds.
        setChainData(tempList, null, getChainVoteType())
    }

    /**
     * Restores the editing state that setChainData hid, then reinstalls the parameter adapter.
     */
    override fun onClickModify() {
        voteTop?.let {
            it.radioLabel.setText(R.string.str_vote_model_m)
            it.radioMultiple.visibility = View.VISIBLE
            it.radioSingle.visibility = View.VISIBLE
            it.hint.visibility = View.VISIBLE
        }
        bottomAdd?.let {
            it.root.visibility = View.VISIBLE
        }
        bottomModify?.let {
            it.root.visibility = View.GONE
        }
        setRecyclerAdapter(mParamAdapter)
        postScrollUp()
    }

    override fun getLabelString(res: Resources, index: Int): String = res.getString(R.string.select_with_index_d, index)
    override val hintString: String? get() = context?.getString(R.string.hint_vote_item_select)

    override fun getChainType() = 2
    /**
     * Returns null when nothing is selected; otherwise returns one WordChainsData whose single
     * string is built from the selected positions by MyCollectionUtils.
     */
    override fun getChainData(): List<WordChainsData>? {
        val s = mShowAdapter.set
        return if (s.size <= 0) null else mutableListOf(WordChainsData().apply { datas = arrayOf(MyCollectionUtils.getStringParam1(s)) })
    }

    // 0: single choice, 1: multiple choice
    override fun getChainVoteType(): Int =
            voteTop?.let { if (it.group.checkedRadioButtonId != R.id.radio_single) 1 else 0 } ?: 0

    /**
     * Type 0 is shown and handled as single choice; any other value is treated as multiple choice.
     */
    override fun setChainData(list: List<WordChainsVoteData>?, myVoteIds: Set<Int>?, type: Int) {
        voteTop?.let {
            it.radioLabel.text = getVoteTypeStr(it.radioLabel.context, type)
            it.radioMultiple.visibility = View.GONE
            it.radioSingle.visibility = View.GONE
            it.hint.visibility = View.GONE
        }
        if (mCreateFragment) {
            bottomAdd?.let {
                it.root.visibility = View.GONE
            }
            bottomModify?.let {
                it.root.visibility = View.VISIBLE
            }
        }
        setRecyclerAdapter(mShowAdapter)
        postScrollUp()
        mShowAdapter.update(list, myVoteIds, type == 0)
    }

    /**
     * Joins the vote-model label with the single or multiple text, chosen by type, into one
     * string.
     */
    private fun getVoteTypeStr(context: Context, type: Int): String =
            StringBuilder().append(context.getString(R.string.str_vote_model_m))
                    .append(context.getString(if (type == 0) R.string.vote_model_single else R.string.vote_model_multiple))
                    .toString()

    private inner class VoteShowAdapter : RecyclerView.Adapter<VoteShowHolder>() {
        // Holds selected positions in chainShow; vote ids passed to update are stored here
        // directly as positions.
        val set = ArraySet<Int>()
        val chainShow = mutableListOf<WordChainsVoteData>()
        var single = false
        // Set to false when update gets non-empty vote ids; nothing in this class sets it back to
        // true, so the selection then stays frozen.
        var canEdit = true

        fun update(list: List<WordChainsVoteData>?, myVoteIds: Set<Int>?, single: Boolean): Boolean {
            this.single = single
            // Only a non-empty id set replaces the current selection, and negative ids are
            // dropped.
            if ((myVoteIds?.size ?: 0) > 0) {
                set.clear()
                myVoteIds?.forEach {
                    if (it >= 0) {
                        set.add(it)
                    }
                }
                canEdit = false
            }
            // Single-choice mode removes the last element in iteration order until one remains, so
            // a set of three ids ends with just one.
            if (single && set.size > 1) {
                while (set.size > 1) {
                    set.remove(set.last())
                }
            }
            // RecyclerUtil brings chainShow in line with list; the return value only reports
            // whether the rows are still editable.
            RecyclerUtil.updateRecycler(this, chainShow, list)
            return canEdit
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoteShowHolder {
            return VoteShowHolder(parent)
        }

        // Boolean payloads come from onClickItem and only flip the icon's selected state, so the
        // row is not fully rebound.
        override fun onBindViewHolder(holder: VoteShowHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                for (o in payloads) {
                    if (o is Boolean) {
                        holder.hBinding.icon.isSelected = o
                    }
                }
            }
        }

        // The icon is enabled only while editing is allowed and is selected when its position is
        // in set.
        override fun onBindViewHolder(holder: VoteShowHolder, position: Int) {
            holder.setData(chainShow[position])
            holder.hBinding.icon.isEnabled = canEdit
            holder.hBinding.icon.isSelected = set.contains(position)
        }

        override fun getItemCount() = chainShow.size

        // Tapping a selected row deselects it. In single mode, tapping a new row clears the old
        // one first: with {2} selected, tapping 5 notifies row 2 with false, the set becomes {5},
        // and row 5 is notified with true.
        fun onClickItem(index: Int) {
            if (!canEdit) {
                return
            }
            if (set.contains(index)) {
                set.remove(index)
                notifyItemChanged(index, false)
            } else {
                if (single && set.size > 0) {
                    notifyItemChanged(set.first(), false)
                    set.clear()
                }
                set.add(index)
                notifyItemChanged(index, true)
            }
            // The right-hand action is enabled only while at least one option is selected.
            enableRight(set.size > 0)
        }
    }

    /**
     * A row click always goes to selection; the count view opens the vote dialog when mCreateChain
     * is set and data is bound, and otherwise also selects the row.
     */
    inner class VoteShowHolder(parent: ViewGroup) : BindHolder<ViewFragmentChainVoteShowItemBinding>(parent, R.layout.view_fragment_chain_vote_show_item) {
        var mData: WordChainsVoteData? = null

        init {
            itemView.setOnClickListener {
                onClickItem()
            }
            hBinding.vote.setOnClickListener {
                val data = mData
                if (mCreateChain) {
                    if (data != null) {
                        voteDialog?.showVote(data)
                    }
                } else {
                    onClickItem()
                }
            }
        }

        fun onClickItem() {
            mShowAdapter.onClickItem(layoutPosition)
        }

        override fun bindBinding(view: View): ViewFragmentChainVoteShowItemBinding {
            return ViewFragmentChainVoteShowItemBinding.bind(view)
        }

        /**
         * Keeps the bound data so the count view's click handler can pass it to the vote dialog.
         */
        fun setData(d: WordChainsVoteData) {
            mData = d
            hBinding.name.text = d.option_name
            val string = hBinding.vote.context.getString(R.string.count_vote, d.count)
            if (mCreateChain) {
                val string2 = SpannableString(string)
                blueColor?.let {
                    // The color span covers every character of the count text except the last; it
                    // is skipped when blueColor is null.
                    string2.setSpan(ForegroundColorSpan(it), 0, string.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                hBinding.vote.text = string2
            } else {
                hBinding.vote.text = string
            }
        }
    }

    /**
     * Created from the context on first access; if there was no context then, the cached value
     * stays null and the dialog never opens.
     */
    internal val voteDialog: ChainVoteDialog? by lazy {
        context?.let {
            ChainVoteDialog(it)
        }
    }

    companion object {
        private const val MIN_ADD_COUNT = 2
    }

    /**
     * onClickConfirm checks the number of entered options against this minimum.
     */
    override val minEditCount: Int get() = MIN_ADD_COUNT
}
