/*
 * Tests the user centre's own screens against a fresh SchoolServer with one logged-in account.
 * Each test builds the screen directly or walks to it from home and edits through the views. It
 * then checks both the server's record in user and BaseData, the client's copy of the account. The
 * last test chains settings, account security and the phone change, and finds the number and code
 * fields by their order in the view tree using collect. It then logs out and back in with the new
 * number.
 */
package garneRio.EduYunClient.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.testutil.Ui;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.ui.login.LoginActivity;
import garneRio.EduYunClient.ui.setting.AccountSecurityActivity;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import schoolserver.SchoolServer;

/** The user centre's own screens: profile, signature, QR card and settings, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreScreensTest {
    private SchoolServer server;
    private SchoolServer.User user;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.login(server, "13800000061", "abc123");
        // The server-side user is kept so that tests can read what was stored after each save.
        user = server.userByTel("13800000061");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileShowsAndEditIsSavedAtServer() throws Exception {
        NewUserDataActivity a = Robolectric.buildActivity(NewUserDataActivity.class).setup().get();
        EditText nick = a.findViewById(R.id.nick_name);
        // A new account's nickname defaults to 用户 followed by the number's last four digits, here
        // 0061.
        assertEquals("用户0061", nick.getText().toString());
        nick.setText("小明爸爸");
        ((EditText) a.findViewById(R.id.real_name)).setText("王大明");
        // Choosing male is stored as gender 1 in the server profile.
        a.findViewById(R.id.gender_male).performClick();
        a.findViewById(R.id.save).performClick();
        // The screen finishes once the server has accepted the save.
        TestServer.await(a::isFinishing);
        assertEquals("小明爸爸", user.profile.getString("nick_name"));
        assertEquals("王大明", user.profile.getString("real_name"));
        assertEquals(1, user.profile.getInt("gender"));
        // The save updates BaseData as well as the server.
        assertEquals("小明爸爸", BaseData.getInstance(a).nick_name);
        // opened again, the screen shows the saved profile
        NewUserDataActivity again = Robolectric.buildActivity(NewUserDataActivity.class).setup().get();
        assertEquals("小明爸爸", ((EditText) again.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void signatureIsSavedAtServer() throws Exception {
        UserMoonActivity a = Robolectric.buildActivity(UserMoonActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.signature)).setText("每天进步一点点");
        a.findViewById(R.id.save).performClick();
        TestServer.await(a::isFinishing);
        assertEquals("每天进步一点点", user.profile.getString("remark"));
        assertEquals("每天进步一点点", BaseData.getInstance(a).remark);
    }

    @Test
    public void qrCardShowsNameAndCode() {
        QrCodeActivity a = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        assertEquals("用户0061", ((TextView) a.findViewById(R.id.name)).getText().toString());
        // The QR code must be drawn as a bitmap drawable.
        assertTrue(((ImageView) a.findViewById(R.id.qr_code)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void settingsOpenSecurityAndLogOutToLogin() {
        NewSettingActivity a = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        a.findViewById(R.id.account_security).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AccountSecurityActivity.class.getName(), next.getComponent().getClassName());
        // Logging out starts LoginActivity and finishes the settings screen.
        a.findViewById(R.id.logout).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePhoneThenLogOutAndLogInWithTheNewNumber() throws Exception {
        // Ui.home returns a logged-in home activity. From here on, the walk goes by visible
        // labels.
        HomeFragmentActivity home = Ui.home(server, "13800000061", "abc123");
        Ui.find(home.getWindow().getDecorView(), "我的").performClick();
        home.findViewById(R.id.setting).performClick();
        NewSettingActivity settings = Ui.next(server, home, NewSettingActivity.class);
        Ui.click(settings, "账号安全");
        AccountSecurityActivity security = Ui.next(server, settings, AccountSecurityActivity.class);
        Ui.click(security, "更换手机号");
        ResetphoneActivity a = Ui.next(server, security, ResetphoneActivity.class);
        // collect flattens the screen's views in depth-first order. The loop takes the first
        // EditText as the number and the last one after it as the code.
        java.util.List<View> views = new java.util.ArrayList<>();
        collect(a.getWindow().getDecorView(), views);
        EditText tel = null, code = null;
        for (View v : views) {
            if (v instanceof EditText && tel == null) tel = (EditText) v;
            else if (v instanceof EditText) code = (EditText) v;
        }
        tel.setText("13800000069");
        Ui.click(a, "获取验证码");
        // Lets the code request reach the server before the code is read back.
        TestServer.settle(server);
        code.setText(TestServer.smsCode(server, "13800000069"));
        Ui.click(a, "确定");
        TestServer.await(a::isFinishing);
        // The new number must be stored on the server and in BaseData.
        assertEquals("13800000069", user.tel);
        assertEquals("13800000069", BaseData.getInstance(a).tel);

        // The settings screen is still open, so logging out from it leads to login.
        Ui.click(settings, "退出登录");
        LoginActivity login = Ui.next(server, settings, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_name)).setText("13800000069");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The same uid logs in, which shows the number was moved to the existing account rather
        // than a new one being created.
        assertEquals(user.uid, BaseData.getInstance(login).uid);
    }

    /**
     * Appends v and then all its descendants, parents before children.
     */
    private static void collect(View v, java.util.List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), out);
    }

    private static View button(java.util.List<View> views, String text) {
        for (View v : views)
            if (v instanceof android.widget.Button && text.contentEquals(((TextView) v).getText())) return v;
        throw new AssertionError("no button " + text);
    }
}
