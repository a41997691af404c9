/*
 * Adapter for the grid of avatars of people who liked the photo, showing at most MAX_SHOW_NUM
 * cells. When there are more likers than fit, the last cell becomes a "more" cell that passes the
 * whole list to the activity's goGrowthLike. Every other cell shows a cached avatar, and tapping
 * it opens that user's center page.
 */
package garneRio.plugin_album.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.bean.growth.AmazingData;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;

import java.util.List;

import garneRio.plugin_album.Album_activity_photoDetail;
import garneRio.plugin_album.R;

/**
 * 描述:照片详情赞过的人的列表 <br>
 */
public class Album_adapter_photoDetailAmazing extends BaseAdapter {

    private LayoutInflater mInflater;
    private Activity mContext;
    private Album_activity_photoDetail mActivity_photoDetail;

    int size; //头像真实的显示大小
    private final List<AmazingData> mList;

    /**
     * Cap on the number of cells, the "more" cell included.
     */
    static final int MAX_SHOW_NUM = 35;

    public Album_adapter_photoDetailAmazing(Album_activity_photoDetail activity_photoDetail, Activity context, List<AmazingData> list, int avatatSize) {
        this.mContext = context;
        mActivity_photoDetail = activity_photoDetail;
        mInflater = LayoutInflater.from(mContext);
        size = avatatSize;
        mList = list;
    }

    @Override
    public int getCount() {
        return Math.min(mList.size(), MAX_SHOW_NUM);
    }

    /**
     * True when every liker fits. With 20 likers the count is 20; with exactly 35 all of them
     * show. With 40 the count is 35, this returns false, and position 34 becomes the "more" cell.
     */
    public boolean showAll() {
        return getCount() < MAX_SHOW_NUM || MAX_SHOW_NUM == mList.size();
    }

    @Override
    public AmazingData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_growth_detail_amaze_avatar, parent, false);
            // Each cell is forced to a size-by-size square, whatever the inflated layout says.
            convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));

            viewHolder.image = convertView.findViewById(R.id.item_image);
            viewHolder.more = convertView.findViewById(R.id.item_more);
            // Bound once when the view is inflated, since it always passes the full list no matter
            // which position the cell shows.
            viewHolder.more.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    mActivity_photoDetail.goGrowthLike(mList);
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the last cell turns into "more", and only when showAll is false; the liker at that
        // position is not shown.
        if (!showAll() && getCount() - 1 == position) {
            viewHolder.more.setVisibility(View.VISIBLE);
            viewHolder.image.setVisibility(View.GONE);
        } else {
            viewHolder.more.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.VISIBLE);
            final AmazingData amazingData = getItem(position);
            if (TextUtils.isEmpty(amazingData.img_thumbnail)) {
                viewHolder.image.setTag(null);
                viewHolder.image.setImageResource(R.drawable.growh_head);
            } else {
                // The tag remembers the URL already requested for this ImageView, so a recycled
                // cell with the same avatar is not downloaded again.
                String tag = (String) viewHolder.image.getTag(); //避免重复加载
                if (TextUtils.isEmpty(tag) || !tag.equals(amazingData.img_thumbnail)) {
                    viewHolder.image.setTag(amazingData.img_thumbnail);
                    Drawable defaultIcon = mContext.getResources().getDrawable(R.drawable.growh_head);
                    FileCacheForImage.DownloadImage(amazingData.img_thumbnail, viewHolder.image, new FileCacheForImage.SimpleDownCaCheListener(defaultIcon, defaultIcon));
                }
            }

            // Rebound on each bind so that a recycled cell opens the user it now shows.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HostImpl.getHostInterface(mContext).goUserCenterActivity(mContext, amazingData.uid);
                }
            });
        }
        return convertView;
    }

    final class ViewHolder {
        ImageView image;
        TextView more;
    }
}
