/*
 * Feeds a ViewPager with a banner that seems to loop. getCount reports a very large multiple of
 * the list size, and instantiateItem maps each page position back onto the list with modulo. Each
 * page gets a new ImageView that shows the item's first thumbnail and opens the item's page in the
 * webview plugin when tapped. destroyItem removes the same ImageView that instantiateItem added
 * and returned, and isViewFromObject depends on that by comparing the view to the returned object.
 */
package garneRio.EduYunClient.ui.edunews.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.FileCacheForImage;

import java.util.ArrayList;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.edunews.beans.EduNewsListBean;
import garneRio.EduYunClient.util.PluginUtil;

public class EduNewsBannerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<EduNewsListBean> BannerList;
    private Drawable defaultHead;

    public EduNewsBannerAdapter(Context context, ArrayList<EduNewsListBean> bannerList) {
        mContext = context;
        BannerList = bannerList;
        defaultHead = context.getResources().getDrawable(R.drawable.hotnews_placeholder_img);
    }

    /***
     * 初始化View
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Page positions run past the list length, and modulo folds them back. For example, with 3
        // items, position 7 shows item 1.
        final int mPosition = position % BannerList.size();
        ImageView imageView = new ImageView(mContext);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 无图片时显示占位图，否则加载第一张缩略图
        if(BannerList.get(mPosition).getImgs().size()==0){
            imageView.setImageResource(R.drawable.hotnews_placeholder_img);
        }
        else {
            FileCacheForImage.DisplayImage(BannerList.get(mPosition).getImgs().get(0).getThumbnail_img(), imageView, new FileCacheForImage.Options(defaultHead));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                data.title = BannerList.get(mPosition).getTitle();
                // The item's request string is appended to the asset-folder prefix to form the URL
                // passed to the plugin.
                data.url = "file:///android_asset"+BannerList.get(mPosition).getRequest();
                PluginUtil.startPluginData(mContext,"plugin_webview.apk",data);

            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;

    }

    @Override
    public int getCount() {
        int max_trun_count = 0;
        int count = 0;
        // An empty list gives a count of 0, so the division below never uses a zero divisor.
        if (BannerList.size() != 0){
            // Using the largest multiple of the size that fits in an int avoids overflow. With 3
            // items, MAX_VALUE / 3 = 715827882, and the count is 2147483646.
            max_trun_count = Integer.MAX_VALUE/BannerList.size();
            count = BannerList.size() * max_trun_count;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /***
     *移除view
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);

    }
}
