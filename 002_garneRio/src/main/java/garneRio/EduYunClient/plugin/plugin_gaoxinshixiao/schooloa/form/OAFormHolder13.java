/*
 * Multi-date row: a click asks the adapter for a date selection with the multiple flag true, and
 * the base holder shows the value.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;

/**
 * ctl_type 22：选多个日期
 */
public class OAFormHolder13 extends OAFormHolder {

    public OAFormHolder13(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
    }

    @Override
    protected void onSelect() {
        mOAFormAdapter.onOAFormSelectDate(mForm, getLayoutPosition(), true);
    }
}
