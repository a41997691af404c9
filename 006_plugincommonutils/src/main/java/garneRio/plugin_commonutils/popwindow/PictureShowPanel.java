/*
 * A full-screen popup that pages through a list of image URLs or local paths, with a delete button
 * and an optional rotate button that report each change to a listener. show() hands the caller's
 * list to the pager adapter, which builds one ImageViewS per page and reloads them all on every
 * data change. Delete removes the current entry in place. Rotate turns the view at once, then
 * after a one-second delay writes a rotated copy under a derived file name and puts that path into
 * the list. The mIsOperating flag and the newPath field are shared between these handlers, so only
 * one operation runs at a time. A panel made with the no-argument constructor has no views and
 * forwards show() to an inner panel that it creates.
 */
package garneRio.plugin_commonutils.popwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.inf.CommonUtils_Interface;
import com.support.inf.CommonUtils_PictureShowPanel;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.FileCacheForImage;
import com.support.util.FileUtil;
import com.support.util.ScreenlUtil;
import com.support.view.ImageViewS;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import garneRio.plugin_commonutils.R;
import garneRio.plugin_commonutils.utils.DisplayUtils;

public class PictureShowPanel extends PopupWindow implements ViewPager.OnPageChangeListener, CommonUtils_Interface.initPictureShowPanel {

    private Context mContext;
    private ViewPager viewPager;
    private List<String> imageList;//URL or 本地路径
    private TextView indexView;
    private ViewPagerAdapter pagerAdapter = null;
    private TextView deleteIcon;


    private BasePluginTitleActivity activity;
    private CommonUtils_PictureShowPanel.onDataChangeListener listener;
    /**
     * Set while a delete or rotate is in progress; both click handlers do nothing while it is
     * true, which also keeps newPath from being overwritten before the delayed rotate task reads
     * it.
     */
    private boolean mIsOperating = false;
    /**
     * Resources of the loaded plugin package; every R.drawable, R.color and R.dimen lookup in this
     * class goes through it rather than through mContext.
     */
    private Resources res;

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public int myGenerateViewId() {
        // Compare-and-set loop: on contention the value is reread and retried, so each caller gets
        // a distinct id. Example: when the counter holds 0x00FFFFFF, that value is returned and
        // the counter is reset to 1.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public PictureShowPanel() {}

    /**
     * 显示图片
     * 点击删除按钮删除图片
     */
    public PictureShowPanel(BasePluginTitleActivity context, CommonUtils_PictureShowPanel.onDataChangeListener listener, boolean canRotate) {
        super(context.getContext());
        this.activity = context;
        this.mContext = context.getContext();
        this.listener = listener;

        // The plugin's own resources are looked up by package name so that this module's R ids
        // resolve to its own drawables and dimensions.
        res = DLPluginManager.getInstance(context).getPackage("garneRio.plugin_commonutils").resources;

        RelativeLayout mainView = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams MainViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(MainViewLayoutParams);
        mainView.setBackgroundColor(Color.parseColor("#ff000000"));

        viewPager = new ViewPager(mContext);
        RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(viewPagerParams);
		viewPager.setBackgroundColor(Color.parseColor("#00000000"));
        // On SDK 17 and below the local generator is used instead of the framework one.
        if (Build.VERSION.SDK_INT > 17) {
            viewPager.setId(viewPager.generateViewId());
        } else {
            viewPager.setId(myGenerateViewId());
        }
        mainView.addView(viewPager);

        deleteIcon = new TextView(mContext);
        RelativeLayout.LayoutParams deleteIconTextViewLayoutParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dip2px(mContext, 100),
                DisplayUtils.dip2px(mContext, 100));
        deleteIconTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        deleteIconTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        deleteIconTextViewLayoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(context, 30));
        deleteIcon.setLayoutParams(deleteIconTextViewLayoutParams);
        deleteIcon.setBackgroundDrawable(res.getDrawable(R.drawable.selector_common_button_1));
        deleteIcon.setGravity(Gravity.CENTER);
        deleteIcon.setText("删除");
        deleteIcon.setTextColor(res.getColor(R.color.app_common_color));
        deleteIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.small_textsize));
        // deleteIcon needs an id because the index label is placed ABOVE it and the rotate button
        // is aligned to its bottom.
        if (Build.VERSION.SDK_INT > 17) {
            deleteIcon.setId(deleteIcon.generateViewId());//动态生成Id
        } else {
            deleteIcon.setId(myGenerateViewId());
        }
        mainView.addView(deleteIcon);


        indexView = new TextView(mContext);
        RelativeLayout.LayoutParams indexTextViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        indexTextViewLayoutParams.addRule(RelativeLayout.ABOVE, deleteIcon.getId());
        indexTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        indexTextViewLayoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(mContext, 10));
        indexView.setLayoutParams(indexTextViewLayoutParams);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.medium_textsize));
        mainView.addView(indexView);

        ImageButton turnImgLeftButton = new ImageButton(mContext);
        RelativeLayout.LayoutParams turnImgLeftButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        turnImgLeftButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        turnImgLeftButtonLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, deleteIcon.getId());
        turnImgLeftButtonLayoutParams.setMargins(0, 0, DisplayUtils.dip2px(mContext, 10), 0);
        turnImgLeftButton.setLayoutParams(turnImgLeftButtonLayoutParams);
        turnImgLeftButton.setBackgroundColor(res.getColor(R.color.transparent));
        turnImgLeftButton.setImageDrawable(res.getDrawable(R.drawable.rotate));
        mainView.addView(turnImgLeftButton);

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(mainView);
        this.setFocusable(true);

        pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read before removal, so the listener is told the position the
                // deleted image had.
                final int index = viewPager.getCurrentItem();
                if(!mIsOperating){
                    mIsOperating = true;
                    // Because imageList is the same list object passed to show(), the removal is
                    // also visible to the caller.
                    if (imageList != null && index < imageList.size()) {
                        imageList.remove(index);
                    }
                    pagerAdapter.notifyDataSetChanged();
                    // Example: with three images, deleting one refreshes the count to 2, and the
                    // label reads the pager's current item plus one over that count.
                    indexView.setText((viewPager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());
                    mIsOperating = false;

                    // Deleting the last image closes the panel; the listener is still notified
                    // afterwards with a null path.
                    if (pagerAdapter.getCount() == 0) {
                        PictureShowPanel.this.dismiss();
                    }
                    if(listener != null){
                        listener.dataChange(index, null);
                    }
                }
            }
        });
        if(canRotate) {
            turnImgLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = viewPager.getCurrentItem();
                    if(!mIsOperating){
                        mIsOperating = true;
                        // The primary item is the page view recorded by the adapter in
                        // setPrimaryItem, so the on-screen image turns before the file work
                        // starts.
                        ImageViewS photoView = (ImageViewS) pagerAdapter.getPrimaryItem();
                        photoView.rotate();
                        activity.showLoad();

                        newPath = imageList.get(index);
                        // The new name inserts a rotate tag before the extension. Example:
                        // "pic.jpg" becomes "pic_edu_rotate_90.jpg". A second rotation parses "90"
                        // between the last "_" and the last "." and gives
                        // "pic_edu_rotate_90_edu_rotate_180.jpg". The last number is therefore the
                        // total angle from the first file.
                        if (newPath.contains("_edu_rotate_")) {
                            int rotate = Integer.parseInt(newPath.substring(newPath.lastIndexOf("_") + 1, newPath.lastIndexOf(".")));
                            newPath = newPath.substring(0, newPath.lastIndexOf(".")) + "_edu_rotate_" + (rotate + 90) + newPath.substring(newPath.lastIndexOf("."));
                        } else {
                            newPath = newPath.substring(0, newPath.lastIndexOf(".")) + "_edu_rotate_90" + newPath.substring(newPath.lastIndexOf("."));
                        }

                        // The Handler is bound to the thread that handles the click, so the decode
                        // and save run on that thread after the one-second delay, while the
                        // loading indicator is showing.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // An existing file with the derived name is reused as-is.
                                // Otherwise the current entry's image, which may already be a
                                // rotated copy, is turned a further 90 degrees and saved.
                                if (!new File(newPath).exists()) {
                                    //获取原图
                                    Bitmap bitmap = FileCacheForImage.decodeStream(imageList.get(index), 0);
                                    Bitmap roateBitmap = rotateBitmap(bitmap, 90);
                                    FileUtil.saveBitmap(roateBitmap, newPath);
                                }
                                // A copy of the list is built with only the current slot replaced,
                                // and is then copied back into the same list object, so the
                                // caller's list sees the new path.
                                List<String> newList = new ArrayList<String>();
                                for (int i = 0; i < imageList.size(); i++) {
                                    if (i == index) {
                                        newList.add(newPath);
                                    } else {
                                        newList.add(imageList.get(i));
                                    }
                                }
                                imageList.clear();
                                imageList.addAll(newList);
                                pagerAdapter.notifyDataSetChanged();
                                if (listener != null) {
                                    listener.dataChange(index, newPath);
                                }
                                activity.dismissLoad();
                                mIsOperating = false;
                            }
                        };
                        handler.postDelayed(runnable, 1000);

                    }
                }
            });
        }else{
            // Without rotation the button is removed from the layout entirely.
            turnImgLeftButton.setVisibility(View.GONE);
        }
    }
    /**
     * The path of the rotated copy, written by the rotate click and read by its delayed task.
     */
    private String newPath;


    /**
     * Inner panel used only when this instance was built by the no-argument constructor; it is
     * kept while later calls pass the same activity.
     */
    private PictureShowPanel pictureShowPanel;
    private boolean isResourceFromNetwork = false;//资源是否从网络获取

    /**
     *
     * @param activity
     * @param pathList
     * @param index 显示的索引
     * @param listener
     * @param canRotate
     */
    public void show(BasePluginTitleActivity activity, List<String> pathList, int index, CommonUtils_PictureShowPanel.onDataChangeListener listener, boolean canRotate) {
        // A null adapter means the views were never built. A panel is created, or the inner one is
        // reused, and the call is forwarded to it. A reused panel keeps the canRotate it was built
        // with, although its listener is replaced.
        if(pagerAdapter == null) {
            if(pictureShowPanel == null || pictureShowPanel.activity != activity) {
                pictureShowPanel = new PictureShowPanel(activity, listener, canRotate);
            }
            pictureShowPanel.show(activity, pathList, index, listener, canRotate);
            return;
        }
        // A null or empty list returns without showing anything.
        if(pathList == null || pathList.isEmpty()) {
            return;
        }
        this.listener = listener;
        // Only the first entry decides the loading mode, and that mode applies to every page in
        // the list.
        isResourceFromNetwork = URLUtil.isNetworkUrl(pathList.get(0));
        // Hides the soft keyboard, using the window token of the activity's decor view, before the
        // panel opens.
        View v = activity.getActivity().getWindow().peekDecorView();
        if (null != v) {
            if(v != null && v.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

		if(!isShowing()){
			// The title bar only provides the window to attach to; the panel is centred and fills
			// the screen.
			showAtLocation(activity.getTitleBar(), Gravity.CENTER, 0, 0);
		}
        this.imageList = pathList;
        pagerAdapter.notifyDataSetChanged();
        // An out-of-range index leaves the pager where it was, and the label shows "1/" plus the
        // count.
        if ( index >= 0 && index < pathList.size()) {
            viewPager.setCurrentItem(index,false);
            indexView.setText((index+1)+"/"+pagerAdapter.getCount());
        }else{
            indexView.setText("1/"+pagerAdapter.getCount());
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Converts the zero-based page to a one-based label; for example, page 0 of 5 reads "1/5".
        indexView.setText((i+1)+"/"+pagerAdapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Builds one image view per page from imageList and keeps track of the page currently shown,
     * for the rotate button.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private ImageViewS imageView;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for each page; tapping it closes the panel.
            ImageViewS image = new ImageViewS(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.enable();
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PictureShowPanel.this.dismiss();
                }
            });
            image.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            String imagepath = imageList.get(position);
            // Network entries go through FileCacheForImage with the default image as both
            // drawables of its Options. Local files are decoded directly, passing half the screen
            // width to decodeStream.
            if(isResourceFromNetwork){
                FileCacheForImage.DisplayImage(imagepath,image,new FileCacheForImage.Options(res.getDrawable(R.drawable.defaultimg),res.getDrawable(R.drawable.defaultimg)));
            }else{
                image.setImageBitmap(FileCacheForImage.decodeStream(imagepath, ScreenlUtil.getScreenWidth(mContext)/2,0));
            }
            container.addView(image);
            return image;
        }

        @Override
        public int getCount() {
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all
            // pages, so removed or renamed entries are reloaded from imageList.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this for the page currently shown; getPrimaryItem returns the stored
            // view to the rotate handler.
            imageView = (ImageViewS)object;
        }

        public View getPrimaryItem() {
            return imageView;
        }
    }

    /**
     * Returns the input unchanged when rotate is 0 or the bitmap is null. Otherwise it rotates
     * around the centre with filtering and recycles the source, so callers must use only the
     * returned bitmap. Example: a 400x300 bitmap turned 90 degrees comes back as 300x400.
     */
    private Bitmap rotateBitmap(Bitmap bitmap,int rotate){
        if(rotate != 0&&bitmap != null){
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate, bitmap.getWidth()/2, bitmap.getHeight()/2);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if(bitmap!=null){
                bitmap.recycle();
            }
            return newBitmap;
        }
        return bitmap;
    }


}
