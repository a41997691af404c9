/*
 * Class picker row: binds like the teacher row, but a click opens the adapter's class selection
 * with this row's helper.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;

/**
 * ctl_type 26：选班级
 */
public class OAFormHolder11 extends OAFormHolder10 {

    public OAFormHolder11(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
    }

    @Override
    protected void onSelect() {
        mOAFormAdapter.onOAFormSelectClass(mForm, getLayoutPosition(), selectUtils);
    }
}
