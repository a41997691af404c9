/*
 * Shows a calendar of the user's courses and the course list for the selected day. On creation the
 * calendar is anchored at January 1 of the current year, and requestDate splits the calendar's
 * range into roughly 60-day sections, each fetched over TCP by requestCourses. Each response is
 * grouped by day into mCache, and those days are marked on the calendar. Picking a day, or a
 * response whose section covers the selected day, rebuilds the list through updateDateCourse and
 * updateList. Clicking a row opens course details through a plugin intent.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseCalendarResult;
import garneRio.plugin_live.entity.CourseCalendarSection;
import garneRio.plugin_live.view.MyCalendarView;

public class CourseCalendarActivity extends BasePluginTitleActivity implements MyCalendarView.onDateChangeListener {
    /**
     * Day format used as the mCache key and for the section range checks. Being zero-padded year
     * first, its strings sort in date order.
     */
    private final SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Formats only the hour and minute of a course's start and end times for the row text.
     */
    private final SimpleDateFormat sptime = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private MyCalendarView calendarView;
    //选中的日期，默认为当前日期
    private Date mSelectedDate = new Date();
    private CourseAdapter mAdapter;
    //展示当天的课程，如果没有则为空
    private final List<CourseCalendarResult> courses = new ArrayList<>();
    //课程缓存,key为日期yyyy-MM-dd
    private final Map<String, List<CourseCalendarResult>> mCache = new HashMap<>();
    /**
     * Shown only when the selected day has no courses, and hidden otherwise (see updateList).
     */
    private TextView mLionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_calendar);
        initLayout();
        // Must run after initLayout, because requestDate reads the first and last dates that
        // setStartDate gave the calendar view.
        requestDate();
    }

    private void initLayout() {
        calendarView = that.findViewById(R.id.course_calendar);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.set(year, month, day) leaves the hour, minute and second fields alone, so the
        // start date keeps the current time of day.
        int year = calendar.get(Calendar.YEAR);
        //设置年份一月
        calendar.set(year, Calendar.JANUARY, 1);
        //设置日历起始日期为当年一月一日
        calendarView.setStartDate(calendar.getTime(), 427);
        calendarView.setOnDateChangeListener(this);

        RecyclerView mRecycle = that.findViewById(R.id.course_recycleview);
        mRecycle.setHasFixedSize(true);
        mRecycle.setLayoutManager(new LinearLayoutManager(that));
        RecyclerView.RecycledViewPool pool = mRecycle.getRecycledViewPool();
        // View type 0 is the only type, because CourseAdapter does not override getItemViewType.
        pool.setMaxRecycledViews(0, 10);
        mAdapter = new CourseAdapter();
        mRecycle.setAdapter(mAdapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Turns off change animations, since updateList sends range-changed notices for rows that
        // stay in place.
        animator.setSupportsChangeAnimations(false);
        mRecycle.setItemAnimator(animator);

        mLionText = that.findViewById(R.id.course_nodata);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("上课日历");
        setDefaultBack();
        setTitleRight("今天");
    }

    @Override
    public void onClickRight() {
        // Selecting today goes through the same calendar view call used for any date.
        calendarView.selectDate(new Date());
    }

    /**
     * 分段请求数据
     */
    private void requestDate() {
        //日历起始日期
        long beginMillis = calendarView.getCalendarFirstDate().getTime();
        //日历终止日期
        long endMillis = calendarView.getCalendarLastDate().getTime();
        //当前选中的日期
        long cMillis = mSelectedDate.getTime();
        //每次请求的时间长度
        long request_offset = 2 * 30 * 24 * 3600 * 1000L;
        /*
        1.立即请求当前选中日期所在的时间段，以便快速显示当天课程。
        2.其他时间段延迟10ms后再发起请求，以便尽快返回。
         */
        showLoad();
        // Example: with a start time B, the offset is 2*30*24*3600*1000 = 5,184,000,000 ms, or 60
        // days. The first section covers B to B+60d, and the next starts at B+61d. The last
        // section's end is clamped to the calendar's last date, and the loop ends once the next
        // start passes it.
        while (beginMillis < endMillis) {
            final CourseCalendarSection bean = new CourseCalendarSection();
            //设置开始和结束时间,相邻时间段相差24小时
            bean.beginMillis = beginMillis;
            beginMillis = beginMillis + request_offset;
            if (beginMillis > endMillis) {
                beginMillis = endMillis;
            }
            bean.endMillis = beginMillis;
            beginMillis = beginMillis + 24 * 3600 * 1000L;
            //发起请求
            if (cMillis >= bean.beginMillis && cMillis <= bean.endMillis) {
                //当前选中的日期在本时间段内
                requestCourses(bean);
            } else {
                // The delayed posts run on the view's handler after this loop returns, so the
                // selected day's section is sent first.
                calendarView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestCourses(bean);
                    }
                }, 10);
            }
        }
    }

    /**
     * 从服务器请求课程
     */
    private void requestCourses(final CourseCalendarSection bean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            jsonObject.put("begin_time", simple.format(new Date(bean.beginMillis)));
            jsonObject.put("end_time", simple.format(new Date(bean.endMillis)));
            // Counts every attempt for this section, including retries, and the failure branch
            // checks it before trying again.
            bean.count++;
            showLoad();
            // The section is passed as the request's extra data and read back from
            // tcpResult.getExtend(), so each response and retry knows its own range.
            mHostInterface.startTcp(that, 25, 40, jsonObject.toString(), bean, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    CourseCalendarSection bean = (CourseCalendarSection) tcpResult.getExtend();
                    if (tcpResult.isSuccessed()) {
                        try {
                            List<Date> dates = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(tcpResult.getContent());
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                CourseCalendarResult tcc = new CourseCalendarResult(jsonArray.getJSONObject(i));
                                if (!TextUtils.isEmpty(tcc.dateStr)) {
                                    // Courses for the same day are added to one cached list. A day
                                    // is added to the marker list only when its cache entry is
                                    // first created, so each day is marked once.
                                    List<CourseCalendarResult> list = mCache.get(tcc.dateStr);
                                    if (list == null) {
                                        list = new ArrayList<>();
                                        mCache.put(tcc.dateStr, list);
                                        //日历上标记有课程的日期
                                        dates.add(tcc.begintime);
                                    }
                                    list.add(tcc);
                                }
                            }
                            //更新当前选中日期的课程
                            String cday = sp.format(mSelectedDate);
                            // The check compares day strings, not millis, so any time on the
                            // section's first or last day counts as inside.
                            if (cday.compareTo(sp.format(new Date(bean.beginMillis))) >= 0
                                    && cday.compareTo(sp.format(new Date(bean.endMillis))) <= 0) {
                                updateDateCourse();
                            }
                            // Marks only the days that were new in this response. Days cached by
                            // earlier sections were marked when those sections arrived.
                            calendarView.setDateImageC(dates);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (isloading())
                            showMessage(tcpResult.getContent());
                        // Trace: the first call sets count to 1, and a failure retries. Failures
                        // at counts 2 and 3 also retry, but at count 4 it stops. That makes at
                        // most three retries, or four attempts in all.
                        if (bean.count <= 3) {//请求失败，每秒重新请求一次,最多重试3次
                            calendarView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestCourses(bean);
                                }
                            }, 1000);
                        }
                    }
                    // Runs once per response, for both success and failure, matching the showLoad
                    // call made on each request.
                    dismissLoad();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CourseAdapter extends RecyclerView.Adapter<CourseHolder> {

        @Override
        public CourseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new CourseHolder(LayoutInflater.from(that).inflate(R.layout.view_course_calendar_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(CourseHolder courseHolder, int i) {
            // Rows read from the shared courses list, which only updateList changes.
            courseHolder.setData(courses.get(i));
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }

    private class CourseHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView remark;
        private CourseCalendarResult result;

        CourseHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.course_time);
            remark = itemView.findViewById(R.id.course_remark);
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // The intent is built when the row is clicked, so it uses the result bound
                    // most recently by setData.
                    DLIntent intent = new DLIntent(getPackageName(), CourseDetailsActivity.class);
                    boolean is_class_course = false;
                    // Course types other than 3 send the course and summary ids and are flagged as
                    // class courses. Type 3 sends its to1 ids under the same extra keys, with the
                    // flag set to false.
                    if (result.coursetype != 3) {
                        is_class_course = true;
                        intent.putExtra("course_summary_id", result.course_summary_id);
                        intent.putExtra("courseId", result.course_id);
                    } else {
                        intent.putExtra("courseId", result.to1_course_id);
                        intent.putExtra("course_summary_id", result.to1_time_id);
                    }
                    intent.putExtra("is_class_course", is_class_course);
                    startPluginActivity(intent);
                }
            });
        }

        void setData(CourseCalendarResult result) {
            // Skips rebinding when the same object is bound again. A null result is stored but
            // leaves the previous text on screen.
            if (this.result != result) {
                this.result = result;
                if (this.result == null) {
                    return;
                }
                String begin = "";
                if (result.begintime != null) {
                    begin = sptime.format(result.begintime);
                }
                String end = "";
                if (result.endtime != null) {
                    end = sptime.format(result.endtime);
                }
                // A missing start or end time gives an empty side, for example "--10:30".
                time.setText(String.format(Locale.getDefault(), "%s--%s", begin, end));
                // Course types outside 1 to 3 clear the remark.
                switch (result.coursetype) {
                    case 1:
                        remark.setText(String.format(Locale.getDefault(), "%s（班课）", result.lesson_name));
                        break;
                    case 2:
                        remark.setText(String.format(Locale.getDefault(), "%s（专业课）", result.lesson_name));
                        break;
                    case 3:
                        remark.setText(String.format(Locale.getDefault(), "%s1对1辅导", result.lesson_name));
                        break;
                    default:
                        remark.setText("");
                        break;
                }
            }
        }
    }

    private void updateList(List<CourseCalendarResult> list) {
        // Sends notices based on the old and new sizes. Example: going from 3 rows to 1 removes
        // the range (1, 2) and changes (0, 1). Going from 1 row to 3 inserts (1, 2) and changes
        // (0, 1).
        int size = this.courses.size();
        this.courses.clear();
        // A null list, such as a day with no cache entry, empties the list.
        if (list != null) {
            this.courses.addAll(list);
        }
        int nsize = this.courses.size();
        if (size == 0) {
            if (nsize > 0) {
                mAdapter.notifyItemRangeInserted(0, nsize);
            }
        } else {
            if (nsize == 0) {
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
        }
        mLionText.setVisibility(nsize == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelectedDayChange(Date date) {
        // Reads only from the cache. A day whose section has not arrived yet shows empty until its
        // response calls updateDateCourse.
        mSelectedDate = date;
        updateDateCourse();
    }

    /**
     * 更新当天的课程
     */
    private void updateDateCourse() {
        // The lookup uses the same day format that filled the cache, so any time on the selected
        // day finds its entry.
        List<CourseCalendarResult> list = mCache.get(sp.format(mSelectedDate));
        updateList(list);
    }
}
