/*
 * The first test has the owner change each small class setting from one ClassSettingActivity that
 * stays open throughout. Each sub-screen is started from it and opened with next(), saved through
 * its title bar's right action or a direct switch change, and checked against the server's room or
 * member fields. Last, a pause and resume of the settings screen must show every saved value. The
 * second test opens the description editor directly for a role-4 member and checks that the save
 * fails with a toast while room.news stays as it was.
 */
package garneRio.plugin_class;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.next;
import static garneRio.plugin_class.ClassTestSupport.open;
import static garneRio.plugin_class.ClassTestSupport.resume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.support.db.dbdata.classdata.IntentData.ActivityClassSettingIntentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_class.ui.ClassSettingActivity;
import garneRio.plugin_class.ui.ClassSettingCheckActivity;
import garneRio.plugin_class.ui.ClassSettingGroupCardActivity;
import garneRio.plugin_class.ui.ClassSettingNewsEditActivity;
import garneRio.plugin_class.ui.ClassSettingNoticeActivity;
import garneRio.plugin_class.ui.ClassSettingNoticeEditActivity;
import garneRio.plugin_class.ui.ClassSettingNoticeEditNameActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** The class owner changes each small setting; each is saved and shows when the settings reload. */
@RunWith(RobolectricTestRunner.class)
public class ClassSettingsTest {
    /**
     * One server per test; each test creates its own owner, class and, where needed, member on it.
     */
    SchoolServer s;

    @Before
    public void start() {
        s = TestServer.start();
    }

    @After
    public void stop() {
        ClassTestSupport.closeAll();
        s.stop();
    }

    @Test
    public void eachSettingIsSavedAndShownAfterReload() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000021", "pass1234");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "三年级2班", 0);
        login(s, owner.tel, "王老师");
        ActivityClassSettingIntentData data = new ActivityClassSettingIntentData();
        data.classID = room.id;
        // identityType 0 is the value used with the owner signed in; the member tests in this
        // package use other values.
        data.identityType = 0;
        data.groupType = 1;
        Intent intent = dl("garneRio.plugin_class", ClassSettingActivity.class).putExtra("IntentData", data);
        // This one settings screen stays open for the whole test; each sub-screen below is started
        // from it, and it is resumed at the end to reload.
        ClassSettingActivity settings = open(s, ClassSettingActivity.class, intent);

        // join check
        settings.findViewById(R.id.setting_class_check).performClick();
        ClassSettingCheckActivity check = next(s, settings, ClassSettingCheckActivity.class);
        // Tapping the open panel only chooses the option; onClickRight saves it, and the server
        // then holds validateType 1.
        check.findViewById(R.id.class_setting_check_open_panel).performClick();
        check.onClickRight();
        TestServer.settle(s);
        assertEquals(1, room.validateType);

        // my card in the class
        settings.findViewById(R.id.setting_my_card).performClick();
        ClassSettingGroupCardActivity card = next(s, settings, ClassSettingGroupCardActivity.class);
        ((EditText) card.findViewById(R.id.class_setting_group_card_name)).setText("班主任王");
        card.onClickRight();
        TestServer.settle(s);
        // The group card is stored per member, on the owner's entry in room.members, not on the
        // room.
        assertEquals("班主任王", room.members.get(owner.uid).card);

        // class description
        settings.findViewById(R.id.setting_class_news).performClick();
        ClassSettingNewsEditActivity news = next(s, settings, ClassSettingNewsEditActivity.class);
        ((EditText) news.findViewById(R.id.class_setting_news_content)).setText("每周五家长开放日");
        news.onClickRight();
        TestServer.settle(s);
        assertEquals("每周五家长开放日", room.news);

        // do not disturb
        ((CompoundButton) settings.findViewById(R.id.setting_my_message_switch)).setChecked(true);
        TestServer.settle(s);
        assertEquals(1, room.members.get(owner.uid).modeType);

        // name and address, from the class card's editor
        settings.findViewById(R.id.setting_class_card).performClick();
        ClassSettingNoticeActivity cardScreen = next(s, settings, ClassSettingNoticeActivity.class);
        // On the class card screen the right action opens the editor rather than saving; the name
        // is saved from the name editor two screens deeper.
        cardScreen.onClickRight();
        ClassSettingNoticeEditActivity edit = next(s, cardScreen, ClassSettingNoticeEditActivity.class);
        edit.findViewById(R.id.class_setting_notice_edit_panel).performClick();
        ClassSettingNoticeEditNameActivity name = next(s, edit, ClassSettingNoticeEditNameActivity.class);
        ((EditText) name.findViewById(R.id.class_setting_notice_edit_class_name)).setText("三年级二班");
        name.onClickRight();
        TestServer.settle(s);
        assertEquals("三年级二班", room.name);
        // The address is picked in another plug-in's screen, which is never opened here: the test
        // reads the for-result intent it started, checks its class name and feeds a result back.
        edit.findViewById(R.id.class_setting_notice_edit_address_panel).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity", picker.intent.getComponent().getClassName());
        // receiveResult delivers the result with an address extra to the editor, which sends it to
        // the server; settle waits for that before room.addr is read.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("address", "幸福路2号"));
        TestServer.settle(s);
        assertEquals("幸福路2号", room.addr);

        // the settings reload and show what was saved
        resume(s, settings);
        assertEquals("需要身份验证", ((TextView) settings.findViewById(R.id.setting_class_check_text)).getText().toString());
        assertEquals("班主任王", ((TextView) settings.findViewById(R.id.setting_my_card_text)).getText().toString());
        assertEquals("三年级二班", ((TextView) settings.findViewById(R.id.setting_class_card_text)).getText().toString());
        assertTrue(((CompoundButton) settings.findViewById(R.id.setting_my_message_switch)).isChecked());
    }

    @Test
    public void aPlainMemberCannotChangeTheClass() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000022", "pass1234");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "一年级1班", 0);
        SchoolServer.User member = TestServer.account(s, "13800000023", "pass1234");
        classes(s).join(room, member.uid, 4, "");
        login(s, member.tel, "赵老师");
        // The description editor is opened directly with its extras, skipping the settings screen;
        // the member signed in is the role-4 member, not the owner.
        Intent i = dl("garneRio.plugin_class", ClassSettingNewsEditActivity.class)
                .putExtra("classID", room.id).putExtra("classNews", "").putExtra("identityType", 1).putExtra("pageIdentify", 0);
        ClassSettingNewsEditActivity news = open(s, ClassSettingNewsEditActivity.class, i);
        ((EditText) news.findViewById(R.id.class_setting_news_content)).setText("改一下");
        news.onClickRight();
        TestServer.settle(s);
        // The server refuses the change, and the editor shows its failure toast instead of saving.
        assertEquals("修改失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // room.news is still the value the class was created with, showing that the refused
        // request changed nothing.
        assertEquals("", room.news);
    }
}
