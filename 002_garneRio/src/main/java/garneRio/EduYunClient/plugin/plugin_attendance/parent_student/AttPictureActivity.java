/*
 * Shows one attendance picture full screen. The picture is given either as a local file path or as
 * a URL. showPicture starts the screen with the "url" extra and an optional "url_thumbnail" extra.
 * onCreate makes the status and navigation bars translucent on KitKat and later, and closes at
 * once if no url was given. It then binds the views and calls showPicture. An existing file is
 * decoded straight into the zoomable PhotoView. Otherwise a loading GIF is overlaid while the
 * thumbnail and the full image download, and the download callbacks switch which view is visible.
 * Tapping the photo closes the screen.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.parent_student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import garneRio.EduYunClient.R;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import garneRio.EduYunClient.ui.base.BaseActivity;
import com.support.view.photoview.PhotoView;

public class AttPictureActivity extends BaseActivity {
    private String mImageUrl;//图片地址
    private String mThumbnailUrl;
    private PhotoView mPhotoView;
    private ImageView thumbnailPhotoView;
    private RelativeLayout mainlayout;
    private GifImageView gifImageView;

    public static void showPicture(Activity context, String url, String thumbnailUrl) {
        Intent intent = new Intent(context, AttPictureActivity.class);
        intent.putExtra("url", url);
        // The thumbnail extra is added only when it is non-empty. Otherwise onCreate reads null
        // for it, and the no-thumbnail path is taken.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            intent.putExtra("url_thumbnail", thumbnailUrl);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_picture);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //< 设置透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //< 设置透明导航栏 需要设置 android:fitsSystemWindows=true，否则层叠在导航栏上面
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View statusLayout = findViewById(R.id.picture_title_layout);
            statusLayout.setFitsSystemWindows(true);
        }
        Intent intent = getIntent();
        mImageUrl = intent.getStringExtra("url");
        // The screen finishes and returns before init runs, so no views are bound when the url is
        // missing.
        if (TextUtils.isEmpty(mImageUrl)) {
            showMessage("url null");
            finish();
            return;
        }
        mThumbnailUrl = intent.getStringExtra("url_thumbnail");
        init();
        showPicture();
    }

    public void init() {
        mainlayout = (RelativeLayout) findViewById(R.id.picture_main_layout);
        mPhotoView = (PhotoView) findViewById(R.id.photoView);
        thumbnailPhotoView = (ImageView) findViewById(R.id.thumbnail_photo);
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPicture() {
        // mImageUrl is tried first as a local file path. Any value that is not an existing file,
        // such as a remote URL, takes the download path instead.
        File file = new File(mImageUrl);

        if (file.exists()) {
            // A local file needs no preview, so the thumbnail view is hidden.
            thumbnailPhotoView.setVisibility(View.GONE);
            FileCacheForImage.DecodeBitmap(mPhotoView, mImageUrl, new FileCacheForImage.ImageCacheListener() {
                @Override
                public void onStarted(View callView, String url) {

                }

                @Override
                public void onFailed(View callView, String error) {
                    // If the local file cannot be decoded, the viewer shows "error" and closes.
                    showMessage("error");
                    finish();
                }

                @Override
                public void onCompleted(View callView, Bitmap bitmap, String url, String filename) {
                    mPhotoView.setImageBitmap(bitmap);
                }
            });
        } else {
            // The loading GIF is created only in this path, so gifImageView stays null when the
            // file exists locally. It is added over the whole layout with MATCH_PARENT in both
            // directions.
            gifImageView = new GifImageView(this);
            gifImageView.setImageResource(R.drawable.bottomloading);
            mainlayout.addView(gifImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The photo view stays hidden until the full image arrives. The thumbnail view stays
            // hidden until its own download completes.
            mPhotoView.setVisibility(View.GONE);
            thumbnailPhotoView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mThumbnailUrl)) {
                thumbnailPhotoView.setVisibility(View.GONE);
            } else {
                FileCacheForImage.DownloadImage(mThumbnailUrl, thumbnailPhotoView, new FileCacheForImage.ImageCacheListener() {
                    @Override
                    public void onStarted(View callView, String url) {

                    }

                    @Override
                    public void onFailed(View callView, String error) {

                    }

                    @Override
                    public void onCompleted(View callView, Bitmap bitmap, String url, String filename) {
                        // If the full image has already been shown, a thumbnail that arrives later
                        // is ignored.
                        if (mPhotoView.getVisibility() == View.GONE) {//防止与下载显示重叠
                            thumbnailPhotoView.setVisibility(View.VISIBLE);
                            thumbnailPhotoView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
            // The full-image download is started whether or not there is a thumbnail. Its
            // callbacks use visibility to decide what stays on screen.
            FileCacheForImage.DownloadImage(mImageUrl, mPhotoView, new FileCacheForImage.ImageCacheListener() {
                @Override
                public void onStarted(View callView, String url) {

                }

                @Override
                public void onFailed(View callView, String error) {
                    // On failure the loading GIF is hidden. The empty photo view is shown only
                    // when no thumbnail is visible, so a thumbnail that has loaded stays on screen
                    // as the fallback.
                    gifImageView.setVisibility(View.GONE);
                    if (thumbnailPhotoView.getVisibility() != View.VISIBLE) {
                        mPhotoView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCompleted(View callView, Bitmap bitmap, String url, String filename) {
                    gifImageView.setVisibility(View.GONE);
                    // A successful full image replaces the thumbnail and the loading GIF.
                    thumbnailPhotoView.setVisibility(View.GONE);
                    mPhotoView.setVisibility(View.VISIBLE);
                    mPhotoView.setImageBitmap(bitmap);
                }
            });
        }
    }

    private void savePicture() {
        FilePathUtil.saveUrlPicture(this, mImageUrl);
    }
}
