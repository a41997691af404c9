/*
 * Shows per-class submission counts for a homework sent to several classes, using homework
 * sub-command 5, and opens NeedSubmitLookResultActivity for the tapped class with the same
 * homework id. mRows and mClassIds are filled in one loop, so a list position maps straight to a
 * class id.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

/**
 * 发给多个班的作业：各班的提交人数（5/5），点一个班看该班每人的提交情况
 */
public class NeedSubmitMoreClassActivity extends BaseTitleActivity {
    /**
     * mRows.get(i) and mClassIds.get(i) describe the same class; the click handler reads the id by
     * list position.
     */
    private final List<String> mRows = new ArrayList<>();
    private final List<Integer> mClassIds = new ArrayList<>();
    private long mes_send_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which is still sent to the server and passed on.
        mes_send_id = getIntent().getLongExtra(INTENT_DATA, 0);
        setContentView(R.layout.activity_homework_center);
        ListView listView = (ListView) findViewById(R.id.homework_list);
        final TextView noInfo = (TextView) findViewById(R.id.no_info);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NeedSubmitMoreClassActivity.this, NeedSubmitLookResultActivity.class);
                intent.putExtra(INTENT_DATA, mes_send_id);
                // The next screen reads this with getIntExtra and falls back to 0 when it is
                // absent.
                intent.putExtra("class_id", mClassIds.get(position));
                startActivity(intent);
            }
        });
        JSONObject object = new JSONObject();
        try {
            object.put("mes_send_id", mes_send_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoad();
        new TcpClient(this, MainCommand.MDM_HOMEWORK_MSG, 5, object.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                dismissLoad();
                if (!result.isSuccessed()) {
                    showMessage(result.getContent());
                    return;
                }
                try {
                    JSONArray list = new JSONObject(result.getContent()).optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject row = list.getJSONObject(i);
                        // The class id is added before its text line, and getJSONObject is the
                        // only call that can throw, so a bad row adds to neither list.
                        mClassIds.add(row.optInt("class_id"));
                        // For example class_name "Class 1", submit_num 20 and total 45 fill the
                        // format string after the class name.
                        mRows.add(row.optString("class_name") + "  " + getString(R.string.str_homework_class_submit,
                                row.optInt("submit_num"), row.optInt("total")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error so that rows read before it still show.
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
