/*
 * Shows, for one batch message, which recipients have viewed it and which have not, and lets the
 * user send them a reminder. onCreate reads the message id and starts a TCP request (main command
 * 22, sub command 8) carrying it. The reply is handled on the UI thread. That handler parses a
 * JSON array and sorts each entry into a not-seen or seen list by its status, then calls initView
 * to fill the summary line and the two contact clouds. Each list longer than 20 gets a "more"
 * link. That link and its "up" link are toggled by the click listener built in
 * getUnDoubleClickListener. The remind button sends a second TCP request (22, 10) and reports the
 * outcome.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.person.PersonData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.EduYunIntentData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.intentData.ActivityBatchChatIntentDetailData;
import garneRio.plugin_chat.view.CloudTextView;

public class BatchSendingStateDetailActivity extends BasePluginTitleActivity {
    private long mMsgId;
    private TextView mTipText;
    private TextView mSawMoreText;
    private TextView mNoSawMoreText;
    private CloudTextView mSawText;
    private TextView mSawUpText;
    private TextView mNoSawUpText;
    private CloudTextView mNoSawText;

    /**
     * Filled only by the reply to requestGetMsgState and then read by initView and the
     * expand/collapse clicks.
     */
    private ArrayList<PersonData> mSawLists = new ArrayList<>();
    private ArrayList<PersonData> mNoSawLists = new ArrayList<>();

    public static final void go(Context that, Context proxyActivity, EduYunIntentData data) {
        DLIntent intent = new DLIntent(proxyActivity.getPackageName(), BatchSendingStateDetailActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getIntentData();
        setContentView(R.layout.activity_batch_send_state_detail);
        initData();


        // initView sets the visibility of these two views, so they must be assigned before
        // initView first runs.
        mSawMoreText = (TextView) findViewById(R.id.saw_display_more);
        mNoSawMoreText = (TextView) findViewById(R.id.display_more);
        findViewById(R.id.btn_remind).setOnClickListener(mUnDoubleClickListener);
        mSawMoreText.setOnClickListener(mUnDoubleClickListener);
        mNoSawMoreText.setOnClickListener(mUnDoubleClickListener);
    }

    protected void getIntentData() {
        ActivityBatchChatIntentDetailData chatIntentDetailData = (ActivityBatchChatIntentDetailData) getIntent().getSerializableExtra("IntentData");
        mMsgId = chatIntentDetailData.msgId;
    }

    @Override
    public void initTitle() {
        setTitleMiddle("发送详情");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    private void initView() {
        // Views are looked up lazily, so each one is found, and each click listener attached, only
        // the first time initView runs.
        if (mTipText == null) {
            mTipText = (TextView) findViewById(R.id.tip_send_conut);
        }
        // With 3 seen and 5 not seen this reads "总计发送8人，3人已查看，5人未查看".
        mTipText.setText("总计发送" + (mSawLists.size() + mNoSawLists.size()) + "人，" + mSawLists.size() + "人已查看，" + mNoSawLists.size() + "人未查看");

        if (mSawText == null) {
            mSawText = (CloudTextView) findViewById(R.id.contacts_batch_have_see);
        }
        if (mSawLists != null) {
            // The "more" link appears only above 20 entries: 21 shows it, exactly 20 hides it.
            mSawMoreText.setVisibility(mSawLists.size() > 20 ? View.VISIBLE : View.GONE);
            // The last argument is 1 for the seen cloud and 0 for the not-seen cloud, the same 0/1
            // split that setShowMoreVIsible uses for its flag.
            mSawText.setContacts(mSawLists, this, 1);
        }

        if (mNoSawText == null) {
            mNoSawText = (CloudTextView) findViewById(R.id.contacts_batch_no_see);
        }
        if (mNoSawLists != null) {
            mNoSawMoreText.setVisibility(mNoSawLists.size() > 20 ? View.VISIBLE : View.GONE);
            mNoSawText.setContacts(mNoSawLists, this, 0);
        }
        // Both "up" links get their listener here and not in onCreate, together with the other
        // lazy lookups.
        if (mNoSawUpText == null) {
            mNoSawUpText = (TextView) findViewById(R.id.display_up);
            mNoSawUpText.setOnClickListener(mUnDoubleClickListener);
        }
        if (mSawUpText == null) {
            mSawUpText = (TextView) findViewById(R.id.saw_display_up);
            mSawUpText.setOnClickListener(mUnDoubleClickListener);
        }
    }

    private void initData() {
        requestGetMsgState();
    }

    /**
     * 申请获取联系人群发状态
     */
    private void requestGetMsgState() {
        try {
            JSONObject json = new JSONObject();
            json.put("mes_send_id", mMsgId);
            HostImpl.getHostInterface(getApplicationContext()).startTcp(22, 8, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    BatchSendingStateDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BatchSendingStateDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replies for any other command pair are ignored; a null
                                    // result passes this check so it can show the network error
                                    // below.
                                    if (tcpResult == null || (tcpResult.getMaincommond() == 22 && tcpResult.getSubcommond() == 8)) {
                                        if (tcpResult == null) {
                                            showMessage("当前网络不稳定，请稍后重试");
                                        } else if (!tcpResult.isSuccessed()) {
                                            showMessage(tcpResult.getContent());
                                        } else {
                                            if (tcpResult.isSuccessed()) {
                                                PersonData personData = null;
                                                JSONArray jsonArray = null;
                                                try {
                                                    jsonArray = new JSONArray(tcpResult.getContent());
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject item  = jsonArray.getJSONObject(i);
                                                        personData = new PersonData();
                                                        personData.uid = item.getLong("uid_get");
                                                        personData.real_name = item.getString("real_name");
                                                        // Status 0 means not viewed; every other status
                                                        // value counts as viewed.
                                                        if (item.getInt("status") == 0) {
                                                            mNoSawLists.add(personData);
                                                        } else {
                                                            mSawLists.add(personData);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            // The views are filled only after a successful reply;
                                            // a null or failed reply only shows a message.
                                            initView();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提醒联系人
     */
    private void remind() {
        try {
            JSONObject contectObject = new JSONObject();
            contectObject.put("mes_send_id", mMsgId);
            contectObject.put("uid", 0);
            HostImpl.getHostInterface(getApplicationContext()).startTcp(22, 10, contectObject.toString(), new onTcpListener() {

                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    BatchSendingStateDetailActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // A null result passes the command check but leads to no message at
                            // all.
                            if (tcpResult == null || (tcpResult.getMaincommond() == 22 && tcpResult.getSubcommond() == 10)) {
                                if (tcpResult == null) {
                                } else if (tcpResult.isSuccessed()) {//发送成功
                                    JSONObject json;
                                    try {
                                        json = new JSONObject(tcpResult.getContent());

                                        // A missing "res" reads as 0 through optLong, so both res
                                        // 0 and an absent field show the failure text; any other
                                        // value counts as success.
                                        showMessage(json.optLong("res") == 0 ? "发送提醒失败，请重试" : "已成功发送提醒");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    showMessage("发送提醒失败，请重试");
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_remind://提醒联系人
                        remind();
                        break;
                    case R.id.display_more:

                        // "Up" is only offered when the list is long enough to have needed "more",
                        // that is above 20 entries.
                        if (mNoSawLists.size() > 20) {
                            mNoSawUpText.setVisibility(View.VISIBLE);
                        }
                        mNoSawText.showMore();
                        break;
                    case R.id.display_up:
                        // Collapsing hides "up", clears the cloud's spans and shows the "more"
                        // link again, which undoes the expand step.
                        mNoSawUpText.setVisibility(View.GONE);
                        mNoSawText.clearSpans();
                        setShowMoreVIsible(0, true);
                        break;
                    case R.id.saw_display_more:

                        if (mSawLists.size() > 20) {
                            mSawUpText.setVisibility(View.VISIBLE);
                        }
                        mSawText.showMore();
                        break;
                    case R.id.saw_display_up:
                        mSawUpText.setVisibility(View.GONE);
                        mSawText.clearSpans();
                        setShowMoreVIsible(1, true);
                        break;
                }
            }
        };
    }

    /**
     * Flag 0 selects the not-seen "more" link; any other value selects the seen one.
     */
    public void setShowMoreVIsible(int flag, boolean visiable) {
        if (flag == 0) {
            mNoSawMoreText.setVisibility(visiable ? View.VISIBLE : View.GONE);
        } else {
            mSawMoreText.setVisibility(visiable ? View.VISIBLE : View.GONE);
        }
    }
}
