/*
 * Serializable holder for a purchase count, a buyer list and a total amount.
 */
package garneRio.plugin_live.entity;

import java.io.Serializable;
import java.util.List;

public class BuyDetailResultEntity implements Serializable {

    public int buy_num;
    public List<BuyStudent> buy_list;
    public double total_money;
}
