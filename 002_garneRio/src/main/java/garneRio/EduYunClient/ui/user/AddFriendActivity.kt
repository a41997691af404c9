/*
 * Sends a friend request over TCP to the user whose id came in the "IntentData" extra, carrying
 * the trimmed text from the edit box. The server replies with a numeric code, which the callback
 * maps to a message or to a success dialog. Closing that dialog finishes the activity.
 */
package garneRio.EduYunClient.ui.user

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import org.json.JSONException
import org.json.JSONObject
import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.ActivityAddFriendBinding
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.onTcpListener
import com.support.dialog.CommonDialog
import garneRio.EduYunClient.ui.base.BindTitleActivity

class AddFriendActivity : BindTitleActivity<ActivityAddFriendBinding>() {
    /**
     * Target user id; stays 0 when the extra is missing.
     */
    private var uid: Long = 0

    private val callBack: onTcpListener by lazy {
        object : onTcpListener {
            override fun onResult(context: Context?, result: TcpResult?) {
                dismissLoad()
                // A null result throws here. Content is parsed as an int, so a non-numeric reply
                // throws NumberFormatException. Codes outside 0–5 show nothing, though loading is
                // already dismissed; for example "3" shows the already-joined-class tip.
                if (result!!.isSuccessed) {
                    val content: String = result.content
                    // result code returned by the server for the friend request
                    when (Integer.parseInt(content)) {
                        0 -> showMessage(R.string.tips_apply_fail)
                        1 -> addSuccessDialog()
                        2 -> showMessage(R.string.tips_has_friend)
                        3 -> showMessage(R.string.tips_has_join_class)
                        4 -> showMessage(R.string.tips_cannot_operate_myself)
                        5 -> showMessage(R.string.tips_no_the_user)
                    }
                } else {
                    // On failure the server content is shown as message text instead of being
                    // parsed.
                    showMessage(result.content)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = (intent.getLongExtra("IntentData", 0))
        this.setTitleMiddle(R.string.str_add_to_friend)
        this.aBinding.send.setOnClickListener(this)
    }

    private fun addFriend(content: String) {
        try {
            val obj = JSONObject()
            val instance = BaseData.getInstance(this)
            obj.put("uid_from", instance.uid)
            // A null or empty nickname falls back to the real name as the sender name.
            if (TextUtils.isEmpty(instance.nick_name)) {
                obj.put("from_name", instance.realName)
            } else {
                obj.put("from_name", instance.nick_name)
            }
            obj.put("uid_to", uid)
            obj.put("message", content)

            // Loading starts only after the JSON is fully built, so a JSONException never leaves
            // the loading state open; the callback's dismissLoad closes it.
            showLoad()
            // server and command ids of the friend request
            mHostInterface.startTcp(
                this,
                20,
                13,
                obj.toString(), callBack
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    internal fun addSuccessDialog() {
        CommonDialog.Build(this)
            .setTitle(getString(R.string.str_apply_friend))
            .setMessage(getString(R.string.tips_friend_send))
            .setClose(getString(R.string.got_it), object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            }).showclose()
    }

    public override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.send -> {
                val edit = this.aBinding.edit
                val message: String = edit.text.toString()
                // The text is trimmed, and an empty message is still sent.
                addFriend(message.trim())
            }
        }
    }
}
