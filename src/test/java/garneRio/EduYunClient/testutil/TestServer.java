package garneRio.EduYunClient.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import garneRio.EduYunClient.net.NetworkUtils;
import schoolserver.LoginPart;
import schoolserver.SchoolServer;

/**
 * The school server stand-in for tests: {@link #start()} runs it in-process on a free loopback port
 * and points NetworkUtils (the one server-address setting) at it; {@link #login} signs an account in
 * through the real login screen; {@link #await} lets the app's background requests finish and runs
 * what they post to the main thread.
 */
public final class TestServer {
    private TestServer() {
    }

    /** Starts a fresh server on a free 127.0.0.1 port; call {@code stop()} on it in @After. */
    public static SchoolServer start() {
        try {
            SchoolServer s = SchoolServer.start(0);
            NetworkUtils.setServer(s.base());
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until cond holds (30 s at most, for a loaded machine; then fails). Each round lets 50 ms of
     * the looper's clock pass, so the app's delayed messages (splash timers ...) run too.
     */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for a moment (250 ms of its clock) so replies and short timers come in. */
    public static void settleLooper() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets every request started so far come back (the server is idle for 100 ms). */
    public static void settle(SchoolServer s) {
        int n = -1;
        long quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (s.requestCount() == n) {
                if (quiet == 0) quiet = System.currentTimeMillis();
                else if (System.currentTimeMillis() - quiet > 100) break;
            } else {
                n = s.requestCount();
                quiet = 0;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account at the server with a nick name and one identity (as after the profile is completed). */
    public static SchoolServer.User account(SchoolServer s, String tel, String password) {
        SchoolServer.User u = s.userByTel(tel);
        if (u == null) u = s.addUser(tel, md5(password));
        try {
            u.profile.put("nick_name", "用户" + tel.substring(tel.length() - 4));
            if (u.identities.isEmpty()) u.identities.add(new org.json.JSONObject().put("user_type", 4).put("show_item_apply", -1));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return u;
    }

    /**
     * Registers tel at the server (with a nick name and one identity) if it is new, then logs in
     * through the app's own login screen (LoginActivity -> Net_login: 3/1, 3/2, 7/76) and waits until
     * the app counts as logged in. Returns the uid.
     */
    @SuppressWarnings("unchecked")
    public static long login(SchoolServer s, String tel, String password) {
        SchoolServer.User u = account(s, tel, password);
        try {
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            java.lang.reflect.Method status = app.getClass().getMethod("getLoginStatus");
            app.getClass().getMethod("setLoginStatus", boolean.class).invoke(app, false);
            Class<? extends android.app.Activity> login = (Class<? extends android.app.Activity>)
                    Class.forName("garneRio.EduYunClient.ui.login.LoginActivity");
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c =
                    org.robolectric.Robolectric.buildActivity(login).setup();
            android.app.Activity a = c.get();
            android.content.res.Resources res = a.getResources();
            ((android.widget.EditText) a.findViewById(res.getIdentifier("edit_name", "id", a.getPackageName()))).setText(tel);
            ((android.widget.EditText) a.findViewById(res.getIdentifier("edit_pwd", "id", a.getPackageName()))).setText(password);
            a.findViewById(res.getIdentifier("login_btn", "id", a.getPackageName())).performClick();
            await(() -> {
                try {
                    return (Boolean) status.invoke(app);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            c.pause().stop().destroy();
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the screens the login opened are not the caller's business
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return u.uid;
    }

    /** The last SMS code the server "sent" to tel. */
    public static String smsCode(SchoolServer s, String tel) {
        return s.part(LoginPart.class).lastCode(tel);
    }

    public static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
