/*
 * Feeds a ViewPager with home-page advert banners taken from the AdvertPageManager singleton, and
 * only shows adverts whose picture is already saved on the device. initAdverPages copies those
 * adverts into advertPages and asks the manager to save the rest, so a later notifyDataSetChanged
 * can pick them up. getCount reports a very large multiple of the list size, and instantiateItem
 * maps each position back with a modulo, so the banner seems to loop. Tapping a banner opens a
 * course, one-to-one teacher page or series page inside the plugin, or opens an external link in a
 * browser.
 */
package garneRio.plugin_live.view.AdvertPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.SpecialCoursesActivity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;

/**
 * 首页广告轮播图的适配器
 */

public class HomeBannerAdapter  extends PagerAdapter {

    private Context mContext;
    /**
     * Holds only adverts with a non-empty show_pic and an existing local image file. It is null
     * when the manager has no adverts, and may be empty when none are saved yet.
     */
    public List<AdvertPageManager.AdvertEntity> advertPages;
    private Handler eduHandler;
    /**
     * The list is filled at once from the manager's current data, and the single default banner is
     * shown when that gives nothing.
     */
    public HomeBannerAdapter(Context context,Handler handler){
        mContext=context;
        eduHandler=handler;
        initAdverPages();
    }
    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // With no usable adverts the page shows the default banner and gets no click listener.
        if(advertPages==null||advertPages.size()==0){
            imageView.setImageResource(R.mipmap.banner_default_1);
        }else{
            // Positions run far past the list size, so the modulo picks the advert: with 3
            // adverts, position 7 gives index 1.
            final int index=position % advertPages.size();
            if (advertPages.get(index).isLocalPathExists(mContext)){
                imageView.setImageBitmap(BitmapFactory.decodeFile(advertPages.get(index).getLocalPath(mContext)));
            }else{
                imageView.setImageResource(R.mipmap.banner_default_1);
            }
            // url_type 0 opens a plugin page chosen by course_type, 1 opens url in a browser, and
            // any other value does nothing.
            imageView.setOnClickListener(new UnDoubleClickListener() {
                @Override public void onUnDoubleClick(View v) {
                    AdvertPageManager.AdvertEntity advertEntity=advertPages.get(index);
                    switch (advertEntity.url_type){
                        case 0://app内部跳转
                            /**course_type.Description{1:视频课；2:1V1课程；3:系列课}
                             */
                            if(advertEntity.course_type==1){
                                // The plugin activity is started through the host with mContext
                                // cast to Activity, so the adapter must be built with an Activity
                                // context.
                                DLIntent dlIntent=new DLIntent("garneRio.plugin_live", CourseDetailActivity.class);
                                dlIntent.putExtra("course_id",advertEntity.course_id);
                                HostImpl.getHostInterface(mContext)
                                        .startPluginActivity((Activity) mContext, dlIntent);
                            }else if(advertEntity.course_type==2){
                                DLIntent dlIntent=new DLIntent("garneRio.plugin_live", TeacherDetailAcitivty.class);
                                dlIntent.putExtra("type", 2);
                                dlIntent.putExtra("teacher_id",advertEntity.teacher_id);
                                dlIntent.putExtra("teacher_uid",advertEntity.teacher_uid);
                                dlIntent.putExtra("course_name", advertEntity.title);
                                dlIntent.putExtra("oto_course_id", advertEntity.course_id);
                                HostImpl.getHostInterface(mContext)
                                        .startPluginActivity((Activity) mContext, dlIntent);
                            }else if(advertEntity.course_type==3){
                                DLIntent dlIntent=new DLIntent("garneRio.plugin_live", SpecialCoursesActivity.class);
                                dlIntent.putExtra("course_id",advertEntity.course_id);
                                dlIntent.putExtra("course_name", advertEntity.title);
                                HostImpl.getHostInterface(mContext)
                                        .startPluginActivity((Activity) mContext, dlIntent);
                            }
                            break;
                        case 1://外部链接（浏览器）
                            if (!StringFormatUtil.isStringEmpty(advertEntity.url)) {
                                Uri uri = Uri.parse(advertEntity.url);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(it);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((ImageView) obj);
    }

    @Override
    public int getCount() {
        // Zero or one advert gives exactly one page, so a single banner does not loop.
        if(advertPages==null||advertPages.size()==0||advertPages.size()==1)return 1;
        // Dividing first keeps the product within int range: with 3 adverts, 2147483647 / 3 =
        // 715827882, and 715827882 * 3 = 2147483646 pages.
        int max_trun_count = Integer.MAX_VALUE / advertPages.size();
        return  advertPages.size()*max_trun_count;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the ImageView itself as the page key.
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // newly saved images appear.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // The list is rebuilt before the base call, so getCount and the rebuilt pages see the new
        // data.
        initAdverPages();
        super.notifyDataSetChanged();
    }

    public void initAdverPages() {
        List<AdvertPageManager.AdvertEntity> advertPagesTemp= AdvertPageManager.getInstance(mContext,eduHandler).advertPages;
        if(advertPagesTemp==null||advertPagesTemp.size()==0){
            advertPages=null;
        }else{
            // The old list is cleared in place and refilled, so the same list object is kept.
            if(advertPages!=null)advertPages.clear();
            for (int index = 0; index < advertPagesTemp.size(); index++) {
                if (TextUtils.isEmpty(advertPagesTemp.get(index).show_pic))continue;
                if(!advertPagesTemp.get(index).isLocalPathExists(mContext)){
                    // An image that is not saved yet is handed to the manager with its source
                    // index and the handler. The advert is left out until a later reload finds its
                    // file.
                    AdvertPageManager.saveImage(mContext,index,advertPagesTemp.get(index).show_pic,eduHandler);
                }else{
                    if(advertPages==null)advertPages=new ArrayList<>();
                    advertPages.add(advertPagesTemp.get(index));
                }
            }
        }
    }
}
