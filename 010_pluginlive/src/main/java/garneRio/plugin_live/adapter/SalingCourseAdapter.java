/*
 * Shows courses on sale in a list built from item_saling_course rows. getView reuses the tagged
 * SalingViewHolder and writes the title and price. It then uses is_score_course to show either the
 * currency suffix or the score suffix. coursetype chooses between a class-course line with a sales
 * count and a one-to-one line with the hours view. The list is held by reference from the
 * constructor and must not be null.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.support.util.MyTextUtil;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;

public class SalingCourseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;

	private List<CourseEntity> list;

	public SalingCourseAdapter(Context context,List<CourseEntity> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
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
		SalingViewHolder holder;
		if (convertView == null) {
			// Inflated with a null root, so the item root's layout params are not applied.
			convertView = mInflater.inflate(R.layout.item_saling_course, null);
			holder = new SalingViewHolder();
			holder.mCourse_title_tv = (TextView) convertView.findViewById(R.id.course_title_tv);
			holder.mCourse_time_tv = (TextView) convertView.findViewById(R.id.course_time_tv);
			holder.mCourse_hour_tv = (TextView) convertView.findViewById(R.id.course_hour_tv);
			holder.mCount_tv = (TextView) convertView.findViewById(R.id.count_tv);
			holder.mPrice_tv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.mPriceYuan = (TextView) convertView.findViewById(R.id.tv_d);
			holder.mPriceScore = (TextView) convertView.findViewById(R.id.tv_score);
			
			
			convertView.setTag(holder);
		} else {
			holder = (SalingViewHolder) convertView.getTag();
		}

		CourseEntity item = (CourseEntity)getItem(position);
		
		holder.mCourse_title_tv.setText(item.name);
		holder.mPrice_tv.setText(MyTextUtil.double2TwoDecimal(item.price));
		
		// Exactly one of the two suffix views is visible after binding; setting both in each
		// branch keeps a recycled row from showing a stale suffix.
		if (item.is_score_course != 0) {
			holder.mPriceYuan.setVisibility(View.GONE);
			holder.mPriceScore.setVisibility(View.VISIBLE);
		}else {
			holder.mPriceYuan.setVisibility(View.VISIBLE);
			holder.mPriceScore.setVisibility(View.GONE);
		}
		
		// coursetype 1 fills CC_t_d with time range, lesson time, grade and subject, and shows the
		// sales count. Any other value uses OTO_t_d with only time range and grade, hiding the
		// count and showing the hours view. The count text is only written in the first branch,
		// since it is hidden otherwise.
		if (item.coursetype == 1) {
			holder.mCourse_time_tv.setText(mContext.getResources().getString(R.string.CC_t_d,
					MyCourseInfoUtils.getClassCourseTime(item.begintime, item.endtime),
					item.lessontime, item.grade_name, item.subject_name));
			holder.mCount_tv.setVisibility(View.VISIBLE);
			holder.mCourse_hour_tv.setVisibility(View.GONE);
			holder.mCount_tv.setText(mContext.getResources().getString(R.string.sale_num,item.salevolume));
		}else {
			holder.mCourse_time_tv.setText(mContext.getResources().getString(R.string.OTO_t_d,
					MyCourseInfoUtils.getClassCourseTime(item.begintime, item.endtime),
					item.grade_name));
			holder.mCount_tv.setVisibility(View.GONE);
			holder.mCourse_hour_tv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}


	static class SalingViewHolder {
		private TextView mCourse_title_tv;
		private TextView mCourse_time_tv;
		private TextView mCourse_hour_tv;
		private TextView mCount_tv;
		private TextView mPrice_tv;
		private TextView mPriceYuan;
		private TextView mPriceScore;
	}
}
