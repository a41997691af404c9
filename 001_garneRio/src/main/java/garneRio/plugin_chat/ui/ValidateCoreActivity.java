/*
 * Shows the signed-in user's verification messages (friend, class and group applications and
 * invitations, plus notices), loads them over the host's TCP channel, and lets the user accept,
 * reject or clear them. onResume first applies any group acceptance passed in through the two
 * public static fields, then requests the whole list. The reply is parsed into mMessageList, which
 * the private adapter renders through ViewHolder. Each holder binds one ApplyMessageInfo and picks
 * its texts and buttons by mess_type and status. A button press sends a reply request whose
 * callback updates that row on the UI thread. Clearing wipes the list on the server, then deletes
 * the local chat record and message list keyed by 1000L.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.chat.utils.MessageUtil;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterSearchResultIntentData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.NetworkRequest;
import com.support.util.StringFormatUtil;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;
import com.support.view.GroupAvatar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_chat.ChatApplication;
import garneRio.plugin_chat.R;
import garneRio.plugin_chat.data.ApplyMessageInfo;
import garneRio.EduYunClient.util.DateFormatUtils;

/**
 * 消息验证列表
 */
public class ValidateCoreActivity extends BasePluginTitleActivity {
    private RecyclerView mValidateRecyclerView;
    /**
     * Backing data for the adapter, so its indexes are the adapter positions. Each successful list
     * reply rebuilds it from scratch, and a successful clear empties it; it is only touched on the
     * UI thread.
     */
    private List<ApplyMessageInfo> mMessageList = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    private ValidateCoreAdapter mAdapter;
    /**
     * Empty-state view. It is hidden while a load runs and shown only when a parsed reply holds no
     * items.
     */
    private View mNoneConversationButton;
    /**
     * Type codes compared with ApplyMessageInfo.mess_type. Types 4 and 5 are notices: they get the
     * notice layout and never show agree or reject buttons.
     */
    private final static int ADD_FRIEND_APPLY = 1;
    private final static int ADD_CLASS_APPLY = 2;
    private final static int ADD_CLASS_INVITE = 3;
    private final static int ADD_PERSON_NOTICE = 4;
    private final static int ADD_CLASS_NOTICE = 5;
    private final static int ADD_GROUP_APPLY = 6;
    private final static int ADD_GROUP_INVITE = 7;
    /**
     * Static hand-off read in onResume. While true, the row whose id equals sAddGroupId is marked
     * status 1, and then both fields are reset to false and -1.
     */
    public static boolean sIsAgreeAddGroup = false;
    public static int sAddGroupId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ChatApplication.initInstance(that) runs before the layout is set. initView must come
        // after setContentView because it looks up views in that layout.
        super.onCreate(savedInstanceState);
        ChatApplication.initInstance(that);
        setContentView(R.layout.activity_validate_core);
        initView();
    }

    private void initView() {
        // The empty-state view and the list are looked up by id, so the layout
        // activity_validate_core must contain both.
        mNoneConversationButton = findViewById(R.id.action_new_conversation);
        mValidateRecyclerView = (RecyclerView) findViewById(R.id.validate_core_recyclerView);
        // setHasFixedSize tells RecyclerView that item changes never resize the list view itself,
        // so adapter updates skip a full relayout of the RecyclerView.
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mValidateRecyclerView.setLayoutManager(mLinearLayoutManager);
        mValidateRecyclerView.setHasFixedSize(true);

        // One adapter instance for the activity's lifetime; it reads mMessageList directly, so
        // every later update is just a notify call.
        mAdapter = new ValidateCoreAdapter();
        mValidateRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This applies the accepted group invite locally before the refresh below replaces the
        // list. Status 1 makes setContent show the agreed label. The flags are reset only when a
        // row with a matching id is found, so an id that is not in the current list stays pending
        // for a later resume.
        if (sIsAgreeAddGroup) {
            for (int i = 0; i < mMessageList.size(); i++) {
                if (mMessageList.get(i).id == sAddGroupId) {
                    mMessageList.get(i).status = 1;
                    mAdapter.notifyItemChanged(i);
                    sIsAgreeAddGroup = false;
                    sAddGroupId = -1;
                }
            }
        }
        // This visibility reflects the list from before the refresh; requestAllApply hides the
        // view again at once and sets it anew when the reply arrives.
        mNoneConversationButton.setVisibility(mMessageList.size() > 0 ? View.GONE : View.VISIBLE);
        // The list reloads on every resume, so statuses changed locally by the reply methods are
        // replaced with the server's state when the user comes back to this screen.
        requestAllApply();
        // Called with the key 1000L and a count of 0; the clear action deletes local data under
        // the same key.
        MessageUtil.updateUnreadCount(getApplicationContext(), 1000L, 0);
    }

    /**
     * Sends the user's uid as a JSON body on command pair 20/14, then rebuilds mMessageList from
     * the JSON array in the reply.
     */
    private void requestAllApply() {
        mNoneConversationButton.setVisibility(View.GONE);
        showLoad();
        JSONObject json = new JSONObject();
        // A JSONException from putting a single key is only logged, and the request is still sent
        // with the object as it stands.
        try {
            json.put("uid", BaseData.getInstance(this).uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener may be called off the main thread, so all view and list work is posted with
        // runOnUiThread.
        HostImpl.getHostInterface(getApplicationContext()).startTcp(20, 14, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, final TcpResult tcpResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoad();

                        // A null result means no reply came back; the user sees a generic
                        // unstable-network message and the list is left unchanged.
                        if (tcpResult == null) {
                            showMessage("当前网络不稳定，请稍后重试");
                            return;
                        }
                        // On a failed result the reply content itself is shown as the error text.
                        if (!tcpResult.isSuccessed()) {
                            showMessage(tcpResult.getContent());
                            return;
                        }
                        // A reply carrying any other command pair is dropped, so only the list
                        // reply for 20/14 can rebuild the data.
                        if (!tcpResult.isSuccessed() || tcpResult.getMaincommond() != 20
                                || tcpResult.getSubcommond() != 14) {
                            return;
                        }
                        try {
                            // The list is cleared inside the try, before parsing, so each reply
                            // fully replaces the rows rather than appending to them.
                            mMessageList.clear();
                            JSONArray jsonArray = new JSONArray(tcpResult.getContent());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                ApplyMessageInfo temp = new ApplyMessageInfo();
                                temp.mess_type = item.optInt("mess_type");
                                temp.id = item.optInt("id");
                                temp.from = item.optLong("from");
                                temp.from_name = item.optString("from_name");
                                temp.class_id = item.optInt("class_id");
                                // An explicit JSON null becomes an empty string here. With
                                // Android's org.json, optString on a null value yields the text
                                // "null". Other string fields keep that text, which is why
                                // setContent compares names with "null".
                                if (!item.isNull("message")) {
                                    temp.message = item.optString("message");
                                } else {
                                    temp.message = "";
                                }
                                // create_date is stored as a Date; setTime later reads its
                                // millisecond value for the relative time label.
                                Date createDate = StringFormatUtil.getDate(item.optString("create_date"));
                                temp.create_date = createDate;
                                temp.status = item.optInt("status");
                                temp.child_ids = item.optString("child_ids");
                                temp.class_name = item.optString("class_name");
                                temp.is_from_admin = item.optInt("is_from_admin");
                                temp.head_type = item.optInt("head_type");
                                // For class notices the imgs array is joined with a comma before
                                // each entry. For example, entries a and b give ",a,b", which
                                // setAvatar later splits into "", "a" and "b".
                                if (temp.mess_type == ADD_CLASS_NOTICE) {
                                    JSONArray imgArray = item.optJSONArray("imgs");
                                    String avatars = "";
                                    for (int j = 0; j < imgArray.length(); j++) {
                                        JSONObject img = imgArray.getJSONObject(j);
                                        avatars = avatars + "," + img.optString("img");
                                    }
                                    temp.img = avatars;
                                } else {
                                    temp.img = item.optString("img");
                                }
                                temp.img_thumbnail = item.optString("img_thumbnail");
                                temp.childs_name = item.optString("childs_name");
                                mMessageList.add(temp);
                            }
                            // The empty-state view is set from the fresh list, after all items are
                            // parsed.
                            if (mMessageList.size() > 0) {
                                mNoneConversationButton.setVisibility(View.GONE);
                            } else {
                                mNoneConversationButton.setVisibility(View.VISIBLE);
                            }
                            // A full rebind follows, since the whole list was replaced.
                            mAdapter.notifyDataSetChanged();
                            dismissLoad();
                        } catch (Exception e) {
                            dismissLoad();
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * The right title action is labelled as clear; tapping it reaches onClickRight and then the
     * confirmation dialog.
     */
    @Override
    public void initTitle() {
        setTitleMiddle("消息验证");
        setDefaultBack();
        setTitleRight("清空");
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        showDeleteDialog();
    }

    /**
     * Only the confirm button of the dialog calls clearAllMessage; dismissing it sends nothing.
     */
    private void showDeleteDialog() {
        CommonDialog.Build(that).setMessage("确认清空验证消息？").setConfirm(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllMessage();
            }
        }).showconfirm();
    }

    /**
     * Sends the uid on command pair 20/42. The reply content is expected to be a bare integer,
     * where 1 means the server cleared the list.
     */
    private void clearAllMessage() {
        showLoad();
        JSONObject json = new JSONObject();
        try {
            json.put("uid", BaseData.getInstance(this).uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HostImpl.getHostInterface(getApplicationContext()).startTcp(20, 42, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, final TcpResult tcpResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result only hides the loading indicator, with no message and no
                        // change to the list.
                        if (tcpResult == null) {
                            dismissLoad();
                            return;
                        }
                        if (!tcpResult.isSuccessed()) {
                            dismissLoad();
                            showMessage("清空验证消息失败");
                            return;
                        }
                        // A reply with any other command pair is ignored and the loading indicator
                        // is left as it is.
                        if (tcpResult.getMaincommond() != 20
                                || tcpResult.getSubcommond() != 42) {
                            return;
                        }
                        dismissLoad();

                        // Starts at -1 so that content which does not parse as an integer counts
                        // as a failure in the checks below.
                        int res = -1;
                        try {
                            res = Integer.valueOf(tcpResult.getContent());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only on 1 are the rows removed. The local data stored under the key
                        // 1000L is also deleted: the ChatDBImpl record for this user and the
                        // ChatUtils message list.
                        if (res == 1) {
                            mMessageList.clear();
                            mAdapter.notifyDataSetChanged();
                            // Both the key and the uid are passed as strings: "1000" and the
                            // user's uid turned to text.
                            new ChatDBImpl(that, BaseData.getInstance(that).uid).deleteInfo(String.valueOf(1000L),
                                    BaseData.getInstance(that).uid + "");
                            ChatUtils.deleteMessageListForUser(String.valueOf(1000L));
                        }
                        // One toast covers both outcomes, built from the result: a success suffix
                        // when res is 1 and a failure suffix otherwise.
                        showMessage("清空验证消息" + (res == 1 ? "成功" : "失败"));
                        dismissLoad();
                    }
                });
            }
        });
    }

    /**
     * Renders mMessageList straight from the activity's field; it keeps no copy, so activity code
     * must call notify after changing the list.
     */
    private class ValidateCoreAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Returns 1 for notice types 4 and 5 and 0 for all others; onCreateViewHolder maps
            // these two values to the notice layout and the normal layout.
            return (mMessageList.get(position).mess_type == ADD_CLASS_NOTICE
                    || mMessageList.get(position).mess_type == ADD_PERSON_NOTICE) ? 1 : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Both layouts must have a RelativeLayout root for this cast. Both must also hold
            // every id that the ViewHolder constructor looks up, since it dereferences the agree
            // view at once.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext())
                    .inflate(viewType == 0 ? R.layout.item_validate_core : R.layout.item_validate_core_notice, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Binds only when the list has rows; with an empty list getItemCount is 0, so no bind
            // is requested anyway.
            if (mMessageList.size() > 0) {
                viewHolder.setContent(mMessageList.get(position));
            }

        }

        @Override
        public int getItemCount() {
            // Both branches give the list size, so the count always equals mMessageList.size().
            return mMessageList.size() == 0 ? 0 : mMessageList.size();
        }
    }

    /**
     * One row view. It shows a bound ApplyMessageInfo, sends that row's accept or reject request,
     * and opens a detail page when the row is tapped.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View mTopView;
        final GroupAvatar mAvatarView;
        final TextView mTitleView;
        final TextView mContentView;
        final TextView mTimeView;
        private TextView mValidateView;
        private TextView mAgreeView;
        private TextView mDisagreeView;
        private TextView mStatusView;
        private ApplyMessageInfo mMessageInfo;
        /**
         * One span instance per holder, reused on every rebind to colour the text from the colon
         * to the end of the content line.
         */
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffff9900);
        /**
         * The lock belongs to the holder, not the message, so it carries over when the holder is
         * rebound to another row. Only a null or failed result, a reply whose command pair matches,
         * or the class-info callback releases it.
         */
        private boolean isOperating; //本地操作锁
        /**
         * Records which button was pressed last. The reply methods read it to send confirm_type (1
         * to agree, 2 to reject), and again in their callbacks to pick the status label.
         */
        private boolean isAgree;

        public ViewHolder(View v) {
            super(v);
            // The whole row is the click target for onClick; the agree and reject buttons get
            // their own listeners in setContent.
            v.setOnClickListener(this);
            mTopView = v.findViewById(R.id.top);
            mAvatarView = (GroupAvatar) v.findViewById(R.id.avatar);
            mTitleView = (TextView) v.findViewById(R.id.title);
            mContentView = (TextView) v.findViewById(R.id.content);
            mTimeView = (TextView) v.findViewById(R.id.time);
            mValidateView = (TextView) v.findViewById(R.id.validate);
            mAgreeView = (TextView) v.findViewById(R.id.view_chatlist_agree);
            // The agree button's background is set once per holder here, not on each bind.
            mAgreeView.setBackgroundResource(R.drawable.shape_message_agree_yellow);
            mDisagreeView = (TextView) v.findViewById(R.id.view_chatlist_disagree);
            mStatusView = (TextView) v.findViewById(R.id.view_chatlist_status);
            // Default avatars are set per holder. setAvatar may later replace the group default
            // for class notices, and that drawable stays on the holder until the next notice bind
            // replaces it again.
            mAvatarView.setUserDefaultDrawable(getResources().getDrawable(R.mipmap.growth_default_head));
            mAvatarView.setGroupDefaultDrawable(getResources().getDrawable(R.mipmap.classiconrounded));
            mAvatarView.setGroupBackDrawable(new ColorDrawable(0xffdddedf));
        }

        /**
         * 设置消息内容
         */
        public void setContent(ApplyMessageInfo info) {
            // The field is replaced on every bind; the click listeners installed below read it at
            // click time, so they always act on the row the holder currently shows.
            mMessageInfo = info;

            // A null info skips all view updates, but the listeners below are still installed.
            if (mMessageInfo != null) {
                // Time and avatar are set for every type before the type-specific texts.
                setTime(mMessageInfo);
                setAvatar(mMessageInfo);
                switch (mMessageInfo.mess_type) {
                    case ADD_FRIEND_APPLY:
                        mTitleView.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.VISIBLE);
                        mAgreeView.setText(getResources().getString(R.string.agree));

                        // The sender's name is used unless it is empty or the literal "null";
                        // otherwise the numeric uid is shown. For example, from_name "null" with
                        // from 10086 shows "10086".
                        mTitleView.setText((!TextUtils.isEmpty(mMessageInfo.from_name) && !mMessageInfo.from_name.equals("null")) ?
                                mMessageInfo.from_name : (mMessageInfo.from + ""));
                        mContentView.setText("请求添加您为好友");
                        break;
                    case ADD_CLASS_APPLY:
                        mTitleView.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.VISIBLE);
                        mAgreeView.setText(getResources().getString(R.string.agree));

                        mTitleView.setText((!TextUtils.isEmpty(mMessageInfo.from_name) && !mMessageInfo.from_name.equals("null")) ?
                                mMessageInfo.from_name : (mMessageInfo.from + ""));

                        // The class name falls back to class_id. For example, class_name "null"
                        // with class_id 35 gives the apply prefix plus "35". The span then runs
                        // from the colon to the end, colouring the colon and "35".
                        String titleString = "请求加入班级:"
                                + ((!TextUtils.isEmpty(mMessageInfo.class_name) && !mMessageInfo.class_name.equals("null")) ?
                                mMessageInfo.class_name : mMessageInfo.class_id);
                        SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                        builder.setSpan(yellowSpan, titleString.indexOf(":"), titleString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mContentView.setText(builder);
                        break;
                    case ADD_CLASS_INVITE:
                        mTitleView.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.VISIBLE);

                        mAgreeView.setText("去加入");

                        // class_id 0 picks the family-invite wording and any other value picks the
                        // class-invite wording. Both fall back to the id when the name is "null"
                        // or empty.
                        titleString = mMessageInfo.class_id == 0 ? "邀请你进入家庭:"
                                + ((!mMessageInfo.class_name.equals("null")
                                && !TextUtils.isEmpty(mMessageInfo.class_name)) ? mMessageInfo.class_name : (
                                mMessageInfo.class_id + ""))
                                : "邀请你进入班级:" + ((!mMessageInfo.class_name.equals("null")
                                && !TextUtils.isEmpty(mMessageInfo.class_name)) ? mMessageInfo.class_name : (
                                mMessageInfo.class_id + ""));
                        builder = new SpannableStringBuilder(titleString);
                        builder.setSpan(yellowSpan, titleString.indexOf(":"), titleString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mContentView.setText(builder);
                        // This text is always replaced by the message block after the switch,
                        // which either sets it again or hides the view.
                        mValidateView.setText(mMessageInfo.message);
                        mTitleView.setText(mMessageInfo.from_name.equals("null")
                                || TextUtils.isEmpty(mMessageInfo.from_name) ?
                                (mMessageInfo.from + "") : mMessageInfo.from_name);

                        break;
                    case ADD_PERSON_NOTICE:
                    case ADD_CLASS_NOTICE:
                        // Notices hide the content line. The title becomes INVISIBLE rather than
                        // GONE, so it keeps its space in the layout. The message itself is shown
                        // through mValidateView below.
                        mContentView.setVisibility(View.GONE);
                        mTitleView.setVisibility(View.INVISIBLE);

                        mTitleView.setText((mMessageInfo.from_name.equals("null")
                                || TextUtils.isEmpty(mMessageInfo.from_name)) ?
                                (mMessageInfo.from + "") : mMessageInfo.from_name);
                        mContentView.setText(mMessageInfo.message);
                        break;
                    case ADD_GROUP_APPLY:
                        mTitleView.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.VISIBLE);
                        mAgreeView.setText(getResources().getString(R.string.agree));

                        mTitleView.setText((!TextUtils.isEmpty(mMessageInfo.from_name) && !mMessageInfo.from_name.equals("null")) ?
                                mMessageInfo.from_name : (mMessageInfo.from + ""));

                        // Same fallback as the class apply, with the group wording: the name or
                        // the id follows the colon and gets the coloured span.
                        titleString = "请求加入群组:"
                                + ((!TextUtils.isEmpty(mMessageInfo.class_name) && !mMessageInfo.class_name.equals("null")) ?
                                mMessageInfo.class_name : mMessageInfo.class_id);
                        builder = new SpannableStringBuilder(titleString);
                        builder.setSpan(yellowSpan, titleString.indexOf(":"), titleString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mContentView.setText(builder);
                        break;
                    case ADD_GROUP_INVITE:
                        mTitleView.setVisibility(View.VISIBLE);
                        mContentView.setVisibility(View.VISIBLE);
                        mAgreeView.setText("去加入");

                        // Unlike the class invite there is no class_id 0 branch, so group invites
                        // always use the group wording.
                        titleString = "邀请你进入群组:"
                                + ((!mMessageInfo.class_name.equals("null")
                                && !TextUtils.isEmpty(mMessageInfo.class_name)) ? mMessageInfo.class_name : (
                                mMessageInfo.class_id + ""));
                        builder = new SpannableStringBuilder(titleString);
                        builder.setSpan(yellowSpan, titleString.indexOf(":"), titleString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mContentView.setText(builder);
                        mValidateView.setText(mMessageInfo.message);
                        mTitleView.setText(mMessageInfo.from_name.equals("null")
                                || TextUtils.isEmpty(mMessageInfo.from_name) ?
                                (mMessageInfo.from + "") : mMessageInfo.from_name);

                        break;
                    default:
                        // Any other type hides the content and title like a notice, but it still
                        // reaches the status and button logic below, because that logic excludes
                        // only types 4 and 5.
                        mContentView.setVisibility(View.GONE);
                        mTitleView.setVisibility(View.INVISIBLE);
                        break;
                }
                // With no message, class applies (type 2) can show the student names instead. This
                // needs child_ids to be non-empty, not "0" and not the applicant's own uid. For
                // example, from 501 with child_ids "502" shows the names, while child_ids "501"
                // hides the line.
                if (TextUtils.isEmpty(mMessageInfo.message) || mMessageInfo.message.equals("null")) {
                    if (mMessageInfo.mess_type == 2 && !TextUtils.isEmpty(mMessageInfo.child_ids)
                            && !mMessageInfo.child_ids.equals("0") && !mMessageInfo.child_ids.equals(mMessageInfo.from + "")) {
                        mValidateView.setVisibility(View.VISIBLE);
                        mValidateView.setText("学生:" + mMessageInfo.childs_name);
                    } else {
                        mValidateView.setVisibility(View.GONE);
                    }
                } else {
                    mValidateView.setVisibility(View.VISIBLE);
                    // Notices show the message as it is; all other types put the verification
                    // label before it.
                    if (mMessageInfo.mess_type == ADD_PERSON_NOTICE || mMessageInfo.mess_type == ADD_CLASS_NOTICE) {
                        mValidateView.setText(mMessageInfo.message);
                    } else {
                        mValidateView.setText("验证信息:" + mMessageInfo.message);
                    }
                }

                if (mMessageInfo.mess_type != ADD_PERSON_NOTICE && mMessageInfo.mess_type != ADD_CLASS_NOTICE) {
                    // Status 0 means pending and shows both buttons. Any other value shows a
                    // label: 2 is rejected, 3 is deleted, 6 means another admin has acted, and
                    // every other value, 1 included, reads as agreed.
                    if (mMessageInfo.status != 0) {
                        mAgreeView.setVisibility(View.GONE);
                        mDisagreeView.setVisibility(View.GONE);
                        mStatusView.setVisibility(View.VISIBLE);
                        String status = "已同意";
                        switch (mMessageInfo.status) {
                            case 2:
                                status = "已拒绝";
                                break;
                            case 3:
                                status = "已删除";
                                break;
                            case 6:
                                status = "其他管理员已操作";
                                break;
                        }
                        mStatusView.setText(status);
                    } else {
                        mAgreeView.setVisibility(View.VISIBLE);
                        mDisagreeView.setVisibility(View.VISIBLE);
                        mStatusView.setVisibility(View.GONE);
                    }
                } else {
                    // Notices never show buttons or a status label.
                    mAgreeView.setVisibility(View.GONE);
                    mDisagreeView.setVisibility(View.GONE);
                    mStatusView.setVisibility(View.GONE);
                }
            }
            // A new listener is made on every bind, but it reads mMessageInfo and the lock when
            // clicked, so a tap goes to whatever row is bound at that moment.
            mAgreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lock is checked and set before any request, so a second tap during a
                    // pending reply does nothing. The lock is per holder, so it also blocks the
                    // other button of the same row.
                    if (isOperating) {
                        return;
                    }
                    isOperating = true;
                    isAgree = true;
                    showLoad();
                    // Agree routing: a friend apply calls replyAddFriend. A class invite with
                    // class_id 0 calls replyCircleInvite; any other class invite opens the class
                    // info page instead of replying. A class apply calls replyAddClass, a group
                    // apply calls replyAddGroup, and a group invite opens the info page.
                    if (mMessageInfo.mess_type == ADD_FRIEND_APPLY) {
                        replyAddFriend();
                    } else if (mMessageInfo.mess_type == ADD_CLASS_INVITE) {
                        if (mMessageInfo.class_id == 0) {
                            replyCircleInvite();
                        } else {
                            requestGetClassInfo();
                        }
                    } else if (mMessageInfo.mess_type == ADD_CLASS_APPLY) {
                        replyAddClass();
                    } else if (mMessageInfo.mess_type == ADD_GROUP_APPLY) {
                        replyAddGroup();
                    } else if (mMessageInfo.mess_type == ADD_GROUP_INVITE) {
                        requestGetClassInfo();
                    }


                }
            });
            // Reject routing: class invites with a non-zero class_id and group invites reply at
            // once, through replyClassInvite and replyGroupInvite. For friend, family and class
            // types a toast is shown before the request is sent, whatever its outcome.
            mDisagreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOperating) {
                        return;
                    }
                    isOperating = true;
                    showLoad();
                    isAgree = false;
                    if (mMessageInfo.mess_type == ADD_FRIEND_APPLY) {
                        showMessage("您已拒绝添加对方为好友");
                        replyAddFriend();
                    } else if (mMessageInfo.mess_type == ADD_CLASS_INVITE) {
                        if (mMessageInfo.class_id == 0) {
                            showMessage("您已拒绝加入家庭邀请");
                            replyCircleInvite();
                        } else {
                            showMessage("您已拒绝加入班级邀请");
                            replyClassInvite();
                        }
                    } else if (mMessageInfo.mess_type == ADD_CLASS_APPLY) {
                        showMessage("您已拒绝对方加入班级申请");
                        replyAddClass();
                    } else if (mMessageInfo.mess_type == ADD_GROUP_APPLY) {
                        replyAddGroup();
                    } else if (mMessageInfo.mess_type == ADD_GROUP_INVITE) {
                        replyGroupInvite();
                    }
                }
            });
        }

        /**
         * 回复家庭邀请
         */
        private void replyCircleInvite() {
            // Answers a family invite on command pair 20/33. It sends apply_id (the row id cast to
            // long), confirm_type, the inviter's uid and the user's uid.
            JSONObject json = new JSONObject();

            try {
                json.put("apply_id", (long) mMessageInfo.id);
                json.put("confirm_type", isAgree ? 1 : 2);
                json.put("uid_from", mMessageInfo.from);
                json.put("uid", BaseData.getInstance(ValidateCoreActivity.this).uid);
            } catch (JSONException e) {
                isOperating = false;
                dismissLoad();
                e.printStackTrace();
            }
            HostImpl.getHostInterface(getApplicationContext()).startTcp(20, 33, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or failed result releases the lock without a message, so the
                            // user can tap again.
                            if (tcpResult == null) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (!tcpResult.isSuccessed()) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            // Replies with another command pair return without releasing the lock
                            // or hiding the loading indicator.
                            if (tcpResult.getMaincommond() != 20
                                    || tcpResult.getSubcommond() != 33) {
                                return;
                            }

                            dismissLoad();
                            isOperating = false;
                            try {
                                // This reply is a JSON object with res and circle_id, unlike the
                                // other reply methods, which parse a bare integer.
                                JSONObject json = new JSONObject(tcpResult.getContent());
                                int res = json.optInt("res");
                                // Only the views change here. mMessageInfo.status is not updated,
                                // so the saved state of the row comes from the next
                                // requestAllApply.
                                if (res == 1) {
                                    mAgreeView.setVisibility(View.GONE);
                                    mDisagreeView.setVisibility(View.GONE);
                                    mStatusView.setVisibility(View.VISIBLE);
                                    mStatusView.setText(isAgree ? "已同意" : "已拒绝");
                                    // A non-null connection from ChatUtils.getXMPPConnection
                                    // counts as connected. Only then, and only on agree, is the
                                    // group chat opened with circle_id as classID, groupType 1 and
                                    // identityType 3.
                                    XMPPConnection connect = ChatUtils.getXMPPConnection(that,
                                            new Handler());
                                    // 已连接且同意时进入家庭聊天页面
                                    if (connect != null && isAgree) {
                                        ActivityChatIntentDataForGroup data = new ActivityChatIntentDataForGroup();
                                        data.classID = json.optInt("circle_id");
                                        data.groupType = 1;
                                        data.identityType = 3;
                                        ChatActivity.go(that, ValidateCoreActivity.this, data);
                                    }
                                    if (isAgree) showMessage("您已经加入该家庭");
                                } else {
                                    showMessage("网络异常，请重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        /**
         * 回复群组邀请
         */
        private void replyGroupInvite() {
            // Sent only from the reject listener, since agreeing to a group invite goes through
            // requestGetClassInfo. It uses command pair 22/29 and includes invite_id and class_id.
            JSONObject json = new JSONObject();

            try {
                json.put("invite_id", (long) mMessageInfo.id);
                json.put("confirm_type", isAgree ? 1 : 2);
                json.put("uid_from", mMessageInfo.from);
                json.put("uid", BaseData.getInstance(ValidateCoreActivity.this).uid);
                json.put("class_id", mMessageInfo.class_id);
            } catch (JSONException e) {
                // The lock and the loading indicator are released on a body error, yet the request
                // is still sent below.
                dismissLoad();
                isOperating = false;
                e.printStackTrace();
            }
            HostImpl.getHostInterface(getApplicationContext()).startTcp(22, 29, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tcpResult == null) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (!tcpResult.isSuccessed()) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (tcpResult.getMaincommond() != 22
                                    || tcpResult.getSubcommond() != 29) {
                                return;
                            }

                            dismissLoad();
                            isOperating = false;
                            try {
                                // The reply must be a bare integer. Anything else throws into the
                                // catch, which logs it after the lock has already been released.
                                int res = Integer.valueOf(tcpResult.getContent());
                                if (res == 1) {
                                    mAgreeView.setVisibility(View.GONE);
                                    mDisagreeView.setVisibility(View.GONE);
                                    mStatusView.setVisibility(View.VISIBLE);
                                    mStatusView.setText(isAgree ? "已同意" : "已拒绝");
                                    if (isAgree) showMessage("您已经加入该群组");
                                } else {
                                    showMessage("网络异常，请重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        /**
         * 回复添加好友申请
         */
        private void replyAddFriend() {
            // Keeps the row that was bound when the request was sent. The holder can be rebound to
            // another row before the reply arrives, so the callback writes status to this captured
            // info. It changes the views only while the holder still shows that same object.
            final ApplyMessageInfo info = mMessageInfo;
            JSONObject json = new JSONObject();

            try {
                json.put("apply_id", (long) mMessageInfo.id);
                json.put("confirm_type", isAgree ? 1 : 2);
                json.put("uid_from", mMessageInfo.from);
                json.put("uid", BaseData.getInstance(ValidateCoreActivity.this).uid);
            } catch (JSONException e) {
                dismissLoad();
                isOperating = false;
                e.printStackTrace();
            }
            // Command pair 20/15, carrying apply_id, confirm_type, the applicant's uid and the
            // user's uid.
            HostImpl.getHostInterface(getApplicationContext()).startTcp(20, 15, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tcpResult == null) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (!tcpResult.isSuccessed()) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (tcpResult.getMaincommond() != 20
                                    || tcpResult.getSubcommond() != 15) {
                                return;
                            }

                            dismissLoad();
                            isOperating = false;
                            try {
                                int res = Integer.valueOf(tcpResult.getContent());
                                // Result 1 stores status 1 or 2 on the captured info so a later
                                // rebind shows the label. On agree it also adds the sender to the
                                // local friend cache and opens a single chat with them.
                                if (res == 1) {
                                    info.status = isAgree ? 1 : 2;
                                    if (info == mMessageInfo) {
                                        mAgreeView.setVisibility(View.GONE);
                                        mDisagreeView.setVisibility(View.GONE);
                                        mStatusView.setVisibility(View.VISIBLE);
                                        mStatusView.setText(isAgree ? "已同意" : "已拒绝");
                                    }
                                    if (isAgree) {
                                        DBCacheImpl.addFriend(getApplicationContext(), info.from);
                                        ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                                        data.uid_target = info.from;
                                        ChatActivity.go(that, ValidateCoreActivity.this, data);
                                    }
                                    if (isAgree) showMessage("您已经添加对方为好友");
                                } else if (res == 2) {
                                    info.status = isAgree ? 1 : 2;
                                    if (info == mMessageInfo) {
                                        mAgreeView.setVisibility(View.GONE);
                                        mDisagreeView.setVisibility(View.GONE);
                                        mStatusView.setVisibility(View.VISIBLE);
                                        mStatusView.setText(isAgree ? "已同意" : "已拒绝");
                                    }
                                } else {
                                    showMessage("网络异常，请重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        /**
         * 回复班级邀请
         */
        private void replyClassInvite() {
            // Sent only from the reject path for class invites with a non-zero class_id. It uses
            // command pair 20/18 with invite_id and class_id.
            JSONObject json = new JSONObject();
            try {
                json.put("invite_id", (long) mMessageInfo.id);
                json.put("uid", BaseData.getInstance(ValidateCoreActivity.this).uid);
                json.put("uid_from", mMessageInfo.from);
                json.put("class_id", mMessageInfo.class_id);
                json.put("confirm_type", isAgree ? 1 : 2);
            } catch (JSONException e) {
                dismissLoad();
                e.printStackTrace();
            }
            HostImpl.getHostInterface(getApplicationContext()).startTcp(20, 18, json.toString(), new onTcpListener() {

                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tcpResult == null) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (!tcpResult.isSuccessed()) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (tcpResult.getMaincommond() != 20
                                    || tcpResult.getSubcommond() != 18) {
                                return;
                            }

                            dismissLoad();
                            isOperating = false;
                            try {
                                // Result 1 switches this holder's views to the status label; as in
                                // the other reply methods apart from the friend one, the row's
                                // status field is left unchanged.
                                int res = Integer.valueOf(tcpResult.getContent());
                                if (res == 1) {
                                    mAgreeView.setVisibility(View.GONE);
                                    mDisagreeView.setVisibility(View.GONE);
                                    mStatusView.setVisibility(View.VISIBLE);
                                    mStatusView.setText(isAgree ? "已同意" : "已拒绝");
                                    if (isAgree) showMessage("成功");
                                } else {
                                    showMessage("网络异常，请重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        /**
         * 回复加入班级申请
         */
        private void replyAddClass() {
            // Answers a class join application on command pair 20/11 with apply_id, confirm_type,
            // the applicant's uid and the user's uid.
            JSONObject json = new JSONObject();

            try {
                json.put("apply_id", (long) mMessageInfo.id);
                json.put("confirm_type", isAgree ? 1 : 2);
                json.put("uid_from", mMessageInfo.from);
                json.put("uid", BaseData.getInstance(ValidateCoreActivity.this).uid);
            } catch (JSONException e) {
                dismissLoad();
                isOperating = false;
                e.printStackTrace();
            }
            HostImpl.getHostInterface(getApplicationContext()).startTcp(20, 11, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tcpResult == null) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (!tcpResult.isSuccessed()) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (tcpResult.getMaincommond() != 20
                                    || tcpResult.getSubcommond() != 11) {
                                return;
                            }
                            dismissLoad();
                            isOperating = false;
                            try {
                                // A bare integer is expected; 1 means accepted, and any other
                                // number shows the generic network-error toast.
                                int res = Integer.valueOf(tcpResult.getContent());
                                if (res == 1) {
                                    mAgreeView.setVisibility(View.GONE);
                                    mDisagreeView.setVisibility(View.GONE);
                                    mStatusView.setVisibility(View.VISIBLE);
                                    mStatusView.setText(isAgree ? "已同意" : "已拒绝");
                                    if (isAgree) showMessage("您已同意对方加入班级");
                                } else {
                                    showMessage("网络异常，请重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }

        /**
         * 回复加入群组申请
         */
        private void replyAddGroup() {
            // Answers a group join application on command pair 22/31, with the same body fields as
            // replyAddClass.
            JSONObject json = new JSONObject();

            try {
                json.put("apply_id", (long) mMessageInfo.id);
                json.put("confirm_type", isAgree ? 1 : 2);
                json.put("uid_from", mMessageInfo.from);
                json.put("uid", BaseData.getInstance(ValidateCoreActivity.this).uid);
            } catch (JSONException e) {
                dismissLoad();
                isOperating = false;
                e.printStackTrace();
            }
            HostImpl.getHostInterface(getApplicationContext()).startTcp(22, 31, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tcpResult == null) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (!tcpResult.isSuccessed()) {
                                dismissLoad();
                                isOperating = false;
                                return;
                            }
                            if (tcpResult.getMaincommond() != 22
                                    || tcpResult.getSubcommond() != 31) {
                                return;
                            }
                            dismissLoad();
                            isOperating = false;
                            try {
                                // As with the class apply, only 1 counts as success; the agree
                                // toast names the group.
                                int res = Integer.valueOf(tcpResult.getContent());
                                if (res == 1) {
                                    mAgreeView.setVisibility(View.GONE);
                                    mDisagreeView.setVisibility(View.GONE);
                                    mStatusView.setVisibility(View.VISIBLE);
                                    mStatusView.setText(isAgree ? "已同意" : "已拒绝");
                                    if (isAgree) showMessage("您已同意对方加入群组");
                                } else {
                                    showMessage("网络异常，请重试");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

        }


        /**
         * 请求获取班级信息
         */
        private void requestGetClassInfo() {
            // Looks up the chatroom by class_id through NetworkRequest.scanChatroomQrcode. Its
            // callback always hides the loading indicator and releases the lock, whatever the
            // result.
            NetworkRequest.scanChatroomQrcode(ValidateCoreActivity.this, mMessageInfo.class_id, true, new NetworkRequest.onScanChatroomQrcodeListener() {
                @Override
                public void result(final NetworkRequest.ScanChatroomQrcodeBean scan, final String reason, boolean isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoad();
                            isOperating = false;
                            // With no result, an empty reason gets a type-specific not-found or
                            // disbanded message for class and group invites; any other reason is
                            // shown as it is.
                            if (scan == null) {
                                if (TextUtils.isEmpty(reason)) {
                                    if (mMessageInfo.mess_type == ADD_CLASS_INVITE)
                                        showMessage("该班级不存在或已解散");
                                    else if (mMessageInfo.mess_type == ADD_GROUP_INVITE)
                                        showMessage("该群组不存在或已解散");
                                } else showMessage(reason);
                            } else {
                                // Builds the data for the plugin's join or result page from this
                                // row (class id, invite or apply id, sender) and from the class
                                // details in the scan result.
                                ActivityClassUserEnterSearchResultIntentData data = new ActivityClassUserEnterSearchResultIntentData();
                                data.classID = mMessageInfo.class_id;//查看班级时用
                                data.invite_id = mMessageInfo.id;//邀请/申请id
                                data.uid_from = mMessageInfo.from;
                                //班级基本信息
                                data.className = scan.baseClass.getClassName();
                                data.aboutClass = scan.baseClass.news;
                                data.ownerTel = scan.baseClass.creator_tel;
                                data.classAddr = scan.baseClass.class_addr;
                                data.member_count = scan.baseClass.chatroom_user_count;
                                data.ownerName = scan.baseClass.creator_name;
                                // The school name comes from the local cache, looked up by the
                                // class_id in the scan result, not the row's.
                                data.schoolName = DBCacheImpl.getSchoolName(scan.baseClass.class_id);
                                //班级验证方式
                                data.flag = scan.flag;
                                data.validate_type = scan.validate_type;
                                //判断是邀请还是查班级
                                if (mMessageInfo.mess_type != ADD_CLASS_NOTICE)
                                    data.is_invite = true;
                                else data.is_invite = false;
                                data.is_from_admin = mMessageInfo.is_from_admin == 1;

                                data.topic = scan.baseClass.topic;
                                // class_type 0 selects page 1 and class_type 2 selects page 2; any
                                // other type leaves pageIdentify at the default of the data
                                // object.
                                if (scan.baseClass.class_type == 0)
                                    data.pageIdentify = 1;//班级
                                else if (scan.baseClass.class_type == 2)
                                    data.pageIdentify = 2;//群

                                // The target page is named by plugin package and class name, and
                                // the host starts it through startPluginActivity.
                                DLIntent intent = new DLIntent("garneRio.plugin_class",
                                        "garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity");
                                intent.putExtra("IntentData", data);
                                HostImpl.getHostInterface(ValidateCoreActivity.this.that)
                                        .startPluginActivity(ValidateCoreActivity.this.that, intent);
                            }
                        }
                    });
                }
            });

        }


        /**
         * Requires create_date to be set, since getTime is called on it; the label is the relative
         * time from DateFormatUtils.
         */
        private void setTime(ApplyMessageInfo info) {
            String date = DateFormatUtils.getRelativeTime(that, info.create_date.getTime());
            mTimeView.setText(date);
        }

        /**
         * Class notices use the group avatar. head_type 1 picks the family icon, 2 the group icon,
         * and any other value the class icon. The URLs come from splitting img on commas, so the
         * empty first piece from requestAllApply's join is passed on too. All other types show a
         * single user avatar from img.
         */
        private void setAvatar(ApplyMessageInfo info) {
            if (info.mess_type == ADD_CLASS_NOTICE) {
                // This reads mMessageInfo rather than info; setContent passes mMessageInfo, so
                // they are the same object.
                switch (mMessageInfo.head_type) {
                    case 1://家庭
                        mAvatarView.setGroupDefaultDrawable(getResources().getDrawable(R.mipmap.familyrounded));
                        break;
                    case 2://普通群
                        mAvatarView.setGroupDefaultDrawable(getResources().getDrawable(R.mipmap.icon_group));
                        break;
                    default://普通班级
                        mAvatarView.setGroupDefaultDrawable(getResources().getDrawable(R.mipmap.classiconrounded));
                        break;
                }
                mAvatarView.setGroupBackDrawable(new ColorDrawable(0xffdddedf));
                String[] avatarStrings = info.img.split(",");
                List<String> avatarList = new ArrayList<>();
                for (int i = 0; i < avatarStrings.length; i++)
                    avatarList.add(avatarStrings[i]);
                mAvatarView.setGroupUrls(avatarList);
            } else mAvatarView.setUserUrl(info.img);
        }

        @Override
        public void onClick(View v) {
            // Tapping a class notice opens the class info page only when class_id is non-zero, and
            // a class id of 0 does nothing. Every other type opens the sender's user page.
            if (mMessageInfo.mess_type == ADD_CLASS_NOTICE) {
                if (mMessageInfo.class_id != 0)
                    requestGetClassInfo();
            } else mHostInterface.goUserCenterActivity(that, mMessageInfo.from);
        }
    }
}
