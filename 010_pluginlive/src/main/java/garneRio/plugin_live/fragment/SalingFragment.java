/*
 * Shows the courses a teacher currently has on sale and opens the matching detail screen when one
 * is tapped. onCreateView reads the teacher and the plugin package name from the arguments, wires
 * the row click listener and, when a teacher is present, requests the course list over the host's
 * TCP channel. The reply fills courseEntities, and the adapter and the click handler both index
 * that list by the same position. Launches go through the Activity passed to setActivity, so the
 * host must set it before the user can tap a row.
 */
package garneRio.plugin_live.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.view.NoScrollListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.SalingCourseAdapter;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.plugin_live.utils.ListUtil;

public class SalingFragment extends Fragment {
    private TeacherDetailEntity mTeacher;
    private NoScrollListView saling_course_lv;
    private SalingCourseAdapter mAdapter;
    /**
     * Null until the first successful reply, and replaced by each later one.
     */
    private List<CourseEntity>  courseEntities;
    /**
     * Package name of this plugin, passed as the first argument of every DLIntent this fragment
     * builds.
     */
    private String mPackage_name;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saling_course, container, false);
        mTeacher = (TeacherDetailEntity) getArguments().getSerializable("teacher");
        mPackage_name = getArguments().getString("package_name");

        saling_course_lv = (NoScrollListView) view.findViewById(R.id.saling_course_lv);
        saling_course_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ListUtil.isEmpty(courseEntities)) {
                    // The position maps straight into courseEntities because the adapter was built
                    // from that same list.
                    CourseEntity entity = courseEntities.get(position);
                    // 1: regular course, 2: one-to-one course
                    if (entity.coursetype == 1) {
                        DLIntent intent = new DLIntent(mPackage_name,CourseDetailActivity.class);
                        intent.putExtra("course_id", entity.course_id);
                        // Starts the screen through the host, using the Activity field set by
                        // setActivity rather than getActivity().
                        HostImpl.getHostInterface(activity).startPluginActivity(activity, intent);
                    } else if (entity.coursetype == 2 && mTeacher != null) {
                        DLIntent intent = new DLIntent(mPackage_name,TeacherDetailAcitivty.class);
                        intent.putExtra("type", entity.coursetype);
                        intent.putExtra("teacher_id", mTeacher.teacher_id);
                        intent.putExtra("teacher_uid", mTeacher.uid);
                        intent.putExtra("oto_course_id", entity.course_id);
                        intent.putExtra("course_name", entity.name);
                        HostImpl.getHostInterface(activity).startPluginActivity(activity, intent);
                    }
                }
            }
        });

        // Without a teacher there is no id to query, so no request is sent and the list stays
        // without an adapter.
        if (mTeacher != null) {
            getSaleCourse();
        }
        return view;
    }

    private void getSaleCourse() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("teacher_id", mTeacher.teacher_id);
            // Sends the teacher_id as a JSON string with the two fixed integer codes 25 and 41;
            // the reply arrives later in onResult.
            HostImpl.getHostInterface(getActivity()).startTcp(getActivity(), 25, 41, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // The reply can arrive after the fragment is detached; getActivity() is then
                    // null and the views must not be touched.
                    if (getActivity() == null) {
                        return;
                    }
                    if (tcpResult.isSuccessed()) {
                        courseEntities = CourseEntity.parseJson(tcpResult.getContent());
                        // An empty parse sets no adapter, so whatever the list showed before stays
                        // as it was.
                        if (!ListUtil.isEmpty(courseEntities)) {
                            mAdapter = new SalingCourseAdapter(getActivity(), courseEntities);
                            saling_course_lv.setAdapter(mAdapter);
                        }

                    } else {
                        // On failure the reply content is shown as a toast, but only when it is
                        // non-empty.
                        if (!StringFormatUtil.isStringEmpty(tcpResult.getContent())) {
                            Toast.makeText(getActivity(), tcpResult.getContent(), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            });
        } catch (JSONException e) {
            // Only put can throw here, and in that case the request is never sent.
            e.printStackTrace();
        }
    }

    /**
     * Must be called by the host before any row is tapped, since item clicks launch through this
     * Activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
