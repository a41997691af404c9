/*
 * Backs a list of MallClassEntity rows, each shown as a class name and a checkbox. A tap on a row
 * flips that entity's bChosed flag, updates the box, and calls the owning activity's
 * checkAllSelected so it can refresh its select-all state. setInfoList only swaps the list
 * reference and does not refresh the view by itself.
 */
package garneRio.plugin_webview.ui.mall.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_webview.R;
import garneRio.plugin_webview.ui.mall.Entity.MallClassEntity;
import garneRio.plugin_webview.ui.mall.MallSelectClasslActivity;

/**
 * Checkable list of the user's classes; a tap flips the entry and updates select-all.
 */
public class MallSelectClassAdapter extends BaseAdapter {
    private MallSelectClasslActivity activity;
    private List<MallClassEntity> infoList = new ArrayList<>();

    public MallSelectClassAdapter(MallSelectClasslActivity activity) {
        this.activity = activity;
    }

    /**
     * The list is held as given, not copied, and may be null: getCount then reports 0, so getItem
     * and getView are not reached.
     */
    public void setInfoList(List<MallClassEntity> infoList) {
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the views of whatever entity they showed before, which is why the
        // text, check state and listener are all set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_class_enter_school_select_class, parent, false);
        }
        final MallClassEntity entity = infoList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.item_class_enter_school_select_class_name);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.item_class_enter_school_select_class_check);
        name.setText(entity.className);
        // This must be set on every bind, or a recycled row would show the previous entity's check
        // state.
        check.setChecked(entity.bChosed);
        // Replacing the listener on each bind ties the click to this position's entity and
        // checkbox, not to a row the view showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before checkAllSelected so the activity reads the new value.
                entity.bChosed = !entity.bChosed;
                check.setChecked(entity.bChosed);
                activity.checkAllSelected();
            }
        });
        return convertView;
    }
}
