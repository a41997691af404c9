/*
 * Turns a scanned QR text into an action: handleDecode checks the network and the text, then picks
 * a handler by the requested task or, for the common task, by which pattern the text matches. Each
 * handler asks the server about the decoded id and then either opens a plugin activity or shows a
 * toast. The Activity passed to handleDecode is kept in a field that every helper and every
 * asynchronous callback reads, so handleDecode has to run before any of them. Most outcomes finish
 * that activity once a page is opened or a toast shown, but some failure paths only toast and
 * leave it open.
 */
package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.DeviceInfo;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSchoolEnterSearchResultIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterSearchResultIntentData;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.NetworkRequest;
import com.support.util.QR_StrUtil;
import com.support.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_ClassChat;

/**
 * 二维码解析
 *
 */

public class QrcodeHandleUitls {
    // 普通二维码扫描
    private static final int TASK_SCAN_COMMON = 0;
    // 班级二维码
    private static final int TASK_SCAN_CLASS = 1;
    // 学校二维码
    private static final int TASK_SCAN_SCHOOL = 2;
    // 用户二维码
    private static final int TASK_SCAN_PERSON = 3;
    //设备二维码
    private static final int TASK_SCAN_DEVICE = 4;
    //群组二维码
    private static final int TASK_SCAN_GROUP = 5;
    private static final String TAG = QrcodeHandleUitls.class.getSimpleName();
    /**
     * Set on every handleDecode call. Callbacks read this field when they fire, not when they were
     * created, so a later handleDecode on the same object makes pending callbacks use the newer
     * activity.
     */
    private Activity activity;

    /**
     * task is expected to be one of the TASK_SCAN_ constants, and any other value takes the
     * TASK_SCAN_COMMON path. Without a network the method goes no further here, and that check
     * comes before the empty-text check.
     */
    public void handleDecode(String result, int task, Activity activity) {
        this.activity = activity;
        if (!Utility.isNetworkAvailable(activity))
            return;
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(activity, "扫描失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each dedicated task accepts only its own kind of code. A mismatch toasts and finishes
        // the activity, except TASK_SCAN_DEVICE, which passes any text straight to the device
        // lookup.
        switch (task) {
            case TASK_SCAN_CLASS:
                if (isClass(result)) {
                    searchClass(getClassid(result), false);
                } else {
                    Toast.makeText(activity, "扫描的是非班级二维码", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                break;
            case TASK_SCAN_SCHOOL:
                if (isSchool(result)) {
                    searchSchool((int) QR_StrUtil.decodeQrStrNumber(result, "school_id="));
                } else {
                    Toast.makeText(activity, "扫描的是非学校二维码", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                break;
            case TASK_SCAN_PERSON:
                if (isPerson(result)) {
                    searchPerson(getUid(result));
                } else {
                    Toast.makeText(activity, "扫描的是非用户二维码", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                break;
            case TASK_SCAN_DEVICE:
                handleDeviceInfo(result);
                break;
            case TASK_SCAN_GROUP:
                if (isGroup(result)) {
                    // Group codes also go through searchClass; the reply's class_type tells a
                    // class (0) from a group (2), and with no reply the caller says which it was.
                    searchClass(getGroupid(result), true);
                } else {
                    Toast.makeText(activity, "扫描的是非群组二维码", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                break;
            case TASK_SCAN_COMMON:
            // The order of tests decides texts that fit several patterns: class beats group, group
            // beats school, and school beats person. A text that matches none of them is tried as
            // a device code.
            default:
                if (isClass(result)) {
                    searchClass(getClassid(result), false);
                } else if (isGroup(result)) {
                    searchClass(getGroupid(result), true);
                } else if (isSchool(result)) {
                    searchSchool((int) QR_StrUtil.decodeQrStrNumber(result, "school_id="));
                } else if (isPerson(result)) {
                    searchPerson(getUid(result));
                } else {
                    handleDeviceInfo(result);
                }
                break;
        }
    }

    //获取设备信息
    private void handleDeviceInfo(String result) {
        // DeviceInfo.getDeviceInfo resolves the scanned text and answers through the listener. A
        // null device shows the returned message, and a nonzero isbind shows the already-bound
        // toast. Only isbind 0 opens the bind page in garneRio.plugin_device with the DeviceInfo
        // under the info extra. Both refusal paths leave the scanning activity open.
        DeviceInfo.getDeviceInfo(activity, result, new DeviceInfo.onDeviceInfoListener() {
            @Override
            public void result(DeviceInfo deviceInfo, String result) {
                if (deviceInfo == null) {
                    Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                } else {
                    if (deviceInfo.isbind != 0) {
                        Toast.makeText(activity, "该设备已被绑定", Toast.LENGTH_SHORT).show();
                    } else {
                        DLIntent intent = new DLIntent("garneRio.plugin_device", "garneRio.plugin_device.device.bind.DeviceInfoActivity");
                        intent.putExtra("info", deviceInfo);
                        DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
                        activity.finish();
                    }
                }
            }
        });
    }

    /**
     * Both checks must pass: the QR_StrUtil class format test and a match on class_.
     */
    private boolean isClass(String result) {
        return QR_StrUtil.isClass(result, activity) && QR_StrUtil.isMatching(result, "class_");
    }

    private boolean isGroup(String result) {
        return QR_StrUtil.isGroup(result, activity) && QR_StrUtil.isMatching(result, "group_");
    }

    /**
     * Decodes with decodeClassQrStr when QR_StrUtil.isClass accepts the text, otherwise takes
     * getNumber. The result is cast to int.
     */
    private int getClassid(String result) {
        return QR_StrUtil.isClass(result, activity) ?
                QR_StrUtil.decodeClassQrStr(result) : (int) QR_StrUtil.getNumber(result);
    }

    private int getGroupid(String result) {
        return QR_StrUtil.isGroup(result, activity) ?
                QR_StrUtil.decodeGroupQrStr(result) : (int) QR_StrUtil.getNumber(result);
    }

    /**
     * Schools have no separate format test, so a school_ match alone is enough. handleDecode then
     * reads the id from the number after school_id=.
     */
    private boolean isSchool(String result) {
        return QR_StrUtil.isMatching(result, "school_");
    }

    /**
     * Unlike isClass and isGroup, this is an OR: either the isPersion format or a person_ match is
     * enough. For that reason getUid decodes the first form with decodePersionQrStr and reads the
     * plain number from the second.
     */
    private boolean isPerson(String result) {
        return QR_StrUtil.isPersion(result, activity) || QR_StrUtil.isMatching(result, "person_");
    }

    private long getUid(String result) {
        return QR_StrUtil.isPersion(result, activity) ? QR_StrUtil
                .decodePersionQrStr(result) : QR_StrUtil.getNumber(result);
    }

    // 查詢班級
    private void searchClass(int classID, final boolean group) {
        // Looks up the chatroom id on the server. The callback either reports an unknown or
        // dissolved class or group, or fills intent data and opens a page in the class plugin.
        NetworkRequest.scanChatroomQrcode(activity, classID, true,
                new NetworkRequest.onScanChatroomQrcodeListener() {
                    @Override
                    public void result(NetworkRequest.ScanChatroomQrcodeBean result, String msg, boolean isOnlyOwnerLook) {
                        if (result == null) {
                            // With no result, a toast appears only when msg is empty, and a
                            // non-empty msg shows nothing here. In both cases the scanning
                            // activity stays open.
                            if (msg.equals("")) {
                                if (!group) {
                                    Toast.makeText(activity, "无此班级或该班级已解散!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, "无此群组或该群组已解散!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            ActivityClassUserEnterSearchResultIntentData intentData =
                                    new ActivityClassUserEnterSearchResultIntentData();
                            intentData.classID = result.baseClass.class_id;
                            intentData.className = result.baseClass.getClassName();
                            intentData.aboutClass = result.baseClass.news;
                            intentData.ownerTel = result.baseClass.creator_tel;
                            intentData.ownerName = result.baseClass.creator_name;
                            // The school name comes from the local cache, looked up by class id,
                            // not from the server reply.
                            intentData.schoolName = DBCacheImpl.getSchoolName(result.baseClass.class_id);
                            intentData.flag = result.flag;
                            intentData.validate_type = result.validate_type;
                            intentData.is_invite = false;
                            intentData.is_from_admin = false;
                            intentData.classAddr = result.baseClass.class_addr;
                            intentData.member_count = result.baseClass.chatroom_user_count;
                            intentData.topic = result.baseClass.topic;
                            // class_type 0 gives pageIdentify 1 and class_type 2 gives 2. Any
                            // other type leaves pageIdentify at whatever a new intent data object
                            // holds.
                            if (result.baseClass.class_type == 0) {
                                intentData.pageIdentify = 1;
                            } else if(result.baseClass.class_type == 2) {
                                intentData.pageIdentify = 2;
                            }
                            String activityName = "garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity";
                            // flag 1 switches to the notice-settings page, which gets only classId
                            // and pageIdentify as separate extras. Any other flag opens the
                            // search-result page with the whole IntentData object as one extra.
                            if (result.flag == 1) {
                                activityName  = "garneRio.plugin_class.ui.ClassSettingNoticeActivity";
                            }
                            // plugin_class.apk is loaded before the DLIntent is built and started,
                            // for either target page.
                            PluginUtil.loadApk(activity.getApplicationContext(), "plugin_class.apk");
                            DLIntent intent = new DLIntent("garneRio.plugin_class", activityName);
                            if(result.flag == 1) {
                                intent.putExtra("classId", intentData.classID);
                                intent.putExtra("pageIdentify",intentData.pageIdentify);
                            }else{
                                intent.putExtra("IntentData",intentData);
                            }
                            DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
                            activity.finish();
                        }
                    }
                });
    }

    // 学校检索
    private void searchSchool(final int schoolid) {
        try {
            JSONObject data = new JSONObject();
            // The request carries school_id and an empty name under MDM_CLASSCHAT_MSG /
            // SCAN_SCHOOL_QRCODE. A successful reply's content is read as a JSON array of schools.
            data.put("school_id", schoolid);
            data.put("name", "");
            new TcpClient(activity, MainCommand.MDM_CLASSCHAT_MSG,
                    Sub_ClassChat.SCAN_SCHOOL_QRCODE, data.toString(),
                    new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tr) {
                            if (tr.isSuccessed()) {
                                String content = tr.getContent();
                                // The scanning activity is finished as soon as a successful reply
                                // arrives, before parsing, so even a parse failure below leaves it
                                // closed.
                                activity.finish();
                                try {
                                    JSONArray jsonArray = new JSONArray(content);
                                    if (jsonArray.length() == 0) {
                                        Toast.makeText(activity, "无对应学校", Toast.LENGTH_SHORT).show();
                                        activity.finish();
                                    } else {
                                        // Each array entry builds its own intent data and starts
                                        // the school result page, so a reply with two schools
                                        // starts that page twice.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            // optInt gives 0 and optString gives an empty string
                                            // for a missing key, so an entry with no id opens the
                                            // page with schoolID 0.
                                            int id = object.optInt("id");
                                            String addr = object.optString("address");
                                            String name = object.optString("name");
                                            JSONArray array = object.optJSONArray("list");
                                            ArrayList<String> schoolOwnerBeans = new ArrayList<>();
                                            // A missing list gives an empty owner list. Each owner
                                            // becomes user_name, a space, then tel: for example
                                            // {user_name: teacher, tel: 100} becomes "teacher
                                            // 100", and a missing tel leaves a trailing space.
                                            for (int j = 0; array != null && j < array.length(); j++) {
                                                JSONObject jsonObject = array.getJSONObject(j);
                                                String ownName = jsonObject.optString("user_name");
                                                String tel = jsonObject.optString("tel");
                                                String str = ownName + " " + tel;
                                                schoolOwnerBeans.add(str);
                                            }
                                            ActivityClassSchoolEnterSearchResultIntentData intentData = new ActivityClassSchoolEnterSearchResultIntentData();
                                            intentData.classID = 0;
                                            intentData.schoolID = id;
                                            intentData.schoolName = name;
                                            intentData.schoolAddr = addr;
                                            intentData.schoolOwnerBeans = schoolOwnerBeans;
                                            PluginUtil.loadApk(activity.getApplicationContext(), "plugin_class.apk");
                                            DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassEnterSchoolSearchResultActivity");
                                            intent.putExtra("IntentData",intentData);
                                            DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
                                            activity.finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failed request gets the same toast as an empty array and also
                                // closes the activity.
                                Toast.makeText(activity, "无对应学校", Toast.LENGTH_SHORT).show();
                                activity.finish();
                            }
                        }
                    }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询用户
    private void searchPerson(final long uid) {
        try {
            JSONObject json = new JSONObject();
            // Sends the signed-in user's uid from BaseData as f_uid and the scanned uid as t_uid.
            // The res field of the reply object decides the outcome.
            json.put("f_uid", BaseData.getInstance(activity).uid);
            json.put("t_uid", uid);
            new TcpClient(activity,
                    3,
                    0x28, json.toString(),
                    new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult result) {
                            String string = result.getContent();
                            // On failure the reply content itself becomes the toast text.
                            if (!result.isSuccessed()) {
                                Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
                                activity.finish();
                                return;
                            }
                            try {
                                JSONObject json = new JSONObject(string);
                                int res = json.optInt("res");
                                // Only res 1 opens the user centre for the scanned uid through the
                                // host interface. Any other value, including a missing res that
                                // optInt reads as 0, reports that the user does not exist.
                                if (res == 1) {
                                    HostImpl.getHostInterface(activity).goUserCenterActivity(activity, uid);
                                    activity.finish();
                                } else {
                                    Toast.makeText(activity, "无此用户", Toast.LENGTH_SHORT).show();
                                    activity.finish();
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged, and the scanning activity
                                // stays open.
                                e.printStackTrace();
                            }
                        }
                    }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
