/*
 * Runs the third course-publishing step. It splits the day window from the passed entity into
 * fixed-length lesson slots, lets the user tick slots per calendar date, and can copy one date's
 * slots onto several other dates. All chosen date and slot pairs go to the server in one TCP
 * request. Three maps hold the shared state: courseMap holds the ticked slot indices per date,
 * occupiedMap maps each sent guid back to its date and slot, and occupiedMapSet holds the slots
 * the server reported as clashing. Calendar and holder callbacks change these maps, then refresh
 * the grid with payloads and the calendar with icons.
 */
package garneRio.plugin_live.ui.course.publish;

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

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseTimeEntity;
import garneRio.plugin_live.entity.PublishCouseOneSecondEntity;
import garneRio.plugin_live.utils.SimpleGridItemDecoration;
import garneRio.plugin_live.view.CourseTimeHolder;
import garneRio.plugin_live.view.MyCalendarView;

public class OneThirdActivity extends BasePluginTitleActivity implements MyCalendarView.onDateChangeListener, MyCalendarView.onMultDateChangeListener
        , CourseTimeHolder.onSelectChangeListener, CourseTimeHolder.onClickCourseListener {
    /**
     * Makes the date keys of all three date-keyed maps, and parses them back into dates after a
     * failed publish, so the same pattern must be used for storing and looking up.
     */
    private final SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Payload values for notifyItemRangeChanged, so a rebind only updates the selection or the
     * clash look of a cell and not its time text.
     */
    private final int UPDATE_SELECTED = 1, UPDATE_OCCUPIED = 2;
    /**
     * Calendar icons: fork when any ticked slot on a date clashes, tick otherwise; 0 is passed
     * where a date has nothing to show.
     */
    private final int OCCUPIED_IMAGE_RES = R.drawable.fork, SELECTED_IMAGE_RES = R.drawable.tick;
    private MyCalendarView calendarView;
    /**
     * The position of a slot in this list is the index stored in every slot set below.
     */
    private final List<CourseTimeEntity> courseTimeEntities = new ArrayList<>();
    /**
     * Date key to ticked slot indices; sets stay in the map even after they become empty.
     */
    private final Map<String, Set<Integer>> courseMap = new HashMap<>();
    /**
     * Guid to date and slot for the batch last built by setCourseJson, which clears it first.
     */
    private final Map<String, DateCourse> occupiedMap = new HashMap<>();
    /**
     * Date key to slot indices the server named as clashing; entries are only added here, from
     * failed publish responses.
     */
    private final Map<String, Set<Integer>> occupiedMapSet = new HashMap<>();

    /**
     * The date whose slots the grid shows; it starts at the current moment.
     */
    private Date mSelectDate = new Date();
    private TimeAdapter mAdapter;
    /**
     * bMult is copy mode; bPublished becomes true after the first successful TCP reply, whatever
     * its result, and changes what checkMultLayout checks.
     */
    private boolean bMult = false, bPublished = false;
    private RelativeLayout multLayout;
    private TextView multSelect, mFailText;

    private PublishCouseOneSecondEntity mEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the entity no slots can be built, so the screen closes straight away.
        mEntity = (PublishCouseOneSecondEntity) getIntent().getSerializableExtra("IntentData");
        if (mEntity == null) {
            showMessage("data null");
            that.finish();
        } else {
            setContentView(R.layout.activity_one_third);
            // initData must run first because the adapter made in initLayout reads
            // courseTimeEntities.
            initData();
            initLayout();
        }
    }

    /**
     * Works in minutes since midnight. Example: begin 08:00 (480), end 10:00 (600), classTime 40,
     * restTime 10 gives 08:00-08:40; next start 530, 570 <= 600 so 08:50-09:30; next start 580,
     * 620 > 600 stops, leaving two slots.
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(mEntity.beginTime);
        int beginMin = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        calendar.setTime(mEntity.endTime);
        int endMin = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        // A do-while always adds at least one slot, even when the first slot would end after
        // endMin.
        do {
            CourseTimeEntity cte = new CourseTimeEntity();
            cte.begin_hour = beginMin / 60;
            cte.begin_min = beginMin % 60;
            beginMin += mEntity.classTime;
            cte.end_hour = beginMin / 60;
            cte.end_min = beginMin % 60;
            beginMin += mEntity.restTime;
            courseTimeEntities.add(cte);
        } while ((beginMin + mEntity.classTime) <= endMin);
    }

    private boolean isSelected(String date, int index) {
        if (!TextUtils.isEmpty(date)) {
            Set<Integer> set = courseMap.get(date);
            if (set != null) {
                return set.contains(index);
            }
        }
        return false;
    }

    private boolean isClash(String date, int index) {
        if (!TextUtils.isEmpty(date)) {
            Set<Integer> set = occupiedMapSet.get(date);
            if (set != null) {
                return set.contains(index);
            }
        }
        return false;
    }

    /**
     * True when any slot ticked on the date is also in that date's clash set; it picks fork or
     * tick for the date.
     */
    private boolean isDateClash(String date) {
        if (!TextUtils.isEmpty(date)) {
            Set<Integer> occSet = occupiedMapSet.get(date);
            if (occSet != null && occSet.size() > 0) {
                Set<Integer> set = courseMap.get(date);
                if (set != null) {
                    for (Integer index : set) {
                        if (occSet.contains(index)) return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onSelectChange(CourseTimeHolder holder, boolean isSelected) {
        if (mSelectDate != null) {
            String key = simple.format(mSelectDate);
            Set<Integer> set = courseMap.get(key);
            if (set == null) {
                set = new HashSet<>();
                courseMap.put(key, set);
            }
            int index = holder.getLayoutPosition();
            if (isSelected) {
                set.add(index);
                calendarView.setDateImageWithUpdate(mSelectDate, isDateClash(key) ? OCCUPIED_IMAGE_RES : SELECTED_IMAGE_RES);
            } else {
                set.remove(index);
                if (set.size() == 0) {
                    calendarView.setDateImageWithUpdate(mSelectDate, 0);
                } else {
                    calendarView.setDateImageWithUpdate(mSelectDate, isDateClash(key) ? OCCUPIED_IMAGE_RES : SELECTED_IMAGE_RES);
                }
            }
            checkMultLayout(key);
        }
    }

    @Override
    public boolean onClickCourse(CourseTimeHolder holder, boolean isOccupied) {
        if (bMult) {//复制模式下，不可选择课时
            showMessage("复制课时模式下，课时不可选择");
        }
        return bMult;
    }

    private void initLayout() {
        calendarView = (MyCalendarView) that.findViewById(R.id.york_calendar);
        calendarView.setOnDateChangeListener(this);
        calendarView.setOnMultDateChangeListener(this);
        calendarView.setStartDate(new Date(), 60);

        RecyclerView recycle = (RecyclerView) that.findViewById(R.id.course_recycler);
        // Five slot cells per row.
        recycle.setLayoutManager(new GridLayoutManager(that, 5));
        recycle.getRecycledViewPool().setMaxRecycledViews(0, 30);
        recycle.addItemDecoration(new SimpleGridItemDecoration(new ColorDrawable(getResources().getColor(R.color.gray)), 1));
        recycle.setHasFixedSize(true);
        mAdapter = new TimeAdapter();
        recycle.setAdapter(mAdapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Change animations are off, so payload-only rebinds update cells in place without a
        // cross-fade.
        animator.setSupportsChangeAnimations(false);
        recycle.setItemAnimator(animator);

        multLayout = (RelativeLayout) that.findViewById(R.id.mult_select_layout);
        multSelect = (TextView) that.findViewById(R.id.mult_selected_check);
        multSelect.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Entering copy mode needs at least one ticked slot on the shown date to copy;
                // leaving it is always allowed.
                if (!bMult) {
                    String key = simple.format(mSelectDate);
                    Set<Integer> set = courseMap.get(key);
                    if (set == null || set.size() == 0) {
                        showMessage("请至少选择一个");
                        return;
                    }
                }
                setMultSelect(!bMult);
            }
        });
        mFailText = (TextView) that.findViewById(R.id.publish_fail);
    }

    public void initTitle() {
        setTitleMiddle("课程发布3/3");
        setDefaultBack();
        setTitleRight("完成");
    }

    @Override
    public void onClickRight() {
        // Leaving copy mode first copies slots to the picked dates, so they are part of the JSON.
        setMultSelect(false);
        final JSONArray json = new JSONArray();
        // -1 means a ticked slot is a known clash, 0 means nothing is ticked; only a positive
        // count opens the confirm dialog.
        int count = setCourseJson(json);
        if (count == -1) {
            showMessage("所选课程冲突");
        } else if (count == 0) {
            showMessage("请选择课时");
        } else {
            CommonDialog.Build(that).setMessage("一旦发布后，课程内容将不可更改").setTitle("确认发布？").setConfirm(new View.OnClickListener() {
                public void onClick(View v) {
                    publishCourse(json);
                }
            }).showconfirm();
        }
    }

    /**
     * Adds one object per ticked slot, with a new random guid and begin and end times such as
     * "<date> 08:50:00". It returns -1 at the first slot found in occupiedMapSet, which leaves the
     * array partly filled for the caller to drop. A JSONException sets the count to 0.
     */
    private int setCourseJson(JSONArray json) {
        int count = 0;
        try {
            Set<Map.Entry<String, Set<Integer>>> entrys = courseMap.entrySet();
            String format = "%s %02d:%02d:00";
            // Cleared before building so each guid in a server reply can only point to this batch.
            occupiedMap.clear();
            for (Map.Entry<String, Set<Integer>> entry : entrys) {
                Set<Integer> set = entry.getValue();
                String key = entry.getKey();
                Set<Integer> occSet = occupiedMapSet.get(key);
                for (int index : set) {
                    if (occSet != null && occSet.contains(index)) {//冲突
                        return -1;
                    }
                    CourseTimeEntity cte = courseTimeEntities.get(index);
                    JSONObject j = new JSONObject();
                    String uuid = UUID.randomUUID().toString();
                    occupiedMap.put(uuid, new DateCourse(key, index));
                    j.put("c_guid", uuid);
                    j.put("begin", String.format(Locale.getDefault(), format, key, cte.begin_hour, cte.begin_min));
                    j.put("end", String.format(Locale.getDefault(), format, key, cte.end_hour, cte.end_min));
                    json.put(j);
                    ++count;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    private void publishCourse(JSONArray array) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Course fields from the earlier steps plus the slot array; lessontime is the slot
            // length in minutes.
            jsonObject.put("grade_ids", mEntity.getGradeIds());
            jsonObject.put("subject_id", mEntity.subject_id);
            jsonObject.put("price", mEntity.coursePrise);
            jsonObject.put("name", mEntity.courseName);
            jsonObject.put("lessontime", mEntity.classTime);
            jsonObject.put("teacher_id", mEntity.teacher_id);
            jsonObject.put("times", array);
            showLoad();
            mHostInterface.startTcp(that, 25, 30, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    dismissLoad();
                    if (tcpResult.isSuccessed()) {
                        // Set on any successful transport, so later checkMultLayout calls look for
                        // clashes on every date.
                        bPublished = true;
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            // On res 1 the earlier publishing screens and this one close, then the
                            // success screen opens.
                            if (js.optInt("res", 0) == 1) {//成功
                                ActivityListUtil.finishActivity(that, SelectClassesActivity.class);
                                ActivityListUtil.finishActivity(that, OneSecondActivity.class);
                                that.finish();
                                DLIntent intent = new DLIntent(getPackageName(), IssuePassActivity.class);
                                startPluginActivity(intent);
                            } else {//失败
                                String message = null;
                                if (!js.isNull("message")) {//失败原因
                                    message = js.getString("message");
                                }
                                if (TextUtils.isEmpty(message)) {
                                    message = "部分课程冲突";
                                }
                                showMessage(message);
                                // Comma-separated guids from this batch; an empty value or the
                                // literal "null" means none are named.
                                String guid = js.optString("c_guids");

                                Set<String> dates = new HashSet<>();
                                if (!TextUtils.isEmpty(guid) && !guid.equals("null")) {
                                    String[] guids = guid.split(",");
                                    if (guids.length > 0) {
                                        for (String g : guids) {
                                            if (TextUtils.isEmpty(g)) continue;
                                            g = g.trim();
                                            if (!TextUtils.isEmpty(g)) {
                                                // Each guid is turned back into its date and slot
                                                // through occupiedMap, and the slot joins that
                                                // date's clash set.
                                                DateCourse course = occupiedMap.get(g);
                                                Set<Integer> set = occupiedMapSet.get(course.date);
                                                if (set == null) {
                                                    set = new HashSet<>();
                                                    occupiedMapSet.put(course.date, set);
                                                }
                                                set.add(course.index);
                                                dates.add(course.date);
                                            }
                                        }
                                    }
                                }
                                if (dates.size() > 0) {
                                    for (String dateStr : dates) {
                                        // Each clashing date is parsed back from its key and given
                                        // the fork icon; the calendar is redrawn once afterwards.
                                        calendarView.setDateImage(simple.parse(dateStr), OCCUPIED_IMAGE_RES);
                                    }
                                    calendarView.updateDateImage();
                                }
                                // Redraws every cell's clash look for the shown date.
                                mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), UPDATE_OCCUPIED);//更新冲突
                                mFailText.setVisibility(View.VISIBLE);
                                multSelect.setVisibility(View.GONE);
                                // bPublished is already true here, so the layout stays visible
                                // while any ticked slot clashes.
                                checkMultLayout(simple.format(mSelectDate));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(tcpResult.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSelectedDayChange(Date date) {
        mSelectDate = date;
        if (mAdapter != null) {
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), UPDATE_SELECTED);
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), UPDATE_OCCUPIED);
            checkMultLayout(simple.format(mSelectDate));
        }
    }

    @Override
    public void onMultSelectedDayChange(Date date, boolean selected) {
        if (selected) {
            calendarView.setDateImageWithUpdate(date, SELECTED_IMAGE_RES);
        } else {
            String key = simple.format(date);
            Set<Integer> set = courseMap.get(key);
            if (set != null && set.size() != 0) {
                calendarView.setDateImageWithUpdate(date, SELECTED_IMAGE_RES);
            } else {
                calendarView.setDateImageWithUpdate(date, 0);
            }
        }
    }

    /**
     * Before any publish reply it shows the layout when the given date has ticked slots. After one
     * it ignores dataStr and shows the layout when any date still has a ticked slot in its clash
     * set.
     */
    private void checkMultLayout(String dataStr) {
        boolean show = false;//一个冲突都没有
        if (bPublished) {
            for (Map.Entry<String, Set<Integer>> entry : courseMap.entrySet()) {
                Set<Integer> set = entry.getValue();
                if (set != null && set.size() > 0) {//选择有课时
                    Set<Integer> oset = occupiedMapSet.get(entry.getKey());
                    if (oset == null || oset.size() <= 0) {
                        continue;
                    }
                    for (Integer index : set) {
                        if (oset.contains(index)) {//与发布形成冲突
                            show = true;
                            break;
                        }
                    }
                    if (show) break;
                }
            }
        } else {
            Set<Integer> set = courseMap.get(dataStr);
            show = set != null && set.size() > 0;
        }
        if (show) {//需要显示
            if (multLayout.getVisibility() != View.VISIBLE) {
                multLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (multLayout.getVisibility() != View.GONE) {
                multLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only on a real change. On leaving copy mode the picked dates are read and copied before
     * the calendar is switched out of multi-select.
     */
    private void setMultSelect(boolean mult) {
        if (bMult != mult) {
            bMult = mult;
            if (bMult) {
                multSelect.setText("取消日期多选");
                multSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
            } else {
                multSelect.setText("开启日期多选");
                multSelect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_cance, 0, 0, 0);
            }
            if (!bMult) {//关闭多选时，执行复制操作
                applyMultData(calendarView.getSelectDates());
            }
            calendarView.setMultSelected(bMult);
        }
    }

    /**
     * Adds the shown date's slots to each other picked date, keeping slots already there. Example:
     * shown {0,2}, target {1} gives {0,1,2}. A list of one date or fewer copies nothing.
     */
    private void applyMultData(List<Date> dates) {
        if (dates != null && dates.size() > 1) {
            String key = simple.format(mSelectDate);
            Set<Integer> set = courseMap.get(key);
            if (set != null) {
                for (Date date : dates) {
                    String dkey = simple.format(date);
                    if (dkey.equals(key)) continue;
                    Set<Integer> dset = courseMap.get(dkey);
                    if (dset == null) {
                        dset = new HashSet<>();
                        courseMap.put(dkey, dset);
                    }
                    for (Integer i : set) {
                        dset.add(i);
                    }
                }
            }
        }
    }

    private class TimeAdapter extends RecyclerView.Adapter<CourseTimeHolder> {

        @Override
        public CourseTimeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            CourseTimeHolder holder = new CourseTimeHolder(viewGroup);
            holder.setOnClickCourseListener(OneThirdActivity.this);
            holder.setOnSelectChangeListener(OneThirdActivity.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(CourseTimeHolder holder, int position, List<Object> list) {
            if (list.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                String date = simple.format(mSelectDate);
                for (Object object : list) {
                    // Payloads are the boxed UPDATE_SELECTED or UPDATE_OCCUPIED values passed to
                    // notifyItemRangeChanged.
                    int type = (int) object;
                    switch (type) {
                        case UPDATE_SELECTED:
                            holder.setSelected(isSelected(date, position));
                            break;
                        case UPDATE_OCCUPIED:
                            if (isClash(date, position)) {
                                holder.clashState();
                            } else {
                                holder.normalState();
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(CourseTimeHolder holder, int position) {
            CourseTimeEntity entity = courseTimeEntities.get(position);
            holder.setTime(entity.begin_hour, entity.begin_min, entity.end_hour, entity.end_min);
            String date = simple.format(mSelectDate);
            holder.setSelected(isSelected(date, position));
            if (isClash(date, position)) {
                holder.clashState();
            } else {
                holder.normalState();
            }
        }

        @Override
        public int getItemCount() {
            return courseTimeEntities.size();
        }
    }

    /**
     * Date key and slot index behind one sent guid, used to map the server's clash guids back to
     * cells.
     */
    private class DateCourse {
        private String date;
        private int index;

        DateCourse(String date, int index) {
            this.date = date;
            this.index = index;
        }
    }
}
