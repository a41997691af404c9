/*
 * Runs a five-step teacher certification form in a plugin activity. Each step is a fragment placed
 * in person_fl, and checking a radio button in rg_step switches to it: onCheckedChanged calls
 * selectTab, which records the step, hides every step page created so far and adds or shows the
 * chosen one. The title's right button checks the current step's fields on the shared
 * Common.authEntity through IsNull and then checks the next button; on step five it asks for
 * confirmation and calls applyForLive, which sends the form as JSON over TCP command 25/2.
 * Depending on mTeacher.status, draft data is written to three per-user local tables, which
 * clearDB empties after the server accepts the form.
 */
package garneRio.plugin_live.ui.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.neliveplayer.util.string.StringUtil;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.live.certification.AuthDBImpl;
import com.support.db.dbdata.live.certification.EducationDBImpl;
import com.support.db.dbdata.live.certification.EducationSpResult;
import com.support.db.dbdata.live.certification.RewardDBImpl;
import com.support.db.dbdata.live.certification.RewardResult;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.Common;
import com.support.util.MyTextUtil;
import com.support.util.StringFormatUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.interfaces.OnCheckedListener;
import garneRio.plugin_live.ui.LineCoachActivity;
import garneRio.plugin_live.ui.teacher.fragment.FragmentStepFive;
import garneRio.plugin_live.ui.teacher.fragment.FragmentStepFour;
import garneRio.plugin_live.ui.teacher.fragment.FragmentStepOne;
import garneRio.plugin_live.ui.teacher.fragment.FragmentStepThree;
import garneRio.plugin_live.ui.teacher.fragment.FragmentStepTwo;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.utils.OSSImpl;
import garneRio.plugin_live.view.dialog.AuthTipDialog;

public class PersonalAuthInfoActivity extends BasePluginTitleActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Used for every step transaction, and by onCreate to find the tagged step fragments again
     * after the activity is recreated.
     */
    private FragmentManager mFsm;
    /**
     * Each step fragment is created on its first visit in selectTab and kept for reuse. After
     * recreation, onCreate restores these fields by tag so that selectTab shows the existing page
     * instead of adding a second copy.
     */
    private FragmentStepOne mFragmentStepOne;//第一步，身份信息
    private FragmentStepTwo mFragmentStepTwo;//第二步，选择年级科目
    private FragmentStepThree mFragmentStepThree;//第三步，学历认证
    private FragmentStepFour mFragmentStepFour;//第四步，教育经历
    private FragmentStepFive mFragmentStepFive;//第五步

    /**
     * Checking a button in this group is the only way the visible step changes, because
     * onCheckedChanged is the only caller of selectTab. The next and back actions move between
     * steps by calling setChecked on these buttons.
     */
    private RadioGroup mRg_step;
    private RadioButton mRadioButton_one;
    private RadioButton mRadioButton_two;
    private RadioButton mRadioButton_three;
    private RadioButton mRadioButton_four;
    private RadioButton mRadioButton_five;
    /**
     * Comes from the "IntentData" extra and is passed to every step fragment as its "auth"
     * argument. Its status, 1, 2 or 3, selects how onClickRight saves drafts, and its fields are
     * the baseline that compareChange checks Common.authEntity against.
     */
    private TeacherDetailEntity mTeacher;

    /**
     * Local draft tables, each opened for the uid in BaseData. Step pages save the
     * TeacherDetailEntity row, step four saves the education list, and submission saves the
     * rewards.
     */
    private AuthDBImpl authDB;
    private RewardDBImpl rewardDB;
    private EducationDBImpl educationDB;
    /**
     * Step numbers that selectTab and the select field use; the step pages show them as "n/5".
     */
    private final static int FIRST = 1, TWO = 2, Three = 3, Four = 4, Five = 5;//select标识

    /**
     * This is the current step, 1 to 5. selectTab sets it whenever a step page is shown, so it
     * follows the checked radio button however that button was checked.
     */
    private int select = FIRST;
    /**
     * Only the status 1 submission path creates and shows this dialog.
     */
    private AuthTipDialog authDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_info);

        OSSImpl.getInstance(that);
        authDB = AuthDBImpl.getInstance(that, BaseData.getInstance(that).uid);
        rewardDB = RewardDBImpl.getInstance(that, BaseData.getInstance(that).uid);
        educationDB = EducationDBImpl.getInstance(that, BaseData.getInstance(that).uid);
        mFsm = getSupportFragmentManager();
        // Without the teacher entity the activity finishes at once, and the return keeps initView
        // from reading mTeacher.status.
        mTeacher = (TeacherDetailEntity) getIntent().getSerializableExtra("IntentData");
        if (mTeacher == null) {
            showMessage("data null");
            finish();
            return;
        }
        // The step fragments are looked up only when the activity is being recreated; on a fresh
        // start all five stay null until selectTab creates them.
        if (savedInstanceState != null) {
            mFragmentStepOne = (FragmentStepOne) mFsm.findFragmentByTag("FragmentStepOne");
            mFragmentStepTwo = (FragmentStepTwo) mFsm.findFragmentByTag("FragmentStepTwo");
            mFragmentStepThree = (FragmentStepThree) mFsm.findFragmentByTag("FragmentStepThree");
            mFragmentStepFour = (FragmentStepFour) mFsm.findFragmentByTag("FragmentStepFour");
            mFragmentStepFive = (FragmentStepFive) mFsm.findFragmentByTag("FragmentStepFive");
        }

        initView();
    }

    /**
     * Looks up the step buttons, registers the listener and opens step one.
     */
    private void initView() {
        mRg_step = (RadioGroup) findViewById(R.id.rg_step);
        mRadioButton_one = (RadioButton) findViewById(R.id.step_one);
        mRadioButton_two = (RadioButton) findViewById(R.id.step_two);
        mRadioButton_three = (RadioButton) findViewById(R.id.step_three);
        mRadioButton_four = (RadioButton) findViewById(R.id.step_four);
        mRadioButton_five = (RadioButton) findViewById(R.id.step_five);
        mRg_step.setOnCheckedChangeListener(this);
        // For status 3 every child of rg_step is disabled, which assumes each child is a
        // RadioButton. Tapping can then no longer jump between steps, but the setChecked calls in
        // onClickRight and back still move through them.
        if (mTeacher != null && mTeacher.status == 3) {
            int childCount = mRg_step.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RadioButton rb = (RadioButton) mRg_step.getChildAt(i);
                rb.setEnabled(false);
            }
        }
        // This must come after the listener is registered: checking the button fires
        // onCheckedChanged, which calls selectTab(FIRST) and adds the first page. Without the
        // listener the container would stay empty.
        mRadioButton_one.setChecked(true);
    }

    /**
     * Sets the starting title "1/5", the default back action and the "next" label. selectTab
     * rewrites the title and the right-hand label on each step change.
     */
    public void initTitle() {
        setTitleMiddle("个人认证1/5");
        setDefaultBack();
        setTitleRight("下一步");
    }

    @Override
    public void onClickRight() {
        // In all three statuses, steps 1 to 4 are validated by IsNull before moving on, and select
        // moves on only when the check passes. Status 1 writes nothing to the local
        // databases and asks through AuthTipDialog before submitting.
        if (mTeacher.status == 1) {
            // The chosen button's setChecked fires onCheckedChanged, and selectTab then updates
            // select. For example, at step 2 with a grade and a subject filled in, checking step
            // three makes select equal 3 and shows the third page.
            if (select < Five) {
                hideKeyBoard();
                if (select == 1) {
                    if (IsNull(select))
                        return;
                    mRadioButton_two.setChecked(true);
                } else if (select == 2) {
                    if (IsNull(select))
                        return;
                    mRadioButton_three.setChecked(true);
                } else if (select == 3) {
                    if (IsNull(select))
                        return;
                    mRadioButton_four.setChecked(true);
                } else if (select == 4) {
                    if (IsNull(select))
                        return;
                    mRadioButton_five.setChecked(true);
                }
            } else {
                //点击提交
                authDialog = new AuthTipDialog(that);
                // Type 1 from the tip dialog sends the form, and type 2 goes back to
                // LineCoachActivity through ActivityListUtil. Other types do nothing.
                authDialog.setOnAuthDialogListener(new AuthTipDialog.OnAuthDialogListener() {
                    @Override
                    public void onAuth(int type) {
                        switch (type) {
                            case 1:
                                applyForLive(Common.authEntity);
                                break;
                            case 2:
                                ActivityListUtil.BackActivity(that, LineCoachActivity.class);
                                break;
                        }
                    }
                });
                authDialog.show();
            }
        } else if (mTeacher.status == 2) {
            if (select < Five) {
                // At step four the local education table is replaced with Common.authEntity.esp
                // before IsNull runs. The save therefore happens even when the list fails the
                // check and the step does not advance.
                if (select == 4) {
                    educationDB.execSql("delete from EducationSpResult", null);
                    educationDB.insert(Common.authEntity.esp);
                }
                hideKeyBoard();
                if (select == 1) {
                    if (IsNull(select))
                        return;
                    mRadioButton_two.setChecked(true);
                } else if (select == 2) {
                    if (IsNull(select))
                        return;
                    mRadioButton_three.setChecked(true);
                } else if (select == 3) {
                    if (IsNull(select))
                        return;
                    mRadioButton_four.setChecked(true);
                } else if (select == 4) {
                    if (IsNull(select))
                        return;
                    mRadioButton_five.setChecked(true);
                }
            } else {
                //提交申请
                rewardDB.execSql("delete from RewardResult", null);
                rewardDB.insert(Common.authEntity.rs);
                // The request is sent only when the user confirms. The reward rows saved just
                // above stay in the local table even if the dialog is dismissed.
                CommonDialog.Build(that)
                        .setTitle("确认提交?")
                        .setMessage("提交后需3-7个工作日完成审核")
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyForLive(Common.authEntity);
                            }
                        }).showconfirm();
            }
        } else if (mTeacher.status == 3) {
            // Status 3 follows the same save and navigation steps as status 2. The only difference
            // for this status is in initView, where the step buttons are disabled.
            if (select < Five) {
                if (select == 4) {
                    educationDB.execSql("delete from EducationSpResult", null);
                    educationDB.insert(Common.authEntity.esp);
                }
                hideKeyBoard();
                if (select == 1) {
                    if (IsNull(select))
                        return;
                    mRadioButton_two.setChecked(true);
                } else if (select == 2) {
                    if (IsNull(select))
                        return;
                    mRadioButton_three.setChecked(true);
                } else if (select == 3) {
                    if (IsNull(select))
                        return;
                    mRadioButton_four.setChecked(true);
                } else if (select == 4) {
                    if (IsNull(select))
                        return;
                    mRadioButton_five.setChecked(true);
                }
            } else {
                //提交申请
                rewardDB.execSql("delete from RewardResult", null);
                rewardDB.insert(Common.authEntity.rs);
                CommonDialog.Build(that)
                        .setTitle("确认提交?")
                        .setMessage("提交后需3-7个工作日完成审核")
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyForLive(Common.authEntity);
                            }
                        }).showconfirm();
            }
        }
    }

    /**
     * Sets the window's soft-input mode to always hidden instead of dismissing the keyboard once.
     * The mode stays on the window for the rest of the activity.
     */
    private void hideKeyBoard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClickLeft() {
        back();
    }

    /**
     * From step two to five this checks the previous button, and the listener then steps back. For
     * example, at select 4 it checks step three and selectTab(Three) shows that page. At step one
     * it finishes the activity, and for status 1 it first asks for confirmation when compareChange
     * finds edits.
     */
    private void back() {
        if (select == 1) {
            //是否放弃此次编辑
            if (mTeacher.status == 1 && compareChange()) {
                CommonDialog.Build(that)
                        .setMessage("确认放弃此次编辑?已编辑的内容将不会保存")
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).showconfirm();
            } else {
                finish();
            }
        } else if (select == 2) {
            mRadioButton_one.setChecked(true);
        } else if (select == 3) {
            mRadioButton_two.setChecked(true);
        } else if (select == 4) {
            mRadioButton_three.setChecked(true);
        } else if (select == 5) {
            mRadioButton_four.setChecked(true);
        }
    }

    /**
     * The system back key follows the same one-step-back rule as the title's back button.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Returns true as soon as any certification field in Common.authEntity differs from mTeacher.
     * For example, the same name with a different card_num gives true. Strings are compared with
     * equals called on mTeacher's values, so those values must be non-null; a null value in
     * authEntity counts as a change. The education and reward lists are compared through ListUtil.
     */
    private boolean compareChange() {
        if (!mTeacher.IDC_name.equals(Common.authEntity.IDC_name)
                || !mTeacher.card_num.equals(Common.authEntity.card_num)
                || !mTeacher.card_pic.equals(Common.authEntity.card_pic)
                || !mTeacher.grade_ids.equals(Common.authEntity.grade_ids)
                || mTeacher.subject_id != Common.authEntity.subject_id
                || mTeacher.education != Common.authEntity.education
                || !mTeacher.school.equals(Common.authEntity.school)
                || !mTeacher.in_school_begin.equals(Common.authEntity.in_school_begin)
                || !mTeacher.in_school_end.equals(Common.authEntity.in_school_end)
                || !mTeacher.education_pic.equals(Common.authEntity.education_pic)
                || !ListUtil.isEspEquals(mTeacher.esp, Common.authEntity.esp)
                || !ListUtil.isRewEquals(mTeacher.rs, Common.authEntity.rs)) {
            return true;
        }
        return false;
    }

    /***
     * @param entity
     * 提交信息
     */
    private void applyForLive(TeacherDetailEntity entity) {
        // Builds one flat JSON object from the entity plus the user id in BaseData. Picture paths
        // go through MyTextUtil.spritPicName before they are sent. esp is iterated without the
        // emptiness check that rs gets, and an empty or missing rs list is sent as an empty array.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(that).uid);//老师id
            jsonObject.put("IDC_name", entity.IDC_name);//真实姓名
            jsonObject.put("card_num", entity.card_num);//身份证号
            jsonObject.put("card_pic", MyTextUtil.spritPicName(entity.card_pic));//身份证照片
            jsonObject.put("phase_id", entity.phase_id);//学段id
            jsonObject.put("grade_ids", entity.grade_ids);//年级ids
            jsonObject.put("subject_id", entity.subject_id);//科目id
            jsonObject.put("education", entity.education);//学历
            jsonObject.put("school", entity.school);//毕业院校
            jsonObject.put("in_school_begin", entity.in_school_begin);//在校开始时间
            jsonObject.put("in_school_end", entity.in_school_end);//在校结束时间
            jsonObject.put("education_pic", MyTextUtil.spritPicName(entity.education_pic));//学历照片地址
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < entity.esp.size(); i++) {
                JSONObject obj = new JSONObject();
                EducationSpResult esp = entity.esp.get(i);
                obj.put("begin", esp.begin);
                obj.put("end", esp.end);
                obj.put("desc", esp.desc);
                jsonArray.put(obj);
            }
            jsonObject.put("esp", jsonArray);//教育经历
            JSONArray rewArr = new JSONArray();
            if (!ListUtil.isEmpty(entity.rs)) {
                for (int i = 0; i < entity.rs.size(); i++) {
                    JSONObject obj = new JSONObject();
                    RewardResult reward = entity.rs.get(i);
                    obj.put("pic", MyTextUtil.spritPicName(reward.pic));
                    obj.put("desc", reward.desc);
                    rewArr.put(obj);
                }
            }
            jsonObject.put("rs", rewArr);
            // The loading indicator is dismissed only inside the callback, after a reply that
            // matches command 25/2.
            showLoad();
            // Sends the JSON string to the host with main command 25 and sub-command 2. The
            // listener checks both numbers again because it may receive other results.
            mHostInterface.startTcp(that, 25, 2, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // A null reply or one for another command is ignored, and the loading
                    // indicator stays on screen in that case.
                    if (result == null || result.getMaincommond() != 25 || result.getSubcommond() != 2)
                        return;
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject js = new JSONObject(result.getContent());
                            int res = js.optInt("res");
                            // A positive "res" means the server accepted the form: the local
                            // drafts are cleared and PersonalAutherizedActivity opens through a
                            // DLIntent for this plugin's package. Zero or a negative value shows
                            // the server's "reason" text instead.
                            if (res > 0) {
                                clearDB();
                                DLIntent dlIntent = new DLIntent(getPackageName(), PersonalAutherizedActivity.class);
                                mHostInterface.startPluginActivity(that, dlIntent);
                            } else {
                                String reason = js.optString("reason");
                                showMessage(reason);
                            }
                        } catch (JSONException e) {
                            // If the reply content is not valid JSON, the error is only printed
                            // and the user sees no message.
                            e.printStackTrace();
                        }
                    } else {
                        // When the request fails, the reply content itself is shown as the
                        // message.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties all three per-user draft tables. The only caller is the success path of
     * applyForLive.
     */
    private void clearDB() {
        authDB.execSql("delete from TeacherDetailEntity", null);
        educationDB.execSql("delete from EducationSpResult", null);
        rewardDB.execSql("delete from RewardResult", null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.step_one:
                selectTab(FIRST);
                break;
            case R.id.step_two:
                selectTab(TWO);
                break;
            case R.id.step_three:
                selectTab(Three);
                break;
            case R.id.step_four:
                selectTab(Four);
                break;
            case R.id.step_five:
                selectTab(Five);
                break;
        }
    }

    /**
     * The parameter hides the field, so this.select stores the new step. On step five the right
     * button is not enabled here: it keeps the state the previous step left until the protocol
     * listener reports the checkbox.
     */
    private void selectTab(int select) {
        this.select = select;
        if (select != Five)
            setRightEnabled(true);
        // Hiding every created page first and then adding or showing just one keeps a single step
        // visible in person_fl.
        FragmentTransaction transaction = mFsm.beginTransaction();
        hideFragments(transaction);
        //切换步骤页并设置标题
        switch (select) {
            case FIRST:
                // A page is built only on first use, with mTeacher as "auth". Its tag must match
                // the name that onCreate searches for, or a restored page would be duplicated.
                if (mFragmentStepOne == null) {
                    mFragmentStepOne = new FragmentStepOne();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("auth", mTeacher);
                    mFragmentStepOne.setArguments(bundle);
                    mFragmentStepOne.setActivity(this);
                    transaction.add(R.id.person_fl, mFragmentStepOne, "FragmentStepOne");
                } else {
                    transaction.show(mFragmentStepOne);
                }
                // For status 2 and 3, entering steps one to three replaces the single local
                // TeacherDetailEntity row with the current Common.authEntity. Steps four and five
                // do not save this row.
                if (mTeacher.status != 1) {
                    authDB.execSql("delete from TeacherDetailEntity", null);
                    authDB.insert(Common.authEntity);
                }
                setTitleRight("下一步");
                setTitleMiddle("个人认证" + select + "/5");
                break;
            case TWO:
                if (mFragmentStepTwo == null) {
                    mFragmentStepTwo = new FragmentStepTwo();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("auth", mTeacher);
                    mFragmentStepTwo.setArguments(bundle);
                    mFragmentStepTwo.setActivity(this);
                    transaction.add(R.id.person_fl, mFragmentStepTwo, "FragmentStepTwo");
                } else {
                    transaction.show(mFragmentStepTwo);
                }
                if (mTeacher.status != 1) {
                    authDB.execSql("delete from TeacherDetailEntity", null);
                    authDB.insert(Common.authEntity);
                }
                setTitleRight("下一步");
                setTitleMiddle("个人认证" + select + "/5");
                break;
            case Three:
                if (mFragmentStepThree == null) {
                    mFragmentStepThree = new FragmentStepThree();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("auth", mTeacher);
                    mFragmentStepThree.setArguments(bundle);
                    // The third page is linked through setPersonalActivity, while the other pages
                    // use setActivity.
                    mFragmentStepThree.setPersonalActivity(this);
                    transaction.add(R.id.person_fl, mFragmentStepThree, "FragmentStepThree");
                } else {
                    transaction.show(mFragmentStepThree);
                }
                if (mTeacher.status != 1) {
                    authDB.execSql("delete from TeacherDetailEntity", null);
                    authDB.insert(Common.authEntity);
                }
                setTitleRight("下一步");
                setTitleMiddle("个人认证" + select + "/5");
                break;
            case Four:
                if (mFragmentStepFour == null) {
                    mFragmentStepFour = new FragmentStepFour();
                    Bundle bundle = new Bundle();
                    // Steps four and five also receive the plugin's package name in their
                    // arguments and are given `that` as their activity.
                    bundle.putString("package_name",getPackageName());
                    bundle.putSerializable("auth", mTeacher);
                    mFragmentStepFour.setArguments(bundle);
                    mFragmentStepFour.setActivity(that);
                    transaction.add(R.id.person_fl, mFragmentStepFour, "FragmentStepFour");
                } else {
                    transaction.show(mFragmentStepFour);
                }
                setTitleRight("下一步");
                setTitleMiddle("个人认证" + select + "/5");
                break;
            case Five:
                if (mFragmentStepFive == null) {
                    mFragmentStepFive = new FragmentStepFive();
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name",getPackageName());
                    bundle.putSerializable("auth", mTeacher);
                    mFragmentStepFive.setArguments(bundle);
                    mFragmentStepFive.setActivity(that);
                    // The protocol checkbox on step five turns the right button on or off, so the
                    // form can be sent only while that box is checked.
                    mFragmentStepFive.setProtocolListener(new OnCheckedListener() {
                        @Override
                        public void onChecked(boolean checked) {
                            setRightEnabled(checked);
                        }
                    });
                    transaction.add(R.id.person_fl, mFragmentStepFive, "FragmentStepFive");
                } else {
                    transaction.show(mFragmentStepFive);
                }
                setTitleMiddle("个人认证" + select + "/5");
                // With the "完成" label shown, the next press of the right button takes the select <
                // Five false branch in onClickRight, which submits.
                setTitleRight("完成");
                break;
        }
        // commitAllowingStateLoss does not throw when the state has already been saved, but a page
        // switch made at that point can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns true and shows a message for the first empty or invalid field of the given step,
     * checking fields in the order they appear. Step five, and any other number, always passes.
     * For step 2 the subject needs both a name and a non-zero id.
     */
    private boolean IsNull(int select) {
        if (select == 1) {
            if (StringUtil.isEmpty(Common.authEntity.IDC_name)) {
                showMessage("请输入真实姓名!");
                return true;
            }
            if (StringUtil.isEmpty(Common.authEntity.card_num)) {
                showMessage("请输入身份证号!");
                return true;
            }
            if (StringUtil.isEmpty(Common.authEntity.card_pic)) {
                showMessage("请选择一张你的手持身份证照哟!");
                return true;
            }
        } else if (select == 2) {
            if (StringUtil.isEmpty(Common.authEntity.grade_name)) {
                showMessage("请选择年级!");
                return true;
            }
            if (StringUtil.isEmpty(Common.authEntity.subject_name) || Common.authEntity.subject_id == 0) {
                showMessage("请选择科目!");
                return true;
            }
        } else if (select == 3) {
            if (Common.authEntity.education == 0) {
                showMessage("请选择学历!");
                return true;
            }
            if (StringUtil.isEmpty(Common.authEntity.school)) {
                showMessage("请输入毕业院校!");
                return true;
            }
            if (StringUtil.isEmpty(Common.authEntity.in_school_begin)) {
                showMessage("请选择在校开始时间!");
                return true;
            }
            if (StringUtil.isEmpty(Common.authEntity.in_school_end)) {
                showMessage("请选择在校结束时间!");
                return true;
            }
            // The start time must be strictly earlier than the end time. Equal values give equal
            // getDateTime results, so the check rejects them.
            if (StringFormatUtil.getDateTime(Common.authEntity.in_school_begin) >= StringFormatUtil.getDateTime(Common.authEntity.in_school_end)) {
                showMessage("选择的在校时间段有误，请重新选择!");
                return true;
            }
            if (StringUtil.isEmpty(Common.authEntity.education_pic)) {
                showMessage("请选择需要上传的学历照片!");
                return true;
            }
        } else if (select == 4) {
            // Step four passes with at least one education entry; a null or empty list is
            // rejected.
            if (ListUtil.isEmpty(Common.authEntity.esp)) {
                showMessage("请增加一项你的教育经历!");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to steps one, three, four and five. Step two is never among the
        // targets.
        List<Fragment> fragments = mFsm.getFragments();
        for (Fragment f : fragments) {
            if (f.equals(mFragmentStepOne) || f.equals(mFragmentStepThree) || f.equals(mFragmentStepFour) || f.equals(mFragmentStepFive)) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 隐藏所有已创建的步骤页
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFragmentStepOne != null)
            transaction.hide(mFragmentStepOne);
        if (mFragmentStepTwo != null)
            transaction.hide(mFragmentStepTwo);
        if (mFragmentStepThree != null)
            transaction.hide(mFragmentStepThree);
        if (mFragmentStepFour != null)
            transaction.hide(mFragmentStepFour);
        if (mFragmentStepFive != null)
            transaction.hide(mFragmentStepFive);
    }
    /**
     * Returns `that`, the same Activity reference this class passes to dialogs, databases and the
     * step pages.
     */
    public Activity getMainActivity(){
        return that;
    }
}
