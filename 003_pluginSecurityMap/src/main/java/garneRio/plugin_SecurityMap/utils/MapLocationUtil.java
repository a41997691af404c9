package garneRio.plugin_SecurityMap.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The phone's own position for the device map: a location client with bd09ll coordinates and an
 * address, reporting every 5 s between LocationStart and LocationStop.
 */
public class MapLocationUtil {
    private final LocationClient locationClient;

    public MapLocationUtil(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
    }

    public void registerLocationListener(BDLocationListener listener) {
        locationClient.registerLocationListener(listener);
    }

    public void LocationStart() {
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public void LocationStop() {
        locationClient.stop();
    }
}
