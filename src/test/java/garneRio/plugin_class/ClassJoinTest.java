/*
 * Tests joining a class by its number through search, the result card and the identity choice. In
 * the first test, the teacher applies and stays outside the class until the owner agrees from the
 * verification list; agreeing then adds him with identity 4. In the second test, the class's
 * validateType is 2, and the join is refused by a toast with no application stored. Each test runs
 * on a fresh server, and stop closes the screens before stopping it.
 */
package garneRio.plugin_class;

import static garneRio.plugin_class.ClassTestSupport.classes;
import static garneRio.plugin_class.ClassTestSupport.dl;
import static garneRio.plugin_class.ClassTestSupport.login;
import static garneRio.plugin_class.ClassTestSupport.next;
import static garneRio.plugin_class.ClassTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_class.ui.ClassUserEnterApplyActivity;
import garneRio.plugin_class.ui.ClassUserEnterIdentityActivity;
import garneRio.plugin_class.ui.ClassUserEnterSearchActivity;
import garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** A teacher finds a class by its number and applies; the owner agrees and the teacher is a member. */
@RunWith(RobolectricTestRunner.class)
public class ClassJoinTest {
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
    public void applyByNumberAndTheOwnerAgrees() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000031", "pass1234");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "四年级1班", 0);
        SchoolServer.User teacher = login(s, "13800000032", "李老师");

        ClassUserEnterSearchActivity search = open(s, ClassUserEnterSearchActivity.class,
                dl("garneRio.plugin_class", ClassUserEnterSearchActivity.class).putExtra("pageIdentity", 1));
        ((EditText) search.findViewById(R.id.class_search_target)).setText(String.valueOf(room.id));
        search.findViewById(R.id.class_search_comfirm).performClick();
        // The search request goes to the server; settling lets its reply open the result card.
        TestServer.settle(s);
        ClassUserEnterSearchResultActivity result = next(s, search, ClassUserEnterSearchResultActivity.class);
        assertTrue(Screens.describe(result), Screens.texts(result).toString().contains("四年级1班"));
        result.findViewById(R.id.class_search_result_comfirm).performClick();
        ClassUserEnterIdentityActivity identity = next(s, result, ClassUserEnterIdentityActivity.class);
        // Choosing teacher opens the application screen, where the message for the owner is typed.
        identity.findViewById(R.id.class_user_enter_teacher).performClick();
        ClassUserEnterApplyActivity apply = next(s, identity, ClassUserEnterApplyActivity.class);
        ((EditText) apply.findViewById(R.id.class_user_enter_apply_content)).setText("我是数学老师");
        apply.findViewById(R.id.class_user_enter_apply_confirm).performClick();
        TestServer.settle(s);
        // Right after applying, the teacher is not yet a member; only a pending apply addressed to
        // the owner exists.
        assertNull(room.members.get(teacher.uid));
        ClassesPart.Apply pending = classes(s).applies.values().iterator().next();
        assertEquals(owner.uid, pending.to);
        assertEquals("我是数学老师", pending.message);

        // the owner sees the application in his verification list and agrees
        login(s, owner.tel, "王老师");
        // The owner is signed in on the same app, and his verification list is opened directly.
        garneRio.plugin_chat.ui.ValidateCoreActivity validate = open(s, garneRio.plugin_chat.ui.ValidateCoreActivity.class,
                dl("garneRio.plugin_chat", garneRio.plugin_chat.ui.ValidateCoreActivity.class));
        RecyclerView list = (RecyclerView) validate.findViewById(garneRio.plugin_chat.R.id.validate_core_recyclerView);
        // The list is measured and laid out by hand at 720 by 1280 so that row 0 exists as a
        // child; without this, getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        assertNotNull(row);
        row.findViewById(garneRio.plugin_chat.R.id.view_chatlist_agree).performClick();
        TestServer.settle(s);
        assertNotNull(room.members.get(teacher.uid));
        // Agreeing keeps the identity the teacher chose when applying.
        assertEquals(4, room.members.get(teacher.uid).identity);
    }

    @Test
    public void aClassThatRefusesEveryoneCannotBeJoined() throws Exception {
        SchoolServer.User owner = TestServer.account(s, "13800000033", "pass1234");
        ClassesPart.Room room = classes(s).addClass(owner.uid, "五年级3班", 0);
        room.validateType = 2;
        login(s, "13800000034", "周老师");
        ClassUserEnterSearchActivity search = open(s, ClassUserEnterSearchActivity.class,
                dl("garneRio.plugin_class", ClassUserEnterSearchActivity.class).putExtra("pageIdentity", 1));
        ((EditText) search.findViewById(R.id.class_search_target)).setText(String.valueOf(room.id));
        search.findViewById(R.id.class_search_comfirm).performClick();
        TestServer.settle(s);
        ClassUserEnterSearchResultActivity result = next(s, search, ClassUserEnterSearchResultActivity.class);
        result.findViewById(R.id.class_search_result_comfirm).performClick();
        // The refusal comes right after the confirm tap, with no settle in between, and no apply
        // reaches the server.
        assertEquals("该班级拒绝加入", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(classes(s).applies.isEmpty());
    }
}
