/*
 * Searches notices as the user types and shows the results ten at a time in a list with
 * pull-to-refresh and load-more; tapping a row fetches that notice's detail and opens a detail
 * screen. getData reads the user and class identity from the launching intent, and every request
 * sends it along. A text change, a pull-down or a pull-up calls getNoticeMessageRequest with a
 * page number and the current searchText. The TCP callback drops replies for an outdated query,
 * parses each row into a bean, and merges the page on the UI thread into NoticeMessageList, the
 * list the adapter also reads. The handler switches between the empty view and the list, and
 * stopRefreshViews ends the refresh animations and steps pageIndex back after a failed load-more.
 */
package garneRio.plugin_notice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_notice.adapter.NoticeMessageAdapter;
import garneRio.plugin_notice.beans.EduNoticeMessageBean;
import garneRio.plugin_notice.ui.EduNoticeDialog;
import garneRio.plugin_notice.ui.HomeRefreshViewFooter;

public class EduNoticeSearchActivity extends BasePluginTitleActivity {
    /**
     * Message.what codes for handle: 279 shows the empty-result view and 280 shows the list.
     */
    public static final int MESSAGE_EMPTY = 279;//搜索结果为空
    public static final int MESSAGE_HAS = 280;//搜索结果有数据

    private EditText Edu_NoticeSearchAct_Ed;//搜索框
    private ListView Edu_NoticeSearchAct_List;// 搜索结果  消息列表

    private LinearLayout Edu_NoticeSearchAct_noMessageFlag;//搜索结果为空时

    NoticeMessageAdapter noticeListAdapter;//消息列表适配器
    ArrayList<EduNoticeMessageBean> NoticeMessageList = new ArrayList<EduNoticeMessageBean>();//消息列表数据

    private XRefreshView xRefreshView;//下拉刷新 上拉加载

    private long uId;//uid
    private int login_type;//登录身份
    private long uid_child;//孩子id
    private int classId;//班级id
    /**
     * Read from the intent and sent unchanged as has_class in list requests.
     */
    private int hasClass;
    private int school_id;//学校id
    /**
     * Last page requested for the current query: reset to 1 on a new query or a pull-down, raised
     * by one before each load-more, lowered again only by stopRefreshViews.
     */
    private int pageIndex = 1;//当前页码 从第一页开始
    /**
     * Latest query text; every reply is compared with it to drop results for text the user has
     * since changed.
     */
    private String searchText = "";//搜索内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getData();
        initView();
        initEvent();
        initRefView();
    }

    public void initTitle() {
        setTitleMiddle("搜索");
        setDefaultBack();
    }

    private void getData() {
        Intent data = getIntent();
        uId = data.getLongExtra("uId", 0);
        login_type = data.getIntExtra("login_type", 0);
        classId = data.getIntExtra("classId", 0);
        school_id = data.getIntExtra("school_id", 0);
        hasClass = data.getIntExtra("hasClass", 0);
        // The default passed is the field itself, which is still 0 here, so a missing extra leaves
        // uid_child at 0.
        uid_child = data.getLongExtra("uid_child", uid_child);
    }

    private void initView() {
        Edu_NoticeSearchAct_Ed = (EditText) findViewById(R.id.Edu_NoticeSearchAct_Ed);
        Edu_NoticeSearchAct_List = (ListView) findViewById(R.id.Edu_NoticeSearchAct_List);
        xRefreshView = (XRefreshView) findViewById(R.id.Edu_NoticeSearchXRefreshView);
        Edu_NoticeSearchAct_noMessageFlag = (LinearLayout) findViewById(R.id.Edu_NoticeSearchAct_noMessageFlag);

    }

    private void initEvent() {
        // Only afterTextChanged acts; the other two callbacks are empty.
        Edu_NoticeSearchAct_Ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke starts a new page-1 search, including one
                // with an empty string when the box is cleared.
                searchText = s.toString();
                // Clearing and notifying before the reply arrives stops the adapter from showing
                // rows of the previous query while the new one loads.
                NoticeMessageList.clear();//搜索前先清除上次数据
                if (noticeListAdapter != null) {
                    noticeListAdapter.notifyDataSetChanged();
                }
                pageIndex = 1;//新的搜索从第一页开始
                getNoticeMessageRequest(pageIndex, searchText);
            }
        });
    }

    private void initList() {
        // One adapter is built on the first response over the same list object, so item positions
        // always match NoticeMessageList indexes.
        if (noticeListAdapter == null) {
            noticeListAdapter = new NoticeMessageAdapter(that, NoticeMessageList,false);
            Edu_NoticeSearchAct_List.setAdapter(noticeListAdapter);
        }
        // The listener is set again on every call, each time replacing the previous one; the click
        // position is used directly as an index into NoticeMessageList.
        Edu_NoticeSearchAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                getNoticeDetailRequest(position);
            }
        });
        noticeListAdapter.notifyDataSetChanged();
        Edu_NoticeSearchAct_List.deferNotifyDataSetChanged();
        // Ends the load-more footer after a successful merge; the caller then ends the pull-down
        // header with stopRefresh.
        xRefreshView.stopLoadMore();
    }

    private void initRefView() {
        //设置是否可以下拉刷新
        xRefreshView.setPullRefreshEnable(true);
        //设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        //设置上拉加载更多样式和提示
        xRefreshView.setCustomFooterView(new HomeRefreshViewFooter(getContext()));
        //设置刷新完成以后，headerview固定的时间
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());
        //设置下拉刷新头部样式
        xRefreshView.setCustomHeaderView(HostImpl.getHostInterface(getContext()).getRefreshViewHeader());

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            //刷新时
            public void onRefresh() {
                // A pull-down always goes back to page 1 for the current query; the old rows are
                // kept until page 1 returns rows.
                pageIndex = 1;
                getNoticeMessageRequest(pageIndex, searchText);

            }

            //加载时
            public void onLoadMore() {
                // pageIndex is raised before the request, so a failed load-more must undo it;
                // stopRefreshViews does that.
                pageIndex += 1;
                getNoticeMessageRequest(pageIndex, searchText);
            }
        });
    }

    /**
     * Created when the activity is built on the main thread, so handleMessage runs there and may
     * change view visibility even though the messages come from the TCP callback.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_EMPTY://消息页面没数据
                    Edu_NoticeSearchAct_noMessageFlag.setVisibility(View.VISIBLE);
                    Edu_NoticeSearchAct_List.setVisibility(View.GONE);
                    break;
                case MESSAGE_HAS://消息页面有数据
                    Edu_NoticeSearchAct_noMessageFlag.setVisibility(View.GONE);
                    Edu_NoticeSearchAct_List.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    /**
     * 获取消息列表
     */
    private void getNoticeMessageRequest(final int nowPage, final String searchStr) {
        // Request body: the identity fields from getData plus a fixed message_type_id of 2, the
        // query text, the page number and a page size of 10.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uId);
            jsonObject.put("user_type", login_type);
            jsonObject.put("class_id", classId);
            jsonObject.put("school_id", school_id);
            jsonObject.put("message_type_id", 2);
            jsonObject.put("txt", searchStr);
            jsonObject.put("pageindex", nowPage);
            jsonObject.put("pagesize", 10);
            jsonObject.put("has_class", hasClass);
            HostImpl.getHostInterface(that.getApplicationContext())
                    .startTcp(21, 7, jsonObject.toString(), new onTcpListener() {
                public void onResult(Context context, TcpResult tcpResult) {
                    Log.v("获取校务通知列表结果：", tcpResult.getContent().toString());
                    // searchStr is the text captured when this request was sent; if the user typed
                    // since then, the reply is ignored and no refresh view is stopped for it.
                    if (!searchStr.equals(searchText)) {
                        return;
                    }
                    try {
                        if (tcpResult.isSuccessed()) {
                            String jsonRes = tcpResult.getContent();
                            JSONObject resJsonObject = new JSONObject(jsonRes);

                            // optInt returns 0 when count is missing, so a reply without count is
                            // handled as an empty result.
                            int MessageCount = resJsonObject.optInt("count");
                            if (MessageCount == 0) {
                                // This happens for any page, so a count of 0 on a load-more also
                                // hides the list and shows the empty view.
                                handle.sendEmptyMessage(MESSAGE_EMPTY);
                                // An empty reply is not a failure, so pageIndex is not stepped
                                // back; after an empty page 3, pageIndex stays 3 and the next
                                // load-more asks for page 4.
                                stopRefreshViews(nowPage, false);
                            } else {
                                handle.sendEmptyMessage(MESSAGE_HAS);
                                // getJSONArray throws if list is missing even when count is
                                // nonzero, which lands in the catch and is treated as a failed
                                // page.
                                JSONArray resArray = resJsonObject.getJSONArray("list");
                                final ArrayList<EduNoticeMessageBean> pageList = new ArrayList<EduNoticeMessageBean>();

                                for (int index = 0; index < resArray.length(); index++) {
                                    JSONObject object = resArray.getJSONObject(index);
                                    EduNoticeMessageBean noticeBean = new EduNoticeMessageBean();
                                    noticeBean.setMes_send_id(object.optInt("mes_send_id"));//mes_send_id
                                    noticeBean.setStatus(object.optInt("status"));//status
                                    noticeBean.setHas_att(object.optInt("has_att"));//has_att
                                    noticeBean.setMes_status(object.optInt("mes_status"));//mes_status
                                    noticeBean.setSchool_id(object.optInt("school_id"));//school_id
                                    noticeBean.setId(object.optInt("id"));//id
                                    noticeBean.setHas_att(object.optInt("att_count"));//att_count
                                    noticeBean.setUid_send(object.optInt("uid_send"));//uid_send
                                    noticeBean.setMes(object.optInt("mes"));//mes
                                    noticeBean.setReal_send_id(object.optInt("real_send_id"));//real_send_id
                                    noticeBean.setMessage_type_id(object.optInt("message_type_id"));//message_type_id
                                    noticeBean.set_row(object.optInt("_row"));//_row
                                    // getString, unlike the opt calls around it, throws when
                                    // get_date is absent; the catch below then skips the rest of
                                    // this page and the list refresh, and no bean of this page
                                    // reaches NoticeMessageList.
                                    Date date = StringFormatUtil.getDate(object.getString("get_date"));
                                    noticeBean.setGet_date(StringFormatUtil.getDateTimeString(date));//get_date
                                    noticeBean.setUid_send_name(object.optString("uid_send_name"));//uid_send_name
                                    noticeBean.setClass_ids(object.optString("class_ids"));//class_ids
                                    noticeBean.setTitle(object.optString("title"));//title
                                    noticeBean.setContext(object.optString("context"));//context
                                    noticeBean.setMessage_type_name(object.optString("message_type_name"));//message_type_name
                                    pageList.add(noticeBean);
                                }

                                // List changes and adapter setup touch views, so they are posted
                                // to the UI thread rather than run inside the network callback.
                                // nowPage, not the field pageIndex, decides the merge: on page 1
                                // the old rows are replaced only when the new page has rows;
                                // later pages are appended.
                                that.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again because searchText can change between the
                                        // network callback and the moment the UI thread runs this
                                        // Runnable.
                                        if (!searchStr.equals(searchText)) {
                                            return;
                                        }
                                        if (nowPage == 1) {//第一页
                                            if (pageList.size() != 0) {//有新数据时替换旧数据
                                                NoticeMessageList.clear();
                                            }
                                        }
                                        NoticeMessageList.addAll(pageList);
                                        initList();
                                        xRefreshView.stopRefresh();
                                    }
                                });
                            }
                        } else {
                            // A reply the TCP layer reports as unsuccessful is handled the same as
                            // a parse failure.
                            stopRefreshViews(nowPage, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopRefreshViews(nowPage, true);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared end point for every path that does not merge rows: it posts to the UI thread to stop
     * both the pull-down header and the load-more footer, and for failed load-more requests
     * restores pageIndex.
     */
    private void stopRefreshViews(final int nowPage, final boolean failed) {
        that.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the newest page of a failed load-more is undone: with pageIndex 3 and a
                // failed request for page 3, pageIndex goes back to 2, so the next pull-up asks
                // for page 3 again. A failed page 1 or a failure for an older page leaves
                // pageIndex unchanged.
                if (failed && nowPage > 1 && nowPage == pageIndex) {
                    pageIndex -= 1;
                }
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
            }
        });
    }

    /**
     * 打开通知
     *
     * @param position
     */
    private void getNoticeDetailRequest(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            // position comes from the list click and indexes NoticeMessageList, the same list the
            // adapter displays, so the row tapped is the bean read here.
            jsonObject.put("id", NoticeMessageList.get(position).getId());
            jsonObject.put("user_type", login_type);
            jsonObject.put("uid", uId);
            jsonObject.put("uid_child", uid_child);
            jsonObject.put("class_id", classId);
            jsonObject.put("message_type_name", NoticeMessageList.get(position).getMessage_type_name());
            HostImpl.getHostInterface(that.getApplicationContext())
                    .startTcp(21, 8, jsonObject.toString(), new onTcpListener() {
                public void onResult(Context context, TcpResult tcpResult) {
                    // Unlike the list request, isSuccessed is not checked here; the body is parsed
                    // whatever the result, and a body that is not JSON ends in the catch with no
                    // message to the user.
                    Log.v("获取通知详情:", tcpResult.getContent().toString());
                    String jsonRes = tcpResult.getContent().toString();
                    try {
                        JSONObject resJsonObject = new JSONObject(jsonRes);
                        // res selects the outcome: 0 opens the detail screen, 1 to 4 show a
                        // message or a dialog, and any other value, or a missing res read as 0 by
                        // optInt, follows the same rules with nothing shown for unknown codes.
                        int resType = resJsonObject.optInt("res");
                        if (resType == 0) {//成功
                            // The detail screen gets the notice fields from this reply and the
                            // identity fields from this activity; the notice id is sent under both
                            // sendId and reviseId.
                            DLIntent DetailIntent = new DLIntent(getPackageName(), EduNoticeDetailActivity.class);
                            DetailIntent.putExtra("title", resJsonObject.optString("title"));
                            DetailIntent.putExtra("context", resJsonObject.optString("context"));
                            DetailIntent.putExtra("publisher", resJsonObject.optString("publisher"));
                            DetailIntent.putExtra("get_date", resJsonObject.optString("get_date"));
                            DetailIntent.putExtra("mes_pic", resJsonObject.optString("mes_pic"));
                            DetailIntent.putExtra("status", resJsonObject.optInt("status"));
                            DetailIntent.putExtra("sendId", resJsonObject.optInt("id"));
                            DetailIntent.putExtra("classId", classId);
                            DetailIntent.putExtra("school_id", school_id);
                            DetailIntent.putExtra("uId", uId);
                            DetailIntent.putExtra("login_type", login_type);
                            DetailIntent.putExtra("class_names", resJsonObject.optString("class_names"));
                            DetailIntent.putExtra("class_ids", resJsonObject.optString("class_ids"));
                            DetailIntent.putExtra("group_names", resJsonObject.optString("group_names"));//群组名称
                            DetailIntent.putExtra("group_ids", resJsonObject.optString("group_ids"));//群组ids
                            DetailIntent.putExtra("mes", resJsonObject.optInt("mes"));//mes
                            DetailIntent.putExtra("object_type", resJsonObject.optInt("object_type"));//object_type
                            DetailIntent.putExtra("reviseId", resJsonObject.optInt("id"));//修改id
                            // optLong gives 0 when uid_send is missing, so in that case isMine is
                            // true only if uId is also 0.
                            if (resJsonObject.optLong("uid_send") == uId) {//是否是本人发布的校务通知
                                DetailIntent.putExtra("isMine", true);
                            } else {
                                DetailIntent.putExtra("isMine", false);
                            }
                            startPluginActivity(DetailIntent);

                        } else if (resType == 1) {//失败
                            Toast.makeText(that, "操作失败", Toast.LENGTH_SHORT).show();
                        } else if (resType == 2) {//积分不够
                            EduNoticeDialog.initPositiveDialog(that, "前去购买", "您的积分不足，无法查阅！", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //前去购买
                                }
                            });
                        } else if (resType == 3) {//没有购买
                            Toast.makeText(that, "没有购买", Toast.LENGTH_SHORT).show();
                        } else if (resType == 4) {//不存在此次记录
                            Toast.makeText(that, "不存在此次记录", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
