// Stand-in for the Baidu Panorama SDK's PanoramaView: a plain view that names the place shown; a panorama
// exists near the places of the map stand-in's own list (within 50 km), elsewhere loading fails.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Gazetteer;

public class PanoramaView extends FrameLayout {
    public enum ImageDefinition {ImageDefinitionLow, ImageDefinitionMiddle, ImageDefinitionHigh}

    private final TextView label;
    private PanoramaViewListener listener;
    private ImageDefinition level = ImageDefinition.ImageDefinitionMiddle;
    private boolean showTopoLink;
    private boolean destroyed;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label);
    }

    /**
     * The level passed here and the value given to setShowTopoLink are only stored; nothing in
     * this view reads them. Baidu's PanoramaView applies them to the panorama it shows.
     */
    public void setPanoramaImageLevel(ImageDefinition level) {
        this.level = level;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setShowTopoLink(boolean show) {
        showTopoLink = show;
    }

    public void setPanorama(final double lon, final double lat) {
        final Gazetteer.Place place = Gazetteer.nearest(new LatLng(lat, lon));
        if (listener != null) {
            listener.onLoadPanoramaBegin();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (place == null) {
                    label.setText("");
                    if (listener != null) {
                        listener.onLoadPanoramaError("no panorama at " + lat + "," + lon);
                    }
                } else {
                    label.setText(place.address());
                    if (listener != null) {
                        listener.onLoadPanoramaEnd("{\"name\":\"" + place.name + "\",\"x\":" + lon + ",\"y\":" + lat + "}");
                        listener.onDescriptionLoadEnd(place.name);
                    }
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
