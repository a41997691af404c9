/*
 * Shows one teacher's daily attendance records for a chosen day, as a list under a header row. The
 * day starts from the "time" extra or today, and the arrow buttons, the date text and the calendar
 * panel can change it. Each change runs getlistdate, which sends the school id, date and teacher
 * uid over TCP and refills list from the reply's "list" array. Arrow steps to days after the
 * moment the screen was created send no request and show the empty view instead. The right title
 * button opens a recent-records dialog, and the all-teachers button opens the school's daily
 * attendance screen.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdialog.AttMoveParentDialog;
import garneRio.EduYunClient.plugin.plugin_attendance.calendar.CalendarPanl;
import garneRio.EduYunClient.plugin.plugin_attendance.calendar.CalendarUserParam;
import garneRio.EduYunClient.plugin.plugin_attendance.calendar.onCalendarListener;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceAdminIntentData;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.entity.AttMoveTeaDailyNor;
import garneRio.EduYunClient.plugin.plugin_attendance.teacher.intentdata.AttMoveTeaDailyGradeIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyDateUtils;

/**
 * 到点考勤（Day Nomal）
 */
public class TeacherNomalAttendanceActivity extends BaseTitleActivity implements onCalendarListener {
    /**
     * Only its date field is used here, holding the "time" extra. A null or empty value makes the
     * request carry an empty date.
     */
    private AttMoveTeaDailyGradeIntentData intentData = new AttMoveTeaDailyGradeIntentData();
    private RecyclerView recycle;
    private CalendarPanl calendarPanl;
    private TextView time_now;
    private ImageView time_left, time_right;
    /**
     * The day currently shown. The arrows and the calendar change this same object in place, and
     * its formatted text is what gets requested.
     */
    private Date date;
    /**
     * Fixed when the activity is created, so "today" for the future-day check is the day the
     * screen was opened.
     */
    private Date now_date = new Date(System.currentTimeMillis());
    private String now_time;
    /**
     * Arrow navigation bounds set in initview: local midnight at the start of 1900 and at the
     * start of 2101.
     */
    private long mLowerTimeInMillis, mUpperTimeInMillis;
    private TeacherNomalAttendanceActivityAdapter teacherAdapter;
    private List<AttMoveTeaDailyNor> list = new ArrayList<AttMoveTeaDailyNor>();
    private AttendanceAdminIntentData mData;
    private RecordDialog recordDialog;
    private TextView nodate;
    /**
     * Adapter view types: position 0 is the header row, and every later position is an attendance
     * row.
     */
    private static final int TITLE_RECYCLE = 15011;
    private static final int ITEM_RECYCLE = 15012;
    /**
     * Read from the "isfirst" extra, default 0. Together with user_type, it decides whether the
     * all-teachers button appears.
     */
    private int times;
    private String realname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_teacher_nomal);
        // Read before the null check on mData. A missing extra leaves intentData.date null, which
        // initview treats as today.
        intentData.date = getIntent().getStringExtra("time");
        times = getIntent().getIntExtra("isfirst", 0);
        mData = (AttendanceAdminIntentData) getIntent().getSerializableExtra("IntentData");
        realname = getIntent().getStringExtra("realname");
        if (mData == null) {
            showMessage("data null");
            finish();
            return;
        }
        // The name falls back in order: the "realname" extra, then the stored realName, then
        // nick_name.
        if (TextUtils.isEmpty(realname)) {
            realname = BaseData.getInstance(this).realName;
            if (TextUtils.isEmpty(realname)) {
                realname = BaseData.getInstance(this).nick_name;
            }
        }
        // Types 7 and 8 each get their own title wording; any other type uses the to-school
        // wording.
        switch (mData.getType()) {
            case 7:
                setTitleMiddle(getString(R.string.someone_moving_att, realname));
                break;
            case 8:
                setTitleMiddle(getString(R.string.someone_normal_att, realname));
                break;
            default:
                setTitleMiddle(getString(R.string.someone_att_to_school, realname));
                break;
        }
        initview();
        // The first request uses the raw extra, not the text in time_now. So without an extra, the
        // server gets an empty date while the label shows today.
        getlistdate(intentData.date);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.att_to_school_teacher);
        setDefaultBack();
        setTitleRight(R.string.str_recent_record);
    }

    private void initview() {
        time_left = (ImageView) findViewById(R.id.time_left);
        time_right = (ImageView) findViewById(R.id.time_right);
        time_now = (TextView) findViewById(R.id.time_now);
        recycle = (RecyclerView) findViewById(R.id.teacher_nomal_recycle);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycle.setLayoutManager(manager);
        teacherAdapter = new TeacherNomalAttendanceActivityAdapter();
        recycle.setAdapter(teacherAdapter);
        nodate = (TextView) findViewById(R.id.attendance_teacher_nodata);
        time_now.setOnClickListener(this);
        time_left.setOnClickListener(this);
        time_right.setOnClickListener(this);
        // date always starts at now, even when the label shows the "time" extra, so the first
        // arrow step moves from today.
        date = new Date(System.currentTimeMillis());
        now_time = MyDateUtils.formatDate(date);
        if (TextUtils.isEmpty(intentData.date)) {
            time_now.setText(now_time);
        } else {
            time_now.setText(intentData.date);
        }
        // Calendar.set with these fields leaves the millisecond field untouched, so both bounds
        // carry the current millisecond value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2101, 0, 1, 0, 0, 0);
        mUpperTimeInMillis = calendar.getTimeInMillis();
        calendar.set(1900, 0, 1, 0, 0, 0);
        mLowerTimeInMillis = calendar.getTimeInMillis();
        View viewButton = findViewById(R.id.all_teacher_button);
        viewButton.setOnClickListener(this);
        // The button appears only for user_type 0 opened with isfirst 1. In that case, bottom
        // padding of common_dp_50 reserves room below the list's last row.
        if (BaseData.getInstance(this).getIdentity().user_type == 0 && times == 1) {
            viewButton.setVisibility(View.VISIBLE);
            recycle.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.common_dp_50));
        } else {
            viewButton.setVisibility(View.GONE);
            recycle.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onUnDoubleClick(View v) {
        switch (v.getId()) {
            // Opens the school-wide daily attendance screen with type 6 and this screen's school
            // id.
            case R.id.all_teacher_button:
                Intent intent = new Intent(TeacherNomalAttendanceActivity.this, TeacherDailyAttendanceActivity.class);
                intent.putExtra("IntentData", new AttendanceAdminIntentData(6, mData.mSchoolId));
                startActivity(intent);
                break;
            case R.id.time_now:
                // The panel is built once, on the first tap, bound to this teacher and attendance
                // type, and then reused. Each show opens at the currently shown day.
                if (calendarPanl == null) {
                    calendarPanl = new CalendarPanl(this);
                    calendarPanl.setOnCalendarListener(this);
                    calendarPanl.setUserParam(new CalendarUserParam(mData.teacher_uid));
                    calendarPanl.setAttendanceType(mData.getAttendanceType());
                }
                calendarPanl.show(date.getTime());
                break;
            case R.id.time_left:
                // Steps back exactly 86,400,000 ms. If that falls before the lower bound, a
                // message is shown and date is left unchanged.
                long t = date.getTime() - 86400000L;
                if (t >= mLowerTimeInMillis) {
                    date.setTime(t);
                    time_now.setText(MyDateUtils.formatDate(date));
                    // Compares whole local-time days since the epoch. Future days are cleared
                    // locally and no request is sent.
                    if (localDay(date) <= localDay(now_date)) {
                        getlistdate(time_now.getText().toString());
                    } else {
                        // Clears the rows of the previously shown day and shows the empty view, so
                        // no stale records stay behind the future day's label.
                        list.clear();
                        nodate.setVisibility(View.VISIBLE);
                        recycle.setVisibility(View.GONE);
                        teacherAdapter.notifyDataSetChanged();
                    }
                } else {
                    showMessage(R.string.tips_out_of_date_selection);
                }
                break;
            case R.id.time_right:
                // Mirrors the left arrow one day forward, bounded by the upper limit. Moving past
                // today clears the list instead of sending a request.
                long t1 = date.getTime() + 86400000L;
                if (t1 <= mUpperTimeInMillis) {
                    date.setTime(t1);
                    time_now.setText(MyDateUtils.formatDate(date));
                    if (localDay(date) <= localDay(now_date)) {
                        getlistdate(time_now.getText().toString());
                    } else {
                        list.clear();
                        nodate.setVisibility(View.VISIBLE);
                        recycle.setVisibility(View.GONE);
                        teacherAdapter.notifyDataSetChanged();
                    }
                } else {
                    showMessage(R.string.tips_out_of_date_selection);
                }
                break;
        }
    }

    @Override
    public void onCalendarClick(long date) {
        // A calendar pick skips the future-day check and always requests the chosen day.
        this.date.setTime(date);
        time_now.setText(MyDateUtils.formatDate(this.date));
        getlistdate(time_now.getText().toString());
    }

    @Override
    public void onClickRight() {
        // A new dialog is built on each tap, for the same teacher uid and resolved name.
        recordDialog = new RecordDialog(this, mData.teacher_uid, realname);
        recordDialog.show();
    }

    /**
     * Shifts a UTC instant by the default zone's offset at that instant, then counts whole days,
     * so comparing two results compares local calendar days. For example, 82,800,000 ms with a +8
     * h offset (28,800,000 ms) gives 111,600,000 / 86,400,000 = 1: local day 1 while UTC is still
     * on day 0.
     */
    private static long localDay(Date d) {
        return (d.getTime() + TimeZone.getDefault().getOffset(d.getTime())) / 86400000L;
    }

    //获取老师在时间下的考勤信息
    private void getlistdate(String date) {
        // The loading indicator is dismissed at the start of the callback, on both successful and
        // failed calls.
        showLoad();
        final JSONObject obj = new JSONObject();
        IdentityBean identity = BaseData.getInstance(this).getIdentity();
        try {
            obj.put("school_id", identity.school_id);
            if (TextUtils.isEmpty(date)) {
                obj.put("date", "");
            } else {
                obj.put("date", date);
            }
            obj.put("teacher_uid", mData.teacher_uid);
            // The reply content is parsed as JSON with the keys "res", "reason" and "list".
            mHostInterface.startTcp(this, 21, 49, obj.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            // Cleared before parsing, so each reply replaces the previous day's
                            // rows rather than adding to them.
                            list.clear();
                            JSONObject object = new JSONObject(result.getContent());
                            // A res of 0, or a missing res since optLong then returns 0, shows the
                            // empty view and the server's reason text.
                            if (object.optLong("res") == 0) {
                                nodate.setVisibility(View.VISIBLE);
                                recycle.setVisibility(View.GONE);
                                showMessage(object.optString("reason"));
                            } else {
                                object.optString("date");
                                AttMoveTeaDailyNor nor;
                                JSONArray array = object.optJSONArray("list");
                                // When "list" is absent, the views keep their current visibility
                                // and only the adapter is refreshed. Otherwise each element
                                // becomes one AttMoveTeaDailyNor, and the empty view shows only if
                                // none arrived.
                                if (array != null) {
                                    int size = array.length();
                                    JSONObject objs;
                                    for (int i = 0; i < size; i++) {
                                        objs = array.optJSONObject(i);
                                        nor = new AttMoveTeaDailyNor(objs);
                                        list.add(nor);
                                    }
                                    if (!list.isEmpty()) {
                                        nodate.setVisibility(View.GONE);
                                        recycle.setVisibility(View.VISIBLE);
                                    } else {
                                        nodate.setVisibility(View.VISIBLE);
                                        recycle.setVisibility(View.GONE);
                                    }
                                }
                                teacherAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On a failed call, the content string is shown as the message and list is
                        // left as it was.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one row's views. view1 to view3 are the parts the adapter hides on attendance rows and
     * keeps on the header.
     */
    private class TeacherNomalViewHolder extends RecyclerView.ViewHolder {
        private TextView teacher_name, teacher_time, teacher_state, teacher_pic;
        private RelativeLayout relativeLayout;
        private View view1, view2, view3;

        public TeacherNomalViewHolder(View itemView) {
            super(itemView);
            teacher_name = (TextView) itemView.findViewById(R.id.teacher_attendance_name);
            teacher_time = (TextView) itemView.findViewById(R.id.teacher_attendance_time);
            teacher_state = (TextView) itemView.findViewById(R.id.teacher_attendance_state);
            teacher_pic = (TextView) itemView.findViewById(R.id.teacher_attendance_pic);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.teacher_img);
            view1 = itemView.findViewById(R.id.normal_view1);
            view2 = itemView.findViewById(R.id.normal_view2);
            view3 = itemView.findViewById(R.id.normal_view3);
        }

        private void SetDate(AttMoveTeaDailyNor nor) {
            teacher_name.setText(nor.att_name);
            teacher_name.setTextColor(Color.BLACK);
            // Each "|" in swing_time becomes a line break, so several times stack in one cell.
            teacher_time.setText(nor.swing_time.replace("|", "\n"));
            teacher_time.setTextColor(Color.BLACK);

            // att_result 3 shows leave and 4 shows not signed in, both in 0xffff0000. Any other
            // value shows signed in, in black.
            switch (nor.att_result) {
                case 3:
                    teacher_state.setText(R.string.att_str_leave);
                    teacher_state.setTextColor(0xffff0000);
                    break;
                case 4:
                    teacher_state.setText(R.string.str_sign_in_not);
                    teacher_state.setTextColor(0xffff0000);
                    break;
                default:
                    teacher_state.setText(R.string.str_has_sign_in);
                    teacher_state.setTextColor(Color.BLACK);
                    break;
            }
            // Without a pic, the empty text placeholder replaces the image container, and the
            // container is the view that opens the picture dialog.
            if (TextUtils.isEmpty(nor.pic)) {
                teacher_pic.setVisibility(View.VISIBLE);
                teacher_pic.setText("");
                relativeLayout.setVisibility(View.GONE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
                teacher_pic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * List positions are offset by one: position 0 is the header, and position p shows list[p-1].
     * With 3 records, getItemCount is 4 and position 2 shows list[1].
     */
    private class TeacherNomalAttendanceActivityAdapter extends RecyclerView.Adapter<TeacherNomalViewHolder> {

        @Override
        public TeacherNomalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // Both types inflate the same row layout. The header keeps view1 to view3 visible,
            // while attendance rows hide them.
            if (viewType == TITLE_RECYCLE) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_teacher_nomal, parent, false);
                return new TeacherNomalViewHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_teacher_nomal, parent, false);
                TeacherNomalViewHolder teacherNomalViewHolder = new TeacherNomalViewHolder(v);
                teacherNomalViewHolder.view1.setVisibility(View.INVISIBLE);
                teacherNomalViewHolder.view2.setVisibility(View.INVISIBLE);
                teacherNomalViewHolder.view3.setVisibility(View.INVISIBLE);
                return teacherNomalViewHolder;
            }
        }

        @Override
        public void onBindViewHolder(TeacherNomalViewHolder holder, final int position) {
            // Only attendance rows receive data; the header keeps the layout's own text.
            if (teacherAdapter.getItemViewType(position) == ITEM_RECYCLE) {
                AttMoveTeaDailyNor nor = list.get(position - 1);
                holder.SetDate(nor);
            }
            // A listener is attached on every bind, and the record is looked up from position at
            // tap time. It is passed to the picture dialog after the dialog is shown.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttMoveParentDialog parentDialog = new AttMoveParentDialog(TeacherNomalAttendanceActivity.this);
                    parentDialog.show();
                    AttMoveTeaDailyNor nor = list.get(position - 1);
                    parentDialog.setPic(nor);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TITLE_RECYCLE;
            }
            return ITEM_RECYCLE;
        }
    }

}
