/*
 * Lets the user create a chat wall for one class. The class id comes from the intent, and the
 * screen closes at once if it is 0. A radio group switches between four wall types (0 normal, 1
 * temporary, 2 vote, 3 report). Each type has its own fragment, which is built on first selection
 * and then kept and shown or hidden. All four types share one summary box, but the text typed
 * under each type is stored separately. The right title button checks the visible fragment and
 * sends a ChainsAddBean over TCP, and addCallBack then shows the reply and closes the screen once
 * a positive id arrives.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.text.Editable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.ActivityChatChainCreateBinding
import garneRio.EduYunClient.net.onTcpListener
import garneRio.EduYunClient.net.commond.MainCommand
import garneRio.EduYunClient.net.commond.Sub_ClassChat
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.ChainsAddBean
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.WordChainsData
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.dialog.ChainMembersDialog
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainFragment
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainNormalFragment
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainReportFragment
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainTempFragment
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainVoteFragment
import garneRio.plugin_chat.utils.SendMessageUtil
import com.support.inf.MTextWatcher
import com.support.util.FileCacheForImage
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.MyGson
import garneRio.EduYunClient.util.MyTextUtils
import garneRio.EduYunClient.util.SoftHideKeyBoardUtils

/*
 * 创建墙
 * */
class ChatChainCreateActivity : ChatChainBaseActivity<ActivityChatChainCreateBinding>(), RadioGroup.OnCheckedChangeListener {
    /**
     * Built on first access, which is the first tap on text_num, so the dialog is not created
     * unless it is used.
     */
    private val membersDialog by lazy {
        ChainMembersDialog(this)
    }

    //记录不同类型的墙所输入的简介
    private var summaryArray = SparseArray<String >()

    //当前墙类型：0 正常，1 临时，2 投票，3 举报
    private var mType = 0

    /**
     * Sent as the class_id of the new wall and passed to the member dialog and the sent chat
     * message.
     */
    private var mClassId = 0
    /**
     * The four fragment fields stay null until their radio button is first chosen. After that the
     * same instance is reused, so input entered in a fragment survives switching to another type
     * and back.
     */
    private var normalFragment: ChainNormalFragment? = null
    private var tempFragment: ChainTempFragment? = null
    private var voteFragment:ChainVoteFragment? = null
    private var reportFragment: ChainReportFragment? = null

    override fun inflateBinding(
        inf: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityChatChainCreateBinding {
        return ActivityChatChainCreateBinding.inflate(inf,parent,attachToRoot)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SoftHideKeyBoardUtils.adjustPan(this)
        // A missing extra gives the default 0, which counts as invalid here.
        mClassId = intent.getIntExtra("IntentData", 0)
        if (mClassId == 0) {
            finish()
            showMessage("class id 0")
            // The return skips all setup below, because finish() does not end the method by
            // itself.
            return
        }
        val summary = intent.getStringExtra("intent_data_push")
        if (!summary.isNullOrEmpty()){
            // Stored under key 0, the normal type, so the onCheckedChanged call at the end of
            // onCreate loads it into the box.
            summaryArray.put(0,summary)
        }//有简介就保存起来，与编辑框绑定
        //初始化标题栏
        setTitleMiddle(R.string.str_chat_chain)
        setTitleRightText(R.string.str_sending)
        aBinding.radioGroup.setOnCheckedChangeListener(this)
        val chainLayout = aBinding.create
        //初始化墙信息布局
        val baseData = BaseData.getInstance(this)
        chainLayout.textCreate.text = ChainUtils.getCreatorChar(this, baseData.nick_name)
        chainLayout.textNum.text = ChainUtils.getChainNumChar(this, 0, 0)
        FileCacheForImage.setImageUrl(
            chainLayout.avatar,
            baseData.img_thumbnail, CompatUtils.getDrawable(this, R.drawable.default_head)
        )
        // Limits the summary to 30 characters and strips emoji as the user types.
        MyTextUtils.ensureInputLength(chainLayout.textContent,30)
        MyTextUtils.wipe_Emoji(chainLayout.textContent)
        chainLayout.textContent.addTextChangedListener(object : MTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // summarySet is true only while updateChainType writes stored text into the box,
                // so only text the user types is recorded under the current mType.
                if (summarySet)
                    return
                summaryArray.put(mType,s.toString())
            }
        })
        chainLayout.textNum.setOnClickListener(this)
        // Calls the handler directly, so the normal fragment is added and its summary loaded at
        // startup without waiting for a check-change event.
        onCheckedChanged(aBinding.radioGroup,R.id.radio_normal)
    }

    override fun onUnDoubleClick(v: View) {
        when(v.id){
            R.id.text_num->{
                //初始化对话框，统计人数
                membersDialog.showStatistics(mClassId)
            }
        }
    }

    /**
     * Each branch either shows the existing fragment or creates it and adds it into R.id.fragment,
     * then calls updateChainType with that branch's type. After the when, every other existing
     * fragment is hidden. Example: normal first, then vote, adds the vote fragment and hides the
     * normal one. Choosing normal again shows the kept instance and hides vote.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        var chainFragment: ChainFragment? = null
        when (checkedId) {
            R.id.radio_normal -> {
                normalFragment.also {
                    if (it != null){
                        chainFragment = it
                        transaction.show(it)
                    }else{
                        normalFragment = ChainNormalFragment()
                        chainFragment = normalFragment
                        transaction.add(R.id.fragment, normalFragment!!)
                    }
                }
                updateChainType(0)
            }//正常
            R.id.radio_tem -> {
                tempFragment.also {
                    if (it != null){
                        chainFragment = it
                        transaction.show(it)
                    }else{
                        tempFragment = ChainTempFragment()
                        chainFragment = tempFragment
                        transaction.add(R.id.fragment, tempFragment!!)
                    }
                }
                updateChainType(1)
            }//临时
            R.id.radio_vote -> {
                voteFragment.also {
                    if (it != null){
                        chainFragment = it
                        transaction.show(it)
                    }else{
                        voteFragment = ChainVoteFragment()
                        chainFragment = voteFragment
                        transaction.add(R.id.fragment, voteFragment!!)
                    }
                }
                updateChainType(2)
            }//投票
            R.id.radio_report -> {
                reportFragment.also {
                    if (it != null){
                        chainFragment = it
                        transaction.show(it)
                    }else{
                        reportFragment = ChainReportFragment()
                        chainFragment = reportFragment
                        transaction.add(R.id.fragment, reportFragment!!)
                    }
                }
                updateChainType(3)
            }//举报
        }
        hideFragments(transaction,chainFragment)
        // The commit goes ahead even after the activity state has been saved. In that case this
        // show or hide change is not kept if the state is later restored.
        transaction.commitAllowingStateLoss()
    }

    private fun hideFragments(transaction: FragmentTransaction,show:Fragment?){
        hideFragments(transaction, normalFragment,show)
        hideFragments(transaction, tempFragment,show)
        hideFragments(transaction, voteFragment,show)
        hideFragments(transaction, reportFragment,show)
    }

    /**
     * Hides dest unless it is the fragment being shown. When show is null, every non-null dest is
     * hidden.
     */
    private fun hideFragments(transaction: FragmentTransaction, dest: Fragment?,show: Fragment?) {
        dest?.also {
            //不隐藏要显示的fragment
            show?.also { show->
                if (dest != show){
                    transaction.hide(dest)
                }
            }?:transaction.hide(dest)
        }
    }


    /**
     * 开始创建
     * */
    override fun onClickRight() {
        // Routes to the fragment of the checked type. If that fragment has not been created yet,
        // the tap does nothing.
        when (aBinding.radioGroup.checkedRadioButtonId) {
            R.id.radio_normal -> {
                if (normalFragment!=null){
                    //正常墙
                    invalidCreate(normalFragment)
                }
            }
            R.id.radio_tem -> {
                if (tempFragment!=null){
                    //临时墙
                    invalidCreate(tempFragment)
                }
            }
            R.id.radio_vote -> {
                if (voteFragment!=null){
                    //投票墙
                    invalidCreate(voteFragment)
                }
            }
            R.id.radio_report -> {
                //举报墙
                if (reportFragment!=null){
                    invalidCreate(reportFragment)
                }
            }
        }
    }

    private fun invalidCreate(chainFragment: ChainFragment?) {
        if (chainFragment==null){
            return
        }
        // A bean is built and sent only when invalidEdit(true) returns false for the current
        // fragment.
        if (!chainFragment.invalidEdit(true)){
            val bean = ChainsAddBean()
            bean.type = chainFragment.getChainType()
            // The summary comes from the shared box, not from the fragment, and is trimmed before
            // sending.
            val summary = aBinding.create.textContent.text.toString()
            bean.summary = summary.trim()
            bean.parames = chainFragment.getParams()
            bean.sample = chainFragment.getChainSample()?.trim()
            bean.vote_type = chainFragment.getChainVoteType()
            bean.class_id = mClassId
            addChain(bean, chainFragment.getChainData())
        }
    }

    //以代码设置简介时不记录到summaryArray
    private var summarySet = false

    /**
     * mType is set before setText, and the text is written with summarySet raised, so the watcher
     * neither stores nor overwrites anything. Focus then moves to the avatar, off the edit box.
     */
    private fun updateChainType(type:Int){
        mType = type
        val chainLayout = aBinding.create
        summarySet = true
        chainLayout.textContent.setText(summaryArray.get(type,""))
        summarySet = false
        chainLayout.textTitle.text = ChainUtils.getChainLabel(this, type)
        chainLayout.avatar.requestFocus()
    }

    /**
     * 添加墙数据
     */
    private fun addChain(bean: ChainsAddBean, list: List<WordChainsData>?) {
        list?.also {
            //去掉各项数据首尾空白
            for (data in it){
                // Trims each item in place, so the trimmed values are the ones serialized below.
                data.dataTrim()
            }
        }
        showLoad()
        // The bean becomes the root JSON object, and edit_contents is added to it. It holds the
        // serialized list, or an empty array when the list is null. The whole object is sent as
        // one string with the class-chat command.
        val jsonObject = MyGson.toJsonTree(bean)?.asJsonObject
        if (jsonObject != null) {
            val elements = list?.let { MyGson.toJsonTree(it) }
            jsonObject.add("edit_contents", elements?:JsonArray())
             mHostInterface.startTcp(this, MainCommand.MDM_CLASSCHAT_MSG, Sub_ClassChat.WORD_CHAINS_ADD, jsonObject.toString(), addCallBack)
        } else {
             // Shown when the bean cannot be turned into a JSON object, and nothing is sent.
             showMessage(R.string.json_execute_exception_i)
        }
    }

    /**
     * Created once on first use and shared by every send. The loading indicator is dismissed first
     * in both cases. On failure the returned content is shown as the message.
     */
    private val addCallBack: onTcpListener by lazy {
        onTcpListener { context, result ->
            dismissLoad()
            if (!result.isSuccessed) {
                 showMessage(result.content)
            } else {
                try {
                    val jsonObject = JsonParser.parseString(result.content).asJsonObject
                    // The reply must carry res, reason and message_json. If a field is missing or
                    // has the wrong type, the exception is only printed and the screen stays open.
                    val id = jsonObject["res"].asLong
                     showMessage(jsonObject["reason"].asString)
                    // An id of 0 or less shows the reason but keeps the screen open so the user
                    // can retry.
                    if (id <= 0) {
                         return@onTcpListener
                    }
                     finish()
                    // Runs after finish() and announces the new wall in the class chat, with the
                    // long id narrowed to Int.
                    SendMessageUtil.sendChainMessage(
                        context, mClassId, id.toInt(), jsonObject["message_json"].asString
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
