/*
 * A ListView adapter of schools a class can join, built over a list and class id given once to the
 * constructor. getView recycles rows through a tagged ViewHolder, shows the school name and
 * chooses among start, padded and full dividers by row position. Tapping a row copies that
 * school's name, id, address and contacts, plus the class id, into an intent-data object and
 * passes it to the activity's goClickPanel, which decides what happens next.
 */
package garneRio.EduYunClient.plugin.plugin_class.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_class.entity.ClassEnterSchoolListInfo;
import garneRio.EduYunClient.plugin.plugin_class.ui.ClassEnterSchoolActivity;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSchoolEnterSearchResultIntentData;
import com.support.layout.UnDoubleClickListener;

public class ClassEnterSchoolAdapter extends BaseAdapter {
    private final ClassEnterSchoolActivity classEnterSchoolActivity;
    private final List<ClassEnterSchoolListInfo> list;
    private final int classID;
    public ClassEnterSchoolAdapter(ClassEnterSchoolActivity classEnterSchoolActivity, List<ClassEnterSchoolListInfo> schoolListinfo, int classID) {
        this.classEnterSchoolActivity = classEnterSchoolActivity;
        list = schoolListinfo;
        this.classID = classID;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getItemId read it without a check, so they rely
        // on the list being set and the index in range.
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Each row's id is its school id.
        return list.get(i).schoolId;
    }

    @Override
    public View getView(int i, View v, ViewGroup g) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse; its looked-up child views are
        // kept in the tag, so a reused row skips the findViewById calls.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(classEnterSchoolActivity).inflate(R.layout.item_school_list, g, false);
            holder.school_name = (TextView)v.findViewById(R.id.item_school_list_name);
            holder.divider = v.findViewById(R.id.school_list_divider);
            holder.padding = v.findViewById(R.id.school_list_divider_padding);
            holder.start = v.findViewById(R.id.school_list_divider_start);
            holder.clickpanel = (RelativeLayout)v.findViewById(R.id.school_list_clickpanel);
            v.setTag(holder);
        }else {
            holder = (ViewHolder) v.getTag();
        }
        // Only the first row shows the start divider; the last row swaps the padded divider for
        // the full one. With three rows: row 0 gets start and padded, row 1 padded, row 2 full; a
        // single row gets start and full.
        if(i == 0)
            holder.start.setVisibility(View.VISIBLE);
        else
            holder.start.setVisibility(View.GONE);

        if(i == getCount()-1){
            holder.padding.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.padding.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        }
        final ClassEnterSchoolListInfo info = list.get(i);
        holder.school_name.setText(info.schoolName);
        // The listener is set again on every bind, so a reused row always sends the school now at
        // its position, captured in the final info.
        holder.clickpanel.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                ActivityClassSchoolEnterSearchResultIntentData data = new ActivityClassSchoolEnterSearchResultIntentData();
                data.schoolName = info.schoolName;
                data.schoolID = info.schoolId;
                data.schoolAddr = info.schoolAddress;
                data.classID = classID;
                data.schoolOwnerBeans = info.contacts;
                classEnterSchoolActivity.goClickPanel(data);
            }
        });
        return v;
    }
    static class ViewHolder
    {
        TextView school_name;
        View divider;
        View padding;
        View start;
        RelativeLayout clickpanel;
    }
}
