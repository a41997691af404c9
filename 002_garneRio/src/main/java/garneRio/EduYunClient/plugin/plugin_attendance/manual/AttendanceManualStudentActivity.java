/*
 * Lists the manual attendance results for the current account, or for a parent's child, in a
 * RecyclerView. onCreate sets up the adapter and hides the empty tip, then getList sends a 21/36
 * request with the user id, user type, school and child id. The callback parses the "list" array
 * into raw JSONObjects and hands the old and new lists to RecyclerUtil.updateRecycler together
 * with the tip view. RecordAdapter binds each record by reading its fields directly and maps the
 * numeric result through resultText.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.ui.base.BaseRecyclerViewActivity;
import garneRio.EduYunClient.util.MyDateUtils;
import garneRio.EduYunClient.util.RecyclerUtil;

/**
 * 学生、家长查看自己（孩子）的手动考勤结果（21/36）
 */
public class AttendanceManualStudentActivity extends BaseRecyclerViewActivity {
    /**
     * Raw records read by RecordAdapter; they are replaced only through
     * RecyclerUtil.updateRecycler, which also receives the empty tip view.
     */
    private final List<JSONObject> records = new ArrayList<>();
    private RecordAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleMiddle(R.string.str_manual_att);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned in the same expression, so mAdapter is set before getList's
        // callback can pass it on.
        mRecyclerView.setAdapter(mAdapter = new RecordAdapter());
        ((TextView) mLionText).setText(R.string.tips_there_are_nothing);
        // The tip starts hidden, so nothing is shown as empty before the first response arrives.
        mLionText.setVisibility(View.GONE);
        getList();
    }

    private void getList() {
        try {
            IdentityBean identity = BaseData.getInstance(this).getIdentity();
            JSONObject body = new JSONObject();
            body.put("uid", BaseData.getInstance(this).uid);
            body.put("user_type", identity.user_type);
            body.put("school_id", identity.school_id);
            // uid_child is sent whatever the user type is.
            body.put("uid_child", identity.uid_child);
            showLoad();
            mHostInterface.startTcp(this, 21, 36, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        // Records go into a fresh list first. If parsing fails partway, the items
                        // read so far are still passed on, and an unparseable body passes an empty
                        // list.
                        List<JSONObject> temp = new ArrayList<>();
                        try {
                            JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                temp.add(array.optJSONObject(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RecyclerUtil.updateRecycler(mAdapter, records, temp, mLionText);
                    } else {
                        // On failure the content is shown as a message and the current records
                        // stay as they are.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a result code to its label: 1 gives att_str_late, 3 gives att_str_leave and 4 gives
     * att_str_miss. Any other value, including the 0 that optInt returns for a missing field,
     * gives att_str_normal.
     */
    private static int resultText(int result) {
        switch (result) {
            case 1:
                return R.string.att_str_late;
            case 3:
                return R.string.att_str_leave;
            case 4:
                return R.string.att_str_miss;
            default:
                return R.string.att_str_normal;
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Anonymous subclass because RecyclerView.ViewHolder is abstract; the item views are
            // looked up again on every bind instead of being cached in the holder.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendance_manual_student_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JSONObject record = records.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.item_attendance_type_name)).setText(record.optString("manual_attendance_name"));
            ((TextView) view.findViewById(R.id.item_attendance_result)).setText(resultText(record.optInt("attendance_result")));
            ((TextView) view.findViewById(R.id.item_attendance_content_1)).setText(getString(R.string.att_time_c, MyDateUtils.formatDateTime(record.optLong("create_time"))));
            ((TextView) view.findViewById(R.id.item_attendance_creater_name)).setText(record.optString("creator_name"));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
