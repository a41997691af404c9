/*
 * Builds a two-level statistics list of grades with the classes under them, each row showing a
 * name and a count. A grade row's count is the sum of its classes' cou values, computed each time
 * the row is bound, and class rows show their own cou. Group and child rows are inflated from one
 * shared layout, each keeping its own holder type in the view's tag. The list is read only, and
 * nothing here writes back to the beans.
 */
package garneRio.plugin_notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import garneRio.plugin_notice.R;
import garneRio.plugin_notice.beans.EduNoticeStatisticsParentBean;
import garneRio.plugin_notice.beans.EduNoticeStatisticsParentItemsBean;

/**
 * 统计页面 家长统计列表适配器
 */

public class StatisticsFragmentParentListAdapter extends BaseExpandableListAdapter {
    private Context context;
    ArrayList<EduNoticeStatisticsParentBean> parentInfoList;

    public StatisticsFragmentParentListAdapter(Context context, ArrayList<EduNoticeStatisticsParentBean> parentInfoList) {
        this.context = context;
        this.parentInfoList = parentInfoList;
    }

    @Override
    public int getGroupCount() {
        // A null list yields no groups, so the other callbacks are not asked about any position.
        return parentInfoList == null ? 0 : parentInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getGroupCount, this does not guard against a null parentInfoList and assumes a
        // group exists at groupPosition; only a grade's own null class list counts as zero
        // children.
        return (parentInfoList.get(groupPosition).getList() == null)?0:parentInfoList.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (null == convertView ) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.statistics_parent_fragment_list_layout, parent, false);
            holder.GradeName = (TextView) convertView.findViewById(R.id.Edu_Notice_Statistics_Parents_List_GradeName);
            holder.GradeCount = (TextView) convertView.findViewById(R.id.Edu_Notice_Statistics_Parents_List_GradeCount);
            holder.TypeFlag = (ImageView)convertView.findViewById(R.id.Edu_Notice_Statistics_Parents_List_ImgFlag);
            convertView.setTag(holder);
        } else{
            holder = (GroupViewHolder)convertView.getTag();
        }
        holder.GradeName.setText(parentInfoList.get(groupPosition).getGrade_name());
        // The total is recomputed on every bind; for classes with cou 12, 8 and 5 the grade row
        // shows " 25 ".
        int cou = 0;
        if (parentInfoList.get(groupPosition).getList() != null) {
            for(int i = 0;i<parentInfoList.get(groupPosition).getList().size();i++){
                cou += parentInfoList.get(groupPosition).getList().get(i).getCou();
            }
        }
        // The count is padded with a space on each side.
        holder.GradeCount.setText(" "+cou+" ");


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflates the same layout as the grade rows and reuses its name and count views for class
        // name and class count.
        ItemViewHolder holder;
        if (null == convertView ) {
            holder = new ItemViewHolder();
            //创建view对象
            convertView = LayoutInflater.from(context).inflate(R.layout.statistics_parent_fragment_list_layout, parent, false);
            //从view对象中 获取控件对象
            holder.ClassName = (TextView) convertView.findViewById(R.id.Edu_Notice_Statistics_Parents_List_GradeName);
            holder.ClassCount = (TextView) convertView.findViewById(R.id.Edu_Notice_Statistics_Parents_List_GradeCount);
            holder.PaddingView = convertView.findViewById(R.id.Edu_Notice_Statistics_Parents_List_PaddingView);
            convertView.setTag(holder);
        } else{
            holder = (ItemViewHolder)convertView.getTag();
        }
        // Class name and remark are joined with a single space.
        holder.ClassName.setText(parentInfoList.get(groupPosition).getList().get(childPosition).getClass_name()+" "+parentInfoList.get(groupPosition).getList().get(childPosition).getRemark());
        holder.ClassCount.setText(" "+ parentInfoList.get(groupPosition).getList().get(childPosition).cou+" ");
        // Child rows set the padding view visible, while grade rows leave it at whatever the
        // layout declares; this is the only per-row difference the code applies between the two
        // levels.
        holder.PaddingView.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Class rows report themselves selectable, so the list can deliver child click events for
        // them.
        return true;
    }
    class GroupViewHolder{
        TextView GradeName;
        TextView GradeCount;
        ImageView TypeFlag;
    }
    class ItemViewHolder{
        TextView ClassName;
        TextView ClassCount;
        View PaddingView;
    }
}
