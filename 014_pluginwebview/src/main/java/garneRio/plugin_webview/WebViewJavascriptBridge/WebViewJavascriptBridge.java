/*
 * Sends a string to the page, optionally with a callback for its reply.
 */
package garneRio.plugin_webview.WebViewJavascriptBridge;

public interface WebViewJavascriptBridge {
	
	public void send(String data);
	
	public void send(String data, CallBackFunction responseCallback);

}
