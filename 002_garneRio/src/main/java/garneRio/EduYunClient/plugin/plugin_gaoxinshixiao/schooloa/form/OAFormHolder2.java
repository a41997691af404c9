/*
 * Multi-line text row that reuses the single-line behaviour with the multi-line edit view.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;

import garneRio.EduYunClient.R;

/**
 * ctl_type 6：多行文字，输入即写入 value
 */
public class OAFormHolder2 extends OAFormHolder1 {

    public OAFormHolder2(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter, R.id.ctl_type_2_edit);
    }
}
