/*
 * Lets the user pick one attendance type of attendance_type 3 for the school and hands it back to
 * the caller. onCreate attaches AttAdapter and calls getAttendances, which sends a 21/17 request.
 * The callback builds AttendanceManualBean objects from "att_list" and swaps them in through
 * RecyclerUtil.updateRecycler, with mLion as the empty view. Tapping a row sets RESULT_OK with the
 * bean under "IntentData" and finishes, so the caller must start this screen for a result.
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
import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttendanceManualBean;
import garneRio.EduYunClient.util.RecyclerUtil;

/**
 * 选择手动考勤类型（21/17，attendance_type 3），选中项以 "IntentData" 返回
 */
public class ManualSelectAttendanceActivity extends BannerSelectActivity {
    /**
     * Beans shown by AttAdapter, replaced as a whole on each successful response.
     */
    private final List<AttendanceManualBean> attendances = new ArrayList<>();
    private AttAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter exists before getAttendances runs, so the callback always has a target to
        // update.
        mRecycler.setAdapter(mAdapter = new AttAdapter());
        getAttendances();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.select_att_type_please);
    }

    private void getAttendances() {
        try {
            JSONObject body = new JSONObject();
            body.put("school_id", BaseData.getInstance(this).getIdentity().school_id);
            // Only type 3 is requested, so the list holds only that category.
            body.put("attendance_type", 3);
            showLoad();
            mHostInterface.startTcp(this, 21, 17, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        List<AttendanceManualBean> temp = new ArrayList<>();
                        try {
                            // A missing "att_list" or an unparseable body leaves temp empty, and
                            // updateRecycler receives an empty result with mLion as the empty
                            // view.
                            JSONArray array = new JSONObject(result.getContent()).optJSONArray("att_list");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                temp.add(new AttendanceManualBean(array.optJSONObject(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RecyclerUtil.updateRecycler(mAdapter, attendances, temp, mLion);
                    } else {
                        // On failure the message is shown and the current list is kept.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class AttAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_manual_select_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Declared final so the listener created for this row captures this bean; a rebound
            // holder gets a new listener for its new bean.
            final AttendanceManualBean bean = attendances.get(position);
            ((TextView) holder.itemView.findViewById(R.id.item_select_name)).setText(bean.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The bean travels as an extra, so AttendanceManualBean must be Serializable
                    // or Parcelable for this putExtra overload.
                    intent.putExtra("IntentData", bean);
                    setResult(RESULT_OK, intent);
                    // Finishing right after setResult delivers the choice to the starting
                    // activity's onActivityResult.
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return attendances.size();
        }
    }
}
