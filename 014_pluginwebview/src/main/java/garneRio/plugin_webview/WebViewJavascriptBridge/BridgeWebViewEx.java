package garneRio.plugin_webview.WebViewJavascriptBridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

/**
 * The bridge WebView routed through BridgeWebViewClientEx (asset pages with a query, lele pages,
 * Alipay pages).
 */
public class BridgeWebViewEx extends BridgeWebView {

    public BridgeWebViewEx(Context context) {
        super(context);
    }

    public BridgeWebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected WebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClientEx(this, getContext());
    }
}
