/*
 * Keeps the signed-in user's profile and identities in memory and mirrors them into Android
 * AccountManager user data on one account of the given type. The constructor restores the first
 * stored account: uid, identity index and profile JSON synchronously, and the identity list from
 * IdentityBeanDB through IDENTITY_SEXEC, handed back on the main looper. Login switches call
 * setAccount and setUid, then SaveAccount, which persists password, uid, identity index and
 * profile together. setIdentity keeps the identity list, the selected index and mCurrentIdentity
 * in step and notifies registered listeners when the selection changes.
 */
package garneRio.EduYunClient.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.net.NetworkRequest;
import garneRio.EduYunClient.util.MyDateUtils;

public class BaseData {
    private Account account = null;
    private AccountManager accountManager;
    private String accountType;

    /**
     * Returns the single instance held by EduYunClientApp; the context's application must be that
     * class, or the cast fails.
     */
    public static BaseData getInstance(Context context) {
        return ((EduYunClientApp) context.getApplicationContext()).baseData;
    }

    public BaseData(final Context context, String accountType) {
        // Fields declared further down are initialized before this body runs, so uid and the
        // identity lists are ready here.
        accountManager = AccountManager.get(context);
        this.accountType = accountType;
        /*判断有没有存在的账户*/
        Account[] accounts = accountManager.getAccountsByType(accountType);
        if (accounts.length > 0) {
            this.account = accounts[0];
            String uidData = accountManager.getUserData(account, USER_BASE_DATA_ID);
            // A missing or non-numeric stored id parses to 0, and uid 0 skips every restore step
            // below.
            try {
                this.uid = Long.parseLong(uidData);
            } catch (Exception e) {
                this.uid = 0;
            }
            if (uid != 0) {
                String identity_index = accountManager.getUserData(account, USER_BASE_DATA_IDENTITY);
                try {
                    this.identity_index = Integer.parseInt(identity_index);
                } catch (Exception e) {
                    this.identity_index = 0;
                }
                // The uid is captured so the posted callback can tell whether the user changed
                // while the load ran.
                final long fuid = uid;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        final List<IdentityBean> list = new IdentityBeanDB(context, fuid).find();
                        if (list != null && list.size() > 0) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //由于是异步运行，所以有可能会和同步拿到的数据产生冲突
                                    if (fuid == uid && identititBeans.size() == 0) {
                                        // Applied only when the uid is unchanged and no identity
                                        // list was set meanwhile, since a list set synchronously
                                        // is newer than this database copy.
                                        setIdentity(list);
                                    }
                                }
                            });
                        }
                    }
                };
                IdentityBeanDB.IDENTITY_SEXEC.execute(runnable);
            }
            // Profile JSON is parsed synchronously, so profile fields are ready when the
            // constructor returns, while the identity list may still be loading.
            if (this.uid != 0)
                this.parseData(accountManager.getUserData(account, USER_BASE_DATA));
        }
    }

    private static final String USER_BASE_DATA = "user_base_data";

    public long login_type = 3;
    public long uid = 0;//用户id
    public String realName = null;//用户名
    public String nick_name = null;//昵称
    public String tel = null;//电话
    public int gender = 2;//性别  1表示男 0表示女
    public Date birth = null;//出生日期
    public String weixin;
    public String remark = null;//简介
    public String qr_code = null;//二维码
    public String img = null;//用户头像
    public String img_thumbnail = null;//用户头像缩略图
    public String full_address = null;//地址
    public boolean is_validated = false;//老师是否通过认证
    public int integral = 0;//积分
    public double care_coin = 0;//金币
    public int gift_number = 0;//免费体验的私教次数
    public int today_task = 0;//今日任务
    public int is_tel_published = 0;//电话是否公开
    public int is_receive_stranger = 0;//是否接受陌生人
    public int is_home_tutor = 0;//是否上门教师
    public int train_center_id = 0;//所属服务中心id
    public int train_center_status = 0;//所属服务中心申请是否通过
    public int care_num = 0;//孩子个数
    public int device_num = 0;//终端个数
    public String id_url = null;
    public String id_message = null;
    public boolean id_firstLogin = false;//是否首次登陆
    //身份
    public int id_userType;//身份类型
    public int id_hasClass = 0;//是否班级老师1为是，0为否
    public int id_schoolId = 0;//当前学校id
    public int id_classId = 0;//当前班级id
    public int id_gradeId = 0;//当前年级id
    public int id_hasCoursetest = 0;//是否拥有体测功能
    public String id_schollName = null;//学校名称
    public String id_className = null;//班级名称
    public String id_classRemark = null;//班级备注
    public String id_noModules = null;//无权限的模块
    public long id_uidChild = 0;//孩子uid
    public String login_key_mark = null;

    private int identity_index = 0;

    /**
     * In-memory identities; identity_index points into this list and may be out of range until
     * setIdentity(list) resets it.
     */
    private final List<IdentityBean> identititBeans = new ArrayList<>();
    private IdentityBean mCurrentIdentity = null;

    private final List<OnIdentityChangeListener> identityChangeListeners = new ArrayList<>();

    public void addOnIdentityChangeListener(OnIdentityChangeListener listener) {
        if (listener != null && !identityChangeListeners.contains(listener)) {
            identityChangeListeners.add(listener);
        }
    }

    public void removeOnIdentityChangeListener(OnIdentityChangeListener listener) {
        if (listener != null) {
            identityChangeListeners.remove(listener);
        }
    }

    /**
     * Listeners are called in registration order on the caller's thread with the newly selected
     * identity.
     */
    private void onIdentityChange(IdentityBean identityBean) {
        for (OnIdentityChangeListener listener : identityChangeListeners) {
            listener.onIdentityChange(identityBean);
        }
    }

    public boolean isDataPerfected() {
        return !TextUtils.isEmpty(nick_name);
    }

    /**
     * True only when an account and a non-zero uid exist, the stored profile is neither empty nor
     * the text "null", and at least one identity is in memory, so it stays false until the
     * asynchronous identity load or a setIdentity call finishes.
     */
    public boolean hasData() {//判断是否有登录数据
        if (account == null)
            return false;
        if (uid == 0)
            return false;
        String data = accountManager.getUserData(account, USER_BASE_DATA);
        if (TextUtils.isEmpty(data) || data.equals("null"))
            return false;
        return hasIdentity();
    }

    private static final String USER_BASE_DATA_ID = "user_base_data_id";

    public void setAccount(String account) {//每次切换账户的时候一定要重新设置，在此处不做提交操作
        if (TextUtils.isEmpty(account))
            return;
        // Account equality compares name and type, which SaveAccount relies on to find the
        // existing entry.
        this.account = new Account(account, accountType);
    }

    public static final String VISITOR_AC = "visitor";
    public static final String VISITOR_TOKEN = "VISITOR_TOKEN_PLACEHOLDER";
    public static final long VISITOR_UID = 85415508;

    /**
     * Uses the "visitor" name without saving the account, then requests this uid's user data
     * through NetworkRequest.
     */
    public void setVisitorAccount(Context context) {
        setAccount("visitor");
        setUid(VISITOR_UID);
        NetworkRequest.requestUserData(context, uid);
    }

    /**
     * A uid of 0, meaning no login was restored, also counts as a visitor.
     */
    public boolean isVisitor() {
        return uid == 0 || uid == VISITOR_UID;
    }

    public void SaveAccount(String password) {//保存账户信息到安卓系统，会提交数据
        if (account == null)
            return;
        // Keeps at most one account of this type: a matching one gets the new password, every
        // other one is removed, and the current account is added if none matched.
        Account[] accounts = accountManager.getAccountsByType(accountType);
        if (accounts.length > 0) {
            boolean add = false;
            for (Account account_x : accounts) {
                if (account_x.equals(account)) {
                    accountManager.setPassword(account, password);
                    add = true;
                } else
                    accountManager.removeAccount(account_x, null, null);
            }
            if (!add)
                accountManager.addAccountExplicitly(account, password, null);
        } else
            accountManager.addAccountExplicitly(account, password, null);
        // Uid, identity index and profile are written after the account has been added or updated,
        // so they attach to the account just kept.
        Saveuid();
        saveIdentity();
        SaveData();//保存用户登录信息

    }

    public String getAccount() {
        return account == null ? null : account.name;
    }

    public String getPassword() {
        return account == null ? null : accountManager.getPassword(account);
    }

    public void clearPwd() {
        if (account == null)
            return;
        accountManager.clearPassword(account);
    }

    private static final String USER_BASE_DATA_IDENTITY = "user_base_data_identity";

    /**
     * Only changes memory; Saveuid is what writes the id to the account.
     */
    public void setUid(long uid) {//每次切换登陆用户的时候一定要重新设置
        if (this.uid != uid)
            this.uid = uid;
    }

    public void Saveuid() {//保存用户id信息到安卓系统，不提交操作
        // A zero uid is never written, so the constructor's restore only sees real ids.
        if (account != null && uid != 0) {
            accountManager.setUserData(account, USER_BASE_DATA_ID, "" + uid);
        }
    }

    /**
     * Returns true only when the index actually changed, after saving it, refreshing
     * mCurrentIdentity and telling listeners; an index past the list makes getIdentity return a
     * default IdentityBean.
     */
    public boolean setIdentity(int index) {
        if (identity_index != index) {
            identity_index = index;
            saveIdentity();
            mCurrentIdentity = getIdentity();
            checkIdentityUid(mCurrentIdentity);
            onIdentityChange(mCurrentIdentity);
            return true;
        }
        return false;
    }

    public void setIdentity(List<IdentityBean> list) {
        setIdentity(list, false);
    }

    //force为true或当前身份序号越界时重置到第0个身份
    public void setIdentity(List<IdentityBean> list, boolean force) {//设置身份的时候需要保存身份信息
        if (list == null || list.size() == 0)
            return;
        identititBeans.clear();
        identititBeans.addAll(list);
        boolean update = true;
        // Example: index 3 with a two-entry list calls setIdentity(0), which changes the index,
        // notifies listeners and returns true, so this method stops there. With index already 0
        // and force set, setIdentity(0) returns false and the comparison below decides instead.
        if (force || identity_index >= list.size()) {
            update = !setIdentity(0);
        }
        if (!update)
            return;
        IdentityBean temp = getIdentity();
        // Listeners fire only when the selected entry differs by school, class, user type or child
        // from the previous one; a null previous identity always differs.
        if (!temp.equals(mCurrentIdentity)) {
            checkIdentityUid(temp);
            onIdentityChange(temp);
        }
        mCurrentIdentity = temp;
    }

    /**
     * Falls back to a fresh IdentityBean, whose user_type is 4, when the list is empty or the
     * index is out of range; either result gets this user's uid if it had none.
     */
    public IdentityBean getIdentity() {
        int size = identititBeans.size();
        if (size > 0 && identity_index < size) {
            IdentityBean identityBean = identititBeans.get(identity_index);
            checkIdentityUid(identityBean);
            return identityBean;
        }
        IdentityBean identityBean = new IdentityBean();
        checkIdentityUid(identityBean);
        return identityBean;
    }

    /**
     * Fills uid only when it is 0, so identities carrying their own uid keep it.
     */
    private void checkIdentityUid(IdentityBean identityBean) {
        if (identityBean != null && identityBean.uid == 0) {
            identityBean.uid = uid;
        }
    }

    /**
     * Returns the live list, so changes by callers alter this object's state directly.
     */
    public List<IdentityBean> getIdentityList() {
        return identititBeans;
    }

    public int getIdentityIndex() {
        return identity_index;
    }

    /**
     * Stores the index as text; the constructor parses it back and falls back to 0.
     */
    public void saveIdentity() {//保存身份信息到安卓系统，不提交操作
        if (account == null)
            return;
        accountManager.setUserData(account, USER_BASE_DATA_IDENTITY, String.valueOf(identity_index));
    }

    /**
     * Parses before storing, so memory reflects the data even when no account is set.
     */
    public void SaveData(String data) {//保存用户信息到安卓系统，不提交操作
        parseData(data);
        if (account != null) {
            accountManager.setUserData(account, USER_BASE_DATA, data);
        }
    }

    public void SaveData() {//保存用户信息到安卓系统，不提交操作
        if (account != null) {
            try {
                // Builds the same keys parseData reads. With Android's JSONObject, putting a null
                // value removes the key, so null strings come back as empty strings from optString
                // after a reload.
                JSONObject obj = new JSONObject();
                obj.put("real_name", realName);
                obj.put("nick_name", nick_name);
                obj.put("tel", tel);
                obj.put("gender", gender);
                // The birth date is stored as the number formatDate3 produces, with 0 for no date,
                // and parseData turns it back through parseDate3; a non-numeric result throws and
                // the whole save is skipped by the catch.
                obj.put("birth", birth != null ? Long.parseLong(MyDateUtils.formatDate3(birth)) : 0L);
                obj.put("weixin", weixin);
                obj.put("remark", remark);
                obj.put("qr_code", qr_code);
                obj.put("img", img);
                obj.put("img_thumbnail", img_thumbnail);
                obj.put("full_address", full_address);
                obj.put("is_validated", is_validated ? 1 : 0);
                obj.put("integral", integral);
                obj.put("care_coin", care_coin);
                obj.put("gift_number", gift_number);
                obj.put("today_task", today_task);
                obj.put("is_tel_published", is_tel_published);
                obj.put("is_receive_stranger", is_receive_stranger);
                obj.put("is_home_tutor", is_home_tutor);
                obj.put("train_center_id", train_center_id);
                obj.put("train_center_status", train_center_status);
                obj.put("child_count", care_num);
                obj.put("terminal_count", device_num);
                // firs_login is always written, so parseData also restores the id_ fields from
                // saved data.
                obj.put("firs_login", id_firstLogin);
                obj.put("school_id", id_schoolId);
                obj.put("class_id", id_classId);
                obj.put("grade_id", id_gradeId);
                obj.put("uid_child", id_uidChild);
                obj.put("has_class", id_hasClass);
                obj.put("user_type", id_userType);
                obj.put("has_course_test", id_hasCoursetest);
                obj.put("login_type", login_type);
                obj.put("teacher_id", teacher_id);
                accountManager.setUserData(account, USER_BASE_DATA, obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void parseData() {
        if (account != null) {
            String data = accountManager.getUserData(account, USER_BASE_DATA);
            parseData(data);
        }

    }

    public static final long COACH_SENDER_ID = 9999;
    public static final long NOTICE_SENDER_ID = 1000;
    public static final long SYSTEM_SENDER_ID = 10000;//系统发送id


    /**
     * Fills the id_ fields from an identity JSON object in memory only; url, message and the name
     * fields are not part of what SaveData writes.
     */
    public void setUserIdentity(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        try {
            id_url = jsonObject.optString("url");
            id_message = jsonObject.optString("message");
            id_schollName = jsonObject.optString("school_name");
            id_classRemark = jsonObject.optString("class_remark");
            id_className = jsonObject.optString("class_name");
            id_noModules = jsonObject.optString("no_modules");
            id_firstLogin = jsonObject.optBoolean("firs_login");
            id_schoolId = jsonObject.optInt("school_id");
            id_classId = jsonObject.optInt("class_id");
            id_gradeId = jsonObject.optInt("grade_id");
            id_uidChild = jsonObject.optLong("uid_child");
            id_hasClass = jsonObject.optInt("has_class");
            id_userType = jsonObject.optInt("user_type");
            id_hasCoursetest = jsonObject.optInt("has_course_test");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int teacher_id;

    private void parseData(String data) {//该方法主要用于解析 用户资料，不添加装载数据的功能
        if (TextUtils.isEmpty(data) || data.equals("null"))
            return;
        try {
            JSONObject obj = new JSONObject(data);
            realName = obj.optString("real_name");
            nick_name = obj.optString("nick_name");
            tel = obj.optString("tel");
            weixin = obj.optString("weixin");
            gender = obj.optInt("gender", 2);//默认为保密
            // A birth of 0 or a missing one clears the date rather than keeping the previous one.
            long time = obj.optLong("birth");
            if (time == 0)
                birth = null;
            else
                birth = MyDateUtils.parseDate3("" + time);
            remark = obj.optString("remark");
            qr_code = obj.optString("qr_code");
            img = obj.optString("img");
            img_thumbnail = obj.optString("img_thumbnail");
            full_address = obj.optString("full_address");
            is_validated = obj.optInt("is_validated") != 0;
            integral = obj.optInt("integral");
            care_coin = obj.optDouble("care_coin", 0);
            gift_number = obj.optInt("gift_number");
            today_task = obj.optInt("today_task");
            is_tel_published = obj.optInt("is_tel_published");
            is_receive_stranger = obj.optInt("is_receive_stranger");
            is_home_tutor = obj.optInt("is_home_tutor", 0);
            train_center_id = obj.optInt("train_center_id", 0);
            train_center_status = obj.optInt("train_center_status", 0);
            // login_type and teacher_id keep their current values when the key is absent or null,
            // while the other fields are reset to their defaults.
            if (!obj.isNull("login_type"))
                login_type = obj.optLong("login_type");
            if (!obj.isNull("teacher_id"))
                teacher_id = obj.optInt("teacher_id");
            care_num = obj.optInt("child_count", 0);
            device_num = obj.optInt("terminal_count", 0);
            // The id_ fields change only when firs_login is present, so data without it leaves the
            // current identity fields as they are.
            if (!obj.isNull("firs_login")) {//已有的身份数据
                id_firstLogin = obj.optBoolean("firs_login");
                id_schoolId = obj.optInt("school_id");
                id_classId = obj.optInt("class_id");
                id_gradeId = obj.optInt("grade_id");
                id_uidChild = obj.optLong("uid_child");
                id_hasClass = obj.optInt("has_class");
                id_userType = obj.optInt("user_type");
                id_hasCoursetest = obj.optInt("has_course_test");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public void UpdateAccount(String account) {//更换账户名并保留原密码
        if (TextUtils.isEmpty(account))
            return;
        // The password must be read before setAccount, since getPassword reads from the current
        // account; SaveAccount then removes the old account and adds the new one with this
        // password.
        String password = getPassword();
        setAccount(account);
        SaveAccount(password);
    }

    //判断是否需要登陆
    public boolean needLogin() {
        // Login is needed when the account name or stored password is empty or hasData fails;
        // needLoginIsWX applies the same checks except the password.
        return TextUtils.isEmpty(getAccount()) || TextUtils.isEmpty(getPassword()) || !hasData();
    }

    //判断是否需要登陆
    public boolean needLoginIsWX() {
        return TextUtils.isEmpty(getAccount()) || !hasData();
    }

    public boolean hasIdentity() {
        return identititBeans.size() > 0;
    }
}
