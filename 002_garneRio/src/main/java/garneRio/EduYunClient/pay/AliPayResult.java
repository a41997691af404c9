/*
 * Adds nothing to the library's PayResult; it passes the raw result map from the Alipay SDK
 * straight to the parent constructor.
 */
package garneRio.EduYunClient.pay;

import com.support.util.alipay.PayResult;

import java.util.Map;

/**
 * 支付宝支付结果：即库里的 PayResult（resultStatus 9000 成功，6001 取消 ...、result、memo）。
 */
public class AliPayResult extends PayResult {
    public AliPayResult(Map<String, String> rawResult) {
        super(rawResult);
    }
}
