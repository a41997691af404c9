/*
 * Shows the chat's image and video messages in a swipeable full-screen pager, opened at the
 * message the caller chose. onCreate walks the shared message list and turns type 1 entries into
 * image items and type 4 entries into video items. It also finds the pager position of the chosen
 * message. The adapter then builds an ImageDetailFragment for each item with a non-empty image and
 * a VideoDetailFragment for every other item. The activity and its static nested fragments share
 * static state: two activity references used for dialogs and forwarding, and sFirstIn, which lets
 * only the video opened first start by itself. Later videos are started from onPageSelected, which
 * also stops the video being left and shows or hides the original-size and rotate buttons.
 */
package garneRio.plugin_chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.Toast;

import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.ChatMessageInfo;
import com.support.bean.ImageVideoData;
import com.support.util.ChatForwardUtil;
import com.support.util.FileCacheForImage;
import com.support.util.FileCacheUtil;
import com.support.util.OccasionInfoUtil;
import com.support.util.ScreenlUtil;
import com.support.util.StringFormatUtil;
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

import garneRio.plugin_chat.ChatApplication;
import garneRio.plugin_chat.R;
import garneRio.plugin_chat.view.ChatVideoState;
import garneRio.plugin_chat.view.CommonBottomOperateDialog;
import garneRio.plugin_chat.view.PhotoView;
import garneRio.plugin_chat.view.TextureVideoView;

/**
 * 描述：查看视频和图片的详情
 */
public class ImgVideoActivity extends DLBasePluginFragmentActivity {
    /**
     * Holds only image and video items, in message-list order, and pager positions index straight
     * into it. The adapter's choice of fragment type, and every cast in the listeners, depend on
     * whether an item's image string is empty.
     */
    private List<ImageVideoData> mDataList = new ArrayList<>();
    private PhotoViewPager mPager;
    private PagerAdapter mAdapter;
    public static final String EXTRA_IMAGE_INDEX = "extra_image_index";
    /**
     * Starts as the pager position of the chosen message, then follows the last selected page, so
     * onPageSelected knows which page is being left.
     */
    private int mImageIndex;
    private TextView mOriginalView;
    private ImageView mRotateView;
    /**
     * Static so the static nested fragments can reach them without a reference passed in.
     * mMainActivity hosts the dialogs and supplies the files directory, and both are passed when
     * forwarding. Each new onCreate overwrites them.
     */
    private static Activity mParentActivity, mMainActivity;
    private static boolean sFirstIn;//是否第一次显示视频，因为第一次显示视频需要默认播放
    /**
     * index is a position in OccasionInfoUtil's message list, not in the pager; onCreate maps it
     * to a pager position by matching messageId. The activity is started through the plugin
     * manager with a DLIntent naming the plugin package.
     */
    public static final void go(Context that, Context pluginContext, int index) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), ImgVideoActivity.class);
        intent.putExtra(ImgVideoActivity.EXTRA_IMAGE_INDEX, index);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // Taken from the plugin base class's that field, while mParentActivity is this plugin
        // activity itself.
        mMainActivity = that;
        mParentActivity = this;
        sFirstIn = true;
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // Defaults to 0 when the extra is missing, and it is used as an index into
            // messageInfos.
            int position = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
            // When the message list is null, nothing below runs: the layout stays empty and the
            // buttons get no listeners.
            List<ChatMessageInfo> messageInfos = OccasionInfoUtil.getInstance().getMessageList();
            if (messageInfos != null) {
                for (int i = 0; i < messageInfos.size(); i++) {
                    if (messageInfos.get(i).messageType == 1) {
                        ImageVideoData imageVideoData = new ImageVideoData();
                        // An image with no local path shows the remote content with self flag 0.
                        // With a local path the flag is 1, and the local file is used if it
                        // exists, otherwise the content is used.
                        if (TextUtils.isEmpty(messageInfos.get(i).file_local)) {
                            imageVideoData.setImage(messageInfos.get(i).content);
                            imageVideoData.setSelf(0);
                        } else {
                            File f = new File(messageInfos.get(i).file_local);

                            if (f.exists()) {
                                imageVideoData.setImage(messageInfos.get(i).file_local);
                            } else {
                                imageVideoData.setImage(messageInfos.get(i).content);
                            }
                            imageVideoData.setSelf(1);
                        }
                        mDataList.add(imageVideoData);
                        // Matching on messageId rather than on the index lets skipped non-media
                        // messages shift positions without losing the target. For example,
                        // messages [text, image, video, image] with position 2 give items [image,
                        // video, image] and mImageIndex 1. If the chosen message is not media, no
                        // item matches and mImageIndex stays 0.
                        if (messageInfos.get(i).messageId == messageInfos.get(position).messageId) {
                            mImageIndex = mDataList.size() - 1;
                        }

                    } else if (messageInfos.get(i).messageType == 4) {
                        ImageVideoData imageVideoData = new ImageVideoData();
                        // The content always becomes the video URL. The local file is stored as
                        // the path only when it exists; otherwise the preview is kept so it can be
                        // shown while the video is fetched. The self flag is 1 whenever file_local
                        // is non-empty, even if the file is gone, so handleVideoMessage checks the
                        // file again.
                        if (TextUtils.isEmpty(messageInfos.get(i).file_local)) {
                            imageVideoData.setVideo(messageInfos.get(i).content);
                            imageVideoData.setPreview(messageInfos.get(i).preview);
                            imageVideoData.setSelf(0);
                        } else {
                            File f = new File(messageInfos.get(i).file_local);
                            if (f.exists()) {
                                imageVideoData.setVideo(messageInfos.get(i).content);
                                imageVideoData.setPath(messageInfos.get(i).file_local);
                            } else {
                                imageVideoData.setVideo(messageInfos.get(i).content);
                                imageVideoData.setPreview(messageInfos.get(i).preview);
                            }
                            imageVideoData.setSelf(1);
                        }
                        mDataList.add(imageVideoData);
                        if (messageInfos.get(i).messageId == messageInfos.get(position).messageId) {
                            mImageIndex = mDataList.size() - 1;
                        }
                    }
                }
                // True only when the opened item is a video, so that video's fragment starts
                // playing in onActivityCreated; image fragments never read the flag.
                sFirstIn = TextUtils.isEmpty(mDataList.get(mImageIndex).getImage());
                // Must run before the button listeners are set, because those listeners use
                // mAdapter and mPager.
                initPager();
                mOriginalView = (TextView) findViewById(R.id.btn_original);
                mOriginalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // instantiateItem returns the fragment the adapter already holds for this
                        // position. The cast relies on the button being visible only on image
                        // pages.
                        ImageDetailFragment fragment = (ImageDetailFragment) mAdapter.
                                instantiateItem(mPager, mPager.getCurrentItem());
                        fragment.displayOriginal();
                        mOriginalView.setVisibility(View.GONE);
                    }
                });
                // The button appears only for image strings that contain "oss_1_" or "oss-1-"
                // together with "@". onPageSelected uses the same test, and displayOriginal strips
                // this form.
                if (!TextUtils.isEmpty(mDataList.get(mImageIndex).getImage())
                        && (mDataList.get(mImageIndex).getImage().contains("oss_1_")||mDataList.get(mImageIndex).getImage().contains("oss-1-"))
                        && mDataList.get(mImageIndex).getImage().contains("@")) {
                    mOriginalView.setVisibility(View.VISIBLE);
                } else {
                    mOriginalView.setVisibility(View.GONE);
                }
                mRotateView = (ImageView) findViewById(R.id.rotate);
                // Rotation applies only to images, so the button starts hidden when the viewer
                // opens on a video; onPageSelected shows or hides it after that.
                if (TextUtils.isEmpty(mDataList.get(mImageIndex).getImage())) {
                    mRotateView.setVisibility(View.GONE);
                }
                mRotateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks that the current page is an image before casting its fragment.
                        if (!TextUtils.isEmpty(mDataList.get(mPager.getCurrentItem()).getImage())) {
                            ImageDetailFragment fragment = (ImageDetailFragment) mAdapter.
                                    instantiateItem(mPager, mPager.getCurrentItem());
                            fragment.roateImgDegree();
                        }
                    }
                });
            }

        }
    }

    /**
     * FragmentStatePagerAdapter can release fragments of pages that are far away and rebuild them
     * later. A rebuilt fragment gets its item from the parcelled ImageVideoData in its arguments,
     * not from the activity.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Uses the same empty-image test as the page listener, so the fragment type at each
            // position always matches the cast used there.
            return !TextUtils.isEmpty(mDataList.get(position).getImage()) ? ImageDetailFragment.newInstance(mDataList.get(position)) : VideoDetailFragment.newInstance(mDataList.get(position));
        }
    }

    private void initPager() {

        mAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager = (PhotoViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // setCurrentItem runs before the listener is added, so the first page never reaches
        // onPageSelected. A video on that first page therefore relies on sFirstIn to start.
        mPager.setCurrentItem(mImageIndex);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the current item rather than position; the two are equal when a page has
                // just been selected.
                if (!TextUtils.isEmpty(mDataList.get(mPager.getCurrentItem()).getImage())) {
                    ImageDetailFragment fragment = (ImageDetailFragment) mAdapter.
                            instantiateItem(mPager, mPager.getCurrentItem());
                    // Asks the fragment for its URL, which displayOriginal may already have cut at
                    // "@". After the original has been shown, the button therefore stays hidden
                    // when the user returns to that page.
                    String imageUrl = fragment.getImageUrl();
                    if ((imageUrl.contains("oss_1_") ||imageUrl.contains("oss-1-"))&& imageUrl.contains("@")) {
                        mOriginalView.setVisibility(View.VISIBLE);
                    } else {
                        mOriginalView.setVisibility(View.GONE);
                    }
                    mRotateView.setVisibility(View.VISIBLE);
                } else {
                    mOriginalView.setVisibility(View.GONE);
                    // On a video page, the download listener is registered (for non-self items
                    // only) and playback or the preview is set up again, each time the page is
                    // selected.
                    VideoDetailFragment fragment = (VideoDetailFragment) mAdapter.
                            instantiateItem(mPager, mPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.addDownloadListener();
                        fragment.handleVideoMessage();
                    }
                    mRotateView.setVisibility(View.GONE);
                }
                // Cleared so that a video fragment the adapter creates later, for a neighbouring
                // page, does not start by itself in onActivityCreated.
                sFirstIn = false;
                // mImageIndex still holds the page being left. If that page was a video, its
                // fragment is stopped; for example, moving from a video at 1 to an image at 2
                // stops item 1.
                if (mImageIndex != position && TextUtils.isEmpty(mDataList.get(mImageIndex).getImage())) {
                    VideoDetailFragment fragment = (VideoDetailFragment) mAdapter.
                            instantiateItem(mPager, mImageIndex);
                    if (fragment != null) {
                        fragment.stopVideo();
                    }
                }
                mImageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shows one video item. It plays the local file or a cached download when one exists;
     * otherwise it shows the preview with a progress overlay until the user taps to download. One
     * downloadListener per fragment compares each callback's URL with its own video, so callbacks
     * for other pages are ignored.
     */
    public static class VideoDetailFragment extends Fragment {
        private static final String VIDEO_DATA_EXTRA = "extra_video_data";
        private ImageVideoData mVideoData;
        private TextureVideoView mVideoView;
        private ChatVideoState mVideoState;
        private ImageView mPhotoView;
        private RelativeLayout layout;
        private CommonBottomOperateDialog operateDialog;

        public static VideoDetailFragment newInstance(ImageVideoData videoData) {
            final VideoDetailFragment f = new VideoDetailFragment();

            final Bundle args = new Bundle();
            args.putParcelable(VIDEO_DATA_EXTRA, videoData);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Stays null without arguments, yet the later methods use mVideoData directly, so
            // instances must come from newInstance.
            mVideoData = getArguments() != null ? (ImageVideoData) getArguments().getParcelable(VIDEO_DATA_EXTRA) : null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.video_chat_detail_fragment,
                    container, false);
            layout = (RelativeLayout) rootView.findViewById(R.id.video_detail_layout);
            mVideoView = (TextureVideoView) rootView.findViewById(R.id.video_view);
            mVideoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A single tap anywhere on the video closes the whole viewer.
                    getActivity().finish();
                }
            });
            mVideoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The dialog is built once per fragment and reused. Its only option, index 0,
                    // forwards the video with type 4.
                    if (operateDialog == null) {
                        operateDialog = new CommonBottomOperateDialog(mMainActivity, null,
                                new String[]{"转发"},
                                true);
                        operateDialog.setOnClickListener(new CommonBottomOperateDialog.OnClickLis() {
                            @Override
                            public void OnClick(int i) {
                                switch (i) {
                                    case 0:
                                        // The file argument is the local path for a self item
                                        // whose file exists, and otherwise the download cache path
                                        // for the URL. The non-self branch resolves that cache
                                        // path with mMainActivity as context instead of the
                                        // application.
                                        if (mVideoData.getSelf()) {
                                            if (new File(mVideoData.getPath()).exists()) {
                                                ChatForwardUtil.forwardMessage(mMainActivity, mParentActivity,
                                                        mVideoData.getVideo(), mVideoData.getPath(),
                                                        4);
                                            } else {
                                                ChatForwardUtil.forwardMessage(mMainActivity, mParentActivity,
                                                        mVideoData.getVideo(), FileCacheUtil.getDownloadFilePath(ChatApplication.getInstance(), mVideoData.getVideo()),
                                                        4);
                                            }
                                        } else {
                                            ChatForwardUtil.forwardMessage(mMainActivity, mParentActivity,
                                                    mVideoData.getVideo(), FileCacheUtil.getDownloadFilePath(mMainActivity, mVideoData.getVideo()),
                                                    4);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                    operateDialog.show(mMainActivity);
                    return true;
                }
            });
            mVideoState = (ChatVideoState) rootView.findViewById(R.id.video_detail_progress);
            mPhotoView = (ImageView) rootView.findViewById(R.id.photoView);
            return rootView;
        }

        public ImageVideoData getVideoData() {
            return mVideoData;
        }

        /**
         * Handed to FileCacheUtil's listener registry. Both callbacks act only when s equals this
         * fragment's video URL, so one fragment's downloads never change another page.
         */
        FileCacheUtil.onDownloadListener downloadListener = new FileCacheUtil.onDownloadListener() {
            @Override
            public void result(String s, String s1) {
                if (!TextUtils.isEmpty(mVideoData.getVideo()) && mVideoData.getVideo().equals(s)) {
                    // When a download finishes, the file's location is looked up again through the
                    // cache path and played, and the overlay and preview are hidden.
                    String localpath = FileCacheUtil.getDownloadFilePath(ChatApplication.getInstance(), mVideoData.getVideo());
                    mVideoView.setVideoPath(localpath);
                    mVideoView.start();
                    mVideoState.setVisibility(View.GONE);
                    mPhotoView.setVisibility(View.GONE);
                }
            }

            @Override
            public void progress(String s, float v, long l, long l1) {
                if (!TextUtils.isEmpty(mVideoData.getVideo()) && mVideoData.getVideo().equals(s)) {
                    mVideoState.setVisibility(View.VISIBLE);
                    // The value is multiplied by 100 and truncated to int, so 0.375 gives 37. The
                    // preview and overlay stay visible while progress arrives.
                    mVideoState.setProgress((int) (100 * v));
                    mPhotoView.setVisibility(View.VISIBLE);
                }
            }
        };

        /**
         * Only non-self videos register here. Self videos whose local file is missing register
         * when the preview is tapped, as non-self ones also do.
         */
        public void addDownloadListener() {
            if (!mVideoData.getSelf()) {
                FileCacheUtil.addDownloadListener(downloadListener);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // mVideoView is null until onCreateView has run, so each lifecycle hook checks it
            // first.
            if (mVideoView != null) {
                mVideoView.stop();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mVideoView != null) {
                mVideoView.resume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mVideoView != null) {
                mVideoView.pause();
            }
        }

        /**
         * Called by the activity when the user swipes away from this page, so a video off screen
         * does not keep playing.
         */
        public void stopVideo() {
            if (mVideoView != null) {
                mVideoView.stop();
            }
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Only a fragment that reaches this point while sFirstIn is set plays its video.
            // Clearing the flag keeps neighbouring video pages built afterwards from starting too.
            if (sFirstIn) {
                handleVideoMessage();
                sFirstIn = false;
            }
        }

        public void handleVideoMessage() {
            // An empty video URL leaves the fragment as inflated, with no playback and no preview.
            if (!StringFormatUtil.isStringEmpty(mVideoData.getVideo())) {

                mVideoView.setMute(false);
                // The height is three quarters of the screen width; for example, 1080 px gives
                // 810. The same params object is applied to both the video and the preview, so
                // both fill the same box.
                int width = ScreenlUtil.getScreenWidth(ChatApplication.getInstance());
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                lp.height = width * 3 / 4;
                // A self item whose local file exists plays at once. In every other case the
                // cached download plays if getDownloadFilePath returns a path. A null path means
                // there is no cached copy, so the preview and overlay (state 0) are shown until
                // the user taps.
                if (mVideoData.getSelf()) {
                    mVideoView.setLayoutParams(lp);
                    if (new File(mVideoData.getPath()).exists()) {
                        mVideoState.setVisibility(View.GONE);
                        mPhotoView.setVisibility(View.GONE);
                        mVideoView.setVideoPath(mVideoData.getPath());
                        mVideoView.start();
                    } else {
                        mPhotoView.setLayoutParams(lp);
                        mVideoView.setLayoutParams(lp);
                        if (FileCacheUtil.getDownloadFilePath(ChatApplication.getInstance(), mVideoData.getVideo()) == null) {
                            mVideoState.setVisibility(View.VISIBLE);
                            mVideoState.setState(0);
                            mPhotoView.setVisibility(View.VISIBLE);
                            // The default image is shown while the preview loads and stays if
                            // loading fails; a finished load replaces it with the preview bitmap.
                            FileCacheForImage.DownloadImage(mVideoData.getPreview(), mPhotoView, new FileCacheForImage.ImageCacheListener() {
                                @Override
                                public void onStarted(View view, String imageUrl) {
                                    mPhotoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.defaultimg));
                                }

                                @Override
                                public void onFailed(View view, String imageUrl) {
                                    mPhotoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.defaultimg));
                                }

                                @Override
                                public void onCompleted(View view, Bitmap bitmap, String imageUrl, String imagePath) {
                                    mPhotoView.setImageBitmap(bitmap);
                                }
                            });
                            // A tap starts a download only when none is already running for this
                            // URL. It then registers downloadListener, whose result callback
                            // starts playback.
                            mPhotoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!FileCacheUtil.fileDowning(ChatApplication.getInstance(), mVideoData.getVideo())) {
                                        FileCacheUtil.DownloadFile(ChatApplication.getInstance(), mVideoData.getVideo());
                                        FileCacheUtil.addDownloadListener(downloadListener);
                                    }

                                }
                            });
                        } else {
                            mVideoState.setVisibility(View.GONE);
                            mPhotoView.setVisibility(View.GONE);
                            mVideoView.setVideoPath(FileCacheUtil.getDownloadFilePath(ChatApplication.getInstance(), mVideoData.getVideo()));
                            mVideoView.start();
                        }
                    }
                } else {
                    // Non-self items follow the same cache check as the self branch with a missing
                    // file.
                    mPhotoView.setLayoutParams(lp);
                    mVideoView.setLayoutParams(lp);
                    if (FileCacheUtil.getDownloadFilePath(ChatApplication.getInstance(), mVideoData.getVideo()) == null) {
                        mVideoState.setVisibility(View.VISIBLE);
                        mPhotoView.setVisibility(View.VISIBLE);
                        mVideoState.setState(0);
                        FileCacheForImage.DownloadImage(mVideoData.getPreview(), mPhotoView, new FileCacheForImage.ImageCacheListener() {
                            @Override
                            public void onStarted(View view, String imageUrl) {
                                mPhotoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.defaultimg));
                            }

                            @Override
                            public void onFailed(View view, String imageUrl) {
                                mPhotoView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.defaultimg));
                            }

                            @Override
                            public void onCompleted(View view, Bitmap bitmap, String imageUrl, String imagePath) {
                                mPhotoView.setImageBitmap(bitmap);
                            }
                        });
                        mPhotoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!FileCacheUtil.fileDowning(ChatApplication.getInstance(), mVideoData.getVideo())) {
                                    FileCacheUtil.DownloadFile(ChatApplication.getInstance(), mVideoData.getVideo());
                                    FileCacheUtil.addDownloadListener(downloadListener);
                                }

                            }
                        });
                    } else {
                        mVideoState.setVisibility(View.GONE);
                        mPhotoView.setVisibility(View.GONE);
                        mVideoView.setVideoPath(FileCacheUtil.getDownloadFilePath(ChatApplication.getInstance(), mVideoData.getVideo()));
                        mVideoView.start();
                    }
                }

            }
        }
    }

    /**
     * The fragment showing the photo view.
     */
    public static class ImageDetailFragment extends Fragment {
        private static final String IMAGE_DATA_EXTRA = "extra_image_data";
        /**
         * Starts as the item's image string and can be shortened by displayOriginal. Loading,
         * forwarding and the activity's original-button check all read this value.
         */
        private String mImageUrl;
        private PhotoView mPhotoView;
        private ImageVideoData mImageData;
        private ImageView thumbnailPhotoView;
        private RelativeLayout layout;
        private GifImageView gifImageView;
        private GifDrawable gifDrawable;
        private CommonBottomOperateDialog operateDialog;

        public static ImageDetailFragment newInstance(ImageVideoData videoData) {
            final ImageDetailFragment f = new ImageDetailFragment();

            final Bundle args = new Bundle();
            args.putParcelable(IMAGE_DATA_EXTRA, videoData);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // mImageData is used without a null check, so the fragment must be created through
            // newInstance.
            mImageData = getArguments() != null ? (ImageVideoData) getArguments().getParcelable(IMAGE_DATA_EXTRA) : null;
            mImageUrl = mImageData.getImage();
            try {
                // The loading animation is built from a resource. If that fails, gifDrawable stays
                // null and handleImageMessage adds no loading overlay.
                gifDrawable = new GifDrawable(ChatApplication.getInstance().getResources(), R.drawable.bottomloading);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (gifDrawable != null) {
                // Resetting and restarting on every completion makes the animation loop until it
                // is stopped.
                gifDrawable.addAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationCompleted(int i) {
                        gifDrawable.reset();
                        gifDrawable.start();
                    }
                });
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.image_detail_fragment,
                    container, false);
            layout = (RelativeLayout) rootView.findViewById(R.id.image_detail_layout);
            mPhotoView = (PhotoView) rootView.findViewById(R.id.photoView);
            mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mPhotoView.enable();
            thumbnailPhotoView = (ImageView) rootView.findViewById(R.id.image_detail_thumbnail_photo);
            // Image onClick listener
            mPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single tap on the image closes the whole viewer.
                    getActivity().finish();
                }
            });
            mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The dialog is built once per fragment and reused. Index 0 saves the picture
                    // and index 1 forwards it with type 1.
                    if (operateDialog == null) {
                        operateDialog = new CommonBottomOperateDialog(mMainActivity, null,
                                new String[]{"保存图片", "转发"},
                                true);
                        operateDialog.setOnClickListener(new CommonBottomOperateDialog.OnClickLis() {
                            @Override
                            public void OnClick(int i) {
                                switch (i) {
                                    case 0:
                                        savePicture();
                                        break;
                                    case 1:
                                        if (mImageData.getSelf() && new File(mImageUrl).exists()) {
                                            // A self image with its local file present forwards
                                            // that path as the file argument with an empty URL;
                                            // otherwise the URL is forwarded and the file argument
                                            // is empty.
                                            ChatForwardUtil.forwardMessage(mMainActivity, mParentActivity,
                                                    "", mImageUrl, 1);
                                        } else {
                                            ChatForwardUtil.forwardMessage(mMainActivity, mParentActivity,
                                                    mImageUrl, "", 1);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                    operateDialog.show(mMainActivity);

                    return true;
                }
            });
            return rootView;
        }

        public void roateImgDegree() {
            mPhotoView.rotate();
        }

        /**
         * Cuts the URL at the first "@"; for example, "dir/oss_1_a.jpg@200w" becomes
         * "dir/oss_1_a.jpg". Because of subPos > 0, a URL with no "@", or one that starts with it,
         * is left unchanged. The result is both shown and kept in mImageUrl.
         */
        public void displayOriginal() {
            if (mImageUrl.contains("oss_1_")||mImageUrl.contains("oss-1-")) {
                int subPos = mImageUrl.indexOf("@");
                if (subPos > 0)
                    mImageUrl = mImageUrl.substring(0, subPos);
            }
            FileCacheForImage.DisplayImage(mImageUrl, mPhotoView,
                    new FileCacheForImage.Options());
        }

        public String getImageUrl() {
            return mImageUrl;
        }


        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Loading starts only once the activity exists, because the overlay and image views
            // must already be inflated.
            handleImageMessage(mImageUrl);
        }


        // 保存图片
        private void savePicture() {
            // Saves the view's drawn content as a bitmap, not the source file. The drawing cache
            // is turned off again in finally.
            mPhotoView.setDrawingCacheEnabled(true);
            Bitmap bitmap = mPhotoView.getDrawingCache();
            String savePath;
            // Uses the external storage root when it is mounted, otherwise mMainActivity's files
            // directory; the same subfolder is added either way.
            if (Environment.getExternalStorageState()
                    .equals(android.os.Environment.MEDIA_MOUNTED)) {
                savePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator;
            } else {
                File fileDir = mMainActivity.getFilesDir();
                savePath = fileDir.getPath() + File.separator;
            }
            savePath += "EduYun/savepicture/";
            // The name comes from the current time in milliseconds. If a file with that name
            // already exists, it is deleted before writing.
            String fileName = "IMG_" + System.currentTimeMillis() + ".png";
            FileOutputStream out = null;
            try {
                File file = new File(savePath);
                // 判断文件夹是否存在,如果不存在则创建文件夹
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
                Toast.makeText(mMainActivity, "图片已保存在", Toast.LENGTH_SHORT)
                        .show();
                try {
                    // After writing, the file is also inserted into the media store and announced
                    // with a scanner broadcast. A failed insert is only logged: it does not undo
                    // the save or show the failure toast.
                    MediaStore.Images.Media.insertImage(ChatApplication.getInstance().getContentResolver(),
                            f.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                ChatApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + savePath + fileName)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(ChatApplication.getInstance(),
                        "图片保存失败", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(ChatApplication.getInstance(),
                        "图片保存失败", Toast.LENGTH_SHORT).show();
            } finally {
                // Runs whether writing succeeded or failed, so the stream gets closed even when
                // compress or flush throws.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mPhotoView.setDrawingCacheEnabled(false);
            }
        }

        /**
         * 图片接收
         * 1）网络
         * 2）本地文件
         *
         * @param imgUrl 图片链接
         */
        private void handleImageMessage(String imgUrl) {
            // The loading overlay is a new GifImageView stretched over the whole layout, added
            // each time this method runs.
            if (gifDrawable != null) {
                gifImageView = new GifImageView(ChatApplication.getInstance());
                gifImageView.setImageDrawable(gifDrawable);
                gifDrawable.reset();
                gifDrawable.start();
                layout.addView(gifImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mPhotoView.setVisibility(View.GONE);
            thumbnailPhotoView.setVisibility(View.GONE);
            // No thumbnail is loaded for a null URL, a URL that already contains "thumbnail_", or
            // one that contains "avatar".
            if (imgUrl == null || imgUrl.contains("thumbnail_") || imgUrl.contains("avatar")) {
                thumbnailPhotoView.setVisibility(View.GONE);
            } else {
                if (imgUrl.lastIndexOf('/') >= 0) {
                    // Adds "thumbnail_" after the last slash, so "dir/a.jpg" becomes
                    // "dir/thumbnail_a.jpg". A URL with no slash gets no thumbnail.
                    String thumbnailString = imgUrl.substring(0, imgUrl.lastIndexOf('/') + 1)
                            + "thumbnail_" + imgUrl.substring(imgUrl.lastIndexOf('/') + 1);

                    FileCacheForImage.DownloadImage(thumbnailString, thumbnailPhotoView, new FileCacheForImage.ImageCacheListener() {
                        @Override
                        public void onStarted(View view, String imageUrl) {
                        }

                        @Override
                        public void onFailed(View view, String imageUrl) {
                        }

                        @Override
                        public void onCompleted(View view, Bitmap bitmap, String imageUrl, String imagePath) {
                            // The thumbnail is shown only while the full image is still hidden, so
                            // a thumbnail that arrives late never covers it.
                            if (mPhotoView.getVisibility() == (View.GONE)) {
                                if (view instanceof ImageView) {
                                    ((ImageView) view).setImageBitmap(bitmap);
                                }
                                thumbnailPhotoView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    thumbnailPhotoView.setVisibility(View.GONE);
                }
            }

            // Self images are displayed directly, and the overlay and thumbnail are hidden at
            // once. Other images are downloaded through a listener that removes the overlay when
            // the download ends.
            if (mImageData.getSelf()) {
                gifDrawable.stop();
                gifDrawable.setVisible(false, false);
                gifImageView.setVisibility(View.GONE);
                thumbnailPhotoView.setVisibility(View.GONE);
                mPhotoView.setVisibility(View.VISIBLE);
                FileCacheForImage.DisplayImage(imgUrl, mPhotoView,
                        new FileCacheForImage.Options());
            } else {
                FileCacheForImage.DownloadImage(imgUrl, mPhotoView, new FileCacheForImage.ImageCacheListener() {
                    @Override
                    public void onStarted(View view, String imageUrl) {
                    }

                    @Override
                    public void onFailed(View view, String imageUrl) {
                        // On failure the overlay is removed. The photo view is shown only if no
                        // thumbnail is visible, so a loaded thumbnail remains as the fallback.
                        gifDrawable.stop();
                        gifDrawable.setVisible(false, false);
                        gifImageView.setVisibility(View.GONE);
                        if (thumbnailPhotoView.getVisibility() != View.VISIBLE) {
                            mPhotoView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCompleted(View view, Bitmap bitmap, String imageUrl, String imagePath) {
                        // On success the full bitmap replaces the overlay and the thumbnail.
                        gifDrawable.stop();
                        gifDrawable.setVisible(false, false);
                        gifImageView.setVisibility(View.GONE);
                        thumbnailPhotoView.setVisibility(View.GONE);
                        mPhotoView.setVisibility(View.VISIBLE);
                        mPhotoView.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }
}
