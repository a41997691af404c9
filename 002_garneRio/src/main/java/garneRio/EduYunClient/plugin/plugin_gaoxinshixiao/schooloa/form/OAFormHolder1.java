/*
 * Editable text row whose watcher copies every edit into the bound item's value. Subclasses pass
 * another edit id to reuse the same behaviour.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;

/**
 * ctl_type 5：单行文字，输入即写入 value
 */
public class OAFormHolder1 extends OAFormHolder implements TextWatcher {
    private final EditText edit;

    public OAFormHolder1(View itemView, int viewType, OAFormAdapter adapter) {
        this(itemView, viewType, adapter, R.id.ctl_type_1_edit);
    }

    protected OAFormHolder1(View itemView, int viewType, OAFormAdapter adapter, int editId) {
        super(itemView, viewType, adapter);
        edit = itemView.findViewById(editId);
        edit.addTextChangedListener(this);
    }

    @Override
    public void updateForm(OAForm form) {
        // Clearing mForm first keeps setText's afterTextChanged from writing the new item's text
        // into the previously bound item when the holder is recycled.
        mForm = null;
        edit.setText(form.value);
        edit.setEnabled(form.can_edit != 0);
        // super binds mForm again and draws the title.
        super.updateForm(form);
    }

    @Override
    public void updateFormData() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // mForm is null while rebinding, so those text changes are dropped.
        if (mForm != null) {
            mForm.value = s.toString();
        }
    }
}
