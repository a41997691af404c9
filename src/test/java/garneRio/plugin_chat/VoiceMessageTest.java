/*
 * Tests a voice message against a local SchoolServer with external storage marked as mounted. A
 * holds the speak button with plain touch events. Because the emulated recorder writes no sound,
 * the test reads the recorder's target path from the input box by reflection and writes a short
 * AMR file there. Time then passes before the button is released. The test checks that the stored
 * message is sent as messageType 2 with a length of "2", and that B, signed in on the same app,
 * gets the same type and length with an address on the test server.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.support.bean.ChatMessageInfo;
import com.support.db.dbdata.chat.ChatDBImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import schoolserver.ClassesPart;
import garneRio.EduYunClient.plugin.plugin_chat.view.AppChatInputBox;
import schoolserver.SchoolServer;

/** Voice message: A holds "press to speak", talks, lets go; the recording is uploaded and sent; B receives it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {
    private SchoolServer s;

    @Before
    public void setUp() {
        s = TestServer.start();
        // Marked as mounted before each test, ahead of any screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        ChatTestSupport.closeAll();
        s.stop();
    }

    /**
     * Reads the chat with other from user me's database; getMessages takes the other user's id
     * first.
     */
    private List<ChatMessageInfo> stored(long me, long other) {
        return new ChatDBImpl(RuntimeEnvironment.getApplication(), me).getMessages(String.valueOf(other), String.valueOf(me));
    }

    /**
     * Searches the view tree depth-first and returns the first AppChatInputBox it finds, or null
     * if there is none.
     */
    private static AppChatInputBox inputBox(View v) {
        if (v instanceof AppChatInputBox) {
            return (AppChatInputBox) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AppChatInputBox box = inputBox(((ViewGroup) v).getChildAt(i));
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // The down and up events both use the current uptime as down time and event time, at point
        // (10, 10), with no meta state.
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    @Test
    public void recordedVoiceIsUploadedSentAndReceived() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000072", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "小雨同学");
        SchoolServer.User a = TestServer.account(s, "13800000071", ChatTestSupport.PASSWORD);
        s.part(ClassesPart.class).befriend(a.uid, b.uid);
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000071", "小雨妈妈");
        ChatActivity chat = ChatTestSupport.friendChat(s, home, "小雨同学");

        // voice mode (the microphone is allowed), then hold "press to speak"
        shadowOf(chat.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.button_voice).performClick();
        View hold = chat.findViewById(R.id.btn_press_to_speak);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // true means the button took the press, which starts recording.
        assertTrue(hold.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN)));

        // The emulated recorder writes no sound: the test writes the file the recorder was told to write.
        Field pathField = AppChatInputBox.class.getDeclaredField("audioTempPath");
        pathField.setAccessible(true);
        File voice = new File((String) pathField.get(inputBox(chat.getWindow().getDecorView())));
        voice.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(voice)) {
            // An AMR header followed by 640 zero bytes gives the upload a file of the expected
            // format.
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[640]);
        }
        // two seconds of talking
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(hold.dispatchTouchEvent(touch(MotionEvent.ACTION_UP)));

        // Waits for status 2 on the first stored message before checking its type and length.
        TestServer.await(() -> !stored(a.uid, b.uid).isEmpty() && stored(a.uid, b.uid).get(0).status == 2);
        assertEquals(2, stored(a.uid, b.uid).get(0).messageType);
        // audioLength is kept as a string, so it is compared with "2".
        assertEquals("2", stored(a.uid, b.uid).get(0).audioLength);

        // B signs in: the voice message arrives with its length
        ChatTestSupport.signOut(s, home);
        ChatTestSupport.home(s, "13800000072", "小雨同学");
        TestServer.await(() -> !stored(b.uid, a.uid).isEmpty());
        ChatMessageInfo got = stored(b.uid, a.uid).get(0);
        assertEquals(2, got.messageType);
        assertEquals("2", got.audioLength);
        // The content is the uploaded file's address under the test server's files/ path.
        assertTrue(got.content, got.content.startsWith(s.base() + "files/"));
    }
}
