/*
 * Robolectric tests of the school-notice screens against the classes part of the school server.
 * start creates a teacher, a parent and a child account, a school and a class, joins the parent to
 * the class for the child, and clears the target chooser's static choice. publishScreen signs in
 * the teacher and opens the publish screen from the inbox menu. chooseAllClasses and chooseTargets
 * open their chooser from it, then hand the chooser's result back through receiveResult, because
 * each screen is opened on its own. publish combines these steps and returns the stored notice.
 * The tests check effects through ClassesPart state: notices, their read and reminded maps, and
 * points.
 */
package garneRio.plugin_notice;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.clickInDialog;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.open;
import static garneRio.plugin_class.ClassTestSupport.rowTexts;
import static garneRio.plugin_class.ClassTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** School notices: a teacher publishes to a class, its parents read it; search, edit, statistics, the sender's share and the points check. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    SchoolServer s;
    /**
     * Accounts made in start; the parent is joined to the class for the child.
     */
    SchoolServer.User teacher, parent;
    ClassesPart.School school;
    /**
     * The class the notices go to; its id is what a published notice's classIds must hold.
     */
    ClassesPart.Room room;

    @Before
    public void start() throws Exception {
        s = TestServer.start();
        teacher = TestServer.account(s, "13800000011", "pass1234");
        parent = TestServer.account(s, "13800000012", "pass1234");
        SchoolServer.User child = TestServer.account(s, "13800000013", "pass1234");
        child.profile.put("real_name", "小明");
        school = classes(s).addSchool("实验小学", "幸福路1号", teacher.uid);
        room = classes(s).addClass(teacher.uid, "三年级2班", school.id);
        // The child's uid is passed as a string, which links this parent to that child in the
        // class.
        classes(s).join(room, parent.uid, 3, String.valueOf(child.uid));
        // the target chooser keeps its choice in static fields: each test starts with none
        EduNoticeChosenTargetActivity.isCheckParent = EduNoticeChosenTargetActivity.isCheckTeacher = false;
        // The list of chosen teacher groups is static as well, and is emptied for the same reason.
        EduNoticeChosenTargetActivity.TeacherGroupForPublishList.clear();
    }

    @After
    public void stop() {
        // Closes every activity the test opened before the server goes away.
        garneRio.plugin_class.ClassTestSupport.closeAll();
        s.stop();
    }

    /** The teacher publishes "运动会通知" to the class from the inbox's menu. */
    private ClassesPart.Notice publish(String title, String text) throws Exception {
        // The publish screen, already holding the title.
        EduNoticePublishActivity pub = publishScreen(title);
        ((EditText) pub.findViewById(R.id.Edu_NoticePublishAct_Context)).setText(text);
        chooseAllClasses(pub);
        // The chosen class's name, 三年级2班, is shown in the class field, so 2班 proves the chooser's
        // result arrived.
        assertTrue(((TextView) pub.findViewById(R.id.Edu_NoticePublishAct_ChoseClass_Tx)).getText().toString().contains("2班"));
        // Sends the notice; the screen finishes once the server accepts it.
        pub.onClickRight();
        TestServer.settle(s);
        assertTrue(pub.isFinishing());
        ClassesPart.Notice n = null;
        // Looks up the stored notice by title; if several share it, the last one found wins.
        for (ClassesPart.Notice x : classes(s).notices.values()) if (x.title.equals(title)) n = x;
        assertNotNull(n);
        return n;
    }

    /** The teacher's publish screen (inbox menu, 发布) with a title. */
    private EduNoticePublishActivity publishScreen(String title) throws Exception {
        // Signs in the teacher under the nick name 王老师 before the inbox is opened.
        login(s, teacher.tel, "王老师");
        EduNoticeActivity inbox = open(s, EduNoticeActivity.class, dl("garneRio.plugin_notice", EduNoticeActivity.class));
        // The inbox's right action opens a menu dialog, and 发布 starts the publish screen for a
        // result.
        inbox.onClickRight();
        clickInDialog(s, "发布");
        // The publish screen is opened from the intent the inbox recorded.
        EduNoticePublishActivity pub = open(s, EduNoticePublishActivity.class, shadowOf(inbox).getNextStartedActivityForResult().intent);
        ((EditText) pub.findViewById(R.id.Edu_NoticePublishAct_Title)).setText(title);
        return pub;
    }

    /** Checks every class in the class chooser (选择班级, 全选) and leaves it with 完成. */
    private void chooseAllClasses(EduNoticePublishActivity pub) {
        pub.findViewById(R.id.Edu_NoticePublishAct_ChoseClass).performClick();
        // The chooser was started for a result; its recorded request is kept so the result can be
        // matched to it.
        ShadowActivity.IntentForResult toChoose = shadowOf(pub).getNextStartedActivityForResult();
        NewEduNoticeChoseClassActivity choose = open(s, NewEduNoticeChoseClassActivity.class, toChoose.intent);
        ((CheckBox) choose.findViewById(R.id.edu_noticeChoseClass_allCheck)).setChecked(true);
        choose.onClickRight();
        // Delivers the chooser's result code and result intent to the publish screen, as the
        // system would when the chooser closes.
        shadowOf(pub).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Lets any server work started by the returned choice finish.
        TestServer.settle(s);
    }

    /** Taps the given rows of the target chooser (row 0 the parents) and leaves it with 完成. */
    private void chooseTargets(EduNoticePublishActivity pub, int... rows) {
        pub.findViewById(R.id.Edu_NoticePublishAct_ChoseTarget).performClick();
        ShadowActivity.IntentForResult toChoose = shadowOf(pub).getNextStartedActivityForResult();
        EduNoticeChosenTargetActivity choose = open(s, EduNoticeChosenTargetActivity.class, toChoose.intent);
        // Each tap toggles its row, so a row listed twice ends up unchecked.
        for (int row : rows) tapRow(s, (AbsListView) choose.findViewById(R.id.edu_noticeChoseTarget_List), row);
        choose.onClickRight();
        shadowOf(pub).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        TestServer.settle(s);
    }

    @Test
    public void aTeacherGroupLeftCheckedKeepsTheTeachersAsTarget() throws Exception {
        // Group ids come from size() + 1 at each add, so 全体老师 gets 1, 语文组 2 and 数学组 3.
        for (String name : new String[] {"全体老师", "语文组", "数学组"})
            school.teacherGroups.add(new org.json.JSONObject().put("teacher_group_id", school.teacherGroups.size() + 1).put("name", name).put("count", 1).put("version", 1));
        EduNoticePublishActivity pub = publishScreen("教研通知");
        chooseTargets(pub, 1, 2, 2); // 语文组 and 数学组, then 数学组 off again
        // Only 语文组 is still checked, and its name is what the target field shows.
        assertEquals("语文组", ((TextView) pub.findViewById(R.id.Edu_NoticePublishAct_ChoseTarget_Tx)).getText().toString());
        pub.onClickRight();
        TestServer.settle(s);
        ClassesPart.Notice n = classes(s).notices.values().iterator().next();
        // "2" is the teacher_group_id that 语文组 got as the second group added.
        assertEquals("2", n.groupIds);
        // With only a teacher group checked, the notice goes to teachers.
        assertEquals("teacher", n.sendTo);
    }

    @Test
    public void aSecondTryAfterARefusalSendsTheTargetOnceAndAtOnce() throws Exception {
        EduNoticePublishActivity pub = publishScreen("运动会通知");
        // Row 0 of the target chooser is the parents.
        chooseTargets(pub, 0);
        pub.onClickRight(); // no class chosen yet: the server refuses
        TestServer.settle(s);
        // The refusal is reported with this toast, and the screen stays open for another try.
        assertEquals("发布失败 请重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        chooseAllClasses(pub);
        pub.onClickRight();
        TestServer.settle(s);
        ClassesPart.Notice n = classes(s).notices.values().iterator().next();
        // The parent target is sent as a single genearch entry, not repeated from the refused try.
        assertEquals("genearch,", n.sendTo);
        assertEquals("", n.planTime); // sent at once, not planned for the time of the first try
    }

    @Test
    public void publishedNoticeReachesTheParentsInbox() throws Exception {
        ClassesPart.Notice n = publish("运动会通知", "周五上午举行运动会，请穿运动服。");
        // One class was chosen, so classIds is just that class's id.
        assertEquals(String.valueOf(room.id), n.classIds);

        login(s, parent.tel, "张妈妈");
        EduNoticeActivity inbox = open(s, EduNoticeActivity.class, dl("garneRio.plugin_notice", EduNoticeActivity.class));
        AbsListView list = (AbsListView) inbox.findViewById(R.id.Edu_NoticeAct_List);
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("运动会通知"));
        // Row 0 is the one notice; tapping it starts the detail screen for a result.
        tapRow(s, list, 0);
        EduNoticeDetailActivity detail = open(s, EduNoticeDetailActivity.class, shadowOf(inbox).getNextStartedActivityForResult().intent);
        assertTrue(Screens.describe(detail), Screens.texts(detail).contains("周五上午举行运动会，请穿运动服。"));
        // Opening the detail marks the notice read for this parent: read is keyed by uid, and 1 is
        // read.
        assertEquals(Integer.valueOf(1), n.read.get(parent.uid));
    }

    @Test
    public void classesPickedBeforeLeavingTheChooserReachThePublisher() throws Exception {
        login(s, teacher.tel, "王老师");
        EduNoticeActivity inbox = open(s, EduNoticeActivity.class, dl("garneRio.plugin_notice", EduNoticeActivity.class));
        inbox.onClickRight();
        clickInDialog(s, "发布");
        EduNoticePublishActivity pub = open(s, EduNoticePublishActivity.class, shadowOf(inbox).getNextStartedActivityForResult().intent);
        // Repeats chooseAllClasses step by step, so the app can be left while the chooser is open.
        pub.findViewById(R.id.Edu_NoticePublishAct_ChoseClass).performClick();
        ShadowActivity.IntentForResult toChoose = shadowOf(pub).getNextStartedActivityForResult();
        NewEduNoticeChoseClassActivity choose = open(s, NewEduNoticeChoseClassActivity.class, toChoose.intent);
        ((CheckBox) choose.findViewById(R.id.edu_noticeChoseClass_allCheck)).setChecked(true);
        garneRio.plugin_class.ClassTestSupport.resume(s, choose); // the teacher leaves the app briefly
        choose.onClickRight();
        shadowOf(pub).receiveResult(toChoose.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        TestServer.settle(s);
        // The classes checked before the app was left still reach the publish screen.
        assertTrue(((TextView) pub.findViewById(R.id.Edu_NoticePublishAct_ChoseClass_Tx)).getText().toString().contains("2班"));
    }

    @Test
    public void searchFindsNoticesByText() throws Exception {
        publish("运动会通知", "周五上午举行运动会。");
        publish("家长会通知", "周六下午开家长会。");
        login(s, parent.tel, "张妈妈");
        Intent i = dl("garneRio.plugin_notice", EduNoticeSearchActivity.class)
                .putExtra("uId", parent.uid).putExtra("login_type", 1).putExtra("classId", room.id).putExtra("school_id", school.id);
        EduNoticeSearchActivity search = open(s, EduNoticeSearchActivity.class, i);
        ((EditText) search.findViewById(R.id.Edu_NoticeSearchAct_Ed)).setText("家长会");
        TestServer.settle(s);
        AbsListView list = (AbsListView) search.findViewById(R.id.Edu_NoticeSearchAct_List);
        // Only 家长会通知 matches 家长会, so exactly one row is shown.
        assertEquals(rowTexts(list).toString(), 1, list.getAdapter().getCount());
        assertTrue(rowTexts(list).contains("家长会通知"));
    }

    @Test
    public void aNewSearchDropsTheShownRowsAtOnce() throws Exception {
        // Adds the notices directly on the server; the empty last argument is the plan time,
        // meaning sent at once.
        classes(s).addNotice(teacher.uid, school.id, String.valueOf(room.id), "运动会通知", "周五上午举行运动会。", "");
        classes(s).addNotice(teacher.uid, school.id, String.valueOf(room.id), "家长会通知", "周六下午开家长会。", "");
        login(s, parent.tel, "张妈妈");
        Intent i = dl("garneRio.plugin_notice", EduNoticeSearchActivity.class)
                .putExtra("uId", parent.uid).putExtra("login_type", 1).putExtra("classId", room.id).putExtra("school_id", school.id);
        EduNoticeSearchActivity search = open(s, EduNoticeSearchActivity.class, i);
        EditText box = (EditText) search.findViewById(R.id.Edu_NoticeSearchAct_Ed);
        AbsListView list = (AbsListView) search.findViewById(R.id.Edu_NoticeSearchAct_List);
        box.setText("家长会");
        // Waits until the first search shows its one row.
        TestServer.await(() -> list.getCount() == 1);
        box.setText("运动会");
        // before the reply: no row of the old search is left to tap
        assertEquals(0, list.getCount());
        // The new search then fills the list with its own single match.
        TestServer.await(() -> list.getCount() == 1);
        assertTrue(rowTexts(list).contains("运动会通知"));
    }

    @Test
    public void aParentShortOfPointsGoesFromTheRefusalToThePayPage() throws Exception {
        publish("收费通知", "本学期资料费。");
        // Reading a notice at this school costs 50 points, and the parent holds only 10.
        school.noticePoints = 50;
        classes(s).points.put(parent.uid, 10);
        // Ui.home signs in through the app's home screen, which is how the parent reaches the
        // notice inbox here.
        garneRio.EduYunClient.ui.home.HomeFragmentActivity home = garneRio.EduYunClient.testutil.Ui.home(s, parent.tel, "pass1234");
        // The 校务通知 entry shows up only once the home screen has loaded.
        TestServer.await(() -> garneRio.EduYunClient.testutil.Ui.find(home.getWindow().getDecorView(), "校务通知") != null);
        garneRio.EduYunClient.testutil.Ui.click(home, "校务通知");
        EduNoticeActivity inbox = garneRio.EduYunClient.testutil.Ui.next(s, home, EduNoticeActivity.class);
        tapRow(s, (AbsListView) inbox.findViewById(R.id.Edu_NoticeAct_List), 0);
        android.app.AlertDialog refusal = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Screens.texts(refusal).toString(), Screens.texts(refusal).contains("您的积分不足，无法查阅！"));
        ClassesPart.Notice n = classes(s).notices.values().iterator().next();
        // The refusal leaves the notice unread (0) and charges nothing: the parent still has 10
        // points.
        assertEquals(Integer.valueOf(0), n.read.get(parent.uid));
        assertEquals(10, classes(s).pointsOf(parent.uid));
        // The positive button of the refusal leads to the pay page.
        refusal.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle(s);
        garneRio.plugin_webview.ContactSchoolActivity pay = garneRio.EduYunClient.testutil.Ui.next(s, inbox, garneRio.plugin_webview.ContactSchoolActivity.class);
        android.webkit.WebView page = pay.findViewById(garneRio.plugin_webview.R.id.base_webview);
        // The page gets the uid, the current points (10) and the points needed (50) as query
        // parameters.
        assertEquals("file:///android_asset/customer/myscore.html?uid=" + parent.uid + "&points=10&need=50", shadowOf(page).getLastLoadedUrl());
    }

    /** The teacher's inbox, opened from its first row: the detail of his own notice. */
    private EduNoticeDetailActivity openOwn() throws Exception {
        // The teacher's inbox lists the teacher's own notice first.
        login(s, teacher.tel, "王老师");
        EduNoticeActivity inbox = open(s, EduNoticeActivity.class, dl("garneRio.plugin_notice", EduNoticeActivity.class));
        tapRow(s, (AbsListView) inbox.findViewById(R.id.Edu_NoticeAct_List), 0);
        // Opens the detail from the intent the tap started for a result.
        return open(s, EduNoticeDetailActivity.class, shadowOf(inbox).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aNoticePlannedForLaterIsEdited() throws Exception {
        // The plan time 2099-01-01 08:00 keeps the notice planned for later, which the test name
        // ties to editing.
        ClassesPart.Notice n = classes(s).addNotice(teacher.uid, school.id, String.valueOf(room.id), "春游通知", "下周去公园。", "2099-01-01 08:00");
        EduNoticeDetailActivity detail = openOwn();
        // The detail's right action starts the edit screen for a result.
        detail.onClickRight();
        EduNoticePublishActivity edit = open(s, EduNoticePublishActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        EditText text = (EditText) edit.findViewById(R.id.Edu_NoticePublishAct_Context);
        text.setText("下周三去植物园。");
        edit.onClickRight();
        TestServer.settle(s);
        // The edit changes the same stored notice object, so n holds the new text.
        assertEquals("下周三去植物园。", n.context);
        assertEquals(String.valueOf(room.id), n.classIds);
        // The edit keeps the class and the parent's entry in the read map.
        assertTrue(n.read.containsKey(parent.uid));
    }

    @Test
    public void statisticsShowWhoReadAndRemindTheRest() throws Exception {
        ClassesPart.Notice n = classes(s).addNotice(teacher.uid, school.id, String.valueOf(room.id), "考试通知", "周一期中考试。", "");
        EduNoticeDetailActivity detail = openOwn();
        detail.onClickRight();
        // 查看统计 opens the statistics screen from the detail's menu.
        clickInDialog(s, "查看统计");
        EduNoticeStatisticsActivity stats = garneRio.plugin_class.ClassTestSupport.next(s, detail, EduNoticeStatisticsActivity.class);
        // Switches the statistics to the parents' side.
        stats.findViewById(R.id.edu_notice_statistics_parents_ck).performClick();
        TestServer.settle(s);
        String summary = ((TextView) stats.findViewById(R.id.edu_notice_statistics_summarizeInfoTv)).getText().toString();
        // The class has one parent recipient, who has not yet opened the notice.
        assertEquals("总计发送:1人，0人已查看，1人未查看", summary);
        // 提醒查看 on the parent who has not read it
        assertTrue(Screens.describe(stats), Screens.texts(stats).contains("用户0012"));
        // Reminds this parent, which sets the reminded count to 1.
        garneRio.EduYunClient.testutil.Ui.click(stats, "提醒查看");
        TestServer.settle(s);
        assertEquals("提醒成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(1), n.reminded.get(parent.uid));
        // The right action, once its alert is confirmed, reminds the unread again, so the count
        // rises to 2.
        stats.onClickRight();
        garneRio.plugin_class.ClassTestSupport.confirmAlert(s);
        assertEquals(Integer.valueOf(2), n.reminded.get(parent.uid));
    }

    @Test
    public void theTeacherSharesHerPublishedNoticeFromThePanel() throws Exception {
        ClassesPart.Notice n = classes(s).addNotice(teacher.uid, school.id, String.valueOf(room.id), "考试通知", "周一期中考试。", "");
        EduNoticeDetailActivity detail = openOwn();
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers this package as installed, so the share option tapped below can start its app.
        shadowOf(detail.getPackageManager()).installPackage(qq);
        // The detail's right action opens a menu; 分享 then opens the share panel.
        detail.onClickRight();
        clickInDialog(s, "分享");
        clickInDialog(s, "QQ好友");
        // The share goes out as an intent whose EXTRA_TEXT holds the message.
        String sent = shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The text is the title, a space, then the server's share/notice/ address with the
        // teacher's uid, the class id, user_type 0, the notice id as mes_send_id and
        // message_type_id 2.
        assertEquals("考试通知 " + s.base() + "share/notice/?uid=" + teacher.uid + "&class_id=" + room.id + "&user_type=0&mes_send_id=" + n.id + "&message_type_id=2", sent);
    }

    @Test
    public void batchDeleteOpensOnAnEmptyInbox() throws Exception {
        // No notice is added, so the teacher's inbox is empty.
        login(s, teacher.tel, "王老师");
        EduNoticeActivity inbox = open(s, EduNoticeActivity.class, dl("garneRio.plugin_notice", EduNoticeActivity.class));
        inbox.onClickRight();
        clickInDialog(s, "批量删除");
        // Batch delete mode still opens on the empty inbox and shows its 删除 action.
        assertTrue(Screens.describe(inbox), Screens.texts(inbox).contains("删除"));
    }
}
