/*
 * Shows a list of education news items, each with a title, a relative send time, an optional
 * comment count and an optional thumbnail. setInfoList replaces the backing list and refreshes the
 * view. getView fills recycled rows through a ViewHolder kept in the row's tag, loads the first
 * image's thumbnail through FileCacheForImage and opens the item on click. The thumbnail
 * ImageView's own tag holds the URL it is meant to show. The load callbacks compare against it so
 * that a late download never lands on a recycled row.
 */
package garneRio.EduYunClient.ui.home.HomeMessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.version.PluginVersionEntityDBImpl;
import garneRio.EduYunClient.util.SkipActivityUtil;

public class HomeEduNewsAdapter extends BaseAdapter {
    private Context context;
    private List<HomePageResult> infoList;
    private LayoutInflater inflater;
    private final PluginVersionEntityDBImpl versionEntityDB;

    public HomeEduNewsAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Obtained once from the shared database helper at construction.
        versionEntityDB = PluginVersionEntityDBImpl.getInstance(context);
    }

    public void setInfoList(List<HomePageResult> list) {
        // The list is kept by reference and not copied. A null list yields zero rows through
        // getCount.
        infoList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoList == null ? 0 : this.infoList.size();
    }

    @Override
    public HomePageResult getItem(int position) {
        // Assumes a list has been set and position is in range.
        return this.infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_home_edunews, parent, false);
            holder = new ViewHolder();
            holder.edunewsimg = (ImageView) convertView.findViewById(R.id.home_edunews_img);
            holder.edunewstitle = (TextView) convertView.findViewById(R.id.home_edunews_title);
            holder.edunewstime = (TextView) convertView.findViewById(R.id.home_edunews_time);
            holder.edunewscomments = (TextView) convertView.findViewById(R.id.home_edunews_comments);
            holder.edunewslayout = (LinearLayout) convertView.findViewById(R.id.home_edunews_layout);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HomePageResult entity = getItem(position);
        holder.edunewstitle.setText(entity.title);
        // show_com_count works as a flag: zero hides the comment label, and any other value shows
        // the comment_times count.
        if (entity.show_com_count == 0) {
            holder.edunewscomments.setVisibility(View.GONE);
        } else {
            holder.edunewscomments.setVisibility(View.VISIBLE);
            holder.edunewscomments.setText("评论" + entity.comment_times);
        }
        if (entity.send_time == null) {
            holder.edunewstime.setText("");
        } else {
            // The wording comes from DateUtil.getListDate. For example, a send time 90 minutes ago
            // lands in the hour branch and shows 1小时前.
            holder.edunewstime.setText(DateUtil.getListDate(entity.send_time.getTime()));
        }
        if (entity.imgs == null || entity.imgs.isEmpty()) {
            holder.edunewsimg.setVisibility(View.GONE);
        } else {
            holder.edunewsimg.setVisibility(View.VISIBLE);
            String tag =(String) holder.edunewsimg.getTag();
            // Starts a download only when the view is not already tagged with this thumbnail URL.
            // This stops rebinding the same row from reloading the image. A new URL replaces the
            // tag before the request starts.
            if(TextUtils.isEmpty(tag)||!tag.equals(entity.imgs.get(0).thumbnail_img)) {
                holder.edunewsimg.setTag(entity.imgs.get(0).thumbnail_img);
                FileCacheForImage.DownloadImage(entity.imgs.get(0).thumbnail_img,holder. edunewsimg, new FileCacheForImage.ImageCacheListener() {
                    @Override
                    public void onStarted(View view, String url) {
                        ((ImageView) view).setImageResource(R.drawable.morenpicture);
                    }

                    @Override
                    public void onFailed(View view, String url) {
                        // Clearing the tag on failure lets the next bind for this URL try again.
                        // The check keeps a failure of an older URL from wiping a newer tag.
                        if (TextUtils.equals(url, (String) view.getTag())) {
                            view.setTag(null);
                        }
                    }

                    @Override
                    public void onCompleted(View view, Bitmap bitmap, String url, String filePath) {
                        //如果此时holder没有换
                        String oldTag = (String) view.getTag();
                        if (url.equals(oldTag)) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }

        convertView.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Opens the tapped item through SkipActivityUtil with the fixed code -249 and the
                // entity captured when this row was bound.
                SkipActivityUtil.startModuleEntity(HomeEduNewsAdapter.this.context, -249, entity, null);
            }
        });

        return convertView;
    }

    /**
     * Formats a date as year, month and day with Chinese markers plus hours and minutes. A null
     * date gives null.
     */
    private String getCommentDate(Date date) {
        String str = null;
        if (date == null) {
            return str;
        } else {
            SimpleDateFormat sim = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
            str = sim.format(date);
        }

        return str;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView edunewsimg;
        TextView edunewstitle;
        TextView edunewstime;
        TextView edunewscomments;
        LinearLayout edunewslayout;

    }
}
