/*
 * Shows the lessons of a course, each with its order number, title and time. A live-status label
 * appears only when the course is bought. The lesson list and the bought flag arrive together
 * through setIsBuy, which also refreshes the view; before that call the adapter reports no rows.
 * Rows are recycled through CourseHolder kept in the view's tag.
 */
package garneRio.plugin_live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseSectionEntity;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;

public class CourseOutlineAdapter extends BaseAdapter {
    private List<CourseSectionEntity> list;
    /**
     * Typed as CourseDetailActivity, so only that screen can build this adapter. It is the source
     * of the strings and colors used while binding.
     */
    private CourseDetailActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Only the value 1 turns on the live-status label; the field starts at 0.
     */
    private int isBuy;

    public CourseOutlineAdapter(CourseDetailActivity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }



    /**
     * Sets the list and the flag in one call and then redraws. A null list gives zero rows.
     */
    public void setIsBuy(List<CourseSectionEntity> list, int isBuy) {
        this.list = list;
        this.isBuy = isBuy;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = mInflater.inflate(R.layout.item_course_outline, null);
            holder = new CourseHolder();
            holder.mCourse_num_tv = (TextView) convertView.findViewById(R.id.course_num_tv);
            holder.mCourse_title_tv = (TextView) convertView.findViewById(R.id.course_title_tv);
            holder.mCourse_time_tv = (TextView) convertView.findViewById(R.id.course_time_tv);
            holder.mTv_live_status = (TextView) convertView.findViewById(R.id.tv_live_status);
            holder.mLl_section = (LinearLayout) convertView.findViewById(R.id.ll_section);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder) convertView.getTag();
        }
        CourseSectionEntity entity = (CourseSectionEntity) getItem(position);
        // The time text is set before the bought check, so it shows in both cases. Its color
        // changes only in the bought branch.
        String time = MyCourseInfoUtils.getClassCourseTime(entity.begintime, entity.endtime);
        holder.mCourse_time_tv.setText(time);
        if (isBuy == 1) {
            // Live_status 1, 0 and 2 map to the living, waiting and lived labels. Live uses the
            // orange color; the other two use light grey on both the label and the time. Any other
            // value sets neither text nor color, so the view keeps what it last showed.
            if (entity.live_status == 1) {
                holder.mTv_live_status.setText(mContext.getString(R.string.living));
                holder.mTv_live_status.setTextColor(mContext.getResources().getColor(R.color.orange_button_normal));
                holder.mCourse_time_tv.setTextColor(mContext.getResources().getColor(R.color.orange_button_normal));
            } else if (entity.live_status == 0) {
                holder.mTv_live_status.setText(mContext.getString(R.string.wait_live));
                holder.mTv_live_status.setTextColor(mContext.getResources().getColor(R.color.text_grey_color_light));
                holder.mCourse_time_tv.setTextColor(mContext.getResources().getColor(R.color.text_grey_color_light));
            } else if (entity.live_status == 2) {
                holder.mTv_live_status.setText(mContext.getString(R.string.lived));
                holder.mTv_live_status.setTextColor(mContext.getResources().getColor(R.color.text_grey_color_light));
                holder.mCourse_time_tv.setTextColor(mContext.getResources().getColor(R.color.text_grey_color_light));
            }
            holder.mTv_live_status.setVisibility(View.VISIBLE);
        } else {
            // When the course is not bought the label is GONE and the time color is left as it
            // was.
            holder.mTv_live_status.setVisibility(View.GONE);
        }

        // Appending "" turns the int into a String. Passing the int itself would call the
        // setText(int) overload, which treats the value as a string resource id.
        holder.mCourse_num_tv.setText(entity.lesson_order + "");
        holder.mCourse_title_tv.setText(entity.lesson_title);
        return convertView;
    }


    static class CourseHolder {
        private TextView mCourse_num_tv;
        private TextView mCourse_title_tv;
        private TextView mCourse_time_tv;
        private TextView mTv_live_status;
        private LinearLayout mLl_section;
    }
}
