/*
 * Carries an order's uid and order number as public fields on EduYunIntentData.
 */
package garneRio.plugin_live.intent;

import com.support.util.EduYunIntentData;

public class OrderDetailsIntentData extends EduYunIntentData {
    private static final long serialVersionUID = -8627890873554441269L;
    //订单详情uid
    public long uid;

    public String order_number;
}
