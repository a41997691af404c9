// Stand-in for the Baidu Search SDK's PoiSearch: finds places in the stand-in's own place list, answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * searchInCity needs both a city and a keyword and keeps at most pageCapacity Gazetteer matches;
 * searchPoiDetail looks up the uid. Each returns false when destroyed or missing input, otherwise
 * true, and destroy drops results that are already posted.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.city == null) {
            return false;
        }
        final PoiResult r = new PoiResult();
        List<PoiInfo> pois = new ArrayList<>();
        for (Gazetteer.Place p : Gazetteer.search(option.city, option.keyword)) {
            if (pois.size() < option.pageCapacity) {
                pois.add(p.toPoi());
            }
        }
        if (pois.isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.pois = pois;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(r);
                }
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (destroyed || option == null || option.poiUid == null) {
            return false;
        }
        final PoiDetailResult r = new PoiDetailResult();
        Gazetteer.Place p = Gazetteer.byUid(option.poiUid);
        if (p == null) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.uid = p.uid;
            r.name = p.name;
            r.address = p.address();
            r.location = p.location;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiDetailResult(r);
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
