/*
 * Holds one permission request's callbacks and options: permissionsRun on success, the cancel and
 * setting runnables for the denial dialog's buttons, plus its text and flags.
 */
package garneRio.EduYunClient.ui.base

import android.content.Context

class PermissionBean(run: Runnable) {
    //判断功能权限申请参数
    var permissionsRun: Runnable
    var permissionsCancelRun: Runnable? = null
    var permissionsSettingRun: Runnable? = null

    var permissionsRemindStr: String? = null
    var permissionsRemindRes: Int = 0

    fun getRemindStr(context: Context): String? {
        // A non-zero resource id wins over permissionsRemindStr; with neither set it returns null.
        return if (permissionsRemindRes != 0) context.getString(permissionsRemindRes) else permissionsRemindStr
    }

    //取消申请权限时，是否提示。默认是提示的
    var permissionsCancelTips: Boolean = true

    //权限曾被拒绝后，是否弹窗提示用户，点击继续后发起申请
    var permissionRationaleContinue = true

    init {
        this.permissionsRun = run
    }
}
