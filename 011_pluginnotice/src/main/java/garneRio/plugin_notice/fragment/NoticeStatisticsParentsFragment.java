/*
 * Shows the parent side of a notice's statistics in one of two forms, chosen by an int type passed
 * in the arguments. newInstance packs the list, the type and the school id into the arguments.
 * onCreate reads them back and casts the list to the bean class that matches the type.
 * onCreateView then builds either an expandable grouped list or a flat name list from that stored
 * list. Type 0 means grouped parent beans whose children open a detail screen through the host
 * plugin activity, which setParentAct must supply first.
 */
package garneRio.plugin_notice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.layout.BasePluginTitleActivity;
import com.support.view.NoScrollListView;

import java.io.Serializable;
import java.util.ArrayList;

import garneRio.plugin_notice.EduNoticeStatisticsParentDetailActivity;
import garneRio.plugin_notice.R;
import garneRio.plugin_notice.adapter.StatisticsFragmentParentListAdapter;
import garneRio.plugin_notice.adapter.StatisticsFragmentTeacherListAdapter;
import garneRio.plugin_notice.beans.EduNoticeStatisticsParentBean;
import garneRio.plugin_notice.beans.EduNoticeStatisticsSingleNameBean;
import garneRio.plugin_notice.ui.NoScrollExpandableListView;

public class NoticeStatisticsParentsFragment extends Fragment {
    public static final String EDUNOTICES_PARENT_FRAGMENT_INFO = "parentInfoList";
    public static final String EDUNOTICES_PARENT_FRAGMENT_TYPE = "parentInfoType";
    public static final String EDUNOTICES_PARENT_FRAGMENT_SCHOOLID = "schoolId";

    ArrayList<EduNoticeStatisticsParentBean> parentInfoList;
    ArrayList<EduNoticeStatisticsSingleNameBean> parentJustNameInfoList;

    private int InfoType;
    private int schoolId;
    /**
     * Host activity used only to start the detail screen; it must be set through setParentAct
     * before the list's children can be clicked.
     */
    private BasePluginTitleActivity mParentAct;

    private NoScrollExpandableListView mList;
    private NoScrollListView mTypeOneList;

    public void setParentAct(BasePluginTitleActivity act){
        mParentAct = act;
    }

    /**
     * The raw ArrayList must hold EduNoticeStatisticsParentBean items when Type is 0 and
     * EduNoticeStatisticsSingleNameBean items otherwise, because onCreate casts it by Type.
     */
    public static NoticeStatisticsParentsFragment newInstance(ArrayList parentInfoList ,int Type ,int schoolId){
        NoticeStatisticsParentsFragment f = new NoticeStatisticsParentsFragment();
        Bundle bdl = new Bundle(1);
        bdl.putSerializable(EDUNOTICES_PARENT_FRAGMENT_INFO, parentInfoList);
        bdl.putInt(EDUNOTICES_PARENT_FRAGMENT_TYPE,Type);
        bdl.putInt(EDUNOTICES_PARENT_FRAGMENT_SCHOOLID,schoolId);
        f.setArguments(bdl);
        return f;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment came from newInstance. Type decides which of the
        // two list fields is filled and the other stays null, so onCreateView has to branch on the
        // same value.
        InfoType = getArguments().getInt(EDUNOTICES_PARENT_FRAGMENT_TYPE);
        // Any nonzero type, not only 1, takes the name-only path.
        if(InfoType == 0){
            parentInfoList = (ArrayList<EduNoticeStatisticsParentBean>)getArguments().getSerializable(EDUNOTICES_PARENT_FRAGMENT_INFO);
        }else {
            parentJustNameInfoList = (ArrayList<EduNoticeStatisticsSingleNameBean>)getArguments().getSerializable(EDUNOTICES_PARENT_FRAGMENT_INFO);
        }
        schoolId = getArguments().getInt(EDUNOTICES_PARENT_FRAGMENT_SCHOOLID);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview ;
        if(InfoType == 0){
            // Both branches inflate the same layout and differ only in which list view they look
            // up inside it.
            rootview = inflater.inflate(R.layout.statistics_parent_fragment_layout, container,false);

            mList = (NoScrollExpandableListView)rootview.findViewById(R.id.Edu_Notice_Statistics_Parents_List);
            StatisticsFragmentParentListAdapter mAdapter = new StatisticsFragmentParentListAdapter(getActivity(), parentInfoList);
            mList.setAdapter(mAdapter);
            // Null removes the default expand/collapse arrow from each group row.
            mList.setGroupIndicator(null);
            mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    DLIntent DetailIntent = new DLIntent(mParentAct.getPackageName() ,EduNoticeStatisticsParentDetailActivity.class);
                    // The child is found by group position into parentInfoList, then by child
                    // position into that group's getList(). For example, group 1, child 2 sends
                    // the third item of the second group as the "Info" extra, with schoolId
                    // alongside.
                    DetailIntent.putExtra("Info" ,(Serializable) parentInfoList.get(groupPosition).getList().get(childPosition));
                    DetailIntent.putExtra("schoolId" ,schoolId);
                    mParentAct.startPluginActivity(DetailIntent);
                    // Returning false leaves the click unconsumed by this listener.
                    return false;
                }
            });

        }else {
            rootview = inflater.inflate(R.layout.statistics_parent_fragment_layout, container,false);
            mTypeOneList = (NoScrollListView)rootview.findViewById(R.id.Edu_Notice_Statistics_Parents_List_Type1);
            // The true flag is passed only here; the teacher fragment uses the two-argument
            // constructor of the same adapter.
            StatisticsFragmentTeacherListAdapter justNameAdapter = new StatisticsFragmentTeacherListAdapter(getActivity(), parentJustNameInfoList, true);
            mTypeOneList.setAdapter(justNameAdapter);
        }
        return rootview;
    }



}
