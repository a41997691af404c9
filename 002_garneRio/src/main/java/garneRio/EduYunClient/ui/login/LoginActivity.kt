/*
 * Runs the login screen: init wires the account and password fields, the password show/hide toggle
 * and the buttons, and both the password field's Enter key and the login button lead to doLogin.
 * doLogin checks the trimmed input, shows the loading state and starts a Net_login request;
 * Net_login reports back through logon as this activity's onLoginListener, which ends loading and
 * routes by result code. Visitor status is read once in onCreate and used again when backing out.
 * Flavor checks on EduYunClientApp hide registration and WeChat login, and WeChat login sends its
 * auth request only after a confirmation dialog.
 */
package garneRio.EduYunClient.ui.login

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.tencent.mm.opensdk.modelmsg.SendAuth

import garneRio.EduYunClient.EduYunClientApp
import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.ActivityLoginBinding
import garneRio.EduYunClient.net.Net_login
import garneRio.EduYunClient.net.NetworkUtils
import com.support.db.dbdata.chat.utils.ChatUtils
import com.support.dialog.CommonDialog
import com.support.inf.MTextWatcher
import com.support.util.Utility
import garneRio.EduYunClient.ui.base.BindActivity
import garneRio.EduYunClient.ui.home.HomeFragmentActivity
import garneRio.EduYunClient.ui.password.PasswordActivity
import garneRio.EduYunClient.ui.register.PerfectInfoActivity
import garneRio.EduYunClient.ui.register.RegisterActivity
import garneRio.EduYunClient.util.ActivityListUtil
import garneRio.EduYunClient.util.VisitorUtils

class LoginActivity : BindActivity<ActivityLoginBinding>(), Net_login.onLoginListener {

    /**
     * Captured once in onCreate and read only in onBackPressed; init asks VisitorUtils directly
     * instead of using this field.
     */
    private var mIsVisitor: Boolean = false

    override fun inflateBinding(inf: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ActivityLoginBinding = ActivityLoginBinding.inflate(inf, parent, attachToRoot)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= 19) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        // Must be set before the user can press back, since onBackPressed relies on it to restore
        // the visitor account.
        mIsVisitor = VisitorUtils.isVisitor(this)
        init()


        // A true "IntentData" extra means the previous session was rejected, so the push alias is
        // removed, the user is told, and the stored password is cleared so it cannot be reused for
        // an automatic login.
        if (intent.getBooleanExtra("IntentData", false)) {
            //登录状态失效，清除推送别名和保存的密码
            PushServiceFactory.getCloudPushService().removeAlias(null, null)
            showMessage(getString(R.string.error_login_status_invalid))
            BaseData.getInstance(this).clearPwd()
        }
    }

    override fun onBackPressed() {
        // When safeKeyBoardShow() returns true the back press stops here and the activity stays
        // open.
        if (safeKeyBoardShow()) {
            return
        }
        // A visitor who leaves without logging in gets the visitor account set back before the
        // activity closes.
        if (mIsVisitor) {
            BaseData.getInstance(this).setVisitorAccount(this)
        }
        super.onBackPressed()
    }

    private fun init() {
        val binding = aBinding

        binding.versionCode.text = "v " + (application as EduYunClientApp).appVersionName
        binding.telNum.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // The clear button shows only while the account field has text; the same pattern drives
        // the password toggle below.
        binding.editName.addTextChangedListener(object : MTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                binding.nameClear.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
            }
        })
        binding.editName.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // On Enter key-up, an account that is blank after trimming (for example "   ")
                // shows a prompt, otherwise focus moves to the password field; key-up is consumed,
                // while key-down and other keys return false.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_UP) {//提交按键动作
                        val s = binding.editName.text.toString()
                        if (TextUtils.isEmpty(s.trim())) {
                            showMessage(R.string.please_input_phone_or_id)
                        } else {
                            binding.editPwd.requestFocus()
                        }
                        return true
                    }
                }
                return false
            }
        })
        //填入上次登陆的账号
        val baseData = BaseData.getInstance(this)
        val account = baseData.account
        // The last account is prefilled only for non-visitors with a saved value, so a visitor
        // session always starts with an empty field.
        if (!VisitorUtils.isVisitor(this) && !TextUtils.isEmpty(account)) {
            binding.editName.setText(account)
        }

        binding.nameClear.setOnClickListener { binding.editName.setText("") }

        setSafeKeyBoard(binding.keyboardPlace, binding.root, binding.pwdParent, binding.editPwd)
        binding.editPwd.addTextChangedListener(object : MTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                binding.displayPwd.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
            }
        })
        binding.editPwd.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // On Enter key-up with a non-blank password the full doLogin checks run,
                    // including the account check, so an empty account still blocks the request.
                    if (event.action == KeyEvent.ACTION_UP) {//提交按键动作
                        val s = binding.editPwd.text.toString()
                        if (TextUtils.isEmpty(s.trim())) {
                            showMessage(R.string.tips_password_please_input_pwd)
                            return true
                        }
                        doLogin()
                    }
                }
                return false
            }
        })


        binding.displayPwd.setOnClickListener {
            //明文和密文切换
            if (binding.editPwd.inputType == 129) {
                binding.displayPwd.setImageResource(R.drawable.showpassword)
                binding.editPwd.inputType = 144//明文
                binding.editPwd.setSelection(binding.editPwd.text.length)
            } else {
                binding.displayPwd.setImageResource(R.drawable.hidepassword)
                binding.editPwd.inputType = 129//密文
                binding.editPwd.setSelection(binding.editPwd.text.length)
            }
        }

        binding.loginBtn.setOnClickListener(this)
        // In this flavor the register button is hidden but keeps its space, and no click listener
        // is attached, so it cannot be triggered.
        if (EduYunClientApp.isGaoxinshixiao()) {//该版本中隐藏注册按钮
            binding.registerBtn.visibility = View.INVISIBLE
        } else {
            binding.registerBtn.visibility = View.VISIBLE
            binding.registerBtn.setOnClickListener(this)
        }
        binding.forgetPwd.setOnClickListener(this)

        //isGaoxinshixiao 或 isGlobaltech 时微信登录不可见
        val mWeiXinLayout = findViewById<View>(R.id.iv_weixin_layout)
        // The WeChat row is looked up with findViewById rather than the binding; when either
        // flavor check is true its button gets no listener.
        if (EduYunClientApp.isGaoxinshixiao() || EduYunClientApp.isGlobaltech()) {
            mWeiXinLayout.visibility = View.INVISIBLE
        } else {
            mWeiXinLayout.visibility = View.VISIBLE
            findViewById<View>(R.id.iv_weixin).setOnClickListener(this)
        }

        binding.privacyPolicy.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.privacyPolicy.paint.isAntiAlias = true
        binding.privacyPolicy.setOnClickListener(this)

        binding.serverProtocol.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.serverProtocol.paint.isAntiAlias = true
        binding.serverProtocol.setOnClickListener(this)
    }

    /**
     * Validates in order: account, then password, then minimum length, stopping at the first
     * failure. The password is trimmed first, so " ab " counts as two characters, and a
     * 3-character password fails whenever the password_length_min resource is above 3.
     */
    fun doLogin() {
        val user_account = aBinding.editName.text.toString().trim()

        if (TextUtils.isEmpty(user_account)) {
            showMessage(R.string.please_input_phone_or_id)
            return
        }

        val user_pwd = aBinding.editPwd.text.toString().trim()
        if (TextUtils.isEmpty(user_pwd)) {
            showMessage(R.string.tips_password_please_input_pwd)
            return
        }

        // A password that is too short gets the generic account-or-password error rather than a
        // length message.
        if (user_pwd.length < resources.getInteger(R.integer.password_length_min)) {
            showMessage(getString(R.string.error_acc_or_pwd_wrong))
            return
        }
        // Loading is shown before the request starts; logon checks isloading() and ignores results
        // that arrive after it reports false.
        showLoad()
        val net_login = Net_login(this)
        // The raw password is never sent; only the output of EduYunClientApp.MD5Encrypt on the
        // trimmed value is passed to beginLogin.
        net_login.beginLogin(user_account, EduYunClientApp.MD5Encrypt(user_pwd))
    }

    /**
     * Dispatches by view id; the ids match the views registered with setOnClickListener(this) in
     * init.
     */
    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.privacy_policy -> {//隐私政策
                NetworkUtils.goPrivacyPolicy(this)
            }
            R.id.server_protocol -> {//服务协议
                NetworkUtils.goServiceAgreement(this)
            }
            R.id.login_btn -> {//登录
                doLogin()
            }
            R.id.register_btn -> {//注册
                startActivity(Intent(this, RegisterActivity::class.java))
            }
            R.id.forget_pwd -> {//忘记密码
                val resetPwd = Intent(this, PasswordActivity::class.java)
                // The "isLogonUI" extra marks that the password screen was opened from the login
                // screen.
                resetPwd.putExtra("isLogonUI", true)
                startActivity(resetPwd)
            }
            R.id.iv_weixin -> {//微信登录
                //检查网络
                if (!Utility.isNetworkAvailable(this)) {
                    showMessage(resources.getString(R.string.address_error))
                    return
                }
                CommonDialog.Build(this)
                        .setMessage(getString(R.string.open_weixin))
                        .setConfirm(getString(R.string.open), object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val iwxapi = EduYunClientApp.wxapi
                                // The request is sent only when WeChat is installed and supports
                                // the API; otherwise a message is shown and nothing is sent.
                                if (iwxapi.isWXAppInstalled && iwxapi.isWXAppSupportAPI) {
                                    val req = SendAuth.Req()
                                    req.scope = "snsapi_userinfo"
                                    req.state = "wechat_sdk_demo_test"
                                    EduYunClientApp.wxapi.sendReq(req)
                                } else {
                                    showMessage(getString(R.string.weixin_no))
                                }
                            }
                        })
                        .showconfirm()
            }
        }
    }

    /**
     * Codes 0, 1, 2, 4 and 5 each have a branch; any other code only dismisses loading. Code 2
     * shows the server's reason text, and code 4 passes that reason on to easyPasswordOperate.
     */
    override fun logon(result: Int, reason: String?) {
        // A result that arrives after loading has ended is dropped before dismissLoad, so it
        // cannot navigate or show a message.
        if (!isloading()) {
            return
        }
        dismissLoad()
        when (result) {
            1 -> showMessage(R.string.data_parsing_exception_i)
            2 -> showMessage(reason)
            4 -> easyPasswordOperate(reason)
            5 -> {
                //跳转完善信息页面
                val select = Intent(this, PerfectInfoActivity::class.java)
                select.putExtra("login", true)
                startActivity(select)
            }
            0 -> {
                // The Globaltech flavor goes back to an existing HomeFragmentActivity through
                // ActivityListUtil and then opens the chat connection. Other flavors finish this
                // screen and start a new home activity; finish only marks the activity to close,
                // so the startActivity call after it still runs.
                if (EduYunClientApp.isGlobaltech()) {
                    ActivityListUtil.BackActivity(this, HomeFragmentActivity::class.java)
                    ChatUtils.initXMPPConnection(this)
                } else {
                    finish()
                    //进入首页
                    startActivity(Intent(this, HomeFragmentActivity::class.java))
                }
            }
        }
    }
}
