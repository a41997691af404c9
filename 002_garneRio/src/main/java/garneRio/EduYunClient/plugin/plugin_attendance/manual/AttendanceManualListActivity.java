/*
 * Shows a list of manual attendance records fetched through the host's TCP interface. The records
 * belong to the class passed in the "IntentData" extra or, when none is passed, to the current
 * identity's class. onCreate builds the RecyclerView and adapter before requesting, so the
 * response callback can put its rows into attList through RecyclerUtil, and the adapter reads from
 * that same list. Tapping a row opens the statistics screen with that record's id.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.manual;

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
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttendanceManualMyBean;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.bean.MAttClass;
import garneRio.EduYunClient.plugin.plugin_attendance.manual.statistics.AttendanceManualStatisticsActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.ui.base.BaseRecyclerViewActivity;
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator;
import garneRio.EduYunClient.util.MyDateUtils;
import garneRio.EduYunClient.util.RecyclerUtil;

public class AttendanceManualListActivity extends BaseRecyclerViewActivity {

    /**
     * Backing list read by AttAdapter; each successful response is handed to
     * RecyclerUtil.updateRecycler together with this list.
     */
    private final List<AttendanceManualMyBean> attList = new ArrayList<>();
    /**
     * Null when the screen was opened without a class. In that case the title is the "my
     * published" string and class_id comes from the identity.
     */
    private MAttClass mAttClass;
    private AttAdapter mAdapter;
    /**
     * Intrinsic height of the repeat_circle drawable, read once in initLayout and applied to every
     * row's circle view.
     */
    private int circleHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        mAttClass = (MAttClass) getIntent().getSerializableExtra("IntentData");
        if (mAttClass == null) {
            setTitleMiddle(R.string.str_my_published);
        } else {
            setTitleMiddle(mAttClass.name);
        }
        // Called after initLayout so that mAdapter exists when the callback runs.
        getList();
    }

    private void initLayout() {
        circleHeight = getResources().getDrawable(R.drawable.repeat_circle).getIntrinsicHeight();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new MDefaultItemAnimator());
        RecyclerView.RecycledViewPool pool = mRecyclerView.getRecycledViewPool();
        // Keeps up to 15 spare views of type 0, which is every row here because getItemViewType is
        // not overridden.
        pool.setMaxRecycledViews(0, 15);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new AttAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getList() {
        try {
            JSONObject body = new JSONObject();
            body.put("uid", BaseData.getInstance(this).uid);
            IdentityBean identity = BaseData.getInstance(this).getIdentity();
            body.put("user_type", identity.user_type);
            body.put("school_id", identity.school_id);
            // Falls back to the identity's class_id when no class was passed in.
            body.put("class_id", mAttClass == null ? identity.class_id : mAttClass.class_id);
            body.put("manual_attendance_id", 0);
            showLoad();
            // Request 21/33 goes through the host interface. The loading indicator shown above is
            // dismissed first in the callback, on both success and failure.
            mHostInterface.startTcp(this, 21, 33, body.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            // A missing "list" key leaves temp empty, and that empty list is still
                            // passed to updateRecycler.
                            JSONArray array = json.optJSONArray("list");
                            List<AttendanceManualMyBean> temp = new ArrayList<>();
                            if (array != null) {
                                int size = array.length();
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        temp.add(new AttendanceManualMyBean(array.optJSONObject(i)));
                                    }
                                }
                            }
                            RecyclerUtil.updateRecycler(mAdapter, attList, temp, mLionText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the response content itself is shown as the message.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class AttAdapter extends RecyclerView.Adapter<AttHolder> {

        @Override
        public AttHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AttHolder(LayoutInflater.from(AttendanceManualListActivity.this).inflate(R.layout.view_attendance_manual_mylist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AttHolder holder, int position) {
            // Stores the bean on the holder so that the click listener, set once in the holder
            // constructor, acts on whichever record is bound now.
            AttendanceManualMyBean bean = attList.get(position);
            holder.mBean = bean;
            holder.attname.setText(bean.manual_attendance_name);
            holder.teacher.setText(bean.creator_name);
            // Both time fields go through MyDateUtils.formatDateTime and are then inserted into
            // their string templates.
            holder.content1.setText(getString(R.string.att_time_c, MyDateUtils.formatDateTime(bean.create_time)));
            holder.content2.setText(getString(R.string.submit_time_c, MyDateUtils.formatDateTime(bean.check_attendance_time)));
        }

        @Override
        public int getItemCount() {
            return attList.size();
        }
    }

    private class AttHolder extends RecyclerView.ViewHolder {

        TextView attname;
        TextView teacher;
        TextView content1;
        TextView content2;
        AttendanceManualMyBean mBean;

        AttHolder(View view) {
            super(view);
            attname = (TextView) view.findViewById(R.id.item_attendance_type_name);
            teacher = (TextView) view.findViewById(R.id.item_attendance_creater_name);
            content1 = (TextView) view.findViewById(R.id.item_attendance_content_1);
            content2 = (TextView) view.findViewById(R.id.item_attendance_content_2);
            View circle = view.findViewById(R.id.item_attendance_circle);
            ViewGroup.LayoutParams params = circle.getLayoutParams();
            // Forces the circle view to the drawable height measured in initLayout.
            params.height = circleHeight;
            circle.setLayoutParams(params);
            view.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // mBean is null only before the holder's first bind, so a click at that point
                    // does nothing.
                    if (mBean != null) {
                        Intent intent = new Intent(AttendanceManualListActivity.this, AttendanceManualStatisticsActivity.class);
                        // Only the record id is passed to the statistics screen, not the whole
                        // bean.
                        intent.putExtra("IntentData", mBean.id);
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
