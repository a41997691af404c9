/*
 * Pairs a form item with the local path of one file to upload, and hands that path to the upload
 * dialog through getLocalFilePath.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form.uploadbean;

import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.ui.common.CommonUploadDialog;

/**
 * 表单里要上传的文件（录音、附件）
 */
public class FormFileUploadBean implements CommonUploadDialog.UploadFile {
    /**
     * Public so whoever gets a finished upload can tell which form item the file belongs to.
     */
    public final OAForm form;
    private final String path;

    public FormFileUploadBean(OAForm form, String path) {
        this.form = form;
        this.path = path;
    }

    @Override
    public String getLocalFilePath() {
        return path;
    }
}
