/*
 * Hosts a MyWebView page, opened from a WebRedirectData passed in the launching intent, and
 * answers the page's requests with native pickers, screens and payments. Each public method that
 * takes a JSONObject reads that request's fields and starts a dialog, activity or payment. The
 * answer goes back to the page through doLoadUrl, which runs a named JavaScript function such as
 * setDate, setReceiveUser or showImage. Some answers are sent at once; others wait for
 * onActivityResult, the WeChat pay broadcast receiver or the upload handler. Fields such as
 * uploadUrl, uploadTargetType, mTempCameraPath, weixin_tran_no and growth_id carry state from a
 * request to its later answer. Finished uploads build up in the static
 * WebViewActivity.picsUploadResults list, which WebViewActivity shares.
 */
package garneRio.EduYunClient.webnew;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.pay.AliPayResult;
import garneRio.EduYunClient.pay.OnAliPayResultListener;
import garneRio.EduYunClient.pay.PayUtils;
import garneRio.EduYunClient.pay.WxPayH5Bean;
import garneRio.plugin_class.ui.ClassListActivity;
import garneRio.plugin_commonutils.picture.select.PictureSelectActivity;
import garneRio.EduYunClient.plugin.plugin_commonutils.popwindow.PictureShowPanel;
import garneRio.plugin_contact.ui.ContactsActivity;
import garneRio.plugin_contact.ui.InviteActivity;
import garneRio.plugin_growth.GrowthActivity;
import garneRio.plugin_growth.GrowthDetailActivity;
import garneRio.plugin_growth.GrowthpublishActivity;
import garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity;
import garneRio.plugin_show.ShowActivity;
import garneRio.plugin_show.ShowPublishActivity;
import com.support.bean.ContactsSelectedFile;
import com.support.bean.PhotoBean;
import com.support.db.dbdata.classdata.IntentData.ActivityClassContactIntentData;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.OperateDialog;
import com.support.dialog.SelectDateTime;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.util.FileCacheUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.HeadPortraitUtil;
import com.support.util.LocalCacheUtil;
import com.support.util.PictureCompress;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;
import garneRio.EduYunClient.support.util.intent_data.MapSelectAddressData;
import com.support.util.oss.OSSUtil;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.edunews.EduNewsActivity;
import garneRio.EduYunClient.ui.user.NewUserDataActivity;
import garneRio.EduYunClient.util.MyDateUtils;
import garneRio.EduYunClient.util.ToastSampleUtils;
import garneRio.plugin_webview.IntentData.ActivityMallSelectClassIntentData;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.IntentData.RightOper;
import garneRio.EduYunClient.webView.WebViewActivity;
import garneRio.plugin_webview.ui.mall.Entity.MallClassEntity;
import garneRio.plugin_webview.ui.mall.MallSelectClasslActivity;
import garneRio.plugin_webview.util.ActivityRequestCode;
import garneRio.EduYunClient.webView.popwindow.ContactSchoolUploadPicturesPopWindow;

public class NewWebActivity extends BaseActivity implements WebInterfaceListener, OnAliPayResultListener {
    protected MyWebView mWebView;
    private WebRedirectData mWebData;
    private int uploadTargetType=0;//图片放置类型，id为school_id,群为folder
    /**
     * Upload target chosen by the last picture request: a school id or folder from selectImgForJS,
     * or the page's uploadUrl from takePhotoForJS. It is read when results return and when
     * clearPicturesUseless matches entries.
     */
    private String uploadUrl;
    /**
     * Path of the file the camera was asked to write; onActivityResult checks that it holds an
     * image before uploading it.
     */
    private String mTempCameraPath;

    /**
     * Created on first use in showPicturesEditPanel and reused after that, so its delete callback
     * is set only once.
     */
    private PictureShowPanel pictureShowPanel;
    /**
     * Date/time picker created on the first selectDatetime call and reused for later ones.
     */
    SelectDateTime selectTimePop;
    /**
     * Its visibility also decides the back behaviour: while it is shown the page is treated as
     * still loading.
     */
    private ProgressBar pbProgress;

    /**
     * Convenience overload that opens the page in the default, non-horizontal mode.
     */
    public static void webActivity(Context context, String url) {
        webActivity(context, url, false);
    }

    /**
     * Starts this activity with urlType 1 and the given url. An empty or null url starts nothing.
     * A non-Activity context, such as an application or service context, gets
     * FLAG_ACTIVITY_NEW_TASK, because Android needs that flag to start an activity from outside an
     * activity.
     */
    public static void webActivity(Context context, String url, boolean isHorizontalScreen) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebRedirectData data = new WebRedirectData();
        data.urlType = 1;
        data.url = url;
        if (isHorizontalScreen) {
            data.isHorizontalScreen = true;
        }
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("IntentData", data);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web);
        initView();
        // The receiver is registered before the intent data is checked, so it is registered even
        // when finish() is called below; onDestroy unregisters it in both cases.
        payReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("garneRio.EduYunClient.WXPay");
        registerReceiver(payReceiver, filter);
        mWebData = (WebRedirectData) getIntent().getSerializableExtra("IntentData");
        if (mWebData == null) {
            // isMustIntent() returns true here, so a launch without IntentData closes the screen.
            // A subclass that overrides it to false loads a default WebRedirectData instead.
            if (isMustIntent()) {
                finish();
            } else {
                WebRedirectData.doWebData(NewWebActivity.this, mWebView, new WebRedirectData());
            }
        } else {
            WebRedirectData.doWebData(NewWebActivity.this, mWebView, mWebData);
        }
        FileCacheUtil.addDownloadListener(NewWebActivity.this);
    }

    /**
     * Id of the growth item last opened through goGrowthDetail; a non-zero value asks onResume to
     * refresh that item once.
     */
    private int growth_id = 0;

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        // needUpdate is cleared right after the reload, so each setNeedUpdate(true) causes at most
        // one reload on the next resume.
        if (needUpdate) {
            mWebView.reload();
            needUpdate = false;
        }
        // Runs only on a page whose url contains mypublished.html after goGrowthDetail set
        // growth_id. For example, id 42 runs groupRefresh('42') and then resets growth_id to 0, so
        // the refresh is not repeated.
        if (mWebData != null && mWebData.url.contains("mypublished.html") && growth_id != 0) {
            doLoadUrl("javascript:groupRefresh('" + growth_id + "')");
            growth_id = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full-screen mode is applied on every start, not just on create, so it is applied again
        // whenever the activity comes back to the foreground.
        if (mWebData != null && mWebData.isFullScreen != null) {
            WebRedirectData.checkFullScreen(this, mWebData.isFullScreen);
        }
    }

    private void initView() {
        mWebView = (MyWebView) findViewById(R.id.elephant_web_view);
        pbProgress = findViewById(R.id.elephant_web_view_progress);
        mWebView.setWebProgress(pbProgress);
    }

    private PayReceiver payReceiver;

    /**
     * The receiver is unregistered and the WebView torn down before super.onDestroy(); the
     * download listener added in onCreate is removed here as well.
     */
    @Override
    public void onDestroy() {
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
        FileCacheUtil.removeDownloadListener(this);
        super.onDestroy();
    }

    private boolean needUpdate = false;


    @Override
    public void onWebLoadError() {
        pbProgress.setVisibility(View.GONE);
    }

    /**
     * Handles the WeChat pay broadcast and tells the page the result for the order number saved by
     * startWeiXinPay.
     */
    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the host's activity list is not empty, only the last entry, taken as the top
            // screen, reacts. Any other open instance of this activity ignores the broadcast.
            List<Activity> activities = mHostInterface.getActivities();
            if (activities != null && activities.size() > 0) {
                Activity top = activities.get(activities.size() - 1);
                if (top != NewWebActivity.this) {
                    return;
                }
            }

            String action = intent.getAction();
            if ("garneRio.EduYunClient.WXPay".equals(action)) {
                // Repeated broadcasts are ignored by comparing times: one with broadcastTime 1000
                // after lastPayInfoTime 1000 is dropped. A broadcast with no broadcastTime reads
                // as 0 and is always dropped, because lastPayInfoTime starts at 0.
                long currentTime = intent.getLongExtra("broadcastTime", 0);
                if (currentTime <= lastPayInfoTime) {
                    return;
                }
                lastPayInfoTime = currentTime;
                showMessage(getString(R.string.order_number_c, weixin_tran_no));
                // JSONObject.quote turns the order number into a quoted, escaped JavaScript string
                // literal.
                doLoadUrl("javascript: GetWeiXinPayResult(" + JSONObject.quote(weixin_tran_no) + ")");
            }
        }
    }


    /**
     * Asks for one reload of the page the next time onResume runs.
     */
    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of the back key are consumed, and onBackPressed runs only
        // on the up event, so one press acts exactly once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // While the page is in error or still loading, back closes the activity. Otherwise the
        // page decides: its onClickBack function runs if it defines one; if not, a jsRedirect
        // message with isOnclickBack is posted to AnalyticsWebInterface.
        if (mWebView.isError() || (pbProgress.getVisibility() == View.VISIBLE)) {
            super.onBackPressed();
        } else {
            doLoadUrl(
                    "javascript:" +
                            "function androidBack()" +
                            "{if(typeof onClickBack != \"undefined\" && typeof onClickBack == \"function\")" +
                            "{onClickBack();}" +
                            "else{var toNativeData = {\"jsRedirect\": {\"isOnclickBack\" : \"true\"}}; " +
                            "toNativeData = JSON.stringify(toNativeData); " +
                            "AnalyticsWebInterface['postMessage'](toNativeData);}};" +
                            "androidBack()"
            );
        }
    }


    private static final int INPUT_PICTURE_SELECT_REQUEST_CODE = 34;//输入框图片选择结果

    /**
     * targetType 0 picks the school_id field and any other value picks folder. The chosen target
     * and type are copied into the uploadUrl and uploadTargetType fields only when the user picks
     * an option, so cancelling the dialog leaves the previous upload target unchanged.
     */
    public void selectImgForJS(JSONObject jsonObject) {
        int resultCount = jsonObject.optInt("resultCount");
        int targetType = jsonObject.optInt("targetType", 0);
        String target;
        if (targetType == 0) {
            target = jsonObject.optString("school_id");
        } else {
            target = jsonObject.optString("folder");
        }

        final OperateDialog operateDialog = mHostInterface.getBottomOperateDialog(this,
                new String[]{getString(R.string.take_a_picture), getString(R.string.select_from_the_album)});
        // The local uploadUrl shadows the field of the same name; the inner listener captures it
        // and writes it into the field with NewWebActivity.this.uploadUrl.
        String uploadUrl = target;
        operateDialog.setOnClickListener(new OperateDialog.OnOperateListener() {
            @Override
            public void OnClick(int witch) {
                switch (witch) {
                    case 0:// 拍照
                        if (Utility.getCameraNum() <= 0) {
                            ToastSampleUtils.toastDeviceNotSupportFunction(NewWebActivity.this);
                            return;
                        }
                        NewWebActivity.this.uploadUrl = uploadUrl;
                        NewWebActivity.this.uploadTargetType = targetType;
                        mTempCameraPath = getTempCameraPath();
                        HeadPortraitUtil.image_capture(NewWebActivity.this, mTempCameraPath, ActivityRequestCode.REQUEST_CODE_TAKE_IMAGE);
                        return;
                    case 1:// 从相册选择
                        // A resultCount of 0, which is also the value when the field is missing,
                        // means no album selection is allowed, so the picker is not opened.
                        if (resultCount == 0) return;
                        NewWebActivity.this.uploadUrl = uploadUrl;
                        NewWebActivity.this.uploadTargetType = targetType;
                        Intent intent = new Intent(NewWebActivity.this, PictureSelectActivity.class);
                        intent.putExtra("maxCount", resultCount);
                        startActivityForResult(intent, INPUT_PICTURE_SELECT_REQUEST_CODE);
                        return;
                }
            }
        });
        operateDialog.show(this);
    }

    /**
     * Must stay different from the other request codes in onActivityResult's switch.
     */
    private static final int GET_CONTACT_REQUEST_CODE = 1;//获取联系人

    /**
     * Turns the page's already-selected contacts into uid strings so the contacts screen can mark
     * them. A param entry with no uid becomes "0". The selection returns in onActivityResult under
     * GET_CONTACT_REQUEST_CODE and is sent to setReceiveUser.
     */
    public void selectContactsForJS(JSONObject jsonObject) {
        ArrayList<String> selectedId = new ArrayList<>();
        JSONArray param = jsonObject.optJSONArray("param");
        for (int i = 0; param != null && i < param.length(); i++) {
            JSONObject temp = param.optJSONObject(i);
            selectedId.add(temp.optLong("uid") + "");
        }
        ActivityClassContactIntentData intentData = new ActivityClassContactIntentData();
        intentData.class_id = 0;
        intentData.selectedId = selectedId;
        // Sets the mall mode flag in ContactsSelectedUtils before the contacts screen starts.
        ContactsSelectedUtils.setForMall(true);
        Intent intent = new Intent(this, ContactsActivity.class);
        intent.putExtra("IntentData", intentData);
        startActivityForResult(intent, GET_CONTACT_REQUEST_CODE);
    }


    /**
     * Marks the page's already-selected classes by classid only, because the class picker needs
     * just the id to show them as selected. onActivityResult's MALL_ACTIVITY_SELECT_CLASS case
     * reads the selection back from the result intent's IntentData.
     */
    public void selectClassForJS(JSONObject jsonObject) {
        ActivityMallSelectClassIntentData data = new ActivityMallSelectClassIntentData();
        JSONArray param = jsonObject.optJSONArray("param");
        for (int i = 0; param != null && i < param.length(); i++) {
            JSONObject temp = param.optJSONObject(i);
            MallClassEntity classEntity = new MallClassEntity();
            classEntity.classID = temp.optInt("classid");
            data.hasSelected.add(classEntity);
        }
        MallSelectClasslActivity.go(this, data, getPackageName());
    }

    /**
     * Unlike selectImgForJS, this sets only uploadUrl and leaves uploadTargetType as set by any
     * earlier request (0 at first). The photo is handled in onActivityResult under
     * REQUEST_CODE_TAKE_IMAGE.
     */
    public void takePhotoForJS(JSONObject jsonObject) {
        if (Utility.getCameraNum() <= 0) {
            ToastSampleUtils.toastDeviceNotSupportFunction(this);
            return;
        }
        uploadUrl = jsonObject.optString("uploadUrl");
        mTempCameraPath = getTempCameraPath();
        HeadPortraitUtil.image_capture(this, mTempCameraPath, ActivityRequestCode.REQUEST_CODE_TAKE_IMAGE);
    }

    /**
     * Empty urls are dropped before the index is checked, so the index refers to the filtered
     * list. For example, with urls ["a", "", "b"] the list is [a, b], index 1 shows b, and index 2
     * or -1 returns without showing anything.
     */
    public void showPicsDetail(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("url");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            if (!StringFormatUtil.isStringEmpty(jsonArray.optString(i))) {
                list.add(jsonArray.optString(i));
            }
        }
        if (list.size() == 0 || list.size() <= jsonObject.optInt("index") || jsonObject.optInt("index") < 0) return;
        boolean isEditable = jsonObject.optBoolean("isEditable");
        if (isEditable) {
            showPicturesEditPanel(list, jsonObject.optInt("index"));
        } else {
            mHostInterface.imageDetail(this, list, jsonObject.optInt("index"), true);
        }


    }

    /**
     * The panel reports a delete through delImagesCallback, passing the reported position (or -1)
     * to the page as a quoted string.
     */
    public void showPicturesEditPanel(List<String> list, int index) {
        if (pictureShowPanel == null) {
            pictureShowPanel = new PictureShowPanel(this, new PictureShowPanel.onDataChangeListener() {
                @Override
                public void dataChange(int which, String url) {
                    switch (which) {
                        case -1:
                            doLoadUrl("javascript:delImagesCallback('-1')");
                            break;
                        default:
                            doLoadUrl("javascript:delImagesCallback('" + which + "')");
                            break;
                    }
                }
            }, false);
        }
        pictureShowPanel.show(mWebView, list, index);
    }

    /**
     * The type selects a matching parse and format pair: 0 time only, 1 date, 2 date and time, 4
     * year and month; any other type shows nothing. An empty seldate leaves date null for the
     * picker. The chosen value goes back through setDate together with the page's element id.
     */
    public void selectDatetime(JSONObject jsonObject) {
        int type = jsonObject.optInt("type");
        Date date = null;
        String seldate = jsonObject.optString("seldate");
        String id = jsonObject.optString("id");
        if (selectTimePop == null) {
            selectTimePop = HostImpl.getHostInterface(this).getSelectDateTime(this);
        }
        switch (type) {
            case 0:
                if (!TextUtils.isEmpty(seldate)) {
                    date = MyDateUtils.parseTime1(seldate);
                }
                selectTimePop.SelectOnlyTime(mWebView, date,
                        new SelectDateTime.OnComfirm() {
                            @Override
                            public void comfirm(Date date) {
                                doLoadUrl("javascript: setDate(" + JSONObject.quote(id) + "," + JSONObject.quote(MyDateUtils.formatTime1(date)) + ")");
                            }
                        }
                );
                break;
            case 1:
                if (!TextUtils.isEmpty(seldate)) {
                    date = MyDateUtils.parseDate(seldate);
                }
                selectTimePop.SelectData(mWebView, date,
                        new SelectDateTime.OnComfirm() {
                            @Override
                            public void comfirm(Date date) {
                                doLoadUrl("javascript: setDate(" + JSONObject.quote(id) + "," + JSONObject.quote(MyDateUtils.formatDate(date)) + ")");
                            }
                        }
                );
                break;
            case 2:
                if (!TextUtils.isEmpty(seldate)) {
                    date = MyDateUtils.parseDateTime4(seldate);
                }
                selectTimePop.SelectDataTime(mWebView, date,
                        new SelectDateTime.OnComfirm() {
                            @Override
                            public void comfirm(Date date) {
                                doLoadUrl("javascript: setDate(" + JSONObject.quote(id) + "," + JSONObject.quote(MyDateUtils.formatDateTime4(date)) + ")");
                            }
                        }
                );
                break;
            case 4:
                if (!TextUtils.isEmpty(seldate)) {
                    date = MyDateUtils.parseDate2(this, seldate);
                }
                selectTimePop.SelectYearMonth(mWebView, date,
                        new SelectDateTime.OnComfirm() {
                            @Override
                            public void comfirm(Date date) {
                                doLoadUrl("javascript: setDate(" + JSONObject.quote(id) + "," + JSONObject.quote(MyDateUtils.formatDate2(NewWebActivity.this, date)) + ")");
                            }
                        }
                );
                break;
        }
    }

    /**
     * Saves the id so that onResume can call groupRefresh for that item once the user comes back
     * to a mypublished.html page.
     */
    public void goGrowthDetail(JSONObject jsonObject) {
        int id = jsonObject.optInt("id");
        growth_id = id;
        Intent intent = new Intent(this, GrowthDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("sender_id", BaseData.getInstance(this).uid);
        startActivity(intent);
    }

    /**
     * Maps a page task id to a native screen or a web page, and ids with no case do nothing. For
     * example, id 9 and id 10 both open GrowthActivity, while ids 4 to 7 all open the home-school
     * page.
     */
    public void goTask(JSONObject jsonObject) {
        int id = jsonObject.optInt("id");
        switch (id) {
            case 3://去完善信息
                startActivity(new Intent(this, NewUserDataActivity.class));
                break;
            case 8://去发朋友圈
                startActivity(new Intent(this, GrowthpublishActivity.class));
                break;
            case 9://看朋友圈
            case 10://看朋友圈
                startActivity(new Intent(this, GrowthActivity.class));
                break;
            case 13://去看新闻
                EduNewsActivity.goEduNewsActivity(this, 0);
                break;
            case 15://去我的班级
                startActivity(new Intent(this, ClassListActivity.class));
                break;
            case 11://去逛商城
            // The braces keep this websintent local to the case, so the case 4 to 7 branch below
            // can declare its own variable with the same name.
            case 12: {//买一件商品
                ActivityWebIntentData websintent = new ActivityWebIntentData();
                websintent.url = "file:///android_asset/mall/productlist.html?uid="
                        + BaseData.getInstance(this).uid + "&type=0";
                websintent.title = getString(R.string.app_module_mall);
                // Adds a right-hand "my order" action to the mall page, using the same uid and
                // type as the product list, with rightOperType 1.
                RightOper rightOper = new RightOper();
                rightOper.rightTitle = getString(R.string.str_my_order);
                rightOper.nextTitle = rightOper.rightTitle;
                rightOper.rightUrl = "/mall/orderlist.html?uid="
                        + BaseData.getInstance(this).uid + "&type=0";
                rightOper.rightOperType = 1;
                websintent.rights.add(rightOper);
                WebViewActivity.webActivity(this, websintent);
            }
            break;
            case 16://邀请同事
                startActivity(new Intent(this, InviteActivity.class));
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                ActivityWebIntentData websintent = new ActivityWebIntentData();
                websintent.url = "file:///android_asset/homeschoolcommunication/index.html?uid="
                        + BaseData.getInstance(this).uid
                        + "&type=0";
                websintent.title = getString(R.string.app_module_home_school_communication);
                WebViewActivity.webActivity(this, websintent);
                break;
            case 19://发关注
                startActivity(new Intent(this, ShowPublishActivity.class));
                break;
            case 20:
                startActivity(new Intent(this, ShowActivity.class));
                break;
        }
    }

    /**
     * Order number of the last WeChat payment started; PayReceiver sends it to GetWeiXinPayResult.
     */
    private String weixin_tran_no;
    /**
     * broadcastTime of the last pay broadcast handled; PayReceiver drops any broadcast whose time
     * is not greater.
     */
    private long lastPayInfoTime = 0;

    //进入微信支付页面
    public void startWeiXinPay(JSONObject jsonObject) {
        WxPayH5Bean data = new WxPayH5Bean(jsonObject);
        // The order number must be stored before the payment starts, because the receiver reads it
        // when the pay broadcast comes back.
        weixin_tran_no = data.out_trade_no;
        PayUtils.doWXPayH5(data);
    }


    public void startAlipay(JSONObject jsonObject) {
        // The activity passes itself as the listener, so the outcome comes back through
        // onAliPayResultListener.
        PayUtils.doAliPay(this, jsonObject.optString("payParameter"), this);
    }

    @Override
    public void onAliPayResultListener(AliPayResult aliPayResult) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memo", aliPayResult.getMemo());
            jsonObject.put("result", aliPayResult.getResult());
            jsonObject.put("resultStatus", aliPayResult.getResultStatus());
            // The JSON is added without quotes, so GetAliPayResult receives an object literal with
            // memo, result and resultStatus rather than a string.
            doLoadUrl("javascript: GetAliPayResult(" + jsonObject.toString() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goResetAddress(final JSONObject jsonObject) {
        MapSelectAddressData data = new MapSelectAddressData();
        // optDouble gives NaN when a coordinate is missing from the request.
        data.lat = jsonObject.optDouble("latitude");
        data.lng = jsonObject.optDouble("longitude");
        data.address = jsonObject.optString("address");
        Intent intent = new Intent(NewWebActivity.this, NbEduAddressEditActivity.class);
        intent.putExtra("IntentData", data);
        startActivityForResult(intent, ActivityRequestCode.REQUEST_EDU_ADDRESS_EDIT);
    }

    // 从已上传结果中移除页面给出的图片
    public void clearPicturesUseless(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("imgs");
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            // Removing an entry shifts the later entries left, so j-- makes the loop check the new
            // element at the same index. For example, removing index 2 of [x, y, z, w] rechecks
            // index 2, which now holds w. Only entries whose targetUrl equals the current
            // uploadUrl are removed.
            for (int j = 0; j < WebViewActivity.picsUploadResults.size(); j++) {
                WebViewActivity.PicturesUploadResult result = WebViewActivity.picsUploadResults.get(j);
                if (result.result.equals(jsonArray.optString(i)) && result.targetUrl.equals(uploadUrl)) {
                    WebViewActivity.picsUploadResults.remove(j--);
                }
            }
        }
    }

    private String getTempCameraPath() {
        // A random UUID file name stops a new photo from overwriting an earlier one in the image
        // cache directory.
        return LocalCacheUtil.getImagePath(this) + File.separator + UUID.randomUUID() + ".jpg";
    }

    /**
     * Returning true makes onCreate close the screen when no IntentData was passed.
     */
    public boolean isMustIntent() {
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the page gets no callback for them.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case INPUT_PICTURE_SELECT_REQUEST_CODE:
                    // The picker returns type 0 or 1, which becomes upload type 1 or 2; any other
                    // value becomes 0, the type a camera photo uses below. The popup uploads with
                    // uploadUrl and uploadTargetType and reports progress to mHandler.
                    List<PhotoBean> photos = data.getParcelableArrayListExtra("input_picture_select_extra");
                    int pictureType = data.getIntExtra("input_picture_type_extra", 0);
                    switch (pictureType) {
                        case 0:
                            pictureType = 1;
                            break;
                        case 1:
                            pictureType = 2;
                            break;
                        default:
                            pictureType = 0;
                            break;
                    }
                    List<String> list = new ArrayList();
                    for (PhotoBean bean : photos) {
                        list.add(bean.getPath());
                    }
                    new ContactSchoolUploadPicturesPopWindow(this, list, mHandler, uploadUrl, pictureType, uploadTargetType).showAtLocation(mWebView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case ActivityRequestCode.REQUEST_CODE_TAKE_IMAGE:// 拍照
                    // The camera may return OK without writing a usable image, so the file at
                    // mTempCameraPath is checked before it is uploaded.
                    if (!PictureCompress.isImage(mTempCameraPath)) {
                        showMessage("photo error");
                        return;
                    }
                    list = new ArrayList();
                    list.add(mTempCameraPath);
                    new ContactSchoolUploadPicturesPopWindow(this, list, mHandler, uploadUrl, 0, uploadTargetType).showAtLocation(mWebView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case GET_CONTACT_REQUEST_CODE: {//获取联系人
                    try {
                        JSONArray jsonArray = new JSONArray();
                        // Utility.CHECK is reset to false whenever a contact result arrives.
                        if (Utility.CHECK) {
                            Utility.CHECK = false;
                        }
                        ContactsSelectedFile selectedFile = (ContactsSelectedFile) data.getSerializableExtra("result");
                        Iterator it = selectedFile.selectedData.entrySet().iterator();
                        List<Long> uids = new ArrayList<>();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            PersonData personData = (PersonData) entry.getValue();
                            // The same uid may appear under several map entries, so each uid is
                            // sent only once: two entries for uid 7 give one {"uid":7,...} object.
                            if (uids.contains(personData.uid)) continue;
                            uids.add(personData.uid);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uid", personData.uid);
                            jsonObject.put("name", personData.getShowName());
                            jsonArray.put(jsonObject);
                        }
                        doLoadUrl("javascript:setReceiveUser(" + jsonArray.toString() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case ActivityRequestCode.MALL_ACTIVITY_SELECT_CLASS: {// 选择班级
                    JSONArray jsonArray = new JSONArray();
                    ActivityMallSelectClassIntentData intentData = (ActivityMallSelectClassIntentData) data.getSerializableExtra("IntentData");
                    for (int i = 0; intentData != null && i < intentData.hasSelected.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("classid", intentData.hasSelected.get(i).classID);
                            jsonObject.put("classname", intentData.hasSelected.get(i).className);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty selection, or a result with no IntentData, leaves setClass
                    // uncalled, so the page keeps its current classes.
                    if (jsonArray.length() != 0)
                        doLoadUrl("javascript:setClass(" + jsonArray.toString() + ")");
                    break;
                }
                case ActivityRequestCode.REQUEST_EDU_ADDRESS_EDIT://重选地址
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // A missing coordinate comes back as 0 rather than NaN.
                        jsonObject.put("latitude", data.getDoubleExtra("latitude", 0));
                        jsonObject.put("longitude", data.getDoubleExtra("longitude", 0));
                        jsonObject.put("address", data.getStringExtra("address"));
                        doLoadUrl("javascript:resetAddress(" + jsonObject.toString() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Runs script in the page. From KitKat on it uses evaluateJavascript and ignores the returned
     * value; older versions load it as a javascript: URL. In the evaluated path the "javascript:"
     * prefix parses as a statement label, so the same string works on both paths.
     */
    private void doLoadUrl(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Runs on the main thread so it can touch the WebView. Each successful upload is added to the
     * shared picsUploadResults. When the one marked over arrives, every entry gathered so far is
     * sent to showImage and the list is cleared for the next batch.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 983042: {//上传一个图片成功
                    WebViewActivity.PicturesUploadResult result = (WebViewActivity.PicturesUploadResult) msg.obj;
                    WebViewActivity.picsUploadResults.add(result);
                    if (result.over) {
                        JSONArray jsonArray = new JSONArray();
                        for (WebViewActivity.PicturesUploadResult item : WebViewActivity.picsUploadResults) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("name", item.result);
                                String targetDirectory = ContactSchoolUploadPicturesPopWindow.getTargetDirectory(uploadTargetType, uploadUrl);
                                // The directory is given a trailing separator before the name is
                                // added: directory d/123 and name p.jpg become the OSS image
                                // header followed by d/123/p.jpg.
                                if (!targetDirectory.endsWith(File.separator)) {
                                    targetDirectory += File.separator;
                                }
                                jsonObject.put("fullName", OSSUtil.getInstance(NewWebActivity.this).getOSSImageHeader() + targetDirectory + item.result);
                                jsonArray.put(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        WebViewActivity.picsUploadResults.clear();
                        // The array is sent as a quoted JSON string, not an object, so the page
                        // must parse it itself.
                        doLoadUrl("javascript: showImage(" + JSONObject.quote(jsonArray.toString()) + ")");
                    }
                }
                break;
                case 983043:// 上传图片失败
                    showMessage(R.string.tips_picture_upload_fail);
                    break;

            }
        }
    };

    /**
     * An empty filePath opens nothing; in a test build the whole request is shown as a message to
     * help debugging. Otherwise the file path and name are passed to openUrlFile.
     */
    public void openPdf(JSONObject jsonObject) {
        String filePath = jsonObject.optString("filePath");
        String fileName = jsonObject.optString("fileName");
        if (TextUtils.isEmpty(filePath)) {
            if (EduYunClientApp.isTest()) {
                showMessage(jsonObject.toString());
            }
            return;
        }
        openUrlFile(filePath, fileName);
    }
}
