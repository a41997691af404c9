// Stand-in for the Baidu Search SDK's SuggestionSearch: suggests places of the stand-in's own place list.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Gazetteer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Every Gazetteer match becomes a suggestion, with no cap, and is posted like the other searches;
 * a null city searches all cities, while a null keyword is refused.
 */
public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null) {
            return false;
        }
        final SuggestionResult r = new SuggestionResult();
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        for (Gazetteer.Place p : Gazetteer.search(option.city, option.keyword)) {
            SuggestionResult.SuggestionInfo s = new SuggestionResult.SuggestionInfo();
            s.key = p.name;
            s.city = p.city;
            s.district = p.district;
            s.uid = p.uid;
            s.pt = p.location;
            list.add(s);
        }
        if (list.isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.suggestions = list;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(r);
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
