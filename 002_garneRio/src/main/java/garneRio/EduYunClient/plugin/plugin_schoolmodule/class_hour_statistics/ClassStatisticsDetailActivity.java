/*
 * Shows one class-hour statistics record as a list of tables and lets the user submit or confirm
 * it. onCreate reads the record from the "IntentData" extra, sets the title-bar right button from
 * its status, builds the adapter and requests the detail over TCP (codes 4, 62) with the user's
 * identity and the record id. The reply is parsed into a CSDetailResult, which refills the shared
 * mTables list and resets the button. The right button then sends an operate request (4, 64):
 * operate_type 1 when the server status is 0, or 2 when it is 2. The screen closes on success and
 * reloads the detail on failure.
 */
package garneRio.EduYunClient.plugin.plugin_schoolmodule.class_hour_statistics;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_schoolmodule.class_hour_statistics.adapter.CSTableAdapter;
import garneRio.EduYunClient.ui.base.BaseRecyclerViewActivity;
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator;
import garneRio.EduYunClient.util.RecyclerUtil;

//class hour statistics detail
public class ClassStatisticsDetailActivity extends BaseRecyclerViewActivity{
    private ClassStatisticsBean mStatistics;
    private final List<CSDetailTable> mTables = new ArrayList<>();
    private CSTableAdapter mAdapters;
    /**
     * Records whether the current adapter was built in edit mode. Each new detail result is
     * compared against it to choose between refreshing items and replacing the adapter.
     */
    private boolean mDetailEdit;//编辑或查看
    /**
     * Stays null until the first successful detail reply, so onClickRight ignores clicks until
     * then.
     */
    private CSDetailResult mCSDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatistics = (ClassStatisticsBean) getIntent().getSerializableExtra("IntentData");
        if (mStatistics == null) {
            showMessage("data null");
            finish();
            return;
        }
        // This first button state comes from the intent's status and is replaced once the server's
        // detail arrives.
        updateRight(mStatistics.status);
        initView();
        showLoad();
        getStatisticsDetail();
    }

    /**
     * Status 0 shows the submit label and status 2 shows the confirm label. Any other status
     * removes the button, so onClickRight cannot fire for those states.
     */
    private void updateRight(int status){
        switch (status){
            case 0:
                setTitleRight(R.string.str_submit_to);
                break;
            case 2:
                setTitleRight(R.string.str_confirm_1);
                break;
            default:
                removeRight();
                break;
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitleMiddle(R.string.str_class_hour_statistics_list);
    }

    @Override
    public void onBackPressed() {
        onClickLeft();
    }

    @Override
    public void onClickLeft() {
        // Moving focus to mLayout and finishing in a posted runnable lets the focused field's
        // focus-loss handling run before the activity closes.
        if (getCurrentFocus() instanceof EditText) {
            mLayout.requestFocus();
            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onClickRight() {
        if (mCSDetail == null){
            return;
        }
        // Switches on the server-reported status, not on the status passed in the intent.
        switch (mCSDetail.status){
            case 0:
                showLoad();
                if (getCurrentFocus() instanceof EditText) {//如果有输入框编辑，提交前清除焦点，让焦点输入框数据回调
                    mLayout.requestFocus();
                    // The 100 ms delay gives the edited field's focus-loss callback time to write
                    // its value before the submit request is sent.
                    mLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            csOperate(1);
                        }
                    }, 100);
                } else {
                    csOperate(1);
                }
                break;
            case 2:
                showLoad();
                csOperate(2);
                break;
        }
    }

    private void initView(){
        setRecyclerPaddingVertical(getResources().getDimensionPixelOffset(R.dimen.common_dp_5));
        // Rows are editable only while the record status is 0.
        mDetailEdit = mStatistics.status == 0;
        mAdapters = new CSTableAdapter(mTables,mDetailEdit);
        mRecyclerView.setAdapter(mAdapters);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new MDefaultItemAnimator());
    }

    private void getStatisticsDetail(){
        try {
            IdentityBean identity = BaseData.getInstance(this).getIdentity();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid",identity.uid);
            jsonObject.put("school_id",identity.school_id);
            jsonObject.put("user_type",identity.user_type);
            jsonObject.put("class_id",identity.class_id);
            jsonObject.put("id",mStatistics.id);
            mHostInterface.startTcp(this, 4, 62,jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult r) {
                    dismissLoad();
                    String content = r.getContent();
                    if (r.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(content);
                            if (json.optInt("res") > 0){
                                // The record id is narrowed to int for CSDetailResult.
                                mCSDetail = new CSDetailResult(json, (int) mStatistics.id);
                                updateRight(mCSDetail.status);
                                boolean isEdit = mCSDetail.status == 0;
                                // Before updateTableList runs, start holds the old row count, and
                                // RecyclerUtil receives both the old count and the new one.
                                int start = mTables.size();//原有的item数量
                                mCSDetail.updateTableList(mTables);//更新新数据
                                // A changed edit mode needs a new adapter, because the edit flag
                                // is fixed when the adapter is constructed.
                                if (mDetailEdit == isEdit){//状态未变只刷新item，状态不同则整个刷新
                                    RecyclerUtil.notifyItemChanged(mAdapters,start,mTables.size());
                                }else {
                                    mDetailEdit = isEdit;
                                    mAdapters = new CSTableAdapter(mTables,mDetailEdit);
                                    mRecyclerView.setAdapter(mAdapters);
                                }
                            }else {
                                showMessage(json.optString("reason"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(content);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void csOperate(int operate_type) {
        try {
            IdentityBean identity = BaseData.getInstance(this).getIdentity();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid",identity.uid);
            jsonObject.put("school_id",identity.school_id);
            jsonObject.put("user_type",identity.user_type);
            jsonObject.put("class_id",identity.class_id);
            jsonObject.put("id",mStatistics.id);
            jsonObject.put("operate_type",operate_type);
            mHostInterface.startTcp(this, 4, 64,jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult r) {
                    dismissLoad();
                    String content = r.getContent();
                    if (r.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // If res is 0 or less, the detail is reloaded so the buttons and rows
                            // follow the server's current status. The server's reason is shown in
                            // both cases.
                            if (json.optInt("res") > 0){//operation succeeded
                                finish();
                            }else {
                                getStatisticsDetail();
                            }
                            showMessage(json.optString("reason"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(content);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
