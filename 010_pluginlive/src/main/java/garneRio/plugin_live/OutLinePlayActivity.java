/*
 * Plays a recorded lesson as two videos kept in step, a main broadcast video with its own controls
 * and a smaller head video, beside a chat list that replays each message at the video time it was
 * sent. onCreate reads the intent extras, binds the views, starts both videos and then asks the
 * server for the first page of messages. Each message is posted to msghandler, delayed by its
 * videotime minus the broadcast position. The handler shows due messages only while the broadcast
 * plays and holds them otherwise. Pause and start callbacks from the broadcast view clear or
 * reschedule held messages, and seeks on the broadcast are passed on to the head video.
 */
package garneRio.plugin_live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.VideoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.adapter.MsgAdapter;
import garneRio.plugin_live.entity.LiveRecordMsgEntity;
import garneRio.plugin_live.view.CommonVideoView;

public class OutLinePlayActivity extends BasePluginActivity {
    private CommonVideoView viewBroad, viewHead;
    private ImageButton headShow;
    private LinearLayout headBuffer, indicator;
    /**
     * Stays true until the first onResume finishes, so the resume restart is skipped on first
     * entry, when startToPlay in onCreate has already started both videos.
     */
    private boolean isFirstIn = true;
    private String outlineBroad, outlineHead;
    private ImageView iv_camera,videoImg;
    private TextView tv_camera,videoCurTime,videoTotalTime;
    private SeekBar videoSeekBar;
    private LinearLayout Player_videoControllerLayout,videoBtn;
    private RecyclerView msgRecycler;
    private MsgAdapter adpter;
    private RelativeLayout rl_header;
    private int live_id;
    /**
     * The adapter is built on this same list, so adding here and calling notifyDataSetChanged is
     * how a message appears on screen.
     */
    private List<LiveRecordMsgEntity> recordMsgEntities = new ArrayList<>();
    private List<LiveRecordMsgEntity> heldMessages = new ArrayList<>();
    /**
     * Message codes for msghandler: a single chat message coming due, a broadcast pause, and a
     * broadcast start that carries the playback position in arg1.
     */
    private static final int MSG_NORMOL= 0, MSG_PAUSE = 1, MSG_START = 2;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the activity, the
     * main thread; views can be touched here directly.
     */
    private Handler msghandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NORMOL:
                    if (msg.obj instanceof LiveRecordMsgEntity)
                    {
                        LiveRecordMsgEntity msgEntity = (LiveRecordMsgEntity) msg.obj;
                        // Playback state decides the route: messages that come due while the
                        // broadcast video is playing are shown now, and the others are held in
                        // heldMessages until playback resumes.
                        if(  viewBroad.isPlaying())
                        {
                            recordMsgEntities.add(msgEntity);
                            int size = recordMsgEntities.size();
                            // every full page of 50 messages, request the next page
                            if(size % 50 == 0)
                            {
                                getRecordMsg(msgEntity.getId());
                            }
                            adpter.notifyDataSetChanged();
                            // Keeps the newest message in view by scrolling to the last index of
                            // the list that was just extended.
                            msgRecycler.smoothScrollToPosition(recordMsgEntities.size()-1);
                        }else{
                            heldMessages.add(msgEntity);
                        }
                    }
                    break;
                case MSG_PAUSE:
                    // Drops messages held before this pause. Delayed messages already queued still
                    // arrive and are held in heldMessages while paused.
                    heldMessages.clear();
                    break;
                case MSG_START:
                    // reschedule the held-back messages relative to the current position
                    int position = msg.arg1;
                    for(LiveRecordMsgEntity e:heldMessages)
                    {
                        // Delay is the message's video second in milliseconds minus the position
                        // at start; videotime 30 and position 12000 give 18000 ms. A negative
                        // delay is treated as zero by Handler, so overdue messages arrive at once.
                        long time = e.getVideotime() * 1000 - position;
                        Message m = Message.obtain();
                        m.what = MSG_NORMOL;
                        m.obj = e;
                        msghandler.sendMessageDelayed(m,time);
                    }
                    break;

                default:break;
            }

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFillScreen();
        setContentView(R.layout.outline_play);
        // initView must run first because every later step uses the bound views. getData must come
        // before startToPlay, which plays the paths it reads. The message request comes last so
        // the broadcast position used for delays is available.
        initView();
        getData();
        setListener();
        startToPlay();
        initOutControlView();
        getRecordMsg(0);
    }
    /**
     * Requests one page of up to 50 recorded messages for live_id that follow last_id; 0 asks for
     * the first page.
     */
    public void getRecordMsg(int last_id){
        try {
            JSONObject js = new JSONObject();
            js.put("last_id",last_id);
            js.put("size",50);
            js.put("live_id",live_id);
            // The response fills the handler queue. Each message is scheduled for its videotime in
            // seconds, counted from the current playback position of the broadcast video.
            HostImpl.getHostInterface(that).startTcp(that, 25, 22, js.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if(tcpResult != null)
                    {
                        try {
                            JSONObject obj = new JSONObject(tcpResult.getContent());
                            Log.i("jd", "onResult: "+tcpResult.getContent());
                            JSONArray list = obj.optJSONArray("list");
                            // A response without a "list" array adds nothing; a body that is not
                            // JSON ends in the catch below.
                            for(int i=0;list != null && i<list.length();i++)
                            {
                                JSONObject o  = (JSONObject) list.get(i);
                                int id = o.optInt("id");
                                String message = o.optString("message");
                                long from = o.optLong("from");
                                long videotime = o.optLong("videotime");
                                String name = o.optString("name");
                                LiveRecordMsgEntity entity = new LiveRecordMsgEntity(id,message,from,videotime,name);
                                Message msg = Message.obtain();
                                msg.what = MSG_NORMOL;
                                msg.obj = entity;
                                // The delay uses the broadcast position when the response arrives;
                                // videotime 5 at position 2000 schedules the message 3000 ms
                                // later.
                                msghandler.sendMessageDelayed(msg,videotime*1000 - viewBroad.getCurrentPosition());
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
    @Override
    public void onResume()
    {
        super.onResume();
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Coming back after onStop, any video that was paused is started again; the first resume
        // is skipped via isFirstIn.
        if(!isFirstIn)
        {
            if(!viewHead.isPlaying())
                viewHead.started();
            if(!viewBroad.isPlaying())
                viewBroad.started();
        }
        isFirstIn = false;
    }

    @Override
    public void onStop()
    {
        // Pauses both videos when the activity is no longer visible; onResume restarts them.
        super.onStop();
        if(viewHead.isPlaying())
            viewHead.paused();
        if(viewBroad.isPlaying())
            viewBroad.paused();
    }

    @Override
    public void onDestroy()
    {
        // Removing every pending delayed chat message first stops any from running against the
        // views after the activity is destroyed.
        msghandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void setListener()
    {
        viewBroad.setPauseListener(new  CommonVideoView.PauseListener() {
            @Override
            public void pause(View v) {
                // A broadcast pause also pauses the head video and tells the handler to drop what
                // it was holding.
                viewHead.paused();
                msghandler.sendEmptyMessage(MSG_PAUSE);
            }
            @Override
            public void started(View v, boolean isPlayed) {
                viewHead.started();
                Message msg = Message.obtain();
                msg.what = MSG_START;
                // The position is read when the start is reported and carried in arg1, so
                // MSG_START reschedules held messages against that moment.
                msg.arg1 = viewBroad.getCurrentPosition();
                msghandler.sendMessage(msg);
            }
        });
        viewBroad.setMoveListener(new CommonVideoView.MoveListener() {
            @Override
            public void move(int position) {
                // Drag moves on the broadcast are copied to the head video only when a head path
                // was given.
                if(!TextUtils.isEmpty(outlineHead))
                    viewHead.seekTo(position);
            }
        });
        viewBroad.setProgressChanged(new CommonVideoView.progreeeChange() {
            @Override
            public void change(int current) {
            }
        });
        viewBroad.setUserChangeProgreeeListener(new CommonVideoView.whenUserChangeProgreee() {
            @Override
            public void change(int position) {
                // A user progress change on the broadcast seeks the head video to the same
                // position without checking for a head path.
                viewHead.seekTo(position);
            }
        });

        viewHead.setCompletionListener(new CommonVideoView.CompletionListener() {
            @Override
            public void completed() {
                // When the head video ends, its play image is hidden instead of offering a replay.
                viewHead.setVideoPlayImgVi(View.GONE);
            }
        });
    }
    /**
     * Uses the first frame of each video as its still image; if no head frame can be read, the
     * head buffer layout is shown in its place.
     */
    private void getFirstFrame()
    {
        Bitmap broadFrame = VideoUtil.getVideoFirstFrame(outlineBroad);
        Bitmap headFrame = VideoUtil.getVideoFirstFrame(outlineHead);
        if(broadFrame != null)
            viewBroad.setBitmap(broadFrame);
        if(headFrame != null)
            viewHead.setBitmap(headFrame);
        else
            headBuffer.setVisibility(View.VISIBLE);
    }

    private void startToPlay()
    {
        // The broadcast view is given the seek bar, time labels and controller layout to drive;
        // without a path only an error message is shown.
        if(!TextUtils.isEmpty(outlineBroad))
            viewBroad.start(outlineBroad,videoSeekBar,videoCurTime,videoTotalTime,Player_videoControllerLayout);
        else
            showMessage("视频路径错误");
        // Without a head path the head video is not started and the buffer layout stays visible.
        if(!TextUtils.isEmpty(outlineHead))
            viewHead.start(outlineHead, true);
        else
            headBuffer.setVisibility(View.VISIBLE);
    }

    private void getData()
    {
        Intent intent = getIntent();
        outlineBroad = intent.getStringExtra("outline_broad");
        outlineHead = intent.getStringExtra("outline_head");
        // A missing live_id extra gives 0, which is then sent as-is in the message request.
        live_id = intent.getIntExtra("live_id",0);
    }

    @SuppressWarnings("deprecation")
    private void initView()
    {
        viewBroad = (CommonVideoView) findViewById(R.id.video_broad);
        viewHead = (CommonVideoView) findViewById(R.id.video_head);
        viewHead.setTopLayoutVi(View.GONE);
        viewHead.setVideoPlayImgVi(View.GONE);
        headShow = (ImageButton) findViewById(R.id.header_show_ib);
        headShow.setOnClickListener(mUnDoubleClickListener);
        adpter = new MsgAdapter(recordMsgEntities,getLayoutInflater(),2);
        msgRecycler = (RecyclerView) findViewById(R.id.msg_recycler);
        msgRecycler.setLayoutManager(new LinearLayoutManager(that));
        msgRecycler.setAdapter(adpter);

        indicator = (LinearLayout) findViewById(R.id.indicator);
        headBuffer = (LinearLayout)findViewById(R.id.head_buffer);
        rl_header = (RelativeLayout)findViewById(R.id.rl_header);
        tv_camera = (TextView) findViewById(R.id.tv_camera);
        iv_camera = (ImageView)findViewById(R.id.iv_camera);

        videoBtn = (LinearLayout) findViewById(R.id.outlineAct_Player_videoBtn);
        videoImg = (ImageView) findViewById(R.id.outlineAct_Player_videoImg);
        videoCurTime = (TextView) findViewById(R.id.outlineAct_Player_videoCurTime);
        videoTotalTime = (TextView) findViewById(R.id.outlineAct_Player_videoTotalTime);
        videoSeekBar = (SeekBar) findViewById(R.id.outlineAct_Player_videoSeekBar);
        Player_videoControllerLayout = (LinearLayout) findViewById(R.id.outlineAct_Player_videoControllerLayout);
    }
    private void initOutControlView() {
        // Starts on the pause icon because playback begins in onCreate; the click handler swaps
        // the icon on each toggle.
        videoImg.setImageResource(R.mipmap.icon_video_pause);
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean resumeAfterDrag;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds; 125400 gives 125 s, shown as 02:05.
                int[] time = getMinuteAndSecond(progress);
                videoCurTime.setText(String.format("%02d:%02d", time[0], time[1]));
                // Only user drags seek the videos, so progress updates set by playback itself do
                // not cause seeks back.
                if (fromUser) {
                    viewBroad.seekTo(progress);
                    viewHead.seekTo(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The broadcast video is paused while the thumb is dragged, and
                // onStopTrackingTouch starts it again if it was playing before.
                resumeAfterDrag = viewBroad.isPlaying();
                viewBroad.paused();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (resumeAfterDrag)
                    viewBroad.started();
            }
        });
        videoBtn.setOnClickListener(mUnDoubleClickListener);
    }
    /**
     * Splits milliseconds into whole minutes and seconds, with minutes not capped at 60: 3725000
     * gives 62 and 5.
     */
    private int[] getMinuteAndSecond(int mils) {
        int s = mils / 1000;
        int[] time = new int[2];
        int m = s / 60;
        int ss = s % 60;
        time[0] = m;
        time[1] = ss;
        return time;
    }
    private void setFillScreen()
    {
        Window win = getWindow();
        // Full screen hides the status bar, and keep-screen-on stops the display sleeping during
        // playback.
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Any turn away from landscape asks for landscape again, matching the request in onResume.
        if(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE)
            that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // Handles clicks for the header button, which shows or hides rl_header, and for the play
        // button, which pauses or starts both videos together and switches the icon to match.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId())
                {
                    case R.id.header_show_ib:
                        if(viewHead != null){
                            if(rl_header.getVisibility() == View.VISIBLE){
                                rl_header.setVisibility(View.GONE);
                            }else{
                                rl_header.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case R.id.outlineAct_Player_videoBtn:
                        if (viewBroad.isPlaying()) {
                            videoImg.setImageResource(R.mipmap.icon_video_play);
                            viewBroad.paused();
                            viewHead.paused();
                        } else {
                            videoImg.setImageResource(R.mipmap.icon_video_pause);
                            viewBroad.started();
                            viewHead.started();
                        }
                        break;

                }
            }
        };
    }
}
