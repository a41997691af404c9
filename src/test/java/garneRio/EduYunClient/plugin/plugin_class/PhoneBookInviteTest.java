/*
 * Walks an invitation from the phone book: home, 家校沟通, 班级, the class, the member menu, 添加/邀请, then
 * 从手机通讯录邀请. There a contact is ticked and 邀请 is sent. The nested PhoneBook provider is registered
 * under the contacts authority in setUp, so the contacts screen reads its two fixed rows.
 * Afterwards the server's ClassesPart must hold exactly one apply of type 3, for the created class
 * and addressed to the account matching the ticked contact.
 */
package garneRio.EduYunClient.plugin.plugin_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.plugin_class.ui.LocalOfContactActivity;
import garneRio.plugin_class.ui.ClassCreateSendNoticeActivity;
import garneRio.plugin_contact.ui.ClassMemberActivity;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.ContactsClassActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** The phone-book invite: home -> 家校沟通 -> 班级 -> the class (its members) -> 添加/邀请 -> 从手机通讯录邀请 lists the phone's contacts; one ticked is invited to the class. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookInviteTest {
    private SchoolServer server;

    /** The phone's contacts (the device's data, sorted by their sort key as the phone answers). */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, and each row fills them in
            // order: name, number, sort key. A projection of another length makes addRow throw,
            // and uri, selection and order are ignored.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"李四", "139 0000 0651", "li si"});
            c.addRow(new Object[]{"王五", "138 0000 0652", "wang wu"});
            return c;
        }

        /**
         * The remaining operations return null or 0, since the contacts screen is only expected to
         * query.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        server = TestServer.start();
        // Registers PhoneBook under ContactsContract.AUTHORITY, so content queries on contacts
        // URIs reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void invitesATickedContact() throws Exception {
        // wang's tel is 王五's number 138 0000 0652 without its spaces, and the assertions at the
        // end expect inviting 王五 to reach this account.
        SchoolServer.User wang = TestServer.account(server, "13800000652", "abc123");
        SchoolServer.User me = TestServer.account(server, "13800000653", "abc123");
        // The class belongs to me, and its id is checked on the sent apply.
        ClassesPart.Room room = server.part(ClassesPart.class).addClass(me.uid, "三年级1班", 0);
        Activity home = Ui.home(server, me.tel, "abc123");
        Ui.click(home, "家校沟通");
        ContactsActivity contacts = Ui.next(server, home, ContactsActivity.class);
        Ui.click(contacts, "班级");
        ContactsClassActivity classes = Ui.next(server, contacts, ContactsClassActivity.class);
        View list = classes.findViewById(garneRio.plugin_contact.R.id.classRecyclerView);
        // A width of 720 and up to 4000 in height gives the RecyclerView room to bind the class
        // rows before one is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000); // the screen is drawn: the list shows its rows
        Ui.click(classes, "三年级1班");
        ClassMemberActivity members = Ui.next(server, classes, ClassMemberActivity.class);
        ((View) ((com.support.layout.TitleBar) members.getTitleBar()).getRightView().getParent()).performClick(); // the menu icon at the title's right
        // The menu opens as a popup window, so the item is searched in the application's latest
        // popup rather than in the activity.
        Ui.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "添加/邀请");
        ClassCreateSendNoticeActivity invite = Ui.next(server, members, ClassCreateSendNoticeActivity.class);
        Ui.click(invite, "从手机通讯录邀请");
        LocalOfContactActivity book = Ui.next(server, invite, LocalOfContactActivity.class);
        // 全选 together with both names shows the provider's rows were read.
        assertTrue(Screens.describe(book), Screens.texts(book).containsAll(java.util.Arrays.asList("全选", "李四", "王五")));
        Ui.click(book, "王五");
        Ui.click(book, "邀请");
        // Waiting until the screen finishes means the invite was answered before the toast and the
        // server are checked.
        TestServer.await(book::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        // Exactly one apply is expected: only 王五 was ticked, and 李四's number belongs to no account
        // created here.
        assertEquals(1, server.part(ClassesPart.class).applies.size());
        ClassesPart.Apply sent = server.part(ClassesPart.class).applies.values().iterator().next();
        assertEquals(3, sent.messType); // a class invitation
        assertEquals(room.id, sent.classId);
        assertEquals(wang.uid, sent.to);
    }
}
