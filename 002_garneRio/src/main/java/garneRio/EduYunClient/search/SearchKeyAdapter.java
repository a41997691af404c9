/*
 * Base RecyclerView adapter for search keyword lists. Subclasses supply the row layout, the id of
 * its TextView and the item at each position. Every holder it creates gets the same
 * SearchKeyInterface, so clicks reach it.
 */
package garneRio.EduYunClient.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class SearchKeyAdapter extends RecyclerView.Adapter<SearchKeyHolder> {

    private final SearchKeyInterface mInf;
    public SearchKeyAdapter(SearchKeyInterface inf){
        mInf = inf;
    }

    @Override
    public final SearchKeyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are inflated against the parent but not attached, because RecyclerView adds them
        // itself.
        int layout = getItemViewLayout();
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(layout,viewGroup,false);
        TextView textView = (TextView) root.findViewById(getTextViewId());
        return new SearchKeyHolder(root,textView,mInf);
    }

    @Override
    public final void onBindViewHolder(SearchKeyHolder searchKeyViewHolder, int i) {
        searchKeyViewHolder.setBean(getItem(i));
    }

    public abstract int getItemViewLayout();
    public abstract int getTextViewId();
    public abstract SearchKeyBean getItem(int index);
}
