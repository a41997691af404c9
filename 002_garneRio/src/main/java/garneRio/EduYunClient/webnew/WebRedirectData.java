/*
 * Carries one web navigation request and applies it to an Activity and its WebView. The request
 * holds a URL or script text, plus flags for how to open it, the orientation and full screen.
 * Objects come from a JSON object or the empty constructor. doWebData then does one of four
 * things: finishes the activity when the back flag is set, runs the text as JavaScript when
 * urlType is 2, loads the URL in place when openType is 1, or starts NewWebActivity with a copy
 * under the "IntentData" extra. When isDetach is true it then applies orientation, full-screen and
 * status-bar styling.
 */
package garneRio.EduYunClient.webnew;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.Serializable;

import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.home.HomeFragmentActivity;
import garneRio.EduYunClient.util.ActivityListUtil;

/**
 * web页面跳转实体对象
 */
public class WebRedirectData implements Serializable {
    /**
     * 跳转地址
     */
    public String url;

    /**
     * @see #doWebData(Activity, WebView, WebRedirectData)
     * 为true时，不再跳转，界面关闭。
     */
    public Boolean isOnclickBack = null;
    /**
     * 是否全屏
     */
    public Boolean isFullScreen = null;
    /**
     * 1、URL跳转地址类型，跳转地址。
     * 2、js脚本执行类型。
     */
    public int urlType;
    /**
     * 1、页面跳转当前界面。
     * 其他、弹出新窗口。
     */
    public int openType = 1;
    /**
     * 横竖屏
     */
    public Boolean isHorizontalScreen = null;

    public WebRedirectData() {
    }

    /**
     * The optional Boolean flags and url stay null when their key is missing or JSON null, so "not
     * given" differs from false. openType is read with optInt, so a missing key gives 0, which
     * doWebData treats as opening a new window.
     */
    public WebRedirectData(JSONObject jsonObject) {
        if (!jsonObject.isNull("url")) {
            this.url = jsonObject.optString("url");
        }
        this.urlType = jsonObject.optInt("urlType");
        this.openType = jsonObject.optInt("openType");
        if (!jsonObject.isNull("isFullScreen")) {
            this.isFullScreen = jsonObject.optBoolean("isFullScreen");
        }
        if (!jsonObject.isNull("isOnclickBack")) {
            this.isOnclickBack = jsonObject.optBoolean("isOnclickBack");
        }
        if (!jsonObject.isNull("isHorizontalScreen")) {
            this.isHorizontalScreen = jsonObject.optBoolean("isHorizontalScreen");
        }
    }

    /**
     * Copy placed in the new-window intent. openType is forced to 1 and isOnclickBack cleared, so
     * doWebData on this copy would load the URL in place rather than open yet another window or
     * finish the screen.
     */
    private WebRedirectData(WebRedirectData webRedirectData) {
        url = webRedirectData.url;
        urlType = webRedirectData.urlType;
        openType = 1;
        isFullScreen = webRedirectData.isFullScreen;
        isOnclickBack = null;
        isHorizontalScreen = webRedirectData.isHorizontalScreen;
    }

    /**
     * @param activity
     * @param webView
     * @param data
     * @return true可执行成功，false为执行失败
     * @see #doWebData(Activity, WebView, WebRedirectData, boolean)
     * 页面导航服务。
     * 地址类型，WebRedirectData.urlType
     * 1、url地址跳转。
     * 2、js脚本调用。
     * 页面类型：
     * 1、页面跳转当前界面。
     * 其他、弹出新窗口。
     */
    public static boolean doWebData(Activity activity, WebView webView, WebRedirectData data) {
        // Delegates with isDetach true, so the back flag may finish the activity and orientation
        // and full screen are applied.
        return doWebData(activity, webView, data, true);
    }

    /**
     * @param activity
     * @param webView
     * @param data
     * @param isDetach 为true时，返回过滤会关闭界面，并设置横竖屏与全屏样式
     * @return true可执行成功，false为执行失败
     * 页面导航服务。
     * 地址类型，WebRedirectData.urlType
     * 1、url地址跳转。
     * 2、js脚本调用。
     * 页面类型：
     * 1、页面跳转当前界面。
     * 其他、弹出新窗口。
     */
    public static boolean doWebData(Activity activity, WebView webView, WebRedirectData data, boolean isDetach) {
        // A null argument returns false before any flag is touched.
        if (activity == null || webView == null || data == null) {
            return false;
        }
        // The back flag is one-shot: it is reset to false, so the next call with the same object
        // navigates normally. The orientation and full-screen flags become null, so that call
        // requests no orientation and treats full screen as off. With isDetach false the activity
        // stays open but the flags are still reset.
        if (data.isOnclickBack != null && data.isOnclickBack) {
            data.isOnclickBack = false;
            if (isDetach) {
                activity.finish();
            }
            data.isFullScreen = null;
            data.isHorizontalScreen = null;
            return false;
        }
        // For urlType 2, url holds script text that is run in the current WebView through the
        // javascript: scheme, and openType is ignored.
        if (data.urlType == 2) {
            if (!TextUtils.isEmpty(data.url))
                webView.loadUrl("javascript:" + data.url);
        } else {
            if (!TextUtils.isEmpty(data.url)) {
                // Any openType other than 1, including 0 from a missing key, opens NewWebActivity
                // and returns at once. The current activity's orientation and full screen are left
                // untouched.
                if (data.openType != 1) {
                    Intent intent = new Intent(activity, NewWebActivity.class);
                    intent.putExtra("IntentData", new WebRedirectData(data));
                    activity.startActivity(intent);
                    return true;
                }
                // An empty url here loads nothing but still falls through to the styling steps and
                // returns true.
                webView.loadUrl(data.url);
            }
        }
        if (isDetach && data.isHorizontalScreen != null) {
            // This inner check matters for an empty url. For example, urlType 1 with openType 2
            // and no url reaches here without starting a window, and no orientation is requested.
            if (data.urlType == 2 || data.openType == 1) {
                if (data.isHorizontalScreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
        if (isDetach) {
            // Null counts as not full screen, so with isDetach the window is always set to one of
            // the two states.
            boolean isFullScreen = data.isFullScreen != null && data.isFullScreen;
            checkFullScreen(activity, isFullScreen);
            Window window = activity.getWindow();
            if (window != null) {
                // From API 19, the status bar is styled as well. main_layout is looked up only
                // inside NewWebActivity, so other activities pass a null view. In full screen,
                // translucent status is cleared and that view's padding is zeroed; otherwise the
                // view is fitted to the status bar.
                if (Build.VERSION.SDK_INT >= 19) {
                    View view = null;
                    if (activity instanceof NewWebActivity) {
                        view = activity.findViewById(R.id.main_layout);
                    }
                    if (isFullScreen) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        if (view != null) {
                            view.setPadding(0, 0, 0, 0);
                        }
                        BaseActivity.setLightStatusBar(window, false);
                    } else {
                        BaseActivity.setViewFitStatusBar(window, view);
                        BaseActivity.setLightStatusBar(window, true);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 窗口全屏状态确认
     */
    static void checkFullScreen(Activity activity, boolean isFullScreen) {
        // Adds FLAG_FULLSCREEN when true and clears it when false; without a window it does
        // nothing.
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (isFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 返回HomeFragmentActivity，并清空login_key_mark
     */
    public static void BackHomeActivity(Activity activity) {
        ActivityListUtil.BackActivity(activity, HomeFragmentActivity.class);
        BaseData baseData = BaseData.getInstance(activity);
        baseData.login_key_mark = "";
    }
}
