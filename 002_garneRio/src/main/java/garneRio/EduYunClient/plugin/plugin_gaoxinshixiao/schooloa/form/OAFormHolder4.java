/*
 * Date-time row: a click passes the item and row position to the adapter's date-time selection,
 * and the base holder shows the value.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;

/**
 * ctl_type 8：日期时间
 */
public class OAFormHolder4 extends OAFormHolder {

    public OAFormHolder4(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
    }

    @Override
    protected void onSelect() {
        mOAFormAdapter.onOAFormSelectDateTime(mForm, getLayoutPosition());
    }
}
