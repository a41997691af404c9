/*
 * A splash screen that decides where the app goes after launch. On a fresh install, or when the
 * stored dialog version is below LAUNCHER_DIALOG_VERSION, an agreement dialog must be accepted
 * before beginApp runs. beginApp asks for storage permission and schedules loginCheck. loginCheck
 * may start a background login, shows the launch image and requests advertisement data over TCP. A
 * downloaded ad bitmap is shown when a 2 s timer fires, and then stays for a further 2.5 s. Every
 * exit goes through goActivity, which waits while the permission request is pending
 * (mRequestPermissions, doGoActivity) and uses needLogin, loginSuccess and pushInfoEntity to
 * choose the next screen.
 */
package garneRio.EduYunClient

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import org.json.JSONException
import org.json.JSONObject

import pl.droidsonroids.gif.GifImageView

import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.account.IdentityBeanDB
import garneRio.EduYunClient.databinding.ActivityLoadingBinding
import garneRio.EduYunClient.databinding.ViewLauncherDialogBinding
import garneRio.EduYunClient.db.DBUtils
import garneRio.EduYunClient.net.Net_login
import garneRio.EduYunClient.net.NetworkUtils
import garneRio.EduYunClient.net.TcpClient
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.onTcpListener
import garneRio.EduYunClient.push.PushInfoEntity
import com.support.bean.growth.util.video.GrowthLocalVideoCache
import com.support.bean.show.publish.video.ShowLocalVideoCache
import com.support.db.dbdata.BaseDBHelper
import com.support.util.FileCacheForImage
import com.support.util.StringFormatUtil
import garneRio.EduYunClient.ui.base.BindActivity
import garneRio.EduYunClient.ui.base.BindDialog
import garneRio.EduYunClient.ui.base.PermissionBean
import garneRio.EduYunClient.ui.home.HomeFragmentActivity
import garneRio.EduYunClient.ui.login.LoginActivity
import garneRio.EduYunClient.ui.register.PerfectInfoActivity
import com.support.Updata.UpdateData
import garneRio.EduYunClient.util.ActivityListUtil
import garneRio.EduYunClient.util.DeviceIdHelper
import garneRio.EduYunClient.util.ProtocolTextUtils

class LoadingActivity : BindActivity<ActivityLoadingBinding>(), Net_login.onLoginListener,
    FileCacheForImage.ImageCacheListener {
    /**
     * Runs on the main looper. TIMER_MSG_2 is posted 2 s after beginGif to try showing the ad, and
     * TIMER_MSG_1 is posted 2.5 s after an ad is shown to leave the screen. finish removes both so
     * a late message cannot start another screen.
     */
    private val mHandler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    TIMER_MSG_1 -> goActivity()
                    TIMER_MSG_2 -> addAD()
                }
            }
        }
    }
    /**
     * Computed once in loginCheck and read later by goActivity to choose between the logged-in and
     * not-logged-in branches.
     */
    private var needLogin = false
    /**
     * Set only by the logon callback. If goActivity runs before that callback arrives, this is
     * still false and the not-logged-in branch opens LoginActivity.
     */
    private var loginSuccess = false
    private var gifImageView: GifImageView? = null
    private var mAd: AdEntity? = null
    private var adBitmap: Bitmap? = null
    private var mSp: SharedPreferences? = null
    /**
     * Records that goActivity was called while permission was pending, so finishPermission can
     * repeat the navigation.
     */
    private var doGoActivity = false
    private var pushInfoEntity: PushInfoEntity? = null
    /**
     * Starts as true, so any navigation or ad result that arrives before the permission outcome is
     * deferred or dropped. Only finishPermission clears it.
     */
    private var mRequestPermissions = true //是否在请求权限中，对某些异步数据的处理加以控制

    override fun inflateBinding(
        inf: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityLoadingBinding {
        return ActivityLoadingBinding.inflate(inf, parent, attachToRoot)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // Returning here, before init or beginApp, means no timers, login or ad request are
        // started for this duplicate instance.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) { //通过图标进入的时候，需要作此处理，防止启动多次
            finish()
            return
        }
        // This is null when the extra is missing or is not a PushInfoEntity. When it is non-null
        // and the user is already logged in, loginCheck navigates at once and skips the launch
        // image and ad.
        pushInfoEntity = intent.getSerializableExtra("IntentData") as? PushInfoEntity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) //透明导航栏
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        mSp = EduYunClientApp.getInstance(this).appSP
        DeviceIdHelper.CheckDeviceId(this)
        init()
        // Example: a stored value of 2 is below 3, so the dialog is shown and nothing else starts
        // until the user taps agree.
        if (isNeedShowLauncherDialog()) {
            LauncherDialog().show()
        } else {
            beginApp()
        }
    }

    private fun beginApp() {
        // loginCheck is posted back to the main looper because it touches views and mHandler. It
        // runs only after IDENTITY_SEXEC has executed this task.
        IdentityBeanDB.IDENTITY_SEXEC.execute { Handler(Looper.getMainLooper()).post { loginCheck() } }
        checkPermission()
    }

    private fun checkPermission() { // 不管权限如何都更新此状态
        // The same runnable is used for both the grant and the cancel paths, so finishPermission
        // runs whichever the user chooses.
        val runnable = Runnable { finishPermission() }
        checkFunctionPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            PermissionBean(runnable).apply {
                permissionsCancelRun = runnable
                permissionsRemindRes = R.string.app_no_permission_warning
                permissionRationaleContinue = false
            }
        )
    }

    private fun finishPermission() {
        mRequestPermissions = false
        // Repeats a navigation that was deferred. If goActivity has not been called yet, the later
        // timer call proceeds directly.
        if (doGoActivity) goActivity()
    }

    /**
     * The default of 0 applies when nothing is stored, so a fresh install always sees the dialog.
     * mSp is assigned in onCreate before this is first read.
     */
    private val launcherDialogVersion: Int
        get() = mSp!!.getInt(LAUNCHER_DIALOG_VERSION_KEY, 0)

    private fun isNeedShowLauncherDialog(): Boolean {
        val version = launcherDialogVersion
        return version < LAUNCHER_DIALOG_VERSION
    }

    /**
     * Stores the current constant, so the dialog stays hidden until LAUNCHER_DIALOG_VERSION is
     * raised.
     */
    private fun updateNewLauncherDialogVersion() {
        if (mSp == null) return
        val editor = mSp!!.edit() ?: return
        editor.putInt(LAUNCHER_DIALOG_VERSION_KEY, LAUNCHER_DIALOG_VERSION)
        editor.apply()
    }

    private inner class LauncherDialog : BindDialog<ViewLauncherDialogBinding>(
        this@LoadingActivity
    ) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            dBinding?.apply {
                cancel.setOnClickListener(this@LauncherDialog)
                agree.setOnClickListener(this@LauncherDialog)
                ProtocolTextUtils.setProtocolText(
                    this@LoadingActivity,
                    contentText,
                    R.string.launcher_dialog_content
                )
            }
            // With back and outside taps disabled, the dialog can only be closed through agree,
            // which starts the app, or cancel, which finishes the activity.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        override fun onUnDoubleClick(v: View) {
            when (v.id) {
                R.id.agree -> {
                    // The version is saved before the app starts, so an accepted dialog is not
                    // shown on the next launch.
                    updateNewLauncherDialogVersion()
                    beginApp()
                }

                // dismiss below still runs after finish, so the dialog is closed either way.
                R.id.cancel -> finish()
            }
            dismiss()
        }
    }


    /**
     * On the Globaltech build, the launch image and ad request always follow. Otherwise a needed
     * login is started asynchronously and its result arrives through logon. A logged-in launch
     * that carries a push entity jumps straight to goActivity. All other cases show the image and
     * fetch the ad.
     */
    fun loginCheck() {
        needLogin = needLogin()
        updateDb()
        if (EduYunClientApp.isGlobaltech()) { //专版不需要登录
            beginGif()
            updateAdvertisementEntity()
        } else {
            if (needLogin) Net_login(this).beginLogin()
            if (!needLogin && pushInfoEntity != null) {
                goActivity()
            } else {
                beginGif()
                updateAdvertisementEntity()
            }
        }
    }

    override fun finish() {
        mHandler.removeMessages(TIMER_MSG_1)
        mHandler.removeMessages(TIMER_MSG_2)
        super.finish()
    }

    /**
     * Back is ignored, so this screen is left only through goActivity or the dialog's cancel
     * button.
     */
    override fun onBackPressed() {
        //不作处理
    }

    private fun beginGif() {
        if (gifImageView != null) gifImageView!!.setImageResource(R.drawable.a_launchpage)
        // After 2000 ms, addAD checks whether an ad bitmap has arrived by then.
        mHandler.sendEmptyMessageDelayed(TIMER_MSG_2, 2000L)
    }

    private fun updateAdvertisementEntity() {
        // If any put fails, the exception is only logged and the request is still sent with the
        // fields already added.
        val `object` = JSONObject()
        try {
            `object`.put("localversion", "")
            `object`.put("type", "0")
            `object`.put("uid", BaseData.getInstance(this).uid)
            EduYunClientApp.putJsonFlavors(`object`)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A failed request, or a status other than 1, is ignored. mAd then stays null and addAD
        // goes straight to goActivity.
        TcpClient(
            this,
            NetworkUtils.WEB_ADVERTISEMENT_INFO_GET,
            `object`.toString(),
            onTcpListener { _: Context?, result: TcpResult ->
                if (!result.isSuccessed) return@onTcpListener
                try {
                    val o = JSONObject(result.content)
                    if (o.optInt("status", 0) == 1) {
                        adResult(AdEntity(o))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }).start()
    }

    private fun adResult(ad: AdEntity?) {
        if (ad != null) {
            // Returning before the assignment below leaves mAd null and downloads no image, so no
            // ad is shown on this launch.
            if (mRequestPermissions) return // 正在请求权限时不处理广告
            FileCacheForImage.DownloadImage(
                ad.image_url,
                gifImageView,
                this
            )
        }
        mAd = ad
    }

    override fun onStarted(view: View, param: String) {}
    /**
     * The bitmap is only stored here. showAD reads it when TIMER_MSG_2 fires, so a bitmap that
     * arrives after that moment is never displayed.
     */
    override fun onCompleted(view: View, bitmap: Bitmap, url: String, path: String) {
        adBitmap = bitmap
    }

    override fun onFailed(view: View, param: String) {}

    private fun updateDb() {
        GrowthLocalVideoCache.updateDB(this)
        ShowLocalVideoCache.updateDB(this)
        //更新数据库信息，如果要更新数据库的话，在数据库helper中增加
        DBUtils.DB_THREAD.execute {
            // Opening the writable database lets the helper apply its schema changes on DB_THREAD
            // instead of the main thread. Its handle is released straight away because only that
            // side effect is wanted; the shared database stays open for the app's other users.
            BaseDBHelper(this@LoadingActivity).writableDatabase?.close()
        }
    }

    /**
     * Login is needed unless the app's login status is true and BaseData holds data. If either
     * check fails, this returns true.
     */
    private fun needLogin(): Boolean {
        return !(EduYunClientApp.getInstance(this).loginStatus && BaseData.getInstance(this).hasData())
    }


    //检查跳转广告
    fun addAD() {
        // When an ad is shown, navigation waits 2.5 s more unless the user taps skip. Without an
        // ad, navigation happens now.
        if (showAD()) mHandler.sendEmptyMessageDelayed(TIMER_MSG_1, 2500L)
        else goActivity()
    }

    /**
     * 跳转统一从这个函数跳转
     */
    fun goActivity() {
        if (mRequestPermissions) {// 正在请求权限，请求提示完成后，再跳转
            doGoActivity = true
            return
        }
        var intent: Intent
        // On the Globaltech build a user who is not logged in is given a visitor account instead
        // of the login screen. The share extra is forwarded only when it is non-empty.
        if (EduYunClientApp.isGlobaltech()) {
            if (needLogin) {
                //使用游客帐号
                BaseData.getInstance(this).setVisitorAccount(this)
                intent = Intent(this, HomeFragmentActivity::class.java)
                if (!StringFormatUtil.isStringEmpty(
                        getIntent().getStringExtra("start_app_from_share_extra")
                    )
                ) {
                    intent.putExtra(
                        "start_app_from_share_extra",
                        getIntent().getStringExtra("start_app_from_share_extra")
                    )
                }
                startActivity(intent)
            } else {
                // When the home screen already exists, nothing is started and the method returns
                // before finish.
                if (ActivityListUtil.isActivityExists(this, HomeFragmentActivity::class.java)) {
                    return
                }
                intent = Intent(this, HomeFragmentActivity::class.java)
                if (pushInfoEntity != null) {
                    intent.putExtra("IntentData", pushInfoEntity)
                }
                if (!StringFormatUtil.isStringEmpty(
                        getIntent().getStringExtra("start_app_from_share_extra")
                    )
                ) {
                    intent.putExtra(
                        "start_app_from_share_extra",
                        getIntent().getStringExtra("start_app_from_share_extra")
                    )
                }
                startActivity(intent)
            }
        } else {
            // This branch relies on loginSuccess from logon. A successful login with an incomplete
            // profile goes to PerfectInfoActivity with login=true, and a failed or pending login
            // goes to LoginActivity.
            if (needLogin) { //如果没有登录
                if (loginSuccess) {
                    if (BaseData.getInstance(this).isDataPerfected) {
                        intent = Intent(this, HomeFragmentActivity::class.java)
                        if (!StringFormatUtil.isStringEmpty(
                                getIntent().getStringExtra("start_app_from_share_extra")
                            )
                        ) {
                            intent.putExtra(
                                "start_app_from_share_extra",
                                getIntent().getStringExtra("start_app_from_share_extra")
                            )
                        }
                        startActivity(intent)
                    } else {
                        intent = Intent(this, PerfectInfoActivity::class.java)
                        intent.putExtra("login", true)
                        startActivity(intent)
                    }
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            } else {
                if (BaseData.getInstance(this).isDataPerfected) {
                    if (ActivityListUtil.isActivityExists(this, HomeFragmentActivity::class.java)) {
                        return
                    }
                    intent = Intent(this, HomeFragmentActivity::class.java)
                    if (pushInfoEntity != null) {
                        intent.putExtra("IntentData", pushInfoEntity)
                    }
                    if (!StringFormatUtil.isStringEmpty(
                            getIntent().getStringExtra("start_app_from_share_extra")
                        )
                    ) {
                        intent.putExtra(
                            "start_app_from_share_extra",
                            getIntent().getStringExtra("start_app_from_share_extra")
                        )
                    }
                    startActivity(intent)
                } else {
                    intent = Intent(this, PerfectInfoActivity::class.java)
                    intent.putExtra("login", true)
                    startActivity(intent)
                }
            }
        }
        // Reached after each startActivity, so this screen is removed once the next one is
        // launched.
        finish()
    }

    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            // Taps on the layout act only while the skip text is visible, which means only after
            // showAD has displayed an ad. With oper_type 0 and a non-empty web_url, a browser is
            // opened and this screen stays. Any other operation type navigates on.
            R.id.layout -> if (aBinding.jumpText.visibility == View.VISIBLE) {
                // When mAd is null, -1 is used, so the mAd!! accesses below are never reached.
                if ((if (mAd == null) -1 else mAd!!.oper_type) == 0) {
                    if (!TextUtils.isEmpty(mAd!!.web_url)) {
                        val uri = Uri.parse(mAd!!.web_url)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }
                } else {
                    goActivity()
                }
            }

            R.id.jump_text -> {
                // Cancels the pending 2.5 s timer so a skip does not lead to a second navigation.
                mHandler.removeMessages(TIMER_MSG_1)
                goActivity()
            }
        }
    }

    private fun init() {
        UpdateData.clean()
        aBinding.apply {
            layout.setOnClickListener(this@LoadingActivity)
            jumpText.setOnClickListener(this@LoadingActivity)
        }
        gifImageView = GifImageView(this)
        gifImageView!!.layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // Inserted at index 0 so the image sits beneath the layout's other children, such as the
        // skip text.
        aBinding.layout.addView(gifImageView, 0)
    }

    /**
     * Returns true only when a bitmap has been downloaded. In that case it shows the skip text and
     * stretches the bitmap to fill the view.
     */
    private fun showAD(): Boolean {
        var show = false
        if (adBitmap != null) {
            aBinding.jumpText.visibility = View.VISIBLE
            if (gifImageView != null) {
                gifImageView!!.scaleType = ImageView.ScaleType.FIT_XY
                gifImageView!!.setImageBitmap(adBitmap)
            }
            show = true
        }
        return show
    }

    override fun logon(result: Int, reason: String?) {
        // A result of 0 counts as success, and every other code counts as failure.
        loginSuccess = if (result == 0) true else false
    }


    companion object {
        //广告信息
        class AdEntity(jsonObject: JSONObject) {
            var version_num: Long = 0 //版本
            var image_url: String? = null //图片地址
            var oper_type = 0 //为0时点击打开web_url
            var original_id = 0
            var web_url: String? = null //连接地址

            init {
                version_num = jsonObject.optLong("version")
                val array = jsonObject.optJSONArray("advertisement")
                if (array != null && array.length() > 0) {
                    val `object` = array.optJSONObject(0)
                    // optString yields an empty string for a missing key, and that empty value is
                    // what the layout click checks with TextUtils.isEmpty.
                    image_url = `object`.optString("image_url")
                    oper_type = `object`.optInt("module")
                    original_id = `object`.optInt("original_id")
                    web_url = `object`.optString("website_url")
                }
            }
        }

        /**
         * Raising this value makes the dialog appear once more for every user whose stored value
         * is lower.
         */
        private const val LAUNCHER_DIALOG_VERSION = 3
        private const val LAUNCHER_DIALOG_VERSION_KEY = "launcher_dialog_version_key"

        private const val TIMER_MSG_1 = -15790335 // 页面停留消息
        private const val TIMER_MSG_2 = -15790334 // 页面停留消息
    }
}
