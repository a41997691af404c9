/*
 * A WebView that bridges page scripts to the host activity. Pages call postMessage through the
 * injected interface, and each key of the posted JSON object is dispatched on the main thread to
 * WebBridgeHandler. The activity is looked up on attach and cleared on detach, so bridge calls,
 * error reports and downloads reach it only while the view is in a window. Load failures set
 * isError, which freezes progress updates until the next page starts.
 */
package garneRio.EduYunClient.webnew

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import java.net.HttpURLConnection

import org.json.JSONException
import org.json.JSONObject

import garneRio.EduYunClient.ui.base.BaseActivity

class MyWebView : WebView {
    private var mProgress: ProgressBar? = null
    fun setWebProgress(progress: ProgressBar?) {
        mProgress = progress
    }

    /**
     * isError is set by any reported load or HTTP error, or by a 404/500 title before Android 6.0.
     * It is reset only in onPageStarted.
     */
    var isError = false
        private set
    private var mActivity: Activity? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        //添加JS交互回调
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // Android 5.x (API level 21)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        settings.blockNetworkImage = false
        webViewClient = MyWebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                //android6.0以下通过title获取判断是否含有404或500资源
                //6.0以上需自行在WebViewClient中实现逻辑判断
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Before Android 6.0 an error page is recognised only by its title, so any
                    // title containing those digits counts as an error.
                    if (title.contains("404") || title.contains("500")) {
                        isError = true
                        if (mActivity is WebInterfaceListener) {
                            val listener = mActivity as WebInterfaceListener
                            listener.onWebLoadError()
                        }
                    }
                }
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress is frozen while an error is flagged. Example: a value of 30 only
                // updates the bar, 60 also makes it visible, and 100 hides it.
                if (!isError) {
                    if (mProgress != null) {
                        if (newProgress == 100) {
                            mProgress!!.visibility = GONE
                        } else {
                            if (newProgress > 40) {
                                mProgress!!.visibility = VISIBLE
                            }
                            mProgress!!.progress = newProgress
                        }
                    }
                }
            }
        }
        //注册我们需要给JS提供的接口
        addJavascriptInterface(this, "AnalyticsWebInterface")
        //文件下载
        setDownloadListener(DownloadListener { url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long -> if (mActivity != null) mActivity!!.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url))) })
    }

    /**
     * 此方法为JS调用
     *
     * @param answerData 该数据应为JSON对象字符串
     */
    @JavascriptInterface
    fun postMessage(answerData: String?) {
        if (answerData == null) {
            return
        }
        // A null input, or text that does not parse as a JSON object, is ignored after the parse
        // error is logged.
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(answerData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        jsonObject ?: return
        // WebView calls JavaScript interface methods on its own background thread, so the dispatch
        // is posted to the main looper before it touches the activity or views.
        if (Looper.myLooper() == Looper.getMainLooper()) { //主线程直接执行
            doPostMessage(jsonObject)
        } else { //子线程需要抛到主线程执行
            val handler = Handler(Looper.getMainLooper())
            handler.post(object : Runnable {
                override fun run() {
                    doPostMessage(jsonObject)
                }
            })
        }
    }

    private fun doPostMessage(jsonObject: JSONObject?) {
        val activity = mActivity
        if (activity != null) {
            // Each top-level key is one bridge call. Its value is passed both as a JSONObject,
            // which is null when the value is not an object, and as a string. Messages that arrive
            // while the view is detached are discarded.
            for (key in jsonObject!!.keys()) {
                WebBridgeHandler.handlerBridge(activity, this, key, jsonObject.optJSONObject(key), jsonObject.optString(key))
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setActivity()
    }

    private fun setActivity() {
        mActivity = BaseActivity.getActivityContext(context)
    }

    override fun onDetachedFromWindow() {
        // Cleared before the base detach, so later bridge calls, downloads and error callbacks no
        // longer reach the activity.
        mActivity = null
        super.onDetachedFromWindow()
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true tells the WebView not to load the URL itself, so link navigations
            // inside the page do not proceed.
            return true
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // A new load starts with a clean error state, which re-enables progress updates.
            isError = false
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            isError = true
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
            isError = true
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            super.onReceivedHttpError(view, request, errorResponse)
            // Any HTTP error response flags the view. Only 404 and 500 are reported to the
            // listener, and only on Android 6.0 and up.
            isError = true
            //如果6.0以上可以通过此方法判断页面404和500等网络请求错误
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val code = errorResponse.statusCode
                if (HttpURLConnection.HTTP_NOT_FOUND == code || HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                    if (mActivity is WebInterfaceListener) {
                        (mActivity as WebInterfaceListener).onWebLoadError()
                    }
                }
            }
        }
    }

}
