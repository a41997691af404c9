/*
 * Shows the school notice list for the user's current identity, one page of 10 at a time.
 * Pull-to-refresh reloads page 1 and load-more fetches the next page; replies are merged into
 * NoticeMessageList by id, and initList rebuilds the adapter from that list. The title bar buttons
 * and the item listeners switch between normal browsing and a batch-delete mode, driven by the
 * showDeletCheckbox flag. Delete, clear, read-all and publish all reset pageIndex to 1 and reload.
 * Opening the class-switch page sets isGoChangeIndentity, so the next onResume re-reads the cached
 * identity on a background thread and posts UPDATE_INDENTITY to the handler.
 */
package garneRio.plugin_notice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.UserIdentity;
import com.support.bean.WebUserInfoEntity;
import com.support.dialog.OperateDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.EduNoticeIntentData;
import com.support.util.LocalCacheUtil;
import com.support.util.StringFormatUtil;
import com.support.view.NoScrollListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_notice.adapter.NoticeMessageAdapter;
import garneRio.plugin_notice.beans.EduNoticeMessageBean;
import garneRio.plugin_notice.ui.EduNoticeDialog;
import garneRio.plugin_notice.ui.HomeRefreshViewFooter;

/**
 * 校务通知
 */
public class EduNoticeActivity extends BasePluginTitleActivity {

    /**
     * GO_PUBLISH_NOTICE and GO_DETAIL_NOTICE are request codes for started screens, and
     * onActivityResult also compares the returned result code against GO_PUBLISH_NOTICE. The other
     * three are handler message codes; they differ from the private 273–275 codes so that one
     * handler can tell every message apart.
     */
    public static final int GO_PUBLISH_NOTICE = 276;
    public static final int GO_DETAIL_NOTICE = 277;
    public static final int UPDATE_INDENTITY = 278;
    public static final int MESSAGE_EMPTY = 279;
    public static final int MESSAGE_HAS = 280;

    private EduNoticeIntentData intentData;
    private XRefreshView xRefreshView;
    private NoScrollListView Edu_NoticeAct_List;
    private OperateDialog eduNoticeOperatorPanel;
    private CheckBox Edu_NoticeAct_selectAll;
    private LinearLayout Edu_NoticeAct_BatchDeleteView, Edu_NoticeAct_noMessageFlag;
    private TextView Edu_NoticeAct_className;
    private RelativeLayout Edu_NoticeAct_ReadAll, Edu_NoticeAct_ExchangeClass;
    NoticeMessageAdapter noticeListAdapter;
    ImageView rightView;
    /**
     * 1-based page number sent as "pageindex". It is reset to 1 by refresh, identity change,
     * delete, read-all and publish, and only load-more increments it; the reply handler reads this
     * field to decide whether to replace the list.
     */
    private int pageIndex = 1;
    /**
     * These fields copy the current identity. getData fills them and UPDATE_INDENTITY fills them
     * again, and every request body is built from them.
     */
    private int school_id, classId;
    private long uId;
    private String dataUrl;
    private int login_type;
    private int hasClass;
    private String SchoolName;    //学校名称
    private String ClassName;      //班级备注
    private long uid_child;

    /**
     * Backing list shared by the adapter, the request callbacks and every click listener; a
     * list-view position is used directly as an index into it.
     */
    ArrayList<EduNoticeMessageBean> NoticeMessageList = new ArrayList<>();

    /**
     * True while batch-delete mode is on. It decides what the left and right title clicks do,
     * whether the batch bar is shown, and whether a rebuilt adapter shows checkboxes.
     */
    private boolean showDeletCheckbox = false;
    private static final int READ_ALL_SECCESS = 273;        //全部已读成功
    private static final int READ_ALL_FAIL = 274;          //全部已读失败
    private static final int SHOW_DELETE_LAYOUT = 275;         //显示删除界面
    /**
     * Background work (identity loading and TCP callbacks) sends message codes here rather than
     * touching views. The no-argument Handler constructor binds to the Looper of the thread that
     * constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == READ_ALL_SECCESS) {
                Toast.makeText(that, "标记为已读成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == READ_ALL_FAIL) {
                Toast.makeText(that, "标记为已读失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == SHOW_DELETE_LAYOUT) {
                // The flag is read when the message is handled, not when it is sent, so the bar
                // follows the latest mode even if showDelete and hideDelete run back to back.
                if (showDeletCheckbox) {
                    Edu_NoticeAct_BatchDeleteView.setVisibility(View.VISIBLE);
                } else {
                    Edu_NoticeAct_BatchDeleteView.setVisibility(View.GONE);
                }
            } else if (msg.what == UPDATE_INDENTITY) {
                // Sent by getNowUserIdentity after it has replaced indentity. These lines copy the
                // same fields as getData, update the label and reload from page 1. Clearing
                // isGoChangeIndentity stops a later onResume from repeating the file lookup.
                classId = indentity.class_id;
                school_id = indentity.school_id;
                uid_child = indentity.uid_child;
                login_type = indentity.user_type;
                hasClass = indentity.has_class;
                SchoolName = indentity.school_name;
                ClassName = indentity.class_remark;
                uId = BaseData.getInstance(getContext()).uid;
                if (!TextUtils.isEmpty(ClassName)) {
                    Edu_NoticeAct_className.setText(ClassName);
                } else {
                    Edu_NoticeAct_className.setText(SchoolName);
                }
                pageIndex = 1;
                getNoticeMessageRequest(pageIndex, "");
                isGoChangeIndentity = false;
            } else if (msg.what == MESSAGE_EMPTY) {
                // A reply with count 0 never reaches initList, so both the refresh and the
                // load-more indicators are stopped here.
                Edu_NoticeAct_noMessageFlag.setVisibility(View.VISIBLE);
                Edu_NoticeAct_List.setVisibility(View.GONE);
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
            } else if (msg.what == MESSAGE_HAS) {
                // Only visibility changes here; the rows themselves arrive through initList.
                Edu_NoticeAct_noMessageFlag.setVisibility(View.GONE);
                Edu_NoticeAct_List.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Identity whose fields drive every request. It starts from the host's current identity and
     * can be replaced on the worker thread in getNowUserIdentity.
     */
    UserIdentity indentity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getData must run before initView, which labels the header from ClassName/SchoolName. It
        // must also run before the first request, which needs uId, classId and the other fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_notice);
        getData();
        initView();
        initEvent();
        getNoticeMessageRequest(pageIndex, "");
    }

    //获取数据以及初始化变量
    protected void getData() {
        intentData = (EduNoticeIntentData) getIntent().getSerializableExtra("IntentData");
        indentity = mHostInterface.getCurrentUserIdentity();
        classId = indentity.class_id;
        school_id = indentity.school_id;
        uid_child = indentity.uid_child;
        login_type = indentity.user_type;
        hasClass = indentity.has_class;
        SchoolName = indentity.school_name;
        ClassName = indentity.class_remark;
        uId = BaseData.getInstance(getContext()).uid;
    }

    /**
     * Sets the fixed title and installs the menu icon on the right and the default back action on
     * the left.
     */
    public void initTitle() {
        setTitleMiddle("校务通知");
        setRightView();
        setLeftView();
    }

    /**
     * 左边按钮设置
     */
    private void setLeftView() {
        //设置返回按钮
        setDefaultBack();
    }

    /**
     * 右边按钮设置
     */
    private void setRightView() {
        //设置右侧按钮，展开右侧PopMenu
        if (rightView == null) {
            // One ImageView is created and kept, so hideDelete can put the same icon back after
            // showDelete has replaced it with the "删除" text.
            rightView = new ImageView(that);
            rightView.setImageResource(R.drawable.edu_notice_top_bar_right);
        }
        setTitleRight(rightView);
    }

    /**
     * 点击左侧事件
     */
    public void onClickLeft() {
        // In batch-delete mode, back asks for confirmation and only leaves that mode; otherwise it
        // closes the screen.
        if (showDeletCheckbox) {
            EduNoticeDialog.initDialog(that, "确定退出批量删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    hideDelete();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 点击右侧事件
     */
    @Override
    public void onClickRight() {
        // In batch-delete mode the right title reads "删除" (set by showDelete), so a click collects
        // the selected notices instead of opening the menu.
        if (showDeletCheckbox) {
            String deleteId = "";
            for (int i = 0; i < NoticeMessageList.size(); i++) {
                if (NoticeMessageList.get(i).isSelected()) {
                    // Builds a comma list with a trailing comma; for example, selected ids 5 and 9
                    // give "5,9,". An empty result means nothing is selected.
                    deleteId += NoticeMessageList.get(i).getId() + ",";
                }
            }
            if (deleteId.equals("")) {
                showMessage("至少选着一项删除");
            } else {
                // deleteId is reassigned in the loop, so an unchanged copy is needed for the
                // anonymous listener to capture.
                String finalDeleteId = deleteId;
                EduNoticeDialog.initDialog(that, "确认勾选已删除通知", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNoticeRequest(finalDeleteId);
                    }
                });
            }
        } else {
            // The menu is built once and then cached, so its entries follow the login_type in
            // effect the first time it is opened.
            if (eduNoticeOperatorPanel == null) {
                // Type 0 gets an extra "发布" entry at index 1, which shifts the later positions:
                // here 2 is clear and 3 is batch delete, while in the shorter menu 1 is clear and
                // 2 is batch delete.
                if (login_type == 0) {
                    eduNoticeOperatorPanel = HostImpl.getHostInterface(that).getBottomOperateDialog(that, new String[]{"搜索", "发布", "清空", "批量删除"});
                    eduNoticeOperatorPanel.setOnClickListener(new OperateDialog.OnOperateListener() {
                        public void OnClick(int position) {
                            switch (position) {
                                case 1:
                                    // Started for a result; onActivityResult reloads from page 1
                                    // when this screen returns the result code GO_PUBLISH_NOTICE.
                                    DLIntent DetailIntent = new DLIntent(getPackageName(), EduNoticePublishActivity.class);
                                    DetailIntent.putExtra("school_id", school_id);
                                    DetailIntent.putExtra("uId", uId);
                                    DetailIntent.putExtra("login_type", login_type);
                                    startPluginActivityForResult(DetailIntent, GO_PUBLISH_NOTICE);
                                    break;
                                case 3:
                                    showDelete();
                                    break;
                                case 2:
                                    EduNoticeDialog.initDialog(that, "确认清空?", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Clear uses the same delete command as single and
                                            // batch delete, with "0" as the ids value.
                                            deleteNoticeRequest("0");
                                        }
                                    });
                                    break;
                                case 0:
                                    // The search screen gets the full identity context so it can
                                    // build its own list requests.
                                    DLIntent searchIntent = new DLIntent(getPackageName(), EduNoticeSearchActivity.class);
                                    searchIntent.putExtra("uId", uId);
                                    searchIntent.putExtra("login_type", login_type);
                                    searchIntent.putExtra("classId", classId);
                                    searchIntent.putExtra("school_id", school_id);
                                    searchIntent.putExtra("hasClass", hasClass);
                                    searchIntent.putExtra("uid_child", uid_child);
                                    startPluginActivity(searchIntent);
                                    break;
                            }
                        }
                    });
                } else {
                    eduNoticeOperatorPanel = HostImpl.getHostInterface(that).getBottomOperateDialog(that, new String[]{"搜索", "清空", "批量删除"});
                    eduNoticeOperatorPanel.setOnClickListener(new OperateDialog.OnOperateListener() {
                        public void OnClick(int position) {
                            switch (position) {
                                case 2:
                                    showDelete();
                                    break;
                                case 1:
                                    EduNoticeDialog.initDialog(that, "确认清空?", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            deleteNoticeRequest("0");
                                        }
                                    });
                                    break;
                                case 0:
                                    DLIntent searchIntent = new DLIntent(getPackageName(), EduNoticeSearchActivity.class);
                                    searchIntent.putExtra("uId", uId);
                                    searchIntent.putExtra("login_type", login_type);
                                    searchIntent.putExtra("classId", classId);
                                    searchIntent.putExtra("school_id", school_id);
                                    searchIntent.putExtra("hasClass", hasClass);
                                    searchIntent.putExtra("uid_child", uid_child);
                                    startPluginActivity(searchIntent);
                                    break;
                            }
                        }
                    });
                }
            }
            eduNoticeOperatorPanel.show(that);
        }
    }

    /**
     * 进入删除选择界面
     */
    private void showDelete() {
        // The flag is set first so the adapter and the SHOW_DELETE_LAYOUT message both see true. A
        // tap now toggles selection, and long-press delete is removed, so in this mode deletion
        // goes only through the right title button.
        showDeletCheckbox = true;
        if (noticeListAdapter != null) {
            noticeListAdapter.setCheckBoxShow(showDeletCheckbox);
        }
        setTitleRight("删除");
        handler.sendEmptyMessage(SHOW_DELETE_LAYOUT);
        Edu_NoticeAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the bean's selected flag; the adapter draws each checkbox from it, and
                // onClickRight collects ids from it.
                if (NoticeMessageList.get(position).isSelected()) {
                    NoticeMessageList.get(position).setSelected(false);
                } else {
                    NoticeMessageList.get(position).setSelected(true);
                }
                noticeListAdapter.notifyDataSetChanged();
            }
        });
        Edu_NoticeAct_List.setOnItemLongClickListener(null);
    }

    /**
     * Undoes showDelete: it restores the icon, hides the bar and installs the same tap-to-detail
     * and long-press-to-delete listeners that initList uses.
     */
    private void hideDelete() {
        showDeletCheckbox = false;
        if (noticeListAdapter != null) {
            noticeListAdapter.setCheckBoxShow(showDeletCheckbox);
        }
        setRightView();
        handler.sendEmptyMessage(SHOW_DELETE_LAYOUT);
        Edu_NoticeAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getNoticeDetailRequest(position);
            }
        });
        Edu_NoticeAct_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EduNoticeDialog.initDialog(that, "确认删除?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A single delete sends the bare id without a trailing comma, e.g. "12".
                        deleteNoticeRequest(NoticeMessageList.get(position).getId() + "");
                    }
                });
                return true;
            }
        });
    }

    /**
     * 监听器
     */
    private void initEvent() {
        Edu_NoticeAct_ReadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EduNoticeDialog.initDialog(that, "确认全部标记为已读?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms in the dialog.
                        ReadAllRequest();
                    }
                });
            }
        });
        Edu_NoticeAct_ExchangeClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a local asset page URL that carries the identity as query parameters,
                // e.g. uid 100, user_type 1, school_id 3, class_id 7 give
                // "...choiceclass.html?type=0&uid=100&user_type=1&school_id=3&class_id=7".
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("file:///android_asset/homeschoolcommunication/choiceclass.html?type=0&uid=").append(BaseData.getInstance(getContext()).uid);
                sBuilder.append("&user_type=").append(login_type);
                sBuilder.append("&school_id=").append(school_id);
                sBuilder.append("&class_id=").append(classId);
                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                data.url = sBuilder.toString();
                data.title = "选择身份";
                // Set before launching, so the onResume that follows the return re-reads the
                // chosen identity.
                isGoChangeIndentity = true;
                DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                intent.putExtra("IntentData", data);
                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
            }
        });

        // Sets every bean's selected flag to match the box; on an empty list nothing changes and
        // the adapter is not notified.
        Edu_NoticeAct_selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < NoticeMessageList.size(); i++) {
                    NoticeMessageList.get(i).setSelected(isChecked);
                    noticeListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        xRefreshView = (XRefreshView) findViewById(R.id.Edu_NoticeAct_RefreshView);
        // The refresh view works around a nested scroll view that holds a non-scrolling list, so
        // the whole page scrolls as one.
        xRefreshView.setNestedScrollView(R.id.Edu_NoticeAct_ScrollView);
        Edu_NoticeAct_noMessageFlag = (LinearLayout) findViewById(R.id.Edu_NoticeAct_noMessageFlag);
        Edu_NoticeAct_List = (NoScrollListView) findViewById(R.id.Edu_NoticeAct_List);
        Edu_NoticeAct_className = (TextView) findViewById(R.id.Edu_NoticeAct_className);
        Edu_NoticeAct_ReadAll = (RelativeLayout) findViewById(R.id.Edu_NoticeAct_ReadAll);
        Edu_NoticeAct_ExchangeClass = (RelativeLayout) findViewById(R.id.Edu_NoticeAct_ExchangeClass);
        Edu_NoticeAct_BatchDeleteView = (LinearLayout) findViewById(R.id.Edu_NoticeAct_BatchDeleteView);
        Edu_NoticeAct_selectAll = (CheckBox) findViewById(R.id.Edu_NoticeAct_selectAll);
        // Sets up the refresh view and then labels the header with the class remark, falling back
        // to the school name when the remark is empty.
        initRefView();
        if (!TextUtils.isEmpty(ClassName)) {
            Edu_NoticeAct_className.setText(ClassName);
        } else {
            Edu_NoticeAct_className.setText(SchoolName);
        }
    }

    private void initRefView() {
        // Both pull-down refresh and pull-up load-more are turned on; the listener below maps them
        // onto pageIndex.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setCustomFooterView(new HomeRefreshViewFooter(getContext()));
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(HostImpl.getHostInterface(getContext()).getRefreshViewHeader());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // Clears the rows and leaves batch-delete mode before asking for page 1, so old
            // selections and checkboxes do not carry over.
            public void onRefresh() {
                pageIndex = 1;
                NoticeMessageList.clear();
                showDeletCheckbox = false;
                hideDelete();
                getNoticeMessageRequest(pageIndex, "");
            }

            public void onLoadMore() {
                // The page number moves ahead before the request; overlapping rows from the next
                // page are dropped by the id check in the reply handler.
                pageIndex++;
                getNoticeMessageRequest(pageIndex, "");
            }
        });
    }

    //获取校务通知消息请求：
    private void getNoticeMessageRequest(int nowPage, String s) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uId);
            jsonObject.put("user_type", login_type);
            jsonObject.put("class_id", classId);
            jsonObject.put("school_id", school_id);
            jsonObject.put("message_type_id", 2);
            jsonObject.put("txt", s);
            jsonObject.put("pageindex", nowPage);
            jsonObject.put("pagesize", 10);
            jsonObject.put("has_class", hasClass);
            HostImpl.getHostInterface(that.getApplicationContext()).startTcp(21, 7, jsonObject.toString(), new onTcpListener() {
                public void onResult(Context context, TcpResult result) {
                    Log.v("获取校务通知列表结果：", result.getContent().toString());
                    String Res = result.getContent();
                    try {
                        if (result.isSuccessed()) {
                            JSONObject firstJsonObject = new JSONObject(Res);
                            // The total in "count" decides empty versus non-empty; 0 shows the
                            // empty view whatever page was asked for.
                            int MessageCount = firstJsonObject.optInt("count");
                            if (MessageCount == 0) {
                                handler.sendEmptyMessage(MESSAGE_EMPTY);
                            } else {
                                handler.sendEmptyMessage(MESSAGE_HAS);
                                JSONArray resArray = firstJsonObject.getJSONArray("list");
                                // When the field pageIndex is 1 and the reply has rows, the list
                                // is replaced rather than appended. An empty page-1 reply leaves
                                // the current rows in place.
                                if (pageIndex == 1) {
                                    if (resArray.length() != 0) {
                                        NoticeMessageList.clear();
                                    }
                                }
                                for (int j = 0; j < resArray.length(); j++) {
                                    JSONObject object = resArray.getJSONObject(j);
                                    boolean addFlag = true;
                                    // Skips any incoming row whose id is already held; the scan is
                                    // linear, so 30 held rows and 10 incoming rows cost up to 300
                                    // comparisons.
                                    for (int i = 0; i < NoticeMessageList.size(); i++) {
                                        if (object.optInt("id") == NoticeMessageList.get(i).getId()) {
                                            addFlag = false;
                                            break;
                                        }
                                    }
                                    if (addFlag) {
                                        EduNoticeMessageBean noticeBean = new EduNoticeMessageBean();
                                        noticeBean.setMes_send_id(object.optInt("mes_send_id"));
                                        noticeBean.setStatus(object.optInt("status"));
                                        noticeBean.setHas_att(object.optInt("has_att"));
                                        noticeBean.setMes_status(object.optInt("mes_status"));
                                        noticeBean.setSchool_id(object.optInt("school_id"));
                                        noticeBean.setId(object.optInt("id"));
                                        noticeBean.setHas_att(object.optInt("att_count"));
                                        noticeBean.setUid_send(object.optInt("uid_send"));
                                        noticeBean.setMes(object.optInt("mes"));
                                        noticeBean.setReal_send_id(object.optInt("real_send_id"));
                                        noticeBean.setMessage_type_id(object.optInt("message_type_id"));
                                        noticeBean.set_row(object.optInt("_row"));
                                        // The raw "get_date" text is parsed to a Date and stored
                                        // again as a display string.
                                        Date date = StringFormatUtil.getDate(object.optString("get_date"));
                                        noticeBean.setGet_date(StringFormatUtil.getDateTimeString(date));
                                        noticeBean.setUid_send_name(object.optString("uid_send_name"));
                                        noticeBean.setClass_ids(object.optString("class_ids"));
                                        noticeBean.setTitle(object.optString("title"));
                                        noticeBean.setContext(object.optString("context"));
                                        noticeBean.setMessage_type_name(object.optString("message_type_name"));
                                        NoticeMessageList.add(noticeBean);
                                    }
                                }
                                // Adapter work runs on the UI thread, whatever thread delivers the
                                // TCP callback; a new adapter is built from the whole list each
                                // time.
                                that.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initList();
                                    }
                                });
                                // Ends the pull-down indicator; initList ends the load-more
                                // indicator.
                                xRefreshView.stopRefresh();
                            }
                        } else {
                            // On a failed request no rows change; only the two indicators are
                            // stopped.
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    xRefreshView.stopRefresh();
                                    xRefreshView.stopLoadMore();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noticeListAdapter = new NoticeMessageAdapter();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            noticeListAdapter = new NoticeMessageAdapter();
        }
    }

    /**
     * Attaches a fresh adapter whose checkbox state follows showDeletCheckbox. It installs
     * tap-to-detail and long-press-to-delete on the list, then ends load-more.
     */
    private void initList() {
        noticeListAdapter = new NoticeMessageAdapter(that, NoticeMessageList, showDeletCheckbox);
        Edu_NoticeAct_List.setAdapter(noticeListAdapter);
        Edu_NoticeAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getNoticeDetailRequest(position);
            }
        });
        Edu_NoticeAct_List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                EduNoticeDialog.initDialog(that, "确认删除?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteNoticeRequest(NoticeMessageList.get(position).getId() + "");
                    }
                });
                return true;
            }
        });
        xRefreshView.stopLoadMore();
    }
    //获取消息详情

    private void getNoticeDetailRequest(int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", NoticeMessageList.get(position).getId());
            jsonObject.put("user_type", login_type);
            jsonObject.put("uid", uId);
            jsonObject.put("uid_child", uid_child);
            jsonObject.put("class_id", classId);
            jsonObject.put("message_type_name", NoticeMessageList.get(position).getMessage_type_name());
            HostImpl.getHostInterface(that.getApplicationContext()).startTcp(21, 8, jsonObject.toString(), new onTcpListener() {
                public void onResult(Context context, TcpResult result) {
                    Log.v("获取通知详情:", result.getContent().toString());
                    String Res = result.getContent().toString();
                    try {
                        JSONObject resJsonObject = new JSONObject(Res);
                        int resType = resJsonObject.optInt("res");
                        // the pay page of a refusal (res 2) comes with this reply
                        dataUrl = resJsonObject.optString("url");
                        if (resType == 0) {
                            DLIntent DetailIntent = new DLIntent(getPackageName(), EduNoticeDetailActivity.class);
                            DetailIntent.putExtra("title", resJsonObject.optString("title"));
                            DetailIntent.putExtra("context", resJsonObject.optString("context"));
                            DetailIntent.putExtra("publisher", resJsonObject.optString("publisher"));
                            DetailIntent.putExtra("get_date", resJsonObject.optString("get_date"));
                            DetailIntent.putExtra("mes_pic", resJsonObject.optString("mes_pic"));
                            DetailIntent.putExtra("status", resJsonObject.optInt("status"));
                            // sendId and reviseId both carry the notice id from the reply.
                            DetailIntent.putExtra("sendId", resJsonObject.optInt("id"));
                            DetailIntent.putExtra("classId", classId);
                            DetailIntent.putExtra("school_id", school_id);
                            DetailIntent.putExtra("uId", uId);
                            DetailIntent.putExtra("login_type", login_type);
                            DetailIntent.putExtra("class_names", resJsonObject.optString("class_names"));
                            DetailIntent.putExtra("class_ids", resJsonObject.optString("class_ids"));
                            DetailIntent.putExtra("group_names", resJsonObject.optString("group_names"));
                            DetailIntent.putExtra("group_ids", resJsonObject.optString("group_ids"));
                            DetailIntent.putExtra("mes", resJsonObject.optInt("mes"));
                            DetailIntent.putExtra("object_type", resJsonObject.optInt("object_type"));
                            DetailIntent.putExtra("reviseId", resJsonObject.optInt("id"));
                            // The notice is marked as the user's own when the sender id in the
                            // reply equals uId, compared as long values.
                            if (resJsonObject.optLong("uid_send") == uId) {
                                DetailIntent.putExtra("isMine", true);
                            } else {
                                DetailIntent.putExtra("isMine", false);
                            }
                            // onActivityResult reloads only when the returned result code equals
                            // GO_PUBLISH_NOTICE, so closing the detail screen reloads the list
                            // only if it returns that code.
                            startPluginActivityForResult(DetailIntent, GO_DETAIL_NOTICE);
                        } else if (resType == 1) {
                            //操作失败
                            Toast.makeText(that, "操作失败", Toast.LENGTH_SHORT).show();
                        } else if (resType == 2) {
                            EduNoticeDialog.initPositiveDialog(that, "前去购买", "您的积分不足，无法查阅！", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                                    // The field is read when the button is clicked, so it holds
                                    // the url from the most recent detail reply.
                                    data.url = dataUrl;
                                    mHostInterface.startPluginData(that, "plugin_webview" + ".apk", data);
                                }
                            });
                            //积分不足
                        } else if (resType == 3) {
                            Toast.makeText(that, "没有购买", Toast.LENGTH_SHORT).show();
                        } else if (resType == 4) {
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

    @Override
    public void onResume() {
        super.onResume();
            // The identity is re-read only when returning from the class-switch page; an ordinary
            // resume keeps the current list.
            if (isGoChangeIndentity) {
                getNowUserIdentity();
        }
    }

    //全部已读请求
    private void ReadAllRequest() {
        // Command 21/14 with clear_type 3. Here success is "res" equal to 1, unlike the detail
        // reply, where 0 means success.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_type", login_type);
            jsonObject.put("uid", uId);
            jsonObject.put("school_id", school_id);
            jsonObject.put("class_id", classId);
            jsonObject.put("clear_type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HostImpl.getHostInterface(that.getApplicationContext()).startTcp(21, 14, jsonObject.toString(), new onTcpListener() {
            public void onResult(Context context, TcpResult result) {
                Log.v("获取通知详情:", result.getContent().toString());
                String Res = result.getContent().toString();
                try {
                    JSONObject firstJsonObject = new JSONObject(Res);
                    int resType = firstJsonObject.optInt("res");
                    // After success, the list is emptied and reloaded from page 1, so read states
                    // refresh.
                    if (resType == 1) {
                        pageIndex = 1;
                        NoticeMessageList.clear();
                        getNoticeMessageRequest(pageIndex, "");
                        if (noticeListAdapter != null) {
                            noticeListAdapter.notifyDataSetChanged();
                        }
                        // The toast goes through the handler because this code runs inside the TCP
                        // callback.
                        handler.sendEmptyMessage(READ_ALL_SECCESS);
                    } else {
                        handler.sendEmptyMessage(READ_ALL_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除（清空）请求
    private void deleteNoticeRequest(String sendId) {
        // sendId is a comma list from batch delete, one bare id from long press, or "0" from
        // clear; all three use command 21/13.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ids", sendId);
            jsonObject.put("uid", uId);
            jsonObject.put("user_type", login_type);
            jsonObject.put("school_id", school_id);
            jsonObject.put("class_id", classId);
            jsonObject.put("message_type_id", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HostImpl.getHostInterface(that.getApplicationContext()).startTcp(21, 13, jsonObject.toString(), new onTcpListener() {
            public void onResult(Context context, TcpResult result) {
                Log.v("删除(清空)消息结果:", result.getContent().toString());
                String Res = result.getContent().toString();
                try {
                    JSONObject firstJsonObject = new JSONObject(Res);
                    int res = firstJsonObject.optInt("res");
                    if (res == 1) {
                        pageIndex = 1;
                        NoticeMessageList.clear();
                        // The flag is cleared before the reload, so the adapter that initList
                        // builds from the new reply has no checkboxes.
                        showDeletCheckbox = false;
                        getNoticeMessageRequest(pageIndex, "");
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(that, "删除成功", Toast.LENGTH_SHORT).show();
                                // hideDelete touches views, so it runs on the UI thread together
                                // with the toast.
                                hideDelete();
                            }
                        });
                    } else {
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(that, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 校务通知回调，新发布通知进行刷新
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on resultCode, not requestCode, so the list reloads only when the publish
        // screen returns GO_PUBLISH_NOTICE as its result code.
        if (resultCode == GO_PUBLISH_NOTICE) {
            pageIndex = 1;
            NoticeMessageList.clear();
            if (noticeListAdapter != null) {
                noticeListAdapter.notifyDataSetChanged();
            }
            getNoticeMessageRequest(pageIndex, "");
        }
    }


    /**
     * Loads the serialized per-user cache from "WebUserInfo.dat" under the local cache path. If
     * the file is missing, it writes an empty entity and returns a new one. If reading or the cast
     * fails, it deletes the file and returns a new empty entity, so the next call starts from a
     * fresh file.
     */
    public WebUserInfoEntity getUserInfoEntity() {
        String path = LocalCacheUtil.getLocalPath(that) + "/WebUserInfo" + ".dat";
        //判断文件是否存在
        File file = new File(path);
        WebUserInfoEntity entity;
        if (!file.exists()) {
            //文件不存在 创建文件
            try {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                //创建一个对象输出流对象
                ObjectOutputStream objIn = new ObjectOutputStream(fos);
                objIn.writeObject(new WebUserInfoEntity());
                objIn.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            entity = new WebUserInfoEntity();
        } else {//存在直接读取
            entity = new WebUserInfoEntity();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                //创建反序列化对象
                ObjectInputStream objOut = new ObjectInputStream(fis);
                // A failing cast throws ClassCastException, which the Exception handler catches
                // like a read error.
                entity = (WebUserInfoEntity) objOut.readObject();
                objOut.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    file.delete();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } finally {
                // Ensures the stream is closed when readObject throws; after a normal close, a
                // second close has no effect under the Closeable contract.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return entity;
    }

    /**
     * Set when the class-switch page is opened and cleared when UPDATE_INDENTITY is handled;
     * onResume checks it.
     */
    private boolean isGoChangeIndentity;

    /**
     * Runs on a worker thread because it reads and writes the cache file. It rebuilds the saved
     * identity for the current uid from four JSON fields and looks for an equal entry in the
     * host's identity list. If none matches, it takes the first entry and saves it back to the
     * file. It always ends by posting UPDATE_INDENTITY.
     */
    private void getNowUserIdentity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebUserInfoEntity nowEntity = getUserInfoEntity();
                List<UserIdentity> entityList = mHostInterface.getUserIdentity();
                // The cache maps each uid to the JSON text of that user's last chosen identity; a
                // missing entry leaves every field of userIdentity at its default.
                String jString = nowEntity.userInfo.get(BaseData.getInstance(getContext()).uid);
                UserIdentity userIdentity = new UserIdentity();
                if (!TextUtils.isEmpty(jString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jString);
                        userIdentity.school_id = jsonObject.optInt("school_id");
                        userIdentity.class_id = jsonObject.optInt("class_id");
                        userIdentity.user_type = jsonObject.optInt("user_type");
                        userIdentity.has_course_test = jsonObject.optInt("has_course_test");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (entityList != null && !entityList.isEmpty()) {
                    // Cleared so that the fallback below runs when no host entry equals the saved
                    // identity.
                    indentity = null;
                    if (userIdentity != null) {
                        Iterator<UserIdentity> iterator = entityList.iterator();
                        while (iterator.hasNext()) {
                            UserIdentity id = iterator.next();
                            if (id.equals(userIdentity)) {
                                indentity = id;
                                break;
                            }
                        }
                    }
                    if (indentity == null) {
                        // Falls back to the first host identity, then stores its fields under the
                        // current uid, so the next lookup finds a match.
                        indentity = entityList.get(0);
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("school_id", indentity.school_id);
                            jsonObject.put("class_id", indentity.class_id);
                            jsonObject.put("user_type", indentity.user_type);
                            jsonObject.put("has_course_test", indentity.has_course_test);
                            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
                            nowEntity.userInfo.put(BaseData.getInstance(getContext()).uid, jsonObject.toString());
                            String path = LocalCacheUtil.getLocalPath(that) + "/WebUserInfo" + ".dat";
                            //判断文件是否存在
                            File file = new File(path);
                            if (!file.exists()) {
                                //文件不存在 创建文件
                                try {
                                    file.createNewFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The whole entity is written again, which keeps the other uids'
                            // entries alongside the updated one.
                            FileOutputStream fos = new FileOutputStream(file);
                            //创建一个对象输出流对象
                            ObjectOutputStream objIn = new ObjectOutputStream(fos);
                            objIn.writeObject(nowEntity);
                            objIn.close();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Posted even when the host list was null or empty; the handler then reloads page
                // 1 using the unchanged indentity.
                handler.sendEmptyMessage(UPDATE_INDENTITY);
            }
        }).start();
    }
}
