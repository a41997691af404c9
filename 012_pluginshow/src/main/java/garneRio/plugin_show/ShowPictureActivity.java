/*
 * Full-screen, swipeable viewer for the pictures of one show entry, opened inside a plugin with a
 * ShowDataReference and a start index. onCreate checks the entry, copies its picture list into
 * pics, records a view and builds the pager; the adapter recycles item views through a small pool
 * and loads each page either by decoding a local path (when show_key is set) or from the image
 * cache and network, with a thumbnail and progress view until the full image arrives. The activity
 * listens for show changes so it can reload pictures or close when the entry is deleted. A bottom
 * dialog offers save, like/unlike and gift actions, and like results come back through onResult.
 */
package garneRio.plugin_show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.ShowPic;
import com.support.dialog.OperateDialog;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.FileCacheUtil;
import com.support.util.FilePathUtil;
import com.support.util.ResourcesUtil;
import com.support.view.photoview.PhotoView;
import com.support.view.photoview.PhotoViewAttacher;
import com.support.view.photoview.PhotoViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garneRio.plugin_show.util.JumpUtil;
import garneRio.plugin_show.util.ShowUtil;

/**
 * Acts as its own show-change listener, like-request callback and page listener, so all three
 * kinds of events update the same fields.
 */
public class ShowPictureActivity extends BasePluginActivity implements ShowDBImpl.onShowChangeListener, onRequestListener, ViewPager.OnPageChangeListener {

    /**
     * Entry being shown; a show_id of 0 hides the action button and blocks saving, and a non-empty
     * show_key makes each picture's img a local file path.
     */
    private ShowDataReference mData;

    /**
     * @param show 动态实体
     * @param index 初始化显示在第几张
     */
    public static void showPicture(Activity activity, ShowDataReference show, int index) {
        // Launched through the plugin manager with the plugin package name rather than a plain
        // startActivity.
        DLIntent showIntent= new DLIntent("garneRio.plugin_show",ShowPictureActivity.class);
        showIntent.putExtra("data",show);
        showIntent.putExtra("index",index);
        DLPluginManager.getInstance(activity).startPluginActivity(activity, showIntent);
    }

    /**
     * Backing list for the adapter, cleared and refilled in place so the adapter keeps reading the
     * same list object.
     */
    private final List<ShowPic> pics = new ArrayList<>();
    private PhotoViewPager mViewPager;
    private PagerAdapter mAdapter;
    /**
     * Maximum zoom of a fresh PhotoView, the base that setFitScale scales from.
     */
    private float mDefaultScale;
    /**
     * Page counter text, e.g. "3/5" on the third of five pictures.
     */
    private final String TITLE_FORMATE = "%d/%d";
    private TextView title;
    private ImageView button;
    /**
     * Built lazily on first showpop and reused afterwards.
     */
    private OperateDialog mOperate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_picture);
        // With translucent status and navigation bars, the title layout fits system windows so it
        // is padded below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            findViewById(R.id.show_picture_title_layout).setFitsSystemWindows(true);
        }
        Intent intent=getIntent();
        mData= intent.getParcelableExtra("data");
        // Each failed check returns before init(), so the pager, adapter, title and button stay
        // unset and no show listener is registered.
        if(mData==null){
            showMessage("data null");
            return;
        }
        ShowData data = mData.getShowData();
        if(data==null){
            showMessage("data error");
            return;
        }
        // Only pic_type 0 (pictures) is handled here.
        if(data.pic_type!=0){//不是图片
            showMessage("type error");
            return;
        }
        List<ShowPic> list=ShowPic.getList(data.pics);
        if(list==null){
            showMessage("list error");
            return;
        }
        pics.clear();
        pics.addAll(list);

        // Records a view of the entry before anything is displayed.
        ShowDBImpl.requestAddWatch(that, mData);//添加浏览记录

        init();
        // Needs init() first because it reads mAdapter; an out-of-range index falls back to 0,
        // e.g. index 5 with three pictures opens the first.
        int index = intent.getIntExtra("index",0);
        if(index<0||index>=mAdapter.getCount())
            index=0;
        mViewPager.setCurrentItem(index);
        // The counter is shown only for several pictures, e.g. start index 1 of 4 shows "2/4"; a
        // single picture hides it.
        if (pics.size() > 1)
            title.setText(String.format(Locale.getDefault(), TITLE_FORMATE, index+1, mAdapter.getCount()));
        else
            title.setVisibility(View.GONE);
        updateRight();

        // Registered only after setup succeeds and removed again in onDestroy.
        ShowDBImpl.addOnShowChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on the first display.
        ShowUtil.updateShows(that);//刷新动态
    }

    @Override
    public void onDestroy() {
        ShowDBImpl.removeOnShowChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void showAll() {//不需要

    }

    @Override
    public void showFuncChange(int func_type) {//不需要

    }

    @Override
    public void showChange(long show_id, String show_key) {
        // Ignores events without a server id or key and matches on show_key; e.g. a locally kept
        // entry with id 0 receiving id 42 gets the action button and a reload of its pictures.
        if(show_id==0||TextUtils.isEmpty(show_key))
            return;
        if(!show_key.equals(mData.show_key))
            return;
        mData.show_id=show_id;
        updateRight();
        updatepicture();
    }

    /**
     * Re-reads the pictures from mData; missing data or an unparsable list leaves the current
     * pages as they are.
     */
    private void updatepicture() {
        ShowData data = mData.getShowData();
        if(data==null)
            return;
        List<ShowPic> _pics=ShowPic.getList(data.pics);
        if(_pics==null){
            return;
        }
        pics.clear();
        pics.addAll(_pics);
        // Because getItemPosition returns POSITION_NONE, this rebuilds every live page instead of
        // only appending.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDelete(long showId, String skey) {
        // Matches by a non-zero id first, then by a non-empty key; either match shows a notice and
        // closes the viewer.
        if(mData.show_id!=0&&mData.show_id==showId){
            showMessage("才艺秀已被删除");
            finish();
            return;
        }
        if(!TextUtils.isEmpty(skey)&&skey.equals(mData.show_key)){
            showMessage("才艺秀已被删除");
            finish();
        }
    }

    public void init() {
        // A throwaway PhotoView is created only to read its default maximum scale.
        mDefaultScale = new PhotoView(that).getMaxScale();
        title = (TextView) that.findViewById(R.id.show_picture_title);
        button = (ImageView) that.findViewById(R.id.show_picture_btn);
        // Clicks do nothing until the entry has a server id, matching updateRight hiding the
        // button.
        button.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData == null || mData.show_id == 0)
                    return;
                showpop();
            }
        });
        mViewPager = (PhotoViewPager) that.findViewById(R.id.show_picture_viewpager);
        mAdapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The removed page goes into the views pool so instantiateItem can reuse it.
                View view = (View) object;
                cacheView(view);
                container.removeView(view);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The photo view's tag holds the path or URL it currently shows, so a reused view
                // already showing the same image is not reloaded.
                View view = getCacheView(container);
                ViewHolder holder = (ViewHolder) view.getTag();
                ShowPic showPic = pics.get(position);
                // Local entry: the image is decoded from the file path, with no thumbnail or
                // progress view.
                if (!TextUtils.isEmpty(mData.show_key)) { // 不为空，本地临时文件
                    holder.mPhotoView.setMaxScale(mDefaultScale);
                    holder.gif.setVisibility(View.GONE);
                    holder.thumbnail.setVisibility(View.GONE);
                    String imgurl = showPic.img;
                    if (TextUtils.isEmpty(imgurl)) {
                        holder.mPhotoView.setImageDrawable(ResourcesUtil.getInstance(that).getDefaultImgDrawable());
                    } else if (!imgurl.equals(holder.mPhotoView.getTag())) {
                        holder.mPhotoView.setTag(imgurl);
                        FileCacheForImage.DecodeBitmap(holder.mPhotoView, imgurl, new MListener(holder));
                    }
                } else {
                    // Remote entry: a cache hit is shown at once; on a miss the photo is cleared,
                    // thumbnail and progress view appear, and both downloads start, with MListener
                    // hiding the placeholders when the full image arrives.
                    String imgurl = showPic.img;
                    if (TextUtils.isEmpty(imgurl)) {
                        holder.mPhotoView.setMaxScale(mDefaultScale);
                        holder.mPhotoView.setImageDrawable(ResourcesUtil.getInstance(that).getDefaultImgDrawable());
                    } else if (!imgurl.equals(holder.mPhotoView.getTag())) {
                        holder.mPhotoView.setTag(imgurl);
                        Bitmap bitmap = FileCacheForImage.getInstance(that).getBitmap(imgurl);
                        if (bitmap == null) {
                            holder.mPhotoView.setMaxScale(mDefaultScale);
                            holder.mPhotoView.setImageDrawable(null);
                            holder.gif.setVisibility(View.VISIBLE);
                            holder.thumbnail.setVisibility(View.VISIBLE);
                            holder.thumbnail.setTag(showPic.img_thumbnail);
                            FileCacheForImage.DownloadImage(showPic.img_thumbnail, holder.thumbnail, new FileCacheForImage.SimpleDownCaCheListener(null));
                            FileCacheForImage.DownloadImage(imgurl, holder.mPhotoView, new MListener(holder));
                        } else {
                            holder.gif.setVisibility(View.GONE);
                            holder.thumbnail.setVisibility(View.GONE);
                            holder.mPhotoView.setImageBitmap(bitmap);
                            // Cached bitmap is already set, so the zoom limit can be fitted
                            // immediately.
                            setFitScale(holder.mPhotoView);
                        }
                    }
                }
                container.addView(view);
                return view;
            }

            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Pages are identified by the view itself, which instantiateItem returns as the
                // key.
                return view == o;
            }

            @Override
            public int getItemPosition(Object object) {
                // Forces notifyDataSetChanged to discard and recreate all pages.
                return POSITION_NONE;
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * If the image is shown shrunk below native size, the limit is divided to keep the same zoom
     * relative to the bitmap, e.g. default 3 with base 0.5 gives 6; a base of 1 or more, or 0 or
     * less, keeps the default.
     */
    private void setFitScale(PhotoView photoView) {
        float baseScale = photoView.getBaseScale();
        if(baseScale>0&&baseScale<1)
            photoView.setMaxScale(mDefaultScale / baseScale);
        else
            photoView.setMaxScale(mDefaultScale);
    }

    /**
     * Per-page load callback; every result is checked against the view's tag, so a recycled view
     * now showing another image ignores a late result for the old one.
     */
    private class MListener implements FileCacheForImage.ImageCacheListener {
        ViewHolder holder;

        MListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onStarted(View view, String url) {

        }

        @Override
        public void onFailed(View view, String url) {
            // On failure the tag is cleared so the next instantiateItem for this page tries again,
            // and the default image replaces the placeholders.
            if (url.equals(view.getTag())) {
                view.setTag(null);
                ((ImageView) view).setImageDrawable(ResourcesUtil.getInstance(that).getDefaultImgDrawable());
                holder.thumbnail.setVisibility(View.GONE);
                holder.gif.setVisibility(View.GONE);
            }
        }

        @Override
        public void onCompleted(View view, Bitmap bitmap, String url, String localpath) {
            // A local decode may report no URL, so the local path is used to match the tag set in
            // instantiateItem.
            String imgurl = TextUtils.isEmpty(url)?localpath:url;
            if (imgurl.equals(view.getTag())) {
                ((ImageView) view).setImageBitmap(bitmap);
                // Only downloaded images get a fitted zoom limit; local decodes keep the default
                // scale set before decoding.
                if (!TextUtils.isEmpty(url)) {
                    if (view instanceof PhotoView) {
                        PhotoView photoView = (PhotoView) view;
                        setFitScale(photoView);
                    }
                }
                holder.thumbnail.setVisibility(View.GONE);
                holder.gif.setVisibility(View.GONE);
            }
        }
    }




    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the counter in step with swipes; it is updated even when hidden for a single
        // picture.
        title.setText(String.format(Locale.getDefault(), TITLE_FORMATE, position + 1, mAdapter.getCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Action button is visible only once the entry has a server id; a missing entry leaves it
     * unchanged.
     */
    private void updateRight(){
        if(mData!=null){
            button.setVisibility(mData.show_id==0?View.GONE:View.VISIBLE);
        }
    }

    /**
     * Stored as the item view's tag so reused views keep their child references.
     */
    private class ViewHolder {
        private PhotoView mPhotoView;
        private ImageView thumbnail;
        private View gif;
    }

    /**
     * Takes the first pooled view; a pooled view without a holder is dropped and the call repeats,
     * taking the next one or inflating a new item.
     */
    private View getCacheView(ViewGroup container) {
        View view = null;
        ViewHolder holder = null;
        if (views.size() > 0) {
            view = views.get(0);
            views.remove(0);
            holder = (ViewHolder) view.getTag();
            if (holder == null)
                view = getCacheView(container);
        } else {
            view = LayoutInflater.from(that).inflate(R.layout.view_show_picture_item, container, false);
            holder = new ViewHolder();
            RelativeLayout main_Layout = (RelativeLayout) view.findViewById(R.id.main_layout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The progress view comes from the host and is centered over the photo.
            holder.gif = mHostInterface.getFootGifview();
            main_Layout.addView(holder.gif, layoutParams);
            holder.mPhotoView = (PhotoView) view.findViewById(R.id.item_photoView);
            holder.mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap on the photo closes the viewer.
                    that.finish();
                }
            });
            holder.thumbnail = (ImageView) view.findViewById(R.id.item_thumbnail);
            view.setTag(holder);
        }
        return view;
    }

    /**
     * Pool of item views released by destroyItem.
     */
    private final List<View> views = new ArrayList<>();

    private void cacheView(View view) {
        views.add(view);
    }


    /**
     * 底部层选择框
     */
    private void showpop() {
        // Options are fixed at indices 0 save, 1 like, 2 gift, which the switch and the later
        // setText/setVisibility calls rely on.
        if(mOperate==null){
            mOperate=mHostInterface.getBottomOperateDialog(that,new String[]{"保存图片","赞","打赏"});
            mOperate.setOnClickListener(new OperateDialog.OnOperateListener() {
                @Override
                public void OnClick(int select) {
                    switch (select){
                        case 0:
                            savePicture();
                            break;
                        case 1:
                            // requestAmazed returning true means a request started; the loading
                            // view is shown and dismissed in onResult.
                            if(ShowDBImpl.requestAmazed(that,mData,ShowPictureActivity.this))
                                showLoad();
                            break;
                        case 2:
                            if(mData!=null)
                                JumpUtil.jumpGift(that,mData);
                            break;
                    }
                }
            });
        }
        mOperate.show();
        // The like label and the gift option are refreshed on every show, since likes and entry
        // data can change between openings.
        if(isAmazed())
            mOperate.setText(1,"取消赞");
        else
            mOperate.setText(1,"赞");
        if(notSlef())
            mOperate.setVisibility(2,View.VISIBLE);
        else
            mOperate.setVisibility(2,View.GONE);
    }
    /**
     * True only when entry data exists and its uid differs from the current user's; missing data
     * hides the gift option.
     */
    private boolean notSlef(){
        if(mData!=null){
            ShowData data = mData.getShowData();
            if(data!=null&&data.uid!= BaseData.getInstance(that).uid)
                return true;
        }
        return false;
    }
    /**
     * True only when entry data exists and is_amazed is non-zero.
     */
    private boolean isAmazed(){
        if(mData!=null){
            ShowData data = mData.getShowData();
            if(data!=null&&data.is_amazed!=0)
                return true;
        }
        return false;
    }

    /**
     * 保存图片
     */
    private void savePicture() {
        // Saves the picture on the current page; remote entries copy the downloaded cache file,
        // local ones copy the file path directly.
        if(mData==null||mData.show_id==0)
            return;
        ShowPic showPic = pics.get(mViewPager.getCurrentItem());
        String filePath;
        if(TextUtils.isEmpty(mData.show_key))//为空时取下载缓存路径，否则为本地文件，直接用图片路径
            filePath=FileCacheUtil.getDownloadFilePath(this, showPic.img);
        else
            filePath = showPic.img;
        if(TextUtils.isEmpty(filePath)){
            showMessage("图片保存失败");
            return;
        }
        // Target directory is "savepicture" under the app's local path, with a name like
        // IMG_<current millis>.jpg.
        String localpath_save = FilePathUtil.getLocalPath(this) + "/savepicture";
        String picName = "IMG_"+System.currentTimeMillis()+".jpg";
        try {
            File dir = new File(localpath_save);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Runtime.getRuntime().exec("chmod 777 " + localpath_save);
            File savefile = new File(localpath_save + File.separator + picName);
            if (savefile.exists()) {
                savefile.delete();
            }
            // Copies in 1 KB chunks; the nested finally still closes the output stream if closing
            // the input throws.
            InputStream is=null;
            FileOutputStream os=null;
            try {
                is=new FileInputStream(new File(filePath));
                os=new FileOutputStream(savefile);
                byte[] buffer = new byte[1024];
                int count=0;
                while((count = is.read(buffer)) != -1)
                {
                    os.write(buffer, 0, count);
                }
            } finally {
                try {
                    if(is!=null) is.close();
                } finally {
                    if(os!=null) os.close();
                }
            }
            try {
                // A missing file here is caught separately, so the scan broadcast and the saved
                // message still run.
                MediaStore.Images.Media.insertImage(that.getContentResolver(), savefile.getPath(), picName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the media scanner to index the new file so it shows up in galleries.
            that.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + savefile.getPath())));
            showMessage("图片已保存在：" + savefile.getPath());
        }catch (IOException e) {
            e.printStackTrace();
            showMessage("图片保存失败");
        }
    }

    /**
     * 赞
     */
    @Override
    public void onResult(boolean success, String message) {
        dismissLoad();
        showMessage(message);
    }
}
