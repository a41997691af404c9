/*
 * Backs a checkable list of publish targets: a fixed first row for parents, followed by either one
 * fallback teacher row or one row per group in the given list. Check marks are read here, not
 * stored. The first two kinds come from static flags on EduNoticeChosenTargetActivity and group
 * rows from each bean, so whoever changes them must call notifyDataSetChanged to redraw.
 */
package garneRio.plugin_notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import garneRio.plugin_notice.EduNoticeChosenTargetActivity;
import garneRio.plugin_notice.R;
import garneRio.plugin_notice.beans.EduChoseTargetTeacherGroupBean;

/**
 * The publish targets: row 0 is the parents; then "其他老师" when the school has no teacher
 * groups, otherwise one row per group.
 */
public class ChoseTargetListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<EduChoseTargetTeacherGroupBean> groupList;

    public ChoseTargetListAdapter(Context context, ArrayList<EduChoseTargetTeacherGroupBean> groupList) {
        inflater = LayoutInflater.from(context);
        this.groupList = groupList;
    }

    @Override
    public int getCount() {
        // Example: three groups give 1 + 3 = 4 rows, while a null or empty list gives 1 + 1 = 2,
        // the parents row and the fallback teacher row.
        return 1 + (groupList == null || groupList.size() == 0 ? 1 : groupList.size());
    }

    @Override
    public Object getItem(int position) {
        // Only group rows have an item; the parents row and the fallback row return null, so
        // callers must check for null.
        return position == 0 || groupList == null || groupList.size() == 0 ? null : groupList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so every branch below sets both the text and the
        // check state and nothing carries over from a row's earlier use.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.choseclass_list_adapter_item_layout, parent, false);
        TextView text = (TextView) convertView.findViewById(R.id.eduNotice_choseClass_list_itemText);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.eduNotice_choseClass_list_itemCheckbox);
        // The row's click goes to the list's item listener.
        check.setClickable(false);
        check.setFocusable(false);
        if (position == 0) {
            text.setText("家长");
            check.setChecked(EduNoticeChosenTargetActivity.isCheckParent);
        } else if (groupList == null || groupList.size() == 0) {
            text.setText("其他老师");
            check.setChecked(EduNoticeChosenTargetActivity.isCheckTeacher);
        } else {
            // position - 1 skips the parents row, so position 1 maps to the first group.
            EduChoseTargetTeacherGroupBean bean = groupList.get(position - 1);
            text.setText(bean.getGroupInfo().name);
            check.setChecked(bean.isCheck());
        }
        return convertView;
    }
}
