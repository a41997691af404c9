/*
 * Hosts a web view that loads a payment page from the URL passed in the intent, and on back press
 * gives the caller an order-detail page URL. go() starts it for a result. onCreate reads the
 * intent data, picks the layout and web view class by SDK level and loads intentData.url.
 * onBackPressed takes the order number either from nextTitle or from the orderno parameter of
 * rightUrl, then returns it with RESULT_OK under "new_url". A static counter tracks how many
 * instances have been created and not yet destroyed.
 */
package garneRio.plugin_webview.ui.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.support.bean.BaseData;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.EduYunIntentData;
import com.support.util.StringFormatUtil;

import garneRio.plugin_webview.IntentData.ActivityAliPayIntentData;
import garneRio.plugin_webview.R;
import garneRio.plugin_webview.WebViewJavascriptBridge.BridgeWebView;
import garneRio.plugin_webview.WebViewJavascriptBridge.BridgeWebViewEx;
import garneRio.plugin_webview.util.ActivityRequestCode;

public class AliPayActivity extends BasePluginTitleActivity {
    public ActivityAliPayIntentData intentData;
    private WebView webView;
    /**
     * Shared by all instances; it goes up in onCreate and down in onDestroy.
     */
    private static int count = 0;

    /**
     * The caller must be a BasePluginTitleActivity or the cast fails. The caller's
     * onActivityResult should match request code MALL_ACTIVITY_FOR_RESULT.
     */
    public static void go(Context that, EduYunIntentData intentData) {
        Intent intent = new Intent(that, AliPayActivity.class);
        intent.putExtra("IntentData", intentData);
        ((BasePluginTitleActivity) that).startActivityForResult(intent, ActivityRequestCode.MALL_ACTIVITY_FOR_RESULT);
    }

    /**
     * Sets the result on the inherited that reference, the same object onBackPressed uses for its
     * result.
     */
    public void setResultEx(int resultCode, Intent data) {
        that.setResult(resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        count++;

        //Android3.0以上版本才用BridgeWebViewEx
        if (Build.VERSION.SDK_INT <= 10) {
            setContentView(R.layout.activity_webview);

            webView = (BridgeWebView) findViewById(R.id.base_webview);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebChromeClient(new WebChromeClient());
        } else {
            setContentView(R.layout.activity_webview_ex);

            webView = (BridgeWebViewEx) findViewById(R.id.base_webview);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebChromeClient(new WebChromeClient());
        }
        // Needs the IntentData extra that go() puts in; without it intentData is null here.
        webView.loadUrl(intentData.url);
    }

    @Override
    public void onDestroy() {
        count--;
        super.onDestroy();
    }

    protected void getIntentData() {
        intentData = (ActivityAliPayIntentData) getIntent().getSerializableExtra("IntentData");
    }

    @Override
    public void initTitle() {
        this.setTitleVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        //从支付返回, 读取订单号并返回订单详情地址
        Intent intent = new Intent();
        // With no nextTitle, the order number is cut from rightUrl between "orderno=" and the next
        // "&" or the end of the URL. For example, "pay?a=1&orderno=123&b=2" gives "123". rightUrl is overwritten with
        // that value.
        if (StringFormatUtil.isStringEmpty(intentData.nextTitle)) {
            int posBegin = intentData.rightUrl.indexOf("orderno=");
            // A marker at index 0 is handled like a missing one, so the activity closes without a
            // result in both cases.
            if (posBegin <= 0 ){
                super.onBackPressed();
                return;
            }

            // The marker is 8 characters long. For "pay?a=1&orderno=123&b=2", posBegin is 8, so
            // the rest becomes "123&b=2".
            intentData.rightUrl = intentData.rightUrl.substring(posBegin +new String("orderno=").length());
            int posEnd = intentData.rightUrl.indexOf("&");
            // With no "&" after the marker, the number runs to the end, so "…orderno=123" keeps
            // all of "123".
            if (posEnd < 0) {
                posEnd = intentData.rightUrl.length();
            }
            // An empty number also leaves without a result.
            if (posEnd <= 0 ){
                super.onBackPressed();
                return;
            }
            intentData.rightUrl = intentData.rightUrl.substring(0, posEnd);
        } else {
            // A non-empty nextTitle is used directly as the order number, and the URL is not
            // parsed.
            intentData.rightUrl = intentData.nextTitle;
        }
        // The current uid and the order number are joined with "^". For uid 42 and order 123 the
        // query is "uid=42^123&type=0".
        String url = "file:///android_asset/mall/orderdetail.html?uid=" + BaseData.getInstance(that).uid + "^"+
                intentData.rightUrl + "&type=0";
        intent.putExtra("new_url", url);
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        that.setResult(Activity.RESULT_OK, intent);
        //退出
        super.onBackPressed();
    }
}
