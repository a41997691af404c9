/*
 * Shows school grades as expandable groups with their classes as children, each row carrying a
 * checkbox, for choosing which classes a notice is published to. Check state lives in the group
 * and class beans of the list passed in, and the row views only mirror those flags. Ticking a
 * group's checkbox sets every class under it to the same state. It also adds those classes to, or
 * removes them from, NewEduNoticeChoseClassActivity.publishInfoList. Then it redraws the list and
 * clears the activity's select-all checkbox. Child rows render their class's check state but
 * attach no listener here.
 */
package garneRio.plugin_notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import garneRio.plugin_notice.NewEduNoticeChoseClassActivity;
import garneRio.plugin_notice.R;
import garneRio.plugin_notice.beans.EduNoticeChoseClassGroupBean;
import garneRio.plugin_notice.beans.EduNoticeChoseClassItemBean;

/**
 * 发布时 选择班级适配器
 */

public class ChoseClassExListAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * Holds the caller's list; the check flags of groups and classes are read from and written
     * back to these beans, so this list is the source of truth for selection.
     */
    ArrayList<EduNoticeChoseClassGroupBean> initChoseInfoList;
    public ChoseClassExListAdapter(Context context, ArrayList<EduNoticeChoseClassGroupBean> initChoseInfoList) {
        this.context = context;
        this.initChoseInfoList = initChoseInfoList;
    }
    @Override
    public int getGroupCount() {
        return initChoseInfoList == null ? 0:initChoseInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Yields 0 when the whole list is null or empty, or when this grade has a null or empty
        // class list, so a grade without classes expands to nothing.
        return (initChoseInfoList == null || initChoseInfoList.size() == 0 || initChoseInfoList.get(groupPosition).getClassInfoList() == null || initChoseInfoList.get(groupPosition).getClassInfoList().size() == 0)?0:initChoseInfoList.get(groupPosition).getClassInfoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself, not the bean; anything calling getGroup or getChild must
        // index initChoseInfoList on its own.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift when the data changes, so they are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        // A recycled row arrives with a GroupViewHolder already in its tag; only a fresh inflation
        // looks up the views.
        if (convertView == null){
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.choseclass_list_adapter_group_layout,parent,false);
            holder.GradeName = (TextView) convertView.findViewById(R.id.eduNotice_choseClass_list_groupText);
            holder.goupCheck = (CheckBox) convertView.findViewById(R.id.eduNotice_choseClass_list_groupCheckbox);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder)convertView.getTag();
        }
        holder.GradeName.setText(initChoseInfoList.get(groupPosition).getGradeInfo().grade_name);
        // Both branches set the checkbox explicitly because a recycled row may still show the
        // previous grade's state.
        if (initChoseInfoList.get(groupPosition).isCheck()){
            holder.goupCheck.setChecked(true);
        }else {
            holder.goupCheck.setChecked(false);
        }
        // The listener is replaced on every bind so that it captures the groupPosition and holder
        // of the row as it is shown now, not as it was when first inflated.
        holder.goupCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs the CheckBox has already toggled itself, so isChecked()
                // is the new state the user asked for.
                boolean flag = holder.goupCheck.isChecked();
                initChoseInfoList.get(groupPosition).setCheck(flag);
                int childCount = initChoseInfoList.get(groupPosition).getClassInfoList() == null ? 0 : initChoseInfoList.get(groupPosition).getClassInfoList().size();
                // Only classes whose state actually changes touch publishInfoList, so no class is
                // added twice; e.g. with 3 classes, 1 already ticked, checking the grade adds 2
                // entries and leaves all 3 ticked.
                for (int i=0;i<childCount;i++){
                    if (flag && !initChoseInfoList.get(groupPosition).getClassInfoList().get(i).isCheck()){
                        NewEduNoticeChoseClassActivity.publishInfoList.add(initChoseInfoList.get(groupPosition).getClassInfoList().get(i));
                    }else if (!flag&&initChoseInfoList.get(groupPosition).getClassInfoList().get(i).isCheck()){
                        NewEduNoticeChoseClassActivity.publishInfoList.remove(initChoseInfoList.get(groupPosition).getClassInfoList().get(i));
                    }
                    // The class flag is written after the add/remove test, because that test
                    // depends on the class's state before the click.
                    initChoseInfoList.get(groupPosition).getClassInfoList().get(i).setCheck(flag);
                }
                // Redraws the list so expanded child rows pick up their new check flags.
                notifyDataSetChanged();
                // Runs on every group click, whether the grade was ticked or unticked.
                NewEduNoticeChoseClassActivity.edu_noticeChoseClass_allCheck.setChecked(false);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null){
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.choseclass_list_adapter_item_layout,parent,false);
            holder.className = (TextView) convertView.findViewById(R.id.eduNotice_choseClass_list_itemText);
            holder.itemCheck = (CheckBox) convertView.findViewById(R.id.eduNotice_choseClass_list_itemCheckbox);
            holder.itemView = (RelativeLayout) convertView.findViewById(R.id.eduNotice_choseClass_list_itemView);
            convertView.setTag(holder);
        }else {
            holder = (ItemViewHolder)convertView.getTag();
        }
        holder.className.setText(initChoseInfoList.get(groupPosition).getClassInfoList().get(childPosition).getClassInfo().class_name+" "+initChoseInfoList.get(groupPosition).getClassInfoList().get(childPosition).getClassInfo().class_remark);
        // Explicit set in both branches for the same recycling reason as the group row; the text
        // above joins class name and remark with a space.
        if (initChoseInfoList.get(groupPosition).getClassInfoList().get(childPosition).isCheck()){
            holder.itemCheck.setChecked(true);
        }else {
            holder.itemCheck.setChecked(false);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves selectable, so the list still fires child click events even
        // though this adapter attaches none to them.
        return true;
    }
    class GroupViewHolder{
        TextView GradeName;
        CheckBox goupCheck;
    }
    class ItemViewHolder{
        TextView className;
        CheckBox itemCheck;
        RelativeLayout itemView;
    }
}
