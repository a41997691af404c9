/*
 * Shows a course's introduction, goal and notes as HTML in three WebViews, taking the course from
 * the serialized CourseEntity stored under the argument key course. onCreateView finds the views
 * before filling them, since initData writes into the WebViews.
 */
package garneRio.plugin_live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.support.util.StringFormatUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.ui.CourseDetailActivity;

public class CourseDesFragment extends Fragment {
    private WebView mTv_course_des;
    private WebView mTv_course_goal;//课程目标
    private CourseDetailActivity mActivity;
    private CourseEntity course;
    private WebView wv_tip;
    private LinearLayout ll_tip;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_des, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Each part is loaded only when its string is non-empty, and a null course leaves all
        // views blank; the notes block is made visible only when need_to_know has text.
        course = (CourseEntity) bundle.getSerializable("course");
        if(course!= null){
            if(!StringFormatUtil.isStringEmpty(course.introduction)){
                // A null base URL with text/html and UTF-8 renders the stored string as markup.
                mTv_course_des.loadDataWithBaseURL(null, course.introduction,"text/html", "UTF-8", null);
            }
            if(!StringFormatUtil.isStringEmpty(course.goal)){
                mTv_course_goal.loadDataWithBaseURL(null, course.goal,"text/html", "UTF-8", null);
            }
            if(!StringFormatUtil.isStringEmpty(course.need_to_know)){
                wv_tip.loadDataWithBaseURL(null, course.need_to_know,"text/html", "UTF-8", null);
                ll_tip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The three WebViews are destroyed along with the fragment; they are set in initView,
        // which onCreateView runs first.
        wv_tip.destroy();
        mTv_course_des.destroy();
        mTv_course_goal.destroy();
    }

    private void initView(View view) {
        mTv_course_des = (WebView) view.findViewById(R.id.course_des_wv);
        mTv_course_goal = (WebView) view.findViewById(R.id.course_goal_wv);
        wv_tip = (WebView) view.findViewById(R.id.wv_tip);
        ll_tip = (LinearLayout) view.findViewById(R.id.ll_tip);
    }

    public void setActivity(CourseDetailActivity activity) {
        mActivity = activity;
    }
}
