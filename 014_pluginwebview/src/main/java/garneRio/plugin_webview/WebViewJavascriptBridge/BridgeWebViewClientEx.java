/*
 * Applies the same link routing and page setup as BridgeWebViewClient, for a BridgeWebViewEx
 * running on WebViewClientEx. Links are matched on their URL-decoded form, but intents and
 * forwarded URLs use the raw link. Inside ContactSchoolActivity pages flagged isLele, a link whose
 * reduced address differs from the page's own opens in a new ContactSchoolActivity instead of
 * loading in place. Any SSL error cancels the load.
 */
package garneRio.plugin_webview.WebViewJavascriptBridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.bricolsoftconsulting.webview.WebViewClientEx;
import com.support.impl.NetWorkUtilsImpl;
import com.support.inf.NetWorkUtilsInterface;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.StringFormatUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import garneRio.plugin_webview.ContactSchoolActivity;
import garneRio.plugin_webview.IntentData.ActivityAliPayIntentData;
import garneRio.plugin_webview.ui.mall.AliPayActivity;

public class BridgeWebViewClientEx extends WebViewClientEx {

    private BridgeWebViewEx webView;
    private Context context;
    private NetWorkUtilsInterface hostNetWorkInterface;

    public BridgeWebViewClientEx(WebView webView, Context context) {
        super(context);
        this.context = context;
        hostNetWorkInterface = NetWorkUtilsImpl.getNetWorkInterface(context);
        if (webView instanceof BridgeWebViewEx) {
            this.webView = (BridgeWebViewEx) webView;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoadingEx(WebView view, String url) {
        boolean result = false;
        // decoded starts equal to url, so a failed decode leaves the two strings identical.
        String decoded = url;
        try {
            decoded = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (decoded.startsWith("yy://return/")) { // 如果是返回数据
            webView.handlerReturnData(decoded);
            result = true;
        } else if (decoded.startsWith("yy://")) {
            webView.flushMessageQueue();
            result = true;
        } else if (hostOf(decoded).equals("www.shop-list.example")) {
            // The raw url, not decoded, is passed on, so its escapes reach the receiving app
            // unchanged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            result = true;
        } else if (decoded.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } else {
            // Both addresses are cut at the first hyphen and then at .html, searching the whole
            // address including the host, then passed through StringFormatUtil.removeLastNumber.
            // For example, .../page-1.html and .../page-2.html both reduce to .../page before that
            // call, so the link loads in place, while .../page.html and .../other.html differ and
            // open a new screen.
            if (context instanceof ContactSchoolActivity && ((ContactSchoolActivity) context).intentData.isLele) {//乐乐课堂链接处理，去掉后缀后对比，不同则打开新页面
                String url1 = ((ContactSchoolActivity) context).intentData.url;
                String url2 = decoded;
                if (url1.indexOf("-") >= 0) {
                    url1 = url1.substring(0, url1.indexOf("-"));
                }
                if (url1.indexOf(".html") >= 0) {
                    url1 = url1.substring(0, url1.indexOf(".html"));
                }
                if (url2.indexOf("-") >= 0) {
                    url2 = url2.substring(0, url2.indexOf("-"));
                }
                if (url2.indexOf(".html") >= 0) {
                    url2 = url2.substring(0, url2.indexOf(".html"));
                }
                url1 = StringFormatUtil.removeLastNumber(url1);
                url2 = StringFormatUtil.removeLastNumber(url2);
                // The chengyu list and cat pages also count as different, in either direction.
                if (!url1.equals(url2) || (url1.equals("http://a.leleketang.com/chengyu/list") && url2.equals("http://a.leleketang.com/chengyu/cat"))
                        || (url2.equals("http://a.leleketang.com/chengyu/list") && url1.equals("http://a.leleketang.com/chengyu/cat"))) {
                    // The new ContactSchoolActivity gets the raw link, the current title and
                    // isLele; returning true keeps this view on its page.
                    ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                    data.url = url;
                    data.title = ((ContactSchoolActivity) context).intentData.title;
                    data.isLele = true;
                    new ContactSchoolActivity().go(data, false);
                    return true;
                }
            }
            // Links not diverted above continue through the same chain as BridgeWebViewClient:
            // downloads, Alipay app links, Alipay pages and payment callbacks.
            if (decoded.startsWith(hostNetWorkInterface.getWebDownloadHeader()) || decoded.startsWith(hostNetWorkInterface.getWebAlipayApkDownload())) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                result = true;
            } else if (decoded.startsWith(hostNetWorkInterface.getWebAlipayHeader())) {
                // Matching uses decoded, but the intent-to-alipays rewrite applies to every
                // occurrence in the raw url.
                Uri uri = Uri.parse(url.replace("intent", "alipays"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager pManager = context.getPackageManager();
                ComponentName cName = intent.resolveActivity(pManager);
                // When no app resolves the link, it is dropped and still reported as handled.
                if (cName == null) {
                    return true;
                }
                context.startActivity(intent);
                result = true;
            } else if (context instanceof ContactSchoolActivity && hostOf(decoded).endsWith(".alipay.com")) {
                ActivityAliPayIntentData intentData = new ActivityAliPayIntentData();
                intentData.url = url;
                intentData.rightUrl = ((ContactSchoolActivity) context).intentData.url;
                intentData.nextTitle = ((ContactSchoolActivity) context).orderNum;
                AliPayActivity.go(context, intentData);
                result = true;
            } else if (context instanceof AliPayActivity && decoded.startsWith(hostNetWorkInterface.getAlipayCallbackUrlHead())) {
                if (decoded.contains("AlipayCallback")) { //手动重新加载原url
                    webView.loadUrl(url);
                    result = false;
                } else {
                    Intent intent = new Intent();
                    url = url.replace(hostNetWorkInterface.getAlipayCallbackUrlHead(), "file:///android_asset");
                    intent.putExtra("new_url", url + "&type=0");
                    ((AliPayActivity) context).setResultEx(Activity.RESULT_OK, intent);
                    ((AliPayActivity) context).finish();
                    result = true;
                }
            } else {
                // Unmatched links go to WebViewClientEx's default handling.
                result = super.shouldOverrideUrlLoadingEx(view, url);
            }
        }
        return result;
    }

    /**
     * Lower-cased host, or an empty string when the link has none, so host tests never hit null.
     */
    private static String hostOf(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host.toLowerCase(Locale.ROOT);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if ("WebViewJavascriptBridge.js" != null) {

            // The bridge script is injected on every finished page; afterwards the queued startup
            // messages are delivered once and cleared.
            BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
        }

        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Every SSL error cancels the load, so no certificate problem is ever accepted.
        sslErrorHandler.cancel();
    }
}
