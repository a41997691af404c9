// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change to apply to the map camera.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;      // null: keep
    final float zoom;         // <0: keep
    final float zoomBy;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus old) {
        LatLng t = old.target;
        float z = old.zoom;
        if (bounds != null) {
            t = bounds.getCenter();
            // widest span in degrees -> zoom level (level 3 shows about the whole country)
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            z = span <= 0 ? 18 : (float) Math.max(3, Math.min(19, Math.floor(9 - Math.log(span) / Math.log(2))));
        }
        if (target != null) {
            t = target;
        }
        if (zoom >= 0) {
            z = zoom;
        }
        z = Math.max(3, Math.min(21, z + zoomBy));
        return new MapStatus(t, z);
    }
}
