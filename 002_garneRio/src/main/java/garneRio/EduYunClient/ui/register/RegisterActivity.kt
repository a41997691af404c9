/*
 * Drives phone-number registration through three server round trips over TcpClient, and all three
 * replies arrive through the single tcpListener. A tap on the code button checks the phone number
 * and sends subcommand 5. A successful reply locks the phone field and the button and starts a
 * once-per-second countdown on mHandler, which counts timeSec down until the button is enabled
 * again. A tap on complete checks the form and sends subcommand 6, carrying the phone and password
 * as a Pair. A res of 0 then sends subcommand 30 with that same Pair, and a result above 1 opens
 * PerfectInfoActivity.
 */
package garneRio.EduYunClient.ui.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.util.Pair
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import org.json.JSONException
import org.json.JSONObject

import garneRio.EduYunClient.EduYunClientApp
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ActivityRegisterBinding
import garneRio.EduYunClient.net.TcpClient
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.onTcpListener
import com.support.dialog.CommonDialog
import com.support.util.StringFormatUtil
import garneRio.EduYunClient.ui.base.BindTitleActivity
import garneRio.EduYunClient.util.ProtocolTextUtils

/**
 * 注册和注册获取的验证码
 *
 */
class RegisterActivity : BindTitleActivity<ActivityRegisterBinding>() {

    /**
     * The view fields are filled in onCreate. The later !! accesses depend on onCreate having run
     * and on these ids existing in the layout.
     */
    private var phoneEdit: EditText? = null
    private var codeEdit: EditText? = null
    private var pwdEdit: EditText? = null
    private var confirmPwdEdit: EditText? = null
    private var codeButton: Button? = null
    /**
     * Seconds left in the code countdown. refreshUiForGetVerificationCode sets it and onLocalTimer
     * counts it down. At zero or below, the timer unlocks the phone field and the code button.
     */
    var timeSec: Int=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleMiddle(R.string.str_register)
        // aBinding is dereferenced with !!, so the base class must have created the binding by the
        // time super.onCreate returns.
        ProtocolTextUtils.setProtocolText(this, this.aBinding!!.registerText, R.string.user_agree_protocol)
        phoneEdit = findViewById(R.id.register_phone)
        codeEdit = findViewById(R.id.please_enter_checkcode)
        pwdEdit = findViewById(R.id.setting_password)
        confirmPwdEdit = findViewById(R.id.please_confrim)
        codeButton = findViewById(R.id.register_next_step)
        // The activity itself is the listener for these three views, and onUnDoubleClick handles
        // their ids.
        findViewById<View>(R.id.register_cooperation).setOnClickListener(this)
        findViewById<View>(R.id.register_complete).setOnClickListener(this)
        codeButton?.setOnClickListener(this)

        /**
         * 密码输入框使用安全键盘
         */
        setSafeKeyBoard(pwdEdit!!, confirmPwdEdit!!)

    }

    override fun onBackPressed() {
        // When safeKeyBoardShow() returns true, the back press is consumed and the activity stays
        // open.
        if (safeKeyBoardShow()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Drops any pending countdown tick, so onLocalTimer cannot run against the views of a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 获取验证码
     *
     * @param tel
     */
    private fun getVerificationCode(tel: String) {
        // When unValidPhoneNumber reports the number invalid, no request is sent.
        if (unValidPhoneNumber(tel)) return
        requestGetVerificationCode(tel)
    }

    /**
     * Each reply first dismisses the loading indicator. A failed result shows its content and
     * stops there. A successful one is routed by subcommond, which matches the second number given
     * to TcpClient in the request methods. Any other subcommond is ignored.
     */
    var tcpListener: onTcpListener = object : onTcpListener {
        public override fun onResult(context: Context?, result: TcpResult) {
            dismissLoad()
            if (!result.isSuccessed()) {
                showMessage(result.content)
                return
            }
            when (result.subcommond) {
                5 -> {
                    //获取验证码
                    onResponseGetVerificationCode(result)
                }
                6 -> {
                    //校验验证码
                    onResponseCheckVerificationCode(result)
                }
                30 -> {
                    //注册
                    onResponseRegister(result)
                }
            }
        }
    }

    /**
     * 注册
     *
     * @param tel
     * @param firstpwd
     * @param secondpwd
     */
    private fun register(tel: String, firstpwd: String, secondpwd: String) {
        // The checks run in a fixed order and stop at the first failure, each with its own
        // message. The order is phone, code, password present, password length, confirmation
        // present, match, easy-password check, then the agreement checkbox. Only if every check
        // passes is the code-check request sent.
        if (unValidPhoneNumber(tel)) return
        // trim { it <= ' ' } strips spaces and control characters from both ends. A code of only
        // spaces therefore counts as empty.
        val code = codeEdit!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(code)) {
            showMessage(R.string.hint_verification_code_input_please)
            return
        }
        if (TextUtils.isEmpty(firstpwd)) {
            showMessage(R.string.tips_password_please_input_pwd)
            return
        }
        // Both bounds are inclusive. A 5-character password is rejected, while 6 and 16 characters
        // pass.
        if (firstpwd.length < 6 || firstpwd.length > 16) {
            showMessage(R.string.tips_password_length)
            return
        }
        if (TextUtils.isEmpty(secondpwd)) {
            showMessage(R.string.tips_password_please_input_pwd_sure)
            return
        }
        if (firstpwd != secondpwd) {
            showMessage(R.string.tips_password_two_not_same)
            return
        }
        if (StringFormatUtil.isEasyPwd(secondpwd)) {
            showMessage(R.string.tips_password_easy_reset)
            return
        }
        if (!this.aBinding!!.registerCheck.isChecked) {
            showMessage(R.string.tips_please_agree)
            return
        }
        // Registration itself is not sent here. It follows only after the server accepts the code
        // in onResponseCheckVerificationCode.
        requestCheckVerificationCode(tel, code, firstpwd)
    }

    /**
     * 申请验证码
     *
     * @param tel
     */
    private fun requestGetVerificationCode(tel: String) {
        // res 1 获取验证码成功
        // res 0 手机号无效，
        // res -1 频繁操作，
        // res -2 手机号码已存在
        // res -3 短信转发失败
        try {
            val `object` = JSONObject()
            `object`.put("uid", 0)
            `object`.put("tel", tel)
            // The same uid 0 and type 0 pair is sent again in requestCheckVerificationCode.
            `object`.put("type", 0) //0 注册
            val client = TcpClient(this, 3, 5, `object`.toString(), tcpListener)
            client.start()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 校验验证码
     *
     * @param tel
     * @param code
     * @param pwd
     */
    private fun requestCheckVerificationCode(tel: String, code: String?, pwd: String?) {
        try {
            val `object` = JSONObject()
            `object`.put("uid", 0)
            `object`.put("tel", tel) //手机号码
            `object`.put("validate_code", code) //验证码
            `object`.put("type", 0) //0 注册
            showLoad()
            // The Pair(tel, pwd) travels with the request and comes back as result.extend. That is
            // how the code-check reply knows what to register.
            val client = TcpClient(this, 3, 6, `object`.toString(), Pair(tel, pwd), tcpListener)
            client.start()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param tel 帐号
     * @param pwd 密码
     */
    private fun requestRegister(tel: String?, pwd: String?) {
        //            res 大于1 注册成功
        try {
            val `object` = JSONObject()
            // tel is sent as a JSON number, not a string. The password goes out as the output of
            // EduYunClientApp.MD5Encrypt, while the unmodified pwd rides along in the Pair.
            `object`.put("tel", tel!!.toLong())
            `object`.put("pwd", EduYunClientApp.MD5Encrypt(pwd))
            showLoad()
            val client = TcpClient(this, 3, 30, `object`.toString(), Pair(tel, pwd), tcpListener)
            client.start()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The handler is created lazily on the main looper. dispatchMessage first runs the normal
     * handling, then treats every NOT_CLICKABLE message as one countdown tick.
     */
    private val mHandler: Handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun dispatchMessage(msg: Message) {
                super.dispatchMessage(msg)
                if (msg.what == NOT_CLICKABLE) {
                    onLocalTimer()
                }
            }
        }
    }

    /**
     * 倒计时定时器
     */
    internal fun onLocalTimer() {
        // Trace with a starting timeSec of 3. The button shows 3s, then 2s, 1s and 0s at
        // one-second ticks. The tick after 0s finds timeSec <= 0 and restores the button, so it
        // re-enables about four seconds after starting.
        if (timeSec <= 0) {
            phoneEdit!!.isEnabled = true
            codeButton!!.isEnabled = true
            codeButton!!.setTextColor(resources.getColor(R.color.app_common_color))
            codeButton!!.setText(R.string.re_gain)
        } else {
            timeSec--
            codeButton!!.text = timeSec.toString() + "s"
            // Each tick schedules the next one. The chain stops only when timeSec reaches zero or
            // onDestroy removes the pending message.
            mHandler.sendEmptyMessageDelayed(NOT_CLICKABLE, 1000)
        }
    }

    /**
     * 校验验证码返回 res 0表示成功
     * @param result
     */
    private fun onResponseCheckVerificationCode(result: TcpResult) {
        try {
            val `object` = JSONObject(result.content)
            val res = `object`.optInt("res")
            //            res 0 成功，res 小于0 异常会有message，其他 验证码错误
            if (res == 0) {
                try {
                    // The cast relies on requestCheckVerificationCode having attached a
                    // Pair<String, String>. A failure here is only logged, and registration is
                    // then not sent.
                    @Suppress("UNCHECKED_CAST") val data: Pair<String, String> = result.extend as Pair<String, String>
                    //注册
                    requestRegister(data.first, data.second)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (res < 0) {
                //异常会有message
                showMessage(`object`.optString("message"))
            } else {
                showMessage(R.string.tips_verification_code_error)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun onResponseGetVerificationCode(result: TcpResult) {
        try {
            val `object` = JSONObject(result.content)
            val res = `object`.optInt("res")
            // Only res 1 starts the countdown. Values 0 to -3 each show their own message, and any
            // other value leaves the screen unchanged.
            when (res) {
                1 ->                 // res 1 短信发送成功
                    refreshUiForGetVerificationCode()
                0 ->                 //res 0,这个就是手机号非法的意思
                    showMessage(R.string.tips_un_valid_phone_num)
                -1 ->                 //res = -1 短信发送频率过高
                    showMessage(R.string.tips_frequent_operation)
                -2 ->                 //res = -2 手机号码已注册
                    showPhoneExists()
                -3 ->                 //res = -3 短信转发失败
                    showMessage(R.string.tips_verification_code_send_fail)
                else -> {
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onResponseRegister(result: TcpResult) {
        //            res大于1注册成功
        if (result.isSuccessed()) {
            try {
                val content = result.content
                // The content is read as a bare number, not as JSON. Non-numeric content throws,
                // and the catch below only logs it.
                val res = content.toLong()
                // Only values above 1 count as success. A reply of "10234" opens
                // PerfectInfoActivity, while "1" or "0" falls through to the last branch.
                if (res > 1) {
                    showMessage(R.string.tips_register_success)
                    // The Pair here comes from requestRegister. Its first and second values are
                    // forwarded as the phone and password extras, next to res.
                    val data = result.extend as Pair<String, String>
                    val intent = Intent()
                    intent.putExtra("res", res)
                    intent.putExtra("phone", data.first)
                    intent.putExtra("pwd", data.second)
                    intent.setClass(this, PerfectInfoActivity::class.java)
                    startActivity(intent)
                    // Finishing removes this screen from the back stack once the next screen has
                    // been started.
                    finish()
                } else if (res == -1L) {
                    showMessage(R.string.tips_no_id_to)
                } else if (res == -2L) {
                    showMessage(R.string.tips_user_not_exist)
                } else if (res == -3L) {
                    showMessage(R.string.tips_pwd_error)
                } else if (res == -4L) {
                    showMessage(R.string.tips_account_lock)
                } else if (res == -5L) {
                    showPhoneExists()
                } else if (res == -6L) {
                    showMessage(R.string.tips_phone_number_has_in_system)
                } else if (res == -7L) {
                    showMessage(R.string.tips_tel_error)
                } else if (res == -8L) {
                    showMessage(R.string.tips_verification_code_error)
                } else if (res == -9L) {
                    showMessage(R.string.tips_verify_code_error)
                } else if (res == -10L) {
                    showMessage(R.string.tips_modify_info_error)
                } else if (res == -11L) {
                    showMessage(R.string.tips_email_exist)
                } else if (res == -12L) {
                    showMessage(R.string.tips_old_pwd_error)
                } else if (res == -13L) {
                    showMessage(R.string.tips_empower_exist)
                } else if (res == -14L) {
                    showMessage(R.string.tips_empower_no)
                } else {
                    // Any code not listed above is shown through a format string that includes the
                    // raw value. For example, -15 appears in the tips_other_error_index text.
                    showMessage(getString(R.string.tips_other_error_index, res))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showMessage(result.content)
        }
    }

    private fun refreshUiForGetVerificationCode() {
        phoneEdit!!.isEnabled = false
        codeButton!!.isEnabled = false
        // The countdown length comes from an integer resource, so changing the wait does not
        // require a code change.
        timeSec = resources.getInteger(R.integer.verificationcode_length1)
        codeButton!!.text = timeSec.toString() + "s"
        codeButton!!.setTextColor(resources.getColor(R.color.common_text_black_color))
        // Starts the tick chain that onLocalTimer continues. The first update comes one second
        // after the reply.
        mHandler.sendEmptyMessageDelayed(NOT_CLICKABLE, 1000)
    }

    private fun showPhoneExists() {
        // This dialog is shared by reply -2 of the code request and reply -5 of the register
        // request. Its close button has no extra action.
        CommonDialog.Build(this)
                .setMessage(getString(R.string.tips_phone_number_has_in_system))
                .setClose(getString(R.string.got_it), null).showclose()
    }

    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            // The register_next_step view is the code button stored in codeButton, so this branch
            // requests a code, not the next page.
            R.id.register_next_step -> getVerificationCode(phoneEdit!!.text.toString().trim { it <= ' ' })
            R.id.register_complete -> {
                val tel = phoneEdit!!.text.toString().trim { it <= ' ' }
                // Both password fields are trimmed the same way as the phone number before
                // validation.
                val firspwd = pwdEdit!!.text.toString().trim { it <= ' ' }
                val secpwd = confirmPwdEdit!!.text.toString().trim { it <= ' ' }
                register(tel, firspwd, secpwd)
            }
            R.id.register_cooperation -> {
                val intent = Intent()
                intent.setClass(this, RegestercptionActivity::class.java)
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Used only as the message what for countdown ticks. dispatchMessage reacts to this value
         * alone.
         */
        private const val NOT_CLICKABLE = 101010
    }
}
