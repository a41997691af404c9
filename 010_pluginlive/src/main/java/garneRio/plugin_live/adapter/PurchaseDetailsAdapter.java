/*
 * Shows purchase records (BuyStudent) in a list, each row with the student's thumbnail, name, a
 * reformatted creation time and a status label. The list starts null and is supplied later through
 * setInfoList, which also asks attached views to redraw. Until then getCount reports zero, so no
 * row is requested. getView reuses the ViewHolder tagged on a recycled row and picks colors and
 * label from change_status.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.util.DateUtil;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.view.CircleImageView;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.BuyStudent;

public class PurchaseDetailsAdapter extends BaseAdapter {

    Context context;
    List<BuyStudent> infoList;
    LayoutInflater inflater;

    public PurchaseDetailsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged so the list view re-reads count
     * and rows; passing null empties the list.
     */
    public void setInfoList(List<BuyStudent> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_purchase_details_listitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.layout_backdrop = (RelativeLayout) convertView.findViewById(R.id.layout_backdrop);
            viewHolder.buy_head = (CircleImageView) convertView.findViewById(R.id.buy_head);
            viewHolder.tv_buyName = (TextView) convertView.findViewById(R.id.tv_buyName);
            viewHolder.tv_buyContent = (TextView) convertView.findViewById(R.id.tv_buyContent);
            viewHolder.btn_buy = (TextView) convertView.findViewById(R.id.btn_buy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The tag records the thumbnail URL most recently requested for this view, which matters
        // once rows are recycled.
        viewHolder.buy_head.setTag(infoList.get(position).img_thumbnail);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.growth_default_head);
        FileCacheForImage.DownloadImage(infoList.get(position).img_thumbnail, viewHolder.buy_head, new FileCacheForImage.SimpleDownCaCheListener(drawable));
        viewHolder.tv_buyName.setText(infoList.get(position).student_name);
        // createtime is parsed to a date, formatted back to text, and turned into a timestamp
        // string with the yyyy-MM-dd HH:mm:ss pattern. It is then formatted again for display.
        // Long.parseLong throws NumberFormatException if that string is not numeric, and the
        // parsed value is multiplied by 1000 before the final formatting.
        String date = StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(infoList.get(position).createtime));
        String timestamp = DateUtil.date2TimeStamp(date, "yyyy-MM-dd HH:mm:ss");
        String timeDate2 = DateUtil.getDashedTimeDate(Long.parseLong(timestamp) * 1000);
        viewHolder.tv_buyContent.setText(timeDate2);
        // Status 4 gets the app body background, red text and its own label; every other status
        // gets white, dark text and the other label. Both branches set all three, so a recycled
        // row never keeps the previous row's look.
        if (infoList.get(position).change_status == 4) {
            viewHolder.layout_backdrop.setBackgroundResource(R.color.app_body_background);
            viewHolder.btn_buy.setTextColor(context.getResources().getColor(R.color.red_text_bg));
            viewHolder.btn_buy.setText("退课");
        } else {
            viewHolder.layout_backdrop.setBackgroundResource(R.color.white);
            viewHolder.btn_buy.setTextColor(context.getResources().getColor(R.color.auth_pass_black));
            viewHolder.btn_buy.setText("购买");
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout layout_backdrop;
        CircleImageView buy_head;
        TextView tv_buyName;
        TextView tv_buyContent;
        TextView btn_buy;
    }
}
