/*
 * Shows the users who liked an item in a grid. The activity reads AmazingData entries from its
 * launching intent under the "amaze" key and hands them to an inner adapter. Each cell shows the
 * real name, falling back to the nickname when it is empty. It also shows a head image, downloaded
 * when a thumbnail URL exists, or the default head drawable otherwise. Tapping a cell calls the
 * host interface's goUserCenterActivity with that user's uid.
 */
package garneRio.plugin_growth;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.bean.growth.AmazingData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;

import java.util.List;

public class GrowthLikeListActivity extends BasePluginTitleActivity {
    List<AmazingData> amazingDatas ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growthmore_likehead);
        // The list is null when the extra is absent, and getCount then reports an empty grid.
        amazingDatas = getIntent().getParcelableArrayListExtra("amaze");
        init();
    }
    private void init(){
        GridView gridview = (GridView) findViewById(R.id.growth_detaile_like);
        gridview.setAdapter(new GrowthlikeListAdapter());
    }

    public void initTitle() {
        setTitleMiddle("点赞列表");
        setDefaultBack();
    }

    private class GrowthlikeListAdapter extends BaseAdapter {
        Drawable avatarD = null;

        GrowthlikeListAdapter() {
            // Loaded once per adapter and reused for every cell that has no thumbnail, and passed
            // to the download listener.
            avatarD=ResourcesUtil.getInstance(that).getDefaultHeadDrawable();
        }

        @Override
        public int getCount() {
            return amazingDatas == null ? 0 : amazingDatas.size();
        }

        @Override
        public AmazingData getItem(int position) {
            return amazingDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used here, so every item reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(that).inflate(garneRio.plugin_growth.R.layout.view_growthmorelike_item, parent, false);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.imgView);

                holder.nameText = (TextView) convertView.findViewById(R.id.growth_more_like_text);

                convertView.setTag(holder);

                //跳转到空间
                convertView.setOnClickListener(new UnDoubleClickListener() {
                    public void onUnDoubleClick(View v) {
                        ViewHolder holder = (ViewHolder) v.getTag();
                        if (holder != null) {
                            AmazingData info = amazingDatas.get(holder.index);
                            mHostInterface.goUserCenterActivity(that, info.uid);
                        }
                    }

                });

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.index = position;
            AmazingData info = amazingDatas.get(position);
          if(TextUtils.isEmpty(info.real_name)){
              holder.nameText.setText(info.nick_name);
          }else  holder.nameText.setText(info.real_name);

            if (TextUtils.isEmpty(info.img_thumbnail)) {
                // Clearing the tag keeps a later thumbnail bound to this recycled view from being
                // skipped as already loaded.
                holder.imgHead.setTag(null);
                holder.imgHead.setImageDrawable(avatarD);
            } else {
                String tag = (String) holder.imgHead.getTag();
                // The URL kept in the tag skips a repeat download when a recycled view is rebound
                // to the same thumbnail, for example after scrolling back.
                if (TextUtils.isEmpty(tag) || !tag.equals(info.img_thumbnail)) {
                    holder.imgHead.setTag(info.img_thumbnail);
                    FileCacheForImage.DownloadImage(info.img_thumbnail, holder.imgHead,
                            new FileCacheForImage.SimpleDownCaCheListener(avatarD));
                }
            }
            return convertView;
        }

        final class ViewHolder {
            ImageView imgHead;
            TextView nameText;
            int index;
        }
    }
}
