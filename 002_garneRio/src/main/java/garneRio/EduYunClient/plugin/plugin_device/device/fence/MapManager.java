package garneRio.EduYunClient.plugin.plugin_device.device.fence;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import java.lang.ref.WeakReference;

/**
 * 地图与定位：在 MapView 上显示我的位置，每次定位把结果交给 SampleMapListerner
 */
public class MapManager implements BDLocationListener, BaiduMap.OnMapLoadedCallback {
    private final LocationClient locationClient;
    private final WeakReference<MapView> mapViewWeak;
    private SampleMapListerner mapListerner;
    private boolean locationCenter;

    public MapManager(MapView mapView) {
        mapViewWeak = new WeakReference<>(mapView);
        locationClient = new LocationClient(mapView.getContext().getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        mapView.showZoomControls(false);
        BaiduMap baiduMap = mapView.getMap();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        baiduMap.setOnMapLoadedCallback(this);
    }

    public void SetMapListener(SampleMapListerner listerner) {
        mapListerner = listerner;
    }

    /** 正在定位 */
    public boolean isLocationStart() {
        return locationClient.isStarted();
    }

    /** 定位并把地图移到我的位置 */
    public void locationCenter() {
        locationCenter = true;
        locationClient.start();
    }

    /** 再定位一次（地图不移动） */
    public void restartLocation() {
        locationCenter = false;
        locationClient.start();
    }

    public void reset() {
        locationClient.stop();
        locationClient.unRegisterLocationListener(this);
        mapListerner = null;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        locationClient.stop();
        MapView mapView = mapViewWeak.get();
        LatLng latLng = null;
        if (bdLocation != null && (bdLocation.getLatitude() != 0 || bdLocation.getLongitude() != 0)) {
            latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            if (mapView != null) {
                mapView.getMap().setMyLocationData(new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                        .latitude(latLng.latitude).longitude(latLng.longitude).build());
                if (locationCenter) {
                    mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).build()));
                }
            }
        }
        if (mapListerner != null) {
            mapListerner.onReceiveLocation(latLng, bdLocation);
        }
    }

    @Override
    public void onMapLoaded() {
        if (mapListerner != null) {
            mapListerner.onMapLoaded();
        }
    }

    /** 只关心定位结果与地图加载完成的监听 */
    public static abstract class SampleMapListerner {
        public void onReceiveLocation(LatLng location, BDLocation mapLocation) {
        }

        public void onMapLoaded() {
        }
    }
}
