// Stand-in for the Baidu Map SDK's MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * newOverlay copies position, icon, title, anchor and rotation into a new Marker.
 */
public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    float anchorX = 0.5f, anchorY = 1f;
    float rotate;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    Overlay newOverlay() {
        // Unlike the SDK, which also requires an icon, this stub builds a marker with a null icon.
        if (position == null) {
            throw new IllegalStateException("when you add marker, you must set the position");
        }
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.title = title;
        m.anchorX = anchorX;
        m.anchorY = anchorY;
        m.rotate = rotate;
        return m;
    }
}
