/*
 * A generic adapter in which subclasses decide, per item, whether it is checked and what a click
 * does. Each bind labels the row from its item, sets the selected state from isChecked, and
 * attaches a click handler. That handler runs onClickItem and then rebinds every row, so a change
 * in selection shows at once.
 */
package garneRio.plugin_show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.support.bean.show.PhaseID;
import com.support.bean.show.TypeID;

import java.util.List;

import garneRio.plugin_show.R;

/**
 * 筛选条件（类型、学段）的格子适配器，点击切换选中
 */
public abstract class FilterAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mList;

    public FilterAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public abstract boolean isChecked(T t);

    public abstract void onClickItem(T t);

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // This is never reached with a null list, because getCount returns 0 in that case.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_filter_item, parent, false);
            textView = (TextView) convertView.findViewById(R.id.item_name);
            // The TextView itself serves as the view tag in place of a holder, so recycled rows
            // skip findViewById.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        final T item = getItem(position);
        if (item instanceof TypeID) {
            textView.setText(((TypeID) item).type_name);
        } else if (item instanceof PhaseID) {
            textView.setText(((PhaseID) item).phase_name);
        } else {
            // Other types fall back to String.valueOf, which shows a null item as the text null.
            textView.setText(String.valueOf(item));
        }
        textView.setSelected(isChecked(item));
        // A new listener is attached on each bind and captures this position's item, so a recycled
        // view never acts on the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(item);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
