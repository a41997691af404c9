/*
 * Supplies GrowthData entries to a list widget, creating a GrowthListItem for each newly needed
 * row view and rebinding it with the entry and its position on every getView call.
 */
package garneRio.plugin_growth;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.support.bean.growth.GrowthData;

import java.util.List;

import garneRio.plugin_growth.view.GrowthListItem;

public class GrowthAdapter extends BaseAdapter {
	private Activity mContext;
    private GrowthActivity growthActivity;
	private final List<GrowthData> growthDatas;
    private final RecyclerView.RecycledViewPool mRecycleVIewPool = new RecyclerView.RecycledViewPool();
	GrowthAdapter(GrowthActivity activity, List<GrowthData> growthDatas) {
        this.growthActivity = activity;
		this.mContext = activity.getActivity();
		this.growthDatas = growthDatas;
        // Allows up to 30 pooled views of view type 0; this one pool is handed to every row item
        // created in getView.
        mRecycleVIewPool.setMaxRecycledViews(0,30);
	}

	@Override
	public int getCount() {
		return growthDatas.size();
	}
	@Override
	public GrowthData getItem(int i) {
		return growthDatas.get(i);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each entry's id field.
		return getItem(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        GrowthListItem holder;
		if (convertView == null) {
			holder = new GrowthListItem(mContext, parent,mRecycleVIewPool);
            holder.setGrowthActivity(growthActivity);
			convertView = holder.getView();
			// The tag carries the holder, so a recycled convertView is rebound without building a
			// new GrowthListItem.
			convertView.setTag(holder);
		} else {
			holder = (GrowthListItem) convertView.getTag();
		}
		holder.setData(getItem(position),position);
		return convertView;
	}


}
