/*
 * Builds a user profile screen that shows the signed-in user's head image, name, signature and
 * counters, shows or hides feature entries for the current identity, and opens other screens on
 * tap. onResume asks for fresh user data and identities with the fragment as listener; onResult
 * fills the views through setData, while onNetRequestList and onIdentityChange pass the identity
 * to checkOnline to toggle entries. A new head image goes from the panel opened by a head tap,
 * through camera or album results in onActivityResult, an optional crop, and then an upload, with
 * tempPath and headPathString carried between those steps. Every entry except back sends a visitor
 * to login instead.
 */
package garneRio.EduYunClient.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import garneRio.EduYunClient.EduYunClientApp
import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.account.IdentityBean
import garneRio.EduYunClient.account.IdentityBeanDB
import garneRio.EduYunClient.databinding.FragmentUserCenterBinding
import garneRio.EduYunClient.net.NetworkRequest
import com.support.net.Upload_head
import garneRio.plugin_album.Album_activity_albumBrowse
import garneRio.plugin_device.child.ChildrenActivity
import garneRio.plugin_live.ui.LineCoachActivity
import garneRio.EduYunClient.support.inf.OnNetRequestListListener
import garneRio.EduYunClient.support.inf.OnRequestListener
import com.support.util.FileCacheForImage
import com.support.util.FilePathUtil
import com.support.util.UriUtil
import garneRio.EduYunClient.ui.base.BaseActivity
import garneRio.EduYunClient.ui.base.BindFragment
import garneRio.EduYunClient.ui.login.LoginActivity
import garneRio.EduYunClient.ui.setting.NewSettingActivity
import garneRio.EduYunClient.ui.user.NewUserDataActivity
import garneRio.EduYunClient.ui.user.QrCodeActivity
import garneRio.EduYunClient.ui.user.UserMoonActivity
import garneRio.EduYunClient.util.CompatUtils
import garneRio.EduYunClient.util.SkipActivityUtil
import garneRio.EduYunClient.util.UserHeadPanel
import garneRio.EduYunClient.util.VisitorUtils
import garneRio.EduYunClient.webnew.NewWebActivity

/**
 * The fragment implements both listener interfaces so it can pass itself as the callback for the
 * user-data request and the identity lookup started in onResume.
 */
class UserCenterFragment : BindFragment<FragmentUserCenterBinding>(), OnRequestListener,
    OnNetRequestListListener<IdentityBean> {
    /**
     * Local path of the image to upload. The camera result, the album result or cropPicture sets
     * it, and uploadHead reads it; it is also passed to the head panel's show.
     */
    private var headPathString: String? = null
    /**
     * Current identity, null until onViewCreated reads it from BaseData; the click handlers use
     * its user_type, service_url or the whole bean.
     */
    var identity: IdentityBean? = null
    /**
     * Default head drawable loaded in initView; it is the visitor's head image and the fallback
     * handed to setImageUrl.
     */
    private var headDrawable: Drawable? = null

    // 拍照的原图路径
    private var tempPath: String? = null
    /**
     * Built on the first head tap. If the fragment has no activity at that moment the result is
     * null, and lazy keeps that null, so later taps on head do nothing.
     */
    private val selectHeadPanel by lazy {
        activity?.let {
            UserHeadPanel(it)
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean,
    ): FragmentUserCenterBinding {
        return FragmentUserCenterBinding.inflate(inflater, container, attachToParent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The camera path survives a process restart while the camera app is open.
        if (savedInstanceState != null) tempPath = savedInstanceState.getString("tempPath")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read back in onCreate, or the camera path is lost after a
        // restore.
        outState.putString("tempPath", tempPath)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The boolean IntentData argument decides whether the back button is shown; missing
        // arguments or a missing key count as false.
        val arguments = arguments
        var back = false
        if (arguments != null) {
            back = arguments.getBoolean("IntentData", false)
        }
        if (back) {
            val binding = fBinding
            if (binding != null) {
                binding.back.setOnClickListener(this)
                binding.back.visibility = View.VISIBLE
            }
        }
        // initView runs first so the listeners and the placeholder drawable exist before
        // identity-based visibility is applied.
        initView()

        val context = view.context
        // The identity cached in BaseData is applied at once, so entries are toggled before the
        // refresh in onResume returns.
        identity = BaseData.getInstance(context).identity
        checkOnline(identity!!)
    }

    override fun onIdentityChange(newIdentity: IdentityBean) {
        identity = newIdentity
        checkOnline(newIdentity)
    }

    /**
     * In the isGlobaltech branch a fixed set of entries is shown or hidden; otherwise each entry
     * goes through checkModule. For example, when the identity's no_modules contains "27",
     * onlineCoach becomes GONE. Nothing happens when the view binding is null.
     */
    private fun checkOnline(bean: IdentityBean) {
        val binding = fBinding
        if (binding != null) {
            if (EduYunClientApp.isGlobaltech()) {
                binding.vipService.visibility = View.VISIBLE
                binding.onlineCoach.visibility = View.VISIBLE
                binding.userClass.visibility = View.VISIBLE
                binding.userAlbum.visibility = View.VISIBLE
                binding.jiFen.visibility = View.GONE
                binding.schoolLive.visibility = View.GONE
                binding.userCare.visibility = View.GONE
                binding.userPublish.visibility = View.GONE
                binding.userMall.visibility = View.GONE
                binding.userDevice.visibility = View.GONE
                binding.userIntimacy.visibility = View.GONE
            } else {
                checkModule(bean, 1011, binding.vipService)
                checkModule(bean, 27, binding.onlineCoach)
                checkModule(bean, 30, binding.schoolLive)
                checkModule(bean, 1001, binding.integralLayout)
                checkModule(bean, 1002, binding.giftLayout)
                checkModule(bean, 1003, binding.taskLayout)
                checkModule(bean, 1004, binding.userCare)
                checkModule(bean, 1005, binding.userPublish)
                checkModule(bean, 1006, binding.userClass)
                checkModule(bean, 1007, binding.userAlbum)
                checkModule(bean, 1008, binding.userMall)
                checkModule(bean, 1009, binding.userDevice)
                checkModule(bean, 1010, binding.userIntimacy)
            }

            // The two service indicators are updated only when the VIP entry ended up visible; any
            // non-zero status marks the view selected, so a status of 2 selects it just as 1 does.
            if (binding.vipService.visibility == View.VISIBLE) {
                binding.packageS.isSelected = bean.school_service_status != 0
                binding.bookS.isSelected = bean.booklet_service_status != 0
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // 刷新用户资料和身份
        val ctx = context
        // With no context nothing is requested, and the screen keeps showing what it already has.
        if (ctx != null) {
            val uid = BaseData.getInstance(ctx).uid
            // The fragment passes itself as listener to both calls; onResult and onNetRequestList
            // are the callbacks it implements for them.
            NetworkRequest.requestUserData(ctx, uid, this)
            IdentityBeanDB.getUserIdentity(ctx, uid, this)
        }
    }


    /**
     * A null or empty list is ignored and the previous identity stays in place.
     */
    override fun onNetRequestList(list: List<IdentityBean>?, extend: Int, cache: String?) {
        if (list != null && list.isNotEmpty()) {
            val context = context
            if (context != null) {
                // The work is posted to the main looper, so BaseData and the views are updated on
                // the UI thread whatever thread delivered the list; checkOnline still skips if the
                // binding is gone by then.
                Handler(Looper.getMainLooper()).post {
                    val base = BaseData.getInstance(context)
                    base.setIdentity(list as List<IdentityBean>)
                    // The identity is read back from BaseData after setIdentity, so the fragment
                    // shows whichever entry BaseData selects from the list.
                    identity = base.identity
                    checkOnline(identity!!)
                }
            }
        }
    }


    /**
     * On failure nothing is redrawn and the previous values stay on screen.
     */
    override fun onResult(succeed: Boolean, result: String?) {
        if (succeed) {
            setData()
        }
    }


    /**
     * 绑定数据
     */
    private fun setData() {
        // A visitor gets the placeholder head, a hidden gender icon and fixed visitor texts; any
        // other user gets the cached profile. The counters below are filled in both cases.
        val context = context?:return
        val base = BaseData.getInstance(context)
        val binding = fBinding
        if (binding != null) {
            if (VisitorUtils.isVisitor(context)) {
                binding.head.tag = null
                binding.head.setImageDrawable(headDrawable)
                binding.gender.visibility = View.INVISIBLE
                binding.name.setText(R.string.str_visitor_iden)
                binding.signature.setText(R.string.str_visitor_login)
            } else {
                // headDrawable serves as the placeholder while the URL image loads.
                FileCacheForImage.setImageUrl(binding.head, base.img, headDrawable)
                binding.gender.visibility = View.VISIBLE
                binding.gender.setImageResource(
                    if (base.gender == 1) R.drawable.icon_gender_man
                    else R.drawable.icon_gender_woman
                )
                var nikeName = base.nick_name
                // A real name is appended in parentheses: nick_name A with realName B shows as
                // A(B); an empty realName leaves only A.
                if (!TextUtils.isEmpty(base.realName)) {
                    nikeName = nikeName + "(" + base.realName + ")"
                }
                binding.name.text = nikeName
                binding.signature.text = base.remark
            }

            binding.integralNum.text = base.integral.toString()
            binding.giftNum.text = base.gift_number.toString()
            binding.taskNum.text = base.today_task.toString()
            // Zero or negative care counts show a tip. The device count shows its tip only when it
            // is exactly 0, so a negative value is shown as a number.
            if (base.care_num <= 0) binding.careNumber.setText(R.string.tips_no_add_care)
            else binding.careNumber.text = base.care_num.toString()
            if (base.device_num == 0) binding.deviceNumber.setText(R.string.tips_you_no_bind_device)
            else binding.deviceNumber.text = base.device_num.toString()
        }
    }


    private fun initView() {
        val context = context
        // With no context headDrawable stays null, and the visitor head and load fallback become
        // empty.
        if (context != null) headDrawable = CompatUtils.getDrawable(context, R.drawable.default_head)
        val binding = fBinding ?: return
        // On API 19 and above the title bar is adjusted to sit correctly under the status bar.
        if (Build.VERSION.SDK_INT >= 19) BaseActivity.setViewFitStatusBar(binding.layoutTitle)
        binding.setting.setOnClickListener(this)
        binding.head.setOnClickListener(this)
        binding.name.setOnClickListener(this)
        binding.signature.setOnClickListener(this)

        // jiFen is not touched by checkModule, so this hiding lasts unless the isGlobaltech branch
        // of checkOnline runs, which also sets it GONE.
        if (EduYunClientApp.isGaoxinshixiao()) { // 隐藏积分
            binding.jiFen.visibility = View.GONE
        }

        binding.vipService.setOnClickListener(this)
        binding.integralLayout.setOnClickListener(this)
        binding.giftLayout.setOnClickListener(this)
        binding.taskLayout.setOnClickListener(this)
        binding.imageQr.setOnClickListener(this)
        binding.userCare.setOnClickListener(this)
        binding.userPublish.setOnClickListener(this)
        binding.userClass.setOnClickListener(this)
        binding.userAlbum.setOnClickListener(this)
        binding.userMall.setOnClickListener(this)
        binding.userDevice.setOnClickListener(this)
        binding.userIntimacy.setOnClickListener(this)
        binding.onlineCoach.setOnClickListener(this)
        binding.schoolLive.setOnClickListener(this)
    }

    /**
     * The path overload is used for camera shots and the Uri overload for album picks. Both store
     * the path UserHeadPanel returns, and that file is uploaded when the crop result arrives.
     */
    private fun cropPicture(path: String) {
        headPathString = UserHeadPanel.cropPicture(activity, path)
    }

    private fun cropPicture(uri: Uri) {
        headPathString = UserHeadPanel.cropPicture(uri, activity)
    }

    /**
     * 上传头像，成功后更新本地资料并显示新头像。
     */
    private fun uploadHead() {
        // The loading indicator is dismissed in the callback for both outcomes; an empty file_path
        // counts as a failed upload.
        showLoad()
        val context = context
        if (context != null) Upload_head.upload(context, BaseData.getInstance(
            context).uid, headPathString,
            object : Upload_head.onUploadListener {
                override fun result(file_path: String?, file_thumbnail_path: String?) {
                    dismissLoad()
                    if (TextUtils.isEmpty(file_path)) {
                        showMessage(R.string.tips_head_upload_fail)
                    } else {
                        showMessage(R.string.tips_head_upload_success)
                        val base = BaseData.getInstance(context)
                        base.img = file_path
                        base.img_thumbnail = file_thumbnail_path
                        // The new image URL and thumbnail are persisted through SaveData before
                        // the head view is redrawn, so the next setData shows the same image.
                        base.SaveData()
                        FileCacheForImage.DisplayImage(
                            base.img,
                            fBinding?.head,
                            FileCacheForImage.Options()
                        )
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled camera, are ignored. tempPath is then
        // kept, and the next head tap reuses that path. The request code is cut to its low 16 bits
        // before it is compared.
        if (resultCode == Activity.RESULT_OK) when (requestCode.toShort()) {
            // 拍照返回
            27313.toShort() -> {
                headPathString = tempPath
                tempPath = null // 每次拍照图片清空，下次可以使用新的。
                // needCrop decides between cropping first and uploading the captured file as it
                // is.
                if (UserHeadPanel.needCrop(headPathString)) cropPicture(headPathString!!)
                else uploadHead()
            }
            // 相册选择返回
            27314.toShort() -> if (data != null) {
                val context = context
                if (context != null) {
                    // The absolute path is resolved for the needCrop check and for a direct
                    // upload, while cropping works from the original Uri.
                    val selectedImageUri = data.data
                    if (selectedImageUri != null) {
                        headPathString = UriUtil.getImageAbsolutePath(context, selectedImageUri)
                        if (UserHeadPanel.needCrop(headPathString)) cropPicture(selectedImageUri)
                        else uploadHead()
                    }
                }
            }

            // 裁剪返回
            27315.toShort() -> uploadHead()
        }
    }


    /**
     * Every clickable view set up in initView, plus back, is dispatched here by view id. Every
     * case except back first calls isVisitor and returns if it is true.
     */
    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.back -> activity?.onBackPressed()
            R.id.setting -> {
                if (isVisitor()) return
                startActivity(Intent(context, NewSettingActivity::class.java))
            }

            R.id.head -> {
                if (isVisitor()) return
                selectHeadPanel?.let {
                    // A camera path is created only when none is pending, so one path survives
                    // cancelled captures and a restored state until a successful shot clears it.
                    if (TextUtils.isEmpty(tempPath)) {
                        tempPath = FilePathUtil.getCameraPath()
                        // 设置拍照路径
                        it.setTempPath(tempPath)
                    }
                    // The panel gets the current headPathString, which may still be null before
                    // any image has been picked.
                    it.show(headPathString)
                }
            }

            R.id.name -> {
                if (isVisitor()) return
                startActivity(Intent(context, NewUserDataActivity::class.java))
            }

            R.id.signature -> {
                if (isVisitor()) return
                startActivity(Intent(context, UserMoonActivity::class.java))
            }

            // 积分
            R.id.integral_layout -> {
                if (isVisitor()) return
                if (identity != null) {
                    // Each of these module entries passes the identity's user_type and a fixed
                    // module number to SkipActivityUtil, and does nothing while identity is null.
                    SkipActivityUtil.startModule(activity, identity!!.user_type, -253)
                }
            }
            //我的礼物
            R.id.gift_layout -> {
                if (isVisitor()) return
                if (identity != null) {
                    SkipActivityUtil.startModule(activity, identity!!.user_type, -252)
                }
            }
            //任务
            R.id.task_layout -> {
                if (isVisitor()) return
                if (identity != null) {
                    SkipActivityUtil.startModule(activity, identity!!.user_type, -255)
                }
            }
            // 二维码
            R.id.image_qr -> {
                if (isVisitor()) return
                startActivity(Intent(activity, QrCodeActivity::class.java))
            }
            R.id.vip_service -> {
                if (isVisitor()) return
                if (identity != null) {
                    activity?.let {
                        // Opens the identity's service_url in the web screen; the URL may still be
                        // null.
                        NewWebActivity.webActivity(it, identity?.service_url)
                    }
                }
            }
            R.id.online_coach -> {
                if (isVisitor()) return
                startActivity(Intent(context, LineCoachActivity::class.java))
            }
            R.id.school_live -> {
                if (isVisitor()) return
                // Unlike the other module entries, this one also starts when identity is null, and
                // then user_type 0 is used.
                SkipActivityUtil.startModule(activity, identity?.user_type ?: 0, 30)
            }

            R.id.user_care -> {
                if (isVisitor()) return
                // This entry and the album entry pass the whole identity bean and a target
                // activity class instead of only user_type.
                if (identity != null) SkipActivityUtil.startModuleWithClass(activity,
                    identity,
                    -254,
                    ChildrenActivity::class.java)
            }
            R.id.user_publish -> {
                if (isVisitor()) return
                if (identity != null) {
                    SkipActivityUtil.startModule(activity, identity!!.user_type, -256)
                }
            }

            // 兴趣班
            R.id.user_class -> {
                if (isVisitor()) return
                if (identity != null) {
                    SkipActivityUtil.startModule(activity, identity!!.user_type, -236)
                }
            }

            // 相册
            R.id.user_album -> {
                if (isVisitor()) return
                if (identity != null) SkipActivityUtil.startModuleWithClass(activity,
                    identity,
                    17,
                    Album_activity_albumBrowse::class.java)
            }

            // 商城
            R.id.user_mall -> {
                if (isVisitor()) return
                if (identity != null) {
                    SkipActivityUtil.startModule(activity, identity!!.user_type, 16)
                }
            }

            // 设备
            R.id.user_device -> {
                if (isVisitor()) return
                if (identity != null) {
                    SkipActivityUtil.startModule(activity, identity!!.user_type, -251)
                }
            }
            // 亲密度
            R.id.user_intimacy -> {
                if (isVisitor()) return
                if (identity != null) {
                    SkipActivityUtil.startModule(activity, identity!!.user_type, -250)
                }
            }
        }
    }

    /**
     * Returns true only for a visitor, and in that case it has already started LoginActivity. It
     * returns false when the fragment has no activity.
     */
    private fun isVisitor(): Boolean {
        val activity = activity
        // 判断当前用户是否是游客，是则跳转登录
        if (activity != null && VisitorUtils.isVisitor(activity)) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            return true
        }
        return false
    }

    companion object {
        /**
         * A null no_modules leaves the view visible. Any other identity sets the view to GONE or
         * back to VISIBLE, so an entry hidden for one identity reappears when an identity without
         * that flag arrives.
         */
        private fun checkModule(bean: IdentityBean, flag: Int, mode: View) {
            val no_modules = bean.no_modules
            if (no_modules != null && no_modules.contains(flag.toString())) mode.visibility =
                View.GONE
            else mode.visibility = View.VISIBLE
        }
    }
}
