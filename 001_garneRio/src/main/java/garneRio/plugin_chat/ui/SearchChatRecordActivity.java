/*
 * Lets the user search one conversation's text messages by substring and open a match in the
 * record viewer. The caller passes an ActivitySearchChatRecordIntentData through go. onCreate
 * reads that data, builds the list views and loads the whole conversation once into
 * mAllMessageList. Each edit of the search box goes through the TextWatcher, which refilters into
 * mMessageList, the list the adapter shows. Tapping a result finds its position in the full
 * conversation and hands that position, the target and the chat type to ChatRecordShowActivity.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.chat.IntentData.ActivitySearchChatRecordIntentData;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.EduYunIntentData;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.intentData.ActivityChatRecordShowIntentData;

public class SearchChatRecordActivity extends BasePluginTitleActivity {

    /**
     * Filtered results that the adapter reads. This list is cleared and refilled in place on each
     * search and is never reassigned, so the adapter always reads this same object.
     */
    private List<ChatMessageInfo> mMessageList = new ArrayList<>();
    /**
     * The whole conversation, loaded once in onCreate. Searches filter it, and a tapped result is
     * looked up here to get its index.
     */
    private List<ChatMessageInfo> mAllMessageList = new ArrayList<>();

    private EditText mSearchEt;
    private RecyclerView mMessageRecyclerView;
    private MessageCoreAdapter mAdapter;
    private String mTargetId;
    private LinearLayoutManager mLinearLayoutManager;
    private ChatTypeUtils.ChatType mChatType;
    private TextView mNoResulText;
    /**
     * Starts this activity through the plugin manager, loading it from target's package. SEYID
     * travels under the "IntentData" key, which getIntentData reads back.
     */
    public static final void go(Context that, Context target, EduYunIntentData SEYID) {
        DLIntent intent = new DLIntent(target.getPackageName(), SearchChatRecordActivity.class);
        intent.putExtra("IntentData", SEYID);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initAllMessages, which switches on the chat type set here.
        getIntentData();
        setContentView(R.layout.activity_search_chat_record);

        mSearchEt = (EditText) findViewById(R.id.text_search_chat_record);
        mSearchEt.addTextChangedListener(mEditTextWatcher);
        mNoResulText = (TextView) findViewById(R.id.search_result_null_text);

        mMessageRecyclerView = (RecyclerView) findViewById(R.id.messageRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mMessageRecyclerView.setLayoutManager(mLinearLayoutManager);

        mMessageRecyclerView.setHasFixedSize(true);
        mAdapter = new MessageCoreAdapter();
        mMessageRecyclerView.setAdapter(mAdapter);

        // Loads the messages after the adapter exists. Nothing is displayed until the user types,
        // because the adapter shows only the filtered list.
        initAllMessages();

    }

    protected void getIntentData() {
        EduYunIntentData data = (EduYunIntentData) getIntent().getSerializableExtra("IntentData");
        if (data instanceof ActivitySearchChatRecordIntentData) {
            mTargetId = ((ActivitySearchChatRecordIntentData) data).uid_target;
            mChatType = ((ActivitySearchChatRecordIntentData) data).chat_type;
        }
    }

    private void initAllMessages() {
        // SINGLE loads the one-to-one history. GROUP, CLASS and FAMILY all load the group history
        // for the same target id, and any other type leaves the list empty.
        switch (mChatType) {
            case SINGLE:
                mAllMessageList = ChatUtils.getMessageListForUser(that, mTargetId);
                break;
            case GROUP:
            case CLASS:
            case FAMILY:
                mAllMessageList = ChatUtils.getMessageGroupListForUser(that, mTargetId);
                break;
        }
    }

    private void getSearchMessage(String keywords) {
        mMessageList.clear();
        for (ChatMessageInfo info : mAllMessageList) {
            // Only entries with messageType 0 are matched, using a case-sensitive substring test
            // on content. For example, the keyword "Hi" matches "Hi all" but not "hi".
            if (info.messageType == 0 && info.content.contains(keywords)) {
                mMessageList.add(info);
            }
        }
        // The no-result text appears only when a non-empty keyword matched nothing.
        if (mMessageList.size() == 0 && !TextUtils.isEmpty(keywords)) {
            mNoResulText.setVisibility(View.VISIBLE);
        } else {
            mNoResulText.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    TextWatcher mEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box clears the results instead of filtering. Every content contains the
            // empty string, so filtering would list every text message.
            if (s.length() == 0) {
                mMessageList.clear();
                mAdapter.notifyDataSetChanged();
                mNoResulText.setVisibility(View.GONE);
            } else {
                getSearchMessage(s.toString());
            }
        }
    };

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.chat_setting_search));
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView mRecordText;
        private ChatMessageInfo mChatMessageInfo;

        public ViewHolder(View itemView) {
            super(itemView);

            // Only clicks are registered on the row. A tap opens the message in the record viewer.
            itemView.setOnClickListener(this);
            mRecordText = (TextView) itemView.findViewById(R.id.search_record_text);
        }

        public void setContent(ChatMessageInfo info) {
            mRecordText.setText(info.content);
            // Kept so that onClick knows which message this row currently shows after recycling
            // rebinds it.
            mChatMessageInfo = info;
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }


        @Override
        public void onClick(View v) {
            ActivityChatRecordShowIntentData data = new ActivityChatRecordShowIntentData();
            // Finds the message's index in the full conversation, not in the filtered list, by
            // comparing messageId. The scan does not stop at a match, so the last matching index
            // is used. For example, the second result may sit at index 57 of mAllMessageList.
            for (int i = 0; i < mAllMessageList.size(); i++) {
                if (mChatMessageInfo.messageId == (mAllMessageList.get(i)).messageId) {
                    data.selection = i;
                    data.uid_target = mTargetId;
                    data.chat_type = mChatType;
                }
            }
            ChatRecordShowActivity.go(that, SearchChatRecordActivity.this, data);
        }
    }

    private class MessageCoreAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {

            return super.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The parent is passed for layout params but attachToRoot is false, because the
            // RecyclerView attaches the row itself.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_chat_record, viewGroup, false);

            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.setContent(mMessageList.get(i));
        }

        @Override
        public int getItemCount() {
            // Counts only the filtered list, so the view stays empty until a search matches
            // something.
            return mMessageList.size();
        }
    }
}
