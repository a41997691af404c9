/*
 * Carries messages in both directions between Java and the page. Sends and handler calls become
 * Message objects, which are held in startupMessage while that list is non-null and otherwise
 * dispatched at once as a javascript: call. When the page has messages waiting, flushMessageQueue
 * fetches them and routes each one either to the Java callback waiting on its response id or to a
 * handler, whose answer goes back as a new message.
 */
package garneRio.plugin_webview.WebViewJavascriptBridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView holding the Java side of the JS bridge: handlers by name, callbacks waiting for the
 * page's answers, and the messages queued until the page has loaded the bridge script.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * Callbacks waiting on the page, keyed either by the callback id sent with a message or by a
     * function name from loadUrl; a callback is removed once it runs.
     */
    Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Handlers for calls from the page, keyed by name; a call whose name has no entry gets no
     * handler, and its caller never hears back.
     */
    Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    BridgeHandler defaultHandler = new DefaultHandler();

    /**
     * While this list is non-null, outgoing messages collect here; setting it to null through
     * setStartupMessage makes later sends dispatch at once.
     */
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    private void init() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.getSettings().setJavaScriptEnabled(true);
        // The client is set after JavaScript is enabled. Subclasses replace it by overriding
        // generateBridgeWebViewClient, which runs from this constructor before any subclass fields
        // are initialised.
        this.setWebViewClient(generateBridgeWebViewClient());
    }

    protected WebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this, getContext());
    }

    /**
     * An answer of the page ("yy://return/&lt;function&gt;/&lt;data&gt;") goes to the callback
     * waiting under that function name.
     */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
            responseCallbacks.remove(functionName);
        }
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // An id joins a pre-incremented counter with the thread's CPU time, for example
            // JAVA_CB_1_42 for the first callback, and the counter alone keeps ids distinct within
            // this view.
            String callbackStr = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
                    ++uniqueId + (BridgeUtil.UNDERLINE_STR + SystemClock.currentThreadTimeMillis()));
            responseCallbacks.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    public void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        // escape for the single-quoted JS string
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        messageJson = messageJson.replace("'", "\\'");
        String javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        // The command runs only when this is called on the main thread; from any other thread the
        // message is not sent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrl(javascriptCommand);
        }
    }

    /**
     * The page said it has messages: ask for its queue, then run each call's handler (or the
     * default one) and send back what the handler answers.
     */
    public void flushMessageQueue() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The fetch callback is registered under _fetchQueue, and each flush stores a new one
            // under the same key, replacing any that is still waiting.
            loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                    List<Message> list = Message.toArrayList(data);
                    for (Message m : list) {
                        // A response id means the page is answering an earlier Java call; that
                        // callback is removed before it runs, so a duplicate answer finds nothing.
                        String responseId = m.getResponseId();
                        if (!TextUtils.isEmpty(responseId)) {
                            CallBackFunction function = responseCallbacks.remove(responseId);
                            if (function != null) {
                                function.onCallBack(m.getResponseData());
                            }
                        } else {
                            CallBackFunction responseFunction;
                            final String callbackId = m.getCallbackId();
                            // A page call that carries a callback id gets a responder, which
                            // queues the handler's answer back with that id as its response id;
                            // without such an id, answers are discarded.
                            if (!TextUtils.isEmpty(callbackId)) {
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        Message responseMsg = new Message();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(data);
                                        queueMessage(responseMsg);
                                    }
                                };
                            } else {
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                    }
                                };
                            }
                            BridgeHandler handler;
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = messageHandlers.get(m.getHandlerName());
                            } else {
                                handler = defaultHandler;
                            }
                            if (handler != null) {
                                handler.handler(m.getData(), responseFunction);
                            }
                        }
                    }
                }
            });
        }
    }

    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        this.loadUrl(jsUrl);
        // The callback is stored under the name parseFunctionName extracts, so each function name
        // has at most one pending callback.
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, which leaves any earlier handler for that name in place.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        // Works like send but names the page handler to run; a null callback means no response is
        // awaited.
        doSend(handlerName, data, callBack);
    }
}
