/*
 * Collects a password for an account reached through WeiXin sign-in, hashes it with MD5 and sends
 * it along with the stored openid and the uid from the intent. On success it saves the returned
 * token and uid, then asks Net_login for the user's data. Net_login reports the outcome back
 * through logon, which decides where to go next.
 */
package garneRio.EduYunClient.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import garneRio.EduYunClient.EduYunClientApp
import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.ActivityInputPasswordBinding
import garneRio.EduYunClient.model.CheckUserExistsResult
import garneRio.EduYunClient.model.OneBtnLoginEntity
import garneRio.EduYunClient.model.WeiXinInfoEntity
import garneRio.EduYunClient.net.Net_login
import garneRio.EduYunClient.net.TcpClient
import com.support.util.FrameSharePreferenceUtil
import com.support.util.StringFormatUtil
import garneRio.EduYunClient.ui.base.BindTitleActivity
import garneRio.EduYunClient.ui.home.HomeFragmentActivity
import garneRio.EduYunClient.ui.register.PerfectInfoActivity

class InputPasswordActivity : BindTitleActivity<ActivityInputPasswordBinding>(), Net_login.onLoginListener {
    /**
     * Read from the "uid" intent extra, 0 when absent, and passed unchanged to the login call.
     */
    private var uid: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleMiddle(R.string.input_password)
        uid = intent.getLongExtra("uid", 0)
        aBinding.btnNext.setOnClickListener(this)
        val editTexts = arrayOf<EditText>(aBinding.editPwd)
        // The password field is handed to setSafeKeyBoard, whose visibility onBackPressed later
        // checks through safeKeyBoardShow.
        setSafeKeyBoard(*editTexts)
    }

    override fun onBackPressed() {
        // While safeKeyBoardShow returns true, the back press stops here and the activity stays
        // open.
        if (safeKeyBoardShow()) {
            return
        }
        super.onBackPressed()
    }

    override fun onUnDoubleClick(v: View) {
        val editPwd = aBinding.editPwd
        val s = editPwd.text.toString()
        // Surrounding whitespace is dropped before both checks and hashing, so "  abc  " is
        // measured and hashed as "abc".
        val pwd = s.trim()
        if (StringFormatUtil.isStringEmpty(pwd)) {
            showMessage(R.string.tips_password_please_input_pwd)
            return
        }
        val password_length_min = resources.getInteger(R.integer.password_length_min)
        if (pwd.length < password_length_min) {
            showMessage(R.string.tips_password_length)
            return
        }
        // Only this digest leaves the method; the same value goes to the login call, SaveAccount
        // and Net_login.password.
        val pwdMd5 = EduYunClientApp.MD5Encrypt(pwd)
        showLoad()
        val weiXinInfoEntity = FrameSharePreferenceUtil.getObjectSpParams(this, "weixin_login", "weixin_info") as WeiXinInfoEntity
        val openId = weiXinInfoEntity.openid
        val uid = this.uid
        OneBtnLoginEntity.oneWeiXinBtnLogin(this, 0, openId, 0L, uid, "", EduYunClientApp.getInstance(this).getLoginStatus(), pwdMd5, object : CheckUserExistsResult.OnNetWorkResultListener<OneBtnLoginEntity> {
            override fun onResult(entity: OneBtnLoginEntity?, errMsg: String) {
                // The loader from showLoad is dismissed on both the success and failure paths.
                dismissLoad()
                if (entity != null) {
                    showMessage(errMsg)
                    TcpClient.saveToken(this@InputPasswordActivity, entity.token)
                    BaseData.getInstance(this@InputPasswordActivity).setUid(entity.uid)
                    BaseData.getInstance(this@InputPasswordActivity).setAccount("" + entity.uid)
                    BaseData.getInstance(this@InputPasswordActivity).SaveAccount(pwdMd5)
                    val net_login = Net_login(this@InputPasswordActivity)
                    net_login.password = pwdMd5
                    // The reply arrives in logon, because this activity was passed to Net_login as
                    // its listener.
                    net_login.requestUserData(entity.uid)
                } else {
                    showMessage(errMsg)
                }
            }
        })
    }

    // result codes reported by Net_login
    override fun logon(result: Int, reason: String?) {
        // Only codes 0, 1, 2, 4 and 5 are handled; any other code, such as 3, does nothing. Only
        // code 0 finishes this activity, while code 5 opens PerfectInfoActivity on top of it.
        when (result) {
            0 -> {
                val intent2 = Intent(this, HomeFragmentActivity::class.java)
                startActivity(intent2)
                finish()
            }
            1 -> showMessage(R.string.data_parsing_exception_i)
            2 -> showMessage(reason)
            4 -> easyPasswordOperate(reason)
            5 -> {
                val intent = Intent(this, PerfectInfoActivity::class.java)
                intent.putExtra("login", true)
                startActivity(intent)
            }
        }
    }

}
