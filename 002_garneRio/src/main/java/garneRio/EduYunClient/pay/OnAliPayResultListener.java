/*
 * Callback for one finished Alipay payment; PayUtils calls it on the activity's UI thread.
 */
package garneRio.EduYunClient.pay;

/**
 * 支付宝支付结束（在主线程回调）。
 */
public interface OnAliPayResultListener {
    void onAliPayResultListener(AliPayResult aliPayResult);
}
