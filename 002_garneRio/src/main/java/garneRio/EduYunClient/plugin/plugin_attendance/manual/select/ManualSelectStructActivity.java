/*
 * Lets the user pick a class or a dormitory, as selected by the "struct_type" extra, and returns
 * the choice. getStruct sends a 21/35 request whose "list" holds parents, each with a "children"
 * array. Only the children are flattened into the adapter list, each keeping a reference to its
 * parent bean. Rows show the parent name followed by the child name, and a tap returns the child
 * under "IntentData" with RESULT_OK.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual.select;

import android.content.Context;
import android.content.Intent;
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
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.BannerSelectActivity;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttendanceManualStructChildBean;
import garneRio.EduYunClient.util.RecyclerUtil;

/**
 * 选择班级（struct_type 2，年级下的班级）或宿舍（3，宿舍楼下的宿舍），选中项以 "IntentData" 返回
 */
public class ManualSelectStructActivity extends BannerSelectActivity {
    private final List<AttendanceManualStructChildBean> children = new ArrayList<>();
    private StructAdapter mAdapter;
    /**
     * Read once in onCreate and used both for the title and for the request body.
     */
    private int structType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 2. Any value other than 3 gets the class title, but the raw
        // value is still sent in the request.
        structType = getIntent().getIntExtra("struct_type", 2);
        // The title is set here rather than in initTitle because it depends on structType, which
        // is known only after the intent is read.
        setTitleMiddle(structType == 3 ? R.string.select_dorm_please : R.string.select_class_please);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter = new StructAdapter());
        getStruct();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
    }

    private void getStruct() {
        try {
            JSONObject body = new JSONObject();
            body.put("school_id", BaseData.getInstance(this).getIdentity().school_id);
            body.put("struct_type", structType);
            showLoad();
            mHostInterface.startTcp(this, 21, 35, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        List<AttendanceManualStructChildBean> temp = new ArrayList<>();
                        try {
                            JSONArray array = new JSONObject(result.getContent()).optJSONArray("list");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject parentJson = array.optJSONObject(i);
                                // The parent bean is built with a null parent and is never added
                                // itself; it only serves as the shared parent of its children.
                                AttendanceManualStructChildBean parent = new AttendanceManualStructChildBean(parentJson, null);
                                // A parent without "children" contributes no rows.
                                JSONArray childArray = parentJson.optJSONArray("children");
                                for (int k = 0; childArray != null && k < childArray.length(); k++) {
                                    // All children of one parent share the same parent object; for
                                    // example, two classes under one grade point to the same grade
                                    // bean.
                                    temp.add(new AttendanceManualStructChildBean(childArray.optJSONObject(k), parent));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Parents are not in the list, so each row is a child whose parent field
                        // is set.
                        RecyclerUtil.updateRecycler(mAdapter, children, temp, mLion);
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class StructAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_manual_select_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AttendanceManualStructChildBean child = children.get(position);
            ((TextView) holder.itemView.findViewById(R.id.item_select_name)).setText(child.parent.name + child.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Only the chosen child bean is returned as the extra; setResult must come
                    // before finish for the caller to receive it.
                    intent.putExtra("IntentData", child);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return children.size();
        }
    }
}
