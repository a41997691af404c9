/*
 * Single-method callback through which a string result is passed back.
 */
package garneRio.plugin_webview.WebViewJavascriptBridge;

public interface CallBackFunction {

	void onCallBack(String data);

}
