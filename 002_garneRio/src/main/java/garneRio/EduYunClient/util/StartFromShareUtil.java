/*
 * Routes a shared deep link to a screen inside the app. goActivityFromShare first starts
 * LoadingActivity. It then stops unless the home screen is already running, the URI has a query
 * and a user is logged in, and otherwise reads start_type from the query. Type 4 is resolved on a
 * new thread: the query string goes to the server over TcpClient, and WebViewActivity opens from
 * the reply. Other types go to skipToActivity, which reads its own query parameters and opens the
 * matching activity. Types 1 and 5 first look up the class through Select, and numeric parameters
 * are read through helpers that return a default instead of throwing.
 */
package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.LoadingActivity;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import com.support.util.NetworkRequest;
import garneRio.EduYunClient.net.NetworkUtils;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.plugin_class.ui.ClassSettingNoticeActivity;
import garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity;
import garneRio.EduYunClient.plugin.plugin_education_shanxi.GraphicDateiledActivity;
import garneRio.EduYunClient.plugin.plugin_education_shanxi.VideoDateiledActivity;
import garneRio.EduYunClient.plugin.plugin_education_shanxi.entity.intentData.VideoDateiledIntentData;
import garneRio.EduYunClient.plugin.plugin_education_shanxi.movies_edu.MoviesEduActivity;
import garneRio.EduYunClient.plugin.plugin_education_shanxi.safety_edu.SafetyEduActviity;
import garneRio.plugin_growth.GrowthActivity;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.EduYunClient.plugin.plugin_schoollive.ui.SchoolLiveHomeActivity;
import garneRio.EduYunClient.plugin.plugin_schoollive.ui.SchoolLivePlayBackActivity;
import garneRio.EduYunClient.plugin.plugin_schoollive.ui.living.LivingAudienceActivity;
import garneRio.plugin_show.ShowActivity;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterSearchResultIntentData;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.StringFormatUtil;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.ui.user.HecenterActivity;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.IntentData.RightOper;
import garneRio.EduYunClient.webView.WebViewActivity;

/**
 * 应用内分享工具
 * <p>
 *     1.班圈 start_type=1 class_id=ID
 *     2.个人 start_type=2 uid=UID
 *     3.成长 start_type=3
 *     4.应用 start_type=4 id=ID
 *     5.start_type=5 id=ID
 *     6.start_type=6
 *     7.网络教学 start_type=7 type=1,2,3  teacher_id=ID
 *     8.直播 start_type=8 live_type=1,0
 *     9.影视教育 start_type=9 show_id= movie_type= func_id=
 *     10.安全教育 start_type=10 show_id= movie_type= func_id=
 * </p>
 */
public class StartFromShareUtil {
    public static final String START_APP_FROM_SHARE_EXTRA = "start_app_from_share_extra";
    /**
     * 跳转，Activity
     * @param sourceActivity
     * @param uri
     */
    public static void goActivityFromShare(Activity sourceActivity, Uri uri){
        // LoadingActivity is started with the launcher action, category and flags before any
        // check, so even when a later check returns early the app is still started through this
        // entry screen.
        Intent intent = new Intent(sourceActivity,LoadingActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        sourceActivity.startActivity(intent);
        //判断首页是否存在
        if (!ActivityListUtil.isActivityExists(sourceActivity,
                HomeFragmentActivity.class)) {
            // Without a running home screen the share target is dropped and only the loading
            // screen opens.
            return;
        }
        //判断传递参数是否为空
        if (!uri.toString().contains("?")) {
            // Only the presence of '?' is tested, so a URI whose query is empty still gets past
            // this check.
            return;
        }
        //判断是否登陆
        if (BaseData.getInstance(sourceActivity).uid == 0) {
            return;
        }
        // A missing or non-numeric start_type becomes 0, which opens nothing.
        int type = getIntUriParameter(uri, "start_type");
        //判断是否为应用类型
        if (type == 4) {
            //应用类型
           getJumpInfoFromWeb(sourceActivity,uri.toString());
        } else {
            //其他类型
            skipToActivity(type, uri, sourceActivity);
        }
    }
    //跳转
    public static void skipToActivity(int type,Uri uri,Activity sourceActivity){
        // Any type without a case here, 4 included, falls through the switch and opens nothing.
        switch (type){
            case 1:
                //班圈
                int classId = getIntUriParameter(uri, "class_id");
                // A missing, empty or non-numeric class_id reads as 0 and stops here, before any
                // server request.
                if (classId == 0){
                    return;
                }
                // Select queries the server asynchronously; the class screen opens from its
                // callback, not here.
                Select(sourceActivity, classId);
                break;
            case 2:
                //个人
                long uid = getLongUriParameter(uri, "uid");
                if (uid == 0){
                    return;
                }
                // Sharing the logged-in user's own uid opens nothing further; only another user's
                // uid opens HecenterActivity, with that uid as a long extra.
                if(uid != BaseData.getInstance(sourceActivity).uid){
                    Intent intent = new Intent(sourceActivity, HecenterActivity.class);
                    intent.putExtra("uid", uid);
                    sourceActivity.startActivity(intent);
                }
                break;
            case 3:
                //成长
                Intent intent = new Intent(sourceActivity, GrowthActivity.class);
                sourceActivity.startActivity(intent);
                break;
            case 5:
                // Type 5 reads its class id from the id parameter but then follows the same Select
                // path as type 1.
                int applyId = getIntUriParameter(uri, "id");
                if (applyId == 0){
                    return;
                }
                Select(sourceActivity, applyId);
                break;
            case 6:
                Intent intent1 = new Intent(sourceActivity, ShowActivity.class);
                sourceActivity.startActivity(intent1);
                break;
            case 7:
                // The type parameter picks the teaching screen: 3 a teacher page, 2 a course page,
                // 1 a one-to-one teacher page; 0 (missing or non-numeric) and any other value open
                // nothing.
                int state = getIntUriParameter(uri, "type");
                if (state == 0){
                    return;
                }
                switch (state){
                    case 3:
                        // -1 marks a missing value: an absent, empty or non-numeric teacher_id or
                        // uid leaves -1 and aborts the jump, and so does a literal -1 in the link.
                        int live_teacher_id = -1;
                        if (!TextUtils.isEmpty(uri.getQueryParameter("teacher_id")))
                            live_teacher_id = parseIntOrDefault(uri.getQueryParameter("teacher_id"), -1);
                        long live_teacher_uid = -1;
                        if (!TextUtils.isEmpty(uri.getQueryParameter("uid")))
                            live_teacher_uid = getLongUriParameter(uri, "uid", -1L);
                        if (live_teacher_id == -1 || live_teacher_uid ==-1)
                            return;
                        Intent intentTeacher = new Intent(sourceActivity, TeacherDetailAcitivty.class);
                        intentTeacher.putExtra("teacher_id", live_teacher_id);
                        intentTeacher.putExtra("teacher_uid", live_teacher_uid);
                        // The type extra passed to TeacherDetailAcitivty is 1 on this path and 2
                        // on the one-to-one path below, which also carries oto_course_id.
                        intentTeacher.putExtra("type", 1);
                        sourceActivity.startActivity(intentTeacher);
                        break;
                    case 2:
                        int live_course_id = -1;
                        if (!TextUtils.isEmpty(uri.getQueryParameter("course_id")))
                            live_course_id = parseIntOrDefault(uri.getQueryParameter("course_id"), -1);
                        if (live_course_id == -1)
                            return;
                        Intent intentCourse = new Intent(sourceActivity,
                                CourseDetailActivity.class);
                        intentCourse.putExtra("course_id", live_course_id);
                        sourceActivity.startActivity(intentCourse);
                        break;
                    case 1:
                        int one_teacher_id = -1;
                        if (!TextUtils.isEmpty(uri.getQueryParameter("teacher_id")))
                            one_teacher_id = parseIntOrDefault(uri.getQueryParameter("teacher_id"), -1);
                        long one_teacher_uid = -1;
                        if (!TextUtils.isEmpty(uri.getQueryParameter("uid")))
                            one_teacher_uid = getLongUriParameter(uri, "uid", -1L);
                        int oto_course_id = -1;
                        // Query names are matched exactly, so the one-to-one course id must arrive
                        // as OTO_cource_id; all three values must be present and numeric before
                        // the screen opens.
                        if (!TextUtils.isEmpty(uri.getQueryParameter("OTO_cource_id")))
                            oto_course_id = parseIntOrDefault(uri.getQueryParameter("OTO_cource_id"), -1);
                        if (one_teacher_id == -1 || one_teacher_uid == -1
                                || oto_course_id ==-1)
                            return;
                        Intent intentOneTeacher = new Intent(sourceActivity,
                                TeacherDetailAcitivty.class);
                        intentOneTeacher.putExtra("teacher_id", one_teacher_id);
                        intentOneTeacher.putExtra("teacher_uid", one_teacher_uid);
                        intentOneTeacher.putExtra("oto_course_id", oto_course_id);
                        intentOneTeacher.putExtra("type", 2);
                        sourceActivity.startActivity(intentOneTeacher);
                        break;
                }
                break;
            case 8:
                // Every incomplete live link falls back to SchoolLiveHomeActivity: no live_type, a
                // live_id that is missing, non-numeric or 0, or a live_type that is not an
                // integer.
                String live_type = uri.getQueryParameter("live_type");
                if(TextUtils.isEmpty(live_type)){
                    sourceActivity.startActivity(new Intent(sourceActivity, SchoolLiveHomeActivity.class));
                    return;
                }
                int live_id = 0;
                String liveId = uri.getQueryParameter("live_id");
                if(!TextUtils.isEmpty(liveId))
                    live_id = parseIntOrDefault(liveId, 0);
                if(live_id == 0){
                    sourceActivity.startActivity(new Intent(sourceActivity, SchoolLiveHomeActivity.class));
                    return;
                }
                int liveType;
                try {
                    liveType = Integer.parseInt(live_type);
                } catch (NumberFormatException e) {
                    sourceActivity.startActivity(new Intent(sourceActivity, SchoolLiveHomeActivity.class));
                    return;
                }
                // live_type 0 opens the audience view of a broadcast and 1 its playback; any other
                // integer opens nothing, not even the home page. For example
                // live_type=1&live_id=42 calls SchoolLivePlayBackActivity.playBack with 42.
                switch (liveType){
                    case 0:
                        String anchor_uid = uri.getQueryParameter("anchor_uid");
                        if(StringFormatUtil.isStringEmpty(anchor_uid)){
                            sourceActivity.startActivity(new Intent(sourceActivity, SchoolLiveHomeActivity.class));
                            return;
                        }
                        // If the anchor is the current user, the home page opens instead of the
                        // audience view.
                        if(getLongUriParameter(uri, "anchor_uid") == BaseData.getInstance(sourceActivity).uid){
                            sourceActivity.startActivity(new Intent(sourceActivity, SchoolLiveHomeActivity.class));
                            break;
                        }
                        // A non-numeric anchor_uid reads as 0. When reached from
                        // goActivityFromShare, which rejects uid 0, that never equals the
                        // logged-in uid, so such a link reaches the audience view.
                        LivingAudienceActivity.goLivingAudience(sourceActivity, live_id);
                        break;
                    case 1:
                        SchoolLivePlayBackActivity.playBack(sourceActivity, live_id);
                        break;
                }
                break;
            case 9:
            case 10:
                // Types 9 and 10 share one parser and differ only in the fallback list screen,
                // MoviesEduActivity for 9 and SafetyEduActviity for 10; movie_type and func_id are
                // passed on as read, 0 when absent.
                int show_id = getIntUriParameter(uri, "show_id");
                int movies_type = getIntUriParameter(uri, "movie_type");
                int func_id = getIntUriParameter(uri, "func_id");
                int content_type = getIntUriParameter(uri, "content_type");
                // Without show_id or content_type no detail page can be chosen, so the list screen
                // for the type opens instead.
                if(show_id == 0 || content_type == 0){
                    if(type == 9)
                        sourceActivity.startActivity(new Intent(sourceActivity, MoviesEduActivity.class));
                    else
                        sourceActivity.startActivity(new Intent(sourceActivity, SafetyEduActviity.class));
                    return;
                }
                Class enterClass;
                // content_type 1 picks the video page and every other non-zero value picks the
                // graphic page; for example start_type=9&show_id=7&content_type=2 opens
                // GraphicDateiledActivity with show_id 7.
                if (content_type == 1)
                    enterClass = VideoDateiledActivity.class;
                else
                    enterClass = GraphicDateiledActivity.class;
                Intent intent2 = new Intent(sourceActivity, enterClass);
                VideoDateiledIntentData data = new VideoDateiledIntentData();
                data.func_id = func_id;
                data.movies_type = movies_type;
                data.show_id = show_id;
                intent2.putExtra("IntentData", data);
                sourceActivity.startActivity(intent2);
                break;
        }
    }
    /**
     * Missing, empty or non-numeric values read as 0, which the callers treat as absent.
     */
    private static int getIntUriParameter(Uri uri, String name) {
        return getIntUriParameter(uri, name, 0);
    }

    private static int getIntUriParameter(Uri uri, String name, int default_value) {
        // The value is parsed as a long and then narrowed, so a number outside int range keeps
        // only its low 32 bits rather than falling back to the default.
        return (int) getLongUriParameter(uri, name, default_value);
    }

    private static long getLongUriParameter(Uri uri, String name) {
        return getLongUriParameter(uri, name, 0L);
    }

    /**
     * Returns default_value for null, empty or non-integer text; for example "12x" gives the
     * default and "12" gives 12.
     */
    private static int parseIntOrDefault(String value, int default_value) {
        if (TextUtils.isEmpty(value)) {
            return default_value;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return default_value;
        }
    }

    private static long getLongUriParameter(Uri uri, String name, long default_value) {
        // A null uri or empty name returns the default without reading the query.
        if (uri == null || TextUtils.isEmpty(name)) {
            return default_value;
        }
        String value = uri.getQueryParameter(name);
        if (TextUtils.isEmpty(value)) {
            return default_value;
        }
        // Any exception from parsing, such as text with letters or a value too large for a long,
        // yields the default.
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return default_value;
        }
    }

    //获取web端的跳转数据
    private static void getJumpInfoFromWeb(final Activity activity,final String start_url){
        // The server call is started on a plain new thread, so getWebUriString and the TcpClient
        // setup run off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getWebUriString(activity,start_url);
            }
        }).start();



    }
    //解析从web端获取到的数据，并生成WebViewData
    private static void getWebUriString(final Activity activity, String start_url) {
        String param = "";
        // Everything after the first '?' is sent as param, and a '?' at index 0 leaves param
        // empty; for example "abc?start_type=4&id=9" sends "start_type=4&id=9".
        int num = start_url.indexOf("?");
        if (num > 0) {
            param += start_url.substring(num + 1);
        }
        IdentityBean identityBean = BaseData.getInstance(activity).getIdentity();
        final JSONObject uploadObj;
        final TcpClient client;
        try {
            uploadObj = new JSONObject();
            // id is 0 here because the share is identified only by param; uid comes from BaseData
            // rather than from the identity bean.
            uploadObj.put("id", 0);
            uploadObj.put("user_type", identityBean.user_type);
            uploadObj.put("uid", BaseData.getInstance(activity).uid);
            uploadObj.put("school_id", identityBean.school_id);
            uploadObj.put("class_id", identityBean.class_id);
            uploadObj.put("app_version", EduYunClientApp.getInstance(activity).getAppVersionCode());
            uploadObj.put("param", param);
            EduYunClientApp.putJsonFlavors(uploadObj);

            client = new TcpClient(
                    activity,
                    NetworkUtils.WEB_SHARE_INFO,
                    uploadObj.toString(),
                    new onTcpListener() {
                        @Override
                        public void onResult(Context content, TcpResult data) {
                            // A successful reply whose status is not 1, or that lacks a data
                            // object, is dropped without any message; only a transport failure
                            // shows the reply content to the user.
                            if (data.isSuccessed()) {
                                try {
                                    JSONObject rootObj = new JSONObject(data.getContent());
                                    if(rootObj.optInt("status") != 1){
                                        return;
                                    }
                                    JSONObject object = rootObj.optJSONObject("data");
                                    if(object == null){
                                        return;
                                    }
                                    ActivityWebIntentData webViewData = new ActivityWebIntentData();
                                    if (object.optInt("urlType") != 3) {
                                        webViewData.url = "file:///android_asset" + object.optString("url");
                                    } else {
                                        webViewData.url = object.optString("url");
                                    }
                                    webViewData.title = object.optString("title");
                                    webViewData.hide_title = object.optBoolean("hideTitle");
                                    JSONArray array = object.optJSONArray("children");
                                    for (int i = 0; array != null && i < array.length(); i++) {
                                        RightOper oper = new RightOper();
                                        JSONObject child_object = array.getJSONObject(i);
                                        // Each children entry becomes a RightOper, and a child
                                        // without urlType gets type 2. A child that is not a JSON
                                        // object throws, which the catch below only logs, so no
                                        // page opens.
                                        oper.rightOperType = child_object.optInt("urlType", 2);
                                        oper.rightTitle = child_object.optString("title");
                                        oper.rightUrl = child_object.optString("url");
                                        oper.titleType = child_object.optInt("titleType");
                                        oper.disable = child_object.optBoolean("disabled");
                                        webViewData.rights.add(oper);
                                    }
                                    WebViewActivity.webActivity(activity,webViewData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                HostImpl.getHostInterface(content).showMessage(data.getContent());
                            }
                        }
                    }
            );
            client.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 查询班级，跳转到班级详情页，成功后退出此Activity
     *
     * @param activity
     * @param classId
     */
    private static void Select(final Activity activity, int classId) {

        NetworkRequest.scanChatroomQrcode(activity, classId, true, new NetworkRequest.onScanChatroomQrcodeListener() {
            @Override
            public void result(NetworkRequest.ScanChatroomQrcodeBean baseClass, String errMsg,
                               boolean isDeleted) {
                // A null bean means the lookup failed: a deleted class or group shows the fixed
                // resource message, otherwise the server's errMsg is shown, and the source
                // activity stays open.
                if (baseClass == null) {
                    String message;
                    if (isDeleted) {
                        message = activity.getString(R.string.tips_class_or_group_no_exist);
                    } else {
                        message = errMsg;
                    }
                    HostImpl.getHostInterface(activity).showMessage(message);
                } else {
                    ActivityClassUserEnterSearchResultIntentData data = new ActivityClassUserEnterSearchResultIntentData();
                    data.classID = baseClass.baseClass.class_id;
                    data.className = baseClass.baseClass.getClassName();
                    data.aboutClass = baseClass.baseClass.news;
                    data.ownerTel = baseClass.baseClass.creator_tel;
                    data.ownerName = baseClass.baseClass.creator_name;
                    data.schoolName = DBCacheImpl.getSchoolName(baseClass.baseClass.class_id);
                    data.flag = baseClass.flag;
                    data.validate_type = baseClass.validate_type;
                    data.is_invite = false;
                    data.is_from_admin = false;
                    data.classAddr = baseClass.baseClass.class_addr;
                    data.member_count = baseClass.baseClass.chatroom_user_count;
                    data.topic = baseClass.baseClass.topic;
                    // class_type 0 maps to page 1 and class_type 2 to page 2; any other class_type
                    // leaves pageIdentify at its default value.
                    if (baseClass.baseClass.class_type == 0) {//班圈
                        data.pageIdentify = 1;
                    } else if (baseClass.baseClass.class_type == 2) {//专业圈
                        data.pageIdentify = 2;
                    }
                    //保存对象
                    Intent intent;
                    // flag 1 opens ClassSettingNoticeActivity with only the classId and
                    // pageIdentify extras; any other flag opens the search result page with the
                    // whole IntentData.
                    if (baseClass.flag == 1) {
                        intent = new Intent(activity, ClassSettingNoticeActivity.class);
                    } else {
                        intent = new Intent(activity,
                                ClassUserEnterSearchResultActivity.class);
                    }
                    if (baseClass.flag == 1) {
                        intent.putExtra("classId", data.classID);
                        intent.putExtra("pageIdentify", data.pageIdentify);
                    } else {
                        intent.putExtra("IntentData", data);
                    }
                    activity.startActivity(intent);
                    // The source activity is finished only after the new screen has been started.
                    activity.finish();
                }
            }
        }); // 查看班级是否存在

    }
}
