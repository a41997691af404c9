/*
 * Hosts an HTML page in a BridgeWebView and gives that page native features. The page calls named
 * bridge handlers registered by JsInterfaceObject, and the activity answers either through the
 * handler's callback or by running javascript: URLs such as setReceiveUser, showImage, setDate or
 * GetAliPayResult. Moving between pages starts another instance of this same activity with a
 * serialized ActivityContactSchoolIntentData; a child opened for result reports back under request
 * code 65281, and onActivityResult, reloadWebView and onResume then decide whether to reload.
 * Title-bar state lives in intentData and is drawn by initTitle or by mHandler messages posted
 * from bridge handlers. Work that finishes later (camera, pickers, payments, broadcasts) relies on
 * fields set before the outside step starts, such as uploadUrl, weixin_tran_no, growth_id and
 * needUpdate.
 */
package garneRio.EduYunClient.webView;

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

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.webView.IntentData.ActivityMallSelectClassIntentData;
import garneRio.EduYunClient.webView.WebSet.WebAlertSetEntity;
import garneRio.EduYunClient.webView.WebViewJavascriptBridge.BridgeHandler;
import garneRio.EduYunClient.webView.WebViewJavascriptBridge.BridgeWebView;
import garneRio.EduYunClient.webView.WebViewJavascriptBridge.CallBackFunction;
import garneRio.EduYunClient.webView.WebViewJavascriptBridge.DefaultHandler;
import garneRio.EduYunClient.webView.mall.Entity.MallClassEntity;
import garneRio.EduYunClient.webView.mall.MallSelectClasslActivity;
import garneRio.EduYunClient.webView.popwindow.ContactSchoolCommonOperPanel;
import garneRio.EduYunClient.webView.popwindow.ContactSchoolRightOperPanel;
import garneRio.EduYunClient.webView.popwindow.ContactSchoolUploadPicturesPopWindow;
import garneRio.EduYunClient.webView.popwindow.SelectCameraPanel;

/**
 * Each page opened through go() runs in its own instance of this activity, so several instances
 * can be stacked at once, each with its own WebView, receivers and intentData.
 */
public class ContactSchoolActivity extends BasePluginTitleActivity implements onWebViewPluginInterface, LoadingMyWebViewInterface {

    /**
     * Handles the payment broadcast registered in onCreate. It forwards the result to the page
     * only when this instance is the one in front, because every stacked instance registers its
     * own receiver and would otherwise call GetWeiXinPayResult on its page too.
     */
    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            //判断是否是顶层activity
            List<Activity> list = mHostInterface.getActivities();
            if (list != null && list.size() > 0) {
                Activity activity = list.get(list.size() - 1);
                if (activity instanceof DLAttachable) {
                    DLPlugin plugin = ((DLAttachable) activity).getDLPlugin();
                    if (plugin != ContactSchoolActivity.this) {
                        return;
                    }
                }
            }

            // broadcastTime works as a sequence stamp: only a value strictly greater than the last
            // one handled is processed, so a repeated delivery is dropped. Example: a first
            // broadcast with time 1000 passes (1000 > 0) and stores 1000; a second one carrying
            // 1000 again fails the test. A broadcast without the extra reads 0 and never passes.
            if (intent.getAction().equals("garneRio.EduYunClient.WXPay")) {
                long time = intent.getLongExtra("broadcastTime", 0);
                if (time > lastPayInfoTime) {
                    lastPayInfoTime = time;
                    // weixin_tran_no was stored by the startWeiXinPay bridge handler before the
                    // payment began; the page receives it as a single-quoted string argument.
                    showMessage("订单号：" + weixin_tran_no);
                    webView.loadUrl("javascript: GetWeiXinPayResult('" + weixin_tran_no + "')");
                }
            }
        }
    }

    //用于和网页交互
    class JsInterfaceObject {
        /**
         * 在Java端注册handler，web端通过 javascriptBridge.callHandler(名称, json参数, 回调) 调用原生功能
         */
        public JsInterfaceObject(WebView mWebView) {
            // Handlers are registered only when the view is a BridgeWebView; any other WebView
            // gets none. The DefaultHandler is set first so that calls naming no registered
            // handler still have a receiver.
            if (mWebView instanceof BridgeWebView) {
                ((BridgeWebView) mWebView).setDefaultHandler(new DefaultHandler());

                ((BridgeWebView) mWebView).registerHandler("jsredirect", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Log.v("edu_yun", "jsredirect: " + data);

                        try {
                            JSONObject object = new JSONObject(data);
                            boolean bClose = object.optBoolean("close", false);//判断是否 前进 或 后退

                            if (bClose)//后退
                            {
                                // A result intent is built only when there is a url or shutAll is
                                // true. Otherwise the page just finishes without setResult, so the
                                // opener receives the default cancelled result, which its
                                // onActivityResult switch ignores.
                                if (!StringFormatUtil.isStringEmpty(object.optString("url")) || object.optBoolean("shutAll")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("shutAll", object.optBoolean("shutAll"));
                                    intent.putExtra("title", object.optString("title"));
                                    // urlType chooses how the opener treats the result in its
                                    // 65281 branch: 3 is a full URL used as is, 2 means the url is
                                    // JavaScript to run in the opener, and any other value is a
                                    // path inside the app's assets. When no usable url is given,
                                    // urlType UPDATE_SIGN asks the opener only to reload its
                                    // current page.
                                    if (object.optInt("urlType") == 3)//网址
                                    {
                                        if (!StringFormatUtil.isStringEmpty(object.optString("url"))) {
                                            intent.putExtra("new_url", object.optString("url"));
                                        } else {
                                            intent.putExtra("urlType", UPDATE_SIGN);
                                        }

                                    } else if (object.optInt("urlType") == 2) {
                                        intent.putExtra("urlType", 2);
                                        intent.putExtra("new_url", object.optString("url"));
                                    } else if (!StringFormatUtil.isStringEmpty(object.optString("url"))) {
                                        intent.putExtra("new_url", "file:///android_asset" + object.optString("url"));
                                    } else {
                                        intent.putExtra("urlType", UPDATE_SIGN);
                                    }

                                    // The result is set on that, the activity object the plugin
                                    // runs in, and before finish(), so that it reaches the opener.
                                    that.setResult(RESULT_OK, intent);
                                }

                                finish();
                            } else//前进
                            {
                                // Forward navigation: a fresh intent data object describes the
                                // next page and its title bar, and go(..., true) starts it with
                                // request code 65281 so that its later close result comes back to
                                // this instance's onActivityResult.
                                ActivityContactSchoolIntentData mainIntent = new ActivityContactSchoolIntentData();
                                mainIntent.title = object.optString("title");
                                mainIntent.needShut = object.optBoolean("isShut");
                                mainIntent.hide_title = object.optBoolean("hideTitle");
                                mainIntent.isHorizontal = object.optBoolean("isHorizontal", false);
                                if (object.optInt("urlType") != 3) {
                                    mainIntent.url = "file:///android_asset" + object.optString("url");
                                } else {
                                    mainIntent.url = object.optString("url");
                                }

                                // Each child becomes a right-hand title-bar operation. A child
                                // without urlType defaults to 2, which onClickRight runs as
                                // JavaScript; nextTitle copies the child's title so an asset page
                                // opened from it shows the same title.
                                JSONArray array = object.optJSONArray("children");
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    ActivityContactSchoolIntentData.RightOper oper = mainIntent.new RightOper();
                                    JSONObject json = array.getJSONObject(i);
                                    oper.rightOperType = json.optInt("urlType", 2);
                                    oper.rightTitle = json.optString("title");
                                    oper.nextTitle = oper.rightTitle;
                                    oper.rightUrl = json.optString("url");
                                    oper.titleType = json.optInt("titleType");
                                    oper.disable = json.optBoolean("disabled");
                                    mainIntent.rights.add(oper);
                                }

                                go(mainIntent, true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

                ((BridgeWebView) mWebView).registerHandler("selectImgForJS", new BridgeHandler() {

                    // Shows a camera/gallery choice panel for a picture upload. The destination
                    // and target type are copied into the activity fields only when the user picks
                    // an option, because the pictures arrive later in onActivityResult, which
                    // passes those fields on to the upload popup.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            final int resultCount = jsonObject.optInt("resultCount");
                            final int targetType = jsonObject.optInt("targetType", 0);
                            String folder;
                            // With targetType 0 the destination comes from school_id, otherwise
                            // from folder; it is held in the final targetUrl so the click listener
                            // can read it after this handler returns.
                            if (targetType == 0) {
                                folder = jsonObject.optString("school_id");
                            } else {
                                folder = jsonObject.optString("folder");
                            }
                            final String targetUrl = folder;
                            View.OnClickListener myClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.cameramenu_take_photo:

                                            // Taking a photo needs mounted external storage;
                                            // without it only a message is shown and the pending
                                            // upload fields are left unchanged.
                                            String state = Environment.getExternalStorageState();// 判断SD卡是否插入
                                            try {
                                                if (state.equals(Environment.MEDIA_MOUNTED)) {

                                                    uploadUrl = targetUrl;
                                                    uploadTargetType = targetType;
                                                    Intent intent = PhotoUtil.getTakePhotoIntent(that);
                                                    // 65521 is the request code that onActivityResult
                                                    // treats as a camera capture and reads from
                                                    // PhotoUtil.ImageCache.
                                                    that.startActivityForResult(intent, 65521);

                                                } else {
                                                    showMessage("请确认已经插入SD卡");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            operPanelForPhoto.dismiss();
                                            break;
                                        case R.id.cameramenu_pick_photo:
                                            // resultCount is the maximum number of pictures to
                                            // pick. With 0, or a missing key, tapping the gallery
                                            // option does nothing and the panel stays open.
                                            if (resultCount != 0) {
                                                uploadUrl = targetUrl;
                                                uploadTargetType = targetType;
                                                DLIntent intent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.picture.select.PictureSelectActivity");
                                                intent.putExtra("maxCount", resultCount);
                                                // INPUT_PICTURE_SELECT_REQUEST_CODE routes the
                                                // picked list to the onActivityResult branch that
                                                // maps the selection type to a compression type.
                                                HostImpl.getHostInterface(that).startPluginActivityForResult(that, intent, INPUT_PICTURE_SELECT_REQUEST_CODE);
                                                operPanelForPhoto.dismiss();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                            // A new panel is built on every call and kept in operPanelForPhoto, so
                            // the listener dismisses the panel that is currently shown.
                            operPanelForPhoto = new SelectCameraPanel(that, myClickListener);
                            operPanelForPhoto.showAtLocation(findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

                ((BridgeWebView) mWebView).registerHandler("addHeaderMaskView", new BridgeHandler() {

                    // Covers the title bar with a coloured mask and disables its three buttons and
                    // the back key until removeHeaderMaskView runs. mBackPressedEnable is cleared
                    // even when there is no title view to mask.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Log.v("edu_yun", "addHeaderMaskView: " + data);
                        try {
                            JSONObject object = new JSONObject(data);
                            mBackPressedEnable = false;
                            if (mBaseLayout.getTitleView() != null) {
                                mBaseLayout.setRightEnabled(false);
                                mBaseLayout.setLeftEnabled(false);
                                mBaseLayout.setMidEnabled(false);
                                mBaseLayout.getTitleView().setVisibility(View.VISIBLE);
                                // color_a is an opacity between 0 and 1 scaled to one byte.
                                // Example: color_a 0.5 gives (int)127.5 = 127, and with color
                                // 0xFFFFFF the background becomes (127 << 24) + 0xFFFFFF =
                                // 0x7FFFFFFF. A missing color_a makes optDouble return NaN, which
                                // casts to 0, so the mask is fully transparent. The sum equals a
                                // bitwise OR only while color fits in the low 24 bits.
                                int alpha = (int) (object.optDouble("color_a") * 255) & 0xff;
                                mBaseLayout.getTitleView().setBackgroundColor(
                                        (alpha << 24) + object.optInt("color")
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                ((BridgeWebView) mWebView).registerHandler("removeHeaderMaskView", new BridgeHandler() {

                    // Undoes addHeaderMaskView: hides the title view, re-enables the title buttons
                    // and the layout, and re-enables the back key. The back key is re-enabled even
                    // when no title view exists.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Log.v("edu_yun", "removeHeaderMaskView: " + data);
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

                ((BridgeWebView) mWebView).registerHandler("startShare", new BridgeHandler() {

                    // Opens the general share sheet with url, title and content; missing keys
                    // become empty strings through optString. shareUtil is built lazily and then
                    // reused by shareInformation as well.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String shareUrl = jsonObject.optString("shareUrl");
                            String shareTitle = jsonObject.optString("shareTitle");
                            String shareContent = jsonObject.optString("shareContent");
                            if (shareUtil == null) {
                                shareUtil = ShareUtil.build(that);
                            }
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

                ((BridgeWebView) mWebView).registerHandler("shareInformation", new BridgeHandler() {
                    // Opens the in-app share sheet. Unlike startShare, only keys that are present
                    // and non-null are copied, so a missing key leaves that ShareEntity field at
                    // its default. Data that is not valid JSON returns without showing anything.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data);
                        } catch (Exception e) {
                            return;
                        }
                        if (shareUtil == null) {
                            shareUtil = ShareUtil.build(that);
                        }

                        ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                        if (!jsonObject.isNull("shareUrl")) {
                            shareEntity.url = jsonObject.optString("shareUrl");
                        }
                        if (!jsonObject.isNull("shareTitle")) {
                            shareEntity.title = jsonObject.optString("shareTitle");
                        }
                        if (!jsonObject.isNull("shareContent")) {
                            shareEntity.content = jsonObject.optString("shareContent");
                        }
                        shareUtil.setShare(shareEntity);
                        // The listener is created and attached only once per activity; later calls
                        // reuse it, since the same shareUtil is reused.
                        if (appShareListener == null) {
                            appShareListener = new ShareUtil.onAppShareListener() {
                                @Override
                                public void shareClass(Object data) {
                                    if (data == null || !(data instanceof String)) {
                                        return;
                                    }
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject((String) data);
                                    } catch (Exception e) {
                                        return;
                                    }
                                    String title = jsonObject.optString("title");
                                    String body = jsonObject.optString("body");
                                    String imageurl = jsonObject.optString("imageurl");
                                    int id = jsonObject.optInt("id");
                                    boolean webShare = jsonObject.optBoolean("webShare");
                                    ConsultingShareInfo consultingShareInfo = new ConsultingShareInfo();
                                    consultingShareInfo.isWebShare = webShare;
                                    // id is read as an int and turned into a string, so a missing
                                    // id is sent as "0".
                                    consultingShareInfo.share_id = id + "";
                                    consultingShareInfo.share_img = imageurl;
                                    consultingShareInfo.share_title = title;
                                    consultingShareInfo.share_content = body;
                                    DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsClassActivity");
                                    intent.putExtra("share_info_data", consultingShareInfo);
                                    HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                }

                                @Override
                                public void shareFriend(Object data) {
                                    if (data == null || !(data instanceof String)) {
                                        return;
                                    }
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject((String) data);
                                    } catch (Exception e) {
                                        return;
                                    }
                                    String title = jsonObject.optString("title");
                                    String body = jsonObject.optString("body");
                                    String imageurl = jsonObject.optString("imageurl");
                                    int id = jsonObject.optInt("id");
                                    boolean webShare = jsonObject.optBoolean("webShare");
                                    ConsultingShareInfo consultingShareInfo = new ConsultingShareInfo();
                                    consultingShareInfo.isWebShare = webShare;
                                    consultingShareInfo.share_id = id + "";
                                    consultingShareInfo.share_img = imageurl;
                                    consultingShareInfo.share_title = title;
                                    consultingShareInfo.share_content = body;

                                    DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsFriendActivity");
                                    intent.putExtra("share_info_data", consultingShareInfo);
                                    HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                }

                                @Override
                                public void shareGrowth(Object data) {
                                    if (data == null || !(data instanceof String)) {
                                        return;
                                    }
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject((String) data);
                                    } catch (Exception e) {
                                        return;
                                    }
                                    String title = jsonObject.optString("title");
                                    String body = jsonObject.optString("body");
                                    String imageurl = jsonObject.optString("imageurl");
                                    int id = jsonObject.optInt("id");
                                    boolean webShare = jsonObject.optBoolean("webShare");
                                    // The constructor argument is 2 when webShare is true and 3
                                    // otherwise; the growth plugin receives the bean under
                                    // intent_data_growth_share.
                                    GrowthShareData bean = new GrowthShareData(webShare ? 2 : 3);
                                    bean.title = title;
                                    bean.id = id;
                                    bean.pic_url = imageurl;
                                    bean.body = body;
                                    DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthpublishActivity");
                                    intent.putExtra("intent_data_growth_share", bean);
                                    HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                }
                            };
                            shareUtil.setAppShareListener(appShareListener);
                        }
                        // The raw bridge data string, not the parsed object, is what openAppShare
                        // receives.
                        shareUtil.openAppShare(data);
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("selectContactsForJS", new BridgeHandler() {

                    // Opens the contact picker with the uids in data.param already selected. A
                    // parse error stops collecting, but the picker still opens with the uids
                    // gathered so far, possibly none. The picked people come back under
                    // GET_CONTACT_REQUEST_CODE.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        ArrayList<String> array = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray jsonArray = jsonObject.getJSONArray("param");
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                // optLong returns 0 for a missing uid, so such an element is
                                // preselected as "0".
                                array.add("" + json.optLong("uid"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ActivityClassContactIntentData classContactIntentData = new ActivityClassContactIntentData();
                        classContactIntentData.class_id = 0;
                        classContactIntentData.selectedId = array;
                        DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsActivity");
                        intent.putExtra("IntentData", classContactIntentData);
                        HostImpl.getHostInterface(that).startPluginActivityForResult(that, intent, GET_CONTACT_REQUEST_CODE);
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("selectClassForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // The already-selected classes are read from data.param, one classid per
                        // element; if parsing fails part way, the classes read so far are still
                        // passed to the selection screen.
                        ActivityMallSelectClassIntentData classData = new ActivityMallSelectClassIntentData();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray jsonArray = jsonObject.getJSONArray("param");
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                MallClassEntity classEntity = new MallClassEntity();
                                classEntity.classID = json.optInt("classid");
                                classData.hasSelected.add(classEntity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MallSelectClasslActivity.go(that, classData, getPackageName());
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("takePhotoForJS", new BridgeHandler() {

                    // Starts the camera directly, without the storage check or the choice panel of
                    // selectImgForJS. The destination comes from the uploadUrl key, the target
                    // type defaults to 0, and the photo goes through the same 65521 branch.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String url = jsonObject.optString("uploadUrl");
                            uploadUrl = url;
                            uploadTargetType = jsonObject.optInt("targetType", 0);
                            Intent intent = PhotoUtil.getTakePhotoIntent(that);
                            startActivityForResult(intent, 65521);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

                ((BridgeWebView) mWebView).registerHandler("showPicsDetail", new BridgeHandler() {

                    // Opens a picture viewer for data.url starting at data.index; isEditable true
                    // opens the editing panel, otherwise the read-only ImageDetailActivity with
                    // the position shown.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray jsonArray = jsonObject.getJSONArray("url");
                            ArrayList<String> array = new ArrayList<>();
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                // Empty entries are dropped before the index check, so the index
                                // is measured against the filtered list. Example: ["a","","b"]
                                // with index 2 filters to two entries and 2 <= 2 holds, so the
                                // call returns without showing anything.
                                if (!StringFormatUtil.isStringEmpty(jsonArray.getString(i)))
                                    array.add(jsonArray.getString(i));
                            }

                            // Nothing is shown when no non-empty URL remains or when the index is
                            // outside 0 to size-1.
                            if (array.size() == 0 || array.size() <= jsonObject.optInt("index") || jsonObject.optInt("index") < 0) {
                                return;
                            }

                            if (jsonObject.optBoolean("isEditable"))//可编辑图片
                            {
                                showPicturesEditPanel(array, jsonObject.optInt("index"));
                            } else//不可编辑
                            {
                                DLIntent intent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.picture.ImageDetailActivity");
                                intent.putStringArrayListExtra(EXTRA_IMAGE_URL_LIST, array);
                                intent.putExtra(EXTRA_IMAGE_INDEX, jsonObject.optInt("index"));
                                intent.putExtra(EXTRA_POSITION_VISIBLE, true);
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

                ((BridgeWebView) mWebView).registerHandler("setScoreReminder", new BridgeHandler() {

                    // Stores a reminder flag per module in WebAlert.dat; module defaults to 0 and
                    // is_remind to 1. The whole map is loaded, changed and written back as one
                    // serialized WebAlertSetEntity.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String filePath = LocalCacheUtil.getLocalPath(that) + "/WebAlert.dat";
                        File file = new File(filePath);
                        // The file is created empty here, so getScoreReminder then finds an
                        // existing file holding no object; its read fails and it returns a new
                        // default entity, which is filled and saved below.
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        WebAlertSetEntity alertSetEntity = getScoreReminder();

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A later call for the same module overwrites its value; other modules
                            // keep theirs because the full map is rewritten each time.
                            alertSetEntity.webAlert.put(jsonObject.optInt("module", 0), jsonObject.optInt("is_remind", 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            ObjectOutputStream objIn = new ObjectOutputStream(fos);
                            objIn.writeObject(alertSetEntity);
                            objIn.close();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });


                ((BridgeWebView) mWebView).registerHandler("getScoreReminder", new BridgeHandler() {

                    // Answers with {"is_remind": value}. A module never stored answers 1, the same
                    // default setScoreReminder uses; a missing module key reads as 0.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONObject result = new JSONObject();
                            int module = jsonObject.optInt("module");
                            WebAlertSetEntity alertSetEntity = getScoreReminder();
                            if (alertSetEntity.webAlert.containsKey(module)) {
                                result.put("is_remind", alertSetEntity.webAlert.get(module));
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

                ((BridgeWebView) mWebView).registerHandler("setUserInfo", new BridgeHandler() {

                    // Saves the raw data string for the current user in WebUserInfo.dat, keyed by
                    // BaseData's uid, so each account on the device sees only its own value. The
                    // string is stored as received, without parsing.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String filePath = LocalCacheUtil.getLocalPath(that) + "/WebUserInfo.dat";
                        File file = new File(filePath);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        WebUserInfoEntity userInfoEntity = getUserInfoEntity();

                        userInfoEntity.userInfo.put(BaseData.getInstance(that).uid, data);

                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            ObjectOutputStream objIn = new ObjectOutputStream(fos);
                            objIn.writeObject(userInfoEntity);
                            objIn.close();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

                ((BridgeWebView) mWebView).registerHandler("getUserInfo", new BridgeHandler() {

                    // Returns the string stored by setUserInfo for the current uid, or null when
                    // nothing was stored for it.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        WebUserInfoEntity userInfoEntity = getUserInfoEntity();

                        if (userInfoEntity.userInfo.containsKey(BaseData.getInstance(that).uid)) {
                            function.onCallBack(userInfoEntity.userInfo.get(BaseData.getInstance(that).uid));
                        } else {
                            function.onCallBack(null);
                        }
                    }

                });

                ((BridgeWebView) mWebView).registerHandler("goCreateClass", new BridgeHandler() {

                    // Opens class creation and sets needUpdate so onResume reloads this page when
                    // the user comes back. Utility.PAGE_TYPE is cleared first, as in the matching
                    // option of onClickRight.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Utility.PAGE_TYPE = false;
                        DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassCreateActivity");
                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        setNeedUpdate(true);
                    }

                });

                ((BridgeWebView) mWebView).registerHandler("goEnterClass", new BridgeHandler() {

                    // Opens the class join search with pageIdentity 1 and also marks this page for
                    // a reload on return.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassUserEnterSearchActivity");
                        intent.putExtra("pageIdentity", 1);//普通用户页
                        HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        setNeedUpdate(true);
                    }

                });

                ((BridgeWebView) mWebView).registerHandler("resetTitle", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        //{"title" : title, "hideTitle" : hideTitle, "isHorizontal" :isHorizontal, "clearRightOpers" : clearRightOpers, "children":[{"title":title, "url": url, "urlType": urlType, "titleType":titleType, "disabled": disabled}]}

                        try {
                            // The title bar of the current page is changed in place by editing
                            // intentData, and the redraw is posted to mHandler, which was created
                            // in onCreate, instead of touching views here.
                            JSONObject object = new JSONObject(data);
                            Log.v(getClass().getName(), object.toString());
                            // title is replaced only when present and non-null. hideTitle and
                            // isHorizontal are always overwritten, so leaving out hideTitle shows
                            // the title; a false isHorizontal is stored, but the redraw never
                            // switches back to portrait.
                            if (!object.isNull("title"))
                                intentData.title = object.optString("title");
                            intentData.hide_title = object.optBoolean("hideTitle");
                            intentData.isHorizontal = object.optBoolean("isHorizontal", false);

                            JSONArray array = object.optJSONArray("children");
                            List<ActivityContactSchoolIntentData.RightOper> list = new ArrayList<>();
                            for (int i = 0; array != null && i < array.length(); i++) {
                                ActivityContactSchoolIntentData.RightOper oper = intentData.new RightOper();

                                JSONObject json = array.getJSONObject(i);
                                oper.rightOperType = json.optInt("urlType", 2);
                                oper.rightTitle = json.optString("title");
                                oper.nextTitle = oper.rightTitle;
                                oper.rightUrl = json.optString("url");
                                oper.titleType = json.optInt("titleType");
                                oper.disable = json.optBoolean("disabled");
                                list.add(oper);
                            }

                            // A non-empty children list replaces the right operations; an empty or
                            // missing list keeps the old ones. clearRightOpers true empties them
                            // afterwards, even if children were just given.
                            if (list.size() != 0) {
                                intentData.rights.clear();
                                intentData.rights = list;
                            }

                            if (object.optBoolean("clearRightOpers")) {
                                intentData.rights.clear();
                            }

                            // With a title the handler also redraws the middle text; without one
                            // it redraws only visibility, orientation and the right side.
                            if (!object.isNull("title")) {
                                Message message = mHandler.obtainMessage();
                                message.what = UPDATE_TITLE;
                                message.sendToTarget();
                            } else {
                                Message message = mHandler.obtainMessage();
                                message.what = UPDATE_TITLE_BUT_NOT_HEADER;
                                message.sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

                ((BridgeWebView) mWebView).registerHandler("showMenuForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing jsonArray key throws JSONException, which is caught; an
                            // empty array shows nothing. A non-empty one is passed to mHandler for
                            // display.
                            JSONArray jsonArray = jsonObject.getJSONArray("jsonArray");
                            if (jsonArray != null && jsonArray.length() != 0) {
                                Message message = mHandler.obtainMessage();
                                message.what = SHOW_COMMON_OPER;
                                message.obj = jsonArray;
                                message.sendToTarget();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("talkToFriendForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            ActivityChatIntentDataForSingle activityChatIntentData = new ActivityChatIntentDataForSingle();
                            // One-to-one chat target; a missing uid_to becomes 0.
                            activityChatIntentData.uid_target = jsonObject.optLong("uid_to");
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", activityChatIntentData);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

                ((BridgeWebView) mWebView).registerHandler("talkForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            ActivityChatIntentDataForGroup activityChatIntentData = new ActivityChatIntentDataForGroup();
                            // A class group chat is opened from class_id, user_type and
                            // class_name, with groupType fixed at 0.
                            activityChatIntentData.classID = jsonObject.optInt("class_id");
                            activityChatIntentData.identityType = jsonObject.optInt("user_type");
                            activityChatIntentData.className = jsonObject.optString("class_name");
                            activityChatIntentData.groupType = 0;
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", activityChatIntentData);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

                ((BridgeWebView) mWebView).registerHandler("sendMesForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Opens the SMS composer addressed to data.tel with data.context as
                            // the body; the message is not sent until the user sends it.
                            Uri smsToUri = Uri.parse("smsto:" + jsonObject.optString("tel"));
                            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                            intent.setData(smsToUri);
                            intent.putExtra("sms_body", jsonObject.optString("context"));
                            that.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("telForJS", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // ACTION_DIAL only fills in the number in the dialer; the call is not
                            // placed automatically.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonObject.optString("tel")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            that.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("goStudentDetail", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing uid reads as 0 and a missing class_id as 0; both are
                            // passed to the student detail screen unchanged.
                            ActivityStudentIntentData intentData = new ActivityStudentIntentData();
                            intentData.child_name = jsonObject.optString("student_name");
                            intentData.child_uid = jsonObject.optLong("uid");
                            intentData.classID = jsonObject.optInt("class_id");
                            DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.student.StudentDataDetailActivity");
                            intent.putExtra("IntentData", intentData);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("clearPicturesUseless", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Removes from the shared upload list every entry whose result string
                        // appears in data.imgs and whose targetUrl equals the current uploadUrl;
                        // entries uploaded to other destinations stay. Empty data does nothing.
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                JSONArray jsonArray = jsonObject.getJSONArray("imgs");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    for (int y = 0; y < picsUploadResults.size(); y++) {
                                        PicturesUploadResult uploadResult = picsUploadResults.get(y);
                                        if (uploadResult.result.equals(jsonArray.getString(i)) && uploadResult.targetUrl.equals(uploadUrl)) {
                                            // Decrementing y after remove makes the loop look
                                            // again at the element that slid into slot y. Example:
                                            // results [a, a, b] and img a: y=0 removes, y goes to
                                            // -1 then 0, the second a is removed, and b, now at
                                            // slot 0, is kept.
                                            picsUploadResults.remove(y--);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });

                ((BridgeWebView) mWebView).registerHandler("selectDatetime", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // type picks the picker: 0 time only (HH:mm), 1 date only
                            // (yyyy-MM-dd), 2 date and time (yyyy-MM-dd HH:mm); other values do
                            // nothing. The chosen value is sent to setDate(id, text) in the same
                            // pattern that was used to parse seldate.
                            final int type = jsonObject.optInt("type");
                            final String seldate = jsonObject.optString("seldate");
                            final String id = jsonObject.optString("id");
                            // The picker is built inside runOnUiThread so it runs on the main
                            // thread whatever thread delivered the bridge call.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (type) {
                                        case 0:
                                            // One SelectDateTime instance is created lazily and
                                            // shared by all three types.
                                            if (selectTimePop == null) {
                                                selectTimePop = mHostInterface.getSelectDateTime(that);
                                            }
                                            Date sDate = null;
                                            // seldate preselects the picker; an empty or
                                            // unparsable value leaves the date null and the parse
                                            // error is swallowed. Example for type 0: seldate
                                            // "08:30" parses with HH:mm, and confirming 9:15 runs
                                            // setDate with the id and '09:15'.
                                            if (!TextUtils.isEmpty(seldate)) {
                                                try {
                                                    SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMATE_STR, Locale.getDefault());
                                                    sDate = sdf.parse(seldate);
                                                } catch (Exception e) {
                                                }
                                            }
                                            selectTimePop.SelectOnlyTime(getTitleBar(), sDate, new SelectDateTime.OnComfirm() {
                                                @Override
                                                public void comfirm(Date date) {
                                                    SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMATE_STR, Locale.getDefault());
                                                    webView.loadUrl("javascript: setDate('" + id + "','" + sdf.format(date) + "')");
                                                }
                                            });
                                            break;
                                        case 1:
                                            if (selectTimePop == null) {
                                                selectTimePop = mHostInterface.getSelectDateTime(that);
                                            }
                                            Date sDate1 = null;
                                            if (!TextUtils.isEmpty(seldate)) {
                                                try {
                                                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMATE_STR, Locale.getDefault());
                                                    sDate1 = sdf.parse(seldate);
                                                } catch (Exception e) {
                                                }
                                            }
                                            selectTimePop.SelectData(getTitleBar(), sDate1, new SelectDateTime.OnComfirm() {

                                                @Override
                                                public void comfirm(Date date) {
                                                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMATE_STR, Locale.getDefault());
                                                    webView.loadUrl("javascript: setDate('" + id + "','" + sdf.format(date) + "')");
                                                }
                                            });
                                            break;
                                        case 2:
                                            if (selectTimePop == null) {
                                                selectTimePop = mHostInterface.getSelectDateTime(that);
                                            }
                                            Date sDate2 = null;
                                            if (!TextUtils.isEmpty(seldate)) {

                                                try {
                                                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMATE_STR, Locale.getDefault());
                                                    sDate2 = sdf.parse(seldate);
                                                } catch (Exception e) {
                                                }
                                            }
                                            selectTimePop.SelectDataTime(getTitleBar(), sDate2, new SelectDateTime.OnComfirm() {
                                                @Override
                                                public void comfirm(Date date) {
                                                    SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMATE_STR, Locale.getDefault());
                                                    webView.loadUrl("javascript: setDate('" + id + "','" + sdf.format(date) + "')");
                                                }
                                            });
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("goHisCenter", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            long uid = jsonObject.optLong("uid");
                            // A missing uid reads as 0 and is ignored, as is any negative value.
                            if (uid > 0) {
                                mHostInterface.goUserCenterActivity(that, uid);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("setOrderNum", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optString stores an empty string when orderNumber is missing.
                            orderNum = jsonObject.optString("orderNumber");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("goGrowthDetail", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthDetailActivity");
                            // The opened id is kept in growth_id; onResume calls groupRefresh with
                            // it on mypublished.html pages when the user returns, then resets it
                            // to 0.
                            growth_id = jsonObject.optInt("id");
                            intent.putExtra("id", growth_id);
                            intent.putExtra("sender_id", BaseData.getInstance(ContactSchoolActivity.this).uid);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                //mytask.html 跳转去对应服务，接受参数：eg {id:3}
                ((BridgeWebView) mWebView).registerHandler("goTask", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            // Maps a task id to a screen: 3 UserdataActivity, 4 to 7 the
                            // homeschoolcommunication index page, 8 GrowthpublishActivity, 9 and
                            // 10 GrowthActivity, 11 and 12 the mall product list, 13
                            // goEduNewsActivity, 15 ClassListActivity, 16 InviteActivity, 19
                            // ShowPublishActivity, 20 ShowActivity. Any other id, including 14, 17
                            // and 18, does nothing.
                            int id = new JSONObject(data).optInt("id");
                            if (id == 3) {
                                DLIntent intent = new DLIntent("garneRio.EduYunClient", "garneRio.EduYunClient.ui.user.UserdataActivity");
                                HostImpl.getHostInterface(that).startHostActivity(that, intent);
                            } else if (id == 4 || id == 5 || id == 6 || id == 7) {
                                ActivityContactSchoolIntentData temp = new ActivityContactSchoolIntentData();
                                // The uid is added as a query parameter and type is fixed at 0;
                                // go(..., false) means no close result is expected from this page.
                                temp.url = "file:///android_asset/homeschoolcommunication/index.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                                temp.title = "家校沟通";
                                go(temp, false);
                            } else if (id == 8) {
                                DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthpublishActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            } else if (id == 9 || id == 10) {
                                DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            } else if (id == 11 || id == 12) {
                                ActivityContactSchoolIntentData temp = new ActivityContactSchoolIntentData();
                                temp.url = "file:///android_asset/mall/productlist.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                                temp.title = "商城";
                                ActivityContactSchoolIntentData.RightOper oper = temp.new RightOper();
                                oper.rightTitle = "我的订单";
                                oper.nextTitle = "我的订单";
                                oper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                                oper.rightOperType = 1;
                                temp.rights.add(oper);
                                go(temp, false);
                            } else if (id == 13) {
                                HostImpl.getHostInterface(that).goEduNewsActivity(that, "教育资讯", 0);
                            } else if (id == 15) {
                                DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassListActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            } else if (id == 16) {
                                DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.InviteActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            } else if (id == 19) {
                                DLIntent intent = new DLIntent("garneRio.plugin_show", "garneRio.plugin_show.ShowPublishActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            } else if (id == 20) {
                                DLIntent intent = new DLIntent("garneRio.plugin_show", "garneRio.plugin_show.ShowActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("startWeiXinPay", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // All seven fields are read with getString, so any missing one throws
                            // before the payment starts and nothing is stored. out_trade_no is
                            // kept in weixin_tran_no for PayReceiver, which reports it to the page
                            // when the payment broadcast arrives.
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

                ((BridgeWebView) mWebView).registerHandler("startAlipay", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // payV2 runs the payment off this thread and reports back through
                            // GetAliPayResult; a missing payParameter throws and no payment
                            // starts.
                            String payParameter = jsonObject.getString("payParameter");
                            payV2(payParameter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("registerClickBack", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Stores a URL fragment; while the page URL contains it, operBack hands
                        // the back action to the page's onClickBack instead of finishing. An empty
                        // string turns this off.
                        clickBackUrl = data;
                    }
                });


                ((BridgeWebView) mWebView).registerHandler("goUserEduAlbum", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            IntentData_album_albumBrowseActivity dataTemp = new IntentData_album_albumBrowseActivity();
                            // albumType is fixed at 2; a missing uid reads 0 and a missing name
                            // becomes an empty string.
                            dataTemp.albumType = 2;
                            dataTemp.targetUid = jsonObject.optLong("uid");
                            dataTemp.targetName = jsonObject.optString("name");
                            DLIntent intent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_albumBrowse");
                            intent.putExtra("IntentData", dataTemp);
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("goResetAddress", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            // The editor is opened with request code 65522, whose result is sent
                            // to resetAddress. Missing latitude or longitude read as NaN from
                            // optDouble. If data is not valid JSON, the catch opens the same
                            // editor with empty intent data instead of giving up.
                            JSONObject jsonObject = new JSONObject(data);
                            IntentData_Edu_NbEduAddressEditActivity dataTemp = new IntentData_Edu_NbEduAddressEditActivity();
                            dataTemp.lat = jsonObject.optDouble("latitude");
                            dataTemp.lng = jsonObject.optDouble("longitude");
                            dataTemp.address = jsonObject.optString("address");

                            DLIntent intent = new DLIntent("garneRio.plugin_SecurityMap", "garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity");
                            intent.putExtra("IntentData", dataTemp);
                            mHostInterface.startPluginActivityForResult(that, intent, 65522);
                        } catch (Exception e) {
                            IntentData_Edu_NbEduAddressEditActivity dataTemp = new IntentData_Edu_NbEduAddressEditActivity();

                            DLIntent intent = new DLIntent("garneRio.plugin_SecurityMap", "garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity");
                            intent.putExtra("IntentData", dataTemp);
                            mHostInterface.startPluginActivityForResult(that, intent, 65522);
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("startBaiduNavigation", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // The raw data string is passed on unparsed; a false return shows a
                        // message that the map app is missing or too old.
                        if (!CommonUtilsManager.openBaiduMapNavi(that, data)) {
                            showMessage("您尚未安装百度地图app或app版本过低");
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("goToMyGrowUp", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.someone.GrowthPublishedBySomebodyActivity");
                            // A missing uid reads as 0 and is still passed to the screen.
                            intent.putExtra("uid", jsonObject.optLong("uid"));
                            HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


                ((BridgeWebView) mWebView).registerHandler("printScreen", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Uses the application context and the page's WebView; nothing is returned
                        // to the page.
                        ScreenlUtil.getSnapshot(that.getApplicationContext(), webView);
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("goBindPhone", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        HostImpl.getHostInterface(that).goResetphoneActivity(that, BaseData.getInstance(that).uid);
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("isNetConnected", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Network state 0 answers "false" and any other value "true"; getNetStatus
                        // below returns the raw number as text instead.
                        if (NetUtils.getNetworkState(that) == 0) {
                            function.onCallBack("false");
                        } else {
                            function.onCallBack("true");
                        }
                    }
                });

                ((BridgeWebView) mWebView).registerHandler("getNetStatus", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        function.onCallBack(String.valueOf(NetUtils.getNetworkState(that)));
                    }
                });
            }
        }

        /**
         * Loads WebAlert.dat. A missing file is created with a default entity written into it, and
         * a fresh default is returned. An existing file is deserialized; if reading fails, the
         * default assigned before the read is returned and the file is left as it is.
         */
        public WebAlertSetEntity getScoreReminder() {
            WebAlertSetEntity alertSetEntity;
            String filePath = LocalCacheUtil.getLocalPath(that) + "/WebAlert.dat";
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    ObjectOutputStream objIn = new ObjectOutputStream(fos);
                    objIn.writeObject(new WebAlertSetEntity());
                    objIn.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                alertSetEntity = new WebAlertSetEntity();//首次安装时，默认是提示
            } else {
                alertSetEntity = new WebAlertSetEntity();
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    ObjectInputStream objOut = new ObjectInputStream(fis);
                    alertSetEntity = (WebAlertSetEntity) objOut.readObject();
                    objOut.close();
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the stream again; this covers the case where
                    // readObject throws before the explicit closes run.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return alertSetEntity;
        }

        /**
         * Same pattern for WebUserInfo.dat with one difference: a file that cannot be read is
         * deleted, so the next call recreates it with an empty default instead of failing the same
         * way again.
         */
        public WebUserInfoEntity getUserInfoEntity() {
            WebUserInfoEntity alertSetEntity;
            String filePath = LocalCacheUtil.getLocalPath(that) + "/WebUserInfo.dat";
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    ObjectOutputStream objIn = new ObjectOutputStream(fos);
                    objIn.writeObject(new WebUserInfoEntity());
                    objIn.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                alertSetEntity = new WebUserInfoEntity();
            } else {
                alertSetEntity = new WebUserInfoEntity();
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    ObjectInputStream objOut = new ObjectInputStream(fis);
                    alertSetEntity = (WebUserInfoEntity) objOut.readObject();
                    objOut.close();
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        file.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
            return alertSetEntity;
        }
    }


    /**
     * Broadcast action watched by the receiver made in onCreate; its extra under
     * ACTION_PUBLISH_RESULT_GROWTH_DATA must be non-empty to trigger a reload.
     */
    public static final String ACTION_PUBLISH_RESULT_GROWTH = "action:publish_result_growth";
    public static final String ACTION_PUBLISH_RESULT_GROWTH_DATA = "growth";
    /**
     * Request code for the contact picker opened by selectContactsForJS.
     */
    public static final int GET_CONTACT_REQUEST_CODE = 1;
    /**
     * These patterns are shared by the date picker's input parsing and the text sent back to
     * setDate, so the page receives values in the same format it sent.
     */
    private static final String DATE_FORMATE_STR = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMATE_STR = "yyyy-MM-dd HH:mm";
    private static final String TIME_FORMATE_STR = "HH:mm";
    /**
     * Result extras read in the INPUT_PICTURE_SELECT_REQUEST_CODE branch: the list of PhotoBean
     * objects and the selection type.
     */
    public static final String INPUT_PICTURE_SELECT_EXTRA = "input_picture_select_extra";
    public static final String INPUT_PICTURE_TYPE_EXTRA = "input_picture_type_extra";

    /**
     * Request code 34 (0x22) for the picture picker.
     */
    public static final int INPUT_PICTURE_SELECT_REQUEST_CODE = 0x00000022;

    /**
     * Extras given to ImageDetailActivity in showPicsDetail.
     */
    public static final String EXTRA_IMAGE_URL_LIST = "extra_image_url_list";
    public static final String EXTRA_IMAGE_INDEX = "extra_image_index";
    public static final String EXTRA_POSITION_VISIBLE = "extra_position_visible";

    /**
     * Upload results shared by all instances, because the field is static. onCreate clears it, so
     * opening another page empties the results recorded by the pages beneath it. The
     * upload-success message adds to it and clearPicturesUseless removes from it.
     */
    public static List<PicturesUploadResult> picsUploadResults = new ArrayList<>();

    /**
     * Assigned in onCreate; most methods and bridge handlers use it without a null check, so they
     * rely on onCreate having run.
     */
    public WebView webView;

    /**
     * Description of the current page: url, title and title-bar settings. resetTitle and results
     * from child pages change it in place; initTitle, the redraw messages, onResume and operBack
     * read it.
     */
    public ActivityContactSchoolIntentData intentData;

    /**
     * Destination and target type of the pending picture upload, set before the camera or picker
     * starts and read when its result arrives.
     */
    private String uploadUrl;
    private int uploadTargetType;
    private BroadcastReceiver broadcastReceiver;
    public String orderNum;
    public String weixin_tran_no;
    /**
     * Highest broadcastTime handled so far by PayReceiver; it starts at 0.
     */
    private long lastPayInfoTime = 0;
    SelectDateTime selectTimePop;
    private PayReceiver payReceiver;

    /**
     * Growth id opened last through goGrowthDetail; 0 means there is nothing to refresh.
     */
    private int growth_id = 0;

    /**
     * Opens another instance of this activity in the host for the page described by data. With
     * forResult, request code 65281 brings the child's close result to the 65281 branch of
     * onActivityResult.
     */
    public void go(EduYunIntentData data, boolean forResult) {
        DLIntent intent = new DLIntent(getPackageName(), ContactSchoolActivity.class);
        intent.putExtra("IntentData", data);
        if (forResult) {
            DLPluginManager.getInstance(that).startHostActivityForResult(that, intent, 65281);//跳转需要结果
        } else {
            DLPluginManager.getInstance(that).startHostActivity(that, intent);
        }
    }

    /**
     * True while the page is loading or right after a forced reload. onProgressChanged keeps it in
     * step with loading, and onResume skips its reload check while it is true, so a page still
     * loading is not loaded a second time.
     */
    public boolean isStarting = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intentData has to be read first because the orientation, the first URL and the title bar
        // all come from it.
        getIntentData();

        // Landscape is requested before the layout is set; a false flag leaves the default
        // orientation.
        if (intentData.isHorizontal) {
            that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.activity_webview);
        // The handler is created here, before any bridge call can post to it, and is bound to the
        // looper of the thread running onCreate.
        initHandler();
        // Clearing the static list here means each new page starts with no recorded uploads.
        picsUploadResults.clear();
        webView = (BridgeWebView) findViewById(R.id.base_webview);

        // JavaScript must be enabled for the bridge to work; LOAD_NO_CACHE makes every load fetch
        // the page again, which the reload logic in onResume relies on for fresh data.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//支持通过jS打开新窗口
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webView.getSettings().setJavaScriptEnabled(true);

        // Handlers are registered before loadUrl so the first page can call them; the object
        // itself is not kept because the registrations live in the view.
        new JsInterfaceObject(webView);
        // Progress below 100 sets isStarting and 100 clears it.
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
        webView.loadUrl(intentData.url);

        IntentFilter intentFilter = new IntentFilter();//广播，发表信息成功后，立即更新页面数据
        intentFilter.addAction(ACTION_PUBLISH_RESULT_GROWTH);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_PUBLISH_RESULT_GROWTH)) {
                    String des = intent.getStringExtra(ACTION_PUBLISH_RESULT_GROWTH_DATA);
                    String origin = intentData.url;
                    if (intentData.url.lastIndexOf("/") > 0) {
                        origin = intentData.url.substring(intentData.url.lastIndexOf("/") + 1);
                        if (origin.indexOf("?") > 0) {
                            origin = origin.substring(0, origin.indexOf("?"));
                        }
                    }

                    if (!TextUtils.isEmpty(des) && origin.equals("mytask.html"))
                    {
                        webView.loadUrl(intentData.url);
                    }
                }
            }
        };
        that.registerReceiver(broadcastReceiver, intentFilter);

        // A second receiver handles the payment broadcast; both receivers are unregistered in
        // onDestroy.
        payReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("garneRio.EduYunClient.WXPay");
        that.registerReceiver(payReceiver, filter);

    }

    protected void getIntentData() {
        // Reads the serialized page description from the IntentData extra, the key go() writes.
        intentData = (ActivityContactSchoolIntentData) getIntent().getSerializableExtra("IntentData");
    }


    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation or after a forced reload only resumes the WebView. Later
        // resumes reload the page when needUpdate is set or the page file is one of the listed
        // names, so those pages show fresh data whenever the user comes back.
        if (isStarting) {
            webView.onResume();
            isStarting = false;
        } else {

            String origin = intentData.url;
            if (intentData.url.lastIndexOf("/") > 0) {
                origin = intentData.url.substring(intentData.url.lastIndexOf("/") + 1);
                if (origin.indexOf("?") > 0)
                    origin = origin.substring(0, origin.indexOf("?"));
            }

            if (needUpdate || origin.equals("board_list.html") || origin.equals("mytask.html")
                    || origin.equals("index.html") || origin.equals("attendanceindex.html")
                    || origin.equals("myscore.html") || origin.equals("classmsg.html")
                    || origin.equals("trainingcenterdetail.html")
                    ) {
                // needUpdate is cleared before the reload so it triggers only one reload.
                needUpdate = false;
                webView.loadUrl(intentData.url);
            }
            // On mypublished.html pages, the growth item opened last is refreshed through
            // groupRefresh instead of a full reload; growth_id is reset so this happens once.
            if (intentData.url.contains("mypublished.html") && growth_id != 0) {
                webView.loadUrl("javascript:groupRefresh('" + growth_id + "')");
                growth_id = 0;
            }
            webView.onResume();
        }
    }


    @Override
    public void onPause() {
        // The WebView is paused before the activity, the reverse of the order used in onResume.
        webView.onPause();
        super.onPause();
    }


    /**
     * 按需强制刷新webView
     */
    protected void reloadWebView() {
        //如果是成绩页面
        if (needUpdate || intentData.url.contains("customer/myscore.html") || intentData.url.contains("classmsg.html")) {
            // isStarting is set so that the onResume that follows onActivityResult skips its own
            // reload check and does not load the page again. needUpdate is read here but not
            // cleared.
            isStarting = true;
            webView.loadUrl(intentData.url);
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers registered in onCreate are removed; the WebView is emptied of child views
        // and then destroyed after needUpdate is cleared.
        if (broadcastReceiver != null) {
            that.unregisterReceiver(broadcastReceiver);
        }
        if (payReceiver != null) {
            that.unregisterReceiver(payReceiver);
        }
        if (webView != null) {
            webView.removeAllViews();
        }
        needUpdate = false;
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }

    /**
     * Lazily built UI helpers, each kept so later taps reuse it. operPanel is set back to null by
     * the redraw messages so it is rebuilt with the new rights.
     */
    private ShareUtil.onAppShareListener appShareListener;
    private OperateDialog classOperatorPanel;
    private ContactSchoolRightOperPanel operPanel;
    private SelectCameraPanel operPanelForPhoto;
    private ShareUtil shareUtil;

    /**
     * Message codes for mHandler. SDK_PAY_FLAG also equals 1, but it goes to aliPayHandler, so it
     * does not clash with UPDATE_TITLE. UPDATE_SIGN is a urlType value meaning only "reload the
     * current page".
     */
    private final int UPDATE_TITLE = 1;
    private final int UPDATE_TITLE_BUT_NOT_HEADER = 2;
    private final int SHOW_COMMON_OPER = 3;
    private final int UPDATE_SIGN = 0xffff;
    /**
     * Public codes for picture upload messages handled by mHandler; the success message carries a
     * PicturesUploadResult in obj.
     */
    public final static int MSG_FOR_PICTURE_UPLOAD_SUCCESS = 0x000f0002;
    public final static int MSG_FOR_PICTURE_UPLOAD_FAILED = 0x000f0003;

    /**
     * Set when the page must reload on return: by the class-creation and join actions and by child
     * results that change the URL. onResume clears it when it reloads; reloadWebView only reads
     * it.
     */
    private boolean needUpdate = false;

    private void setNeedUpdate(boolean b) {
        needUpdate = b;
    }

    /**
     * Empty until the page calls registerClickBack.
     */
    private String clickBackUrl = "";

    /**
     * Cleared while the header mask is shown so the back key does nothing.
     */
    private boolean mBackPressedEnable = true;

    @Override
    public void onClickLeft() {
        // The title bar's back button uses the same operBack logic as the back key; it is not
        // gated by mBackPressedEnable, since the mask disables it separately through
        // setLeftEnabled.
        operBack();
    }

    @Override
    public void onClickMiddle() {
        // Tapping the title calls the page's scrollTotop function.
        if (webView != null) {
            webView.loadUrl("javascript:scrollTotop()");
        }
    }

    /**
     * One uploaded picture: result is the string sent to the page as name in showImage and matched
     * by clearPicturesUseless, and targetUrl is the destination it was uploaded to.
     */
    public class PicturesUploadResult {
        public String originalPath;
        public String result;
        public String targetUrl;
    }

    private void operBack() {
        // && binds tighter than ||, so the first test is "clickBackUrl is non-empty and contained
        // in the URL", and each listed file name is a separate alternative. For these pages the
        // page handles back through its onClickBack function and the activity stays open.
        if (!TextUtils.isEmpty(clickBackUrl) && intentData.url.contains(clickBackUrl)
                || intentData.url.contains("publishclassnews.html")
                || intentData.url.contains("updatepwd.html")
                || intentData.url.contains("forgetpwd.html")
                || intentData.url.contains("bankcardadd.html")
                || intentData.url.contains("idealmoneywithdrawals.html")
                || intentData.url.contains("giftdetail.html")
                || intentData.url.contains("bankcard.html")
                || intentData.url.contains("idealmoneywithdrawalsfinish.html")
                || intentData.url.contains("paysuccess.html")
                || intentData.url.contains("mastuattendancelogadd.html")
                || intentData.url.contains("manualattendancereport.html")
                || intentData.url.contains("examlist.html")
                || intentData.url.contains("resultstatistics.html")
                || intentData.url.contains("scoreset.html")
                || intentData.url.contains("orderdetail.html")
                || intentData.url.contains("homeworklist.html")
                || intentData.url.contains("noticelist.html")
                || intentData.url.contains("activelist.html")
                || intentData.url.contains("examresultadd.html")
                || intentData.url.contains("contactor.html")
                || intentData.url.contains("messagedetail.html")
                ) {
            webView.loadUrl("javascript:onClickBack()");
        } else if (intentData.url.contains("messageadd.html")) {
            webView.loadUrl("javascript:deleteImages()");
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity directly; it goes
        // through operBack or is ignored while the header mask is up.
        if (mBackPressedEnable) {
            operBack();
        }
    }

    @Override
    public void initTitle() {
        // Draws the title bar from intentData. The right side is a menu icon for the
        // homeschoolcommunication index page or when there are several right operations. With
        // exactly one, titleType picks it: 1 a drawable named by rightTitle, 2 an image downloaded
        // from rightTitle, 3 an image from assets; otherwise rightTitle is shown as text, or
        // nothing when empty.
        if (intentData.hide_title) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitleMiddle(intentData.title);
            if (!intentData.hide_left) {
                setDefaultBack();
            }

            if (intentData.rights.size() == 0) {
                // A mall product list opened without right operations gets the same order-list
                // operation that goTask ids 11 and 12 add, so it looks the same however it was
                // opened.
                if (intentData.url.contains("productlist.html")) {
                    ActivityContactSchoolIntentData.RightOper oper = intentData.new RightOper();
                    oper.rightTitle = "我的订单";
                    oper.nextTitle = "我的订单";
                    oper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                    oper.rightOperType = 1;
                    intentData.rights.add(oper);
                }
            }

            if (intentData.url.contains("homeschoolcommunication/index.html")) {
                ImageView image = new ImageView(that);
                image.setImageResource(R.drawable.top_bar);
                // setDuplicateParentStateEnabled makes the icon follow the pressed state of the
                // title button that holds it.
                image.setDuplicateParentStateEnabled(true);
                setTitleRight(image);
            } else if (intentData.rights.size() == 1) {
                switch (intentData.rights.get(0).titleType) {
                    case 1:
                        if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                            // getIdentifier returns 0 when no drawable has that name; that 0 is
                            // passed on unchanged.
                            int resourceId = getResources().getIdentifier(intentData.rights.get(0).rightTitle, "drawable", this.getPackageName());
                            setTitleRightByResource(resourceId);

                            if (intentData.rights.get(0).disable) {
                                setRightEnabled(false);
                            } else {
                                setRightEnabled(true);
                            }

                            // return skips the text fallback below once an image has been set.
                            return;
                        }
                        break;
                    case 2:
                        if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                            setTitleRightByUrl(intentData.rights.get(0).rightTitle);

                            if (intentData.rights.get(0).disable) {
                                setRightEnabled(false);
                            } else {
                                setRightEnabled(true);
                            }

                            return;
                        }
                        break;
                    case 3:
                        // When case 3 has an empty rightTitle there is no break, so control falls
                        // into default and then reaches the text fallback, which clears the right
                        // view.
                        if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                            setTitleRightByLocalResource(intentData.rights.get(0).rightTitle);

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
            } else if (intentData.rights.size() > 1) {
                ImageView image = new ImageView(that);
                image.setImageResource(R.drawable.top_bar);
                image.setDuplicateParentStateEnabled(true);
                setTitleRight(image);
            }
        }
    }

    @Override
    public void onClickRight() {
        // The homeschoolcommunication index page shows a three-option menu whose actions each mark
        // the page for reload. With one enabled operation, type 2 runs rightUrl as JavaScript and
        // type 1 opens it as an asset page for result; with several, ContactSchoolRightOperPanel
        // lists them.
        if (intentData.url.contains("homeschoolcommunication/index.html")) {
            // The dialog and its listener are built once and reused for later taps.
            if (classOperatorPanel == null) {
                classOperatorPanel = HostImpl.getHostInterface(that).getBottomOperateDialog(that, new String[]{"创建班级", "加入班级", "加入学校"});
                classOperatorPanel.setOnClickListener(new OperateDialog.OnOperateListener() {
                    @Override
                    public void OnClick(int which) {
                        switch (which) {
                            case 0:
                                Utility.PAGE_TYPE = false;
                                DLIntent intent = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassCreateActivity");
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent);
                                setNeedUpdate(true);
                                break;
                            case 1:
                                DLIntent intent1 = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassUserEnterSearchActivity");
                                intent1.putExtra("pageIdentity", 1);//普通用户页
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent1);
                                setNeedUpdate(true);
                                break;
                            case 2:
                                DLIntent intent2 = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassEnterSchoolActivity");
                                intent2.putExtra("IntentData", new ActivityClassEnterSchoolIntentData());
                                HostImpl.getHostInterface(that).startPluginActivity(that, intent2);
                                setNeedUpdate(true);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            classOperatorPanel.show(that);
        } else if (intentData.rights.size() == 1) {
            // A disabled operation ignores taps even though its button is shown; rightOperType
            // values other than 1 and 2 do nothing.
            if (!intentData.rights.get(0).disable) {
                if (intentData.rights.get(0).rightOperType == 2) {
                    webView.loadUrl("javascript:" + intentData.rights.get(0).rightUrl);
                } else if (intentData.rights.get(0).rightOperType == 1) {
                    ActivityContactSchoolIntentData temp = new ActivityContactSchoolIntentData();
                    temp.url = "file:///android_asset" + intentData.rights.get(0).rightUrl;
                    temp.title = intentData.rights.get(0).nextTitle;
                    go(temp, true);
                }
            }
        } else if (intentData.rights.size() > 1) {
            // The panel is built from intentData once; the redraw messages set operPanel to null
            // so the next tap builds it again with the current rights.
            if (operPanel == null) {
                CreateOperatorPanel();
            }
            operPanel.showAtLocation(findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. reloadWebView at the end runs after every result,
        // cancelled ones included, unless a branch returned early (a bad camera photo or a shutAll
        // result).
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_CONTACT_REQUEST_CODE:
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            JSONArray array = new JSONArray();

                            // When Utility.CHECK is set, the recipient named in the page URL is
                            // put first. The URL must contain receive_uids=, &receive_names= and
                            // &type= in that order, or substring throws and the catch drops the
                            // whole result. Example:
                            // "...?receive_uids=12&receive_names=Tom&type=1" gives uid "12" and
                            // name "Tom". The flag is cleared after use.
                            if (Utility.CHECK) {
                                int index = intentData.url.indexOf("receive_uids=");
                                int index1 = intentData.url.indexOf("&receive_names=");
                                int index2 = intentData.url.indexOf("&type=");
                                String uid = intentData.url.substring(index, index1).trim();
                                String name = intentData.url.substring(index1, index2).trim();
                                uid = uid.replace("receive_uids=", "");
                                name = name.replace("&receive_names=", "");

                                JSONObject json = new JSONObject();
                                json.put("uid", uid);
                                json.put("name", name);
                                array.put(json);
                                Utility.CHECK = false;
                            }
                            // The picker returns a map of selected people; each uid is added once
                            // even when several entries share it, and the array is then passed to
                            // setReceiveUser.
                            ContactsSelectedFile contactsFileResult = (ContactsSelectedFile) data.getSerializableExtra("result");
                            Iterator<Map.Entry<String, PersonData>> iterator = contactsFileResult.selectedData.entrySet().iterator();

                            List<Long> targetIDList = new ArrayList<>();
                            while (iterator.hasNext()) {
                                Map.Entry<String, PersonData> entry = iterator.next();
                                PersonData result = entry.getValue();
                                if (!targetIDList.contains(result.uid)) {
                                    targetIDList.add(result.uid);
                                    JSONObject json = new JSONObject();
                                    json.put("uid", result.uid);
                                    json.put("name", result.getShowName());
                                    array.put(json);
                                }
                            }

                            webView.loadUrl("javascript:setReceiveUser(" + array.toString() + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 65521:
                    //上传结果由dialog 回调处理
                    if (!PictureCompress.isImage(PhotoUtil.ImageCache)) {
                        showMessage("照片拍摄有误，请重新拍照！");
                        return;
                    }

                    List<String> photoPathList = new ArrayList<>();
                    photoPathList.add(PhotoUtil.ImageCache);
                    // The photo is uploaded through the popup with compress type 0, the pending
                    // uploadUrl and target type, and mHandler, whose picture-upload branches
                    // record results and tell the page.
                    ContactSchoolUploadPicturesPopWindow operPanel = new ContactSchoolUploadPicturesPopWindow(that,
                            photoPathList, mHandler, uploadUrl, 0, uploadTargetType, this);
                    operPanel.showAtLocation(findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case INPUT_PICTURE_SELECT_REQUEST_CODE:
                    List<PhotoBean> selectPhotoBeans = data.getParcelableArrayListExtra(INPUT_PICTURE_SELECT_EXTRA);
                    int oriType = data.getIntExtra(INPUT_PICTURE_TYPE_EXTRA, 0);
                    int compressType = 0;
                    // The selection type is mapped to a compress type: 0 → 1, 1 → 2, 2 → 0; any
                    // other value keeps 0. Every picked path goes to the same pending destination.
                    switch (oriType) {
                        case 0:
                            compressType = 1;
                            break;
                        case 1:
                            compressType = 2;
                            break;
                        case 2:
                            compressType = 0;
                            break;
                    }
                    List<String> photoPathList1 = new ArrayList<>();
                    for (PhotoBean photoBean : selectPhotoBeans)
                        photoPathList1.add(photoBean.getPath());
                    ContactSchoolUploadPicturesPopWindow operPanel1 = new ContactSchoolUploadPicturesPopWindow(that,
                            photoPathList1, mHandler, uploadUrl, compressType, uploadTargetType, this);
                    operPanel1.showAtLocation(findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case 65281:
                    // Result of a child page opened with go(..., true). shutAll closes pages as a
                    // chain: a page with needShut passes the same result up and finishes, and the
                    // first page without it sets the returned title, if any, and reloads its own
                    // URL, then returns before reloadWebView.
                    if (data.getBooleanExtra("shutAll", false)) {
                        if (intentData.needShut) {
                            that.setResult(RESULT_OK, data);
                            finish();
                        } else {
                            isStarting = true;
                            String middle = data.getStringExtra("title");
                            if (!StringFormatUtil.isStringEmpty(middle))
                                setTitleMiddle(middle);

                            webView.loadUrl(intentData.url);
                        }
                        return;
                    } else if (data.getIntExtra("urlType", 1) == 1) {
                        String middle = data.getStringExtra("title");
                        if (!StringFormatUtil.isStringEmpty(middle))
                            setTitleMiddle(middle);

                        if (!StringFormatUtil.isStringEmpty(data.getStringExtra("new_url"))) {
                            intentData.url = data.getStringExtra("new_url");
                            needUpdate = true;
                        }

                    } else if (data.getIntExtra("urlType", 1) == 2) {
                        // urlType 2 carries JavaScript to run in this page; needUpdate is cleared
                        // so reloadWebView reloads only if the URL matches its own rule.
                        needUpdate = false;
                        if (!StringFormatUtil.isStringEmpty(data.getStringExtra("new_url"))) {
                            webView.loadUrl("javascript:" + data.getStringExtra("new_url"));
                        }
                    } else if (data.getIntExtra("urlType", 1) == UPDATE_SIGN) {
                        // No new URL, only a reload of the current one.
                        needUpdate = true;
                    }
                    break;
                case 65286:
                    // The URL is replaced by new_url and marked for reload without checking for an
                    // empty value.
                    intentData.url = data.getStringExtra("new_url");
                    needUpdate = true;
                    break;
                case 65288:
                    // Each selected class becomes {classid, classname}; setClass is called only
                    // when at least one class came back.
                    JSONArray array = new JSONArray();
                    ActivityMallSelectClassIntentData classData = (ActivityMallSelectClassIntentData) data.getSerializableExtra("IntentData");
                    for (int i = 0; classData != null && i < classData.hasSelected.size(); i++) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("classid", classData.hasSelected.get(i).classID);
                            json.put("classname", classData.hasSelected.get(i).className);
                            array.put(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (array.length() != 0) {
                        webView.loadUrl("javascript:setClass(" + array.toString() + ")");
                    }
                    break;
                case 65522:
                    // Result of the address editor opened by goResetAddress; missing coordinates
                    // default to 0 and the JSON object is passed to resetAddress.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("latitude", data.getDoubleExtra("latitude", 0d));
                        json.put("longitude", data.getDoubleExtra("longitude", 0d));
                        json.put("address", data.getStringExtra("address"));
                        webView.loadUrl("javascript:resetAddress(" + json.toString() + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        // Runs after the switch; together with needUpdate set above, this is what loads a URL
        // changed by a child page.
        reloadWebView();
    }

    private void CreateOperatorPanel() {
        // The panel is built over the current intentData and webView.
        operPanel = new ContactSchoolRightOperPanel(that, intentData, webView);
    }

    Handler mHandler;

    public Handler initHandler() {
        // Applies UI changes requested by bridge handlers and upload results. dispatchMessage is
        // overridden and calls super first, so a message carrying a Runnable still runs it before
        // the what-based branches below.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {//消息更新UI在这种方法里做
                super.dispatchMessage(msg);
                // UPDATE_TITLE and UPDATE_TITLE_BUT_NOT_HEADER redraw the same way, except that
                // only UPDATE_TITLE sets the middle text. Unlike initTitle, an empty rights list
                // here clears the right view.
                if (msg.what == UPDATE_TITLE) {
                    if (intentData.hide_title) {
                        setTitleVisibility(View.GONE);
                    } else {
                        setTitleVisibility(View.VISIBLE);
                        // Only landscape is ever requested; a false isHorizontal leaves the
                        // current orientation.
                        if (intentData.isHorizontal) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        setTitleMiddle(intentData.title);
                        // Dropping the cached panel makes onClickRight rebuild it from the updated
                        // rights.
                        operPanel = null;
                        if (intentData.url.contains("homeschoolcommunication/index.html")) {
                            ImageView image = new ImageView(that);
                            image.setImageResource(R.drawable.top_bar);
                            image.setDuplicateParentStateEnabled(true);
                            setTitleRight(image);
                        } else if (intentData.rights.size() == 0) {
                            setTitleRight((View) null);
                        } else if (intentData.rights.size() == 1) {
                            switch (intentData.rights.get(0).titleType) {
                                case 1:
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        int resourceId = getResources().getIdentifier(intentData.rights.get(0).rightTitle, "drawable", getPackageName());
                                        setTitleRightByResource(resourceId);

                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }

                                        return;
                                    }
                                    break;
                                case 2:
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        setTitleRightByUrl(intentData.rights.get(0).rightTitle);

                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }

                                        return;
                                    }
                                    break;
                                case 3:
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        setTitleRightByLocalResource(intentData.rights.get(0).rightTitle);

                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }

                                        return;
                                    }
                                // As in initTitle, case 3 with an empty rightTitle falls through
                                // into default and on to the text fallback.
                                default:
                                    break;
                            }

                            if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                setTitleRight(intentData.rights.get(0).rightTitle);
                                if (intentData.rights.get(0).disable) {
                                    setRightEnabled(false);
                                }
                            } else {
                                setTitleRight((View) null);
                            }
                        } else {
                            ImageView image = new ImageView(that);
                            image.setImageResource(R.drawable.top_bar);
                            image.setDuplicateParentStateEnabled(true);
                            setTitleRight(image);
                        }
                    }
                } else if (msg.what == UPDATE_TITLE_BUT_NOT_HEADER) {
                    if (intentData.hide_title) {
                        setTitleVisibility(View.GONE);
                    } else {
                        setTitleVisibility(View.VISIBLE);
                        if (intentData.isHorizontal) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        operPanel = null;
                        if (intentData.url.contains("homeschoolcommunication/index.html")) {
                            ImageView image = new ImageView(that);
                            image.setImageResource(R.drawable.top_bar);
                            image.setDuplicateParentStateEnabled(true);
                            setTitleRight(image);
                        } else if (intentData.rights.size() == 0) {
                            setTitleRight((View) null);
                        } else if (intentData.rights.size() == 1) {
                            switch (intentData.rights.get(0).titleType) {
                                case 1:
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        int resourceId = getResources().getIdentifier(intentData.rights.get(0).rightTitle, "drawable", getPackageName());
                                        setTitleRightByResource(resourceId);

                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }

                                        return;
                                    }
                                    break;
                                case 2:
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        setTitleRightByUrl(intentData.rights.get(0).rightTitle);

                                        if (intentData.rights.get(0).disable) {
                                            setRightEnabled(false);
                                        } else {
                                            setRightEnabled(true);
                                        }

                                        return;
                                    }
                                    break;
                                case 3:
                                    if (!StringFormatUtil.isStringEmpty(intentData.rights.get(0).rightTitle)) {
                                        setTitleRightByLocalResource(intentData.rights.get(0).rightTitle);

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
                            ImageView image = new ImageView(that);
                            image.setImageResource(R.drawable.top_bar);
                            image.setDuplicateParentStateEnabled(true);
                            setTitleRight(image);
                        }
                    }
                } else if (msg.what == SHOW_COMMON_OPER) {
                    // Each menu request builds a new panel from the message's JSONArray.
                    ContactSchoolCommonOperPanel operPanel = new ContactSchoolCommonOperPanel(that, (JSONArray) msg.obj, webView);
                    operPanel.showAtLocation(findViewById(R.id.webview_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (msg.what == MSG_FOR_PICTURE_UPLOAD_SUCCESS) {
                    // The result is recorded in the shared list and the page's showImage receives
                    // a JSON array as a quoted string. Example: result "a.jpg" calls
                    // showImage('[{"name":"a.jpg"}]').
                    PicturesUploadResult result = (PicturesUploadResult) msg.obj;
                    picsUploadResults.add(result);
                    JSONArray array = new JSONArray();
                    try {
                        JSONObject json = new JSONObject();
                        json.put("name", result.result);
                        array.put(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (array != null && array.length() != 0) {
                        webView.loadUrl("javascript: showImage('" + array.toString() + "')");
                    }
                } else if (msg.what == MSG_FOR_PICTURE_UPLOAD_FAILED) {
                    // An upload failure only shows a message; nothing is recorded or sent to the
                    // page.
                    showMessage("图片上传失败！");
                }
            }
        };
        return mHandler;
    }

    public void showPicturesEditPanel(List<String> list, final int index) {
        // Whenever the panel reports a change, delImagesCallback is called with the index the
        // panel was opened at; the count and remainIndex it reports are not used.
        CommonUtilsManager.showPictureShowPanel(this, list, index,
                new CommonUtils_PictureShowPanel.onDataChangeListener() {
                    @Override
                    public void dataChange(int count, String remainIndex) {
                        webView.loadUrl("javascript:delImagesCallback('" + index + "')");
                    }
                }, false);
    }

    public void setTitleRightByUrl(String url) {
        // An empty ImageView is put on the right at once and filled when the download completes;
        // an empty url does nothing and a failed download leaves the placeholder empty. The width
        // keeps the bitmap's aspect ratio at title height. Example: title height 48 and a 100×50
        // bitmap give width 48 / 50 × 100 = 96.
        if (!TextUtils.isEmpty(url)) {
            final ImageView image = new ImageView(that);
            image.setDuplicateParentStateEnabled(true);
            setTitleRight(image);
            FileCacheForImage.DownloadImage(url, image, new FileCacheForImage.ImageCacheListener() {

                @Override
                public void onStarted(final View view, String url) {
                }

                @Override
                public void onFailed(final View view, String url) {
                }

                @Override
                public void onCompleted(final View view, final Bitmap bitmap, final String url, final String filepath) {
                    image.setImageBitmap(bitmap);
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    params.height = getTitleHeight();
                    params.width = (int) (params.height / (float) bitmap.getHeight() * bitmap.getWidth());
                    image.setLayoutParams(params);
                    image.setScaleType(ImageView.ScaleType.FIT_END);
                }

            });
        }
    }

    private Bitmap getImageFromAssetsFile(String fileName) {
        // Decodes an asset by its path inside assets. It returns null when the file cannot be
        // opened, and decodeStream can also return null for data it cannot decode.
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

    public void setTitleRightByLocalResource(String url) {
        // Synchronous asset counterpart of setTitleRightByUrl: an empty name clears the right
        // view, an asset that fails to load leaves an empty image in place, and sizing follows the
        // same aspect-ratio rule.
        if (TextUtils.isEmpty(url)) {
            setTitleRight((View) null);
        } else {
            final ImageView image = new ImageView(that);
            image.setDuplicateParentStateEnabled(true);
            setTitleRight(image);
            Bitmap bitmap = getImageFromAssetsFile(url);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.height = getTitleHeight();
                params.width = (int) (params.height / (float) bitmap.getHeight() * bitmap.getWidth());
                image.setLayoutParams(params);
                image.setScaleType(ImageView.ScaleType.FIT_END);
            }
        }
    }


    @Override
    public void loadingMyWebView(String url) {
        // Lets other components load a URL into this page's WebView through
        // LoadingMyWebViewInterface.
        webView.loadUrl(url);
    }

    LoadingMyWebViewInterface loadingMyWebViewInterface;

    @Override
    public LoadingMyWebViewInterface getLoadingMyWebViewInterface() {
        // Returns the activity itself, caching it in loadingMyWebViewInterface first.
        loadingMyWebViewInterface = this;
        return loadingMyWebViewInterface;
    }


    //支付功能
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝支付
     */
    public void payV2(final String data) {
        // PayTask.payV2 runs on a new worker thread; its result map is wrapped in an SDK_PAY_FLAG
        // message and sent to aliPayHandler, which updates the page on the thread that owns that
        // handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                //必须异步调用
                PayTask alipay = new PayTask(that);
                Map<String, String> result = alipay.payV2(data, true);//data是支付信息

                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                aliPayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("memo", payResult.getMemo());
                        jsonObject.put("result", payResult.getResult());
                        jsonObject.put("resultStatus", payResult.getResultStatus());
                        webView.loadUrl("javascript: GetAliPayResult(" + jsonObject.toString() + ")");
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
}
