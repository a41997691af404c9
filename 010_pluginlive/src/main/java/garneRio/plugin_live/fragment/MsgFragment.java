/*
 * Shows chat messages beside a video: either live chat-room messages or recorded messages replayed
 * in step with playback. onCreate takes the mode from PlayVideoActivity.media_type;
 * "videoondemand" binds the adapter to model, and anything else binds it to msgData. In playback,
 * a seek loads the messages up to the seek point over TCP and then asks the listener for the next
 * 10-second window. upData2 schedules each message of a window on playbackHandler at its offset,
 * and the last message or an empty window triggers the next request, so windows chain one after
 * another.
 */
package garneRio.plugin_live.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.PlayVideoActivity;
import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.MsgAdapter;
import garneRio.plugin_live.entity.LiveRecordMsgEntity;

public class MsgFragment extends Fragment {
    /**
     * Must be set before onCreate; it supplies the inflater, the layout manager's context and the
     * host used for the TCP request.
     */
    public Activity context;
    private LayoutInflater mInflater;
    private RecyclerView recyclerView;
    private MsgAdapter adapter;
    private List<ChatRoomMessage> msgData = new ArrayList<>();
    private String type; //判断选择model里面的数据还是msgData里面的数据
    private List<LiveRecordMsgEntity> model = new ArrayList<>(); //回放数据
    private GetMoreRecordMsg listener;
    /**
     * Video length in milliseconds; the END case compares it with 1000 × the window end in
     * seconds.
     */
    private long totalTime;
    /**
     * The what of playbackHandler's case END. what 0 carries a single message
     * entity.
     */
    private static final int END = 1;

    public void setOnGetMoreRecordMsg(GetMoreRecordMsg listener) {
        this.listener = listener;
    }


    /**
     * Empties only the playback list; messages already scheduled on playbackHandler still arrive
     * and are appended.
     */
    public void clearModel() {
        model.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * length is the position to scroll to; callers pass size - 1, so an empty list gives -1 and
     * only the refresh happens.
     */
    private void notifyRefresh(int length) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null && length > -1) {
            recyclerView.smoothScrollToPosition(length);
        }
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setSeekTime(long seekTime, int live_id) {
        handSeekMsg(seekTime,live_id);
    }

    /**
     * Cancels every scheduled message and END check from the previous position first, so nothing
     * from before the seek lands in the reloaded list. For example, a seek to 125000 ms requests
     * messages from 0 to 125 s.
     */
    private void handSeekMsg(long seekTime, int live_id) {
        if (model != null) {
            playbackHandler.removeMessages(0);
            playbackHandler.removeMessages(END);
            // seekTime is in milliseconds; the request takes seconds
            getSeekMsg(0, seekTime/1000,live_id);
        }
    }

    public void getSeekMsg(long startTime, long endTime, int live_id) {
        try {
            JSONObject js = new JSONObject();
            js.put("start_time", startTime);
            js.put("live_id", live_id);
            js.put("end_time", endTime);
            HostImpl.getHostInterface(context).startTcp(context, 25, 22, js.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // A null result leaves the list untouched; otherwise the list is cleared
                    // before parsing and then holds the returned messages in the order received.
                    if (tcpResult != null) {
                        model.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            JSONObject obj = new JSONObject(tcpResult.getContent());
                            Log.i("mn", "onResult: " + tcpResult.getContent());
                            JSONArray list = obj.optJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject o = (JSONObject) list.get(i);
                                int id = o.optInt("id");
                                String message = o.optString("message");
                                long from = o.optLong("from");
                                long videotime = o.optLong("videotime");
                                String name = o.optString("name");
                                LiveRecordMsgEntity entity = new LiveRecordMsgEntity(id, message, from, videotime, name);
                                model.add(entity);
                                // Refreshes and scrolls after every item, which keeps the view on
                                // the newest parsed message.
                                notifyRefresh(model.size() - 1);
                            }
                            // The next window starts at the seek point: a seek to 125 s asks for
                            // 125 to 135.
                            if (listener != null) {
                                listener.getMore(endTime, endTime + 10); //第一次接口过来时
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
     * Bound to the looper of the thread that constructs the fragment; scheduled messages are
     * handled and the adapter is refreshed on that thread.
     */
    private Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj instanceof LiveRecordMsgEntity) {
                        LiveRecordMsgEntity msgEntity = (LiveRecordMsgEntity) msg.obj;
                        model.add(msgEntity);
                        // arg1 == 1 marks the last message of a window, and arg2 then holds the
                        // window end in seconds. The next 10-second request is made as soon as
                        // this message is shown, which can be before the window's end time.
                        if (msg.arg1 == 1) {
                            long endTime1 = msg.arg2;
                            if (listener != null) {
                                listener.getMore(endTime1, endTime1 + 10);
                            }
                        }
                        notifyRefresh(model.size() - 1);
                    }
                    break;
                // Reached for an empty window, at the window's end. The chain continues only while
                // totalTime is beyond that point: totalTime 35000 ms stops at endTime 40, because
                // 35000 is not greater than 40000.
                case END:
                    long endTime = (long) msg.obj;
                    if (listener != null && totalTime > 1000 * endTime) {
                        listener.getMore(endTime, endTime + 10);
                    }
            }
        }
    };

    /**
     * Live mode: replaces msgData's contents in place, so the list object given to the adapter
     * stays the same; null data keeps the old messages but still refreshes and scrolls.
     */
    public void upData(List<ChatRoomMessage> data) {
        if (msgData != null && data != null) {
            msgData.clear();
            msgData.addAll(data);
        }
        notifyRefresh(msgData.size() - 1);
    }

    /**
     * Schedules one window of recorded messages, posting each after (videotime - startTime)
     * seconds measured from this call. For startTime 30 and a message at videotime 33, the message
     * appears 3000 ms later.
     */
    public void upData2(List<LiveRecordMsgEntity> data, long endTime, long startTime) {
        Message msg;
        if (data != null && !data.isEmpty()) {
            if (model != null) {
                for (int i = 0; i < data.size(); i++) {
                    LiveRecordMsgEntity entity = data.get(i);
                    long videotime = entity.getVideotime();
                    long sendTime = videotime - startTime;
                    msg = Message.obtain();
                    msg.obj = entity;
                    msg.what = 0;
                    // Only the last entry carries the continuation flag and the window end, which
                    // is narrowed to int to fit arg2.
                    if (i == data.size() - 1) {
                        msg.arg1 = 1;
                        msg.arg2 = (int) endTime;
                    }
                    playbackHandler.sendMessageDelayed(msg, 1000 * sendTime);

                }
            }
        } else {
            // No messages: END is posted after the window's length, so endTime 40 and startTime 30
            // give a 10000 ms wait before the next request is considered.
            msg = Message.obtain();
            msg.what = END;
            msg.obj = endTime;
            playbackHandler.sendMessageDelayed(msg, (endTime - startTime) * 1000);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context must already be set, because onCreateView inflates with mInflater rather than
        // with its own inflater parameter.
        if (context != null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // The mode is read here and decides which list the adapter is built on in initView.
        type = PlayVideoActivity.media_type;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.fragment_msg, container, false);
        initView(view);
        adapter.setActivity(context);
        return view;
    }

    private void initView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.msg_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // The adapter survives view recreation; a later call reuses it, with its original list and
        // mode, and only refreshes it.
        if (adapter == null) {
            if (type != null && type.equals("videoondemand")) {
                adapter = new MsgAdapter(model, mInflater, 2);      //回播
            } else {
                adapter = new MsgAdapter(msgData, mInflater); //直播
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroy() {
        // Drops every pending playback message and END check, so none run after the fragment is
        // destroyed.
        playbackHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Asks for recorded messages in the window from startTime to endTime, both in seconds; every
     * call in this class asks for a window 10 seconds long.
     */
    public interface GetMoreRecordMsg {
        void getMore(long startTime, long endTime);
    }
}
