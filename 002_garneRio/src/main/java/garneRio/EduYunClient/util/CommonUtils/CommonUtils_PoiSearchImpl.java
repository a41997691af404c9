/*
 * Runs Baidu keyword searches for points of interest within a named city and converts the results
 * into the app's own PoiInfo beans. searchInCity creates a fresh PoiSearch with its own listener
 * on each call, so concurrent searches report to their own callbacks. The result arrives later
 * through CommonPoiSearchListener, which passes the caller either a converted list or null when
 * the search produced no list. Detail and indoor results are received but not acted on.
 */
package garneRio.EduYunClient.util.CommonUtils;

import android.content.Context;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.support.bean.PoiInfo;
import com.support.inf.CommonUtils_Interface;
import com.support.inf.CommonUtils_PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class CommonUtils_PoiSearchImpl implements CommonUtils_Interface.PoiSearch {
    @Override
    public void searchInCity(Context context,String key,String city,CommonUtils_PoiSearch.PoiSearchResult poiSearchResult) {
        // The PoiSearch is local to this call; only the listener registered on it keeps a link to
        // the caller's callback.
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        CommonPoiSearchListener poiSearchListener = new CommonPoiSearchListener(poiSearchResult);
        mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        // The call only sends the request; the outcome reaches the caller later through
        // onGetPoiResult, not through a return value.
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(key));
    }
    public static class CommonPoiSearchListener implements OnGetPoiSearchResultListener
    {
        private CommonUtils_PoiSearch.PoiSearchResult poiSearchResult;
        public CommonPoiSearchListener(CommonUtils_PoiSearch.PoiSearchResult poiSearchResult)
        {
            this.poiSearchResult = poiSearchResult;
        }
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null result or a null POI list is reported as null, so callers must tell "no
            // result" apart from an empty list.
            if(poiResult == null || poiResult.getAllPoi() == null)
            {
                if(poiSearchResult != null)
                {
                    poiSearchResult.OnPoiSearchResult(null);
                }
                return;
            }
            // With no callback there is nothing to notify, so the conversion is skipped entirely.
            if(poiSearchResult != null)
            {
                List<PoiInfo> poiInfos = new ArrayList<>();
                // The fully qualified name is needed because the app's own PoiInfo bean is the
                // type imported in this file.
                for (com.baidu.mapapi.search.core.PoiInfo pi:poiResult.getAllPoi())
                {
                    // Null entries are dropped, so the returned list can be shorter than the SDK's
                    // list.
                    if(pi != null)
                    {
                        PoiInfo poiInfo = new PoiInfo();
                        poiInfo.city = pi.city;
                        poiInfo.address = pi.address;
                        poiInfo.name = pi.name;
                        // Without a location the bean keeps whatever latitude and longitude it
                        // starts with, so callers cannot rely on them being set.
                        if(pi.location != null)
                        {
                            poiInfo.latitude = pi.location.latitude;
                            poiInfo.longitude = pi.location.longitude;
                        }
                        poiInfos.add(poiInfo);
                    }
                }
                poiSearchResult.OnPoiSearchResult(poiInfos);
            }
        }

        /**
         * Detail results are not forwarded to any callback.
         */
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        /**
         * Indoor results are likewise ignored.
         */
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }
}
