/*
 * Checks the home tab's data calls against a test server that is started fresh for each test and
 * stopped after it. One test seeds a notice and a news item, fetches the first home list, and then
 * fetches the next news page from the id of the news it got back. The other test loads the module
 * configuration for the signed-in identity. Each call answers through a callback, so each test
 * stores the answer in an atomic holder and polls it before asserting. Both tests sign in first,
 * because the identity read from BaseData comes from that login.
 */
package garneRio.EduYunClient.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.db.module.ModuleEntity;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.msg.HomePageResult;
import schoolserver.ClassesPart;
import schoolserver.HomePart;
import schoolserver.SchoolServer;

/** The home tab's data: messages sent to the user and the news, then the next page of news. */
@RunWith(RobolectricTestRunner.class)
public class HomePageResultTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until the callback has stored a list. The callbacks keep only the results and drop the
     * error, so a call that fails without results makes this poll run out instead of failing with
     * the server's reason.
     */
    private List<HomePageResult> await(AtomicReference<List<HomePageResult>> ref) {
        TestServer.await(() -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void homeMessagesHoldTheNoticeSentToTheUserAndTheNews() throws Exception {
        long uid = TestServer.login(server, "13800000051", "abc123");
        ClassesPart.Notice n = server.part(ClassesPart.class).addNotice(1, 1, "", "家长会通知", "周五下午开家长会", "");
        // The notice is tied to the signed-in uid through its read map, with 0 as the value,
        // before the home list is requested.
        n.read.put(uid, 0);
        server.part(HomePart.class).addNews("新学期开学", "九月一日开学。", "2026-12-01 08:00:00");
        IdentityBean identity = BaseData.getInstance(RuntimeEnvironment.getApplication()).getIdentity();
        assertNotNull(identity);

        AtomicReference<List<HomePageResult>> home = new AtomicReference<>();
        HomePageResult.getHomePageResults(RuntimeEnvironment.getApplication(), 0, identity, (results, error) -> home.set(results));
        List<HomePageResult> list = await(home);
        // Only the first two of the four entries are checked: the notice with type id 2 comes
        // first, then the added news with type id 0.
        assertEquals(4, list.size());
        assertEquals(2, list.get(0).message_type_id);
        assertEquals("家长会通知", list.get(0).title);
        assertEquals(0, list.get(1).message_type_id);
        assertEquals("新学期开学", list.get(1).title);

        AtomicReference<List<HomePageResult>> more = new AtomicReference<>();
        // Asks for page 1 of news counted from the original_id of the news item returned above;
        // exactly one item, 期中考试安排, is expected.
        HomePageResult.getMoreEduNewsResults(RuntimeEnvironment.getApplication(), identity, list.get(1).original_id, 1, (results, error) -> more.set(results));
        List<HomePageResult> page = await(more);
        assertEquals(1, page.size());
        assertEquals("期中考试安排", page.get(0).title);
    }

    @Test
    public void moduleConfigListsTheIdentitysModules() {
        long uid = TestServer.login(server, "13800000052", "abc123");
        IdentityBean identity = BaseData.getInstance(RuntimeEnvironment.getApplication()).getIdentity();
        AtomicBoolean done = new AtomicBoolean();
        HomeModuleEntity config = HomeModuleEntity.getInstance();
        config.getModuleConfig(RuntimeEnvironment.getApplication(), uid, identity.school_id, identity.class_id,
                identity.uid_child, identity.user_type, () -> done.set(true));
        // getModuleConfig reports completion only through its no-argument callback, so the test
        // waits on the flag and then reads config.modules directly. The list must match
        // HomePart.MODULES in length, with module 1, 家校沟通, first.
        TestServer.await(done::get);
        assertEquals(HomePart.MODULES.length, config.modules.size());
        ModuleEntity first = config.modules.get(0);
        assertEquals(1, first.module_id);
        assertEquals("家校沟通", first.module_name);
    }
}
