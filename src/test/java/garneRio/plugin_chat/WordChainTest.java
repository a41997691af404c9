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

import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.group.groupImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChatChainCreateActivity;
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.ChatChainDetailActivity;
import garneRio.EduYunClient.plugin.plugin_chat.ui.chain.fragment.ChainVoteFragment;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.plugin_chat.ui.ChatActivity;
import schoolserver.ChainPart;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/**
 * Word chain: the group owner starts a vote chain from the group chat's "more" panel; its message in
 * the chat opens it; he votes (joins) and sees who joined and who did not.
 */
@RunWith(RobolectricTestRunner.class)
public class WordChainTest {
    private SchoolServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeAll();
        s.stop();
    }

    private ChatActivity openGroup(ClassesPart.Room room) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityChatIntentDataForGroup data = new ActivityChatIntentDataForGroup();
        data.classID = room.id;
        data.className = room.name;
        data.groupType = 2;
        ChatActivity.go(from, from, data);
        ChatActivity chat = ChatTestSupport.next(s, from, ChatActivity.class);
        TestServer.settleLooper();
        return chat;
    }

    private static void clickRow(View root, String text) {
        ((View) ChatTestSupport.find(root, text).getParent()).performClick();
    }

    private static View titleRight(Activity a) {
        return (View) ((ChatChainCreateActivity.class.isInstance(a) ? ((ChatChainCreateActivity) a).getTitleBar()
                : ((ChatChainDetailActivity) a).getTitleBar()).getRightView().getParent());
    }

    @Test
    public void voteChainIsCreatedJoinedAndCounted() throws Exception {
        SchoolServer.User member = TestServer.account(s, "13800000092", ChatTestSupport.PASSWORD);
        member.profile.put("nick_name", "小明妈妈");
        SchoolServer.User owner = ChatTestSupport.login(s, "13800000091", "王老师");
        ClassesPart classes = s.part(ClassesPart.class);
        ClassesPart.Room group = classes.addClass(owner.uid, "家长交流群", 0);
        group.kind = 2;
        classes.join(group, member.uid, 4, "");
        groupImpl.requestGroups(RuntimeEnvironment.getApplication(), null);
        TestServer.await(() -> DBCacheImpl.getGroupUserData(group.id) != null);

        // group chat: "more" -> 接龙 -> the chain screen, vote chain with two options
        ChatActivity chat = openGroup(group);
        chat.findViewById(R.id.addButton).performClick();
        TestServer.settleLooper();
        clickRow(chat.findViewById(R.id.input_type_view), "接龙");
        ChatChainCreateActivity create = ChatTestSupport.next(s, chat, ChatChainCreateActivity.class);
        create.findViewById(R.id.radio_vote).performClick();
        TestServer.settleLooper();
        ((EditText) create.findViewById(R.id.text_content)).setText("周末活动选哪天");
        Fragment vote = null;
        for (Fragment f : create.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChainVoteFragment) vote = f;
        }
        RecyclerView options = (RecyclerView) ((ViewGroup) vote.getView().findViewById(R.id.layout_scroll)).getChildAt(0);
        ((EditText) options.getChildAt(0).findViewById(R.id.edit)).setText("周六");
        ((EditText) options.getChildAt(1).findViewById(R.id.edit)).setText("周日");
        titleRight(create).performClick();
        TestServer.settle(s);
        assertTrue(create.isFinishing());
        ChainPart.Chain chain = s.part(ChainPart.class).chains.values().iterator().next();
        assertEquals(Arrays.asList("周六", "周日"), Arrays.asList(chain.params));
        assertTrue(new ChatDBImpl(RuntimeEnvironment.getApplication(), owner.uid)
                .getGroupMessages(String.valueOf(group.id), String.valueOf(owner.uid)).stream()
                .anyMatch((ChatMessageInfo m) -> m.messageType == 12 && String.valueOf(chain.id).equals(m.albumId)));

        // back in the chat the chain's message opens it; he votes for Saturday
        ChatActivity again = openGroup(group);
        assertTrue(Screens.texts(again).toString(), Screens.texts(again).containsAll(Arrays.asList("#投票接龙", "周末活动选哪天")));
        ChatTestSupport.find(again.getWindow().getDecorView(), "参与接龙").performClick();
        ChatChainDetailActivity detail = ChatTestSupport.next(s, again, ChatChainDetailActivity.class);
        TestServer.settleLooper();
        clickRow(detail.getWindow().getDecorView(), "周六");
        assertTrue(titleRight(detail).isEnabled());
        titleRight(detail).performClick();
        TestServer.settle(s);
        assertEquals(Collections.singleton(0), chain.votes.get(owner.uid));

        // statistics: 1 of the group's 2 members joined
        ChatTestSupport.find(again.getWindow().getDecorView(), "参与接龙").performClick();
        ChatChainDetailActivity stats = ChatTestSupport.next(s, again, ChatChainDetailActivity.class);
        TestServer.settleLooper();
        assertTrue(Screens.texts(stats).toString(), Screens.texts(stats).contains("本次接龙已参与人数1人，共应参与2人"));
        assertTrue(Screens.texts(stats).contains("1票"));
        stats.findViewById(R.id.text_num).performClick();
        TestServer.settle(s);
        Dialog members = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(members).toString(), Screens.texts(members).containsAll(Arrays.asList(
                "已接龙人数共计1人", "王老师", "尚未接龙人数共计1人", "小明妈妈")));
    }
}
