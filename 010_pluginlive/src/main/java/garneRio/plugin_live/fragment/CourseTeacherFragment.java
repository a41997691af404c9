/*
 * Shows the first teacher of the course passed in the "course" argument: avatar, name, a
 * teaching-age item and a star rating. Tapping the teacher row opens that teacher's detail screen
 * through the host. Views are looked up first and filled afterwards from the arguments.
 * setActivity must be called before a tap, because the click handler uses the activity's main
 * activity both for the toast and for starting the plugin.
 */
package garneRio.plugin_live.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.view.CircleImageView;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.entity.TeacherEntity;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.view.FlowRadioGroup;
import garneRio.plugin_live.view.StarBar;

/**
 * 老师介绍
 */
public class CourseTeacherFragment extends Fragment {

    private CircleImageView mCiv_header;
    private TextView mTeacher_name_tv;
    private FlowRadioGroup mCourse_teacher_rg;
    private TextView mTeacher_content_tv;
    private LinearLayout mCourse_teacher_ll;
    private CourseDetailActivity mActivity;
    private CourseEntity course;
    private String mPackage_name;
    private Drawable defaultHead;
    private LayoutInflater mInflater;
    private StarBar mStar_bar;
    private LinearLayout mStar_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_teacher, container, false);
        // Kept for initData, which inflates the teaching-age item with it.
        mInflater = inflater;
        // Order matters: initData writes into the views and uses defaultHead, and initView sets up
        // both.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        mPackage_name = bundle.getString("package_name");
        course = (CourseEntity) bundle.getSerializable("course");
        //初始化老师数据
        if (course != null) {
            // Only index 0 is shown and any further teachers are ignored; an empty list leaves the
            // views as the layout defines them.
            if (!ListUtil.isEmpty(course.teacher_list)) {
                TeacherEntity teacherEntity = course.teacher_list.get(0);
                //加载头像
                FileCacheForImage.DisplayImage(teacherEntity.img_thumbnail, mCiv_header, new FileCacheForImage.Options(defaultHead));
                //用户名
                mTeacher_name_tv.setText(teacherEntity.real_name);
                //简介项
                View view = mInflater.inflate(R.layout.layout_teacher_evaluate, null);
                // The item is inflated without a parent and then added to the flow group as its
                // single entry.
                TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                tv_comment.setText(getContext().getResources().getString(R.string.teaching_age, teacherEntity.teaching_age));
                mCourse_teacher_rg.addView(view);
                // applause_rate is cast to float for the star bar, with integer-only marking
                // switched off first.
                mStar_bar.setIntegerMark(false);
                mStar_bar.setStarMark((float) teacherEntity.applause_rate);
            }
        }

    }

    private void initView(View view) {
        mCiv_header = view.findViewById(R.id.civ_header);
        mTeacher_name_tv = view.findViewById(R.id.teacher_name_tv);
        mCourse_teacher_rg = view.findViewById(R.id.course_teacher_rg);
        mTeacher_content_tv = view.findViewById(R.id.teacher_content_tv);
        mCourse_teacher_ll = view.findViewById(R.id.course_teacher_ll);
        mStar_bar = view.findViewById(R.id.starBar);
        mStar_ll = view.findViewById(R.id.star_ll);
        // Placeholder avatar handed to the image cache's Options in initData.
        defaultHead = getContext().getResources().getDrawable(R.mipmap.care_default_head);
        // The listener field is initialised when the fragment is constructed, so it is already set
        // by the time this runs.
        mCourse_teacher_ll.setOnClickListener(mUnDoubleClickListener);
    }

    public void setActivity(CourseDetailActivity activity) {
        mActivity = activity;
    }

    /**
     * Handles taps on the teacher row. A null course gives the network toast. Otherwise, if there
     * is a teacher, the first one's teacher_id and uid are sent with type 1 to the teacher detail
     * screen.
     */
    public UnDoubleClickListener mUnDoubleClickListener = new UnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.course_teacher_ll:
                    if (course == null) {
                        Toast.makeText(mActivity.getMainActivity(), getContext().getString(R.string.network_no), Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (!ListUtil.isEmpty(course.teacher_list)) {
                        DLIntent dlIntent = new DLIntent(mPackage_name, TeacherDetailAcitivty.class);
                        dlIntent.putExtra("type",1);
                        TeacherEntity teacherEntity = course.teacher_list.get(0);
                        dlIntent.putExtra("teacher_id", teacherEntity.teacher_id);
                        dlIntent.putExtra("teacher_uid", teacherEntity.uid);
                        // Started through the host interface bound to the activity's main
                        // activity, not this fragment's own context.
                        HostImpl.getHostInterface(mActivity.getMainActivity())
                                .startPluginActivity(mActivity.getMainActivity(), dlIntent);
                    }
                    break;
            }
        }
    };
}
