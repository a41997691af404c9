/*
 * Base view holder for one form item row. It shows the title, marking required editable items with
 * " *", and shows the value text when the layout has one. Rows with a value text are clickable,
 * and a click calls onSelect only while an item is bound and editable. Subclasses override
 * onSelect to ask the adapter for a picker, and override updateFormData to draw their own control.
 * updateForm sets mForm before calling updateFormData, which reads it.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;

/**
 * 表单项的基础 Holder：显示标题；有 ctl_type_3_text 的选择类表单点击时调用 onSelect，并显示所选的值
 */
public class OAFormHolder extends RecyclerView.ViewHolder {
    /**
     * Null until the first bind; the click handler checks for that.
     */
    protected OAForm mForm;
    protected final OAFormAdapter mOAFormAdapter;
    protected final int mViewType;
    private final TextView nameText;
    protected final TextView valueText;

    public OAFormHolder(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView);
        mViewType = viewType;
        mOAFormAdapter = adapter;
        nameText = itemView.findViewById(R.id.oa_form_name);
        valueText = itemView.findViewById(R.id.ctl_type_3_text);
        // Layouts without the value text get no row click and rely on their own controls.
        if (valueText != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mForm != null && mForm.can_edit != 0) {
                        onSelect();
                    }
                }
            });
        }
    }

    /** 选择类表单被点击 */
    protected void onSelect() {
    }

    public void updateForm(OAForm form) {
        mForm = form;
        if (nameText != null) {
            // A required editable item "Reason" shows as "Reason *"; read-only items never get the
            // star.
            nameText.setText(form.is_must != 0 && form.can_edit != 0 ? form.name + " *" : form.name);
        }
        updateFormData();
    }

    public void updateFormData() {
        if (valueText != null) {
            // Display text first, with the raw value as the fallback.
            valueText.setText(TextUtils.isEmpty(mForm.show_value) ? mForm.value : mForm.show_value);
        }
    }
}
