/*
 * Feeds a list of plain strings to a list view, one TextView row per string. The list is held by
 * reference, so changes the caller makes show up after notifyDataSetChanged.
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

/**
 * 搜索历史列表，一行一个关键字
 */
public class HistoryAdapter extends BaseAdapter {

    private List<String> list;
    private LayoutInflater mInflater;

    public HistoryAdapter(Context context, List<String> mList) {
        mInflater = LayoutInflater.from(context);
        list = mList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; a reused row has its text
        // overwritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_history, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_history);
        tv.setText(list.get(position));
        return convertView;
    }
}
