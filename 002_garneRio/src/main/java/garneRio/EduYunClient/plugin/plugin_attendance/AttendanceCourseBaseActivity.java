/*
 * Shows course attendance counts and lists for two queries, chosen by a left and a right radio
 * button in the title bar, and keeps each query's last result in its own cache field. requestData
 * builds a JSON query from the user's identity and the filters in mMove, sends it over TCP, and
 * stores the reply for the side it was sent for. The screen is redrawn only if that side is still
 * selected. updateAll fills the summary and counts, then updateList copies one of four result
 * lists into mList, which the expandable adapter reads as subjects with teacher children. initView
 * must run before any request, because requestData and the callbacks use mIdentity, mTitleGroup
 * and mAdapter.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.bean.SDEnum;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveGetEnum;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveSubject;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.AttMoveTeacher;
import garneRio.EduYunClient.plugin.plugin_attendance.Moving.movingdata.MovingSelectDate;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttCourseResult;
import garneRio.EduYunClient.plugin.plugin_attendance.select.SelectMorvingAttendanceActivity;
import garneRio.EduYunClient.util.MyDateUtils;

public abstract class AttendanceCourseBaseActivity extends AttendanceStatisticsBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Request code for the filter screen; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST = 11111;
    protected IdentityBean mIdentity;
    protected RadioGroup mTitleGroup;
    protected ExpandableListView mExpandableListView;
    protected AttendanceCourseAdapter mAdapter;
    /**
     * Cached replies for the left and right queries. Null means not loaded yet or cleared by a new
     * filter, and requestData shows the loading view only in that case.
     */
    protected AttCourseResult mResultLeft, mResultRight;
    /**
     * Filter state sent to the filter screen and read by requestData; a null or empty field means
     * that filter is not applied.
     */
    protected MovingSelectDate mMove = new MovingSelectDate();
    /**
     * Data that the adapter reads directly; it is final and is refilled in place, so the adapter
     * always sees this same instance.
     */
    protected final List<AttMoveSubject> mList = new ArrayList<>();

    @Override
    public void onClickRight() {
        // Passes the current filters; the chosen filters come back in onActivityResult under
        // REQUEST.
        Intent intent = new Intent(AttendanceCourseBaseActivity.this, SelectMorvingAttendanceActivity.class);
        intent.putExtra("IntentData", mMove);
        startActivityForResult(intent, REQUEST);
    }

    @Override
    public void initView() {
        // Read once here; requestData copies school_id, user_type and class_id from it into every
        // query.
        mIdentity = BaseData.getInstance(this).getIdentity();
        View midLayout = LayoutInflater.from(this).inflate(R.layout.view_attendance_course_radio_title, getTitleBar().getMidParentView(), false);
        setTitleMiddle(midLayout);
        mTitleGroup = midLayout.findViewById(R.id.radio_group);
        mTitleGroup.setOnCheckedChangeListener(this);
        setTitleRight(R.string.str_screen);
        setTabTextRes(R.string.att_str_miss_card, R.string.att_str_late, R.string.att_str_leave, R.string.att_str_normal);
        mExpandableListView = new ExpandableListView(this);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group position indexes a subject in mList and the child position indexes a
                // teacher in its list; returning true marks the click as handled.
                AttMoveTeacher teacher = mList.get(groupPosition).list.get(childPosition);
                onChildItemClick(teacher);
                return true;
            }
        });
        mAdapter = new AttendanceCourseAdapter();
        mExpandableListView.setAdapter(mAdapter);
    }

    //子item点击
    public abstract void onChildItemClick(AttMoveTeacher teacher);

    @Override
    public View getListView() {
        return mExpandableListView;
    }

    @Override
    public void OnTabChanged(int oldIndex) {
        // The argument is used as the tab index that picks the list. The list is redrawn from the
        // cache at once, then the current side is fetched again.
        updateList(oldIndex);
        requestData(isLeftSelect());
    }

    @Override
    public int getTabNum() {
        return 4;
    }

    /**
     * Tab 0 shows absent, 1 late and 2 leave; any other index shows normal, so index 3 gives
     * normal_list. With no cached result the list is just emptied.
     */
    private void updateList(int oldIndex) {
        AttCourseResult result = isLeftSelect() ? mResultLeft : mResultRight;
        mList.clear();
        if (result == null) {
            mAdapter.notifyDataSetChanged();
            updateLion();
            return;
        }
        switch (oldIndex) {
            case 0:
                mList.addAll(result.absent_list);
                break;
            case 1:
                mList.addAll(result.late_list);
                break;
            case 2:
                mList.addAll(result.leave_list);
                break;
            default:
                mList.addAll(result.normal_list);
                break;
        }
        mAdapter.notifyDataSetChanged();
        updateLion();

    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than radio_left counts as the right side.
        onTitleCheckedChanged(checkedId == R.id.radio_left);
    }

    /**
     * Shows the cached result for the chosen side straight away, or the empty state if there is
     * none, while a fresh request runs.
     */
    public void onTitleCheckedChanged(boolean isLeft) {
        requestData(isLeft);
        updateAll(isLeft ? mResultLeft : mResultRight);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST && resultCode == RESULT_OK && data != null) {
            //清楚资源
            mResultLeft = mResultRight = null;
            // Resets the counts and list now, so old numbers do not stay on screen while the new
            // request loads.
            noData();
            //进行赋值
            mMove.moving_time = data.getParcelableArrayListExtra("time_id");
            mMove.moving_class = data.getParcelableArrayListExtra("class_id");
            mMove.moving_teacher = data.getParcelableArrayListExtra("tea_id");
            String time = data.getStringExtra("time");
            mMove.mDate = MyDateUtils.parseDate(time);
            // Sent before the early return below, so data reloads even when no attendance type was
            // chosen.
            requestData(isLeftSelect());
            if (mMove.moving_time == null || mMove.moving_time.size() == 0) {
                return;
            }
            // Joins the chosen type names with commas and removes the trailing one, e.g. "A," "B,"
            // gives "A,B". The size check above ensures the builder is not empty before
            // deleteCharAt.
            StringBuilder builder = new StringBuilder();
            for (SDEnum en : mMove.moving_time) {
                builder.append(en.name).append(',');
            }
            builder.deleteCharAt(builder.length() - 1);
            mSummaryName.setText(builder);
        }
    }

    /**
     * Joins the ids of the chosen attendance types, e.g. ids 3 and 7 become "3,7", into "type_id".
     * requestData calls this only when moving_time is non-empty, since deleteCharAt would throw on
     * an empty builder.
     */
    private void updateAttendance(JSONObject jo) {
        StringBuilder builder = new StringBuilder();
        for (SDEnum en : mMove.moving_time) {
            builder.append(en.id).append(',');
        }
        builder.deleteCharAt(builder.length() - 1);
        try {
            jo.put("type_id", builder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the chosen teachers' ids into "teacher_uids" the same way; it is called only when
     * moving_teacher is non-empty.
     */
    private void updateTeacher(JSONObject jo) {
        StringBuilder builder = new StringBuilder();
        for (AttMoveGetEnum en : mMove.moving_teacher) {
            builder.append(en.id).append(',');
        }
        builder.deleteCharAt(builder.length() - 1);
        try {
            jo.put("teacher_uids", builder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the ids from moving_class into the "subject_ids" key; it is called only when that list
     * is non-empty.
     */
    private void updateClass(JSONObject jo) {
        StringBuilder builder = new StringBuilder();
        for (AttMoveGetEnum en : mMove.moving_class) {
            builder.append(en.id).append(',');
        }
        builder.deleteCharAt(builder.length() - 1);
        try {
            jo.put("subject_ids", builder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateDate(JSONObject jo) {
        try {
            jo.put("date", MyDateUtils.formatDateTime(mMove.mDate));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * If this side already has a cached result, it stays visible during the refresh and no loading
     * view is shown.
     */
    protected void requestData(final boolean isLeft) {
        AttCourseResult courseResult = isLeft ? mResultLeft : mResultRight;
        if (courseResult == null) {
            showLoad();
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("school_id", mIdentity.school_id);
            jo.put("user_type", mIdentity.user_type);
            jo.put("class_id", mIdentity.class_id);
            // Missing filters are sent as an empty string, and a missing attendance type is sent
            // as type_id 0.
            if (mMove.mDate == null) {
                jo.put("date", "");
            } else {
                updateDate(jo);
            }

            if (mMove.moving_time == null || mMove.moving_time.size() == 0) {
                jo.put("type_id", 0);
            } else {
                updateAttendance(jo);
            }

            if (mMove.moving_teacher == null || mMove.moving_teacher.size() == 0) {
                jo.put("teacher_uids", "");
            } else {
                updateTeacher(jo);
            }

            if (mMove.moving_class == null || mMove.moving_class.size() == 0) {
                jo.put("subject_ids", "");
            } else {
                updateClass(jo);
            }

            jo.put("select_type", getSelectType(isLeft));
            // isLeft is passed as the request's extra value, so the callback knows which side the
            // reply belongs to even if the selection has changed since.
            mHostInterface.startTcp(this, 21, 38, jo.toString(), isLeft, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Called on every reply, including replies for the side that is not shown.
                    dismissLoad();
                    boolean isLeft = (boolean) result.getExtend();
                    // The user may switch sides while the request is in flight; replies are still
                    // cached for their own side but drawn only if that side is selected.
                    boolean isSelect = isLeft == isLeftSelect();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jo = new JSONObject(result.getContent());
                            // res 0 counts as failure: the reason is shown only if the side is
                            // still selected, and the cache is left unchanged.
                            if (jo.optInt("res") == 0) {
                                if (isSelect) {
                                    showMessage(jo.optString("reason"));
                                }
                                return;
                            }
                            AttCourseResult courseResult = new AttCourseResult(jo);
                            if (isLeft) {
                                mResultLeft = courseResult;
                            } else {
                                mResultRight = courseResult;
                            }
                            if (isSelect) {
                                updateAll(courseResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (isSelect) {
                            showMessage(result.getContent());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public abstract int getSelectType(boolean isLeft);

    protected boolean isLeftSelect() {
        return mTitleGroup.getCheckedRadioButtonId() == R.id.radio_left;
    }


    /**
     * A null result, meaning nothing cached for the side, falls back to the empty state.
     */
    protected void updateAll(AttCourseResult result) {
        if (result == null) {
            noData();
            return;
        }
        setStatisticeCount(result.absent_count, result.late_count, result.leave_count, result.normal_count);

        // The attendance name row is hidden when the reply has no name.
        if (TextUtils.isEmpty(result.att_name)) {
            mSummaryName.setVisibility(View.GONE);
        } else {
            mSummaryName.setVisibility(View.VISIBLE);
            mSummaryName.setText(result.att_name);
        }
        // Fills the summary from the reply: the attendance time, then the number of people
        // expected.
        String time = getString(R.string.att_date_c, result.att_time);
        mSummaryTime.setText(time);

        mSummaryCount.setText(getString(R.string.att_should_person_ci_c, result.should_count));
        //根据当前tab index 更新列表数据
        updateList(getCurrentTabIndex());
    }

    /**
     * Zeroes every count, hides the name and empties the list. The date shown is the filter date,
     * or today when no date filter is set.
     */
    protected void noData() {
        setStatisticeCount(0, 0, 0, 0);
        mSummaryName.setVisibility(View.GONE);

        Date mDate = mMove.mDate;
        if (mDate == null) {
            mDate = new Date();
        }
        String time = getString(R.string.att_date_c, MyDateUtils.formatDate(mDate));
        mSummaryTime.setText(time);

        mSummaryCount.setText(getString(R.string.att_should_person_ci_c, 0));
        mList.clear();
        mAdapter.notifyDataSetChanged();
        updateLion();
    }

    /**
     * mLion is visible only while the list is empty. INVISIBLE rather than GONE keeps its layout
     * space.
     */
    protected void updateLion() {
        mLion.setVisibility(mList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private static class GroupHolder {
        private TextView subject;
        private TextView nodata_person;
        private ImageView arrow;
        private TextView subjectNumber;
    }

    private static class SubItemHolder {
        private TextView teacher;
        private TextView student_nodata;
        private ImageView arrow_sub;
        private TextView item_number;
    }

    /**
     * Reads mList on every call, so each change to mList must be followed by notifyDataSetChanged,
     * as updateList and noData do.
     */
    private class AttendanceCourseAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getGroup(int groupPosition) {
            return mList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // Views are inflated once and their child views cached in a holder kept as the tag;
            // recycled views reuse the holder.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendance_admin_statistics_item_group, parent, false);
                holder = new GroupHolder();
                holder.subject = convertView.findViewById(R.id.statistics_item_name);
                holder.nodata_person = convertView.findViewById(R.id.statistics_item_number);
                holder.arrow = convertView.findViewById(R.id.statistics_item_arrow);
                holder.subjectNumber = convertView.findViewById(R.id.statistics_item_number);
                //隐藏 未提交 两个字
                convertView.findViewById(R.id.person1).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            final AttMoveSubject data = mList.get(groupPosition);
            // The subject's count is written through subjectNumber, which holds the same view as
            // nodata_person.
            holder.subjectNumber.setText(String.valueOf(data.count)); //人数
            holder.subject.setText(data.name);
            // The arrow image follows the group's expanded state.
            if (isExpanded) {
                holder.arrow.setImageResource(R.drawable.next_unfold);
            } else {
                holder.arrow.setImageResource(R.drawable.nextinformation);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count is the size of the subject's teacher list.
            return mList.get(groupPosition).list.size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mList.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            SubItemHolder holder;
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moving_teacher_lv2, parent, false);
                holder = new SubItemHolder();
                holder.teacher = convertView.findViewById(R.id.statistics_item_name);
                holder.student_nodata = convertView.findViewById(R.id.statistics_item_number);
                holder.arrow_sub = convertView.findViewById(R.id.statistics_item_arrow);
                holder.item_number = convertView.findViewById(R.id.statistics_item_number);
                //隐藏 未提交 两个字
                convertView.findViewById(R.id.person2).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (SubItemHolder) convertView.getTag();
            }
            // Each child row shows one teacher's name and count.
            final AttMoveTeacher data = mList.get(groupPosition).list.get(childPosition);
            holder.teacher.setText(data.name);
            holder.item_number.setText(String.valueOf(data.count));
            return convertView;
        }
    }
}
