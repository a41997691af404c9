/*
 * Lets the user pick who a notice goes to: a parent row and the teacher groups of one school, read
 * from DBCache. onCreate reads the school id, copies that school's groups except the first entry
 * into TeacherGroupList, then binds the list to the adapter. Taps toggle the static isCheckParent
 * and isCheckTeacher flags and, for group rows, each bean's check state. The title's right button
 * appends the checked groups to the static TeacherGroupForPublishList, returns both flags in the
 * result intent and closes the screen.
 */
package garneRio.plugin_notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.schooldata.t_tgroup;
import com.support.layout.BasePluginTitleActivity;

import java.util.ArrayList;

import garneRio.plugin_notice.adapter.ChoseTargetListAdapter;
import garneRio.plugin_notice.beans.EduChoseTargetTeacherGroupBean;

/**选择发布消息的目标
 */
public class EduNoticeChosenTargetActivity extends BasePluginTitleActivity {

    private ListView edu_noticeChoseTarget_List;
    ChoseTargetListAdapter mAdapter;
    ArrayList<EduChoseTargetTeacherGroupBean> TeacherGroupList=new ArrayList<>();
    private int schoolId;
    /**
     * Static, so both flags keep their values from one opening of this screen to the next and
     * other classes can read them without an instance.
     */
    public static boolean isCheckParent,isCheckTeacher;//当前是否选中（家长、老师）
    /**
     * Checked groups reach the caller through this static list, because the result intent carries
     * only the two boolean flags.
     */
    public static ArrayList<EduChoseTargetTeacherGroupBean> TeacherGroupForPublishList=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_notice_chosen_target);
        getData();
        getTeacherList();
        initView();
        initList();
    }

    private void getData() {
        Intent intent = getIntent();
        // The key is read exactly as spelled, so the caller must use the same key; otherwise
        // schoolId falls back to 0.
        schoolId = intent.getIntExtra("shooclId",0);
    }

    private void getTeacherList() {
        // The three checks cover a missing cache, a school with no entry and an empty group set;
        // any of them leaves TeacherGroupList empty.
        if (DBCache.schoolGroupArray != null && DBCache.schoolGroupArray.get(schoolId) != null && DBCache.schoolGroupArray.get(schoolId).size() != 0) {
            SparseArray<t_tgroup> list = DBCache.schoolGroupArray.get(schoolId);
            for (int index = 1; index < list.size(); index++) {//index从1开始，跳过第0项
                //将查询到的数据设置到新的实体类中
                EduChoseTargetTeacherGroupBean infoBean = new EduChoseTargetTeacherGroupBean();
                // valueAt walks the SparseArray in ascending key order, so the list follows the
                // group keys and not insertion order.
                infoBean.setGroupInfo(list.valueAt(index));
                TeacherGroupList.add(infoBean);//将此组的数据添加到list之中
            }
        }
    }

    private void initView() {
        edu_noticeChoseTarget_List = (ListView) findViewById(R.id.edu_noticeChoseTarget_List);
    }

    /**
     * 列表界面初始化
     */
    private void initList() {
        mAdapter = new ChoseTargetListAdapter(that, TeacherGroupList);
        edu_noticeChoseTarget_List.setAdapter(mAdapter);
        edu_noticeChoseTarget_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the parent row; with exactly two rows, row 1 stands for teachers as a
                // whole and touches no group bean.
                if(mAdapter.getCount() == 2){
                    //目标对象：家长、老师
                    if(position == 0){
                        //true：选中
                        if(isCheckParent){
                            isCheckParent = false;
                        }else{
                            isCheckParent = true;
                        }
                    }else if(position == 1){
                        //true：选中
                        if(isCheckTeacher){
                            isCheckTeacher = false;
                        }else{
                            isCheckTeacher = true;
                        }
                    }
                }else if(mAdapter.getCount() > 2){
                    if(position == 0){
                        //家长选中
                        //true：选中
                        if(isCheckParent){
                            isCheckParent = false;
                        }else{
                            isCheckParent = true;
                        }
                    }
                    else{
                        //如果此项已经被选中
                        if(TeacherGroupList.get(position - 1).isCheck()){
                            // isCheckTeacher stays set while any other group is still checked.
                            isCheckTeacher = false;
                            TeacherGroupList.get(position -1 ).setCheck(false);
                            // With groups A and B checked, unchecking A first clears the flag,
                            // then B sets it back to true; unchecking the last checked group
                            // leaves it false.
                            for(EduChoseTargetTeacherGroupBean bean : TeacherGroupList){
                                if(bean.isCheck()){
                                    isCheckTeacher = true;
                                }
                            }
                        }else{
                            // Checking any single group is enough to mark teachers as selected.
                            isCheckTeacher = true;
                            TeacherGroupList.get(position - 1).setCheck(true);

                        }
                    }
                }
                // Redraws every row so the views match the new flags and bean states.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initTitle() {
        setTitleMiddle("选择对象");
        setDefaultBack();
        setTitleRight("完成");
    }

    @Override
    public void onClickRight() {
        for(int i=0;i<TeacherGroupList.size();i++){
            if(TeacherGroupList.get(i).isCheck()){
                // Checked beans are appended in list order.
                TeacherGroupForPublishList.add(TeacherGroupList.get(i));
            }
        }
        boolean isCheckParentForPublish = isCheckParent;
        boolean isCheckTeachereForPublish = isCheckTeacher;
        Intent intent = new Intent();
        intent.putExtra("ChoseTargetParentFlag",isCheckParentForPublish);
        intent.putExtra("ChoseTargetTeacherFlag",isCheckTeachereForPublish);
        // The constant is passed as the result code, not a request code, so the caller must match
        // it against resultCode.
        that.setResult(EduNoticePublishActivity.CHOSE_TARGET_FLAG, intent);
        finish();
    }
}
