/*
 * Exercises CommonUtilsManager as the host uses it after CommonUtilsManagerHelper.init: a QR card
 * image is generated, saved and decoded back with ZXing. An emoji panel is built over an EditText,
 * and its first cell and its delete key are clicked, including the case of a stray closing
 * bracket. Face codes in text are rendered as image spans. A WeChat pay request is answered with a
 * broadcast that the test catches. The panel tests find their page with firstGrid() and idle the
 * main looper so the pager can lay out its pages before any cell is clicked.
 */
package garneRio.plugin_commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.support.util.CommonUtilsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import garneRio.EduYunClient.util.CommonUtilsManagerHelper;

/**
 * Common utils as the host reaches them (CommonUtilsManager, set up by CommonUtilsManagerHelper):
 * QR card images and the emoji panel. Neither needs an account, so the plain Application serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test so that every CommonUtilsManager call below sees an initialised
        // manager.
        CommonUtilsManagerHelper.init(context);
    }

    /**
     * Reads the bitmap's ARGB pixels, binarises them with ZXing's HybridBinarizer and decodes a QR
     * code; if no code is found ZXing throws, and the test fails.
     */
    static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void classQrCardIsMadeFromItsText() throws Exception {
        File file = new File(context.getCacheDir(), "qr/class_3001.png");
        // Generates the card and also writes it to the given path inside the cache directory.
        Bitmap bitmap = CommonUtilsManager.getQRCodeBitmap("EduYun:class:3001", file.getAbsolutePath());
        assertNotNull(bitmap);
        // The generated card is expected to be 375 pixels wide.
        assertEquals(375, bitmap.getWidth());
        assertEquals("EduYun:class:3001", decode(bitmap));
        assertTrue(file.exists());
        // Decoding the file read back from disk checks the saved PNG itself, not only the bitmap
        // that was returned.
        assertEquals("EduYun:class:3001", decode(BitmapFactory.decodeFile(file.getAbsolutePath())));
    }

    /**
     * Depth-first search in child order: returns the first GridView found at or below v, or null
     * when the tree has none.
     */
    static GridView firstGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = firstGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    @Test
    public void emojiPanelInsertsAFaceAndTextShowsItAsImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        CommonUtilsManager.getFileText(context);
        LinearLayout panel = CommonUtilsManager.initEmoJiconPagerRelative(activity, edit, CommonUtilsManager.getEmojiLists());
        activity.setContentView(panel);
        shadowOf(android.os.Looper.getMainLooper()).idle();   // the pager lays out its pages
        GridView page = firstGrid(panel);
        assertNotNull(page);

        // Clicks the first cell through the adapter's own view; it inserts one face code, and that
        // code is backed by exactly one ImageSpan.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        assertEquals("[微笑]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

        // the last cell of a page is the delete key: it removes the whole face code
        int delete = page.getAdapter().getCount() - 1;
        // The whole code, brackets included, is removed in one press, leaving the field empty.
        page.performItemClick(page.getAdapter().getView(delete, null, page), delete, delete);
        assertEquals("", edit.getText().toString());

        TextView shown = new TextView(activity);
        // Plain text is kept as it is, and each of the two face codes becomes its own ImageSpan,
        // giving 2 spans.
        Spanned text = CommonUtilsManager.getExpressionString(context, "早上好[微笑][大笑]", shown);
        assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void emojiDeleteKeyAfterATypedBracketRemovesOneChar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        CommonUtilsManager.getFileText(context);
        LinearLayout panel = CommonUtilsManager.initEmoJiconPagerRelative(activity, edit, CommonUtilsManager.getEmojiLists());
        activity.setContentView(panel);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GridView page = firstGrid(panel);
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        // Leaves a stray closing bracket after a real face code, with the cursor at the end where
        // the delete key acts.
        edit.append("好]");
        edit.setSelection(edit.length());
        int delete = page.getAdapter().getCount() - 1;
        // The text before the cursor ends in a lone bracket rather than a whole face code, so only
        // that one character is expected to go.
        page.performItemClick(page.getAdapter().getView(delete, null, page), delete, delete);
        assertEquals("[微笑]好", edit.getText().toString());
    }

    @Test
    public void weChatPayAnswersUnpaid() {
        java.util.List<Intent> got = new java.util.ArrayList<>();
        // Collects every broadcast sent with the pay result action so that the test can count
        // them.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("garneRio.EduYunClient.WXPay"));
        // as the mall page's startWeiXinPay calls it
        CommonUtilsManager.doPay(context, "3000", "", "班级服务", "MALL1", "n1", "p1", "s1");
        // Idling the main looper delivers the broadcast queued by doPay to the receiver.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        // Exactly one answer is expected, and its code "-2" is the unpaid result named in the
        // test's title.
        assertEquals("-2", got.get(0).getStringExtra("code"));
    }
}
