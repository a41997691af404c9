/*
 * Builds and sends a request to apply for a lesson change. The constructor keeps every original
 * time-table entry from one selection result, but only the first entry of the other selection as
 * now. getAddLessonChange assembles a JSON body from the stored user identity, its arguments and
 * these entries, and sends it through a TcpClient. It then reports the res code and reason, or the
 * failure content, to the listener.
 */
package garneRio.EduYunClient.plugin.plugin_switchclass.bean;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_switchclass.bean.intentData.SelectResultData;
import com.support.inf.OnNetRequestListener;

public class LessonChangeAddEntity {
    private ArrayList<ChoseTimeTable> original;//原时间
    private ChoseTimeTable now;//现时间

    public LessonChangeAddEntity(SelectResultData original, SelectResultData now) {
        if (original != null) {
            this.original = original.choseTimeTables;
        }
        if (now != null) {
            // Only index 0 of the now selection is used; any further entries are ignored.
            this.now = now.choseTimeTables.get(0);
        }
    }


    /**
     * 申请调课
     *
     * @param apply_reason 申请原因
     */
    public void getAddLessonChange(Activity activity, int request_type, int begin_time, long original_id, int sep_week, int now_study_id, long now_teacher_uid, int last, String apply_reason, OnNetRequestListener<Integer> listener) {
        // If building the body throws JSONException, the trace is printed, no request is sent and
        // the listener is never called.
        JSONObject jsonObject = new JSONObject();
        try {
            BaseData baseData = BaseData.getInstance(activity);
            jsonObject.put("uid", baseData.uid);
            jsonObject.put("school_id", baseData.getIdentity().school_id);
            jsonObject.put("user_type", baseData.getIdentity().user_type);
            jsonObject.put("class_id", baseData.getIdentity().class_id);
            jsonObject.put("request_type", request_type);
            jsonObject.put("begin_time", begin_time);
            jsonObject.put("original_id", original_id);

            // original is always sent, as an empty array when the constructor got no original
            // selection; now is omitted entirely when it is absent.
            JSONArray original_jsonArray = new JSONArray();
            if (original != null) {
                for (ChoseTimeTable item : original) {
                    original_jsonArray.put(item.toJson());
                }
            }
            jsonObject.put("original", original_jsonArray);
            if (now != null) {
                jsonObject.put("now", now.toJson());
            }
            // request_type 1 sends the caller's sep_week together with now_study_id,
            // now_teacher_uid and last; any other type forces sep_week to 0 and leaves those three
            // out.
            if (request_type == 1) {
                jsonObject.put("sep_week", sep_week);
                jsonObject.put("now_study_id", now_study_id);
                jsonObject.put("now_teacher_uid", now_teacher_uid);
                jsonObject.put("last", last);

            } else {
                jsonObject.put("sep_week", 0);
            }
            jsonObject.put("apply_reason", apply_reason);
            TcpClient tcpClient = new TcpClient(activity, 21, 95, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // On success, res (0 when missing, because of optInt) and reason go to the
                    // listener; content that fails to parse is only printed and the listener gets
                    // no call.
                    if (result.isSuccessed()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(result.getContent());
                            if (listener != null) {
                                listener.onRequest(json.optInt("res"), json.optString("reason"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (listener != null) {
                            // On a transport failure the result is null and the response content
                            // is passed as the reason.
                            listener.onRequest(null, result.getContent());
                        }
                    }
                }
            });
            tcpClient.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
