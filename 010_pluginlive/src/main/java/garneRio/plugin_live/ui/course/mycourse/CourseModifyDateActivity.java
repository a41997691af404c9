/*
 * Lets the user move a lesson to another date and time slot and send the change with a reason.
 * onCreate reads a CourseModifyIntent, then requestTeacherCourses asks TeacherOTODateTime for the
 * teacher's slots. They arrive in teacherOTOCourses as lists keyed by "yyyy-MM-dd" strings, and
 * buyDates and orderDates are handed to the calendar. Picking a day copies that day's list into
 * courses for the grid, and tapping a free slot records its day key and index in selectKey. The
 * modify button opens CourseModifyReasonDialog, whose confirm stores the reason and calls
 * requestModity to send the old and new time ids.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.TeacherOTODateTime;
import garneRio.plugin_live.intent.CourseModifyIntent;
import garneRio.plugin_live.utils.SimpleGridItemDecoration;
import garneRio.plugin_live.view.CourseTimeHolder;
import garneRio.plugin_live.view.MyCalendarView;

/**
 * 选择修改课时时间页面
 */

public class CourseModifyDateActivity extends BasePluginTitleActivity implements MyCalendarView.onDateChangeListener, TeacherOTODateTime.onTeacherOTOCoursesListener, CourseModifyReasonDialog.onConfirmListener {

    private MyCalendarView calendarView;
    private TextView mLionText;
    private TextView modifyTime;
    private RelativeLayout modifyLayout;

    /**
     * Key format for datecourses and selectKey.date, so a lookup finds a day only if its key has
     * this zero-padded year-month-day form.
     */
    private final SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Used only by updateModifyTime to show the chosen day, with month and day not zero-padded.
     */
    private final SimpleDateFormat simpM = new SimpleDateFormat("M月d日", Locale.getDefault());

    /**
     * Slots of the day now shown; the adapter reads it directly, so every change must go through
     * updateList, which sends the matching notify calls.
     */
    private final List<TeacherOTODateTime> courses = new ArrayList<>();
    /**
     * All slots by day key, replaced on each successful teacherOTOCourses.
     */
    private final Map<String, List<TeacherOTODateTime>> datecourses = new HashMap<>();
    /**
     * Day the grid is showing; it can differ from the day held in selectKey once the user moves to
     * another day.
     */
    private Date mSelectedDate;
    private CourseAdapter mAdapter;
    private CourseModifyIntent mIntentData;

    /**
     * Remembers the chosen slot as a day key plus an index into that day's list, so the choice
     * outlives switching days; ddate keeps the Date for display.
     */
    private static class SelectKey {
        String date;
        Date ddate;
        int index;
    }

    /**
     * Null until the first free slot is tapped; requestModity and updateModifyTime do nothing
     * while it is null.
     */
    private SelectKey selectKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntentData = (CourseModifyIntent) getIntent().getSerializableExtra("IntentData");
        // Without the extra the activity finishes before any layout is set, so initLayout and the
        // request only run with data.
        if (mIntentData == null) {
            showMessage("data null");
            that.finish();
        } else {
            setContentView(R.layout.activity_course_modify_date);
            initLayout();
            requestTeacherCourses();
        }
    }

    private void initLayout() {
        calendarView = (MyCalendarView) that.findViewById(R.id.modify_calendar);
        calendarView.openEnable(true);
        calendarView.setStartDate(new Date(), 60);
        mSelectedDate = mIntentData.courseDate;
        // With no course date in the intent, today is used without calling selectDate; otherwise
        // the calendar is moved to that date.
        if (mSelectedDate == null) {
            mSelectedDate = new Date();
        } else {
            calendarView.selectDate(mSelectedDate);
        }
        calendarView.setOnDateChangeListener(this);
        RecyclerView mRecycle = (RecyclerView) that.findViewById(R.id.course_recycleview);
        mRecycle.setHasFixedSize(true);
        // Five slots per row.
        mRecycle.setLayoutManager(new GridLayoutManager(that, 5));
        mRecycle.addItemDecoration(new SimpleGridItemDecoration(new ColorDrawable(getResources().getColor(R.color.gray)), 1));
        // The adapter has only the default view type 0; keeping up to 30 spare holders lets a day
        // switch reuse them instead of inflating new ones.
        mRecycle.getRecycledViewPool().setMaxRecycledViews(0, 30);
        mAdapter = new CourseAdapter();
        mRecycle.setAdapter(mAdapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, a selection refresh via notifyItemChanged redraws the cell
        // in place instead of crossfading.
        animator.setSupportsChangeAnimations(false);
        mRecycle.setItemAnimator(animator);
        mLionText = (TextView) that.findViewById(R.id.course_nodata);

        that.findViewById(R.id.modify_button).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                editReason();
            }
        });
        modifyLayout = (RelativeLayout) that.findViewById(R.id.modify_layout);
        modifyTime = (TextView) that.findViewById(R.id.modify_time);
    }

    private CourseModifyReasonDialog reasonDialog;

    private void editReason() {
        // The dialog is built once and reused; passing mModifyReason refills the last confirmed
        // reason.
        if (reasonDialog == null) {
            reasonDialog = new CourseModifyReasonDialog(that, this);
        }
        reasonDialog.show(mModifyReason);
    }

    private String mModifyReason;

    @Override
    public void onClickConfirm(String content) {
        mModifyReason = content;
        requestModity();
    }

    /**
     * Looks the slot up again from datecourses by the saved day key and index, so it sends the
     * slot of the chosen day even if another day is on screen; it returns silently if nothing is
     * chosen or the index is out of range.
     */
    private void requestModity() {
        if (selectKey == null)
            return;
        List<TeacherOTODateTime> list = datecourses.get(selectKey.date);
        if (list == null || list.size() <= selectKey.index)
            return;
        TeacherOTODateTime todt = list.get(selectKey.index);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("old_time_id", mIntentData.old_time_id);//原课程id
            jsonObject.put("new_time_id", todt.time_id);//新课程id
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("reason", mModifyReason);
            mHostInterface.startTcp(that, 25, 52, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    dismissLoad();
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            // Only res 1 counts as success: result code 273 is set and the
                            // activity closes; otherwise the server reason is shown, or "修改失败"
                            // when it is absent, null or empty.
                            if (js.optInt("res") == 1) {
                                showMessage("发送成功");
                                that.setResult(273);
                                that.finish();
                            } else {
                                String reason = null;
                                if (!js.isNull("reason")) {
                                    reason = js.getString("reason");
                                }
                                if (TextUtils.isEmpty(reason)) {
                                    reason = "修改失败";
                                }
                                showMessage(reason);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On a failed request the result content itself is shown as the message.
                        showMessage(tcpResult.getContent());
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.york));
        setDefaultBack();
    }

    private void requestTeacherCourses() {
        showLoad();
        TeacherOTODateTime.requestTeacherOTOCourses(that, mIntentData.teacher_id, mIntentData.course_id, this);
    }

    @Override
    public void teacherOTOCourses(Map<String, List<TeacherOTODateTime>> datecourses, List<Date> orderDates, List<Date> buyDates, String tip) {
        dismissLoad();
        // A null map means the request failed: the tip is shown and the stored slots and calendar
        // are left untouched.
        if (datecourses == null) {//请求错误
            showMessage(tip);
            return;
        }
        this.datecourses.clear();
        // An empty map clears the stored slots but leaves the calendar marks and grid as they
        // were.
        if (datecourses.size() > 0) {//存在数据
            this.datecourses.putAll(datecourses);
            // Clearing before setting keeps marks from an earlier response from lingering.
            calendarView.clearDateImageC();
            calendarView.setDateImageC(buyDates);
            calendarView.clearDateEnable();
            calendarView.setDateEnable(orderDates);
            updateDateCourse();
        }
    }

    private class CourseAdapter extends RecyclerView.Adapter<CourseTimeHolder> {

        @Override
        public CourseTimeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            CourseTimeHolder holder = new CourseTimeHolder(viewGroup);
            // Only a free slot that is not already selected becomes selected; its layout position
            // goes to setSelect, and true is returned in every case.
            holder.setOnClickCourseListener(new CourseTimeHolder.onClickCourseListener() {
                @Override
                public boolean onClickCourse(CourseTimeHolder holder, boolean occupied) {
                    if (!occupied) {//课程未被占用
                        boolean select = holder.isSelected();
                        if (!select) {
                            holder.setSelected(true);
                            setSelect(holder.getLayoutPosition());
                        }
                    }
                    return true;
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(CourseTimeHolder courseHolder, int i, List<Object> list) {
            // A non-empty payload, as sent by setSelect, only refreshes the selected state and
            // skips rebinding text and occupancy.
            if (list.isEmpty()) {
                onBindViewHolder(courseHolder, i);
            } else {
                courseHolder.setSelected(isSelect(i));
            }
        }

        @Override
        public void onBindViewHolder(CourseTimeHolder courseHolder, int i) {
            TeacherOTODateTime ct = courses.get(i);
            courseHolder.setObject(ct);
            courseHolder.setTimeText(ct.time);
            courseHolder.setSelected(isSelect(i));
            // Bought wins over sold out: a bought slot shows the my drawable, a sold-out one the
            // default occupied look, and setOccupied(0) marks the rest as free.
            if (ct.bought != 0) {
                courseHolder.setOccupied(R.drawable.my);
            } else if (ct.soldout != 0) {
                courseHolder.setOccupied();
            } else {
                courseHolder.setOccupied(0);
            }
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }

    /**
     * First tap creates the key; a tap on the same day notifies the old index with a payload so it
     * rebinds as unselected, e.g. choosing 2 then 4 calls notifyItemChanged(2, 0) and isSelect(2)
     * is then false; a tap on another day just overwrites the key, since the old day's cells are
     * no longer shown.
     */
    private void setSelect(int index) {
        String key = dateKeyFormat.format(mSelectedDate);
        if (selectKey == null) {
            selectKey = new SelectKey();
            selectKey.ddate = mSelectedDate;
            selectKey.date = key;
            selectKey.index = index;
        } else if (key.equals(selectKey.date)) {
            // The old index is only notified while it lies inside the current list.
            if (selectKey.index >= 0 && selectKey.index < mAdapter.getItemCount()) {//旧的清除选中
                mAdapter.notifyItemChanged(selectKey.index, 0);
            }
            selectKey.index = index;
        } else {
            selectKey.ddate = mSelectedDate;
            selectKey.date = key;
            selectKey.index = index;
        }
        updateModifyTime();
    }

    private boolean isSelect(int index) {
        // A cell is selected only when the shown day matches the key's day and the index matches.
        return selectKey != null && dateKeyFormat.format(mSelectedDate).equals(selectKey.date) && index == selectKey.index;
    }

    /**
     * Turns the old and new sizes into notify calls, e.g. old 8 and new 5 removes 5..7 and changes
     * 0..4, while old 3 and new 6 inserts 3..5 and changes 0..2; a null list empties the grid.
     */
    private void updateList(List<TeacherOTODateTime> list) {
        int size = courses.size();
        courses.clear();
        if (list != null)
            courses.addAll(list);
        int nsize = courses.size();
        if (size == 0) {
            if (nsize > 0) {
                mAdapter.notifyItemRangeInserted(0, nsize);
            }
        } else if (nsize == 0) {
            mAdapter.notifyItemRangeRemoved(0, size);
        } else {
            if (size > nsize) {
                mAdapter.notifyItemRangeRemoved(nsize, size - nsize);
                mAdapter.notifyItemRangeChanged(0, nsize);
            } else if (size < nsize) {
                mAdapter.notifyItemRangeInserted(size, nsize - size);
                mAdapter.notifyItemRangeChanged(0, size);
            } else
                mAdapter.notifyItemRangeChanged(0, size);
        }
        // mLionText is shown only when the day has no slots.
        mLionText.setVisibility(nsize != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSelectedDayChange(Date date) {
        mSelectedDate = date;
        updateDateCourse();
    }

    private void updateDateCourse() {
        // A day with no key gives null, which updateList treats as an empty day.
        List<TeacherOTODateTime> list = datecourses.get(dateKeyFormat.format(mSelectedDate));
        updateList(list);
    }

    private void updateModifyTime() {
        if (selectKey != null) {
            // The bar is made visible on the first selection and stays visible.
            if (modifyLayout.getVisibility() != View.VISIBLE)
                modifyLayout.setVisibility(View.VISIBLE);
            String begin = "";
            String end = "";
            List<TeacherOTODateTime> list = datecourses.get(selectKey.date);
            // Begin and end fall back to empty strings if the saved index no longer fits that
            // day's list.
            if (list != null && selectKey.index >= 0 && selectKey.index < list.size()) {
                TeacherOTODateTime t = list.get(selectKey.index);
                begin = t.begin_time;
                end = t.end_time;
            }
            String str = String.format(Locale.getDefault(), "修改为%s %s-%s", simpM.format(selectKey.ddate), begin, end);
            modifyTime.setText(str);
        }
    }
}
