/*
 * Row holder that the adapter creates for ctl_type 13, showing one file name for the form. A click
 * opens the stored file when the form cannot be edited, or asks the listener to pick a file when
 * it can. The shown text is redrawn both on a full bind and on a payload-only refresh.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FilePathUtil;

public class OAFormHolder9 extends OAFormHolder {
    public TextView ctl_type_9_fujian_text;

    public OAFormHolder9(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
        ctl_type_9_fujian_text = (TextView) itemView.findViewById(R.id.ctl_type_9_fujian_text);
        itemView.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Clicks that arrive before any form is bound are ignored.
                if (mForm != null) {
                    // can_edit 0 means read-only here: the stored value is passed on as the file
                    // to open.
                    if (mForm.can_edit == 0) {
                        mOAFormAdapter.onOAFormOpenFile(mForm.value);
                    } else {
                        mOAFormAdapter.onOAFormSelectFujian(mForm, getLayoutPosition());
                    }
                }
            }
        });
    }

    @Override
    public void updateForm(OAForm form) {
        super.updateForm(form);
        updateFormData();
    }

    @Override
    public void updateFormData() {
        // A non-empty show_value wins; otherwise the name is taken from value through
        // FilePathUtil.getFileName. Needs mForm set, so a payload refresh must follow a full bind.
        ctl_type_9_fujian_text.setText(TextUtils.isEmpty(mForm.show_value) ? FilePathUtil.getFileName(mForm.value) : mForm.show_value);
    }
}
