/*
 * Reads the WeChat pay parameters from a page's JSON into fields that PayUtils copies into a
 * PayReq. optString turns any missing key into an empty string.
 */
package garneRio.EduYunClient.pay;

import org.json.JSONObject;

/**
 * 网页下单后交给微信支付的参数（页面 startWeiXinPay 传来的 JSON）。
 */
public class WxPayH5Bean {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
    /**
     * Read from the JSON but not copied into the PayReq by PayUtils.doWXPayH5.
     */
    public String out_trade_no;

    public WxPayH5Bean(JSONObject json) {
        appid = json.optString("appid");
        partnerid = json.optString("partnerid");
        prepayid = json.optString("prepayid");
        // The JSON key "package" is a Java keyword, so it is stored in packageValue. When the key
        // is absent, the value defaults to "Sign=WXPay".
        packageValue = json.optString("package", "Sign=WXPay");
        noncestr = json.optString("noncestr");
        timestamp = json.optString("timestamp");
        sign = json.optString("sign");
        out_trade_no = json.optString("out_trade_no");
    }
}
