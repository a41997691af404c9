/*
 * Serializable intent payload that carries a device IMEI and a selected child's uid from one
 * activity to another.
 */
package garneRio.plugin_SecurityMap;

import java.io.Serializable;

public class ActivityMapIntentData implements Serializable {
    private static final long serialVersionUID = 2997413700659048725L;
    public String imei;
    public long selectChild_uid;
}
