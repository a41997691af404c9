/*
 * Binds a list of ChildBean records to list rows in one of two modes fixed at construction: a
 * selection mode with a checkbox image per row, or a browse mode with an arrow. getView reuses
 * inflated rows through a ViewHolder kept as the row's tag, so every per-row setting is applied
 * again on each bind. Avatars load through FileCacheForImage, with a default head drawable as the
 * fallback. Selection is one index: setSelectedChild changes it and getSelectedLove reads it back.
 */
package garneRio.plugin_device.child;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.bean.ChildBean;
import com.support.util.FileCacheForImage;
import com.support.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garneRio.plugin_device.R;

class ChildrenAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private final List<ChildBean> childBeens;
    private FileCacheForImage.SimpleDownCaCheListener simpleDownCaCheListener;
    private ChildrenActivity mActivity;
    private Drawable avatarD;
    /**
     * Scale for the secondary text: the real name, the gender and birth line, and the ID line.
     */
    private final float RELATIVE_SIZE = 0.85f;
    private final SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private boolean isTab = false;

    ChildrenAdapter(ChildrenActivity activi, final List<ChildBean> childrenBeens,
                    boolean isTab) {
        this.mActivity = activi;
        this.isTab = isTab;
        this.childBeens = childrenBeens;
        // Loaded once and shared by every row that has no thumbnail. It is also handed to the
        // download listener.
        avatarD = activi.getResources().getDrawable(R.drawable.child_default_head);
        simpleDownCaCheListener = new FileCacheForImage.SimpleDownCaCheListener(avatarD);
    }

    @Override
    public int getCount() {
        return childBeens.size();
    }

    @Override
    public ChildBean getItem(int i) {
        return childBeens.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity.getContext()).inflate(R.layout.view_love_list, viewGroup, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.love_name);
            holder.tabImg = (ImageView) convertView.findViewById(R.id.love_tab_image);
            holder.arrow = (ImageView) convertView.findViewById(R.id.love_arrow);
            holder.loveImg = (CircleImageView) convertView.findViewById(R.id.love_img);
            holder.birthText = (TextView) convertView.findViewById(R.id.love_gender_birth);
            holder.idText = (TextView) convertView.findViewById(R.id.love_id);
            holder.divider = convertView.findViewById(R.id.item_divider);
            holder.line_top = convertView.findViewById(R.id.item_line_top);
            // isTab is only set in the constructor, so the checkbox or arrow visibility is set
            // once at inflation and carries over when the row is reused.
            if (isTab) {
                holder.tabImg.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.tabImg.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.index = position;
        // The top line shows only above the first row. A reused view may carry either state, so
        // both branches reset it.
        if (position == 0) {
            if (holder.line_top.getVisibility() != View.VISIBLE) {
                holder.line_top.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.line_top.getVisibility() != View.GONE) {
                holder.line_top.setVisibility(View.GONE);
            }
        }
        // The divider is hidden only under the last row. With 3 items, positions 0 and 1 show it
        // and position 2 hides it.
        if (position == getCount() - 1) {
            if (holder.divider.getVisibility() != View.GONE)
                holder.divider.setVisibility(View.GONE);
        } else {
            if (holder.divider.getVisibility() != View.VISIBLE)
                holder.divider.setVisibility(View.VISIBLE);
        }
        ChildBean love = getItem(position);
        SpannableStringBuilder sb;

        // The nick name comes first. A non-empty real name is added after two spaces, in
        // parentheses.
        sb = new SpannableStringBuilder(love.nick_name);
        if (!TextUtils.isEmpty(love.real_name)) {
            sb.append("  ").append('(').append(love.real_name).append(')');
            // The span covers the real name plus its two parentheses. For nick "Tom" and real name
            // "Li" the text is "Tom  (Li)", length 9, size 4, so the span runs from 5 to 9 over
            // "(Li)".
            int size = love.real_name.length() + 2;
            int length = sb.length();
            sb.setSpan(new RelativeSizeSpan(RELATIVE_SIZE), length - size, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.nameText.setText(sb);
        sb.clear();

        SpannableStringBuilder sb2 = new SpannableStringBuilder();
        // Gender 0 and 1 each add one character plus two spaces. Any other value adds nothing, so
        // the line may hold only the date.
        switch (love.gender) {
            case 0:
                sb2.append('女').append("  ");
                break;
            case 1:
                sb2.append('男').append("  ");
                break;
        }
        Date date = love.getBirth();
        if (date != null) sb2.append(sd.format(date));
        // The line is hidden when neither gender nor birth gave any text, so a reused row shows
        // nothing stale.
        if (sb2.length() > 0) {
            sb2.setSpan(new RelativeSizeSpan(RELATIVE_SIZE), 0, sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.birthText.setText(sb2);
            holder.birthText.setVisibility(View.VISIBLE);
        } else {
            holder.birthText.setVisibility(View.GONE);
        }


        SpannableString idsp = new SpannableString(String.format(Locale.getDefault(), "守护号：%d", love.uid_child));
        idsp.setSpan(new RelativeSizeSpan(RELATIVE_SIZE), 0, idsp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.idText.setText(idsp);
        // The checkbox reflects selectIndex. The default of -1 leaves every row unchecked.
        if (isTab) {
            if (selectIndex == position)
                holder.tabImg.setImageResource(R.drawable.checkbox_1_on);
            else
                holder.tabImg.setImageResource(R.drawable.checkbox_1_off);
        }
        // The image view's tag records which thumbnail was last requested for it. An empty
        // thumbnail clears the tag, so the next row with a picture downloads again.
        if (TextUtils.isEmpty(love.img_thumbnail)) {
            holder.loveImg.setTag(null);
            holder.loveImg.setImageDrawable(avatarD);
        } else {
            String tag = (String) holder.loveImg.getTag();
            // A reused view that already asked for the same thumbnail is left alone. Any other
            // value starts a new download into it.
            if (TextUtils.isEmpty(tag) || !tag.equals(love.img_thumbnail)) {
                holder.loveImg.setTag(love.img_thumbnail);
                FileCacheForImage.DownloadImage(love.img_thumbnail, holder.loveImg, simpleDownCaCheListener);
            }
        }
        return convertView;
    }


    private class ViewHolder {
        TextView nameText;
        TextView birthText;
        TextView idText;
        CircleImageView loveImg;
        ImageView tabImg;
        ImageView arrow;
        View line_top;
        View divider;
        int index;
    }

    /**
     * -1 means no child is selected.
     */
    private int selectIndex = -1;

    /**
     * Redraws every visible row so the checkboxes follow the new index.
     */
    void setSelectedChild(int selectIndex) {
        this.selectIndex = selectIndex;
        this.notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is selected or the index is outside the current list, for example
     * after the list has shrunk.
     */
    ChildBean getSelectedLove() {
        if (selectIndex >= 0 && selectIndex < childBeens.size()) {
            return childBeens.get(selectIndex);
        } else return null;
    }
}
