/*
 * Lists plain strings for a selection popup. The entry equal to the selection passed to the
 * constructor is colored orange_button_normal, and all other entries color_black_333333.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import garneRio.plugin_live.R;

public class SelectPopAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> mStrs;
	private String mStr;

	public SelectPopAdapter(Context context, List<String> strs, String str) {
		mContext = context;
		mStrs = strs;
		mStr = str;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mStrs.size();
	}

	@Override
	public Object getItem(int position) {
		return mStrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_pop, null);
			holder = new SelectViewHolder();
			holder.mSelect_tv = (TextView) convertView.findViewById(R.id.select_tv);
			convertView.setTag(holder);
		} else {
			holder = (SelectViewHolder) convertView.getTag();
		}
		String item = (String)getItem(position);
		// Compared with equals on the item, so a null mStr highlights nothing and a null entry in
		// the list throws; duplicate strings equal to the selection are all highlighted.
		if (item.equals(mStr)) {
			holder.mSelect_tv.setTextColor(mContext.getResources().getColor(R.color.orange_button_normal));
		} else {
			holder.mSelect_tv.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));
		}
		holder.mSelect_tv.setText(item);
		return convertView;
	}


	static class SelectViewHolder {
		private TextView mSelect_tv;
	}
}
