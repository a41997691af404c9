/*
 * Single-date row: a click asks the adapter for a date selection with the multiple flag false, and
 * the base holder shows the value.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;

/**
 * ctl_type 7：日期
 */
public class OAFormHolder3 extends OAFormHolder {

    public OAFormHolder3(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
    }

    @Override
    protected void onSelect() {
        mOAFormAdapter.onOAFormSelectDate(mForm, getLayoutPosition(), false);
    }
}
