/*
 * Teacher picker row. Binding builds an OASelectSDEnumUtils from the item's value and show_value,
 * and a click passes that helper with the row position to the adapter. updateFormData writes the
 * helper's current strings back into the item before showing them.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;

import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.OASelectSDEnumUtils;

/**
 * ctl_type 24：选老师
 */
public class OAFormHolder10 extends OAFormHolder {
    protected OASelectSDEnumUtils selectUtils;

    public OAFormHolder10(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
    }

    @Override
    protected void onSelect() {
        mOAFormAdapter.onOAFormSelectTeacher(mForm, getLayoutPosition(), selectUtils);
    }

    @Override
    public void updateForm(OAForm form) {
        // A new helper is built for each bind, so a recycled holder does not carry the previous
        // item's selection. It must exist before super, because super.updateForm calls
        // updateFormData, which reads it.
        selectUtils = new OASelectSDEnumUtils(form.value, form.show_value);
        super.updateForm(form);
    }

    @Override
    public void updateFormData() {
        // After a pick, the helper's selection is stored into the form, so the submitted value
        // matches what is shown.
        mForm.value = selectUtils.getValueStr();
        mForm.show_value = selectUtils.getShowStr();
        super.updateFormData();
    }
}
