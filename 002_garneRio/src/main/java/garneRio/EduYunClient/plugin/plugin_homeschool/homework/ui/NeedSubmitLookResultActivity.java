/*
 * Lists every person's submission state for one homework, optionally narrowed to a class, using
 * homework sub-command 4. Each reply row becomes a text line in a simple ArrayAdapter over mRows,
 * and the same pass counts submitted (status 4) and annotated (status 5) rows for the summary
 * line. Any other status is shown and counted as not submitted.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyTextUtils;

/**
 * 作业成果统计（发布者）：作业 IntentData（mes_send_id）在班级 class_id（0 为全部）里每人的提交情况（5/4）
 */
public class NeedSubmitLookResultActivity extends BaseTitleActivity {
    /**
     * Backs the adapter directly; rows are only appended, since the request runs once from
     * onCreate.
     */
    private final List<String> mRows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_center);
        final ListView listView = (ListView) findViewById(R.id.homework_list);
        final TextView resultText = (TextView) findViewById(R.id.homework_result_text);
        final TextView noInfo = (TextView) findViewById(R.id.no_info);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(adapter);
        JSONObject object = new JSONObject();
        try {
            // Missing extras send 0 for either field.
            object.put("mes_send_id", getIntent().getLongExtra(INTENT_DATA, 0));
            object.put("class_id", getIntent().getIntExtra("class_id", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoad();
        new TcpClient(this, MainCommand.MDM_HOMEWORK_MSG, 4, object.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                dismissLoad();
                if (!result.isSuccessed()) {
                    showMessage(result.getContent());
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(result.getContent());
                    JSONArray list = reply.optJSONArray("list");
                    int submit = 0, annotation = 0;
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject row = list.getJSONObject(i);
                        int status = row.optInt("mes_status");
                        if (status == 4) submit++;
                        if (status == 5) annotation++;
                        mRows.add(row.optString("name") + "  " + getString(status == 4 ? R.string.str_homework_submitted
                                : status == 5 ? R.string.str_homework_annotated : R.string.str_homework_unsubmitted));
                    }
                    // The total is the row count, so a malformed row partway through leaves only
                    // the rows read before it.
                    int total = mRows.size();
                    resultText.setVisibility(View.VISIBLE);
                    // Annotated rows also count as handed in: with 10 rows, 3 at status 4 and 2 at
                    // status 5, the text gets total 10, handed in 5, missing 5 and annotated 2.
                    MyTextUtils.setHomeworkResultText(resultText, total, submit + annotation, total - submit - annotation, annotation);
                } catch (JSONException e) {
                    // On a parse error the summary line stays hidden, but rows added before the
                    // error are still shown.
                    e.printStackTrace();
                }
                // Runs after both paths so the list and the no-info text always match what mRows
                // holds.
                adapter.notifyDataSetChanged();
                noInfo.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).start();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_homework_statistics);
    }
}
