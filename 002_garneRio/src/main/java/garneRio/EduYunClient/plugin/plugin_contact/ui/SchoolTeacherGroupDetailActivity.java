/*
 * Lists the teachers of one school group in a SchoolTeacherGroupDetailFragment, filters them as
 * the user types, and acts on the shared selection in ContactsSelectedUtils when the title's right
 * button is pressed. The school id comes from "schoolid" and the group id from "IntentData", with
 * an optional type (default 1) and MeettingIntentBean. Type 0 hides the search bar, and on
 * confirmation it posts the selected uids to create a meeting attendance and opens its sign-in
 * screen. Result mode returns the selection to the caller; otherwise one person opens a contact
 * menu and several open a batch menu. A DBCacheChange listener, added in onCreate and removed in
 * onDestroy, reloads the group's teachers when the cache reports change code 11.
 */
package garneRio.EduYunClient.plugin.plugin_contact.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.util.Collection;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.plugin_contact.fragment.SchoolTeacherGroupDetailFragment;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.MeettingAttendanceAddActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.SignInQuickMarkActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.bean.MeetingAttendanceAddResult;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.bean.MeettingIntentBean;
import com.support.db.dbdata.live.teacher.OnResultListener;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.inf.MTextWatcher;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.common.TitleRightMenu;
import garneRio.EduYunClient.util.ActivityListUtil;
import garneRio.EduYunClient.util.MyTextUtils;

public class SchoolTeacherGroupDetailActivity extends BaseTitleActivity {
    /**
     * Kept so the cache listener and the search watcher can reach it. It stays null until initView
     * runs.
     */
    SchoolTeacherGroupDetailFragment fragment;
    /**
     * group_id 0 means no group was passed and closes the screen. school_id defaults to 0, and
     * together with group_id it keys the cached group name.
     */
    int group_id, school_id, type;//type  1为普通选人,0为考勤

   /**
    * Normal selection mode: the type extra is absent, so onCreate uses 1.
    */
   public static void go(Activity activity, int school_id, int group_id) {
        Intent intent = new Intent(activity, SchoolTeacherGroupDetailActivity.class);
        intent.putExtra("schoolid", school_id);
        intent.putExtra("IntentData", group_id);
        activity.startActivity(intent);
    }

    /**
     * The bean is only read on the type 0 path, which writes the joined uids into it.
     */
    public static void go(Activity activity, int school_id, int group_id,int type,MeettingIntentBean meettingIntentBean) {
        Intent intent = new Intent(activity, SchoolTeacherGroupDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("meettingIntentBean", meettingIntentBean);
        intent.putExtra("schoolid", school_id);
        intent.putExtra("IntentData", group_id);
        activity.startActivity(intent);
    }
    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {

        @Override
        public void change(int operation, int classid, long schoolid) {
            // Only code 11 is handled, and it reloads this screen's group whatever class or school
            // the change names. All other codes are ignored.
            switch (operation) {
                case 11:
                    if(fragment != null)
                        fragment.setTeacherData(group_id);
                    break;
            }

        }
    };
    private TitleRightMenu singleMenu;
    private TitleRightMenu groupMenu;
    MeettingIntentBean meettingIntentBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_group_detail);
        type = getIntent().getIntExtra("type", 1);
        meettingIntentBean = (MeettingIntentBean) getIntent().getSerializableExtra("meettingIntentBean");
        school_id = getIntent().getIntExtra("schoolid", 0);
        group_id = getIntent().getIntExtra("IntentData", 0);
        // The id check comes before the listener is registered and before any view work, so a
        // missing group never reaches the cache or the fragment.
        if (group_id == 0) {
            showMessage("group_id null");
            finish();
            return;
        }
        DBCacheChange.addDBCacheChangeListener(listener);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        // When another picker screen has marked the selection complete, this one closes on return
        // too.
        if (ContactsSelectedUtils.completeChosed())
            finish();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    private void initView() {
        // Only the type decides this here; ContactsSelectedUtils.forGrowth() is not consulted,
        // unlike on the group list screen.
        if(type == 0){
            findViewById(R.id.contact_search_layout).setVisibility(View.GONE);
        }
        else
            findViewById(R.id.contact_search_layout).setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragment = new SchoolTeacherGroupDetailFragment();
        fragment.setParentActivity(this);
        fragmentTransaction.add(R.id.contact_container, fragment, fragment.getClass().getName());
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        // The data is requested right after commit, on the same fragment instance that the watcher
        // and the cache listener use.
        fragment.setTeacherData(group_id);
        ((EditText) this.findViewById(R.id.contact_search_et)).addTextChangedListener(new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Every edit, including clearing the field, passes the full current text to the
                // fragment's search.
                fragment.search(s.toString());
            }
        });
    }

    private void initData() {
        // Needs the cache to hold this school's groups and this group. The name is read once, and
        // the cache listener does not refresh it.
        setTitleMiddle(DBCache.schoolGroupArray.get(school_id).get(group_id).name);
    }

    @Override
    public void initTitle() {
        // No middle title is set here; initData supplies the group name.
        setDefaultBack();
        if (ContactsSelectedUtils.forResult() || type == 0)
            MyTextUtils.setTitleRightFinishPersonCount(this, ContactsSelectedUtils.selectSize());
        else
            setTitleRight(R.string.str_contact_ta);
    }

    @Override
    public void onClickRight() {
        // An empty selection stops every mode with a prompt, so the branches below see at least
        // one person.
        int select_size = ContactsSelectedUtils.selectSize();
        if (select_size == 0) {
            CommonDialog.Build(this).setMessage(getString(R.string.tips_last_select_one_contact)).showclose();
            return;
        }
        if (type == 0) {
            // Captured here, but filled and read only when the dialog is confirmed.
            StringBuilder stringBuilder = new StringBuilder();
            Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
            //提示是否创建二维码
            CommonDialog.Build(this).setMessage(getString(R.string.tips_sure_person_and_create_qr)).setConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (PersonData connection : contactConnection) {
                        stringBuilder.append(connection.uid).append(",");
                    }
                    String stringBuilderStr = stringBuilder.toString();
                    // Removes the trailing comma: uids 12 and 30 give "12,30," and the bean gets
                    // "12,30".
                    meettingIntentBean.uid = stringBuilderStr.substring(0, stringBuilderStr.length() - 1);
                    //调用接口
                    MeetingAttendanceAddResult.addMeetingAttendance(SchoolTeacherGroupDetailActivity.this, BaseData.getInstance(SchoolTeacherGroupDetailActivity.this).getIdentity(), meettingIntentBean, new OnResultListener<MeetingAttendanceAddResult>() {
                        @Override
                        public void onResult(MeetingAttendanceAddResult meetingAttendanceResult, String failed) {
                            // On success the selection is emptied, res is cast to the int
                            // attendance id, and the add screen and the school contacts detail are
                            // finished. The sign-in screen then opens with that id and select_type
                            // 1. On failure only the failed text is shown.
                            if (meetingAttendanceResult != null) {
                                ContactsSelectedUtils.selectedData.clear();
                                showMessage(meetingAttendanceResult.reason);
                                int id = (int) meetingAttendanceResult.res;
                                ActivityListUtil.finishActivity(SchoolTeacherGroupDetailActivity.this, MeettingAttendanceAddActivity.class);
                                ActivityListUtil.finishActivity(SchoolTeacherGroupDetailActivity.this,SchoolContactsDetailActivity.class);
                                startActivity(new Intent(SchoolTeacherGroupDetailActivity.this, SignInQuickMarkActivity.class).putExtra("IntentData", id).putExtra("select_type", 1));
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
        // Setting completeChosed makes the other picker screens close in their onResume, and the
        // selected map goes back with RESULT_OK.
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
            // The loop with break just takes the first selected person.
            for (final PersonData contactConnection : ContactsSelectedUtils.selectedData.values()) {
                ((TitleRightMenu.ContactMenu) singleMenu).show(contactConnection);
                break;
            }
        } else {
            // Built once and reused, so it keeps the school id from its first use.
            if (groupMenu == null) {
                ActivityBatchSendingIntentData activityBatchSendingIntentData = new ActivityBatchSendingIntentData();
                activityBatchSendingIntentData.school_id = school_id;
                groupMenu = new TitleRightMenu.BatchMenu(this, activityBatchSendingIntentData);
            }
            groupMenu.show();
        }

    }


    /**
     * Keeps the right button in line with onClickRight. Result and attendance modes show the
     * count. Normal mode shows the contact label up to one person and the count from two on.
     */
    public void updateSelectContacts() {
        int select_size = ContactsSelectedUtils.selectSize();
        if (ContactsSelectedUtils.forResult() || type == 0){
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
