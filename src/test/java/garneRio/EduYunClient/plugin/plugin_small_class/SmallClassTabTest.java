/*
 * Checks that the small-class screen also works as the home screen's second tab. After the login
 * in setUp, tapping the tab at index 1 shows the courseware list and the 排行榜 entry. The fragment
 * tagged home_tab_1 must be a SmallClassFragment, and its back button must not be visible.
 */
package garneRio.EduYunClient.plugin.plugin_small_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import schoolserver.SchoolServer;

/** The home screen's small-class tab shows the small class's lists (without a back button). */
@RunWith(RobolectricTestRunner.class)
public class SmallClassTabTest {
    private SchoolServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The login happens before home is built, so home opens in its logged-in state.
        TestServer.login(server, "13800000083", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTabShowsItsList() {
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        RadioGroup tabs = home.findViewById(R.id.home_tabs);
        ((RadioButton) tabs.getChildAt(1)).performClick();
        TestServer.await(() -> Screens.texts(home).contains("认识时钟"));
        // describe puts the whole screen's text into the failure message.
        assertTrue(Screens.describe(home), Screens.texts(home).contains("排行榜"));
        View tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView();
        assertEquals(SmallClassFragment.class, home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getClass());
        // assertNotEquals VISIBLE passes for both GONE and INVISIBLE.
        assertNotEquals(View.VISIBLE, tab.findViewById(R.id.btn_back).getVisibility());
    }
}
