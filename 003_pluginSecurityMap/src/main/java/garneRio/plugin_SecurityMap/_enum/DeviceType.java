/*
 * Integer codes for device models, compared as plain ints. The values run from 1 to 6 and then 8;
 * no constant uses 7.
 */
package garneRio.plugin_SecurityMap._enum;

public class DeviceType {
    public final static int DEVICE_G_T7 = 1;
    public final static int DEVICE_N_WATCH = 2;
    public final static int DEVICE_G_WATCH = 3;
    public final static int DEVICE_C_SHOES = 4;
    public final static int DEVICE_G_SHOES = 5;
    public final static int DEVICE_C_T7 = 6;
    public final static int DEVICE_C_WATCH = 8;
}
