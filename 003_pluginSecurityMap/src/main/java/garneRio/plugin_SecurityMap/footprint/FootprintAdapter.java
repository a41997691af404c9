/*
 * Fills a list with footprint records, one row per PosInfo, showing address, time, an optional day
 * header and an icon. getView reuses rows through a ViewHolder stored as the view's tag. It sets
 * every varying view on each call, because a reused row may still show another item's state.
 */
package garneRio.plugin_SecurityMap.footprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import garneRio.plugin_SecurityMap.R;
import garneRio.plugin_SecurityMap.beans.PosInfo;

public class FootprintAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * getCount treats a null list as empty.
     */
    private ArrayList<PosInfo> footPrintPoints;

    public FootprintAdapter(Context context, ArrayList<PosInfo> points) {
        this.footPrintPoints = points;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return footPrintPoints == null ? 0 : footPrintPoints.size();
    }

    @Override
    public Object getItem(int position) {
        return footPrintPoints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_footprint_record, parent, false);
            holder.footprint_address = (TextView) convertView.findViewById(R.id.tv_footprint_record_address);
            holder.footprint_place = (TextView) convertView.findViewById(R.id.tv_footprint_record_place);
            holder.report_time = (TextView) convertView.findViewById(R.id.tv_footprint_record_time);
            holder.place_icon = (ImageView) convertView.findViewById(R.id.iv_footprint_record_icon);
            holder.divider = convertView.findViewById(R.id.footprint_record_divider);
            holder.top = convertView.findViewById(R.id.footprint_record_divider_top);
            holder.report_date = (TextView) convertView.findViewById(R.id.footprint_record_date);
            holder.content = (LinearLayout) convertView.findViewById(R.id.footprint_content);
            holder.date = (RelativeLayout) convertView.findViewById(R.id.footprint_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row that starts a day shows the date header and hides the top connector. Its icon is
        // always full strength: locationonehundredpercent when GetInOrOut is true, and the dot
        // variant when it is false.
        if (footPrintPoints.get(position).isStartOfDay) {
            holder.date.setVisibility(View.VISIBLE);
            holder.top.setVisibility(View.INVISIBLE);
            holder.report_date.setText(footPrintPoints.get(position).GetDate());
            if (footPrintPoints.get(position).GetInOrOut())
                holder.place_icon.setImageResource(R.drawable.locationonehundredpercent);
            else
                holder.place_icon.setImageResource(R.drawable.locationdoteonehundredpercent);
        } else {
            holder.date.setVisibility(View.GONE);
            holder.top.setVisibility(View.VISIBLE);
            // Other rows compare with the previous item, so the row at position 0 must start a
            // day. When the inside/outside state is the same as the row above, the thirty-percent
            // icons are used; where the state changes, the full-strength icon marks the switch.
            if (footPrintPoints.get(position - 1).bInOrOut == footPrintPoints.get(position).bInOrOut) {
                if (footPrintPoints.get(position).GetInOrOut())
                    holder.place_icon.setImageResource(R.drawable.locationthirtypercent);
                else
                    holder.place_icon.setImageResource(R.drawable.locationdotethirtypercent);
            } else {
                if (footPrintPoints.get(position).GetInOrOut())
                    holder.place_icon.setImageResource(R.drawable.locationonehundredpercent);
                else
                    holder.place_icon.setImageResource(R.drawable.locationdoteonehundredpercent);
            }
        }
        // The divider is hidden only on the last row.
        if (position + 1 == getCount()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The place line appears only for inside points, showing a fixed prefix followed by the
        // location type. Outside points hide it.
        if (footPrintPoints.get(position).GetInOrOut()) {
            holder.footprint_place.setVisibility(View.VISIBLE);
            holder.footprint_place.setText("在校内 " + footPrintPoints.get(position).LocationType());
        } else
            holder.footprint_place.setVisibility(View.GONE);
        holder.footprint_address.setText(footPrintPoints.get(position).Address());
        holder.report_time.setText(footPrintPoints.get(position).GetTime());
        return convertView;
    }

    class ViewHolder {
        TextView footprint_address, footprint_place, report_time, report_date;
        ImageView place_icon;
        RelativeLayout date;
        View divider, top;
        LinearLayout content;
    }

}
