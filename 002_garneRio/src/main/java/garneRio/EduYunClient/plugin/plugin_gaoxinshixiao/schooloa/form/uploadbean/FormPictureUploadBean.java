/*
 * Carries the same form-and-path pair as its parent and adds nothing, so its type alone lets an
 * instanceof check tell pictures from other files.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form.uploadbean;

import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;

/**
 * 表单里要上传的图片
 */
public class FormPictureUploadBean extends FormFileUploadBean {
    public FormPictureUploadBean(OAForm form, String path) {
        super(form, path);
    }
}
