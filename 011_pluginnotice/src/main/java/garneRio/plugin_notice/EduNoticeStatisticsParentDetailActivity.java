/*
 * Shows, for one class, which parents have read a notice, with paging and a "remind everyone"
 * action. onCreate builds the views, reads the class bean and school id from the launching intent,
 * then asks for page 1. Each TCP reply parses the totals and a page of parents, appends them to
 * personInfoList and rebuilds the list adapter on the UI thread. Pull-to-refresh clears the list
 * and restarts at page 1, and load-more fetches the next page. The right title button confirms,
 * then sends a reminder whose outcome reaches the Handler, which shows a toast and may start a
 * fresh refresh.
 */
package garneRio.plugin_notice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.view.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_notice.adapter.StatisticsFragmentTeacherListAdapter;
import garneRio.plugin_notice.beans.EduNoticeStatisticsParentItemsBean;
import garneRio.plugin_notice.beans.EduNoticeStatisticsSingleNameBean;
import garneRio.plugin_notice.ui.EduNoticeDialog;
import garneRio.plugin_notice.ui.HomeRefreshViewFooter;

public class EduNoticeStatisticsParentDetailActivity extends BasePluginTitleActivity {

    /**
     * Message codes posted to the Handler by remindRequest's reply. Only their distinctness
     * matters.
     */
    private static final int REMIND_SUCCEES = 273;
    private static final int REMIND_FAIL = 274;
    private static final int REMIND_TOTALLYFAIL = 276;
    private int schoolId;
    private XRefreshView xRefreshView;
    private TextView className;
    private int classId;
    /**
     * Page number sent as "index". It is set back to 1 on refresh and raised by one on each
     * load-more.
     */
    private int nowPage = 1;
    private EduNoticeStatisticsParentItemsBean classInfo;
    private NoScrollListView mList;
    /**
     * These three totals come from the latest reply and are overwritten by every page, so the
     * header always shows the newest counts.
     */
    private int totalCount;
    private int readedCount;
    private int notReadedCount;

    /**
     * Holds parents from all pages loaded so far. Only a pull-to-refresh empties it, so each
     * load-more adds to what is already there. Every adapter built in initList reads this same
     * list.
     */
    private ArrayList<EduNoticeStatisticsSingleNameBean> personInfoList = new ArrayList<EduNoticeStatisticsSingleNameBean>();


    private TextView ParentRemindInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_notice_statistics_parent_detail);
        initView();
        // initView must run first because getData writes into className. getData must run before
        // the request because the request uses classId.
        getData();
        getStatisticsInfoRequest(nowPage);
    }

    private void getData() {
        Intent data = getIntent();
        // The intent must carry a bean under "Info", since its class id and name are read at once.
        // schoolId falls back to 0 when absent.
        classInfo = (EduNoticeStatisticsParentItemsBean) data.getSerializableExtra("Info");
        classId = classInfo.getClass_id();
        schoolId = data.getIntExtra("schoolId", 0);
        className.setText(classInfo.getClass_name() + " " + classInfo.getRemark());
    }

    private void initView() {
        className = findViewById(R.id.Edu_Notice_Statistics_ParentDetailAct_ClassName);
        ParentRemindInfo = findViewById(R.id.Edu_Notice_Statistics_ParentDetailAct_InfoTv);
        mList = findViewById(R.id.Edu_Notice_Statistics_ParentDetailAct_List);
        xRefreshView = findViewById(R.id.activity_edu_notice_statistics_parent_detail_XRefreshView);
        initXRefreshView();
    }

    @Override
    public void initTitle() {
        setTitleMiddle("统计详情");
        setDefaultBack();
        setTitleRight("全部提醒");
    }

    //获取完整统计信息接口
    private void getStatisticsInfoRequest(int nowPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The message id is read from a static field of EduNoticeStatisticsActivity, so that
            // screen must have set it earlier.
            jsonObject.put("mes_send_id", EduNoticeStatisticsActivity.mes_send_id);
            jsonObject.put("index", nowPage);
            // The page size is fixed at 50 per request.
            jsonObject.put("size", 50);
            jsonObject.put("class_id", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HostImpl.getHostInterface(that.getApplicationContext()).startTcp(21, 9, jsonObject.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult tcpResult) {
                // View changes below are posted through runOnUiThread, while the parsing runs
                // directly in this callback.
                Log.v("获取具体班级家长统计列表结果:", tcpResult.getContent());
                String jsonRes = tcpResult.getContent().toString();
                try {
                    JSONObject resJsonObject = new JSONObject(jsonRes);
                    // optInt returns 0 for a missing key, so an incomplete reply shows zero counts
                    // instead of failing.
                    totalCount = resJsonObject.optInt("g_count");
                    readedCount = resJsonObject.optInt("g_read");
                    notReadedCount = resJsonObject.optInt("g_noread");
                    // If "genearch_list" is missing, this throws. The rest of the page is then
                    // skipped, including the header text; the catch still ends the refresh.
                    JSONArray person_list = resJsonObject.getJSONArray("genearch_list");
                    for (int index = 0; index < person_list.length(); index++) {
                        EduNoticeStatisticsSingleNameBean beanInfo = new EduNoticeStatisticsSingleNameBean();
                        JSONObject object = person_list.getJSONObject(index);
                        beanInfo.setReal_name(object.optString("real_name"));
                        beanInfo.setGet_type(object.optInt("get_type"));
                        beanInfo.setUid_get(object.optLong("uid"));
                        beanInfo.setUid_child(object.optLong("uid_child"));
                        beanInfo.setClass_ids(object.optString("class_ids"));
                        beanInfo.setSchool_id(object.optInt("school_id"));
                        beanInfo.setMes_send_id(object.optInt("mes_send_id"));
                        beanInfo.setMessage_type_id(object.optInt("message_type_id"));
                        beanInfo.setStatus(object.optInt("status"));
                        beanInfo.setChild_real_name(object.optString("child_real_name"));
                        // Rows are appended, not replaced. For example, after pages 1 and 2 of 50
                        // rows each, the list holds 100 parents.
                        personInfoList.add(beanInfo);

                    }
                    that.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new adapter over the whole list is set on each reply, which also
                            // ends the load-more state.
                            initList();
                            ParentRemindInfo.setText("总计发送:" + totalCount + "人，" + readedCount + "人已查看，" + notReadedCount + "人未查看");
                        }
                    });

                    xRefreshView.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If parsing fails, both the refresh and load-more indicators are stopped so
                    // the view does not stay busy.
                    that.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xRefreshView.stopRefresh();
                            xRefreshView.stopLoadMore();
                        }
                    });
                }

            }
        });
    }

    private void initXRefreshView() {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setCustomFooterView(new HomeRefreshViewFooter(getContext()));
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(HostImpl.getHostInterface(getContext()).getRefreshViewHeader());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request makes the page-1 reply replace the old rows instead
                // of adding to them.
                nowPage = 1;
                personInfoList.clear();
                getStatisticsInfoRequest(nowPage);
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request, so the reply's rows are appended after
                // the earlier pages.
                nowPage++;
                getStatisticsInfoRequest(nowPage);
            }
        });
    }

    private void initList() {
        StatisticsFragmentTeacherListAdapter mAdapter = new StatisticsFragmentTeacherListAdapter(getActivity(), personInfoList, true);
        mList.setAdapter(mAdapter);
        xRefreshView.stopLoadMore();
    }


    @Override
    public void onClickRight() {
        // The reminder is sent only from the dialog's confirm click.
        EduNoticeDialog.initDialog(that, "确认提醒所有人查看通知?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Remind-all sends zero ids and class id "0", with the school id from the intent
                // and message type 2.
                remindRequest(that.getApplicationContext(), 0, 1, 0, "0", schoolId, EduNoticeStatisticsActivity.mes_send_id, 2);
            }
        });
    }

//提醒功能
    public void remindRequest(Context context, final long uid, final int user_type, final long uid_child, final String class_id, final int school_id, final int mes_send_id, final int message_type_id) {
        // The reminder payload is built from the parameters exactly as given.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("user_type", user_type);
            jsonObject.put("uid_child", uid_child);
            jsonObject.put("class_id", class_id);
            jsonObject.put("school_id", school_id);
            jsonObject.put("mes_send_id", mes_send_id);
            jsonObject.put("message_type_id", message_type_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HostImpl.getHostInterface(context).startTcp(21, 10, jsonObject.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult tcpResult) {
                Log.v("提醒查看通知结果:", tcpResult.getContent().toString());
                String jsonRes = tcpResult.getContent().toString();
                // A reply equal to this fixed network-error text is not JSON, so it is reported as
                // a total failure before any parsing.
                if (jsonRes.equals("您当前的网络不稳定，请检查网络或稍候再试!")) {
                    handle.sendEmptyMessage(REMIND_TOTALLYFAIL);
                    return;
                }
                try {
                    JSONObject resJsonObject = new JSONObject(jsonRes);
                    if (jsonRes.equals("您当前的网络不稳定，请检查网络或稍候再试!")) {
                        handle.sendEmptyMessage(REMIND_FAIL);
                    } else if (resJsonObject.optInt("res") == 1) {
                        handle.sendEmptyMessage(REMIND_SUCCEES);
                    } else if (resJsonObject.optInt("res") == 2) {
                        handle.sendEmptyMessage(REMIND_FAIL);
                    } else {
                        handle.sendEmptyMessage(REMIND_TOTALLYFAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The Handler is built while the activity is being constructed, so its messages run on that
     * thread and can touch views. On success or on the limit case it calls startRefresh, which
     * goes through onRefresh and reloads page 1 with updated counts.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REMIND_SUCCEES) {
                Toast.makeText(that, "提醒成功", Toast.LENGTH_SHORT).show();
                xRefreshView.startRefresh();
            } else if (msg.what == REMIND_FAIL) {
                Toast.makeText(that, "已经查看或提醒次数达到上限", Toast.LENGTH_SHORT).show();
                xRefreshView.startRefresh();
            } else if (msg.what == REMIND_TOTALLYFAIL) {
                Toast.makeText(that, "提醒失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
