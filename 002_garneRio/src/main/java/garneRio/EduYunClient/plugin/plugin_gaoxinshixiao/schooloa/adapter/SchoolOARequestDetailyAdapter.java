/*
 * Lists the filled-in form items read-only, as one title and value row per item, preferring
 * show_value over value.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;

/**
 * 申请详情里填写的内容：每项的标题与值（图片项显示张数）
 */
public class SchoolOARequestDetailyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<OAForm> mForms;

    public SchoolOARequestDetailyAdapter(Context context, List<OAForm> forms) {
        mContext = context;
        mForms = forms;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_oa_detail_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OAForm form = mForms.get(position);
        ((TextView) holder.itemView.findViewById(R.id.oa_item_name)).setText(form.name);
        // show_value is the display text when set; otherwise the raw value is shown.
        String value = TextUtils.isEmpty(form.show_value) ? form.value : form.show_value;
        // Picture items (type 11) show a count instead, since value is a comma-separated list:
        // "a,b,c" gives 3, and an empty or null value gives 0.
        if (form.ctl_type == 11) {
            value = mContext.getString(R.string.str_picture_count, TextUtils.isEmpty(form.value) ? 0 : form.value.split(",").length);
        }
        ((TextView) holder.itemView.findViewById(R.id.oa_item_value)).setText(value);
    }

    @Override
    public int getItemCount() {
        // One row per form item, in list order.
        return mForms.size();
    }
}
