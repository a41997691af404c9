/*
 * Shows a web page, usually from the app's local web files, in a BridgeWebViewEx inside a plugin
 * activity, and lets the page drive native features. Page scripts call named bridge handlers
 * registered by JsInterfaceObject. Each handler parses a JSON string and then opens another
 * plugin, system or host screen, writes local serialized files, or posts a message to mHandler so
 * the title bar is rebuilt on the main thread. Results come back through onActivityResult, the
 * upload and pay handlers and two broadcast receivers, and are mostly handed to the page by
 * loading a javascript: URL that names a page function. intentData (URL, title, right-hand
 * buttons) is the shared state; needUpdate and isStarting decide when a return reloads the page,
 * and uploadUrl/uploadTargetType must be set by a picture request before its result arrives.
 */
package garneRio.plugin_webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.talvadex.dynamicload.DLPlugin;
import com.talvadex.dynamicload.internal.DLAttachable;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ContactsSelectedFile;
import com.support.bean.PhotoBean;
import com.support.bean.WebUserInfoEntity;
import com.support.bean.growth.GrowthShareData;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.classdata.IntentData.ActivityClassContactIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassEnterSchoolIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityStudentIntentData;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.OperateDialog;
import com.support.dialog.SelectDateTime;
import com.support.impl.HostImpl;
import com.support.inf.CommonUtils_PictureShowPanel;
import com.support.inf.LoadingMyWebViewInterface;
import com.support.inf.onWebViewPluginInterface;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.NetUtils;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.ActivityContactSchoolIntentData.RightOper;
import com.support.util.CommonUtilsManager;
import com.support.util.EduYunIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.LocalCacheUtil;
import com.support.util.PhotoUtil;
import com.support.util.PictureCompress;
import com.support.util.ScreenlUtil;
import com.support.util.ShareUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;
import com.support.util.alipay.PayResult;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;
import com.support.util.intent_data.ConsultingShareInfo;
import com.support.util.intent_data.IntentData_Edu_NbEduAddressEditActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_webview.IntentData.ActivityMallSelectClassIntentData;
import garneRio.plugin_webview.WebSet.WebAlertSetEntity;
import garneRio.plugin_webview.WebViewJavascriptBridge.BridgeHandler;
import garneRio.plugin_webview.WebViewJavascriptBridge.BridgeWebViewEx;
import garneRio.plugin_webview.WebViewJavascriptBridge.CallBackFunction;
import garneRio.plugin_webview.WebViewJavascriptBridge.DefaultHandler;
import garneRio.plugin_webview.popwindow.ContactSchoolCommonOperPanel;
import garneRio.plugin_webview.popwindow.ContactSchoolRightOperPanel;
import garneRio.plugin_webview.popwindow.ContactSchoolUploadPicturesPopWindow;
import garneRio.plugin_webview.popwindow.SelectCameraPanel;
import garneRio.plugin_webview.util.ActivityRequestCode;
import garneRio.plugin_webview.ui.mall.Entity.MallClassEntity;
import garneRio.plugin_webview.ui.mall.MallSelectClasslActivity;
import garneRio.plugin_webview.util.CopyUtil;

/**
 * 通用webview
 */
public class ContactSchoolActivity extends BasePluginTitleActivity implements onWebViewPluginInterface, LoadingMyWebViewInterface {
    /**
     * Built once by the shareInformation handler and then reused. Its three callbacks each parse
     * the shared item's JSON and open a plugin screen: sharing to a class, to a friend, or as a
     * growth post.
     */
    private ShareUtil.onAppShareListener appShareListener;
    /**
     * Panel that lists several right-hand title buttons. onClickRight builds it lazily from
     * intentData, and both title-refresh messages set it back to null, so the next tap rebuilds it
     * from the rights list as it stands at that moment.
     */
    private ContactSchoolRightOperPanel operPanel;
    /**
     * Replaced on every selectImgForJS call. The click listener built in that call dismisses
     * whichever panel is stored here after it starts the camera or the picker.
     */
    private SelectCameraPanel operPanelForPhoto;
    //页面注册的、返回时交给页面自行处理的url
    private String clickBackUrl = "";

    /**
     * Request code used when selectContactsForJS opens the contact picker. onActivityResult
     * handles the reply in its branch for the literal 1.
     */
    public static final int GET_CONTACT_REQUEST_CODE = 1;
    /**
     * Deserialized from the "IntentData" extra by getIntentData. Its url, title and rights drive
     * loading, title-bar building and back handling. resetTitle, jsredirect results and the mall
     * result rewrite it in place, so later reloads load the changed url.
     */
    public ActivityContactSchoolIntentData intentData;
    /**
     * Patterns for the three selectDatetime modes (time, date, date-time). The same pattern parses
     * the page's seldate and formats the chosen value sent back to setDate, so the page must send
     * and expect exactly this layout.
     */
    private static final String TIME_FORMATE_STR = "HH:mm";
    private static final String DATE_FORMATE_STR = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMATE_STR = "yyyy-MM-dd HH:mm";
    public static final long LOCAL_WEB_VERSION = 2017073110300000L;
    /**
     * Declared as a plain WebView but assigned the BridgeWebViewEx from the layout.
     * JsInterfaceObject registers its handlers only when the instance really is that subclass.
     */
    public WebView webView;
    /**
     * The what codes the upload popup posts to mHandler. The success message must carry a
     * PicturesUploadResult in obj, because the handler casts obj straight to that type.
     */
    public static final int MSG_FOR_PICTURE_UPLOAD_SUCCESS = 0xf0002;//webview图片选择，上传成功
    public static final int MSG_FOR_PICTURE_UPLOAD_FAILED = 0xf0003;//webview图片选择，上传失败
    /**
     * Request code for the multi-picture picker started from selectImgForJS. The reply carries the
     * chosen PhotoBean list and a type code under the two INPUT_PICTURE_* extras below.
     */
    public static final int INPUT_PICTURE_SELECT_REQUEST_CODE = 34;//图片选择module返回
    /**
     * Broadcast action handled by the receiver registered in onCreate. A non-empty string under
     * the "growth" extra reloads the page, but only when the page is mytask.html.
     */
    public static final String ACTION_PUBLISH_RESULT_GROWTH = "action:publish_result_growth";
    public static final String ACTION_PUBLISH_RESULT_GROWTH_DATA = "growth";
    public static final String INPUT_PICTURE_TYPE_EXTRA = "input_picture_type_extra";
    public static final String INPUT_PICTURE_SELECT_EXTRA = "input_picture_select_extra";
    /**
     * Extras handed to the image viewer plugin by showPicsDetail: the url list, the start index,
     * and a position flag that is always passed as true.
     */
    public static final String EXTRA_IMAGE_INDEX = "extra_image_index";
    public static final String EXTRA_IMAGE_URL_LIST = "extra_image_url_list";
    public static final String EXTRA_POSITION_VISIBLE = "extra_position_visible";

    /**
     * Static, so one list is shared by every instance of this activity. Each onCreate that finds
     * the local web files clears it, each upload success appends to it, and clearPicturesUseless
     * removes the entries the page names.
     */
    public static List<PicturesUploadResult> picsUploadResults = new ArrayList<>();
    //上传图片成功or失败后返回值
    public class PicturesUploadResult {
        public String originalPath;
        public String result;
        public String targetUrl;
    }

    /**
     * Set from "orderNumber" by the setOrderNum bridge handler; it stays null until the page calls
     * that handler.
     */
    public String orderNum;
    /**
     * The what code that payV2's worker thread posts with the result map; it is the only code
     * aliPayHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Saved from out_trade_no by startWeiXinPay before payment starts. PayReceiver shows it and
     * passes it to GetWeiXinPayResult when the pay broadcast arrives.
     */
    public String weixin_tran_no;
    /**
     * broadcastTime of the last handled pay broadcast. PayReceiver handles only strictly later
     * times: after a broadcast stamped 500, another stamped 500 or 400 is ignored. A broadcast
     * with no stamp reads as 0 and is ignored too.
     */
    private long lastPayInfoTime = 0;

    /**
     * 通用跳转函数
     *
     * @param data 跳转信息
     * @param Res  是否获取结果
     */
    public void go(EduYunIntentData data, boolean Res) {
        // Opens another instance of this same activity through the plugin framework, so each page
        // navigation stacks a new screen. With Res true it requests CONTACT_SCHOOL_FOR_RESULT;
        // that is how a child page's close result from jsredirect reaches this page's
        // onActivityResult.
        DLIntent intent = new DLIntent(getPackageName(), ContactSchoolActivity.class);
        intent.putExtra("IntentData", data);
        if (Res)
            DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, ActivityRequestCode.CONTACT_SCHOOL_FOR_RESULT);
        else
            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    /**
     * Created lazily by whichever share handler runs first, then shared by startShare and
     * shareInformation.
     */
    private ShareUtil shareUtil;

    /**
     * The setup order matters. Web files are refreshed before anything loads, intentData is read
     * before orientation and URL use it, and mHandler exists before the WebView loads a page whose
     * handlers or upload popups post to it. Both receivers are registered only on the success
     * path; onDestroy null-checks them, so the hand-off path, which finishes at once, unregisters
     * nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //刷新assets
        boolean isExist = CopyUtil.getInstance(that).isLocalWebPathExists(that);
        // If the local web folder exists, copyHtml refreshes it and the page is shown here.
        // Otherwise the request goes to the host's InitializeActivity with the same IntentData and
        // type "html", and this instance finishes without ever assigning webView.
        if (isExist) {
            CopyUtil.getInstance(that).copyHtml(that);
            getIntentData();
            // Only forces landscape; nothing here switches back, so a page without the flag keeps
            // the default orientation.
            if (intentData.isHorizontal) {//已具体业务设置屏幕旋转
                that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            setContentView(R.layout.activity_webview_ex);
            // Must run before any bridge handler or upload popup posts to mHandler; otherwise
            // those posts would reach a null field.
            initHandler();
            //保存选择回来的图片，使销毁时可以知道已经上传了哪些图片，若编辑时取消，则删除改图片
            picsUploadResults.clear();
            // enableSlowWholeDocumentDraw exists only from API 21. It makes the WebView render the
            // whole document instead of only the visible part.
            if (Build.VERSION.SDK_INT >= 21) {
                WebView.enableSlowWholeDocumentDraw();
            }
            // The view in the layout must be a BridgeWebViewEx, or this cast throws
            // ClassCastException.
            webView = (BridgeWebViewEx) findViewById(R.id.base_webview);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // No cache, so every loadUrl of a page, including the reloads on resume and after
            // results, fetches the page again instead of showing a cached copy.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setJavaScriptEnabled(true);
            //注册供js调用的本地方法
            JsInterfaceObject jsInterface = new JsInterfaceObject(webView);
            // Keeps isStarting true while a page is loading and false once progress reaches 100.
            // onResume checks this flag so it does not start a second load of a page that is still
            // loading.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress >= 100) {
                        isStarting = false;
                    } else {
                        isStarting = true;
                    }
                }
            });
            // intentData.url is loaded as given; asset pages arrive already prefixed with the
            // asset root by whoever built the intent data.
            webView.loadUrl(intentData.url);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_PUBLISH_RESULT_GROWTH);
            // Takes the page file name from the URL before comparing. "a/b/mytask.html?uid=5"
            // gives "mytask.html?uid=5" after the last slash, then "mytask.html" after cutting at
            // "?". A URL with no slash past index 0 is compared whole.
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ACTION_PUBLISH_RESULT_GROWTH)) {
                        String growth = intent.getStringExtra(ACTION_PUBLISH_RESULT_GROWTH_DATA);
                        String htmlName = intentData.url;
                        if ((intentData.url.lastIndexOf("/") > 0)) {
                            htmlName = intentData.url.substring(intentData.url.lastIndexOf("/") + 1);
                            //去除参数
                            if (htmlName.indexOf("?") > 0) {
                                htmlName = htmlName.substring(0, htmlName.indexOf("?"));
                            }
                        }
                        // Reloads only when the growth payload is non-empty and the page is
                        // mytask.html; every other page ignores the broadcast.
                        if (!TextUtils.isEmpty(growth) && htmlName.equals("mytask.html")) {
                            webView.loadUrl(intentData.url);//刷新页面
                        }
                    }
                }
            };
            // Paired with the unregisterReceiver call in onDestroy.
            that.registerReceiver(broadcastReceiver, intentFilter);

            // Listens for the host's "garneRio.EduYunClient.WXPay" action. PayReceiver itself
            // decides whether this instance is the one that should react.
            payReceiver = new PayReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("garneRio.EduYunClient.WXPay");
            that.registerReceiver(payReceiver, filter);
        } else {
            // intentData is read here too, so the forwarded intent carries the same page request
            // to the host initialization screen.
            getIntentData();
            DLIntent intent = new DLIntent("garneRio.EduYunClient", "garneRio.EduYunClient.ui.home.InitializeActivity");
            intent.putExtra("type", "html");
            intent.putExtra("IntentData", intentData);
            HostImpl.getHostInterface(that).startHostActivity(that, intent);
            finish();
        }
    }

    /**
     * Callers must put an ActivityContactSchoolIntentData under "IntentData". Nearly every method
     * dereferences intentData, so if the extra is missing they throw NullPointerException.
     */
    protected void getIntentData() {
        intentData = (ActivityContactSchoolIntentData) getIntent().getSerializableExtra("IntentData");
    }

    //webView首次加载界面，防止第一次加载页面时重复加载
    public boolean isStarting = true;
    //返回时是否需要刷新页面，activityResult时把此变量设为true
    private boolean needUpdate = false;
    /**
     * The what codes for mHandler's title refresh. UPDATE_TITLE rebuilds the title text,
     * visibility and right button. UPDATE_TITLE_BUT_NOT_HEADER does the same but leaves the title
     * text alone. resetTitle picks one depending on whether the page sent a title.
     */
    private final int UPDATE_TITLE = 1;
    private final int UPDATE_TITLE_BUT_NOT_HEADER = 2;
    /**
     * Id of the growth item opened by goGrowthDetail. When the page is mypublished.html, the next
     * resume passes it to groupRefresh and resets it to 0, so the refresh happens once per opened
     * item.
     */
    private int growth_id = 0;

    /**
     * While isStarting is true (a fresh activity, or a load still in progress) this only resumes
     * the WebView and clears the flag. Later resumes reload the page when needUpdate is set or the
     * file name is on a fixed list. For example, returning to "index.html?uid=5" always reloads,
     * while "detail.html" reloads only if an earlier action set needUpdate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isStarting) {
            webView.onResume();
            isStarting = false;
        } else {
            // Same file-name extraction as the growth receiver: text after the last slash, with
            // any query cut off at "?".
            String htmlName = intentData.url;
            if ((intentData.url.lastIndexOf("/") > 0)) {
                htmlName = intentData.url.substring(intentData.url.lastIndexOf("/") + 1);
                //去除参数
                if (htmlName.indexOf("?") > 0)
                    htmlName = htmlName.substring(0, htmlName.indexOf("?"));
            }
            // The comparison is exact on the file name, so "myindex.html" does not match
            // "index.html".
            if (needUpdate ||
                    htmlName.equals("board_list.html") ||
                    htmlName.equals("mytask.html") ||
                    htmlName.equals("index.html") ||
                    htmlName.equals("attendanceindex.html") ||
                    htmlName.equals("myscore.html") ||
                    htmlName.equals("classmsg.html") ||
                    htmlName.equals("trainingcenterdetail.html")) {
                // needUpdate is cleared before loading, so one request causes exactly one reload.
                needUpdate = false;
                webView.loadUrl(intentData.url);
            }
            // Unlike the list above, this test uses contains on the whole URL, so query parameters
            // do not prevent the match.
            if (intentData.url.contains("mypublished.html") && growth_id != 0) {
                webView.loadUrl("javascript:groupRefresh('" + growth_id + "')");
                growth_id = 0;
            }
            webView.onResume();
        }
    }

    /**
     * Pauses the WebView before the activity's own pause; onResume resumes it after super.
     */
    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    /**
     * Called from onActivityResult, which Android runs before onResume. Setting isStarting makes
     * the following onResume take its first branch while this load is still running, so the page
     * is not loaded twice. needUpdate stays set here; only onResume's reload path clears it. The
     * two named pages reload after any returning activity, whatever the result.
     */
    protected void reloadWebView() {
        if (needUpdate || intentData.url.contains("customer/myscore.html") || intentData.url.contains("classmsg.html")) {
            isStarting = true;
            webView.loadUrl(intentData.url);
        }
    }

    private BroadcastReceiver broadcastReceiver;

    /**
     * Unregisters both receivers before tearing down the WebView. Child views are removed before
     * destroy is called.
     */
    @Override
    public void onDestroy() {
        if (broadcastReceiver != null)
            that.unregisterReceiver(broadcastReceiver);
        if (payReceiver != null)
            that.unregisterReceiver(payReceiver);
        // webView is null on the hand-off path of onCreate, hence both checks.
        if (webView != null)
            webView.removeAllViews();
        setNeedUpdate(false);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called from the dialog options and bridge handlers, so they can request a reload on the next
     * resume.
     */
    private void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * The title-bar back button uses the same operBack as the hardware key but is not gated by
     * mBackPressedEnable. addHeaderMaskView disables the button itself instead.
     */
    @Override
    public void onClickLeft() {
        operBack();
    }


    /**
     * Tapping the title text asks the page to scroll to the top. It has an effect only if the page
     * defines scrollTotop.
     */
    @Override
    public void onClickMiddle() {
        if (webView != null) {
            webView.loadUrl("javascript:scrollTotop()");
        }
    }

    /**
     * Cleared by addHeaderMaskView and restored by removeHeaderMaskView. While it is false, the
     * hardware back key is swallowed.
     */
    private boolean mBackPressedEnable = true;

    /**
     * Because && binds tighter than ||, the first test reads "a back URL is registered and the
     * current URL contains it"; any listed page name also matches. Matching pages get onClickBack
     * and stay open, so the page controls its own navigation. Example: after registerClickBack
     * sent "exam", a URL containing "examdetail.html" is routed to the page.
     */
    private void operBack() {
        if (!TextUtils.isEmpty(clickBackUrl) && intentData.url.contains(clickBackUrl) ||
                intentData.url.contains("publishclassnews.html") || intentData.url.contains("updatepwd.html")
                || intentData.url.contains("forgetpwd.html")
                || intentData.url.contains("bankcardadd.html") || intentData.url.contains("idealmoneywithdrawals.html")
                || intentData.url.contains("giftdetail.html") || intentData.url.contains("bankcard.html")
                || intentData.url.contains("idealmoneywithdrawalsfinish.html")|| intentData.url.contains("paysuccess.html")
                ||intentData.url.contains("mastuattendancelogadd.html")
                ||intentData.url.contains("manualattendancereport.html")
                ||intentData.url.contains("examlist.html")
                ||intentData.url.contains("resultstatistics.html")
                ||intentData.url.contains("scoreset.html")
                ||intentData.url.contains("orderdetail.html")
                ||intentData.url.contains("homeworklist.html")
                ||intentData.url.contains("noticelist.html")
                ||intentData.url.contains("activelist.html")
                ||intentData.url.contains("examresultadd.html")
                ||intentData.url.contains("contactor.html")
                ||intentData.url.contains("messagedetail.html")
        ) {//由页面自行处理返回
            webView.loadUrl("javascript:onClickBack()");
        } else if (intentData.url.contains("messageadd.html")) {//消息编辑
            // finish is called right after this without waiting for any reply from the page.
            webView.loadUrl("javascript:deleteImages()");   //清空草稿箱图片
            finish();
        } else
            finish();
    }

    /**
     * Never calls super, so the default back behaviour is never used; leaving the page always goes
     * through operBack.
     */
    @Override
    public void onBackPressed() {
        if (mBackPressedEnable)
            operBack();
    }

    /**
     * Builds the title bar from intentData. The home-school page always gets the menu icon. A
     * single button is drawn by titleType: 1 a drawable named by rightTitle, 3 an asset image, 2 a
     * remote image, anything else text. Two or more buttons get the menu icon that opens
     * operPanel. With no buttons, the right side is left as it was.
     */
    public void initTitle() {
        if (intentData.hide_title) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitleMiddle(intentData.title);
            if (!intentData.hide_left)
                setDefaultBack();
            // Adds the order-list button to intentData.rights itself. onClickRight later finds
            // exactly one button with rightOperType 1 and opens the order list as a new asset
            // page.
            if (intentData.rights.size() == 0 && intentData.url.contains("productlist.html")) {
                RightOper rightOper = intentData.new RightOper();
                rightOper.rightTitle = "我的订单";
                rightOper.nextTitle = "我的订单";
                rightOper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                rightOper.rightOperType = 1;
                intentData.rights.add(rightOper);
            }
            if (intentData.url.contains("homeschoolcommunication/index.html")) {
                ImageView right = new ImageView(that);
                right.setImageResource(R.drawable.top_bar);
                right.setDuplicateParentStateEnabled(true);
                setTitleRight(right);
            } else if (intentData.rights.size() == 1) {
                // case 3 has no break. With an empty rightTitle it falls into case 2, whose
                // identical test also fails, and then into default. So every empty title reaches
                // the text branch below, which clears the right view.
                switch (intentData.rights.get(0).titleType) {
                    case 1:
                        //右侧按钮若为本地资源
                        if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                            // getIdentifier looks up a drawable by resource name in this package
                            // and returns 0 when none exists. For example, rightTitle "icon_add"
                            // resolves to the id of R.drawable.icon_add.
                            int result = getResources().getIdentifier(intentData.rights.get(0).rightTitle, "drawable", getPackageName());
                            setTitleRightByResource(result);
                            if (intentData.rights.get(0).disable) {
                                setRightEnabled(false);
                            } else {
                                setRightEnabled(true);
                            }
                            return;
                        }
                        break;
                    case 3:
                        //右侧按钮若为本地assets
                        if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                            setTitleRightByLocalResource(intentData.rights.get(0).rightTitle);
                            if (intentData.rights.get(0).disable) {
                                setRightEnabled(false);
                            } else {
                                setRightEnabled(true);
                            }
                            return;
                        }
                    case 2:
                        //右侧按钮若为远程url
                        if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                            setTitleRightByUrl(intentData.rights.get(0).rightTitle);
                            if (intentData.rights.get(0).disable) {
                                setRightEnabled(false);
                            } else {
                                setRightEnabled(true);
                            }
                            return;
                        }
                    default:
                        break;
                }
                // Reached for titleType 0, for unknown types and for any empty title. rightTitle
                // is shown as text, or the right view is cleared when it is empty.
                if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                    setTitleRight(intentData.rights.get(0).rightTitle);
                    if (intentData.rights.get(0).disable) {
                        setRightEnabled(false);
                    } else {
                        setRightEnabled(true);
                    }
                } else {
                    setTitleRight((View) null);
                }
            } else if (intentData.rights.size() > 1) {
                // With two or more buttons only a menu icon is shown; tapping it opens operPanel,
                // which lists them.
                ImageView right = new ImageView(that);
                right.setImageResource(R.drawable.top_bar);
                right.setDuplicateParentStateEnabled(true);
                setTitleRight(right);
            }
        }
    }

    /**
     * Built on the first tap of the home-school page's right icon and reused afterwards.
     */
    private OperateDialog classOperatorPanel;

    /**
     * Three cases, by page and by button count. On the home-school page a bottom dialog offers
     * create class, join class and join school; each option opens its screen and sets needUpdate
     * so the page reloads on return. With one enabled button, type 2 runs rightUrl as script and
     * type 1 opens it as a new asset page expecting a result; other types do nothing. With more
     * buttons, operPanel is shown.
     */
    @Override
    public void onClickRight() {
        if (intentData.url.contains("homeschoolcommunication/index.html")) {
            if (classOperatorPanel == null) {
                classOperatorPanel = HostImpl.getHostInterface(that).getBottomOperateDialog(that, new String[]{"创建班级", "加入班级", "加入学校"});
                classOperatorPanel.setOnClickListener(new OperateDialog.OnOperateListener() {
                    @Override
                    public void OnClick(int position) {
                        switch (position) {
                            case 0:
                                Utility.PAGE_TYPE = false;
                                DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassCreateActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                setNeedUpdate(true);
                                break;
                            case 1:
                                DLIntent intent1 = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassUserEnterSearchActivity");
                                intent1.putExtra("pageIdentity", 1);
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent1);
                                setNeedUpdate(true);
                                break;
                            case 2:
                                DLIntent intent2 = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassEnterSchoolActivity");
                                intent2.putExtra("IntentData", new ActivityClassEnterSchoolIntentData());
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent2);
                                setNeedUpdate(true);
                                break;
                        }
                    }
                });
            }
            classOperatorPanel.show(that);
        } else if (intentData.rights.size() == 1) {
            // A disabled single button ignores taps, matching the setRightEnabled(false) applied
            // when the title was built.
            if (!intentData.rights.get(0).disable) {
                if (intentData.rights.get(0).rightOperType == 2)
                    webView.loadUrl("javascript:" + intentData.rights.get(0).rightUrl);
                else if (intentData.rights.get(0).rightOperType == 1) {
                    ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                    data.url = "file:///android_asset" + intentData.rights.get(0).rightUrl;
                    data.title = intentData.rights.get(0).nextTitle;
                    go(data, true);
                }
            }
        } else if (intentData.rights.size() > 1) {
            // Created lazily. The title-refresh messages null the panel, so it is rebuilt after
            // the rights change.
            if (operPanel == null)
                CreateOperatorPanel();
            operPanel.showAtLocation((View) findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The panel receives this activity's intentData and webView objects, so it reads the rights as
     * they are when it is built.
     */
    private void CreateOperatorPanel() {
        operPanel = new ContactSchoolRightOperPanel(that, intentData, webView);
    }

    /**
     * Any non-OK result, including a cancel, still runs reloadWebView and returns before the
     * switch. OK results are dispatched by request code. Most branches push data into the page
     * through a javascript: call, and every branch that breaks ends at reloadWebView.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            reloadWebView();
            return;
        }
        switch (requestCode) {
            case INPUT_PICTURE_SELECT_REQUEST_CODE:
                //图片选择完后，进行压缩和发表
                List<PhotoBean> selectPhotoBeans = data.getParcelableArrayListExtra(INPUT_PICTURE_SELECT_EXTRA);
                // Maps the picker's type code to the upload popup's select type: 0 becomes 1, 1
                // becomes 2, 2 becomes 0, and any other code stays 0.
                int type = data.getIntExtra(INPUT_PICTURE_TYPE_EXTRA, 0);
                int pictureSelectType = 0;
                switch (type) {
                    case 0:
                        pictureSelectType = 1;
                        break;
                    case 1:
                        pictureSelectType = 2;
                        break;
                    case 2:
                        pictureSelectType = 0;
                        break;
                }
                // Only the file paths go to the upload popup.
                List<String> photoPathList = new ArrayList<>();
                for (PhotoBean photoBean : selectPhotoBeans) {
                    photoPathList.add(photoBean.getPath());
                }
                // The popup posts upload results to mHandler. It uploads to uploadUrl with
                // uploadTargetType, which selectImgForJS stored when the picker was opened.
                ContactSchoolUploadPicturesPopWindow uploadPicturesPopWindow = new ContactSchoolUploadPicturesPopWindow(that, photoPathList, mHandler, uploadUrl, pictureSelectType, uploadTargetType,this);
                uploadPicturesPopWindow.showAtLocation((View) findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Reply from the contact picker opened by selectContactsForJS.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        JSONArray array = new JSONArray();
                        // When Utility.CHECK is set, the current URL's query supplies one receiver
                        // first. For "...?receive_uids=12&receive_names=abc&type=1" the slices are
                        // "receive_uids=12" and "&receive_names=abc"; stripping the key prefixes
                        // leaves uid "12" and name "abc". The three keys must appear in that
                        // order; otherwise substring throws and the catch below skips the page
                        // call.
                        if (Utility.CHECK) {
                            int smallLine = intentData.url.indexOf("receive_uids=");
                            int bigLine = intentData.url.indexOf("&receive_names=");
                            int end = intentData.url.indexOf("&type=");
                            String uid = intentData.url.substring(smallLine, bigLine).trim();
                            String uname = intentData.url.substring(bigLine, end).trim();
                            uid = uid.replace("receive_uids=", "");
                            uname = uname.replace("&receive_names=", "");
                            JSONObject item1 = new JSONObject();
                            item1.put("uid", uid);
                            item1.put("name", uname);
                            array.put(item1);
                            // CHECK is reset, so the receiver from the URL is added only for this
                            // one reply.
                            Utility.CHECK = false;
                        }
                        ContactsSelectedFile file = (ContactsSelectedFile) data.getSerializableExtra("result");
                        //解析选中的联系人
                        Iterator<Map.Entry<String, PersonData>> it = file.selectedData.entrySet().iterator();
                        // uid_list drops repeated uids, so a person selected under several keys of
                        // the map is sent once.
                        List<Long> uid_list = new ArrayList<>();
                        while (it.hasNext()) {
                            Map.Entry<String, PersonData> entry = it.next();
                            PersonData dataResult = entry.getValue();
                            if (!uid_list.contains(dataResult.uid)) {
                                uid_list.add(dataResult.uid);
                                JSONObject item = new JSONObject();
                                item.put("uid", dataResult.uid);
                                item.put("name", dataResult.getShowName());
                                array.put(item);
                            }
                        }
                        // The page receives a JSON array of {uid, name} objects.
                        webView.loadUrl("javascript:setReceiveUser(" + array.toString() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Reply from a child page opened by go with Res true. The extras come from
            // jsredirect's close path.
            case ActivityRequestCode.CONTACT_SCHOOL_FOR_RESULT:
                // shutAll collapses a chain of pages. A page opened with needShut forwards the
                // same result and finishes. The first page without needShut reloads its own URL,
                // taking the title if one was sent. Both paths return before reloadWebView.
                if (data.getBooleanExtra("shutAll", false)) {
                    if (intentData.needShut) {
                        that.setResult(Activity.RESULT_OK, data);
                        finish();
                        return;
                    } else {
                        isStarting = true;
                        String title = data.getStringExtra("title");
                        if (!StringFormatUtil.isStringEmpty(title)) {
                            setTitleMiddle(title);
                        }
                        webView.loadUrl(intentData.url);
                        return;
                    }
                } else {
                    // When jsredirect sent a URL without urlType 2, no urlType extra is set, so
                    // the default 1 applies here. A non-empty new_url replaces this page's URL,
                    // and needUpdate makes reloadWebView below load it. Example: a child sends
                    // {"close":true,"url":"/a/b.html"}, and this page switches to the asset page
                    // /a/b.html.
                    if (data.getIntExtra("urlType", 1) == 1) {
                        String title = data.getStringExtra("title");
                        if (!StringFormatUtil.isStringEmpty(title)) {
                            setTitleMiddle(title);
                        }
                        if (!StringFormatUtil.isStringEmpty(data.getStringExtra("new_url"))) {
                            intentData.url = data.getStringExtra("new_url");
                            needUpdate = true;
                        }
                    } else if (data.getIntExtra("urlType", 1) == 2) {
                        // urlType 2 runs new_url as a script in this page instead of loading it,
                        // and cancels any pending reload.
                        needUpdate = false;
                        if (!StringFormatUtil.isStringEmpty(data.getStringExtra("new_url"))) {
                            webView.loadUrl("javascript:" + data.getStringExtra("new_url"));
                        }
                    } else if (data.getIntExtra("urlType", 1) == 65535) {
                        // 65535 is what jsredirect sets when no URL was sent. It only marks the
                        // current page for reload.
                        needUpdate = true;
                    }
                }
                break;
            case ActivityRequestCode.MALL_ACTIVITY_FOR_RESULT:
                // The mall screen's new_url replaces this page's URL, and needUpdate makes
                // reloadWebView load it.
                intentData.url = data.getStringExtra("new_url");
                needUpdate = true;
                break;
            case ActivityRequestCode.REQUEST_CODE_TAKE_IMAGE:
                // The camera result is read from the path held in PhotoUtil.ImageCache. Only if
                // that file is an image is it uploaded, with select type 0.
                if(PictureCompress.isImage(PhotoUtil.ImageCache)) {//加载图片
                    List<String> oneImage=new ArrayList<>();
                    oneImage.add(PhotoUtil.ImageCache);
                    ContactSchoolUploadPicturesPopWindow picWindow = new ContactSchoolUploadPicturesPopWindow(that, oneImage, mHandler, uploadUrl, 0,uploadTargetType,this);
                    picWindow.showAtLocation((View) findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else {//拍照有误
                    // Returns before reloadWebView, so a failed capture does not reload the page.
                    showMessage("照片拍摄有误，请重新拍照！");
                    return;
                }
                break;
            case ActivityRequestCode.MALL_ACTIVITY_SELECT_CLASS:
                JSONArray array = new JSONArray();
                // A null classData ends the loop at once; the array stays empty and setClass is
                // not called.
                ActivityMallSelectClassIntentData classData = (ActivityMallSelectClassIntentData) data.getSerializableExtra("IntentData");
                for (int i = 0; classData != null && i < classData.hasSelected.size(); i++) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("classid", classData.hasSelected.get(i).classID);
                        item.put("classname", classData.hasSelected.get(i).className);
                        array.put(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only a non-empty selection reaches the page, as an array of {classid,
                // classname}.
                if (array.length() != 0)
                    webView.loadUrl("javascript:setClass(" + array.toString() + ")");
                break;
            case ActivityRequestCode.REQUEST_EDU_ADDRESS_EDIT:
                try {
                    JSONObject json = new JSONObject();
                    // Missing coordinates default to 0. The page receives {latitude, longitude,
                    // address}.
                    json.put("latitude", data.getDoubleExtra("latitude", 0));
                    json.put("longitude", data.getDoubleExtra("longitude", 0));
                    json.put("address", data.getStringExtra("address"));
                    webView.loadUrl("javascript:resetAddress(" + json.toString() + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Reached after every branch that breaks, so the listed pages and any page marked by
        // needUpdate reload here.
        reloadWebView();
    }

    /**
     * Created in initHandler during onCreate with the no-argument Handler constructor, so it runs
     * on the creating thread, the main thread. Bridge handlers and upload popups post to it for UI
     * work.
     */
    Handler mHandler;
    /**
     * Obtained from the host on first use and shared by all three picker modes.
     */
    SelectDateTime selectTimePop;

    /**
     * Overrides dispatchMessage, calls super first, then branches on what: the two title
     * refreshes, the common menu, and upload success or failure. It also returns the handler so
     * callers can keep a reference.
     */
    public Handler initHandler() {
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Rebuilds the whole title bar from intentData after resetTitle. Unlike initTitle,
                // zero buttons clear the right view, the back button is not touched, and no
                // default order button is added.
                if (msg.what == UPDATE_TITLE) {//更新标题的头和标题信息
                    if (intentData.hide_title) {
                        setTitleVisibility(View.GONE);
                    } else {
                        setTitleVisibility(View.VISIBLE);
                        if (intentData.isHorizontal) {//已具体业务设置屏幕旋转
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        setTitleMiddle(intentData.title);
                        // Drops the cached panel so onClickRight rebuilds it from the new rights.
                        operPanel = null;
                        if (intentData.url.contains("homeschoolcommunication/index.html")) {
                            ImageView right = new ImageView(that);
                            right.setImageResource(R.drawable.top_bar);
                            right.setDuplicateParentStateEnabled(true);
                            setTitleRight(right);
                        } else if (intentData.rights.size() == 0) {
                            setTitleRight((View) null);
                        } else if (intentData.rights.size() == 1) {
                            switch (intentData.rights.get(0).titleType) {
                                case 1:
                                    //右侧按钮若为本地资源
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        int result = getResources().getIdentifier(intentData.rights.get(0).rightTitle, "drawable", getPackageName());
                                        setTitleRightByResource(result);
                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }
                                        // Leaves dispatchMessage directly; the other message
                                        // branches are exclusive, so nothing else is skipped.
                                        return;
                                    }
                                    break;
                                case 3:
                                    //右侧按钮若为本地assets
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        setTitleRightByLocalResource(intentData.rights.get(0).rightTitle);
                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }
                                        return;
                                    }
                                case 2:
                                    //右侧按钮若为远程url
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        setTitleRightByUrl(intentData.rights.get(0).rightTitle);
                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }
                                        return;
                                    }
                                default:
                                    break;
                            }
                            if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                setTitleRight(intentData.rights.get(0).rightTitle);
                                if (intentData.rights.get(0).disable) {
                                    setRightEnabled(false);
                                } else {
                                    setRightEnabled(true);
                                }
                            } else {
                                setTitleRight((View) null);
                            }
                        } else {
                            ImageView right = new ImageView(that);
                            right.setImageResource(R.drawable.top_bar);
                            right.setDuplicateParentStateEnabled(true);
                            setTitleRight(right);
                        }
                    }
                } else if (msg.what == UPDATE_TITLE_BUT_NOT_HEADER) {//更新标题的子功能列表
                    // Same as UPDATE_TITLE, except the title text stays as it was. resetTitle uses
                    // this when its message carried no title.
                    if (intentData.hide_title) {
                        setTitleVisibility(View.GONE);
                    } else {
                        setTitleVisibility(View.VISIBLE);
                        if (intentData.isHorizontal) {//已具体业务设置屏幕旋转
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        operPanel = null;
                        if (intentData.url.contains("homeschoolcommunication/index.html")) {
                            ImageView right = new ImageView(that);
                            right.setImageResource(R.drawable.top_bar);
                            right.setDuplicateParentStateEnabled(true);
                            setTitleRight(right);
                        } else if (intentData.rights.size() == 0) {
                            setTitleRight((View) null);
                        } else if (intentData.rights.size() == 1) {
                            switch (intentData.rights.get(0).titleType) {
                                case 1:
                                    //右侧按钮若为本地资源
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        int result = getResources().getIdentifier(intentData.rights.get(0).rightTitle, "drawable", getPackageName());
                                        setTitleRightByResource(result);
                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }
                                        return;
                                    }
                                    break;
                                case 3:
                                    //右侧按钮若为本地assets
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        setTitleRightByLocalResource(intentData.rights.get(0).rightTitle);
                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }
                                        return;
                                    }
                                case 2:
                                    //右侧按钮若为远程url
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        setTitleRightByUrl(intentData.rights.get(0).rightTitle);
                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }
                                        return;
                                    }
                                default:
                                    break;
                            }
                            if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                setTitleRight(intentData.rights.get(0).rightTitle);
                                if (intentData.rights.get(0).disable) {
                                    setRightEnabled(false);
                                } else {
                                    setRightEnabled(true);
                                }
                            } else {
                                setTitleRight((View) null);
                            }
                        } else {
                            ImageView right = new ImageView(that);
                            right.setImageResource(R.drawable.top_bar);
                            right.setDuplicateParentStateEnabled(true);
                            setTitleRight(right);
                        }
                    }
                } else if (msg.what == SHOW_COMMON_OPER) {
                    // A new panel is built for every menu request, from the JSONArray carried in
                    // obj.
                    ContactSchoolCommonOperPanel operPanelCommon = new ContactSchoolCommonOperPanel(that, (JSONArray) msg.obj, webView);
                    operPanelCommon.showAtLocation((View) findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (msg.what == MSG_FOR_PICTURE_UPLOAD_SUCCESS) {//上传图片成功
                    // Records the upload so clearPicturesUseless can find it later, then tells the
                    // page. For result "a.jpg" the call is showImage('[{"name":"a.jpg"}]'): the
                    // array arrives as a quoted string that the page must parse.
                    PicturesUploadResult picResult = (PicturesUploadResult) msg.obj;
                    picsUploadResults.add(picResult);
                    JSONArray jsonArr = new JSONArray();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", picResult.result);
                        jsonArr.put(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //显示图片中上传成功
                    if (jsonArr != null && jsonArr.length() != 0)
                        webView.loadUrl("javascript: showImage('" + jsonArr.toString() + "')");
                } else if (msg.what == MSG_FOR_PICTURE_UPLOAD_FAILED) {
                    showMessage("图片上传失败！");
                }
            }
        };
        return mHandler;
    }

    /**
     * Upload target: school_id or folder from selectImgForJS, or uploadUrl from takePhotoForJS. It
     * is read when the picture result arrives and by clearPicturesUseless.
     */
    private String uploadUrl;//图片上传的文件夹
    /**
     * Target kind sent by the page, default 0; it is always stored together with uploadUrl.
     */
    private int uploadTargetType = 0;

    /**
     * When the shared picture panel reports a change, the page gets the position through
     * delImagesCallback as a quoted string.
     */
    public void showPicturesEditPanel(List<String> pics, final int index) {
        CommonUtilsManager.showPictureShowPanel(this, pics, index, new CommonUtils_PictureShowPanel.onDataChangeListener() {
            @Override
            public void dataChange(int position, String url) {
                webView.loadUrl("javascript:delImagesCallback('" + position + "')");
            }
        }, false);
    }

    /**
     * An empty URL leaves the right view unchanged; setTitleRightByLocalResource clears it
     * instead. The ImageView is placed first and filled when the download completes.
     */
    public void setTitleRightByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            final ImageView right = new ImageView(that);
            right.setDuplicateParentStateEnabled(true);
            this.setTitleRight(right);
            FileCacheForImage.DownloadImage(url, right, new FileCacheForImage.ImageCacheListener() {
                public void onStarted(View view, String url) {
                }

                public void onFailed(View view, String url) {
                }

                public void onCompleted(View view, Bitmap bitmap, String url, String path) {
                    right.setImageBitmap(bitmap);
                    ViewGroup.LayoutParams lp = right.getLayoutParams();
                    lp.height = getTitleHeight();
                    //这里有一个等比例缩放
                    float temp = lp.height;
                    // Keeps the aspect ratio at title height. With a title height of 48 and a
                    // 100×50 bitmap, width = 48 / 50 × 100 = 96. Dividing as float avoids the 0
                    // that integer division of 48 by 50 would give.
                    lp.width = (int) (temp / bitmap.getHeight() * bitmap.getWidth());
                    right.setLayoutParams(lp);
                    right.setScaleType(ImageView.ScaleType.FIT_END);
                }
            });
        }
    }

    /**
     * Reads an image from the APK assets by relative path. It returns null when the asset cannot
     * be opened or does not decode.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {

        Bitmap image = null;

        AssetManager am = getAssets();

        try {

            InputStream is = am.open(fileName);

            image = BitmapFactory.decodeStream(is);

            is.close();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return image;

    }

    /**
     * An empty path clears the right view. Otherwise the ImageView is placed first, and it stays
     * empty if the asset does not decode.
     */
    public void setTitleRightByLocalResource(String url) {
        if (TextUtils.isEmpty(url)) {
            setTitleRight((View) null);
        } else {
            final ImageView right = new ImageView(that);
            right.setDuplicateParentStateEnabled(true);
            this.setTitleRight(right);
            Bitmap bitmap = getImageFromAssetsFile(url);
            if (bitmap != null) {
                right.setImageBitmap(bitmap);
                ViewGroup.LayoutParams lp = right.getLayoutParams();
                lp.height = getTitleHeight();
                //这里有一个等比例缩放
                float temp = lp.height;
                // Same aspect-ratio sizing as setTitleRightByUrl: width is the title height scaled
                // by the bitmap's width-to-height ratio.
                lp.width = (int) (temp / bitmap.getHeight() * bitmap.getWidth());
                right.setLayoutParams(lp);
                right.setScaleType(ImageView.ScaleType.FIT_END);
            }
        }
    }

    /**
     * Loads any URL, including javascript: calls, into this page's WebView for code that holds
     * this object as a LoadingMyWebViewInterface.
     */
    @Override
    public void loadingMyWebView(final String url) {
        webView.loadUrl(url);
    }

    LoadingMyWebViewInterface loadingMyWebViewInterface;

    /**
     * Returns this activity as the interface and also keeps it in the field.
     */
    @Override
    public LoadingMyWebViewInterface getLoadingMyWebViewInterface() {
        loadingMyWebViewInterface = this;
        return loadingMyWebViewInterface;
    }

    /**
     * Runs PayTask on a new thread. The result map is logged under "msp" and posted to
     * aliPayHandler with SDK_PAY_FLAG, which forwards it to the page on the main thread. Passing
     * true lets the SDK show its own loading indicator.
     */
    public void payV2(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(that);
                Map<String, String> result = alipay.payV2(data, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                aliPayHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created as a field with the no-argument constructor, so it binds to the thread that
     * constructs the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the SDK's result map so memo, result and resultStatus can be read,
                    // then sends them to the page's GetAliPayResult as one JSON object.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("memo", payResult.getMemo());
                        resultJson.put("result", payResult.getResult());
                        resultJson.put("resultStatus", payResult.getResultStatus());
                        webView.loadUrl("javascript: GetAliPayResult(" + resultJson.toString() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private PayReceiver payReceiver;

    /**
     * Every live instance registers its own receiver, so each decides for itself whether to react.
     * It returns early when the host's top activity is a plugin container whose plugin is not this
     * instance. An empty activity list, or a top activity that is not a DLAttachable, lets it
     * continue.
     */
    public class PayReceiver extends BroadcastReceiver {//接收广播
        @Override
        public void onReceive(Context context, Intent intent) {
            List<Activity> allActivity = mHostInterface.getActivities();
            if (allActivity != null && allActivity.size() > 0) {
                Activity activity = allActivity.get(allActivity.size() - 1);
                if (activity instanceof DLAttachable) {
                    DLPlugin pl = ((DLAttachable) activity).getDLPlugin();
                    if (pl != ContactSchoolActivity.this)
                        return;//栈顶不是此activity不接受广播
                }
            }
            if (intent.getAction().equals("garneRio.EduYunClient.WXPay")) {
                long time = intent.getLongExtra("broadcastTime", 0);
                // See lastPayInfoTime: the first broadcast stamped 700 is handled and a second
                // broadcast stamped 700 is dropped, so the page is told only once.
                if (time > lastPayInfoTime) {//只处理比上次更新的广播
                    lastPayInfoTime = time;
                    showMessage("订单号：" + weixin_tran_no);
                    // The page gets the stored trade number as a quoted string, and the user sees
                    // it in a message.
                    webView.loadUrl("javascript: GetWeiXinPayResult('" + weixin_tran_no + "')");
                }
            }
        }
    }

    /**
     * 注册供js调用的本地方法
     */
    class JsInterfaceObject {
        //wv就是这个webview
        public JsInterfaceObject(WebView wv) {
            // Nothing is registered unless the WebView really is a BridgeWebViewEx. Each
            // registerHandler binds a name that page scripts call to a handler receiving the raw
            // data string and a CallBackFunction. Only getScoreReminder, getUserInfo,
            // isNetConnected and getNetStatus reply through it.
            if (wv instanceof BridgeWebViewEx) {
                ((BridgeWebViewEx) wv).setDefaultHandler(new DefaultHandler());
                ((BridgeWebViewEx) wv).registerHandler("jsredirect", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Navigation request from the page. With close true this page finishes,
                        // after setting a result only if a URL or shutAll was sent. With close
                        // false a new instance opens expecting a result, so its later close
                        // reaches this page's CONTACT_SCHOOL_FOR_RESULT branch.
                        Log.v("edu_yun", "jsredirect: " + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            boolean bClose = json.optBoolean("close", false);
                            if (bClose) {//关闭当前页面并返回结果
                                if (!StringFormatUtil.isStringEmpty(json.optString("url")) || json.optBoolean("shutAll")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("shutAll", json.optBoolean("shutAll"));
                                    intent.putExtra("title", json.optString("title"));
                                    // urlType 3 passes the URL unchanged as new_url without a
                                    // urlType, so the parent takes the default 1 and switches to
                                    // it. Type 2 asks the parent to run it as script. Other types
                                    // prefix the asset root. An empty URL becomes urlType 65535,
                                    // which only marks the parent for reload.
                                    if (json.optInt("urlType") == 3) {//跳转整个模块
                                        if (!StringFormatUtil.isStringEmpty(json.optString("url")))
                                            intent.putExtra("new_url", json.optString("url"));
                                        else
                                            intent.putExtra("urlType", 65535);
                                    } else if (json.optInt("urlType") == 2) {//执行js
                                        intent.putExtra("urlType", 2);
                                        intent.putExtra("new_url", json.optString("url"));
                                    } else {//返回上一个界面后刷新
                                        if (!StringFormatUtil.isStringEmpty(json.optString("url"))) {
                                            intent.putExtra("new_url", "file:///android_asset" + json.optString("url"));
                                        } else
                                            intent.putExtra("urlType", 65535);
                                    }
                                    // The result must be set before finish to reach the parent.
                                    that.setResult(Activity.RESULT_OK, intent);
                                }
                                // finish runs even when no result was set. The parent then sees
                                // RESULT_CANCELED, and only its reloadWebView runs.
                                finish();
                            } else {//涉及跳转，但不是返回
                                ActivityContactSchoolIntentData data1 = new ActivityContactSchoolIntentData();
                                data1.title = json.optString("title");
                                // isShut becomes the child's needShut, which decides whether the
                                // child forwards a later shutAll and finishes too.
                                data1.needShut = json.optBoolean("isShut");
                                data1.hide_title = json.optBoolean("hideTitle");
                                data1.isHorizontal = json.optBoolean("isHorizontal", false);
                                // Only urlType 3 is used as an absolute URL; other types are
                                // prefixed with the asset root.
                                if (json.optInt("urlType") != 3) {
                                    data1.url = "file:///android_asset" + json.optString("url");
                                } else {
                                    data1.url = json.optString("url");//整个模块自由跳转
                                }
                                //获取右侧子标题
                                JSONArray array = json.optJSONArray("children");
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    RightOper item = data1.new RightOper();
                                    JSONObject item1 = array.getJSONObject(i);
                                    // Each child becomes a right-hand button. urlType defaults to
                                    // 2, so a child without one runs its url as script when
                                    // tapped.
                                    item.rightOperType = item1.optInt("urlType", 2);
                                    item.rightTitle = item1.optString("title");
                                    item.nextTitle = item.rightTitle;
                                    item.rightUrl = item1.optString("url");
                                    item.titleType = item1.optInt("titleType");
                                    item.disable = item1.optBoolean("disabled");
                                    data1.rights.add(item);
                                }
                                // Expects a result, so the child's close path can update or
                                // collapse this page.
                                go(data1, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                //图片选择
                ((BridgeWebViewEx) wv).registerHandler("selectImgForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            final int resultCount = json.optInt("resultCount");//反馈和发表均使用
                            final int targetType = json.optInt("targetType", 0);//0:resources 1:bucket
                            String school_id = "";
                            // targetType 0 takes school_id and any other value takes folder as the
                            // upload target. It is copied to uploadUrl only when the user picks an
                            // option, so closing the panel keeps the previous target.
                            if (targetType == 0) {
                                school_id = json.optString("school_id");//注意这个地方是纯数字
                            } else {
                                school_id = json.optString("folder");//资源名称
                            }
                            final String s = school_id;
                            View.OnClickListener myClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.cameramenu_take_photo://拍照
                                            // The camera option first checks that external storage
                                            // is mounted. Then it records the upload target and
                                            // starts the camera with REQUEST_CODE_TAKE_IMAGE.
                                            String state = Environment.getExternalStorageState();
                                            try {
                                                if (state.equals(Environment.MEDIA_MOUNTED)) {
                                                    uploadUrl = s;
                                                    uploadTargetType = targetType;
                                                    Intent intent = PhotoUtil.getTakePhotoIntent(that);
                                                    that.startActivityForResult(intent, ActivityRequestCode.REQUEST_CODE_TAKE_IMAGE);
                                                } else {
                                                    showMessage("请确认已经插入SD卡");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Dismissed whether or not the camera started.
                                            operPanelForPhoto.dismiss();
                                            break;
                                        case R.id.cameramenu_pick_photo://照片多选
                                            // With resultCount 0 this option does nothing and the
                                            // panel stays open.
                                            if (resultCount != 0) {
                                                uploadUrl = s;
                                                uploadTargetType = targetType;
                                                DLIntent intent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.picture.select.PictureSelectActivity");
                                                intent.putExtra("maxCount", resultCount);
                                                HostImpl.getHostInterface(that).startPluginActivityForResult(that, intent, INPUT_PICTURE_SELECT_REQUEST_CODE);
                                                operPanelForPhoto.dismiss();
                                            }
                                            break;
                                    }
                                }
                            };
                            // A fresh panel on each call. The listener dismisses through this
                            // field, so it always closes the most recent panel.
                            operPanelForPhoto = new SelectCameraPanel(that, myClickListener);
                            //显示窗口 底部
                            operPanelForPhoto.showAtLocation((View) findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //添加顶部蒙层
                ((BridgeWebViewEx) wv).registerHandler("addHeaderMaskView", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Log.v("edu_yun", "addHeaderMaskView: " + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // Blocks the hardware back key while the mask is shown; the title
                            // buttons are disabled below.
                            mBackPressedEnable = false;
                            if (mBaseLayout.getTitleView() != null) {
                                mBaseLayout.setRightEnabled(false);
                                mBaseLayout.setLeftEnabled(false);
                                mBaseLayout.setMidEnabled(false);
                                mBaseLayout.getTitleView().setVisibility(View.VISIBLE);
                                // Alpha comes from color_a as a fraction and goes into the top
                                // byte; color is expected as 0xRRGGBB and is added below it.
                                // Example: color_a 0.5 gives (int)127.5 = 127 = 0x7F, so color
                                // 0x336699 yields 0x7F336699.
                                mBaseLayout.getTitleView().setBackgroundColor((((int) (255 * json.optDouble("color_a")) & 0xFF) << 24) + json.optInt("color"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ((BridgeWebViewEx) wv).registerHandler("removeHeaderMaskView", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Log.v("edu_yun", "removeHeaderMaskView: " + data);
                        // Hides the title view (GONE) rather than restoring its earlier
                        // visibility, re-enables the title buttons and lets the back key work
                        // again.
                        if (mBaseLayout.getTitleView() != null) {
                            mBaseLayout.getTitleView().setVisibility(View.GONE);
                            mBaseLayout.setRightEnabled(true);
                            mBaseLayout.setLeftEnabled(true);
                            mBaseLayout.setMidEnabled(true);
                            mBaseLayout.setEnabled(true);
                        }
                        mBackPressedEnable = true;
                    }

                });
                //分享功能
                ((BridgeWebViewEx) wv).registerHandler("startShare", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // optString yields "" for absent keys, so missing fields are shared as
                        // empty text.
                        try {
                            JSONObject json = new JSONObject(data);
                            String shareUrl = json.optString("shareUrl");
                            String shareTitle = json.optString("shareTitle");
                            String shareContent = json.optString("shareContent");
                            // The same ShareUtil instance serves both share handlers once built.
                            if (shareUtil == null)
                                shareUtil = ShareUtil.build(that);
                            ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                            shareEntity.url = shareUrl;
                            shareEntity.title = shareTitle;
                            shareEntity.content = shareContent;

                            shareUtil.setShare(shareEntity);
                            shareUtil.openShare();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //分享信息，含站内分享
                ((BridgeWebViewEx) wv).registerHandler("shareInformation", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Invalid JSON ends the call silently. Only keys that are present and
                        // non-null overwrite the entity's fields, and the raw data string is also
                        // handed to openAppShare.
                        JSONObject json;
                        try {
                            json = new JSONObject(data);
                        } catch (Exception e) {
                            return;
                        }
                        if (shareUtil == null)
                            shareUtil = ShareUtil.build(that);
                        final ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                        if (!json.isNull("shareUrl"))
                            shareEntity.url = json.optString("shareUrl");
                        if (!json.isNull("shareTitle"))
                            shareEntity.title = json.optString("shareTitle");
                        if (!json.isNull("shareContent"))
                            shareEntity.content = json.optString("shareContent");

                        shareUtil.setShare(shareEntity);
                        // The listener is made once per activity. Each callback expects the shared
                        // item as a JSON string with title, body, imageurl, id and webShare, and
                        // ignores anything that is not a String or does not parse.
                        if (appShareListener == null) {
                            appShareListener = new ShareUtil.onAppShareListener() {
                                @Override
                                public void shareClass(Object o) {
                                    if (o != null && o instanceof String) {   //班级圈分享
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject((String) o);
                                        } catch (Exception e) {
                                            return;
                                        }
                                        String share_title = json.optString("title");
                                        String share_content = json.optString("body");
                                        String share_img = json.optString("imageurl");
                                        // A missing id becomes 0, and it is passed on as the
                                        // string "0".
                                        int share_id = json.optInt("id");
                                        boolean isWebShare = json.optBoolean("webShare");
                                        ConsultingShareInfo share = new ConsultingShareInfo();
                                        share.isWebShare = isWebShare;
                                        share.share_id = share_id + "";
                                        share.share_img = share_img;
                                        share.share_title = share_title;
                                        share.share_content = share_content;
                                        // Opens the class-contacts screen with the share data
                                        // attached.
                                        DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsClassActivity");
                                        intent.putExtra("share_info_data", share);
                                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                    }
                                }

                                @Override
                                public void shareFriend(Object o) {
                                    if (o != null && o instanceof String) {
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject((String) o);
                                        } catch (Exception e) {
                                            return;
                                        }
                                        String share_title = json.optString("title");
                                        String share_content = json.optString("body");
                                        String share_img = json.optString("imageurl");
                                        int share_id = json.optInt("id");
                                        boolean isWebShare = json.optBoolean("webShare");
                                        ConsultingShareInfo share = new ConsultingShareInfo();
                                        share.isWebShare = isWebShare;
                                        share.share_id = share_id + "";
                                        share.share_img = share_img;
                                        share.share_title = share_title;
                                        share.share_content = share_content;
                                        //分享给朋友（即最近联系人分享）
                                        DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsFriendActivity");
                                        intent.putExtra("share_info_data", share);
                                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                    }
                                }

                                @Override
                                public void shareGrowth(Object o) {
                                    if (o != null && o instanceof String) {
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject((String) o);
                                        } catch (Exception e) {
                                            return;
                                        }
                                        String share_title = json.optString("title");
                                        String share_content = json.optString("body");
                                        String share_img = json.optString("imageurl");
                                        int share_id = json.optInt("id");
                                        boolean isWebShare = json.optBoolean("webShare");
                                        // webShare chooses the GrowthShareData kind: 2 when true,
                                        // 3 when false.
                                        GrowthShareData bean = new GrowthShareData(isWebShare ? 2 : 3);
                                        bean.title = share_title;
                                        bean.id = share_id;
                                        bean.pic_url = share_img;
                                        bean.body = share_content;
                                        DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthpublishActivity");
                                        intent.putExtra("intent_data_growth_share", bean);
                                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                    }
                                }
                            };
                            shareUtil.setAppShareListener(appShareListener);
                        }
                        // The raw page data is passed on, so the share sheet's app targets get the
                        // same payload the page sent.
                        shareUtil.openAppShare(data);
                    }
                });
                //选择联系人
                ((BridgeWebViewEx) wv).registerHandler("selectContactsForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Each uid in "param" becomes a preselected string. A parse failure still
                        // opens the picker with whatever was read before it.
                        ArrayList<String> contactChosed = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(data);
                            JSONArray array = json.getJSONArray("param");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                contactChosed.add("" + item.optLong("uid"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ActivityClassContactIntentData intentData = new ActivityClassContactIntentData();
                        intentData.class_id = 0;
                        intentData.selectedId = contactChosed;
                        DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsActivity");
                        intent.putExtra("IntentData", intentData);
                        // The reply returns to onActivityResult under GET_CONTACT_REQUEST_CODE and
                        // is sent to setReceiveUser.
                        HostImpl.getHostInterface(that).startPluginActivityForResult(that, intent, GET_CONTACT_REQUEST_CODE);
                    }

                });
                //选择班级
                ((BridgeWebViewEx) wv).registerHandler("selectClassForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // The page's class ids become preselected MallClassEntity items.
                        // onActivityResult's MALL_ACTIVITY_SELECT_CLASS branch reads this same
                        // intent-data type back under "IntentData".
                        ActivityMallSelectClassIntentData intentData = new ActivityMallSelectClassIntentData();
                        try {
                            JSONObject json = new JSONObject(data);
                            JSONArray array = json.getJSONArray("param");
                            for (int i = 0; array != null && i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                MallClassEntity entity = new MallClassEntity();
                                entity.classID = item.optInt("classid");
                                intentData.hasSelected.add(entity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MallSelectClasslActivity.go(that, intentData, getPackageName());
                    }

                });
                //拍照，takePhotoForJS uploadUrl
                ((BridgeWebViewEx) wv).registerHandler("takePhotoForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Unlike selectImgForJS, this starts the camera at once, without a choice
                        // panel or storage check. The local uploadUrl shadows the field, hence the
                        // qualified assignment.
                        try {
                            JSONObject json = new JSONObject(data);
                            String uploadUrl = json.optString("uploadUrl");
                            ContactSchoolActivity.this.uploadUrl = uploadUrl;
                            uploadTargetType = json.optInt("targetType", 0);
                            Intent intent = PhotoUtil.getTakePhotoIntent(that);
                            startActivityForResult(intent, ActivityRequestCode.REQUEST_CODE_TAKE_IMAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                //显示图片列表，url:图片地址列表，此时点击图片将索引图片对象和图片列表展示
                ((BridgeWebViewEx) wv).registerHandler("showPicsDetail", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Empty urls are dropped before the index is checked, so the index counts
                        // only non-empty entries: ["a","","b"] with index 1 shows "b". An empty
                        // list or an out-of-range index shows nothing. isEditable picks the
                        // editing panel over the viewer.
                        try {
                            JSONObject json = new JSONObject(data);
                            JSONArray array = json.getJSONArray("url");
                            ArrayList<String> picsList = new ArrayList<>();
                            for (int i = 0; array != null && i < array.length(); i++) {
                                if (!StringFormatUtil.isStringEmpty(array.getString(i)))
                                    picsList.add(array.getString(i));
                            }
                            if (picsList.size() != 0 && picsList.size() > json.optInt("index") && json.optInt("index") >= 0) {
                                if (json.optBoolean("isEditable")) {
                                    showPicturesEditPanel(picsList, json.optInt("index"));
                                } else {
                                    DLIntent intent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.picture.ImageDetailActivity");
                                    intent.putStringArrayListExtra(EXTRA_IMAGE_URL_LIST, picsList);
                                    intent.putExtra(EXTRA_IMAGE_INDEX, json.optInt("index"));
                                    intent.putExtra(EXTRA_POSITION_VISIBLE, true);
                                    HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //设置成绩提醒开关
                ((BridgeWebViewEx) wv).registerHandler("setScoreReminder", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Read-modify-write of WebAlert.dat. The file is created if missing, the
                        // stored map is loaded, the module's flag is set (module defaults to 0,
                        // is_remind to 1), and the whole entity is written back. On the first call
                        // the new file is empty, the read fails, and a fresh entity is used and
                        // saved.
                        String filePush = LocalCacheUtil.getLocalPath(that) + "/WebAlert.dat";
                        File pushFile = new File(filePush);
                        if (!pushFile.exists()) {
                            try {
                                pushFile.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        WebAlertSetEntity pushEntity = getScoreReminder();
                        try {
                            JSONObject json = new JSONObject(data);
                            pushEntity.webAlert.put(json.optInt("module", 0), json.optInt("is_remind", 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            FileOutputStream fos = new FileOutputStream(pushFile);
                            ObjectOutputStream objIn = new ObjectOutputStream(fos);
                            objIn.writeObject(pushEntity);
                            objIn.close();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                //获取成绩提醒开关
                ((BridgeWebViewEx) wv).registerHandler("getScoreReminder", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Replies {"is_remind": value} for the requested module, or 1 when that
                        // module was never set.
                        try {
                            JSONObject json = new JSONObject(data);
                            JSONObject result = new JSONObject();
                            int module = json.optInt("module");
                            WebAlertSetEntity pushEntity = getScoreReminder();
                            if (pushEntity.webAlert.containsKey(module)) {
                                result.put("is_remind", pushEntity.webAlert.get(module));
                                function.onCallBack(result.toString());
                            } else {
                                result.put("is_remind", 1);
                                function.onCallBack(result.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //添加用户信息
                ((BridgeWebViewEx) wv).registerHandler("setUserInfo", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Stores the page's raw data string under the current uid in
                        // WebUserInfo.dat and rewrites the whole map; entries of other uids are
                        // kept.
                        String userInfoStr = LocalCacheUtil.getLocalPath(that) + "/WebUserInfo.dat";
                        File userInfoFile = new File(userInfoStr);
                        if (!userInfoFile.exists()) {
                            try {
                                userInfoFile.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        WebUserInfoEntity userEntity = getUserInfoEntity();
                        userEntity.userInfo.put(BaseData.getInstance(that).uid, data);
                        try {
                            FileOutputStream fos = new FileOutputStream(userInfoFile);
                            ObjectOutputStream objIn = new ObjectOutputStream(fos);
                            objIn.writeObject(userEntity);
                            objIn.close();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                //获取用户信息
                ((BridgeWebViewEx) wv).registerHandler("getUserInfo", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Replies with the string stored for the current uid, or null when none is
                        // stored.
                        WebUserInfoEntity userInfoEntity = getUserInfoEntity();
                        if (userInfoEntity.userInfo.containsKey(BaseData.getInstance(that).uid)) {
                            function.onCallBack(userInfoEntity.userInfo.get(BaseData.getInstance(that).uid));
                        } else {
                            function.onCallBack(null);
                        }
                    }

                });
                //跳转到创建班级
                ((BridgeWebViewEx) wv).registerHandler("goCreateClass", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Same actions as the home-school dialog options. needUpdate reloads the
                        // page when the user returns.
                        Utility.PAGE_TYPE = false;
                        DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassCreateActivity");
                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        setNeedUpdate(true);
                    }

                });
                //跳转到查询班级
                ((BridgeWebViewEx) wv).registerHandler("goEnterClass", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassUserEnterSearchActivity");
                        intent.putExtra("pageIdentity", 1);
                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        setNeedUpdate(true);
                    }

                });
                //刷新标题和右侧按钮
                ((BridgeWebViewEx) wv).registerHandler("resetTitle", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // The title changes only when the key is present and not null. hideTitle
                        // and isHorizontal are reset from every message, both defaulting to false.
                        // The UI work is posted to mHandler: UPDATE_TITLE when a title came,
                        // otherwise UPDATE_TITLE_BUT_NOT_HEADER.
                        try {
                            JSONObject json = new JSONObject(data);
                            Log.v(getClass().getName(), json.toString());
                            if (!json.isNull("title"))
                                intentData.title = json.optString("title");
                            intentData.hide_title = json.optBoolean("hideTitle");
                            intentData.isHorizontal = json.optBoolean("isHorizontal", false);
                            JSONArray array = json.optJSONArray("children");
                            List<RightOper> list = new ArrayList<>();
                            for (int i = 0; array != null && i < array.length(); i++) {
                                RightOper item = intentData.new RightOper();
                                JSONObject item1 = array.getJSONObject(i);
                                item.rightOperType = item1.optInt("urlType", 2);
                                item.rightTitle = item1.optString("title");
                                item.nextTitle = item.rightTitle;
                                item.rightUrl = item1.optString("url");
                                item.titleType = item1.optInt("titleType");
                                item.disable = item1.optBoolean("disabled");
                                list.add(item);
                            }
                            // Non-empty children replace the buttons. An empty or missing list
                            // keeps the current ones unless clearRightOpers asks to remove them
                            // all.
                            if (list.size() != 0) {
                                intentData.rights.clear();
                                intentData.rights = list;
                            }
                            if (json.optBoolean("clearRightOpers"))//清空子菜单标题-不显示
                                intentData.rights.clear();
                            if (!json.isNull("title")) {//设置标题和左侧功能
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_TITLE;
                                msg.sendToTarget();
                            } else {//未设置标题，只刷新右上角子菜单
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPDATE_TITLE_BUT_NOT_HEADER;
                                msg.sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
                //显示菜单列表，统一为底部样式
                ((BridgeWebViewEx) wv).registerHandler("showMenuForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // getJSONArray throws when "jsonArray" is missing, so no menu appears;
                            // an empty array posts nothing.
                            JSONArray array = json.getJSONArray("jsonArray");
                            if (array != null && array.length() != 0) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = SHOW_COMMON_OPER;
                                msg.obj = array;
                                msg.sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
                //私聊
                ((BridgeWebViewEx) wv).registerHandler("talkToFriendForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            ActivityChatIntentDataForSingle dataIntent = new ActivityChatIntentDataForSingle();
                            // Opens a one-to-one chat with the uid in "uid_to".
                            dataIntent.uid_target = json.optLong("uid_to");
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", dataIntent);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                //群聊
                ((BridgeWebViewEx) wv).registerHandler("talkForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            ActivityChatIntentDataForGroup dataIntent = new ActivityChatIntentDataForGroup();
                            dataIntent.classID = json.optInt("class_id");
                            dataIntent.identityType = json.optInt("user_type");
                            dataIntent.className = json.optString("class_name");
                            // Opens the class group chat, with group type 0 and the page's class
                            // id, user type and class name.
                            dataIntent.groupType = 0;
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", dataIntent);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                //发短信
                ((BridgeWebViewEx) wv).registerHandler("sendMesForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // Opens an SMS composer addressed to tel, with the "context" text as
                            // the body; the user still sends it.
                            Uri smsToUri = Uri.parse("smsto:" + json.optString("tel"));
                            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            intent.setData(smsToUri);
                            intent.putExtra("sms_body", json.optString("context"));
                            that.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                //打电话
                ((BridgeWebViewEx) wv).registerHandler("telForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // ACTION_DIAL only fills in the dialler, and the user places the call.
                            // The new-task flag lets it start from any context.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + json.optString("tel")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            that.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                //跳转到学生详情
                ((BridgeWebViewEx) wv).registerHandler("goStudentDetail", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            ActivityStudentIntentData dataIntent = new ActivityStudentIntentData();

                            // The student detail screen gets student_name, uid and class_id from
                            // the page.
                            dataIntent.child_name = json.optString("student_name");
                            dataIntent.child_uid = json.optLong("uid");
                            dataIntent.classID = json.optInt("class_id");
                            DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.student.StudentDataDetailActivity");
                            intent.putExtra("IntentData", dataIntent);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                //图片编辑时，取消编辑，删除没上交的图片
                ((BridgeWebViewEx) wv).registerHandler("clearPicturesUseless", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Removes from picsUploadResults every entry whose result equals a name in
                        // "imgs" and whose targetUrl equals the current uploadUrl.
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject json = new JSONObject(data);
                                JSONArray array = json.getJSONArray("imgs");
                                for (int i = 0; i < array.length(); i++) {
                                    for (int j = 0; j < picsUploadResults.size(); j++) {
                                        PicturesUploadResult result = picsUploadResults.get(j);
                                        if (result.result.equals(array.getString(i)) && result.targetUrl.equals(uploadUrl)) {
                                            // remove shifts later items left, so j-- makes the
                                            // loop recheck the same index. With [x, y, z] and y
                                            // removed at 1, z moves to 1 and is checked next.
                                            picsUploadResults.remove(j--);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
                ((BridgeWebViewEx) wv).registerHandler("selectDatetime", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            final int type = json.optInt("type");//类型，0：TIME 1：DATE 2:DATETIME
                            final String seldate = json.optString("seldate");//选择日期，已选则打开显示该日，否则显示当前日期
                            final String id = json.optString("id");//回传给页面的控件id
                            // The picker is a view, so it is shown from the UI thread. An empty or
                            // unparsable seldate leaves the start date null, and a type other than
                            // 0, 1 or 2 shows nothing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (type) {
                                        case 0:
                                            if (selectTimePop == null)
                                                selectTimePop = mHostInterface.getSelectDateTime(that);
                                            Date sDate = null;
                                            if (!TextUtils.isEmpty(seldate)) {
                                                try {
                                                    SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMATE_STR, Locale.getDefault());
                                                    sDate = timeFormat.parse(seldate);
                                                } catch (Exception e) {

                                                }
                                            }
                                            selectTimePop.SelectOnlyTime(getTitleBar(), sDate, new SelectDateTime.OnComfirm() {
                                                @Override
                                                public void comfirm(Date date) {
                                                    SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMATE_STR, Locale.getDefault());
                                                    // The chosen value goes back as setDate(id, text),
                                                    // formatted with the same pattern that parsed
                                                    // seldate.
                                                    webView.loadUrl("javascript: setDate('" + id + "','" + timeFormat.format(date) + "')");
                                                }
                                            });
                                            break;
                                        case 1:
                                            if (selectTimePop == null)
                                                selectTimePop = mHostInterface.getSelectDateTime(that);
                                            Date sDate1 = null;
                                            if (!TextUtils.isEmpty(seldate)) {
                                                try {
                                                    SimpleDateFormat timeFormat = new SimpleDateFormat(DATE_FORMATE_STR, Locale.getDefault());
                                                    sDate1 = timeFormat.parse(seldate);
                                                } catch (Exception e) {

                                                }
                                            }
                                            selectTimePop.SelectData(getTitleBar(), sDate1, new SelectDateTime.OnComfirm() {
                                                @Override
                                                public void comfirm(Date date) {
                                                    SimpleDateFormat timeFormat = new SimpleDateFormat(DATE_FORMATE_STR, Locale.getDefault());
                                                    webView.loadUrl("javascript: setDate('" + id + "','" + timeFormat.format(date) + "')");
                                                }
                                            });
                                            break;
                                        case 2:
                                            if (selectTimePop == null)
                                                selectTimePop = mHostInterface.getSelectDateTime(that);
                                            Date sDate2 = null;
                                            if (!TextUtils.isEmpty(seldate)) {
                                                try {
                                                    SimpleDateFormat timeFormat = new SimpleDateFormat(DATE_TIME_FORMATE_STR, Locale.getDefault());
                                                    sDate2 = timeFormat.parse(seldate);
                                                } catch (Exception e) {

                                                }
                                            }
                                            selectTimePop.SelectDataTime(getTitleBar(), sDate2, new SelectDateTime.OnComfirm() {
                                                @Override
                                                public void comfirm(Date date) {
                                                    SimpleDateFormat timeFormat = new SimpleDateFormat(DATE_TIME_FORMATE_STR, Locale.getDefault());
                                                    webView.loadUrl("javascript: setDate('" + id + "','" + timeFormat.format(date) + "')");
                                                }
                                            });
                                            break;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
                //用户中心
                ((BridgeWebViewEx) wv).registerHandler("goHisCenter", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            long uid = json.optLong("uid");
                            // Only a positive uid opens the user centre; a missing uid reads as 0
                            // and is ignored.
                            if (uid > 0) {
                                mHostInterface.goUserCenterActivity(that, uid);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //生成支付订单号
                ((BridgeWebViewEx) wv).registerHandler("setOrderNum", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            orderNum = json.optString("orderNumber");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //跳转到成长详情
                ((BridgeWebViewEx) wv).registerHandler("goGrowthDetail", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthDetailActivity");
                            // Kept in growth_id so that onResume on mypublished.html refreshes
                            // this item once.
                            growth_id = json.optInt("id");
                            intent.putExtra("id", growth_id);
                            intent.putExtra("sender_id", BaseData.getInstance(ContactSchoolActivity.this).uid);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //跳转到任务中心
                ((BridgeWebViewEx) wv).registerHandler("goTask", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // Separate if statements, but each id matches at most one of them, and
                            // ids with no branch do nothing. The home-school and mall pages open
                            // as new instances of this activity without waiting for a result.
                            int target_id = json.optInt("id");
                            //用户资料
                            if (target_id == 3) {
                                DLIntent intent = new DLIntent("garneRio.EduYunClient", "garneRio.EduYunClient.ui.user.NewUserDataActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                            //家校沟通
                            if (target_id == 4 || target_id == 5 || target_id == 6 || target_id == 7) {
                                ActivityContactSchoolIntentData dataIntent = new ActivityContactSchoolIntentData();
                                dataIntent.url = "file:///android_asset/homeschoolcommunication/index.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                                dataIntent.title = "家校沟通";
                                go(dataIntent, false);
                            }
                            //发表成长
                            if (target_id == 8) {
                                DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthpublishActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                            //成长
                            if (target_id == 9 || target_id == 10) {
                                DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                            //商城
                            if (target_id == 11 || target_id == 12) {
                                // Builds the mall page with the same order-list button that
                                // initTitle would otherwise add.
                                ActivityContactSchoolIntentData dataIntent = new ActivityContactSchoolIntentData();
                                dataIntent.url = "file:///android_asset/mall/productlist.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                                dataIntent.title = "商城";
                                RightOper rightOper = dataIntent.new RightOper();
                                rightOper.rightTitle = "我的订单";
                                rightOper.nextTitle = "我的订单";
                                rightOper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                                rightOper.rightOperType = 1;
                                dataIntent.rights.add(rightOper);
                                go(dataIntent, false);
                            }
                            //教育资讯
                            if (target_id == 13) {
                                HostImpl.getHostInterface(that).goEduNewsActivity(that, "教育资讯", 0);
                            }
                            //班级列表
                            if (target_id == 15) {
                                DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassListActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                            //邀请朋友
                            if (target_id == 16) {
                                DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.InviteActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                            //发晒图
                            if (target_id == 19) {
                                DLIntent intent = new DLIntent("garneRio.plugin_show", "garneRio.plugin_show.ShowPublishActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                            //晒图
                            if (target_id == 20) {
                                DLIntent intent = new DLIntent("garneRio.plugin_show", "garneRio.plugin_show.ShowActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //启动微信支付
                ((BridgeWebViewEx) wv).registerHandler("startWeiXinPay", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // getString throws if any of the seven keys is missing; payment then never
                        // starts and weixin_tran_no keeps its old value. The trade number is
                        // stored before doPay so PayReceiver can report it.
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String sign = jsonObject.getString("sign");
                            String body = jsonObject.getString("body");
                            String total_fee = jsonObject.getString("total_fee");
                            String notify_url = jsonObject.getString("notify_url");
                            String out_trade_no = jsonObject.getString("out_trade_no");
                            String nonce_str = jsonObject.getString("nonce_str");
                            String prepay_id = jsonObject.getString("prepay_id");
                            weixin_tran_no = out_trade_no;
                            CommonUtilsManager.doPay(that, total_fee, notify_url, body, out_trade_no, nonce_str, prepay_id, sign);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                //启动支付宝支付
                ((BridgeWebViewEx) wv).registerHandler("startAlipay", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // payParameter is passed unchanged to payV2; if the key is missing,
                            // nothing starts.
                            String payParameter = jsonObject.getString("payParameter");
                            payV2(payParameter);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                //注册由页面自行处理返回的url
                ((BridgeWebViewEx) wv).registerHandler("registerClickBack", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // The raw string is kept as sent. operBack matches it with contains, and
                        // an empty string turns the check off.
                        clickBackUrl = data;
                    }
                });
                //跳转到用户空间
                ((BridgeWebViewEx) wv).registerHandler("goUserEduAlbum", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            IntentData_album_albumBrowseActivity dataTemp = new IntentData_album_albumBrowseActivity();
                            // Opens the album browser in album type 2 for the page's uid and name.
                            dataTemp.albumType = 2;
                            dataTemp.targetUid = json.optLong("uid");
                            dataTemp.targetName = json.optString("name");
                            DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_albumBrowse");
                            intent.putExtra("IntentData", dataTemp);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //修改地址
                ((BridgeWebViewEx) wv).registerHandler("goResetAddress", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // A JSON parse failure still opens the address editor, with empty data.
                        // optDouble returns NaN for a missing coordinate. The edited address
                        // returns through onActivityResult's REQUEST_EDU_ADDRESS_EDIT branch to
                        // the page's resetAddress.
                        try {
                            JSONObject json = new JSONObject(data);
                            IntentData_Edu_NbEduAddressEditActivity dataTemp = new IntentData_Edu_NbEduAddressEditActivity();
                            dataTemp.lat = json.optDouble("latitude");
                            dataTemp.lng = json.optDouble("longitude");
                            dataTemp.address = json.optString("address");
                            DLIntent intent = new DLIntent("garneRio.plugin_SecurityMap", "garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity");
                            intent.putExtra("IntentData", dataTemp);
                            mHostInterface.startPluginActivityForResult(that, intent, ActivityRequestCode.REQUEST_EDU_ADDRESS_EDIT);
                        } catch (Exception e) {
                            IntentData_Edu_NbEduAddressEditActivity dataTemp = new IntentData_Edu_NbEduAddressEditActivity();
                            DLIntent intent = new DLIntent("garneRio.plugin_SecurityMap", "garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity");
                            intent.putExtra("IntentData", dataTemp);
                            mHostInterface.startPluginActivityForResult(that, intent, ActivityRequestCode.REQUEST_EDU_ADDRESS_EDIT);
                        }
                    }
                });
                //百度地图导航
                ((BridgeWebViewEx) wv).registerHandler("startBaiduNavigation", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // data is passed unparsed to openBaiduMapNavi. A false return shows a
                        // message to the user.
                        if (!CommonUtilsManager.openBaiduMapNavi(that, data)) {
                            showMessage("您尚未安装百度地图app或app版本过低");
                        }
                    }
                });
                //跳转到某用户发表的成长列表
                ((BridgeWebViewEx) wv).registerHandler("goToMyGrowUp", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject json = new JSONObject(data);
                            DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.someone.GrowthPublishedBySomebodyActivity");
                            // Opens the growth posts published by the given uid.
                            intent.putExtra("uid", json.optLong("uid"));
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                //截屏
                ((BridgeWebViewEx) wv).registerHandler("printScreen", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Takes a snapshot of the WebView using the application context.
                        ScreenlUtil.getSnapshot(that.getApplicationContext(), webView);
                    }
                });
                //绑定手机号
                ((BridgeWebViewEx) wv).registerHandler("goBindPhone", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Opens the host's phone-binding screen for the current uid.
                        HostImpl.getHostInterface(that).goResetphoneActivity(that, BaseData.getInstance(that).uid);
                    }
                });
                //判断网路状态
                ((BridgeWebViewEx) wv).registerHandler("isNetConnected", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Replies with the string "false" for state 0 and "true" for any other
                        // state, not with JSON booleans.
                        if (NetUtils.getNetworkState(that) == 0) {
                            function.onCallBack("false");
                        } else {
                            function.onCallBack("true");
                        }
                    }
                });
                //获取网络类型
                ((BridgeWebViewEx) wv).registerHandler("getNetStatus", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Replies with the raw state number as a string, leaving its meaning to
                        // the page.
                        function.onCallBack(String.valueOf(NetUtils.getNetworkState(that)));
                    }
                });
            }
        }

        //获取webview成绩提醒对象
        public WebAlertSetEntity getScoreReminder() {
            // A missing file is created holding an empty serialized entity, and a new entity is
            // returned. An unreadable file also yields a new entity but stays on disk;
            // getUserInfoEntity deletes such a file instead.
            String filePush = LocalCacheUtil.getLocalPath(that) + "/WebAlert.dat";
            File pushFile = new File(filePush);
            WebAlertSetEntity pushEntity;
            if (!pushFile.exists()) {
                try {
                    pushFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(pushFile);
                    ObjectOutputStream objIn = new ObjectOutputStream(fos);
                    objIn.writeObject(new WebAlertSetEntity());
                    objIn.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                pushEntity = new WebAlertSetEntity();
            } else {
                pushEntity = new WebAlertSetEntity();
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(pushFile);
                    ObjectInputStream objOut
                            = new ObjectInputStream(fis);
                    pushEntity = (WebAlertSetEntity) objOut.readObject();
                    objOut.close();
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally closes the input stream again in case the read threw before the
                    // explicit close.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return pushEntity;
        }

        //从缓存中获取用户信息实体
        public WebUserInfoEntity getUserInfoEntity() {
            // Same load-or-create pattern for WebUserInfo.dat, which maps a uid to the page's raw
            // user-info string.
            String userInfoStr = LocalCacheUtil.getLocalPath(that) + "/WebUserInfo.dat";
            File userInfoFile = new File(userInfoStr);
            WebUserInfoEntity userEntity;
            if (!userInfoFile.exists()) {
                try {
                    userInfoFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(userInfoFile);
                    ObjectOutputStream objIn = new ObjectOutputStream(fos);
                    objIn.writeObject(new WebUserInfoEntity());
                    objIn.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                userEntity = new WebUserInfoEntity();
            } else {
                userEntity = new WebUserInfoEntity();
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(userInfoFile);
                    ObjectInputStream objOut = new ObjectInputStream(fis);
                    userEntity = (WebUserInfoEntity) objOut.readObject();
                    objOut.close();
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // A file that cannot be deserialized is deleted, so the next call
                        // recreates it with an empty entity.
                        userInfoFile.delete();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return userEntity;
        }
    }

    //显示底部功能列表
    private final int SHOW_COMMON_OPER = 3;
    private final int UPDATE_SIGN = 0xffff;
}
