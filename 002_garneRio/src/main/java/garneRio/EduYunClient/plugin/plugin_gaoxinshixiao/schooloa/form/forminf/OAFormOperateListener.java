/*
 * Callbacks that form rows raise, through the adapter, when the user acts on a form. Most calls
 * pass the form and its adapter position, so the implementer can change that form and refresh that
 * one row.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form.forminf;

import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.OASelectSDEnumUtils;

/**
 * OA表单的操作监听
 */
public interface OAFormOperateListener {

    void onOAFormSelectDate(OAForm form,int position, boolean isStart);

    void onOAFormSelectDateTime(OAForm form, int position);

    void onOAFormSelectParam(OAForm form,int position);

    void onOAFormSelectPicture(OAForm form,int position);

    void onOAFormClickPicture(OAForm form,int position,int pictureIndex);

    void onOAFormClickRecording(OAForm form, int position);

    void onOAFormPlayAudio(String url,int position);

    /**
     * The only query here: a holder asks whether audio for this url is playing. It returns a value
     * instead of starting any action.
     */
    boolean onOAFormIsAudioPlay(String url);

    void onOAFormSelectFujian(OAForm form, int position);

    void onOAFormSelectClass(OAForm form, int position, OASelectSDEnumUtils utils);

    void onOAFormSelectTeacher(OAForm form, int position, OASelectSDEnumUtils utils);

    void onOAFormSelectSubject(OAForm form, int position, OASelectSDEnumUtils utils);

    void onOAFormOpenFile(String fileUrl);
}
