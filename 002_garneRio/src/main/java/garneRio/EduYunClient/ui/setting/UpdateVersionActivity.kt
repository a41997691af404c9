/*
 * Shows the installed version name and, from already cached update data, whether a newer version
 * exists, showing the update button only in that case. Tapping the button shows a loading state
 * tagged LOAD_GET_VERSION and asks UpdateData for fresh version info. The listener handles the
 * reply only while that tag is still the current loading task, so a reply that arrives after
 * another task took over the loading state is ignored.
 */
package garneRio.EduYunClient.ui.setting

import android.os.Bundle
import android.view.View
import garneRio.EduYunClient.EduYunClientApp
import garneRio.EduYunClient.R
import garneRio.EduYunClient.databinding.ActivityUpdateVersionBinding
import com.support.dialog.CommonDialog
import garneRio.EduYunClient.ui.base.BindTitleActivity
import com.support.Updata.UpdateData
import garneRio.EduYunClient.update.UpdateNotification

class UpdateVersionActivity : BindTitleActivity<ActivityUpdateVersionBinding>() {
    /**
     * Lazy, so one listener instance is built on first use and reused for every request from this
     * activity.
     */
    private val mListener: UpdateData.OnVersionListener by lazy {
        object : UpdateData.OnVersionListener {
            override fun result(isSuccess: Boolean, hasNew: Boolean, data: UpdateData.VersionData?) {
                if (getloadingTaskId() == LOAD_GET_VERSION) {
                    dismissLoad()
                    if (isSuccess) {
                        if (hasNew && data != null) {
                            // If the update notification is already up, the user is told a
                            // download is under way instead of being offered a second dialog.
                            if (UpdateNotification.isShow(this@UpdateVersionActivity))
                                showMessage(R.string.tips_being_download_update)
                            else
                                showUpdateDialog(data)
                        } else {
                            // A successful reply with no new version, or with null data, ends here
                            // and shows the up-to-date dialog.
                            CommonDialog.Build(this@UpdateVersionActivity)
                                .setTitle(false)
                                .setMessage(getString(R.string.tips_current_new))
                                .showclose()
                        }
                    } else {
                        showMessage(R.string.tips_update_fail)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleMiddle(R.string.str_client)
        val aBinding: ActivityUpdateVersionBinding = this.aBinding
        aBinding.btnUpdate.setOnClickListener(this)
        aBinding.versionNow.text = getString(
            R.string.current_version_code_s,
            EduYunClientApp.getInstance(this).appVersionName
        )
        // Cached data that is not valid is treated the same as having no update, so the button
        // stays hidden.
        if (UpdateData.isValid()) {
            if (UpdateData.NeedUpdate()) {
                aBinding.versionNew.setText(R.string.sure_update_new_version)
                aBinding.versionNum.text = UpdateData.getNewVersionName(this)
                aBinding.versionNum.visibility = View.VISIBLE
                aBinding.btnUpdate.visibility = View.VISIBLE
            } else {
                aBinding.versionNew.setText(R.string.hint_you_newest_version)
                aBinding.versionNum.visibility = View.GONE
                aBinding.btnUpdate.visibility = View.GONE
            }
        } else {
            aBinding.versionNew.setText(R.string.hint_you_newest_version)
            aBinding.versionNum.visibility = View.GONE
            aBinding.btnUpdate.visibility = View.GONE
        }
    }

    /**
     * Only btnUpdate registers this activity as its click listener here, so no view id check is
     * made.
     */
    public override fun onUnDoubleClick(v: View) {
        showLoad(LOAD_GET_VERSION)
        UpdateData.RequestGetVersionInfo(this, mListener)
    }

    companion object {
        /**
         * Tag passed to showLoad and compared in the listener, which ties each reply to its
         * request.
         */
        private const val LOAD_GET_VERSION: Int = 1
    }
}
