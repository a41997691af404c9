/*
 * Lists candidate schools for joining a class and turns a tap on a school row into an
 * ActivityClassSchoolEnterSearchResultIntentData handed to ClassEnterSchoolActivity.goClickPanel.
 * setInfoList and setClassID only store state that getView and the click listener read later. The
 * class id is copied into every tap's payload and stays 0 until setClassID is called. Row
 * decoration depends only on position: the first row shows a start divider, and the last row swaps
 * the inset divider for a full one.
 */
package garneRio.plugin_class.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.db.dbdata.classdata.IntentData.ActivityClassSchoolEnterSearchResultIntentData;
import com.support.layout.UnDoubleClickListener;

import java.util.List;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassEnterSchoolListInfo;
import garneRio.plugin_class.ui.ClassEnterSchoolActivity;

public class ClassEnterSchoolAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ClassEnterSchoolListInfo> list;
    ClassEnterSchoolActivity classEnterSchoolActivity;
    private int classID = 0;

    public ClassEnterSchoolAdapter(ClassEnterSchoolActivity classEnterSchoolActivity,Context context) {
        this.classEnterSchoolActivity = classEnterSchoolActivity;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setInfoList(List<ClassEnterSchoolListInfo> list) {
        // Stores the list without calling notifyDataSetChanged; getCount reads it the next time
        // the list view queries the adapter.
        this.list = list;
    }

    public void setClassID(int id){
        this.classID = id;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are school ids, the same value carried as schoolID in the tap payload.
        return list.get(position).schoolId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_school_list,parent, false);
            holder.school_name = (TextView) convertView.findViewById(R.id.item_school_list_name);
            holder.divider = convertView.findViewById(R.id.school_list_divider);
            holder.padding = convertView.findViewById(R.id.school_list_divider_padding);
            holder.start = convertView.findViewById(R.id.school_list_divider_start);
            holder.clickpanel = (RelativeLayout) convertView.findViewById(R.id.school_list_clickpanel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A single-row list gets both the start divider and the full bottom divider, because
        // position 0 is also getCount() - 1.
        if (position == 0) {
            holder.start.setVisibility(View.VISIBLE);
        } else {
            holder.start.setVisibility(View.GONE);
        }
        if (position == getCount() - 1) {
            holder.padding.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.padding.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        }

        // info is final so the click listener keeps the school for this position. classID is read
        // when the tap happens, so a later setClassID call still reaches rows bound earlier.
        final ClassEnterSchoolListInfo info = list.get(position);
        holder.school_name.setText(info.schoolName);
        holder.clickpanel.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                ActivityClassSchoolEnterSearchResultIntentData data = new ActivityClassSchoolEnterSearchResultIntentData();
                data.schoolName = info.schoolName;
                data.schoolID = info.schoolId;
                data.schoolAddr = info.schoolAddress;
                data.classID = classID;
                // The school's contacts list goes into the payload as schoolOwnerBeans alongside
                // its name, id and address.
                data.schoolOwnerBeans = info.contacts;
                classEnterSchoolActivity.goClickPanel(data);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView school_name;
        View divider;
        View padding;
        View start;
        RelativeLayout clickpanel;
    }
}
