package garneRio.plugin_growth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.growth.CommentData;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.GrowthData_p;
import com.support.bean.growth.util.GrowthCatchUtil;
import com.support.bean.growth.util.GrowthPublishUtil;
import com.support.bean.growth.util.RequestUtil;
import com.support.bean.growth.util.video.GrowthLocalVideoCache;
import com.support.dialog.TextPopupWindow;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_growth.data.GrowthMessage;
import garneRio.plugin_growth.db.GrowthDBImpl;
import garneRio.plugin_growth.db.FilterData;
import garneRio.plugin_growth.filter.GrowthFilterActivity;
import garneRio.plugin_growth.popwindow.GrowthCommentDel;
import garneRio.plugin_growth.popwindow.GrowthCommentPanel;
import garneRio.plugin_growth.popwindow.GrowthItemMenu;
import garneRio.plugin_growth.someone.GrowthPublishedBySomebodyActivity;
import garneRio.plugin_growth.util.ClipboardUtil;
import garneRio.plugin_growth.util.FilterDataUtil;
import garneRio.plugin_growth.util.GrowthRequest;
import garneRio.plugin_growth.view.GrowthVideo;

public class GrowthActivity extends BasePluginTitleActivity implements AbsListView.OnScrollListener, PopupWindow.OnDismissListener, onRequestListener {
    private static ArrayList<GrowthMessage> growthMessages;

    XRefreshView refreshView;
    ListView listView;
    public GrowthAdapter growthAdapter;
    RelativeLayout messageLayout;
    View mesSpaceView;
    View loadComplete, loadView;
    int loadingSize;

    public GrowthCommentPanel growthCommentPanel;
    public GrowthCommentDel growthCommentDel;
    public GrowthItemMenu growthItemMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowthLocalVideoCache.updateDB(that);
        setContentView(R.layout.activity_growth);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action:publish_result_growth");
        that.registerReceiver(broadcastReceiver, intentFilter);

        IntentFilter locatlintentFilter = new IntentFilter();
        locatlintentFilter.addAction("action:action_delete_growth_success");
        locatlintentFilter.addAction("action:update_growth");
        locatlintentFilter.addAction("action:publish_growth");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(localbroadcastReceiver, locatlintentFilter);

        init();

        growthCommentPanel = new GrowthCommentPanel(that, new GrowthCommentPanel.OnSendListener() {
            @Override
            public void send(String send, GrowthData growthData, CommentData commentData) {
                showLoad();
                RequestUtil.sendcomment(getContext(), growthData, commentData, send, GrowthActivity.this);
            }

            @Override
            public void emoji(RelativeLayout relativeLayout_face, EditText send) {
                if (relativeLayout_face.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(send.getWindowToken(), 0);
                    relativeLayout_face.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout_face.setVisibility(View.GONE);
                }
            }
        });
        growthCommentDel = new GrowthCommentDel(that, new GrowthCommentDel.OnDelListener() {
            @Override
            public void del(GrowthData growthData, CommentData commentData) {
                showLoad();
                RequestUtil.deletecomment(getContext(), growthData, commentData, GrowthActivity.this);
            }
        });
        growthItemMenu = new GrowthItemMenu(that, new GrowthItemMenu.OnMenuListener() {
            @Override
            public void zan(GrowthData growthData) {
                if (growthData.is_amaze) {
                    RequestUtil.requestCancelAmazing(that, growthData, GrowthActivity.this);
                } else {
                    RequestUtil.requestAmazing(that, growthData, GrowthActivity.this);
                }
            }

            @Override
            public void gift(GrowthData sourceGrowthData) {

//判断是否是自己
          if (sourceGrowthData.uid_send !=BaseData.getInstance(that).uid) {


            ActivityContactSchoolIntentData downData = new ActivityContactSchoolIntentData();
            String name = sourceGrowthData.nick_name;
            if (TextUtils.isEmpty(name))// 若无昵称，则显示uid
                name = sourceGrowthData.uid_send + "";

            downData.url = "file:///android_asset/mall/productlist.html?uid=" + BaseData.getInstance(getContext()).uid
                    + "&from_type=1&original_id=" + sourceGrowthData.id
                    + "&receive_uids=" + sourceGrowthData.uid_send + "&receive_names=" + Uri.encode(name) + "&type=0";
            downData.title = "商城";
            downData.rights = new ArrayList<>();
            ActivityContactSchoolIntentData.RightOper right = downData.new RightOper();
            right.rightTitle = "我的订单";
            right.nextTitle = "我的订单";
            right.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(getContext()).uid + "&type=0";
            right.rightOperType = 1;
            downData.rights.add(right);


            DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
            intent.putExtra("IntentData", downData);
            mHostInterface.startPluginActivity(that, intent);

          }

            }

            @Override
            public void comment(GrowthData growthData) {
                growthCommentPanel.show(growthData);
            }
        });

        refreshView.startRefresh();
        final GrowthCatchUtil catchUtil = GrowthCatchUtil.getInstance(that);
        GrowthCatchUtil.GROWTH_CACHE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final List<GrowthData> localDatas = catchUtil.getCatchList();
                final List<GrowthData_p> localList = catchUtil.getSendList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (growthDatas.isEmpty()) {
                            if (localDatas != null)
                                growthDatas.addAll(localDatas);
                            GrowthCatchUtil.mixLocalData(growthDatas, localList, false, addPublishSigns);
                            refresh();
                        }
                    }
                });
            }
        });
        GrowthPublishUtil.getInstance(that).check();
    }

    @Override
    public void onDestroy() {
        if (growthMessages != null) {
            growthMessages.clear();
            growthMessages = null;
        }
        videoViews.clear();

        if (!growthDatas.isEmpty()) {
            List<GrowthData> templist = new ArrayList<>();
            int i = 0;
            for (GrowthData gData : growthDatas) {
                if (gData.id <= 0)
                    continue;
                templist.add(gData);
                i++;
                if (i >= 10)
                    break;
            }
            GrowthCatchUtil.getInstance(getContext()).CatchList(templist);
        }
        that.unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localbroadcastReceiver);
        GrowthDBImpl.cleanData();
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("action:publish_result_growth")) {
                String gs = intent.getStringExtra("growth");
                if (!TextUtils.isEmpty(gs)) {
                    GrowthData_p growthData_p = null;
                    try {
                        growthData_p = new GrowthData_p(new JSONObject(gs));
                    } catch (Exception e) {
                    }
                    if (growthData_p != null) {
                        switch (growthData_p.state) {
                            case 6:
                                if (!growthDatas.isEmpty()) {
                                    for (GrowthData gdata : growthDatas) {
                                        if (growthData_p.client_sign == gdata.id) {
                                            addPublishSigns.remove(growthData_p.client_sign);
                                            gdata.copy(growthData_p.growthData);
                                            growthAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    };

    BroadcastReceiver localbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "action:action_delete_growth_success":
                    dismissLoad();
                    int growthid = intent.getIntExtra("growth_id", 0);
                    delete(growthid);
                    deleteMessage(growthid);
                    break;
                case "action:update_growth":
                    GrowthData data = intent.getParcelableExtra("growth");
                    updateGrowth(data);
                    break;
                case "action:publish_growth":
                    GrowthData growth = intent.getParcelableExtra("growth");
                    addPublishSigns.add(growth.id);
                    growthDatas.add(0, growth);
                    refresh();
                    break;
            }
        }
    };

    TextPopupWindow growthTextPopOne;

    public void showTextPopOne(View view, Object content) {
        if (growthTextPopOne == null) {
            growthTextPopOne = new TextPopupWindow(that, new String[]{"复制"}, new TextPopupWindow.onClickText() {
                public void click(int pos, Object item) {
                    switch (pos) {
                        case 0:
                            if (item != null) {
                                if (item instanceof String) {
                                    String content1 = (String) item;
                                    ClipboardUtil.clip(getContext(), content1);
                                    showMessage("已复制文本至剪贴板");
                                } else if (item instanceof RequestUtil.CommentObject) {
                                    String content1 = ((RequestUtil.CommentObject) item).comment.comment;
                                    ClipboardUtil.clip(getContext(), content1);
                                    showMessage("已复制文本至剪贴板");
                                }
                            }
                            break;
                    }
                }
            });
            growthTextPopOne.setOnDismissListener(this);
        }
        growthTextPopOne.show(view, content);
    }

    TextPopupWindow growthTextPopTwo;

    public void showTextPopTwo(View view, Object content) {
        if (growthTextPopTwo == null) {
            growthTextPopTwo = new TextPopupWindow(that, new String[]{"复制", "删除"}, new TextPopupWindow.onClickText() {
                public void click(int pos, Object item) {
                    if (item != null)
                        switch (pos) {
                            case 0:
                                if (item instanceof RequestUtil.CommentObject) {
                                    String content = ((RequestUtil.CommentObject) item).comment.comment;
                                    ClipboardUtil.clip(getContext(), content);
                                    showMessage("已复制文本至剪贴板");
                                }
                                break;
                            case 1:
                                if (item instanceof RequestUtil.CommentObject) {
                                    showLoad();
                                    RequestUtil.CommentObject entity = (RequestUtil.CommentObject) item;
                                    RequestUtil.deletecomment(getContext(), entity.growthData, entity.comment, GrowthActivity.this);
                                }
                                break;
                        }
                }
            });
            growthTextPopTwo.setOnDismissListener(this);
        }
        growthTextPopTwo.show(view, content);
    }


    private void updateGrowth(GrowthData data) {
        if (data != null && !growthDatas.isEmpty()) {
            for (GrowthData gdata : growthDatas) {
                if (data.id == gdata.id) {
                    gdata.copy(data);
                    growthAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestNoreadListInfo();
        for (int i = 0; i < videoViews.size(); i++) {
            GrowthVideo growthVideo = videoViews.get(i).get();
            if (growthVideo != null) {
                if (growthVideo.getVisibility() == View.VISIBLE)
                    growthVideo.resume();
            } else
                videoViews.remove(i--);
        }
    }

    @Override
    public void onPause() {
        for (int i = 0; i < videoViews.size(); i++) {
            GrowthVideo growthVideo = videoViews.get(i).get();
            if (growthVideo != null)
                growthVideo.pause();
            else
                videoViews.remove(i--);
        }
        super.onPause();
    }

    private void init() {
        refreshView = (XRefreshView) that.findViewById(R.id.growth_refresh);
        refreshView.setNestedScrollView(R.id.growth_list_listview);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        refreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            public void onRefresh() {
                requestGrowth(0);
                requestNoreadListInfo();
            }
        });
        refreshView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkMessagePos(true);
            }
        });
        refreshView.setOnAbsListViewScrollListener(this);

        listView = (ListView) that.findViewById(R.id.growth_list_listview);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View listHead = inflater.inflate(R.layout.view_growth_head_layout, listView, false);
        View viewfoot = inflater.inflate(R.layout.view_growth_foot_layout, listView, false);
        mesSpaceView = listHead.findViewById(R.id.mes_space_view);
        listView.addHeaderView(listHead);
        listView.addFooterView(viewfoot);
        growthAdapter = new GrowthAdapter(this, growthDatas);
        listView.setAdapter(growthAdapter);

        listHead.findViewById(R.id.growth_filter_button).setOnClickListener(new UnDoubleClickListener() {
            public void onUnDoubleClick(View v) {
                DLIntent intent = new DLIntent(getPackageName(), GrowthFilterActivity.class);
                intent.putExtra("range_id", FilterData.FILTER_RANGE_LIST_ID);
                startPluginActivityForResult(intent, 11);
            }
        });

        ImageView headView = (ImageView) listHead.findViewById(R.id.user_avatar);
        headView.setOnClickListener(new UnDoubleClickListener() {
            public void onUnDoubleClick(View v) {
                    GrowthPublishedBySomebodyActivity.go(that,BaseData.getInstance(that).uid);
            }
        });
        FileCacheForImage.DisplayImage(BaseData.getInstance(getContext()).img_thumbnail, headView, FileCacheForImage.Options.getDefaultHeadOptions(that));
        TextView nickView = (TextView) listHead.findViewById(R.id.user_name);
        nickView.setText(BaseData.getInstance(getContext()).nick_name + " ");
        ResourcesUtil resourcesUtil = ResourcesUtil.getInstance(that);
        loadingSize = resourcesUtil.get_dimen_dp_int(40);
        RelativeLayout layout = (RelativeLayout) viewfoot.findViewById(R.id.growth_loading_layout);
        loadComplete = viewfoot.findViewById(R.id.growth_loading_complete);
        loadView = mHostInterface.getFootGifview();
        layout.addView(loadView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        loadView.setVisibility(View.GONE);

        messageLayout = (RelativeLayout) that.findViewById(R.id.growth_message);
        msgwidth = ScreenlUtil.getScreenWidth(getContext());
        msgheight = resourcesUtil.get_dimen_dp_int(40);
        messagePos = resourcesUtil.get_dimen_dp_int(320);
    }

    public void initTitle() {
        setTitleMiddle("成长足迹");
        setMidEnabled(true);
        setDefaultBack();

        ImageView rightview = new ImageView(that);
        rightview.setImageResource(R.drawable.camera);
        setTitleRight(rightview);
    }

    public void onClickMiddle() {
        listView.requestFocusFromTouch();
        listView.setSelection(0);
    }

    public void onClickRight() {
        startPluginActivity(new DLIntent(getPackageName(), GrowthpublishActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 11:
                    refreshView.startRefresh();
                    break;
            }
        }
    }

    final List<GrowthData> growthDatas = new ArrayList<>();
    public final Set<Integer> ContentOpenGrowthIds = new HashSet<>();
    public final List<WeakReference<GrowthVideo>> videoViews = new ArrayList<>();
    final HashSet<Integer> addPublishSigns = new HashSet<>();

    private void refresh() {
        growthAdapter.notifyDataSetChanged();
    }

    private void showLoad(boolean bShow) {
        if (growthAdapter.getCount() > 0 && !bShow) {
            loadView.setVisibility(View.VISIBLE);
            loadComplete.setVisibility(View.GONE);
        } else {
            loadView.setVisibility(View.GONE);
            loadComplete.setVisibility(View.VISIBLE);
        }
    }

    private void showNoreadMessage(String thumbNail, String msg, View.OnClickListener listener) {
        messageLayout.setVisibility(View.VISIBLE);
        mesSpaceView.setVisibility(View.VISIBLE);
        checkMessagePos(true);
        ImageView imageView = (ImageView) messageLayout.findViewById(R.id.growth_message_image);
        FileCacheForImage.DisplayImage(thumbNail, imageView, FileCacheForImage.Options.getDefaultHeadOptions(that));

        TextView textView = (TextView) messageLayout.findViewById(R.id.growth_message_text);
        SpannableString spannableString = CommonUtilsManager.getExpressionString(getApplicationContext(), msg, textView);
        textView.setText(spannableString);

        messageLayout.findViewById(R.id.growth_message_main_layout).setOnClickListener(listener);
    }

    boolean bLoading = false;

    final onTcpListener no_read_listener = new onTcpListener() {
        public void onResult(Context context, TcpResult result) {
            requestNoread = false;
            if (result.isSuccessed()) {
                try {
                    JSONArray array = new JSONObject(result.getContent()).optJSONArray("GrowUpNoreadListResult");
                    if (array != null) {
                        int size = array.length();
                        growthMessages = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            GrowthMessage bean = new GrowthMessage(array.getJSONObject(i));
                            growthMessages.add(bean);
                        }
                        if (size > 0) {
                            showNoreadMessage(growthMessages.get(size - 1).img_thumbnail, "有" + size + "条未读消息", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DLIntent intent = new DLIntent(getPackageName(), GrowthMessageActivity.class);
                                    startPluginActivity(intent);
                                    messageLayout.setVisibility(View.GONE);
                                    mesSpaceView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private boolean requestNoread = false;

    private void requestNoreadListInfo() {
        if (requestNoread)
            return;
        requestNoread = true;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
            jsonObject.put("read_type", 1);
            jsonObject.put("index", 0);
            jsonObject.put("page_count", 1000000);

            mHostInterface.startTcp(getActivity(), 18, 26, jsonObject.toString(), no_read_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestGrowth(int grow_id) {
        bLoading = true;
        GrowthRequest.requestGrowth(that, grow_id, request_list_listener);
    }

    final onTcpListener request_list_listener = new onTcpListener() {
        public void onResult(Context context, final TcpResult result) {
            final int groupid = (int) result.getExtend();
            if (result.isSuccessed()) {
                GrowthCatchUtil.GROWTH_CACHE_THREAD.execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<GrowthData> templist = new ArrayList<>();
                        try {
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                GrowthData growthData = new GrowthData(jsonArray.optJSONObject(i));
                                templist.add(growthData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final List<GrowthData_p> localList = GrowthCatchUtil.getInstance(getContext()).getSendList();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bLoading = false;
                                if (groupid == 0) {
                                    refreshView.stopRefresh();
                                    growthDatas.clear();
                                    addPublishSigns.clear();
                                }
                                growthDatas.addAll(templist);
                                GrowthCatchUtil.mixLocalData(growthDatas, localList, groupid != 0, addPublishSigns);
                                refresh();
                                showLoad(templist.size() < 10);
                            }
                        });
                    }
                });
            } else {
                bLoading = false;
                if (groupid == 0)
                    refreshView.stopRefresh();
                showMessage(result.getContent());
            }
        }
    };

    private void delete(int growthid) {
        if (growthid < 0) {
            addPublishSigns.remove(growthid);
        }
        if (!growthDatas.isEmpty()) {
            for (GrowthData growth : growthDatas) {
                if (growth.id == growthid) {
                    growthDatas.remove(growth);
                    refresh();
                    break;
                }
            }
        }
    }

    public boolean checkContentForMenu(int position) {
        position += 1;
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (view != null) {
            if (view.getTop() < 1) {
                int pos = listView.getPositionForView(view);
                listView.setSelectionFromTop(pos, -1);
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean checkCommentForMenu(View clickView, int position) {
        int[] mLocation = new int[2];
        refreshView.getLocationOnScreen(mLocation);
        int windowY = mLocation[1];
        clickView.getLocationOnScreen(mLocation);
        int longHeight = mLocation[1] - windowY;// 所点击的view距离refreshView顶部的距离
        int windowheight = TextPopupWindow.getWindowHeight(this);
        if (longHeight < windowheight) {
            position += 1;
            View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
            if (view != null) {
                int top = view.getTop() + windowheight - longHeight;
                int pos = listView.getPositionForView(view);
                listView.setSelectionFromTop(pos, top);
                return true;
            }
        }
        return false;
    }

    int msgwidth, msgheight;
    int messagePos;
    int lastMsgPos;

    private void checkMessagePos(boolean bforce) {
        if (messageLayout.getVisibility() == View.VISIBLE) {
            int top = getMessagePos();
            if (bforce) {
                lastMsgPos = top;
                messageLayout.layout(0, top, msgwidth, top + msgheight);
            } else {
                if (lastMsgPos != top) {
                    lastMsgPos = top;
                    int bottom = top + msgheight;
                    messageLayout.layout(0, lastMsgPos, msgwidth, bottom);
                }
            }
        }
    }

    private int getMessagePos() {
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            if (view != null) {
                return Math.max(0, messagePos + view.getTop());
            }
        }
        return 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkMessagePos(false);
        if (loadView.getVisibility() == View.VISIBLE && !bLoading && totalItemCount > 2 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1) && !growthDatas.isEmpty()) {
            int lastId = FilterDataUtil.getGrowthDatasLastId(growthDatas);
            requestGrowth(lastId);
        }
    }

    public void goDetail(GrowthData growthData) {
        DLIntent intent = new DLIntent(getPackageName(), GrowthDetailActivity.class);
        intent.putExtra("growth", growthData);
        startPluginActivity(intent);
    }

    @Override
    public void onDismiss() {
        growthAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(boolean success, String errormessage) {
        dismissLoad();
        if (!success)
            showMessage(errormessage);
    }

    public static ArrayList<GrowthMessage> getGrowthMessages() {
        return growthMessages;
    }

    /**
     * 删除和某个成长记录相关的消息
     */
    private void deleteMessage(int grow_up_id) {
        if (growthMessages != null) {
            for (int i = 0; i < growthMessages.size(); i++) {
                GrowthMessage moment = growthMessages.get(i);
                if (moment.grow_up_id == grow_up_id) {
                    growthMessages.remove(i--);
                }
            }
        }
    }


}
