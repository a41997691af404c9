/*
 * Binds course entries to item_course rows showing title, a strip of teacher headers, a discounted
 * or regular price, a schedule line and the sales count. getView reuses the tagged CourseHolder
 * but rebuilds the teacher strip on every bind by inflating one header view per teacher. disstatus
 * decides which price is shown and whether the favorable marker appears. is_score_course decides
 * the price format and where the style span sits.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.util.FileCacheForImage;
import com.support.util.MyTextUtil;
import com.support.view.CircleImageView;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.entity.TeacherEntity;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import garneRio.plugin_live.utils.ListUtil;

public class SpecialCourseAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CourseEntity> list ;

	public SpecialCourseAdapter(Context context,List<CourseEntity> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseHolder holder;
		if (convertView == null) {
			holder = new CourseHolder();
			// Inflated with a null root, so the layout params of the item's root element are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_course, null);
			holder.mCourse_title_tv = (TextView) convertView.findViewById(R.id.course_title_tv);
			holder.mCourse_time_tv = (TextView) convertView.findViewById(R.id.course_time_tv);
			holder.teacher_ll = (LinearLayout) convertView.findViewById(R.id.teacher_ll);
			
			holder.mFavorable_tv = (TextView) convertView.findViewById(R.id.favorable_tv);
			holder.mPrice_tv = (TextView) convertView.findViewById(R.id.tv_d);
			holder.mCount_tv = (TextView) convertView.findViewById(R.id.count_tv);
			holder.mBought_tv = (TextView) convertView.findViewById(R.id.bought_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();
		}
		
		CourseEntity item = (CourseEntity)getItem(position);
		
		holder.mCourse_title_tv.setText(item.name);
		
		// a recycled row may still hold the previous course's teachers
		holder.teacher_ll.removeAllViews();
		if (!ListUtil.isEmpty(item.teacher_list)) {
			// Each teacher gets a freshly inflated header view on every bind; a null or empty
			// teacher_list leaves the strip empty after the clear above.
			for (int i = 0; i < item.teacher_list.size(); i++) {
				TeacherEntity teacher = item.teacher_list.get(i);
				View teahcer_view = mInflater.inflate(R.layout.item_course_teacher_header, null);
				CircleImageView civ_header = (CircleImageView)teahcer_view.findViewById(R.id.civ_header);
				TextView teacher_tv = (TextView)teahcer_view.findViewById(R.id.teacher_tv);
				
				FileCacheForImage.DisplayImage(teacher.img_thumbnail, civ_header, FileCacheForImage.Options.getDefaultPictureListener(mContext));
				teacher_tv.setText(teacher.real_name);
				
				holder.teacher_ll.addView(teahcer_view);
			}
		}
		
		String price;
		
		// disstatus 0 shows the regular price and hides the favorable marker with INVISIBLE, which
		// keeps its space in the layout; any other value shows disprice and the marker.
		if (item.disstatus == 0) {
			price = MyTextUtil.double2TwoDecimal(item.price);
			holder.mFavorable_tv.setVisibility(View.INVISIBLE);
		}else {
			price = MyTextUtil.double2TwoDecimal(item.disprice);
			holder.mFavorable_tv.setVisibility(View.VISIBLE);
		}
		
		SpannableString  price_str;
		// The score format styles from index 0 to price.length(), so it needs the price to open
		// the string; the currency format starts at 1, so it needs one character before the price.
		// For a four-character price the spans are [0, 4) and [1, 5).
		if (item.is_score_course != 0) {
			 price_str = new SpannableString(mContext.getResources()
						.getString(R.string.class_course_price_score, price));
			 price_str.setSpan(new TextAppearanceSpan(mContext, R.style.style_price_text
				), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			 price_str = new SpannableString(mContext.getResources()
						.getString(R.string.class_course_price, price));
			 price_str.setSpan(new TextAppearanceSpan(mContext, R.style.style_price_text
				), 1, price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		holder.mPrice_tv.setText(price_str);
		
		// course_first receives the time range from getClassCourseTime, the lesson time, the grade
		// and the subject, in that order.
		String course_time = MyCourseInfoUtils.getClassCourseTime(item.begintime, item.endtime);
		holder.mCourse_time_tv.setText(mContext.getResources().getString(R.string.course_first, course_time,item.lessontime,item.grade_name,item.subject_name));
		
		holder.mCount_tv.setText(mContext.getResources().getString(R.string.sale_num,item.salevolume));
		return convertView;
	}


	static class CourseHolder {
		private CircleImageView mCiv_header;
		private TextView mCourse_title_tv;
		private TextView mCourse_time_tv;
		private LinearLayout teacher_ll;
		private TextView mTeacher_tv;
		private TextView mFavorable_tv;
		private TextView mPrice_tv;
		private TextView mCount_tv;
		private TextView mBought_tv;
	}
}
