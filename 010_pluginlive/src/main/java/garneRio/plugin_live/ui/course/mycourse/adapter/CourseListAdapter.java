/*
 * Feeds a list of course beans to an Android list view as one row per course, reusing recycled
 * rows through a view holder stored in each row's tag. getView reads each bean's live status to
 * choose the info text color and either a price label or a homework note. It then takes the info
 * text from MyCourseInfoUtils. The isClassCourse flag is fixed at construction and switches every
 * row between a numbered-lesson layout and a teacher layout, whose avatar is loaded through
 * FileCacheForImage.
 */
package garneRio.plugin_live.ui.course.mycourse.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.util.FileCacheForImage;
import com.support.util.MyTextUtil;

import java.util.ArrayList;

import garneRio.plugin_live.R;
import garneRio.plugin_live.ui.course.mycourse.bean.MyCourseBean;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;

public class CourseListAdapter extends BaseAdapter{
	/**
	 * Holds the caller's list by reference, not a copy, so the caller's later changes to it are
	 * what the rows show; getCount treats a null list as empty.
	 */
	private ArrayList<MyCourseBean> mCourseList;
	private Context context;
	/**
	 * When true, rows show a 1-based position number instead of teacher details; the two-argument
	 * constructor leaves it false.
	 */
	private boolean isClassCourse=false;
	public CourseListAdapter(Context context,ArrayList<MyCourseBean> mCourseLiveList) {
		super();
		this.context=context;
		this.mCourseList=mCourseLiveList;
	}
	public CourseListAdapter(Context context,ArrayList<MyCourseBean> mCourseLiveList,boolean isClassCourse) {
		super();
		this.context=context;
		this.mCourseList=mCourseLiveList;
		this.isClassCourse=isClassCourse;
	}
	@Override
	public int getCount() {
		return mCourseList==null?0:mCourseList.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the bean, so a caller that needs the course must
		// index mCourseList.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once and cached in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.live_mycourse_course_adapter_layout, parent, false);

			holder.title=(TextView)view.findViewById(R.id.Live_MyCourse_CourseList_CourseName);
			holder.info=(TextView)view.findViewById(R.id.Live_MyCourse_CourseList_CourseInfo);
			holder.teacherName=(TextView)view.findViewById(R.id.Live_MyCourse_CourseList_TeacherName);
			holder.PriceReminder=(TextView)view.findViewById(R.id.Live_MyCourse_CourseList_PriceReminder);
			// Captures the layout's original price color before any row changes it, so statuses 0
			// and 1 can restore it on a recycled row that status 2 had recolored.
			holder.priceColors=holder.PriceReminder.getTextColors();
			holder.teacherImg=(ImageView)view.findViewById(R.id.Live_MyCourse_CourseList_TeatcherImg);
			holder.coursePosition=(TextView)view.findViewById(R.id.Live_MyCourse_CourseList_CoursePosition);
			holder.teatcherLayout=(RelativeLayout)view.findViewById(R.id.Live_MyCourse_CourseList_TeatcherLayout);
			holder.GradeInfo=(TextView)view.findViewById(R.id.Live_MyCourse_CourseList_GradeInfo);
			holder.endCourseReminder=(TextView)view.findViewById(R.id.Live_MyCourse_CourseList_CompleteCourseReminder);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		MyCourseBean courseBean=mCourseList.get(position);
		holder.title.setText(courseBean.getCourse_name());
		// Statuses 0 and 1 differ only in the info color, and both build the price label. For a
		// price formatted as P, a score course (is_score_course nonzero) gives P积分 and any other
		// course gives ￥P. Coursetype 3 then appends /课时, as in ￥P/课时.
		switch (courseBean.getLive_status()) {
		case 0:
			holder.info.setTextColor(context.getResources().getColor(R.color.defaut_color));
			holder.PriceReminder.setTextColor(holder.priceColors);
			String text=MyTextUtil.double2TwoDecimal(courseBean.getPrice());
			if(courseBean.is_score_course!=0){
				text+="积分";
			}else {
				text="￥"+text;
			}
			if (courseBean.getCoursetype()==3) {
				text += "/课时";
			}
			holder.PriceReminder.setText(text);
			break;
		case 1:
			holder.info.setTextColor(context.getResources().getColor(R.color.app_common_color));
			holder.PriceReminder.setTextColor(holder.priceColors);
			String name=MyTextUtil.double2TwoDecimal(courseBean.getPrice());
			if(courseBean.is_score_course!=0){
				name+="积分";
			}else {
				name="￥"+name;
			}
			if (courseBean.getCoursetype()==3) {
				name += "/课时";
			}
			holder.PriceReminder.setText(name);
			break;
		// Status 2 replaces the price with a homework note. An undo_course of 1 or 2 picks the
		// note and its color; any other value clears the text but keeps whatever color the view
		// already had.
		case 2:
			holder.info.setTextColor(context.getResources().getColor(R.color.defaut_color));
			if (courseBean.getUndo_course() == 1) {
				holder.PriceReminder.setText("有待完成课后练习");
				holder.PriceReminder.setTextColor(context.getResources().getColor(R.color.app_common_color));
			} else if (courseBean.getUndo_course() == 2) {
				holder.PriceReminder.setText("已完成课后练习");
				holder.PriceReminder.setTextColor(context.getResources().getColor(R.color.defaut_color));
			}else {
				holder.PriceReminder.setText("");
			}
			break;
		}
		String CourseInfo= MyCourseInfoUtils.getCourseInfoText(courseBean,isClassCourse);
		holder.info.setText(CourseInfo);
		// Class-course rows hide the teacher block and the grade line and show position + 1, so
		// the first row reads 1.
		if (isClassCourse) {
			holder.teatcherLayout.setVisibility(View.GONE);
			holder.coursePosition.setVisibility(View.VISIBLE);
			holder.coursePosition.setText("" + (position + 1));
			holder.GradeInfo.setVisibility(View.GONE);
		}else {
			holder.teatcherLayout.setVisibility(View.VISIBLE);
			holder.coursePosition.setVisibility(View.GONE);
			holder.teacherName.setText(courseBean.teacher_name);
			holder.PriceReminder.setVisibility(View.VISIBLE);
			holder.teacherImg.setTag(courseBean.getTeacher_img_thumbnail());
			Drawable drawable= context.getResources().getDrawable(R.mipmap.care_default_head);
			// The avatar is fetched from the thumbnail URL, with the default head drawable given
			// to the listener; the view's tag was set to that same URL just before.
			FileCacheForImage.DownloadImage(courseBean.getTeacher_img_thumbnail(), holder.teacherImg, new FileCacheForImage.SimpleDownCaCheListener(drawable));
		}
		// The grade text is set even when its line is hidden. Coursetype 3 shows the grade name
		// alone, and other types append a space and the subject, so grade G and subject S give "G
		// S".
		if (mCourseList.get(position).getCoursetype()==3) {
			holder.GradeInfo.setText(courseBean.getGrade_name());
		}else {
			holder.GradeInfo.setText(courseBean.getGrade_name()+" "+courseBean.subjectName);
		}
		return view;
	}
	/**
	 * Per-row cache of child views, kept in the row's tag so a recycled row skips findViewById;
	 * priceColors keeps that row's default price color.
	 */
	class ViewHolder {
		TextView title;
		TextView info;
		TextView teacherName;
		TextView PriceReminder;
		android.content.res.ColorStateList priceColors;
		TextView GradeInfo;
		TextView endCourseReminder;
		ImageView teacherImg;
		TextView coursePosition;
		android.widget.RelativeLayout teatcherLayout;
	}
}
