/*
 * Lets a parent pick which of their children to enroll in a class, then either forwards the choice
 * to the apply screen or sends the join request directly. onResume and pull-to-refresh both call
 * requestChildList (TCP command 7/43). The shared request_class_listener routes every reply by
 * main and sub command: 7/43 rebuilds loveList and calls refresh to switch between the list and
 * the empty panel, while 20/12 (join) and 20/18 (confirm invite) end in showResult. Both confirm
 * paths first call getChildrenChosed, which fills the shared child_ids field that the outgoing
 * data then reads.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ChildBean;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterApplyIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterBindChildIntentData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.adapter.ClassUserEnterBindChildAdapter;

public class ClassUserEnterBindChildActivity extends BasePluginTitleActivity {
    private ClassUserEnterBindChildAdapter adapter;
    /**
     * Children from the last 7/43 reply; each ChildBean's bChosed flag marks it as selected. The
     * adapter is handed this instance once in init, so the list is cleared and refilled in place
     * and the adapter is only notified afterwards.
     */
    private List<ChildBean> loveList = new ArrayList<>();
    private LinearLayout noChildPanel;
    private TextView comfirm;
    private TextView addChild;
    private LinearLayout childSign;
    /**
     * When true, getChildrenChosed accepts an empty selection and both join requests send
     * child_ids "0" instead of the built list.
     */
    private boolean noChildChosed = false;
    XRefreshView bindChildSwipeRefreshLayout;
    ScrollView listLayout;
    private NoScrollListView listView;
    private ActivityClassUserEnterBindChildIntentData intentData;
    /**
     * Rebuilt by every getChildrenChosed call as comma-joined uid_child values, e.g. chosen
     * children 11 and 42 give "11,42".
     */
    private String child_ids;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_class_bind_child);
        init();
    }

    @Override
    public void onResume() {
        // Reloads the children each time the screen becomes visible, so returning from
        // ChildOprateActivity after adding a child fetches the list again.
        super.onResume();
        requestChildList();
    }

    protected void getIntentData() {
        // Filled by ClassUserEnterIdentityActivity, which forwards its own intent data unchanged
        // under the same "IntentData" key.
        intentData = (ActivityClassUserEnterBindChildIntentData) getIntent().getSerializableExtra("IntentData");
    }

    /**
     * An empty or null list hides the scroll list and the selection hint, shows the no-child panel
     * and removes the title's right button. Otherwise it shows the list and installs a fresh
     * add-member image on the right, which onClickRight handles.
     */
    private void refresh() {
        adapter.notifyDataSetChanged();
        if (loveList == null || loveList.size() == 0) {
            listLayout.setVisibility(View.GONE);
            noChildPanel.setVisibility(View.VISIBLE);
            childSign.setVisibility(View.GONE);
            removeRight();
            return;
        }
        listLayout.setVisibility(View.VISIBLE);
        noChildPanel.setVisibility(View.GONE);
        childSign.setVisibility(View.VISIBLE);
        ImageView rightView = new ImageView(that);
        rightView.setImageResource(R.drawable.addmembers);
        setTitleRight(rightView);
    }


    private void init() {
        noChildPanel = (LinearLayout) findViewById(R.id.class_bind_child_nochild_panel);
        comfirm = (TextView) findViewById(R.id.class_bind_child_comfirm);
        addChild = (TextView) findViewById(R.id.class_bind_child_add);
        childSign = (LinearLayout) findViewById(R.id.class_bind_child_sign);
        comfirm.setOnClickListener(mUnDoubleClickListener);
        addChild.setOnClickListener(mUnDoubleClickListener);

        listLayout = (ScrollView) findViewById(R.id.class_bind_child_list_layout);

        listView = (NoScrollListView) findViewById(R.id.class_bind_child_child_list);

        bindChildSwipeRefreshLayout = (XRefreshView) findViewById(R.id.class_bind_child_view);
        bindChildSwipeRefreshLayout.setNestedScrollView(R.id.class_bind_child_list_layout);
        bindChildSwipeRefreshLayout.setPullRefreshEnable(true);
        bindChildSwipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        bindChildSwipeRefreshLayout.setCustomHeaderView(HostImpl.getHostInterface(that).getRefreshViewHeader());//设置下拉刷新样式
        // A pull re-sends the same child-list request; the spinner is stopped either by a failed
        // reply in the listener or by the 7/43 handler.
        bindChildSwipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                requestChildList();
            }
        });

        adapter = new ClassUserEnterBindChildAdapter(that, this);
        adapter.setChildListInfo(loveList);
        listView.setAdapter(adapter);
    }


    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.class_bind_child_comfirm://确定
                        // validate_type 1 forwards the chosen ids to the apply screen with
                        // pageIdentify 1, and validate_type 0 sends a request from here. If no
                        // child is chosen, getChildrenChosed shows a message and nothing opens.
                        // Values other than 0 and 1 do nothing.
                        if (intentData.validate_type == 1) {//需要验证，去申请
                            ActivityClassUserEnterApplyIntentData data = new ActivityClassUserEnterApplyIntentData();
                            data.classID = intentData.classID;
                            if (getChildrenChosed()){
                                data.childIDs = child_ids;
                                data.class_type = 0;
                                DLIntent intent = new DLIntent(getPackageName(), ClassUserEnterApplyActivity.class);
                                intent.putExtra("IntentData", data);
                                intent.putExtra("pageIdentify",1);
                                DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                            }
                        } else if (intentData.validate_type == 0) {//不需要验证
                            if (intentData.invite_id != 0) {//有邀请，确认邀请
                                requestComfirmInvite();
                            } else {
                                requestJoinClass();//加入班级
                            }
                        }
                        break;
                    case R.id.class_bind_child_add://添加孩子
                        // Opens the device plugin's child editor by package and class name strings
                        // with no extras, unlike goBindChild.
                        DLIntent intent = new DLIntent("garneRio.plugin_device", "garneRio.plugin_device.child.ChildOprateActivity");
                        mHostInterface.startPluginActivity(that, intent);
                        break;
                }
            }
        };
    }

    /**
     * Sends join command 20/12. The name falls back to nick_name when realName is null. Nothing is
     * sent and no loader is shown if the selection check fails.
     */
    private void requestJoinClass() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("name", BaseData.getInstance(this).realName != null ? BaseData.getInstance(this).realName : BaseData.getInstance(this).nick_name);
            json.put("message", "");
            json.put("class_id", intentData.classID);
            if (getChildrenChosed()) {
                json.put("child_ids", noChildChosed ? "0" : child_ids);
                HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 12, json.toString(), request_class_listener);
                showLoad();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends invite confirmation 20/18 with confirm_type 1 and the inviter's uid_from. It uses the
     * same selection check and child_ids rule as requestJoinClass.
     */
    private void requestComfirmInvite() {
        try {
            JSONObject json = new JSONObject();
            json.put("invite_id", intentData.invite_id);
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("uid_from", intentData.uid_from);
            json.put("message", "");
            json.put("class_id", intentData.classID);
            json.put("confirm_type", 1);
            if (getChildrenChosed()) {
                json.put("child_ids", noChildChosed ? "0" : child_ids);
                HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 18, json.toString(), request_class_listener);
                showLoad();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks loveList, appends each chosen uid_child followed by a comma, then trims the last
     * comma; e.g. chosen 5 and 9 give "5,9," then "5,9". With nothing chosen and noChildChosed
     * false, it shows a prompt and returns false. Callers must use child_ids only after this
     * returns true.
     */
    private boolean getChildrenChosed() {
        boolean hasChosed = false;
        child_ids = "";
        for (int index = 0; loveList != null && index < loveList.size(); index++) {
            if (loveList.get(index).bChosed) {
                child_ids = child_ids + "" + loveList.get(index).uid_child + ",";
                hasChosed = true;
            }
        }
        // The check is true whenever at least one child was appended, because every append ends
        // with a comma. An empty selection leaves child_ids as "".
        if (child_ids != null && child_ids.contains(",")) {
            child_ids = child_ids.substring(0, child_ids.length() - 1);
        }

        if (!noChildChosed && !hasChosed) {
            showMessage("请选择欲加入班级的学生");
            return false;
        }
        return true;
    }

    /**
     * Asks for the user's children with user_type 1 and zero school and class ids. The loader is
     * shown before sending and is dismissed by the listener on any non-null or null reply.
     */
    private void requestChildList() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("school_id", 0);
            jsonObject.put("user_type", 1);
            jsonObject.put("class_id", 0);
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 7, 43, jsonObject.toString(), request_class_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    final onTcpListener request_class_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            // Runs for every reply, including a null one, so the loader never stays up after a
            // response arrives.
            dismissLoad();
            if (result != null) {
                if (!result.isSuccessed()) {
                    showMessage(result.getContent());
                    // Failure on any command also stops the pull spinner, since a failed
                    // child-list reply never reaches operationFunForConfig.
                    bindChildSwipeRefreshLayout.stopRefresh();
                } else {
                    operationFun(result);
                }
            }
        }

    };

    /**
     * Parses the reply content as an int. Unparsable content stays 0 and counts as failure. Only
     * "1" succeeds: it closes the search-result, identity and search screens, then shows a dialog
     * whose close button finishes this one.
     */
    private void showResult(String res) {
        int result = 0;
        try {
            result = Integer.parseInt(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (result) {
            case 1://OK
                ActivityListUtil.finishActivity(that, ClassUserEnterSearchResultActivity.class);
                ActivityListUtil.finishActivity(that, ClassUserEnterIdentityActivity.class);
                ActivityListUtil.finishActivity(that, ClassUserEnterSearchActivity.class);
                CommonDialog.Build(that).setTitle("提示").setMessage("加入班级成功").setClose(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).showclose();
                break;
            case 0://申请发送失败
            default:
                showMessage("申请失败");
                break;
        }
    }

    /**
     * Main command 7 carries the child list and 20 carries class join results; any other command
     * is ignored.
     */
    private void operationFun(TcpResult result) {
        switch (result.getMaincommond()) {
            case 7:
                operationFunForConfig(result);
                break;
            case 20:
                operationFunForClass(result);
                break;
            default:
                break;
        }
    }

    /**
     * Join (12) and invite confirmation (18) replies share the same result handling; other
     * subcommands are dropped.
     */
    private void operationFunForClass(TcpResult result) {
        switch (result.getSubcommond()) {
            case 12:
                try {
                    showResult(result.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    showResult(result.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Subcommand 43 replaces loveList with the "careSelResult" array. A missing array leaves the
     * list empty, so refresh shows the no-child panel.
     */
    private void operationFunForConfig(TcpResult result) {
        switch (result.getSubcommond()) {
            case 43:
                bindChildSwipeRefreshLayout.stopRefresh();
                try {
                    loveList.clear();
                    JSONArray jsArray = new JSONObject(result.getContent()).optJSONArray("careSelResult");
                    for (int i = 0; jsArray != null && i < jsArray.length(); i++) {
                        JSONObject jsonobj = jsArray.getJSONObject(i);
                        SimpleDateFormat sp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        // Each entry is parsed by ChildBean with a yyyyMMdd date format in the
                        // device locale.
                        loveList.add(new ChildBean(jsonobj,sp));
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

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.class_bind_child));
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * This title button exists only while the list is non-empty (see refresh). It opens the same
     * child editor as the add button.
     */
    @Override
    public void onClickRight() {
        DLIntent intent = new DLIntent("garneRio.plugin_device", "garneRio.plugin_device.child.ChildOprateActivity");
        mHostInterface.startPluginActivity(that, intent);
    }

    /**
     * Opens the child editor with mark and the given child as extras. It is public, and the
     * adapter is built with this activity in init.
     */
    public void goBindChild(int mark,ChildBean entity){
        DLIntent intent = new DLIntent("garneRio.plugin_device", "garneRio.plugin_device.child.ChildOprateActivity");
        intent.putExtra("mark",mark);
        intent.putExtra("love",entity);
        mHostInterface.startPluginActivity(that,intent);
    }

}
