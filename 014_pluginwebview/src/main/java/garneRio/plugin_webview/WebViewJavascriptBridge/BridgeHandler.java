/*
 * Handler a page call is routed to: receives data, replies through function.
 */
package garneRio.plugin_webview.WebViewJavascriptBridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
