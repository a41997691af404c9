/*
 * Adapter for the comment list on the photo detail screen. getView binds each comment through a
 * ViewHolder and tints the row whose id matches mSelectCommentId. A tap on the row or on its text
 * goes through click(): your own comment opens the activity's delete panel, and anyone else's
 * opens the reply panel. A long press first selects the comment, which redraws the list with the
 * highlight, and then asks the activity for a one- or two-option popup anchored on the row.
 */
package garneRio.plugin_album.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;

import java.util.Date;
import java.util.List;

import garneRio.plugin_album.Album_activity_photoDetail;
import garneRio.plugin_album.R;
import garneRio.plugin_album.entity.Album_entity_photoDetailComment;
import garneRio.plugin_growth.util.DateUtil;
import garneRio.plugin_growth.util.GrowthNameClickableSpan;

/**
 * 描述:照片详情的评论列表的适配器 <br>
 */
public class Album_adapter_photoDetaiComment extends BaseAdapter {

    private Album_activity_photoDetail mActivity;
    private Activity mContext;
    private final List<Album_entity_photoDetailComment> mList;
    int amazeAvaSize;
    int comment_normal_bg;
    int comment_select_bg;
    /**
     * Id of the highlighted comment; it starts at 0, so no row is tinted unless some comment
     * really has id 0.
     */
    private int mSelectCommentId = 0;

    public Album_adapter_photoDetaiComment(Album_activity_photoDetail activity, Activity context, List<Album_entity_photoDetailComment> list, int amazeSize) {
        this.mActivity = activity;
        mContext = context;
        mList = list;
        this.amazeAvaSize = amazeSize;
        Resources res = mContext.getResources();
        // Both background colours are resolved once here, so getView only has to pick between two
        // ints.
        comment_normal_bg = res.getColor(R.color.growth_item_background);
        comment_select_bg = res.getColor(R.color.growth_comment_selected_bg);
    }


    /**
     * Storing the id alone changes nothing on screen; notifyDataSetChanged makes getView rerun so
     * the highlight moves to the new row.
     */
    public void setSelectCommentId(int id) {
        mSelectCommentId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Album_entity_photoDetailComment getItem(int position) {
        return mList.get(position);
    }

    /**
     * Every row reports id 0; the selection is tracked by the comment's own id, not by this value.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_growth_detail_comment_item, parent, false);
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the comment icon, so it marks the start of the whole block.
        if (position == 0)
            holder.icon.setVisibility(View.VISIBLE);
        else
            holder.icon.setVisibility(View.GONE);

        // The divider is hidden on the last row only. With 3 comments, dividers show under rows 0
        // and 1.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        final Album_entity_photoDetailComment entity = getItem(position);
        holder.setData(entity);
        // Recycled rows keep their old colour, so both branches must set it every time.
        if (entity.id == mSelectCommentId) {
            holder.mainlayout.setBackgroundColor(comment_select_bg);
        } else {
            holder.mainlayout.setBackgroundColor(comment_normal_bg);
        }

        // A new listener is made on each bind so that a recycled row acts on the comment it now
        // shows, not on an earlier one.
        convertView.setOnClickListener(new CClick(entity));
        //长按手势浮现
        Clong longListener = new Clong(convertView, position);
        // The same listener goes on the content text and on the whole row, so a long press on the
        // text is handled too.
        holder.content.setOnLongClickListener(longListener);
        convertView.setOnLongClickListener(longListener);
        return convertView;
    }


    /**
     * Own comments are found by comparing the author uid with the logged-in user's uid from
     * BaseData.
     */
    private void click(Album_entity_photoDetailComment commentData) {
        if (commentData.uid == BaseData.getInstance(mActivity).uid) {
            mActivity.mCommentDeletePanel.show(mActivity, commentData);
        } else {
            mActivity.mCommentSendPanel.show(mActivity.getTitleBar(), commentData);
        }
    }

    final class CClick extends UnDoubleClickListener {
        Album_entity_photoDetailComment commentData;

        CClick(Album_entity_photoDetailComment commentData) {
            this.commentData = commentData;
        }

        @Override
        public void onUnDoubleClick(View v) {
            click(commentData);
        }
    }

    /**
     * A span that covers the whole comment text, so a tap on the text acts like a tap on the row.
     */
    final class ContentSpan extends ClickableSpan {
        Album_entity_photoDetailComment commentData;

        ContentSpan(Album_entity_photoDetailComment commentData) {
            this.commentData = commentData;
        }

        /**
         * Left empty, so the text keeps its normal paint and does not get ClickableSpan's default
         * link colour and underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {
            click(commentData);
        }
    }

    /**
     * Keeps the row view and its position; the comment is looked up again by position when the
     * press happens.
     */
    final class Clong implements View.OnLongClickListener {
        View parent;
        int position;

        Clong(View v, int pos) {
            this.parent = v;
            this.position = pos;
        }

        public boolean onLongClick(View v) {
            Album_entity_photoDetailComment commentData = getItem(position);
            // The comment is selected before the popup, so the pressed row is already highlighted
            // while the menu is open.
            setSelectCommentId(commentData.id);
            // When checkPosForMenu returns true, the popup is posted to the row's message queue
            // and shown after the current work, not right away.
            if (mActivity.checkPosForMenu(this.parent, this.position)) {
                this.parent.post(new Runnable() {
                    public void run() {
                        Clong.this.showpop();
                    }
                });
            } else {
                this.showpop();
            }

            // Returning true consumes the press, so no ordinary click follows it.
            return true;
        }

        public void showpop() {
            final Album_entity_photoDetailComment commentData = getItem(position);
            // The two-option popup is used when the activity allows deletion or the comment is
            // your own; otherwise the one-option popup is shown.
            if (mActivity.canDelete() || commentData.uid == BaseData.getInstance(mActivity).uid) {
                mActivity.showTextPopTwo(parent, commentData);
            } else {
                mActivity.showTextPopOne(parent, commentData);
            }
        }
    }

    private class ViewHolder {
        LinearLayout mainlayout;
        ImageView avatar;
        TextView name;
        TextView time;
        TextView content;
        ImageView icon;
        View divider;

        public void init(View view) {
            mainlayout = view.findViewById(R.id.item_comment_layout);

            avatar = view.findViewById(R.id.item_avatar);
            // The avatar is forced to a square of amazeAvaSize, and the icon below gets the same
            // height so the two line up.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(amazeAvaSize, amazeAvaSize);
            avatar.setLayoutParams(lp);

            name = view.findViewById(R.id.item_name);
            name.setMovementMethod(LinkMovementMethod.getInstance());

            time = view.findViewById(R.id.item_time);

            content = view.findViewById(R.id.item_content);
            content.setMovementMethod(LinkMovementMethod.getInstance());
            // The content view carries the row view as its tag.
            content.setTag(view);
            icon = view.findViewById(R.id.item_comment_iamge);
            icon.getLayoutParams().height = amazeAvaSize;
            divider = view.findViewById(R.id.item_divider);
        }

        public void setData(final Album_entity_photoDetailComment entity) {
            // With no thumbnail the tag is cleared, so a later URL is never mistaken for one that
            // is already loaded.
            if (TextUtils.isEmpty(entity.imgThumbnail)) {
                avatar.setTag(null);
                avatar.setImageResource(R.drawable.growh_head);
            } else {
                // The tag holds the URL last requested for this ImageView; a recycled view showing
                // the same URL is not downloaded again.
                String tag = (String) avatar.getTag(); //避免重复加载
                if (TextUtils.isEmpty(tag) || !tag.equals(entity.imgThumbnail)) {
                    avatar.setTag(entity.imgThumbnail);
                    Drawable defaultIcon = content.getResources().getDrawable(R.drawable.growh_head);
                    FileCacheForImage.DownloadImage(entity.imgThumbnail, avatar, new FileCacheForImage.SimpleDownCaCheListener(defaultIcon, defaultIcon));
                }
            }

            avatar.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    HostImpl.getHostInterface(mContext).goUserCenterActivity(mContext, entity.uid);
                }
            });

            String senderName = entity.name;
            if (TextUtils.isEmpty(senderName)) {
                name.setText("");
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(senderName);
                // The clickable name span covers the full sender name, from 0 to its length.
                builder.setSpan(new GrowthNameClickableSpan(mContext, entity.uid), 0, entity.name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(builder);
            }

            Date date = StringFormatUtil.getDate(entity.sendTime);
            // When sendTime gives no date, 0 is passed in its place.
            time.setText(DateUtil.getCommentDate(date == null ? 0 : date.getTime()));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (entity.replyUid != 0) {
                builder.append("回复");
                if (!TextUtils.isEmpty(entity.replyName)) {
                    builder.append(entity.replyName);
                    // The reply name span starts after the prefix. With replyName "Li", "回复" is 2
                    // chars, so the span covers indices 2 to 4.
                    builder.setSpan(new GrowthNameClickableSpan(mContext, entity.replyUid), "回复".length(), "回复".length() + entity.replyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append('：');
            }
            SpannableString contentStr = CommonUtilsManager.getExpressionString(mActivity.getApplicationContext(), entity.content, this.content);
            builder.append(contentStr);
            //整条评论可点击
            builder.setSpan(new ContentSpan(entity), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(builder);
        }
    }
}
