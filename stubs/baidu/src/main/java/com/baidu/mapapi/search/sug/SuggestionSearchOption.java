// Stand-in for the Baidu Search SDK's SuggestionSearchOption.
package com.baidu.mapapi.search.sug;

/**
 * The city may stay null, which widens the search to every city.
 */
public class SuggestionSearchOption {
    String city;
    String keyword;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
