// Stand-in for the Baidu Search SDK's PoiDetailResult.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Place details, copied from the Gazetteer place with the requested uid.
 */
public class PoiDetailResult extends SearchResult {
    String name;
    String address;
    String uid;
    LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getUid() {
        return uid;
    }

    public LatLng getLocation() {
        return location;
    }
}
