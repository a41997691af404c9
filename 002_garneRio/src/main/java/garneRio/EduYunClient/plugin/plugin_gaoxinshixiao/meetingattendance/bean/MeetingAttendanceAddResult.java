/*
 * Creates a meeting by sending the identity fields, the bean's title, address and times, and the
 * attendee list on TCP command 4/44. The result goes back through OnResultListener. Only a
 * positive "res" is success, and then the listener gets a result holding that id and reason with a
 * null message. Otherwise it gets null with the transport content, the reply's reason or the parse
 * error.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.db.dbdata.live.teacher.OnResultListener;

import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.applyforsth.bean.UserDateBean;

/**
 * 新建会议签到（TCP 4/44）的结果：res 为新会议的 id
 */
public class MeetingAttendanceAddResult {
    /**
     * Id of the new meeting; positive whenever addMeetingAttendance delivers a result.
     */
    public long res;
    public String reason;

    public static void addMeetingAttendance(Context context, IdentityBean identity, MeettingIntentBean bean,
                                            final OnResultListener<MeetingAttendanceAddResult> listener) {
        JSONObject object = new JSONObject();
        // The identity keys go in first, and the later puts use different key names, so nothing is
        // overwritten.
        UserDateBean.updateAlldate(object, identity);
        try {
            object.put("title", bean.title);
            object.put("address", bean.address);
            object.put("start_time", bean.start_time);
            object.put("end_time", bean.end_time);
            // Sent under "uids". With org.json, putting a null value removes the key, so a null
            // uid leaves "uids" out of the request.
            object.put("uids", bean.uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(context, 4, 44, object.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (!result.isSuccessed()) {
                    listener.onResult(null, result.getContent());
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result.getContent());
                    // Example: res 15 gives a result with res 15, while res 0 or a missing res
                    // gives null with the reply's reason.
                    if (obj.optLong("res") > 0) {
                        MeetingAttendanceAddResult add = new MeetingAttendanceAddResult();
                        add.res = obj.optLong("res");
                        add.reason = obj.optString("reason");
                        listener.onResult(add, null);
                    } else {
                        listener.onResult(null, obj.optString("reason"));
                    }
                } catch (JSONException e) {
                    listener.onResult(null, e.getMessage());
                }
            }
        }).start();
    }
}
