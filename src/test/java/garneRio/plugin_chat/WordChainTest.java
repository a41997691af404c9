/*
 * Drives a vote chain end to end against an in-process test server. The teacher builds a
 * two-option chain from the class chat, and the server's chain part records it. A parent then
 * signs in on the same app, votes from the chat row, and the teacher reopens the chain to check
 * the participation count and the member dialog. The three phases must run in this order because
 * each one reuses the accounts, class and chain made before it. Settle calls let server replies
 * and the main looper drain before each assertion.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChatChainCreateActivity;
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChatChainDetailActivity;
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainVoteFragment;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import schoolserver.ChainPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/**
 * Word chain: the teacher starts a vote chain from the class chat's "more" panel; a parent, signed in
 * later on the same app, finds 参与接龙 in the class chat and votes; the teacher's statistics count him.
 */
@RunWith(RobolectricTestRunner.class)
public class WordChainTest {
    /**
     * A new server is started for each test in setUp and stopped in tearDown, so no class, chain
     * or vote carries over between tests.
     */
    private SchoolServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() {
        // The chat screens are closed first, while the server they were opened against is still
        // running.
        ChatTestSupport.closeAll();
        s.stop();
    }

    /**
     * The tap target is the parent of the title bar's right view, not the view itself. Any
     * activity that is not the create screen is cast to the detail screen, so passing another type
     * throws ClassCastException.
     */
    private static View titleRight(Activity a) {
        return (View) ((ChatChainCreateActivity.class.isInstance(a) ? ((ChatChainCreateActivity) a).getTitleBar()
                : ((ChatChainDetailActivity) a).getTitleBar()).getRightView().getParent());
    }

    /** the class chat once the chain's row shows (its message may still be coming in) */
    private static ChatActivity withChain(ChatActivity chat) {
        // New chat rows only show up in Screens.texts after a layout pass, so each poll lays the
        // chat out again before looking for the chain's join label.
        TestServer.await(() -> {
            ChatTestSupport.layout(chat);
            return Screens.texts(chat).contains("参与接龙");
        });
        return chat;
    }

    @Test
    public void voteChainReachesAMemberWhoVotesAndIsCounted() throws Exception {
        // The parent gets a nick name so the teacher's member dialog can later list him by it.
        SchoolServer.User parent = TestServer.account(s, "13800000092", ChatTestSupport.PASSWORD);
        parent.profile.put("nick_name", "小明妈妈");
        SchoolServer.User teacher = TestServer.account(s, "13800000091", ChatTestSupport.PASSWORD);
        ClassesPart classes = s.part(ClassesPart.class);
        ClassesPart.Room room = classes.addClass(teacher.uid, "三年级一班", 0);
        classes.join(room, parent.uid, 4, "");

        // the teacher: class chat -> more -> 接龙 -> a vote chain with two options
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000091", "王老师");
        ChatActivity chat = ChatTestSupport.classChat(s, home, "三年级一班");
        // Settling the looper after opening the more panel lets the panel's items be built before
        // the chain entry is searched by its label.
        chat.findViewById(R.id.addButton).performClick();
        TestServer.settleLooper();
        Ui.click(chat.findViewById(R.id.input_type_view), "接龙");
        ChatChainCreateActivity create = ChatTestSupport.next(s, chat, ChatChainCreateActivity.class);
        Ui.find(create.getWindow().getDecorView(), "投票接龙").performClick();
        TestServer.settleLooper();
        ChatTestSupport.type(create, "接龙简介", "周末活动选哪天");
        // The vote fragment is picked by type from the create screen's fragments. If several
        // matched, the last one would win; if none matched, vote stays null and the next lookup
        // throws.
        Fragment vote = null;
        for (Fragment f : create.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChainVoteFragment) vote = f;
        }
        // The options list is the first child of the fragment's scroll layout. The two edits rely
        // on two option rows already existing once the vote type is chosen.
        RecyclerView options = (RecyclerView) ((ViewGroup) vote.getView().findViewById(R.id.layout_scroll)).getChildAt(0);
        ((EditText) options.getChildAt(0).findViewById(R.id.edit)).setText("周六");
        ((EditText) options.getChildAt(1).findViewById(R.id.edit)).setText("周日");
        // The title's right action submits the chain. After settling, the server has stored it and
        // the create screen is finishing.
        titleRight(create).performClick();
        TestServer.settle(s);
        assertTrue(create.isFinishing());
        // The server is fresh, so the first stored chain is the one just made; params holds the
        // option texts in the order they were typed.
        ChainPart.Chain chain = s.part(ChainPart.class).chains.values().iterator().next();
        assertEquals(Arrays.asList("周六", "周日"), Arrays.asList(chain.params));
        // Signing out frees the same app for the parent's account.
        ChatTestSupport.signOut(s, home);

        // the parent, on the same app: his class chat shows the chain; he votes for Saturday
        HomeFragmentActivity parentHome = ChatTestSupport.home(s, "13800000092", "小明妈妈");
        ChatActivity parentChat = withChain(ChatTestSupport.classChat(s, parentHome, "三年级一班"));
        // The texts are passed as the failure message, so a miss prints what the chat actually
        // showed.
        assertTrue(Screens.texts(parentChat).toString(), Screens.texts(parentChat).containsAll(Arrays.asList("#投票接龙", "周末活动选哪天")));
        Ui.click(parentChat, "参与接龙");
        ChatChainDetailActivity detail = ChatTestSupport.next(s, parentChat, ChatChainDetailActivity.class);
        TestServer.settleLooper();
        Ui.click(detail, "周六");
        // Choosing an option is what enables the submit action, so this checks that the tap on the
        // option registered.
        assertTrue(titleRight(detail).isEnabled());
        titleRight(detail).performClick();
        TestServer.settle(s);
        // votes maps a uid to the set of chosen option indexes; index 0 is the first option typed,
        // 周六.
        assertEquals(Collections.singleton(0), chain.votes.get(parent.uid));
        ChatTestSupport.signOut(s, parentHome);

        // the teacher's statistics: 1 of the class's 2 members joined
        HomeFragmentActivity again = ChatTestSupport.home(s, "13800000091", "王老师");
        ChatActivity teacherChat = withChain(ChatTestSupport.classChat(s, again, "三年级一班"));
        Ui.click(teacherChat, "参与接龙");
        ChatChainDetailActivity stats = ChatTestSupport.next(s, teacherChat, ChatChainDetailActivity.class);
        TestServer.settleLooper();
        // The class has two members, the teacher and the parent, and only the parent voted, so the
        // count reads one of two.
        assertTrue(Screens.texts(stats).toString(), Screens.texts(stats).contains("本次接龙已参与人数1人，共应参与2人"));
        assertTrue(Screens.texts(stats).contains("1票"));
        // Tapping the count opens a dialog splitting members into voted and not voted;
        // ShadowDialog hands back the most recently shown dialog.
        stats.findViewById(R.id.text_num).performClick();
        TestServer.settle(s);
        Dialog members = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(members).toString(), Screens.texts(members).containsAll(Arrays.asList(
                "已接龙人数共计1人", "小明妈妈", "尚未接龙人数共计1人", "王老师")));
    }
}
