/*
 * Drives a parent's child page against a local school server. `setUp` logs in the parent and
 * stores a child account in the device part, owned by that parent, so the children list has a row
 * to tap. `childPage` goes from a bare host activity through the children list to the first row's
 * page. Each test then opens one setting screen from there, fills it in, and checks both the
 * latest toast and a field on the child's account. `open` builds each screen from the intent that
 * the previous click recorded, then settles the server so the screen's first load has finished.
 */
package garneRio.plugin_device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_device.child.AssociatedTelActivity;
import garneRio.plugin_device.child.ChildOprateActivity;
import garneRio.plugin_device.child.ChildrenActivity;
import garneRio.plugin_device.child.SetPwdActivity;
import schoolserver.DevmapPart;
import schoolserver.SchoolServer;

/** A parent sets a child's login password and links a phone to the child (from the child's page). */
@RunWith(RobolectricTestRunner.class)
public class ChildPasswordAndPhoneTest {
    SchoolServer server;
    long uid;
    /**
     * The tests read `pwd` and `tel` straight off this object after the screens save, so it must
     * be the server's own account record.
     */
    SchoolServer.User child;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        uid = TestServer.login(server, "13800000031", "abc12345");
        // the child as the children screen's "add" makes it (7/38)
        child = server.addUser(null, TestServer.md5("qwe12345"));
        // The `Child` record ties the new account to the parent through `owner` and is stored
        // under its `uid_child` key.
        DevmapPart.Child c = new DevmapPart.Child();
        c.uid_child = child.uid;
        c.owner = uid;
        c.real_name = "李小花";
        server.part(DevmapPart.class).children.put(c.uid_child, c);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    <T extends Activity> T open(Intent i, Class<T> type) {
        // Fails at once if the click started some screen other than the expected one, before any
        // activity is built for it.
        assertEquals(type.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, i).setup().get();
        TestServer.settle(server);
        return a;
    }

    /** The user centre's children list, then the child's row. */
    ChildOprateActivity childPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is made from the bare `home` activity by class name, the way another screen
        // would start the list.
        ChildrenActivity list = open(new Intent().setClassName(home, "garneRio.plugin_device.child.ChildrenActivity"), ChildrenActivity.class);
        ListView rows = list.findViewById(R.id.love_list);
        // The tap on position 0 happens only once the adapter reports more than one item, because
        // the rows arrive after the screen's load.
        TestServer.await(() -> rows.getAdapter().getCount() > 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The row click only records a started intent, and `open` turns that intent into the
        // child's page.
        return open(shadowOf(list).getNextStartedActivity(), ChildOprateActivity.class);
    }

    @Test
    public void parentSetsTheChildsPassword() {
        ChildOprateActivity page = childPage();
        page.findViewById(R.id.child_pwd_layout).performClick();
        SetPwdActivity pwd = open(shadowOf(page).getNextStartedActivity(), SetPwdActivity.class);
        ((EditText) pwd.findViewById(R.id.pwd_edit)).setText("hua20170901");
        ((EditText) pwd.findViewById(R.id.pwd_edit_too)).setText("hua20170901");
        // Both boxes hold the same text, so the save goes through and should end with the success
        // toast.
        pwd.findViewById(R.id.pwd_finish).performClick();
        TestServer.settle(server);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The stored password is lowercased before it is compared with `TestServer.md5` of the
        // typed text, so the two may differ only in letter case.
        assertEquals(TestServer.md5("hua20170901"), child.pwd.toLowerCase());
    }

    @Test
    public void parentLinksAPhoneToTheChild() {
        ChildOprateActivity page = childPage();
        page.findViewById(R.id.child_phone_layout).performClick();
        AssociatedTelActivity tel = open(shadowOf(page).getNextStartedActivity(), AssociatedTelActivity.class);
        ((EditText) tel.findViewById(R.id.tel_edit)).setText("13900000032");
        // Sending the code goes to the server, so it is settled before the toast is read.
        tel.findViewById(R.id.code_button).performClick();
        TestServer.settle(server);
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        ((EditText) tel.findViewById(R.id.code_edit)).setText(TestServer.smsCode(server, "13900000032"));
        tel.findViewById(R.id.finish_button).performClick();
        TestServer.settle(server);
        assertEquals("关联成功", ShadowToast.getTextOfLatestToast());
        // On success the number is stored on the child's account record, not on the parent's.
        assertEquals("13900000032", child.tel);
    }
}
