/*
 * Groups a child's uid, avatar, device IMEI and a prepared map icon descriptor.
 */
package garneRio.plugin_SecurityMap.beans;

import com.baidu.mapapi.map.BitmapDescriptor;

public class ParentCarePersonInfo {
    public long uid_child;
    public String avatar;
    public String imei;
    public BitmapDescriptor icon;
}
