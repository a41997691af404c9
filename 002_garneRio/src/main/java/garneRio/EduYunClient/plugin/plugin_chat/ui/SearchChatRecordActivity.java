/*
 * Searches the plain text messages of one chat and returns the position of the chosen hit to the
 * caller. onCreate reads the target id and chat type from an ActivitySearchChatRecordIntentData,
 * then loads the whole conversation into mAllMessageList once. Each edit of the search box filters
 * that list into mMessageList, which backs the RecyclerView adapter; an empty query clears the
 * results. Tapping a result looks up its messageId in mAllMessageList and returns that index under
 * "show_record_extra" with RESULT_OK.
 */
package garneRio.EduYunClient.plugin.plugin_chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.support.bean.ChatMsgInfo;
import com.support.db.dbdata.chat.IntentData.ActivitySearchChatRecordIntentData;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.inf.MTextWatcher;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

public class SearchChatRecordActivity extends BaseTitleActivity {

    /**
     * Id of the user or group whose history is searched; it is passed to ChatUtils to load the
     * messages.
     */
    private String                        mTargetId;
    private ChatTypeUtils.ChatType        mChatType;//聊天类型
    private TextView                      mNoResulText;
    private MessageCoreAdapter            mAdapter;
    /**
     * Results shown by the adapter; the list is cleared and refilled on each query but never
     * replaced, so the adapter keeps reading the same object.
     */
    private List<ChatMsgInfo>             mMessageList    = new ArrayList<>();
    /**
     * Whole conversation, loaded once; indices into this list are what the caller receives. It
     * starts empty, so it stays empty if the chat type matches no case in initAllMessages.
     */
    private List<ChatMsgInfo>             mAllMessageList  = new ArrayList<>();

    /**
     * The caller gets the chosen index back in onActivityResult under request code 48; data must
     * be an ActivitySearchChatRecordIntentData, because getIntentData casts it to that type.
     */
    public static void go(Activity activity, Serializable data)
    {
        Intent intent=new Intent(activity,SearchChatRecordActivity.class);
        intent.putExtra("IntentData",data);
        activity.startActivityForResult(intent, 48);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views are built because initAllMessages later depends on mTargetId and
        // mChatType.
        getIntentData();
        setContentView(R.layout.activity_search_chat_record);

        EditText text = (EditText) findViewById(R.id.text_search_chat_record);
        text.addTextChangedListener(new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a query of only spaces counts as empty and clears the
                // results instead of matching spaces.
                String strSearch = s.toString().trim();

                if (TextUtils.isEmpty(strSearch)) {
                    mMessageList.clear();
                    mAdapter.notifyDataSetChanged();
                    mNoResulText.setVisibility(View.GONE);
                } else {
                    getSearchMessage(strSearch);
                }
            }
        });

        mNoResulText = (TextView) findViewById(R.id.search_result_null_text);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.messageRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);

        mAdapter = new MessageCoreAdapter();

        recyclerView.setAdapter(mAdapter);

        // Loaded after the adapter is attached; nothing is listed until the user types, because
        // mMessageList starts empty.
        initAllMessages();
    }

    private class MessageCoreAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        // Create new views (invoked by the layout manager)
        @Override
        public SearchChatRecordActivity.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.item_search_chat_record, parent, false);
            SearchChatRecordActivity.ViewHolder vh = new SearchChatRecordActivity.ViewHolder(relativeLayout);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(SearchChatRecordActivity.ViewHolder viewHolder, int position) {
            // position indexes the filtered list, not the full conversation.
            viewHolder.setContent(mMessageList.get(position));
        }

        @Override
        public int getItemCount() {
            return mMessageList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView mRecordText;

        /**
         * Message last bound to this row; onClick uses its messageId to find the position in the
         * full list.
         */
        private ChatMsgInfo mChatMsgInfo;
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mRecordText = (TextView) itemView.findViewById(R.id.search_record_text);
        }

        public void setContent(ChatMsgInfo messageInfo) {
            mRecordText.setText(messageInfo.content);
            mChatMsgInfo = messageInfo;
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override
        public void onClick(View v) {
            // Scans the full list by messageId, so the returned value is an index into the whole
            // conversation; e.g. a hit stored at index 5 of mAllMessageList returns 5.
            for (int i = 0; i < mAllMessageList.size(); i++) {
                if (mChatMsgInfo.messageId == mAllMessageList.get(i).messageId) {
                    hideInput();
                    Intent intent = new Intent();
                    intent.putExtra("show_record_extra", i);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    protected void getIntentData() {
        // The extra is cast without a check; any other Serializable type throws ClassCastException
        // here.
        ActivitySearchChatRecordIntentData data = (ActivitySearchChatRecordIntentData) getIntent().getSerializableExtra("IntentData");
        mTargetId = data.uid_target;
        mChatType = data.chat_type;
    }

    private void initAllMessages() {
        // SINGLE loads one-to-one history; CLASS, FAMILY and GROUP all use the group history
        // lookup.
        switch (mChatType) {
            case SINGLE:
                mAllMessageList = ChatUtils.getMessageListForUser(this, mTargetId);
                break;
            case CLASS:
            case FAMILY:
            case GROUP:
                mAllMessageList = ChatUtils.getMessageGroupListForUser(this, mTargetId);
                break;
        }
    }

    private void getSearchMessage(String strSearch) {
        mMessageList.clear();
        for (ChatMsgInfo chatMsgInfo : mAllMessageList) {
            // Only plain messages qualify: messageType 0 and isSystem 0, so system notices never
            // match.
            if (chatMsgInfo.messageType == 0 && chatMsgInfo.isSystem == 0) {
                String content = chatMsgInfo.content;
                // Case-sensitive substring match; "abc" matches "xabcx" but not "ABC".
                if (content.contains(strSearch)) {
                    mMessageList.add(chatMsgInfo);
                }
            }
        }

        // The no-result text shows only when a non-empty query finds zero messages.
        if (mMessageList.size() == 0 && !TextUtils.isEmpty(strSearch))
            mNoResulText.setVisibility(View.VISIBLE);
        else
            mNoResulText.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void hideInput() {
        hideSoftInput();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.chat_setting_search));
        setDefaultBack();
    }
}
