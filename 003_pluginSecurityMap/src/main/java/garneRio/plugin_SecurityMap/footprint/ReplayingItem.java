/*
 * Wraps one map marker: the constructor adds it at a position with the given icon at z-index 9,
 * and later calls change its icon, move and show it, or remove it from the map.
 */
package garneRio.plugin_SecurityMap.footprint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class ReplayingItem {
    private Marker marker;
    protected BaiduMap mBaiduMap;
    protected MapView mMapView;

    public ReplayingItem(BaiduMap baiduMap, MapView mapView, LatLng geo, int type,
            BitmapDescriptor iconOfObject) {
        mBaiduMap = baiduMap;
        mMapView = mapView;
        // 构建Marker图标
        BitmapDescriptor bitmap = iconOfObject;

        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions ooA = new MarkerOptions().position(geo).icon(bitmap).zIndex(9);
        // 在地图上添加Marker，并显示
        marker = (Marker) baiduMap.addOverlay(ooA);
    }

    // 更新图标
    public void UpdateImage(BitmapDescriptor bitmap) {
        marker.setIcon(bitmap);
    }

    // 更新位置
    public void UpdatePos(LatLng geo) {
        marker.setPosition(geo);
        // After moving, the marker is raised above the other overlays and made visible again in
        // case it was hidden.
        marker.setToTop();
        marker.setVisible(true);
    }

    public void Remove() {
        marker.remove();
    }

    public void Stop() {
    }

    public void Run() {
    }

}
