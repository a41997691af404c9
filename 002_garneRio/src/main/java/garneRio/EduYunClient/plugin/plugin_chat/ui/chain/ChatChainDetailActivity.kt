/*
 * Shows the detail screen of one chain in class chat and lets the user save or send edits to it.
 * onCreate reads a ChainDetailBean from the intent and picks a ChainFragment subclass by chain
 * type. It then sends two TCP requests: statistics, plus either vote or normal content. Each reply
 * arrives in a lazy onTcpListener that parses JSON with Gson, treats "res" > 0 as success, and
 * passes the data to the fragment or the header views. The right title button validates the
 * fragment's edits and sends them with WORD_CHAINS_SAVE. Back presses are held up by a tip dialog
 * while the fragment reports unsaved changes.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.support.v4.util.ArraySet
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.viewbinding.ViewBinding
import android.widget.ImageView
import android.widget.Toast

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ActivityChatChainDetailBinding
import garneRio.EduYunClient.net.onTcpListener
import garneRio.EduYunClient.net.commond.MainCommand
import garneRio.EduYunClient.net.commond.Sub_ClassChat
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.ChainDetailBean
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.ChainsStatisticsDetail
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsData
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsVoteData
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.dialog.ChainMembersDialog
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainFragment
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainNormalFragment
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainReportFragment
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainTempFragment
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainVoteFragment
import garneRio.plugin_chat.utils.SendMessageUtil
import com.support.util.FileCacheForImage
import garneRio.EduYunClient.ui.base.ToastDialog
import garneRio.EduYunClient.ui.base.ToastStringDialog
import garneRio.EduYunClient.util.MyCollectionUtils
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.MyGson
import garneRio.EduYunClient.util.SoftHideKeyBoardUtils

class ChatChainDetailActivity : ChatChainBaseActivity<ActivityChatChainDetailBinding>() {

    /**
     * Supplies the generated binding to the base class; the views are then reached through the
     * inherited aBinding.
     */
    override fun inflateBinding(
        inf: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean,
    ): ActivityChatChainDetailBinding {
        return ActivityChatChainDetailBinding.inflate(inf, parent, attachToRoot)
    }

    /**
     * Set only in onCreate. A null value finishes the activity before any other method runs, so
     * the !! in initView cannot fail.
     */
    private var mBean: ChainDetailBean? = null

    /**
     * The single fragment added in initView. Every later use is a safe call, so nothing breaks
     * before it exists.
     */
    private var chainFragment: ChainFragment? = null

    private val membersDialog: ChainMembersDialog by lazy { ChainMembersDialog(this) }

    /**
     * Filled only by statisticsCallBack. Until then, export and setDetail do nothing.
     */
    private var statisticsDetail: ChainsStatisticsDetail? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SoftHideKeyBoardUtils.adjustPan(this)
        // The as? cast yields null both for a missing extra and for one of another type, so the
        // single check below covers both cases.
        mBean = intent.getSerializableExtra("IntentData") as? ChainDetailBean
        if (mBean == null) {
            showMessage("chain bean null")
            // The return is needed because finish() does not stop onCreate; without it, initView
            // would hit the !! on a null bean.
            finish()
            return
        }
        initView()
        requestDetail()
    }

    override fun onBackPressed() {
        // The comparison with true treats a missing fragment (null) as "no change" and lets the
        // back press go through.
        if (chainFragment?.isChainChange() == true) {
            // The dialog's dismiss listener performs the real back press, so the screen still
            // closes once the tip has been shown.
            backToast.show()
        } else {
            super.onBackPressed()
        }
    }

    private fun initView() {
        setTitleMiddle(R.string.str_chat_chain)
        aBinding.export.setOnClickListener(this)
        val type = mBean!!.chainType
        // Type 1 gives the template fragment, 2 the vote fragment and 3 the report fragment. Any
        // other value, 0 included, gives the normal fragment. Types 1 and 2 label the right button
        // "sending"; the others label it "save".
        val fragment: ChainFragment = when (type) {
            // template chain
            1 -> {
                setTitleRightText(R.string.str_sending)
                ChainTempFragment()
            }

            // report chain
            3 -> {
                setTitleRightText(R.string.str_save)
                ChainReportFragment()
            }

            // vote chain
            2 -> {
                setTitleRightText(R.string.str_sending)
                ChainVoteFragment()
            }

            else -> {
                setTitleRightText(R.string.str_save)
                ChainNormalFragment()
            }
        }
        // The right button starts disabled; this file never enables it again.
        setRightEnabled(false)
        val bundle = Bundle()
        bundle.putBoolean("IntentData", false)
        fragment.arguments = bundle
        chainFragment = fragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment, fragment)
        transaction.show(fragment)
        transaction.commit()
        // commit() only schedules the transaction, so the fragment gets this activity before its
        // views are created.
        fragment.setBaseActivity(this)
        aBinding.create.run {
            textTitle.text = ChainUtils.getChainLabel(this@ChatChainDetailActivity, type)
            // The summary field is display-only here, and tapping the count text opens the members
            // dialog.
            textContent.isEnabled = false
            textNum.setOnClickListener(this@ChatChainDetailActivity)
        }
    }

    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.export -> {
                val detail = statisticsDetail
                if (detail != null) {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    if (clipboard != null) {
                        // Copies the leading_out text as plain text with no label. If the
                        // clipboard service is missing, nothing is copied and no toast appears.
                        val clip = ClipData.newPlainText(null, detail.leading_out)
                        clipboard.setPrimaryClip(clip)
                        showCopyToast()
                    }
                }
            }

            R.id.text_num -> {
                // The dialog is created lazily on the first tap and reused afterwards.
                mBean?.let { membersDialog.showStatistics(it) }
            }
        }
    }

    /**
     * Built once and reused: a short toast whose only view is the clipboard icon, centered on
     * screen.
     */
    private val copyToast: Toast by lazy {
        Toast(this).apply {
            val icon = ImageView(this@ChatChainDetailActivity)
            icon.setImageResource(R.drawable.chat_copy_clipboard)
            view = icon
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
        }
    }

    private val backToast: ToastStringDialog by lazy {
        val dialog = ToastStringDialog(this, R.string.tips_not_save_current_operate).apply {
            setOnDismissListener(object : ToastDialog.ToastDismissListener {
                override fun onToastDismiss(dialog: ToastDialog<out ViewBinding>) {
                    // The qualified super call skips this class's onBackPressed override, so the
                    // unsaved-change check does not run again and loop.
                    super@ChatChainDetailActivity.onBackPressed()
                }
            })
        }
        dialog
    }

    fun showCopyToast() {
        copyToast.show()
    }

    /**
     * Called from statisticsCallBack once parsing succeeds. It hands the parames and the creator
     * uid to the fragment, then fills the header views.
     */
    internal fun setDetail() {
        val detail = statisticsDetail
        if (detail != null) {
            chainFragment?.let {
                it.setParams(detail.parames)
                it.setCreator(detail.uid)
            }
            aBinding.create.run {
                // An empty or null name becomes "", so getCreatorChar never receives null.
                val creator = if (TextUtils.isEmpty(detail.name)) "" else detail.name!!
                textCreate.text =
                    ChainUtils.getCreatorChar(this@ChatChainDetailActivity, creator)
                textNum.text = ChainUtils.getChainNumChar(
                    this@ChatChainDetailActivity, detail.member_count, detail.data_count
                )
                // An empty summary shows the str_single_nothing text instead of a blank field.
                val content = if (TextUtils.isEmpty(detail.summary))
                    null
                else
                    detail.summary
                textContent.setText(
                    if (content == null) getString(R.string.str_single_nothing) else content
                )
                // The default_head drawable is passed as the fallback image for the avatar.
                FileCacheForImage.setImageUrl(
                    avatar, detail.img, CompatUtils.getDrawable(this@ChatChainDetailActivity, R.drawable.default_head)
                )
            }
        }
    }

    override fun onClickRight() {
        // If invalidEdit(false) returns true, the save is abandoned. Otherwise the fragment's
        // current edit data goes to saveChain.
        chainFragment?.let { fragment ->
            if (fragment.invalidEdit(false)) return
            saveChain(fragment.getEditChainData())
        }
    }

    private fun requestDetail() {
        val bean = mBean
        if (bean != null) {
            // One showLoad covers two requests. Each callback calls dismissLoad, so the first
            // reply to arrive hides the loading indicator even while the other is still pending.
            showLoad()
            requestStatistics(bean)
            // Only vote chains (type 2) use the vote request; template, report and normal chains
            // all use the normal request.
            if (bean.chainType == 2)
                requestVoteDetail(bean)
            else
                requestNormalDetail(bean)
        }
    }

    private val statisticsCallBack: onTcpListener by lazy {
        // A missing "res" or "reason" key makes the accessor throw, and the catch below only
        // prints the trace, so the user sees nothing in that case.
        onTcpListener { _, result ->
            dismissLoad()
            if (result.isSuccessed) {
                try {
                    val json = JsonParser.parseString(result.content)
                    val jsonObject = json.asJsonObject
                    val res = jsonObject["res"].asLong
                    if (res > 0L) {
                        // The whole reply object is mapped to ChainsStatisticsDetail, so its
                        // fields come straight from the top-level keys.
                        statisticsDetail = MyGson.fromJson(
                            jsonObject, ChainsStatisticsDetail::class.java
                        )
                        setDetail()
                    } else {
                        showMessage(jsonObject["reason"].asString)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showMessage(result.content)
            }
        }
    }

    private val normalCallBack: onTcpListener by lazy {
        onTcpListener { context, result ->
            dismissLoad()
            if (result.isSuccessed) {
                try {
                    val json = JsonParser.parseString(result.content)
                    val jsonObject = json.asJsonObject
                    val res = jsonObject["res"].asLong
                    if (res > 0L) {
                        // The sample string goes to the fragment together with the parsed list.
                        val sample = jsonObject["sample"].asString
                        // The TypeToken keeps the generic element type, so Gson builds
                        // WordChainsData objects rather than raw maps.
                        val datas: List<WordChainsData>? = MyGson.fromJson(
                            jsonObject.getAsJsonArray("contents"),
                            object : TypeToken<List<WordChainsData?>?>() {}.type
                        )
                        chainFragment?.setChainData(datas, sample)
                    } else {
                        showMessage(jsonObject["reason"].asString)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showMessage(result.content)
            }
        }
    }

    private val voteCallBack: onTcpListener by lazy {
        onTcpListener { context, result ->
            dismissLoad()
            if (result.isSuccessed) {
                try {
                    val json = JsonParser.parseString(result.content)
                    val jsonObject = json.asJsonObject
                    val res = jsonObject["res"].asLong
                    if (res > 0L) {
                        val voted_index = jsonObject["voted_index"].asString
                        // The voted_index string is parsed into a set of ints, so duplicate
                        // indexes collapse into one entry.
                        val selectIndex: MutableSet<Int> = ArraySet()
                        MyCollectionUtils.parseParamToIntCollection(voted_index, selectIndex) // 显示选中/投票的信息
                        // Removes -1 so that value never reaches the fragment as a selected index.
                        selectIndex.remove(-1)
                        val voteType = jsonObject["vote_type"].asInt
                        val datas: List<WordChainsVoteData>? = MyGson.fromJson(
                            jsonObject.getAsJsonArray("contents"),
                            object : TypeToken<List<WordChainsVoteData?>?>() {}.type
                        )
                        // The vote fragment receives the list, the selected indexes and the
                        // vote_type value together.
                        chainFragment?.setChainData(datas, selectIndex, voteType)
                    } else {
                        showMessage(jsonObject["reason"].asString)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showMessage(result.content)
            }
        }
    }

    /**
     * All three request methods send the same body, word_chains_id and class_id; only the
     * sub-command and the callback differ.
     */
    private fun requestStatistics(bean: ChainDetailBean) {
        val json = JsonObject()
        json.addProperty("word_chains_id", bean.chainId)
        json.addProperty("class_id", bean.classId)
        mHostInterface.startTcp(
            this, MainCommand.MDM_CLASSCHAT_MSG, Sub_ClassChat.WORD_CHAINS_STATISTICS_DETAIL, json.toString(), statisticsCallBack
        )
    }

    private fun requestNormalDetail(bean: ChainDetailBean) {
        val json = JsonObject()
        json.addProperty("word_chains_id", bean.chainId)
        json.addProperty("class_id", bean.classId)
        mHostInterface.startTcp(
            this, MainCommand.MDM_CLASSCHAT_MSG, Sub_ClassChat.WORD_CHAINS_NORMAL_DETAIL, json.toString(), normalCallBack
        )
    }

    private fun requestVoteDetail(bean: ChainDetailBean) {
        val json = JsonObject()
        json.addProperty("word_chains_id", bean.chainId)
        json.addProperty("class_id", bean.classId)
        mHostInterface.startTcp(
            this, MainCommand.MDM_CLASSCHAT_MSG, Sub_ClassChat.WORD_CHAINS_VOTE_DETAIL, json.toString(), voteCallBack
        )
    }

    /**
     * On success it shows the server's reason, finishes, and then sends the chain message built
     * from the reply's message_json. finish() does not stop the lambda, so the send still runs.
     */
    private val saveCallBack: onTcpListener by lazy {
        onTcpListener { context, result ->
            dismissLoad()
            if (result.isSuccessed) {
                try {
                    val json = JsonParser.parseString(result.content)
                    val jsonObject = json.asJsonObject
                    val res = jsonObject["res"].asLong
                    val reason = jsonObject["reason"].asString
                    if (res > 0) {
                        showMessage(reason)
                        finish()
                        mBean?.let {
                            SendMessageUtil.sendChainMessage(
                                context,
                                it.classId,
                                it.chainId,
                                jsonObject["message_json"].asString
                            )
                        }
                    } else {
                        // Here "this" is the activity; a refusal shows the reason in a dialog and
                        // keeps the screen open for more edits.
                        ToastStringDialog(this, reason).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Unlike the other callbacks, a parse failure here is also reported to the
                    // user.
                    showMessage(R.string.json_execute_exception_i)
                }
            } else {
                showMessage(result.content)
            }
        }
    }

    /**
     * Each item is trimmed in place before serialization, so the fragment's objects are changed as
     * well.
     */
    private fun saveChain(list: List<WordChainsData>?) {
        list?.forEach { item ->
            item.dataTrim()
        }
        val bean = mBean
        if (bean != null) {
            val json = JsonObject()
            json.addProperty("word_chains_id", bean.chainId)
            json.addProperty("class_id", bean.classId)
            // A null list, or a null tree from Gson, still sends an empty array, so
            // "edit_contents" is always present in the request.
            if (list != null) {
                val array = MyGson.toJsonTree(list)
                if (array != null)
                    json.add("edit_contents", array)
                else
                    json.add("edit_contents", JsonArray())
            } else {
                json.add("edit_contents", JsonArray())
            }
            // Paired with the dismissLoad call in saveCallBack.
            showLoad()
            mHostInterface.startTcp(
                this, MainCommand.MDM_CLASSCHAT_MSG, Sub_ClassChat.WORD_CHAINS_SAVE, json.toString(), saveCallBack
            )
        }
    }
}
