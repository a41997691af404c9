/*
 * Lists the current identity's homework using homework sub-command 1 and opens
 * HomeworkDetailActivity for a tapped item. The list is requested again on every onResume, so
 * coming back from another screen refreshes it, and the reply replaces mList only after a
 * transport success. Items stay as raw JSON objects read by both the adapter and the click
 * handler, which builds a HomeworkDetailIntentData from the item's ids with the homework-content
 * page.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.work_revision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.data.HomeworkDetailIntentData;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.data.MesStatus;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui.HomeworkDetailActivity;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui.HomeworkMoreDetailsActivity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 作业中心（首页模块 11）：当前身份的作业列表（5/1），点一条看作业详情。其网页可以隐藏标题栏（hiddenNavigationBar）。
 */
public class HomeworkCenterActivity extends BaseTitleActivity {
    /**
     * Holds the reply's items unparsed; the adapter and the click handler both index into it by
     * position.
     */
    private final List<JSONObject> mList = new ArrayList<>();
    private HomeworkAdapter mAdapter;
    private TextView mNoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_center);
        mNoInfo = (TextView) findViewById(R.id.no_info);
        ListView listView = (ListView) findViewById(R.id.homework_list);
        mAdapter = new HomeworkAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = mList.get(position);
                HomeworkDetailIntentData data = new HomeworkDetailIntentData();
                data.mes_send_id = item.optLong("mes_send_id");
                data.mes_get_id = item.optLong("mes_get_id");
                // Always opens on the homework page; the submission page is never chosen from this
                // list.
                data.page = HomeworkMoreDetailsActivity.HOMEWORK_CONTENT;
                Intent intent = new Intent(HomeworkCenterActivity.this, HomeworkDetailActivity.class);
                intent.putExtra(INTENT_DATA, data);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this covers the first load as well as every
        // return to the screen.
        requestList();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("作业中心");
    }

    private void requestList() {
        // The identity is read on every request, so a switched identity shows on the next resume.
        IdentityBean identity = BaseData.getInstance(this).getIdentity();
        JSONObject object = new JSONObject();
        try {
            object.put("uid", identity.uid);
            object.put("uid_child", identity.uid_child);
            object.put("user_type", identity.user_type);
            object.put("school_id", identity.school_id);
            object.put("class_id", identity.class_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoad();
        new TcpClient(this, MainCommand.MDM_HOMEWORK_MSG, 1, object.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                dismissLoad();
                if (!result.isSuccessed()) {
                    showMessage(result.getContent());
                    return;
                }
                // Cleared only after a successful transport reply, so a failed request keeps the
                // previous list on screen.
                mList.clear();
                try {
                    JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                    // A missing list leaves mList empty and shows the no-info text; a bad item
                    // stops the loop but keeps the items before it.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        mList.add(array.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even after a parse error so the view matches the partly filled list.
                mAdapter.notifyDataSetChanged();
                mNoInfo.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).start();
    }

    private class HomeworkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay with an item across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is; every field below is set again for each row so
            // no data from an earlier row remains.
            if (convertView == null) {
                convertView = View.inflate(HomeworkCenterActivity.this, R.layout.item_homework_center, null);
            }
            JSONObject item = mList.get(position);
            ((TextView) convertView.findViewById(R.id.item_homework_title)).setText(item.optString("title"));
            ((TextView) convertView.findViewById(R.id.item_homework_sender)).setText(item.optString("name_send"));
            ((TextView) convertView.findViewById(R.id.item_homework_date)).setText(item.optString("date"));
            // MesStatusShow also resets visibility, which recycled rows need.
            MesStatus.MesStatusShow(item.optInt("mes_status"), (ImageView) convertView.findViewById(R.id.item_homework_state));
            return convertView;
        }
    }
}
