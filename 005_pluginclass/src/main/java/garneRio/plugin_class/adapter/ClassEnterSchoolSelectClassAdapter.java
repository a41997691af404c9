/*
 * Binds a list of class entities to rows with a name and a checkbox; each entity's bChosed flag is
 * the selection state. A tap flips the flag, updates the box and asks the owning activity to
 * recheck its select-all state. setInfoList swaps the list without redrawing, so the caller
 * follows it with notifyDataSetChanged.
 */
package garneRio.plugin_class.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassNoEnterSchoolEntity;
import garneRio.plugin_class.ui.ClassEnterSchoolSelectClassActivity;

/**
 * Lists the user's classes that are in no school yet. Tapping a row toggles its bChosed and lets
 * the activity update the select-all box.
 */
public class ClassEnterSchoolSelectClassAdapter extends BaseAdapter {
    private ClassEnterSchoolSelectClassActivity activity;
    private LayoutInflater inflater;
    private List<ClassNoEnterSchoolEntity> list;

    public ClassEnterSchoolSelectClassAdapter(ClassEnterSchoolSelectClassActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setInfoList(List<ClassNoEnterSchoolEntity> list) {
        // Kept by reference: taps change bChosed on the caller's own entity objects.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are class ids, so a row keeps its id while its position changes.
        return list.get(position).classID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_class_enter_school_select_class, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_class_enter_school_select_class_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.item_class_enter_school_select_class_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassNoEnterSchoolEntity entity = list.get(position);
        holder.name.setText(entity.className);
        // Set on every bind, because a recycled row still shows the previous entity's state.
        holder.check.setChecked(entity.bChosed);
        // A new listener on each bind captures this position's entity and holder, replacing the
        // one left from the row's earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entity.bChosed = !entity.bChosed;
                holder.check.setChecked(entity.bChosed);
                activity.checkAllSelected();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView name;
        CheckBox check;
    }
}
