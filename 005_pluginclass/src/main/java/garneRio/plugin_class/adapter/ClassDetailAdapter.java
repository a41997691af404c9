/*
 * Binds class members, interleaved with pinned section header rows, for a PinnedSectionListView
 * owned by ClassDetailActivity. setInfoList replaces the rows and refreshes. setCloseness stores a
 * uid-to-percent map that getView reads when drawing closeness figures. For each member row,
 * getView picks a display name by fallback, sets badges by user_identity, and chooses dividers by
 * peeking at the next row. Taps are forwarded to the activity's goIntimacySign and goClickPanel.
 * The view type is the entity's type field, and only SECTION rows are pinned.
 */
package garneRio.plugin_class.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;

import java.util.List;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassDetailEntity;
import garneRio.plugin_class.ui.ClassDetailActivity;
import garneRio.plugin_class.view.PinnedSectionListView;

public class ClassDetailAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    int classid;
    /**
     * Maps member uid to a closeness percentage. While it is null, every identity-3 row shows 0%.
     */
    LongSparseArray<Integer> Closenesses;
    private List<ClassDetailEntity> infoList;
    private LayoutInflater inflater;
    private Context mContext;
    private ClassDetailActivity activity;

    public ClassDetailAdapter(ClassDetailActivity activity, Context context, int classid) {
        this.activity = activity;
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.classid = classid;
    }

    public void setInfoList(List<ClassDetailEntity> list) {
        infoList = list;
        notifyDataSetChanged();
    }

    /**
     * Stores the map without calling notifyDataSetChanged, so rows already on screen show the new
     * values only when they are bound again.
     */
    public void setCloseness(LongSparseArray<Integer> Closenesses) {
        this.Closenesses = Closenesses;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class_detail, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_class_detail_name);
            holder.childrenName = (TextView) convertView.findViewById(R.id.item_class_detail_children_name);
            holder.post = (TextView) convertView.findViewById(R.id.item_class_detail_post);
            holder.avatar = (ImageView) convertView.findViewById(R.id.item_class_detail_avatar);
            holder.intimacySign = (ImageView) convertView.findViewById(R.id.item_class_detail_intimacy_sign);
            holder.intimacy = (TextView) convertView.findViewById(R.id.item_class_detail_intimacy_percent);
            holder.clickPanel = (LinearLayout) convertView.findViewById(R.id.class_detail_click_panel);
            holder.section = (RelativeLayout) convertView.findViewById(R.id.class_detail_section);
            holder.item = (RelativeLayout) convertView.findViewById(R.id.class_detail_item);
            holder.divider = convertView.findViewById(R.id.class_detail_divider_nopadding);
            holder.padding = convertView.findViewById(R.id.class_detail_divider_padding);
            holder.top = convertView.findViewById(R.id.class_detail_divider_nopadding_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClassDetailEntity entity = (ClassDetailEntity) getItem(position);

        // The last row, and the last non-identity-3 row directly before an identity-3 row, get the
        // full-width divider; all other rows get the inset one. The last-row check comes first, so
        // position + 1 is read only when a next row exists.
        if (getCount() == position + 1) {
            holder.padding.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else if (entity.user_identity != 3 && ((ClassDetailEntity) getItem(position + 1)).user_identity == 3) {
            holder.padding.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.padding.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        }

        // Section rows only swap the visibility of the section and item layouts. No member fields,
        // listeners or avatar are bound for them.
        if (entity.type == ClassDetailEntity.SECTION) {
            holder.item.setVisibility(View.GONE);
            holder.section.setVisibility(View.VISIBLE);
        } else {
            // The name falls back from groupName to markName, then realName, then nickName, and
            // finally the uid as text. markName is skipped on the signed-in user's own row. For
            // example, a row with only a nickName shows that nickName, and a row with no names for
            // uid 42 shows "42".
            String name = entity.groupName;
            if (StringFormatUtil.isStringEmpty(name) && entity.uid != BaseData.getInstance(mContext).uid) {
                name = entity.markName;
            }
            if (StringFormatUtil.isStringEmpty(name)) {
                name = entity.realName;
            }
            if (StringFormatUtil.isStringEmpty(name)) {
                name = entity.nickName;
            }
            if (StringFormatUtil.isStringEmpty(name)) {
                name = "" + entity.uid;
            }
            holder.name.setText(name);
            // Identities 0 to 2 show a coloured post badge and the intimacy sign. Identity 3 shows
            // the child's name when present and the closeness percent. Identity 4 shows only the
            // sign. Any other value changes none of these views, so they keep what the recycled
            // row last had.
            switch (entity.user_identity) {
                case 0:
                    holder.post.setVisibility(View.VISIBLE);
                    holder.post.setText("创建者");
                    holder.post.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_class_member_manager_yellow));
                    holder.childrenName.setVisibility(View.GONE);
                    holder.intimacy.setVisibility(View.GONE);
                    holder.intimacySign.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.post.setVisibility(View.VISIBLE);
                    holder.post.setText("一级管理员");
                    holder.post.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_class_member_manager_green));
                    holder.childrenName.setVisibility(View.GONE);
                    holder.intimacy.setVisibility(View.GONE);
                    holder.intimacySign.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.post.setVisibility(View.VISIBLE);
                    holder.post.setText("二级管理员");
                    holder.post.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_class_member_manager_blue));
                    holder.childrenName.setVisibility(View.GONE);
                    holder.intimacy.setVisibility(View.GONE);
                    holder.intimacySign.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.post.setVisibility(View.GONE);
                    if (StringFormatUtil.isStringEmpty(entity.childrenName)) {
                        holder.childrenName.setVisibility(View.GONE);
                    } else {
                        holder.childrenName.setVisibility(View.VISIBLE);
                        holder.childrenName.setText("学生: " + entity.childrenName);
                    }
                    holder.intimacy.setVisibility(View.VISIBLE);
                    // A uid absent from the map reads as 0. With map {5→80}, uid 5 shows 80% and
                    // uid 6 shows 0%.
                    holder.intimacy.setText((Closenesses == null ? 0 : Closenesses.get(entity.uid, 0)) + "%");
                    holder.intimacySign.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.post.setVisibility(View.GONE);
                    holder.childrenName.setVisibility(View.GONE);
                    holder.intimacy.setVisibility(View.GONE);
                    holder.intimacySign.setVisibility(View.VISIBLE);
                    break;
            }

            // This runs after the switch and can override its sign visibility. On the first row
            // the top divider appears. The sign is hidden when that row is the only one, or when
            // the next row has identity 3.
            if (position == 0) {
                holder.top.setVisibility(View.VISIBLE);
                if (getCount() == 1) {
                    holder.intimacySign.setVisibility(View.GONE);
                } else if (((ClassDetailEntity) getItem(position + 1)).user_identity == 3) {
                    holder.intimacySign.setVisibility(View.GONE);
                }
            } else {
                holder.top.setVisibility(View.GONE);
            }

            // Listeners are reattached on every bind, so a recycled view reports the entity it now
            // shows, not the one it was created for.
            holder.intimacySign.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    activity.goIntimacySign(classid, entity);
                }
            });
            holder.clickPanel.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    activity.goClickPanel(entity.uid);
                }
            });
            if (TextUtils.isEmpty(entity.avatarThumbnai)) {
                holder.avatar.setTag(null);
                holder.avatar.setImageResource(R.drawable.growth_default_head);
            } else {
                // The avatar's tag holds the URL last requested for that view. A download starts
                // only when the URL differs, so rebinding the same row does not refetch. Clearing
                // the tag for an empty URL makes the next non-empty URL load.
                String avaTag = (String) holder.avatar.getTag();
                if (TextUtils.isEmpty(avaTag) || !avaTag.equals(entity.avatarThumbnai)) {
                    holder.avatar.setTag(entity.avatarThumbnai);
                    Drawable defaultDrawabler = mContext.getResources().getDrawable(R.drawable.growth_default_head);
                    FileCacheForImage.DownloadImage(entity.avatarThumbnai, holder.avatar, new FileCacheForImage.SimpleDownCaCheListener(defaultDrawabler, defaultDrawabler));
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == ClassDetailEntity.SECTION;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType passes each entity's type through unchanged, so the type values in the
        // list must fall in 0 to 1 for Android's view recycling.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((ClassDetailEntity) getItem(position)).type;
    }

    class ViewHolder {
        TextView name, childrenName, post, intimacy;
        ImageView avatar, intimacySign;
        LinearLayout clickPanel;
        RelativeLayout item, section;
        View divider, top;
        View padding;
    }

}
