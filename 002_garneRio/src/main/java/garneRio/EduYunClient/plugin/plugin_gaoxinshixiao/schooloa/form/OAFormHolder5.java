/*
 * Single-choice row: a click passes the item and row position to the adapter's option selection,
 * and the base holder shows the result.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;

/**
 * ctl_type 9：从可选值中选一个
 */
public class OAFormHolder5 extends OAFormHolder {

    public OAFormHolder5(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
    }

    @Override
    protected void onSelect() {
        mOAFormAdapter.onOAFormSelectParam(mForm, getLayoutPosition());
    }
}
