/*
 * Builds a title-bar drop-down menu and runs courseware sharing for small-class screens. The menu
 * and the ShareUtil instance are both created lazily on first use. The public shareCourseware
 * fills a share entity from the file URL and the user's name. The private overload then registers
 * listeners and opens the in-app share panel. When the user picks class, friend or growth circle,
 * requestShareId registers the share over TCP, opens the matching screen with the returned id and
 * reports the share through SmallClassRequestUtils.noticeShare.
 */
package garneRio.EduYunClient.plugin.plugin_small_class

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.google.gson.JsonObject
import org.json.JSONObject
import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.commond.MainCommand
import garneRio.EduYunClient.net.commond.Sub_Config
import garneRio.EduYunClient.net.onTcpListener
import garneRio.plugin_contact.ui.ContactsClassActivity
import garneRio.plugin_contact.ui.ContactsFriendActivity
import garneRio.plugin_growth.GrowthpublishActivity
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware
import garneRio.EduYunClient.plugin.plugin_small_class.bean.CoursewareFile
import com.support.bean.growth.GrowthShareData
import garneRio.EduYunClient.support.impl.HostImpl
import com.support.util.ShareUtil
import com.support.util.intent_data.ConsultingShareInfo
import garneRio.EduYunClient.ui.base.BaseActivity
import garneRio.EduYunClient.ui.common.TitleRightMenu
import java.io.Serializable

/**
 * 右边按钮工具类
 */
class SmallClassBtnUtils(private val mActivity: BaseActivity) {
    /**
     * The collection entry is always added; the download entry is added only when the host
     * activity is a SmallClassActivity. Because the menu is built once, this type check runs on
     * the first clickRight.
     */
    private val mMenu :TitleRightMenu by lazy {
        val list = ArrayList<TitleRightMenu.MenuItem>()
        var item = TitleRightMenu.MenuItem()
        item.mItemStrRes = R.string.str_my_collection
        item.mClick = View.OnClickListener {
            // The list screen reads the Courseware under the key "IntentData"; the download entry
            // below passes 12 instead of 11 with its own title.
            val courseware = Courseware(11, mActivity.getString(R.string.str_my_collection))
            mActivity.startActivity(Intent(mActivity, SmallClassTypeListActivity::class.java).putExtra("IntentData", courseware as Serializable))
        }
        list.add(item)

        if (mActivity is SmallClassActivity) {
            item = TitleRightMenu.MenuItem()
            item.mItemStrRes = R.string.str_my_download
            item.mClick = View.OnClickListener {
                val courseware = Courseware(12, mActivity.getString(R.string.str_my_download))
                mActivity.startActivity(Intent(mActivity, SmallClassTypeListActivity::class.java).putExtra("IntentData", courseware as Serializable))
            }
            list.add(item)
        }

        // The arrow offset comes from a dimension resource, so it scales with screen density.
        TitleRightMenu(mActivity, list).setArrowPos(mActivity.resources.getDimensionPixelSize(R.dimen.common_dp_20))
    }

    /**
     * A single instance is shared by every share call, so each call overwrites the listeners set
     * by the previous one.
     */
    private val mShareUtil: ShareUtil by lazy {
        ShareUtil.build(mActivity).setShareUrlEncode(true)
    }

    fun clickRight() = mMenu.show()

    //点击了分享
    fun shareCourseware(id: Int, info: CoursewareFile) {
        val share = ShareUtil.ShareEntity()
        share.url = info.url
        share.content = mActivity.getString(R.string.small_class_share_content)
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the
        // nickname.
        var name = BaseData.getInstance(mActivity).realName
        if (TextUtils.isEmpty(name)) {
            name = BaseData.getInstance(mActivity).nick_name
        }
        // The title format takes two arguments: the app name, then the user's name.
        share.title = mActivity.getString(R.string.small_class_share_title, mActivity.getString(R.string.app_common_name), name)

        shareCourseware(id, share, "http://api.app.example/images/logo@3x.png")
    }

    /**
     * Listeners are set before setShare and openAppShare, so the panel's callbacks see this call's
     * courseware id. Class, friend and growth targets map to task codes 1, 2 and 3, which
     * requestShareId branches on.
     */
    private fun shareCourseware(id: Int, share: ShareUtil.ShareEntity, img: String) {
        mShareUtil.setOnFinishListener(object : ShareUtil.onFinishListener {
            override fun onFinish(context: Context?, data: Any?) {
                SmallClassRequestUtils.noticeShare(mActivity, id)
            }
        })
        mShareUtil.setAppShareListener(object : ShareUtil.onAppShareListener {
            override fun shareClass(data: Any?) {
                requestShareId(id, 1, (data as ShareUtil.ShareEntity), img)
            }

            override fun shareFriend(data: Any?) {
                requestShareId(id, 2, (data as ShareUtil.ShareEntity), img)
            }

            override fun shareGrowth(data: Any?) {
                requestShareId(id, 3, (data as ShareUtil.ShareEntity), img)
            }
        })
        mShareUtil.setShare(share, false)
        mShareUtil.openAppShare(share, false)
    }
    //请求分享id
    private fun requestShareId(coursewareId: Int, task: Int, output: ShareUtil.ShareEntity, img: String) {
        val params = JsonObject()
        params.addProperty("title", output.title)
        params.addProperty("context", output.content)
        params.addProperty("img", img)
        params.addProperty("share_type", 14)
        params.addProperty("type", 4)
        params.addProperty("dst_addr", output.url)
        params.addProperty("dst_title", "课件分享")
        params.addProperty("share_uid", BaseData.getInstance(mActivity).uid)
        params.addProperty("hide_title", true)
        // The same token is passed to showLoad and checked in the callback. If that loading state
        // has ended, a late reply is dropped and no screen opens.
        val unique = 4666
        mActivity.showLoad(unique)
        HostImpl.getHostInterface(mActivity).startTcp(mActivity, MainCommand.MDM_CONFIG_MSG, Sub_Config.ADD_SHARE, params.toString(), object : onTcpListener {
            override fun onResult(context: Context?, result: TcpResult) {
                if (!mActivity.isloading(unique))
                    return
                mActivity.dismissLoad()

                if (result.isSuccessed) { //是否成功
                    try {
                        val json = JSONObject(result.content)
                        // optInt gives 0 when "res" is missing or not numeric. A missing id is
                        // therefore treated as a failure and the server's "reason" is shown
                        // instead.
                        val share_id = json.optInt("res")
                        if (share_id <= 0) {
                            val reason = json.optString("reason")
                            mActivity.showMessage(reason)
                            return
                        }
                        // Each branch wraps the share id, entity and image into the data type its
                        // target screen expects. Any other task code returns without reporting the
                        // share.
                        when (task) {
                            1 -> { //班级
                                val info = ConsultingShareInfo(share_id, output, img)
                                mActivity.startActivity(Intent(mActivity, ContactsClassActivity::class.java).putExtra("share_info_data", info))
                            }
                            2 -> { //好友
                                val info = ConsultingShareInfo(share_id, output, img)
                                mActivity.startActivity(Intent(mActivity, ContactsFriendActivity::class.java).putExtra("share_info_data", info))
                            }
                            3 -> { //发布成长圈
                                val growth = GrowthShareData(share_id, output, img)
                                GrowthpublishActivity.publish(mActivity, growth)
                            }
                            else -> return
                        }

                        //通知分享接口
                        SmallClassRequestUtils.noticeShare(mActivity, coursewareId)

                    } catch (e: Exception) {
                        // An unparsable reply or a failure while starting the target screen ends
                        // here with a generic message. In that case the share is not reported.
                        mActivity.showMessage(R.string.json_execute_exception_i)
                        e.printStackTrace()
                    }

                } else
                    mActivity.showMessage(result.content)
            }
        })
    }

}
