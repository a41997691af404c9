/*
 * Callback receiving the PoiInfo list produced by a searchInCity call.
 */
package com.support.inf;

import com.support.bean.PoiInfo;

import java.util.List;

public class CommonUtils_PoiSearch {

    public interface PoiSearchResult {
        void OnPoiSearchResult(List<PoiInfo> poiInfos);
    }
}
