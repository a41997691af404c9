/*
 * Requests a live room's details over the host's TCP channel and turns the JSON reply into a
 * LiveDetailEntity. getLiveDetail sends the uid as JSON with command pair 25/5. The anonymous
 * onTcpListener then parses the reply into the room name, room id, creation time and the push and
 * pull URL fields. The entity reaches the caller only through OnLiveDetailListener, and only when
 * the result is non-null, the commands match and the content parses.
 */
package garneRio.plugin_live.model;

import android.content.Context;

import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDetailEntity {
    //直播间名称
    public String channel_name;
    //直播间编号
    public int roomid;
    //直播间创建时间
    public long create_time;
    public String wb_push_url;
    public String wb_pull_url_http;
    public String wb_pull_url_hls;
    public String wb_pull_url_rtmp;
    public String push_url;
    public String pull_url_hls;
    public String pull_url_http;
    public String pull_url_rtmp;
    public long uid;

    public static void getLiveDetail(Context  mContext, long uid, OnLiveDetailListener listener){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            HostImpl.getHostInterface(mContext).startTcp(25, 5, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // A null result or a reply with any other command pair is ignored, and the
                    // listener is not called.
                    if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 5) {
                        String content = tcpResult.getContent();
                        try {
                            LiveDetailEntity entity = new LiveDetailEntity();
                            // Absent keys get the opt getters' defaults instead of throwing; only
                            // content that is not a JSON object reaches the catch, and the
                            // listener is then not called.
                            JSONObject resultJson = new JSONObject(content);
                            entity.uid = resultJson.optLong("uid");
                            entity.channel_name = resultJson.optString("channel_name");
                            entity.roomid = resultJson.optInt("roomid");
                            entity.create_time = resultJson.optLong("create_time");
                            entity.wb_push_url = resultJson.optString("wb_push_url");
                            entity.wb_pull_url_http = resultJson.optString("wb_pull_url_http");
                            entity.wb_pull_url_hls = resultJson.optString("wb_pull_url_hls");
                            entity.wb_pull_url_rtmp = resultJson.optString("wb_pull_url_rtmp");
                            entity.push_url = resultJson.optString("push_url");
                            entity.pull_url_hls = resultJson.optString("pull_url_hls");
                            entity.pull_url_http = resultJson.optString("pull_url_http");
                            entity.pull_url_rtmp = resultJson.optString("pull_url_rtmp");

                            // A null listener is allowed; the reply is then parsed and dropped.
                            if (listener != null){
                                listener.liveDetail(entity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // put declares JSONException; if it is thrown, startTcp is never called.
            e.printStackTrace();
        }
    }

    /**
     * 返回直播间信息
     */
    public interface OnLiveDetailListener{
        void liveDetail(LiveDetailEntity entity);
    }

}
