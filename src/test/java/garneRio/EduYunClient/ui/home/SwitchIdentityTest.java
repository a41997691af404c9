/*
 * Covers switching identity from the home title. setUp gives the account a second identity, a copy
 * of the first changed to school 8 and user type 2, and signs in. The test opens home, taps the
 * title, launches the identity list from the recorded intent, and picks the second row. It then
 * waits for the stored identity, the title and the news to follow the choice.
 */
package garneRio.EduYunClient.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.SchoolServer;

/** Switch identity: the home title opens the identity list; choosing another identity (a parent's student one) reloads home for it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchIdentityTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        SchoolServer.User u = TestServer.account(server, "13800000091", "abc123");
        JSONObject first = u.identities.get(0).put("school_id", 7).put("school_name", "实验小学");
        // The copy is made through a JSON string round trip, so the puts change only the new
        // object and the first identity keeps school 7.
        u.identities.add(new JSONObject(first.toString()).put("school_id", 8).put("school_name", "第二中学").put("user_type", 2));
        TestServer.login(server, "13800000091", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingAnotherIdentityReloadsHomeForIt() {
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        TextView title = home.findViewById(R.id.text_title);
        TestServer.await(() -> "实验小学".contentEquals(title.getText()));
        title.performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(SwitchIdentityActivity.class.getName(), i.getComponent().getClassName());
        SwitchIdentityActivity list = Robolectric.buildActivity(SwitchIdentityActivity.class, i).setup().get();
        ListView rows = findList(list.getWindow().getDecorView());
        // The row view comes fresh from the adapter rather than from the list's children. Position
        // 1 with id 1 picks the second identity in the list's order.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        TestServer.settle(server);
        // BaseData must hold the chosen identity once the server has settled. The title then
        // changes to the second school's name.
        assertEquals(8, BaseData.getInstance(home).getIdentity().school_id);
        TestServer.await(() -> "第二中学".contentEquals(title.getText()));
        // the student's home shows the news
        TestServer.await(() -> Screens.texts(home).contains("期中考试安排"));
    }

    private static ListView findList(android.view.View v) {
        // Depth-first search that returns the first ListView met, or null when there is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
                ListView f = findList(((android.view.ViewGroup) v).getChildAt(k));
                if (f != null) return f;
            }
        return null;
    }
}
