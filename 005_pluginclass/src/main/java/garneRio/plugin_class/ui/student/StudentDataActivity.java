/*
 * Lists the students of one class and opens a detail screen for the one tapped. onCreate reads the
 * class id and creator id from the launching intent, wires the refresh view, list and count views
 * in init, then starts a refresh. Each refresh sends a TCP request, and its reply listener parses
 * a JSON array of students, swaps the adapter's list and updates the head count. A static flag
 * lets another screen ask for a reload, which onResume consumes. Tapping a row packs the class,
 * creator and child into an intent data object and starts the detail screen as a plugin activity.
 */
package garneRio.plugin_class.ui.student;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.StudentData;
import com.support.db.dbdata.classdata.IntentData.ActivityStudentIntentData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.DividerItemDecoration;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_class.R;

public class StudentDataActivity extends BasePluginTitleActivity {
    RecyclerView studentRecyclerView;
    StudentAdapter studentAdapter;
    XRefreshView refreshView;
    /**
     * Backing list for the adapter. It is null until the first successful reply, and the adapter
     * reports null as zero rows. Each successful refresh replaces it whole; it is never edited in
     * place.
     */
    List<StudentData> studentDatas;

    int class_id;
    long creator_id;
    TextView numView;
    LinearLayout nodataLayout;
    LinearLayout textLayout;
    /**
     * Static, so it can be set without an instance and is shared by every instance of this screen.
     * setUpdateStatus sets it to true, and the next onResume clears it after starting a refresh.
     */
    private static boolean needUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_data);
        // A missing extra reads as 0. A class id of 0 is treated as no class: a message is shown
        // and the activity is asked to finish.
        class_id = getIntent().getIntExtra("classid", 0);
        creator_id = getIntent().getLongExtra("creatorid", 0);
        if (class_id == 0) {
            showMessage("没有班级id");
            finish();
        }
        // init must run before startRefresh, because the refresh listener it installs is what
        // sends the request.
        init();
        // Loads the list on open through the same refresh listener a user pull uses.
        refreshView.startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A remark saved on another screen makes the list reload when the user returns. The flag
        // is cleared afterwards so later resumes don't fetch again.
        if (needUpdate) {
            refreshView.startRefresh();
            needUpdate = false;
        }
    }

    /**
     * Called by the remark screen after a successful save. The reload happens on this screen's
     * next onResume, not immediately.
     */
    public static void setUpdateStatus(boolean bNeedUpdate) {
        needUpdate = bNeedUpdate;
    }


    private void init() {
        refreshView = (XRefreshView) findViewById(R.id.student_refreshview);
        refreshView.setNestedScrollView(R.id.student_recyclerview);

        refreshView.setPullRefreshEnable(true);
        // Pinned time and header view come from the host interface rather than from this plugin's
        // resources.
        refreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        refreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        // Every refresh, whether from a user pull or from startRefresh, goes to getStudentData.
        // The reply listener later stops the refresh.
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getStudentData();
            }
        });

        studentRecyclerView = (RecyclerView) findViewById(R.id.student_recyclerview);
        studentRecyclerView.setHasFixedSize(true);
        studentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        studentAdapter = new StudentAdapter();
        studentRecyclerView.setAdapter(studentAdapter);
        studentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        studentRecyclerView.addItemDecoration(new DividerItemDecoration(new ColorDrawable(getResources().getColor(R.color.stroke_dark)), 1));

        textLayout = (LinearLayout) findViewById(R.id.text_layout);
        numView = (TextView) findViewById(R.id.student_number);
        nodataLayout = (LinearLayout) findViewById(R.id.student_nodata);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("学生资料");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * Builds a JSON request holding the class id and the current user's uid, and sends it through
     * the host's TCP channel with command pair 20/30. The reply arrives at
     * get_StudentData_listener.
     */
    private void getStudentData() {
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", class_id);
            json.put("uid", BaseData.getInstance(this).uid);

            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 30, json.toString(), get_StudentData_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies whose command pair isn't 20/30 are ignored, so nothing here reacts to other
     * requests.
     */
    final onTcpListener get_StudentData_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            if (result != null && result.getMaincommond() == 20 && result.getSubcommond() == 30) {
                // The refresh is stopped for success and failure replies alike, before parsing, so
                // a parse error still ends the refresh.
                refreshView.stopRefresh();
                if (result.isSuccessed()) {
                    try {
                        // Entries are parsed into a local list that replaces studentDatas only
                        // after every entry is read. If an entry throws, the previous list stays.
                        List<StudentData> newDatas = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(result.getContent());
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            StudentData studentData = new StudentData();
                            JSONObject itObject = jsonArray.getJSONObject(i);

                            // optLong and optInt give 0 when a key is missing. String fields are
                            // set only when the key is present and not JSON null; otherwise they
                            // keep StudentData's defaults.
                            studentData.uid_parent = itObject.optLong("uid_parent");
                            studentData.uid_child = itObject.optLong("uid_child");
                            if (!itObject.isNull("nick_name")) {
                                studentData.nick_name = itObject.optString("nick_name");
                            }
                            if (!itObject.isNull("child_name")) {
                                studentData.child_name = itObject.optString("child_name");
                            }
                            if (!itObject.isNull("child_class_remark")) {
                                studentData.remark_name = itObject.optString("child_class_remark");
                            }
                            if (!itObject.isNull("parent_name")) {
                                studentData.parent_name = itObject.optString("parent_name");
                            }
                            if (!itObject.isNull("img")) {
                                studentData.img = itObject.optString("img");
                            }
                            if (!itObject.isNull("img_thumbnail")) {
                                studentData.img_thumbnail = itObject.optString("img_thumbnail");
                            }
                            studentData.gender = itObject.optInt("gender");
                            // getInt, unlike the opt reads above, throws when birth is absent or
                            // not numeric, which ends the whole parse.
                            int birthint = itObject.getInt("birth");
                            if (birthint != 0) {
                                // Birth arrives as an int in yyyyMMdd form. For example, 20150301
                                // becomes the string "20150301" and parses to 1 March 2015. A
                                // value of 0 means no date and leaves birth unset.
                                studentData.birth = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse("" + birthint);
                            }
                            newDatas.add(studentData);
                        }
                        studentDatas = newDatas;
                        // A full data-set change is signalled because the list is replaced
                        // wholesale.
                        studentAdapter.notifyDataSetChanged();

                        // The count must be read after the swap, because updateNum asks the
                        // adapter, which reads studentDatas.
                        updateNum();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a failure reply, the reply content itself is shown as the message text.
                    showMessage(result.getContent());
                }
            }
        }
    };

    final class StudentAdapter extends RecyclerView.Adapter<StudentHolder> {
        @Override
        public int getItemCount() {
            return studentDatas == null ? 0 : studentDatas.size();
        }

        @Override
        public void onBindViewHolder(StudentHolder holder, int position) {
            StudentData studentData = studentDatas.get(position);
            // The row number is the 1-based position; for example, position 0 shows "1".
            holder.id.setText("" + (position + 1));
            // The name shown prefers the class remark, then the child name, then the nick name. If
            // all three are empty, the name is cleared.
            if (!StringFormatUtil.isStringEmpty(studentData.remark_name)) {
                holder.name.setText(studentData.remark_name);
            } else if (!StringFormatUtil.isStringEmpty(studentData.child_name)) {
                holder.name.setText(studentData.child_name);
            } else if (!StringFormatUtil.isStringEmpty(studentData.nick_name)) {
                holder.name.setText(studentData.nick_name);
            } else {
                holder.name.setText("");
            }
            holder.parent.setText(studentData.parent_name);
            // The parent uid is shown as decimal text, and shows 0 when it was missing from the
            // reply.
            holder.pid.setText("" + studentData.uid_parent);
        }

        @Override
        public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StudentHolder(LayoutInflater.from(StudentDataActivity.this).inflate(R.layout.item_student_data, parent, false));
        }
    }

    final class StudentHolder extends RecyclerView.ViewHolder {
        public TextView id;
        public TextView name;
        public TextView parent;
        public TextView pid;

        public StudentHolder(View itemView) {
            super(itemView);
            id = (TextView) itemView.findViewById(R.id.item_id);
            name = (TextView) itemView.findViewById(R.id.item_name);
            parent = (TextView) itemView.findViewById(R.id.item_parent);
            pid = (TextView) itemView.findViewById(R.id.item_pid);
            // The click handler reads the row's layout position at click time rather than storing
            // a student in the holder. The student at that index supplies the child name and uid.
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    ActivityStudentIntentData data = new ActivityStudentIntentData();
                    data.classID = class_id;
                    data.creator_id = creator_id;
                    data.child_name = studentDatas.get(getLayoutPosition()).child_name;
                    data.child_uid = studentDatas.get(getLayoutPosition()).uid_child;
                    DLIntent intent = new DLIntent(getPackageName(), StudentDataDetailActivity.class);
                    intent.putExtra("IntentData", data);
                    // The detail screen is started through the plugin manager with a DLIntent
                    // naming this package.
                    DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                }
            });
        }
    }

    /**
     * Switches between the empty-state layout and the count layout using the adapter's row count,
     * changing each visibility only when it differs. For example, 12 rows show "12人".
     */
    private void updateNum() {
        int num = studentAdapter.getItemCount();
        // With 0 rows the count text is not updated, since its layout is hidden.
        if (num == 0) {
            if (nodataLayout.getVisibility() == View.GONE)
                nodataLayout.setVisibility(View.VISIBLE);
            if (textLayout.getVisibility() == View.VISIBLE)
                textLayout.setVisibility(View.GONE);
        } else {
            if (nodataLayout.getVisibility() == View.VISIBLE)
                nodataLayout.setVisibility(View.GONE);
            if (textLayout.getVisibility() == View.GONE)
                textLayout.setVisibility(View.VISIBLE);
            numView.setText(num + "人");
        }
    }
}
