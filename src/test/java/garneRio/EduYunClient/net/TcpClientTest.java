/*
 * Checks TcpClient against a SchoolServer started fresh for each test and stopped after it. A
 * registration command succeeds and creates the user, an unknown command pair comes back as a
 * failure that names it, and a stopped server yields the client's MESSAGE_PROMPT. Every case goes
 * through send, which blocks until the callback has delivered a result.
 */
package garneRio.EduYunClient.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.SchoolServer;

/** The transport: a command reaches the server's page and its reply comes back on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpClientTest {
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
     * Starts one command, then blocks in TestServer.await until the callback has stored its
     * result. The AtomicReference carries that result from the callback to the test thread.
     */
    private TcpResult send(int main, int sub, String json) {
        AtomicReference<TcpResult> got = new AtomicReference<>();
        new TcpClient(RuntimeEnvironment.getApplication(), main, sub, json, (c, r) -> got.set(r)).start();
        TestServer.await(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void registerCommandCreatesAccount() {
        TcpResult r = send(3, 30, "{\"tel\":13800000009,\"pwd\":\"abc\"}");
        assertTrue(r.isSuccessed());
        assertEquals(3, r.getMaincommond());
        // The content of a successful 3/30 reply is the new uid as decimal text, which is used
        // here to look the user up.
        long uid = Long.parseLong(r.getContent());
        assertEquals("13800000009", server.user(uid).tel);
    }

    @Test
    public void unknownCommandIsAnError() {
        TcpResult r = send(20, 999, "{}");
        assertFalse(r.isSuccessed());
        // The failure text names the command as main/sub, e.g. 20/999.
        assertTrue(r.getContent(), r.getContent().contains("20/999"));
    }

    @Test
    public void noServerGivesThePrompt() {
        // Stopping the server before sending makes the connection fail. The client reports this
        // through the callback with MESSAGE_PROMPT, which is why send still returns a result.
        server.stop();
        TcpResult r = send(3, 1, "{}");
        assertFalse(r.isSuccessed());
        assertEquals(TcpClient.MESSAGE_PROMPT, r.getContent());
    }
}
