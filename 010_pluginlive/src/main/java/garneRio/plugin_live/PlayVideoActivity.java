/*
 * Runs a landscape, full-screen class player that shows two streams at once, a board video in
 * mVideo_view and a camera video in mHeader_view, either live or as a recording depending on the
 * media_type extra. For live sessions, onCreate fetches the session details; that reply leads to
 * getWyUserInfo, which registers observers, enters the chat room and installs the message handler.
 * A successful room entry then starts playback and joins an audio room, or a video room for
 * one-to-one sessions, according to the reported live status. Custom chat messages drive quizzes,
 * speakers joining and leaving, bans, kicks and stream restarts, and they share state such as
 * uids, hashMap, onoroff, answer_id and isRtcNull with the RTC speaker callback. For recordings,
 * the detail reply starts both players directly, and chat history is paged in through getRecordMsg
 * once the board video is prepared.
 */
package garneRio.plugin_live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.util.string.StringUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.support.bean.BaseData;
import com.support.db.dbdata.person.FriendImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.PersonEx;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.person.onPersonListener;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.Utility;
import com.support.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.entity.ChatRoomMemberEntity;
import garneRio.plugin_live.entity.LiveRecordMsgEntity;
import garneRio.plugin_live.fragment.MsgFragment;
import garneRio.plugin_live.fragment.UsersFragment;
import garneRio.plugin_live.view.CustomViewPager;
import garneRio.plugin_live.view.dialog.LiveEmojiDialog;

/**
 * Registers itself as the AVChatStateObserver in onCreate and again through registerObservers.
 * Most of its callbacks are empty; onUserJoined and onUserLeave reload the member list, and
 * onReportSpeaker redraws the volume bars of the users who are speaking.
 */
public class PlayVideoActivity extends BasePluginActivity implements AVChatStateObserver {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Window features must be requested before setContentView adds content, so this call and
        // the flag changes stay ahead of the layout inflation below.
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideVirtualKey();
        setContentView(R.layout.activity_play);//设置界面
        // Observes RTC state before any room is joined, so speaker reports and join or leave
        // events reach this activity from the first join onwards.
        AVChatManager.getInstance().observeAVChatState(this, true);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent intent = getIntent();
        // With no live_id extra the screen falls back to 160 and loads that session's details.
        live_id = intent.getIntExtra("live_id", 160);
        fileName = intent.getStringExtra("course_name");
        media_type = intent.getStringExtra("media_type");
        one_to_one = intent.getBooleanExtra("one_to_one", false);
        isCameraCanUse = intent.getBooleanExtra("isCameraCanUse", false);
        // media_type is public and static, so the value set here is shared with any other code
        // reading it until the next screen overwrites it. A missing or empty extra means live
        // mode.
        if (TextUtils.isEmpty(media_type)) media_type = media_live;
        // initView must run before setListener, because setListener dereferences the views and
        // msgFragment that initView creates. initView also reads media_type, so the default above
        // has to be applied first.
        initView();
        setListener();
        // A one-to-one live session shows the header toggle and the student's own camera panel,
        // and hides the message/member tab indicator because that pager is locked to one page.
        if (one_to_one && media_type.equals(media_live)) {
            mHeader_show_ib.setVisibility(View.VISIBLE);
            studentPanel.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
            indicator.setEnabled(false);
        }
        // When offline, only the two overlay texts change and the detail request is skipped, so
        // nothing else loads and nothing here retries later.
        if (!Utility.isNetworkAvailable(that)) {
            tv_buffer.setText("当前网络不可用,请检查网络设置");
            tv_camera.setText("未连接网络");
        } else {
            getLiveDetail(live_id);
        }
    }

    /**
     * Runs from the controller's refresh button and from the first onPrepared of the board player.
     * For live mode it does a full restart when nothing has played yet (isFirstIn) or the RTC
     * engine has been torn down (isRtcNull, set by leaveAvChat after an error or live end).
     * Otherwise it only reloads both URLs in the existing players. Example: the board player
     * fails, leaveAvChat sets isRtcNull to true, and the next refresh calls startLive and
     * startAvChat again instead of refreshing in place.
     */
    private void handRefresh() {
        if (!Utility.isNetworkAvailable(that)) showMessage("当前网络不可用,请检查网络设置");
        else if ((isFirstIn || isRtcNull) && media_type.equals(media_live)) {
            startLive(vedioUrl, headUrl);
            startAvChat(AudioRoomName);
        } else {
            mVideo_view.refreshing(vedioUrl);
            mHeader_view.refreshing(headUrl);
            mBuffering_video.setVisibility(View.GONE);
            // onoroff holds the teacher camera state from message type 11; only the value 1 hides
            // the camera overlay, and the initial 0 keeps it shown.
            if (onoroff == 1) buffering_header.setVisibility(View.GONE);
            else buffering_header.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏虚拟按键
     */
    private void hideVirtualKey() {
        View decorView = getWindow().getDecorView();
        // Hiding the navigation bar in sticky immersive mode lets a swipe reveal it only briefly,
        // after which it hides again.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can drop these visibility flags, for example while a dialog holds focus, so
        // they are applied again on every focus change.
        hideVirtualKey();
    }

    /**
     * Connects the media controller, both players, the quiz radio group and the message fragment.
     * Live mode gets refresh and raise-hand actions; recorded mode gets pause/replay and seeking.
     */
    private void setListener() {
        if (media_type.equals(media_live)) {
            mMediaController.setMedia_type(media_type);
            mMediaController.setOnRefreshListener(refreshLiveListener);
            mMediaController.setOnHandUpListener(new NEMediaController.HandUpListener() {
                @Override
                public void handUp() {
                    doHandUp(BaseData.getInstance(that).uid);
                }
            });
        } else if (media_type.equals(media_record)) {
            mMediaController.setMedia_type(media_type);
            mMediaController.setmPauseListener(new NEMediaController.MPauseListener() {
                @Override
                public void mPause() {
                    // isDone is set by the board player's completion callback, so pressing play
                    // after the end reopens both recording URLs and clears the shown history;
                    // onPrepared then reloads it from the start.
                    if (isDone) {
                        //播放完成后重新开始
                        startLive(board, camera);
                        msgFragment.clearModel();
                        isDone = false;
                    } else if (mVideo_view.isPaused()) {
                        mVideo_view.pause();
                        mHeader_view.pause();
                    } else {
                        mVideo_view.start();
                        mHeader_view.start();
                    }
                }
            });
            // Seeking moves both players to the same position so board and camera stay aligned,
            // and tells msgFragment the new time so it can reload history around that point.
            mMediaController.setSeekBarListener(new NEMediaController.seekBarListener() {
                @Override
                public void progreessChange(long progress) {
                    if (mVideo_view != null)
                        mVideo_view.seekTo(progress);
                    if (mHeader_view != null)
                        mHeader_view.seekTo(progress);
                    if (media_type.equals(media_record)) {
                        msgFragment.setSeekTime(progress, live_id);
                    }
                }
            });
        }

        // A double tap on the board video shows or hides the header container holding the camera
        // view.
        mVideo_view.setOnDoubleClickListener(new NEVideoView.onDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                if (mHeader_ll.getVisibility() == View.GONE) {
                    mHeader_ll.setVisibility(View.VISIBLE);
                } else {
                    mHeader_ll.setVisibility(View.GONE);
                }
            }
        });
        mVideo_view.setSingleClickListener(new NEVideoView.SingleClickListener() {
            @Override
            public void singleClick() {
                mVideo_view.toggleMediaControlsVisiblity();
            }
        });
        // Tapping the camera view hides the board, teacher bar, message panel and board video
        // together, leaving only the camera, and a second tap restores them. Taps before any
        // camera URI is set are ignored.
        mHeader_view.setSingleClickListener(new NEVideoView.SingleClickListener() {
            @Override
            public void singleClick() {
                if (mHeader_view.getVideoURI() == null) return;
                if (board_ll.getVisibility() == View.VISIBLE) {
                    board_ll.setVisibility(View.GONE);
                    teacher_rl.setVisibility(View.GONE);
                    panel.setVisibility(View.GONE);
                    mVideo_view.setVisibility(View.GONE);
                } else {
                    board_ll.setVisibility(View.VISIBLE);
                    teacher_rl.setVisibility(View.VISIBLE);
                    mVideo_view.setVisibility(View.VISIBLE);
                    panel.setVisibility(View.VISIBLE);
                }
            }
        });
        // When the board stream ends, its player is stopped and released and the end overlay is
        // shown. isDone lets the next pause-button press restart a recording from the beginning.
        mVideo_view.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer neLivePlayer) {
                neLivePlayer.stop();
                neLivePlayer.release();
                isDone = true;
                mMediaController.setEnabled(true);
                mBuffering_video.setVisibility(View.VISIBLE);
                iv_buffer.setImageResource(R.drawable.live_done);
                tv_buffer.setText(R.string.video_buffer_done);
            }
        });

        // The end of the camera stream only brings back its overlay with the finished text; the
        // board player keeps running.
        mHeader_view.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer neLivePlayer) {
                neLivePlayer.stop();
                neLivePlayer.release();
                buffering_header.setVisibility(View.VISIBLE);
                tv_camera.setText(R.string.live_buffer_finish);
            }
        });

        // A board error releases the player and shows a text chosen by mode and connectivity. It
        // also leaves the RTC room, which sets isRtcNull, and resets time to 0, so the next
        // successful prepare triggers handRefresh again and the refresh button takes the
        // full-restart path.
        mVideo_view.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer neLivePlayer, int i, int i1) {
                neLivePlayer.stop();
                neLivePlayer.release();
                mBuffering_video.setVisibility(View.VISIBLE);
                iv_buffer.setImageResource(R.drawable.live_done);
                if (media_type.equals(media_live)) {
                    if (!Utility.isNetworkAvailable(that)) {
                        tv_buffer.setText("网络连接异常");
                    } else {
                        tv_buffer.setText("该房间还未开始直播,请耐心等待");
                    }
                } else {
                    tv_buffer.setText("该视频不存在");
                }
                leaveAvChat(AudioRoomName);
                time = 0;
                return true;
            }
        });
        // The first prepare clears isFirstIn. In live mode time works as a one-shot guard:
        // handRefresh can re-prepare the board stream, and because time is already 1 by then, that
        // second prepare does not call handRefresh again. In recorded mode the duration goes to
        // msgFragment and the first page of history is requested with bounds 0 and 10.
        mVideo_view.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer neLivePlayer) {
                isFirstIn = false;
                mBuffering_video.setVisibility(View.GONE);
                if (media_type.equals(media_live)) {
                    if (time == 0) {
                        handRefresh();
                        time = 1;
                    }
                    isConnected = true;
                } else {
                    msgFragment.setTotalTime(neLivePlayer.getDuration());
                    getRecordMsg(0, 10);
                }
                // In a one-to-one session the student's camera overlay is hidden only when the
                // launching screen reported that the camera can be used; otherwise it stays
                // visible with a no-permission text.
                if (one_to_one) {
                    if (isCameraCanUse) {
                        ont_to_one_buffer.setVisibility(View.GONE);
                    } else {
                        ont_to_one_buffer.setVisibility(View.VISIBLE);
                        studentCameraTv.setText("未开启权限");
                    }
                }
            }
        });
        // The camera overlay stays up until a type-11 message sets onoroff to 1. Example: the
        // camera stream prepares while onoroff is still 0, so the overlay remains visible even
        // though video is playing behind it.
        mHeader_view.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer neLivePlayer) {
                if (media_type.equals(media_live)) {
                    if (onoroff == 1) buffering_header.setVisibility(View.GONE);
                    else buffering_header.setVisibility(View.VISIBLE);
                } else {
                    buffering_header.setVisibility(View.GONE);
                }

            }
        });
        // A camera error releases only the camera player and sets the overlay text; the board
        // player and the RTC room are not touched.
        mHeader_view.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer neLivePlayer, int i, int i1) {
                neLivePlayer.stop();
                neLivePlayer.release();
                buffering_header.setVisibility(View.VISIBLE);
                if (media_type.equals(media_live)) {
                    if (!Utility.isNetworkAvailable(that)) {
                        tv_camera.setText("网络连接异常");
                    } else {
                        tv_camera.setText("未开启直播");
                    }
                } else {
                    tv_camera.setText("该视频不存在");
                }
                return true;
            }
        });
        mVideo_view.setOnSeekCompleteListener(new NELivePlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(NELivePlayer neLivePlayer) {

            }
        });
        // Any change marks a choice as made (isCheck gates the submit button). Each radio child is
        // recoloured: the checked one turns black and its label becomes singleAnswer, and the rest
        // turn white.
        mAnswer_question_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                isCheck = true;
                for (int index = 0; index < radioGroup.getChildCount(); index++) {
                    RadioButton rt = (RadioButton) radioGroup.getChildAt(index);
                    if (rt != null && rt.isChecked()) {
                        rt.setTextColor(Color.BLACK);
                        singleAnswer = rt.getText().toString();
                    } else {
                        rt.setTextColor(Color.WHITE);
                    }
                }
            }
        });
        // The message fragment asks for older or newer history through this hook, and the reply
        // goes back to it through getRecordMsg.
        msgFragment.setOnGetMoreRecordMsg(new MsgFragment.GetMoreRecordMsg() {
            @Override
            public void getMore(long start, long end) {
                getRecordMsg(start, end);
            }
        });

    }

    /**
     * 获取 网易云 accid
     */
    private void getWyUserInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(that).uid);
            mHostInterface.startTcp(that, 25, 1, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult == null || !tcpResult.isSuccessed()) return;
                    try {
                        JSONObject json = new JSONObject(tcpResult.getContent());
                        // accid is the current user's chat account, used later when the audio room
                        // is joined.
                        accid = json.optString("accid");
                        registerObservers(true);
                        enterRoom();
                        handMsg();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点播获取信息 + 分页加载
     */
    public void getRecordMsg(final long start, final long end) {
        try {
            JSONObject js = new JSONObject();
            js.put("start_time", start);
            js.put("live_id", live_id);
            js.put("end_time", end);
            HostImpl.getHostInterface(that).startTcp(that, 25, 22, js.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        try {
                            JSONObject obj = new JSONObject(tcpResult.getContent());
                            List<LiveRecordMsgEntity> recordMsgEntities = new ArrayList<>();
                            Log.i("mn", "onResult: "+tcpResult.getContent());
                            JSONArray list = obj.optJSONArray("list");
                            for (int index = 0; index < list.length(); index++) {
                                JSONObject o = (JSONObject) list.get(index);
                                int id = o.optInt("id");
                                String message = o.optString("message");
                                long from = o.optLong("from");
                                long videotime = o.optLong("videotime");
                                String name = o.optString("name");
                                LiveRecordMsgEntity entity = new LiveRecordMsgEntity(id, message, from, videotime,name);
                                recordMsgEntities.add(entity);
                            }
                            msgFragment.upData2(recordMsgEntities,end,start);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both overlays to their waiting texts, binds the controller to both players and loads
     * the URLs, camera first and then board. Live mode passes stream URLs and recorded mode passes
     * recording URLs. An empty camera URL clears the camera text and leaves that player unloaded,
     * so its single-tap toggle stays inert.
     */
    private void startLive(String vedioUrl, String headUrl) {
        iv_buffer.setImageResource(R.drawable.waiting);
        iv_camera.setImageResource(R.drawable.camera);
        mBuffering_video.setVisibility(View.VISIBLE);
        tv_buffer.setText(R.string.live_buffer_opening);
        tv_camera.setText(R.string.nim_status_connecting);
        mMediaController.setVideoView(mVideo_view, mHeader_view);
        mMediaController.setHeaderLL(mHeader_ll);
        mMediaController.setLiveType(one_to_one);
        buffering_header.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(headUrl)) {
            tv_camera.setText("");
        } else {
            // The camera view is configured before the board view, so the board view is the last
            // to request focus.
            headerViewSet(headUrl, media_type);
        }
        videoViewSet(vedioUrl, media_type);
        mMediaController.setOnShownListener(mOnShowListener);
        mMediaController.setOnHiddenListener(mOnHiddenListener);
    }

    /**
     * Builds and registers the chat-room message observer. Messages whose type value is not 100
     * and that have content are appended to messages, and the whole list is pushed to msgFragment.
     * Messages with value 100 carry a remote extension: only ext_mes_type 0 is handled, and
     * modify_mes_type picks the action from the content map. Most actions compare the content's
     * live_id with this session and skip the message when they differ.
     */
    private void handMsg() {
        incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> msg) {
                // 下面的 continue 跳过当前消息，继续处理本批剩余消息
                for (ChatRoomMessage cm : msg) {
                    MsgTypeEnum msgType = cm.getMsgType();
                    if (msgType.getValue() != 100) {
                        if (!StringUtil.isEmpty(cm.getContent())) {
                            messages.add(cm);
                            if (msgFragment != null)
                                msgFragment.upData(messages);
                        }
                    } else {
                        Map<String, Object> remoteExtension = cm.getRemoteExtension();
                        // Custom messages without an extension or without ext_mes_type are skipped
                        // and the rest of the batch is still processed.
                        if (remoteExtension == null) continue;
                        if (remoteExtension.get("ext_mes_type") == null) continue;
                        Integer ext_mes_type = (Integer) remoteExtension.get("ext_mes_type");
                        switch (ext_mes_type) {
                            case 0:
                                Integer modify_mes_type = (Integer) remoteExtension.get("modify_mes_type");
                                HashMap<String, Object> content = (HashMap<String, Object>) remoteExtension.get("content");
                                switch (modify_mes_type) {
                                    case 0:
                                        // Concatenating with "" before Long.valueOf accepts
                                        // Integer, Long or numeric String values alike; the result
                                        // is narrowed to int to compare with live_id.
                                        long liveId = Long.valueOf(content.get("live_id") + "");
                                        if (live_id == (int) liveId) {//推送给当前直播
                                            // Case 0 opens a question. A repeat with the same
                                            // answer_id as the current question is dropped.
                                            // Example: two deliveries of answer_id "q7" show the
                                            // question only once. ir_type 0 builds radio buttons
                                            // and 1 builds checkboxes; other values show nothing
                                            // new.
                                            String answer_id_now = (String) content.get("answer_id");
                                            if (answer_id != null) {
                                                if (answer_id_now.equals(answer_id)) continue;
                                            }
                                            answer_id = answer_id_now;
                                            List<String> chooseitem = (ArrayList<String>) content.get("chooseitem");
                                            ir_type = Integer.valueOf(content.get("ir_type") + "");
                                            if (ir_type == 0) {//单选
                                                singleChoose(chooseitem);
                                            } else if (ir_type == 1) {//多选
                                                undefineChoose(chooseitem);
                                            }
                                        } else {
                                            continue;
                                        }
                                        break;
                                    // Case 1 closes the question only when its answer_id matches
                                    // the one on screen, then clears answer_id to "".
                                    case 1:
                                        liveId = Long.valueOf(content.get("live_id") + "");
                                        if (live_id == (int) liveId) {
                                            String answer_id_end = (String) content.get("answer_id");
                                            if (answer_id_end != null) {
                                                if (answer_id_end.equals(answer_id)) {
                                                    mAnswer_question_rl.setVisibility(View.GONE);
                                                    answer_id = "";
                                                }
                                            }

                                        } else {
                                            continue;
                                        }
                                        break;

                                    // Case 3 ends the session for this live_id through live_end.
                                    case 3:
                                        liveId = Long.valueOf(content.get("live_id") + "");
                                        if (live_id == (int) liveId) {
                                            live_end();
                                        } else {
                                            continue;
                                        }
                                        break;
                                    // Case 6 puts a user on the microphone; one-to-one sessions
                                    // ignore it. If the user is the current one, the audience role
                                    // is dropped so the local microphone can send. A row is added
                                    // only for a new uid while fewer than 4 are listed. Example:
                                    // with four uids already listed, a fifth is not shown, but the
                                    // speaker strip is still made visible. The accid is kept in
                                    // hashMap for matching volume reports.
                                    case 6://上麦
                                        liveId = Long.valueOf(content.get("live_id") + "");
                                        if (live_id == (int) liveId) {
                                            if (one_to_one) continue;
                                            long uid = Long.valueOf(content.get("uid") + "");
                                            if (uid == BaseData.getInstance(that).uid) {
                                                AVChatManager.getInstance().enableAudienceRole(false);
                                            }
                                            speakMembers.setVisibility(View.VISIBLE);//有成员上麦
                                            if (!uids.contains(uid) && uids.size() < 4) {
                                                AddItemView(uid);
                                                uids.add(uid);
                                                String accid = (String) content.get("accid");
                                                hashMap.put(uid, accid);
                                            }
                                        } else {
                                            continue;
                                        }
                                        break;
                                    // Case 7 takes users off the microphone. uid 0 clears every
                                    // row and uid and returns the current user to the audience
                                    // role. Any other uid is removed from uids, the current user
                                    // returns to audience if it is that uid, and the row whose tag
                                    // equals the uid is removed; the strip hides once it is empty.
                                    case 7://下麦
                                        liveId = Long.valueOf(content.get("live_id") + "");
                                        if (live_id == (int) liveId) {//是否 传的是当前直播
                                            if (one_to_one) continue;
                                            long uid = Long.valueOf(content.get("uid") + "");
                                            if (uid == 0) {
                                                chat_panel.removeAllViews();
                                                speakMembers.setVisibility(View.GONE);
                                                AVChatManager.getInstance().enableAudienceRole(true);
                                                uids.clear();
                                            } else {//用户
                                                if (uids.contains(uid)) {
                                                    // uid is a primitive long, which cannot widen to the
                                                    // int index overload, so it is boxed and this
                                                    // removes the matching value rather than a position.
                                                    uids.remove(uid);
                                                }
                                                if (uid == BaseData.getInstance(that).uid) {
                                                    AVChatManager.getInstance().enableAudienceRole(true);
                                                }
                                                for (int i = 0; i < chat_panel.getChildCount(); i++) {
                                                    View remove = chat_panel.getChildAt(i);
                                                    // Row tags hold the boxed Long set in AddItemView,
                                                    // so this cast unboxes the uid.
                                                    long ss = (long) remove.getTag();
                                                    if (ss == uid) {
                                                        chat_panel.removeView(remove);
                                                        break;
                                                    }
                                                }
                                                if (chat_panel.getChildCount() == 0)
                                                    speakMembers.setVisibility(View.GONE);
                                            }
                                        } else {
                                            continue;
                                        }
                                        break;
                                    // Case 8 restarts the streams for this session. One-to-one
                                    // mode shows the local camera render and its overlay first.
                                    // Players and RTC restart only when both stream URLs from the
                                    // detail reply are non-empty.
                                    case 8:
                                        liveId = Long.valueOf(content.get("live_id") + "");
                                        if (live_id == (int) liveId) {
                                            if (one_to_one) {
                                                myRender.setVisibility(View.VISIBLE);
                                                ont_to_one_buffer.setVisibility(View.VISIBLE);
                                            }
                                            if (vedioUrl != null && headUrl != null) {
                                                if (!TextUtils.isEmpty(vedioUrl) && !TextUtils.isEmpty(headUrl)) {
                                                    startLive(vedioUrl, headUrl);
                                                    startAvChat(AudioRoomName);
                                                }
                                            }
                                        } else {
                                            continue;
                                        }
                                        break;
                                    // Case 10 checks no live_id: it leaves the RTC room and the
                                    // chat room, shows the sent message and closes the screen.
                                    case 10:
                                        String message = (String) content.get("message");
                                        leaveAvChat(AudioRoomName);
                                        leaveRoom();
                                        showMessage(message);
                                        that.finish();
                                        break;
                                    // Case 11 stores the teacher camera state. 1 hides the camera
                                    // overlay only if the camera player is already playing; 2
                                    // shows the not-open text; other values are stored without any
                                    // UI change. When the report names the current user with
                                    // is_talking equal to 1, the speaking role is restored.
                                    case 11:
                                        liveId = Long.valueOf(content.get("live_id") + "");
                                        if (live_id == (int) liveId) {
                                            onoroff = Integer.valueOf(content.get("onoroff") + "");//主播的摄像头开启状态
                                            switch (onoroff) {
                                                case 1:
                                                    if (mHeader_view.isPlaying())
                                                        buffering_header.setVisibility(View.GONE);
                                                    Log.i("jd", "onEvent: kai");
                                                    break;
                                                case 2:
                                                    buffering_header.setVisibility(View.VISIBLE);
                                                    tv_camera.setText(R.string.camera_buffer_not_open);
                                                    Log.i("jd", "onEvent: guan");
                                                    break;
                                                default:
                                                    break;
                                            }
                                            final int isTalking = Integer.valueOf(content.get("is_talking") + "");//是否在麦上
                                            long uid = Long.valueOf(content.get("uid") + "");
                                            if (uid == BaseData.getInstance(that).uid && isTalking == 1) {
                                                AVChatManager.getInstance().enableAudienceRole(false);
                                            }
                                        } else {
                                            continue;
                                        }
                                        break;
                                    // Case 15 changes posting rights. uid 0 applies to everyone
                                    // and any other uid only to the matching current user. type 1
                                    // disables the input and shows the banned text, and 0
                                    // re-enables it. Missing or non-numeric values raise
                                    // exceptions that are swallowed, leaving the state as it was.
                                    case 15://禁言

                                        try {
                                            liveId = Long.valueOf(content.get("live_id") + "");
                                            long uid = Long.valueOf(content.get("uid") + "");
                                            if (live_id == (int) liveId) {
                                                if (uid == 0 || uid == BaseData.getInstance(PlayVideoActivity.this).uid) {
                                                    mType_baned = Integer.valueOf(content.get("type") + "");
                                                    if (mType_baned == 1) {
                                                        showMessage(getResources().getString(R.string.banned_to_post));
                                                        msgEdit.setEnabled(false);
                                                        msgEdit.setText(getResources().getString(R.string.has_been_banned));
                                                    } else if (mType_baned == 0) {
                                                        showMessage(getResources().getString(R.string.agree_to_post));
                                                        msgEdit.setEnabled(true);
                                                        msgEdit.setText(getResources().getString(R.string.click_input));
                                                    }
                                                }

                                            }
                                        } catch (Exception e) {

                                        }

                                        break;

                                    // Case 16 kicks everyone (uid 0) or only the current user,
                                    // closing the screen after the message. Parsing failures are
                                    // only logged.
                                    case 16://踢出房间

                                        try {
                                            liveId = Long.valueOf(content.get("live_id") + "");
                                            long uid = Long.valueOf(content.get("uid") + "");
                                            if (live_id == (int) liveId) {
                                                if (uid == 0 || uid == BaseData.getInstance(PlayVideoActivity.this).uid) {
                                                    showMessage(getResources().getString(R.string.kicked_out));
                                                    that.finish();
                                                }


                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                }
                                break;
                        }
                    }
                }
            }
        };
        ((ChatRoomServiceObserver) NIMClient.getService(ChatRoomServiceObserver.class)).observeReceiveMessage(incomingChatRoomMsg, true);
    }

    /**
     * Puts the screen into the ended state: leaves RTC, pauses and releases both players, shows
     * the end overlays and hides the quiz and the speaker strip. Resetting time lets a later
     * restart, for example from a type-8 message, run handRefresh again on prepare.
     */
    private void live_end() {
        leaveAvChat(AudioRoomName);
        mVideo_view.pause();
        mVideo_view.release_resource();
        mHeader_view.pause();
        mHeader_view.release_resource();
        mBuffering_video.setVisibility(View.VISIBLE);
        buffering_header.setVisibility(View.VISIBLE);
        iv_buffer.setImageResource(R.drawable.live_done);
        tv_buffer.setText(R.string.live_buffer_done);
        tv_camera.setText(R.string.live_buffer_finish);
        mAnswer_question_rl.setVisibility(View.GONE);
        speakMembers.setVisibility(View.GONE);
        mAnswer_question_rg.setVisibility(View.GONE);
        mCheck_box_ll.setVisibility(View.GONE);
        time = 0;
    }

    /**
     * 举手
     *
     * @param uid 用户id
     */
    private void doHandUp(long uid) {
        if (!Utility.isNetworkAvailable(that)) {
            showMessage("当前网络不可用,请检查网络设置");
        }
        JSONObject js = new JSONObject();
        try {
            js.put("uid", uid);
            js.put("live_id", live_id);
            js.put("roomid", Long.parseLong(roomId));
            HostImpl.getHostInterface(that).startTcp(that, 25, 23, js.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        try {
                            JSONObject o = new JSONObject(tcpResult.getContent());
                            int res = o.optInt("res");
                            switch (res) {
                                case 0:
                                    String reason = o.optString("reason");
                                    showMessage(reason);
                                    break;
                                case 1:
                                    showMessage("举手成功");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 直播的 详情
     */
    private void getLiveDetail(int live_id) {
        try {
            JSONObject js = new JSONObject();
            js.put("live_id", live_id);
            mHostInterface.startTcp(that, 25, 5, js.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        try {
                            JSONObject rs = new JSONObject(tcpResult.getContent());
                            teacher_id = rs.optInt("teacher_id");
                            rs.optInt("live_id");
                            // The room id is read as a number and kept as a String; the chat-room
                            // calls take it as is, and doHandUp parses it back to a long.
                            roomId = "" + rs.optLong("roomid");
                            rs.optString("creat_time");
                            AudioRoomName = rs.optString("AudioRoomName");
                            vedioUrl = rs.optString("wb_pull_url_rtmp");
                            headUrl = rs.optString("pull_url_rtmp");
                            // liveStatus is read only after the chat room is entered, where 0, 1
                            // and 2 choose wait, play or ended.
                            liveStatus = rs.optInt("live_status", 0);//0未开始 ,1直播中 ,2直播结束
                            board = rs.optString("record_url_board");
                            camera = rs.optString("record_url_camera");
                            isAttention = rs.optInt("attentioned");
                            mType_baned = rs.optInt("is_muted");

                            if (isAttention == 1) {
                                mAttention_teacher_tv.setText("取消关注");
                            } else {
                                mAttention_teacher_tv.setText("关注老师");
                            }
                            if (media_type.equals(media_live)) {
                                liveMsgPanel.setVisibility(View.VISIBLE);
                                diaobo_panel.setVisibility(View.GONE);
                                if (one_to_one) indicator.setVisibility(View.GONE);
                                else indicator.setVisibility(View.VISIBLE);
                                getWyUserInfo();
                            } else if (media_type.equals(media_record) && camera != null && board != null) {
                                liveMsgPanel.setVisibility(View.GONE);
                                diaobo_panel.setVisibility(View.VISIBLE);
                                indicator.setVisibility(View.VISIBLE);
                                startLive(board, camera);
                            }
                            // Mute values other than 0 and 1 leave the input as initView set it.
                            if (mType_baned == 1) {
                                msgEdit.setEnabled(false);
                                msgEdit.setText(getResources().getString(R.string.has_been_banned));
                            } else if (mType_baned == 0) {
                                msgEdit.setEnabled(true);
                                msgEdit.setText(getResources().getString(R.string.click_input));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 遍历加载  成员图标
     *
     * @param uid 成员id
     */
    private void AddItemView(long uid) {
        View v = mInflater.inflate(R.layout.avchat_online_user, null, false);
        v.setTag(uid);
        final TextView nickName = (TextView) v.findViewById(R.id.chat_online_nickname);
        final CircleImageView userAvatar = (CircleImageView) v.findViewById(R.id.chat_online_head);
        FriendImpl.requestPersonInfo(that, new onPersonListener() {
            @Override
            public void result(RelationData relationEx, PersonEx personEx) {
                PersonData personData = relationEx.getPersonData();
                if (personData != null) {
                    nickName.setText(personData.nick_name);
                    FileCacheForImage.DisplayImage(personData == null ? null : personData.img_thumbnail, userAvatar, new FileCacheForImage.Options());
                }
            }
        }, uid);
        chat_panel.addView(v);
    }

    /**
     * 开始视频或者音频会话
     *
     * @param roomName 房间名
     */
    private void startAvChat(final String roomName) {
        AVChatManager.getInstance().enableRtc();
        isRtcNull = false;
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
        try {
            // Errors from this parameter are ignored so that the join below still happens.
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, false);
        } catch (Exception e) {
        }

        if (one_to_one) {//1v1视频
            ont_to_one_buffer.setVisibility(View.VISIBLE);
            myRender.setVisibility(View.VISIBLE);
            studentCameraTv.setText("设备打开中...");
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, true);
            if (mVideoCapturer == null) {
                mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            }
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer);
            AVChatManager.getInstance().setupLocalVideoRender(myRender, true, 1);
            AVChatManager.getInstance().startVideoPreview();
            AVChatManager.getInstance().joinRoom2(roomName, AVChatType.VIDEO, new AVChatCallback<AVChatData>() {
                @Override
                public void onSuccess(AVChatData avChatData) {
                    AVChatManager.getInstance().muteLocalVideo(false);
                    AVChatManager.getInstance().enableAudienceRole(false);//默认是观众角色无法推流
                    AVChatManager.getInstance().setSpeaker(true);
                }

                @Override
                public void onFailed(int i) {
                    leaveAvChat(roomName);
                }

                @Override
                public void onException(Throwable throwable) {
                    leaveAvChat(roomName);
                }
            });
        } else {//语音
            AVChatManager.getInstance().joinRoom2(roomName, AVChatType.AUDIO, new AVChatCallback<AVChatData>() {
                @Override
                public void onSuccess(AVChatData avChatData) {
                    AVChatManager.getInstance().setSpeaker(true);
                    AVChatManager.getInstance().muteLocalAudio(false);
                    AVChatManager.getInstance().muteRemoteAudio(accid, false);
                }

                @Override
                public void onFailed(int code) {
                    leaveAvChat(roomName);
                }

                @Override
                public void onException(Throwable throwable) {
                    leaveAvChat(roomName);
                }
            });
        }
    }

    /**
     * Leaves the RTC room without waiting for, or reacting to, the result. In one-to-one mode it
     * also hides and releases the local render. isRtcNull becomes true, which makes handRefresh do
     * a full restart and makes the camera toggle skip the preview calls.
     */
    private void leaveAvChat(String roomName) {
        AVChatManager.getInstance().leaveRoom2(roomName, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        if (one_to_one) {
            ont_to_one_buffer.setVisibility(View.VISIBLE);
            studentCameraTv.setText("设备已关闭");
            myRender.setVisibility(View.GONE);
            myRender.release();
        }
        AVChatManager.getInstance().disableRtc();
        isRtcNull = true;

    }

    /**
     * 多选题
     *
     * @param chooseItem 选项
     */

    private void undefineChoose(List<String> chooseItem) {
        type.setText("多选");
        mAnswer_question_rl.setVisibility(View.VISIBLE);
        mAnswer_question_rg.setVisibility(View.GONE);
        mCheck_box_ll.setVisibility(View.VISIBLE);
        mCheck_box_ll.removeAllViews();
        for (String choose : chooseItem) {
            CheckBox check_box_answer = (CheckBox) mInflater.inflate(R.layout.check_box_answer, null);
            check_box_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        isCheck = true;
                        check_box_answer.setTextColor(Color.BLACK);
                    } else {
                        check_box_answer.setTextColor(Color.WHITE);
                    }
                }
            });
            check_box_answer.setText(choose);
            mCheck_box_ll.addView(check_box_answer);
        }
        answerTime = System.currentTimeMillis();
    }

    /**
     * 单选题
     *
     * @param chooseItem 选项
     */
    private void singleChoose(List<String> chooseItem) {
        type.setText("单选");
        mCheck_box_ll.setVisibility(View.GONE);
        mAnswer_question_rl.setVisibility(View.VISIBLE);
        mAnswer_question_rg.setVisibility(View.VISIBLE);
        mAnswer_question_rg.removeAllViews();
        for (String choose : chooseItem) {
            RadioButton answer_radio_button = (RadioButton) mInflater.inflate(R.layout.radio_button_answer, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(50, 10, 0, 10);
            answer_radio_button.setText(choose);
            answer_radio_button.setGravity(Gravity.CENTER);
            answer_radio_button.setPadding(20, 0, 20, 5);
            answer_radio_button.setLayoutParams(params);
            mAnswer_question_rg.addView(answer_radio_button);
        }
        answerTime = System.currentTimeMillis();
    }

    /**
     * Time in milliseconds at which the current question was shown; commit_answer turns the
     * elapsed time into whole seconds.
     */
    private long answerTime;


    /**
     * 双击控制
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.edit_msg:
                        // A muted user gets the banned text instead of the input dialog.
                        if (mType_baned == 1) {
                            showMessage(getResources().getString(R.string.banned_to_post));
                            return;
                        }
                        showKeyBoard();
                        break;
                    // The tab labels switch pages only in live mode; in recorded mode taps on them
                    // do nothing.
                    case R.id.tv_chat:
                        if (media_type.equals(media_live)) {
                            tv_msg.setTextColor(getResources().getColor(R.color.tab_select_orange_color));
                            tv_chatMember.setTextColor(getResources().getColor(R.color.black));
                            msg_panel.setCurrentItem(0);
                        }
                        break;
                    case R.id.tv_chatMember:
                        if (media_type.equals(media_live)) {
                            tv_msg.setTextColor(getResources().getColor(R.color.black));
                            tv_chatMember.setTextColor(getResources().getColor(R.color.tab_select_orange_color));
                            msg_panel.setCurrentItem(1);
                        }
                        break;
                    // showRecordMsg true means the message fragment is hidden. Example: starting
                    // from false, the first tap hides it and sets true, and the next tap shows it
                    // again. The cached fragment manager from initView is preferred.
                    case R.id.btn_speak:
                        FragmentTransaction fragmentTransaction;
                        if (supportFragmentManager != null)
                            fragmentTransaction = supportFragmentManager.beginTransaction();
                        else
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        if (showRecordMsg) {
                            btn_speak.setImageResource(R.drawable.speak_off);
                            showRecordMsg = false;
                            fragmentTransaction.show(msgFragment).commit();
                        } else {
                            btn_speak.setImageResource(R.drawable.speak);
                            showRecordMsg = true;
                            fragmentTransaction.hide(msgFragment).commit();
                        }
                        break;
                    case R.id.btn_keyboard:
                        mMediaController.show();
                        break;
                    case R.id.header_show_ib:
                        if (mRl_header.isShown()) {
                            mHeader_view.setVisibility(View.GONE);
                            mRl_header.setVisibility(View.GONE);
                        } else {
                            mHeader_view.setVisibility(View.VISIBLE);
                            mRl_header.setVisibility(View.VISIBLE);
                        }
                        break;
                    // An answer is submitted only after some choice set isCheck; commit_answer
                    // clears it again.
                    case R.id.answer_button:
                        if (isCheck)
                            commit_answer();
                        break;
                    case R.id.attention_teacher_tv:
                        // isAttention, kept in step by the follow and unfollow replies, decides
                        // which request this tap sends.
                        if (isAttention == 1) cancelAttentionTeacher();
                        else attentionTeacher();
                        break;
                    case R.id.player_exit:
                        Log.i("jd", "onUnDoubleClick: ");
                        that.finish();
                        break;
                    // Toggles the student's own camera in one-to-one mode. Hiding stops the
                    // preview only while RTC is running and reports state 0; showing starts the
                    // preview only while RTC is running, keeps the overlay unless the board stream
                    // has connected (isConnected), and reports state 1. When offline only the
                    // overlay message changes.
                    case R.id.student_show_ib://点击摄像头
                        if (!Utility.isNetworkAvailable(that)) {
                            ont_to_one_buffer.setVisibility(View.VISIBLE);
                            studentCameraTv.setText("网络不可用");
                            return;
                        }
                        if (showLocalRender) {
                            showLocalRender = false;
                            if (!isRtcNull) AVChatManager.getInstance().stopVideoPreview();
                            else ont_to_one_buffer.setVisibility(View.GONE);
                            myRender.setVisibility(View.GONE);
                            setCameraState(0);
                        } else {
                            showLocalRender = true;
                            if (!isRtcNull) AVChatManager.getInstance().startVideoPreview();
                            if (isConnected) {
                                ont_to_one_buffer.setVisibility(View.GONE);
                            } else {
                                ont_to_one_buffer.setVisibility(View.VISIBLE);
                            }
                            myRender.setVisibility(View.VISIBLE);
                            setCameraState(1);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 是否 开启或者关闭 摄像头
     *
     * @param state 开启 1  关闭 0
     */

    private void setCameraState(int state) {
        try {
            JSONObject object = new JSONObject();
            object.put("roomid", roomId);
            object.put("live_id", live_id);
            object.put("onoroff", state);
            HostImpl.getHostInterface(that).startTcp(25, 67, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 底部键盘
     */
    private void showKeyBoard() {
        if (emojiDialog == null) {
            emojiDialog = new LiveEmojiDialog(that, new LiveEmojiDialog.LiveEmojiSendListener() {
                @Override
                public void sendContent(String content) {
                    sendMsg(content);
                }

                @Override
                public void emoji(RelativeLayout r, EditText e) {
                    if (r.getVisibility() == View.GONE) {
                        InputMethodManager imm = (InputMethodManager) that.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
                        r.setVisibility(View.VISIBLE);
                    } else r.setVisibility(View.GONE);
                }
            });
        }
        emojiDialog.show();
    }

    /**
     * True only when more than 8000 ms have passed. Example: lastTime 10000 and currentTime 18000
     * give exactly 8000, so false; 18001 gives true.
     */
    private boolean isLast8s(long currentTime, long lastTime) {
        if (currentTime - lastTime > 8000) {
            return true;
        }
        return false;
    }

    /**
     * Live mode only. Repeating the last successfully sent text within 8 s is blocked, while
     * different text goes through. Example: "hi" sent at 0 s, "hi" again at 5 s is refused, at 9 s
     * accepted.
     */
    public void sendMsg(final String content) {
        if (media_type.equals(media_live)) {
            if (content != null) {
                if (content.equals(lastSpeakContent)) {
                    cur_time = System.currentTimeMillis();//和上次聊天时间相比是否大于8000ms,如果不是则提醒不能这么快发言
                    if (!isLast8s(cur_time, SendMsg_time)) {
                        showMessage("8s内不能重复发言");
                        return;
                    }
                }
            }
            // The message carries live_id in its remote extension, and it goes to the room whose
            // id came from the detail reply.
            final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);
            Map<String, Object> map = new HashMap<>();
            map.put("live_id", live_id);
            message.setRemoteExtension(map);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, true).setCallback(
                    new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // lastSpeakContent changes only after the server confirms, while the
                            // send time below is updated at once, whatever the outcome.
                            lastSpeakContent = content;
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    }

            );
            SendMsg_time = System.currentTimeMillis();
            // The message is appended locally right away, so it appears in the list before, and
            // regardless of, the server's reply.
            messages.add(message);
            msgFragment.upData(messages);
        }
    }

    /**
     * 答题提交
     */
    private void commit_answer() {
        if (!Utility.isNetworkAvailable(that)) {
            showMessage("当前网络不可用,请检查网络设置");
        }
        String answer = "";
        StringBuilder checkedAnswers = new StringBuilder();
        if (ir_type == 0) {
            if (singleAnswer != null && !TextUtils.isEmpty(singleAnswer)) {
                answer = singleAnswer;
            }
        } else if (ir_type == 1) {
            for (int i = 0; i < mCheck_box_ll.getChildCount(); i++) {
                CheckBox cb = (CheckBox) mCheck_box_ll.getChildAt(i);
                if (cb.isChecked()) {
                    checkedAnswers.append(cb.getText().toString() + ",");
                }
            }
            if (checkedAnswers.length() > 0) {
                answer = checkedAnswers.substring(0, checkedAnswers.length() - 1);
            }
        }
        int timeSpan = (int) ((System.currentTimeMillis() - answerTime) / 1000);
        Log.i("jd", "commit_answer: " + timeSpan);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("answer_id", answer_id);
            jsonObject.put("live_id", live_id);
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("answer", answer);
            jsonObject.put("time_span", timeSpan);
            Log.i("jd", "commit_answer: " + answer);
            mHostInterface.startTcp(that, 25, 15, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            // A reply without res counts as success, because the default is 1.
                            int result = js.optInt("res", 1);
                            if (result == 0) {
                                String reason = js.optString("reason", "");
                                showMessage(reason);
                            } else {
                                showMessage("答案提交成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isCheck = false;
    }

    /**
     * 老师关注
     */
    private void attentionTeacher() {
        if (!Utility.isNetworkAvailable(that)) {
            showMessage("当前网络不可用,请检查网络设置");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("teacher_id", teacher_id);
            HostImpl.getHostInterface(that).startTcp(25, 9, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            int res = js.optInt("res");
                            switch (res) {
                                case 0:
                                    final String reason = js.optString("reason");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage(reason);
                                        }
                                    });
                                    break;
                                case 1:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage("关注成功");
                                            mAttention_teacher_tv.setText("取消关注");
                                            isAttention = 1;
                                        }
                                    });
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消 关注
     */
    private void cancelAttentionTeacher() {
        if (!Utility.isNetworkAvailable(that)) {
            showMessage("当前网络不可用,请检查网络设置");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("teacher_id", teacher_id);
            HostImpl.getHostInterface(that).startTcp(25, 10, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            int res = js.optInt("res");
                            switch (res) {
                                case 0:
                                    final String reason = js.optString("reason");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage(reason);
                                        }
                                    });
                                    break;
                                case 1:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMessage("取消关注成功");
                                            mAttention_teacher_tv.setText("关注老师");
                                            isAttention = 0;
                                        }
                                    });
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 监听在线状态
    Observer<StatusCode> onlineStatus = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
        }
    };

    // 注册/注销同时在线状态的监听
    private void registerObservers(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        ((ChatRoomServiceObserver) NIMClient.getService(ChatRoomServiceObserver.class)).observeKickOutEvent(kickOutObserver, register);
        AVChatManager.getInstance().observeAVChatState(this, register);
    }

    /**
     * Only shows the kick reason; it does not close the screen or leave any room.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            showMessage("被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason());
        }
    };

    /**
     * Enters the chat room under the current nickname, keeping the pending request in
     * enterRequest. On success it resets the overlays, loads the member list and acts on
     * liveStatus: 0 attaches the controller to the board view and shows waiting texts, 1 starts
     * players and RTC and checks the quiz state, 2 shows the ended state. Failure or an exception
     * shows a message and closes the screen; code 13003 gets the blacklist text and 404 the
     * room-missing text.
     */
    private void enterRoom() {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setNick(BaseData.getInstance(that).nick_name);
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                iv_buffer.setImageResource(R.drawable.waiting);
                iv_camera.setImageResource(R.drawable.camera);
                tv_buffer.setText(R.string.live_buffer_opening);
                tv_camera.setText(R.string.nim_status_connecting);
                getChatroomMembers();
                switch (liveStatus) {
                    case 0:
                        if (mMediaController == null) mMediaController = new NEMediaController(that);
                        mVideo_view.setMediaController(mMediaController);
                        mMediaController.setAnchorView(mVideo_view);
                        mMediaController.setLiveType(one_to_one);//设置是否是1v1
                        mMediaController.setOnShownListener(mOnShowListener);
                        mMediaController.setOnHiddenListener(mOnHiddenListener);
                        tv_buffer.setText("老师未开始直播");
                        tv_camera.setText("设备未打开");
                        break;
                    case 1:
                        startLive(vedioUrl, headUrl);
                        startAvChat(AudioRoomName);
                        queryRoomAnswering();
                        break;
                    case 2:
                        live_end();
                        break;
                }
            }

            @Override
            public void onFailed(int code) {
                if (code == 13003) {
                    showMessage("你已被拉入黑名单，不能再进入");
                } else if (code == 404) {
                    showMessage("聊天室不存在");
                } else {
                    showMessage("进入聊天室失败:");
                }
                that.finish();
            }

            @Override
            public void onException(Throwable exception) {
                showMessage("进入房间异常");
                that.finish();
            }
        });
    }

    /**
     * roomId is null when the detail reply never arrived, in which case there is no room to exit.
     */
    private void leaveRoom() {
        if (roomId != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
    }

    //获取聊天室成员
    private void getChatroomMembers() {
        try {
            final JSONObject js = new JSONObject();
            js.put("roomid", roomId);
            js.put("live_id", live_id);
            js.put("accid", "");
            mHostInterface.startTcp(that, 25, 21, js.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        try {
                            JSONObject o = new JSONObject(tcpResult.getContent());
                            // getJSONArray throws JSONException when list is missing, which the
                            // catch below logs, leaving the old list in place.
                            JSONArray list = o.getJSONArray("list");
                            file_name.setText(fileName + "(" + list.length() + ")");
                            members.clear();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject memberJson = (JSONObject) list.get(i);
                                int userIdentity = memberJson.optInt("user_identity");
                                String nick_name = memberJson.optString("nick_name");
                                String accid = memberJson.optString("accid");
                                if (userIdentity == 0) {
                                    teacherName.setText(nick_name);
                                }
                                long uid = memberJson.optLong("uid");
                                String img = memberJson.optString("img");
                                String img_thumbnail = memberJson.optString("img_thumbnail");
                                int mute = memberJson.optInt("mute");
                                ChatRoomMemberEntity entity = new ChatRoomMemberEntity(uid, accid, img, img_thumbnail, nick_name, userIdentity, mute);
                                members.add(entity);
                            }

                            if (userFragment != null)
                                userFragment.update(members);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取答题的状态
    private void queryRoomAnswering() {
        try {
            JSONObject js = new JSONObject();
            js.put("roomid", roomId);
            mHostInterface.startTcp(that, 25, 14, js.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            int res = js.optInt("res", 1);
                            if (res == 0) {//0 时重新查询
                                queryRoomAnswering();
                            } else if (res < 0) {
                                mBuffering_video.setVisibility(View.VISIBLE);
                                buffering_header.setVisibility(View.VISIBLE);
                                iv_buffer.setImageResource(R.drawable.live_done);
                                tv_buffer.setText(R.string.live_buffer_leaved);
                                tv_camera.setText(R.string.live_buffer_turnOff);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pages come from fragments, filled in initView with msgFragment at index 0 and userFragment
     * at 1; the tab colours in onPageSelected follow that order.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Prepares the camera player with buffer strategy 0, software decoding, playback that
     * continues in the background, and silent logging, then loads the URL.
     */
    private void headerViewSet(String headUrl, String mediaType) {
        mHeader_view.setBufferStrategy(0);
        mHeader_view.setMediaController(mMediaController);
        mHeader_view.setMediaType(mediaType);
        mHeader_view.setHardwareDecoder(false);
        mHeader_view.setPauseInBackground(false);//退到后台是否暂停播放
        mHeader_view.setVideoPath(headUrl);//设置播放的url
        mHeader_view.setLogLevel(NELP_LOG_SILENT);
        mHeader_view.requestFocus();
    }

    /**
     * Same setup as headerViewSet, applied to the board player.
     */
    private void videoViewSet(String videoUrl, String mediaType) {
        mVideo_view.setBufferStrategy(0);
        mVideo_view.setMediaController(mMediaController);
        mVideo_view.setMediaType(mediaType);
        mVideo_view.setHardwareDecoder(false);
        mVideo_view.setPauseInBackground(false);//退到后台是否暂停播放
        mVideo_view.setVideoPath(videoUrl);//设置播放的url
        mVideo_view.setLogLevel(NELP_LOG_SILENT);
        mVideo_view.requestFocus();
    }


    /**
     * Finds every view, builds the message and member pager and connects the click handler. The
     * media controller is created last if absent, because setListener and startLive expect it.
     */
    private void initView() {
        panel = (RelativeLayout) findViewById(R.id.msgPanel);
        teacher_rl = (RelativeLayout) findViewById(R.id.teacher_rl);
        ont_to_one_buffer = (RelativeLayout) findViewById(R.id.ont_to_one_buffer);
        board_ll = (RelativeLayout) findViewById(R.id.board_ll);
        studentPanel = (LinearLayout) findViewById(R.id.student_panel);
        myRender = (AVChatVideoRender) findViewById(R.id.myRender);
        student_name = (TextView) findViewById(R.id.student_name);
        student_name.setText(BaseData.getInstance(that).nick_name);
        student_show = (ImageView) findViewById(R.id.student_show_ib);
        student_show.setOnClickListener(mUnDoubleClickListener);
        studentCameraTv = (TextView) findViewById(R.id.student_camera_tv);
        indicator = (LinearLayout) findViewById(R.id.indicator);
        teacherName = (TextView) findViewById(R.id.teacher_name);
        speakMembers = (LinearLayout) findViewById(R.id.speak_members);
        chat_panel = (LinearLayout) that.findViewById(R.id.audio_chat_panel);
        tv_msg = (TextView) findViewById(R.id.tv_chat);
        tv_chatMember = (TextView) findViewById(R.id.tv_chatMember);
        tv_msg.setOnClickListener(mUnDoubleClickListener);
        tv_chatMember.setOnClickListener(mUnDoubleClickListener);
        keyboardPanel = (LinearLayout) findViewById(R.id.show_keyboard_panel);
        msg_panel = (CustomViewPager) that.findViewById(R.id.msg_panel);
        // In a one-to-one live session paging is turned off so the pager stays on the messages
        // page.
        if (media_type.equals(media_live) && one_to_one) {//是1v1直播禁止切换
            msg_panel.setPagingEnabled(false);
        } else {
            msg_panel.setPagingEnabled(true);
        }

        // Both fragments get the activity context through a field before the adapter attaches
        // them.
        msgFragment = new MsgFragment();
        msgFragment.context = that;
        userFragment = new UsersFragment();
        userFragment.context = that;
        fragments.add(msgFragment);
        fragments.add(userFragment);
        supportFragmentManager = that.getSupportFragmentManager();
        msg_panel.setAdapter(new MyViewPagerAdapter(supportFragmentManager));
        msg_panel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tv_msg.setTextColor(getResources().getColor(R.color.tab_select_orange_color));
                        tv_chatMember.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case 1:
                        tv_msg.setTextColor(getResources().getColor(R.color.black));
                        tv_chatMember.setTextColor(getResources().getColor(R.color.tab_select_orange_color));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_buffer = (ImageView) that.findViewById(R.id.iv_video_buffer);
        tv_buffer = (TextView) that.findViewById(R.id.tv_video_buffer);
        iv_camera = (ImageView) that.findViewById(R.id.iv_camera);
        tv_camera = (TextView) that.findViewById(R.id.tv_camera);
        msgEdit = (TextView) that.findViewById(R.id.edit_msg);
        msgEdit.setOnClickListener(mUnDoubleClickListener);
        liveMsgPanel = (LinearLayout) findViewById(R.id.live_msg_panel);

        btn_speak = (ImageView) that.findViewById(R.id.btn_speak);
        btn_speak.setOnClickListener(mUnDoubleClickListener);
        btn_keyboard = (ImageView) that.findViewById(R.id.btn_keyboard);
        btn_keyboard.setOnClickListener(mUnDoubleClickListener);
        diaobo_panel = (LinearLayout) findViewById(R.id.dianbo_msg_panel);

        mHeader_ll = (LinearLayout) that.findViewById(R.id.header_ll);
        mVideo_view = (NEVideoView) that.findViewById(R.id.video_view);
        mHeader_view = (NEVideoView) that.findViewById(R.id.header_view);
        mVideo_view.setContext(that);
        mHeader_view.setContext(that);//设置上下文对象
        mPlayer_exit = (ImageButton) that.findViewById(R.id.player_exit);
        mPlayer_exit.setOnClickListener(mUnDoubleClickListener);
        mPlayer_exit.getBackground().setAlpha(0);
        file_name = (TextView) that.findViewById(R.id.file_name);
        // A null or empty course name becomes "", so the member-count title reads "(3)" instead of
        // "null(3)".
        if (TextUtils.isEmpty(fileName)) fileName = "";
        file_name.setText(fileName);
        mBuffering_video = (LinearLayout) that.findViewById(R.id.buffering_video);
        buffering_header = (LinearLayout) that.findViewById(R.id.buffering_header);
        play_toolbar = (RelativeLayout) that.findViewById(R.id.play_toolbar);
        mRl_header = (RelativeLayout) that.findViewById(R.id.rl_header);
        mHeader_show_ib = (ImageButton) that.findViewById(R.id.header_show_ib);
        mAttention_teacher_tv = (TextView) that.findViewById(R.id.attention_teacher_tv);
        mAnswer_question_rg = (RadioGroup) findViewById(R.id.answer_question_rg);
        mAnswer_question_rl = (RelativeLayout) findViewById(R.id.answer_question_rl);
        type = (TextView) findViewById(R.id.type);
        mAnswer_button = (Button) findViewById(R.id.answer_button);
        mCheck_box_ll = (LinearLayout) findViewById(R.id.check_box_ll);
        mHeader_show_ib.setOnClickListener(mUnDoubleClickListener);
        mAttention_teacher_tv.setOnClickListener(mUnDoubleClickListener);
        mAnswer_button.setOnClickListener(mUnDoubleClickListener);
        if (mMediaController == null) mMediaController = new NEMediaController(that);
    }


    @Override
    public void onTakeSnapshotResult(String account, boolean success, String snapshotFilePath) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return false;
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile) {

    }

    @Override
    public void onLeaveChannel() {

    }

    /**
     * Joining and leaving RTC users trigger a full reload of the member list from the server.
     */
    @Override
    public void onUserJoined(String account) {
        getChatroomMembers();
    }

    @Override
    public void onUserLeave(String account, int event) {
        getChatroomMembers();
    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onDisconnectServer() {

    }

    @Override
    public void onNetworkQuality(String user, int quality, AVChatNetworkStats stats) {

    }

    @Override
    public void onCallEstablished() {

    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onFirstVideoFrameRendered(String user) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String user, int width, int height, int rotate) {

    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device) {

    }

    /**
     * Draws five bars per speaker, colouring the first volume/300 of them, capped at 5. Example:
     * volume 950 colours 3 bars, and 1600 colours all 5. Speakers absent from this report keep
     * their previous text; speakers without an accid get five uncoloured bars. Rows are looked up
     * by the same index as uids and updated only when their tag equals that uid.
     */
    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
        if (one_to_one) return;
        for (int i = 0; i < uids.size(); i++) {
            Long uid = uids.get(i);
            String accid = hashMap.get(uid);//内存里面已经有了
            SpannableString bars = new SpannableString("|||||");
            if (accid != null && !TextUtils.isEmpty(accid)) {
                Integer volume = speakers.get(accid);
                if (volume == null) continue;
                int rank = volume / 300;
                if (rank >= 5) rank = 5;
                bars.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.button_ok_orange_color)), 0, rank, 0);
            }
            //根据tag 寻找当前uid 对应的position
            View view = chat_panel.getChildAt(i);
            if (view != null) {
                if (view.getTag() == null) continue;
                long tag = (long) view.getTag();
                if (uid == tag) {
                    TextView speakerVolume = (TextView) view.findViewById(R.id.speaker_volume);
                    speakerVolume.setText(bars);
                }
            }

        }
    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onLiveEvent(int event) {

    }

    /**
     * Players are paused before super.onPause, and only those that are currently playing.
     */
    @Override
    public void onPause() {
        if (pauseInBackgroud) {
            if (mVideo_view.isPlaying()) {
                mVideo_view.pause();
            }
            if (mHeader_view.isPlaying()) {
                mHeader_view.pause();
            }
        }
        super.onPause();
    }

    /**
     * Releases both players, unregisters every observer, leaves the RTC room when a room name is
     * known and exits the chat room.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideo_view != null && mHeader_view != null) {
            mVideo_view.release_resource();
            mHeader_view.release_resource();
        }
        registerObservers(false);
        if (incomingChatRoomMsg != null)
            ((ChatRoomServiceObserver) NIMClient.getService(ChatRoomServiceObserver.class)).observeReceiveMessage(incomingChatRoomMsg, false);
        if (!TextUtils.isEmpty(AudioRoomName)) leaveAvChat(AudioRoomName);
        leaveRoom();
    }

    /**
     * Each player restarts only if it was not paused and its state is not 7. The soft keyboard is
     * hidden so it does not reappear over the video on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pauseInBackgroud && mVideo_view != null && !mVideo_view.isPaused()) {
            if (mVideo_view.mCurrState != 7) {
                mVideo_view.start();
            }
        }
        if (pauseInBackgroud && mHeader_view != null && !mHeader_view.isPaused()) {
            if (mHeader_view.mCurrState != 7) {
                mHeader_view.start();
            }
        }
        if (msgEdit != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(msgEdit.getWindowToken(), 0);
        }
    }

    /**
     * Log level passed to both players in headerViewSet and videoViewSet.
     */
    public static final int NELP_LOG_SILENT = 8;
    private List<Fragment> fragments = new ArrayList<>();
    private List<ChatRoomMessage> messages = new ArrayList<>();
    private boolean showRecordMsg = false;
    private NEVideoView mHeader_view, mVideo_view;
    private ImageButton mPlayer_exit, mHeader_show_ib;
    private NEMediaController mMediaController;
    private boolean pauseInBackgroud = true;
    private TextView file_name;
    private FragmentManager supportFragmentManager;
    private int live_id;
    private AVChatVideoRender myRender;
    private String fileName;
    private CustomViewPager msg_panel;//消息 、成员 切换
    private LinearLayout liveMsgPanel;//直播消息框
    private RelativeLayout play_toolbar;
    private LinearLayout diaobo_panel;
    private ImageView btn_keyboard, btn_speak, iv_buffer, iv_camera, student_show;
    public LinearLayout keyboardPanel;
    private LinearLayout mHeader_ll, mBuffering_video, buffering_header, mCheck_box_ll, studentPanel;
    private RelativeLayout board_ll, mRl_header, mAnswer_question_rl, panel, teacher_rl, ont_to_one_buffer;
    public static String media_type;
    /**
     * The two values compared with the media_type extra: the first is live mode and the second is
     * recorded mode.
     */
    private static String media_live = "live_stream", media_record = "videoondemand";
    private TextView tv_buffer, tv_camera, mAttention_teacher_tv, msgEdit, tv_msg, tv_chatMember, type, studentCameraTv, teacherName, student_name;
    private LiveEmojiDialog emojiDialog;
    private UsersFragment userFragment;
    private MsgFragment msgFragment;
    private String AudioRoomName, headUrl, vedioUrl, roomId;
    private long cur_time, SendMsg_time;
    private LinearLayout chat_panel, indicator, speakMembers;
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private LayoutInflater mInflater;
    private RadioGroup mAnswer_question_rg;
    private Button mAnswer_button;
    private int teacher_id, isAttention, mType_baned;
    /**
     * Teacher camera state from message type 11, starting at 0 so the camera overlay stays visible
     * until 1 arrives.
     */
    private Integer onoroff = 0;
    private String singleAnswer, answer_id, board, camera;
    /**
     * Uids of users on the microphone, in row order and at most four long; hashMap maps each of
     * them to its chat account id for the volume report.
     */
    private List<Long> uids = new ArrayList<>();
    private HashMap<Long, String> hashMap = new HashMap<>();
    /**
     * isRtcNull tracks whether the RTC engine is off; isConnected becomes true once the live board
     * stream prepares; showLocalRender tracks the student camera toggle.
     */
    private boolean isCheck, showLocalRender = true, isFirstIn = true, isRtcNull = true, isConnected = false, one_to_one;
    /**
     * time is the one-shot guard for handRefresh in onPrepared; ir_type is the current question
     * kind; liveStatus comes from the detail reply.
     */
    private int time = 0, ir_type, liveStatus;
    private AVChatCameraCapturer mVideoCapturer;
    private boolean isCameraCanUse;
    private String accid, lastSpeakContent;
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsg;
    private boolean isDone = false;

    NEMediaController.refreshLiveListener refreshLiveListener = new NEMediaController.refreshLiveListener() {
        @Override
        public void refresh() {
            handRefresh();
        }
    };
    List<ChatRoomMemberEntity> members = new ArrayList<>();

    /**
     * Keeps the top toolbar in step with the controller: shown together with it and made invisible
     * when it hides.
     */
    NEMediaController.OnShownListener mOnShowListener = new NEMediaController.OnShownListener() {
        @Override
        public void onShown() {
            play_toolbar.setVisibility(View.VISIBLE);
            play_toolbar.requestLayout();
            mVideo_view.invalidate();
            mHeader_view.invalidate();
            play_toolbar.postInvalidate();
        }
    };
    NEMediaController.OnHiddenListener mOnHiddenListener = new NEMediaController.OnHiddenListener() {
        @Override
        public void onHidden() {
            play_toolbar.setVisibility(View.INVISIBLE);
        }
    };
}
