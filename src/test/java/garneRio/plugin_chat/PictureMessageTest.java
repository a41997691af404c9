/*
 * Tests the picture path of a single chat against a local SchoolServer. A's chat asks for a
 * picture, and the test answers the picker itself with a small JPEG that it writes. It waits for
 * the stored message to reach status 2 and keeps its uploaded address. It then checks that
 * forwarding the picture carries the message's local file. Finally B signs in on the same app and
 * gets the same address, a notification and a working picture viewer. Every check on messages
 * reads the app's local chat database through stored.
 */
package garneRio.plugin_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.support.bean.ChatMessageInfo;
import com.support.bean.PhotoBean;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.util.intent_data.ActivityChatIntentDataForForward;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.plugin_chat.ui.ChatActivity;
import garneRio.plugin_chat.ui.ImgVideoActivity;
import garneRio.plugin_chat.view.CommonBottomOperateDialog;
import schoolserver.ClassesPart;
import schoolserver.SchoolServer;

/** Picture message: A picks a picture in the chat; it is uploaded and sent; B receives it with its address. */
@RunWith(RobolectricTestRunner.class)
public class PictureMessageTest {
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

    /**
     * Reads the chat with other from the database of user me; getMessages takes the other user's
     * id first and then me.
     */
    private List<ChatMessageInfo> stored(long me, long other) {
        return new ChatDBImpl(RuntimeEnvironment.getApplication(), me).getMessages(String.valueOf(other), String.valueOf(me));
    }

    @Test
    public void pictureIsUploadedSentAndReceived() throws Exception {
        SchoolServer.User b = TestServer.account(s, "13800000062", ChatTestSupport.PASSWORD);
        b.profile.put("nick_name", "小雨同学");
        SchoolServer.User a = TestServer.account(s, "13800000061", ChatTestSupport.PASSWORD);
        s.part(ClassesPart.class).befriend(a.uid, b.uid);
        HomeFragmentActivity home = ChatTestSupport.home(s, "13800000061", "小雨妈妈");
        ChatActivity chat = ChatTestSupport.friendChat(s, home, "小雨同学");

        // "more" -> album: the picture picker opens; it returns one photo taken on the phone
        chat.findViewById(R.id.addButton).performClick();
        // Lets the "more" panel show before its 图片 item is searched for.
        TestServer.settleLooper();
        ((View) ChatTestSupport.find(chat.findViewById(R.id.input_type_view), "图片").getParent()).performClick();
        // The picker is not run; the test only checks which screen was asked for and answers it
        // below.
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals("garneRio.plugin_commonutils.picture.select.PictureSelectActivity", picker.getComponent().getClassName());
        File photo = new File(chat.getFilesDir(), "class_photo.jpg");
        // A 64×48 bitmap is saved as a JPEG at quality 90 in the app's files directory, so the
        // upload has a real image file to read.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoBean bean = new PhotoBean();
        bean.setPath(photo.getAbsolutePath());
        ArrayList<PhotoBean> picked = new ArrayList<>();
        picked.add(bean);
        // The result carries the one picked photo under ChatActivity.INPUT_PICTURE_SELECT_EXTRA,
        // plus the type 2 under its own key.
        Intent result = new Intent().putParcelableArrayListExtra(ChatActivity.INPUT_PICTURE_SELECT_EXTRA, picked)
                .putExtra("input_picture_type_extra", 2);
        // Hands the result to the chat as if the picker had returned RESULT_OK.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, result);

        // Waits until the first stored message has status 2 and only then reads its content as the
        // uploaded address.
        TestServer.await(() -> !stored(a.uid, b.uid).isEmpty() && stored(a.uid, b.uid).get(0).status == 2);
        String url = stored(a.uid, b.uid).get(0).content;
        // The address must lie under the test server's files/ path.
        assertTrue(url, url.startsWith(s.base() + "files/"));

        // A opens the sent picture and forwards it: the picture's own local file goes along
        chat.findViewById(R.id.iv_sendPicture).performClick();
        ImgVideoActivity mine = ChatTestSupport.next(s, chat, ImgVideoActivity.class);
        // Lays the viewer out before the long press on its photoView.
        ChatTestSupport.layout(mine);
        mine.findViewById(R.id.photoView).performLongClick();
        ((CommonBottomOperateDialog) ShadowDialog.getLatestDialog()).getView(1).performClick();
        Intent forward = shadowOf(mine).getNextStartedActivity();
        // The forward data's lacalPath must equal the stored message's file_local.
        assertEquals(stored(a.uid, b.uid).get(0).file_local,
                ((ActivityChatIntentDataForForward) forward.getSerializableExtra("IntentData")).lacalPath);

        // B signs in on the app: the picture message arrives with the address of the uploaded file
        ChatTestSupport.signOut(s, home);
        HomeFragmentActivity bHome = ChatTestSupport.home(s, "13800000062", "小雨同学");
        TestServer.await(() -> !stored(b.uid, a.uid).isEmpty());
        ChatMessageInfo got = stored(b.uid, a.uid).get(0);
        // The received picture has messageType 1 and the same address that A's upload produced.
        assertEquals(1, got.messageType);
        assertEquals(url, got.content);

        // B opens the chat from its notification and taps the picture: the picture viewer opens
        TestServer.await(() -> ChatTestSupport.notification("[图片]") != null);
        ChatTestSupport.tap(ChatTestSupport.notification("[图片]"));
        ChatActivity bChat = ChatTestSupport.next(s, bHome, ChatActivity.class);
        bChat.findViewById(R.id.iv_sendPicture).performClick();
        Intent viewer = shadowOf(bChat).getNextStartedActivity();
        // Opening the picture in B's chat starts ImgVideoActivity, checked by class name.
        assertEquals("garneRio.plugin_chat.ui.ImgVideoActivity", viewer.getComponent().getClassName());
    }
}
