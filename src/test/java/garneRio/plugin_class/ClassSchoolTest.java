/*
 * A single test walks a class owner through the app's whole school flow against a fresh server.
 * First comes the search screen, then the search result, picking the class, and the application
 * screen, after which room.schoolId must equal the school's id. The class card and the home
 * screen's class list are then checked for the school badge, the school name and the certified
 * sign, with a second class outside any school for contrast. Last, leaving the school through
 * class settings must clear room.schoolId and the school's classGrades entry. Screens are chained
 * with next() or Ui.next(), each asserting which screen was started.
 */
package garneRio.plugin_class;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.clickInDialog;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.next;
import static garneRio.plugin_class.ClassTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.support.db.dbdata.classdata.IntentData.ActivityClassEnterSchoolIntentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_class.ui.ClassEnterSchoolActivity;
import garneRio.plugin_class.ui.ClassEnterSchoolApplyActivity;
import garneRio.plugin_class.ui.ClassEnterSchoolSearchResultActivity;
import garneRio.plugin_class.ui.ClassEnterSchoolSelectClassActivity;
import garneRio.plugin_class.ui.ClassSettingNoticeActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** A class owner searches a school by name, picks his class and applies; the class is then the school's and its card shows the badge; 退出学校 takes it out again. */
@RunWith(RobolectricTestRunner.class)
public class ClassSchoolTest {
    /**
     * One server per test; the school and the class are created on it inside the test, not in
     * start().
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
    public void classJoinsASchool() throws Exception {
        SchoolServer.User head = TestServer.account(s, "13800000051", "pass1234");
        // The school is created with the head's uid as its last argument, and its id is what
        // room.schoolId must equal after applying.
        ClassesPart.School school = classes(s).addSchool("实验小学", "幸福路1号", head.uid);
        SchoolServer.User owner = TestServer.account(s, "13800000052", "pass1234");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "三年级2班", 0);
        login(s, owner.tel, "王老师");

        ClassEnterSchoolActivity search = open(s, ClassEnterSchoolActivity.class,
                dl("garneRio.plugin_class", ClassEnterSchoolActivity.class).putExtra("IntentData", new ActivityClassEnterSchoolIntentData()));
        ((EditText) search.findViewById(R.id.class_enter_school_search_content)).setText("实验");
        search.findViewById(R.id.class_enter_school_search_button).performClick();
        TestServer.settle(s);
        ListView schools = (ListView) search.findViewById(R.id.class_enter_school_list);
        assertEquals(1, schools.getAdapter().getCount());
        // The row is built fresh from the adapter, not taken from the laid-out list, so its click
        // panel is clicked directly without any layout.
        View row = schools.getAdapter().getView(0, null, schools);
        assertEquals("实验小学", ((TextView) row.findViewById(R.id.item_school_list_name)).getText().toString());
        row.findViewById(R.id.school_list_clickpanel).performClick();

        ClassEnterSchoolSearchResultActivity result = next(s, search, ClassEnterSchoolSearchResultActivity.class);
        assertEquals("实验小学", ((TextView) result.findViewById(R.id.class_school_search_result_schoolname)).getText().toString());
        result.findViewById(R.id.class_school_search_result_comfirm).performClick();
        ClassEnterSchoolSelectClassActivity select = next(s, result, ClassEnterSchoolSelectClassActivity.class);
        ListView mine = (ListView) select.findViewById(R.id.class_enter_school_select_class_listview);
        // The owner has only one class at this point, so the select screen's list must hold
        // exactly that one row.
        assertEquals(1, mine.getAdapter().getCount());
        // Tapping the row selects the class; the confirm button below then carries the selection
        // to the apply screen.
        mine.getAdapter().getView(0, null, mine).performClick();
        select.findViewById(R.id.class_enter_school_select_class_comfirm).performClick();
        ClassEnterSchoolApplyActivity apply = next(s, select, ClassEnterSchoolApplyActivity.class);
        ((EditText) apply.findViewById(R.id.class_enter_school_apply_content)).setText("申请加入学校");
        apply.findViewById(R.id.class_enter_school_apply_confirm).performClick();
        TestServer.settle(s);
        // Checked right after the application settles: in this flow the room is the school's at
        // once, with no step where the head approves it.
        assertEquals(school.id, room.schoolId);

        // The class card is opened directly with the room's id and pageIdentify 1, not reached
        // through the settings screen.
        ClassSettingNoticeActivity card = open(s, ClassSettingNoticeActivity.class,
                dl("garneRio.plugin_class", ClassSettingNoticeActivity.class).putExtra("classId", room.id).putExtra("pageIdentify", 1));
        CharSequence name = ((TextView) card.findViewById(R.id.class_setting_notice_classname)).getText();
        // The badge is an image inside the class name text, so the name must be a Spanned that
        // holds exactly one ImageSpan.
        assertTrue(name.toString(), name instanceof Spanned
                && ((Spanned) name).getSpans(0, name.length(), ImageSpan.class).length == 1);

        // 我的 -> 兴趣班: the class in the school shows the school and the certified mark, a class outside any school neither
        classes(s).addClass(owner.uid, "兴趣小组", 0);
        // Ui.home signs in again through the home screen; the owner's two classes are already on
        // the server.
        garneRio.EduYunClient.ui.home.HomeFragmentActivity home = Ui.home(s, owner.tel, "pass1234");
        Ui.find(home.getWindow().getDecorView(), "我的").performClick();
        TestServer.settle(s);
        Ui.click(home, "兴趣班");
        garneRio.plugin_class.ui.ClassListActivity list = Ui.next(s, home, garneRio.plugin_class.ui.ClassListActivity.class);
        Ui.find(list.getWindow().getDecorView(), "我创建的").performClick();
        // The list is laid out first so its rows exist as child views that Ui.find and row() can
        // reach.
        ClassJobsTest.layout(list.findViewById(R.id.class_list_listview));
        View inSchool = row(list, "三年级2班"), outside = row(list, "兴趣小组");
        // isShown is only true when the sign and every parent up to the window are visible, so a
        // hidden row part also fails it.
        assertTrue(inSchool.findViewById(R.id.item_class_list_check_sign).isShown());
        assertEquals("实验小学", ((TextView) inSchool.findViewById(R.id.item_class_list_schoolname)).getText().toString());
        assertFalse(outside.findViewById(R.id.item_class_list_check_sign).isShown());

        // the class page -> 班级资料 -> 加入学校 -> 退出学校 -> 确定: the class is out of the school
        Ui.click(list, "三年级2班");
        garneRio.plugin_class.ui.ClassDetailActivity detail = Ui.next(s, list, garneRio.plugin_class.ui.ClassDetailActivity.class);
        // The title bar's right action opens a menu dialog, which clickInDialog then searches for
        // the 班级资料 entry.
        ClassJobsTest.titleRight(detail);
        clickInDialog(s, "班级资料");
        garneRio.plugin_class.ui.ClassSettingActivity settings = Ui.next(s, detail, garneRio.plugin_class.ui.ClassSettingActivity.class);
        Ui.click(settings, "加入学校");
        garneRio.plugin_class.ui.ClassSettingSchoolInfoActivity info = Ui.next(s, settings, garneRio.plugin_class.ui.ClassSettingSchoolInfoActivity.class);
        Ui.click(info, "退出学校");
        // clickInDialog settles the server after the click, so the request to leave the school has
        // been handled before the asserts.
        clickInDialog(s, "确定");
        assertEquals(0, room.schoolId);
        // The school keeps its classes in classGrades keyed by class id, and leaving must remove
        // that entry too, not only reset room.schoolId.
        assertFalse(school.classGrades.containsKey(room.id));
    }

    /** The list row showing text. */
    private static View row(android.app.Activity a, String text) {
        // Finds the first view in the window whose text equals the given text, then climbs parents
        // until the view's direct parent is a ListView. The text must therefore sit inside a
        // ListView row.
        View v = Ui.find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }
}
