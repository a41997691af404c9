/*
 * A ListView adapter of classes whose data arrives through setInfoList, which swaps the list and
 * the createByMe flag and then asks the list to redraw. getView recycles rows through a tagged
 * ViewHolder and binds the group avatar, the certification mark, the school name, the class name,
 * a "No." label with the class id and the formatted creation date. The mark and school name depend
 * on vali_status and createByMe. A tap on the avatar calls the activity's goIconPanel and a tap
 * anywhere else on the row calls goClickPanel, each with the row's class_id.
 */
package garneRio.EduYunClient.plugin.plugin_class.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_class.ui.ClassListActivity;
import com.support.db.dbdata.group.class_.ClassData;
import garneRio.EduYunClient.util.MyDateUtils;
import garneRio.EduYunClient.view.GroupAvatar;

public class ClassListAdapter extends BaseAdapter {
    private final ClassListActivity mActivity;
    private List<ClassData> list;
    private boolean createByMe;

    /**
     * The list stays null until setInfoList is called, so getCount returns 0 before then.
     */
    public ClassListAdapter(ClassListActivity activity) {
        mActivity = activity;
    }

    /**
     * The stored list is replaced as a whole; createByMe decides whether uncertified classes show
     * the not-certified mark.
     */
    public void setInfoList(List<ClassData> list, boolean createByMe) {
        this.list = list;
        this.createByMe = createByMe;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public ClassData getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Each row's id is its class_id.
        return list.get(i).class_id;
    }

    @Override
    public View getView(int i, View v, ViewGroup g) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mActivity).inflate(R.layout.item_class_list, g, false);
            holder.classavatar = (GroupAvatar) v.findViewById(R.id.item_class_avatar);
            // Default drawables are set only when a row is inflated, since reused rows keep them;
            // the group default draws icon_class on a light grey ColorDrawable.
            holder.classavatar.setUserDefaultDrawable((mActivity).getResources().getDrawable(R.drawable.default_head));
            holder.classavatar.setGroupDefaultDrawable((mActivity).getResources().getDrawable(R.drawable.icon_class), new ColorDrawable(0xffdddedf));
            holder.schoolName = (TextView) v.findViewById(R.id.item_class_list_schoolname);
            holder.classID = (TextView) v.findViewById(R.id.item_class_list_classid);
            holder.checkBySchool = (ImageView) v.findViewById(R.id.item_class_list_check_sign);
            holder.className = (TextView) v.findViewById(R.id.item_class_list_classname);
            holder.createTime = (TextView) v.findViewById(R.id.item_class_list_create_time);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final ClassData info = getItem(i);
        holder.classavatar.setGroupUrls(info.getBaseClass().getImgs());
        // vali_status 1 shows the certified mark and the school name; -1 shows the not-certified
        // mark only when createByMe is true; any other value, or -1 for someone else's class,
        // hides the mark; the school name is hidden in every case but 1.
        if (info.vali_status == 1) {
            holder.checkBySchool.setVisibility(View.VISIBLE);
            holder.checkBySchool.setImageResource(R.drawable.certification);
            holder.schoolName.setVisibility(View.VISIBLE);
            holder.schoolName.setText(info.school_name);
            holder.className.setVisibility(View.VISIBLE);
        } else {
            if (info.vali_status == -1 && createByMe) {
                holder.checkBySchool.setVisibility(View.VISIBLE);
                holder.checkBySchool.setImageResource(R.drawable.notcertification);
            } else {
                holder.checkBySchool.setVisibility(View.GONE);
            }
            holder.schoolName.setVisibility(View.GONE);
        }
        holder.className.setText(info.getClassName());
        // For example class_id 1024 gives "No.1024"; the digits follow the device's default
        // locale.
        holder.classID.setText(String.format(Locale.getDefault(), "No.%d", info.class_id));
        holder.createTime.setText(MyDateUtils.formatDate(info.getBaseClass().getCreate_date()));
        // Both listeners are set again on every bind so a reused row acts on its current class.
        holder.classavatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.goIconPanel(info.class_id);
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.goClickPanel(info.class_id);
            }
        });
        return v;
    }

    static class ViewHolder {
        GroupAvatar classavatar;
        TextView className;
        TextView createTime;
        TextView schoolName;
        ImageView checkBySchool;
        TextView classID;
    }
}
