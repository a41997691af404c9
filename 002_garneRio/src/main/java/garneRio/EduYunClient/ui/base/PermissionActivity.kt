/*
 * Base activity that runs an action only once Android runtime permissions allow it. On API levels
 * below M, or when every requested permission is already granted, the Runnable runs at once.
 * Otherwise the missing permissions are requested and the caller's PermissionBean is parked in
 * permissionBean until onRequestPermissionsResult consumes it. Each Runnable overload wraps its
 * arguments into a bean and funnels into checkFunctionPermissions(Array, PermissionBean), which
 * does the checks. On denial, a dialog can send the user to the app's settings page, and that also
 * finishes this activity.
 */
package garneRio.EduYunClient.ui.base

import android.Manifest.permission
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import garneRio.EduYunClient.R
import garneRio.EduYunClient.ui.common.CommonDialogNew

abstract class PermissionActivity : ToastsActivity() {

    companion object {
        //判断功能权限的请求代码
        private const val REQUEST_PERMISSIONS_RUN = 0x0102

        /**
         * Returns true below API 23, where runtime permissions don't apply, or when fine location
         * is already granted; it never requests anything.
         */
        fun locationPermission(context: Context): Boolean {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(
                context,
                permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

    }

    /**
     * The bean waiting on the request in flight; non-null means a request is outstanding, and
     * while it is set new requests that need the system prompt are dropped.
     */
    private var permissionBean: PermissionBean? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results with any other request code are left to super only.
        if (requestCode == REQUEST_PERMISSIONS_RUN) {
            // Starting from isNotEmpty makes an empty result (an interrupted request) count as
            // denied; for example [GRANTED, DENIED] also ends as false.
            var allGrant = grantResults.isNotEmpty()
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    allGrant = false
                }
            }
            val pending = permissionBean
            // Cleared before any callback runs, so a callback can start a new request without
            // being blocked by the pending check.
            permissionBean = null
            pending?.apply {
                if (allGrant) {
                    permissionsRun.run()
                } else {
                    // permissionsCancelTips defaults to true, so a default bean shows the dialog;
                    // only with that flag off and no cancel or setting callback is a denial
                    // silent.
                    var cancel =
                        permissionsCancelRun != null || permissionsSettingRun != null || permissionsCancelTips
                    if (cancel) {
                        // A custom text from the bean wins; null or empty falls back to the
                        // generic warning string.
                        var str = getRemindStr(this@PermissionActivity)
                        if (str.isNullOrEmpty()) {
                            str = null
                        }
                        if (str == null) {
                            str = getString(R.string.fun_no_permission_warning)
                        }
                        CommonDialogNew.build(this@PermissionActivity)
                            .setTitle(true)
                            .setMessage(str!!)
                            .setCancelable(false)
                            .setConfirm(R.string.str_go_set, { _, _ ->
                                permissionsSettingRun?.run()
                                // startAppSetting also finishes this activity, so the settings
                                // callback runs just before the activity goes away.
                                startAppSetting()
                            })
                            .setCancel({ _, _ ->
                                permissionsCancelRun?.run()
                            })
                            .showConfirm()
                    }
                }
            }
        }
    }

    /**
     * Opens the system app-details page for this package, then finishes the current activity.
     */
    fun startAppSetting() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
        finish()
    }

    /**
     * cRun runs when the user declines a dialog; remindRes 0 means no custom denial text. Below M
     * the action runs directly and no bean is built.
     */
    @JvmOverloads
    fun checkFunctionPermission(
        permission: String,
        run: Runnable,
        cRun: Runnable? = null,
        remindRes: Int = 0
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            run.run()
        } else {
            val bean = PermissionBean(run)
            bean.permissionsCancelRun = cRun
            bean.permissionsRemindRes = remindRes
            checkFunctionPermission(permission, bean)
        }
    }

    @JvmOverloads
    fun checkFunctionPermissions(
        permissions: Array<String>,
        run: Runnable,
        cRun: Runnable? = null,
        remindRes: Int = 0
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            run.run()
        } else {
            val bean = PermissionBean(run)
            bean.permissionsCancelRun = cRun
            bean.permissionsRemindRes = remindRes
            checkFunctionPermissions(permissions, bean)
        }
    }

    fun checkFunctionPermission(permission: String, bean: PermissionBean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bean.permissionsRun.run()
        } else {
            checkFunctionPermissions(arrayOf(permission), bean)
        }
    }

    /**
     * Main path for every overload; only permissions not yet granted are requested, so a fully
     * granted set runs permissionsRun with no prompt.
     */
    fun checkFunctionPermissions(permissions: Array<String>, bean: PermissionBean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bean.permissionsRun.run()
        } else {
            val needRequest = ArrayList<String>()
            for (p in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        p
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    needRequest.add(p)
                }
            }
            if (needRequest.size == 0) {
                bean.permissionsRun.run()
            } else {
                //判断是否正在申请权限
                if (permissionBean != null) {
                    // A second request while one is pending is dropped: neither its run nor its
                    // cancel callback fires.
                    return
                }
                val p = needRequest.toTypedArray()
                for (s in needRequest) {
                    // The first missing permission denied before decides the path: with
                    // permissionRationaleContinue a dialog asks, and Continue requests all missing
                    // permissions, otherwise only the cancel callback runs; either way nothing
                    // more happens here.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                        if (bean.permissionRationaleContinue)
                            CommonDialogNew.build(this)
                                .setMessage(R.string.fun_no_permission_warning)
                                .setCancel { _, _ ->
                                    bean.permissionsCancelRun?.run()
                                }
                                .setConfirm(R.string.str_continue, { _, _ ->
                                    doRequestPermissions(p, bean)
                                }).showConfirm()
                        else{
                            bean.permissionsCancelRun?.run()
                        }
                        return
                    }
                }
                //不需要询问，直接申请即可
                doRequestPermissions(p, bean)
            }
        }
    }

    private fun doRequestPermissions(
        p: Array<String>,
        bean: PermissionBean
    ) {
        // Stored before requesting so onRequestPermissionsResult can find the bean to run.
        permissionBean = bean
        ActivityCompat.requestPermissions(
            this,
            p,
            REQUEST_PERMISSIONS_RUN
        )
    }

    fun checkLocationPermission(bean: PermissionBean) {
        checkFunctionPermission(permission.ACCESS_FINE_LOCATION, bean)
    }
}
