/*
 * Lets the user pick classes from the shared GrowthDBImpl.classArray and hands the picked class
 * ids back to the caller. onCreate seeds a set of selected ids from the launching intent, then
 * initView builds a list with a select-all header and a footer. Row clicks and the header both
 * edit that one set, then refresh the adapter and the header icon. The adapter reads classArray on
 * every bind, so rows follow whatever the shared array holds at that moment. Leaving by either
 * back path returns the set as RESULT_OK.
 */
package garneRio.plugin_growth.range;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.ResourcesUtil;
import com.support.view.GroupAvatar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.plugin_growth.R;
import garneRio.plugin_growth.db.ClassSelectData;
import garneRio.plugin_growth.db.GrowthDBImpl;
import garneRio.plugin_growth.util.FilterDataUtil;

public class GrowthRangeClassActivity extends BasePluginTitleActivity {
    /**
     * The same extra key is used to read the preselected ids on launch and to return the chosen
     * ids, so the caller reads and writes one name.
     */
    public static final String RANGE_CLASS_IDS_KEY = "classids";
    private ClassAdapter mAdapter;
    /**
     * Selected class ids. A set means a toggle can never add the same id twice, and the order is
     * lost when it is turned back into a list.
     */
    private Set<Integer> selectedIds = new HashSet<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_range_listview);
        //加载传来的id
        List<Integer> ids = getIntent().getIntegerArrayListExtra(RANGE_CLASS_IDS_KEY);
        // A null or empty extra leaves the set empty, so the screen starts with nothing selected.
        if (ids!=null&&ids.size()>0){
            selectedIds.addAll(ids);
        }
        // initView runs after the set is filled because it sets the header icon from the current
        // selection.
        initView();
    }

    public void initTitle() {
        setTitleMiddle("班级");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        // Always finishes with RESULT_OK. The id list is attached only when something is selected,
        // so an empty choice reaches the caller as a missing extra rather than an empty list.
        Intent intent=new Intent();
        if (selectedIds.size()>0){
            intent.putIntegerArrayListExtra(RANGE_CLASS_IDS_KEY, new ArrayList<>(selectedIds));
        }
        that.setResult(Activity.RESULT_OK,intent);
        that.finish();
    }

    @Override
    public void onBackPressed(){
        // Back press takes the same path, so the selection is returned instead of a plain cancel.
        onClickLeft();
    }

    private ImageView allIcon;
    private TextView allText;
    private void initView(){
        ListView listView=that.findViewById(R.id.growth_range_listview);
        LayoutInflater inflater=LayoutInflater.from(that);
        // The header is inflated with the list as parent but not attached, which gives it list
        // layout params; addHeaderView attaches it below.
        View listHead=inflater.inflate(R.layout.view_growth_range_listview_head,listView,false);
        allIcon=listHead.findViewById(R.id.selected_icon);
        allText=listHead.findViewById(R.id.selected_text);
        listHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no class data loaded, the header click is ignored.
                if (GrowthDBImpl.classArray ==null){
                    return;
                }
                int size = GrowthDBImpl.classArray.size();
                if (size > 0) {
                    // The header toggles all or none by checking every class is selected. With 5
                    // classes and 5 selected it clears. With 5 classes and 3 selected it clears
                    // and then fills all 5.
                    boolean wasAllSelected = FilterDataUtil.allClassesSelected(selectedIds);
                    selectedIds.clear();
                    if (!wasAllSelected){
                        FilterDataUtil.selectedAllClass(selectedIds);
                    }
                    mAdapter.notifyDataSetChanged();
                    boolean all = !wasAllSelected;
                    updateAllIcon(all);
                }
            }
        });
        View viewfoot=inflater.inflate(R.layout.view_growth_range_listview_foot,listView,false);

        // Header and footer are added before setAdapter, which older Android versions require.
        listView.addHeaderView(listHead);
        listView.addFooterView(viewfoot);

        mAdapter=new ClassAdapter();
        listView.setAdapter(mAdapter);
        // The initial header state comes from the preselected ids, so a launch with every class
        // preselected already shows the deselect-all label.
        updateAllIcon(FilterDataUtil.allClassesSelected(selectedIds));
    }

    /**
     * Single place that switches the header between the selected icon with the deselect-all label
     * and the unselected icon with the select-all label.
     */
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
     * Rows map to GrowthDBImpl.classArray by index through valueAt. The count is zero while that
     * array is null.
     */
    private class ClassAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return GrowthDBImpl.classArray ==null?0:GrowthDBImpl.classArray.size();
        }

        @Override
        public ClassSelectData getItem(int position) {
            return GrowthDBImpl.classArray.valueAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final VHolder holder;
            // Inflation, view lookups, avatar defaults and the click listener are set up only for
            // a new row view. Recycled views get them back through the VHolder tag.
            if (convertView==null){
                holder=new VHolder();
                convertView= LayoutInflater.from(that).inflate(R.layout.view_growth_range_listview_item,parent,false);
                holder.name=convertView.findViewById(R.id.name_text);
                holder.news=convertView.findViewById(R.id.extend_text);
                holder.news.setHint("暂无公告");
                holder.icon=convertView.findViewById(R.id.selected_icon);
                holder.avatar=convertView.findViewById(R.id.view_image);
                holder.avatar.setGroupDefaultDrawable(getResources().getDrawable(R.drawable.classiconrounded), new ColorDrawable(0xFFDDDEDF));
                holder.avatar.setUserDefaultDrawable(ResourcesUtil.getInstance(that).getDefaultHeadDrawable());
                convertView.setTag(holder);
                // The listener is attached once per row view. It reads the class from the holder,
                // which getView rebinds on every reuse, so a recycled row toggles its current
                // class and not the one it first showed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VHolder holder=(VHolder)v.getTag();
                        if (holder!=null) {
                            if (selectedIds.contains(holder.classD.class_id)){
                                selectedIds.remove(holder.classD.class_id);
                            }else {
                                selectedIds.add(holder.classD.class_id);
                            }
                            notifyDataSetChanged();
                            updateAllIcon(FilterDataUtil.allClassesSelected(selectedIds));//全选是否选中
                        }
                    }
                });
            }else {
                holder=(VHolder)convertView.getTag();
            }

            ClassSelectData classUserData= getItem(position);
            // The holder is updated before the row can be clicked, which keeps the listener
            // pointing at this position's class.
            holder.classD=classUserData;
            BaseClass baseClass = DBCacheImpl.getBaseClass(classUserData.class_id);
            holder.name.setText(DBCacheImpl.getClassName(classUserData.class_id));
            // With no cached BaseClass for the id, the announcement text is blanked so the hint
            // shows, and the avatar gets null urls. Both are reset here because a recycled row
            // would otherwise keep the previous class's text and images.
            if (baseClass ==null){
                holder.news.setText("");
                holder.avatar.setGroupUrls(null);
            }else {
                holder.news.setText(baseClass.news);
                holder.avatar.setGroupUrls(baseClass.getImgs());
            }

            // The check icon is set on every bind for the same recycling reason.
            if (selectedIds.contains(classUserData.class_id)){
                holder.icon.setImageResource(R.drawable.invite_selected);
            }else {
                holder.icon.setImageResource(R.drawable.invite_unselected);
            }

            return convertView;
        }

        class VHolder{
            TextView name;
            TextView news;
            ImageView icon;
            GroupAvatar avatar;
            ClassSelectData classD;
        }
    }
}
