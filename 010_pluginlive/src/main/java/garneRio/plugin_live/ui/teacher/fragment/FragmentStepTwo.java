/*
 * Edits the teaching grade and subject of the shared Common.authEntity. onCreateView loads grade
 * and subject lists from the local database, binds the three fields in initTitle and shows the
 * stored names in setData. Touching a field opens a wheel dialog, built on first use, that starts
 * at the stored value's position. On confirm, the dialog writes the chosen id and name back to
 * Common.authEntity. setActivity must be called first, since onCreateView uses activity.
 */
package garneRio.plugin_live.ui.teacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.util.Common;
import com.support.util.StringFormatUtil;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.interfaces.CallBackObjectTypeListener;
import garneRio.plugin_live.ui.teacher.PersonalAuthInfoActivity;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.dialog.WheelViewDialog;

public class FragmentStepTwo extends Fragment implements View.OnTouchListener{
    private EditText mEt_teach_subject,mEt_teach_period,mEteach_grade;
    private PersonalAuthInfoActivity activity;
    /**
     * Each field gets its own dialog, built on the first touch and reused, so its start position
     * reflects the stored value only at that time.
     */
    private WheelViewDialog grade_dialog,gDialog,sDialog;
    private TeacherDetailEntity teacher;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment2,container,false);
        teacher = (TeacherDetailEntity) getArguments().getSerializable("auth");
        LocalDBUtils.querySubjects(activity.getMainActivity());
        LocalDBUtils.queryGrades(activity.getMainActivity());
        initTitle(view);
        setData();
        return view;
    }

    /**
     * Overwrites the grade and subject fields even when the names are empty or null; the period
     * field gets no initial text.
     */
    private void setData() {
        mEteach_grade.setText(Common.authEntity.grade_name);
        mEt_teach_subject.setText(Common.authEntity.subject_name);
    }

    public void setActivity(PersonalAuthInfoActivity activity){
        this.activity=activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            switch (view.getId()){
                // The grade and period fields open separate dialogs over the same grade list. Both
                // write the same grade_ids and grade_name, so whichever is confirmed last sets the
                // stored grade.
                case R.id.teach_grade:
                    if(grade_dialog==null){
                        List<GradeEntity> datas_gold= LocalDBUtils.getGradeEntities();
                        int gradePos=0;
                        if(!StringFormatUtil.isStringEmpty(Common.authEntity.grade_name)){
                            int length=datas_gold.size();
                            // The last entry whose name equals grade_name gives the start
                            // position; with no match the wheel starts at 0.
                            for(int i=0;i<length;i++){
                                if(Common.authEntity.grade_name.equals(datas_gold.get(i).name))
                                    gradePos=i;
                            }
                        }
                        grade_dialog=new WheelViewDialog<>(getContext(),datas_gold,"学段",gradePos);
                        grade_dialog.setOnCallBackListener(new CallBackObjectTypeListener<GradeEntity>() {
                            @Override
                            public void callBack(GradeEntity g, int type) {
                                if(g!=null) {
                                    mEteach_grade.setText(g.name);
                                    // The single chosen grade_id is stored as a decimal string in
                                    // grade_ids.
                                    Common.authEntity.grade_ids = String.valueOf(g.grade_id);
                                    Common.authEntity.grade_name=g.name;
                                }
                            }
                        });
                    }
                    grade_dialog.show();
                    break;
                case R.id.et_teach_period:
                    if(gDialog==null){
                        List<GradeEntity> datas_gold= LocalDBUtils.getGradeEntities();
                        int gradePos=0;
                        if(!StringFormatUtil.isStringEmpty(Common.authEntity.grade_name)){
                            int length=datas_gold.size();
                            for(int i=0;i<length;i++){
                                if(Common.authEntity.grade_name.equals( datas_gold.get(i).name))
                                    gradePos=i;
                            }
                        }
                        gDialog=new WheelViewDialog<>(getContext(),datas_gold,"学段",gradePos);
                        gDialog.setOnCallBackListener(new CallBackObjectTypeListener<GradeEntity>() {
                            @Override
                            public void callBack(GradeEntity g, int type) {
                                if(g!=null) {
                                    mEt_teach_period.setText(g.name);
                                    Common.authEntity.grade_ids = String.valueOf(g.grade_id);
                                    Common.authEntity.grade_name=g.name;
                                }
                            }
                        });
                    }
                    gDialog.show();
                    break;
                case R.id.et_teach_subject:
                    if(sDialog==null){
                        List<SubjectEntity> datas_golds= LocalDBUtils.getSubjectEntities();
                        int subjectPos=0;
                        if(!StringFormatUtil.isStringEmpty(Common.authEntity.subject_name)){
                            int length=datas_golds.size();
                            for(int i=0;i<length;i++){
                                if(Common.authEntity.subject_name.equals(datas_golds.get(i).name))
                                    subjectPos=i;
                            }
                        }
                        sDialog=new WheelViewDialog<>(getContext(),datas_golds,"科目",subjectPos);
                        // The listener is raw, so the item arrives as Object and is cast to
                        // SubjectEntity before its id and name are stored.
                        sDialog.setOnCallBackListener(new CallBackObjectTypeListener() {
                            @Override
                            public void callBack(Object object1, int type) {
                                if(object1!=null) {
                                    SubjectEntity object=(SubjectEntity) object1;
                                    mEt_teach_subject.setText(object.name);
                                    Common.authEntity.subject_id = object.subject_id;
                                    Common.authEntity.subject_name=object.name;
                                }
                            }
                        });
                    }
                    sDialog.show();
                    break;
            }
        }
        // Returning false leaves the touch unconsumed, so the EditText keeps its default handling.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the three fields and attaches this fragment as their touch listener. Non-empty stored
     * names are prefilled here, and setData then sets the same two fields again.
     */
    public void initTitle(View view){
        mEt_teach_subject=view.findViewById(R.id.et_teach_subject);
        mEt_teach_period=view.findViewById(R.id.et_teach_period);
        mEteach_grade=view.findViewById(R.id.teach_grade);
        mEteach_grade.setOnTouchListener(this);
        mEt_teach_period.setOnTouchListener(this);
        mEt_teach_subject.setOnTouchListener(this);
        if(!StringFormatUtil.isStringEmpty(Common.authEntity.subject_name))
        mEt_teach_subject.setText(Common.authEntity.subject_name);
        if(!StringFormatUtil.isStringEmpty(Common.authEntity.grade_name))
        mEteach_grade.setText(Common.authEntity.grade_name);
    }
}
