/*
 * Shows read statistics for one sent notice in a teacher tab and a parent tab, and lets the user
 * remind all recipients at once. onCreate reads the send, class and school ids from the intent,
 * builds the views and requests page one over the host's TCP channel. Each reply appends to three
 * shared lists, and initFragments then rebuilds both fragments from everything gathered so far.
 * Pull-to-refresh empties the lists and starts again at page one, while load-more asks for the
 * next page of 50. The selected tab sets isTeacherType, which picks the counters shown in the
 * summary line and the user_type sent by remind-all.
 */
package garneRio.plugin_notice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_notice.beans.EduNoticeStatisticsParentBean;
import garneRio.plugin_notice.beans.EduNoticeStatisticsParentItemsBean;
import garneRio.plugin_notice.beans.EduNoticeStatisticsSingleNameBean;
import garneRio.plugin_notice.fragment.NoticeStatisticsParentsFragment;
import garneRio.plugin_notice.fragment.NoticeStatisticsTeacherFragment;
import garneRio.plugin_notice.ui.EduNoticeDialog;
import garneRio.plugin_notice.ui.HomeRefreshViewFooter;

/**
 * @描述 阅读统计界面
 */
public class EduNoticeStatisticsActivity extends BasePluginTitleActivity {

    /**
     * Send id taken from the "sendId" extra, or 0 when it is absent. It is static, so opening
     * another instance overwrites it for all of them, and onClickRight reads whatever value it
     * holds at click time.
     */
    public static int mes_send_id;
    /**
     * It is reassigned on every onCreate and cleared when that screen is destroyed.
     */
    public static Activity mStaticThat;

    /**
     * Summary line, written both by the response callback and by handleforAct.
     */
    private TextView summarizeInfoTv;

    /**
     * Parent-side counters from g_count, g_read and g_noread, shown only while the parent tab is
     * selected.
     */
    private int g_totalCount;
    private int g_readedCount;
    private int g_notReadedCount;

    /**
     * Counters from count, read and noread, shown on the teacher tab and also right after every
     * successful response.
     */
    private int totalCount;
    private int readedCount;
    private int notReadedCount;
    /**
     * view_type from the last reply. With 0, parents arrive grouped by grade and fill
     * parentInfoList; with any other value they arrive as a flat list and fill
     * parentjustNameInfoList.
     */
    private int ParentsInfoType;
    private int classId;
    private int schoolId;

    private int currentFragmentIndex = 0;
    /**
     * Fragment now on screen; switchTab hides it before showing the next one.
     */
    private Fragment currentFragment;
    private FragmentManager mFragmentManager;
    /**
     * initFragments fills this with the teacher fragment at index 0 and the parents fragment at 1,
     * the same order as mCheckedTvIds, so a tab index is also a list index.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private NoticeStatisticsTeacherFragment mSchoolTeacherFragment;
    private NoticeStatisticsParentsFragment mSchoolParentsFragment;
    private CheckedTextView[] mCheckedTvs;
    private int[] mCheckedTvIds;

    private XRefreshView xRefreshView;
    private LinearLayout TapLayout;
    private ScrollView edu_notice_statistics_teacher_scrollView;
    /**
     * Page last requested. It is 1 after a refresh and grows by one on each load-more.
     */
    private int nowPage = 1;

    /**
     * Message.what codes for handle and handleforAct; they only need to differ from each other.
     */
    private static final int REMIND_SUCCEES = 273;
    private static final int REMIND_FAIL = 274;
    private static final int CHANGE_SUMMARIZE_TV = 275;
    private static final int REMIND_TOTALLYFAIL = 276;

    /**
     * Lists keep growing across pages until pull-to-refresh clears them, and a failed parse trims
     * them back to their earlier size.
     */
    private ArrayList<EduNoticeStatisticsSingleNameBean> teacherInfoList = new ArrayList<>();
    private ArrayList<EduNoticeStatisticsParentBean> parentInfoList = new ArrayList<>();
    private ArrayList<EduNoticeStatisticsSingleNameBean> parentjustNameInfoList = new ArrayList<>();

    private boolean isTeacherType = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The request is sent last because its callback uses xRefreshView and summarizeInfoTv, and
        // it needs mes_send_id and classId already read from the intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_notice_statistics);
        mStaticThat = that;
        getIntentData();
        initView();
        initXRefreshView();
        getStatisticsInfoRequest(nowPage,classId);
    }

    @Override
    public void onDestroy() {
        // The field is cleared only while it still points at this instance, so destroying an older
        // screen leaves the reference set by a newer one intact.
        if (mStaticThat == that) {
            mStaticThat = null;
        }
        super.onDestroy();
    }

    public void initTitle() {
        setTitleMiddle("统计详情");
        setDefaultBack();
        setTitleRight("全部提醒");
    }

    @Override
    public void onClickRight() {
        // Once confirmed, this sends a remind with uid 0, uid_child 0, class "0" and
        // message_type_id 2. user_type follows the selected tab: 0 for teachers, 1 for parents.
        EduNoticeDialog.initDialog(that, "确认提醒所有人查看通知?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int nowtype;
                if(isTeacherType){
                    nowtype=0;
                }else{
                    nowtype=1;
                }
                remindRequest(that.getApplicationContext(), 0, nowtype, 0, "0", schoolId, mes_send_id, 2);
            }
        });
    }

    /** 初始化view */
    private void initView() {
        summarizeInfoTv = (TextView) findViewById(R.id.edu_notice_statistics_summarizeInfoTv);
        xRefreshView = (XRefreshView) findViewById(R.id.activity_edu_notice_statistics_xRefreshView);
        edu_notice_statistics_teacher_scrollView = (ScrollView) findViewById(R.id.edu_notice_statistics_teacher_scrollView);
        TapLayout = (LinearLayout) findViewById(R.id.Edu_Notice_Statistics_contact_title_layout);

        initTabButton();
    }

    /**
     * 初始化刷新控件
     */
    private void initXRefreshView() {
        xRefreshView.setPullRefreshEnable(true);//允许下拉刷新
        xRefreshView.setPullLoadEnable(true);//允许加载更多
        // The footer, pinned time and header come from the host, so refresh behaviour matches the
        // host app.
        xRefreshView.setCustomFooterView(new HomeRefreshViewFooter(this.getContext()));
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(HostImpl.getHostInterface(getContext()).getRefreshViewHeader());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            public void onRefresh() {
                // Refresh resets everything. isTeacherType goes back to true because initFragments
                // selects tab 0 when the reply arrives.
                nowPage = 1;
                teacherInfoList.clear();
                parentInfoList.clear();
                parentjustNameInfoList.clear();
                fragments.clear();
                isTeacherType=true;
                getStatisticsInfoRequest(nowPage,classId);
            }

            public void onLoadMore() {
                // Lists are kept, so the next page appends to them. For example, after pages 1 and
                // 2 this requests index 3 with size 50.
                nowPage++;
                getStatisticsInfoRequest(nowPage,classId);
            }
        });
    }

    /**
     * 初始化按钮点击
     */
    private void initTabButton() {
        // The array order fixes the tab indexes: 0 is teachers and 1 is parents, matching the
        // order of the fragments list.
        mCheckedTvIds = new int[]{
                R.id.edu_notice_statistics_teacher_ck,
                R.id.edu_notice_statistics_parents_ck
        };
        mCheckedTvs = new CheckedTextView[mCheckedTvIds.length];
        for (int i = 0; i < mCheckedTvIds.length; i++) {
            mCheckedTvs[i] = (CheckedTextView) findViewById(mCheckedTvIds[i]);

            mCheckedTvs[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The clicked view is matched by identity to find its index, which is then
                    // passed to switchTab.
                    for (int i = 0; i < mCheckedTvs.length; i++) {
                        // tabbar被点击
                        if (mCheckedTvs[i] == v) {
                            switchTab(i);
                            break;
                        }
                    }
                    // After switching, the flag records the side, and the queued message rewrites
                    // the summary from that side's counters.
                    if (v == mCheckedTvs[0]) {
                        isTeacherType = true;
                        handleforAct.sendEmptyMessage(CHANGE_SUMMARIZE_TV);
                    } else {
                        isTeacherType = false;
                        handleforAct.sendEmptyMessage(CHANGE_SUMMARIZE_TV);
                    }
                }
            });
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        // The list is refilled on every response. Old fragment objects are dropped from this
        // list and removed from the manager.
        Fragment oldTeacherFragment = mSchoolTeacherFragment;
        // Old references are kept so they can be removed in the same transaction that adds the new
        // pair; without this, each response would stack another pair in the container.
        Fragment oldParentsFragment = mSchoolParentsFragment;
        fragments.clear();
        // ParentsInfoType decides which of the two parent lists the parents fragment receives.
        if (ParentsInfoType == 0) {
            //有班级构造方法
            mSchoolParentsFragment = NoticeStatisticsParentsFragment.newInstance(parentInfoList, ParentsInfoType, schoolId);
        } else {
            mSchoolParentsFragment = NoticeStatisticsParentsFragment.newInstance(parentjustNameInfoList, ParentsInfoType, schoolId);
        }
        mSchoolParentsFragment.setParentAct(this);
        mSchoolTeacherFragment = NoticeStatisticsTeacherFragment.newInstance(teacherInfoList);
        fragments.add(mSchoolTeacherFragment);
        fragments.add(mSchoolParentsFragment);
        // The manager must be set here, because switchTab below uses it and this is the first
        // place it is called.
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (oldTeacherFragment != null) {
            transaction.remove(oldTeacherFragment);
        }
        if (oldParentsFragment != null) {
            transaction.remove(oldParentsFragment);
        }
        // Both fragments are added hidden and tagged with their class name.
        for (int index = 0; index < fragments.size(); index++) {
            Fragment fragment = fragments.get(index);
            transaction.add(R.id.edu_notice_statisticsAct_contact_container, fragment, fragment.getClass().getName());
            transaction.hide(fragment);
        }
        // switchTab commits its own transaction, checks tab 0 and scrolls to the top.
        switchTab(0);
        transaction.show(fragments.get(0));
        // With no teacher entries, the tab row is hidden and the parents fragment is shown as
        // well, so parent data stays reachable without tabs.
        if (teacherInfoList.size() == 0) {
            TapLayout.setVisibility(View.GONE);
            transaction.show(fragments.get(1));
        }
        // With neither kind of parent entry, the tab row is hidden and only the teacher view is
        // reachable.
        if (parentInfoList.size() == 0&&parentjustNameInfoList.size()==0) {
            TapLayout.setVisibility(View.GONE);
        }
        transaction.commit();
        // This ends the load-more spinner after a successful reply; the refresh spinner is stopped
        // in the callback.
        xRefreshView.stopLoadMore();
    }

    /**
     * 切换教师和家长的Tab
     *
     * @param tabPos
     */
    private void switchTab(int tabPos) {
        // For tabPos 1, this hides the current fragment, shows fragments[1], checks
        // mCheckedTvs[1], unchecks [0] and scrolls back to the top.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragments.get(tabPos);
        transaction.show(currentFragment);
        transaction.commit();
        for (int i = 0; i < mCheckedTvs.length; i++) {
            if (i == tabPos) {
                mCheckedTvs[i].setChecked(true);
            } else {
                mCheckedTvs[i].setChecked(false);
            }
        }
        currentFragmentIndex = tabPos;
        edu_notice_statistics_teacher_scrollView.scrollTo(0, 0);
    }

    /**
     * Runs the remind outcome on the looper this Handler was built on. Success and the "already
     * viewed or limit reached" reply both start a refresh, so counts reload from page one; a total
     * failure only shows a toast.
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

    /**
     * Example: with count 30, read 20 and noread 10 on the teacher tab, the text reads
     * "总计发送:30人，20人已查看，10人未查看". The parent tab uses the g_ counters in the same pattern.
     */
    Handler handleforAct = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHANGE_SUMMARIZE_TV) {
                if (isTeacherType){
                    summarizeInfoTv.setText("总计发送:" + totalCount + "人，" + readedCount + "人已查看，" + notReadedCount + "人未查看");
                }else {
                    summarizeInfoTv.setText("总计发送:" + g_totalCount + "人，" + g_readedCount + "人已查看，" + g_notReadedCount + "人未查看");
                }
                edu_notice_statistics_teacher_scrollView.scrollTo(0, 0);
            }
        }
    };

    /**
     * 获取上个页面传来的数据
     */
    private void getIntentData() {
        Intent data = getIntent();
        // Missing extras are read as 0.
        mes_send_id = data.getIntExtra("sendId", 0);
        classId = data.getIntExtra("classId", 0);
        schoolId = data.getIntExtra("schoolId", 0);
    }

    /**
     * 获取统计的网络请求
     */
    private void getStatisticsInfoRequest(int nowPage,int classId) {
        // Payload holds the send id, the page index, a fixed page size of 50 and the class id. A
        // JSONException while building it is only printed, so the request still goes out with
        // whatever keys were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mes_send_id", mes_send_id);
            jsonObject.put("index", nowPage);
            jsonObject.put("size", 50);
            jsonObject.put("class_id", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HostImpl.getHostInterface(that.getApplicationContext()).startTcp(21, 9, jsonObject.toString(), new onTcpListener() {
            public void onResult(Context context, TcpResult tcpResult) {
                Log.v("获取统计列表结果:", tcpResult.getContent());
                // Sizes are recorded before parsing so the catch block can cut back exactly what
                // this reply appended. For example, with 50 teachers before and 20 appended before
                // a failure, subList(50, 70).clear() restores 50.
                int teacherSize = teacherInfoList.size();
                int parentSize = parentInfoList.size();
                int parentNameSize = parentjustNameInfoList.size();
                String jsonRes = tcpResult.getContent().toString();

                try {
                    JSONObject resJsonObject = new JSONObject(jsonRes);

                    // optInt gives 0 for a missing key, so absent counters show as 0 instead of
                    // failing the parse.
                    totalCount = resJsonObject.optInt("count");
                    readedCount = resJsonObject.optInt("read");
                    notReadedCount = resJsonObject.optInt("noread");

                    g_totalCount = resJsonObject.optInt("g_count");
                    g_readedCount = resJsonObject.optInt("g_read");
                    g_notReadedCount = resJsonObject.optInt("g_noread");

                    // getJSONArray throws if person_list is missing. Parsing then stops in the
                    // catch below, which drops the entries appended from this response, stops
                    // both spinners and tells the user.
                    JSONArray person_list = resJsonObject.getJSONArray("person_list");
                    // Every person_list entry goes into the teacher list, whatever the view_type
                    // is.
                    for (int index = 0; index < person_list.length(); index++) {
                        EduNoticeStatisticsSingleNameBean beanInfo = new EduNoticeStatisticsSingleNameBean();
                        JSONObject object = person_list.getJSONObject(index);
                        beanInfo.setReal_name(object.optString("real_name"));
                        beanInfo.setGet_type(object.optInt("get_type"));
                        beanInfo.setUid_get(object.optLong("uid_get"));
                        beanInfo.setUid_child(object.optLong("uid_child"));
                        beanInfo.setClass_ids(object.optString("class_ids"));

                        beanInfo.setSchool_id(object.optInt("school_id"));
                        beanInfo.setMes_send_id(object.optInt("mes_send_id"));
                        beanInfo.setMessage_type_id(object.optInt("message_type_id"));

                        beanInfo.setStatus(object.optInt("status"));
                        beanInfo.setCou(object.optInt("cou"));
                        beanInfo.setMes_get_id(object.optInt("mes_get_id"));
                        teacherInfoList.add(beanInfo);
                    }

                    // A missing view_type reads as 0 and selects the grouped branch, which
                    // requires grade_class_list.
                    ParentsInfoType = resJsonObject.optInt("view_type");
                    if (ParentsInfoType == 0) {
                        JSONArray parent_grade_list = resJsonObject.getJSONArray("grade_class_list");
                        for (int index = 0; index < parent_grade_list.length(); index++) {
                            JSONObject object = parent_grade_list.getJSONObject(index);
                            EduNoticeStatisticsParentBean parentBean = new EduNoticeStatisticsParentBean();
                            parentBean.setGrade_id(object.optInt("grade_id"));
                            parentBean.setGrade_name(object.optString("grade_name"));
                            // Each grade holds a nested list of classes, built into a fresh list
                            // that is attached to that grade's bean.
                            JSONArray itemList = object.getJSONArray("list");
                            ArrayList<EduNoticeStatisticsParentItemsBean> ParentItemsList = new ArrayList<>();
                            for (int itemIndex = 0; itemIndex < itemList.length(); itemIndex++) {
                                JSONObject ItemObject = itemList.getJSONObject(itemIndex);
                                EduNoticeStatisticsParentItemsBean itemsBean = new EduNoticeStatisticsParentItemsBean();
                                itemsBean.setGrade_name(ItemObject.optString("grade_name"));
                                itemsBean.setGrade_id(ItemObject.optInt("grade_id"));
                                itemsBean.setClass_id(ItemObject.optInt("class_id"));

                                itemsBean.setClass_name(ItemObject.optString("class_name"));
                                itemsBean.setCou(ItemObject.optInt("cou"));
                                itemsBean.setMessage_type_id(ItemObject.optInt("message_type_id"));
                                itemsBean.setRemark(ItemObject.optString("remark"));

                                ParentItemsList.add(itemsBean);
                            }
                            parentBean.setList(ParentItemsList);
                            parentInfoList.add(parentBean);
                        }
                    } else {
                        JSONArray parent_justname_list = resJsonObject.getJSONArray("genearch_list");
                        for (int index = 0; index < parent_justname_list.length(); index++) {
                            EduNoticeStatisticsSingleNameBean infoBean = new EduNoticeStatisticsSingleNameBean();
                            JSONObject object = parent_justname_list.getJSONObject(index);
                            infoBean.setMessage_type_id(object.optInt("message_type_id"));
                            infoBean.setCou(object.optInt("cou"));
                            infoBean.setGet_type(object.optInt("get_type"));
                            infoBean.setMes_get_id(object.optInt("mes_get_id"));
                            infoBean.setSchool_id(object.optInt("school_id"));
                            infoBean.setStatus(object.optInt("status"));
                            infoBean.setMes_send_id(object.optInt("mes_send_id"));
                            infoBean.setClass_ids(object.optString("class_ids"));
                            infoBean.setReal_name(object.optString("real_name"));
                            infoBean.setChild_real_name(object.optString("child_real_name"));
                            infoBean.setUid_get(object.optLong("uid_get"));
                            infoBean.setUid_child(object.optLong("uid_child"));
                            parentjustNameInfoList.add(infoBean);
                        }
                    }

                    // Fragment rebuilding and the summary run on the UI thread. The summary uses
                    // the teacher-side counters, matching tab 0, which initFragments selects.
                    that.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initFragments();
                            summarizeInfoTv.setText("总计发送:" + totalCount + "人，" + readedCount + "人已查看，" + notReadedCount + "人未查看");
                        }
                    });
                    // This ends the pull-to-refresh spinner on success.
                    xRefreshView.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Trims each list back to its size before this reply, so a half-parsed page
                    // leaves no partial entries.
                    teacherInfoList.subList(teacherSize, teacherInfoList.size()).clear();
                    parentInfoList.subList(parentSize, parentInfoList.size()).clear();
                    parentjustNameInfoList.subList(parentNameSize, parentjustNameInfoList.size()).clear();
                    that.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xRefreshView.stopRefresh();
                            xRefreshView.stopLoadMore();
                            Toast.makeText(that, "获取统计信息失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }

    /**
     * 提醒查看通知
     *
     * @param context
     * @param uid
     * @param user_type
     * @param uid_child
     * @param class_id
     * @param school_id
     * @param mes_send_id
     * @param message_type_id
     */
    public void remindRequest(Context context, long uid, int user_type, long uid_child, String class_id, int school_id, int mes_send_id, int message_type_id) {
        // The reply is handled three ways. The exact network-unstable text posts total failure.
        // JSON with res 1 posts success, res 2 posts the limit message, and any other res posts
        // total failure. A reply that is neither that text nor valid JSON throws in the parse, is
        // only printed, and posts nothing, so no toast appears.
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
        // Results are posted to handle rather than acted on here, so the toast and refresh run on
        // the handler's looper instead of in the network callback.
        HostImpl.getHostInterface(context).startTcp(21, 10, jsonObject.toString(), new onTcpListener() {
            public void onResult(Context context, TcpResult tcpResult) {
                Log.v("提醒查看通知结果:", tcpResult.getContent().toString());
                String jsonRes = tcpResult.getContent().toString();
                try {
                    // This exact network-unstable text is treated as a failed remind and sends
                    // REMIND_TOTALLYFAIL.
                    if (jsonRes.equals("您当前的网络不稳定，请检查网络或稍候再试!")) {
                        handle.sendEmptyMessage(REMIND_TOTALLYFAIL);
                    } else {
                        JSONObject resJsonObject = new JSONObject(jsonRes);
                        if (resJsonObject.optInt("res") == 1) {
                            handle.sendEmptyMessage(REMIND_SUCCEES);
                        } else if (resJsonObject.optInt("res") == 2) {
                            handle.sendEmptyMessage(REMIND_FAIL);
                        } else {
                            handle.sendEmptyMessage(REMIND_TOTALLYFAIL);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
