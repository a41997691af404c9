package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;

import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.OASelectSDEnumUtils;

/**
 * ctl_type 25：选科目
 */
public class OAFormHolder12 extends OAFormHolder {
    private OASelectSDEnumUtils selectUtils;

    public OAFormHolder12(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
    }

    @Override
    protected void onSelect() {
        mOAFormAdapter.onOAFormSelectSubject(mForm, getLayoutPosition(), selectUtils);
    }

    @Override
    public void updateForm(OAForm form) {
        selectUtils = new OASelectSDEnumUtils(form.value, form.show_value);
        super.updateForm(form);
    }

    @Override
    public void updateFormData() {
        mForm.value = selectUtils.getValueStr();
        mForm.show_value = selectUtils.getShowStr();
        super.updateFormData();
    }
}
