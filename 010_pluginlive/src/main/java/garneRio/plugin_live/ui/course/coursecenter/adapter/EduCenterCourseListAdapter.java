/*
 * Binds course rows for a ListView from a list of EduCenterDataBean items. Each row's text and
 * visibility depend on the item's live status, course type and scoring flag, and on two adapter
 * settings: isShowPosition (ranked mode) and type. getView applies a series of blocks in sequence.
 * Later blocks override the visibility and text set by earlier ones, so their order decides what a
 * row finally shows. Recycled rows keep the state of the previous item, so every branch sets both
 * the visible and the gone cases.
 */
package garneRio.plugin_live.ui.course.coursecenter.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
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
import garneRio.plugin_live.ui.course.coursecenter.bean.EduCenterDataBean;
import garneRio.plugin_live.ui.course.mycourse.bean.MyCourseBean;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;

public class EduCenterCourseListAdapter extends BaseAdapter {


    private ArrayList<EduCenterDataBean> mCourseList;
    private Context context;

    /**
     * The defaults are false and 0. A type of 2 suppresses the "teach on a computer" notes and the
     * after-class homework status.
     */
    private boolean isShowPosition = false;
    private int type = 0;
    public EduCenterCourseListAdapter(Context context, ArrayList<EduCenterDataBean> arrayList){
        this.context = context;
        this.mCourseList = arrayList;
    }


    public EduCenterCourseListAdapter(Context context, ArrayList<EduCenterDataBean> arrayList, boolean idShowPosition){
        this.context = context;
        this.mCourseList = arrayList;
        this.isShowPosition = idShowPosition;
    }

    public EduCenterCourseListAdapter(Context context, ArrayList<EduCenterDataBean> arrayList, boolean idShowPosition,int type){
        this.context = context;
        this.mCourseList = arrayList;
        this.isShowPosition = idShowPosition;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mCourseList == null ? 0:mCourseList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and stored in the tag. priceColors keeps the
        // layout's original price colors so that each bind can restore them after the homework
        // status recolors the price.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_educenter_main_adapter_layout, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.Live_EduCenter_CourseList_CourseName);
            holder.info = (TextView) convertView.findViewById(R.id.Live_EduCenter_CourseList_CourseInfo);
            holder.studentName = (TextView) convertView.findViewById(R.id.Live_EduCenter_CourseList_TeacherName);
            holder.saleCount = (TextView) convertView.findViewById(R.id.Live_EduCenter_CourseList_hasSaleCount);
            holder.studentImg = (ImageView) convertView.findViewById(R.id.Live_EduCenter_CourseList_StudentImg);
            holder.coursePosition = (TextView) convertView.findViewById(R.id.Live_EduCenter_CourseList_CoursePosition);
            holder.studentLayout = (RelativeLayout) convertView.findViewById(R.id.Live_EduCenter_CourseList_StudentLayout);
            holder.price = (TextView) convertView.findViewById(R.id.Live_EduCenter_CourseList_price);
            holder.priceColors = holder.price.getTextColors();
            holder.gradeInfo = (TextView) convertView.findViewById(R.id.Live_EduCenter_CourseList_GradeInfo);
            holder.publishRecordPrice = (TextView) convertView.findViewById(R.id.Live_EduCenter_CourseList_publishRecordTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EduCenterDataBean eduBean = mCourseList.get(position);

        holder.title.setText(eduBean.getName());
        String gradeinfo = eduBean.getGrade_name() + " " +eduBean.getSubject_name();
        // Live status values other than 0, 1 and 2 leave the info color unchanged from the
        // recycled row.
        switch (eduBean.getLive_status()) {
            // 0 上课中,1 未上课 2已上课
            case 0:
                holder.info.setTextColor(context.getResources().getColor(R.color.defaut_color));
                holder.gradeInfo.setText(gradeinfo);
                break;
            case 1:
                if(type != 2) {
                    gradeinfo = gradeinfo + " (请在电脑上授课)";
                    holder.info.setTextColor(context.getResources().getColor(R.color.app_common_color));
                }
                holder.gradeInfo.setText(gradeinfo);
                break;
            case 2:
                holder.info.setTextColor(context.getResources().getColor(R.color.defaut_color));
                holder.gradeInfo.setText(gradeinfo);
                break;
        }
        // Builds a MyCourseBean only so that MyCourseInfoUtils can format the time text. The grade
        // name is blanked so it does not appear in that text.
        MyCourseBean bean = new MyCourseBean();
        bean.setStart_time(eduBean.getBegintime());
        bean.setEnd_time(eduBean.getEndtime());
        bean.setLive_status(eduBean.getLive_status());
        bean.setTime_span(eduBean.getLessontime());
        bean.setGrade_name("");
        String CourseInfo = MyCourseInfoUtils.getCourseInfoTextForEduCenter(bean,isShowPosition,type);

        // In ranked mode, unless type is 2, a course with status 0 gets the computer note appended
        // to its info text.
        if(isShowPosition){
            if(type != 2) {
                if (mCourseList.get(position).getLive_status() == 0) {
                    CourseInfo = CourseInfo + " (请在电脑上授课)";
                }
            }
        }
        holder.info.setText(CourseInfo);
        holder.saleCount.setText(eduBean.getSalevolume() + "人购买");
        String price = MyTextUtil.double2TwoDecimal(eduBean.getPrice());
        // Restores the original price colors before any branch can recolor the price.
        holder.price.setTextColor(holder.priceColors);
        // Course type 3 shows a per-lesson price and the student's name and thumbnail in place of
        // the sale count. A nonzero is_score_course shows the price in points, otherwise in yuan.
        if(mCourseList.get(position).getCourse_type() == 3){
            if (eduBean.is_score_course!=0){
                holder.price.setText(price + "积分/课时");
            }else{
                holder.price.setText("￥"+ price +"/课时");
            }

            holder.saleCount.setVisibility(View.GONE);
            holder.studentName.setVisibility(View.VISIBLE);
            holder.studentImg.setVisibility(View.VISIBLE);
            holder.studentName.setText(eduBean.getStudent_name());
            FileCacheForImage.DownloadImage(eduBean.getImg_thumbnail(), holder.studentImg, new FileCacheForImage.ImageCacheListener() {

                @Override
                public void onStarted(View v, String loadUrl) {
                    // Context.getDrawable(int) exists only from API 21, so older versions go
                    // through Resources.getDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.studentImg.setImageDrawable(context.getDrawable(R.drawable.care_default_head));
                    } else {
                        holder.studentImg.setImageDrawable(context.getResources().getDrawable(R.drawable.care_default_head));
                    }
                }

                @Override
                public void onFailed(View v, String loadUrl) {

                }

                @Override
                public void onCompleted(View v, Bitmap bmp, String loadUrl, String filePath) {

                    holder.studentImg.setImageBitmap(bmp);
                }

            });
        }else{
            holder.studentName.setVisibility(View.GONE);
            holder.studentImg.setVisibility(View.GONE);
            if (eduBean.is_score_course!=0){
                holder.price.setText(price + "积分");
            }else{
                holder.price.setText("￥"+ price);
            }
            holder.saleCount.setVisibility(View.VISIBLE);
        }

        // Ranked mode shows position+1, so the first row reads "1". It hides price, sale count,
        // student layout and grade info.
        if(isShowPosition){
            holder.coursePosition.setVisibility(View.VISIBLE);
            holder.coursePosition.setText(String.valueOf(position+1));
            holder.saleCount.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.studentLayout.setVisibility(View.GONE);
            holder.gradeInfo.setVisibility(View.GONE);
        }else {
            holder.coursePosition.setVisibility(View.GONE);
            holder.studentLayout.setVisibility(View.VISIBLE);
            // The non-ranked branch makes these views visible again, because a recycled row may
            // have hidden them. The sale count is skipped for type 3, which hid it earlier.
            if(eduBean.getCourse_type() != 3){
                holder.saleCount.setVisibility(View.VISIBLE);
            }
            holder.price.setVisibility(View.VISIBLE);
            holder.gradeInfo.setVisibility(View.VISIBLE);
        }

        // Types 5 and 4 write the price into publishRecordPrice (per lesson for 5) and hide the
        // student layout even outside ranked mode.
        if(eduBean.getCourse_type() == 5){
            if (eduBean.is_score_course!=0){
                holder.publishRecordPrice.setText(price + "积分/课时");
            }else{
                holder.publishRecordPrice.setText("￥"+ price + "/课时");
            }
            holder.studentLayout.setVisibility(View.GONE);
        }else if(eduBean.getCourse_type() == 4){
            if (eduBean.is_score_course!=0){
                holder.publishRecordPrice.setText(price + "积分");
            }else{
                holder.publishRecordPrice.setText("￥"+ price);
            }
            holder.studentLayout.setVisibility(View.GONE);
        }

        // 上课记录状态是否能进行后练习的展示标识 undo_course 0:都不显示,1:未布置课后练习 ,2.已布置课后练习练习
        if(type != 2 && eduBean.getLive_status() == 2){
            // For finished courses the price view is reused for the homework status and forced
            // visible, even in ranked mode.
            holder.price.setVisibility(View.VISIBLE);
            holder.saleCount.setVisibility(View.GONE);

            if(eduBean.getUndo_course() == 1){
                holder.price.setText("未布置课后练习");
                holder.price.setTextColor(context.getResources().getColor(R.color.app_common_color));
            }else if(eduBean.getUndo_course() == 2){
                holder.price.setText("已布置课后练习");
                holder.price.setTextColor(context.getResources().getColor(R.color.defaut_color));
                holder.saleCount.setVisibility(View.GONE);
            }else{
                // Any other undo_course value leaves the price text empty.
                holder.price.setText("");
            }
        }

        // This runs after every earlier gradeInfo assignment, so it decides the final grade text.
        // Types 5 and 3 omit the subject.
        if(eduBean.getCourse_type() == 5||eduBean.getCourse_type() == 3){
            holder.gradeInfo.setText(eduBean.getGrade_name());
        }else{
            holder.gradeInfo.setText(eduBean.getGrade_name() + " " +eduBean.getSubject_name());
        }

        return convertView;
    }

    /**
     * Holds one row's views, looked up once per inflated row.
     */
    class ViewHolder {
        TextView coursePosition;
        TextView title;
        TextView info;
        RelativeLayout studentLayout;
        TextView studentName;
        ImageView studentImg;
        TextView saleCount;
        //课程价格
        TextView price;
        ColorStateList priceColors;
        TextView gradeInfo;

        TextView publishRecordPrice;

    }
}
