/*
 * Shows a teacher's teaching calendar: a calendar view on top and, below it, the list of courses
 * for the selected day. On creation it loads courses over the calendar's whole range in slices of
 * at most 60 days. Each slice's courses go into a cache keyed by "yyyy-MM-dd" day strings. The
 * days that have courses are marked with a tick image. Changing the selected day only reads that
 * cache, and tapping a course opens its detail screen.
 */
package garneRio.plugin_live.ui.course.coursecenter;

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
import garneRio.plugin_live.entity.CourseCalendarSection;
import garneRio.plugin_live.entity.TeacherCourseCalendarResult;
import garneRio.plugin_live.intent.TeachingCalendarIntent;
import garneRio.plugin_live.view.MyCalendarView;

public class TeachingCalendarActivity extends BasePluginTitleActivity implements MyCalendarView.onDateChangeListener{

	private MyCalendarView calendarView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity needs a TeachingCalendarIntent under the extra "IntentData". Without it the
		// activity shows a message and finishes before any layout is set.
		mIntentData = (TeachingCalendarIntent) getIntent().getSerializableExtra("IntentData");
		if(mIntentData == null){
			showMessage("data null");
			that.finish();
			return;
		}
		// initLayout must run before requestDate, because requestDate reads the calendar view's
		// first and last dates.
		setContentView(R.layout.activity_teaching_calendar);
		initLayout();
		requestDate();
	}

	private CourseAdapter mAdapter;
	private TextView mLionText;
	private void initLayout(){
		calendarView = (MyCalendarView) that.findViewById(R.id.course_calendar);
		// The calendar starts on January 1 of the current year in the default locale. The 427 is
		// passed to MyCalendarView unchanged.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		int year = calendar.get(Calendar.YEAR);
		calendar.set(year,Calendar.JANUARY,1);
		calendarView.setStartDate(calendar.getTime(),427);
		calendarView.setOnDateChangeListener(this);

		RecyclerView mRecycle = (RecyclerView) that.findViewById(R.id.course_recycleview);
		mRecycle.setHasFixedSize(true);
		mRecycle.setLayoutManager(new LinearLayoutManager(that));
		mRecycle.getRecycledViewPool().setMaxRecycledViews(0,10);
		mAdapter = new CourseAdapter();
		mRecycle.setAdapter(mAdapter);
		DefaultItemAnimator animator = new DefaultItemAnimator();
		// Turning off change animations lets notifyItemRangeChanged rebind rows in place, with no
		// cross-fade between the old and new content.
		animator.setSupportsChangeAnimations(false);
		mRecycle.setItemAnimator(animator);
		mLionText = (TextView) that.findViewById(R.id.course_nodata);
	}

	@Override
	public void initTitle() {
		setTitleMiddle("授课日历");
		setDefaultBack();
		setTitleRight("今天");
	}
	@Override
	public void onClickRight() {
		calendarView.selectDate(new Date());
	}

	private void requestDate(){
		// Splits [first, last] into sections. Each section spans 5184000000 ms (60 days) past its
		// start and is clipped to the last date. The next section starts one day (86400000 ms)
		// after the previous end, so adjacent sections do not share a boundary day. For example, a
		// section from day 0 ends on day 60, and the next one starts on day 61.
		long beginMillis = calendarView.getCalendarFirstDate().getTime();
		long endMillis = calendarView.getCalendarLastDate().getTime();
		long cMillis = mSelectedDate.getTime();
		long request_offset = 5184000000L;
		showLoad();
		while (beginMillis < endMillis){
			final CourseCalendarSection bean = new CourseCalendarSection();
			bean.beginMillis = beginMillis;
			beginMillis += request_offset;
			if(beginMillis > endMillis){
				beginMillis = endMillis;
			}
			bean.endMillis = beginMillis;
			beginMillis += 86400000L;// 防止重复请求
			// The section that contains the selected date is requested right away, so the visible
			// list fills first. Every other section is posted with a 10 ms delay.
			if(cMillis >= bean.beginMillis && cMillis <= bean.endMillis){
				requestCourses(bean);
			}else{
				calendarView.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestCourses(bean);
					}
				},10);
			}
		}
	}

	private final SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	/**
	 * Sends one section request with teacher_id and inclusive begin_time and end_time formatted as
	 * yyyy-MM-dd. The response is handled in the listener below.
	 */
	private void requestCourses(final CourseCalendarSection bean){
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("teacher_id",mIntentData.teacher_id);
			SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
			jsonObject.put("begin_time",simple.format(new Date(bean.beginMillis)));
			jsonObject.put("end_time",simple.format(new Date(bean.endMillis)));
			// count records how many attempts this section has made. It is raised before each send
			// and checked on failure.
			bean.count++;
			showLoad();
			mHostInterface.startTcp(that, 25, 48, jsonObject.toString(), bean, new onTcpListener() {
				@Override
				public void onResult(Context context, TcpResult tcpResult) {
					// The section is read back from the result's extend value, which was given the
					// same bean when the request was sent.
					final CourseCalendarSection bean = (CourseCalendarSection) tcpResult.getExtend();
					if(tcpResult.isSuccessed()){
						try {
							List<Date> dates = new ArrayList<>();
							JSONArray jsonArray = new JSONArray(tcpResult.getContent());
							List<TeacherCourseCalendarResult> list;
							TeacherCourseCalendarResult tcc;
							for(int i=0,length = jsonArray.length();i < length;i++){
								tcc = new TeacherCourseCalendarResult(jsonArray.getJSONObject(i));
								// Entries are grouped by dateStr. Only the first entry seen for a
								// new day adds its begin_time to dates, so each day is handed to
								// setDateImage once.
								if(!TextUtils.isEmpty(tcc.dateStr)){
									list = mCache.get(tcc.dateStr);
									if(list == null){
										list = new ArrayList<>();
										mCache.put(tcc.dateStr,list);
										dates.add(tcc.begin_time);
									}
									list.add(tcc);
								}
							}
							String cday = sp.format(mSelectedDate);
							// The yyyy-MM-dd strings compare lexically in date order. The list is
							// refreshed only when the selected day falls inside this section.
							if(cday.compareTo(sp.format(new Date(bean.beginMillis))) >= 0 && cday.compareTo(sp.format(new Date(bean.endMillis))) <= 0){
								updateDateCourse();
							}
							calendarView.setDateImage(dates,R.drawable.tick);
						}catch (Exception e){
							e.printStackTrace();
						}
					}else{
						// The error text is shown only while the loading indicator is up.
						if(isloading()){
							showMessage(tcpResult.getContent());
						}
						// This allows at most four attempts per section. Attempts with count 1, 2
						// and 3 retry after 1 s, and the attempt with count 4 stops.
						if(bean.count <= 3){
							calendarView.postDelayed(new Runnable() {
								@Override
								public void run() {
									requestCourses(bean);
								}
							},1000);
						}
					}
					// The loading indicator is dismissed after both success and failure.
					dismissLoad();
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private TeachingCalendarIntent mIntentData;
	private Date mSelectedDate = new Date();
	private final List<TeacherCourseCalendarResult> courses = new ArrayList<>();
	@Override
	public void onSelectedDayChange(Date date) {
		mSelectedDate = date;
		updateDateCourse();
	}

	private void updateDateCourse(){
		// The lookup key uses the same yyyy-MM-dd format as the cache. A day with no courses gives
		// null, which updateList treats as an empty list.
		List<TeacherCourseCalendarResult> list = mCache.get(sp.format(mSelectedDate));
		updateList(list);
	}

	private final Map<String, List<TeacherCourseCalendarResult>> mCache = new HashMap<>();
	private void updateList(List<TeacherCourseCalendarResult> list){
		// Sends the smallest set of adapter notifications from the old and new sizes. For example,
		// going from 5 to 3 removes positions 3–4 (2 items) and then changes 0–2.
		int size = courses.size();
		courses.clear();
		if(list != null){
			courses.addAll(list);
		}
		int nsize = courses.size();
		if(size == 0){
			if(nsize > 0){
				mAdapter.notifyItemRangeInserted(0,nsize);
			}
		}else{
			if(nsize == 0){
				mAdapter.notifyItemRangeRemoved(0,size);
			}else{
				if(size > nsize){
					mAdapter.notifyItemRangeRemoved(nsize,size-nsize);
					mAdapter.notifyItemRangeChanged(0,nsize);
				}else if(size < nsize){
					mAdapter.notifyItemRangeInserted(size,nsize - size);
					mAdapter.notifyItemRangeChanged(0,size);
				}else{
					mAdapter.notifyItemRangeChanged(0,size);
				}
			}
		}
		// The no-data view is visible exactly when the day has no courses.
		mLionText.setVisibility(nsize == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Renders the shared courses list. Its contents are replaced only by updateList.
	 */
	private class CourseAdapter extends RecyclerView.Adapter<CourseHolder>{

		@Override
		public CourseHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new CourseHolder(LayoutInflater.from(that).inflate(R.layout.view_course_calendar_item,viewGroup,false));
		}

		@Override
		public void onBindViewHolder(CourseHolder courseHolder, int i) {
			courseHolder.setData(courses.get(i));
		}

		@Override
		public int getItemCount() {
			return courses.size();
		}
	}

	private class CourseHolder extends RecyclerView.ViewHolder{

		private TeacherCourseCalendarResult result;
		private TextView time,remark;
		CourseHolder(View itemView) {
			super(itemView);
			time = (TextView) itemView.findViewById(R.id.course_time);
			remark = (TextView) itemView.findViewById(R.id.course_remark);
			itemView.setOnClickListener(new UnDoubleClickListener() {
				@Override
				public void onUnDoubleClick(View view) {
					DLIntent intent = new DLIntent(getPackageName(), EduCenterCourseDetailActivity.class);
					boolean is_class_course;
					// A course_type of 1 opens a class course using course_id and
					// course_summary_id. Any other type uses the to1 ids and sets is_class_course
					// to false.
					if (result.course_type == 1) {
						intent.putExtra("courseId", result.course_id);
						intent.putExtra("course_summary_id", result.course_summary_id);
						is_class_course = true;
					} else {
						intent.putExtra("courseId", result.to1_course_id);
						intent.putExtra("course_summary_id", result.to1_time_id);
						is_class_course = false;
					}
					intent.putExtra("is_class_course", is_class_course);
					startPluginActivity(intent);
				}
			});
		}

		void setData(TeacherCourseCalendarResult result){
			// Rebinding skips the text update when the holder already shows the same result
			// object. A missing begin or end time shows as an empty side of "--".
			if(this.result != result){
				this.result = result;
				if(this.result != null){
					String begin = "";
					if(result.begin_time != null){
						begin = sptime.format(result.begin_time);
					}
					String end = "";
					if(result.end_time != null){
						end = sptime.format(result.end_time);
					}
					time.setText(String.format(Locale.getDefault(),"%s--%s",begin,end));
					remark.setText(result.display_name);
				}
			}
		}

	}

	private final SimpleDateFormat sptime = new SimpleDateFormat("HH:mm",Locale.getDefault());
}
