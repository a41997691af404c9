/*
 * Lets the user enter a new login password twice and, depending on the "IntentData" extra, either
 * hands the password back to the calling screen or sends it to the server for that uid. A tap on
 * the finish button goes to checkPwd, which runs the input checks in order. When every check
 * passes, the value of childUID decides the next step. In change mode, savePwd sends the MD5 hash
 * over TCP and acts on the numeric "res" code in the reply.
 */
package garneRio.EduYunClient.plugin.plugin_device.child

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import org.json.JSONException
import org.json.JSONObject

import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ActivitySetPwdBinding
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.commond.MainCommand
import garneRio.EduYunClient.net.commond.Sub_Logon
import garneRio.EduYunClient.net.onTcpListener
import com.support.util.StringFormatUtil
import garneRio.EduYunClient.ui.base.BindTitleActivity

class SetPwdActivity : BindTitleActivity<ActivitySetPwdBinding>() {

    /**
     * Read once in onCreate, then checked again in checkPwd to pick the result path, and sent as
     * "uid" in the change request.
     */
    var childUID: Long = 0//0 设置登录密码，others：修改密码

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childUID = getIntent().getLongExtra("IntentData", 0);
        if (0.toLong() == childUID) {
            setTitleMiddle(R.string.set_login_pwd);
        } else {
            setTitleMiddle(R.string.modify_login_pwd);
        }
        aBinding.pwdFinish.setOnClickListener(this)
        setSafeKeyBoard(aBinding.pwdEdit, aBinding.pwdEditToo)


    }

    override fun onBackPressed() {
        // While safeKeyBoardShow() reports true, the back press is consumed and the screen stays
        // open, otherwise normal back handling runs.
        if (safeKeyBoardShow()) {
            return;
        }
        super.onBackPressed()
    }


    override fun onUnDoubleClick(v: View) {
        checkPwd()
    }

    private fun checkPwd() {
        val strPwd = aBinding.pwdEdit.text.toString().trim()
        val strPwd2 = aBinding.pwdEditToo.text.toString().trim()
        // Both entries are trimmed, and the first check that fails shows its message and stops.
        // Only the second entry's length is tested, but the equality check after it makes the
        // first match, so "abc12" twice fails at the length check (5 < 6).
        if (TextUtils.isEmpty(strPwd)) {
            showMessage(R.string.tips_password_please_input_pwd);
        } else if (TextUtils.isEmpty(strPwd2)) {
            showMessage(R.string.tips_password_please_input_pwd_sure);
        } else if (strPwd2.length < 6) {
            showMessage(R.string.tips_password_length)
        } else if (strPwd != strPwd2) {
            showMessage(R.string.tips_password_two_not_same)
        } else if (StringFormatUtil.isEasyPwd(strPwd2)) {
            showMessage(R.string.tips_password_easy_reset)
        } else {
            // In set mode nothing is sent: the plain password goes back to the caller under "pwd"
            // with RESULT_OK.
            if (0.toLong() == childUID) {
                val intent = Intent()
                intent.putExtra("pwd", strPwd2)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                savePwd(strPwd2)
            }
        }
    }

    private fun savePwd(pwd: String) {
        if (TextUtils.isEmpty(pwd)) {
            return
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("uid", childUID)
            jsonObject.put("type", 2)
            // Only the MD5Encrypt output of the password is put in the request, never the typed
            // text.
            jsonObject.put("pwd_new", mHostInterface.MD5Encrypt(pwd))
            showLoad()
            mHostInterface.startTcp(this, MainCommand.MDM_LOGIN_MSG,
                Sub_Logon.EDIT_PWD,
                jsonObject.toString(),
                object :
                    onTcpListener {
                    override fun onResult(context: Context, result: TcpResult) {
                        // The loader shown before startTcp is dismissed first, whatever the
                        // outcome.
                        dismissLoad()
                        if (result.isSuccessed()) {
                            try {
                                val obj = JSONObject(result.content)
                                // A missing "res" reads as 0 and takes the else branch, which
                                // closes the screen with no message. Only -1 leaves the screen
                                // open, so the user can try again.
                                when (obj.optInt("res")) {
                                    -2 -> {
                                        showMessage(R.string.tips_user_not_exist)
                                        finish()
                                    }
                                    -1 -> toastSetFails()
                                    1 -> {
                                        toastSetSuccess()
                                        finish()
                                    }
                                    else ->
                                        finish()
                                }
                            } catch (e: JSONException) {
                                // An unparsable reply is only logged: no message is shown and the
                                // screen stays open.
                                e.printStackTrace()
                            }
                        } else {
                            showMessage(result.content)
                        }
                    }
                })
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
