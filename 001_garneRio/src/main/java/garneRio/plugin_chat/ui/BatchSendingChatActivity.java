/*
 * Lists earlier batch-sent messages, newest first. The user can tick messages to delete them or
 * tap one to open its detail screen. The list is loaded from ChatUtils under a fixed key when the
 * activity is created, and the RecyclerView adapter reads that list field on every bind. Ticked
 * messages are tracked in a map keyed by message id. The title bar's right button deletes them
 * from the chat database and from the list. The send button clears the shared contact selection
 * and opens the contacts screen in another plugin.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;
import com.support.util.EduYunIntentData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.intentData.ActivityBatchChatIntentDetailData;
import garneRio.EduYunClient.util.DateFormatUtils;

/**
 * 群发助手
 */
public class BatchSendingChatActivity extends BasePluginTitleActivity{
	private RecyclerView mChatRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private RecyclerView.Adapter<ViewHolder> mAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * The adapter's backing list; getIntentData may replace it with the stored list before the
	 * views are built.
	 */
	private List<ChatMessageInfo> mMessageList = new ArrayList<ChatMessageInfo>();
	/**
	 * Selected messages keyed by messageId, so ticking the same message twice keeps one entry. The
	 * map keeps the ticks across view recycling because each bind restores checkbox state from it.
	 */
	private Map<Long,ChatMessageInfo> mSelectedMap = new HashMap<Long,ChatMessageInfo>();

	/**
	 * Starts this activity through the plugin manager. It uses mContext's package name to address
	 * the plugin and passes data as the IntentData extra.
	 */
	public static final void go(Context that,Context mContext,EduYunIntentData data)
	{
		DLIntent intent = new DLIntent( mContext.getPackageName(), BatchSendingChatActivity.class);
		intent.putExtra("IntentData",data);
		DLPluginManager.getInstance(that).startPluginActivity(that, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loads the message list before the layout and adapter are set up.
		getIntentData();
		setContentView(R.layout.activity_batch_chat);
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the shared contact selection each time the screen comes back to the front.
		ContactsSelectedUtils.clear();
	}

	@Override
	public void initTitle() {
		setTitleMiddle("群发助手");
		setDefaultBack();
		ImageView rightView = new ImageView(that);
		rightView.setImageResource(R.drawable.chat_delate);
		setTitleRight(rightView);
	}

	@Override
	public void onClickLeft() {
		that.finish();
	}

	@Override
	public void onClickRight() {
		super.onClickRight();
		// With an empty selection this only shows a notice. Otherwise deletion waits for the
		// dialog's confirm button.
		if(mSelectedMap.size() == 0)
		{
			showMessage("未选择消息");
		}else
		{
			CommonDialog.Build(that)
					.setTitle("提示")
					.setMessage("是否删除信息？")
					.setConfirm(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Deletes each selected message from the database opened for the
							// current uid and removes it from the list through equals. Then it
							// refreshes the view once and empties the selection.
							Iterator<Map.Entry<Long, ChatMessageInfo>> it = mSelectedMap.entrySet().iterator();
							while (it.hasNext()) {
								Map.Entry<Long, ChatMessageInfo> entry = it.next();
								ChatMessageInfo messageInfo = entry.getValue();
								new ChatDBImpl(that, BaseData.getInstance(that).uid).deleteInfo(messageInfo);
								mMessageList.remove(messageInfo);
							}
							mAdapter.notifyDataSetChanged();
							mSelectedMap.clear();
						}
					})
					.showconfirm();
		}
	}

	/**
	 * When nothing is stored under the key, the empty field list is stored there. Otherwise the
	 * stored list is taken and sorted in place, so that a message with a greater sendTime comes
	 * first.
	 */
	protected void getIntentData(){
		if(ChatUtils.getMessageGroupListForUser(that,"10000001") == null)
			ChatUtils.setMessageListForUser("10000001", mMessageList);
		else{
			mMessageList = ChatUtils.getMessageGroupListForUser(that,"10000001");
			// 按发送时间倒序
			Collections.sort(mMessageList, new Comparator<ChatMessageInfo>() {
				@Override
				public int compare(ChatMessageInfo me, ChatMessageInfo other) {
					return other.sendTime.compareTo(me.sendTime);
				}
			});
		}
	}

	private void initView(){
		mChatRecyclerView = (RecyclerView) findViewById(R.id.chatRecyclerView);
		mLinearLayoutManager = new LinearLayoutManager(that);
		mChatRecyclerView.setLayoutManager(mLinearLayoutManager);
		mChatRecyclerView.setPadding(0,0,0,getResources().getDimensionPixelSize(R.dimen.common_dp_20));
		// The adapter reads mMessageList on every call, so removals made in onClickRight appear
		// after notifyDataSetChanged.
		mAdapter = new RecyclerView.Adapter<ViewHolder>() {
			@Override
			public int getItemViewType(int position) {
				return super.getItemViewType(position);
			}

			@Override
			public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
				View view = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.row_sent_batch_message, viewGroup, false);
				return (new ViewHolder(view));
			}

			@Override
			public void onBindViewHolder(ViewHolder holder, int position) {
				holder.setContent(mMessageList.get(position));
			}

			@Override
			public int getItemCount() {
				return mMessageList.size();
			}
		};
		mChatRecyclerView.setAdapter(mAdapter);
		findViewById(R.id.message_batch_send).setOnClickListener(new UnDoubleClickListener() {
			@Override
			public void onUnDoubleClick(View v) {
				// Clears the selection before opening the contact picker, so the picker starts
				// empty.
				ContactsSelectedUtils.clear();
				mHostInterface.startPluginActivity(that,new DLIntent("garneRio.plugin_contact",
						"garneRio.plugin_contact.ui.ContactsActivity"));
			}
		});

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);

		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.darker_gray);

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh reloads nothing; it only hides the spinner after 1000 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mSwipeRefreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
	}

	private void initData(){
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{

		private ChatMessageInfo mChatMessageInfo;
		private TextView mCountText;
		private TextView mGetterNamesText;
		private TextView mContentText;
		private CheckBox mCheckBox;
		private TextView mTimeView;

		public ViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);
			mCountText = (TextView) view.findViewById(R.id.count);
			mGetterNamesText = (TextView) view.findViewById(R.id.getter_name);
			mContentText = (TextView) view.findViewById(R.id.content);
			mCheckBox = (CheckBox) view.findViewById(R.id.check_batch_message);
			mTimeView = (TextView) view.findViewById(R.id.send_time);
		}

		/**
		 * Keeps the message for the click handler and the time label, then fills the row.
		 */
		public void setContent(ChatMessageInfo messageInfo) {
			mChatMessageInfo = messageInfo;
			final ChatMessageInfo message = messageInfo;
			mContentText.setText(message.content);
			// senderName holds recipients separated by <123456789>, each with its display name
			// before &&&<><>. For "A&&&<><>1<123456789>B&&&<><>2" the row shows 2 contacts and
			// "A、B". An empty senderName still counts as 1 contact with a blank name.
			String[] names = message.senderName.split("<123456789>");
			mCountText.setText(names.length +"位联系人");
			String nameStr = "";
			for (int i = 0; i < names.length; i++)
			{
				String[] tempStr = names[i].split("&&&<><>");
				nameStr += (i == 0 ? tempStr[0] : "、"+tempStr[0]);
			}
			mGetterNamesText.setText(nameStr);
			// Restores the tick from the selection map, because holders are reused for other rows.
			mCheckBox.setChecked(mSelectedMap.containsKey(message.messageId));
			// The listener is set again on every bind, so it adds or removes the message now shown
			// rather than one from an earlier binding.
			mCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mCheckBox.isChecked())
						mSelectedMap.put(message.messageId,message);
					else mSelectedMap.remove(message.messageId);
				}
			});
			setTime();
		}

		private void setTime(){
			if(mTimeView != null){
				mTimeView.setVisibility(View.VISIBLE);
				// Shows sendTimeLong as a relative time, while sorting uses sendTime.
				mTimeView.setText(DateFormatUtils.getRelativeTime(that,mChatMessageInfo.sendTimeLong));
			}
		}

		@Override
		public boolean onLongClick(View view) {
			return false;
		}

		/**
		 * Opens the detail screen with the raw senderName as the getter ids, the content, and
		 * groupMsgId rather than messageId.
		 */
		@Override
		public void onClick(View view) {
			ActivityBatchChatIntentDetailData mIntentDetailData = new ActivityBatchChatIntentDetailData();
			mIntentDetailData.getterIds = mChatMessageInfo.senderName;
			mIntentDetailData.content = mChatMessageInfo.content;
			mIntentDetailData.msgId = mChatMessageInfo.groupMsgId;
			BatchSendingChatDetailActivity.go(that,BatchSendingChatActivity.this,mIntentDetailData);
		}
	}
}
