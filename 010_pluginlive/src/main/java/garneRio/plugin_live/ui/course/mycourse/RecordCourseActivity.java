/*
 * Loads the signed-in user's course entries from the host in pages of page_size and shows them in
 * a pull-to-refresh list. onCreate builds the views and requests page 1. Each reply is parsed into
 * entityList, and getListData then merges those rows into list, moves page_index on, updates the
 * refresh indicators and switches between the list and the empty view. page_index is shared by the
 * request and getListData, so it always names the next page to fetch. Tapping a row opens one of
 * two course screens through the plugin manager, and the title's right icon opens the search
 * screen.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.RecordCourseAdapter;
import garneRio.plugin_live.entity.RecordCourseEntity;
import garneRio.plugin_live.utils.ListUtil;

public class RecordCourseActivity extends BasePluginTitleActivity {
    private XRefreshView xRefreshView;
    private ListView listRecord;
    /**
     * Next page to request, counted from 1. Pull-to-refresh resets it, and getListData advances it
     * only when a full page arrives.
     */
    private int page_index = 1;
    private int page_size = 10;
    /**
     * Holds only the rows parsed from the latest reply. It is cleared and refilled on each
     * successful reply before getListData copies it into list.
     */
    private List<RecordCourseEntity> entityList;
    /**
     * Every row shown so far across pages. The adapter receives it on each update, and item clicks
     * index into it.
     */
    private List<RecordCourseEntity> list;
    /**
     * True once a reply is shorter than page_size or empty, which means there is no further page
     * to load.
     */
    private boolean loadingMoreOverFlag;
    private RecordCourseAdapter recordAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_course);
        initUI();
        // The first page is fetched right away, while page_index is still 1.
        getRecordCourseResult();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.record_course));
        setDefaultBack();
        setTitleRightByResource(R.mipmap.search_icon);
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        // The search screen runs as another plugin activity and is started through the
        // dynamic-load plugin manager.
        DLIntent intent = new DLIntent(getPackageName(), RecordCourseSearchActivity.class);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    private void initUI() {
        listRecord = (ListView) findViewById(R.id.record_list);
        // list is null on first entry, so it is created here before any handler or reply uses it.
        if (ListUtil.isEmpty(list)) {
            list = new ArrayList<RecordCourseEntity>();
        }
        recordAdapter = new RecordCourseAdapter(this);
        listRecord.setAdapter(recordAdapter);

        xRefreshView = (XRefreshView) findViewById(R.id.record_rfView);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(2000);//头部悬停时间
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());//头部
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());//底部
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page counter is reset here. The old rows stay in list until the reply
                // arrives, and getListData clears them then because page_index is 1.
                page_index = 1;
                getRecordCourseResult();
            }

            @Override
            public void onLoadMore() {
                // Unlike refresh, loading more checks connectivity first. When offline it stops
                // both indicators at once so the footer does not stay spinning.
                if (!Utility.isNetworkAvailable(RecordCourseActivity.this)) {
                    showMessage("网络异常");
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                } else {
                    getRecordCourseResult();
                }
            }
        });

        listRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utility.isNetworkAvailable(RecordCourseActivity.this)) {
                    showMessage("网络异常");
                } else {
                    // A position equal to list.size() has no data row behind it, so such clicks do
                    // nothing.
                    if (position != list.size()) {
                        DLIntent intent;
                        // A live_type of 1 opens the course home screen and also passes the course
                        // type. Any other value opens the details screen.
                        if (list.get(position).live_type == 1) {//班课
                            intent = new DLIntent(getPackageName(), CourseHomeActivity.class);
                            intent.putExtra("courseId", list.get(position).course_id);
                            intent.putExtra("class_course_type", list.get(position).coursetype);
                            intent.putExtra("course_summary_id",list.get(position).course_summary_id);
                        } else {
                            intent = new DLIntent(getPackageName(), CourseDetailsActivity.class);
                            if (list.get(position).live_type == 1) {
                                intent.putExtra("is_class_course", true);
                            } else {
                                intent.putExtra("is_class_course", false);
                            }
                            intent.putExtra("courseId", list.get(position).course_id);
                            intent.putExtra("course_summary_id",list.get(position).course_summary_id);
                        }
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                    }
                }

            }
        });
    }

    /**
     * 获取数据
     */
    public void getRecordCourseResult() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is the user id plus the paging pair. page_index is read at send
            // time, so it must already hold the wanted page before this call.
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("page_size", page_size);
            jsonObject.put("page_index", page_index);
            // The reply comes back in onResult, and its content is parsed as a JSON array of
            // course objects.
            HostImpl.getHostInterface(this).startTcp(this, 25, 38, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            // entityList is reused across replies, so each reply replaces the
                            // previous page instead of adding to it.
                            if (entityList == null) {
                                entityList = new ArrayList<>();
                            } else {
                                entityList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject Obj = (JSONObject) jsonArray.opt(i);
                                RecordCourseEntity entity = new RecordCourseEntity();
                                // For a missing key the opt getters fall back to 0, an empty
                                // string or NaN, so absent fields never throw here.
                                entity.uid = Obj.optLong("uid");
                                entity.subject_name = Obj.optString("subject_name");
                                entity.member_count = Obj.optInt("member_count");
                                entity.grade_name = Obj.optString("grade_name");
                                entity.phase_list_id = Obj.optInt("phase_list_id");
                                entity.teacher_img = Obj.optString("teacher_img");
                                entity.course_name = Obj.optString("course_name");
                                entity.teacher_img_thumbnail = Obj.optString("teacher_img_thumbnail");
                                entity.live_type = Obj.optInt("live_type");
                                entity.change_status = Obj.optInt("change_status");
                                entity.undo_course = Obj.optInt("undo_course");
                                entity.subject_list_id = Obj.optInt("subject_list_id");
                                entity.price = Obj.optDouble("price");
                                entity.rate = Obj.optDouble("rate");
                                entity.end_time = Obj.optString("end_time");
                                entity.teacher_name = Obj.optString("teacher_name");
                                entity.live_status = Obj.optInt("live_status");
                                entity.start_time = Obj.optString("start_time");
                                entity.time_span = Obj.optInt("time_span");
                                entity.course_id = Obj.optInt("course_id");
                                entity.grade_list_id = Obj.optInt("grade_list_id");
                                entity.bought = Obj.optInt("bought");
                                entity.course_summary_id = Obj.optInt("course_summary_id");
                                entity.coursetype = Obj.optInt("coursetype");
                                entity.is_score_course = Obj.optInt("is_score_course");//0 不是 1是 支持打分的

                                entityList.add(entity);
                            }
                        } catch (JSONException e) {
                            // A malformed reply leaves no rows. getListData then treats it like an
                            // empty page and ends paging.
                            if (entityList != null) {
                                entityList.clear();
                            }
                        }
                    } else {
                        // On failure the refresh header is stopped directly, and the message and
                        // the footer stop are posted to the UI thread. getListData is skipped, so
                        // page_index and list keep their values.
                        xRefreshView.stopRefresh();
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage("网络异常");
                                xRefreshView.stopLoadMore();
                            }
                        });
                        return;
                    }
                    // Runs after every successful response, so the list, the indicators and the
                    // empty view are updated with the new page.
                    getListData();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getListData() {
        // A page-1 reply replaces everything shown, whether it came from onCreate or from a pull
        // refresh.
        if (page_index == 1 && !ListUtil.isEmpty(list)) {
            list.clear();
        }

        if (!ListUtil.isEmpty(entityList)) {
            // With page_size 10, a reply of 10 rows moves page_index from 1 to 2 and keeps loading
            // open. A reply of 7 rows leaves page_index at 1 and marks the end.
            if (entityList.size() == page_size) {
                loadingMoreOverFlag = false;//能加载更多
                page_index++;
            } else {
                loadingMoreOverFlag = true;
            }

            for (int i = 0; i < entityList.size(); i++) {
                RecordCourseEntity listEntity = entityList.get(i);
                // Rows already in list, judged by the entity's equals, are skipped, so re-fetching
                // an overlapping page adds no duplicates.
                if (!list.contains(listEntity)) {
                    list.add(listEntity);
                }
            }
        } else {
            loadingMoreOverFlag = true;
        }

        // The adapter is given the whole accumulated list, not only the new page.
        recordAdapter.setInfoList(list);

        xRefreshView.stopLoadMore();
        xRefreshView.stopRefresh();

        // Tells the footer whether paging has ended, based on the flag set above.
        if (loadingMoreOverFlag) {
            xRefreshView.loadCompleted(loadingMoreOverFlag);
        } else {
            xRefreshView.loadCompleted(false, false);
        }

        // With nothing to show, the placeholder replaces the list and pull-up loading is turned
        // off. It is turned back on as soon as rows exist.
        if (list.size() <= 0) {
            findViewById(R.id.not_recordList).setVisibility(View.VISIBLE);
            listRecord.setVisibility(View.INVISIBLE);
            xRefreshView.setPullLoadEnable(false);
        } else {
            findViewById(R.id.not_recordList).setVisibility(View.GONE);
            listRecord.setVisibility(View.VISIBLE);
            xRefreshView.setPullLoadEnable(true);
        }
    }


}
