// Stand-in for the Baidu Search SDK's SearchResult: the error state every search result carries.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, KEY_ERROR, NETWORK_ERROR}

    public ERRORNO error = ERRORNO.NO_ERROR;
}
