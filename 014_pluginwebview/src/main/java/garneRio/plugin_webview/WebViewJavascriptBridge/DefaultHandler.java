package garneRio.plugin_webview.WebViewJavascriptBridge;

/**
 * Answers messages sent without a handler name.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
