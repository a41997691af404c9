/*
 * Shows home reminders sent by the server, one dialog at a time. checkRemind sends TCP request (3,
 * 57) with the last reminder id, and the callback turns the reply into a non-cancelable dialog.
 * Dismissing that dialog with has_more set calls checkRemind again, which chains the reminders.
 * Button clicks go through onClickBtn, which opens a link and may mark the reminder read with
 * request (3, 58). The weakly held dialog is the only shared state.
 */
package garneRio.EduYunClient.ui.home.msg

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.TextUtils

import com.google.gson.JsonObject

import java.lang.ref.WeakReference

import garneRio.EduYunClient.R
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.onTcpListener
import garneRio.EduYunClient.support.impl.HostImpl
import garneRio.EduYunClient.ui.common.CommonDialogNew
import garneRio.EduYunClient.util.MyGson
import garneRio.EduYunClient.webnew.NewWebActivity

/**
 * Description: 主页提醒工具类
 */
class HomeRemindUtils(private var mActivity: Activity) {
    /**
     * Held weakly so this helper does not keep a closed dialog alive; checkRemind reads it only to
     * see whether one is still showing.
     */
    private var dialog: WeakReference<Dialog?>? = null

    /**
     * 检查主页提醒，处理第一级弹窗
     */
    @JvmOverloads
    fun checkRemind(lastId : Int = 0) {
        //弹窗中则不重复显示
        val dialog = if(dialog != null) dialog!!.get() else null
        // Returning here stops a second request from stacking another dialog over a visible
        // reminder.
        if (dialog != null && dialog.isShowing) {
            return
        }
        val obj = JsonObject()
        // This is 0 on a first call; when chained from onDismiss it is the id of the reminder just
        // closed.
        obj.addProperty("remaid_id", lastId)
        HostImpl.getHostInterface(mActivity).startTcp(
            mActivity,
            3,
            57,
            obj.toString(),
            remindCallBack
        )
    }

    /**
     * Built lazily once and reused for every request, including the chained ones.
     */
    private val remindCallBack by lazy {
        object : onTcpListener {
            override fun onResult(context: Context?, result: TcpResult) {
                if (!result.isSuccessed) return
                val json = result.content
                val ret = MyGson.fromJson(
                    json,
                    CheckRemaidResult::class.java
                )
                // A failed parse, a non-positive res or a zero id means there is nothing to show,
                // so no dialog is built.
                if (ret == null || ret.res <= 0 || ret.remaid_id == 0) {
                    return
                }
                val cdn =
                    CommonDialogNew.build(mActivity).setCancelable(false).setTitle(true)
                        .setTitle(ret.title).setSubTitle(ret.subhead).setDismissListener(object : DialogInterface.OnDismissListener{
                            override fun onDismiss(di: DialogInterface?) {
                                // Closing the dialog triggers the next check only here, so
                                // reminders appear one after another.
                                if(ret.has_more != 0){//有下一条提醒信息
                                    checkRemind(ret.remaid_id)
                                }
                            }
                        })
                    val messageText = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) Html.fromHtml(ret.html_content) else Html.fromHtml(ret.html_content, Html.FROM_HTML_MODE_LEGACY)
                    cdn.setMessage(messageText)
                if (ret.style == 1) {
                    //有不在提醒选项
                    cdn.setTopBtn(
                        R.string.no_more_remind
                    ) { _: DialogInterface?, _: Int -> readRemind(ret.remaid_id) }
                }
                // Only style 0 passes its id on to the buttons. For styles 1 and 2 this is 0, so
                // clicks send no read mark, and in style 1 only the no-more-remind button marks
                // the reminder read.
                val remaidId = if (ret.style == 0) ret.remaid_id else 0
                val size = ret.buttons?.size ?: 0
                // With no buttons the dialog is built but never shown, and the dialog field keeps
                // its old value.
                if (size == 0) return
                // One button gives a close-only dialog. Two or more use just the first two, as
                // cancel and confirm; any extra buttons are ignored.
                if (size == 1) {
                    val button = ret.buttons!![0]
                    cdn.setClose(
                        button.text
                    ) { _: DialogInterface?, _: Int -> onClickBtn(ret.buttons!![0], remaidId) }
                    dialog = WeakReference(cdn.showClose())
                } else {
                    cdn.setCancel(
                        ret.buttons!![0].text
                    ) { _: DialogInterface?, _: Int ->
                        onClickBtn(
                            ret.buttons!![0],
                            remaidId
                        )
                    }
                    cdn.setConfirm(
                        ret.buttons!![1].text
                    ) { _: DialogInterface?, _: Int ->
                        onClickBtn(
                            ret.buttons!![1],
                            remaidId
                        )
                    }
                    dialog = WeakReference(cdn.showConfirm())
                }
            }
        }
    }

    /**
     * 处理按钮点击
     *
     * @param btn      按钮对象
     * @param remindId 提醒ID
     */
    private fun onClickBtn(btn: CheckRemaidResult.Companion.RemaidButton, remindId: Int) {
        when (btn.jump_type) {
            -1 -> {
                //应用内 web
                NewWebActivity.webActivity(mActivity, btn.jump_url)
            }

            -2 -> {
                //外部浏览器
                if (!TextUtils.isEmpty(btn.jump_url)) {
                    val uri = Uri.parse(btn.jump_url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    mActivity.startActivity(intent)
                }
            }
        }
        // For a style 0 reminder with id 15, any click opens its link and then calls
        // readRemind(15). A style 2 reminder passes 0, so nothing is sent.
        if (remindId != 0) {
            readRemind(remindId)
        }
    }

    /**
     * 不在提醒
     */
    private fun readRemind(id: Int) {
        val obj = JsonObject()
        obj.addProperty("remaid_id", id)
        // The listener is null, so the reply to the read mark is not handled.
        HostImpl.getHostInterface(mActivity).startTcp(mActivity, 3, 58, obj.toString(), null)
    }
}
