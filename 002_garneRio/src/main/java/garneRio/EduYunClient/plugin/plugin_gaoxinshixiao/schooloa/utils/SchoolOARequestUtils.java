/*
 * Submits a filled-in OA application form. finishRequest first collects local pictures and files
 * from editable forms. With none, it submits at once; otherwise an upload dialog runs, and on
 * success picture forms get their values rebuilt from uploadMap before submitting. mApply stops a
 * second submit while a request is in flight. A successful result closes the request and detail
 * screens and the current activity.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.SchoolOADatailyActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.SchoolOARequestActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAAddApply;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAApplyDetailResult;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAAuditSend;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form.uploadbean.FormFileUploadBean;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form.uploadbean.FormPictureUploadBean;
import garneRio.EduYunClient.support.inf.OnRequestBooleanListener;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.common.CommonUploadDialog;
import garneRio.EduYunClient.util.ActivityListUtil;

public class SchoolOARequestUtils implements OnRequestBooleanListener, CommonUploadDialog.onCommonUploadListener {

    private final BaseActivity mActivity;
    private final OAApplyDetailResult mFormDetail;
    private final int mFormId;
    private final List<OAAuditSend> toSendAuditors;
    private final IdentityBean mIdentity;
    /**
     * Cleared and refilled in place by checkUploadForm, never replaced, so the dialog built once
     * with this list always sees the current entries.
     */
    private final List<FormFileUploadBean> toUploadList = new ArrayList<>();
    private CommonUploadDialog<FormFileUploadBean> uploadDialog;
    /**
     * Shared with the upload dialog and with getOAAddApplys. After upload, checkFormPictureResult
     * looks up each picture entry in it as a key.
     */
    private final Map<String, String> uploadMap = new HashMap<>();

    public SchoolOARequestUtils(BaseActivity activity, OAApplyDetailResult detailResult, int formId, List<OAAuditSend> toSendAuditors) {
        this.mActivity = activity;
        this.mFormDetail = detailResult;
        this.mFormId = formId;
        this.toSendAuditors = toSendAuditors;
        this.mIdentity = BaseData.getInstance(activity).getIdentity();
    }

    /**
     * Set by addApply and cleared on a request result or an upload failure. It is not set while
     * the upload dialog alone is running.
     */
    private boolean mApply = false;
    public void finishRequest() {
        if (mApply) {
            mActivity.showMessage(R.string.tips_is_submit_not_repeat);
            return;
        }
        // Rebuilds the upload list from the current form state on every submit attempt.
        checkUploadForm();
        if (toUploadList.isEmpty()) {
            addApply(SchoolOAUtils.getOAAddApplys(mFormDetail, uploadMap));
        } else {
            // The dialog is created on first need and reused afterwards. It reads the refreshed
            // toUploadList because it holds the same list object.
            checkUploadDialog();
            uploadDialog.show();
        }
    }

    private void checkUploadForm() {
        toUploadList.clear();
        for (OAForm form : mFormDetail.form) {
            // ctl_type 11 queues every enums entry of an editable form. ctl_type 12 and 13 queue
            // value only when it names an existing local file, so values that are not local files
            // are sent as they are. Other types never upload.
            switch (form.ctl_type) {
                case 11:
                    if (form.can_edit != 0) {
                        for (String url : form.enums) {
                            FormPictureUploadBean uploadBean = new FormPictureUploadBean(form,url);
                            toUploadList.add(uploadBean);
                        }
                    }
                    break;
                case 12:
                case 13:
                    if (form.can_edit != 0 && !TextUtils.isEmpty(form.value) && new File(form.value).exists()) {
                        FormFileUploadBean uploadBean = new FormFileUploadBean(form,form.value);
                        toUploadList.add(uploadBean);
                    }
                    break;
            }
        }
    }

    private void checkUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = new CommonUploadDialog<>(mActivity, toUploadList, uploadMap, this);
        }
    }

    private void addApply(List<OAAddApply> addApplys) {
        // blocks repeated submission until the request result arrives
        mApply = true;
        mActivity.showLoad();
        SchoolOAUtils.addOAApply(mActivity,mIdentity,mFormId,addApplys,toSendAuditors, this);
    }

    @Override
    public void onRequestBooleanResult(boolean success, String message) {
        mApply = false;
        mActivity.dismissLoad();
        if (success) {
            if (!(mActivity instanceof SchoolOARequestActivity)) {
                ActivityListUtil.finishActivity(mActivity, SchoolOARequestActivity.class);
            }
            ActivityListUtil.finishActivity(mActivity, SchoolOADatailyActivity.class);
            mActivity.finish();
        }
        showMessage(message);
    }

    @Override
    public void onUploadFilesResult(List<String> urls) {
        // Picture values must be rewritten before building the submit list, because getOAAddApplys
        // reads form values.
        checkFormPictureResult();
        addApply(SchoolOAUtils.getOAAddApplys(mFormDetail, uploadMap));
    }

    private void checkFormPictureResult() {
        // Each editable ctl_type 11 form gets its value rebuilt from uploadMap in enums order,
        // e.g. enums [a, b] with a→u1 and b→u2 give "u1,u2". An empty enums list sets value to
        // null.
        for (OAForm form : mFormDetail.form) {
            if (form.ctl_type == 11 && form.can_edit != 0) {
                if (form.enums.size() > 0) {
                    StringBuilder urls = new StringBuilder();
                    for (String key : form.enums) {
                        urls.append(uploadMap.get(key)).append(',');
                    }
                    urls.deleteCharAt(urls.length() - 1);
                    form.value = urls.toString();
                } else {
                    form.value = null;
                }
            }
        }
    }

    @Override
    public void onUploadFilesFail(int failIndex, String message) {
        // Clears the flag so a new finishRequest can run. In debug builds the raw message is
        // shown. Otherwise a non-negative failIndex names the local path of the failed entry, and
        // a negative one falls back to the message.
        mApply = false;
        if (EduYunClientApp.getInstance(mActivity).isDebug()) {
            showMessage(message);
        } else {
            if (failIndex >= 0) {
                showMessage(mActivity.getString(R.string.tips_file_some_upload_fail,toUploadList.get(failIndex).getLocalFilePath()));
            } else {
                showMessage(message);
            }
        }
    }

    public void showMessage(String msg) {
        mActivity.showMessage(msg);
    }
}
