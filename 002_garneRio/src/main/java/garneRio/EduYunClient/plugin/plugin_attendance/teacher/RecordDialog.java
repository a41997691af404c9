/*
 * A dialog that shows one teacher's recent clock-in records, titled with the given real name. It
 * sends request 21/65 with the school id and teacher uid and writes the reply into a single text
 * view, one line per record, using AttendanceStudentActivity.resultText for the result wording.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.stu.AttendanceStudentActivity;
import garneRio.EduYunClient.ui.base.BaseDialog;

/**
 * 一位老师最近的打卡记录（21/65）
 */
public class RecordDialog extends BaseDialog {
    private final long teacherUid;
    private final String realname;

    public RecordDialog(Context context, long teacherUid, String realname) {
        super(context);
        this.teacherUid = teacherUid;
        this.realname = realname;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_attendance_list);
        // Tapping outside the dialog closes it.
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.dialog_att_title)).setText(getContext().getString(R.string.someone_recent_record, realname));
        final TextView text = findViewById(R.id.dialog_att_text);
        JSONObject jo = new JSONObject();
        try {
            jo.put("school_id", BaseData.getInstance(getContext()).getIdentity().school_id);
            jo.put("teacher_uid", teacherUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(getContext(), 21, 65, jo.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (!result.isSuccessed()) {
                    // On failure the server's message replaces the record text.
                    text.setText(result.getContent());
                    return;
                }
                StringBuilder builder = new StringBuilder();
                JSONArray array = null;
                try {
                    array = new JSONObject(result.getContent()).optJSONArray("list");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing list or an unparsable reply leaves array null, so the loop is skipped
                // and the empty-record text shows.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    // Each record becomes one line of date, period name, swipe time and result,
                    // ending in a newline.
                    builder.append(o.optString("date")).append(' ').append(o.optString("att_name")).append(' ')
                            .append(o.optString("swing_time")).append(' ')
                            .append(context.getString(AttendanceStudentActivity.resultText(o.optInt("att_result")))).append('\n');
                }
                // trim drops the last record's trailing newline; with no records the att_no_record
                // string is shown.
                text.setText(builder.length() == 0 ? context.getString(R.string.att_no_record) : builder.toString().trim());
            }
        }).start();
    }
}
