/*
 * Shows the user's classes with a group avatar, verification mark, school name, class number and
 * creation date, and routes taps to ClassListActivity. setInfoList stores the list together with a
 * createByMe flag and refreshes; the flag only decides whether the not-certified mark can appear.
 * Each bind sets the avatar's image URLs from the class's base class. It also attaches two
 * listeners: the icon panel calls goIconPanel and the click panel calls goClickPanel, both with
 * the class id.
 */
package garneRio.plugin_class.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.db.dbdata.group.class_.ClassData;
import com.support.util.StringFormatUtil;
import com.support.view.GroupAvatar;

import java.util.List;

import garneRio.plugin_class.R;
import garneRio.plugin_class.ui.ClassListActivity;

public class ClassListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ClassData> list;
    /**
     * Set together with the list. When true, rows with vali_status -1 show the not-certified mark;
     * when false, those rows show no mark.
     */
    private boolean createByMe;
    private ClassListActivity classListActivity;

    public ClassListAdapter(ClassListActivity classListActivity, Context context) {
        this.classListActivity = classListActivity;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setInfoList(List<ClassData> list, boolean createByMe) {
        this.list = list;
        this.createByMe = createByMe;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ClassData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are class ids, matching what the tap handlers pass to the activity.
        return list.get(position).class_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_class_list, parent, false);
            holder.classavatar = (GroupAvatar) convertView.findViewById(R.id.item_class_avatar);
            // The default user and group drawables are set once per inflated view. Recycled views
            // keep them, so only the group URLs change on each bind.
            holder.classavatar.setUserDefaultDrawable(context.getResources().getDrawable(R.drawable.growth_default_head));
            holder.classavatar.setGroupDefaultDrawable(context.getResources().getDrawable(R.drawable.classiconrounded), new ColorDrawable(0XFFDDDEDF));
            holder.schoolName = (TextView) convertView.findViewById(R.id.item_class_list_schoolname);
            holder.clickPanel = (LinearLayout) convertView.findViewById(R.id.item_class_list_click_panel);
            holder.classID = (TextView) convertView.findViewById(R.id.item_class_list_classid);
            holder.checkBySchool = (ImageView) convertView.findViewById(R.id.item_class_list_check_sign);
            holder.className = (TextView) convertView.findViewById(R.id.item_class_list_classname);
            holder.createTime = (TextView) convertView.findViewById(R.id.item_class_list_create_time);
            holder.iconpanel = (RelativeLayout) convertView.findViewById(R.id.class_icon_panel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassData info = getItem(position);
        holder.classavatar.setGroupUrls(info.getBaseClass().getImgs());
        // vali_status 1 shows the certified mark and the school name. -1 shows the not-certified
        // mark only when createByMe is true, and any other value hides the mark. Every branch that
        // is not certified hides the school name but still sets the class name.
        if (info.vali_status == 1) {
            holder.checkBySchool.setVisibility(View.VISIBLE);
            holder.checkBySchool.setImageResource(R.drawable.certification);
            holder.schoolName.setVisibility(View.VISIBLE);
            holder.schoolName.setText(info.school_name);
            holder.className.setVisibility(View.VISIBLE);
            holder.className.setText(info.getClassName());
        } else {
            if (info.vali_status == -1 && createByMe) {
                holder.checkBySchool.setVisibility(View.VISIBLE);
                holder.checkBySchool.setImageResource(R.drawable.notcertification);
            } else {
                holder.checkBySchool.setVisibility(View.GONE);
            }
            holder.schoolName.setVisibility(View.GONE);
            holder.className.setText(info.getClassName());
        }
        // The class number is prefixed with "No.", so class_id 1234 shows "No.1234".
        holder.classID.setText("No." + info.class_id);
        // The creation date comes from the base class and is formatted by
        // StringFormatUtil.getDateString.
        holder.createTime.setText(StringFormatUtil.getDateString(info.getBaseClass().getCreate_date()));
        // Plain click listeners are used here, so repeated taps each reach the activity, unlike
        // the UnDoubleClickListener rows in the other adapters.
        holder.iconpanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    classListActivity.goIconPanel(info.class_id);
                }
            }
        });
        holder.clickPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classListActivity.goClickPanel(info.class_id);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView schoolName, classID, className, createTime;
        ImageView checkBySchool;
        GroupAvatar classavatar;
        LinearLayout clickPanel;
        RelativeLayout iconpanel;
    }
}
