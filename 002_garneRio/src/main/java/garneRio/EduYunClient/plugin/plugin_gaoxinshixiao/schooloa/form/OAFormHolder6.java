/*
 * Checkbox row that rebuilds one box per option on every refresh and keeps value as the joined
 * list of checked options.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.util.MyCollectionUtils;

/**
 * ctl_type 10：在可选值中勾选多个，value 为勾选的值（逗号分隔）
 */
public class OAFormHolder6 extends OAFormHolder {
    private final LinearLayout container;

    public OAFormHolder6(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
        container = itemView.findViewById(R.id.ctl_type_6_container);
    }

    @Override
    public void updateFormData() {
        // Rebuilt from scratch on each refresh, so recycled rows do not keep the old boxes.
        container.removeAllViews();
        // checked is shared by this refresh's listeners and updated in place, so each toggle sees
        // the earlier ones.
        final List<String> checked = MyCollectionUtils.parseParamToList(mForm.value);
        for (final String option : mForm.enums) {
            CheckBox box = new CheckBox(itemView.getContext());
            box.setText(option);
            // The state is restored before the listener is attached, so restoring it does not
            // rewrite value.
            box.setChecked(checked.contains(option));
            box.setEnabled(mForm.can_edit != 0);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    List<String> values = new ArrayList<>();
                    // The list is rebuilt in enums order, not click order. With options A, B, C
                    // and C checked, checking A gives A,C.
                    for (String o : mForm.enums) {
                        if (o.equals(option) ? isChecked : checked.contains(o)) values.add(o);
                    }
                    checked.clear();
                    checked.addAll(values);
                    // Unchecking the last box sets value to null rather than an empty string.
                    mForm.value = values.isEmpty() ? null : MyCollectionUtils.getStringParam(values);
                }
            });
            container.addView(box);
        }
    }
}
