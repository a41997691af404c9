/*
 * Subject picker row: reuses the teacher row's binding and helper, and routes the click only to
 * the adapter's subject selection.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;

/**
 * ctl_type 25：选科目
 */
public class OAFormHolder12 extends OAFormHolder10 {

    public OAFormHolder12(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
    }

    @Override
    protected void onSelect() {
        mOAFormAdapter.onOAFormSelectSubject(mForm, getLayoutPosition(), selectUtils);
    }
}
