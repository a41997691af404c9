/*
 * Turns two lists of show tags into text chips for a RecyclerView. notifyChanged flattens the type
 * names and then the phase names into one string list. onCreateViewHolder builds each chip as a
 * FilterView, styled from dimension resources and the color given to the constructor.
 * onBindViewHolder puts the string at each position into its LabelHolder.
 */
package garneRio.plugin_show.label;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.support.bean.show.PhaseID;
import com.support.bean.show.TypeID;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_show.R;
import garneRio.plugin_show.view.FilterView;

public class LabelAdapter extends RecyclerView.Adapter<LabelHolder> {
    /**
     * Holds every type name first, then every phase name. This list alone drives both the item
     * count and the binding.
     */
    private final List<String> mStrs = new ArrayList<>();
    private Context mContext;
    private int mTextColor;

    public LabelAdapter(Context context, int textColor) {
        mContext = context;
        mTextColor = textColor;
    }

    /**
     * Either list may be null and is then skipped, so passing two nulls empties the chips. Old
     * strings are always cleared first, and the whole set is rebound rather than changed item by
     * item.
     */
    public void notifyChanged(List<TypeID> list, List<PhaseID> idList) {
        mStrs.clear();
        if (list != null) {
            for (TypeID id : list) {
                mStrs.add(id.type_name);
            }
        }
        if (idList != null) {
            for (PhaseID id : idList) {
                mStrs.add(id.phase_name);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        FilterView view = new FilterView(mContext);
        Resources res = mContext.getResources();
        int padding = res.getDimensionPixelOffset(R.dimen.show_item_filter_text_padding_left);
        int vPadding = res.getDimensionPixelOffset(R.dimen.show_item_filter_text_padding_top);
        view.setPadding(padding, vPadding, padding, vPadding);
        view.setTextColor(mTextColor);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.show_item_text));
        return new LabelHolder(view);
    }

    @Override
    public void onBindViewHolder(LabelHolder labelHolder, int i) {
        labelHolder.setText(mStrs.get(i));
    }

    @Override
    public int getItemCount() {
        return mStrs.size();
    }
}
