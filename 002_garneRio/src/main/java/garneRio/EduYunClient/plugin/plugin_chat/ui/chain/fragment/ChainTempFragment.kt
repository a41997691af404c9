/*
 * Edits a numbered list of temperature entries, each holding a name and a formula string built
 * from four single-digit fields. Tapping a row loads that entry into the bottom editor. Each later
 * keystroke rewrites the entry's datas through mergeTemp. checkRight then decides whether the
 * right-hand action is enabled, and resetTempShow refreshes the row text. tempList backs the
 * adapter, while oldList keeps the entries last passed to setChainData so that edits can be
 * detected. editSetting must stay true while fields are filled from code, so the watchers do not
 * merge half-loaded values.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ViewChainTempEditBinding
import garneRio.EduYunClient.databinding.ViewFragmentChainTempItemBinding
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsData
import com.support.inf.MTextWatcher
import com.support.layout.UnDoubleClickListener
import garneRio.EduYunClient.ui.base.BindHolder
import garneRio.EduYunClient.util.MyTextUtils
import garneRio.EduYunClient.util.RecyclerUtil

/**
 * Reports chain type 1 to ChainFragment and overrides its edit validation and data exchange for
 * temperature entries.
 */
class ChainTempFragment : ChainFragment() {

    private var mAdapter: TempAdapter? = null
    /**
     * Live entries shown by TempAdapter; a selected entry is edited in place through editData.
     */
    private val tempList = arrayListOf<WordChainsData>()
    /**
     * Snapshot filled by setChainData; checkRight compares tempList against it position by
     * position.
     */
    private val oldList = arrayListOf<WordChainsData>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list adapter is only created when mCreateFragment is false; otherwise the mAdapter
        // calls below do nothing.
        if (!mCreateFragment) {
            mAdapter = TempAdapter()
            chainRecycler?.adapter = mAdapter
        }

        layoutBottom?.let { viewGroup ->
            viewGroup.visibility = View.VISIBLE
            // The editor is inflated straight into the bottom layout, and editBinding stays null
            // until this runs, so the validity helpers treat a null binding as empty.
            editBinding = ViewChainTempEditBinding.inflate(layoutInflater, viewGroup)
            editBinding?.apply {
                MyTextUtils.wipe_Space(editName)
                MyTextUtils.wipe_Emoji(editName)

                editName.addTextChangedListener(object : MTextWatcher() {
                    override fun afterTextChanged(s: Editable) {
                        if (editSetting)
                            return
                        mergeTempData(s.toString().trim())
                    }
                })

                // Typing one digit moves focus to the next field; editNum4 has no successor, so it
                // only triggers a merge.
                editNum1.addTextChangedListener(TempTextWatcher(editNum1, editNum2))
                editNum2.addTextChangedListener(TempTextWatcher(editNum2, editNum3))
                editNum3.addTextChangedListener(TempTextWatcher(editNum3, editNum4))
                editNum4.addTextChangedListener(TempTextWatcher(editNum4))
                // Pairs are registered in the reverse of the forward focus chain, from the last
                // field back to the first.
                MyTextUtils.autoFallback(editNum4, editNum3)
                MyTextUtils.autoFallback(editNum3, editNum2)
                MyTextUtils.autoFallback(editNum2, editNum1)
            }
        }
    }

    private var editBinding: ViewChainTempEditBinding? = null
    /**
     * Either the tapped element of tempList or a fresh WordChainsData for a new entry, recognised
     * by id 0.
     */
    var editData: WordChainsData? = null
    /**
     * Set while a tapped entry is copied into the editor, so the text watchers skip merging the
     * partly loaded fields.
     */
    var editSetting = false

    /**
     * Updates the display text of an existing entry only; new entries (id 0) have no row yet.
     */
    private fun resetTempShow() {
        editData?.let {
            if (it.id == 0)
                return
            it.datas?.let { ds ->
                if (ds.size != 2)
                    return
                if (TextUtils.isEmpty(ds[0])) {
                    if (tempNull()) {
                        it.show_data = ""
                        // order is 1-based, so order 3 refreshes adapter position 2.
                        mAdapter?.notifyItemChanged(it.order - 1)
                    }
                } else {
                    if (invalidTemp())
                        return
                    // Unfilled digits become 0, so name "A" with formula "36.5?" shows as
                    // "A：36.50℃".
                    it.show_data = ds[0] + "：" + ds[1].replace("?", "0") + "℃"
                    mAdapter?.notifyItemChanged(it.order - 1)
                }
            }
        }
    }

    /**
     * Enables the right-hand action only for a consistent editor state that differs from the
     * snapshot.
     */
    private fun checkRight() {
        //如果是第一次添加时
        var changed = false
        editData?.let {
            if (it.id == 0) {//新加数据
                val ds = it.datas
                if (ds != null && ds.size == 2) {
                    val tempEmpty = TextUtils.isEmpty(ds[0])
                    // Blocks two cases: an empty name with a complete temperature, and a name with
                    // an incomplete temperature. An empty name with an incomplete temperature
                    // falls through to the comparison.
                    if (tempEmpty != invalidTemp()) {//不合法则显示X
                        enableRight(false)
                        return
                    } else if (!tempEmpty) {
                        //有正常输入则显示对号
                        enableRight(true)
                        return
                    }
                }
            } else {//对之前记录进行修改
                val ds = it.datas
                if (ds == null) {
                    enableRight(false)
                    return
                } else {
                    if (ds.size != 2) {
                        enableRight(false)
                        return
                    }
                    // An existing entry may be cleared by emptying the name, but only if all four
                    // digit fields are empty too.
                    if (TextUtils.isEmpty(ds[0])) {//没有换算公式
                        //空公式 则对号
                        enableRight(tempNull())
                        return
                    }
                    if (invalidTemp()) {//公式不合法，则X
                        enableRight(false)
                        return
                    }
                }

            }
        }

        // tempList is indexed against oldList, so the two lists are expected to line up by
        // position; edits made in place through editData show up here.
        tempList.apply {
            var i = 0
            val len = size
            while (i < len) {
                if (!this[i].datasEquals(oldList[i])) {
                    changed = true
                    break
                }
                ++i
            }
        }

        enableRight(changed)
    }

    inner class TempHolder(parent: ViewGroup) :
        BindHolder<ViewFragmentChainTempItemBinding>(
            parent,
            R.layout.view_fragment_chain_temp_item
        ) {
        /**
         * Same object as the tempList element bound to this holder, so editing it edits the list.
         */
        var mData: WordChainsData? = null

        init {
            hBinding.content.setOnClickListener(object : UnDoubleClickListener() {
                override fun onUnDoubleClick(v: View?) {
                    mData?.let {
                        // Rows with can_edit 0 are also disabled in setData and are never loaded
                        // into the editor.
                        if (it.can_edit == 0)
                            return
                        editData = it
                        editBinding?.let { eBing ->
                            eBing.editName.requestFocus()
                            it.datas?.let { datas ->
                                editSetting = true
                                //由于计算在数字后面，看着不知道有多少位，所以尝试计算小数点位数分别填充每个输入
                                eBing.editName.setText(datas[0])
                                if (!TextUtils.isEmpty(datas[0]))
                                    eBing.editName.setSelection(datas[0].length)
                                // The formula has two digits before the point and two after, with
                                // "?" for blanks. "3?.5?" fills num1 "3", num2 "", num3 "5" and
                                // num4 "".
                                val lastData = datas[1]
                                val pointIndex = lastData.lastIndexOf(".")
                                // Without a point, the last two characters fill num1 and num2, and
                                // the fractional fields are cleared.
                                if (pointIndex < 0) {//没有小数点
                                    when (lastData.length) {
                                        0 -> {
                                            eBing.editNum1.setText("")
                                            eBing.editNum2.setText("")
                                        }
                                        1 -> {//最多只有两位，不然公式错误
                                            eBing.editNum1.setText("")
                                            eBing.editNum2.setText(
                                                checkString(
                                                    lastData
                                                )
                                            )
                                        }
                                        else -> {
                                            eBing.editNum1.setText(
                                                checkString(
                                                    lastData[lastData.length - 2]
                                                )
                                            )
                                            eBing.editNum2.setText(
                                                checkString(
                                                    lastData[lastData.length - 1]
                                                )
                                            )
                                        }
                                    }
                                    eBing.editNum3.setText("")
                                    eBing.editNum4.setText("")
                                } else {//有小数点
                                    // Only the two characters just before the point are used. With
                                    // one character it goes into num2, the field next to the
                                    // point.
                                    when (pointIndex) {
                                        0 -> {
                                            eBing.editNum1.setText("")
                                            eBing.editNum2.setText("")
                                        }
                                        1 -> {//最多两位同理
                                            eBing.editNum1.setText("")
                                            eBing.editNum2.setText(
                                                checkString(
                                                    lastData[0]
                                                )
                                            )
                                        }
                                        else -> {
                                            eBing.editNum1.setText(
                                                checkString(lastData[pointIndex - 2]))
                                            eBing.editNum2.setText(
                                                checkString(lastData[pointIndex - 1]
                                            ))
                                        }
                                    }
                                    // The fractional fields take the first two characters after
                                    // the point, if present.
                                    if (lastData.length > pointIndex + 1)
                                        eBing.editNum3.setText(
                                            checkString(
                                                lastData[pointIndex + 1]
                                            )
                                        )
                                    else
                                        eBing.editNum3.setText("")
                                    if (lastData.length > pointIndex + 2)
                                        eBing.editNum4.setText(
                                            checkString(
                                                lastData[pointIndex + 2]
                                            )
                                        )
                                    else
                                        eBing.editNum4.setText("")
                                }
                                editSetting = false
                                changeRightText(R.string.str_save)
                            }
                        }
                        // Passing a payload makes onBindViewHolder only refresh the selection
                        // highlight instead of rebinding every row.
                        mAdapter?.notifyItemRangeChanged(0, mAdapter!!.itemCount, 0)
                    }
                }
            })
        }

        /**
         * Turns the "?" placeholder written by mergeTemp back into an empty field.
         */
        private fun checkString(str: String?): String {
            var s = str
            if (s == "?")
                s = null
            return s ?: ""
        }

        private fun checkString(ch: Char): String {
            return checkString(ch.toString())
        }

        override fun bindBinding(view: View): ViewFragmentChainTempItemBinding =
            ViewFragmentChainTempItemBinding.bind(view)

        fun setData(d: WordChainsData) {
            this.mData = d
            hBinding.apply {
                label.text = d.order.toString()
                content.text = d.show_data
                content.isEnabled = d.can_edit != 0
            }
        }

        fun updateSelect() {
            // A row is highlighted when its id matches editData's id. With no editData, nothing is
            // selected.
            hBinding.content.isSelected = mData?.let {
                if (editData == null)
                    false
                else
                    it.id == editData!!.id
            } ?: false
        }
    }

    inner class TempAdapter : RecyclerView.Adapter<TempHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TempHolder {
            return TempHolder(parent)
        }

        override fun onBindViewHolder(holder: TempHolder, position: Int, payloads: MutableList<Any>) {
            // An empty payload means a full rebind; otherwise only updateSelect runs, once per
            // payload.
            if (payloads.isEmpty())
                onBindViewHolder(holder, position)
            else {
                payloads.forEach { _ ->
                    holder.updateSelect()
                }
            }
        }

        override fun onBindViewHolder(holder: TempHolder, position: Int) {
            holder.setData(tempList[position])
            holder.updateSelect()
        }

        override fun getItemCount(): Int {
            return tempList.size
        }

    }

    /**
     * Watches one digit field and forwards focus to edit1 when it is given.
     */
    private inner class TempTextWatcher(
        private val edit: EditText,
        private val edit1: EditText? = null
    ) : MTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            if (editSetting)
                return
            // Focus moves only when the user types into the focused field, so text set from code
            // does not move the cursor.
            if (edit1 != null && s.length == 1 && edit.hasFocus()) {
                edit1.requestFocus()
            }
            // The name is read from editName here because this watcher only sees its own digit
            // field.
            editBinding?.let { bing ->
                mergeTempData(bing.editName.text.toString().trim())
            }
        }
    }

    private fun invalidText(text: TextView) = TextUtils.isEmpty(text.text)

    /**
     * A temperature is complete when the first three digits are present; editNum4 is optional.
     */
    private fun invalidTemp(): Boolean {
        editBinding?.let {
            if (invalidText(it.editNum1))
                return true
            if (invalidText(it.editNum2))
                return true
            return invalidText(it.editNum3)
        }
        return true
    }

    /**
     * True only when all four digit fields are empty; a null binding counts as empty.
     */
    private fun tempNull(): Boolean {
        editBinding?.let {
            if (!invalidText(it.editNum1))
                return false
            if (!invalidText(it.editNum2))
                return false
            if (!invalidText(it.editNum3))
                return false
            return invalidText(it.editNum4)
        }
        return true
    }

    /**
     * A new WordChainsData is created for the first keystroke of a new entry, then its state is
     * checked and shown.
     */
    private fun mergeTempData(name: String) {
        if (editData == null)
            editData = WordChainsData()
        mergeTemp(editData!!, name)
        checkRight()
        resetTempShow()
    }


    /**
     * Each empty field is stored as "?", so digits 3, 6, 5 and a blank give the formula "36.5?".
     */
    private fun mergeTemp(data: WordChainsData, name: String) {
        editBinding?.let {
            val num1 = it.editNum1.text.toString().run {
                if (TextUtils.isEmpty(this)) null else this
            } ?: "?"
            val num2 = it.editNum2.text.toString().run {
                if (TextUtils.isEmpty(this)) null else this
            } ?: "?"
            val num3 = it.editNum3.text.toString().run {
                if (TextUtils.isEmpty(this)) null else this
            } ?: "?"
            val num4 = it.editNum4.text.toString().run {
                if (TextUtils.isEmpty(this)) null else this
            } ?: "?"
            data.datas = arrayOf(
                name,
                num1 + num2 + "." + num3 + num4
            )
        }
    }

    /**
     * Returns true to block saving after showing a hint; otherwise it defers to ChainFragment.
     */
    override fun invalidEdit(create: Boolean): Boolean {
        editData?.let {
            when (it.id) {
                0 -> {//新加数据
                    // A pending new entry is dropped here and rebuilt below from the current
                    // fields, so only a valid one survives.
                    editData = null
                }
            }
        }
        editBinding?.let {
            val name = it.editName.text.toString().trim()
            // An empty name is accepted only with all digit fields empty; then nothing is merged.
            if (TextUtils.isEmpty(name)) {
                if (!tempNull()) {
                    showMessage(R.string.hint_input_full_name_1)
                    return true
                }
            } else {
                if (invalidTemp()) {
                    showMessage(R.string.tips_input_temp)
                    return true
                }
                // Reached only with a name and a complete temperature; the result is stored in
                // editData, which is a fresh object for new entries.
                if (editData == null)
                    editData = WordChainsData()
                mergeTemp(editData!!, name)
            }
        }
        return super.invalidEdit(create)
    }

    override fun getChainType() = 1

    /**
     * Builds the output from tempList, converts each entry with dataTempChange, and appends a
     * pending new entry (id 0) if there is one.
     */
    override fun getChainData(): MutableList<WordChainsData>? {
        val list = arrayListOf<WordChainsData>()
        WordChainsData.copyList(list, tempList)
        list.forEach {
            it.dataTempChange()
        }
        editData?.let {
            if (it.id == 0) {
                // A new WordChainsData built from the pending entry is converted, instead of
                // calling dataTempChange on editData itself.
                val data = WordChainsData(it)
                data.dataTempChange()
                list.add(data)
            }
        }
        // Returns null instead of an empty list when there are neither stored nor pending entries.
        return if (list.isEmpty()) null else list
    }

    override fun setChainData(list: List<WordChainsData>?, sample: String?) {
        // Fills the baseline first, then updates tempList and the rows, so checkRight compares
        // against the data just loaded.
        WordChainsData.copyList(oldList, list)
        mAdapter?.let {
            RecyclerUtil.updateRecycler(it, tempList, list)
            if (it.itemCount > 0)
                // The divider line is shown only when at least one entry is listed.
                showLine()
        }

    }
}
