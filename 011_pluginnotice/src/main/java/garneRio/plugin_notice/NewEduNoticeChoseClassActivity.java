/*
 * Lets the user pick which classes of a school receive a notice. initData turns the cached grades
 * and classes of the school into group beans, one per grade, each holding class item beans. These
 * beans feed an expandable list. Tapping a class toggles its check flag and adds it to or removes
 * it from the static publishInfoList. Checking the select-all box marks every grade and class and
 * refills that list. The right title button ends the screen with the result code CHOSE_CLASS_FLAG.
 */
package garneRio.plugin_notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_grade;
import com.support.db.dbdata.schooldata.t_school;
import com.support.layout.BasePluginTitleActivity;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_notice.adapter.ChoseClassExListAdapter;
import garneRio.plugin_notice.beans.EduNoticeChoseClassGroupBean;
import garneRio.plugin_notice.beans.EduNoticeChoseClassItemBean;
import garneRio.plugin_notice.ui.NoScrollExpandableListView;

public class NewEduNoticeChoseClassActivity extends BasePluginTitleActivity {

    ChoseClassExListAdapter mAdapter;
    /**
     * One group bean per grade. The adapter reads these same objects, so check flags set here show
     * after notifyDataSetChanged.
     */
    private ArrayList<EduNoticeChoseClassGroupBean> initChoseInfoList = new ArrayList<EduNoticeChoseClassGroupBean>();

    private NoScrollExpandableListView edu_noticeChoseClass_List;
    private ScrollView edu_noticeChoseClass_scrollView;

    private CheckBox ChoseClassAct_allCheck;
    private int schoolid;
    t_school school_info;

    /**
     * This list is static, so its contents outlive this activity instance. It is emptied when the
     * activity is created.
     */
    public static ArrayList<EduNoticeChoseClassItemBean> publishInfoList = new ArrayList<EduNoticeChoseClassItemBean>();
    /**
     * This box is the same view as ChoseClassAct_allCheck; it is also held in a static field.
     */
    public static CheckBox edu_noticeChoseClass_allCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_edu_notice_choseclass);
        // Data must be loaded before the adapter is made in initList. initEvent comes last because
        // its listener calls mAdapter.
        // Picks are cleared once, when the screen is created.
        publishInfoList.clear();
        initData();
        initView();
        initList();
        initEvent();
    }


    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("选择班级");
        setTitleRight("完成");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        // The intent key is read as "shooclId", with 0 as the default.
        schoolid = getIntent().getIntExtra("shooclId", 0);
        school_info = DBCacheImpl.get_school(schoolid);
        // This is null when the school has no cached grades, and then the list stays empty.
        SparseArray<t_grade> tgradeInfoListP = DBCache.schoolGradeArray.get(school_info.school_id);
        if (tgradeInfoListP != null) {
            for (int index = 0; index < tgradeInfoListP.size(); index++) {
                EduNoticeChoseClassGroupBean infoBean = new EduNoticeChoseClassGroupBean();
                //包装好每个年级
                t_grade info = tgradeInfoListP.valueAt(index);
                infoBean.setGradeInfo(info);
                //根据每个年级获取班级信息集合
                List<Integer> classInfoList = DBCache.schoolGradeClassLists.get(info.grade_id);
                ArrayList<EduNoticeChoseClassItemBean> classBeanList = new ArrayList<EduNoticeChoseClassItemBean>();
                if (classInfoList != null) {
                    for (int indexChild = 0; indexChild < classInfoList.size(); indexChild++) {
                        EduNoticeChoseClassItemBean itemBean = new EduNoticeChoseClassItemBean();
                        int classId = classInfoList.get(indexChild);
                        // Each class id is resolved to its t_class record through DBCacheImpl.
                        t_class classInfo = DBCacheImpl.getSchoolClass(classId);
                        itemBean.setClassInfo(classInfo);
                        classBeanList.add(itemBean);
                    }
                }
                infoBean.setClassInfoList(classBeanList);
                initChoseInfoList.add(infoBean);
            }
        }
    }

    private void initView() {
        ChoseClassAct_allCheck = findViewById(R.id.edu_noticeChoseClass_allCheck);
        edu_noticeChoseClass_List = findViewById(R.id.edu_noticeChoseClass_List);
        //去掉group默认的指示图标
        edu_noticeChoseClass_List.setGroupIndicator(null);
        edu_noticeChoseClass_scrollView = findViewById(R.id.edu_noticeChoseClass_scrollView);
        //滚动到顶部
        edu_noticeChoseClass_scrollView.smoothScrollTo(0, 0);
        edu_noticeChoseClass_allCheck = findViewById(R.id.edu_noticeChoseClass_allCheck);
    }

    private void initEvent() {
        edu_noticeChoseClass_allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking acts here. Unchecking, including the setChecked(false) done after
                // a class click, leaves the current picks as they are.
                if (isChecked) {
                    // The list is cleared first so classes picked earlier are not added twice.
                    // With 2 of 5 classes already picked, the list ends with 5 entries, not 7.
                    publishInfoList.clear();
                    for (int index = 0; index < initChoseInfoList.size(); index++) {
                        if (isChecked && !initChoseInfoList.get(index).isCheck()) {
                            initChoseInfoList.get(index).setCheck(isChecked);
                        } else if (!isChecked && initChoseInfoList.get(index).isCheck()) {
                            initChoseInfoList.get(index).setCheck(isChecked);
                        }
                        for (int indexChild = 0; indexChild < initChoseInfoList.get(index).getClassInfoList().size(); indexChild++) {
                            initChoseInfoList.get(index).getClassInfoList().get(indexChild).setCheck(true);
                            publishInfoList.add(initChoseInfoList.get(index).getClassInfoList().get(indexChild));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initList() {
        mAdapter = new ChoseClassExListAdapter(that, initChoseInfoList);
        edu_noticeChoseClass_List.setAdapter(mAdapter);
        edu_noticeChoseClass_List.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (initChoseInfoList.get(groupPosition).getClassInfoList().get(childPosition).isCheck()) {
                    initChoseInfoList.get(groupPosition).getClassInfoList().get(childPosition).setCheck(false);
                    // remove(Object) matches by equals, and it is passed the same bean object that
                    // was added on the earlier click.
                    publishInfoList.remove(initChoseInfoList.get(groupPosition).getClassInfoList().get(childPosition));
                } else {
                    initChoseInfoList.get(groupPosition).getClassInfoList().get(childPosition).setCheck(true);
                    publishInfoList.add(initChoseInfoList.get(groupPosition).getClassInfoList().get(childPosition));
                }
                // After any single toggle, the grade's flag and the select-all box are cleared,
                // since the selection may no longer be complete.
                initChoseInfoList.get(groupPosition).setCheck(false);
                mAdapter.notifyDataSetChanged();
                edu_noticeChoseClass_allCheck.setChecked(false);
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onClickRight() {
        Intent data = new Intent();
        data.putExtra("ChoseClassInfo", publishInfoList);
        // Only the result code is set. The chosen classes stay in the static publishInfoList after
        // finish.
        that.setResult(EduNoticePublishActivity.CHOSE_CLASS_FLAG);
        finish();
    }
}
