package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.net.NetworkUtils;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.edunews.EduNewsActivity;
import garneRio.EduYunClient.ui.home.msg.HomePageResult;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.IntentData.RightOper;
import garneRio.EduYunClient.webView.WebViewActivity;
import garneRio.EduYunClient.webnew.NewWebActivity;
import garneRio.plugin_contact.ui.ContactsActivity;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.album.Constant.Constant_AlbumSkipStatus;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.EduNoticeIntentData;

/**
 * 模块跳转：按模块 id 打开本应用里对应的页面，没有页面的模块提示暂未开放
 */
public class SkipActivityUtil {
    /** 模块 id -> 页面类名（HomeModulesDefault 与首页/我的页中用到的 id） */
    private static final SparseArray<String> MODULE_SCREENS = new SparseArray<>();

    static {
        MODULE_SCREENS.put(1, "garneRio.plugin_contact.ui.ContactsActivity");          // 家校沟通
        MODULE_SCREENS.put(2, "garneRio.plugin_notice.EduNoticeActivity");            // 校务通知
        MODULE_SCREENS.put(3, "garneRio.EduYunClient.plugin.plugin_attendance.AttendanceActivity"); // 校园考勤
        MODULE_SCREENS.put(5, "garneRio.plugin_live.ui.CourseListActivity");          // 在线教学
        MODULE_SCREENS.put(6, "garneRio.plugin_growth.GrowthActivity");              // 成长足迹
        MODULE_SCREENS.put(7, "garneRio.plugin_SecurityMap.MapActivity");            // 平安定位
        MODULE_SCREENS.put(8, "garneRio.EduYunClient.plugin.plugin_small_class.SmallClassActivity"); // 同步课堂
        MODULE_SCREENS.put(11, "garneRio.EduYunClient.plugin.plugin_homeschool.homework.work_revision.HomeworkCenterActivity"); // 家庭作业
        MODULE_SCREENS.put(12, "garneRio.plugin_SecurityMap.neighborEdu.NbEduMapActivity"); // 附近辅导
        MODULE_SCREENS.put(15, "garneRio.EduYunClient.ui.edunews.EduNewsActivity");  // 教育资讯
        MODULE_SCREENS.put(17, "garneRio.plugin_album.Album_activity_albumBrowse");   // 相册
        MODULE_SCREENS.put(18, "garneRio.EduYunClient.webnew.ModuleWebActivity");     // 考试成绩
        MODULE_SCREENS.put(64, "garneRio.EduYunClient.webnew.ModuleWebActivity");     // 错题本
        MODULE_SCREENS.put(-236, "garneRio.plugin_class.ui.ClassListActivity");      // 我的班级
        MODULE_SCREENS.put(-251, "garneRio.plugin_device.device.DeviceListActivity"); // 设备
        MODULE_SCREENS.put(-256, "garneRio.plugin_growth.someone.GrowthPublishedBySomebodyActivity"); // 我的发布：自己发的成长
        MODULE_SCREENS.put(-248, "garneRio.plugin_notice.EduNoticeActivity");         // 首页消息：通知
        MODULE_SCREENS.put(-240, "garneRio.EduYunClient.webnew.ModuleWebActivity");   // 首页消息：成绩（计在模块 18 下）
        MODULE_SCREENS.put(-247, "garneRio.EduYunClient.plugin.plugin_homeschool.homework.work_revision.HomeworkCenterActivity"); // 首页消息：作业
        MODULE_SCREENS.put(-238, "garneRio.EduYunClient.plugin.plugin_attendance.AttendanceActivity"); // 首页消息：到校（计在模块 3 下）
        MODULE_SCREENS.put(-237, "garneRio.EduYunClient.plugin.plugin_attendance.AttendanceActivity"); // 首页消息：离校
    }

    /**
     * 从首页消息或新闻打开模块
     */
    public static void startModuleWithHomePage(Activity activity, int moduleId, HomePageResult entity) {
        startModuleWithHomePage(activity, null, moduleId, entity);
    }

    /**
     * 从身份 identity 下的首页消息打开模块
     */
    public static void startModuleWithHomePage(Activity activity, IdentityBean identity, int moduleId, HomePageResult entity) {
        if (activity == null) return;
        if (moduleId == -249 && entity != null) { // 首页新闻：用网页插件打开文章，文章页在服务器上（服务器地址设置之下）
            ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
            data.title = entity.title;
            data.url = NetworkUtils.SERVER + "news/detail.html?id=" + entity.original_id;
            PluginUtil.startPluginData(activity, "plugin_webview.apk", data);
            return;
        }
        String className = MODULE_SCREENS.get(moduleId);
        if (moduleId == -248 && identity != null) { // 通知页读它自己的 IntentData：当前身份的学校与班级
            EduNoticeIntentData data = new EduNoticeIntentData();
            data.schoolId = identity.school_id;
            data.schoolName = identity.school_name;
            data.uid_child = identity.uid_child;
            data.hasClass = identity.has_class;
            data.classId = identity.class_id;
            data.className = identity.class_name;
            data.userType = identity.user_type;
            Intent intent = new Intent().setClassName(activity, className).putExtra("IntentData", data);
            if (!activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                activity.startActivity(intent);
                return;
            }
        }
        start(activity, moduleId, className);
    }

    /**
     * 打开模块 moduleId（userType 为当前身份类型）
     */
    public static void startModule(Activity activity, int userType, int moduleId) {
        if (activity == null) return;
        start(activity, moduleId, MODULE_SCREENS.get(moduleId));
    }

    /**
     * 用调用方给出的页面打开模块
     */
    public static void startModuleWithClass(Activity activity, IdentityBean identity, int moduleId, Class<?> cls) {
        if (activity == null) return;
        start(activity, moduleId, cls == null ? MODULE_SCREENS.get(moduleId) : cls.getName());
    }

    /**
     * 有网页地址的模块打开网页，否则按模块 id 打开页面
     */
    public static void startModuleWithWeb(Activity activity, ModuleBean module) {
        if (activity == null || module == null) return;
        if (!TextUtils.isEmpty(module.module_url)) {
            NewWebActivity.webActivity(activity, module.module_url);
        } else {
            start(activity, module.module_id, MODULE_SCREENS.get(module.module_id));
        }
    }

    /**
     * 按类名打开模块页面
     */
    public static void startModule(Context context, int moduleId, String className) {
        start(context, moduleId, TextUtils.isEmpty(className) ? MODULE_SCREENS.get(moduleId) : className);
    }

    private static void start(Context context, int moduleId, String className) {
        if (moduleId == 16) { // 商城：任务页“去逛商城”（NewWebActivity.goTask 11）打开的商城网页
            ActivityWebIntentData data = new ActivityWebIntentData();
            data.url = "file:///android_asset/mall/productlist.html?uid=" + BaseData.getInstance(context).uid + "&type=0";
            data.title = context.getString(R.string.app_module_mall);
            RightOper rightOper = new RightOper();
            rightOper.rightTitle = context.getString(R.string.str_my_order);
            rightOper.nextTitle = rightOper.rightTitle;
            rightOper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(context).uid + "&type=0";
            rightOper.rightOperType = 1;
            data.rights.add(rightOper);
            WebViewActivity.webActivity(context, data);
            return;
        }
        if (moduleId == 1) { // 家校沟通：通讯录的入口，先清掉选人时留下的状态
            ContactsActivity.startActivity(context);
            return;
        }
        if (moduleId == 15) { // 教育资讯：页面自己的入口，带上标题
            EduNewsActivity.goEduNewsActivity(context, 0);
            return;
        }
        if (className != null) {
            Intent intent = new Intent().setClassName(context, className);
            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                if (moduleId == 17) intent.putExtra("IntentData", albumData(context));
                // 考试成绩、错题本页按 intent_data_anim 的模块 id 取它的网页
                if (moduleId == 18 || moduleId == 64) intent.putExtra(BaseActivity.INTENT_DATA_ANIM, moduleId);
                if (moduleId == -240) intent.putExtra(BaseActivity.INTENT_DATA_ANIM, 18);
                if (moduleId == -256) intent.putExtra("uid", BaseData.getInstance(context).uid);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        }
        Toast.makeText(context, R.string.module_not_available, Toast.LENGTH_SHORT).show();
    }

    /**
     * 相册读它自己的 IntentData：当前身份所在班级的相册（如聊天页打开班级相册），身份没有班级时是自己的相册
     */
    private static IntentData_album_albumBrowseActivity albumData(Context context) {
        BaseData base = BaseData.getInstance(context);
        IdentityBean identity = base.getIdentity();
        IntentData_album_albumBrowseActivity data = new IntentData_album_albumBrowseActivity();
        if (identity != null && DBCacheImpl.getBaseClass(identity.class_id) != null) {
            data.albumType = Constant_AlbumSkipStatus.ALBUM_CLASS;
            data.identity = DBCacheImpl.getClassIdentity(identity.class_id);
            data.classId = identity.class_id;
            data.className = DBCacheImpl.getClassName(identity.class_id);
        } else {
            data.targetUid = base.uid;
        }
        return data;
    }
}
