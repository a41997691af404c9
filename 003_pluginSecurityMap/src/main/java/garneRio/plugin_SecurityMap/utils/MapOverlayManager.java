/*
 * Keeps a list of overlay options and the overlays made from them on one BaiduMap. setData
 * replaces the options. addToMap adds every option and records each overlay returned,
 * removeFromMap removes only those recorded overlays, and zoomToSpan fits the view to the markers
 * among them.
 */
package garneRio.plugin_SecurityMap.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of overlays put on a map together: setData, then addToMap; removeFromMap takes off what
 * this manager added; zoomToSpan fits the map to its markers.
 */
public class MapOverlayManager {
    private final BaiduMap baiduMap;
    private final List<OverlayOptions> optionsList = new ArrayList<>();
    private final List<Overlay> overlayList = new ArrayList<>();

    public MapOverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(List<OverlayOptions> options) {
        // Replacing the options leaves overlays already on the map in place; removeFromMap takes
        // them off.
        optionsList.clear();
        if (options != null) {
            optionsList.addAll(options);
        }
    }

    public void addToMap() {
        for (OverlayOptions options : optionsList) {
            // Calling addToMap twice adds each overlay twice; both copies are recorded and removed
            // later.
            overlayList.add(baiduMap.addOverlay(options));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlayList) {
            overlay.remove();
        }
        overlayList.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (Overlay overlay : overlayList) {
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
                any = true;
            }
        }
        // With no markers the map is left as it is instead of being fitted to empty bounds.
        if (any) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
