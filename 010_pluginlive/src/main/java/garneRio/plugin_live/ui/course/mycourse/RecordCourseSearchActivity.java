/*
 * Searches the user's course entries by a typed key and shows the matches in a paged
 * pull-to-refresh list. A search starts from the keyboard's search action, which stores seek_key,
 * resets to page 1 and sends a request. Each reply fills entityList, and getListData merges it
 * into list, advances page_index and toggles the not-found view. Pull refresh and load-more repeat
 * the stored key, and they send nothing while it is empty. Tapping a result opens a course screen
 * through the plugin manager, the same way as the unfiltered list.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.RecordCourseAdapter;
import garneRio.plugin_live.entity.RecordCourseEntity;
import garneRio.plugin_live.utils.ListUtil;

public class RecordCourseSearchActivity extends BasePluginTitleActivity {
    private ListView search_List;
    private XRefreshView xRefreshView;
    private EditText record_Search;
    private TextView tv_record;

    /**
     * Next page to request, counted from 1. A new search or a pull refresh resets it, and
     * getListData advances it after each full page.
     */
    private int page_index = 1;
    private int page_size = 10;
    /**
     * The last submitted search text. While it is empty, neither refresh nor load-more sends a
     * request.
     */
    private String seek_key = "";
    private RecordCourseAdapter recordAdapter;
    /**
     * The results shown so far for the current key. The adapter and item clicks both use it.
     */
    private List<RecordCourseEntity> list;
    /**
     * Rows from the latest reply only, refilled on each successful response.
     */
    private List<RecordCourseEntity> entityList;
    private boolean loadingMoreOverFlag; //没有更多的数据
    /**
     * Set by either pull gesture and never cleared. Until it is set, getListData leaves the
     * refresh indicators alone, so a keyboard search alone does not stop them.
     */
    private boolean isRefreshAndLoad;

    @Override
    public void initTitle() {
        // The title bar is hidden because the layout supplies the search box and the exit control.
        setTitleVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_course_search);
        initUI();
        initEvent();
    }

    public void initUI() {
        record_Search = (EditText) findViewById(R.id.record_Search);
        tv_record = (TextView) findViewById(R.id.tv_record);
        findViewById(R.id.iv_search_empty).setOnClickListener(unDoubleClickListenerEx);//搜索框清空
        findViewById(R.id.tv_search_exit).setOnClickListener(unDoubleClickListenerEx);   //退出搜索

        search_List = (ListView) findViewById(R.id.search_List);
        // list is null on first entry, so it is created before any handler or reply uses it.
        if (ListUtil.isEmpty(list)) {
            list = new ArrayList<RecordCourseEntity>();
        }
        recordAdapter = new RecordCourseAdapter(this);
        search_List.setAdapter(recordAdapter);

        xRefreshView = (XRefreshView) findViewById(R.id.search_XRefreshView);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(2000);//头部悬停时间
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());//头部
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());//底部
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // page_index is reset even when there is no search text. In that case the refresh
                // ends at once without a request.
                isRefreshAndLoad = true;
                page_index = 1;
                if (TextUtils.isEmpty(seek_key)) {
                    xRefreshView.stopLoadMore();
                    xRefreshView.stopRefresh();
                } else {
                    getRecordCourseSearchResult();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more checks connectivity first and stops both indicators when offline, so
                // the footer does not stay spinning.
                if (!Utility.isNetworkAvailable(RecordCourseSearchActivity.this)) {
                    showMessage("网络异常");
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                } else {
                    isRefreshAndLoad = true;
                    if (TextUtils.isEmpty(seek_key)) {
                        xRefreshView.stopLoadMore();
                        xRefreshView.stopRefresh();
                    } else {
                        getRecordCourseSearchResult();
                    }
                }
            }
        });
        search_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utility.isNetworkAvailable(RecordCourseSearchActivity.this)) {
                    showMessage("网络异常");
                } else {
                    // A position equal to list.size() has no data row, so such clicks do nothing.
                    if (position != list.size()) {
                        DLIntent intent;
                        // A live_type of 1 opens the course home screen with the course type. Any
                        // other value opens the details screen.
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
     * One listener serves both the clear and the exit controls and chooses by the clicked view's
     * id. As a field initialiser it exists before onCreate, so initUI can attach it.
     */
    UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search_empty:
                    // Clearing empties the box and the shown rows without sending a request.
                    record_Search.setText("");
                    list.clear();
                    recordAdapter.setInfoList(list);
                    break;
                case R.id.tv_search_exit:
                    that.finish();
                    break;
            }
        }
    };

    private void initEvent() {
        record_Search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Touching the box hides both the not-found view and the result list, leaving
                    // the area blank while typing. Returning false lets the EditText still handle
                    // the touch itself.
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.not_recordsearchList).setVisibility(View.GONE);
                        search_List.setVisibility(View.INVISIBLE);
                        break;
                }
                return false;
            }
        });

        record_Search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Other actions return false
                // and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    seek_key = v.getText().toString();
                    // a new search starts again from the first page
                    page_index = 1;
                    // Old rows are dropped at once. An empty query stops after this without a
                    // request, which leaves the list empty.
                    if (list != null) {
                        list.clear();
                    }
                    if (!TextUtils.isEmpty(seek_key)){
                        getRecordCourseSearchResult(); //请求服务器的数据
                    }
                    // The keyboard is toggled after every search action, including an empty one.
                    RetractKeyBoard();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 收起键盘
     */
    private void RetractKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility, so after typing in the box it
        // hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取数据
     */
    public void getRecordCourseSearchResult() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The request body carries the query and the user id plus the paging pair, all read at
            // send time.
            jsonObject.put("seek_key", seek_key);
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("page_size", page_size);
            jsonObject.put("page_index", page_index);
            HostImpl.getHostInterface(this).startTcp(this, 25, 39, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        // An empty or "[]" reply sets the end flag here. getListData sets the flag
                        // again from the row count after parsing.
                        if (!TextUtils.isEmpty(result.getContent()) && !result.getContent().equals("[]")){
                            loadingMoreOverFlag = false;
                        }else {
                            loadingMoreOverFlag = true;
                        }
                        try {
                            // entityList is reused across replies, so each reply replaces the
                            // previous page.
                            if (entityList == null) {
                                entityList = new ArrayList<>();
                            } else {
                                entityList.clear();
                            }
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            for (int i = 0; i < jsonArray.length(); i++){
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
                                entity.is_score_course = Obj.optInt("is_score_course");//0 不是 1是 支持打分的
                                entityList.add(entity);
                            }
                        } catch (JSONException e) {
                        }

                    } else {
                        // On failure the refresh header is stopped directly, and the message and
                        // the footer stop are posted to the UI thread. getListData is skipped, so
                        // the page and the rows stay as they were.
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
                    // Runs after every successful response, so the rows, the indicators and the
                    // not-found view are updated with the new page.
                    getListData();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getListData() {
        // A page-1 reply replaces the rows shown, whether it came from a new search or from a pull
        // refresh.
        if (page_index == 1 && !ListUtil.isEmpty(list)) {
            list.clear();
        }
        if (!ListUtil.isEmpty(entityList)){
            // With page_size 10, a reply of 10 rows moves page_index from 1 to 2 and keeps
            // load-more open. A reply of 4 rows leaves page_index at 1 and marks the end.
            if (entityList.size() == page_size) {
                loadingMoreOverFlag = false;//能加载更多
                page_index++;
            } else {
                loadingMoreOverFlag = true; // 没有下一页
            }
            for (int i = 0; i < entityList.size(); i++) {
                RecordCourseEntity listEntity = entityList.get(i);
                // Rows already present, judged by the entity's equals, are skipped, so a repeated
                // page adds no duplicates.
                if (!list.contains(listEntity)) {
                    list.add(listEntity);
                }
            }
        }else {
            loadingMoreOverFlag = true; // 没有下一页
        }

        recordAdapter.setInfoList(list);
        // The indicators are only stopped once a pull gesture has happened since the screen
        // opened.
        if (isRefreshAndLoad){
            xRefreshView.stopLoadMore();
            xRefreshView.stopRefresh();
        }

        // Tells the footer whether paging has ended, based on the flag set above.
        if (loadingMoreOverFlag) {
            xRefreshView.loadCompleted(loadingMoreOverFlag);
        } else {
            xRefreshView.loadCompleted(false,false);
        }

        // With no rows, the not-found view is shown with its message, the list is hidden and
        // pull-up loading is turned off. Any rows switch all three back.
        if (list.size() <= 0) {
            findViewById(R.id.not_recordsearchList).setVisibility(View.VISIBLE);
            tv_record.setText("没有找到相关课程哟~");
            search_List.setVisibility(View.INVISIBLE);
            xRefreshView.setPullLoadEnable(false);
        } else {
            findViewById(R.id.not_recordsearchList).setVisibility(View.GONE);
            search_List.setVisibility(View.VISIBLE);
            xRefreshView.setPullLoadEnable(true);
        }
    }
}
