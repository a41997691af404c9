/*
 * Collects a teaching mode, a subject and one or more grades from three tap-to-pick text fields,
 * then packs them into a PublishCouseEntity and starts the next plugin screen. onCreate asks
 * LocalDBUtils to load subjects and grades, and the pickers later read them through its getters.
 * Each picker dialog is built on first touch and reused afterwards. Choosing a mode sets
 * courseType and wipes earlier choices. Mode 1 takes one grade from a wheel and leads to
 * EditCourseActivity; mode 2 takes a sorted multi-grade selection and leads to OneSecondActivity
 * with the teacher id.
 */
package garneRio.plugin_live.ui.course.publish;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.dialog.OperateDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.Common;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.PublishCouseEntity;
import garneRio.plugin_live.interfaces.CallBackListTypeListener;
import garneRio.plugin_live.interfaces.CallBackObjectTypeListener;
import garneRio.plugin_live.utils.CommonBottomOperateDialog;
import com.support.util.FrameSharePreferenceUtil;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.utils.LocalDBUtils;
import garneRio.plugin_live.view.dialog.MultiSelectDialog;
import garneRio.plugin_live.view.dialog.WheelViewDialog;

public class SelectClassesActivity extends BasePluginTitleActivity implements View.OnTouchListener {
    //课程模式、科目、学段输入框
    private EditText mEt_course_model, mEt_course_subject, mEt_course_phase;
    private WheelViewDialog sDialog, gDialog;//科目、班课学段
    private MultiSelectDialog mDialog_g;//一对一学段
    /**
     * Copy of the chosen subject; null until picked and reset on every mode choice, which
     * onClickRight checks before moving on.
     */
    private SubjectEntity subjectEntity;
    /**
     * Grades chosen in one-to-one mode, kept sorted by grade_id; the class-mode wheel fills
     * gradeEntity instead.
     */
    private List<GradeEntity> gradeEntities;
    private GradeEntity gradeEntity;
    private CommonBottomOperateDialog mOperateDialog;
    //0：未选择，1：班课，2：一对一
    private int courseType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_classesinfo);
        // Subjects and grades are loaded before any picker opens, since the dialogs read them via
        // getSubjectEntities and getGradeEntities.
        LocalDBUtils.querySubjects(that);
        LocalDBUtils.queryGrades(that);
        initView();

    }


    private void initView() {
        mEt_course_model = (EditText) findViewById(R.id.et_course_model);
        mEt_course_subject = (EditText) findViewById(R.id.et_course_subject);
        mEt_course_phase = (EditText) findViewById(R.id.et_course_phase);
        mEt_course_model.setOnTouchListener(this);
        mEt_course_subject.setOnTouchListener(this);
        mEt_course_phase.setOnTouchListener(this);

        // The list must exist before the mode callback calls clear() or the multi-select callback
        // calls addAll().
        if (gradeEntities == null)
            gradeEntities = new ArrayList<>();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.course_1));
        setDefaultBack();
        // The right title action is handled by onClickRight, which validates the form and moves to
        // the next screen.
        setTitleRight("下一步");
    }

    @Override
    public void onClickRight() {
        //点击下一步直接传对象
        if (courseType == 1) {
            // Checks run subject first, then grade, so only the first missing field is reported.
            if (subjectEntity == null) {
                showMessage("请选择授课科目!");
            } else if (gradeEntity == null) {
                showMessage("请选择授课学段!");
            } else {
                PublishCouseEntity publishCouseEntity = new PublishCouseEntity();
                publishCouseEntity.grade_id = gradeEntity.grade_id;
                publishCouseEntity.subject_id = subjectEntity.subject_id;

                // The target screen is opened through the host interface as a plugin activity,
                // with the entity under the "IntentData" key.
                DLIntent cIntent = new DLIntent(getPackageName(), EditCourseActivity.class);
                cIntent.putExtra("IntentData", publishCouseEntity);
                mHostInterface.startPluginActivity(that, cIntent);
            }
        } else if (courseType == 2) {
            if (subjectEntity == null) {
                showMessage("请选择授课科目!");
            } else if (ListUtil.isEmpty(gradeEntities)) {
                showMessage("请选择授课学段!");
            } else {
                PublishCouseEntity publishCouseEntity = new PublishCouseEntity();
                // Only the one-to-one path sets teacher_id, read from the "teacher" preference
                // store under "teacher_id".
                publishCouseEntity.teacher_id=FrameSharePreferenceUtil.getIntTosp(that, "teacher", "teacher_id");
                publishCouseEntity.subject_id = subjectEntity.subject_id;
                // A fresh list is filled so that later clear() calls on gradeEntities do not empty
                // the list held by this entity.
                publishCouseEntity.gradeEntities = new ArrayList<>();
                publishCouseEntity.gradeEntities.addAll(gradeEntities);
                DLIntent tIntent = new DLIntent(getPackageName(), OneSecondActivity.class);
                tIntent.putExtra("IntentData", publishCouseEntity);
                mHostInterface.startPluginActivity(that, tIntent);
            }
        } else {
            showMessage("请选择授课模式!");

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN opens a picker, so one tap does not open it again on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                //选择课程模式
                case R.id.et_course_model:
                    // Built once with the two mode labels; later touches reuse the same dialog and
                    // listener.
                    if (mOperateDialog == null) {

                        mOperateDialog = new CommonBottomOperateDialog(that, new String[]{
                                getString(R.string.class_course), getString(R.string.one_one)

                        });

                        mOperateDialog.setOnClickListener(new OperateDialog.OnOperateListener() {
                            @Override
                            public void OnClick(int id) {
                                // The id is the index in the label array: 0 is class mode
                                // (courseType 1) and 1 is one-to-one (courseType 2).
                                switch (id) {
                                    case 0:
                                        courseType = 1;
                                        mEt_course_model.setText(getString(R.string.class_course));
                                        // Subject and grade are cleared on every pick, even of the
                                        // same mode, because each mode uses a different grade
                                        // picker and different checks.
                                        mEt_course_phase.getText().clear();
                                        mEt_course_subject.getText().clear();
                                        subjectEntity = null;
                                        gradeEntity = null;
                                        gradeEntities.clear();
                                        break;

                                    case 1:
                                        courseType = 2;
                                        mEt_course_model.setText(getString(R.string.one_one));
                                        mEt_course_phase.getText().clear();
                                        mEt_course_subject.getText().clear();
                                        subjectEntity = null;
                                        gradeEntity = null;
                                        gradeEntities.clear();
                                        break;
                                }
                            }
                        });
                    }
                    mOperateDialog.show(this);
                    break;
                case R.id.et_course_subject:
                    // Subject and grade both require a mode first, since their results are cleared
                    // whenever the mode changes.
                    if (courseType == 0) {
                        showMessage("请先选择授课模式!");
                    } else {
                        if (sDialog == null) {
                            List<SubjectEntity> subjectEntities = LocalDBUtils.getSubjectEntities();
                            // The wheel starts at index 0 unless a subject's name equals
                            // Common.authEntity.subject_name; if several match, the last one wins.
                            int subject=0;
                            if(!StringFormatUtil.isStringEmpty( Common.authEntity.subject_name)) {
                                for (int i = 0; i < subjectEntities.size(); i++) {
                                    if(Common.authEntity.subject_name.equals(subjectEntities.get(i).name)){
                                        subject=i;
                                    }
                                }
                            }
                            // The start index is worked out only here, because sDialog is cached
                            // and never rebuilt.
                            sDialog = new WheelViewDialog<>(getContext(), subjectEntities,
                                    "科目", subject);
                            sDialog.setOnCallBackListener(new CallBackObjectTypeListener() {
                                @Override
                                public void callBack(Object object, int type) {
                                    // Stores a copy made with the copy constructor, not the list
                                    // element itself.
                                    subjectEntity = new SubjectEntity((SubjectEntity) object);
                                    mEt_course_subject.setText(((SubjectEntity) object).name);
                                }
                            });
                        }
                        sDialog.show();

                    }
                    break;
                case R.id.et_course_phase:
                    if (courseType == 0) {
                        showMessage("请先选择授课模式!");
                    } else if (courseType == 1) {
                        if (gDialog == null) {
                            // The wheel's start row matches the field text against grade names;
                            // with empty text or no match it stays at row 0.
                            String phase_str = mEt_course_phase.getText().toString();
                            int phase = 0;
                            // This local list shadows the field and holds every grade from the
                            // database, not the user's selection.
                            List<GradeEntity> gradeEntities = LocalDBUtils.getGradeEntities();
                            if (!StringFormatUtil.isStringEmpty(phase_str)) {
                                for (int i = 0; i < gradeEntities.size(); i++) {
                                    if (phase_str.equals(gradeEntities.get(i).name)) {
                                        phase = i;
                                    }
                                }
                            }
                            gDialog = new WheelViewDialog<>(getContext(), gradeEntities, "学段", phase);
                            gDialog.setOnCallBackListener(new CallBackObjectTypeListener<GradeEntity>() {
                                @Override
                                public void callBack(GradeEntity g, int type) {
                                    // A null pick leaves the previous grade and field text
                                    // unchanged.
                                    if (g != null) {
                                        gradeEntity = new GradeEntity(g);
                                        mEt_course_phase.setText(g.name);
                                    }
                                }
                            });
                        }
                        gDialog.show();
                    } else {
                        if (mDialog_g == null) {
                            // Offers every grade from the database; the result replaces the whole
                            // selection.
                            mDialog_g = new MultiSelectDialog<>(getContext(), LocalDBUtils.getGradeEntities(), "选择授课学段");
                            mDialog_g.setCallBackListTypeListener(new CallBackListTypeListener<GradeEntity>() {
                                @Override
                                public void callBack(List<GradeEntity> object, int type) {
                                    gradeEntities.clear();
                                    gradeEntities.addAll(object);
                                    // Sorted so the field text and the passed list follow grade_id
                                    // order, whatever order the dialog returns.
                                    Collections.sort(gradeEntities, new Comparator<GradeEntity>() {
                                        @Override
                                        public int compare(GradeEntity o1, GradeEntity o2) {
                                            return o1.grade_id-o2.grade_id;
                                        }
                                    });
                                    // Joins names with "/": choosing grades with ids 3 and 1,
                                    // named "C" and "A", shows "A/C".
                                    StringBuilder str = new StringBuilder();
                                    for (int i = 0; i < gradeEntities.size(); i++) {
                                        if (i != 0)
                                            str.
                                                    append(
                                                            "/" + gradeEntities.get(i).name);
                                        else str.append(gradeEntities.get(i).name);
                                    }
                                    mEt_course_phase.setText(str);
                                }
                            });
                        }
                        mDialog_g.show();
                    }
                    break;
            }
        }
        // Returning false lets the EditText go on handling the touch itself.
        return false;
    }
}
