/*
 * Shows a read-only, scrollable history of one chat conversation inside a dynamically loaded
 * plugin, opened at a chosen message. At creation it reads the target id, chat type and start
 * position from the intent, loads the target's person record and the message list, then builds a
 * RecyclerView whose view type combines message type and direction to pick a row layout. Each
 * ViewHolder fills its row from the shared list: timestamp, avatar, sender name and a
 * type-specific body. Voice files download through a task that writes the local path back into the
 * list, and video downloads report progress through a listener keyed by message id in a shared
 * map.
 */
package garneRio.plugin_chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.bean.Constant_XMPPMsgType;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.person.IMEIChild;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.RelationData;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.CommonUtilsManager;
import com.support.util.EduYunIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.FileCacheUtil;
import com.support.util.LocalCacheUtil;
import com.support.util.OccasionInfoUtil;
import com.support.util.StringFormatUtil;
import com.support.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.intentData.ActivityChatRecordShowIntentData;
import garneRio.plugin_chat.utils.ChatAlbumItemContentTextView;
import garneRio.EduYunClient.util.DateFormatUtils;
import garneRio.plugin_chat.utils.DownloadFileTask;
import garneRio.plugin_chat.view.ChatVideoState;
import garneRio.plugin_chat.view.TextureVideoView;

public class ChatRecordShowActivity extends BasePluginTitleActivity {

	/**
	 * Adapter index to scroll to once the list is shown; copied from the intent's selection field.
	 */
	private int mPosition;

	/**
	 * Id of the other party or group as a decimal string; it is parsed with Long.parseLong and
	 * Integer.parseInt, and compared with "10000" to choose the logo avatar.
	 */
	private String mTargetId;

	private ChatTypeUtils.ChatType mChatType;

	/**
	 * Anonymous adapter built in initView; before that it is null, which refreshListview checks
	 * for.
	 */
	private RecyclerView.Adapter mAdapter;

	/**
	 * Backing list for the adapter, replaced wholesale by initMessages; holders read it for
	 * neighbours (time gaps) and write into it (downloaded voice paths).
	 */
	private List<ChatMessageInfo> mMessageList = new ArrayList<ChatMessageInfo>();

	private RecyclerView mChatRecyclerView;

	private LinearLayoutManager mLinearLayoutManager;

	int currentVolume;
	int maxVolume;

	AudioManager mAudioManager = null;

	/**
	 * Links a message id to the progress view currently bound to that video message, so download
	 * progress callbacks can find the right view after rows are recycled.
	 */
	private HashMap<Long, ChatVideoState> mVideoStateMap = new HashMap<Long, ChatVideoState>();

	/**
	 * Starts this activity through the plugin manager; the data is stored under "IntentData", the
	 * same key getIntentData reads back.
	 */
	public static final void go(Context that, Context pluginContext,
								EduYunIntentData data) {
		DLIntent intent = new DLIntent(pluginContext.getPackageName(), ChatRecordShowActivity.class);
		intent.putExtra("IntentData", data);
		DLPluginManager.getInstance(that).startPluginActivity(that, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initView: it fills mTargetId, mChatType, personData and mMessageList,
		// which the adapter and the first scroll rely on.
		getIntentData();

		setContentView(R.layout.activity_chat_record_show);
		initView();
	}

	@Override
	public void initTitle() {
		setTitleMiddle(getResources().getString(
				R.string.chat_setting_search));
		setDefaultBack();
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	protected void getIntentData() {
		EduYunIntentData data = (EduYunIntentData) getIntent()
				.getSerializableExtra("IntentData");
		// Only this intent data subtype carries the fields; any other leaves mTargetId and
		// mChatType null, and the parse and switch that follow rely on them being set.
		if (data instanceof ActivityChatRecordShowIntentData) {
			mPosition = ((ActivityChatRecordShowIntentData) data).selection;
			mTargetId = ((ActivityChatRecordShowIntentData) data).uid_target;
			mChatType = ((ActivityChatRecordShowIntentData) data).chat_type;
		}

		PersonDBImpl personDBImpl = new PersonDBImpl(getApplicationContext());
		// personData stays null when the database has no row; the service-account checks in
		// setContent and setAvatar all handle that case.
		personData = personDBImpl.get(Long.parseLong(mTargetId));
		initMessages();
	}

	private void initMessages() {

		// SINGLE reads one-to-one history; CLASS, FAMILY and GROUP all share the group query. Any
		// other chat type keeps the empty list the field started with.
		switch (mChatType) {
			case SINGLE: {
				mMessageList = ChatUtils.getMessageListForUser(that,
						mTargetId);
			}

			break;
			case CLASS:
			case FAMILY:
			case GROUP: {

				mMessageList = ChatUtils
						.getMessageGroupListForUser(that, mTargetId);
			}

			break;
		}
	}

	private void initView() {
		mChatRecyclerView = (RecyclerView) findViewById(R.id.chatRecyclerView);
		mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
		mChatRecyclerView.setLayoutManager(mLinearLayoutManager);
		// Scrolls to the last item first, then is overridden by the scroll to mPosition once the
		// adapter is attached.
		mChatRecyclerView.scrollToPosition(mMessageList.size() - 1);

		mAdapter = new RecyclerView.Adapter<ViewHolder>() {

			@Override
			public int getItemViewType(int position) {
				// Packs message type and direction into one view type so each pair gets its own
				// layout, for example a received voice message (type 2) gives 2 * 10 + 1 = 21.
				return mMessageList.get(position).messageType * 10
						+ (mMessageList.get(position).bSelf ? 0 : 1);
			}

			@Override
			public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
				// type: messageType * 10 + direction (0 = sent, 1 = received)
				int chatType = type % 10;
				// Unpacks the value from getItemViewType: with 21, 21 % 10 = 1 selects the
				// received branch and 21 / 10 = 2 selects row_received_voice.
				int messageType = type / 10;
				int layoutId = -1;
				// Message types 3, 7 and 9 share the share-message layout in both directions; 5
				// and 6 share the album layout.
				if (chatType == 0) {
					switch (messageType) {
						case 0:
							layoutId = R.layout.row_sent_message;
							break;
						case 1:
							layoutId = R.layout.row_sent_picture;
							break;
						case 2:
							layoutId = R.layout.row_sent_voice;
							break;
						case 3:
							layoutId = R.layout.row_sent_share_message;
							break;
						case 4:
							layoutId = R.layout.row_sent_video;
							break;
						case 5:
						case 6:
							layoutId = R.layout.row_sent_album_message;
							break;
						case 7:
							layoutId = R.layout.row_sent_share_message;
							break;
						case 9:
							layoutId = R.layout.row_sent_share_message;
							break;
					}
				} else {
					switch (messageType) {
						case 0:
							layoutId = R.layout.row_received_message;
							break;
						case 1:
							layoutId = R.layout.row_received_picture;
							break;
						case 2:
							layoutId = R.layout.row_received_voice;
							break;
						case 3:
							layoutId = R.layout.row_received_share_message;
							break;
						case 4:
							layoutId = R.layout.row_received_video;
							break;
						case 5:
						case 6:
							layoutId = R.layout.row_received_album_message;
							break;
						case 7:
							layoutId = R.layout.row_received_share_message;
							break;
						case 9:
							layoutId = R.layout.row_received_share_message;
							break;
						// Only received rows have a layout for this system gift type.
						case Constant_XMPPMsgType.MSG_SYSTEM_GIFT:
							layoutId = R.layout.row_received_system_gift;
							break;
					}
				}

				View view = LayoutInflater.from(parent.getContext()).inflate(
						layoutId, parent, false);
				return new ViewHolder(view);
			}

			@Override
			public void onBindViewHolder(ViewHolder viewHolder, int position) {
				viewHolder.setContent(mMessageList.get(position));
			}

			@Override
			public int getItemCount() {
				return mMessageList.size();
			}
		};
		mChatRecyclerView.setAdapter(mAdapter);
		mChatRecyclerView.scrollToPosition(mPosition);

		mAudioManager = (AudioManager) getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
		// Reads the top of the music stream's volume range once, when the view is set up.
		maxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取STREAM_MUSIC类型音频流的最大值
	}

	/**
	 * Binds one row. The constructor looks up every optional view and tolerates those the inflated
	 * layout lacks; setContent then dispatches on message type to a handler that fills only the
	 * views that layout has.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnLongClickListener {

		private RelativeLayout mContentLayout;
		private ImageView mAvatarView;
		private ImageView mImageView;
		private TextView mTextView;
		private ProgressBar mProgressView;
		private ImageView mStatusView;
		private ViewStub mViewStub;
		private TextView mTimeView;
		private TextView mNameText;
		private Drawable mVoiceDrawable;
		private ChatMessageInfo mMessage;
		private TextView mGroupTipText;
		private TextView mShareTitleText;
		private RelativeLayout mShareLayout;
		private TextureVideoView mVideoView;
		private ChatVideoState mChatVideoState;

		/**
		 * Registered with FileCacheUtil when a video download is started from a row; it scans the
		 * whole list by matching each message's content against the download route.
		 */
		FileCacheUtil.onDownloadListener downloadListener = new FileCacheUtil.onDownloadListener() {

			@Override
			public void result(String route, String path) {
				for (int i = 0; i < mMessageList.size(); i++) {
					if (!StringFormatUtil.isStringEmpty(mMessageList.get(i).content)
							&& !StringFormatUtil.isStringEmpty(route)
							&& mMessageList.get(i).content.equals(route)) {
						// Rebinding the finished row makes handleVideoMessage find the downloaded
						// path and switch from preview to playback.
						mAdapter.notifyItemChanged(i);// 下载完成
					}
				}

			}

			@Override
			public void progress(String route, float percent,
								 long currentDownload, long downloadFileSize) {
				for (int i = 0; i < mMessageList.size(); i++) {
					if (mMessageList.get(i).content != null
							&& mMessageList.get(i).content.equals(route)) {
						// 下载中
						if (mVideoStateMap.get(mMessageList.get(i).messageId) == null) {
							// Rows with no progress view in the map are skipped, since there is
							// nothing on screen to update.
							continue;
						}

						// Updates under 5 are dropped, so the bar does not fall below the 5 set
						// when the download started. The value passed is a fraction 0..1, shown
						// as a whole percentage, so 0.0725 becomes 7.
						if (percent * 100 < 5.0f) {
							continue;
						}

						mVideoStateMap.get(mMessageList.get(i).messageId)
								.setProgress((int) (percent * 100));
					}
				}
			}
		};

		/**
		 * findViewById returns null for ids the layout does not have, so listeners are attached
		 * only to the views that exist.
		 */
		public ViewHolder(View v) {
			super(v);
			mContentLayout = (RelativeLayout) v.findViewById(R.id.message_content);
			mAvatarView = (ImageView) v.findViewById(R.id.view_chat_detail_others_image);
			mTextView = (TextView) v.findViewById(R.id.tv_chatcontent);
			if (mTextView != null) {
				mTextView.setOnClickListener(this);
				mTextView.setOnLongClickListener(this);
			}
			
			mImageView = (ImageView) v.findViewById(R.id.iv_sendPicture);
			if (mImageView != null) {
				mImageView.setOnClickListener(this);
				mImageView.setOnLongClickListener(this);
			}
			
			mProgressView = (ProgressBar) v.findViewById(R.id.progressBar);
			mStatusView = (ImageView) v.findViewById(R.id.msg_status);
			if (mStatusView != null) {
				mStatusView.setOnClickListener(this);
			}
			
			mViewStub = (ViewStub) v.findViewById(R.id.stub_time);
			mNameText = (TextView) v.findViewById(R.id.sender_name);
			mGroupTipText = (TextView) v.findViewById(R.id.tip_group_message);
			mShareTitleText = (TextView) v.findViewById(R.id.tv_chattitle);
			mShareLayout = (RelativeLayout) v.findViewById(R.id.layout_chat_content);
			if (mShareLayout != null) {
				mShareLayout.setOnClickListener(this);
			}
			
			mVideoView = (TextureVideoView) v.findViewById(R.id.video_chatcontent);
			if (mVideoView != null) {
				mVideoView.setOnClickListener(this);
			}
			
			mChatVideoState = (ChatVideoState) v.findViewById(R.id.chat_video_progress);
		}

		/**
		 * Order matters: the group tip and time are set for every message, while avatar, name and
		 * body are filled only when isSystem is 0; otherwise the whole content block is hidden.
		 */
		public void setContent(ChatMessageInfo message) {
			mMessage = message;

			// 显示群发消息标签
			if (mGroupTipText != null) {
				// The tip is hidden only for a message with msgResource 0 when the target is not a
				// service account; the later checks choose its text, and the service-account text
				// overrides the msgResource text.
				if (message.msgResource == 0
						&& (personData == null || (personData != null && personData.isService != 1))) {
					mGroupTipText.setVisibility(View.GONE);
				} else {
					mGroupTipText.setVisibility(View.VISIBLE);
				}
				if (message.msgResource == 1) {
					mGroupTipText.setText("该消息来自于群发");
				} else if (message.msgResource == 2) {
					mGroupTipText.setText("该消息来自于示例科技客服");
				}
				if (personData != null && personData.isService == 1) {
					mGroupTipText.setText("该消息来自于示例科技客服");
				}
			}

			// 显示时间
			setTime();

			if (mMessage.isSystem == 0) {
				mContentLayout.setVisibility(View.VISIBLE);
				setAvatar();
				setName();// 显示名字
				switch (message.messageType) {
					case 0:
						handleTextMessage();
						break;
					case 1:
						handleImageMessage();
						break;
					case 2:
						handleVoiceMessage();
						break;
					case 3:
						handleShareMessage();
						break;
					case 4:
						handleVideoMessage();
						break;
					case 5:
					case 6:
						handleAlbumMessage();
						break;
					case 7:
						handleClassInfoMessage();
						break;
					case 9:
						handleShareMessage();
						break;
				}
				// Send status indicators exist only on sent-row layouts.
				if (message.bSelf) {
					setSendMessageStatus();
				}
			} else {
				mContentLayout.setVisibility(View.GONE);
			}
		}

		private void setName() {
			// Names are shown only for received messages outside one-to-one chats; senderName is
			// expected to hold a numeric user id here.
			if (mMessage.bSelf == false && mChatType != ChatTypeUtils.ChatType.SINGLE) {
				mNameText.setVisibility(View.VISIBLE);
				try {
					String groupCard = DBCacheImpl.getUserGroupCard(
							Integer.parseInt(mTargetId),
							Long.parseLong(mMessage.senderName));
					// A group card equal to the raw id means no card is set, so the stored user
					// name is used instead.
					if (groupCard.equals(mMessage.senderName)) {
						groupCard = DBCacheImpl.getUserName(Long
								.parseLong(mMessage.senderName));
					}
					mNameText.setText(groupCard);
				} catch (Exception e) {
					try {
						mNameText.setText(DBCacheImpl.getUserName(Long
								.parseLong(mMessage.senderName)));
					} catch (Exception e1) {
						mNameText.setText(mMessage.senderName);
						e1.printStackTrace();
					}
				}
			} else if (mNameText != null) {
				mNameText.setVisibility(View.GONE);
			}
		}

		/**
		 * The time view lives in a ViewStub that is inflated on first need and only shown or
		 * hidden afterwards, since a stub can be inflated once.
		 */
		private void setTime() {
			if (needDisplayTime(mMessage)) {
				if (mViewStub != null) {
					if (mTimeView != null) {
						mTimeView.setVisibility(View.VISIBLE);
					} else {
						mTimeView = (TextView) mViewStub.inflate();
					}
					mTimeView.setText(DateFormatUtils.getRelativeTime(that,
							mMessage.sendTimeLong));
				}
			} else {
				if (mTimeView != null) {
					mTimeView.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Finds the message by list lookup and compares its send time with the one before it; the
		 * first message always shows a time, and a gap of at most 180000 ms (3 minutes) hides it,
		 * for example 120000 ms apart shows none.
		 */
		private boolean needDisplayTime(ChatMessageInfo message) {
			boolean isDisplay = true;

			int position = mMessageList.indexOf(message);
			if (position != 0) {
				ChatMessageInfo preMessage = mMessageList.get(position - 1);
				long middle = message.sendTimeLong - preMessage.sendTimeLong;

				if (middle <= 180000) {
					isDisplay = false;
				}
			}
			return isDisplay;
		}

		private void setAvatar() {

			// The logo is used for every row when the target id is "10000", and for received rows
			// when the target is a service account.
			if (mTargetId.equals("10000")) {
				mAvatarView.setBackgroundResource(R.mipmap.logo);
			} else if (personData != null && personData.isService == 1
					&& !mMessage.bSelf) {
				mAvatarView.setBackgroundResource(R.mipmap.logo);
			} else {
				String img = "";
				if (mMessage.bSelf) {
					if (BaseData.getInstance(ChatRecordShowActivity.this).img != null
							&& !TextUtils.isEmpty(BaseData
							.getInstance(ChatRecordShowActivity.this).img)) {
						img = BaseData.getInstance(ChatRecordShowActivity.this).img;
					}
				} else if (mMessage.senderName.contains("t_")) {
					IMEIChild contactEntity = DBCacheImpl.getWatchUser(mMessage.senderName
							.substring(2).toUpperCase(Locale.getDefault()));
					if (contactEntity != null) {
						PersonData p = contactEntity.getPersonData();
						if (p != null)
							img = p.img_thumbnail;
						else
							img = "";
					} else
						img = "";
				} else {
					// Numeric sender ids resolve through relation data; a non-numeric id throws,
					// is logged, and leaves img as the empty string.
					try {
						RelationData contactEntity = DBCacheImpl
								.getRelationData(Long.parseLong(mMessage.senderName));
						if (contactEntity != null) {
							img = contactEntity.getPersonData().img_thumbnail;
						} else
							img = "";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// All branches that reach here pass a string, empty when no image was found, to
				// the image cache.
				FileCacheForImage.Options options = new FileCacheForImage.Options();
				FileCacheForImage.DisplayImage(img, mAvatarView, options);
			}
		}

		private void handleAlbumMessage() {
			FileCacheForImage.Options options = new FileCacheForImage.Options();
			FileCacheForImage.DisplayImage(mMessage.pictureUrl, mImageView,
					options);
			mShareTitleText.setText(mMessage.content);

			// Only the album text view subtype with message type 5 gets a shortened name: over 7
			// characters keeps the first 6 plus "...》", so "《abcdefgh》" becomes "《abcde...》".
			if (mTextView instanceof ChatAlbumItemContentTextView) {
				if (mMessage.messageType == 5) {
					if (mMessage.albumName.length() > 7) {
						String albumName = mMessage.albumName.substring(0, 6)
								+ "...》";
						mTextView.setText(albumName);
					} else {
						mTextView.setText(mMessage.albumName);
					}
				} else {
					mTextView.setText(mMessage.albumName);
				}
			} else {
				mTextView.setText(mMessage.albumName);
			}
		}

		private void handleClassInfoMessage() {
			mTextView.setText(mMessage.content);
			if (mShareTitleText != null) {
				mShareTitleText.setText(mMessage.shareTitle);
			}
			if (!TextUtils.isEmpty(mMessage.shareImg)) {
				FileCacheForImage.Options options = new FileCacheForImage.Options();
				FileCacheForImage.DisplayImage(mMessage.shareImg, mImageView,
						options);
			} else {
				mImageView.setImageDrawable(null);
			}
		}

		private void handleTextMessage() {

			SpannableString spannableString = CommonUtilsManager.getExpressionString(
					ChatRecordShowActivity.this, mMessage.content, mTextView);
			mTextView.setText(spannableString);
		}

		private void handleImageMessage() {

			// Prefers the local file when its path is set and the file still exists; otherwise
			// loads from the remote content URL.
			if (TextUtils.isEmpty(mMessage.file_local)) {
				FileCacheForImage.Options options = new FileCacheForImage.Options();
				FileCacheForImage
						.DisplayImage(mMessage.content, mImageView, options);
			} else {
				File f = new File(mMessage.file_local);
				if (f.exists()) {
					FileCacheForImage.Options options = new FileCacheForImage.Options();
					FileCacheForImage.DisplayImage(mMessage.file_local,
							mImageView, options);
				} else {
					FileCacheForImage.Options options = new FileCacheForImage.Options();
					FileCacheForImage.DisplayImage(mMessage.content, mImageView,
							options);
				}
			}

			mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The full list is handed to a shared holder before opening the viewer, which
					// receives only this row's adapter position.
					OccasionInfoUtil.getInstance().setMessageList(
							mMessageList);
					ImgVideoActivity.go(that, ChatRecordShowActivity.this, getPosition());
				}
			});
		}

		private void handleVoiceMessage() {
			final int soundRightRes = R.drawable.chat_sound_r;
			final int soundLeftRes = R.drawable.chat_sound_l;

			// Shows the length followed by two apostrophes, so an audioLength of 5 reads 5''.
			mTextView.setText(mMessage.audioLength + "''");

			// Without a local file the audio is fetched now; downloadFile's callback writes
			// file_local back into the list and refreshes, so the next bind takes the else branch.
			if (TextUtils.isEmpty(mMessage.file_local)) {
				downloadFile(mMessage.content, getPosition());
				mVoiceDrawable = getApplicationContext().getResources()
						.getDrawable(mMessage.bSelf ? soundRightRes
								: soundLeftRes);
				// The icon sits on the right for sent messages and on the left for received ones,
				// matching the bubble side.
				mTextView.setCompoundDrawablesWithIntrinsicBounds(
						mMessage.bSelf ? null : mVoiceDrawable, null,
						mMessage.bSelf ? mVoiceDrawable : null, null);
			} else {
				if (mMessage.bSelf) {
					mVoiceDrawable = getApplicationContext().getResources()
							.getDrawable(
									(mMessage.isAudioPlay == 1) ? R.drawable.chat_voice_r
											: soundRightRes);
				} else {
					mVoiceDrawable = getApplicationContext()
							.getResources()
							.getDrawable(
									mMessage.isAudioPlay == 1 ? R.drawable.chat_voice_l
											: soundLeftRes);
				}
				mTextView.setCompoundDrawablesWithIntrinsicBounds(
						mMessage.bSelf ? null : mVoiceDrawable, null,
						mMessage.bSelf ? mVoiceDrawable : null, null);
				// The drawable is animated only while isAudioPlay is 1 and stopped otherwise, so a
				// rebound row reflects the current play state.
				mVoiceDrawable.clearColorFilter();

				if (mVoiceDrawable instanceof AnimationDrawable) {
					AnimationDrawable animationDrawable = (AnimationDrawable) mVoiceDrawable;
					if (mMessage.isAudioPlay == 1) {
						animationDrawable.start();
					} else {
						animationDrawable.stop();
					}
				}
			}
		}

		private void handleShareMessage() {
			mTextView.setText(mMessage.content);
			if (mShareTitleText != null) {
				mShareTitleText.setText(mMessage.shareTitle);
			}
			if (!TextUtils.isEmpty(mMessage.shareImg)) {
				// The default image is shown while loading and on failure; the downloaded bitmap
				// replaces it on completion.
				FileCacheForImage.DownloadImage(mMessage.shareImg, mImageView,
						new FileCacheForImage.ImageCacheListener() {

							@Override
							public void onStarted(View view, String url) {
								mImageView
										.setImageBitmap(BitmapFactory
												.decodeResource(
														getResources(),
														R.drawable.defaultimg));
							}

							@Override
							public void onFailed(View view, String url) {
								mImageView
										.setImageBitmap(BitmapFactory
												.decodeResource(
														getResources(),
														R.drawable.defaultimg));
							}

							@Override
							public void onCompleted(View view, Bitmap bitmap,
													String url, String localPath) {
								mImageView.setImageBitmap(bitmap);
							}
						});
			} else {
				mImageView.setImageDrawable(null);
			}
		}

		private void handleVideoMessage() {
			// Drops any older entry pointing at this holder's progress view, so a recycled view is
			// linked only to the message it now shows.
			mVideoStateMap.values().removeAll(Collections.singleton(mChatVideoState));
			mVideoStateMap.put(mMessage.messageId, mChatVideoState);
			if (TextUtils.isEmpty(mMessage.file_local)) {

				ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
				// Gives the video a 4:3 box from its current width, for example 400 wide becomes
				// 300 high; the same params object is applied to both image and video views.
				lp.height = lp.width * 3 / 4;
				mImageView.setLayoutParams(lp);
				mVideoView.setLayoutParams(lp);

				// A null cached path means the video was never downloaded: show its preview with
				// state 0 and wait for a tap.
				if (FileCacheUtil.getDownloadFilePath(that, mMessage.content) == null) {
					mChatVideoState.setVisibility(View.VISIBLE);
					mChatVideoState.setState(0);
					mImageView.setVisibility(View.VISIBLE);
					FileCacheForImage.Options options = new FileCacheForImage.Options();
					FileCacheForImage
							.DisplayImage(mMessage.preview, mImageView, options);
					mImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A tap starts the download only if none is already running, registers
							// the shared listener and shows the starting progress of 5.
							if (!FileCacheUtil.fileDowning(that,
									mMessage.content)) {
								FileCacheUtil.DownloadFile(that,
										mMessage.content);
								FileCacheUtil.addDownloadListener(downloadListener);
								mChatVideoState.setProgress(5);
							}
						}
					});
					mChatVideoState = mVideoStateMap.get(mMessage.messageId);
				} else {
					mChatVideoState.setVisibility(View.GONE);
					mImageView.setVisibility(View.GONE);
					mVideoView.setVideoPath(FileCacheUtil.getDownloadFilePath(
							that, mMessage.content));
					mVideoView.start();
				}

			} else {

				ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
				lp.height = lp.width * 3 / 4;
				mVideoView.setLayoutParams(lp);
				mImageView.setLayoutParams(lp);

				File f = new File(mMessage.file_local);
				if (f.exists()) {
					// Status 3 shows the failure marker with state 2, status 1 shows the progress
					// view at 5, and other statuses hide both.
					if (mMessage.status == 3) {
						mChatVideoState.setVisibility(View.VISIBLE);
						mContentLayout.findViewById(R.id.chat_video_set_fail)
								.setVisibility(View.VISIBLE);
						mChatVideoState.setState(2);
					} else if (mMessage.status == 1) {
						mChatVideoState.setVisibility(View.VISIBLE);
						mContentLayout.findViewById(R.id.chat_video_set_fail)
								.setVisibility(View.GONE);
						mChatVideoState.setProgress(5);
						mChatVideoState = mVideoStateMap
								.get(mMessage.messageId);
					} else {
						mChatVideoState.setVisibility(View.GONE);
						mContentLayout.findViewById(R.id.chat_video_set_fail)
								.setVisibility(View.GONE);
					}

					// Only status 2 plays the local file; any other status shows the file's first
					// frame as a still.
					if (mMessage.status == 2) {
						mImageView.setVisibility(View.GONE);
						mVideoView.setVideoPath(mMessage.file_local);
						mVideoView.start();
					} else {
						mImageView.setVisibility(View.VISIBLE);
						mImageView.setImageBitmap(VideoUtil
								.getVideoFirstFrame(mMessage.file_local));
					}
				} else {
					// The local path is set but the file is gone, so this follows the same
					// download-or-play logic as messages without a local file.
					if (FileCacheUtil.getDownloadFilePath(that,
							mMessage.content) == null) {
						mChatVideoState.setVisibility(View.VISIBLE);
						mImageView.setVisibility(View.VISIBLE);
						mChatVideoState.setState(0);
						FileCacheForImage.Options options = new FileCacheForImage.Options();
						FileCacheForImage.DisplayImage(mMessage.preview,
								mImageView, options);
						mImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!FileCacheUtil.fileDowning(that,
										mMessage.content)) {
									FileCacheUtil.DownloadFile(that,
											mMessage.content);
									FileCacheUtil.addDownloadListener(downloadListener);
									mChatVideoState.setProgress(5);
								}
							}
						});
						mChatVideoState = mVideoStateMap.get(mMessage.messageId);
					} else {
						mChatVideoState.setVisibility(View.GONE);
						mImageView.setVisibility(View.GONE);
						mVideoView.setVideoPath(FileCacheUtil
								.getDownloadFilePath(that, mMessage.content));
						mVideoView.start();
					}
				}
			}

			// Tapping the video opens the same viewer as images, passing the list through the
			// shared holder.
			mVideoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OccasionInfoUtil.getInstance().setMessageList(
							mMessageList);
					ImgVideoActivity.go(that, ChatRecordShowActivity.this, getPosition());
				}
			});

		}

		/** 消息状态的显示 **/
		private void setSendMessageStatus() {
			// Statuses 0 and 1 show the progress spinner, 2 hides both indicators, and 3 shows the
			// status icon; other values leave the views as they were.
			switch (mMessage.status) {
				case 0:
					if (mStatusView != null) {
						mStatusView.setVisibility(View.GONE);
					}
					if (mProgressView != null) {
						mProgressView.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					if (mStatusView != null) {
						mStatusView.setVisibility(View.GONE);
					}
					if (mProgressView != null) {
						mProgressView.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					if (mStatusView != null) {
						mStatusView.setVisibility(View.GONE);
					}
					if (mProgressView != null) {
						mProgressView.setVisibility(View.GONE);
					}
					break;
				case 3:
					if (mStatusView != null) {
						mStatusView.setVisibility(View.VISIBLE);
					}
					if (mProgressView != null) {
						mProgressView.setVisibility(View.GONE);
					}
					break;
			}
		}

		@Override
		public void onClick(View v) {
		}

		/**
		 * Returning true marks long presses as handled, so they go no further.
		 */
		@Override
		public boolean onLongClick(View v) {
			return true;
		}
		
	}

	String audioPlayPacketid = "";
	PersonData personData;

	/**
	 * Skips null, empty and the literal "null" URL. The file name is taken from the last '/' up to
	 * the last '.', slash included, so ".../voice/abc.amr" appends "/abc" to the cache directory
	 * path.
	 */
	public void downloadFile(String url, final int position) {
		if (url != null && !url.equals("") && !url.equals("null")) {
			DownloadFileTask downloadFileTask = new DownloadFileTask();
			String path = LocalCacheUtil.getImagePath(getApplicationContext());
			File f = new File(path);
			// mkdir creates only the last directory level, so the parent of the cache path must
			// already exist.
			if (!f.exists()) {
				f.mkdir();
			}
			String mp3Name = url.substring(url
					.lastIndexOf('/') >= 0 ? url
					.lastIndexOf('/') : 0, url.lastIndexOf('.'));
			path += mp3Name;
			downloadFileTask
					.setDownloadListener(new DownloadFileTask.DownloadListener() {

						@Override
						public void result(String filePath) {

							if (filePath == null) {
								ChatRecordShowActivity.this.showMessage("下载失败");
							} else {

								// The position was captured when the row was bound; the path is
								// stored on that list entry so later binds see a local file.
								mMessageList.get(position).file_local = filePath;
								refreshListview();
							}
						}

						@Override
						public void progress(int percent, long downloadFileSize,
											 long fullFileSize) {
						}
					});
			downloadFileTask.execute(url, path);// 开始执行
		}
	}

	/**
	 * Rebinds every row; the null checks cover calls made before initView has created the adapter
	 * and list view.
	 */
	private void refreshListview() {
		if (mAdapter != null && mChatRecyclerView != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
