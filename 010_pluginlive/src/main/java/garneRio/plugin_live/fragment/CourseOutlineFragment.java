/*
 * Shows a course's sections in a non-scrolling list and opens a section's detail screen as a
 * plugin activity when a row is tapped. setActivity and setContext must be called, and arguments
 * holding "package_name" and "course" supplied, before the view is created. The sections do not
 * come from the arguments: onResume copies them from the activity each time, and the click handler
 * indexes that same list by position.
 */
package garneRio.plugin_live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.CourseOutlineAdapter;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.entity.CourseSectionEntity;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseDetailsActivity;

public class CourseOutlineFragment extends Fragment {

    /**
     * Supplies the section list and buy state in onResume and the context for the adapter; set
     * through setActivity.
     */
    private CourseDetailActivity mActivity;
    private NoScrollListView mCourse_outline_lv;
    /**
     * One list instance for the fragment's whole life; onResume refills it in place, so click
     * positions follow what was last handed to the adapter.
     */
    private List<CourseSectionEntity> list;
    private CourseOutlineAdapter mAdapter;
    private String mPackage_name;
    private Activity context;
    private CourseEntity course;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_course_outline, container, false);
        // Arguments are read before the listener is installed, so course and mPackage_name are set
        // by the time a row can be tapped.
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        if (list == null) {
            list = new ArrayList<>();
        }
        Bundle bundle = getArguments();
        mPackage_name = bundle.getString("package_name");
        course = (CourseEntity) bundle.getSerializable("course");
    }

    private void initView(View view) {
        mCourse_outline_lv = (NoScrollListView) view.findViewById(R.id.course_outline_lv);
        mAdapter = new CourseOutlineAdapter(mActivity);
        mCourse_outline_lv.setAdapter(mAdapter);
        mCourse_outline_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a bought course with a bought section opens the detail screen, and a bought
                // course with bought == 0 shows a toast; with is_buy 0, a tap does nothing
                // whatever the section says.
                CourseSectionEntity sectionEntity = list.get(position);
                //如果订阅而且有权限进入课程，否则提示
                if (course.is_buy == 1 && sectionEntity.bought == 1) {
                    CourseSectionEntity courseSectionEntity = list.get(position);
                    // The plugin package name, course id, the section's course_summary_id and a
                    // class-course flag go to the detail screen.
                    DLIntent dlIntent = new DLIntent(mPackage_name, CourseDetailsActivity.class);
                    dlIntent.putExtra("courseId", course.course_id);
                    dlIntent.putExtra("course_summary_id", courseSectionEntity.course_summary_id);
                    dlIntent.putExtra("is_class_course", true);
                    DLPluginManager.getInstance(context)
                            .startPluginActivity(context, dlIntent);
                } else if (course.is_buy == 1 && sectionEntity.bought == 0) {
                    Toast.makeText(context, "已退课", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onCreateView has run; after that, each resume replaces the
        // list with the activity's current sections and passes it to the adapter with the course's
        // buy state.
        if (mAdapter != null) {
            list.clear();
            list.addAll(mActivity.getCourseList());
            mAdapter.setIsBuy(list, mActivity.getCourseBuyState());
        }

    }

    public void setActivity(CourseDetailActivity activity) {
        mActivity = activity;
    }

    public void setContext(Activity context) {
        this.context = context;
    }
}
