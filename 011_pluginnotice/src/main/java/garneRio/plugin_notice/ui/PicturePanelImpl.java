/*
 * Shows a list of pictures in a full-window popup whose pager swipes between them, with a
 * "current/total" counter and optional delete and rotate buttons. The adapter takes image views
 * from a reuse pool, downloads published pictures and decodes the others from disk, then applies
 * any angle stored in pathRotate under the picture's UUID. Delete and rotate change the shared
 * pictureLists and pathRotate, refresh the pager and call listener.onChange. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged rebuilds every page from the
 * current list.
 */
package garneRio.plugin_notice.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.bean.ImageBean;
import com.support.dialog.PicturePanel;
import com.support.util.FileCacheForImage;
import com.support.util.ScreenlUtil;
import com.support.view.ImageViewS;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import garneRio.plugin_notice.R;

public class PicturePanelImpl extends PicturePanel {
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter = null;
    /**
     * Pool of page views taken off the pager by destroyItem; getImageViewS reuses them before
     * building new ones.
     */
    private List<View> views = new ArrayList<View>();
    private TextView indexView;
    /**
     * One-based page and total, e.g. "3/5".
     */
    private final String INDEX_FROMATE = "%d/%d";

    /**
     * Builds the window at full width and height with a transparent background, and routes page
     * changes and button clicks to this panel; the turn button always starts hidden.
     */
    public PicturePanelImpl(final Activity context, List<ImageBean> pictureLists, Map<UUID,Integer> pathRotate, boolean isDeleteBtnShow) {
        super(context, pictureLists, pathRotate);
        View mainview = View.inflate(context, R.layout.view_picture_show_panel, null);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(mainview);
        setFocusable(true);

        indexView = (TextView) mainview.findViewById(R.id.picturedetail_pageindex);
        viewPager = (ViewPager) mainview.findViewById(R.id.picturedetail_viewpager);
        pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps the counter in step with swipes.
        viewPager.addOnPageChangeListener(this);
        mainview.findViewById(R.id.picturedetail_delete).setOnClickListener(this);
        mainview.findViewById(R.id.turn_img_left).setOnClickListener(this);

        if(isDeleteBtnShow){
            mainview.findViewById(R.id.picturedetail_delete).setVisibility(View.VISIBLE);
        }else {
            mainview.findViewById(R.id.picturedetail_delete).setVisibility(View.GONE);
        }
        mainview.findViewById(R.id.turn_img_left).setVisibility(View.GONE);
    }

    /**
     * As above; isTurnBtnShow also shows the button that turns the picture by 90° (the homework
     * screens open the panel this way).
     */
    public PicturePanelImpl(final Activity context, List<ImageBean> pictureLists, Map<UUID,Integer> pathRotate, boolean isDeleteBtnShow, boolean isTurnBtnShow) {
        this(context, pictureLists, pathRotate, isDeleteBtnShow);
        // getContentView is the mainview set above, so this overrides the GONE applied by the
        // other constructor.
        getContentView().findViewById(R.id.turn_img_left).setVisibility(isTurnBtnShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based: position 2 of 5 pictures shows "3/5".
        indexView.setText(String.format(Locale.getDefault(), INDEX_FROMATE, position + 1, pagerAdapter.getCount()));
    }

    @Override
    public void show(View v, int selectpoint) {
        // Refreshes first so the count and pages match the list before positioning.
        pagerAdapter.notifyDataSetChanged();
        int current = selectpoint;
        // An out-of-range point leaves the pager where it is and the counter shows page 1, e.g.
        // selectpoint 7 with 5 pictures gives "1/5"; super still gets the original value.
        if(current < 0 || current >= pictureLists.size()){
            current = 0;
        }else {
            viewPager.setCurrentItem(selectpoint, false);
        }
        indexView.setText(String.format(Locale.getDefault(), INDEX_FROMATE, current + 1, pagerAdapter.getCount()));
        super.show(v, selectpoint);
    }

    @Override
    public void onClick(View view) {
        // Both buttons act on the page currently shown.
        int position = viewPager.getCurrentItem();
        UUID uuid = pictureLists.get(position).mUUID;
        switch (view.getId()) {
            case R.id.picturedetail_delete:
                if(position < pictureLists.size()) {
                    pictureLists.remove(position);
                }
                if(pathRotate.containsKey(uuid)) {
                    // Drops the deleted picture's angle so the map holds only listed pictures.
                    pathRotate.remove(uuid);
                }
                pagerAdapter.notifyDataSetChanged();
                // The current item is read after the refresh, so it reflects the pager's position
                // once the list has shrunk.
                indexView.setText(String.format(Locale.getDefault(), INDEX_FROMATE, viewPager.getCurrentItem() + 1, pagerAdapter.getCount()));
                if(listener != null){
                    listener.onChange();
                }
                // Closes the panel once the last picture is deleted.
                if(pagerAdapter.getCount() == 0){
                    dismiss();
                }
                break;
            case R.id.turn_img_left:
                // The view the pager last reported through setPrimaryItem.
                ImageViewS photoView = (ImageViewS) pagerAdapter.getPrimaryItem();
                photoView.rotate();
                // Angles build up in steps of 90 and wrap at 360: none gives 90, 270 gives 0. The
                // stored angle is applied again whenever a page's bitmap is reloaded.
                Integer angle = pathRotate.get(uuid);
                if(angle == null){
                    pathRotate.put(uuid, 90);
                }else {
                    angle += 90;
                    angle %= 360;
                    pathRotate.put(uuid, angle);
                }
                if(listener != null){
                    listener.onChange();
                }
                break;
        }
    }

    /**
     * Takes the oldest pooled view, discarding any that is not an ImageViewS. With an empty pool
     * it makes a new fit-centred view that closes the panel when tapped.
     */
    private ImageViewS getImageViewS() {
        if (views.size() > 0) {
            View view = views.get(0);
            views.remove(0);
            if (view instanceof ImageViewS) {
                return (ImageViewS) view;
            } else {
                return getImageViewS();
            }
        }
        ImageViewS imageView = new ImageViewS(mActivity.getApplicationContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.enable();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return imageView;
    }

    private void cacheView(View imageView) {
        views.add(imageView);
    }

    /**
     * Serves one page per entry of pictureLists, reading the list live so deletions show up on the
     * next refresh.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Current page's view, kept for the rotate button.
         */
        private ImageViewS imageView;

        @Override
        public int getCount() {
            return pictureLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Pooled before removal so instantiateItem can reuse it.
            cacheView(view);
            container.removeView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so the pager destroys and rebuilds all of them and no
            // page keeps a deleted picture.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageViewS image = getImageViewS();
            String imagepath = pictureLists.get(position).mPath;
            final UUID pictureUuid = pictureLists.get(position).mUUID;
            // Published pictures load asynchronously through the download cache; the others are
            // decoded at once from their path, sized against half the screen width.
            if(pictureLists.get(position).isPublished){
                FileCacheForImage.DownloadImage(imagepath, image, new FileCacheForImage.ImageCacheListener() {
                    @Override
                    public void onStarted(View v, String path) {

                    }

                    @Override
                    public void onFailed(View v, String path) {

                    }

                    @Override
                    public void onCompleted(View v, Bitmap bitmap, String path, String key) {
                        // The angle is read when the download finishes, so a rotation made
                        // meanwhile is still applied.
                        Integer angle = pathRotate.get(pictureUuid);
                        if (angle != null && angle != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(angle);
                            // Makes a rotated, filtered copy; the matrix turns the pixels by the
                            // stored angle.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                        image.setImageBitmap(bitmap);
                        // The bitmap already carries the stored angle, and resetDegree follows it
                        // in both branches.
                        image.resetDegree();
                    }
                });
            }else {
                Bitmap bitmap = FileCacheForImage.decodeStream(imagepath, ScreenlUtil.getScreenWidth(mActivity) / 2, 0);
                Integer angle = pathRotate.get(pictureLists.get(position).mUUID);
                if (angle != null && angle != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(angle);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
                image.setImageBitmap(bitmap);
                image.resetDegree();
            }
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this for the page it shows; getPrimaryItem returns it to onClick.
            imageView = (ImageViewS) object;
        }

        View getPrimaryItem(){
            return imageView;
        }
    }
}
