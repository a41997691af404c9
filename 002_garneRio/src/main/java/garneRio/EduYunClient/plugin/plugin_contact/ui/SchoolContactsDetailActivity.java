/*
 * Shows one school's contacts as two tabs, a teacher list and a parent list, each in its own
 * fragment that is added once, hidden, and then shown by switchTab. The school row is looked up by
 * the "IntentData" id, and if none is found the screen ends. Selection state lives in the static
 * ContactsSelectedUtils, which the fragments and other screens share. Switching tabs can clear
 * that selection, and the right title button reads it to return a result, open a single-contact or
 * batch menu, or, when type is 0, create a meeting attendance list. A cache listener reloads the
 * teacher list when table type 11 changes and is removed in onDestroy.
 */
package garneRio.EduYunClient.plugin.plugin_contact.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.plugin_contact.ui.SearchSchoolActivity;
import garneRio.plugin_contact.fragment.SchoolParentsFragment;
import garneRio.plugin_contact.fragment.SchoolTeacherFragment;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.MeettingAttendanceAddActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.SignInQuickMarkActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.bean.MeetingAttendanceAddResult;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.bean.MeettingIntentBean;
import com.support.db.dbdata.live.teacher.OnResultListener;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.schooldata.t_school;
import com.support.dialog.CommonDialog;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.common.TitleRightMenu;
import garneRio.EduYunClient.util.ActivityListUtil;
import garneRio.EduYunClient.util.MyTextUtils;

/****
 * 学校主页
 */
public class SchoolContactsDetailActivity extends BaseTitleActivity {
    /**
     * Set in onCreate, which finishes the screen when it is null, so all later code reads it as
     * non-null.
     */
    private t_school mSchoolInfo;
    /**
     * Per the comment in onCreate, 0 marks meeting attendance mode; it defaults to 1 when the
     * extra is absent. It changes the title, the search visibility and what the right button does.
     */
    private int type;

    public int getType() {
        return type;
    }

    /**
     * Returns the bean the caller passed, or null when the screen was opened through the
     * three-argument go.
     */
    public MeettingIntentBean getMeettingIntentBean() {
        return meettingIntentBean;
    }

    private MeettingIntentBean meettingIntentBean;

    /**
     * Index 0 is the teacher fragment and 1 the parents fragment, matching the order of
     * mCheckedTvs and the indices used by switchTab.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The tab last shown. switchTab resets the selection only when the index differs from this. It
     * starts at 0, so the first switchTab(0) clears nothing.
     */
    private int currentFragmentIndex = 0;
    private FragmentManager mFragmentManager;
    private Fragment currentFragment;
    /**
     * initFragments replaces these instances with any fragments the FragmentManager restored under
     * their class-name tags. After a recreate the fields then point at the attached fragments.
     */
    private SchoolParentsFragment mSchoolParentsFragment = new SchoolParentsFragment();
    private SchoolTeacherFragment mSchoolTeacherFragment = new SchoolTeacherFragment();

    public static void go(Activity start, int intentData, int type) {
        Intent intent = new Intent(start, SchoolContactsDetailActivity.class);
        intent.putExtra("IntentData", intentData);
        intent.putExtra("type", type);
        start.startActivity(intent);
    }

    /**
     * The bean passed here is the one whose uid onClickRight fills in meeting mode.
     */
    public static void go(Activity start, int intentData, MeettingIntentBean meettingIntentBean, int type) {
        Intent intent = new Intent(start, SchoolContactsDetailActivity.class);
        intent.putExtra("IntentData", intentData);
        intent.putExtra("meetting_attendance", meettingIntentBean);
        intent.putExtra("type", type);
        start.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView, because it uses the bean and type to pick which
        // views are visible.
        meettingIntentBean= (MeettingIntentBean) getIntent().getSerializableExtra("meetting_attendance");
        type = getIntent().getIntExtra("type",1);
        setContentView(R.layout.activity_school_teacher);
        // A missing extra gives id 0, and get_school may return null, which is handled next.
        mSchoolInfo = DBCacheImpl.get_school(getIntent().getIntExtra("IntentData", 0));
        if (mSchoolInfo == null) {
            showMessage("school null");
            // Returning here skips the listener, the views and the tab setup, all of which read
            // mSchoolInfo.
            finish();
            return;
        }
        if (type == 0) { //代表是会议考勤
            setTitleMiddle(R.string.str_select_attendees);
        }else{
            setTitleMiddle(mSchoolInfo.school_name);
        }
        DBCacheChange.addDBCacheChangeListener(listener);

        initView();

        // currentFragmentIndex is already 0, so this only shows the teacher tab, checks its tab
        // view and sets sSendType to 1, keeping any existing selection.
        switchTab(0);
    }

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    /**
     * Only table type 11 is handled, and it reloads just the teacher fragment from the same school
     * row. The parents fragment is not refreshed here.
     */
    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int tableType, int changeType, long sequence) {
            if (tableType == 11) {//教职工同步和更新
                if (mSchoolTeacherFragment != null) {
                    mSchoolTeacherFragment.setTeacherData(mSchoolInfo);
                }
            }
        }
    };

    private CheckedTextView[] mCheckedTvs;

    private void initView() {
        if(meettingIntentBean != null){
            findViewById(R.id.contact_title).setVisibility(View.GONE);
        }else{
            findViewById(R.id.contact_title).setVisibility(View.VISIBLE);
        }
        View search = findViewById(R.id.contact_search_et);
        // Search is hidden in growth-selection mode and in meeting mode. The click listener is
        // still attached below, but a hidden view gets no clicks.
        if(ContactsSelectedUtils.forGrowth()||type==0){//选择联系人时，不需要搜索
            search.setVisibility(View.GONE);
        }
        search.setOnClickListener(mUnDoubleClickListener);
        // The order of these ids fixes the tab indices: teacher is 0 and parents is 1.
        int[] checkedTvsIds = {R.id.school_contact_teacher,R.id.school_contact_parents};
        mCheckedTvs = new CheckedTextView[checkedTvsIds.length];
        for(int i = 0;i < mCheckedTvs.length;i++){
            mCheckedTvs[i] = findViewById(checkedTvsIds[i]);
            mCheckedTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the clicked view's index by reference comparison and shows that tab.
                    for(int j = 0;j < mCheckedTvs.length;j++){
                        if(mCheckedTvs[j] == v){
                            switchTab(j);
                            break;
                        }
                    }
                }
            });
        }
        // Must run before the setData calls below, so that restored fragments, not discarded new
        // ones, receive the school data.
        initFragments();

        if (mSchoolParentsFragment != null) {
            mSchoolParentsFragment.setData(mSchoolInfo);
        }

        if (mSchoolTeacherFragment != null) {
            mSchoolTeacherFragment.setTeacherData(mSchoolInfo);
        }
    }
    /**
     * Reuses fragments restored under their class-name tags, adds the missing ones to the
     * container, and hides all of them in one transaction, leaving switchTab to show one. It
     * appends to fragments, so it runs once per activity instance.
     */
    private void initFragments() {
        mFragmentManager = getSupportFragmentManager();
        Fragment restoredTeacher = mFragmentManager.findFragmentByTag(SchoolTeacherFragment.class.getName());
        if (restoredTeacher instanceof SchoolTeacherFragment) {
            mSchoolTeacherFragment = (SchoolTeacherFragment) restoredTeacher;
        }
        Fragment restoredParents = mFragmentManager.findFragmentByTag(SchoolParentsFragment.class.getName());
        if (restoredParents instanceof SchoolParentsFragment) {
            mSchoolParentsFragment = (SchoolParentsFragment) restoredParents;
        }
        mSchoolParentsFragment.setParentActivity(this);
        mSchoolTeacherFragment.setParentActivity(this);
        fragments.add(mSchoolTeacherFragment);
        fragments.add(mSchoolParentsFragment);

        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        for(int i = 0;i < fragments.size();i++){
            Fragment fragment= fragments.get(i);
            // Adding a fragment that is already added throws IllegalStateException, so restored
            // fragments are only hidden.
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.contact_container, fragment, fragment.getClass().getName());
            }
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Hides the previous fragment, shows the chosen one and updates the checked tab views. On a
     * real tab change it clears the shared selection unless in result mode. Example: going from
     * teacher (0) to parents (1) clears the selection, refreshes the parent checks, sets sSendType
     * to 5 and stores 1.
     */
    private void switchTab(int index){
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Null on the first call; initFragments has already hidden every fragment.
        if(currentFragment != null){
            fragmentTransaction.hide(currentFragment);
        }
        currentFragment = fragments.get(index);
        fragmentTransaction.show(currentFragment);
        fragmentTransaction.commit();

        for(int i = 0;i < mCheckedTvs.length;i++){
            if(i == index){
                mCheckedTvs[i].setChecked(true);
            }else{
                mCheckedTvs[i].setChecked(false);
            }
        }
        switch (index){
            case 0:
                // Coming back to the teacher tab resets the teacher checks and refreshes the title
                // count, since the selection may just have been cleared.
                if(currentFragmentIndex != 0){
                    if(!ContactsSelectedUtils.forResult()) {
                        ContactsSelectedUtils.clear();
                    }
                    mSchoolTeacherFragment.onItemChecked(null);
                    updateSelectContacts();
                }
                // Set on every call, even with no tab change: 1 for the teacher tab, 5 for the
                // parents tab.
                ContactsSelectedUtils.sSendType = 1;
                break;
            case 1:
                if(currentFragmentIndex != 1){
                    if(!ContactsSelectedUtils.forResult()) {
                        ContactsSelectedUtils.clear();
                    }
                    mSchoolParentsFragment.updateSelectCheck();
                }
                ContactsSelectedUtils.sSendType = 5;
                break;
        }
        // Stored last, so the next call compares against the tab just shown.
        currentFragmentIndex = index;
    }
    /**
     * In result mode the right button shows the selected count. Otherwise it shows a label chosen
     * by type.
     */
    @Override
    public void initTitle() {
        setMidEnabled(true);
        setDefaultBack();
        if (ContactsSelectedUtils.forResult()) {
            MyTextUtils.setTitleRightFinishPersonCount(this, ContactsSelectedUtils.selectSize());
        } else {
            setTitleRight(type==0?R.string.str_select_attendees:R.string.str_contact_ta);
        }

    }

    @Override
    public void onClickMiddle() {
        super.onClickMiddle();
        // The middle title is clickable because of setMidEnabled(true) in initTitle. Clicking it
        // reloads only the teacher list.
        mSchoolTeacherFragment.refreshList();
    }

    @Override
    public void onClickLeft() {
        // In meeting mode, going back drops the shared selection so it does not carry into the
        // next screen that reads it.
        if(type==0){
            ContactsSelectedUtils.selectedData.clear();
        }
        finish();
    }

    /**
     * Built on first need and reused on later clicks.
     */
    TitleRightMenu singleMenu, groupMenu;

    /**
     * Handles three modes in order: meeting attendance (type 0), returning a result, or opening a
     * sending menu sized to the selection.
     */
    @Override
    public void onClickRight() {
        int selectSize = ContactsSelectedUtils.selectSize();
        if(type==0){
            final StringBuilder stringBuilder=new StringBuilder();
            // A view of the shared map that is read when confirm is pressed, so it reflects the
            // selection at that time.
            final Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
            if (selectSize == 0) {//提示用户至少选择一个联系人
                CommonDialog.Build(this).setMessage(getString(R.string.select_teachers_please)).showclose();
                return;
            }else {
                CommonDialog.Build(SchoolContactsDetailActivity.this)
                        .setMessage(getString(R.string.tips_sure_person_and_create_qr))
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Joins the uids with commas and drops the trailing one. Example:
                                // uids 12 and 34 build "12,34," and become "12,34".
                                for(PersonData data:contactConnection){
                                    stringBuilder.append(data.uid).append(",");
                                }
                                String str=stringBuilder.toString();
                                meettingIntentBean.uid=str.substring(0,str.length()-1);
                                MeetingAttendanceAddResult.addMeetingAttendance(SchoolContactsDetailActivity.this,
                                        BaseData.getInstance(SchoolContactsDetailActivity.this).getIdentity(), meettingIntentBean, new OnResultListener<MeetingAttendanceAddResult>() {
                                            @Override
                                            public void onResult(MeetingAttendanceAddResult meetingAttendanceAddResult, String msg) {
                                                // A non-null result counts as success: the selection
                                                // is cleared, res becomes the attendance id, the
                                                // add-attendance screen is closed and the QR sign-in
                                                // screen opens. On null only msg is shown and the
                                                // selection is kept, so the user can retry.
                                                if(meetingAttendanceAddResult!=null){
                                                    ContactsSelectedUtils.selectedData.clear();//选择完成就清空数据
                                                    showMessage(meetingAttendanceAddResult.reason);
                                                    int attendanceId= (int) meetingAttendanceAddResult.res;
                                                    ActivityListUtil.finishActivity(SchoolContactsDetailActivity.this,MeettingAttendanceAddActivity.class);
                                                    SchoolContactsDetailActivity.this.startActivity(new Intent(SchoolContactsDetailActivity.this, SignInQuickMarkActivity.class).putExtra("IntentData",attendanceId).putExtra("select_type",1));
                                                    finish();
                                                }else{
                                                    showMessage(msg);
                                                }
                                            }
                                        });
                            }
                        }).showconfirm();
            }
            return;
        }
        // Sets the completion flag that onResume checks, so screens that check it close as the
        // stack unwinds. Returns the whole shared map with RESULT_OK.
        if (ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile selected = new ContactsSelectedFile();
            selected.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", selected);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (selectSize == 0) {//提示用户至少选择一个联系人
                CommonDialog.Build(this).setMessage(getString(R.string.tips_last_select_one_contact)).showclose();
                return;
            } else if (selectSize == 1) {//一个联系人时，弹出单独发送
                if (singleMenu == null) {
                    singleMenu = new TitleRightMenu.ContactMenu(this);
                }
                // selectSize is 1 here, so the loop takes the only contact and stops.
                for (PersonData contact : ContactsSelectedUtils.selectedData.values()) {
                    ((TitleRightMenu.ContactMenu) singleMenu).show(contact, true);
                    break;
                }
            } else {//选择了多个联系人
                if (groupMenu == null) {
                    // The batch menu is built once, with this school's id.
                    ActivityBatchSendingIntentData data = new ActivityBatchSendingIntentData();
                    data.school_id = mSchoolInfo.school_id;
                    groupMenu = new TitleRightMenu.BatchMenu(this, data);
                }
                groupMenu.show();
            }
        }
    }

    /**
     * An "index_page" extra opens a given tab. currentFragmentIndex is set first, so switchTab
     * sees no change and keeps the selection. Example: index_page 1 shows parents and sets
     * sSendType to 5 without clearing anything.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getIntent().getIntExtra("index_page", 0) != 0) {
            currentFragmentIndex = getIntent().getIntExtra("index_page", 0);
            switchTab(getIntent().getIntExtra("index_page", 0));
        }

        if (ContactsSelectedUtils.forResult()||type==0) {
            MyTextUtils.setTitleRightFinishPersonCount(this, ContactsSelectedUtils.selectSize());
        }
        // Another screen marked the selection complete, so this one closes too.
        if (ContactsSelectedUtils.completeChosed()) {
            finish();
        }
    }

    /**
     * Called from switchTab and open to the fragments. Result and meeting modes always show the
     * count. Otherwise 0 or 1 selected shows the contact label and 2 or more shows the count, e.g.
     * 3 shows the count.
     */
    public void updateSelectContacts() {
        int selectSize = ContactsSelectedUtils.selectSize();
        if (ContactsSelectedUtils.forResult()||type==0) {
            MyTextUtils.setTitleRightFinishPersonCount(this, selectSize);
        } else {
            if (selectSize <= 1) {
                setTitleRight(R.string.str_contact_ta);
            } else {
                MyTextUtils.setTitleRightFinishPersonCount(this, selectSize);
            }
        }
    }

    /**
     * Only the search field is handled: it opens the school search for this school's id, and other
     * view ids are ignored.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.contact_search_et:
                        SearchSchoolActivity.go(SchoolContactsDetailActivity.this, SchoolContactsDetailActivity.this, mSchoolInfo.school_id);
                        break;
                }
            }
        };
    }

    /** The plug-in fragments and adapters this screen holds reach the screen through this. */
    public Activity getMainActivity() {
        return this;
    }
}
