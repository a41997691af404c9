/*
 * Runs the login chain: a password check, then a user-info request, then an identity lookup, with
 * each step started from the previous step's callback. Along the way it stores the token, account
 * and uid. On success it sets the login flag, connects chat and builds the contact cache on the
 * database thread. Outcomes reach the activity through result(), which fills in a default reason
 * for RESULT_REASON. Because the constructor casts the activity to onLoginListener, the activity
 * must implement that interface.
 */
package garneRio.EduYunClient.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.support.db.dbdata.chat.utils.ChatUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.account.IdentityBeanDB;
import garneRio.EduYunClient.db.DBCacheUtil;
import garneRio.EduYunClient.db.DBUtil;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;
import garneRio.EduYunClient.support.inf.OnNetRequestListListener;

/**
 * 登录：校验密码（3/1），再取用户资料（3/2）和身份（7/76），保存帐户、连接聊天后回调 onLoginListener。
 * 结果：0 成功；1 数据解析错误；2 显示服务器给的原因；4 密码过于简单；5 资料未完善（没有身份）
 */
public class Net_login {
    public static final int RESULT_OK = 0;
    public static final int RESULT_PARSE_ERROR = 1;
    public static final int RESULT_REASON = 2;
    public static final int RESULT_EASY_PASSWORD = 4;
    public static final int RESULT_NOT_PERFECTED = 5;

    /**
     * Receives one of the RESULT_* codes plus a reason text, which may be null for codes other
     * than RESULT_REASON.
     */
    public interface onLoginListener {
        void logon(int result, String reason);
    }

    /** 随帐户保存的密码（MD5） */
    public String password;
    private final Activity mActivity;
    private final onLoginListener mListener;

    public Net_login(Activity activity) {
        mActivity = activity;
        // Throws ClassCastException at construction if the activity does not implement
        // onLoginListener.
        mListener = (onLoginListener) activity;
    }

    /**
     * 用保存的帐户和密码自动登录
     */
    public void beginLogin() {
        BaseData baseData = BaseData.getInstance(mActivity);
        String account = baseData.getAccount();
        String pwd = baseData.getPassword();
        // With nothing saved, the result is RESULT_REASON with a null reason, so result() puts in
        // the wrong-account-or-password string.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            result(RESULT_REASON, null);
            return;
        }
        beginLogin(account, pwd);
    }

    /**
     * @param account 手机号或用户 id
     * @param md5Pwd  MD5 后的密码
     */
    public void beginLogin(final String account, String md5Pwd) {
        // Kept so the identity step can save the password with the account. If requestUserData is
        // called on a new instance without this method, password stays null and only the data is
        // saved.
        password = md5Pwd;
        JSONObject json = new JSONObject();
        try {
            json.put("account", account);
            json.put("pwd", md5Pwd);
            EduYunClientApp.putJsonFlavors(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(mActivity, MainCommand.MDM_LOGIN_MSG, Sub_Logon.VERIFY_PASSWORD, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (!result.isSuccessed()) {
                    result(RESULT_REASON, result.getContent());
                    return;
                }
                long uid;
                try {
                    JSONObject obj = new JSONObject(result.getContent());
                    // A "res" of 0 or below means the server refused the login, and its "reason"
                    // is shown; an empty reason becomes the default text.
                    if (obj.optInt("res") <= 0) {
                        result(RESULT_REASON, obj.optString("reason"));
                        return;
                    }
                    uid = obj.optLong("uid");
                    // On an easy password the chain stops here, and neither the token nor the
                    // account or uid is saved.
                    if (obj.optInt("easy_pwd") == 1) {
                        result(RESULT_EASY_PASSWORD, obj.optString("reason"));
                        return;
                    }
                    // Saved before the next request starts, so TcpClient.start reads this token
                    // for the user-info call.
                    TcpClient.saveToken(mActivity, obj.optString("token"));
                } catch (JSONException e) {
                    result(RESULT_PARSE_ERROR, null);
                    return;
                }
                // Account and uid are written only after the password check passes and the reply
                // parses.
                BaseData baseData = BaseData.getInstance(mActivity);
                baseData.setAccount(account);
                baseData.setUid(uid);
                requestUserData(uid);
            }
        }).start();
    }

    /**
     * 取用户资料和身份并保存帐户（帐户名已设好）
     */
    public void requestUserData(final long uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(mActivity, MainCommand.MDM_LOGIN_MSG, Sub_Logon.GET_USERINFO, json.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                if (!result.isSuccessed()) {
                    result(RESULT_REASON, result.getContent());
                    return;
                }
                try {
                    // Parsed only to check that the reply is JSON; SaveData stores the raw text.
                    new JSONObject(result.getContent());
                } catch (JSONException e) {
                    result(RESULT_PARSE_ERROR, null);
                    return;
                }
                final BaseData baseData = BaseData.getInstance(mActivity);
                // Set again because requestUserData can also be called directly, without
                // beginLogin.
                baseData.setUid(uid);
                baseData.SaveData(result.getContent());
                IdentityBeanDB.getUserIdentity(mActivity, uid, new OnNetRequestListListener<IdentityBean>() {
                    @Override
                    public void onNetRequestList(final List<IdentityBean> list, int extend, final String cache) {
                        // Moves the identity result onto the main thread, so the BaseData updates,
                        // the chat setup and the listener call all run there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A null list means the identity lookup failed; cache then holds
                                // the text shown as the reason.
                                if (list == null) {
                                    result(RESULT_REASON, cache);
                                    return;
                                }
                                baseData.setIdentity(list, true);
                                // With a password, the account and password are saved together;
                                // otherwise only the user data is saved.
                                if (password != null) baseData.SaveAccount(password);
                                else baseData.SaveData();
                                // A user with no identity gets RESULT_NOT_PERFECTED. The login
                                // flag is not set and chat is not started for them.
                                if (list.isEmpty()) {
                                    result(RESULT_NOT_PERFECTED, null);
                                } else {
                                    EduYunClientApp.getInstance(mActivity).setLoginStatus(true);
                                    // the signed-in user's chat: an earlier user's connection goes, and this
                                    // user's connects (its listeners take the messages from now on)
                                    ChatUtils.initXMPPConnection(mActivity);
                                    ChatUtils.getXMPPConnection(mActivity, new Handler(Looper.getMainLooper()));
                                    // the signed-in user's contact cache (classes, family, groups, friends, schools)
                                    DBUtil.DB_THREAD.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            DBCacheUtil.initDBCache(mActivity);
                                        }
                                    });
                                    // Reported right away, while the contact cache may still be
                                    // building on the database thread.
                                    result(RESULT_OK, null);
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Substitutes a default reason only for RESULT_REASON. For example, result(RESULT_REASON, "")
     * passes the error_acc_or_pwd_wrong string, while result(RESULT_PARSE_ERROR, null) passes null
     * as it is.
     */
    private void result(int result, String reason) {
        if (result == RESULT_REASON && TextUtils.isEmpty(reason)) {
            reason = mActivity.getString(R.string.error_acc_or_pwd_wrong);
        }
        mListener.logon(result, reason);
    }
}
