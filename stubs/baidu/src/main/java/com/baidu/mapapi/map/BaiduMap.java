// Stand-in for the Baidu Map SDK's BaiduMap: keeps the camera, overlays, info window and own position of a
// map view and calls the listeners as the real map does (status changes after each camera move, map loaded).
// A touch on the rendered map is what the perform* methods stand for.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    // Beijing, the SDK's default centre
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    final List<Overlay> overlays = new ArrayList<>();
    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InfoWindow infoWindow;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    boolean destroyed;

    private OnMapLoadedCallback loadedCallback;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMapDoubleClickListener doubleClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
            }
        });
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    /**
     * The duration is ignored here: the camera jumps in one posted step with a single
     * onMapStatusChange call, whereas the real SDK animates the move over durationMs.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        move(update);
    }

    private void move(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus next = update.apply(status);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(status);
                }
                status = next;
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChange(status);
                    statusChangeListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public float getMaxZoomLevel() {
        return 21;
    }

    public float getMinZoomLevel() {
        return 3;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlay.zIndex = options.zIndex;
        overlay.visible = options.visible;
        overlay.extraInfo = options.extraInfo;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> out = new ArrayList<>();
        for (OverlayOptions o : options) {
            out.add(addOverlay(o));
        }
        return out;
    }

    /** The overlays now on the map, lowest first. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        for (Overlay o : new ArrayList<>(overlays)) {
            o.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window != null && window.view != null) {
            if (window.view.getParent() == null) {
                // FrameLayout does not read the position field, so the window's view sits at the
                // map view's top-left corner and yOffset goes unused; the real map draws it
                // yOffset pixels above its point.
                mapView.addView(window.view, new MapViewLayoutParams.Builder().position(window.position).build());
            }
        }
    }

    public void hideInfoWindow() {
        if (infoWindow != null && infoWindow.view != null && infoWindow.view.getParent() == mapView) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = null;
    }

    /** The info window now shown, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** A tap on a marker. */
    public boolean performMarkerClick(Marker marker) {
        return marker != null && marker.map == this && markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map at a point. */
    public void performClick(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    /** A long press on the map at a point. */
    public void performLongClick(LatLng point) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(point);
        }
    }

    /** A double tap on the map at a point: zooms in there. */
    public void performDoubleClick(LatLng point) {
        if (doubleClickListener != null) {
            doubleClickListener.onMapDoubleClick(point);
        }
        move(MapStatusUpdateFactory.newLatLngZoom(point, status.zoom + 1));
    }

    /** A drag of the map that leaves a point at the centre. */
    public void performDrag(LatLng newCenter) {
        move(MapStatusUpdateFactory.newLatLng(newCenter));
    }
}
