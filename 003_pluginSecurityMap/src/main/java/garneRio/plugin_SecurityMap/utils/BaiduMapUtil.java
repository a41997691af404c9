/*
 * Camera helpers for a Baidu map. ZoomToSpan builds a bounding box around a set of points and an
 * optional own position, widens it to be symmetric about a given center, and adds markers with the
 * map_blank image at each point and at two corners of the box. It then replaces the overlay
 * manager's markers and asks it to zoom to their span. setMapCenter animates the camera to a
 * point, changing only the target.
 */
package garneRio.plugin_SecurityMap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_SecurityMap.R;

public class BaiduMapUtil {
    /**
     * 缩放地图以包含所有坐标
     *
     * @param latlngList 所有坐标集合
     * @param mylatLng 我的坐标
     * @param centerlatLng 中心坐标
     * @param overlayManage 地图标记管理器
     */
    public static void ZoomToSpan(Context context, List<LatLng> latlngList,LatLng mylatLng, LatLng centerlatLng, MapOverlayManager overlayManage) {
        // Decoded once and reused for every marker descriptor.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_blank);
        BitmapDescriptor geoItemPic = BitmapDescriptorFactory.fromBitmap(bitmap);
        List<OverlayOptions> optionsList = new ArrayList<>();
        //声明LatLng位置
        double maxLat = centerlatLng.latitude;
        double maxLng = centerlatLng.longitude;
        double minLat = centerlatLng.latitude;
        double minLng = centerlatLng.longitude;
        // A null list is skipped through the loop condition.
        for (int i = 0; latlngList != null && i < latlngList.size(); i++) {
            LatLng latlng = latlngList.get(i);
            OverlayOptions oo = new MarkerOptions().position(latlng).icon(geoItemPic);
            optionsList.add(oo);
            if (latlng.latitude > maxLat) {
                maxLat = latlng.latitude;
            }
            if (latlng.longitude > maxLng) {
                maxLng = latlng.longitude;
            }
            if (latlng.latitude < minLat) {
                minLat = latlng.latitude;
            }
            if (latlng.longitude < minLng) {
                minLng = latlng.longitude;
            }
        }
        if (mylatLng != null) {
            OverlayOptions oo = new MarkerOptions().position(mylatLng).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            optionsList.add(oo);
            if (mylatLng.latitude > maxLat) {
                maxLat = mylatLng.latitude;
            }
            if (mylatLng.longitude > maxLng) {
                maxLng = mylatLng.longitude;
            }
            if (mylatLng.latitude < minLat) {
                minLat = mylatLng.latitude;
            }
            if (mylatLng.longitude < minLng) {
                minLng = mylatLng.longitude;
            }
        }
        // If every point equals the center, the box has no extent and no corner markers are added.
        if (maxLat != minLat || maxLng != minLng) {
            //以中心坐标对称扩展最大和最小坐标
            if (centerlatLng.latitude * 2 - minLat > maxLat) {
                maxLat = centerlatLng.latitude * 2 - minLat;
            } else {
                minLat = centerlatLng.latitude * 2 - maxLat;
            }
            if (centerlatLng.longitude * 2 - minLng > maxLng) {
                maxLng = centerlatLng.longitude * 2 - minLng;
            } else {
                minLng = centerlatLng.longitude * 2 - maxLng;
            }
            // Pads each side by 0.0005 degrees so edge points do not sit on the border.
            maxLat += 0.0005;
            maxLng += 0.0005;
            minLat -= 0.0005;
            minLng -= 0.0005;
            //在边界角上添加空白标记
            OverlayOptions oo = new MarkerOptions().position(new LatLng(maxLat, maxLng)).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            optionsList.add(oo);
            oo = new MarkerOptions().position(new LatLng(minLat, minLng)).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            optionsList.add(oo);
        }
        // Order matters: set the new data, remove the old overlays, add the new ones, then zoom to
        // them.
        overlayManage.setData(optionsList);
        overlayManage.removeFromMap();
        overlayManage.addToMap();
        overlayManage.zoomToSpan();
    }

    public static void setMapCenter(LatLng latLng, BaiduMap baiduMap){
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        baiduMap.animateMapStatus(mMapStatusUpdate);
    }
}
