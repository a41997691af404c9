/*
 * Submits manual attendance on TCP command pair 21/31 and reports the outcome through an
 * OnNetRequestListener. The long overload builds the JSON body and reads "res" and "reason" from
 * the reply. The short overload turns a preview object's absent, leave and late lists into
 * comma-separated uid strings and passes them to the long overload. Errors in building the body or
 * parsing the reply reach the listener as a null id with the exception message.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceManualEditPreviewIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.edit.ManualStudent;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.inf.OnNetRequestListener;

/**
 * 考勤请求
 */
public class AttRequestUtils {

    /**
     * 提交手动考勤（21/31）。del/leave/late 为旷课、请假、迟到学生 uid，以逗号分隔，其余学生为正常。
     * reportId 非 0 时修改该次考勤。成功时回调考勤记录 id（大于 0），失败时为 null，并带提示文字。
     */
    public static void editManualAtt(Context context, int attId, String remark, String del, String leave, String late,
                                     int classId, int roomId, Date date, int reportId, final OnNetRequestListener<Integer> listener) {
        try {
            JSONObject body = new JSONObject();
            body.put("manual_attendance_id", attId);
            body.put("manual_attendance_report_id", reportId);
            body.put("remark", remark);
            body.put("del_uids", del);
            body.put("leave_uids", leave);
            body.put("late_uids", late);
            body.put("class_id", classId);
            body.put("room_id", roomId);
            // Sent as epoch milliseconds. A null date throws NullPointerException here, and the
            // JSONException handler does not catch it.
            body.put("attendance_time", date.getTime());
            HostImpl.getHostInterface(context).startTcp(21, 31, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            int res = json.optInt("res");
                            // Only a positive res counts as success. For example, res 57 gives 57,
                            // while res 0 or a missing res gives null with the server's reason.
                            listener.onRequest(res > 0 ? Integer.valueOf(res) : null, json.optString("reason"));
                        } catch (JSONException e) {
                            listener.onRequest(null, e.getMessage());
                        }
                    } else {
                        listener.onRequest(null, result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            listener.onRequest(null, e.getMessage());
        }
    }

    /**
     * 按预览中的名单提交
     */
    public static void editManualAtt(Context context, AttendanceManualEditPreviewIntentData data, OnNetRequestListener<Integer> listener) {
        // mReportName becomes the remark, and mOldReportId becomes reportId.
        editManualAtt(context, data.mAttId, data.mReportName, uids(data.absent_list), uids(data.leave_list), uids(data.late_list),
                data.mClassId, data.mRoomId, data.mReportDate, data.mOldReportId, listener);
    }

    private static String uids(List<ManualStudent> students) {
        StringBuilder builder = new StringBuilder();
        for (ManualStudent student : students) {
            // A comma is added before every uid except the first, so uids 3, 8 and 12 give
            // "3,8,12", and an empty list gives an empty string.
            if (!TextUtils.isEmpty(builder))
                builder.append(',');
            builder.append(student.uid);
        }
        return builder.toString();
    }
}
