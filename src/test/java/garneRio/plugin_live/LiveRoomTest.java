/*
 * Robolectric tests of the live room activity against the school server and the chat-room SDK as
 * wired in tests. setUp signs in a student, creates a teacher with courses, adds a class course
 * whose only lesson runs from ten minutes ago until fifty minutes from now, gives the student a
 * paid order and opens PlayVideoActivity with the extras the lesson page sends. control imitates
 * the teaching tool: it sends a custom chat-room message whose remote extension carries a
 * modify_mes_type and a content map, then settles the server. Each test then checks either the
 * room's views or the server's stored quiz answers.
 */
package garneRio.plugin_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.talvadex.dynamicload.internal.DLIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.testutil.TestServer;
import schoolserver.SchoolServer;

/** The live room: the chat room shows a sent message; the teaching tool's quiz, mic, mute and kick messages act. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private SchoolServer s;
    private SchoolServer.User me;
    /**
     * The live_id of the course's first section; it is put into the intent and into every control
     * message.
     */
    private int liveId;
    /**
     * The chat-room id of that section, read as a long and turned into the string form the
     * chat-room API takes.
     */
    private String roomId;
    private PlayVideoActivity room;

    @Before
    public void setUp() throws Exception {
        s = TestServer.start();
        me = LiveTestSupport.signIn(s, "13811110001", "小明");
        SchoolServer.User t = LiveTestSupport.teacherWithCourses(s);
        // The pattern matches the time strings addClassCourse takes for each lesson's start and
        // end.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        // now - 600000 is ten minutes ago and now + 3000000 is fifty minutes ahead, so the lesson
        // is under way when the room opens.
        JSONObject c = LiveTestSupport.live(s).addClassCourse(t.uid, "初一数学直播课", 0, 7, new String[][]{
                {"直播：方程", f.format(new Date(now - 600000)), f.format(new Date(now + 3000000))}});
        // The student has paid for the course, as a student entering from the lesson page would
        // have.
        LiveTestSupport.live(s).addPaidOrder(me.uid, c.getInt("course_id"));
        liveId = c.getJSONArray("sections").getJSONObject(0).getInt("live_id");
        roomId = String.valueOf(c.getJSONArray("sections").getJSONObject(0).getLong("roomid"));
        // the lesson page's 进入直播 (CourseDetailsActivity's intent)
        Intent intent = new DLIntent("garneRio.plugin_live", PlayVideoActivity.class).putExtra("course_name", "初一数学直播课")
                .putExtra("media_type", "live_stream").putExtra("live_id", liveId).putExtra("one_to_one", false)
                .putExtra("isCameraCanUse", false);
        // The extras false for one_to_one and isCameraCanUse open the room as a class broadcast,
        // with no camera in use.
        room = LiveBrowseTest.open(s, PlayVideoActivity.class, intent);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** What the teaching tool sends into the room: a custom message whose remote extension carries the control. */
    private void control(int type, HashMap<String, Object> content) {
        // Writes live_id into the caller's own map, so each control message names this room's
        // lesson.
        content.put("live_id", liveId);
        HashMap<String, Object> ext = new HashMap<>();
        // modify_mes_type picks the control (0 quiz, 6 mic up, 7 mic down, 15 mute, 16 kick, as
        // the tests use them) and content holds its arguments.
        ext.put("ext_mes_type", 0);
        ext.put("modify_mes_type", type);
        ext.put("content", content);
        // The message body is null; the control travels only in the remote extension.
        ChatRoomMessage m = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, null);
        m.setRemoteExtension(ext);
        NIMClient.getService(ChatRoomService.class).sendMessage(m, true);
        // Lets the room handle the message, and any server call that follows, before the caller
        // checks the views.
        TestServer.settle(s);
    }

    /** The rows of the room's chat list, laid out as the screen shows them. */
    private java.util.List<String> chat() {
        // Only laid-out children exist in a RecyclerView, so the list is measured at exactly 800
        // by 1200 and laid out before its rows are read.
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) room.findViewById(R.id.msg_recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1200);
        java.util.List<String> out = new ArrayList<>();
        // Collects the non-empty texts of every laid-out chat row, in the order of the screen.
        for (int i = 0; i < rv.getChildCount(); i++) LiveTestSupport.collect(rv.getChildAt(i), out);
        return out;
    }

    @Test
    public void sentMessageShowsAndQuizMuteAndKickAct() throws Exception {
        // The room must have made both of these server requests while opening; on failure the
        // whole request log is printed.
        assertTrue(s.log.toString(), s.log.contains("25/5") && s.log.contains("25/21"));

        // Tapping the message bar opens an input dialog; the text is typed and sent there, not in
        // the bar.
        room.findViewById(R.id.edit_msg).performClick();
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.live_edittext)).setText("老师好");
        input.findViewById(R.id.live_send).performClick();
        // settle lets the send and its echo reach the room before the chat list is read.
        TestServer.settle(s);
        assertTrue(chat().toString(), chat().toString().contains("老师好"));

        // Opens quiz q1 on the server, so the answer submitted below is recorded against it.
        LiveTestSupport.live(s).openQuiz(roomId, "q1");
        HashMap<String, Object> quiz = new HashMap<>();
        quiz.put("answer_id", "q1");
        quiz.put("chooseitem", new ArrayList<>(Arrays.asList("A", "B", "C")));
        quiz.put("ir_type", 0);
        // Type 0 with ir_type 0 is a single-choice quiz, shown as a RadioGroup with one button for
        // each chooseitem, which makes three here.
        control(0, quiz);
        assertEquals(View.VISIBLE, room.findViewById(R.id.answer_question_rl).getVisibility());
        RadioGroup choices = (RadioGroup) room.findViewById(R.id.answer_question_rg);
        assertEquals(3, choices.getChildCount());
        ((RadioButton) choices.getChildAt(1)).performClick();
        room.findViewById(R.id.answer_button).performClick();
        TestServer.settle(s);
        // The server holds exactly one answer for the room after the submit.
        assertEquals(1, LiveTestSupport.live(s).quizAnswers(roomId).length());

        HashMap<String, Object> mute = new HashMap<>();
        mute.put("uid", me.uid);
        mute.put("type", 1);
        // Type 15 with type 1 mutes this student: the message bar is disabled and shows 已被禁言.
        control(15, mute);
        TextView input2 = (TextView) room.findViewById(R.id.edit_msg);
        assertFalse(input2.isEnabled());
        assertEquals("已被禁言", input2.getText().toString());

        HashMap<String, Object> kick = new HashMap<>();
        kick.put("uid", me.uid);
        // Type 16 naming this student's uid closes the room.
        control(16, kick);
        assertTrue(room.isFinishing());
    }

    @Test
    public void multipleChoiceQuizAnswerIsSent() throws Exception {
        LiveTestSupport.live(s).openQuiz(roomId, "q2");
        HashMap<String, Object> quiz = new HashMap<>();
        quiz.put("answer_id", "q2");
        quiz.put("chooseitem", new ArrayList<>(Arrays.asList("A", "B", "C")));
        // ir_type 1 turns the same quiz into multiple choice, shown in check_box_ll rather than in
        // the RadioGroup.
        quiz.put("ir_type", 1);
        control(0, quiz);
        android.view.ViewGroup choices = (android.view.ViewGroup) room.findViewById(R.id.check_box_ll);
        assertEquals(View.VISIBLE, choices.getVisibility());
        for (int i = 0; i < choices.getChildCount(); i++) {
            TextView choice = (TextView) choices.getChildAt(i);
            // Taps A and C and leaves B alone.
            if (choice.getText().toString().equals("A") || choice.getText().toString().equals("C")) choice.performClick();
        }
        TextView submit = (TextView) room.findViewById(R.id.answer_button);
        // In the multiple-choice layout the answer button reads 提交答案.
        assertEquals("提交答案", submit.getText().toString());
        submit.performClick();
        TestServer.settle(s);
        assertEquals(1, LiveTestSupport.live(s).quizAnswers(roomId).length());
        // The two picks are stored as a single answer, "A,C": the option texts joined by a comma,
        // in the order the options are listed.
        assertEquals("A,C", LiveTestSupport.live(s).quizAnswers(roomId).getJSONObject(0).getString("answer"));
    }

    @Test
    public void micUpShowsTheSpeakerAndMicDownTakesHimOff() throws Exception {
        HashMap<String, Object> up = new HashMap<>();
        up.put("uid", me.uid);
        up.put("accid", "acc" + me.uid);
        // Type 6 with the student's uid and chat account id brings the student onto the mic, which
        // adds one speaker row showing the nick name and makes speak_members visible.
        control(6, up);
        android.view.ViewGroup panel = (android.view.ViewGroup) room.findViewById(R.id.audio_chat_panel);
        assertEquals(View.VISIBLE, room.findViewById(R.id.speak_members).getVisibility());
        assertEquals(1, panel.getChildCount());
        assertEquals(me.profile.optString("nick_name"), ((TextView) panel.getChildAt(0).findViewById(R.id.chat_online_nickname)).getText().toString());

        HashMap<String, Object> down = new HashMap<>();
        down.put("uid", me.uid);
        // Type 7 for the same uid removes the row again, and the speaker area is hidden once it is
        // empty.
        control(7, down);
        assertEquals(0, panel.getChildCount());
        assertEquals(View.GONE, room.findViewById(R.id.speak_members).getVisibility());
    }
}
