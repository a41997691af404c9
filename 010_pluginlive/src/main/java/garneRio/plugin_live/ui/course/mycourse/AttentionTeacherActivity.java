/*
 * Lists the teachers the user follows, with pull-to-refresh, paged loading and an unfollow action
 * on each row. The page request (command 25/8) and the unfollow request (25/10) both report to the
 * single listener attent_istener, which tells them apart by command pair. A page reply is parsed
 * into entityList and then merged into list by getListData. There, min_id acts as the paging
 * cursor: 0 asks for the newest page and replaces the list, while any other value appends the next
 * page. Unfollowing records the row in attentPosition before sending, and a res of 1 removes that
 * row.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.Utility;
import com.support.view.NoScrollListView;
import com.support.view.NonautoCompleteScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.AttentionTeacherAdapter;
import garneRio.plugin_live.entity.MyTeacherEntity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.plugin_live.utils.ListUtil;

public class AttentionTeacherActivity extends BasePluginTitleActivity {

    /**
     * Rows shown by the adapter. It accumulates pages and is cleared only when a page reply
     * arrives while min_id is 0.
     */
    private List<MyTeacherEntity> list;
    /**
     * Holds only the most recent page parsed from a 25/8 reply. It is cleared and refilled on
     * every successful page response.
     */
    private List<MyTeacherEntity> entityList;
    private XRefreshView xRefreshView;
    private NoScrollListView listAttent;
    private NonautoCompleteScrollView attentScrollView;
    private AttentionTeacherAdapter attentAdapter;
    /**
     * Page size sent with each request. A page that returns exactly this many rows is taken to
     * mean more may follow.
     */
    private int size = 10;
    /**
     * After a full page, getListData sets this to the id of that page's last row, so the next
     * request continues from there.
     */
    private int min_id = 0;//传0为加载最新列表

    //标识是否是最后一个数据
    private boolean loadingMoreOverFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_teacher);
        initUI();
        // The first page is requested while min_id is still 0, so its reply replaces any existing
        // rows.
        getMyTeacherList();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.attent_teacher));
        setDefaultBack();
    }

    private void initUI() {
        listAttent = (NoScrollListView) findViewById(R.id.attent_list);
        // Creates list before any request is sent, because getListData and the click handlers read
        // it directly.
        if (ListUtil.isEmpty(list)) list = new ArrayList<>();
        // The adapter receives the unfollow listener, which reports the tapped row's position back
        // to this activity.
        attentAdapter = new AttentionTeacherAdapter(this, unfriendedlistener);
        listAttent.setAdapter(attentAdapter);

        attentScrollView = (NonautoCompleteScrollView) findViewById(R.id.attent_scrollview);
        attentScrollView.setVerticalScrollBarEnabled(false);
        xRefreshView = (XRefreshView) findViewById(R.id.attent_rfView);
        xRefreshView.setPullRefreshEnable(true);//下拉
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(2000);

        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {

                // Resetting the cursor makes getListData clear list and start again from the
                // newest page.
                min_id = 0;
                getMyTeacherList();
            }

            @Override
            public void onLoadMore() {
                // Without a network, load-more is abandoned and both refresh indicators are
                // stopped before returning.
                if (!Utility.isNetworkAvailable(that)) {
                    showMessage("网络异常");
                    xRefreshView.stopLoadMore();
                    xRefreshView.stopRefresh();
                    return;
                }
                // min_id is left as the last full page set it, so this call fetches the page after
                // the rows already shown.
                getMyTeacherList();


            }


        });

        listAttent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (!Utility.isNetworkAvailable(AttentionTeacherActivity.this)) {
                    showMessage("网络异常");
                    return;
                }
                // A position equal to list.size() is skipped, so only real row positions open the
                // teacher detail page.
                if (i != list.size()) {
                    // The detail page is started through the plugin manager, with type 1 and the
                    // teacher's id and uid as extras.
                    DLIntent it=new DLIntent(getPackageName(), TeacherDetailAcitivty.class);
                    it.putExtra("type", 1);
                    MyTeacherEntity myTeacherEntity=list.get(i);
                    it.putExtra("teacher_id", myTeacherEntity.teacher_id);
                    it.putExtra("teacher_uid", myTeacherEntity.uid);
                    DLPluginManager.getInstance(that).startPluginActivity(that,it);


                }
            }
        });
    }

    //取消关注老师的监听
    AttentionTeacherAdapter.AttentOnListener unfriendedlistener = new AttentionTeacherAdapter.AttentOnListener() {
        @Override
        public void onListenrt(boolean isAttent, int position, TextView tv) {
            if (!Utility.isNetworkAvailable(AttentionTeacherActivity.this)) {
                showMessage("网络异常");
                return;
            } else {
                // The position is stored in a field because the reply arrives later in
                // attent_istener, which then removes list.get(attentPosition).
                attentPosition = position;
                UnAttentTeacher();
            }

        }
    };

    private int attentPosition;

    public void UnAttentTeacher() {
        try {
            MyTeacherEntity myTeacherEntity = list.get(attentPosition);
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("teacher_id", myTeacherEntity.teacher_id);
            showLoad();
            // This call also passes the entity. Its reply reaches the same listener as page loads,
            // under command 25/10.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25, 10, json.toString(), myTeacherEntity, attent_istener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final onTcpListener attent_istener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {

            // dismissLoad runs for every reply, including page loads that never called showLoad.
            dismissLoad();
            if (result != null) {
                // Page reply: rows are parsed into a fresh entityList. A JSON error keeps whatever
                // rows were parsed before it and still continues to getListData.
                if (result.getMaincommond() == 25 && result.getSubcommond() == 8) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject mJsonObject = new JSONObject(result.getContent());
                            JSONArray mJsonArray = mJsonObject.getJSONArray("list");
                            if (entityList == null) {
                                entityList = new ArrayList<>();
                            } else {
                                entityList.clear();
                            }
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject teacherJson = (JSONObject) mJsonArray.opt(i);
                                MyTeacherEntity myTeacherEntity = new MyTeacherEntity();
                                myTeacherEntity.uid = teacherJson.optLong("uid");
                                myTeacherEntity.id = teacherJson.optInt("id");
                                myTeacherEntity.applause_rate = teacherJson.optDouble("applause_rate");
                                myTeacherEntity.teacher_name = teacherJson.optString("teacher_name");
                                myTeacherEntity.img_thumbnail = teacherJson.optString("img_thumbnail");
                                myTeacherEntity.img = teacherJson.optString("img");
                                myTeacherEntity.grade_names = teacherJson.optString("grade_names");
                                myTeacherEntity.teacher_id = teacherJson.optInt("teacher_id");
                                myTeacherEntity.subject_name = teacherJson.optString("subject_name");
                                entityList.add(myTeacherEntity);
                            }

                        } catch (JSONException e) {
                        }

                    } else {

                        // A failure returns before getListData, so the rows shown stay as they
                        // were.
                        xRefreshView.stopRefresh();
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                showMessage("网络异常");
                                xRefreshView.stopLoadMore();//如果异常就关闭加载更多栏
                            }
                        });
                        return;
                    }
                    getListData();
                } else if (result.getMaincommond() == 25 && result.getSubcommond() == 10) {
                    if (result.isSuccessed()) {

                        try {
                            // res 1 removes the stored row and resets the adapter, and res 0 shows
                            // the server's reason. Any other value changes nothing.
                            switch (new JSONObject(result.getContent()).optInt("res")) {
                                case 1:
                                    list.remove(list.get(attentPosition));
                                    attentAdapter.setInfoList(list);
                                    break;
                                case 0:
                                    showMessage(new JSONObject(result.getContent()).optString("reason"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    };


    /**
     * Sends the current cursor and page size. The reply comes back to attent_istener as command
     * 25/8.
     */
    public void getMyTeacherList() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("min_id", min_id);
            json.put("size", size);
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 25, 8, json.toString(), attent_istener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getListData() {
        // min_id 0 means this reply is a first page, so old rows are dropped before the new ones
        // are added.
        if (min_id == 0 && !ListUtil.isEmpty(list)) list.clear();
        if (!ListUtil.isEmpty(entityList)) {
            // Example: with size 10, a page of 10 rows moves min_id to the 10th row's id and keeps
            // load-more open. A page of 7 rows marks the list as complete, and min_id stays where
            // it was.
            if (entityList.size() == size) {
                loadingMoreOverFlag = false;//不是最后一个数据
                min_id = entityList.get(entityList.size() - 1).id;
            } else {
                loadingMoreOverFlag = true;//最后一个数据
            }
            for (int i = 0; i < entityList.size(); i++) {
                MyTeacherEntity myTeacherEntity = entityList.get(i);
                // contains relies on MyTeacherEntity's equals, so a row already in the list is not
                // added a second time.
                if (!list.contains(myTeacherEntity)) {
                    list.add(myTeacherEntity);
                }
            }
        } else {
            // An empty or missing page also counts as the end of the list.
            loadingMoreOverFlag = true;
        }
        attentAdapter.setInfoList(list);
        xRefreshView.stopLoadMore();
        xRefreshView.stopRefresh();
        if (loadingMoreOverFlag) {
            //最后一个,调整加载更多布局高度
            xRefreshView.loadCompleted(loadingMoreOverFlag);
        } else {
            //加载更多布局高度不需要调整
            xRefreshView.loadCompleted(false, false);
        }

        // With no rows, the empty-state view is shown, the scroll view is hidden and load-more is
        // switched off until a page brings rows back.
        if (list.size() > 0 && list != null) {
            findViewById(R.id.not_teacherList).setVisibility(View.GONE);
            attentScrollView.setVisibility(View.VISIBLE);
            xRefreshView.setPullLoadEnable(true);
        } else {
            findViewById(R.id.not_teacherList).setVisibility(View.VISIBLE);
            attentScrollView.setVisibility(View.INVISIBLE);
            xRefreshView.setPullLoadEnable(false);
        }
    }
}
