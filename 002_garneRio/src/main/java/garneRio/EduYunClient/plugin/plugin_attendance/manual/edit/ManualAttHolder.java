/*
 * Binds one student row and turns radio choices into attendance codes stored in the shared
 * attResult map, keyed by the student's uid. setDate must run before any choice counts: it records
 * the student, shows the stored code as a label and a checked radio, and only then attaches the
 * holder as listener. Codes 3, 4 and 1 pair with radios 1, 2 and 3 and with the leave, miss and
 * late texts, both when reading and when writing.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.edit;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public class ManualAttHolder extends RecyclerView.ViewHolder implements RadioGroup.OnCheckedChangeListener {
    private final LongSparseArray<Integer> attResult;
    private RadioGroup mGroup;
    public ImageView mHead;
    private TextView mName;
    private TextView mResult;
    private ManualStudent manualStudent;

    public ManualAttHolder(ViewGroup parent, LongSparseArray<Integer> attResult) {
        super(createView(parent));
        this.attResult = attResult;
        mGroup = (RadioGroup) itemView.findViewById(R.id.edit_radiogroup);
        mHead = (ImageView) itemView.findViewById(R.id.edit_head_iamge);
        mName = (TextView) itemView.findViewById(R.id.edit_name);
        mResult = (TextView) itemView.findViewById(R.id.edit_result);
    }

    private static View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendance_manual_edit_item, parent, false);
    }

    public void setDate(ManualStudent manualStudent) {
        this.manualStudent = manualStudent;
        mName.setText(manualStudent.name);
        // Detached first so that the check or clearCheck below, made for a recycled row, does not
        // fire onCheckedChanged and write the old choice under the new student's uid.
        mGroup.setOnCheckedChangeListener(null);
        // A uid with no entry reads as 0 and falls to default, which leaves no radio checked and
        // no label.
        int result = attResult.get(manualStudent.uid, 0);
        switch (result) {
            case 4:
                mResult.setText(R.string.att_str_miss);
                mGroup.check(R.id.edit_radio_2);
                break;
            case 3:
                mResult.setText(R.string.att_str_leave);
                mGroup.check(R.id.edit_radio_1);
                break;
            case 1:
                mResult.setText(R.string.att_str_late);
                mGroup.check(R.id.edit_radio_3);
                break;
            default:
                mResult.setText(null);
                mGroup.clearCheck();
                break;
        }
        mGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores callbacks that arrive before any setDate.
        if (manualStudent == null) {
            return;
        }
        // Any other id, such as -1 from a cleared group, leaves attResult unchanged.
        switch (checkedId) {
            case R.id.edit_radio_1:
                mResult.setText(R.string.att_str_leave);
                attResult.put(manualStudent.uid, 3);
                break;
            case R.id.edit_radio_2:
                mResult.setText(R.string.att_str_miss);
                attResult.put(manualStudent.uid, 4);
                break;
            case R.id.edit_radio_3:
                mResult.setText(R.string.att_str_late);
                attResult.put(manualStudent.uid, 1);
                break;
        }
    }
}
