/*
 * Feeds a list of RewardResult items to a list view, one inflated row per item. Each row shows the
 * item's desc and shows or hides a failure mark by its audit_status; the list is held by
 * reference.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.db.dbdata.live.certification.RewardResult;

import java.util.List;

import garneRio.plugin_live.R;

/**
 * 认证第五步的荣誉列表：描述，审核不通过(audit_status 2)时显示标记
 */
public class HonorAdapter extends BaseAdapter {

    private List<RewardResult> list;
    private LayoutInflater mInflater;

    public HonorAdapter(Context context, List<RewardResult> mList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_auth_honor, parent, false);
        }
        // The getView position indexes the same list that getCount measures.
        RewardResult result = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_honor_desc)).setText(result.desc);
        ImageView fail = (ImageView) convertView.findViewById(R.id.iv_fail);
        // Visibility is set both ways because rows are recycled; setting only VISIBLE would leave
        // the mark on a reused row showing a passing item.
        fail.setVisibility(result.audit_status == 2 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
