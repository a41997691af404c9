/*
 * Shows a list of image paths or URLs full screen, one per swipeable page. The static go and
 * goLocal methods put the list, a start index and a counter flag into Intent extras, and onCreate
 * reads them back. A PhotoViewPager is backed by a FragmentStatePagerAdapter that makes one
 * ImageDetailFragment per string. The activity's rotate and original buttons reach the visible
 * page's fragment through instantiateItem, and page changes refresh the counter and the original
 * button. Each fragment shows a looping loading GIF, then a thumbnail if one loads, then the full
 * image; a tap closes the viewer and a long press offers save or forward.
 */
package garneRio.plugin_commonutils.picture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.ChatMessageInfo;
import com.support.layout.BasePluginActivity;
import com.support.util.ChatForwardUtil;
import com.support.util.FileCacheForImage;
import com.support.view.photoview.PhotoViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import garneRio.plugin_commonutils.R;
import garneRio.plugin_commonutils.common.CommonBottomOperateDialog;
import garneRio.plugin_chat.view.PhotoView;

/**
 * 图片全屏浏览
 */
public class ImageDetailActivity extends BasePluginActivity {

    private ImageDetailActivity sParentActivity;
    private ImagePagerAdapter mAdapter;
    private PhotoViewPager mPager;
    /**
     * Image strings in page order: page i shows element i, and the adapter's page count is this
     * list's size.
     */
    private ArrayList<String> mImageList;

    private TextView mPositionView;
    private TextView mOriginalView;
    private ImageView mRotateView;
    /**
     * Index of the page shown first, read from "extra_image_index", which defaults to 0.
     */
    private int mImageIndex;
    /**
     * The "n/total" counter appears only when this is true and the list holds more than one image.
     */
    private boolean mIsPositionVisible = false;

    /**
     * Starts the viewer on imgUrl at position, which must be a valid index because onCreate reads
     * that element without a check.
     */
    public static void go(Activity activity, View view, ArrayList<String> imgUrl, int position,boolean positionVisible) {
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        intent.putStringArrayListExtra("extra_image_url_list", imgUrl);
        intent.putExtra("extra_image_index", position);
        intent.putExtra("extra_position_visible", positionVisible);
        activity.startActivity(intent);
    }

    /**
     * Keeps only messages whose messageType is 1, using file_local when it is non-empty and
     * content otherwise. It turns position, an index into messageInfos, into an index into the
     * filtered list by matching messageId. Example: types [0,1,0,1] with position 3 give two
     * strings and urlPosition 1.
     */
    public static void go(Activity activity, View view, List<ChatMessageInfo> messageInfos, int position,boolean positionVisible) {
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        ArrayList<String> imgUrls = new ArrayList<String>();
        // Stays 0 when no image message matches the id at position, so the viewer then opens on
        // the first image.
        int urlPosition = 0;
        for (int i = 0; i < messageInfos.size(); i++) {
            // 1: picture message
            if (messageInfos.get(i).messageType == 1) {
                if (TextUtils.isEmpty(messageInfos.get(i).file_local)) {
                    imgUrls.add(messageInfos.get(i).content);
                } else {
                    imgUrls.add(messageInfos.get(i).file_local);
                }
                // Checked for every image message, so if several share the id, the last match sets
                // urlPosition.
                if (messageInfos.get(i).messageId == messageInfos.get(position).messageId)
                    urlPosition = imgUrls.size() - 1;
            }
        }

        intent.putStringArrayListExtra("extra_image_url_list", imgUrls);
        intent.putExtra("extra_image_index", urlPosition);
        intent.putExtra("extra_position_visible", positionVisible);
        activity.startActivity(intent);
    }

    /**
     * 本地留存图片跳转
     */
    public static void goLocal(Activity activity, View view, List<String> paths, int position,boolean positionVisible){
        // Starts nothing for a null or empty list; position is passed on without a range check.
        if (paths==null||paths.isEmpty())
            return;
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes that type.
        ArrayList<String> imgUrls = new ArrayList<>();
        for (String path:paths)
            imgUrls.add(path);
        intent.putStringArrayListExtra("extra_image_url_list", imgUrls);
        intent.putExtra("extra_image_index", position);
        intent.putExtra("extra_position_visible", positionVisible);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // Each fragment takes its own activity in its onCreate to reach finish(),
        // showMessage() and that.
        sParentActivity = this;
        Intent intent = getIntent();
        // With no Intent there is nothing to show, so the activity closes at once.
        if (intent == null) {
            finish();
            return;
        }
        // These keys match the ones written by go and goLocal. The list extra must be present and
        // contain mImageIndex, because the code below reads its size and that element directly.
        mImageList = intent.getStringArrayListExtra("extra_image_url_list");
        mImageIndex = intent.getIntExtra("extra_image_index", 0);
        mIsPositionVisible = intent.getBooleanExtra("extra_position_visible", false);
        // The pager and adapter are built before the button listeners, which reach them through
        // mPager and mAdapter.
        loadFullSizeImage();
        mOriginalView = (TextView) findViewById(R.id.btn_original);
        mOriginalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a FragmentStatePagerAdapter, instantiateItem returns the fragment already
                // attached at that position, so this acts on the visible page rather than on a new
                // fragment.
                ImageDetailFragment fragment = (ImageDetailFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem());
                fragment.displayOriginal();
                // Hidden after one tap; onPageSelected decides its visibility again when the page
                // changes.
                mOriginalView.setVisibility(View.GONE);
            }
        });
        mPositionView = (TextView) findViewById(R.id.position_image);
        // The counter is 1-based: index 2 of 5 images shows "3/5".
        if (mIsPositionVisible&&mImageList.size()>1) {
            mPositionView.setVisibility(View.VISIBLE);
            mPositionView.setText((mImageIndex + 1) + "/" + mImageList.size());
        }else {
            mPositionView.setVisibility(View.GONE);
        }

        // The original button appears only when the first image's string contains "oss_1_" or
        // "oss-1-" and also an "@"; displayOriginal cuts the string at that "@".
        if ((mImageList.get(mImageIndex).contains("oss_1_") || mImageList.get(mImageIndex).contains("oss-1-")) && mImageList.get(mImageIndex).contains("@")) {
            mOriginalView.setVisibility(View.VISIBLE);
        } else
            mOriginalView.setVisibility(View.GONE);

        mRotateView = (ImageView) findViewById(R.id.rotate);
        mRotateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageDetailFragment fragment = (ImageDetailFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem());
                fragment.roateImgDegree();
            }
        });
    }

    /**
     * Sets the adapter and jumps to mImageIndex before the listener is added, so the listener does
     * not fire for the first page; onCreate sets that page's counter and button itself.
     */
    private void loadFullSizeImage() {
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        mPager = (PhotoViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(mImageIndex);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reads the string from the fragment, not from mImageList. After displayOriginal
                // has cut a page's string at "@", going back to that page therefore keeps the
                // original button hidden.
                ImageDetailFragment fragment = (ImageDetailFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem());
                String url = fragment.getImageUrl();
                if ((url.contains("oss_1_") || url.contains("oss-1-")) && url.contains("@")) {
                    mOriginalView.setVisibility(View.VISIBLE);
                } else
                    mOriginalView.setVisibility(View.GONE);

                if (mIsPositionVisible&&mImageList.size()>1) {
                    mPositionView.setVisibility(View.VISIBLE);
                    // i is 0-based, so i + 1 gives the number shown, for example page 0 of 4 shows
                    // "1/4".
                    mPositionView.setText((i + 1) + "/" + mImageList.size());
                }else {
                    mPositionView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Measures the view with no size limits, lays it out at its measured size and returns the
     * drawing cache built from that layout.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * FragmentStatePagerAdapter keeps only the saved state of off-screen pages, so a page's
     * fragment can be rebuilt through getItem when the user swipes back to it.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mImageList.size();

        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives only its image string; everything else it takes from its host
            // activity.
            return ImageDetailFragment.newInstance(mImageList.get(position));
        }
    }

    /**
     * One pager page, showing one image string in stacked layers: a loading GIF, a thumbnail and
     * the full image.
     */
    public static class ImageDetailFragment extends Fragment {
        private static final String IMAGE_DATA_EXTRA = "extra_image_data";
        private ImageDetailActivity sParentActivity;
        private PhotoView mPhotoView;
        private ImageView thumbnailPhotoView;
        private String mImageUrl;
        /**
         * Looping loading animation; it stays null if the resource fails to load, and then no GIF
         * view is added.
         */
        private GifDrawable gifDrawable;
        private GifImageView gifImageView;
        private RelativeLayout layout;
        /**
         * Built on the first long press and reused on later ones.
         */
        private CommonBottomOperateDialog operateDialog;
        public ImageDetailFragment() {
        }

        /**
         * The string goes into the arguments Bundle, so it survives when the pager rebuilds the
         * fragment.
         */
        public static ImageDetailFragment newInstance(String imageUrl) {
            final ImageDetailFragment f = new ImageDetailFragment();

            final Bundle args = new Bundle();
            args.putString(IMAGE_DATA_EXTRA, imageUrl);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The cast requires the host to be ImageDetailActivity; the fragment uses it for
            // finish(), showMessage() and that.
            sParentActivity = (ImageDetailActivity) getActivity();
            // mImageUrl is null only when the fragment has no arguments; toString on the stored
            // String returns the same value.
            mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA).toString() : null;
            try {
                gifDrawable = new GifDrawable(getContext().getResources(), R.drawable.bottomloading);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (gifDrawable != null) {
                // Resetting and restarting after each completed loop keeps the GIF running until a
                // download callback stops it.
                gifDrawable.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int loopNumber) {
                        gifDrawable.reset();
                        gifDrawable.start();
                    }
                });
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.image_detail_fragment, container, false);
            layout = (RelativeLayout) rootView.findViewById(R.id.image_detail_layout);
            mPhotoView = (PhotoView) rootView.findViewById(R.id.photoView);
            mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mPhotoView.enable();
            thumbnailPhotoView = (ImageView) rootView.findViewById(R.id.image_detail_thumbnail_photo);
            // A single tap on the image closes the whole viewer.
            mPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sParentActivity.finish();
                }
            });
            mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (operateDialog==null){
                        // The option order sets pos: 0 saves the picture and 1 forwards it.
                        operateDialog=new CommonBottomOperateDialog(sParentActivity.that,null,new String[]{"保存图片","转发"},true);
                        operateDialog.setOnClickListener(new CommonBottomOperateDialog.OnClickLis() {
                            @Override
                            public void OnClick(int pos) {
                                switch (pos){
                                    case 0:
                                        savePicture();
                                        break;
                                    case 1:
                                        if (mImageUrl.contains("file://")) {
                                            ChatForwardUtil.forwardMessage(sParentActivity.that,sParentActivity,"",mImageUrl.substring(7),1);
                                        }else {
                                            ChatForwardUtil.forwardMessage(sParentActivity.that,sParentActivity,mImageUrl,"",1);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                    operateDialog.show(sParentActivity.that);

                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            return rootView;
        }
        public void roateImgDegree() {
            mPhotoView.rotate();
        }

        /**
         * Cuts the string at the first "@" after position 0, for example "dir/oss_1_x.jpg@200w"
         * becomes "dir/oss_1_x.jpg", then loads it into mPhotoView. The cut string is stored, so
         * getImageUrl returns it from then on.
         */
        public void displayOriginal() {
            if (mImageUrl.contains("oss_1_") || mImageUrl.contains("oss-1-")) {
                int subPos = mImageUrl.indexOf("@");
                if (subPos > 0)
                    mImageUrl = mImageUrl.substring(0, subPos);
            }
            FileCacheForImage.DisplayImage(mImageUrl, mPhotoView, new FileCacheForImage.Options());
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        /**
         * Loading starts here, after onCreateView has set layout and the image views that
         * handleImageMessage uses.
         */
        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            handleImageMessage(mImageUrl);
        }
        /**
         * Saves what mPhotoView currently draws, not the source file. The result is a PNG named
         * after the current time in milliseconds, placed under the savepicture folder.
         */
        private void savePicture() {
            mPhotoView.setDrawingCacheEnabled(true);
            Bitmap bitmap = mPhotoView.getDrawingCache();

            String savePath;
            String sdcardState = Environment.getExternalStorageState();
            // Uses external storage when it is mounted and the app's private files directory
            // otherwise.
            if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator;
            } else {
                File fileDir = sParentActivity.that.getFilesDir();
                savePath = fileDir.getPath() + File.separator;
            }
            savePath += "EduYun/savepicture/";
            String fileName = "IMG_" + System.currentTimeMillis() + ".png";
            FileOutputStream out = null;
            try {
                File file = new File(savePath);
                // The mkdirs result is not checked; if the folder is missing, opening the stream
                // throws FileNotFoundException, which is reported as a failed save.
                if (!file.exists()) {
                    file.mkdirs();
                }
                Runtime.getRuntime().exec("chmod 777 " + savePath);
                File f = new File(savePath + fileName);
                if (f.exists()) {
                    f.delete();
                }
                out = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // The success message is shown before the media store insert, so a failure in that
                // insert is only logged.
                sParentActivity.showMessage("图片已保存在：" + savePath + fileName);

                try {
                    MediaStore.Images.Media.insertImage(sParentActivity.that.getContentResolver(),
                            f.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 最后通知图库更新
                sParentActivity.that.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + savePath + fileName)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                sParentActivity.showMessage("图片保存失败");
            } catch (IOException e) {
                e.printStackTrace();
                sParentActivity.showMessage("图片保存失败");
            }finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on success and failure alike, dropping the drawing cache that was enabled
                // at the start.
                mPhotoView.setDrawingCacheEnabled(false);
            }
        }

        /**
         * Adds the running GIF over the page and hides both image views, then starts a thumbnail
         * download and the full download. Whichever callback arrives decides what is shown.
         */
        private void handleImageMessage( final String imgUrl) {
            if (gifDrawable != null) {
                gifImageView = new GifImageView(sParentActivity.that);
                gifImageView.setImageDrawable(gifDrawable);
                gifDrawable.reset();
                gifDrawable.start();
                layout.addView(gifImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mPhotoView.setVisibility(View.GONE);
            thumbnailPhotoView.setVisibility(View.GONE);

            // A thumbnail is tried only for strings that are not already thumbnails and do not
            // contain "avatar".
            if (imgUrl != null && !imgUrl.contains("thumbnail_") && !imgUrl.contains("avatar")) {
                if (imgUrl.lastIndexOf((int) '/') >= 0) {
                    // Inserts "thumbnail_" after the last slash: "dir/a.jpg" becomes
                    // "dir/thumbnail_a.jpg".
                    String thumbnailString = imgUrl.substring(0, imgUrl.lastIndexOf((int) '/') + 1) + "thumbnail_" + imgUrl.substring(imgUrl.lastIndexOf((int) '/') + 1);

                    // load thumbnails
                    FileCacheForImage.DownloadImage(thumbnailString, thumbnailPhotoView, new FileCacheForImage.ImageCacheListener() {

                        @Override
                        public void onStarted(View v, String imageUrl) {

                        }

                        @Override
                        public void onFailed(View v, String imageUrl) {
                        }

                        @Override
                        public void onCompleted(View v, Bitmap bitmap, String thumbnailURL, String thumbnailPath) {
                            // The thumbnail is shown only while the full image is still hidden, so
                            // a late thumbnail never covers the full image.
                            if (mPhotoView.getVisibility() == View.GONE) {
                                if (v instanceof ImageView)
                                    ((ImageView) v).setImageBitmap(bitmap);
                                thumbnailPhotoView.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } else {
                    thumbnailPhotoView.setVisibility(View.GONE);
                }
            } else {
                thumbnailPhotoView.setVisibility(View.GONE);
            }

            FileCacheForImage.DownloadImage(imgUrl, mPhotoView, new FileCacheForImage.ImageCacheListener() {

                @Override
                public void onStarted(View v, String imageUrl) {

                }

                @Override
                public void onFailed(View v, String imageUrl) {
                    gifDrawable.stop();
                    gifDrawable.setVisible(false, false);
                    gifImageView.setVisibility(View.GONE);
                    // On failure the full view is shown only if no thumbnail is visible; otherwise
                    // the thumbnail stays in place.
                    if (!(thumbnailPhotoView.getVisibility() == View.VISIBLE)) {
                        mPhotoView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCompleted(View v, Bitmap bitmap, String imageURL, String path) {
                    gifDrawable.stop();
                    gifDrawable.setVisible(false, false);
                    gifImageView.setVisibility(View.GONE);
                    // The full image replaces both the thumbnail and the loading GIF.
                    thumbnailPhotoView.setVisibility(View.GONE);
                    mPhotoView.setVisibility(View.VISIBLE);
                    mPhotoView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
