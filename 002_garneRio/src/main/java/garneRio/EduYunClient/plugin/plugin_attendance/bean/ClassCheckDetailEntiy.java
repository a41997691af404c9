/*
 * Parses the detail of one class check: text fields, select type, sign type, the expected count
 * and four student lists grouped by result. Each list is empty when its array is missing, through
 * AttMoveStudent.list. getClassCheckDetail sends the entity's id with request 21/68 on a new
 * TcpClient. It answers through listener.onRequest with either the parsed detail and null, or null
 * and an error text.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.bean;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.support.inf.OnNetRequestListener;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveStudent;

/**
 * 一次课堂考勤的详情：课程信息与缺卡、迟到、请假、正常四组学生（21/68）
 */
public class ClassCheckDetailEntiy {
    public String title, att_name, subject_name, teacher_name, att_time;
    public int select_type, sign_type, should_count;
    public List<AttMoveStudent> absent_list, late_list, leave_list, normal_list;

    public ClassCheckDetailEntiy(JSONObject object) {
        title = object.optString("title");
        att_name = object.optString("att_name");
        subject_name = object.optString("subject_name");
        teacher_name = object.optString("teacher_name");
        att_time = object.optString("att_time");
        select_type = object.optInt("select_type");
        sign_type = object.optInt("sign_type");
        should_count = object.optInt("should_count");
        absent_list = AttMoveStudent.list(object.optJSONArray("absent_list"));
        late_list = AttMoveStudent.list(object.optJSONArray("late_list"));
        leave_list = AttMoveStudent.list(object.optJSONArray("leave_list"));
        normal_list = AttMoveStudent.list(object.optJSONArray("normal_list"));
    }

    /**
     * 取 entity 这次课堂考勤的详情；失败时 errMsg 为原因
     */
    public static void getClassCheckDetail(Context context, ClassCheckHomepageEntity entity, final OnNetRequestListener<ClassCheckDetailEntiy> listener) {
        JSONObject jo = new JSONObject();
        try {
            // A null entity sends id 0 instead of failing here.
            jo.put("id", entity == null ? 0 : entity.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is only called from this callback, and it must not be null.
        new TcpClient(context, 21, 68, jo.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (!result.isSuccessed()) {
                    // A failed request passes the reply content as the error text.
                    listener.onRequest(null, result.getContent());
                    return;
                }
                try {
                    listener.onRequest(new ClassCheckDetailEntiy(new JSONObject(result.getContent())), null);
                } catch (JSONException e) {
                    // A reply that is not a JSON object is reported as a failure with the parser's
                    // message.
                    listener.onRequest(null, e.getMessage());
                }
            }
        }).start();
    }
}
