/*
 * Lists education entries. Each row shows the entry's description, a period built from its begin
 * and end strings, and a failure marker when its audit status is 2. The list is fixed at
 * construction and read straight from the field. Rows are recycled through FourViewHolder kept in
 * the view's tag.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.db.dbdata.live.certification.EducationSpResult;
import com.support.util.StringFormatUtil;

import java.util.Date;
import java.util.List;

import garneRio.plugin_live.R;

public class AuthFourAdapter extends BaseAdapter {

    private List<EducationSpResult> list;
    private Context mContext;
    private LayoutInflater mInflater;

    public AuthFourAdapter(Context context, List<EducationSpResult> mList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        list = mList;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FourViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_auth_four, null);
            holder = new FourViewHolder();
            holder.mTv_period = (TextView) convertView.findViewById(R.id.teach_tv_period);
            holder.mTv_teacher = (TextView) convertView.findViewById(R.id.teacher_tv);
            holder.iv_fail = (ImageView) convertView.findViewById(R.id.iv_fail);
            convertView.setTag(holder);
        } else {
            holder = (FourViewHolder) convertView.getTag();
        }
        EducationSpResult spResult = (EducationSpResult) getItem(position);
        holder.mTv_teacher.setText(spResult.desc);
        // A begin value containing "T" is treated as a full date. Both begin and end are then
        // parsed by StringFormatUtil and reformatted through getDateyyyy_MMString. Other values
        // are shown as received.
        if (spResult.begin.contains("T")) {
            Date beginDate = StringFormatUtil.getDate(spResult.begin);
            String beginStr = StringFormatUtil.getDateyyyy_MMString(beginDate);
            Date endDate = StringFormatUtil.getDate(spResult.end);
            String endStr = StringFormatUtil.getDateyyyy_MMString(endDate);
            // An end containing "9999" marks an open-ended period. The end text becomes " 至今", a
            // space is appended to the begin text, and the teacher_period_to template is used
            // instead of teacher_period.
            if (endStr.contains("9999")) {
                endStr = " 至今";
                beginStr = beginStr + " ";
                holder.mTv_period.setText(mContext.getResources().getString(R.string.teacher_period_to, beginStr, endStr));
            } else {
                holder.mTv_period.setText(mContext.getResources().getString(R.string.teacher_period, beginStr, endStr));
            }
        } else {
            // The same open-end rule applies to the raw strings. Begin "2015-09" with end
            // "9999-12" gives "2015-09 " and " 至今" in teacher_period_to. An end of "2018-06" would
            // pass both values unchanged to teacher_period.
            if (spResult.end.contains("9999")) {
                String endStr = " 至今";
                String beginStr = spResult.begin+ " ";
                holder.mTv_period.setText(mContext.getResources().getString(R.string.teacher_period_to, beginStr, endStr));
            } else {
                holder.mTv_period.setText(mContext.getResources().getString(R.string.teacher_period, spResult.begin, spResult.end));
            }
        }
        // Visibility is set in both branches so a recycled row never keeps the marker of an
        // earlier entry.
        if (spResult.audit_status ==2) {
            holder.iv_fail.setVisibility(View.VISIBLE);
        } else {
            holder.iv_fail.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class FourViewHolder {
        private TextView mTv_teacher;
        private TextView mTv_period;
        private ImageView iv_fail;
    }
}
