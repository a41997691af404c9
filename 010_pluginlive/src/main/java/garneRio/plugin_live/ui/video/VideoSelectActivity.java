/*
 * Shows the device's videos in a grid of square cells a quarter of the screen wide, lets the user
 * tick one and returns it to the caller. Each onResume loads the list on a worker thread through
 * VideoUtils.getVideoDirs, which receives mHandler. The handler's message carries the list, which
 * replaces mPhotoList and gets a fresh adapter. Selection lives in two places that must agree:
 * mSelectPositions, sent back under "videos" on confirm, and each VideoBean's select flag, which
 * drives its checkbox. Videos longer than ten minutes cannot be chosen.
 */
package garneRio.plugin_live.ui.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ScreenlUtil;
import com.support.util.VideoUtil;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.VideoBean;
import garneRio.plugin_live.utils.VideoUtils;

public class VideoSelectActivity extends BasePluginTitleActivity {

    /**
     * Static, so a value set from the maxCount extra persists into later openings that lack the
     * extra. setClick still keeps at most one video, because it clears mSelectPositions before
     * each add.
     */
    private static int video_max = 1;
    /**
     * 10 * 60 * 1000 = 600000, compared with each VideoBean's duration; the refusal message speaks
     * of ten minutes, so durations are in milliseconds.
     */
    private static final long max_min = 10 * 60 * 1000;
    private ArrayList<VideoBean> mPhotoList;
    private GridView mVideoRecyclerView;
    private TextView mSelectConform;
    int mImagePadding;
    int mImageWidth;
    private String mTopBarTitle;
    private VideoRecAdapter mViedeoAdapter;
    /**
     * Built on the main thread at construction, so the list from the loader thread is applied on
     * the UI thread. Every message, whatever its what, closes the loading dialog and must carry a
     * List<VideoBean> in obj.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoad();
            List<VideoBean> dirs = (List<VideoBean>) msg.obj;
            VideoSelectActivity.this.updateList(dirs);
        }
    };

    public static final void setPhotoMax(int max) {
        video_max = max;
    }

    public static final int getPhotoMax() {
        return video_max;
    }

    /**
     * Selection returned to the caller. setClick holds it to at most one entry, and emptying it
     * disables the confirm button.
     */
    private ArrayList<VideoBean> mSelectPositions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);
        getIntentData();
        // For example, a 1080 px wide screen gives 270 px cells, and 270 / 120 = 2 px padding by
        // integer division.
        mImageWidth = ScreenlUtil.getScreenWidth(getApplicationContext()) / 4;
        mImagePadding = mImageWidth / 120;
        initView();
    }

    private void getIntentData() {
        int max = getIntent().getIntExtra("maxCount", -1);
        if (-1 != max) {
            VideoSelectActivity.setPhotoMax(max);
        }

    }

    private void initView() {
        mVideoRecyclerView = (GridView) findViewById(R.id.picture_recyclerView);
        // Negative padding of three units sideways and one unit vertically, e.g. -6 and -2 px,
        // extends the grid beyond its bounds.
        mVideoRecyclerView.setPadding(-3 * mImagePadding, -mImagePadding, -3 * mImagePadding, -mImagePadding);
        mVideoRecyclerView.setGravity(Gravity.CENTER);
        mVideoRecyclerView.setHorizontalSpacing(3);
        mVideoRecyclerView.setVerticalSpacing(3);
        mSelectConform = (TextView) findViewById(R.id.confirm);
        mSelectConform.setOnClickListener(mUnDoubleClickListener);
    }

    /**
     * 初始化数据
     */
    private void initPicData() {
        // The loading dialog shown here is closed by mHandler when the list arrives.
        showLoad();
        final Bundle mediaStoreArgs = new Bundle();
        mediaStoreArgs.putInt("EXTRA_FILE_TYPE", 3);
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                VideoUtils.getVideoDirs(VideoSelectActivity.this, mediaStoreArgs, mHandler);
            }
        }).start();
    }

    /**
     * Position of the last tapped item, starting at 0; setClick uses it to clear the previous
     * pick's flag and checkbox.
     */
    private int lastIndex;

    /**
     * Refills the same list object instead of replacing it, then builds a new adapter over it, so
     * each reload discards the old adapter.
     */
    private void updateList(List<VideoBean> dirs) {
        if (mPhotoList == null)
            mPhotoList = new ArrayList<>();
        else
            mPhotoList.clear();
        mPhotoList.addAll(dirs);
        initRecyclerView();
    }


    /**
     * 初始化GridView
     */
    private void initRecyclerView() {
        mViedeoAdapter = new VideoRecAdapter(this, mPhotoList);
        mVideoRecyclerView.setAdapter(mViedeoAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the videos every time the activity comes to the foreground, including right
        // after onCreate.
        initPicData();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        mTopBarTitle = getString(R.string.title_video_select);
        setTitleMiddle(mTopBarTitle);
        setDefaultBack();
        setTitleRight(getString(R.string.cancel));
    }

    /**
     * The right title button is labelled cancel and finishes without setting a result, so the
     * caller never sees RESULT_OK from it.
     */
    @Override
    public void onClickRight() {
        super.onClickRight();
        that.finish();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.confirm:
                        sendVideo();
                        break;
                }
            }
        };
    }

    /**
     * Puts the selected list under the "videos" extra that AuditionVideoActivity reads with
     * getSerializableExtra.
     */
    private void sendVideo() {
        DLIntent dlIntent = new DLIntent();
        dlIntent.putExtra("videos", mSelectPositions);
        that.setResult(RESULT_OK, dlIntent);
        that.finish();
    }


    /**
     * Writes selection both into the shared VideoBean objects of mPhotoList and into the
     * activity's mSelectPositions.
     */
    public class VideoRecAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflate;
        private List<VideoBean> mVideoBeanList;
        /**
         * Checkbox of the last tapped cell, unchecked when a different cell is picked.
         */
        private CheckBox lastCheckBox;
        private Drawable drawable;

        public VideoRecAdapter(Context context, List<VideoBean> videoBeanList) {
            mContext = context;
            mInflate = LayoutInflater.from(mContext);
            mVideoBeanList = videoBeanList;
            drawable = context.getResources().getDrawable(R.mipmap.picture_defaut);
        }


        public int getCount() {
            return mVideoBeanList == null ? 0 : mVideoBeanList.size();
        }

        public Object getItem(int position) {
            return mVideoBeanList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflate.inflate(R.layout.item_select_video, parent, false);
                viewHolder = new ViewHolder();
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mImageWidth, mImageWidth);
                convertView.setLayoutParams(layoutParams);
                viewHolder.img_picture = (ImageView) convertView.findViewById(R.id.img_picture);
                viewHolder.select_picture_checkbox = (CheckBox) convertView.findViewById(R.id.select_picture_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The placeholder goes in first so a recycled cell does not show the previous video's
            // frame while the new one loads.
            viewHolder.img_picture.setImageResource(R.mipmap.picture_defaut);
            final VideoBean videoBean = mVideoBeanList.get(position);
            setSelect(videoBean, viewHolder.select_picture_checkbox);
            // A fresh ImageView always loads the frame. A reused one shows the bitmap cached under
            // the path in VideoUtil.VIDEO_MAP_IMG, and loads only when nothing is cached.
            if (viewHolder.img_picture.getTag() == null) {
                viewHolder.img_picture.setTag(videoBean.getPath());
                setContent(mContext, videoBean, viewHolder.img_picture);
            } else {
                Bitmap bm = VideoUtil.VIDEO_MAP_IMG.get(videoBean.getPath());
                if (bm != null) {
                    viewHolder.img_picture.setImageBitmap(bm);
                } else {
                    viewHolder.img_picture.setTag(videoBean.getPath());
                    setContent(mContext, videoBean, viewHolder.img_picture);
                }
            }
            // Tapping the picture and tapping the checkbox both go to setClick, so either one
            // toggles the item.
            viewHolder.img_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setClick(position, videoBean, viewHolder.select_picture_checkbox);
                }
            });
            viewHolder.select_picture_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setClick(position, videoBean, viewHolder.select_picture_checkbox);
                }
            });
            return convertView;
        }

        public void setContent(Context context, VideoBean videoBean, ImageView mPicView) {
            VideoUtil.setVideoframe((Activity) context, videoBean.getPath(), mPicView);
        }


        /**
         * 根据选中标记设置复选框状态
         */
        public void setSelect(VideoBean photoBean, CheckBox checkBox) {
            if (photoBean != null) {
                if (photoBean.getSelectFlag() == 1) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }

        }

        /**
         * Toggles one video while keeping a single selection. Example: tap item 0 with lastIndex
         * 0, and the list becomes [A] with A's flag 1. Tap item 2, and the list becomes [B] with
         * B's flag 1; since lastIndex 0 differs, A's flag drops to 0 and its checkbox unchecks.
         * Tap item 2 again, and the list empties, confirm is disabled and B's flag returns to 0.
         */
        public void setClick(int position, VideoBean mVideoBean, CheckBox checkBox) {
            if (mSelectPositions.contains(mVideoBean)) {
                mSelectPositions.remove(mVideoBean);
                if (mSelectPositions.size() == 0) {
                    mSelectConform.setEnabled(false);
                }
            } else {
                // An over-long video returns before any list or flag change, and the checkbox the
                // click may have ticked is unticked.
                if (mVideoBean.getDuration() > max_min) {
                    showMessage("视频时间不能超过10分钟！");
                    checkBox.setChecked(false);
                    return;
                }
                // Clearing first makes a new pick replace the previous one.
                mSelectPositions.clear();
                mSelectPositions.add(mVideoBean);
                if (mSelectPositions.size() > 0) {
                    mSelectConform.setEnabled(true);
                }
            }

            // The flag is flipped on its own, so it stays correct only if the flag and the list
            // agreed before the tap.
            if (mVideoBean.getSelectFlag() == 0) {
                mVideoBean.setSelectFlag(1);
            } else {
                mVideoBean.setSelectFlag(0);
            }
            if (lastIndex != position) {
                if (mVideoBeanList.get(lastIndex).getSelectFlag() == 1) {
                    mVideoBeanList.get(lastIndex).setSelectFlag(0);
                    if (lastCheckBox != null) {
                        lastCheckBox.setChecked(false);
                    }
                }
            }
            lastIndex = position;
            lastCheckBox = checkBox;
            // Re-syncs the tapped checkbox with the flag, overriding whatever state the checkbox's
            // own click gave it.
            setSelect(mVideoBean, checkBox);
        }

        class ViewHolder {
            private ImageView img_picture;
            private CheckBox select_picture_checkbox;
        }
    }

}
