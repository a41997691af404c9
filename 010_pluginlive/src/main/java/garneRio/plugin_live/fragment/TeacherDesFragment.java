/*
 * Builds a teacher's profile page from the "teacher" argument: phase and subject, school period
 * and education, experience and honor rows, and an optional intro video with a cover image.
 * onCreateView runs initData before initView because initView reads mTeacher and type. When type
 * is 2 the page also fills a weekly availability table and turns on the one-to-one help link and
 * the phone link. Clicks are handled in onClick, which launches plugin screens or the dialer
 * through the Activity given to setActivity.
 */
package garneRio.plugin_live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.live.certification.EducationSpResult;
import com.support.db.dbdata.live.certification.RewardResult;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.impl.HostImpl;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.MyTextUtil;
import com.support.util.StringFormatUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import garneRio.plugin_live.ui.video.VideoPlayActivity;
import garneRio.plugin_live.utils.ListUtil;

/**
 * 简介
 */
public class TeacherDesFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept from onCreateView so setData can inflate the experience and honor rows.
     */
    private LayoutInflater mInflater;
    private TeacherDetailEntity mTeacher;
    private TextView mTv_phase_sub, mTv_school_time, mTv_school_edu;
    private LinearLayout mLl_edu, mLl_honor, mLl_seven_day;
    private TextView mTv_how_oto, mTv_online_im;
    /**
     * Course type from the arguments; it is -1 when absent, and only the value 2 turns on the
     * availability table.
     */
    private int type;

    private LinearLayout ll_show_video;
    private ImageView iv_video;
    private String mPackage_name;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_des, null);
        mInflater = inflater;
        initData();
        initView(view);
        return view;
    }

    /**
     * This view always gets the click listener, while the phone and help links get one only for
     * type 2.
     */
    private RelativeLayout rl_video;

    private void initData() {
        mPackage_name = getArguments().getString("package_name");
        type = getArguments().getInt("type", -1);
        mTeacher = (TeacherDetailEntity) getArguments().getSerializable("teacher");
    }

    private void initView(View view) {
        mTv_phase_sub = (TextView) view.findViewById(R.id.tv_phase_sub);
        mTv_school_time = (TextView) view.findViewById(R.id.tv_school_time);
        mTv_school_edu = (TextView) view.findViewById(R.id.tv_school_edu);
        mLl_honor = (LinearLayout) view.findViewById(R.id.ll_honor);
        mTv_how_oto = (TextView) view.findViewById(R.id.tv_how_oto);
        mTv_online_im = (TextView) view.findViewById(R.id.tv_online_im);
        mLl_edu = (LinearLayout) view.findViewById(R.id.ll_edu);
        mLl_seven_day = (LinearLayout) view.findViewById(R.id.ll_seven_day);
        ll_show_video = (LinearLayout) view.findViewById(R.id.ll_show_video);
        iv_video = (ImageView) view.findViewById(R.id.iv_video);
        rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
        rl_video.setOnClickListener(this);
        // Everything that reads the teacher is skipped when there is none, which leaves the static
        // layout as inflated.
        if (mTeacher != null) {
            setData();
            // one-to-one course: show the weekly availability table
            if (type == 2) {
                LinearLayout ll_day = (LinearLayout) view.findViewById(R.id.ll_day);
                LinearLayout ll_m = (LinearLayout) view.findViewById(R.id.ll_m);
                LinearLayout ll_a = (LinearLayout) view.findViewById(R.id.ll_a);
                LinearLayout ll_n = (LinearLayout) view.findViewById(R.id.ll_n);
                // Cells are filled from child 1 of each row onward, so child 0 of every row is
                // left untouched.
                initForm(ll_day,ll_m,ll_a,ll_n);
                mTv_how_oto.setVisibility(View.VISIBLE);
                mLl_seven_day.setVisibility(View.VISIBLE);
                mTv_online_im.setVisibility(View.VISIBLE);
                mTv_online_im.setOnClickListener(this);
                mTv_how_oto.setOnClickListener(this);
            }
        }
    }

    /**
     * Fills the table column by column from can_list: entry i goes into child i+1 of the day row
     * and of the ll_m, ll_a and ll_n rows. For example, a list of three entries fills children 1
     * to 3 and leaves any later cells as laid out. Each row must have at least can_list.size()+1
     * children, because getChildAt returns null past the end.
     */
    private void initForm(LinearLayout ll_day, LinearLayout ll_m, LinearLayout ll_a, LinearLayout ll_n) {
        if (!ListUtil.isEmpty(mTeacher.can_list)){
            for (int d_index=0;d_index<mTeacher.can_list.size();d_index++){
                TeacherDetailEntity.OTODetail otoDetail = mTeacher.can_list.get(d_index);
                TextView d_tv= (TextView) ll_day.getChildAt(d_index+1);
                // The day value is parsed by StringFormatUtil.getDate and then reformatted by
                // getMM__dd for the header cell.
                d_tv.setText(StringFormatUtil.getMM__dd(StringFormatUtil.getDate(otoDetail.day)));

            }
            for (int m_index=0;m_index<mTeacher.can_list.size();m_index++){
                TeacherDetailEntity.OTODetail otoDetail = mTeacher.can_list.get(m_index);
                 RelativeLayout m_rl= (RelativeLayout) ll_m.getChildAt(m_index+1);
                 // Each slot cell is a RelativeLayout, and its first child is the TextView that
                 // gets styled.
                 TextView m_tv= (TextView) m_rl.getChildAt(0);
                // 0 marks the slot as unavailable (irreducible text, gray on light gray) and 1 as
                // available (reducible text, dark on white); any other value leaves the cell
                // unchanged.
                if (otoDetail.can_m==0){
                    m_tv.setText(getContext().getResources().getString(R.string.irreducible));
                    m_tv.setTextColor(getContext().getResources().getColor(R.color.color_gray_d3d3d3));
                    m_tv.setBackgroundColor(getContext().getResources().getColor(R.color.color_gray_f3f3f3));
                }else  if (otoDetail.can_m==1){
                    m_tv.setText(getContext().getResources().getString(R.string.reducible));
                    m_tv.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    m_tv.setTextColor(getContext().getResources().getColor(R.color.color_black_333333));
                }
            }
            // Same rule as the ll_m row, driven by can_a.
            for (int a_index=0;a_index<mTeacher.can_list.size();a_index++){
                TeacherDetailEntity.OTODetail otoDetail = mTeacher.can_list.get(a_index);
                RelativeLayout a_rl= (RelativeLayout) ll_a.getChildAt(a_index+1);
                TextView a_tv= (TextView) a_rl.getChildAt(0);
                if (otoDetail.can_a==0){
                    a_tv.setText(getContext().getResources().getString(R.string.irreducible));
                    a_tv.setTextColor(getContext().getResources().getColor(R.color.color_gray_d3d3d3));
                    a_tv.setBackgroundColor(getContext().getResources().getColor(R.color.color_gray_f3f3f3));
                }else  if (otoDetail.can_a==1) {
                    a_tv.setText(getContext().getResources().getString(R.string.reducible));
                    a_tv.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    a_tv.setTextColor(getContext().getResources().getColor(R.color.color_black_333333));
                }
            }
            // Same rule as the ll_m row, driven by can_n.
            for (int n_index=0;n_index<mTeacher.can_list.size();n_index++){
                TeacherDetailEntity.OTODetail otoDetail = mTeacher.can_list.get(n_index);
                RelativeLayout n_rl= (RelativeLayout) ll_n.getChildAt(n_index+1);
                TextView n_tv= (TextView) n_rl.getChildAt(0);
                if (otoDetail.can_n==0){
                    n_tv.setText(getContext().getResources().getString(R.string.irreducible));
                    n_tv.setTextColor(getContext().getResources().getColor(R.color.color_gray_d3d3d3));
                    n_tv.setBackgroundColor(getContext().getResources().getColor(R.color.color_gray_f3f3f3));
                }else  if (otoDetail.can_n==1) {
                    n_tv.setText(getContext().getResources().getString(R.string.reducible));
                    n_tv.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    n_tv.setTextColor(getContext().getResources().getColor(R.color.color_black_333333));
                }
            }
        }
    }

    /**
     * Fills the text fields and appends one inflated row for each experience and each honor entry.
     * The containers come from a freshly inflated layout each time, so rows are not duplicated
     * when the view is recreated.
     */
    private void setData() {
        mTv_phase_sub.setText(getActivity().getResources().getString(R.string.phase_subject, mTeacher.grade_name, mTeacher.subject_name));
        String teacherEduTime = MyCourseInfoUtils.getTeacherEduTime(mTeacher.in_school_begin, mTeacher.in_school_end);
        mTv_school_time.setText(teacherEduTime);
        // The phase_subject format is reused here, with school and education text in place of
        // grade and subject.
        mTv_school_edu.setText(getActivity().getResources().getString(R.string.phase_subject, mTeacher.school, MyTextUtil.getEdu(mTeacher.education)));

        if (!ListUtil.isEmpty(mTeacher.esp)) {
            for (EducationSpResult spResult : mTeacher.esp) {
                // Inflated with a null parent, so the layout params on the row's root in XML are
                // not applied before addView.
                View edu_view = mInflater.inflate(R.layout.item_teacher_edu, null);
                TextView tv_edu_time = (TextView) edu_view.findViewById(R.id.tv_edu_time);
                TextView tv_edu_name = (TextView) edu_view.findViewById(R.id.tv_edu_name);
                String time = MyCourseInfoUtils.getTeacherEduTTime(spResult.begin, spResult.end);
                tv_edu_time.setText(time);
                tv_edu_name.setText(spResult.desc);
                mLl_edu.addView(edu_view);
            }
        }

        if (!ListUtil.isEmpty(mTeacher.rs)) {

            for (RewardResult rewardResult : mTeacher.rs) {
                View rs_view = mInflater.inflate(R.layout.item_teacher_honor, null);
                TextView tv_rs = (TextView) rs_view.findViewById(R.id.tv_rs);
                tv_rs.setText(rewardResult.desc);
                mLl_honor.addView(rs_view);
            }
        }

        if (!StringFormatUtil.isStringEmpty(mTeacher.show_video)) {
            ll_show_video.setVisibility(View.VISIBLE);
            // the preview image sits next to the video with a .png extension
            int lastIndexOf = mTeacher.show_video.lastIndexOf(".");
            // Cuts at the last dot, e.g. "v/intro.mp4" gives "v/intro" and then the cover
            // "v/intro.png". show_video must contain a dot, since lastIndexOf returns -1 otherwise
            // and substring would throw.
            String substring = mTeacher.show_video.substring(0,lastIndexOf);
            String url=substring+".png";
            FileCacheForImage.DisplayImage(url, iv_video, new FileCacheForImage.Options());
        }

    }

    @Override
    public void onClick(View v) {
        Intent CustomerServiceIntent;
        switch (v.getId()) {
            case R.id.rl_video:
                // Opens the video player with the raw show_video value and a fixed title.
                DLIntent intent = new DLIntent(mPackage_name,VideoPlayActivity.class);
                intent.putExtra("show_video", mTeacher.show_video);
                intent.putExtra("title", "试听视频");
                HostImpl.getHostInterface(activity).startPluginActivity(activity, intent);
                break;
            case R.id.tv_online_im:
                // ACTION_DIAL only opens the dialer with a fixed number filled in; the user still
                // has to place the call.
                CustomerServiceIntent = new Intent(Intent.ACTION_DIAL);
                Uri tel = Uri.parse("tel:4000000000");
                CustomerServiceIntent.setData(tel);
                // Started on the Activity from setActivity, which must be set before this link is
                // tapped.
                activity.startActivity(CustomerServiceIntent);
                break;
            case R.id.tv_how_oto://如何1对1上课
                ActivityContactSchoolIntentData data=new ActivityContactSchoolIntentData();
                // Without a teacher the help page still opens, with url left unset.
                if (mTeacher!=null){
                    data.url= mTeacher.how_to_learn_url;
                }
                data.title="如何1对1上课";
                // The target belongs to another plugin, so its package and class are given as
                // strings rather than as a Class object.
                DLIntent dlIntent1=new DLIntent("garneRio.plugin_webview","garneRio.plugin_webview.ContactSchoolActivity");
                dlIntent1.putExtra("IntentData", data);
                HostImpl.getHostInterface(activity).startPluginActivity(activity, dlIntent1);
                break;
        }

    }

    /**
     * Must be called by the host before any click, since every launch in onClick goes through this
     * Activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
