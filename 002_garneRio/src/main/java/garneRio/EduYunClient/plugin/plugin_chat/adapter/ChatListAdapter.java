/*
 * Shows a chat conversation in a RecyclerView, choosing a row layout from each message's type and
 * direction and wiring taps, long presses, voice playback, video transfer progress and
 * chain-message expansion. getItemViewType packs type and direction into one int,
 * onCreateViewHolder unpacks it to build a holder, and onBindViewHolder hands each message plus
 * its predecessor to the holder's setContent, which dispatches to a per-type handler. Upload and
 * download progress arrive through two listeners that the owner registers and removes through the
 * add/remove methods; they find rows by content or messageId and drive the ChatVideoState views
 * kept in mVideoStateMap. Voice playback uses one static MediaPlayer shared by all instances,
 * while a proximity sensor switches output between speaker and earpiece, stopping current playback
 * on each switch.
 */
package garneRio.EduYunClient.plugin.plugin_chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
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

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.NetworkUtils;
import garneRio.plugin_album.Album_activity_photoBrowse;
import garneRio.plugin_album.Album_activity_photoDetail;
import garneRio.EduYunClient.plugin.plugin_chat.adapter.chain.ChatChainReceive;
import garneRio.EduYunClient.plugin.plugin_chat.adapter.chain.ChatChainSend;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.ui.ImgVideoActivity;
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChatChainDetailActivity;
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.ChainDetailBean;
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.bean.ChatChainBean;
import garneRio.plugin_chat.utils.ChatAlbumItemContentTextView;
import garneRio.EduYunClient.util.DateFormatUtils;
import garneRio.plugin_chat.utils.Chat_Upload_nonblocking;
import garneRio.plugin_chat.utils.DownloadFileTask;
import garneRio.plugin_chat.view.ChatItemMenu;
import garneRio.plugin_chat.view.ChatVideoState;
import garneRio.plugin_chat.view.HeaderToast;
import garneRio.EduYunClient.plugin.plugin_chat.view.TextureVideoTvView;
import garneRio.plugin_chat.view.TextureVideoView;
import garneRio.plugin_device.device.DeviceListActivity;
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
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.ChatForwardUtil;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.FileCacheUtil;
import com.support.util.LocalCacheUtil;
import com.support.util.OccasionInfoUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;
import com.support.util.VideoUtil;
import garneRio.EduYunClient.util.MyGson;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.WebViewActivity;

public class ChatListAdapter extends RecyclerView.Adapter<ChatHolderBase> {
    /**
     * Static, so every adapter instance shares it; init reassigns it from the activity on each
     * construction.
     */
    private static AudioManager sAudioManager = null;
    static Sensor sSensor = null;
    static SensorManager sSensorManager = null;
    /**
     * True routes voice through the speakerphone on the ring stream, false through the earpiece on
     * the voice-call stream; the proximity listener flips it and playback completion sets it back
     * to true.
     */
    private static boolean sMsgSpeakerOpen = true;
    /**
     * -1 means no threshold yet: the first proximity reading after registration becomes the
     * threshold, and stopPlayVoice restores -1 so each new registration learns a fresh one.
     */
    private static float sThreshold = -1.0f;
    /**
     * Static so only one voice clip plays at a time across all instances; clickAudio releases the
     * previous player before creating the next.
     */
    private static MediaPlayer sPlayer;
    /**
     * packetId of the clip started last; cleared to an empty string when playback completes.
     */
    String audioPlayPacketid;
    public boolean isServer;
    private boolean isSendLoadImg;
    private int classID;
    /**
     * Same list object the owner passes in, so removals made here (menu delete) are seen by the
     * owner too, until notifyDataChange swaps the reference.
     */
    private List<ChatMessageInfo> mMessageList;
    private int identityType;
    private RecyclerView mChatRecyclerView;
    public ChatActivity mParentActivity;
    public Activity mMainActivity;
    public ChatTypeUtils.ChatType mChatType;
    /**
     * Maps messageId to the ChatVideoState of the row currently showing that message; both
     * transfer listeners read it to push progress, and handleVideoMessage keeps each state view
     * under at most one id.
     */
    private HashMap<Long, ChatVideoState> mVideoStateMap;
    /**
     * Written when a voice clip is started from a tap; nothing in this class reads it back.
     */
    private HashMap<Long, Integer> mMessagePosition;
    /**
     * Cache of parsed chain payloads keyed by messageId, so a message's JSON is parsed once rather
     * than on each bind.
     */
    private final Map<Long, ChatChainBean> chainBeans;
    private ChatItemMenu chatItemMenu;
    public String mTargetID;
    /**
     * Ids of chain messages the user has expanded; kept here rather than in holders so the state
     * survives view recycling.
     */
    private final Set<Long> chainOpenSet;
    /**
     * Placeholder handed to the image cache for picture, share and video previews; avatarDrawable
     * plays the same role for avatars.
     */
    public Drawable defultDrawable;
    public Drawable avatarDrawable;
    FileCacheUtil.onDownloadListener downloadListener;
    Chat_Upload_nonblocking.ChatUploadListener uploadListener;
    private SensorEventListener sSensorEventListener;

    public ChatListAdapter(Activity context, ChatActivity parentActivity, String targetID,
                           RecyclerView recyclerView, List<ChatMessageInfo> messageList,
                           ChatTypeUtils.ChatType chatType, boolean isServer, int identityType, int classId) {
        this.mVideoStateMap = new HashMap<>();
        this.audioPlayPacketid = "";
        this.mMessagePosition = new HashMap<>();
        this.chainOpenSet = new ArraySet<>();
        this.chainBeans = new ArrayMap<>();
        this.isSendLoadImg = false;
        // Listener for file downloads: on completion it rebinds every row whose non-empty content
        // equals the finished content, so duplicate messages with the same URL all refresh and an
        // empty key matches nothing.
        this.downloadListener = new FileCacheUtil.onDownloadListener() {

            @Override
            public void result(String content, String localFile) {
                for (int i = 0; i < mMessageList.size(); i++) {
                    if (!StringFormatUtil.isStringEmpty(mMessageList.get(i).content) &&
                            !StringFormatUtil.isStringEmpty(content) &&
                            mMessageList.get(i).content.equals(content)) {
                        notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void progress(String content, float percent, long bytes, long total) {

                for (int i = 0; i < mMessageList.size(); i++) {
                    if (!TextUtils.isEmpty(mMessageList.get(i).content) &&
                            mMessageList.get(i).content.equals(content) &&
                            mVideoStateMap.get(mMessageList.get(i).messageId) != null) {
                        // Progress under 5 percent is dropped, keeping the bar from falling below
                        // the 5 that a tap sets when a download starts; e.g. percent 0.037 gives
                        // 3.7 and is skipped, 0.42 gives setProgress(42).
                        if (percent * 100 >= 5) {
                            mVideoStateMap.get(mMessageList.get(i).messageId).setProgress((int) (percent * 100));
                        }
                    }
                }

            }
        };
        this.uploadListener = new Chat_Upload_nonblocking.ChatUploadListener() {
            @Override
            public void progress(ChatMessageInfo message, long bytes, long total) {
                // Percent is computed in float and truncated: 3 of 8 bytes gives 0.375 * 100 =
                // 37.5, stored as 37.
                int progress = (int) (((float) bytes / total) * 100);
                for (int i = 0; i < mMessageList.size(); i++) {
                    if (mMessageList.get(i).messageId == message.messageId &&
                            mVideoStateMap.get(message.messageId) != null) {
                        // Same 5 percent floor as downloads, matching the 5 that
                        // handleVideoMessage shows while status is 1.
                        if (progress >= 5) {
                            mVideoStateMap.get(message.messageId).setProgress(progress);
                        }
                    }
                }
            }

            @Override
            public void result(ChatMessageInfo message, boolean result) {
                for (int i = 0; i < mMessageList.size(); i++) {
                    if (mMessageList.get(i).messageId == message.messageId) {
                        // A failed upload marks the state view with state 2, the same value
                        // handleVideoMessage sets for status 3, before the row is rebound.
                        if (result == false) {
                            if (mVideoStateMap.get(message.messageId) != null)
                                mVideoStateMap.get(message.messageId).setState(2);
                        }
                        notifyItemChanged(i);
                    }
                }
            }
        };
        // Proximity listener registered by clickAudio; it flips sMsgSpeakerOpen only when a
        // reading crosses the threshold in the direction that changes it, and any other reading
        // returns without touching playback.
        this.sSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float[] t = event.values;
                if (t == null) {
                    return;
                }
                if (event.sensor.getType() == Sensor.
                        TYPE_PROXIMITY) {
                    // 首次回调只记录阈值
                    if (sThreshold == -1.0f) {
                        sThreshold = t[0];
                        return;
                    }
                    // Example with threshold 5.0: reading 0.0 while on speaker switches to
                    // earpiece, reading 5.0 while on earpiece switches back, reading 0.0 while
                    // already on earpiece returns early.
                    if (t[0] < sThreshold && sMsgSpeakerOpen) {
                        sMsgSpeakerOpen = false;
                    } else if (t[0] >= sThreshold && !sMsgSpeakerOpen) {
                        sMsgSpeakerOpen = true;
                    } else {
                        return;
                    }
                    // Rows still flagged isAudioPlay 1 are queued for rebind; stopPlayVoice runs
                    // at once, and the later rebind calls handleVoiceMessage, whose clickAudio
                    // restarts the clip with the new routing and re-registers the sensor.
                    for (int i = 0; i < mMessageList.size(); i++) {
                        if (mMessageList.get(i).isAudioPlay == 1)
                            notifyItemChanged(i);
                    }
                    stopPlayVoice();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // These assignments must come before init, which reads mMainActivity and mParentActivity.
        this.mMainActivity = context;
        this.mTargetID = targetID;
        this.mParentActivity = parentActivity;
        this.mMessageList = messageList;
        this.mChatRecyclerView = recyclerView;
        this.mChatType = chatType;
        this.isServer = isServer;
        this.identityType = identityType;
        this.classID = classId;
        init();
        avatarDrawable = parentActivity.getResources().getDrawable(R.drawable.default_head);
        // Menu callbacks: forward and copy act on the message directly, while delete removes it
        // from the database and from the shared list and then rebinds every row.
        chatItemMenu = new ChatItemMenu(mMainActivity, new ChatItemMenu.OnMenuListener() {
            @Override
            public void forward(ChatMessageInfo msg) {
                ChatForwardUtil.forwardMessage(mMainActivity, mParentActivity, msg);
            }

            @Override
            public void delete(ChatMessageInfo msg) {
                ChatDBImpl dbInstance = new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid);
                dbInstance.deleteInfo(msg);
                // Removes by equals on the shared list, so the owner's list loses the entry as
                // well.
                mMessageList.remove(msg);
                notifyDataSetChanged();
            }

            @Override
            public void copy(ChatMessageInfo msg) {
                Utility.copy(msg.content, mMainActivity);
            }
        });
    }

    /**
     * Takes the audio service and the image placeholder from the activities set in the
     * constructor.
     */
    private void init() {
        sAudioManager = (AudioManager) mMainActivity.getSystemService(Context.AUDIO_SERVICE);
        defultDrawable = mParentActivity.getResources().getDrawable(R.drawable.defaultimg);

    }

    /**
     * Replaces the list reference; the transfer and sensor listeners iterate mMessageList, so they
     * follow the new list after this call.
     */
    public void notifyDataChange(List<ChatMessageInfo> messageList) {
        mMessageList = messageList;
        super.notifyDataSetChanged();
    }

    // 用来将Message中的不同消息类型转化为一个INT类型的type,不同的type给不同的LAYOUT去集成
    @Override
    public int getItemViewType(int position) {
        ChatMessageInfo message = mMessageList.get(position);
        //此处判断是发送者还是接受者
        int isReceive = message.bSelf == true ? 0 : 1;
        // Packs type and direction into one int, decoded by onCreateViewHolder with % 10 and / 10;
        // e.g. a received voice message (type 2) gives 21 and a sent video (type 4) gives 40.
        return message.messageType * 10 + isReceive;
    }

    @Override
    public ChatHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        // Here position is the direction digit, not an adapter position: viewType 21 decodes to 1
        // (received) and type 2.
        int position = viewType % 10;
        int type = viewType / 10;
        int layout = -1;
        // Chain messages (type 12) get dedicated holder classes instead of a layout from the
        // switches below.
        if (position == 0) {
            if (type == 12) {
                return new ChatChainSend(parent).setAdapter(this);
            }
        } else {
            if (type == 12) {
                return new ChatChainReceive(parent).setAdapter(this);
            }
        }
        if (position == 0) {
            // Sent rows: types 3, 7 and 9 share one layout and 5 and 6 share another; the sent
            // side has no gift layout.
            switch (type) {
                case 0:
                    layout = R.layout.row_sent_message;
                    break;
                case 1:
                    layout = R.layout.row_sent_picture;
                    break;
                case 2:
                    layout = R.layout.row_sent_voice;
                    break;
                case 4:
                    layout = R.layout.row_sent_video;
                    break;
                case 3:
                case 7:
                case 9:
                    layout = R.layout.row_sent_share_message;
                    break;
                case 5:
                case 6:
                    layout = R.layout.row_sent_album_message;
                    break;
            }
        } else {
            // Received rows add the gift layout and pick a TV video layout when
            // EduYunClientApp.isTV() is true.
            switch (type) {
                case Constant_XMPPMsgType.MSG_SYSTEM_GIFT:
                    layout = R.layout.row_received_system_gift;
                    break;
                case 0:
                    layout = R.layout.row_received_message;
                    break;
                case 1:
                    layout = R.layout.row_received_picture;
                    break;
                case 2:
                    layout = R.layout.row_received_voice;
                    break;
                case 4:
                    // handleVideoMessage casts the video view to TextureVideoTvView or
                    // TextureVideoView under the same isTV check, so this choice and those casts
                    // must stay in step.
                    layout = EduYunClientApp.isTV() ? R.layout.row_received_video_tv : R.layout.row_received_video;
                    break;
                case 3:
                case 7:
                case 9:
                    layout = R.layout.row_received_share_message;
                    break;
                case 5:
                case 6:
                    layout = R.layout.row_received_album_message;
                    break;

            }
        }
        // Every non-chain type uses the generic ViewHolder, which looks up only the views its
        // layout contains.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view).setAdapter(this);
    }

    @Override
    public void onBindViewHolder(ChatHolderBase holder, int position) {
        // The preceding message (null for row 0) is passed so the holder can decide things
        // relative to it, such as the time header.
        ChatMessageInfo previous = null;
        if (position > 0)
            previous = mMessageList.get(position - 1);
        holder.setContent(mMessageList.get(position), previous);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    /**
     * Downloads a voice file for the row at position into the local image cache folder, then
     * stores the local path on the message and refreshes the list.
     */
    public void downloadFile(String imgurl, final int position) {
        // Null, empty and the literal text "null" are all treated as no URL, so nothing is
        // downloaded.
        if (imgurl != null && !imgurl.equals("") && !imgurl.equals("null")) {
            final DownloadFileTask downloadFileTask = new DownloadFileTask();
            String path = LocalCacheUtil.getImagePath(mMainActivity);
            File file = new File(path);
            // mkdir creates only the last directory level of the cache path.
            if (!file.exists()) {
                file.mkdir();
            }
            int n = imgurl.lastIndexOf('/');
            if (n < 0) n = 0;
            final int pos = n;
            final String newPath = path + imgurl.substring(pos, imgurl.lastIndexOf('.'));
            // Captured now so the callback updates this message object even if rows shift before
            // the download ends.
            final ChatMessageInfo message = mMessageList.get(position);
            downloadFileTask.setDownloadListener(new DownloadFileTask.DownloadListener() {

                @Override
                public void result(String file_local) {
                    // A null result means the download failed; the message keeps an empty
                    // file_local, so the next bind tries again.
                    if (file_local == null) {
                        mParentActivity.showMessage(mMainActivity.getString(R.string.tips_download_fail));
                    } else {
                        message.file_local = file_local;
                        // For targets containing "t_", duration is read from the file in whole
                        // seconds (4700 ms gives "4") and only the audioLength column is saved;
                        // any exception, such as create returning null, is ignored.
                        if (mTargetID.contains("t_")) {//腕表会话，需要设置语音时长显示
                            try {
                                MediaPlayer mPlayer = MediaPlayer.create(mMainActivity, Uri.parse(file_local));
                                message.audioLength = "" + mPlayer.getDuration() / 1000;
                                mPlayer.release();
                                new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid).update(message, new String[]{"audioLength"});
                            } catch (Exception e) {
                            }
                        }
                        // The refresh rebinds the row; with file_local now set, handleVoiceMessage
                        // takes its downloaded branch instead of downloading again.
                        mParentActivity.refreshListView();
                    }
                }

                @Override
                public void progress(int total, long written, long count) {

                }
            });
            downloadFileTask.execute(imgurl, newPath);
        }
    }

    /**
     * Registers uploadListener with Chat_Upload_nonblocking; pair each call with
     * removeUploadListener.
     */
    public void addUploadListener() {
        Chat_Upload_nonblocking.addUploadListener(uploadListener);
    }

    /**
     * Registers downloadListener with FileCacheUtil; pair each call with removeDownloadListener.
     */
    public void addDownloadListener() {
        FileCacheUtil.addDownloadListener(downloadListener);
    }

    public void removeUploadListener() {
        Chat_Upload_nonblocking.removeUploadListener(uploadListener);
    }

    public void removeDownloadListener() {
        FileCacheUtil.removeDownloadListener(downloadListener);
    }

    /**
     * Stops and releases the shared player and restores normal audio mode, then unregisters the
     * proximity listener; isAudioPlay flags are left to the callers.
     */
    public void stopPlayVoice() {
        if (sPlayer != null) {
            try {
                if (sPlayer.isPlaying()) {
                    sPlayer.stop();
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
            sPlayer.release();
            sAudioManager.setMode(AudioManager.MODE_NORMAL);
        }

        // Dropping the manager and resetting the threshold makes the next clickAudio fetch the
        // sensor again and treat its first reading as the new threshold.
        if (sSensorManager != null) {
            sSensorManager.unregisterListener(sSensorEventListener);
            sSensorManager = null;
            sSensor = null;
            sThreshold = -1.0f;
        }
    }

    /**
     * Stored flag; onClick sets it back to false after every click.
     */
    public void setSendLoadImg(boolean isSendLoadImg) {
        this.isSendLoadImg = isSendLoadImg;
    }

    /**
     * 消息是否处于展开状态
     */
    public boolean isChainOpen(long msgId) {
        return chainOpenSet.contains(msgId);
    }

    /**
     * 设置消息的展开状态
     */
    public void setChainOpenSet(long msgId, boolean open) {
        // Adding or removing an id twice has no further effect, since the backing set holds each
        // id once.
        if (open) {
            chainOpenSet.add(msgId);
        } else {
            chainOpenSet.remove(msgId);
        }
    }

    /**
     * Returns the cached payload or parses message content as JSON; a null parse result is not
     * cached, so unparseable content is parsed again on each call.
     */
    public ChatChainBean getChainBean(ChatMessageInfo msgInfo) {
        ChatChainBean bean = chainBeans.get(msgInfo.messageId);
        if (bean == null) {
            bean = MyGson.INSTANCE.fromJson(msgInfo.content, ChatChainBean.class);
            if (bean != null) {
                chainBeans.put(msgInfo.messageId, bean);
            }
        }
        return bean;
    }

    /**
     * Opens chain detail only when the payload parses and albumId is numeric; albumId carries the
     * chain id, and a parse failure logs and returns without starting anything.
     */
    public void goChainDetail(ChatMessageInfo msgInfo) {
        ChatChainBean chainBean = getChainBean(msgInfo);
        if (chainBean == null) return;
        ChainDetailBean bean = new ChainDetailBean();
        try {
            bean.setChainId(Integer.parseInt(msgInfo.albumId));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        bean.setClassId(classID);
        bean.setChainType(chainBean.getType());
        Intent intent = new Intent(mParentActivity, ChatChainDetailActivity.class);
        intent.putExtra("IntentData", bean);
        mParentActivity.startActivity(intent);
    }

    /**
     * Scrolls so the pressed row sits at least one menu height below the list's top, then shows
     * the menu; e.g. list top 200, row 350, menu 400 gives y_move 150 and scrollBy(0, -250),
     * moving the row to 600.
     */
    public boolean onMessageLongClick(View view, ChatMessageInfo msg) {
        mParentActivity.hideInputBox();
        int[] position = new int[2];
        mChatRecyclerView.getLocationOnScreen(position);
        int y_listView = position[1];
        view.getLocationOnScreen(position);
        int y_view = position[1];
        int y_move = y_view - y_listView;
        int y_menu = ChatItemMenu.getWindowHeight(mMainActivity);
        if (y_move < y_menu)
            mChatRecyclerView.scrollBy(0, y_move - y_menu);
        // The menu's last argument is true only for text, images, and videos not sending (1) or
        // failed (3) and, if received, already downloaded; every other case passes false.
        if (msg.messageType != 0 &&
                msg.messageType != 1 &&
                msg.messageType != 4) {
            chatItemMenu.show(view, msg, false);
            return true;
        } else if (msg.messageType == 4) {
            //视频发送中或发送失败
            if (msg.status == 1 || msg.status == 3) {
                chatItemMenu.show(view, msg, false);
                return true;
            }
            //接收的视频未下载到本地
            if (!msg.bSelf && FileCacheUtil.getDownloadFilePath(mMainActivity, msg.content) == null) {
                chatItemMenu.show(view, msg, false);
                return true;
            }
        }
        chatItemMenu.show(view, msg, true);
        return true;
    }

    /**
     * Generic holder for all non-chain rows; views absent from a layout stay null, so each handler
     * touches only views its message type's layout contains.
     */
    public class ViewHolder extends ChatHolderBase implements View.OnClickListener, View.OnLongClickListener {
        ChatMessageInfo mMessage = null;
        ChatMessageInfo mPrevious = null;
        private RelativeLayout mContentLayout;
        private ImageView mAvatarView;
        private TextView mTextView;
        private ImageView mImageView;
        private ProgressBar mProgressView;
        private ChatVideoState mChatVideoState;
        private ImageView mStatusView;
        private ViewStub mViewStub;
        private TextView mTimeView;
        private TextView mNameText;
        private TextView mGroupTipText;
        private TextView mShareTitleText;
        private RelativeLayout mShareLayout;
        private Drawable mVoiceDrawable;
        private View mVideoView;
        private Toast mToast;


        /**
         * Looks up every possible view and attaches this holder as listener only where the view
         * exists; image and video handlers later replace some of these listeners.
         */
        public ViewHolder(View view) {
            super(view);
            mContentLayout = (RelativeLayout) view.findViewById(R.id.message_content);//所有布局的内容容器
            mAvatarView = (ImageView) view.findViewById(R.id.view_chat_detail_others_image);//头像
            if (mAvatarView != null)
                mAvatarView.setOnClickListener(this);
            mTextView = (TextView) view.findViewById(R.id.tv_chatcontent);//文字
            if (mTextView != null) {
                mTextView.setOnClickListener(this);
                mTextView.setOnLongClickListener(this);
            }
            mImageView = (ImageView) view.findViewById(R.id.iv_sendPicture);//普通图片
            if (mImageView != null) {
                mImageView.setOnClickListener(this);
                mImageView.setOnLongClickListener(this);
            }
            mProgressView = (ProgressBar) view.findViewById(R.id.progressBar);//发送中转圈
            mStatusView = (ImageView) view.findViewById(R.id.msg_status);//发送失败标志
            if (mStatusView != null)
                mStatusView.setOnClickListener(this);
            mViewStub = (ViewStub) view.findViewById(R.id.stub_time);//消息时间
            mNameText = (TextView) view.findViewById(R.id.sender_name);//名字
            mGroupTipText = (TextView) view.findViewById(R.id.tip_group_message);//消息来源提示
            mShareTitleText = (TextView) view.findViewById(R.id.tv_chattitle);//第三方图文转发，title
            mShareLayout = (RelativeLayout) view.findViewById(R.id.layout_chat_content);//第三方图文转发点击
            if (mShareLayout != null) {
                mShareLayout.setOnClickListener(this);
                mShareLayout.setOnLongClickListener(this);
            }
            mVideoView = view.findViewById(R.id.video_chatcontent);//视频
            if (mVideoView != null) {
                mVideoView.setOnClickListener(this);
                mVideoView.setOnLongClickListener(this);
            }
            mChatVideoState = (ChatVideoState) view.findViewById(R.id.chat_video_progress);
        }


        /**
         * Sets source tip, time, avatar, name and body for one message; setTime and the handlers
         * read mMessage rather than the parameters.
         */
        @Override
        public void setContent(ChatMessageInfo mMessageInfo, ChatMessageInfo mPreviousInfo) {
            super.setContent(mMessageInfo, mPreviousInfo);
            if (mGroupTipText != null) {//显示消息来源提示
                // The tip is hidden only for ordinary messages (msgResource 0) outside server
                // chats; sources 1 and 2 pick their text, and server chats always use the
                // app-server text.
                if (mMessageInfo.msgResource == 0 && isServer == false) {
                    mGroupTipText.setVisibility(View.GONE);
                } else {
                    mGroupTipText.setVisibility(View.VISIBLE);
                }
                if (mMessageInfo.msgResource == 1) {
                    mGroupTipText.setText(R.string.tips_msg_come_from_batch);
                } else if (mMessageInfo.msgResource == 2) {
                    mGroupTipText.setText(R.string.tips_msg_come_from_app_server);
                }
                if (isServer) {
                    mGroupTipText.setText(R.string.tips_msg_come_from_app_server);
                }
            }
            setTime();//显示时间
            // Non-system messages show content; system messages hide the content and setTime shows
            // their text in the time header instead.
            if (mMessage.isSystem == 0) {
                mContentLayout.setVisibility(View.VISIBLE);
                setAvatar();
                setName();
                switch (mMessageInfo.messageType) {
                    case 0://文字
                        handleTextMessage();
                        break;
                    case 2://语音
                        handleVoiceMessage();
                        break;
                    case 1://图片
                        handleImageMessage();
                        break;
                    case 5:
                    case 6://相册
                        handleAlbumMessage();
                        break;
                    case 3://图文
                    case 9:
                        handleShareMessage();
                        break;
                    case 7://班级信息
                        handleClassInfoMessage();
                        break;
                    case 4://视频
                        handleVideoMessage();
                        break;
                    case Constant_XMPPMsgType.MSG_SYSTEM_GIFT:
                        handleGiftMessage();
                        break;

                }
                // 该消息是用户自己发送的，显示发送状态
                if (mMessageInfo.bSelf == true && mMessage.messageType != 4) {
                    // Videos are skipped because their send state is drawn by ChatVideoState in
                    // handleVideoMessage.
                    setSendMessageStatus();
                }
            } else {
                mContentLayout.setVisibility(View.GONE);
            }


        }

        /**
         * Shows a sender name only for received messages outside single chats: the group card is
         * tried first, the user name when the card equals the raw sender id, and the user name
         * again on any exception; a second failure leaves the old text.
         */
        private void setName() {
            if (mMessage.bSelf == false && mChatType != ChatTypeUtils.ChatType.SINGLE) {
                mNameText.setVisibility(View.VISIBLE);
                String senderName = null;
                try {
                    senderName = DBCacheImpl.getUserGroupCard(Integer.parseInt(mTargetID), Long.parseLong(mMessage.senderName));
                    if (senderName.equals(mMessage.senderName)) {//没有获取到群名片
                        senderName = DBCacheImpl.getUserName(Long.parseLong(mMessage.senderName));
                    }
                    mNameText.setText(senderName);
                } catch (Exception e) {
                    try {
                        senderName = DBCacheImpl.getUserName(Long.parseLong(mMessage.senderName));
                        mNameText.setText(senderName);
                    } catch (Exception ep) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (mNameText != null)
                    mNameText.setVisibility(View.GONE);
            }
        }

        /**
         * The time header stub is inflated once and reused; system messages always show it with
         * their content, and other messages show a relative time only when needDisplayTime allows.
         */
        private void setTime() {
            if (mMessage.isSystem != 0) {
                if (mTimeView != null) {
                    mTimeView.setVisibility(View.VISIBLE);
                } else {
                    mTimeView = (TextView) mViewStub.inflate();
                }
                mTimeView.setText(mMessage.content);//显示系统消息内容
            } else {
                if (needDisplayTime()) {
                    if (mViewStub != null) {
                        if (mTimeView != null) {
                            mTimeView.setVisibility(View.VISIBLE);
                        } else {
                            mTimeView = (TextView) mViewStub.inflate();
                        }
                        mTimeView.setText(DateFormatUtils.getRelativeTime(mMainActivity, mMessage.sendTimeLong));
                    } else {
                        if (mTimeView != null) {
                            mTimeView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mTimeView != null) {
                        mTimeView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Tag holds the URL the avatar is showing, so rebinding the same URL skips a reload; it is
         * cleared whenever a fixed drawable is shown.
         */
        private void setAvatar() {
            if (mTargetID.equals("10000")) {
                mAvatarView.setTag(null);
                mAvatarView.setBackgroundResource(R.drawable.logo);
            } else if (isServer) {
                if (!mMessage.bSelf) {
                    mAvatarView.setTag(null);
                    mAvatarView.setBackgroundResource(R.drawable.logo);
                } else {
                    String img = BaseData.getInstance(mMainActivity).img;
                    if (TextUtils.isEmpty(img)) {
                        mAvatarView.setTag(null);
                        mAvatarView.setImageDrawable(avatarDrawable);
                    } else if (!img.equals(mAvatarView.getTag())) {
                        mAvatarView.setImageDrawable(avatarDrawable);
                        mAvatarView.setTag(img);
                        FileCacheForImage.DownloadImage(img, mAvatarView, new FileCacheForImage.SimpleDownCaCheListener());
                    }
                }
            } else {
                String img = null;
                if (mMessage.bSelf) {
                    img = BaseData.getInstance(mMainActivity).img;
                } else {
                    // Sender ids containing "t_" drop their first two characters and are
                    // upper-cased for the lookup, e.g. "t_ab12" becomes "AB12".
                    if (mMessage.senderName.contains("t_")) {
                        IMEIChild imei = DBCacheImpl.getWatchUser(mMessage.senderName.substring(2).toUpperCase(Locale.getDefault()));
                        if (imei != null) {
                            PersonData personData = imei.getPersonData();
                            if (personData != null) {
                                img = personData.img_thumbnail;
                            }
                        }
                    } else {
                        // Numeric sender ids go through relation data; a parse failure leaves img
                        // null, which falls back to the default avatar below.
                        try {
                            RelationData r = DBCacheImpl.getRelationData(Long.parseLong(mMessage.senderName));
                            if (r != null)
                                img = r.getPersonData().img_thumbnail;
                        } catch (Exception e) {
                        }
                    }
                }
                if (TextUtils.isEmpty(img)) {
                    mAvatarView.setTag(null);
                    mAvatarView.setImageDrawable(avatarDrawable);
                } else if (!img.equals(mAvatarView.getTag())) {
                    mAvatarView.setImageDrawable(avatarDrawable);
                    mAvatarView.setTag(img);
                    FileCacheForImage.DownloadImage(img, mAvatarView, new FileCacheForImage.SimpleDownCaCheListener());
                }
            }
        }

        /**
         * Content is converted with expressions into a CharSequence; web URLs are linkified except
         * when the target is "10000".
         */
        private void handleTextMessage() {
            CharSequence str = CommonUtilsManager.getExpressionString(mMainActivity, mMessage.content, mTextView);
            if (!mTargetID.equals("10000"))
                mTextView.setAutoLinkMask(Linkify.WEB_URLS);
            mTextView.setText(str);
        }

        private void handleImageMessage() {
            // Shows the local file when the path is set and exists, otherwise the remote content
            // URL.
            if (TextUtils.isEmpty(mMessage.file_local)) {
                FileCacheForImage.DisplayImage(mMessage.content, mImageView, new FileCacheForImage.Options(defultDrawable));
            } else {
                File file = new File(mMessage.file_local);
                if (file.exists()) {
                    FileCacheForImage.DisplayImage(mMessage.file_local, mImageView, new FileCacheForImage.Options(defultDrawable));
                } else {
                    FileCacheForImage.DisplayImage(mMessage.content, mImageView, new FileCacheForImage.Options(defultDrawable));
                }
            }
            // Replaces the holder-level listener from the constructor; image rows have their own
            // view type, so this listener stays on image rows.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OccasionInfoUtil.getInstance().setMessageList(mMessageList);
                    ImgVideoActivity.go(mMainActivity, mParentActivity, getPosition());
                }
            });
        }

        private void handleVoiceMessage() {
            mTextView.clearAnimation();
            // Length "0" or anything containing "-1" shows no label; otherwise seconds plus a
            // double-quote mark.
            if (mMessage.audioLength.contains("-1") || mMessage.audioLength.equals("0")) {
                mTextView.setText("");
            } else
                mTextView.setText(mMessage.audioLength + "\"");
            if (TextUtils.isEmpty(mMessage.file_local)) {
                // Each bind with no local file starts a download; downloadFile's callback fills
                // file_local and refreshes.
                downloadFile(mMessage.content, getPosition());
                if (mMessage.bSelf) {
                    mVoiceDrawable = mMainActivity.getResources().getDrawable(R.drawable.chat_sound_r);
                } else {
                    mVoiceDrawable = mMainActivity.getResources().getDrawable(R.drawable.chat_sound_l);
                }
                mTextView.setCompoundDrawablesWithIntrinsicBounds(mMessage.bSelf ? null : mVoiceDrawable,
                        null, mMessage.bSelf ? mVoiceDrawable : null, null);
                int audioSeconds = 0;
                try {
                    // Strips two-apostrophe pairs before parsing, e.g. "12''" gives 12, and pads 5
                    // px per second on the outer side: 12 seconds give 60 px; unlike the
                    // downloaded branch, no 60-second cap is applied.
                    audioSeconds = Integer.valueOf(mMessage.audioLength.replaceAll("''", ""));
                } catch (Exception e) {
                    audioSeconds = 0;
                }
                if (audioSeconds != 0) {
                    if (mMessage.bSelf) {
                        mTextView.setPadding(5 * audioSeconds, 0, mTextView.getPaddingRight(), 0);
                    } else {
                        mTextView.setPadding(mTextView.getPaddingLeft(), 0, 5 * audioSeconds, 0);
                    }
                }
            } else {
                if (mMessage.bSelf) {
                    mVoiceDrawable = mMainActivity.getResources().getDrawable(mMessage.isAudioPlay == 1 ? R.drawable.chat_voice_r : R.drawable.chat_sound_r);
                } else {
                    mVoiceDrawable = mMainActivity.getResources().getDrawable(mMessage.isAudioPlay == 1 ? R.drawable.chat_voice_l : R.drawable.chat_sound_l);
                }
                mTextView.setCompoundDrawablesWithIntrinsicBounds(mMessage.bSelf ? null : mVoiceDrawable,
                        null, mMessage.bSelf ? mVoiceDrawable : null, null);
                int audioSeconds = 0;
                try {
                    audioSeconds = Integer.valueOf(mMessage.audioLength.replaceAll("''", ""));
                    // Capped at 60 seconds, so padding never exceeds 300 px.
                    if (audioSeconds > 60) audioSeconds = 60;
                } catch (Exception e) {
                    audioSeconds = 0;
                }
                if (audioSeconds != 0) {
                    if (mMessage.bSelf) {
                        mTextView.setPadding(5 * audioSeconds, 0, mTextView.getPaddingRight(), 0);
                    } else {
                        mTextView.setPadding(mTextView.getPaddingLeft(), 0, 5 * audioSeconds, 0);
                    }
                }
                // Playback starts on bind: a tap flags the message and rebinds it, and this bind
                // starts the animation and calls clickAudio.
                mVoiceDrawable.clearColorFilter();
                if (mVoiceDrawable instanceof AnimationDrawable) {
                    AnimationDrawable animation = ((AnimationDrawable) mVoiceDrawable);
                    if (mMessage.isAudioPlay == 1) {
                        animation.start();
                        clickAudio(mMessage);
                    } else {
                        animation.stop();
                    }
                }
            }
        }

        private void handleShareMessage() {
            mTextView.setText(mMessage.content);
            if (mShareTitleText != null)
                mShareTitleText.setText(mMessage.shareTitle);
            if (!TextUtils.isEmpty(mMessage.shareImg)) {
                FileCacheForImage.DisplayImage(mMessage.shareImg, mImageView, new FileCacheForImage.Options(defultDrawable));
            }
        }

        /**
         * Status 3 shows the status icon, which resends on tap; 2 hides both indicators; 0 and 1
         * show the spinner.
         */
        private void setSendMessageStatus() {
            switch (mMessage.status) {
                case 3:
                    if (mStatusView != null)
                        mStatusView.setVisibility(View.VISIBLE);
                    if (mProgressView != null)
                        mProgressView.setVisibility(View.GONE);
                    break;
                case 2:
                    if (mStatusView != null)
                        mStatusView.setVisibility(View.GONE);
                    if (mProgressView != null)
                        mProgressView.setVisibility(View.GONE);
                    break;
                case 0:
                case 1:
                    if (mStatusView != null)
                        mStatusView.setVisibility(View.GONE);
                    if (mProgressView != null)
                        mProgressView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        private void handleVideoMessage() {
            // Removes every entry whose value is this recycled state view, so progress for a
            // message shown here earlier no longer reaches this row.
            mVideoStateMap.values().removeAll(Collections.singleton(mChatVideoState));
            mVideoStateMap.put(mMessage.messageId, mChatVideoState);
            if (TextUtils.isEmpty(mMessage.file_local)) {
                ViewGroup.LayoutParams params = mImageView.getLayoutParams();
                // Height is three quarters of the width in integer math, e.g. width 400 gives 300.
                params.height = params.width * 3 / 4;
                mImageView.setLayoutParams(params);
                mVideoView.setLayoutParams(params);
                // Received video not yet cached: show the preview with state 0, and a tap starts
                // one download (fileDowning prevents duplicates), registers the listener and seeds
                // progress at 5.
                if (FileCacheUtil.getDownloadFilePath(mMainActivity, mMessage.content) == null) {
                    mChatVideoState.setVisibility(View.VISIBLE);
                    mChatVideoState.setState(0);
                    mImageView.setVisibility(View.VISIBLE);
                    FileCacheForImage.DisplayImage(mMessage.preview, mImageView, new FileCacheForImage.Options(defultDrawable));
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!FileCacheUtil.fileDowning(mMainActivity, mMessage.content)) {
                                FileCacheUtil.DownloadFile(mMainActivity, mMessage.content);
                                FileCacheUtil.addDownloadListener(downloadListener);
                                mChatVideoState.setProgress(5);
                            }
                        }
                    });
                    mChatVideoState = mVideoStateMap.get(mMessage.messageId);
                } else {
                    // Cached video: hide preview and state view and play the cached file in place.
                    mChatVideoState.setVisibility(View.GONE);
                    mImageView.setVisibility(View.GONE);
                    if (EduYunClientApp.isTV())
                        ((TextureVideoTvView) mVideoView).setVideoPath(FileCacheUtil.getDownloadFilePath(mMainActivity, mMessage.content));
                    else
                        ((TextureVideoView) mVideoView).setVideoPath(FileCacheUtil.getDownloadFilePath(mMainActivity, mMessage.content));
                    if (EduYunClientApp.isTV())
                        ((TextureVideoTvView) mVideoView).start();
                    else
                        ((TextureVideoView) mVideoView).start();
                }

            } else {
                // Branch with a local file, used for sent videos.
                ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
                params.height = params.width * 3 / 4;

                mVideoView.setLayoutParams(params);

                mImageView.setLayoutParams(params);
                File file = new File(mMessage.file_local);
                if (file.exists()) {
                    // Status 3 shows failure state 2 and resends on tap; status 1 shows progress
                    // from 5; other statuses hide the state view.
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
                    // Only status 2 plays inline; other statuses show the first frame of the local
                    // file.
                    if (mMessage.status == 2) {
                        mImageView.setVisibility(View.GONE);
                        if (EduYunClientApp.isTV()) {
                            ((TextureVideoTvView) mVideoView).setVideoPath(mMessage.file_local);
                            ((TextureVideoTvView) mVideoView).start();
                        } else {
                            ((TextureVideoView) mVideoView).setVideoPath(mMessage.file_local);
                            ((TextureVideoView) mVideoView).start();
                        }
                    } else {
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImageBitmap(VideoUtil.getVideoFirstFrame(mMessage.file_local));
                    }
                } else {
                    // Local file missing: falls back to the cached download of the content URL,
                    // exactly as in the branch above.
                    if (FileCacheUtil.getDownloadFilePath(mMainActivity, mMessage.content) == null) {
                        mChatVideoState.setVisibility(View.VISIBLE);
                        mImageView.setVisibility(View.VISIBLE);
                        mChatVideoState.setState(0);
                        FileCacheForImage.DisplayImage(mMessage.preview, mImageView, new FileCacheForImage.Options(defultDrawable));
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        if (EduYunClientApp.isTV())
                            ((TextureVideoTvView) mVideoView).setVideoPath(FileCacheUtil.getDownloadFilePath(mMainActivity, mMessage.content));
                        else
                            ((TextureVideoView) mVideoView).setVideoPath(FileCacheUtil.getDownloadFilePath(mMainActivity, mMessage.content));
                        if (EduYunClientApp.isTV())
                            ((TextureVideoTvView) mVideoView).start();
                        else
                            ((TextureVideoView) mVideoView).start();
                    }
                }
            }
            // Replaces the constructor listener; a tap stores the message list for the viewer and
            // opens it at this position.
            mVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OccasionInfoUtil.getInstance().setMessageList(mMessageList);
                    ImgVideoActivity.go(mMainActivity, mParentActivity, getPosition());
                }
            });

        }

        private void handleAlbumMessage() {
            FileCacheForImage.DisplayImage(mMessage.pictureUrl, mImageView, new FileCacheForImage.Options(defultDrawable));
            mShareTitleText.setText(mMessage.content);
            if (mTextView instanceof ChatAlbumItemContentTextView) {
                if (mMessage.messageType == 5) {//相册

                    // For album messages in the custom view, names longer than 7 characters keep
                    // the first 6 and end in "...》"; e.g. "《ABCDEFGH》" becomes "《ABCDE...》".
                    if (mMessage.albumName.length() > 7) {
                        String name = mMessage.albumName.substring(0, 6) + "...》";
                        mTextView.setText(name);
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

        /**
         * Same fields as share messages: content as body, optional title and preview image.
         */
        private void handleClassInfoMessage() {
            mTextView.setText(mMessage.content);
            if (mShareTitleText != null)
                mShareTitleText.setText(mMessage.shareTitle);
            if (!TextUtils.isEmpty(mMessage.shareImg)) {
                FileCacheForImage.DisplayImage(mMessage.shareImg, mImageView, new FileCacheForImage.Options(defultDrawable));
            }
        }

        /**
         * Gift rows need no body setup; their tap is handled in onClick.
         */
        private void handleGiftMessage() {
        }

        /**
         * Routes the tap by view id, then by message type; every path finishes by hiding the input
         * box and clearing isSendLoadImg.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_chat_detail_others_image:
                    // Own avatar opens the user's own center, server chats show a notice,
                    // msgResource 1048321 opens the device list, and other senders are parsed as
                    // ids: 10000 opens the about page, while 0 (also the parse-failure value),
                    // 1000 and 9999 do nothing.
                    if (mMessage.bSelf) {
                        HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, BaseData.getInstance(mMainActivity).uid);
                    } else if (isServer) {
                        mParentActivity.showMessage(mParentActivity.getResources().getString(R.string.app_server));
                    } else {
                        if (mMessage.msgResource == 1048321) {
                            mMainActivity.startActivity(new Intent(mMainActivity, DeviceListActivity.class));
                        } else {
                            long uid = 0;
                            try {
                                uid = Long.parseLong(mMessage.senderName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (uid == 10000) {
                                NetworkUtils.goAboutAs(mMainActivity);
                            } else if (uid != 0 && uid != 1000 && uid != 9999) {
                                HostImpl.getHostInterface(mMainActivity).goUserCenterActivity(mMainActivity, Long.parseLong(mMessage.senderName));
                            }
                        }
                    }
                    break;
                case R.id.tv_chatcontent:
                    switch(mMessage.messageType){
                        case 2://语音点击
                            // Tapping a playing clip stops it; otherwise every other flagged clip
                            // is cleared, saved, stopped and rebound, then this one is flagged,
                            // and its rebind starts playback.
                            if (mMessage.isAudioPlay == 1) {
                                mMessage.isAudioPlay = 0;
                                stopPlayVoice();
                            } else {
                                for (int i = 0; i < mMessageList.size(); i++) {
                                    ChatMessageInfo message = mMessageList.get(i);
                                    if (message.isAudioPlay == 1) {
                                        message.isAudioPlay = 0;
                                        new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid).update(message, new String[]{"isAudioPlay"});
                                        stopPlayVoice();
                                        notifyItemChanged(i);
                                    }
                                }
                                if (mMessage.isAudioPlay == 0) {
                                    mMessage.isAudioPlay = 1;
                                }
                                mMessagePosition.put(mMessage.messageId, getPosition());
                            }
                            // Saved in both branches, so the stored flag matches the one shown
                            // after rebinding.
                            new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid).update(mMessage, new String[]{"isAudioPlay"});
                            notifyItemChanged(getPosition());

                            break;
                        case 3:
                        case 7:
                            ActivityWebIntentData mData = new ActivityWebIntentData();
                            // Opens the bundled news detail page with the user id and the shared
                            // article id.
                            mData.url = "file:///android_asset/news/detail.html?uid=" + BaseData.getInstance(mParentActivity).uid + "&article_id=" + mMessage.shareId + "&type=0";
                            mData.title = mMainActivity.getString(R.string.information_detail);
                            WebViewActivity.webActivity(mMainActivity, mData);
                            break;
                        case 5://相册
                            IntentData_album_photoBrowseActivity intentData = new IntentData_album_photoBrowseActivity();
                            intentData.albumType = 1;
                            intentData.albumId = Integer.parseInt(mMessage.albumId);
                            intentData.identity = identityType;
                            intentData.classId = classID;
                            Intent data = new Intent(mMainActivity, Album_activity_photoBrowse.class);
                            data.putExtra("IntentData", intentData);
                            mMainActivity.startActivity(data);
                            break;
                        case 6://相片
                            // A non-numeric pictureId is swallowed, so the tap opens nothing.
                            try {
                                IntentData_album_photoDetailActivity photoData = new IntentData_album_photoDetailActivity();
                                photoData.photoId = Integer.parseInt(mMessage.pictureId);
                                photoData.albumType = 1;
                                photoData.classId = classID;
                                photoData.identity = identityType;
                                Intent intent1 = new Intent(mMainActivity, Album_activity_photoDetail.class);
                                intent1.putExtra("IntentData", photoData);
                                mMainActivity.startActivity(intent1);
                            } catch (Exception e) {
                            }
                            break;
                        case 9:
                            // Type 9 shares are opened through the host with shareId parsed as an
                            // int.
                            HostImpl.getHostInterface(mMainActivity).launchWebShare(mMainActivity, mParentActivity, Integer.parseInt(mMessage.shareId));
                            break;
                        case Constant_XMPPMsgType.MSG_SYSTEM_GIFT:
                            //打开好礼
                            ActivityWebIntentData giftData = new ActivityWebIntentData();
                            // The message content is passed to the gift page as its id, along with
                            // the user id.
                            giftData.url = "file:///android_asset/customer/giftdetail.html?id=" + mMessage.content + "&uid="
                                    + BaseData.getInstance(mParentActivity).uid + "&push=1&type=0";
                            giftData.title = mMainActivity.getString(R.string.str_gift_detail);
                            WebViewActivity.webActivity(mMainActivity,giftData);
                            break;
                    }
                    break;
                // Picture taps for share and album types; plain image rows replaced this listener
                // in handleImageMessage.
                case R.id.iv_sendPicture:
                    switch (mMessage.messageType) {
                        case 9:
                            HostImpl.getHostInterface(mMainActivity).launchWebShare(mMainActivity, mParentActivity,Integer.parseInt(mMessage.shareId));
                            break;
                        case 5://相册
                            IntentData_album_photoBrowseActivity intentData = new IntentData_album_photoBrowseActivity();
                            intentData.albumType = 1;
                            intentData.albumId = Integer.parseInt(mMessage.albumId);
                            intentData.identity = identityType;
                            intentData.classId = classID;
                            Intent data = new Intent(mMainActivity, Album_activity_photoBrowse.class);
                            data.putExtra("IntentData", intentData);
                            mMainActivity.startActivity(data);
                            break;
                        case 6://相片
                            try {
                                IntentData_album_photoDetailActivity photoData = new IntentData_album_photoDetailActivity();
                                photoData.photoId = Integer.parseInt(mMessage.pictureId);
                                photoData.albumType = 1;
                                photoData.classId = classID;
                                photoData.identity = identityType;
                                Intent intent = new Intent(mMainActivity, Album_activity_photoDetail.class);
                                intent.putExtra("IntentData", photoData);
                                mMainActivity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                        case 7:
                            ActivityWebIntentData mData = new ActivityWebIntentData();
                            mData.url = "file:///android_asset/news/detail.html?uid=" + BaseData.getInstance(mParentActivity).uid + "&article_id=" + mMessage.shareId + "&type=0";
                            mData.title = mMainActivity.getString(R.string.information_detail);
                            WebViewActivity.webActivity(mMainActivity, mData);
                            break;
                    }
                    break;
                case R.id.msg_status:
                    // Resend by type: 1 image, 2 voice, 0 text, and 3 and 9 through
                    // sendShareMessage; other types do nothing here.
                    if (mMessage.messageType == 1)
                        mParentActivity.resendImageMessage(mMessage, 0);
                    if (mMessage.messageType == 2)
                        mParentActivity.resendVoiceMessage(mMessage);
                    if (mMessage.messageType == 0)
                        mParentActivity.resendTextMessage(mMessage);
                    if (mMessage.messageType == 3) {
                        mParentActivity.sendShareMessage(mMessage);
                    }
                    if (mMessage.messageType == 9) {
                        mParentActivity.sendShareMessage(mMessage);
                    }
                    break;
                // Card taps use the same type-to-screen mapping as the content text.
                case R.id.layout_chat_content:
                    switch(mMessage.messageType){
                        case 3:
                        case 7:
                            ActivityWebIntentData mData = new ActivityWebIntentData();
                            mData.url = "file:///android_asset/news/detail.html?uid=" + BaseData.getInstance(mMainActivity).uid + "&article_id=" + mMessage.shareId + "&type=0";
                            mData.title = mMainActivity.getString(R.string.information_detail);
                            WebViewActivity.webActivity(mMainActivity, mData);
                            break;
                        case 5://相册
                            IntentData_album_photoBrowseActivity intentData = new IntentData_album_photoBrowseActivity();
                            intentData.albumType = 1;
                            intentData.albumId = Integer.parseInt(mMessage.albumId);
                            intentData.identity = identityType;
                            intentData.classId = classID;
                            Intent data = new Intent(mMainActivity, Album_activity_photoBrowse.class);
                            data.putExtra("IntentData", intentData);
                            mMainActivity.startActivity(data);
                            break;
                        case 6://相片
                            try {
                                IntentData_album_photoDetailActivity photoData = new IntentData_album_photoDetailActivity();
                                photoData.photoId = Integer.parseInt(mMessage.pictureId);
                                photoData.albumType = 1;
                                photoData.classId = classID;
                                photoData.identity = identityType;
                                Intent intent = new Intent(mMainActivity, Album_activity_photoDetail.class);
                                intent.putExtra("IntentData", photoData);
                                mMainActivity.startActivity(intent);
                            } catch (Exception e) {
                            }
                            break;
                        case 9:
                            HostImpl.getHostInterface(mMainActivity).launchWebShare(mMainActivity,mParentActivity,Integer.parseInt(mMessage.shareId));
                            break;
                    }
                    break;
            }
            mParentActivity.hideInputBox();
            isSendLoadImg = false;
        }

        @Override
        public boolean onLongClick(View v) {
            // Album and share types anchor the menu to the whole card, so the scroll and menu
            // position in onMessageLongClick use the card rather than the child pressed.
            if (mMessage.messageType == 6 ||
                    mMessage.messageType == 5 ||
                    mMessage.messageType == 3 ||
                    mMessage.messageType == 9) {
                v = mShareLayout;
            }
            return onMessageLongClick(v, mMessage);
        }

        /**
         * Starts playback of the message's local file: shows a transparent toast, registers the
         * proximity listener, releases any previous player, routes audio by sMsgSpeakerOpen,
         * prepares synchronously and starts.
         */
        private void clickAudio(ChatMessageInfo message) {
            if (mToast != null)
                mToast.cancel();
            mToast = HeaderToast.makeTransparentText(mMainActivity, "", Toast.LENGTH_SHORT);//播放语音时显示透明提示
            mToast.show();
            // Manager and sensor are fetched lazily and cleared by stopPlayVoice, so each playback
            // after a stop fetches them again.
            if (sSensorManager == null) {
                sSensorManager = (SensorManager) mMainActivity.getSystemService(Context.SENSOR_SERVICE);
                sSensor = sSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            }
            sSensorManager.registerListener(sSensorEventListener, sSensor, SensorManager.SENSOR_DELAY_NORMAL); // 注册距离传感器

            audioPlayPacketid = message.packetId;
            if (sPlayer != null)
                sPlayer.release();
            sPlayer = new MediaPlayer();
            // Stream type is set before prepare, as MediaPlayer requires; speaker mode uses the
            // ring stream and normal mode, earpiece mode the voice-call stream and in-call mode.
            if (sMsgSpeakerOpen) {
                sPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                sAudioManager.setMode(AudioManager.MODE_NORMAL);
                sAudioManager.setSpeakerphoneOn(true);
            } else {
                sPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                sAudioManager.setMode(AudioManager.MODE_IN_CALL);
                sAudioManager.setSpeakerphoneOn(false);
            }
            try {
                sPlayer.setDataSource(message.file_local);
                sPlayer.prepare();
                sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion every flagged row is cleared, rebound and saved, so no row
                        // restarts playback on its next bind.
                        stopPlayVoice();
                        audioPlayPacketid = "";
                        for (int i = 0; i < mMessageList.size(); i++) {
                            if (mMessageList.get(i).isAudioPlay == 1) {
                                mMessageList.get(i).isAudioPlay = 0;
                                notifyItemChanged(i);
                                new ChatDBImpl(mMainActivity, BaseData.getInstance(mMainActivity).uid).update(mMessageList.get(i), new String[]{"isAudioPlay"});// 保存播放状态
                            }
                        }
                        // Resets to speaker so the next clip starts on the speaker even if this
                        // one ended on the earpiece.
                        sMsgSpeakerOpen = true;
                    }
                });
                sPlayer.start();
            } catch (IOException e) {
                // Only IOException is caught here; the player is released and nulled so
                // stopPlayVoice skips it.
                sPlayer.release();
                sPlayer = null;
            }
        }

        /**
         * Overrides of ChatHolderBase accessors; mMessage is the field every handler in this
         * holder reads.
         */
        @Override
        public ChatMessageInfo getMMessage() {
            return mMessage;
        }

        @Override
        public void setMMessage(ChatMessageInfo mMessage) {
            this.mMessage = mMessage;
        }

        @Override
        public ChatMessageInfo getMPrevious() {
            return mPrevious;
        }

        @Override
        public void setMPrevious(ChatMessageInfo mPrevious) {
            this.mPrevious = mPrevious;
        }

    }

}
