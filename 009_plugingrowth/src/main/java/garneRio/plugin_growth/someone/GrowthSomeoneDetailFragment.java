/*
 * Shows one item of a growth post as either a muted, looping video (grow_up_type 1) or a zoomable
 * picture with a thumbnail and a loading view while the full image arrives. The host activity must
 * call setData before the view is created, because onCreateView runs initData, which reads
 * growthObject. For video, setVideoUrl picks the source, updateState checks whether a playable
 * local file exists, and otherwise shows download progress fed by the FileCacheUtil listener.
 * Playback needs three things: the fragment resumed, a surface, and mUri set. _start is called
 * from onResume, onSurfaceTextureAvailable and setVideoURI, so whichever of these arrives last
 * starts the player.
 */
package garneRio.plugin_growth.someone;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.support.bean.BaseData;
import com.support.bean.growth.util.video.GrowthLocalVideoCache;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.FileCacheUtil;
import com.support.util.VideoUtil;
import com.support.util.oss.OSSUtil;
import com.support.view.photoview.PhotoView;
import com.support.view.photoview.PhotoViewAttacher;

import java.io.IOException;

import garneRio.plugin_growth.R;
import garneRio.plugin_growth.view.GrowthViewState;

public class GrowthSomeoneDetailFragment extends Fragment implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,ViewTreeObserver.OnGlobalLayoutListener, FileCacheUtil.onDownloadListener{

    /**
     * Must run before onCreateView; initData and onResume dereference growthObject without a null
     * check.
     */
    public void setData(GrowthSomeoneDetailActivity activity, GrowthSomeoneDetailObject object) {
        gActivity = activity;
        growthObject = object;
    }

    public void initData(){
        if(growthObject.growthData.grow_up_type == 1){
            mPhotoView.setVisibility(View.GONE);
            mThumbnailImageView.setVisibility(View.GONE);
            mGifImageView.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);
            setVideoUrl(growthObject.pic_url, growthObject.growthData.id, growthObject.growthData.uid_send);
        }else{
            // Drops any player left from a video item and makes the video cover visible again
            // before switching to picture mode.
            release();
            mVideoLayout.setVisibility(View.GONE);
            mPhotoView.setVisibility(View.VISIBLE);
            mPhotoView.setImageDrawable(null);
            // With a positive id, the thumbnail and the full image are both fetched through the
            // download cache. Otherwise pic_url goes straight to DecodeBitmap and no thumbnail is
            // shown.
            if(growthObject.growthData.id > 0) {
                mThumbnailImageView.setVisibility(View.VISIBLE);
                mGifImageView.setVisibility(View.VISIBLE);
                mThumbnailImageView.setImageDrawable(null);
                // Each listener is keyed to the URL it asked for, so a completion for another URL
                // is ignored.
                FileCacheForImage.DownloadImage(growthObject.pic_thumbnail, mThumbnailImageView, new mImageLoadListener(growthObject.pic_thumbnail));
                FileCacheForImage.DownloadImage(growthObject.pic_url, mPhotoView, new mImageLoadListener(growthObject.pic_url));
            } else{
                mThumbnailImageView.setVisibility(View.GONE);
                mGifImageView.setVisibility(View.VISIBLE);
                FileCacheForImage.DecodeBitmap(mPhotoView, growthObject.pic_url, new mImageLoadListener(growthObject.pic_url));
            }
        }
    }

    GrowthSomeoneDetailActivity gActivity;
    GrowthSomeoneDetailObject growthObject;

    private View mGifImageView;
    private ImageView mThumbnailImageView;
    private com.support.view.photoview.PhotoView mPhotoView;
    private RelativeLayout mainLayout;
    private RelativeLayout mVideoLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_growth_detail_for_pictures, container, false);
        initView(rootView);
        // Registered here and removed in onDestroyView, so download callbacks only reach a
        // fragment that has a view.
        FileCacheUtil.addDownloadListener(this);
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        FileCacheUtil.removeDownloadListener(this);
        super.onDestroyView();
    }

    private void initView(View rootView) {
        mThumbnailImageView = (ImageView)rootView.findViewById(R.id.growth_detail_imageview);
        mPhotoView = rootView.findViewById(R.id.growth_detail_for_pictures_photoview);
        mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onclick();
            }
        });

        // The loading view comes from the host and is added to fill mainLayout; -1 is MATCH_PARENT
        // for both dimensions.
        mGifImageView = HostImpl.getHostInterface(getActivity()).getFootGifview();

        mainLayout = rootView.findViewById(R.id.growth_detail_for_pictures_layout);
        mainLayout.addView(mGifImageView,-1,-1);
        // Layout size is unknown until the first layout pass, and scalevideo needs it.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mainLayout.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                onclick();
            }
        });

        mVideoLayout = rootView.findViewById(R.id.growth_detail_video_layout);
        TextureView textureView = rootView.findViewById(R.id.growth_detail_video);
        textureView.setSurfaceTextureListener(this);
        videoState = rootView.findViewById(R.id.growth_detail_video_state);
        videoState.setRadius(getResources().getDimension(R.dimen.common_dp_50));
        videoState.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // State 0 starts downloading mVideoUrl and resets the progress display. Any other
                // state just toggles the title like a tap elsewhere.
                if(videoState.getState() == 0){
                    FileCacheUtil.DownloadFile(getActivity(),mVideoUrl);
                    videoState.setProgress(0);
                }else{
                    onclick();
                }
            }
        });
    }

    private void onclick(){
        gActivity.showOrHideTitle();
    }

    private int mHeight;
    private int mWidth;
    @Override
    public void onGlobalLayout() {
        // Removing itself makes this run once, so mWidth and mHeight keep the first measured size.
        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mWidth = mainLayout.getMeasuredWidth();
        mHeight = mainLayout.getMeasuredHeight();
        // An earlier scalevideo call from _setvideourl returns early while the size is still zero;
        // this call applies the scaling.
        scalevideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume = true;
        // Only video items play. onPause released the player, so a new one is built from mUri.
        if(growthObject.growthData.grow_up_type == 1)
            _start();
    }

    @Override
    public void onPause() {
        resume = false;
        release();
        super.onPause();
    }

    private boolean resume = false;
    //-----------------------------------------------下载视频-----------------------------------
    private String mVideoUrl;
    private Uri mUri;
    private boolean url_is_path;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private GrowthViewState videoState;
    /**
     * Filled in place by VideoUtil.getVideoSize with the video's width (x) and height (y).
     */
    private final Point mPoint= new Point(0,0);

    /**
     * The cover is made visible whenever the player goes away, so the stale surface stays hidden
     * until onPrepared hides the cover again.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if(videoState.getVisibility() != View.VISIBLE){
            videoState.setVisibility(View.VISIBLE);
        }
    }

    private void _start() {
        // Without a uri or a surface this does nothing; a later callback supplies the missing
        // piece and calls again.
        if (null != mUri && null != mSurface) {
            // Releasing first keeps at most one MediaPlayer alive per fragment.
            release();
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.setVolume(0, 0);
                mMediaPlayer.setDataSource(getActivity(), mUri);
                // Playback begins in onPrepared, not here.
                mMediaPlayer.prepareAsync();
            } catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException ignored) {
                release();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if(resume)
            _start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer go on to its completion listener, and none is set
        // here.
        return false;
    }

    private void setVideoUrl(String url,int id,long uid){
        // Only the current user's own posts with a positive id are looked up in the local video
        // cache.
        if((id > 0) && (uid == BaseData.getInstance(getActivity()).uid)) {
            String path = GrowthLocalVideoCache.getLocalPath(getActivity(),uid, id);
            if (!TextUtils.isEmpty(path)) {
                _setvideourl(path, true);   //这是一个视频文件
                return;
            }
        }
        // A negative id marks url as a file path; for example id -3 gives is_path true, while ids
        // 0 and up treat it as a URL.
        _setvideourl(url,id < 0);
    }

    private void _setvideourl(String url,boolean is_path){
        mVideoUrl = url;
        mUri = null;
        url_is_path = is_path;
        Bitmap bitmap = VideoUtil.getVideoSize(mPoint, url, is_path);
        scalevideo();
        // Positive ids take the cover from the OSS first-frame URL. Otherwise the bitmap returned
        // by getVideoSize is used if there is one.
        if(growthObject.growthData.id > 0) {
            videoState.setImageUrl(OSSUtil.getVideoFirstFrameUrl(url));
        }else if(bitmap != null){
            videoState.setImageBitmap(bitmap);
        }
        updateState();
    }

    private void scalevideo() {
        // Skipped until both the video size and the container size are known.
        if (mPoint.x <= 0 || mHeight <= 0 || mWidth <= 0) return;

        float scale;
        // Compares aspect ratios by cross-multiplying, with no division. Example: a 1080x1920
        // container and a 1920x1080 video give 1920*1920 > 1080*1080, so the video fits the width.
        // scale = 1080/1920 = 0.5625, so height = (int)(607.5+0.5) = 608 and width = 1080.
        if (mPoint.x * mHeight > mWidth * mPoint.y) {
            scale = (float) mWidth / mPoint.x;
        } else {
            scale = (float) mHeight / mPoint.y;
        }
        int height = (int) (mPoint.y * scale + 0.5f);
        int width = (int) (mPoint.x * scale + 0.5f);

        ViewGroup.LayoutParams lp = mVideoLayout.getLayoutParams();
        // Layout params are set only on change, which avoids needless relayouts.
        if(lp.height != height || lp.width != width){
            lp.height = height;
            lp.width = width;
            mVideoLayout.setLayoutParams(lp);
        }
    }

    /**
     * The playable file is mVideoUrl itself when it is a path, or else the cached download for
     * that URL. An empty result means no file yet.
     */
    private void updateState(){
        String local_path;
        if(url_is_path){
            local_path = mVideoUrl;
        }else{
            local_path = FileCacheUtil.getDownloadFilePath(getActivity(),mVideoUrl);
        }
        if(TextUtils.isEmpty(local_path)){
            release();
            // A result of -1 means no download is in progress for this URL, so the start state is
            // shown; any other value is shown as progress.
            float progress = FileCacheUtil.getDowningProgress(getActivity(),mVideoUrl);
            if(progress != -1){
                videoState.setProgress(progress);
            }else {
                videoState.startState();
            }
        }else {
            // With a file present, the download state ends and the uri goes to the player, which
            // starts only if resumed.
            videoState.endState();
            setVideoURI(Uri.parse(local_path));
        }
    }

    private void setVideoURI(Uri uri) {
        mUri = uri;
        if(resume)
            _start();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // If the fragment paused or the player was released after prepareAsync, playback does not
        // start.
        if (resume) {
            if (mMediaPlayer == null) {
                return;
            }
            // The cover is hidden only once real frames are about to play.
            if (videoState.getVisibility() != View.INVISIBLE)
                videoState.setVisibility(View.INVISIBLE);
            mMediaPlayer.start();
        }
    }

    @Override
    public void result(String Url, String downLoadPath) {
        // Callbacks arrive for every download, so only this item's URL triggers a recheck.
        if(growthObject.growthData.grow_up_type == 1 && Url.equals(mVideoUrl)) {
            updateState();
        }
    }

    @Override
    public void progress(String Url, float progress, long downloadSize, long totalSize) {
        if(growthObject.growthData.grow_up_type == 1 && Url.equals(mVideoUrl)) {
            videoState.setProgress(progress);
        }
    }

    /**
     * A completed full image hides the thumbnail and the loading view. A completed thumbnail only
     * fills its own view.
     */
    private final class mImageLoadListener implements FileCacheForImage.ImageCacheListener {
        String image_url;

        mImageLoadListener(String url) {
            image_url = url;
        }

        @Override
        public void onStarted(View view, String imageUrl) {
        }

        @Override
        public void onFailed(View view, String imageUrl) {
        }

        @Override
        public void onCompleted(View view, Bitmap bitmap, String imageUrl, String imagePath) {
            // A match on either the URL or the local path is accepted, covering both DownloadImage
            // and DecodeBitmap results.
            if (image_url.equals(imageUrl) || image_url.equals(imagePath)) {
                if(view == mThumbnailImageView)
                    mThumbnailImageView.setImageBitmap(bitmap);
                else if(view == mPhotoView) {
                    mThumbnailImageView.setVisibility(View.GONE);
                    mGifImageView.setVisibility(View.GONE);
                    mPhotoView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
