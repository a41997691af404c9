/*
 * Lets the user choose which show types and phases to keep. Each appears as a grid of toggleable
 * items plus a select-all row whose icon shows whether every item is checked. onCreate builds the
 * views and adapters, then requests both lists through ShowUtil.getFilterList; its callback
 * onGetFilters refills them and refreshes the layout. Selection state lives only in each item's
 * flag_select field, where nonzero means checked. The right title button needs at least one
 * checked item in each list, saves flag_select for both lists on a background executor and
 * finishes with RESULT_OK.
 */
package garneRio.plugin_show;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.support.bean.show.PhaseDBImpl;
import com.support.bean.show.PhaseID;
import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.TypeDBImpl;
import com.support.bean.show.TypeID;
import com.support.layout.BasePluginTitleActivity;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_show.adapter.FilterAdapter;
import garneRio.plugin_show.util.ShowUtil;

public class FilterActivity extends BasePluginTitleActivity implements ShowUtil.OnGetFilterListener {
    LinearLayout typeLayout;
    ImageView typeImage;
    GridView typeGrid;
    /**
     * Final because the type adapter is built around this exact list; new data is put in with
     * clear and addAll instead of a new list. The same holds for phaseIDs.
     */
    final List<TypeID> typeIDs = new ArrayList<>();
    FilterAdapter typeAdapter;
    LinearLayout phaseLayout;
    ImageView phaseImage;
    GridView phaseGrid;
    final List<PhaseID> phaseIDs = new ArrayList<>();
    FilterAdapter phaseAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        that.findViewById(R.id.filter_search_row).setVisibility(View.GONE);//the live part's search row
        init();
        // Runs once while both lists are still empty, before the filter request has answered.
        updateTypeLayout();
        showLoad();
        ShowUtil.getFilterList(that,this,true);
    }

    @Override
    public void onGetFilters(List<TypeID> list, List<PhaseID> pList,String msg) {//过滤器列表回调
       // An empty or null msg means success. On failure the loading indicator is dismissed and the
       // lists keep their old contents.
       if(TextUtils.isEmpty(msg)){
           dismissLoad();
           // Refilling in place keeps the list the adapter was given, so notifyDataSetChanged in
           // updateTypeLayout sees the new items.
           typeIDs.clear();
           if(list!=null){
               typeIDs.addAll(list);
           }
           phaseIDs.clear();
           if(pList!=null){
               phaseIDs.addAll(pList);
           }
           // Despite its name this refreshes both the type and the phase sections and their
           // select-all icons.
           updateTypeLayout();
       }else {
           dismissLoad();
           showMessage(msg);
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    private void init() {
        typeImage = (ImageView) that.findViewById(R.id.show_type_all_iamge);
        that.findViewById(R.id.show_type_all_layout).setOnClickListener(new View.OnClickListener() {//全选类型
            @Override
            public void onClick(View v) {
                // With an empty list the click does nothing and the icon stays as it was.
                if(typeIDs.size()>0){
                    // Toggles the whole list: if every item is checked all are cleared, otherwise
                    // all are set. For example, 2 of 3 checked gives 3 of 3 checked and a selected
                    // icon.
                    boolean all = typeAll();
                    if(all){
                        for(TypeID id:typeIDs){
                            id.flag_select = 0;
                        }
                    }else {
                        for(TypeID id:typeIDs){
                            id.flag_select = 1;
                        }
                    }
                    typeAdapter.notifyDataSetChanged();
                    // The new state is known here, so the icon is set directly instead of
                    // rescanning the list with checkType.
                    updateType(!all);
                }
            }
        });
        typeLayout = (LinearLayout) that.findViewById(R.id.show_type_layout);
        typeGrid = (GridView) that.findViewById(R.id.show_type_gridview);
        typeAdapter = new FilterAdapter<TypeID>(that,typeIDs) {
            @Override
            public boolean isChecked(TypeID o) {
                return o.flag_select != 0;
            }

            @Override
            public void onClickItem(TypeID typeID) {
                if(typeID.flag_select==0){
                    typeID.flag_select = 1;
                }else {
                    typeID.flag_select = 0;
                }
                // Only the select-all icon is recomputed here; one unchecked item turns it back to
                // unselected.
                checkType();
            }
        };
        typeGrid.setAdapter(typeAdapter);
        phaseImage = (ImageView) that.findViewById(R.id.show_phase_all_iamge);
        // Same select-all toggle as for types, applied to phaseIDs and phaseImage.
        that.findViewById(R.id.show_phase_all_layout).setOnClickListener(new View.OnClickListener() {//全选学段
            @Override
            public void onClick(View v) {
                if(phaseIDs.size()>0){
                    boolean all = phaseAll();
                    if(all){
                        for(PhaseID id:phaseIDs){
                            id.flag_select = 0;
                        }
                    }else {
                        for(PhaseID id:phaseIDs){
                            id.flag_select = 1;
                        }
                    }
                    phaseAdapter.notifyDataSetChanged();
                    updatePhase(!all);
                }
            }
        });
        phaseLayout = (LinearLayout) that.findViewById(R.id.show_phase_layout);
        phaseGrid = (GridView) that.findViewById(R.id.show_phase_gridview);
        phaseAdapter = new FilterAdapter<PhaseID>(that,phaseIDs) {
            @Override
            public boolean isChecked(PhaseID o) {
                return o.flag_select != 0;
            }

            @Override
            public void onClickItem(PhaseID phaseID) {
                if(phaseID.flag_select==0){
                    phaseID.flag_select = 1;
                }else {
                    phaseID.flag_select = 0;
                }
                checkPhase();
            }
        };
        phaseGrid.setAdapter(phaseAdapter);
    }
    private void updateTypeLayout() {//更新类型列表视图
        // A section with no items is hidden; checkType runs only when there are items, since
        // typeAll returns false for an empty list.
        if(typeAdapter.getCount()==0){
            typeLayout.setVisibility(View.GONE);
        }else {
            typeLayout.setVisibility(View.VISIBLE);
            checkType();
        }
        typeAdapter.notifyDataSetChanged();
        if(phaseAdapter.getCount()==0){
            phaseLayout.setVisibility(View.GONE);
        }else {
            phaseLayout.setVisibility(View.VISIBLE);
            checkPhase();
        }
        phaseAdapter.notifyDataSetChanged();
    }
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.show_name));
        setDefaultBack();
        setTitleRight("完成");
    }
    /**
     * Types are checked before phases, so only the first missing choice is reported.
     */
    public void onClickRight() {
        if(!selectType()){
            showMessage("请至少选择一个展示类型！");
        }else if(!selectPhase()){
            showMessage("请至少选择一个学段！");
        }else {
            // Shallow copies give the runnable its own lists, but the items are the same objects
            // the adapters show.
            final List<TypeID> tlist = new ArrayList<>(typeIDs);
            final List<PhaseID> plist = new ArrayList<>(phaseIDs);
            // The application context is used because the activity finishes right after this block
            // while the runnable may still be running.
            final Context context = that.getApplicationContext();
            ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
                @Override
                public void run() {//把更新数据放在后台线程
                    // Only the flag_select field name is passed to each update call.
                    new TypeDBImpl(context).update(tlist, new String[]{"flag_select"});
                    new PhaseDBImpl(context).update(plist, new String[]{"flag_select"});
                }
            });
            // The result is sent without waiting, so the database writes may finish after the
            // caller resumes.
            that.setResult(RESULT_OK,null);
            that.finish();
        }
    }
    /**
     * True as soon as one item is checked; false for an empty list or when none is checked.
     */
    private boolean selectType(){
        if(typeIDs.size()>0){
            for(TypeID id:typeIDs){
                if(id.flag_select!=0){
                    return true;
                }
            }
        }
        return false;
    }
    private boolean selectPhase(){
        if(phaseIDs.size()>0){
            for(PhaseID id:phaseIDs){
                if(id.flag_select!=0){
                    return true;
                }
            }
        }
        return false;
    }

    //////////////////全选设置///////////////////////////////////////
    private void checkType() {
        updateType(typeAll());
    }
    /**
     * All-checked test: [1,1,0] gives false and [1,1] gives true. An empty list counts as not all
     * checked, so the icon shows unselected.
     */
    private boolean typeAll(){
        if(typeIDs.size()>0){
            for(TypeID id:typeIDs){
                if(id.flag_select==0){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Sets only the drawable; it does not change any flag_select values.
     */
    private void updateType(boolean all){
        if(all){
            typeImage.setImageResource(R.drawable.invite_selected);
        }else {
            typeImage.setImageResource(R.drawable.invite_unselected);
        }
    }
    private void checkPhase() {
        updatePhase(phaseAll());
    }
    /**
     * Same rule as typeAll, including false for an empty list.
     */
    private boolean phaseAll(){
        if(phaseIDs.size()>0){
            for(PhaseID id:phaseIDs){
                if(id.flag_select==0){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    private void updatePhase(boolean all){
        if(all){
            phaseImage.setImageResource(R.drawable.invite_selected);
        }else {
            phaseImage.setImageResource(R.drawable.invite_unselected);
        }
    }
}
