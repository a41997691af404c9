/*
 * Answers every pay request at once with an unpaid result: no payment is made, and a broadcast on
 * ACTION_WX_PAY carries code "-2", the prepay id and the time it was sent.
 */
package garneRio.plugin_commonutils.wxapi;

import android.content.Context;
import android.content.Intent;

import com.support.inf.CommonUtils_Interface;

/**
 * 微信支付。没有可用的微信支付服务：每次下单都按未支付（用户取消，code -2）回报，
 * 结果与微信回调一样以广播 garneRio.EduYunClient.WXPay 发出。
 */
public class WxPayUtile implements CommonUtils_Interface.GetWXPay {

    public static final String ACTION_WX_PAY = "garneRio.EduYunClient.WXPay";

    @Override
    public void doPay(Context context, String appid, String partnerid, String prepayid,
                      String packageValue, String noncestr, String timestamp, String sign) {
        Intent intent = new Intent(ACTION_WX_PAY);
        // The code is a String extra, so receivers read it with getStringExtra.
        intent.putExtra("code", "-2");
        intent.putExtra("prepayid", prepayid);
        intent.putExtra("broadcastTime", System.currentTimeMillis());
        context.sendBroadcast(intent);
    }
}
