/*
 * Lets the user choose which classes to buy a service for, from the cached classes the current
 * user created, and returns the chosen ones. onCreate reads the intent data, wires the views,
 * registers a database-cache listener and builds the list. parseData fills classList from
 * DBCache.classUserArray and pre-checks classes that intentData reports as selected. refresh
 * switches between the list and the empty view and syncs the select-all box. A type 2 cache change
 * stops pull-to-refresh and rebuilds the list. Confirm returns the checked entries with RESULT_OK.
 */
package garneRio.plugin_webview.ui.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.groupImpl;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.EduYunIntentData;
import com.support.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_webview.IntentData.ActivityMallSelectClassIntentData;
import garneRio.plugin_webview.R;
import garneRio.plugin_webview.ui.mall.Adapter.MallSelectClassAdapter;
import garneRio.plugin_webview.ui.mall.Entity.MallClassEntity;
import garneRio.plugin_webview.util.ActivityRequestCode;

public class MallSelectClasslActivity extends BasePluginTitleActivity implements View.OnClickListener {
    private ActivityMallSelectClassIntentData intentData;
    private NoScrollListView listView;
    private LinearLayout classListhint;
    private RelativeLayout allSelected;
    /**
     * Select-all state. Tapping the panel toggles it, and checkAllSelected recomputes it from the
     * entries.
     */
    private boolean bAllChecked = false;
    private CheckBox allSelectSign;
    private MallSelectClassAdapter adapter;
    private TextView confirm;
    private TextView back;
    private LinearLayout noclass;//无班级
    ScrollView listLayout;//班级表单

    //下拉刷新
    XRefreshView selectClassSwipeRefreshLayout;

    /**
     * init hands this same list to the adapter. Because of that, parseData clears and refills it
     * in place instead of replacing it, so the adapter sees the change after notifyDataSetChanged.
     */
    public List<MallClassEntity> classList = new ArrayList<MallClassEntity>();

    /**
     * Started through the plugin manager. The caller matches request code MALL_ACTIVITY_SELECT_CLASS.
     */
    public static void go(Context that, EduYunIntentData intentData, String pakageName) {
        DLIntent intent = new DLIntent(pakageName, MallSelectClasslActivity.class);
        intent.putExtra("IntentData", intentData);
        DLPluginManager.getInstance(that)
                .startPluginActivityForResult(that, intent, ActivityRequestCode.MALL_ACTIVITY_SELECT_CLASS);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_mall_select_class);
        // Must run before the listener is registered and before parseData, because both reach the
        // adapter, the refresh view and the other views set up in init.
        init();
        DBCacheChange.addDBCacheChangeListener(listener);
        parseData();
    }
    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate. The anonymous listener holds this activity,
        // and its change method touches its views.
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    //数据库有刷新，刷新界面
    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int type, int extend_i, long extend_l) {
            // Only type 2 changes are handled; every other type is ignored. stopRefresh is called
            // even when the change did not come from a pull.
            if (type == 2) {
                selectClassSwipeRefreshLayout.stopRefresh();
                parseData();
                return;
            }
        }
    };

    private void parseData(){
        // With no cache array, nothing is rebuilt and refresh is not called, so the views keep
        // their current visibility.
        if(DBCache.classUserArray != null){
            classList.clear();
            long uid = BaseData.getInstance(this).uid;
            for(int i = 0;i < DBCache.classUserArray.size();i++){
                ClassData classData = DBCache.classUserArray.valueAt(i);
                // Skips null entries and any class whose creator is not the logged-in uid.
                if(classData == null || uid != classData.getBaseClass().creator){
                    continue;
                }
                MallClassEntity temp = new MallClassEntity();
                temp.classID =  classData.class_id;
                temp.className = classData.getClassName();
                // Keeps the caller's earlier choices checked. This needs the IntentData extra
                // passed by go().
                temp.bChosed = intentData.isSelected(temp.classID);
                classList.add(temp);
            }
            refresh();
        }
    }
    protected void getIntentData() {
        intentData = (ActivityMallSelectClassIntentData) getIntent().getSerializableExtra("IntentData");
    }

    private void init() {
        listView = (NoScrollListView) findViewById(R.id.mall_select_class_listview);
        adapter = new MallSelectClassAdapter(this);
        adapter.setInfoList(classList);
        listView.setAdapter(adapter);

        classListhint = (LinearLayout) findViewById(R.id.mall_select_class_hint);
        allSelected = (RelativeLayout) findViewById(R.id.mall_select_class_all_panel);
        allSelected.setOnClickListener(this);
        noclass = (LinearLayout)findViewById(R.id.mall_no_class);

        back= (TextView)findViewById(R.id.mall_add_class);
        back.setOnClickListener(this);

        listLayout = (ScrollView)findViewById(R.id.mall_listlayout);
        allSelectSign = (CheckBox) findViewById(R.id.mall_select_class_all_button);

        //下拉刷新
        selectClassSwipeRefreshLayout = (XRefreshView) findViewById(R.id.mall_select_class_view);
        selectClassSwipeRefreshLayout.setNestedScrollView(R.id.mall_listlayout);
        selectClassSwipeRefreshLayout.setPullRefreshEnable(true);
        // The header view comes from the host interface, so pull-to-refresh looks the same as in
        // the host.
        selectClassSwipeRefreshLayout.setCustomHeaderView(HostImpl.getHostInterface(that).getRefreshViewHeader());
        selectClassSwipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Both request callbacks are empty. The refresh indicator stops only when the
                // cache listener sees a type 2 change.
                groupImpl.requestClasses(that, new onRequestListener() {
                    @Override
                    public void onResult(boolean success, String reason) {

                    }
                });

                groupImpl.requestClasses(that, new onRequestListener() {
                    @Override
                    public void onResult(boolean success, String reason) {

                    }
                });
            }
        });

        confirm = (TextView) findViewById(R.id.mall_select_class_comfirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_select_class_all_panel:
                // With no classes, tapping select-all changes neither the flag nor the checkbox.
                if(classList == null || classList.size() ==0){
                    break;
                }
                // Toggles from the stored flag, not from the checkbox. setAllCheck then pushes the
                // flag to the box and to every entry.
                bAllChecked = !bAllChecked;
                setAllCheck();
                break;

            case R.id.mall_select_class_comfirm://确定
                // Collects the checked entries in list order. The result list is never null, so
                // only the empty case matters below.
                List<MallClassEntity> resultList = new ArrayList<MallClassEntity>();
                for(int index = 0;index < classList.size();index++){
                    if(classList.get(index).bChosed)
                        resultList.add(classList.get(index));
                }
                // With nothing checked, a message is shown and the screen stays open.
                if(resultList == null || resultList.isEmpty()) {
                    showMessage("请选择欲购买服务的班级");
                    break;
                }
                Intent intent = new Intent();
                // The reply is a new intent data object holding only hasSelected, under the same
                // "IntentData" key that go() used.
                ActivityMallSelectClassIntentData data = new ActivityMallSelectClassIntentData();
                data.hasSelected = resultList;
                intent.putExtra("IntentData", data);
                that.setResult(Activity.RESULT_OK, intent);

                finish();
                break;

            case R.id.mall_add_class://后退

                // Closes without setting a result.
                finish();
                break;
        }
    }

    public void setAllCheck() {
        allSelectSign.setChecked(bAllChecked);
        for(int index = 0; classList != null && index < classList.size() ; index++){
            classList.get(index).bChosed = bAllChecked;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the select-all flag from the entries. For example, three classes with one
     * unchecked give false, and an empty list gives false.
     */
    public void checkAllSelected() {
        if(classList == null || classList.size() ==0){
            bAllChecked = false;
        }else {
            bAllChecked = true;
            for(int index = 0;index <classList.size();index++){
                if(!classList.get(index).bChosed){
                    bAllChecked = false;
                    break;
                }
            }
        }

        allSelectSign.setChecked(bAllChecked);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.mall_select_class));
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // An empty list hides both the list and the hint and shows the no-class panel. Otherwise
        // the select-all box is synced to the entries.
        if(classList == null || classList.size() ==0){//没班级
            listLayout.setVisibility(View.GONE);
            classListhint.setVisibility(View.GONE);
            noclass.setVisibility(View.VISIBLE);
        }else {
            listLayout.setVisibility(View.VISIBLE);
            classListhint.setVisibility(View.VISIBLE);
            noclass.setVisibility(View.GONE);
            checkAllSelected();
        }
    }
}
