/*
 * Hosts two course-list tabs, each a fragment in the course_fl container, switched by a radio
 * group, with a filter button that opens a filter screen for whichever tab is showing. On creation
 * it first restores fragments by tag, then builds the views and shows tab 1. It then makes two
 * independent requests: one fetches the teacher detail and stores its teacher_id in shared
 * preferences, the other pulls grade, phase and subject lists over TCP and rewrites the matching
 * local database tables. The type field ties these together by recording the visible tab for the
 * filter intent.
 */
package garneRio.plugin_live.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.live.grade.GradeDBImpl;
import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.phase.PhaseDBImpl;
import com.support.db.dbdata.live.phase.PhaseEntity;
import com.support.db.dbdata.live.subject.SubjectDBImpl;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.db.dbdata.live.teacher.OnResultListener;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.fragment.ClassCourseFragment;
import garneRio.plugin_live.fragment.OneToOneFragment;
import com.support.util.FrameSharePreferenceUtil;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.utils.LocalDBUtils;

public class CourseListActivity extends BasePluginActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Support fragment manager; every tab switch is a transaction on it.
     */
    private FragmentManager mSfm;
    private RadioGroup mRadiogroup;
    private ImageView mBack;
    private ImageView mIv_filter;
    /**
     * Stays null until its tab is first selected or it is restored by tag; selectTab and
     * hideFragments treat null as not yet added.
     */
    private ClassCourseFragment mClassCourseFragment;
    private OneToOneFragment mOneToOneFragment;
    private GradeDBImpl gradeDB;
    private SubjectDBImpl subjectDB;
    private PhaseDBImpl phaseDB;
    /**
     * Visible tab index, 1 for class courses and 2 for one-to-one; written only by selectTab and
     * sent to FilterActivity as the "type" extra.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_course_list);
        gradeDB = GradeDBImpl.getInstance(that);
        subjectDB = SubjectDBImpl.getInstance(that);
        phaseDB = PhaseDBImpl.getInstance(that);
        mSfm = getSupportFragmentManager();
        // After recreation the manager already holds the fragments under these tags, so
        // reassigning them here keeps selectTab from adding a second copy; the tags must match
        // those used in selectTab.
        if (savedInstanceState != null) {
            mClassCourseFragment = (ClassCourseFragment) mSfm.findFragmentByTag("ClassCourseFragment");
            mOneToOneFragment = (OneToOneFragment) mSfm.findFragmentByTag("OneToOneFragment");
        }
        // Must run after the restore above, because it calls selectTab(1), which decides between
        // add and show from these fields.
        initView();
        // Requests the current user's detail with uid passed twice; a null result shows the
        // reason, otherwise teacher_id is saved to the "teacher" preference file under key
        // "teacher_id".
        TeacherDetailEntity.getTeacherDetail(this, BaseData.getInstance(this).uid, BaseData.getInstance(this).uid, 0, 0, 0, new OnResultListener<TeacherDetailEntity>() {
            @Override
            public void onResult(TeacherDetailEntity object, String reason) {
                if (null == object) showMessage(reason);
                else {
                    FrameSharePreferenceUtil.saveToSp(that, "teacher", "teacher_id", object.teacher_id);
                }
            }
        });
        getLiveResource();
    }

    /**
     * Sends the uid with main command 25 and sub command 4, and parses the reply into grade, phase
     * and subject rows; it does not refresh any view.
     */
    private void getLiveResource() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            HostImpl.getHostInterface(this).startTcp(this, 25, 4, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // Replies that are null, failed, or carry another command pair are ignored
                    // without any message.
                    if (null != tcpResult && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 4 && tcpResult.isSuccessed()) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            // optJSONArray gives null for a missing key, and each list below then
                            // ends up empty.
                            JSONArray grade_arr = js.optJSONArray("grade_list");
                            JSONArray phase_arr = js.optJSONArray("phase_list");
                            JSONArray fun_arr = js.optJSONArray("fun_list");
                            JSONArray subject_arr = js.optJSONArray("subject_list");
                            List<GradeEntity> gradeEntityList = new ArrayList<>();
                            if (null != grade_arr && grade_arr.length() > 0) {
                                for (int gIndex = 0; gIndex < grade_arr.length(); gIndex++) {
                                    JSONObject gJs = (JSONObject) grade_arr.get(gIndex);
                                    GradeEntity gradeEntity = new GradeEntity();
                                    gradeEntity.name = gJs.optString("name");
                                    gradeEntity.grade_id = gJs.optInt("id");
                                    gradeEntity.phase_id = gJs.optInt("phase_id");
                                    gradeEntityList.add(gradeEntity);
                                }
                            }
                            // Grades are rewritten only when the fresh list differs from the
                            // cached entities: delete all, insert, then reload the cache so the
                            // next comparison sees the new rows.
                            if (!ListUtil.isGradeEquals(LocalDBUtils.getGradeEntities(), gradeEntityList)) {
                                gradeDB.execSql("delete  from GradeEntity", null);
                                gradeDB.insert(gradeEntityList);
                                LocalDBUtils.queryGrades(that);
                            }

                            List<PhaseEntity> phaseEntityList = new ArrayList<>();
                            if (null != phase_arr && phase_arr.length() > 0) {
                                for (int gIndex = 0; gIndex < phase_arr.length(); gIndex++) {
                                    JSONObject gJs = (JSONObject) phase_arr.get(gIndex);
                                    PhaseEntity phaseEntity = new PhaseEntity();
                                    phaseEntity.name = gJs.optString("name");
                                    phaseEntity.phase_id = gJs.optInt("id");
                                    phaseEntityList.add(phaseEntity);
                                }
                            }
                            // Unlike grades and subjects, phases are always deleted and reinserted
                            // with no comparison, so a reply without phase_list leaves the table
                            // empty.
                            phaseDB.execSql("delete from PhaseEntity", null);
                            phaseDB.insert(phaseEntityList);
                            List<SubjectEntity> subjectEntityList = new ArrayList<>();
                            if (null != subject_arr && subject_arr.length() > 0) {
                                for (int gIndex = 0; gIndex < subject_arr.length(); gIndex++) {
                                    JSONObject gJs = (JSONObject) subject_arr.get(gIndex);
                                    SubjectEntity subjectEntity = new SubjectEntity();
                                    subjectEntity.name = gJs.optString("name");
                                    subjectEntity.subject_id = gJs.optInt("id");
                                    subjectEntity.phase_ids = gJs.optString("phase_ids");
                                    subjectEntityList.add(subjectEntity);
                                }
                            }
                            // Same compare, replace and reload pattern as grades, using the
                            // subject cache.
                            if (!ListUtil.isSubjectEquals(LocalDBUtils.getSubjectEntities(), subjectEntityList)) {
                                subjectDB.execSql("delete from SubjectEntity", null);
                                subjectDB.insert(subjectEntityList);
                                LocalDBUtils.querySubjects(that);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

        } catch (JSONException e) {
            // Only covers building the request payload.
            e.printStackTrace();
        }
    }

    private void initView() {
        mRadiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        mBack = (ImageView) findViewById(R.id.back);
        mIv_filter = (ImageView) findViewById(R.id.iv_filter);
        // Both buttons share the double-click-guarded listener from the base class, which
        // dispatches by view id in getUnDoubleClickListener.
        mIv_filter.setOnClickListener(mUnDoubleClickListener);
        mBack.setOnClickListener(mUnDoubleClickListener);
        mRadiogroup.setOnCheckedChangeListener(this);
        // Shows the class-course tab at start, which also sets type to 1 before any filter click.
        selectTab(1);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // Back finishes the activity; filter opens FilterActivity inside this plugin's package
        // through the host interface.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    case R.id.iv_filter:
                        DLIntent filterIntent = new DLIntent(
                                getPackageName(),
                                FilterActivity.class);
                        // Passes the current tab so the filter screen knows which list it applies
                        // to.
                        filterIntent.putExtra("type", type);
                        mHostInterface.startPluginActivity(that, filterIntent);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Radio ids map to selectTab indices; any other id is ignored.
        switch (checkedId) {
            case R.id.radio_class_course:
                selectTab(1);
                break;
            case R.id.radio_one_to_one:
                selectTab(2);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides every existing fragment, then adds the chosen one on first use or shows it after that.
     * For example, picking one-to-one first hides the class fragment and adds a new
     * OneToOneFragment; switching back hides it and shows the class fragment again. Fragments are
     * never removed, so each keeps its state while hidden.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = mSfm.beginTransaction();
        hideFragments(transaction);

        switch (index) {
            case 1:
                type = 1;
                if (mClassCourseFragment == null) {
                    mClassCourseFragment = new ClassCourseFragment();
                    // The plugin package name goes in as an argument, and setActivity gives the
                    // fragment a back-reference to this activity.
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", getPackageName());
                    mClassCourseFragment.setArguments(bundle);
                    mClassCourseFragment.setActivity(this);
                    transaction.add(R.id.course_fl, mClassCourseFragment, "ClassCourseFragment");
                } else {
                    transaction.show(mClassCourseFragment);
                }
                break;
            case 2:
                type = 2;
                if (mOneToOneFragment == null) {
                    mOneToOneFragment = new OneToOneFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", getPackageName());
                    mOneToOneFragment.setArguments(bundle);
                    mOneToOneFragment.setActivity(this);
                    transaction.add(R.id.course_fl, mOneToOneFragment, "OneToOneFragment");
                } else {
                    transaction.show(mOneToOneFragment);
                }
                break;

            default:
                break;
        }
        // Allowing state loss lets a switch commit even after state is saved, though that change
        // may then be missing after restoration.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only fragments that exist are hidden; a null one was never added to the transaction's
     * manager.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mClassCourseFragment != null) {
            transaction.hide(mClassCourseFragment);
        }
        if (mOneToOneFragment != null) {
            transaction.hide(mOneToOneFragment);
        }
    }

    /**
     * Exposes the base class's that reference, the same one used above as context.
     */
    public Activity getMain() {
        return that;
    }
}
