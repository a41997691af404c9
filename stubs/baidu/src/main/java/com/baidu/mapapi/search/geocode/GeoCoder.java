// Stand-in for the Baidu Search SDK's GeoCoder: answers from the stand-in's own place list, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each request is answered at once from Gazetteer, and the result is posted to the main looper;
 * the call returns true, or false when destroyed or missing input. Geocoding takes the first
 * match's location and echoes the query address. Reverse geocoding reports the nearest place
 * within 50 km as one POI. destroy drops results that are already posted.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null || option.address == null) {
            return false;
        }
        final GeoCodeResult r = new GeoCodeResult();
        List<Gazetteer.Place> found = Gazetteer.search(option.city, option.address);
        if (found.isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.location = found.get(0).location;
            r.address = option.address;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(r);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        Gazetteer.Place p = Gazetteer.nearest(option.location);
        if (p == null) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.location = option.location;
            r.address = p.address();
            ReverseGeoCodeResult.AddressComponent c = new ReverseGeoCodeResult.AddressComponent();
            c.province = p.province;
            c.city = p.city;
            c.district = p.district;
            c.street = p.street;
            r.addressDetail = c;
            r.poiList = new ArrayList<>(Collections.singletonList(p.toPoi()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(r);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
