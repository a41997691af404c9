/*
 * Maps module ids to local drawable resources, with a separate map for the large top buttons that
 * falls back to the normal map, which itself falls back to a generic "more" icon. One instance is
 * kept per application context, and its two maps are built once from fixed id-to-resource tables.
 */
package garneRio.EduYunClient.ui.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import garneRio.EduYunClient.R;

/**
 * 模块默认图标：按模块 id 取本地图标（服务器没有给图标地址时使用）
 */
public class ModuleIconUtils {
    private static ModuleIconUtils sInstance;
    private final Context mContext;
    /**
     * SparseIntArray returns 0 for a missing key, which getTopModuleResId treats as no entry.
     */
    private final SparseIntArray mIcons = new SparseIntArray();
    private final SparseIntArray mTopIcons = new SparseIntArray();

    private ModuleIconUtils(Context context) {
        // The application context is kept so the singleton does not hold an Activity.
        mContext = context.getApplicationContext();
        int[][] icons = {{1, R.drawable.selector_home_btn_schoolhome}, {2, R.drawable.selector_home_btn_schoolnotice},
                {3, R.drawable.selector_home_btn_schooltext}, {4, R.drawable.selector_home_btn_coursetext},
                {5, R.drawable.selector_home_btn_onlineteach}, {6, R.drawable.selector_home_btn_growfooter},
                {7, R.drawable.selector_home_btn_safelocation}, {8, R.drawable.selector_home_btn_synchronousclassroom},
                {9, R.drawable.selector_home_btn_daypractice}, {10, R.drawable.selector_home_btn_handlyattendence},
                {11, R.drawable.selector_home_btn_homework}, {12, R.drawable.selector_home_btn_hometeaching},
                {13, R.drawable.selector_home_btn_dailyattendence}, {14, R.drawable.selector_home_btn_schedule},
                {15, R.drawable.selector_home_btn_educationnews}, {16, R.drawable.selector_home_btn_mall},
                {17, R.drawable.selector_home_btn_gallery}, {23, R.drawable.selector_home_btn_board}};
        for (int[] icon : icons) mIcons.put(icon[0], icon[1]);
        int[][] top = {{18, R.drawable.stu_examscore}, {56, R.drawable.stu_homework}, {64, R.drawable.stu_practise},
                {-1, R.drawable.stu_idiom}};
        for (int[] icon : top) mTopIcons.put(icon[0], icon[1]);
    }

    public static synchronized ModuleIconUtils getInstance(Context context) {
        // 每个应用（进程）一个
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) sInstance = new ModuleIconUtils(context);
        return sInstance;
    }

    /**
     * 首页顶部大按钮的图标，未知模块用普通模块图标
     */
    public int getTopModuleResId(int moduleId) {
        int res = mTopIcons.get(moduleId);
        // Resource id 0 means no top icon, so e.g. module 2, absent from the top map, gets its
        // normal-map icon.
        return res != 0 ? res : getModuleResId(moduleId);
    }

    private int getModuleResId(int moduleId) {
        // Unknown ids, such as 99, get the generic fallback icon.
        return mIcons.get(moduleId, R.drawable.selector_home_btn_more);
    }

    public Drawable getModuleDrawable(int moduleId) {
        return mContext.getResources().getDrawable(getModuleResId(moduleId));
    }
}
