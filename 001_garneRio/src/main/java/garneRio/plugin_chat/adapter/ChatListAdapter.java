/*
 * Binds a chat conversation's message list to a RecyclerView, choosing a sent or received row
 * layout from each message's type and direction and filling it with text, image, voice, video,
 * shared-article, album or gift content. Each row's ViewHolder handles taps and long presses: it
 * opens other plugin screens, resends messages, toggles voice playback or shows a
 * forward/delete/copy menu. Voice playback goes through a static MediaPlayer plus a
 * proximity-sensor listener that switches between speaker and earpiece, and a row with isAudioPlay
 * == 1 starts playing when it is bound. Upload and download progress arrive through listeners that
 * the owning screen attaches and detaches with the add/remove methods. That progress reaches video
 * rows through a map from message id to the progress view currently bound to that message.
 */
package garneRio.plugin_chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.ChatMessageInfo;
import com.support.bean.Constant_XMPPMsgType;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoDetailActivity;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.person.IMEIChild;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.RelationData;
import com.support.impl.HostImpl;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.ChatForwardUtil;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.FileCacheUtil;
import com.support.util.LocalCacheUtil;
import com.support.util.OccasionInfoUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;
import com.support.util.VideoUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import garneRio.plugin_chat.ChatApplication;
import garneRio.plugin_chat.R;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.ui.ImgVideoActivity;
import garneRio.plugin_chat.utils.ChatAlbumItemContentTextView;
import garneRio.plugin_chat.utils.Chat_Upload_nonblocking;
import garneRio.EduYunClient.util.DateFormatUtils;
import garneRio.plugin_chat.utils.DownloadFileTask;
import garneRio.plugin_chat.view.ChatItemMenu;
import garneRio.plugin_chat.view.ChatVideoState;
import garneRio.plugin_chat.view.HeaderToast;
import garneRio.plugin_chat.view.TextureVideoView;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder>{
        /**
         * The sensor fields are static, so every adapter instance shares them. They are set only
         * while a voice clip is playing: clickAudio fills them in and stopPlayVoice clears them.
         */
        static SensorManager sSensorManager = null;
        static Sensor sSensor = null;
        /**
         * A single player is shared by all instances. clickAudio creates a new one for each clip,
         * and stopPlayVoice releases it but keeps the reference, which is why stopPlayVoice guards
         * its isPlaying call.
         */
        private static MediaPlayer sPlayer = null;
        private static AudioManager sAudioManager = null;
	/**
	 * -1 means no proximity reading has arrived since the listener was registered. The first
	 * reading becomes the reference, and later readings are compared against it. stopPlayVoice
	 * resets it, so each clip takes a fresh reference.
	 */
	private static float sThreshold = -1;
        private Activity mMainActivity;
        private ChatActivity mParentActivity;
        private Drawable avatarDrawable;
        /**
         * Maps a message id to the ChatVideoState view of the holder currently bound to that
         * message. handleVideoMessage fills it, and both progress listeners look entries up in it,
         * so progress only reaches a video that is on screen.
         */
        private HashMap<Long, ChatVideoState> mVideoStateMap = new HashMap<>();
        String audioPlayPacketid = "";
        private HashMap<Long, Integer> mMessagePosition = new HashMap<>();
        private RecyclerView mChatRecyclerView;
        //是否是服务器消息
        private boolean isServer;
        private String mTargetID;
        /**
         * The adapter keeps the caller's list object itself. Removals made by the delete menu are
         * seen by the caller, and the caller's own changes need notifyDataChange or another notify
         * call before rows reflect them.
         */
        private List<ChatMessageInfo> mMessageList;
        private ChatTypeUtils.ChatType mChatType;
        /**
         * identity and classid are stored only so that album and photo screens opened from album
         * messages receive them. isServerMsg changes the tip line, the avatar and the avatar click
         * for the whole conversation.
         */
        public ChatListAdapter(Activity mainActivity, ChatActivity activity, String targetid, RecyclerView recyclerView, List<ChatMessageInfo> messageList, ChatTypeUtils.ChatType chatType, boolean isServerMsg, int identity, int classid) {
                this.mMainActivity = mainActivity;
                this.mTargetID = targetid;
                this.mParentActivity = activity;
                this.mMessageList = messageList;
                this.mChatRecyclerView = recyclerView;
                this.mChatType = chatType;
                this.isServer = isServerMsg;
                this.identityType = identity;
                this.classID = classid;
                // Must run before any voice playback, because clickAudio uses the static
                // AudioManager that this call sets.
                init();
                //默认头像
                avatarDrawable = activity.getResources().getDrawable(R.drawable.growh_head);
        }
	private int identityType;
        private int classID;
        private void init() {
                sAudioManager = (AudioManager) mMainActivity.getSystemService(Context.AUDIO_SERVICE);
        }

        /**
         * Swaps in a new list reference and rebinds every row. Positions kept by the caller or by
         * earlier notifyItemChanged calls no longer apply after this.
         */
        public void notifyDataChange(List<ChatMessageInfo> messageList) {
                this.mMessageList = messageList;
                super.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
                // Packs type and direction into one int as type * 10 + direction, with 0 for sent
                // and 1 for received. For example, a received voice message (type 2) gives 21.
                // Direction must stay below 10 for onCreateViewHolder to decode it.
                int direct = mMessageList.get(position).bSelf ? 0 : 1;
                int type = mMessageList.get(position).messageType * 10;
                return type + direct;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Reverses getItemViewType. For 21, 21 % 10 = 1 selects the received branch and 21
                // / 10 = 2 selects the voice layout. Types 3, 7 and 9 share the share layout, and
                // types 5 and 6 share the album layout.
                int direct = viewType % 10;
                int type = viewType / 10;
                int viewID = -1;
                if (direct == 0) {
                        switch (type) {
                                case 0:
					viewID = R.layout.row_sent_message;
					break;
                                case 1:
					viewID = R.layout.row_sent_picture;
					break;
                                case 2:
					viewID = R.layout.row_sent_voice;
					break;
                                case 4:
					viewID = R.layout.row_sent_video;
					break;
                                case 3:
				case 7:
					viewID = R.layout.row_sent_share_message;
					break;
                                case 5:
				case 6:
					viewID = R.layout.row_sent_album_message;
					break;
                                case 9:
					viewID = R.layout.row_sent_share_message;
					break;
			}
                } else {
                        switch (type) {
                                case 0:
					viewID = R.layout.row_received_message;
					break;
                                case 1:
					viewID = R.layout.row_received_picture;
					break;
                                case 2:
					viewID = R.layout.row_received_voice;
					break;
                                case 4:
					viewID = R.layout.row_received_video;
					break;
                                case 3:
				case 7:
					viewID = R.layout.row_received_share_message;
					break;
                                case 5:
				case 6:
					viewID = R.layout.row_received_album_message;
					break;
                                case 9:
					viewID = R.layout.row_received_share_message;
					break;
                                // The gift layout exists only on the received side, so a gift row
                                // is always built from the received branch.
                                case Constant_XMPPMsgType.MSG_SYSTEM_GIFT:
					viewID = R.layout.row_received_system_gift;
					break;
			}
                }
                View view = LayoutInflater.from(parent.getContext()).inflate(viewID, parent, false);
                return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
                // All per-row work happens in ViewHolder.setContent. The same holder is reused for
                // other messages of the same view type, so every field that setContent touches
                // must be set on every bind.
                holder.setContent(mMessageList.get(position));
        }
        @Override
        public int getItemCount() {
                return mMessageList.size();
        }
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
                super.onDetachedFromRecyclerView(recyclerView);
        }

        public void downloadFile(String url, final int position) {
                // Returns without downloading when the URL is null, empty or the literal text
                // "null".
                if (url == null || url.equals("") || url.equals("null")) return;
                DownloadFileTask downloadFileTask = new DownloadFileTask();
                final String path = LocalCacheUtil.getImagePath(mMainActivity);
                File file = new File(path);
                if (!file.exists()) {
                       file.mkdir();
                }
                // Takes the part of the URL from the last slash, slash included, up to the last
                // dot. For example, ".../voice/abc.amr" gives "/abc", so the file is saved as the
                // image cache path followed by "/abc". Without a slash the name starts at index 0.
                String fileName = url.substring(url.lastIndexOf('/') >= 0 ? url.lastIndexOf('/') : 0, url.lastIndexOf('.'));
                String local = new StringBuilder(path).append(fileName).toString();
                // The message is captured now rather than looked up by position in the callback,
                // because the list can change while the download runs.
                final ChatMessageInfo message = mMessageList.get(position);
                downloadFileTask.setDownloadListener(new DownloadFileTask.DownloadListener() {
                        @Override
			public void result(String data) {
				// The listener gets the saved file path, or null when the download failed.
				if (data == null) {
					mParentActivity.showMessage("下载失败");
				} else {
					// The result is written to the message that held the passed index when the
					// download was requested.
					message.file_local = data;
                                    // Only contacts whose id contains "t_" get their length
                                    // measured from the file after the download, then stored back
                                    // to the database. Any failure in measuring is ignored, and
                                    // the row keeps its previous length.
                                    if(mTargetID.contains("t_")){//手表联系人才需要处理
                                        try {
                                            MediaPlayer mp = MediaPlayer.create(mMainActivity, Uri.parse(data));
                                            // Duration is in milliseconds and is truncated to
                                            // whole seconds. For example, 7450 ms becomes "7".
                                            message.audioLength = mp.getDuration() / 1000 + "";
                                            mp.release();
                                            new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid).update(message, new String[]{"audioLength"});
                                        }catch (Exception e){

                                        }
                                    }
                                        // The parent screen refreshes the list, so the row is
                                        // rebound and handleVoiceMessage now sees a non-empty
                                        // file_local.
                                        mParentActivity.refreshListView();
                                }
			}

                        @Override
			public void progress(int progress, long count, long allLength) {
			}
		});
                downloadFileTask.execute(url, local);
        }

    /**
     * 聊天上传监听
     */
    Chat_Upload_nonblocking.ChatUploadListener uploadListener = new Chat_Upload_nonblocking.ChatUploadListener() {
        /**
         * 聊天上传监听
         * @param data 上传数据
         * @param success 上传结果
         */
        @Override
        public void result(ChatMessageInfo data, boolean success) {

            // Every row with the uploaded message's id is rebound. On failure the tracked progress
            // view is first set to state 2 (the same state a failed sent video shows), so the
            // rebind and the view agree.
            for (int i = 0; i < mMessageList.size(); i++) {
                if (mMessageList.get(i).messageId == data.messageId) {
                    if (!success) {
                        if (mVideoStateMap.get(data.messageId) != null) {
                            mVideoStateMap.get(data.messageId).setState(2);
                        }
                    }
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * 聊天上传进度监听
         * @param chatMessageInfo 上传数据
         * @param curLength       当前长度
         * @param allLength       总长度
         */
        @Override
        public void progress(ChatMessageInfo chatMessageInfo, long curLength, long allLength) {
            // Converts to a percentage through float division. For example, 300 of 1200 bytes
            // gives 25.
            int uploadProgress = (int) ((float) curLength / allLength * 100);
            for (int i = 0; i < mMessageList.size(); i++) {
                if (mMessageList.get(i).messageId == chatMessageInfo.messageId) {
                    if (mVideoStateMap.get(chatMessageInfo.messageId) != null) {
                        // Values under 5 are skipped because 5 is the value shown when a transfer
                        // starts, so early updates never move the indicator back.
                        if (uploadProgress >= 5) {
                            mVideoStateMap.get(chatMessageInfo.messageId).setProgress(uploadProgress);
                        }
                    }
                }
            }
        }
    };
    /**
     * 添加聊天上传监听
     */
    public void addUploadListener() {
        // The upload listener is held by Chat_Upload_nonblocking until removeUploadListener is
        // called with the same object. Each add should therefore be paired with a remove from the
        // owning screen.
        Chat_Upload_nonblocking.addUploadListener(uploadListener);
    }
    /**
     * 添加下载监听
     */
    public void addDownloadListener() {
        // Pairs with removeDownloadListener in the same way. The video download click also
        // registers this same listener object.
        FileCacheUtil.addDownloadListener(downloadListener);
    }

    /**
     * 移除上传监听
     */
    public void removeUploadListener() {
        Chat_Upload_nonblocking.removeUploadListener(uploadListener);
    }

    /**
     * 移除下载监听
     */
    public void removeDownloadListener() {
        FileCacheUtil.removeDownloadListener(downloadListener);
    }

        FileCacheUtil.onDownloadListener downloadListener = new FileCacheUtil.onDownloadListener() {
        @Override
        public void result(String packetid, String path) {
            for (int i = 0; i < mMessageList.size(); i++) {
                // A download is matched to rows by comparing the message's content, which is the
                // value passed to FileCacheUtil.DownloadFile, with the packet id reported by the
                // cache. Rows or ids with empty strings never match.
                if (!StringFormatUtil.isStringEmpty(mMessageList.get(i).content)) {
                    if (!StringFormatUtil.isStringEmpty(packetid)) {
                        if (mMessageList.get(i).content.equals(packetid)) {
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        }

        @Override
        public void progress(String packetID, float progress, long curLength, long allLength) {
            for (int i = 0; i < mMessageList.size(); i++) {
                if (!StringFormatUtil.isStringEmpty(mMessageList.get(i).content) && mMessageList.get(i).content.equals(packetID)) {
                    if (mVideoStateMap.get(mMessageList.get(i).messageId) != null) {
                        // progress is handled as a fraction of one. For example, 0.42 is shown as
                        // 42, and values under 0.05 are dropped for the same reason as in the
                        // upload listener.
                        if (progress * 100 >= 5) {
                            mVideoStateMap.get(mMessageList.get(i).messageId).setProgress((int) (progress * 100));
                        }
                    }
                }
            }
        }
    };

        /**
         * Switches voice playback between speaker and earpiece from the proximity sensor. Only the
         * direction of change relative to the first reading matters, not the absolute distance.
         */
        private SensorEventListener sSensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] its = event.values;
			if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				// The first event after registration only records the reference value and changes
				// no mode.
				if (sThreshold == -1) {
					sThreshold = its[0];
				} else if (its[0] < sThreshold && ChatApplication.getSpeakerOpen()) {
					ChatApplication.setMsgSpeakerMode(false);
                            for (int i = 0; i < mMessageList.size(); i++) {
                                if (mMessageList.get(i).isAudioPlay == 1) {
                                    notifyItemChanged(i);
                                }
                            }
					stopPlayVoice();
				} else if (its[0] >= sThreshold && !ChatApplication.getSpeakerOpen()) {
					ChatApplication.setMsgSpeakerMode(true);
                            for (int i = 0; i < mMessageList.size(); i++) {
                                if (mMessageList.get(i).isAudioPlay == 1) {
                                    notifyItemChanged(i);
                                }
                            }
					stopPlayVoice();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

        /**
         * Stops and releases the shared player and unregisters the sensor listener. It does not
         * change any message's isAudioPlay flag, so callers that want a row to stop for good must
         * clear that flag themselves.
         */
        public void stopPlayVoice() {
		if (sPlayer != null) {
			try {
				// isPlaying throws IllegalStateException on a player that was already released.
				// The catch lets release still run.
				if (sPlayer.isPlaying()) {
					sPlayer.stop();
				}
			} catch (IllegalStateException e) {
			}
			sPlayer.release();
		}
		// Clearing the manager and the reference value here makes the next clickAudio look up the
		// sensor again and take a new first reading.
		if (sSensorManager != null) {
			sSensorManager.unregisterListener(sSensorEventListener);
			sSensor = null;
			sSensorManager = null;
			sThreshold = -1;
		}
	}

        /**
         * Set by the parent screen. While true, each bound image row with a local file scrolls the
         * list to the end. The flag is cleared by any click handled in ViewHolder.onClick.
         */
        private boolean isSendLoadImg = false;

        public void setSendLoadImg(boolean sendLoadImg) {
                isSendLoadImg = sendLoadImg;
        }

        /**
         * Holds one row's views, looked up once. Its click and long-click handling acts on
         * mMessage, the message from the latest bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
                private RelativeLayout mContentLayout;
                private RelativeLayout mShareLayout;
                private TextView mGroupTipText;
                private TextView mTimeView;
                private TextView mNameText;
                private ImageView mAvatarView;
                private TextView mTextView;
                private ImageView mImageView;
                private TextureVideoView mVideoView;
                private ImageView mStatusView;
                private TextView mShareTitleText;
                private ProgressBar mProgressView;
                private ChatVideoState mChatVideoState;
                private ViewStub mViewStub;
                private ChatMessageInfo mMessage;
                private Drawable mVoiceDrawable;
                /**
                 * The menu's callbacks act on the message passed to show. Delete removes it from
                 * the database and from the shared list, then rebinds everything, because
                 * positions after it shift.
                 */
                private ChatItemMenu chatItemMenu = new ChatItemMenu(mMainActivity, new ChatItemMenu.OnMenuListener() {
                        @Override
                        public void forward(ChatMessageInfo message) {
                                ChatForwardUtil.forwardMessage(mMainActivity, mParentActivity, message);
                        }
                        @Override
                        public void delete(ChatMessageInfo message) {
                                new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid).deleteInfo(message);
                                mMessageList.remove(message);
                                notifyDataSetChanged();
                        }

			@Override
			public void copy(ChatMessageInfo message) {
				String text = message.content;
				Utility.copy(text, mMainActivity);
			}
		});
                /**
                 * Layouts differ by message type, so any of these lookups can return null. Views
                 * used by every layout, such as the content layout, are not checked.
                 */
                public ViewHolder(View v) {
			super(v);
			mContentLayout = (RelativeLayout) v.findViewById(R.id.message_content);

			mAvatarView = (ImageView) v.findViewById(R.id.view_chat_detail_others_image);
			if (mAvatarView != null) {
				mAvatarView.setOnClickListener(this);
			}

			// text
			mTextView = (TextView) v.findViewById(R.id.tv_chatcontent);
			if (mTextView != null) {
				mTextView.setOnClickListener(this);
				mTextView.setOnLongClickListener(this);
			}

			// image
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
                                mShareLayout.setOnLongClickListener(this);
			}

			//video
			mVideoView = (TextureVideoView) v.findViewById(R.id.video_chatcontent);
			if (mVideoView != null) {
				mVideoView.setOnClickListener(this);
				mVideoView.setOnLongClickListener(this);
			}
			mChatVideoState = (ChatVideoState) v.findViewById(R.id.chat_video_progress);
		}

                /**
                 * Order matters here. The tip line and time header are set before the content, and
                 * system rows hide the content layout after setTime has used the message text as
                 * the header.
                 */
                public void setContent(ChatMessageInfo message) {
			mMessage = message;
			if (mGroupTipText != null) {
				// The tip line is shown for any non-zero msgResource or for a server conversation.
				// Its text is set only for resource 1 or 2, and the server text wins because it is
				// written last.
				if (message.msgResource != 0 || isServer) {
					mGroupTipText.setVisibility(View.VISIBLE);
				} else {
					mGroupTipText.setVisibility(View.GONE);
				}
				if (message.msgResource == 1) {
					mGroupTipText.setText("该消息来自于群发");
				} else if (message.msgResource == 2) {
					mGroupTipText.setText("该消息来自于示例平台客服");
				}
				// 服务器消息统一显示客服提示
				if (isServer){
					mGroupTipText.setText("该消息来自于示例平台客服");
				}
			}
			setTime();
			if (mMessage.isSystem == 0) {
				mContentLayout.setVisibility(View.VISIBLE);
				setAvatar();
				setName();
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
				case Constant_XMPPMsgType.MSG_SYSTEM_GIFT:
					handleGiftMessage();
					break;
				}
				// Sent video rows show their state through the video progress view instead, so the
				// send status icon and spinner are applied to other sent types only.
				if (message.bSelf && mMessage.messageType != 4) {
					setSendMessageStatus();
				}
			} else {
				mContentLayout.setVisibility(View.GONE);
			}
		}


		//名字-时间-头像-消息类型-消息状态
		private void setName() {
			// Names are hidden for the user's own messages and in one-to-one chats. In group chats
			// mTargetID is parsed as the group id and senderName as the sender's user id.
			if (mMessage.bSelf || mChatType == ChatTypeUtils.ChatType.SINGLE) {
				if (mNameText != null) {
					mNameText.setVisibility(View.GONE);
				}
			} else {
				mNameText.setVisibility(View.VISIBLE);
				try {
					// 先判断群名片是否存在，存在显示群名片
					String name = DBCacheImpl.getUserGroupCard(Integer.parseInt(mTargetID), Long.parseLong(mMessage.senderName));
					// senderName == 群名片，表示没有群名片
					if (name.equals(mMessage.senderName)) {
						// 显示name
						name = DBCacheImpl.getUserName(Long.parseLong(mMessage.senderName));
					}
					mNameText.setText(name);
				} catch (Exception e) {
					// If the parse or the card lookup fails, the user name is tried alone. If that
					// fails too, the text is cleared.
					try {
						String name = DBCacheImpl.getUserName(Long.parseLong(mMessage.senderName));
						mNameText.setText(name);
					} catch (Exception e1) {
						e.printStackTrace();
						mNameText.setText("");
					}

				}

			}

		}

		/**
		 * System rows always show their content text in the time header. Other rows show a
		 * relative time only when needDisplayTime allows it.
		 */
		private void setTime() {
			if (mMessage.isSystem != 0) {
				if (mTimeView != null) {
					mTimeView.setVisibility(View.VISIBLE);
				} else {
					// The ViewStub can be inflated only once. After that, the inflated view is
					// kept in mTimeView and later binds only toggle its visibility.
					mTimeView = (TextView) mViewStub.inflate();
				}
				mTimeView.setText(mMessage.content);
			} else {
				if (needDisplayTime() && mViewStub != null) {
					if (mTimeView != null) {
						mTimeView.setVisibility(View.VISIBLE);
					} else {
						mTimeView = (TextView) mViewStub.inflate();
					}
					mTimeView.setText(DateFormatUtils.getRelativeTime(mMainActivity, mMessage.sendTimeLong));
				} else {
					if (mTimeView != null)
						mTimeView.setVisibility(View.GONE);
				}
			}

		}

		private boolean needDisplayTime() {
			boolean bShow = true;
			// The first message always gets a header. A later message gets one only when it is
			// more than 60,000 ms after the message before it.
			int index = mMessageList.indexOf(mMessage);
			if (index != 0) {
				ChatMessageInfo preInfo = mMessageList.get(index - 1);
				// For example, messages at 10:00:00 and 10:00:45 are 45,000 ms apart, so the
				// second has no header. A message at 10:01:30 is 90,000 ms after the first and
				// does get a header.
				if (mMessage.sendTimeLong - preInfo.sendTimeLong <= 1000*60) {
					bShow = false;
				}
			}
			return bShow;
		}

		private void setAvatar() {
			// Conversations with target "10000" and incoming messages in server conversations
			// always show the app logo instead of a loaded image.
			if (mTargetID.equals("10000")) {
				mAvatarView.setBackgroundResource(R.mipmap.logo);
			} else if (isServer && !mMessage.bSelf) {
				mAvatarView.setBackgroundResource(R.mipmap.logo);
			} else {
                            String url = "";
                            if (mMessage.bSelf) {
                                if (BaseData.getInstance(mMainActivity).img != null && !TextUtils.isEmpty(BaseData.getInstance(mMainActivity).img)) {
                                    url = BaseData.getInstance(mMainActivity).img;
                                }
                            }else {
                                if (mMessage.senderName.contains("t_")) {
                                    // For ids containing "t_" the first two characters are dropped
                                    // and the rest is upper-cased in the default locale before the
                                    // watch-user lookup.
                                    IMEIChild contactEntity = DBCacheImpl.getWatchUser(mMessage.senderName.substring(2).toUpperCase(Locale.getDefault()));
                                    if (contactEntity != null) {
                                        PersonData p = contactEntity.getPersonData();
                                        if (p != null) {
                                            url = p.img_thumbnail;
                                        }
                                    }
                                } else {
                                    try {
                                        RelationData contactEntity = DBCacheImpl.getRelationData(Long.parseLong(mMessage.senderName));
                                        if (contactEntity != null) {
                                            url = contactEntity.getPersonData().img_thumbnail;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The default head image is set first, so the row shows it until the
                            // loader puts the image at url in place. url stays empty when no image
                            // could be found.
                            mAvatarView.setImageDrawable(avatarDrawable);
                            FileCacheForImage.DisplayImage(url, mAvatarView, new FileCacheForImage.Options());
                        }
		}

		private void handleTextMessage() {
                        // The content is converted into a SpannableString with expression images
                        // before auto-linking is applied.
                        SpannableString span = CommonUtilsManager.getExpressionString(mMainActivity, mMessage.content, mTextView);
                        if (!mTargetID.equals("10000")) {
                                // The link mask is set before setText, because TextView applies
                                // auto-linking when text is set. Rows in the "10000" conversation
                                // skip this step.
                                mTextView.setAutoLinkMask(Linkify.WEB_URLS);
                        }
			mTextView.setText(span);
		}

		private void handleImageMessage() {
			// Shows the local file when its path is set and the file still exists. Otherwise it
			// falls back to the remote address in content.
			if (!TextUtils.isEmpty(mMessage.file_local)) {
				File imgFile = new File(mMessage.file_local);
				if (imgFile.exists()) {
					FileCacheForImage.DisplayImage(mMessage.file_local, mImageView,new FileCacheForImage.Options());
				} else {
					FileCacheForImage.DisplayImage(mMessage.content, mImageView, new FileCacheForImage.Options());
				}
                                //自己发的图片要自动滚动到底部
                                if (isSendLoadImg) {
                                    // Scrolls to the item count. A bottom padding of common_dp_20
                                    // keeps the last picture clear of the list edge.
                                    mChatRecyclerView.smoothScrollToPosition(mMessageList.size());
                                    mChatRecyclerView.setPadding(0, 0, 0, mMainActivity.getResources().getDimensionPixelSize(R.dimen.common_dp_20));
                                }
                        } else {
				FileCacheForImage.DisplayImage(mMessage.content, mImageView, new FileCacheForImage.Options());
			}
			// This replaces the holder's own click listener on the image, so taps on image rows go
			// straight to the viewer and not through ViewHolder.onClick.
			mImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
				public void onClick(View v) {
                                    // The shared list must be stored before go is called, because
                                    // the viewer is given only a position into it.
                                    OccasionInfoUtil.getInstance().setMessageList(mMessageList);
                                    ImgVideoActivity.go(mMainActivity, mParentActivity, getPosition());
                        }
		   });
		}

		private void handleVoiceMessage() {
                        final int soundRight = R.drawable.chat_sound_r;
                        final int soundLeft = R.drawable.chat_sound_l;
                        mTextView.clearAnimation();
                        // An audioLength containing "-1" or equal to "0" shows no length text.
                        if (mMessage.audioLength.contains("-1") || mMessage.audioLength.equals("0")) {
                                mTextView.setText("");
                        } else {
                                mTextView.setText(mMessage.audioLength + "\"");
                        }
                        if (TextUtils.isEmpty(mMessage.file_local)) {
                                // A voice message with no local file starts its download on every
                                // bind until downloadFile's callback sets file_local.
                                downloadFile(mMessage.content, getPosition());
                                mVoiceDrawable = mMainActivity.getResources().getDrawable(mMessage.bSelf ? soundRight : soundLeft);
                                mTextView.setCompoundDrawablesWithIntrinsicBounds(mMessage.bSelf ? null : mVoiceDrawable, null, mMessage.bSelf ? mVoiceDrawable : null, null);
                                int length = 0;
                                try {
                                        // A doubled single quote is removed before parsing. A
                                        // value that still fails to parse leaves length at 0, and
                                        // the padding is then left as it was.
                                        length = Integer.valueOf(mMessage.audioLength.replaceAll("''", ""));
                                } catch (Exception e) {
                                }
                                if (length != 0) {
                                    if (mMessage.bSelf) {
                                        int padding = mTextView.getPaddingRight();
                                        // The extra padding grows by 5 px per second on the side
                                        // away from the icon. For example, a 12-second clip adds
                                        // 60 px.
                                        mTextView.setPadding(length * 5, 0, padding, 0);
                                    } else {
                                        int padding = mTextView.getPaddingLeft();
                                        mTextView.setPadding(padding, 0, length * 5, 0);
                                    }
                                }
                        } else {
                                if (mMessage.bSelf) {
                                    mVoiceDrawable = mMainActivity.getResources().getDrawable(mMessage.isAudioPlay == 1 ? R.drawable.chat_voice_r : soundRight);
				} else {
                                    mVoiceDrawable = mMainActivity.getResources().getDrawable(mMessage.isAudioPlay == 1 ? R.drawable.chat_voice_l : soundLeft);
                                }
                                mTextView.setCompoundDrawablesWithIntrinsicBounds(mMessage.bSelf ? null : mVoiceDrawable, null, mMessage.bSelf ? mVoiceDrawable : null, null);
                                int length = 0;
                                try {
                                        length = Integer.valueOf(mMessage.audioLength.replaceAll("''", ""));

                                        // Here the length is capped at 60 seconds, so the extra
                                        // padding is at most 300 px.
                                        if (length > 60)
                                                length = 60;

                                } catch (Exception e) {
                                }
                                //根据语音播放长度设置padding
                                if (length != 0) {
                                    if (mMessage.bSelf) {
                                        int padding = mTextView.getPaddingRight();
                                        mTextView.setPadding(length * 5, 0, padding, 0);
                                    } else {
                                        int padding = mTextView.getPaddingLeft();
                                        mTextView.setPadding(padding, 0, length * 5, 0);
                                    }
                                }
                                mVoiceDrawable.clearColorFilter();
                                if (mVoiceDrawable instanceof AnimationDrawable) {
                                    AnimationDrawable animationDrawable = (AnimationDrawable) mVoiceDrawable;
                                    // Playback is started from binding. The tap handler only sets
                                    // isAudioPlay to 1 and rebinds, and this call then animates
                                    // the icon and plays the clip through clickAudio. Playback
                                    // only starts when the drawable is an AnimationDrawable.
                                    if (mMessage.isAudioPlay == 1) {
                                        animationDrawable.start();
                                        clickAudio(mMessage);
                                    } else {
                                        animationDrawable.stop();
                                    }
                                }
                        }
		}
		private void handleShareMessage() {
			// Share rows put the content in the main text, the title in the title view when the
			// layout has one, and the share image or nothing in the image view, so a recycled row
			// keeps no old picture.
			mTextView.setText(mMessage.content);
			if (mShareTitleText != null) {
				mShareTitleText.setText(mMessage.shareTitle);
			}
			if (!TextUtils.isEmpty(mMessage.shareImg)) {
				FileCacheForImage.DisplayImage(mMessage.shareImg, mImageView, new FileCacheForImage.Options());
			} else {
				mImageView.setImageDrawable(null);
			}

		}
		private void handleGiftMessage() {
		}

		private void handleVideoMessage() {
			// Removes any entry that still points at this holder's progress view, which was left
			// from the message it showed before recycling. Without this, progress for that earlier
			// message would draw on this row.
			mVideoStateMap.values().removeAll(Collections.singleton(mChatVideoState));
			mVideoStateMap.put(mMessage.messageId, mChatVideoState);

			if (TextUtils.isEmpty(mMessage.file_local)) {
				ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
				// The height is set to three quarters of the width. For example, a width of 480
				// gives 360, and the same params are shared by the preview and the video view.
				layoutParams.height = layoutParams.width * 3 / 4;
				mImageView.setLayoutParams(layoutParams);
				mVideoView.setLayoutParams(layoutParams);

                                String video_local = FileCacheUtil.getDownloadFilePath(mMainActivity, mMessage.content);

                                // A null path means the video has not been downloaded yet, so the
                                // preview image is shown with progress state 0.
                                if (video_local == null) {
					mChatVideoState.setVisibility(View.VISIBLE);
					mChatVideoState.setState(0);
					mImageView.setVisibility(View.VISIBLE);
					FileCacheForImage.DisplayImage(mMessage.preview, mImageView, new FileCacheForImage.Options());
					mImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
						public void onClick(View v) {
                                                        // The tap starts a download only when one is not
                                                        // already running, and sets the progress to 5 so the
                                                        // row shows activity before the first update.
                                                        if (!FileCacheUtil.fileDowning(mMainActivity, mMessage.content)) {
                                                                FileCacheUtil.DownloadFile(mMainActivity, mMessage.content);
                                                                FileCacheUtil.addDownloadListener(downloadListener);
                                                                mChatVideoState.setProgress(5);
                                                        }
                                                }
					});
                                        mChatVideoState = mVideoStateMap.get(mMessage.messageId);
				} else {
					mChatVideoState.setVisibility(View.GONE);
					mImageView.setVisibility(View.GONE);
                                        // A downloaded copy plays inline, and the preview and
                                        // progress views are hidden.
                                        mVideoView.setVideoPath(video_local);
                                        mVideoView.start();
				}
			} else {
				ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
				layoutParams.height = layoutParams.width * 3 / 4;
				mVideoView.setLayoutParams(layoutParams);
				mImageView.setLayoutParams(layoutParams);
				File file = new File(mMessage.file_local);
				if (file.exists()) {
					// With a local file, status 3 shows the failure mark and state 2, and tapping
					// the progress view resends the video. Status 1 shows progress from 5. Any
					// other status hides the progress view.
					if (mMessage.status == 3) {
						mChatVideoState.setVisibility(View.VISIBLE);
						mContentLayout.findViewById(R.id.chat_video_set_fail).setVisibility(View.VISIBLE);
						mChatVideoState.setState(2);
                                                mChatVideoState.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
								mParentActivity.resendVideoMessage(mMessage);
							}
						});
                                        } else if (mMessage.status == 1) {
						mChatVideoState.setVisibility(View.VISIBLE);
						mContentLayout.findViewById(R.id.chat_video_set_fail).setVisibility(View.GONE);
						mChatVideoState.setProgress(5);
						mChatVideoState = mVideoStateMap.get(mMessage.messageId);
					} else {
						mChatVideoState.setVisibility(View.GONE);
						mContentLayout.findViewById(R.id.chat_video_set_fail).setVisibility(View.GONE);
					}
					// Only status 2 plays the local file. Every other status shows its first frame
					// as a still image.
					if (mMessage.status == 2) {
						mImageView.setVisibility(View.GONE);
						mVideoView.setVideoPath(mMessage.file_local);
						mVideoView.start();
					} else {
						mImageView.setVisibility(View.VISIBLE);
						mImageView.setImageBitmap(VideoUtil.getVideoFirstFrame(mMessage.file_local));
					}
				} else {
                                        // When the local file is gone, the row falls back to the
                                        // downloaded copy of content, with the same
                                        // preview-and-download handling as an unsent row.
                                        String video_local = FileCacheUtil.getDownloadFilePath(mMainActivity, mMessage.content);
                                        if (video_local == null) {
						mChatVideoState.setVisibility(View.VISIBLE);
						mImageView.setVisibility(View.VISIBLE);
						mChatVideoState.setState(0);
						FileCacheForImage.DisplayImage(mMessage.preview, mImageView, new FileCacheForImage.Options());
						mImageView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
							public void onClick(View v) {
                                                                if(!FileCacheUtil.fileDowning(mMainActivity, mMessage.content)) {
                                                                        FileCacheUtil.DownloadFile(mMainActivity, mMessage.content);
                                                                        FileCacheUtil.addDownloadListener(downloadListener);
                                                                        mChatVideoState.setProgress(5);
                                                                }
                                                        }
                                            });
                                            mChatVideoState = mVideoStateMap.get(mMessage.messageId);
                                        } else {
						mChatVideoState.setVisibility(View.GONE);
						mImageView.setVisibility(View.GONE);
                                                mVideoView.setVideoPath(video_local);
                                                mVideoView.start();
                                        }
                                }

		}

			// Set on every video row whatever branch ran above. It opens the shared viewer in the
			// same way as image rows.
			mVideoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OccasionInfoUtil.getInstance().setMessageList(mMessageList);
                                    ImgVideoActivity.go(mMainActivity, mParentActivity, getPosition());
                        }
		   });
		}
		private void handleAlbumMessage() {
			FileCacheForImage.DisplayImage(mMessage.pictureUrl, mImageView, new FileCacheForImage.Options());
			mShareTitleText.setText(mMessage.content);
			// Only a ChatAlbumItemContentTextView shortens the album name, and only for type 5. A
			// name longer than 7 characters keeps its first 6 and ends with "...》". For example,
			// "《abcdefgh》" becomes "《abcde...》".
			if (mTextView instanceof ChatAlbumItemContentTextView) {
				if (mMessage.messageType == 5) {
					if (mMessage.albumName.length() > 7) {
						String readText = "";
						readText = mMessage.albumName.substring(0, 6) + "...》";
						mTextView.setText(readText);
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
                            FileCacheForImage.DisplayImage(mMessage.shareImg, mImageView, new FileCacheForImage.Options());
                    } else {
                            mImageView.setImageDrawable(null);
                    }

                }
                private void setSendMessageStatus() {

                        // Status 0 or 1 shows the spinner, 2 hides both views, and 3 shows the
                        // status icon, which resends the message when tapped. Other values leave
                        // both views as they were.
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
                        // The holder registers itself only on the avatar, text, image, status,
                        // share layout and video views. Views whose listener is replaced in a
                        // handle method never reach this code.
                        switch (v.getId()) {
                                case R.id.view_chat_detail_others_image:
                                        if (mMessage.bSelf) {
                                                HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, BaseData.getInstance(mMainActivity).uid);
                                        } else {
                                                if (isServer) {
						mParentActivity.showMessage(mParentActivity.getResources().getString(R.string.server_sender));
					} else {
						//如果是智能设备来的消息
						if (mMessage.msgResource == 1048321) {
                                                        // Messages with this msgResource value open the
                                                        // device list in another plugin instead of a user
                                                        // page.
                                                        DLIntent intent = new DLIntent("garneRio.plugin_device", "garneRio.plugin_device.device.DeviceListActivity");
							HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, intent);
						} else {
							HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, Long.parseLong(mMessage.senderName));
						}
					}
				}
				break;
                                case R.id.tv_chatcontent:
                                        switch (mMessage.messageType) {
                                                case 2:
                                                        // Tapping a playing clip clears its flag and stops
                                                        // it. Tapping another clip first clears, saves and
                                                        // rebinds any row still flagged, so only one row has
                                                        // isAudioPlay == 1.
                                                        if (mMessage.isAudioPlay == 1) {
                                                                mMessage.isAudioPlay = 0;
                                                                stopPlayVoice();
					} else {
                                                                for (int i = 0; i < mMessageList.size(); i++) {
                                                                        ChatMessageInfo info = mMessageList.get(i);
                                                                        if (info.isAudioPlay == 1) {
                                                                                info.isAudioPlay = 0;
                                                                                new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid).update(info, new String[]{"isAudioPlay"});
                                                                                stopPlayVoice();
                                                                                notifyItemChanged(i);
							}
						}
                                                                if (mMessage.isAudioPlay == 0) {
                                                                        mMessage.isAudioPlay = 1;
						}
                                                                mMessagePosition.put(mMessage.messageId, this.getPosition());
                                                        }
                                                        // The flag is saved, and the row is rebound either
                                                        // way. That rebind is what starts or stops the icon
                                                        // animation and playback.
                                                        new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid).update(mMessage, new String[]{"isAudioPlay"});
                                                        notifyItemChanged(this.getPosition());
						break;
                                                case 3:
                                                case 7:{
                                                        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                                                        // Articles open a bundled HTML page in the webview
                                                        // plugin, with the user id, the shared article id
                                                        // and type 0 as query parameters.
                                                        data.url = "file:///android_asset/news/detail.html?uid=" + BaseData.getInstance(mParentActivity).uid + "&article_id=" + mMessage.shareId + "&type=" + 0;
                                                        data.title = "资讯详情";
                                                        DLIntent contactIntent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                                                        contactIntent.putExtra("IntentData", data);
                                                        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, contactIntent);
                                                }
						break;
                                                case 5:{
                                                        IntentData_album_photoBrowseActivity albumDataImpl = new IntentData_album_photoBrowseActivity();
                                                        albumDataImpl.albumType = 1;
                                                        // albumId is parsed without a guard here, so a
                                                        // non-numeric id throws out of the click handler.
                                                        albumDataImpl.albumId = Integer.parseInt(mMessage.albumId);
                                                        albumDataImpl.identity = identityType;
                                                        albumDataImpl.classId = classID;
                                                        DLIntent officeAlbumIntent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoBrowse");
                                                        officeAlbumIntent.putExtra("IntentData", albumDataImpl);
                                                        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, officeAlbumIntent);
                                                }
					break;
                                                case 6:
                                                        // The photo-detail launch is wrapped in a try, so a
                                                        // non-numeric pictureId or a failed launch does
                                                        // nothing.
                                                        try{
                                                        IntentData_album_photoDetailActivity photoDetailDataImpl = new IntentData_album_photoDetailActivity();
                                                        photoDetailDataImpl.photoId = Integer.parseInt(mMessage.pictureId);
                                                        photoDetailDataImpl.albumType = 1;
                                                        photoDetailDataImpl.classId = classID;
                                                        photoDetailDataImpl.identity = identityType;
                                                        DLIntent intent1 = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoDetail");
                                                        intent1.putExtra("IntentData", photoDetailDataImpl);
                                                        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, intent1);
                                                        }catch(Exception e){
                                                        }
                                                        break;
                                                case 9:
                                                        // Type 9 shares are opened by the host with the
                                                        // numeric shareId.
                                                        HostImpl.getHostInterface(mMainActivity).launchWebShare(mMainActivity, mParentActivity, Integer.parseInt(mMessage.shareId));
						break;
                                                case Constant_XMPPMsgType.MSG_SYSTEM_GIFT:
                                                        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                                                // Gift details use the message content as the gift
                                                // id in the bundled gift page.
                                                data.url = "file:///android_asset/customer/giftdetail.html?id=" + mMessage.content + "&uid=" + BaseData.getInstance(mParentActivity).uid + "&push=1&type=0";
                                                        data.title = "礼物详情";
                                                        DLIntent giftIntent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                                                        giftIntent.putExtra("IntentData", data);
                                                        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, giftIntent);
						break;
					}
				break;
                                // The share layout routes types 3, 7, 5, 6 and 9 the same way as
                                // the text view, but has no voice or gift case.
                                case R.id.layout_chat_content:
                                        switch (mMessage.messageType) {
						case 3:
						case 7:{
							ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
							data.url = "file:///android_asset/news/detail.html?uid=" + BaseData.getInstance(mMainActivity).uid + "&article_id=" + mMessage.shareId + "&type=" + 0;
							data.title = "资讯详情";
							DLIntent contactIntent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
							contactIntent.putExtra("IntentData", data);
							HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, contactIntent);
						}
						break;
                                                case 5:{
                                                        IntentData_album_photoBrowseActivity albumDataImpl = new IntentData_album_photoBrowseActivity();
                                                        albumDataImpl.albumType = 1;
                                                        albumDataImpl.albumId = Integer.parseInt(mMessage.albumId);
                                                        albumDataImpl.identity = identityType;
                                                        albumDataImpl.classId = classID;
                                                        DLIntent officeAlbumIntent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoBrowse");
                                                        officeAlbumIntent.putExtra("IntentData", albumDataImpl);
                                                        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, officeAlbumIntent);
                                                }
						break;
                                                case 6:
                                                        try{
                                                        IntentData_album_photoDetailActivity photoDetailDataImpl = new IntentData_album_photoDetailActivity();
                                                        photoDetailDataImpl.photoId = Integer.parseInt(mMessage.pictureId);
                                                        photoDetailDataImpl.albumType = 1;
                                                        photoDetailDataImpl.classId = classID;
                                                        photoDetailDataImpl.identity = identityType;
                                                        DLIntent intent1 = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoDetail");
						intent1.putExtra("IntentData", photoDetailDataImpl);
                                                        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, intent1);
						}catch(Exception e){
                                                        }
						break;
                                                case 9:
                                                        HostImpl.getHostInterface(mMainActivity).launchWebShare(mMainActivity, mParentActivity, Integer.parseInt(mMessage.shareId));
					}
				break;
                                // On image and video rows the image's click listener is usually
                                // replaced during binding, so in practice this case serves share
                                // and album rows.
                                case R.id.iv_sendPicture:
                                        switch (mMessage.messageType) {
						case 3:
						case 7:{
							ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
							data.url = "file:///android_asset/news/detail.html?uid=" + BaseData.getInstance(mParentActivity).uid + "&article_id=" + mMessage.shareId + "&type=" + 0;
							data.title = "资讯详情";
							DLIntent contactIntent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
							contactIntent.putExtra("IntentData", data);
							HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, contactIntent);
						}
						break;
                                                case 5:{
                                                        IntentData_album_photoBrowseActivity albumDataImpl = new IntentData_album_photoBrowseActivity();
                                                        albumDataImpl.albumType = 1;
                                                        albumDataImpl.albumId = Integer.parseInt(mMessage.albumId);
                                                        albumDataImpl.identity = identityType;
                                                        albumDataImpl.classId = classID;
                                                        DLIntent officeAlbumIntent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoBrowse");
						officeAlbumIntent.putExtra("IntentData", albumDataImpl);
                                                        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, officeAlbumIntent);
                                                }
                                                        break;
                                                case 6:
                                                        try{
                                                        IntentData_album_photoDetailActivity photoDetailDataImpl = new IntentData_album_photoDetailActivity();
                                                        photoDetailDataImpl.photoId = Integer.parseInt(mMessage.pictureId);
                                                        photoDetailDataImpl.albumType = 1;
                                                        photoDetailDataImpl.classId = classID;
                                                        photoDetailDataImpl.identity = identityType;
                                                        DLIntent intent1 = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_photoDetail");
						intent1.putExtra("IntentData", photoDetailDataImpl);
                                                        HostImpl.getHostInterface(mMainActivity).startPluginActivity(mMainActivity, intent1);
                                                        }catch(Exception e){
                                                        }
						break;
                                                case 9:
                                                        HostImpl.getHostInterface(mMainActivity).launchWebShare(mMainActivity, mParentActivity, Integer.parseInt(mMessage.shareId));
					}
				break;

                                // Only text, image, voice and share types 3 and 9 resend from the
                                // status icon. Image resends pass 0 as the second argument.
                                case R.id.msg_status:
                                        if (mMessage.messageType == 1) {
						mParentActivity.resendImageMessage(mMessage, 0);
			}
                                        if (mMessage.messageType == 2) {
						mParentActivity.resendVoiceMessage(mMessage);
			}
                                        if (mMessage.messageType == 0) {
						mParentActivity.resendTextMessage(mMessage);
			}
                                        if (mMessage.messageType == 3) {
						mParentActivity.sendShareMessage(mMessage);
			}
                                        if (mMessage.messageType == 9) {
						mParentActivity.sendShareMessage(mMessage);
			}
				break;

		}
                        // Runs after every click the holder handles, including ones that match no
                        // case. It closes the input box and stops the next image bind from
                        // scrolling the list.
                        mParentActivity.hideInputBox();
                        isSendLoadImg = false;
	}
                //长按
		@Override
		public boolean onLongClick(final View v) {
                        mParentActivity.hideInputBox();
                        View itemView;
                        // Album and share rows anchor the menu on the whole share layout, whatever
                        // child was pressed.
                        if (mMessage.messageType == 5 || mMessage.messageType == 6
					|| mMessage.messageType == 3 || mMessage.messageType == 9) {
				itemView = mShareLayout;
			} else {
				itemView = v;
			}
			if (null != chatItemMenu) {
				int[] chatLoction = new int[2];
                                mChatRecyclerView.getLocationOnScreen(chatLoction);
				int chatTop = chatLoction[1];

				int[] vLoction = new int[2];
				itemView.getLocationOnScreen(vLoction);
				// difTop is the pressed item's distance from the top of the list on screen.
				int difTop = vLoction[1] - chatTop;
                                if (difTop < ChatItemMenu.getWindowHeight(mMainActivity)) {
                                        // When there is less room above the item than the menu
                                        // needs, the list scrolls by a negative amount to push the
                                        // item down. For example, with a menu height of 300 and
                                        // difTop of 120, it scrolls by -180.
                                        mChatRecyclerView.scrollBy(0,  difTop - ChatItemMenu.getWindowHeight(mMainActivity));
                                }

                          // The third argument is true for text, image and video rows. It is false
                          // for videos with status 1 or 3, for incoming videos that have not been
                          // downloaded, and for all other types.
                          if (mMessage.messageType == 0 || mMessage.messageType == 1 || mMessage.messageType == 4) {
					if (mMessage.messageType == 4) {
						if (mMessage.status == 1 || mMessage.status == 3) {
                                                        chatItemMenu.show(itemView, mMessage, false);
                                                        return true;
                                                }
                                                if (!mMessage.bSelf) {
							if (FileCacheUtil.getDownloadFilePath(mMainActivity, mMessage.content) == null) {
                                                                chatItemMenu.show(itemView, mMessage, false);
								return true;
							}
						}
					}
                                        chatItemMenu.show(itemView, mMessage, true);
				} else {
                                        chatItemMenu.show(itemView, mMessage, false);
				}
			}

			// Returning true consumes the long press, so no click fires when the finger lifts.
			return true;
		}
                private Toast mToast;
                private void clickAudio(ChatMessageInfo chatMessageInfo) {
			// Cancels the previous toast, so fast repeated playback does not stack them.
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = HeaderToast.makeTransparentText(mMainActivity, "", Toast.LENGTH_SHORT);
			mToast.show();
			// Any earlier player is released first, which also clears the sensor, so it is looked
			// up again and the listener is registered on every call.
			stopPlayVoice();
			if (sSensorManager == null) {
				sSensorManager = (SensorManager) mMainActivity.getSystemService(Context.SENSOR_SERVICE);
				sSensor = sSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			}
			sSensorManager.registerListener(sSensorEventListener, sSensor, SensorManager.SENSOR_DELAY_NORMAL);
                        audioPlayPacketid = chatMessageInfo.packetId;
			sPlayer = new MediaPlayer();
			// Speaker mode plays on the ring stream with the speakerphone on. Earpiece mode plays
			// on the voice-call stream with the audio mode set to in-call and the speakerphone
			// off. The stream type must be set before setDataSource and prepare.
			if (ChatApplication.getSpeakerOpen()) {
				sPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				sAudioManager.setMode(AudioManager.MODE_NORMAL);
				sAudioManager.setSpeakerphoneOn(true);
			} else {
				sPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				sAudioManager.setMode(AudioManager.MODE_IN_CALL);
				sAudioManager.setSpeakerphoneOn(false);
			}

                        try {
                                //设置要播放的文件
                                sPlayer.setDataSource(chatMessageInfo.file_local);
				// prepare runs synchronously on the calling thread. An IOException from it or from
				// setDataSource releases the player and clears the reference, and no clip plays.
				sPlayer.prepare();
                                sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
					public void onCompletion(MediaPlayer mp) {
                                                stopPlayVoice();
                                                audioPlayPacketid = "";
                                                // When the clip ends, every flagged row is cleared,
                                                // rebound and saved, so nothing restarts on the next
                                                // bind. Speaker mode is then set back on.
                                                for(int i = 0; i < mMessageList.size(); i++){
                                                        if (mMessageList.get(i).isAudioPlay == 1) {
                                                                mMessageList.get(i).isAudioPlay = 0;
                                                                notifyItemChanged(i);
                                                                new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid).update(mMessageList.get(i), new String[]{"isAudioPlay"});
							}
						}

                                                //恢复扬声器模式
						ChatApplication.setMsgSpeakerMode(true);

					}
				});

                                sPlayer.start();
                        } catch (IOException e) {
                                sPlayer.release();
                                sPlayer = null;
			}
		}
    }
}
