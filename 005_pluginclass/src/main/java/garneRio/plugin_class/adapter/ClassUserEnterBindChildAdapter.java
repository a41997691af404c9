/*
 * Shows each ChildBean in the list handed to setChildListInfo as a row with an avatar, a nickname,
 * an optional real name and a checkbox that mirrors the entry's bChosed flag. Tapping the select
 * panel flips that flag on the shared bean and redraws the list. Tapping the detail area passes
 * the bean to the owning activity's goBindChild. setChildListInfo does not call
 * notifyDataSetChanged, so the caller must trigger the redraw after replacing the list.
 */
package garneRio.plugin_class.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.support.bean.ChildBean;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.view.CircleImageView;

import java.util.List;

import garneRio.plugin_class.R;
import garneRio.plugin_class.ui.ClassUserEnterBindChildActivity;

public class ClassUserEnterBindChildAdapter extends BaseAdapter {
    private Context context;
    ClassUserEnterBindChildActivity mActivity;
    /**
     * The caller's list is stored by reference, so bChosed changes made here are seen by whoever
     * else holds the same beans.
     */
    private List<ChildBean> list;
    private LayoutInflater inflater;

    public ClassUserEnterBindChildAdapter(Context context, ClassUserEnterBindChildActivity activity) {
        this.context = context;
        this.mActivity = activity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置孩子列表信息
     */
    public void setChildListInfo(List<ChildBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data has been
        // set.
        return list == null ? 0 : list.size();
    }

    @Override
    public ChildBean getItem(int position) {
        // There is no bounds or null check, so this works only for positions below getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row identity cannot be taken from item ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up once per inflated row and cached in the tag. A recycled
        // convertView reuses the cached views, so every visibility, text and listener below must
        // be set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class_bind_child, parent, false);
            holder = new ClassUserEnterBindChildAdapter.ViewHolder();
            holder.childName = (TextView) convertView.findViewById(R.id.item_class_bind_child_name);
            holder.childAvatar = (CircleImageView) convertView.findViewById(R.id.item_class_bind_child_avatar);
            holder.notChildAvatar = (CircleImageView) convertView.findViewById(R.id.not_item_class_bind_child_avatar);
            holder.selectedSign = (CheckBox) convertView.findViewById(R.id.item_class_bind_child_selected_sign);
            holder.selectPanel = (LinearLayout) convertView.findViewById(R.id.item_class_bind_child_select_panel);
            holder.detail = (RelativeLayout) convertView.findViewById(R.id.item_class_bind_child_detail);
            holder.padding = convertView.findViewById(R.id.class_child_divider_padding);
            holder.divider = convertView.findViewById(R.id.class_child_divider_nopadding);
            holder.realName = (TextView) convertView.findViewById(R.id.item_class_bind_child_real_name);

            convertView.setTag(holder);
        } else {
            holder = (ClassUserEnterBindChildAdapter.ViewHolder) convertView.getTag();
        }

        // Only the last row hides the indented divider and shows the full-width one. For example,
        // with 3 items, position 2 gives 3 == 2 + 1.
        if (getCount() == position + 1) {
            holder.padding.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.padding.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        }
        final ChildBean entity = getItem(position);
        if (!StringFormatUtil.isStringEmpty(entity.img_thumbnail) && entity.img_thumbnail.length() > 0) {
            holder.notChildAvatar.setVisibility(View.GONE);
            holder.childAvatar.setVisibility(View.VISIBLE);
            // The avatar's tag holds the URL it was last loaded from. A recycled row that already
            // shows this child's thumbnail skips the download and keeps its image.
            String avaTag = (String) holder.childAvatar.getTag();
            if (TextUtils.isEmpty(avaTag) || !avaTag.equals(entity.img_thumbnail)) {
                holder.childAvatar.setTag(entity.img_thumbnail);
                Drawable drawable = context.getResources().getDrawable(R.drawable.defaulthead);
                FileCacheForImage.DownloadImage(entity.img_thumbnail, holder.childAvatar, new FileCacheForImage.SimpleDownCaCheListener(drawable, drawable));
            }
        } else {
            holder.notChildAvatar.setVisibility(View.VISIBLE);
            holder.childAvatar.setVisibility(View.GONE);
        }

        holder.childName.setText("昵称: " + entity.nick_name);
        if (!StringFormatUtil.isStringEmpty(entity.real_name)) {
            holder.realName.setVisibility(View.VISIBLE);
            holder.realName.setText("真实姓名: " + entity.real_name);
        } else {    // 占位
            holder.realName.setVisibility(View.INVISIBLE);
        }

        holder.selectPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read again by position, and its flag is flipped whether or not the
                // real-name warning toast is shown.
                ChildBean entity = getItem(position);
                entity.bChosed = !entity.bChosed;
                if (StringFormatUtil.isStringEmpty(entity.real_name))
                    Toast.makeText(context, "该子女未设置真实姓名,加入班级后无法修改！", Toast.LENGTH_SHORT).show();
                notifyDataSetChanged();
            }
        });
        // The checkbox only reflects bChosed. The panel listener above changes the flag, and the
        // redraw updates the box.
        holder.selectedSign.setChecked(entity.bChosed);
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the bean captured when this row was last bound. Rebinding replaces the
                // listener, so the bean stays current for the row.
                mActivity.goBindChild(1, entity);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        CircleImageView childAvatar, notChildAvatar;
        TextView childName, realName;
        LinearLayout selectPanel;
        CheckBox selectedSign;
        RelativeLayout detail;
        View padding, divider;
    }
}
