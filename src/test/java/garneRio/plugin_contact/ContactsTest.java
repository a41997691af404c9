/*
 * Runs a class number search on the contacts add screen against a local school server under
 * Robolectric. One account owns a newly added class, and a second account logs in and types that
 * class's id into the search box. The test then expects the class search result screen to be the
 * next screen started. The server is started before each test, and in `stop` the support helpers'
 * screens are closed before the server is stopped.
 */
package garneRio.plugin_contact;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.next;
import static garneRio.plugin_class.ClassTestSupport.open;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity;
import garneRio.plugin_contact.ui.ContactsMoreActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** The add page's number search: a class number opens that class's page. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Replaced in each `start` and stopped in `stop`, so no test sees another test's server.
     */
    SchoolServer s;

    @Before
    public void start() {
        s = TestServer.start();
    }

    @After
    public void stop() {
        garneRio.plugin_class.ClassTestSupport.closeAll();
        s.stop();
    }

    @Test
    public void aNumberSearchOpensTheClassFound() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000043", "pass1234");
        // The class's numeric id, not its name, is what gets typed into the search box below.
        ClassesPart.Room room = classes(s).addClass(owner.uid, "六年级1班", 0);
        login(s, "13800000044", "孙老师");

        // `dl` is given the contact plugin's package and the screen class, and `open` starts the
        // screen against this server.
        ContactsMoreActivity more = open(s, ContactsMoreActivity.class, dl("garneRio.plugin_contact", ContactsMoreActivity.class));
        ((EditText) more.findViewById(R.id.contact_search_more)).setText(String.valueOf(room.id));
        more.findViewById(R.id.btn_search).performClick();
        // The search is answered by the server, so `settle` runs before the next started screen is
        // looked up.
        TestServer.settle(s);
        ClassUserEnterSearchResultActivity found = next(s, more, ClassUserEnterSearchResultActivity.class);
        assertNotNull(found);
    }
}
