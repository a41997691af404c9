/*
 * Sends courseware actions to the server over TCP and reports the outcome; the actions are open
 * and share notices, like, unlike, collect and uncollect. The companion entry points fetch a
 * single instance kept in the app cache and call coursewareOperate with a numeric type. A set of
 * in-flight courseware ids blocks a second request for the same id until the reply arrives. When a
 * reply reports success, it is broadcast locally under ACTION_COURSEWARE_OPERATE with the id and
 * type. For the like and collect types, a toast then reports success or failure.
 */
package garneRio.EduYunClient.plugin.plugin_small_class

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.google.gson.JsonObject
import org.json.JSONObject
import garneRio.EduYunClient.EduYunClientApp
import garneRio.EduYunClient.R
import garneRio.EduYunClient.net.commond.MainCommand
import garneRio.EduYunClient.net.commond.Sub_courseware
import garneRio.EduYunClient.support.impl.HostImpl
import garneRio.EduYunClient.ui.base.BaseActivity

/**
 * 小班课网络请求工具类
 * 1,打开通知
 * 2,分享通知
 * 4,删除
 * 5,点赞
 * 6,取消点赞
 * 7,收藏
 * 8,取消收藏
 */
class SmallClassRequestUtils private constructor(val mContext: Context) {
    private fun showMessage(res: Int) {
        EduYunClientApp.getInstance(mContext).showMessage(res)
    }

    private fun showMessage(msg: String) {
        EduYunClientApp.getInstance(mContext).showMessage(msg)
    }

    /**
     * Ids with a request in flight. The set is keyed by id only, so a like and a collect on the
     * same courseware cannot run at once.
     */
    private val operateSet = HashSet<Int>()
    /**
     * With msg false the call runs silently: no loading indicator, no wait hint and no result
     * toast. A failed transport result still shows its content.
     */
    private fun coursewareOperate(activity: BaseActivity, courseware_id: Int, type: Int, msg: Boolean = true) {
        // Id 0 is ignored without any message.
        if (courseware_id == 0)
            return
        if (operateSet.contains(courseware_id)) {
            if (msg)
                activity.showMessage(R.string.tips_is_handle_and_wait)
            return
        }
        if (msg)
            activity.showLoad()
        // For example, requestAmazing(activity, 12) sends {"courseware_id":12,"type":5}.
        val json = JsonObject().apply {
            addProperty("courseware_id", courseware_id)
            addProperty("type", type)
        }
        operateSet.add(courseware_id)
        HostImpl.getHostInterface(activity).startTcp(activity, MainCommand.MDM_COURSEWARE, Sub_courseware.COURSEWARE_OPERATE, json.toString()) { _, result ->
            if (msg)
                activity.dismissLoad()
            // Cleared before the reply is parsed, so a malformed reply cannot leave the id
            // blocked.
            operateSet.remove(courseware_id)
            if (!result.isSuccessed) {
                activity.showMessage(result.content)
                return@startTcp
            }
            try {
                val jsonObject = JSONObject(result.content)
                // A missing "res" reads as 0 and counts as failure.
                val res = jsonObject.optInt("res").toLong()
                // For type 5, the reply {"res":1} broadcasts IntentData 12 and intent_data_anim 5,
                // then toasts tips_zan_success. The reply {"res":0} sends no broadcast and toasts
                // tips_zan_fail.
                if (res > 0) {
                    val intent = Intent(ACTION_COURSEWARE_OPERATE).apply {
                        putExtra("IntentData", courseware_id)
                        putExtra("intent_data_anim", type)
                    }
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                }
                if (!msg)
                    return@startTcp
                // Types 1 and 2 always come with msg false, so they return above and never reach
                // this switch.
                when (type) {
                    4 -> {
                        if (res > 0)
                            activity.toastDeleteSuccess()
                        else
                            activity.toastDeleteFail()
                    }
                    5 -> {
                        if (res > 0)
                            showMessage(R.string.tips_zan_success)
                        else
                            showMessage(R.string.tips_zan_fail)
                    }
                    6 -> {
                        if (res > 0)
                            showMessage(R.string.tips_cancel_zan_success)
                        else
                            showMessage(R.string.tips_cancel_zan_fail)
                    }
                    7 -> {
                        if (res > 0)
                            showMessage(R.string.tips_collect_success)
                        else
                            showMessage(R.string.tips_collect_fail)
                    }
                    8 -> {
                        if (res > 0)
                            showMessage(R.string.tips_cancel_collect_success)
                        else
                            showMessage(R.string.tips_cancel_collect_fail)
                    }
                    else -> {
                        // Any other type shows the server's "reason" text.
                        val s = jsonObject.optString("reason")
                        showMessage(s)
                    }
                }
            } catch (e: Exception) {
                // Parse errors are only logged; the loading indicator and the in-flight id were
                // already cleared above.
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val ACTION_COURSEWARE_OPERATE = "action:courseware_operate"
        /**
         * Reuses the instance stored in the app cache. On first use it creates one with the
         * application context, so the cached instance does not hold an activity.
         */
        private fun getInstance(context: Context): SmallClassRequestUtils {
            val eduYunClientApp = EduYunClientApp.getInstance(context)
            return eduYunClientApp.getAppCache(SmallClassRequestUtils::class.java) as? SmallClassRequestUtils
                    ?: SmallClassRequestUtils(context.applicationContext).apply { eduYunClientApp.setAppCache(this) }
        }

        /**
         * Open and share notices are sent silently, so the user sees no loading indicator or
         * result toast for them.
         */
        fun noticeOpen(activity: BaseActivity, courseware_id: Int) {
            getInstance(activity).coursewareOperate(activity, courseware_id, 1, false)
        }

        fun noticeShare(activity: BaseActivity, courseware_id: Int) {
            getInstance(activity).coursewareOperate(activity, courseware_id, 2, false)
        }

        fun requestAmazing(activity: BaseActivity, courseware_id: Int) {
            getInstance(activity).coursewareOperate(activity, courseware_id, 5)
        }

        fun requestCancelAmazing(activity: BaseActivity, courseware_id: Int) {
            getInstance(activity).coursewareOperate(activity, courseware_id, 6)
        }

        fun requestCollect(activity: BaseActivity, courseware_id: Int) {
            getInstance(activity).coursewareOperate(activity, courseware_id, 7)
        }

        fun requestCancelCollect(activity: BaseActivity, courseware_id: Int) {
            getInstance(activity).coursewareOperate(activity, courseware_id, 8)
        }
    }
}
