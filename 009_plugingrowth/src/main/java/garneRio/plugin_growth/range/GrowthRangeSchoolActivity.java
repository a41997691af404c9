/*
 * Lets the user pick schools from one of two shared school arrays in GrowthDBImpl and returns the
 * picked ids. The range_id extra chooses the array. onCreate copies that array's keys into
 * schoolids once, seeds selectedIds from the intent, then initView builds the list with a
 * select-all header. Row clicks and the header edit selectedIds and refresh the adapter and the
 * header icon, and isAll decides the header state. Leaving returns the set as RESULT_OK.
 */
package garneRio.plugin_growth.range;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.support.layout.BasePluginTitleActivity;
import com.support.view.GroupAvatar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.plugin_growth.R;
import garneRio.plugin_growth.db.GrowthDBImpl;

public class GrowthRangeSchoolActivity extends BasePluginTitleActivity {
    public static final String RANGE_SCHOOL_IDS_KEY = "schoolids";
    /**
     * Snapshot of school ids taken in onCreate. The adapter indexes it by position, so later
     * changes to the shared arrays do not show on this screen.
     */
    private final List<Integer> schoolids = new ArrayList<>();
    private final Set<Integer> selectedIds = new HashSet<>();
    private SchoolAdapter mAdapter;
    /**
     * A value of 1 reads schoolRArray and 2 reads schoolPArray. Any other value, including the
     * default 0 when the extra is missing, closes the screen.
     */
    private int range_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_range_listview);
        final Intent intent = getIntent();
        range_id = intent.getIntExtra("range_id", 0);
        switch (range_id){
            case 1:
                if (GrowthDBImpl.schoolRArray !=null){
                    if (GrowthDBImpl.schoolRArray.size()>0){
                        // Keys are copied in the array's index order, and that becomes the row
                        // order.
                        for (int i=0;i<GrowthDBImpl.schoolRArray.size();i++)
                            schoolids.add(GrowthDBImpl.schoolRArray.keyAt(i));
                    }
                }
                break;
            case 2:
                if (GrowthDBImpl.schoolPArray !=null){
                    if (GrowthDBImpl.schoolPArray.size()>0){
                        for (int i=0;i<GrowthDBImpl.schoolPArray.size();i++)
                            schoolids.add(GrowthDBImpl.schoolPArray.keyAt(i));
                    }
                }
                break;
            default:
                showMessage("invalid range");
                that.finish();
                // Returning here skips the selection setup and initView, so no list is built for a
                // screen that is finishing.
                return;
        }
        // Preselected ids are added as given, without checking them against schoolids.
        List<Integer> ids = intent.getIntegerArrayListExtra(RANGE_SCHOOL_IDS_KEY);
        if (ids != null&& ids.size() >0){
            selectedIds.addAll(ids);
        }
        initView();
    }


    public void initTitle() {
        setTitleMiddle("学校");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        Intent intent=new Intent();
        // Always RESULT_OK. The id list is attached only when the set is non-empty, so clearing
        // everything returns no extra at all.
        if (selectedIds.size()>0){
            intent.putIntegerArrayListExtra(RANGE_SCHOOL_IDS_KEY, new ArrayList<>(selectedIds));
        }
        that.setResult(Activity.RESULT_OK, intent);
        that.finish();
    }

    @Override
    public void onBackPressed(){
        // Back press routes through onClickLeft so the selection is always returned.
        onClickLeft();
    }

    private ImageView allIcon;
    private TextView allText;
    private void initView(){
        ListView listView=that.findViewById(R.id.growth_range_listview);
        LayoutInflater inflater=LayoutInflater.from(that);
        View listHead=inflater.inflate(R.layout.view_growth_range_listview_head,listView,false);
        allIcon=listHead.findViewById(R.id.selected_icon);
        allText=listHead.findViewById(R.id.selected_text);
        listHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list ignores the click. Otherwise a full selection is cleared, and any
                // partial one is replaced by every listed id. For example, 4 schools with 1
                // selected become 4 selected, and the header turns to deselect all.
                if (schoolids.size() >0) {
                    boolean wasAll = isAll();
                    selectedIds.clear();
                    if (!wasAll)
                        selectedIds.addAll(schoolids);
                    mAdapter.notifyDataSetChanged();
                    boolean all = !wasAll;
                    updateAllIcon(all);
                }
            }
        });
        View viewfoot=inflater.inflate(R.layout.view_growth_range_listview_foot,listView,false);

        listView.addHeaderView(listHead);
        listView.addFooterView(viewfoot);

        mAdapter=new SchoolAdapter();
        listView.setAdapter(mAdapter);
        updateAllIcon(isAll());
    }

    /**
     * Compares counts only. With 3 schools and 3 selected ids it is true. With 0 schools it is
     * false even when nothing is selected, so an empty list never shows the deselect-all state.
     */
    private boolean isAll(){
        return schoolids.size() != 0 && schoolids.size() == selectedIds.size();
    }

    private void updateAllIcon(boolean all){
        if (all){
            allIcon.setImageResource(R.drawable.invite_selected);
            allText.setText("取消全选");
        }else {
            allIcon.setImageResource(R.drawable.invite_unselected);
            allText.setText("全选");
        }
    }

    /**
     * getItem returns null and is not used here; rows read their ids from schoolids by position.
     */
    private class SchoolAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return schoolids.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final VHolder holder;
            if (convertView==null){
                holder=new VHolder();
                convertView= LayoutInflater.from(GrowthRangeSchoolActivity.this).inflate(R.layout.view_growth_range_listview_item,parent,false);
                holder.name=convertView.findViewById(R.id.name_text);
                holder.icon=convertView.findViewById(R.id.selected_icon);
                // The announcement line is hidden and the avatar gets a fixed school image, so
                // only the name and the check icon change per row.
                convertView.findViewById(R.id.extend_text).setVisibility(View.GONE);
                GroupAvatar avatar=convertView.findViewById(R.id.view_image);
                avatar.setImageResource(R.drawable.schoolrounded);
                convertView.setTag(holder);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tagged holder carries the school id rebound in getView, so a
                        // recycled row toggles the school it currently shows.
                        VHolder holder=(VHolder)v.getTag();
                        if (holder!=null) {
                            if (selectedIds.contains(holder.school_id)){
                                selectedIds.remove(holder.school_id);
                            }else {
                                selectedIds.add(holder.school_id);
                            }
                            notifyDataSetChanged();
                            updateAllIcon(isAll());//全选是否选中
                        }
                    }
                });
            }else {
                holder=(VHolder)convertView.getTag();
            }
            // The id, name and icon are rebound on every call because recycled row views keep the
            // previous row's values.
            final int school_id = schoolids.get(position);
            holder.school_id = school_id;
            holder.name.setText(GrowthDBImpl.getSchoolName(school_id));
            if (selectedIds.contains(school_id)){
                holder.icon.setImageResource(R.drawable.invite_selected);
            }else {
                holder.icon.setImageResource(R.drawable.invite_unselected);
            }

            return convertView;
        }

        class VHolder{
            TextView name;
            ImageView icon;
            int school_id;
        }
    }
}
