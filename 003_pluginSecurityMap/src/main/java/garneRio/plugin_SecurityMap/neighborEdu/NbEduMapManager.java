/*
 * Wraps a Baidu MapView so one object can drive the map, a location client and three search
 * clients, and pass all their callbacks to a single OnMapListerner. The view is held weakly, so
 * every method that touches it checks first and does nothing once the view is gone. Location runs
 * on demand: location() or locationCenter() starts the client, and the first callback stops it,
 * caches the fix, maybe recentres the map and notifies the listener. Added overlays are tracked in
 * a map keyed by the options that created them, which lets markers be matched back to their
 * options and lets all overlays be redrawn or framed. SetMapListerner should be called before any
 * request, because events that arrive while the listener is null are dropped, and reset() ends use
 * by destroying the search clients.
 */
package garneRio.plugin_SecurityMap.neighborEdu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NbEduMapManager implements BDLocationListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener, BaiduMap.OnMapDoubleClickListener, OnGetGeoCoderResultListener,
        BaiduMap.OnMapStatusChangeListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener,
        BaiduMap.OnMarkerClickListener {

    /**
     * Gates the debug dump at the top of onReceiveLocation; it starts true and nothing shown here
     * changes it.
     */
    private boolean test = true;// test

    /**
     * Receives every event the manager forwards. Each search request reports rejected input or a
     * request that could not be sent as a null result, through the same method that later delivers
     * the real result.
     */
    public interface OnMapListerner {
        public void onReceiveLocation(LatLng myLocation, BDLocation location, String type);

        public void onMapLoaded();

        public void onMapLongClick(LatLng point);

        public void onMapDoubleClick(LatLng point);

        public void onMapClick(LatLng point);

        public void onMapStatusChange(MapStatus status);

        public void onMapStatusChangeStart(MapStatus status);

        public void onMapStatusChangeFinish(MapStatus status);

        public void onGetGeoCodeResult(GeoCodeResult result);

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);

        public void onGetPoiDetailResult(PoiDetailResult result);

        public void onGetPoiResult(PoiResult result);

        public void onGetSuggestionResult(SuggestionResult result);

        public boolean onMarkerClick(Marker marker, OverlayOptions options);
    }

    LocationClient locationClient;
    /**
     * Chosen by whichever of location() or locationCenter() was called last, and read when the
     * next fix arrives to decide whether the map recentres on it.
     */
    boolean locationCenter = false;

    GeoCoder geoCoder = null;
    PoiSearch poiSearch = null;
    SuggestionSearch suggestionSearch = null;
    BaiduMap baiduMap;
    OnMapListerner mapListerner;
    /**
     * The last fix that was not a failure type. It stays null until one arrives, and in that case
     * setMapCenterToMyLocation asks for a centred fix instead.
     */
    LatLng myLocation;
    /**
     * Created on the first addOverlay, and set back to null by removeAllOverlay and reset. Lookups
     * use the HashMap's equals and hashCode on OverlayOptions, so removal only works with the same
     * options object that was added.
     */
    Map<OverlayOptions, Overlay> overlayManager;
    WeakReference<MapView> mapViewWeak;//弱引用

    public NbEduMapManager(MapView mapView, Context context) {
        this(mapView, null, context);
    }

    /**
     * Builds the initial map state at zoom 15, aimed at latLng when one is given and otherwise
     * keeping the map's default target. Construction does not start location; that waits for
     * location() or locationCenter().
     */
    public NbEduMapManager(MapView mapView, LatLng latLng, Context context) {

        mapViewWeak = new WeakReference<MapView>(mapView);
        // The location client is registered against the application context, so it does not hold
        // on to the caller's context.
        initLocation(context);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        if (latLng == null) {
            MapStatus mapStatus = new MapStatus.Builder().zoom(15).build();
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.setMapStatus(statusUpdate);
        } else {
            MapStatus mapStatus = new MapStatus.Builder().zoom(15).target(latLng).build();
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
            baiduMap.setMapStatus(statusUpdate);
        }
        baiduMap.setMyLocationEnabled(true);
        // NORMAL mode keeps the map still when the location marker updates. true enables the
        // direction arrow, and null keeps the SDK's default marker icon.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, null));
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapLongClickListener(this);
        baiduMap.setOnMapClickListener(this);
        baiduMap.setOnMapDoubleClickListener(this);
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapStatusChangeListener(this);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
    }

    /**
     * Forgets the tracked overlays without calling remove on them, so anything already drawn stays
     * on the map. It then destroys the three search clients, so search methods should not be
     * called afterwards.
     */
    public void reset() {

        if (overlayManager != null) {
            overlayManager.clear();
            overlayManager = null;
        }
        geoCoder.destroy();
        poiSearch.destroy();
        suggestionSearch.destroy();
    }

    public void SetMapListerner(OnMapListerner mapListerner) {
        this.mapListerner = mapListerner;
    }

    /**
     * Asks for bd09ll coordinates, which the map uses, along with an address and a device
     * direction. A 5000 ms scan span would repeat fixes, but onReceiveLocation stops the client
     * after each callback, so each start yields one delivery.
     */
    private void initLocation(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll");
        option.setScanSpan(5000); // 多长时间侦测一次
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
    }

    /**
     * Uses the cached fix right away when there is one. Otherwise it starts a one-shot request
     * that centres the map when the fix arrives.
     */
    public void setMapCenterToMyLocation() {
        if (myLocation != null) {
            setMapCenter(myLocation);
        } else {
            locationCenter();
        }
    }

    /**
     * Animates to the point and leaves the current zoom level unchanged.
     */
    public void setMapCenter(LatLng point) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mapView.getMap().animateMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Same as the overload above, but it also sets the zoom, in the map's zoom-level units.
     */
    public void setMapCenter(LatLng point, float zoom) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(zoom).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mapView.getMap().animateMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Starts a one-shot fix that does not move the map.
     */
    public void location() {
        locationClient.start();
        locationCenter = false;
    }

    /**
     * Starts a one-shot fix that recentres the map when it arrives.
     */
    public void locationCenter() {
        locationClient.start();
        locationCenter = true;
    }

    /**
     * 覆盖物
     */
    public Overlay addOverlay(OverlayOptions overlayOptions) {
        // Returns null and tracks nothing if the view is gone. Adding the same options a second
        // time replaces the map entry, which leaves the earlier overlay drawn but no longer
        // tracked.
        Overlay overlay = null;
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (overlayManager == null) {
                overlayManager = new HashMap<OverlayOptions, Overlay>();
            }
            overlay = mapView.getMap().addOverlay(overlayOptions);
            overlayManager.put(overlayOptions, overlay);
        }
        return overlay;
    }

    /**
     * A null or empty list does nothing. Each element goes through the single-item add, so the
     * same rules apply to it.
     */
    public void addOverlay(List<OverlayOptions> options) {
        if (options != null && !options.isEmpty()) {
            for (OverlayOptions o : options) {
                addOverlay(o);
            }
        }
    }

    public void removeOverlay(List<OverlayOptions> options) {
        if (options != null && !options.isEmpty()) {
            for (OverlayOptions o : options) {
                removeOverlay(o);
            }
        }
    }

    /**
     * Takes the overlay off the map and then drops its entry. Options that were never added, or
     * were already cleared, are ignored.
     */
    public void removeOverlay(OverlayOptions options) {
        if (options == null) {
            return;
        }
        MapView mapView = mapViewWeak.get();
        if (mapView != null && overlayManager != null) {
            if (overlayManager.containsKey(options)) {
                overlayManager.get(options).remove();
                overlayManager.remove(options);
            }
        }
    }

    public void addView(View v, MapViewLayoutParams params) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            mapView.addView(v, params);
        }
    }

    public void removeView(View v) {
        if (v == null) {
            return;
        }
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            mapView.removeView(v);
        }
    }

    /**
     * 更新覆盖物,返回坐标不为空情况
     */
    public void updateOverlay() {
        // The options are copied out first, because removeAllOverlay sets overlayManager to null.
        // Re-adding them then creates new Overlay objects, so references returned earlier no
        // longer match tracked overlays.
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null && !options.isEmpty()) {
            removeAllOverlay();
            addOverlay(options);
        }
    }

    /**
     * Returns null when nothing is tracked, and otherwise a new list in HashMap order. Changing
     * that list does not change the tracking.
     */
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> list = null;
        if (overlayManager != null) {
            list = new ArrayList<OverlayOptions>();
            for (OverlayOptions option : overlayManager.keySet()) {
                list.add(option);
            }
        }
        return list;
    }

    /**
     * Removes every tracked overlay and then discards the map, so the next addOverlay starts a new
     * one.
     */
    public void removeAllOverlay() {
        MapView mapView = mapViewWeak.get();
        if (mapView != null && overlayManager != null) {
            for (Overlay overlay : overlayManager.values()) {
                overlay.remove();
            }
            overlayManager.clear();
            overlayManager = null;
        }
    }

    /**
     * 缩放地图至能展示覆盖物里所有点
     */
    public void zoomToSpan() {
        // Only Marker positions go into the bounds, so polylines and other overlay types do not
        // affect the framing. The change is applied at once, without animation.
        MapView mapView = mapViewWeak.get();
        if (mapView != null && overlayManager != null && overlayManager.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : overlayManager.values()) {
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * 获得屏幕中心点经纬度
     */
    public LatLng getCenterScreenLL() {
        // Reads from baiduMap directly rather than through the weak reference, so it does not take
        // the view-gone path.
        return baiduMap.getMapStatus().target;
    }

    /**
     * 监听
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Builds a log dump of the fix. Fields are added by location type, plus the location
        // description and any POI list.
        if (test && location != null) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                // 运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\narg0describe : ");
            sb.append(location.getLocationDescribe());
            List<Poi> list = location.getPoiList();// POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            Log.i("BaiduLocationApiDem", sb.toString());
        }
        // Stopping on every callback, including one with a null location, is what makes each
        // start() a single request.
        locationClient.stop();
        MapView mapView = mapViewWeak.get();
        if (location != null) {
            // A null network type is turned into "", so the equals checks below and the listener
            // never see null.
            String locationtype = location.getNetworkLocationType() == null ? "" : location.getNetworkLocationType();

            // The cached fix is updated even when the view is gone or centring was not requested,
            // but not by a failed fix, which the listener still receives.
            LatLng fix = new LatLng(location.getLatitude(), location.getLongitude());
            if (location.getLocType() != BDLocation.TypeServerError
                    && location.getLocType() != BDLocation.TypeNetWorkException
                    && location.getLocType() != BDLocation.TypeCriteriaException) {
                myLocation = fix;
            }

            if (mapView != null && locationCenter) {
                // A GPS fix and these network location types centre on the fix itself. Any other
                // type, including "", centres on the fixed coordinate below.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || locationtype.equals("ll") || locationtype.equals("wf") || locationtype.equals("cl")) {
                    setMapCenter(fix);
                } else {
                    // The fallback fix is a hard-coded coordinate that does not depend on the
                    // device.
                    LatLng gameCenter = new LatLng(39.915066, 116.403968);
                    setMapCenter(gameCenter);
                }
            }

            // The listener is notified for every non-null location, failures included. It gets the
            // raw coordinates and the normalised type, so it can check location.getLocType()
            // itself.
            if (mapListerner != null) {
                mapListerner.onReceiveLocation(fix, location, locationtype);
            }
        }
    }

    /**
     * 地图监听
     */
    @Override
    public void onMapLoaded() {
        // Each forwarding callback below that reads the weak reference drops the event once the
        // view has been collected.
        MapView mapView = mapViewWeak.get();
        if (mapView != null && mapListerner != null) {
            mapListerner.onMapLoaded();
        }
    }

    @Override
    public void onMapLongClick(LatLng point) {
        if (mapListerner != null) {
            mapListerner.onMapLongClick(point);
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        if (mapListerner != null) {
            mapListerner.onMapClick(point);
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapDoubleClick(LatLng point) {
        if (mapListerner != null) {
            mapListerner.onMapDoubleClick(point);
        }
    }

    /**
     * GeoCode
     */
    public void GeoCoderSearchAddr(String addr, String city) {
        // Empty input is reported as a null result before anything is sent. A false return from
        // geocode is reported the same way, and otherwise the answer arrives later in
        // onGetGeoCodeResult.
        if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(city)) {
            if (mapListerner != null) {
                mapListerner.onGetGeoCodeResult(null);
            }
            return;
        }
        boolean result = geoCoder
                .geocode(new GeoCodeOption().city(city).address(addr));
        if (!result && mapListerner != null) {
            mapListerner.onGetGeoCodeResult(null);
        }
    }

    public void GeoCoderSearchCity(String city) {
        if (TextUtils.isEmpty(city)) {
            if (mapListerner != null) {
                mapListerner.onGetGeoCodeResult(null);
            }
            return;
        }
        // The city name is passed as both the city and the address, so the geocoder resolves the
        // city itself.
        boolean result = geoCoder
                .geocode(new GeoCodeOption().city(city).address(city));
        if (!result && mapListerner != null) {
            mapListerner.onGetGeoCodeResult(null);
        }
    }

    public void ReverseGeoCoderSearch(LatLng location) {
        // There is no empty-input check here, so the location is passed straight to the SDK. A
        // false return is turned into a null reverse-geocode result.
        boolean result = geoCoder
                .reverseGeoCode(new ReverseGeoCodeOption().location(location));
        if (!result && mapListerner != null) {
            mapListerner.onGetReverseGeoCodeResult(null);
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null && mapListerner != null) {
            mapListerner.onGetGeoCodeResult(result);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null && mapListerner != null) {
            mapListerner.onGetReverseGeoCodeResult(result);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null && mapListerner != null) {
            mapListerner.onMapStatusChange(mapStatus);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null && mapListerner != null) {
            mapListerner.onMapStatusChangeFinish(mapStatus);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null && mapListerner != null) {
            mapListerner.onMapStatusChangeStart(mapStatus);
        }
    }

    /**
     * Poi
     */
    public void searchInCity(String city, String key) {
        // Follows the same null-result rules as the geocode methods. Both city and keyword must be
        // non-empty, and results arrive in onGetPoiResult.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(key)) {
            if (mapListerner != null) {
                mapListerner.onGetPoiResult(null);
            }
            return;
        }
        boolean result = poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(key));
        if (!result && mapListerner != null) {
            mapListerner.onGetPoiResult(null);
        }
    }

    public void searchPoiDetail(String uid) {
        // An empty uid, or a request that could not be sent, gives a null detail result. A
        // successful request answers in onGetPoiDetailResult.
        if (TextUtils.isEmpty(uid)) {
            if (mapListerner != null) {
                mapListerner.onGetPoiDetailResult(null);
            }
            return;
        }
        PoiDetailSearchOption pOption = new PoiDetailSearchOption();
        pOption.poiUid(uid);
        boolean result = poiSearch.searchPoiDetail(pOption);
        if (!result && mapListerner != null) {
            mapListerner.onGetPoiDetailResult(null);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null && mapListerner != null) {
            mapListerner.onGetPoiDetailResult(result);
        }
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null && mapListerner != null) {
            mapListerner.onGetPoiResult(result);
        }
    }

    /**
     * Sug
     */
    public void requestSuggestion(String citiy, String key) {
        // Follows the same null-result rules as searchInCity, with answers arriving in
        // onGetSuggestionResult.
        if (TextUtils.isEmpty(citiy) || TextUtils.isEmpty(key)) {
            if (mapListerner != null) {
                mapListerner.onGetSuggestionResult(null);
            }
            return;
        }
        boolean result = suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(citiy).keyword(key));
        if (!result && mapListerner != null) {
            mapListerner.onGetSuggestionResult(null);
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null && mapListerner != null) {
            mapListerner.onGetSuggestionResult(result);
        }
    }

    /**
     * 点击覆盖物
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Finds the options by scanning the tracked overlays for this exact marker object. A
        // marker not added through addOverlay, or one whose tracking was cleared, returns false
        // without reaching the listener.
        MapView mapView = mapViewWeak.get();
        if (mapView != null && overlayManager != null && mapListerner != null) {
            for (Map.Entry<OverlayOptions, Overlay> entry : overlayManager.entrySet()) {
                if (entry.getValue() == marker) {
                    return mapListerner.onMarkerClick(marker, entry.getKey());
                }
            }
            return false;
        }
        return false;
    }
}
