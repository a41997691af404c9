/*
 * Exercises the settings screen's version check and password change. setUp logs in, clears
 * UpdateData, opens NewSettingActivity and settles the server, so each test starts from a loaded
 * settings screen. The version tests go through openVersion and then change the server. In the
 * first, the default version reports nothing new until the latest version fields are raised to
 * offer a download. In the second, the server is stopped to force a failure. The password test
 * follows account security into PasswordActivity, whose phone field is already filled.
 */
package garneRio.EduYunClient.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.support.Updata.UpdateData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.testutil.TestServer;
import garneRio.EduYunClient.ui.password.PasswordActivity;
import schoolserver.LoginPart;
import schoolserver.SchoolServer;

/** Settings: check the version (up to date, then a newer one to download) and change the password. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SchoolServer server;
    private NewSettingActivity settings;

    @Before
    public void setUp() {
        server = TestServer.start();
        TestServer.login(server, "13800000081", "abc123");
        // UpdateData is cleared before the settings screen is built, so static update state from
        // an earlier test cannot carry over.
        UpdateData.clean();
        settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        TestServer.settle(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks the version row, checks that the started intent targets UpdateVersionActivity, and
     * builds that activity from the intent.
     */
    private UpdateVersionActivity openVersion() {
        settings.findViewById(R.id.update_version).performClick();
        Intent i = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpdateVersionActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateVersionActivity.class, i).setup().get();
    }

    @Test
    public void checkVersionUpToDateThenANewerOneIsOfferedForDownload() {
        UpdateVersionActivity v = openVersion();
        assertEquals("已是最新版本", ((TextView) v.findViewById(R.id.version_new)).getText().toString());
        // The update button is gone, but performClick below still fires on it, so a second check
        // can run without making it visible.
        assertEquals(View.GONE, v.findViewById(R.id.btn_update).getVisibility());

        // A version code of 999 must count as newer than the installed build, so the next check
        // offers 9.9.0.
        server.part(LoginPart.class).latestVersionCode = 999;
        server.part(LoginPart.class).latestVersionName = "9.9.0";
        v.findViewById(R.id.btn_update).performClick();
        // getLatestAlertDialog stays null until a dialog is created, so null is ruled out before
        // isShowing is called.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().startsWith("发现新版本 9.9.0"));
        // Accepting the offer must post exactly one notification and start a view intent for the
        // APK.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the notification count is read.
        TestServer.settleLooper();
        NotificationManager nm = (NotificationManager) v.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Intent download = shadowOf(v).getNextStartedActivity();
        // The expected download URL is base() with files/app.apk appended directly, so base() has
        // to end with a slash.
        assertEquals(server.base() + "files/app.apk", download.getDataString());
    }

    @Test
    public void aCheckWithTheServerUnreachableSaysItFailed() {
        UpdateVersionActivity v = openVersion();
        // Stopping the server before the click makes the check fail, and the failure toast
        // appears.
        server.stop();
        v.findViewById(R.id.btn_update).performClick();
        TestServer.await(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordFromAccountSecurity() {
        settings.findViewById(R.id.account_security).performClick();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        security.findViewById(R.id.modify_pwd).performClick();
        Intent i = shadowOf(security).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), i.getComponent().getClassName());
        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, i).setup().get();
        // Reached from account security, the phone field already holds the logged-in number, so
        // the test never types it.
        assertEquals("13800000081", ((EditText) p.findViewById(R.id.password_phone)).getText().toString());
        p.findViewById(R.id.password_get_code).performClick();
        TestServer.await(() -> TestServer.smsCode(server, "13800000081") != null);
        ((EditText) p.findViewById(R.id.password_code)).setText(TestServer.smsCode(server, "13800000081"));
        ((EditText) p.findViewById(R.id.password_new)).setText("new789");
        ((EditText) p.findViewById(R.id.password_confirm)).setText("new789");
        p.findViewById(R.id.password_submit).performClick();
        TestServer.await(p::isFinishing);
        // The server keeps the password as an MD5 hash, so the expected value is hashed with the
        // same helper.
        assertEquals(TestServer.md5("new789"), server.userByTel("13800000081").pwd);
    }
}
