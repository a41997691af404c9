/*
 * Shows a school's teacher groups inside a SchoolTeacherGroupFragment and acts on the shared
 * selection kept in ContactsSelectedUtils when the title's right button is pressed. The school id
 * arrives under the "IntentData" extra, with an optional type (default 1) and MeettingIntentBean.
 * Type 0 is the attendance flow: it hides the search bar and shows a selected-count button, and on
 * confirmation it posts the chosen uids to create a meeting attendance and opens its sign-in
 * screen. In result mode the selection is handed back to the caller. Otherwise one selected person
 * opens a contact menu and several open a batch-sending menu, while onResume closes this screen
 * once a selection has been marked complete elsewhere.
 */
package garneRio.EduYunClient.plugin.plugin_contact.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Collection;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.plugin_contact.ui.SearchSchoolActivity;
import garneRio.plugin_contact.fragment.SchoolTeacherGroupFragment;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.MeettingAttendanceAddActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.SignInQuickMarkActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.bean.MeetingAttendanceAddResult;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.bean.MeettingIntentBean;
import com.support.db.dbdata.live.teacher.OnResultListener;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.common.TitleRightMenu;
import garneRio.EduYunClient.util.ActivityListUtil;
import garneRio.EduYunClient.util.MyTextUtils;

public class SchoolTeacherGroupActivity extends BaseTitleActivity {
    private LinearLayout mSchoolTeacherLayout;
    /**
     * Read from the "IntentData" extra, where 0 means none was passed and the screen closes at
     * once. It is also handed to the fragment, the search screen and the batch menu.
     */
    int schoolid;
    /**
     * Title menus created lazily and then reused: singleMenu is for exactly one selected person,
     * groupMenu for two or more.
     */
    private TitleRightMenu singleMenu;
    private TitleRightMenu groupMenu;
    private int type;//1为普通选人,0为考勤

    /**
     * Returns the mode read in onCreate, which is 1 unless a type extra was supplied.
     */
    public int getType() {
        return type;
    }

    private MeettingIntentBean meettingIntentBean;

    /**
     * Null unless the four-argument go was used. The type 0 path in onClickRight writes the joined
     * uids into it, so attendance mode needs a bean.
     */
    public MeettingIntentBean getMeettingIntentBean() {
        return meettingIntentBean;
    }

    /**
     * Starts normal selection mode, since onCreate falls back to type 1 when the extra is absent.
     */
    public static void go(Activity activity, int schoolid) {
        Intent intent = new Intent(activity, SchoolTeacherGroupActivity.class);
        intent.putExtra("IntentData", schoolid);
        activity.startActivity(intent);
    }

    /**
     * Pass type 0 together with a non-null bean for the attendance flow.
     */
    public static void go(Activity activity, int schoolid, int type, MeettingIntentBean meettingIntentBean) {
        Intent intent = new Intent(activity, SchoolTeacherGroupActivity.class);
        intent.putExtra("IntentData", schoolid);
        intent.putExtra("type", type);
        intent.putExtra("meettingIntentBean", meettingIntentBean);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_group);
        type = getIntent().getIntExtra("type", 1);
        meettingIntentBean = (MeettingIntentBean) getIntent().getSerializableExtra("meettingIntentBean");
        schoolid = getIntent().getIntExtra("IntentData", 0);
        // A missing id reads as 0. The screen then shows a message and finishes before any view or
        // fragment is built.
        if (schoolid == 0) {
            showMessage("schoolid null");
            finish();
            return;
        }
        initView();
    }

    @Override
    public void onResume() {
        // Rechecked on every return, because the selection and its mode live in
        // ContactsSelectedUtils and can change while another screen is on top.
        if (ContactsSelectedUtils.forResult() || type == 0)
            MyTextUtils.setTitleRightFinishPersonCount(this, ContactsSelectedUtils.selectSize());
        if (ContactsSelectedUtils.forGrowth() || type == 0)
            mSchoolTeacherLayout.setVisibility(View.GONE);
        else
            mSchoolTeacherLayout.setVisibility(View.VISIBLE);
        // Once a deeper screen has returned its result and marked the selection complete, this
        // screen closes as well, so the picker chain unwinds.
        if (ContactsSelectedUtils.completeChosed())
            finish();
        super.onResume();
    }

    private void initView() {
        mSchoolTeacherLayout = (LinearLayout) findViewById(R.id.contact_search_layout);
        if (ContactsSelectedUtils.forGrowth() || type == 0)
            mSchoolTeacherLayout.setVisibility(View.GONE);
        else
            mSchoolTeacherLayout.setVisibility(View.VISIBLE);
        // The search field works only as a button; the click listener opens the school search for
        // this school.
        findViewById(R.id.contact_search_et).setOnClickListener(mUnDoubleClickListener);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SchoolTeacherGroupFragment fragment = new SchoolTeacherGroupFragment();
        fragment.setParentActivity(this);
        // The fragment is tagged with its class name and given this activity before commit, and it
        // receives the school id right after the commit call.
        fragmentTransaction.add(R.id.contact_container, fragment, fragment.getClass().getName());
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        fragment.setTeacherGroup(schoolid);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_teacher_grouping);
        setDefaultBack();
        if (ContactsSelectedUtils.forResult() || type == 0)
            MyTextUtils.setTitleRightFinishPersonCount(this, ContactsSelectedUtils.selectSize());
        else
            setTitleRight(R.string.str_contact_ta);
    }

    @Override
    public void onClickRight() {
        // An empty selection stops every mode with a prompt, so the branches below can count on at
        // least one selected person.
        int select_size = ContactsSelectedUtils.selectSize();
        if (select_size == 0) {
            CommonDialog.Build(this).setMessage(getString(R.string.tips_last_select_one_contact)).showclose();
            return;
        }
        if (type == 0) {
            // The builder and the selected values are captured here, but they are only read when
            // the user confirms the dialog.
            StringBuilder stringBuilder = new StringBuilder();
            Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
            //提示是否创建二维码
            CommonDialog.Build(this).setMessage(getString(R.string.tips_sure_person_and_create_qr)).setConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (PersonData connection : contactConnection) {
                        stringBuilder.append(connection.uid).append(",");
                    }
                    // Drops the trailing comma: with selected uids 5 and 9 the builder holds
                    // "5,9," and the bean gets "5,9".
                    String stringBuilderStr = stringBuilder.toString();
                    meettingIntentBean.uid = stringBuilderStr.substring(0, stringBuilderStr.length() - 1);
                    //调用接口
                    MeetingAttendanceAddResult.addMeetingAttendance(SchoolTeacherGroupActivity.this, BaseData.getInstance(SchoolTeacherGroupActivity.this).getIdentity(), meettingIntentBean, new OnResultListener<MeetingAttendanceAddResult>() {
                        @Override
                        public void onResult(MeetingAttendanceAddResult meetingAttendanceResult, String failed) {
                            // A null result means the request failed, and only the failed text is
                            // shown. On success the selection is cleared, res is truncated to an
                            // int attendance id, and the add and school-contacts screens are
                            // finished. The sign-in screen then opens for that id with select_type
                            // 1.
                            if (meetingAttendanceResult != null) {
                                ContactsSelectedUtils.selectedData.clear();
                                showMessage(meetingAttendanceResult.reason);
                                int id = (int) meetingAttendanceResult.res;
                                ActivityListUtil.finishActivity(SchoolTeacherGroupActivity.this, MeettingAttendanceAddActivity.class);
                                ActivityListUtil.finishActivity(SchoolTeacherGroupActivity.this, SchoolContactsDetailActivity.class);
                                startActivity(new Intent(SchoolTeacherGroupActivity.this, SignInQuickMarkActivity.class).putExtra("IntentData", id).putExtra("select_type", 1));
                                finish();
                            } else {
                                showMessage(failed);
                            }
                        }
                    });

                }
            }).showconfirm();
            return;
        }
        // Result mode: completeChosed(true) makes the other picker screens finish in their
        // onResume, and the whole selection map goes back with RESULT_OK.
        if (ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", result);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        if (select_size == 1) {
            if (singleMenu == null) {
                singleMenu = new TitleRightMenu.ContactMenu(this);
            }
            // The loop with break only takes the first value of the map, because values() offers
            // no direct first-element getter.
            for (final PersonData contactConnection : ContactsSelectedUtils.selectedData.values()) {
                ((TitleRightMenu.ContactMenu) singleMenu).show(contactConnection);
                break;
            }
        } else {
            // Built only once, so it keeps the school id present at its first use.
            if (groupMenu == null) {
                ActivityBatchSendingIntentData activityBatchSendingIntentData = new ActivityBatchSendingIntentData();
                activityBatchSendingIntentData.school_id = schoolid;
                groupMenu = new TitleRightMenu.BatchMenu(this, activityBatchSendingIntentData);
            }
            groupMenu.show();
        }

    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {

            @Override
            public void onUnDoubleClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.contact_search_et) {
                    SearchSchoolActivity.go(SchoolTeacherGroupActivity.this, SchoolTeacherGroupActivity.this, schoolid);
                }
            }
        };
    }

    /**
     * Follows the same rules as initTitle. Result and attendance modes always show the count.
     * Normal mode shows the contact label for zero or one person and the count from two on, which
     * matches the single and batch menus in onClickRight.
     */
    public void updateSelectContacts() {
        int select_size = ContactsSelectedUtils.selectSize();
        if (ContactsSelectedUtils.forResult() || type == 0) {
            MyTextUtils.setTitleRightFinishPersonCount(this, select_size);
        } else {
            if (select_size <= 1)
                setTitleRight(R.string.str_contact_ta);
            else
                MyTextUtils.setTitleRightFinishPersonCount(this, select_size);
        }
    }

    /** The plug-in fragments and adapters this screen holds reach the screen through this. */
    public Activity getMainActivity() {
        return this;
    }
}
