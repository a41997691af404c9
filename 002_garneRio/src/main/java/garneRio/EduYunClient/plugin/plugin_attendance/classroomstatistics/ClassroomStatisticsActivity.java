/*
 * Shows today's classroom attendance records for the current identity's school in a list, and
 * opens a detail screen for a tapped row. onCreate wires up the list and its click handler, then
 * requestData sends a 21/67 request with school_id and today's date. The callback rebuilds mChecks
 * and the adapter's display strings in the same loop, so the row at position i maps to
 * mChecks.get(i). The no-data view is shown only when the parsed list is empty.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.classroomstatistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.ClassCheckHomepageEntity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 班级统计：当天各教室的课堂考勤（21/67），点一条看详情
 */
public class ClassroomStatisticsActivity extends BaseTitleActivity {
    /**
     * Parsed entities, kept index-aligned with mAdapter's display strings so that a click position
     * can be looked up here.
     */
    private final List<ClassCheckHomepageEntity> mChecks = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.att_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClassroomStatisticsActivity.this, ClassroomDetailActivity.class);
                // The entity itself travels as the "IntentData" extra, so this putExtra overload
                // requires ClassCheckHomepageEntity to be Serializable or Parcelable.
                intent.putExtra("IntentData", mChecks.get(position));
                startActivity(intent);
            }
        });
        // The request starts only after the adapter and the click handler are in place, so the
        // callback can fill the list directly.
        requestData();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.att_class_statistics);
    }

    private void requestData() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", BaseData.getInstance(this).getIdentity().school_id);
            // The date is the device's current date as formatted by MyDateUtils.formatDate, so the
            // screen lists the current day's records.
            jo.put("date", MyDateUtils.formatDate(new Date()));
            showLoad();
            mHostInterface.startTcp(this, 21, 67, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Every callback first hides the loading indicator, whether the request
                    // succeeded or failed.
                    dismissLoad();
                    // On failure the content is shown as a message and the existing rows are left
                    // untouched.
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    try {
                        JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                        // Both collections are cleared only after the body parses, so an
                        // unparseable response keeps the previous rows.
                        mChecks.clear();
                        mAdapter.clear();
                        // A missing "list" key gives null, the loop runs zero times, and the
                        // empty-state view is shown.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            ClassCheckHomepageEntity check = new ClassCheckHomepageEntity(array.optJSONObject(i));
                            mChecks.add(check);
                            mAdapter.add(check.classroom_name + " " + check.att_name + " " + check.subject_name + " " + check.teacher_name);
                        }
                        // Runs after the loop; a JSONException thrown inside the loop skips this
                        // line, so the view keeps its earlier visibility.
                        findViewById(R.id.att_list_nodata).setVisibility(mChecks.isEmpty() ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // Only building the body can throw here, and it does so before showLoad, so no request
            // is sent and no loading indicator is left showing.
            e.printStackTrace();
        }
    }
}
