/*
 * Full-screen image viewer started by showPicture with a required image URL or path and an
 * optional thumbnail URL. onCreate checks the URL and then runs init, which finds the views and
 * wires tap, back and save, before showPicture, which needs those views. If the path exists as a
 * file, the image is decoded locally; otherwise a GIF loading overlay appears, the thumbnail is
 * downloaded as an early preview, and the full image replaces it when it arrives. Saving copies
 * the downloaded cache file into a savepicture folder and announces it to the media scanner.
 */
package garneRio.EduYunClient.ui.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.FileCacheUtil;
import com.support.util.FilePathUtil;
import com.support.view.photoview.PhotoView;
import com.support.view.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifImageView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseActivity;

/**
 * The view fields are filled by init and read by showPicture and its callbacks, so they hold
 * values only after init has run.
 */
public class PictureActivity extends BaseActivity {
	private String mImageUrl;
	private String mThumbnailUrl;
	private PhotoView mPhotoView;
	private ImageView thumbnailPhotoView;
	private ImageButton saveButton;
	/**
	 * Created only in the download branch; on the local-file path it stays null.
	 */
	private GifImageView gifImageView;
	private RelativeLayout mainlayout;

	/**
	 * @param url
	 *            图片本地或者从缓存文件获取
	 */
	public static void showPicture(Activity activity, String url,String url_thumbnail) {
		// The extra keys must match the ones onCreate reads; an empty thumbnail URL is left out,
		// so getStringExtra later returns null.
		Intent intent = new Intent(activity, PictureActivity.class);
		intent.putExtra("url", url);
		if (!TextUtils.isEmpty(url_thumbnail)) {
			intent.putExtra("url_thumbnail", url_thumbnail);
		}
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		// On API 19 and above the status and navigation bars become translucent, and
		// fitsSystemWindows pads the title bar so it is not drawn under the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			findViewById(R.id.picture_title_layout).setFitsSystemWindows(true);
		}
		Intent intent = getIntent();
		mImageUrl = intent.getStringExtra("url");
		// Without the return, init and showPicture would still run on the finishing activity with
		// a null URL.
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
		mainlayout = (RelativeLayout) this.findViewById(R.id.picture_main_layout);
		mPhotoView = (PhotoView) findViewById(R.id.photoView);
		thumbnailPhotoView = (ImageView) findViewById(R.id.thumbnail_photo);
		// Tapping the image closes the viewer, just as the back button does.
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new UnDoubleClickListener() {
            public void onUnDoubleClick(View v) {
                finish();
            }
        });

        // The save button is made visible only when a download finishes, so saving starts from an
        // existing cached file.
        saveButton = (ImageButton) findViewById(R.id.picture_save);
        saveButton.setOnClickListener(new UnDoubleClickListener() {
            public void onUnDoubleClick(View v) {
                savePicture();
            }
        });
	}

	private void showPicture() {
		// The choice rests only on whether the string names an existing file; a value such as an
		// http URL does not, so it takes the download branch.
		File imagefile = new File(mImageUrl);
		if (imagefile.exists()) {
			// 本地图片
			thumbnailPhotoView.setVisibility(View.GONE);

			// On a local decode the thumbnail is never shown, and a failed decode closes the
			// viewer.
			FileCacheForImage.DecodeBitmap(mPhotoView, mImageUrl, new FileCacheForImage.ImageCacheListener() {

				@Override
				public void onStarted(View view, String imageUrl) {
				}

				@Override
				public void onFailed(View view, String imageUrl) {
					showMessage("error");
					finish();
				}

				@Override
				public void onCompleted(View view, Bitmap bitmap, String imageUrl, String localPath) {
					mPhotoView.setImageBitmap(bitmap);
				}
			});
		} else {
			// 网络图片,下载时显示加载动画
			gifImageView = new GifImageView(this);
			gifImageView.setImageResource(R.drawable.bottomloading);
			// Added as the last child over the full layout, so the loading animation covers the
			// views until a download callback hides it.
			mainlayout.addView(gifImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// The full-size view stays GONE until its own download ends; the thumbnail callback
			// uses that GONE state to know the full image has not arrived.
			mPhotoView.setVisibility(View.GONE);
			thumbnailPhotoView.setVisibility(View.GONE);
			//优先显示缩略图
			if(TextUtils.isEmpty(mThumbnailUrl)){
				thumbnailPhotoView.setVisibility(View.GONE);
			}else{
				// A thumbnail failure is ignored, and the full-size download still proceeds on its
				// own.
				FileCacheForImage.DownloadImage(mThumbnailUrl, thumbnailPhotoView, new FileCacheForImage.ImageCacheListener() {
					@Override
					public void onStarted(View view, String imageUrl) {
					}

					@Override
					public void onFailed(View view, String imageUrl) {
					}

					@Override
					public void onCompleted(View view, Bitmap resource, String imageUrl, String path) {
						//如果已经显示了高清图则不使用缩略图
						if(mPhotoView.getVisibility()==View.GONE){
							thumbnailPhotoView.setVisibility(View.VISIBLE);
							thumbnailPhotoView.setImageBitmap(resource);
						}
					}
				});
			}
			// If the full image arrives first, the thumbnail's later completion sees the photo
			// view VISIBLE and leaves the thumbnail hidden.
			FileCacheForImage.DownloadImage(mImageUrl, mPhotoView, new FileCacheForImage.ImageCacheListener() {
				@Override
				public void onStarted(View view, String imageUrl) {
				}

				@Override
				public void onFailed(View view, String imageUrl) {
					// On failure the loader goes away; the empty photo view is shown only if no
					// thumbnail is on screen, so a thumbnail that loaded stays as the fallback and
					// the save button stays hidden.
					gifImageView.setVisibility(View.GONE);
					if(thumbnailPhotoView.getVisibility()!=View.VISIBLE){
						//如果加载失败并且缩略图没有显示,则显示大图控件
						mPhotoView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onCompleted(View view, Bitmap bitmap, String imageUrl, String path) {
					// Success hides both the loader and the thumbnail, shows the full image and
					// enables saving.
					gifImageView.setVisibility(View.GONE);
					thumbnailPhotoView.setVisibility(View.GONE);
					mPhotoView.setVisibility(View.VISIBLE);
					mPhotoView.setImageBitmap(bitmap);
					saveButton.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void savePicture() {
		// The source is the cache file that belongs to mImageUrl; an empty result means nothing is
		// cached, so the method reports failure and stops.
		String local_path = FileCacheUtil.getDownloadFilePath(PictureActivity.this, mImageUrl);
		if (TextUtils.isEmpty(local_path)) {
			showMessage("图片保存失败");
			return;
		}

		String savePath = FilePathUtil.getLocalPath(PictureActivity.this);
		savePath += "/savepicture";
		// Names follow IMG_ plus the current time in milliseconds plus .jpg, so saves made at
		// different moments do not collide.
		String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
		try {
			File file = new File(savePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			Runtime.getRuntime().exec("chmod 777 " + savePath);
			File f = new File(savePath + File.separator + fileName);
			// A file already at that name is deleted first, so the copy starts from an empty file.
			if (f.exists()) {
				f.delete();
			}

			// The nested finally blocks close the output and then the input, even when the copy
			// throws partway through.
			InputStream inStream = new FileInputStream(new File(local_path));
			try {
				FileOutputStream fs = new FileOutputStream(f);
				try {
					byte[] buffer = new byte[1024];
					int length;
					// The file is copied through a 1024-byte buffer; read returns -1 at end of
					// file, and only the count it returns is written, so the last partial chunk
					// adds no trailing bytes.
					while ((length = inStream.read(buffer)) != -1) {
						fs.write(buffer, 0, length);
					}
				} finally {
					fs.close();
				}
			} finally {
				inStream.close();
			}

			try {
				// If the gallery insert fails (the picture cannot be decoded), it is only logged; the
				// scan broadcast and success message still follow.
				MediaStore.Images.Media.insertImage(this.getContentResolver(), f.getAbsolutePath(), f.getPath(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 通知图库更新
			Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f.getPath()));
			sendBroadcast(scannerIntent);

			showMessage("图片已保存在：" + f.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			showMessage("图片保存失败");
		}
	}
}
