/*
 * Lets the user pick one-to-one lesson slots on a calendar and order them. The teacher's slots
 * arrive grouped by "yyyy-MM-dd" key in datecourses, and the five-column grid shows the selected
 * day's slots through courses. Selections are stored per key in coursesSet as indexes into that
 * day's list, and setSelect keeps the totals mCourseCount and mAllPrise in step. pay() turns the
 * index sets back into slot objects and buyCourse posts the order. On success, or on partial
 * success after unavailable slots are marked sold out and deselected, goPay opens PayActivity.
 */
package garneRio.plugin_live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.OrderResultEntity;
import garneRio.plugin_live.entity.TeacherOTODateTime;
import garneRio.plugin_live.intent.YorkIntent;
import garneRio.plugin_live.utils.SimpleGridItemDecoration;
import garneRio.plugin_live.view.CourseTimeHolder;
import garneRio.plugin_live.view.MyCalendarView;

/**
 * 预约课时
 */

public class YorkActivity extends BasePluginTitleActivity implements MyCalendarView.onDateChangeListener, TeacherOTODateTime.onTeacherOTOCoursesListener {
    private MyCalendarView calendarView;
    private YorkIntent mIntentData;
    private TextView mLionText;
    private RelativeLayout payLayout;
    private TextView payPrise;
    /**
     * Builds every key of datecourses and coursesSet and parses keys back to dates, so all lookups
     * depend on this one pattern.
     */
    private final SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final DecimalFormat df = new DecimalFormat("#.##");
    private Date mSelectedDate = new Date();
    /**
     * mAllPrise and mCourseCount are changed only through setSelect, which adds or subtracts one
     * slot at a time.
     */
    private double mAllPrise = 0;
    private int mCourseCount = 0;
    private int priseColor;
    private CourseAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntentData = (YorkIntent) getIntent().getSerializableExtra("IntentData");
        // Without the extra, the screen finishes before any layout or views are created; the rest
        // of the class assumes mIntentData is set.
        if (mIntentData == null) {
            showMessage("data null");
            that.finish();
        } else {
            setContentView(R.layout.activity_york);
            initLayout();
            requestTeacherCourses();
        }
    }

    private void initLayout() {
        priseColor = getResources().getColor(R.color.app_common_color);
        calendarView = (MyCalendarView) that.findViewById(R.id.york_calendar);
        calendarView.openEnable(true);
        calendarView.setStartDate(new Date(), 60);
        calendarView.setOnDateChangeListener(this);

        RecyclerView mRecycle = (RecyclerView) that.findViewById(R.id.course_recycleview);
        mRecycle.setHasFixedSize(true);
        mRecycle.setLayoutManager(new GridLayoutManager(that, 5));
        mRecycle.addItemDecoration(new SimpleGridItemDecoration(new ColorDrawable(getResources().getColor(R.color.gray)), 1));
        // The adapter never overrides getItemViewType, so every holder is type 0; keeping up to 30
        // spares lets day switches reuse holders.
        mRecycle.getRecycledViewPool().setMaxRecycledViews(0, 30);

        mAdapter = new CourseAdapter();
        mRecycle.setAdapter(mAdapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Change animations are off, so payload rebinds update a cell in place without a
        // cross-fade.
        animator.setSupportsChangeAnimations(false);
        mRecycle.setItemAnimator(animator);
        mLionText = (TextView) that.findViewById(R.id.course_nodata);

        that.findViewById(R.id.york_pay_button).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                pay();
            }
        });
        payLayout = (RelativeLayout) that.findViewById(R.id.york_pay_layout);
        payPrise = (TextView) that.findViewById(R.id.york_pay_prise);
    }

    private void pay() {
        if (mCourseCount <= 0) {
            showMessage("请先选择课程");
        } else {
            // Rebuilt on each call so slots deselected since the last attempt are not ordered.
            selectCourses.clear();
            for (Map.Entry<String, Set<Integer>> entry : coursesSet.entrySet()) {
                // Indexes are positions in the day's list under that key. For example, a set {0,
                // 2} adds that day's first and third slots.
                List<TeacherOTODateTime> l = datecourses.get(entry.getKey());
                Set<Integer> set = entry.getValue();
                for (int index : set) {
                    selectCourses.add(l.get(index));
                }
            }
            buyCourse();
        }
    }

    private void buyCourse() {
        // With nothing resolved, no request is sent.
        if (!selectCourses.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", BaseData.getInstance(this).uid);
                jsonObject.put("order_type", 2);
                jsonObject.put("course_name", mIntentData.course_name);
                jsonObject.put("teacher_id", mIntentData.teacher_id);
                // The count and totals come from the running sums; unit_price is read from the
                // first selected slot only, and order_total and dis_total both get the same sum.
                jsonObject.put("lessoncount", mCourseCount);
                jsonObject.put("unit_price", selectCourses.get(0).price);
                jsonObject.put("order_total", mAllPrise);
                jsonObject.put("dis_total", mAllPrise);
                JSONArray jsonArray = new JSONArray();
                JSONObject orderJs;
                for (TeacherOTODateTime tot : selectCourses) {
                    orderJs = new JSONObject();
                    // Each chosen slot becomes one entry carrying its time_id, with both course id
                    // fields taken from the intent's course_id.
                    orderJs.put("course_id", mIntentData.course_id);
                    orderJs.put("to1_course_id", mIntentData.course_id);
                    orderJs.put("to1_time_id", tot.time_id);
                    jsonArray.put(orderJs);
                }
                jsonObject.put("course_List", jsonArray);
                showLoad();
                mHostInterface.startTcp(that, 25, 26, jsonObject.toString(), new onTcpListener() {
                    @Override
                    public void onResult(Context context, TcpResult tcpResult) {
                        dismissLoad();
                        if (tcpResult.isSuccessed()) {
                            try {
                                JSONObject js = new JSONObject(tcpResult.getContent());
                                final OrderResultEntity entity = new OrderResultEntity(js);
                                // res 1 means the order was created, -2 means some slots could no
                                // longer be booked, and any other value is a failure.
                                if (entity.res == 1) {
                                    goPay(entity);
                                } else if (entity.res == -2) {
                                    // Each selected slot whose time_id is missing from
                                    // could_order_time_id counts as sold out. For example,
                                    // selected ids 7, 8, 9 with orderable {7, 9} give {8}.
                                    if (entity.could_order_time_id != null) {
                                        Set<Integer> soldOutTimeIds = new HashSet<>();
                                        for (TeacherOTODateTime tot : selectCourses) {
                                            if (!entity.could_order_time_id.contains(tot.time_id)) {
                                                soldOutTimeIds.add(tot.time_id);
                                            }
                                        }
                                        for (Map.Entry<String, List<TeacherOTODateTime>> entry : datecourses.entrySet()) {
                                            List<TeacherOTODateTime> l = entry.getValue();
                                            int length = l.size();
                                            for (int i = 0; i < length; i++) {
                                                TeacherOTODateTime tot = l.get(i);
                                                // soldOutTimeIds holds only selected slots, and
                                                // slots already bought or sold out are skipped. So
                                                // each deselect removes exactly one counted slot.
                                                if (tot.bought == 0 && tot.soldout == 0 && soldOutTimeIds.contains(tot.time_id)) {
                                                    tot.soldout = 1;
                                                    // The entry's own key is passed, so the right day's
                                                    // set, totals and calendar mark change even when
                                                    // another day is on screen.
                                                    setSelect(entry.getKey(), false, tot, i);
                                                }
                                            }
                                        }
                                        updatePrise();
                                        // Payload 1 sends every visible cell through the partial
                                        // bind, which refreshes only its occupied and selected
                                        // state.
                                        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), 1);
                                    }
                                    // The dialog shows on any -2 result, even when no orderable
                                    // list came back; confirming pays with the same order entity.
                                    CommonDialog.Build(that)
                                            .setTitle(false)
                                            .setMessage("已有部分课时被约，是否继续支付未被约的课时？")
                                            .setConfirm(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    goPay(entity);
                                                }
                                            })
                                            .showconfirm();
                                } else {//生成订单失败
                                    showMessage("生成订单失败!");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On a failed request, its content is shown as the message.
                            showMessage(tcpResult.getContent());
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void goPay(OrderResultEntity entity) {
        DLIntent payIntent = new DLIntent(getPackageName(), PayActivity.class);
        payIntent.putExtra("IntentData", entity);
        payIntent.putExtra("type", entity.order_type);
        startPluginActivity(payIntent);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.york));
        setDefaultBack();
    }

    private void requestTeacherCourses() {
        showLoad();
        // The result comes back through teacherOTOCourses on this activity, which dismisses the
        // loading state.
        TeacherOTODateTime.requestTeacherOTOCourses(that, mIntentData.teacher_id, mIntentData.course_id, this);
    }

    private final List<TeacherOTODateTime> courses = new ArrayList<>();
    private final Map<String, List<TeacherOTODateTime>> datecourses = new HashMap<>();
    private final Map<String, Set<Integer>> coursesSet = new HashMap<>();

    @Override
    public void teacherOTOCourses(Map<String, List<TeacherOTODateTime>> datecourses, List<Date> orderDates, List<Date> buyDates, String mes) {
        dismissLoad();
        // A null map signals failure with mes. An empty map still clears the data but leaves the
        // calendar marks and coursesSet as they were.
        if (datecourses == null) {
            showMessage(mes);
        } else {
            this.datecourses.clear();
            if (datecourses.size() > 0) {
                this.datecourses.putAll(datecourses);
                calendarView.clearDateImageC();
                // buyDates go to setDateImageC and orderDates to setDateEnable, each after its
                // marks are cleared.
                calendarView.setDateImageC(buyDates);
                calendarView.clearDateEnable();
                calendarView.setDateEnable(orderDates);
            }
            // Redraws the grid for the day already selected, using the new data.
            updateDateCourse();
        }
    }

    /**
     * Shortcut for the day currently shown.
     */
    private void setSelect(boolean select, TeacherOTODateTime tot, int index) {
        String key = sp.format(mSelectedDate);
        setSelect(key, select, tot, index);
    }

    private void setSelect(String key, boolean select, TeacherOTODateTime tot, int index) {
        Set<Integer> set = coursesSet.get(key);
        if (set == null) {
            set = new HashSet<>();
            coursesSet.put(key, set);
        }
        // Callers must call this only when the state flips. Count and price change even if the
        // index was already in the set, or already absent.
        if (select) {
            set.add(index);
            ++mCourseCount;
            mAllPrise += tot.price;
        } else {
            set.remove(index);
            --mCourseCount;
            mAllPrise -= tot.price;
        }
        // When no slot is left selected, mark 0 is set on the day of the key in the calendar.
        Date date = mSelectedDate;
        // A key for another day is parsed back to a Date. If parsing fails, the method returns
        // after the totals have changed, skipping only the calendar mark.
        if (!key.equals(sp.format(date))) {
            try {
                date = sp.parse(key);
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
        }
        // An empty set puts mark 0 on that day; otherwise the default mark is set.
        if (set.size() == 0) {
            calendarView.setDateImageWithUpdate(date, 0);
        } else {
            calendarView.setDateImageWithUpdate(date);
        }
    }

    /**
     * Checks membership for the currently shown day only.
     */
    private boolean isSelect(int index) {
        Set<Integer> set = coursesSet.get(sp.format(mSelectedDate));
        return set != null && set.contains(index);
    }

    private void updateList(List<TeacherOTODateTime> list) {
        int size = courses.size();
        courses.clear();
        if (list != null) {
            courses.addAll(list);
        }
        int nsize = courses.size();
        // Notifications are chosen from the old and new sizes. For example, going from 6 to 4
        // slots removes positions 4 and 5 and marks 0 to 3 as changed; equal sizes change every
        // row.
        if (size == 0) {
            if (nsize > 0) {
                mAdapter.notifyItemRangeInserted(0, nsize);
            }
        } else if (nsize == 0) {
            mAdapter.notifyItemRangeRemoved(0, size);
        } else if (size > nsize) {
            mAdapter.notifyItemRangeRemoved(nsize, size - nsize);
            mAdapter.notifyItemRangeChanged(0, nsize);
        } else if (size < nsize) {
            mAdapter.notifyItemRangeInserted(size, nsize - size);
            mAdapter.notifyItemRangeChanged(0, size);
        } else {
            mAdapter.notifyItemRangeChanged(0, size);
        }
        // The empty-state text shows only when the day has no slots.
        mLionText.setVisibility(nsize != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSelectedDayChange(Date date) {
        mSelectedDate = date;
        updateDateCourse();
    }

    private void updateDateCourse() {
        // A day with no key gives null, which updateList treats as an empty list.
        List<TeacherOTODateTime> list = datecourses.get(sp.format(mSelectedDate));
        updateList(list);
    }

    private void updatePrise() {
        // The pay bar stays hidden until the first price update.
        if (payLayout.getVisibility() != View.VISIBLE) {
            payLayout.setVisibility(View.VISIBLE);
        }
        String count = String.valueOf(mCourseCount);
        Spannable span = new SpannableString(String.format(Locale.getDefault(), "共%s课时：￥%s", count, df.format(mAllPrise)));
        // "共", the count digits and "课时：￥" span count length plus 5 characters. With count 12 the
        // text is "共12课时：￥150" and l is 7, so "共12课时：￥" is drawn at half size, and the colour runs
        // from index 6 (the ￥) to the end.
        int l = count.length() + 5;
        span.setSpan(new RelativeSizeSpan(0.5f), 0, l, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(priseColor), l - 1, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        payPrise.setText(span);
    }

    /**
     * Filled only by pay() and read by buyCourse.
     */
    private final List<TeacherOTODateTime> selectCourses = new ArrayList<>();

    private class CourseAdapter extends RecyclerView.Adapter<CourseTimeHolder> {
        @Override
        public CourseTimeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            final CourseTimeHolder holder = new CourseTimeHolder(viewGroup);
            holder.setOnClickCourseListener(new CourseTimeHolder.onClickCourseListener() {
                @Override
                public boolean onClickCourse(CourseTimeHolder holder, boolean isOccupied) {
                    // Taps on occupied slots are ignored but still reported as consumed.
                    if (!isOccupied) {
                        boolean select = holder.isSelected();
                        // The holder toggles first, then its layout position is recorded as the
                        // index into the shown day's list.
                        holder.setSelected(select = !select);
                        setSelect(select, (TeacherOTODateTime) holder.getObject(), holder.getLayoutPosition());
                        updatePrise();
                    }
                    return true;
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(CourseTimeHolder courseHolder, int i, List<Object> payloads) {
            // Empty payloads mean a full bind. A payload bind refreshes only the state and keeps
            // the holder's slot object and time text.
            if (payloads.isEmpty()) {
                onBindViewHolder(courseHolder, i);
            } else {
                TeacherOTODateTime ct = courses.get(i);
                // Bought slots get the R.drawable.my marker and sold-out ones the default occupied
                // look. Free slots are cleared and get their saved selection back.
                if(ct.bought != 0){
                    courseHolder.setOccupied(R.drawable.my);
                }else if(ct.soldout != 0){
                    courseHolder.setOccupied();
                }else {
                    courseHolder.setOccupied(0);
                    courseHolder.setSelected(isSelect(i));
                }
            }
        }

        @Override
        public void onBindViewHolder(CourseTimeHolder courseHolder, int i) {
            TeacherOTODateTime ct = courses.get(i);
            courseHolder.setObject(ct);
            courseHolder.setTimeText(ct.time);
            if (ct.bought != 0) {
                courseHolder.setOccupied(R.drawable.my);
            } else if (ct.soldout != 0) {
                courseHolder.setOccupied();
            } else {
                courseHolder.setOccupied(0);
                courseHolder.setSelected(isSelect(i));
            }
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }
}
