/*
 * Lists recorded course entries, each row showing course name, a schedule line, the teacher's head
 * image and name, and a price. The list arrives through setInfoList and is null until then, which
 * getCount treats as empty. For each row the start and end times are converted to timestamps,
 * reformatted, and cut into a date part and two clock parts. These are joined with the duration,
 * the grade and, for live_type 1, the subject.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.support.util.DateUtil;
import com.support.util.FileCacheForImage;
import com.support.util.MyTextUtil;
import com.support.util.StringFormatUtil;
import com.support.view.CircleImageView;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.RecordCourseEntity;

public class RecordCourseAdapter extends BaseAdapter {


    Context context;
    List<RecordCourseEntity> infoList;
    LayoutInflater inflater;

    public RecordCourseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setInfoList(List<RecordCourseEntity> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_record_course_listitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
            viewHolder.tv_detailsinfo = (TextView) convertView.findViewById(R.id.tv_detailsinfo);
            viewHolder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.teacher_head = (CircleImageView) convertView.findViewById(R.id.teacher_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RecordCourseEntity entity=infoList.get(position);
        viewHolder.tv_courseName.setText(entity.course_name);
        // Each time is parsed, re-formatted as text and converted to a timestamp string with the
        // yyyy-MM-dd HH:mm:ss pattern. The string is then parsed as a long, which throws
        // NumberFormatException when it is not numeric, and multiplied by 1000 before getTimeDate
        // formats it.
        String beginTime = DateUtil.date2TimeStamp(StringFormatUtil.getDateTimeString(
                StringFormatUtil.getDate(entity.start_time)), "yyyy-MM-dd HH:mm:ss");
        String endTime = DateUtil.date2TimeStamp(StringFormatUtil.getDateTimeString(
                StringFormatUtil.getDate(entity.end_time)), "yyyy-MM-dd HH:mm:ss");
        String beginT=DateUtil.getTimeDate(Long.parseLong(beginTime)*1000);
        String endT=DateUtil.getTimeDate(Long.parseLong(endTime)*1000);
        // The date part runs from just after the year character to the first space, so the year is
        // dropped. Both clock parts start at that space, so they keep a leading space and the
        // joined line shows a double space after the date. If the year character is missing,
        // indexOf gives -1 and the date part starts at index 0.
        String orderdate = beginT.substring(beginT.indexOf("年") + 1, beginT.indexOf(" "));
        String orderBtime = beginT.substring(beginT.indexOf(" "), beginT.length());
        String orderEtime = endT.substring(endT.indexOf(" "), endT.length());
        // Only live_type 1 appends the subject name after the grade on the second line; any other
        // value ends at the grade.
        if(infoList.get(position).live_type==1){
            viewHolder.tv_detailsinfo.setText(orderdate+" "+orderBtime+"-"+orderEtime+" "+entity.time_span+"分钟"+" \n"+entity.grade_name+" "+entity.subject_name);
        }else{
            viewHolder.tv_detailsinfo.setText(orderdate+" "+orderBtime+"-"+orderEtime+" "+entity.time_span+"分钟"+" \n"+entity.grade_name);
        }

        Drawable drawable = context.getResources().getDrawable(R.mipmap.care_default_head);
        if(TextUtils.isEmpty(entity.teacher_img_thumbnail)) {
            viewHolder.teacher_head.setTag(null);
            // Through the loader, so a download still pending for the row's earlier teacher is dropped.
            FileCacheForImage.DownloadImage(null, viewHolder.teacher_head, new FileCacheForImage.SimpleDownCaCheListener(drawable));
        } else{
            viewHolder.teacher_head.setTag(entity.teacher_img_thumbnail);
            FileCacheForImage.DownloadImage(entity.teacher_img_thumbnail,
                    viewHolder.teacher_head, new FileCacheForImage.SimpleDownCaCheListener(drawable));
        }
        viewHolder.teacher_name.setText(entity.teacher_name);
        // A non-zero is_score_course switches to the score price format; both resources receive
        // the same two-decimal price string.
        int id = R.string.class_course_price;
        if (entity.is_score_course != 0) {
            id = R.string.class_course_price_score;
        }
        viewHolder.tv_money.setText(context.getString(id, MyTextUtil.double2TwoDecimal(entity.price)));
        return convertView;
    }


        class ViewHolder {
        TextView tv_courseName;
        TextView tv_detailsinfo;
        TextView teacher_name;
        TextView tv_money;
        CircleImageView teacher_head;
    }

}
