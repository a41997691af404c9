/*
 * Searches people of the current school by a typed name with request 21/72 and lists the matches
 * by name; tapping one opens MovingAttendanceParentAdminActivity for that person. The submit click
 * builds the request from the school id, getKind() and the trimmed input. The reply refills mFound
 * and mAdapter together, so a list position indexes both. getSearchHint, getKind and onFound are
 * protected, so a subclass can search another kind and react to a pick differently.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.Moving;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendacneStuIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceBaseIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 按姓名找学生（21/72），点一个看他的课程考勤
 */
public class MovingSearchStudentActivity extends BaseTitleActivity {
    protected ArrayAdapter<String> mAdapter;
    /**
     * Keeps the raw reply objects in the same order as the names in mAdapter, so the clicked
     * position maps to the right person; the two must always be cleared and filled together.
     */
    protected final List<JSONObject> mFound = new ArrayList<>();
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);
        findViewById(R.id.att_input_layout).setVisibility(View.VISIBLE);
        mInput = findViewById(R.id.att_input);
        mInput.setHint(getSearchHint());
        findViewById(R.id.att_submit).setOnClickListener(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.att_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the adapter and is used on mFound, which relies on both
                // having the same length.
                onFound(mFound.get(position));
            }
        });
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_search);
    }

    protected int getSearchHint() {
        return R.string.input_student_name_seek;
    }

    /**
     * Sent as the "kind" field of the search request; a subclass that returns another value
     * changes what the server searches.
     */
    protected String getKind() {
        return "student";
    }

    protected void onFound(JSONObject person) {
        Intent intent = new Intent(this, MovingAttendanceParentAdminActivity.class);
        // Assumes the starter passed an AttendanceBaseIntentData under "IntentData"; only its
        // attendance type is carried to the next screen.
        AttendanceBaseIntentData data = (AttendanceBaseIntentData) getIntent().getSerializableExtra("IntentData");
        intent.putExtra("IntentData", new AttendacneStuIntentData(data.getAttendanceType()));
        // optLong gives 0 when "uid" is missing, so such a person is opened with id 0.
        intent.putExtra("student_ids", person.optLong("uid"));
        intent.putExtra("student_name", person.optString("name"));
        startActivity(intent);
    }

    @Override
    public void onUnDoubleClick(View v) {
        // Only the submit button triggers a search; other clicks are ignored.
        if (v.getId() != R.id.att_submit) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", BaseData.getInstance(this).getIdentity().school_id);
            jo.put("kind", getKind());
            // The text is trimmed, so input of only spaces sends an empty name.
            jo.put("name", mInput.getText().toString().trim());
            // The loading indicator is dismissed first in the callback, on success and on failure
            // alike.
            showLoad();
            mHostInterface.startTcp(this, 21, 72, jo.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    // On failure the reply content is the message to show, and the previous
                    // results stay on screen.
                    if (!result.isSuccessed()) {
                        showMessage(result.getContent());
                        return;
                    }
                    try {
                        // If "list" is missing the array is null, the loop is skipped, and both
                        // collections end up empty, which shows the no-data view.
                        JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                        mFound.clear();
                        mAdapter.clear();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            mFound.add(array.optJSONObject(i));
                            mAdapter.add(array.optJSONObject(i).optString("name"));
                        }
                        findViewById(R.id.att_list_nodata).setVisibility(mFound.isEmpty() ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
