/*
 * Feeds a ViewPager with an endless carousel of advert banners and maps pager positions to
 * indicator dots. With two or more adverts the page count is Integer.MAX_VALUE and each position
 * is reduced modulo the list size. With zero or one advert there is a single page, which shows the
 * default image when the list is empty. Page views are recycled through a list of detached views.
 * The tag of each view holds a BannerHolder, which also acts as the banner's click listener and
 * routes taps by advert type and then by module.
 */
package garneRio.EduYunClient.ui.home.advert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.plugin_show.ShowActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import garneRio.EduYunClient.view.indicator.IndicatorConverter;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.WebViewActivity;

public class AdvertAdapter extends PagerAdapter implements IndicatorConverter {
    private final Activity mContext;
    private final Drawable defaultD;
    private final List<AdverBean> advertPages = new ArrayList<>();
    /**
     * Detached page views kept for reuse; only views whose tag is a BannerHolder are stored here.
     */
    private final List<View> cacheView = new ArrayList<>();

    public AdvertAdapter(Activity context) {
        this(context, context.getResources().getDrawable(R.drawable.banner_default_1));
    }

    public AdvertAdapter(Activity context, Drawable defaultBanner) {
        mContext = context;
        defaultD = defaultBanner;
    }

    public void updateBanner(List<AdverBean> advertPages) {
        updateBanner(advertPages, null);
    }

    /**
     * Keeps the pager's current item so a refresh does not jump back to the first advert.
     */
    public void updateBanner(List<AdverBean> advertPages, ViewPager viewPager) {
        int select = 0;
        if (viewPager == null) {
            select = 0;
        } else {
            select = viewPager.getCurrentItem();
        }
        this.advertPages.clear();
        if (advertPages != null)
            this.advertPages.addAll(advertPages);

        // Because getItemPosition always returns POSITION_NONE, this call makes the pager destroy
        // and rebuild every page with the new list.
        notifyDataSetChanged();
        int size = this.advertPages.size();
        if (viewPager != null && size > 1) {
            // A selection of 0 or less jumps to size*1000. For example, with 3 adverts that is
            // item 3000, which shows advert 0 (3000 % 3) and leaves room to swipe left. A positive
            // selection keeps the current item.
            viewPager.setCurrentItem(select <= 0 ? size * 1000 : select, false);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = getItemView(container);
        BannerHolder holder = (BannerHolder) convertView.getTag();
        // The empty list still gets one page, because getCount returns 1. That page shows the
        // default drawable, and a null bean makes taps do nothing.
        if (advertPages.size() == 0) {
            holder.mBean = null;
            holder.banner.setTag(null);
            holder.banner.setImageDrawable(defaultD);
        } else {
            // For example, position 3001 with 3 adverts gives index 1.
            int index = position % advertPages.size();
            AdverBean bean = advertPages.get(index);
            holder.mBean = bean;
            FileCacheForImage.setImageUrl(holder.banner, bean.pic, defaultD);
        }
        container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The removed view goes back into the cache, where getItemView picks it up for the next
        // page.
        saveItemView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Zero or one advert gives a single, non-scrolling page. More adverts give an effectively
        // unbounded range, so swiping appears to loop.
        if (advertPages.size() <= 1)
            return 1;
        return Integer.MAX_VALUE;
    }

    public ImageView getPageImageView(View convertView) {
        return (ImageView) convertView.findViewById(R.id.home_banner_image);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private View getItemView(ViewGroup parent) {
        if (cacheView.size() > 0) {
            // Reuses the oldest cached view. A new view is inflated with attachToRoot false,
            // because instantiateItem adds it to the container itself.
            return cacheView.remove(0);
        }
        View convertView = LayoutInflater.from(mContext).inflate(getPageLayout(), parent, false);
        // The holder is created once per view and survives recycling; instantiateItem only swaps
        // its bean.
        convertView.setTag(new BannerHolder(getPageImageView(convertView)));
        return convertView;
    }

    private void saveItemView(View view) {
        // instantiateItem casts the tag to BannerHolder, so only views carrying one are kept for
        // reuse.
        if (view.getTag() instanceof BannerHolder)
            cacheView.add(view);
    }

    public int getPageLayout() {
        return R.layout.view_home_banner_item;
    }

    /**
     * 广告图点击响应
     */
    private class BannerHolder extends UnDoubleClickListener {
        private final ImageView banner;
        private AdverBean mBean;

        private BannerHolder(ImageView banner) {
            this.banner = banner;
            banner.setOnClickListener(this);
        }

        @Override
        public void onUnDoubleClick(View v) {
            // mBean is null on the default page shown for an empty list.
            if (mBean == null)
                return;
            switch (mBean.type) {
                case AdvertManager.ADVERT_HOME:
                    clickHome(mBean);
                    break;
                case AdvertManager.ADVERT_SMALL_CLASS:
                    clickSmallClass(mBean);
                    break;
                default:
                    break;
            }
        }
    }

    public void clickHome(AdverBean bean) {
        // Module 0 opens website_url through ACTION_VIEW and is ignored if the URL is empty.
        // Module 8 starts ShowActivity. Any other module opens the built-in web view.
        switch (bean.module) {
            case 0: {
                if (TextUtils.isEmpty(bean.website_url)) {
                    return;
                }
                Uri uri = Uri.parse(bean.website_url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(it);
                break;
            }
            case 8:
                mContext.startActivity(new Intent(mContext, ShowActivity.class));
                break;
            default: {
                ActivityWebIntentData intentData = new ActivityWebIntentData();//打开内置浏览器
                if (TextUtils.isEmpty(bean.request) || !bean.request.startsWith("http")) {
                    intentData.url = "file:///android_asset" + bean.request;
                } else {
                    intentData.url = bean.request;
                }
                // A null or empty title is passed as an empty string.
                intentData.title = TextUtils.isEmpty(bean.title) ? "" : bean.title;
                WebViewActivity.webActivity(mContext, intentData);
                break;
            }
        }
    }

    public void clickSmallClass(AdverBean bean) {

    }

    @Override
    public int getIndicatorCount(int position) {
        // At least one dot is shown, which matches the single default page for an empty list.
        return Math.max(1, advertPages.size());
    }

    @Override
    public int getIndicatorIndex(int position) {
        int size = advertPages.size();
        // Uses the same modulo as instantiateItem, so the highlighted dot matches the shown
        // advert. For example, position 3004 with 3 adverts gives dot 1.
        return size > 0 ? position % size : 0;
    }
}
