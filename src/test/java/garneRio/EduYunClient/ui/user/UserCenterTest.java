/*
 * Covers the me page in two forms: UserCenterActivity, opened through goUserCenterActivity with
 * the user's own uid, and the home screen's me tab. setUp logs in, gives the profile a nickname
 * and signature on the server, opens the own page through the host interface and waits for the
 * nickname. The tests then start a HomeFragmentActivity and check the profile texts, the coach
 * centre and service links, setting a signature for a fresh account, and uploading a picked image
 * as the avatar. They check both the server's profile and the client's BaseData.
 */
package garneRio.EduYunClient.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.testutil.Screens;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import garneRio.plugin_live.ui.LineCoachActivity;
import schoolserver.SchoolServer;

/** The me page (UserCenterFragment): UserCenterActivity, as goUserCenterActivity opens it for oneself, shows the profile; on the home screen's me tab the profile shows and the avatar is changed. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private SchoolServer server;
    private SchoolServer.User user;
    private UserCenterActivity page;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        long uid = TestServer.login(server, "13800000071", "abc123");
        user = server.userByTel("13800000071");
        // Set before the page opens, so the nickname the page waits for can only have come from
        // the server.
        user.profile.put("nick_name", "小红妈妈").put("remark", "天天向上");
        Activity caller = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        // With the caller's own uid, the host interface must open UserCenterActivity rather than
        // another user's page.
        HostImpl.getHostInterface(caller).goUserCenterActivity(caller, uid);
        Intent i = shadowOf(caller).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), i.getComponent().getClassName());
        page = Robolectric.buildActivity(UserCenterActivity.class, i).setup().get();
        TestServer.await(() -> Screens.texts(page).contains("小红妈妈"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals the string, or null. The
     * avatar test clicks the result directly.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void theMeTabShowsTheProfileFromTheServerAndOpensTheCoachCentreAndTheServicePage() throws Exception {
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        home.findViewById(R.id.home_tab_me).performClick();
        TestServer.await(() -> Screens.texts(home).contains("小红妈妈"));
        assertTrue(Screens.texts(home).contains("天天向上"));
        // the live courses' coach centre is reached from here
        home.findViewById(R.id.online_coach).performClick();
        assertEquals(LineCoachActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // 增值服务 opens the identity's service page, which the server serves
        garneRio.EduYunClient.testutil.Ui.click(home, "增值服务");
        // The started intent carries a WebRedirectData under the IntentData extra, and only its
        // url is used.
        String url = ((garneRio.EduYunClient.webnew.WebRedirectData) shadowOf(home).getNextStartedActivity()
                .getSerializableExtra("IntentData")).url;
        // The page is fetched over HTTP from that URL, which proves the server serves it. Scanner
        // with the \A delimiter returns the whole stream as one token.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            String page = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The fetched body is the failure message, so a mismatch shows what was served.
            assertTrue(page, page.contains("<title>增值服务</title>") && page.contains("考勤服务：未开通"));
        }
    }

    @Test
    public void aNewUserTapsTheEmptySignatureSetsOneAndSeesIt() {
        // A second, new account is logged in after setUp, so the home screen built next belongs to
        // a user with no signature.
        TestServer.login(server, "13800000072", "abc123");
        // The controller is kept so the activity can be paused and resumed after the signature is
        // saved.
        org.robolectric.android.controller.ActivityController<HomeFragmentActivity> c = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        HomeFragmentActivity home = c.get();
        home.findViewById(R.id.home_tab_me).performClick();
        TestServer.settle(server);
        TextView signature = home.findViewById(R.id.signature);
        assertEquals("个性签名", String.valueOf(signature.getHint()));
        // The empty signature shows only its hint, yet it must have a non-zero width so that it
        // can be tapped.
        assertTrue(signature.getText().length() == 0 && signature.getWidth() > 0);
        signature.performClick();
        // Ui.next returns the UserMoonActivity started by the tap.
        UserMoonActivity moon = Ui.next(server, home, UserMoonActivity.class);
        ((android.widget.EditText) moon.findViewById(R.id.signature)).setText("爱读书");
        Ui.click(moon, "保存");
        TestServer.await(() -> moon.isFinishing());
        // The home activity is paused and resumed before the new signature is expected on the me
        // tab.
        c.pause().resume();
        TestServer.await(() -> Screens.texts(home).contains("爱读书"));
    }

    @Test
    public void aPickedImageIsUploadedAndShownAsTheNewAvatar() throws Exception {
        // from the home screen's me tab: the tab's page is started by the home activity
        HomeFragmentActivity page = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        page.findViewById(R.id.home_tab_me).performClick();
        TestServer.await(() -> Screens.texts(page).contains("小红妈妈"));
        page.findViewById(R.id.head).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        withText(d.getWindow().getDecorView(), "从相册选择").performClick();
        // The album option starts ACTION_PICK for a result, so the test answers with receiveResult
        // instead of a gallery.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 16 by 16 PNG in the cache directory is returned as a file URI. Its width identifies it
        // on the avatar later.
        File f = new File(page.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The upload counts as done once the server profile's img holds a URL containing /files/.
        TestServer.await(() -> user.profile.optString("img").contains("/files/"));
        String img = user.profile.getString("img");
        // The text after /files/ is the file's name on the server, and the uploaded bytes must be
        // stored under it.
        assertNotNull(server.getFile(img.substring(img.indexOf("/files/") + "/files/".length())));
        // The client's BaseData must end up with the same img URL as the server.
        TestServer.await(() -> img.equals(BaseData.getInstance(page).img));
        ImageView head = page.findViewById(R.id.head);
        // A bitmap width of 16 tells the uploaded image apart from any other drawable on the
        // avatar.
        TestServer.await(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 16);
        // Changing the avatar must leave the nickname on screen.
        assertTrue(Screens.texts(page).contains("小红妈妈"));
    }
}
