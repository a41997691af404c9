/*
 * Shows the parents of one class in a single SchoolParentsDetailFragment. The class name, class id
 * and school id come from an ActivityParentsDetailIntentData extra that is read before
 * super.onCreate. The fragment gets the ids, is added once or reused after a restore, and receives
 * search text as it is typed. Selection is held in the static ContactsSelectedUtils. The right
 * title button either returns the selection as a result or opens a single or batch sending menu,
 * and a cache listener on table type 11 reloads the fragment.
 */
package garneRio.EduYunClient.plugin.plugin_contact.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import java.io.Serializable;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_contact.fragment.SchoolParentsDetailFragment;
import garneRio.EduYunClient.plugin.plugin_contact.intentData.ActivityParentsDetailIntentData;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.inf.MTextWatcher;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.common.TitleRightMenu;
import garneRio.EduYunClient.util.MyTextUtils;

/****
 * 班级主页
 */
public class SchoolParentsDetailActivity extends BaseTitleActivity {

    private String mClassName;

    /**
     * intentData must be an ActivityParentsDetailIntentData, because getIntentData casts it.
     */
    public static void go(Activity start, Serializable intentData) {
        Intent intent = new Intent(start, SchoolParentsDetailActivity.class);
        intent.putExtra("IntentData", intentData);
        start.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills the fields before super.onCreate, so anything the base class calls during its
        // onCreate already sees them.
        getIntentData();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_group_detail);
        initView();
        // Registered after initView, so mFragment exists by the time the listener can fire. It is
        // removed in onDestroy.
        DBCacheChange.addDBCacheChangeListener(listener);
    }

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int tableType, int changeType, long sequence) {
            // Table type 11 reloads the fragment for the same school and class ids.
            if (tableType == 11) {
                if (mFragment != null)
                    mFragment.setParentData(mSchoolId,mClassId);
            }
        }
    };

    /**
     * Refreshes the title count in result mode and closes when another screen has completed the
     * selection. Both happen before super.onResume.
     */
    @Override
    public void onResume() {
        if (ContactsSelectedUtils.forResult()) {
            MyTextUtils.setTitleRightFinishPersonCount(this, ContactsSelectedUtils.selectSize());
        }
        if (ContactsSelectedUtils.completeChosed())
            finish();
        super.onResume();
    }

    /**
     * Both ids are filled by getIntentData and passed to the fragment.
     */
    private int mClassId;
    private int mSchoolId;

    public int getClassID() {
        return mClassId;
    }

    private SchoolParentsDetailFragment mFragment;

    private void initView() {
        setTitleMiddle(mClassName);
        View searchLayout=findViewById(R.id.contact_search_layout);
        if(ContactsSelectedUtils.forGrowth()){
            searchLayout.setVisibility(View.GONE);
        }else{
            searchLayout.setVisibility(View.VISIBLE);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment restored under its class-name tag is reused, and only a newly created one is
        // added, so the container never holds two copies.
        mFragment = (SchoolParentsDetailFragment) getSupportFragmentManager().findFragmentByTag(SchoolParentsDetailFragment.class.getName());
        boolean restored = mFragment != null;
        if (!restored) {
            mFragment = new SchoolParentsDetailFragment();
        }
        // Both restored and new fragments get the activity and ids before any search or cache
        // callback reaches them.
        mFragment.setParentActivity(this);
        mFragment.setParentData(mSchoolId, mClassId);
        if (!restored) {
            fragmentTransaction.add(R.id.contact_container, mFragment, mFragment.getClass().getName());
            fragmentTransaction.show(mFragment);
            fragmentTransaction.commit();
        }
        final EditText search = findViewById(R.id.contact_search_et);
        // Each edit passes the full current text to the fragment; clearing the field passes an
        // empty string.
        search.addTextChangedListener(new MTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                mFragment.search(s.toString());
            }
        });
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        if (ContactsSelectedUtils.forResult()) {
            MyTextUtils.setTitleRightFinishPersonCount(this, ContactsSelectedUtils.selectSize());
        } else {
            setTitleRight(R.string.str_contact_ta);
        }
    }

    /**
     * An absent extra casts to null and fails with NullPointerException at the field reads; an
     * extra of another type fails with ClassCastException.
     */
    public void getIntentData() {
        Serializable intentData = getIntent().getSerializableExtra("IntentData");
        ActivityParentsDetailIntentData parentsIntentData = (ActivityParentsDetailIntentData) intentData;

        mClassName = parentsIntentData.class_name;
        mClassId = parentsIntentData.class_id;
        mSchoolId = parentsIntentData.school_id;
    }

    TitleRightMenu singleMenu, groupMenu;

    /**
     * Same flow as the school screen without meeting mode: return the selection in result mode,
     * otherwise choose a menu by the selected count.
     */
    @Override
    public void onClickRight() {
        if (ContactsSelectedUtils.forResult()) {
            // The completion flag makes screens that check it in onResume, this one included,
            // finish.
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile selected = new ContactsSelectedFile();
            selected.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result", selected);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            int selectSize = ContactsSelectedUtils.selectSize();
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
                    ActivityBatchSendingIntentData data = new ActivityBatchSendingIntentData();
                    // The batch menu is built once, with the school id from the intent.
                    data.school_id = mSchoolId;
                    groupMenu = new TitleRightMenu.BatchMenu(this, data);
                }
                groupMenu.show();
            }
        }
    }

    /**
     * In result mode the title shows the count. Otherwise 0 or 1 selected shows the contact label
     * and, e.g., 5 selected shows the count.
     */
    public void updateSelectContacts() {
        int selectSize = ContactsSelectedUtils.selectSize();
        if (ContactsSelectedUtils.forResult()) {
            MyTextUtils.setTitleRightFinishPersonCount(this, selectSize);
        } else {
            if (selectSize <= 1) {
                setTitleRight(R.string.str_contact_ta);
            } else {
                MyTextUtils.setTitleRightFinishPersonCount(this, selectSize);
            }
        }
    }

}
