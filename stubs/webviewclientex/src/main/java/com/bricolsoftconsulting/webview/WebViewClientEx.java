// Stand-in for WebViewClientEx (com.bricolsoftconsulting.webview, the "webviewissue17535fix" jar): a WebViewClient that serves file:///android_asset pages whose URL carries a query or fragment, and routes shouldOverrideUrlLoading to shouldOverrideUrlLoadingEx.
package com.bricolsoftconsulting.webview;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

public class WebViewClientEx extends WebViewClient {

    private static final String ASSET_HEAD = "file:///android_asset/";
    private final Context context;

    public WebViewClientEx(Context context) {
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrlLoadingEx(view, url);
    }

    public boolean shouldOverrideUrlLoadingEx(WebView view, String url) {
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (url != null && url.startsWith(ASSET_HEAD)) {
            String path = url.substring(ASSET_HEAD.length());
            int cut = indexOfAny(path, '?', '#');
            if (cut >= 0) {
                path = path.substring(0, cut);
                try {
                    InputStream in = context.getAssets().open(path);
                    return new WebResourceResponse(mimeOf(path), "UTF-8", in);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    private static int indexOfAny(String s, char a, char b) {
        int i = s.indexOf(a), j = s.indexOf(b);
        if (i < 0) return j;
        if (j < 0) return i;
        return Math.min(i, j);
    }

    private static String mimeOf(String path) {
        if (path.endsWith(".js")) return "application/javascript";
        if (path.endsWith(".css")) return "text/css";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        return "text/html";
    }
}
