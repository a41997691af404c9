/*
 * Wraps one Baidu map view together with a location client, a geocoder, a POI search and a
 * suggestion search, and passes their callbacks to a single OnMapListerner. The view is held only
 * weakly, so most methods first fetch it and do nothing once it has been collected. Overlays added
 * through this class are recorded in a map from the OverlayOptions used to the Overlay the map
 * returned. That lets callers remove, rebuild or frame overlays by their options, and lets a
 * marker click be traced back to them. With a listener set, each search call either reports null
 * at once or lets the SDK result arrive later through the matching callback.
 */
package garneRio.plugin_device.device.fence;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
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

public class MapManager implements BDLocationListener,
        BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapClickListener,
        BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMapDoubleClickListener,
        OnGetGeoCoderResultListener,
        BaiduMap.OnMapStatusChangeListener,
        OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener,
        BaiduMap.OnMarkerClickListener {
    LocationClient locationClient;
    OnMapListerner mapListerner;
    Context mContext;
    /**
     * Each method that draws on or moves the map looks the view up here first and skips its work
     * once the reference has been cleared.
     */
    WeakReference<MapView> mapViewWeak;
    /**
     * Set by location() or locationCenter() and read in onReceiveLocation to decide whether the
     * map moves to the next fix.
     */
    boolean locationCenter = false;
    /**
     * Created on the first add and set back to null by removeAllOverlay and reset, so null means
     * nothing has been added since the last clear. Keys are the caller's options; adding options
     * equal to a key already held puts a second overlay on the map while the entry keeps only the
     * newer one.
     */
    Map<OverlayOptions, Overlay> overlayManager;
    GeoCoder geoCoder = null;
    PoiSearch poiSearch = null;
    SuggestionSearch suggestionSearch = null;

    public MapManager(MapView mapView) {
        this(mapView, null);
    }

    /**
     * The map starts at zoom 15, centred on latLng when one is given and otherwise left at its
     * current centre. The location client is only configured here; no fix is asked for until
     * location() or locationCenter() is called.
     */
    public MapManager(MapView mapView, LatLng latLng) {
        mContext = mapView.getContext().getApplicationContext();
        mapViewWeak = new WeakReference<>(mapView);
        initLocation();
        mapView.showZoomControls(false);
        BaiduMap baiduMap = mapView.getMap();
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
        // Shows the device position in normal mode with a direction arrow and the SDK's default
        // icon; onReceiveLocation feeds in the data.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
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
     * Clears the overlay bookkeeping without taking the overlays off the map, and destroys the
     * three search objects made in the constructor; the location client is left as it is.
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

    public void SetMapListerner(OnMapListerner listerner) {
        mapListerner = listerner;
    }

    /**
     * Writes the same field as SetMapListerner, so whichever of the two is called last receives
     * every callback.
     */
    public void SetMapListener(SampleMapListerner listerner) {
        mapListerner = listerner;
    }

    /**
     * onReceiveLocation stops the client on each fix, so this is true only from a start until a
     * fix arrives.
     */
    public boolean isLocationStart() {
        return locationClient.isStarted();
    }

    /** 再定位一次（地图不移动） */
    public void restartLocation() {
        location();
    }

    /**
     * Asks for GPS-backed high-accuracy fixes in bd09ll coordinates, with address and device
     * direction. The 5000 ms scan span would repeat fixes, but onReceiveLocation stops the client
     * as soon as one arrives.
     */
    private void initLocation() {
        locationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
    }

    /**
     * Animates to the new centre and keeps the current zoom.
     */
    public void setMapCenter(LatLng latLng) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            MapStatus mMapStatus = new MapStatus.Builder().target(latLng).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mapView.getMap().animateMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Same, but also animates to the given zoom level.
     */
    public void setMapCenter(LatLng latLng, float zoom) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(zoom).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mapView.getMap().animateMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * With the flag false, onReceiveLocation leaves the map where it is. locationCenter below
     * differs only in setting the flag to true, so the map animates to the fix.
     */
    public void location() {
        locationClient.start();
        locationCenter = false;
    }

    public void locationCenter() {
        locationClient.start();
        locationCenter = true;
    }

    /**
     * Returns the new overlay and records it under options, or returns null and records nothing
     * when the view is gone.
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = null;
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (overlayManager == null)
                overlayManager = new HashMap<>();
            overlay = mapView.getMap().addOverlay(options);
            overlayManager.put(options, overlay);
        }
        return overlay;
    }

    /**
     * Adds each one in list order; a null or empty list does nothing.
     */
    public void addOverlay(List<OverlayOptions> ops) {
        if (ops != null && !ops.isEmpty()) {
            for (OverlayOptions op : ops) {
                addOverlay(op);
            }
        }
    }

    public void removeOverlay(List<OverlayOptions> options) {
        if (options != null && !options.isEmpty()) {
            for (OverlayOptions overlayOptions : options) {
                removeOverlay(overlayOptions);
            }
        }
    }

    /**
     * options must be a key from an earlier add; null or unknown options and a cleared view are
     * ignored. The overlay is taken off the map before its entry is dropped.
     */
    public void removeOverlay(OverlayOptions options) {
        if (options != null) {
            MapView mapView = mapViewWeak.get();
            if (mapView != null)
                if (overlayManager != null)
                    if (overlayManager.containsKey(options)) {
                        Overlay overlay = overlayManager.get(options);
                        overlay.remove();
                        overlayManager.remove(options);
                    }
        }
    }

    public void addView(View view, MapViewLayoutParams lp) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            mapView.addView(view, lp);
        }
    }

    public void removeView(View view) {
        if (view != null) {
            MapView mapView = mapViewWeak.get();
            if (mapView != null)
                mapView.removeView(view);
        }
    }

    /**
     * The options are copied out first because removeAllOverlay empties and nulls the map; each
     * one is then added again. With three overlays tracked, all three leave the map and three new
     * Overlay objects replace them, so Overlay references returned earlier are no longer tracked.
     */
    public void updateOverlay() {
        List<OverlayOptions> list = getOverlayOptions();
        if (list != null && !list.isEmpty()) {
            removeAllOverlay();
            addOverlay(list);
        }
    }

    /**
     * Returns null when the map is null, but an empty list when overlays were added and then all
     * removed one by one.
     */
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> list = null;
        if (overlayManager != null) {
            list = new ArrayList<>();
            for (OverlayOptions overlayOptions : overlayManager.keySet()) {
                list.add(overlayOptions);
            }
        }
        return list;
    }

    /**
     * Removes each tracked overlay from the map and forgets them all; when the view is gone the
     * bookkeeping is kept unchanged.
     */
    public void removeAllOverlay() {
        MapView mapView = mapViewWeak.get();
        if (mapView != null)
            if (overlayManager != null) {
                for (Overlay overlay : overlayManager.values()) {
                    overlay.remove();
                }
                overlayManager.clear();
                overlayManager = null;
            }
    }

    /**
     * Only Marker overlays count: their positions go into one bounds and the map jumps there
     * without animation. Other overlay types add nothing, and with no marker the view is left as
     * it is. E.g. two markers at opposite ends of a town fit the view to that town.
     */
    public void zoomToSpan() {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (overlayManager != null && overlayManager.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean hasPoint = false;
                for (Overlay overlay : overlayManager.values()) {
                    if (overlay instanceof Marker) {
                        builder.include(((Marker) overlay).getPosition());
                        hasPoint = true;
                    }
                }
                if (hasPoint)
                    mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }
        }
    }

    /**
     * Needs both address and city. When either is empty, or the geocoder refuses the request, the
     * listener gets null at once; otherwise the result arrives later in onGetGeoCodeResult.
     */
    public void GeoCoderSearchAddr(String addres, String city) {
        if (!TextUtils.isEmpty(addres) && !TextUtils.isEmpty(city)) {
            if (!geoCoder.geocode(new GeoCodeOption().city(city).address(addres)))
                if (mapListerner != null)
                    mapListerner.onGetGeoCodeResult(null);
        } else if (mapListerner != null)
            mapListerner.onGetGeoCodeResult(null);
    }

    /**
     * Geocodes a city by passing its name as both the city and the address.
     */
    public void GeoCoderSearchCity(String city) {
        if (TextUtils.isEmpty(city)) {
            if (mapListerner != null)
                mapListerner.onGetGeoCodeResult(null);
        } else if (!geoCoder.geocode(new GeoCodeOption().city(city).address(city)))
            if (mapListerner != null)
                mapListerner.onGetGeoCodeResult(null);
    }

    /**
     * Only a refused request reports null here; latLng is passed on without a check.
     */
    public void ReverseGeoCoderSearch(LatLng latLng) {
        if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng))) {
            if (mapListerner != null)
                mapListerner.onGetReverseGeoCodeResult(null);
        }
    }

    /**
     * Empty input or a refused request gives onGetPoiResult null at once; otherwise the SDK
     * answers through onGetPoiResult below.
     */
    public void searchInCity(String city, String keyword) {
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(keyword)) {
            if (!poiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(keyword)))
                if (mapListerner != null)
                    mapListerner.onGetPoiResult(null);
        } else if (mapListerner != null)
            mapListerner.onGetPoiResult(null);
    }

    /**
     * Looks up one POI by uid; an empty uid or a refused request gives a null detail result.
     */
    public void searchPoiDetail(String uid) {
        if (TextUtils.isEmpty(uid)) {
            if (mapListerner != null)
                mapListerner.onGetPoiDetailResult(null);
        } else {
            PoiDetailSearchOption pOption = new PoiDetailSearchOption();
            pOption.poiUid(uid);
            if (!poiSearch.searchPoiDetail((pOption)))
                if (mapListerner != null)
                    mapListerner.onGetPoiDetailResult(null);
        }
    }

    /**
     * An empty city or key, or a refused request, reports null suggestions.
     */
    public void requestSuggestion(String city, String key) {
        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(key)) {
            if (!suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(key)))
                if (mapListerner != null)
                    mapListerner.onGetSuggestionResult(null);
        } else if (mapListerner != null)
            mapListerner.onGetSuggestionResult(null);
    }

    /**
     * Stops the client first, even when the view is gone, so each start yields one fix. The fix
     * goes to the my-location layer with its radius as accuracy and a fixed direction of 100. The
     * map moves there only when locationCenter was chosen, and the listener gets the point
     * together with the raw location. With the view gone, the fix never reaches the listener.
     */
    public void onReceiveLocation(BDLocation bdLocation) {
        locationClient.stop();
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mapView.getMap().setMyLocationData(locData);
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            if (locationCenter)
                setMapCenter(latLng);
            if (mapListerner != null)
                mapListerner.onReceiveLocation(latLng, bdLocation);
        }
    }

    /**
     * Forwarded only while the view is alive, like the status and search callbacks below; the
     * three click callbacks that follow forward without that check.
     */
    @Override
    public void onMapLoaded() {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (mapListerner != null)
                mapListerner.onMapLoaded();
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        if (mapListerner != null)
            mapListerner.onMapLongClick(latLng);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (mapListerner != null)
            mapListerner.onMapClick(latLng);

    }

    /**
     * POI taps are not passed to the listener, and false is returned for them.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapDoubleClick(LatLng latLng) {
        if (mapListerner != null)
            mapListerner.onMapDoubleClick(latLng);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (mapListerner != null)
                mapListerner.onGetGeoCodeResult(geoCodeResult);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (mapListerner != null)
                mapListerner.onGetReverseGeoCodeResult(reverseGeoCodeResult);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (mapListerner != null)
                mapListerner.onMapStatusChange(mapStatus);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (mapListerner != null)
                mapListerner.onMapStatusChangeFinish(mapStatus);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (mapListerner != null)
                mapListerner.onMapStatusChangeStart(mapStatus);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (mapListerner != null) {
                mapListerner.onGetPoiDetailResult(poiDetailResult);
            }
        }
    }

    /**
     * Indoor POI results are not forwarded.
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (mapListerner != null) {
                mapListerner.onGetPoiResult(poiResult);
            }
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (mapListerner != null) {
                mapListerner.onGetSuggestionResult(suggestionResult);
            }
        }
    }

    /**
     * Finds the tracked entry whose overlay is this very marker, passes the marker and its options
     * to the listener, and returns the listener's answer. A marker that is not tracked, a missing
     * listener, no overlays or a gone view all give false. E.g. a marker added through
     * addOverlay(opts) comes back as onMarkerClick(marker, opts).
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MapView mapView = mapViewWeak.get();
        if (mapView != null) {
            if (overlayManager != null) {
                if (mapListerner != null) {
                    for (Map.Entry<OverlayOptions, Overlay> entry : overlayManager.entrySet()) {
                        if (entry.getValue() == marker) {
                            return mapListerner.onMarkerClick(marker, entry.getKey());
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Receives every map, location and search event from MapManager; search callbacks get null
     * when the input was empty or the request was refused.
     */
    public interface OnMapListerner {
        void onReceiveLocation(LatLng latLng, BDLocation bdLocation);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapLoaded();

        void onMapLongClick(LatLng latLng);

        void onMapClick(LatLng latLng);

        void onMapDoubleClick(LatLng latLng);

        void onGetGeoCodeResult(GeoCodeResult geoCodeResult);

        void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult);

        boolean onMarkerClick(Marker marker, OverlayOptions options);

        void onGetPoiDetailResult(PoiDetailResult poiDetailResult);

        void onGetPoiResult(PoiResult poiResult);

        void onGetSuggestionResult(SuggestionResult suggestionResult);
    }

    /** 只关心定位结果与地图加载完成的监听 */
    public static abstract class SampleMapListerner implements OnMapListerner {
        /**
         * Each method is empty, so a subclass overrides only the events it needs.
         */
        public void onReceiveLocation(LatLng latLng, BDLocation bdLocation) {}

        public void onMapStatusChange(MapStatus mapStatus) {}

        public void onMapStatusChangeFinish(MapStatus mapStatus) {}

        public void onMapStatusChangeStart(MapStatus mapStatus) {}

        public void onMapLoaded() {}

        public void onMapLongClick(LatLng latLng) {}

        public void onMapClick(LatLng latLng) {}

        public void onMapDoubleClick(LatLng latLng) {}

        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {}

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {}

        /**
         * Returns false, the same answer MapManager gives for a marker it does not track.
         */
        public boolean onMarkerClick(Marker marker, OverlayOptions options) {
            return false;
        }

        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {}

        public void onGetPoiResult(PoiResult poiResult) {}

        public void onGetSuggestionResult(SuggestionResult suggestionResult) {}
    }
}
