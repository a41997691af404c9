/*
 * Shows a flat list of teacher names for a notice's statistics. newInstance stores the list as a
 * serializable argument, and onCreate reads it back into teacherInfoList. onCreateView binds it to
 * a non-scrolling list through the same adapter the parent fragment uses in its name-only mode.
 */
package garneRio.plugin_notice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.support.view.NoScrollListView;

import java.util.ArrayList;

import garneRio.plugin_notice.R;
import garneRio.plugin_notice.adapter.StatisticsFragmentTeacherListAdapter;
import garneRio.plugin_notice.beans.EduNoticeStatisticsSingleNameBean;

public class NoticeStatisticsTeacherFragment extends Fragment {
    public static final String EDUNOTICES_TEACHER_FRAGMENT_INFO = "teacherInfoList";
    ArrayList<EduNoticeStatisticsSingleNameBean> teacherInfoList;


    public static NoticeStatisticsTeacherFragment newInstance(ArrayList<EduNoticeStatisticsSingleNameBean> teacherInfoList){
        NoticeStatisticsTeacherFragment f = new NoticeStatisticsTeacherFragment();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable(EDUNOTICES_TEACHER_FRAGMENT_INFO, teacherInfoList);
        f.setArguments(bdl);
        return f;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was built by newInstance, and the unchecked
        // cast relies on that method accepting only single-name beans.
        teacherInfoList = (ArrayList<EduNoticeStatisticsSingleNameBean>) getArguments().getSerializable(EDUNOTICES_TEACHER_FRAGMENT_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.statistics_teachter_fragment_layout, container,false);

        // The view is looked up as NoScrollListView but held as a plain ListView, since only
        // setAdapter is needed.
        ListView teachList = (NoScrollListView)rootview.findViewById(R.id.edu_noticeAct_statisticsTeachFragment_List);
        StatisticsFragmentTeacherListAdapter mAdapter = new StatisticsFragmentTeacherListAdapter(getActivity(),teacherInfoList);
        teachList.setAdapter(mAdapter);
        return rootview;
    }
}
