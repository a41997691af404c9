/*
 * Lists online coaching applications for the current teacher. initData reads the teacher id from
 * shared preferences and, when it is missing, looks it up from the teacher's detail, stores it and
 * reloads. getMyApplyResult sends the id over TCP (main 25, sub 53), parses the reply's "list"
 * array into MyApplyEntity rows, hands them to the adapter and switches between the list and an
 * empty placeholder. Pull-to-refresh clears the list and requests it again, while load-more only
 * stops the indicators.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.support.bean.BaseData;
import com.support.db.dbdata.live.teacher.OnResultListener;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.db.dbdata.chat.utils.MessageUtil;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FrameSharePreferenceUtil;
import com.support.view.NoScrollListView;
import com.support.view.NonautoCompleteScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.adapter.OnLineCoachAdapter;
import garneRio.plugin_chat.data.MyApplyEntity;

public class OnLineCoachActivity extends BasePluginTitleActivity {

    OnLineCoachAdapter coachAdapter;
    NoScrollListView listCoach;
    /**
     * null means the next reply starts a new list; a non-null list gets the reply's rows appended,
     * so each reload sets it to null first.
     */
    List<MyApplyEntity> entityList;
    XRefreshView xRefreshView;
    NonautoCompleteScrollView coachScrollView;
    /**
     * 0 means the id is not known yet.
     */
    int teacher_id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_coach);

        initUI();
        initData();
        // Sent straight after initData; when preferences held no id this first request goes out
        // with teacher_id 0 while the detail lookup is still pending.
        getMyApplyResult();

    }

    public void initTitle() {
        setTitleMiddle("在线辅导消息");
        setDefaultBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, calls updateUnreadCount with 9999L and a count of 0.
        MessageUtil.updateUnreadCount(that.getApplicationContext(), 9999L, 0);
    }

    private void initUI() {
        listCoach = (NoScrollListView) findViewById(R.id.coach_list);
        entityList = new ArrayList<>();
        coachAdapter = new OnLineCoachAdapter(this, that);
        listCoach.setAdapter(coachAdapter);


        coachScrollView = (NonautoCompleteScrollView) findViewById(R.id.coach_scrollview);
        coachScrollView.setVerticalScrollBarEnabled(false);

        xRefreshView = (XRefreshView) findViewById(R.id.coach_rfView);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        // No automatic refresh on attach; the first load comes from onCreate.
        xRefreshView.setAutoRefresh(false);

        //设置刷新完成后，headerview固定的时间
        xRefreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());


        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list makes the reply rebuild it instead of appending to the old
                // rows.
                entityList = null;
                getMyApplyResult();
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches nothing; it only ends both indicators. Whether pull-load stays
                // enabled is decided after each reply.
                xRefreshView.stopLoadMore();
                xRefreshView.stopRefresh();
            }
        });


    }

    private void initData() {
        // The teacher id is read from shared preferences under "teacher"/"teacher_id" and sent
        // with every request. 线上辅导 (LineCoachActivity) keeps it there; before it was visited the
        // id is asked for as 线上辅导 asks (the teacher's detail), kept the same way, and the list
        // is loaded again with it.
        teacher_id = FrameSharePreferenceUtil.getIntTosp(this, "teacher", "teacher_id");
        if (teacher_id == 0) {
            TeacherDetailEntity.getTeacherDetail(this, BaseData.getInstance(this).uid, BaseData.getInstance(this).uid,
                    0, 0, 1, new OnResultListener<TeacherDetailEntity>() {
                        @Override
                        public void onResult(TeacherDetailEntity object, String reason) {
                            // Only a non-zero id is stored, so a failed lookup leaves 0 in
                            // preferences and the lookup runs again on the next visit.
                            if (object != null && object.teacher_id != 0) {
                                teacher_id = object.teacher_id;
                                FrameSharePreferenceUtil.saveToSp(that, "teacher", "teacher_id", teacher_id);
                                entityList = null;
                                getMyApplyResult();
                            }
                        }
                    });
        }
    }

    public void getMyApplyResult() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("teacher_id", teacher_id);
            HostImpl.getHostInterface(this).startTcp(this, 25, 53, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // Both indicators stop on any reply, including failures and replies for other
                    // commands.
                    xRefreshView.stopLoadMore();
                    xRefreshView.stopRefresh();
                    if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 53) {
                        if (tcpResult.isSuccessed()) {
                            try {
                                // If "list" is missing, getJSONArray throws JSONException, which
                                // is caught below; the adapter and the views then stay unchanged.
                                JSONArray jsonArray = new JSONObject(tcpResult.getContent()).getJSONArray("list");
                                if (entityList == null) {
                                    entityList = new ArrayList<MyApplyEntity>();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                                    MyApplyEntity entity = new MyApplyEntity();
                                    entity.apply_time = jsonObject.optString("apply_time");
                                    entity.old_end = jsonObject.optString("old_end");
                                    entity.reason = jsonObject.optString("reason");
                                    entity.course_name = jsonObject.optString("course_name");
                                    entity.img = jsonObject.optString("img");
                                    entity.apply_type = jsonObject.optInt("apply_type");
                                    entity.from = jsonObject.optLong("from");
                                    entity.order_id = jsonObject.optInt("order_id");
                                    entity.old_begin = jsonObject.optString("old_begin");
                                    entity.new_end = jsonObject.optString("new_end");
                                    entity.new_begin = jsonObject.optString("new_begin");
                                    entity.apply_id = jsonObject.optInt("apply_id");
                                    entity.response = jsonObject.optString("response");
                                    entity.price = jsonObject.optDouble("price");
                                    entity.img_thumbnail = jsonObject.optString("img_thumbnail");
                                    entity.name = jsonObject.optString("name");
                                    // The opt* reads fall back to defaults for missing keys (empty
                                    // string, 0, or NaN for price), but getInt throws when
                                    // audit_status is missing. Parsing then stops with earlier
                                    // rows already added to entityList and the adapter not
                                    // updated.
                                    entity.audit_status = jsonObject.getInt("audit_status");
                                    entityList.add(entity);
                                }
                                // The adapter receives the same list object this activity keeps
                                // appending to.
                                coachAdapter.setInfoList(entityList);
                                // A non-empty list shows the scroll view and allows pull-load; an
                                // empty one shows the not_coachList placeholder, makes the scroll
                                // view invisible and turns pull-load off.
                                if (entityList.size() > 0&&entityList!=null) {
                                    findViewById(R.id.not_coachList).setVisibility(View.GONE);
                                    coachScrollView.setVisibility(View.VISIBLE);
                                    xRefreshView.setPullLoadEnable(true);
                                } else {
                                    findViewById(R.id.not_coachList).setVisibility(View.VISIBLE);
                                    coachScrollView.setVisibility(View.INVISIBLE);
                                    xRefreshView.setPullLoadEnable(false);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            });

        } catch (JSONException e) {
            // If building the request JSON fails, nothing is sent and the indicators are not
            // stopped here.
            e.printStackTrace();
        }


    }


}
