/*
 * Lets the user pick classes that are not yet in a school and passes the chosen ids, with the
 * school id, to the apply screen. onCreate reads schoolID and wires the views. Every onResume and
 * every pull-to-refresh sends the same TCP request. Its listener ends the loading and refresh
 * indicators; on success, operationFun dispatches on the command pair to operationFunForClass,
 * which rebuilds the static classList and calls refresh. Each entry keeps its own selection in
 * bChosed: setAllCheck writes it to every entry, and checkAllSelected reads it back to keep the
 * all-select checkbox in step.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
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
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.Utility;
import com.support.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.adapter.ClassEnterSchoolSelectClassAdapter;
import garneRio.plugin_class.entity.ClassNoEnterSchoolEntity;

public class ClassEnterSchoolSelectClassActivity extends BasePluginTitleActivity {
    XRefreshView selectClassSwipeRefreshLayout;
    private RelativeLayout allSelected;	//全选栏
    private CheckBox allSelectSign;	//全选按钮
    /**
     * True only while every entry is chosen; it is flipped by tapping the all-select panel and
     * recomputed by checkAllSelected after each reload.
     */
    private boolean bAllChecked = false;
    private TextView addClass;
    private LinearLayout classListhint;	//选择班级提示栏
    private NoScrollListView listView;
    private ClassEnterSchoolSelectClassAdapter adapter;
    /**
     * Static, so it outlives this activity and is shared by every instance; the adapter is handed
     * this list object in init, and operationFunForClass clears and refills it in place rather
     * than replacing it.
     */
    public static List<ClassNoEnterSchoolEntity> classList = new ArrayList<>();	//不属于该学校的班级
    private LinearLayout noclass;
    ScrollView listLayout;
    private TextView confirm;

    /**
     * Stays 0 when the extra is absent and is forwarded unchanged to the apply screen on confirm.
     */
    private int schoolID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_enter_school_select_class);
        getIntentData();
        init();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refetches each time the screen returns to the foreground, for example after coming back
        // from the create or apply screens, so the list is never left stale across those visits.
        requestGetAllClassNotEnterSchool();
    }

    protected void getIntentData() {
        // If reading the extra throws, the exception is only printed and schoolID keeps its
        // default of 0.
        try{
            schoolID = getIntent().getIntExtra("schoolID",0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init() {
        listView = (NoScrollListView) findViewById(R.id.class_enter_school_select_class_listview);
        adapter = new ClassEnterSchoolSelectClassAdapter(this);
        adapter.setInfoList(classList);
        listView.setAdapter(adapter);

        classListhint = (LinearLayout) findViewById(R.id.class_enter_school_select_class_hint);
        allSelected = (RelativeLayout)findViewById(R.id.class_enter_school_select_class_all_panel);
        allSelected.setOnClickListener(mUnDoubleClickListener);
        noclass = (LinearLayout) findViewById(R.id.class_enter_school_no_class);

        addClass = (TextView) findViewById(R.id.class_enter_school_add_class);
        addClass.setOnClickListener(mUnDoubleClickListener);
        listLayout = (ScrollView) findViewById(R.id.class_enter_school_listlayout);
        allSelectSign = (CheckBox) findViewById(R.id.class_enter_school_select_class_all_button);

        selectClassSwipeRefreshLayout = (XRefreshView) findViewById(R.id.class_enter_school_select_class_view);
        // Ties the pull-to-refresh gesture to the ScrollView that wraps the list.
        selectClassSwipeRefreshLayout.setNestedScrollView(R.id.class_enter_school_listlayout);
        selectClassSwipeRefreshLayout.setPullRefreshEnable(true);
        selectClassSwipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        selectClassSwipeRefreshLayout.setCustomHeaderView(HostImpl.getHostInterface(that).getRefreshViewHeader());// 设置下拉刷新View
        selectClassSwipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Reuses the resume request; the shared listener calls stopRefresh when the answer
                // arrives.
                requestGetAllClassNotEnterSchool();
            }
        });
        confirm = (TextView)findViewById(R.id.class_enter_school_select_class_comfirm);
        confirm.setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener(){
        return new UnDoubleClickListenerEx(){
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.class_enter_school_select_class_all_panel: {
                        // With no classes the tap does nothing, so bAllChecked cannot become true
                        // for an empty list.
                        if (classList == null || classList.size() == 0)
                            break;
                        bAllChecked = !bAllChecked;
                        setAllCheck();
                        break;
                    }
                    case R.id.class_enter_school_select_class_comfirm:{
                        // Joins the chosen ids with a trailing comma; for entries 5, 8 and 9 with
                        // 5 and 9 chosen, this yields "5,9," and num 2.
                        int num = 0;
                        String classIds = "";
                        for (int i = 0; i < classList.size(); i++) {
                            if (classList.get(i).bChosed) {//已被选中
                                classIds += classList.get(i).classID + ",";
                                num++;
                            }
                        }
                        // Either test stops the flow with a prompt, so the apply screen is never
                        // opened with an empty id list.
                        if (num == 0 || classIds.equals("")) {
                            showMessage("请选择班级");
                            return;
                        }
                        // Drops the final comma, turning "5,9," into "5,9".
                        classIds = classIds.substring(0,classIds.length() - 1);

                        DLIntent intent = new DLIntent(getPackageName(),ClassEnterSchoolApplyActivity.class);
                        intent.putExtra("classIds",classIds);
                        intent.putExtra("schoolID",schoolID);
                        DLPluginManager.getInstance(that).startPluginActivity(that,intent);
                        break;
                    }
                    case R.id.class_enter_school_add_class:{
                        // PAGE_TYPE is a static flag on Utility, so this value stays set for
                        // whichever screen reads it next.
                        Utility.PAGE_TYPE = false;
                        DLIntent intent = new DLIntent(getPackageName(), ClassCreateActivity.class);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        break;
                    }
                }
            }
        };
    }

    /**
     * 全选or取消
     */
    public void setAllCheck() {
        // Sets the checkbox first, then copies the same state into every entry;
        // notifyDataSetChanged redraws the rows so they match.
        allSelectSign.setChecked(bAllChecked);
        for (int i = 0; classList != null && i < classList.size(); i++) {
            classList.get(i).bChosed = bAllChecked;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 监听是否全部选中
     */
    public void checkAllSelected() {
        // An empty or null list counts as not all selected; otherwise one unchosen entry is
        // enough, so three entries with one unchosen give false.
        if (classList == null || classList.size() == 0)
            bAllChecked = false;
        else {
            bAllChecked = true;
            for (int i = 0; i < classList.size(); i++) {
                if (!classList.get(i).bChosed) {
                    bAllChecked = false;
                    break;
                }
            }
        }
        allSelectSign.setChecked(bAllChecked);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.class_enter_school_select_class));
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    /**
     * 数据刷新
     */
    private void refresh() {
        //班级
        adapter.notifyDataSetChanged();
        // Recomputes the all-select state from the freshly built list, so the checkbox does not
        // keep the previous list's state.
        checkAllSelected();

        // With no classes, the list and its hint are hidden and the no-class panel is shown
        // instead.
        if (classList == null || classList.size() == 0){
            listLayout.setVisibility(View.GONE);
            classListhint.setVisibility(View.GONE);
            noclass.setVisibility(View.VISIBLE);
        }else{
            listLayout.setVisibility(View.VISIBLE);
            classListhint.setVisibility(View.VISIBLE);
            noclass.setVisibility(View.GONE);
        }
    }

    final onTcpListener getAllClass_NotEnter_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            // Both indicators are stopped before the null and success checks, so they end on every
            // reply, including failed ones.
            dismissLoad();
            selectClassSwipeRefreshLayout.stopRefresh();
            if (result == null)
                return;
            // A failed result changes nothing, and the previous list stays on screen.
            if (result.isSuccessed()) {
                operationFun(result);
            }
        }
    };

    /**
     * 获得所有未加入该学校的班级
     */
    private void requestGetAllClassNotEnterSchool() {
        try {
            JSONObject json = new JSONObject();
            // Only the current user's id is sent, as a string; schoolID is not part of this
            // request.
            json.put("uid", "" + BaseData.getInstance(this).uid);
            // The loading dialog opened here is dismissed by the listener when the reply arrives.
            showLoad();
            // Main command 20 and sub-command 34 are the same pair that operationFun and
            // operationFunForClass match on the reply.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 34,
                    json.toString(), getAllClass_NotEnter_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理网络请求结果
     */
    private void operationFun(TcpResult result) {
        // Replies with any other main command are ignored.
        switch (result.getMaincommond()) {
            case 20:
                operationFunForClass(result);
                break;
        }
    }

    private void operationFunForClass(TcpResult result) {
        switch (result.getSubcommond()) {
            case 34:
                try {
                    // Expects a JSON array of objects; if parsing fails here, the exception is
                    // caught before clear() and the old list is kept.
                    JSONArray jsonArray = new JSONArray(result.getContent());
                    // A failure later in the loop leaves a partly filled list and skips refresh,
                    // because the catch only prints the error.
                    classList.clear();
                    JSONObject jsonSchoolData;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonSchoolData = jsonArray.getJSONObject(i);
                        ClassNoEnterSchoolEntity temp = new ClassNoEnterSchoolEntity();
                        // optInt and optString return defaults for missing keys instead of
                        // throwing, so one incomplete object does not abort the loop.
                        temp.classID = jsonSchoolData.optInt("class_id");
                        temp.className = jsonSchoolData.optString("name");
                        classList.add(temp);
                    }

                    refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
