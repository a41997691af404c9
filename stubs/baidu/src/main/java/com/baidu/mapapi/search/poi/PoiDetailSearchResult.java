// Stand-in for the Baidu Search SDK's PoiDetailSearchResult (the newer detail result type).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
