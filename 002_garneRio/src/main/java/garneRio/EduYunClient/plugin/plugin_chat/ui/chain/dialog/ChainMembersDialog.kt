/*
 * Full-screen dialog showing who has and hasn't joined a chain; it is also the listener for the
 * statistics request. showStatistics sends a fresh request on every call. When earlier results are
 * cached the dialog opens at once. Otherwise a loader tagged REQUEST_STATISTICS_ID waits, and
 * onRequestObject opens the dialog only once data arrives. Results are cached in members and
 * copied into the views by setData.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui.chain.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.DialogChainMembersBinding
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChainUtils
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.ChainDetailBean
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.ChainsMemberStatistics
import garneRio.EduYunClient.support.inf.OnRequestObjectListener
import garneRio.EduYunClient.ui.base.BaseActivity
import garneRio.EduYunClient.ui.base.BindDialog

/**
 * 接龙统计
 */
class ChainMembersDialog(private val mAc: BaseActivity) :
    BindDialog<DialogChainMembersBinding>(mAc), OnRequestObjectListener<ChainsMemberStatistics> {

    /**获取接龙统计请求*/
    companion object {
        const val REQUEST_STATISTICS_ID = 193
    }

    private val nullStr by lazy {
        mAc.getString(R.string.str_single_nothing)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dBinding?.apply {
            close.setOnClickListener(this@ChainMembersDialog)
        }
        // Fills the views from any members stored before the dialog was first created.
        setData()
    }

    override fun onUnDoubleClick(v: View) {
        dismiss()
    }

    override fun updateAttributes(params: WindowManager.LayoutParams): Boolean {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        return true
    }

    private var members: ChainsMemberStatistics? = null

    /**显示统计界面*/
    fun showStatistics(bean: ChainDetailBean) {
        showStatistics(bean.classId, bean.chainId)
    }

    /**显示统计界面*/
    fun showStatistics(classId: Int, chainId: Int = 0) {
        // When the dialog is already showing, only the request is sent, and the views refresh on
        // reply.
        if (!isShowing) {
            if (members != null) {
                this.show()
            } else {
                mAc.showLoad(REQUEST_STATISTICS_ID)
            }
        }
        ChainsMemberStatistics.requestMemberStatistics(mAc, classId, chainId, this)
    }

    private fun setStatistics(s: ChainsMemberStatistics?) {
        members = s
        setData()
    }

    private fun setData() {
        dBinding?.apply {
            // With members null, the views keep their previous text.
            members?.let {
                statistics.text =
                    context.getString(R.string.group_chain_statistics_label, it.class_count)
                statisticsJoin.text =
                    ChainUtils.getChainStatisticsJoin(context, it.member_count)
                // Null or empty name lists show the nothing placeholder string.
                textJoin.text = (if (TextUtils.isEmpty(it.member_names)) null else it.member_names)
                    ?: nullStr
                statisticsNo.text =
                    ChainUtils.getChainStatisticsNotJoin(context, it.not_in_count)
                textNoJoin.text =
                    (if (TextUtils.isEmpty(it.not_in_names)) null else it.not_in_names) ?: nullStr
            }
        }
    }

    override fun onRequestObject(s: ChainsMemberStatistics?, reason: String?) {
        // reason is null on success. On failure the reason is shown and members becomes null, so
        // the next showStatistics call takes the loading path.
        showMessage(reason)
        setStatistics(s)
        // Only a request started through the loading path carries this id. On failure the loader
        // closes without opening the dialog.
        if (mAc.isloading(REQUEST_STATISTICS_ID)) {
            mAc.dismissLoad()
            s?.let {
                show()
            }
        }
    }
}
