/*
 * Binds a list of CourseEntity records to item_oto_course rows in a list view. getView reuses the
 * CourseHolder tagged on a recycled row when there is one. It then fills the title, thumbnail,
 * price, teacher name with teaching age, and an optional grade label from the entity at that
 * position. The default head drawable is loaded once in the constructor and shared by every row as
 * the image placeholder.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.neliveplayer.util.string.StringUtil;
import com.support.util.FileCacheForImage;
import com.support.util.MyTextUtil;
import com.support.view.CircleImageView;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseEntity;

public class OneToOneAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so count and rows follow the caller's list; a null list makes getCount
	 * throw.
	 */
	private List<CourseEntity> mList;
	private Drawable drawable;

	public OneToOneAdapter(Context context, List<CourseEntity> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mList = list;
		drawable = context.getResources().getDrawable(R.mipmap.care_default_head);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			// Inflated with a null root, so the layout params on the item's root element are not
			// applied; the holder lookups run only for freshly inflated rows.
			convertView = mInflater.inflate(R.layout.item_oto_course, null);
			holder.mCourse_title_tv = (TextView) convertView.findViewById(R.id.course_title_tv);
			holder.teacher_ll = (LinearLayout) convertView.findViewById(R.id.teacher_ll);
			holder.mPrice_tv = (TextView) convertView.findViewById(R.id.price_tv);
			holder.mTv_name_age = (TextView) convertView.findViewById(R.id.tv_name_age);
			holder.mCiv_header = (CircleImageView) convertView.findViewById(R.id.civ_header);
			holder.mTv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();
		}
		
		CourseEntity item = (CourseEntity)getItem(position);
		holder.mCourse_title_tv.setText(item.name);
		// The URL is put on the image view's tag before the load, so a recycled view's tag always
		// names the latest image requested for it.
		holder.mCiv_header.setTag(item.img_thumbnail);
		FileCacheForImage.DownloadImage(item.img_thumbnail,
				holder.mCiv_header, new FileCacheForImage.SimpleDownCaCheListener(drawable));

		String price = MyTextUtil.double2TwoDecimal(item.price);
		SpannableString price_str = new SpannableString(mContext.getResources()
				.getString(R.string.oto_course_price, price));
		// The span covers index 1 up to price.length()+1 exclusive, which matches the price only
		// when the format string puts exactly one character before it; a five-character price gets
		// the span [1, 6).
		price_str.setSpan(new TextAppearanceSpan(mContext, R.style.style_price_text
			), 1, price.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.mPrice_tv.setText(price_str);
		
		holder.mTv_name_age.setText(mContext.getResources().getString(R.string.name_age,item.real_name,item.teaching_age));

		// Both branches set visibility, because a recycled row may still show the grade view from
		// a course that had one.
		if (!StringUtil.isEmpty(item.grade_name)) {
			holder.mTv_grade.setVisibility(View.VISIBLE);
			holder.mTv_grade.setText(item.grade_name);
		}else {
			holder.mTv_grade.setVisibility(View.GONE);
		}
		return convertView;
	}


	static class CourseHolder {
		private LinearLayout teacher_ll;
		private TextView mCourse_title_tv;
		private TextView mPrice_tv;
		private CircleImageView mCiv_header;
		private TextView mTv_name_age;
		private TextView mTv_grade;
	}
}
