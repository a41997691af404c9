package garneRio.plugin_webview.WebViewJavascriptBridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.support.impl.NetWorkUtilsImpl;
import com.support.inf.NetWorkUtilsInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import garneRio.plugin_webview.ContactSchoolActivity;
import garneRio.plugin_webview.IntentData.ActivityAliPayIntentData;
import garneRio.plugin_webview.ui.mall.AliPayActivity;

public class BridgeWebViewClient extends WebViewClient {

	private BridgeWebView webView;
	private Context context;
	private NetWorkUtilsInterface hostNetWorkInterface;
	/**
	 * The network-settings interface supplies the download, Alipay and callback URL prefixes that
	 * the later branches compare against.
	 */
	public BridgeWebViewClient(BridgeWebView webView,Context context) {
		this.webView = webView;
		this.context = context;
		hostNetWorkInterface= NetWorkUtilsImpl.getNetWorkInterface(context);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // true tells the WebView the link was handled here and must not be loaded; false lets it
        // load normally.
        boolean result=false;
        try {
            // Decoding turns %XX escapes and '+' into characters; if it fails the link keeps its
            // raw form, and every later test and intent uses whichever string results.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
		if (url.startsWith("yy://return/")) { // 如果是返回数据
			webView.handlerReturnData(url);
            result=true;
		} else if (url.startsWith("yy://")) {
			webView.flushMessageQueue();
			result=true;
		}else if(hostOf(url).equals("www.shop-list.example")){
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
            result=true;
        }else if(url.startsWith("tel:")){
            Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result=true;
        }else if(url.startsWith(hostNetWorkInterface.getWebDownloadHeader())||url.startsWith(hostNetWorkInterface.getWebAlipayApkDownload())){
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            context.startActivity(intent);
            result=true;
        }else if(url.startsWith(hostNetWorkInterface.getWebAlipayHeader())){
            Uri uri = Uri.parse(url.replace("intent","alipays"));
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            PackageManager pManager = context.getPackageManager();
            ComponentName cName = intent.resolveActivity(pManager);
            // With no app to handle the link it is dropped: true is returned without launching or
            // loading anything.
            if(cName==null){
                return true;
            }
            context.startActivity(intent);
            result=true;
        }else if(context instanceof ContactSchoolActivity&&hostOf(url).endsWith(".alipay.com")){
            ActivityAliPayIntentData intentData=new ActivityAliPayIntentData();
            intentData.url=url;
            intentData.rightUrl=((ContactSchoolActivity) context).intentData.url;
            intentData.nextTitle=((ContactSchoolActivity) context).orderNum;
            AliPayActivity.go(context,intentData);
            result=true;
        }else if(context instanceof AliPayActivity&&url.startsWith(hostNetWorkInterface.getAlipayCallbackUrlHead())){
            if(url.contains("AlipayCallback")){ //手动重新加载原url
                webView.loadUrl(url);
                result=false;
            }else {
                Intent intent = new Intent();
                url = url.replace(hostNetWorkInterface.getAlipayCallbackUrlHead(), "file:///android_asset");
                intent.putExtra("new_url", url+"&type=0");
                ((AliPayActivity) context).setResultEx(Activity.RESULT_OK, intent);
                ((AliPayActivity) context).finish();
                result=true;
            }
        }else {
            // Unmatched links fall back to WebViewClient's default handling.
            result=super.shouldOverrideUrlLoading(view, url);
        }
        return result;
	}

	/**
	 * Lower-cases the host for comparison and returns an empty string when the link has none, such
	 * as tel: links, so callers never see null.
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
		
		if("WebViewJavascriptBridge.js" != null){
			
			// A newly loaded page starts without the bridge script, so it is injected after each
			// finished load.
			BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
		}
		
		// Messages queued before the first page was ready are delivered once and the list is
		// cleared, so later page loads do not resend them.
		if(webView.getStartupMessage() != null){
			for(Message m : webView.getStartupMessage()){
				webView.dispatchMessage(m);
			}
			webView.setStartupMessage(null);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	

}
