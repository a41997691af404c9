/*
 * Starts payments from web pages. For WeChat, it copies the page's parameters into a PayReq and
 * sends it through the app's shared WeChat API object; the result does not come back here. For
 * Alipay, it runs the order on a new thread, because payV2 blocks until the payment ends. It then
 * posts the wrapped result to the activity's UI thread.
 */
package garneRio.EduYunClient.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

import garneRio.EduYunClient.EduYunClientApp;

/**
 * 网页里的支付：微信支付交给微信客户端（结果由微信回调以广播 garneRio.EduYunClient.WXPay 发回），
 * 支付宝在后台线程调起，结果回到主线程。
 */
public class PayUtils {

    public static void doWXPayH5(WxPayH5Bean bean) {
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.sign = bean.sign;
        // Only sends the request; nothing here waits for or returns the payment outcome.
        EduYunClientApp.wxapi.sendReq(req);
    }

    public static void doAliPay(final Activity activity, final String orderInfo, final OnAliPayResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument asks the SDK to show its loading indicator while it works.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final AliPayResult payResult = new AliPayResult(result);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread through runOnUiThread after the blocking pay call
                        // has returned.
                        listener.onAliPayResultListener(payResult);
                    }
                });
            }
        }).start();
    }
}
