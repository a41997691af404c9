/*
 * Shows course rows with a title that may carry inline icons, the course's teachers, a styled
 * price, the sale count and a time line. Each bind looks up the CourseEntity by position and
 * rebuilds the teacher strip from scratch. The price layout is one of four, chosen from coursemode
 * and is_score_course. The list is fixed at construction. The default head drawable is loaded once
 * there and shared by every avatar download. Rows are recycled through CourseHolder kept in the
 * view's tag.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.util.FileCacheForImage;
import com.support.util.MyTextUtil;
import com.support.util.Utility;
import com.support.view.CircleImageView;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.entity.TeacherEntity;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import garneRio.plugin_live.utils.ListUtil;

public class ClassCourseAdapter extends BaseAdapter {

    private List<CourseEntity> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Loaded once in the constructor and reused for every teacher avatar, rather than fetched for
     * each row.
     */
    private Drawable drawable;

    public ClassCourseAdapter(Context context, List<CourseEntity> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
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
            convertView = mInflater.inflate(R.layout.item_course, null);
            holder.mCourse_title_tv = (TextView) convertView.findViewById(R.id.course_title_tv);
            holder.mCourse_time_tv = (TextView) convertView.findViewById(R.id.course_time_tv);
            holder.teacher_ll = (LinearLayout) convertView.findViewById(R.id.teacher_ll);
            holder.mFavorable_tv = (TextView) convertView.findViewById(R.id.favorable_tv);
            holder.mCount_tv = (TextView) convertView.findViewById(R.id.count_tv);
            holder.mBought_tv = (TextView) convertView.findViewById(R.id.bought_tv);
            holder.mPrice_tv = (TextView) convertView.findViewById(R.id.tv_d);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder) convertView.getTag();
        }
        CourseEntity courseEntity = (CourseEntity) getItem(position);
        // Hidden on every bind; no path in this adapter shows it.
        holder.mBought_tv.setVisibility(View.GONE);
        // The plain name is set only when no flag applies: not recommended, coursemode 1 and
        // over_status 0. Every other case builds an HTML title.
        if (courseEntity.recommended == 0 && courseEntity.coursemode == 1 &&  courseEntity.over_status ==0){
            holder.mCourse_title_tv.setText(courseEntity.name);
        } else {
            // Icons are placed ahead of the name in a fixed order: recommended, then special
            // subject (coursemode 2), then the record label when over_status is non-zero. Each src
            // holds a resource id that goes to the image getter from Utility. For recommended 1,
            // coursemode 2 and over_status 0, the title gets two icons followed by the name.
            String _title = "";
            if (courseEntity.recommended != 0) {
                _title += "<img src=\"" + R.mipmap.recommend + "\" /> ";
            }
            if (courseEntity.coursemode == 2) {
                _title += "<img src=\"" + R.mipmap.special_subject + "\" /> ";
            }
            if (courseEntity.over_status!=0){
                _title += "<img src=\"" + R.drawable.live_record_label + "\" /> ";
            }
            _title += courseEntity.name;
            holder.mCourse_title_tv.setText(Html.fromHtml(_title, Utility.ImageGetter(mContext), null));
        }
        // Clearing first is required because a recycled row still holds the teacher views of the
        // row it showed before. Without it, teachers from earlier rows would pile up.
        holder.teacher_ll.removeAllViews();
        if (!ListUtil.isEmpty(courseEntity.teacher_list)) {
            // One header view is inflated per teacher. Each gets its own tagged avatar download
            // and the teacher's real name.
            for (int _index = 0; _index < courseEntity.teacher_list.size(); _index++) {
                TeacherEntity entity = courseEntity.teacher_list.get(_index);
                View view = mInflater.inflate(R.layout.item_course_teacher_header, null);
                CircleImageView civ_header = (CircleImageView) view.findViewById(R.id.civ_header);
                TextView teacher_tv = (TextView) view.findViewById(R.id.teacher_tv);
                civ_header.setTag(entity.img_thumbnail);
                FileCacheForImage.DownloadImage(entity.img_thumbnail, civ_header, new FileCacheForImage.SimpleDownCaCheListener(drawable));
                teacher_tv.setText(entity.real_name);
                holder.teacher_ll.addView(view);
            }
        }
        // Coursemode 1 shows a single discounted price. Any other mode shows a min–max range.
        if (courseEntity.coursemode == 1) {
            SpannableString priceString;
            if(courseEntity.is_score_course!=0){
                priceString = new SpannableString(mContext.getResources().getString(R.string.class_course_price_score, MyTextUtil.double2TwoDecimal(courseEntity.disprice)));
                // In the score variant the style covers every character except the last two. In
                // the plain variant it starts at index 1, leaving the first character unstyled.
                priceString.setSpan(new TextAppearanceSpan(mContext, R.style.style_price_text), 0, priceString.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                priceString = new SpannableString(mContext.getResources().getString(R.string.class_course_price, MyTextUtil.double2TwoDecimal(courseEntity.disprice)));
                priceString.setSpan(new TextAppearanceSpan(mContext, R.style.style_price_text), 1, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Both branches set the same price text; only the favorable label differs. INVISIBLE
            // keeps the label's space in the layout when there is no discount.
            if (courseEntity.disstatus == 0) {
                holder.mFavorable_tv.setVisibility(View.INVISIBLE);
                holder.mPrice_tv.setText(priceString);
            } else {
                holder.mFavorable_tv.setVisibility(View.VISIBLE);
                holder.mPrice_tv.setText(priceString);
            }
        } else {
            SpannableString priceString;
            if(courseEntity.is_score_course!=0){
                // Score prices are cast to int, which drops the fraction, so 12.9 shows as "12".
                String minPrice = String.valueOf((int)courseEntity.minprice);
                String maxPrice = String.valueOf((int)courseEntity.maxprice);
                priceString = new SpannableString(mContext.getResources().getString(R.string.special_price_score, minPrice, maxPrice));
                // The span indices assume the formatted string starts with the minimum price and
                // has three characters before the maximum. With minPrice "10", the first span
                // covers indices 0–1 and the second runs from 5 to the end.
                priceString.setSpan(new TextAppearanceSpan(mContext, R.style.style_price_text), 0, minPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceString.setSpan(new TextAppearanceSpan(mContext, R.style.style_price_text), minPrice.length() + 3, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                String minPrice = MyTextUtil.double2TwoDecimal(courseEntity.minprice);
                String maxPrice = MyTextUtil.double2TwoDecimal(courseEntity.maxprice);
                priceString = new SpannableString(mContext.getResources().getString(R.string.special_price, minPrice, maxPrice));
                // Here the first span starts at index 1 and ends at minPrice.length() + 2. With
                // minPrice "9.90" (length 4) it covers indices 1–5, and the second span runs from
                // 7 to the end.
                priceString.setSpan(new TextAppearanceSpan(mContext, R.style.style_price_text), 1, minPrice.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceString.setSpan(new TextAppearanceSpan(mContext, R.style.style_price_text), minPrice.length() + 3, priceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (courseEntity.disstatus == 0) {
                holder.mFavorable_tv.setVisibility(View.INVISIBLE);
                holder.mPrice_tv.setText(priceString);
            } else {
                holder.mFavorable_tv.setVisibility(View.VISIBLE);
                holder.mPrice_tv.setText(priceString);
            }
        }
        holder.mCount_tv.setText(mContext.getResources().getString(R.string.sale_num, courseEntity.salevolume));
        // The time range comes from MyCourseInfoUtils. It is combined with lesson time, grade name
        // and subject name in the course_first template.
        String time = MyCourseInfoUtils.getClassCourseTime(courseEntity.begintime, courseEntity.endtime);
        holder.mCourse_time_tv.setText(mContext.getResources().getString(R.string.course_first, time, courseEntity.lessontime, courseEntity.grade_name, courseEntity.subject_name));
        return convertView;
    }

    static class CourseHolder {
        private TextView mCourse_title_tv;
        private TextView mCourse_time_tv;
        private LinearLayout teacher_ll;
        private TextView mTeacher_tv;
        private CircleImageView mCiv_header;
        private TextView mFavorable_tv;
        private TextView mCount_tv;
        private TextView mBought_tv;
        private TextView mPrice_tv;
    }
}
