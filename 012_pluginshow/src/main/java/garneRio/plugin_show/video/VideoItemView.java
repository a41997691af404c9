/*
 * Shows one entry of a vertical video feed: a video player, author avatar, name, title, address,
 * label list, follow button and share, gift and like counters, filled in from a ShowDataReference
 * by setData. The mIsplay flag drives both the view's alpha (0.15 while idle, 1.0 while playing,
 * optionally animated) and whether the item's controls accept clicks, so once playMedia or
 * stopMedia has run only the playing item reacts to taps. setShowVideoListActivity, and
 * setHeadDrawable for the avatar placeholder, must be called before setData or any click, because
 * label setup, navigation, loading indicators and messages all go through that activity. Follow
 * and like requests report back through onResult. getVisibilityPercents lets the list decide which
 * item to play from how much of it is on screen.
 */
package garneRio.plugin_show.video;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.ShowPic;
import com.support.bean.show.publish.video.ShowLocalVideoCache;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FileCacheForImage;
import com.support.view.CircleImageView;

import java.util.List;

import garneRio.plugin_show.R;
import garneRio.EduYunClient.plugin.plugin_show.ShowVideoActivity;
import garneRio.plugin_show.label.LabelAdapter;
import garneRio.plugin_show.label.LabelLayoutManager;
import garneRio.plugin_show.util.JumpUtil;
import garneRio.plugin_show.util.ShowUtil;
import garneRio.plugin_show.view.FilterView;

public class VideoItemView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener, onRequestListener {
    /**
     * Reused by getVisibilityPercents for getLocalVisibleRect so no Rect is allocated per scroll
     * measurement.
     */
    private final Rect mCurrentViewRect = new Rect();
    private RecyclerView recyclerView;
    private CustomVideo videoPlay;
    private CircleImageView head;
    private RelativeLayout share;
    private TextView share_count;
    private RelativeLayout gift;
    private TextView gift_count;
    private RelativeLayout zan;
    private TextView zan_count;
    private TextView title, name, addr;
    private RelativeLayout follow;
    private FilterView follow_t;
    private int orange;
    private LabelAdapter labelAdapter;
    /**
     * Length in milliseconds of a full alpha sweep between MIN_ALPHA and MAX_ALPHA; shorter sweeps
     * get a proportional share of it.
     */
    private final int DURATION = 400;
    private final float MIN_ALPHA = 0.15f;//未播放时的视频透明度
    private final float MAX_ALPHA = 1.0f;
    /**
     * Full alpha range (0.85), the divisor that turns a partial alpha distance into a fraction of
     * DURATION.
     */
    private final float OFFSET_ALPHA = MAX_ALPHA - MIN_ALPHA;

    //是否处于播放状态
    private boolean mIsplay = false;
    /**
     * Current alpha animation; updateAlpha cancels it before starting another so two animators
     * never write alpha at once.
     */
    private ValueAnimator mAnimator;

    /**
     * Avatar placeholder, shown when the item has no thumbnail URL and passed to the image loader
     * as its default.
     */
    private Drawable mDrawable = null;
    /**
     * Item currently bound; setData compares against it with equals to decide between a full
     * rebind and a refresh of counters only.
     */
    private ShowDataReference mData;
    private UnDoubleClickListenerEx mClickListener;
    private ShowVideoListActivity showVideoListActivity;

    public void setShowVideoListActivity(ShowVideoListActivity showVideoListActivity) {
        this.showVideoListActivity = showVideoListActivity;
    }

    public void setHeadDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    public VideoItemView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Context context = getContext();
        // Colour used for the follow button text while the author is not yet followed.
        orange = context.getResources().getColor(R.color.app_common_color);
        LayoutInflater.from(context).inflate(R.layout.view_show_video_list_item, this);
        recyclerView = (RecyclerView) findViewById(R.id.show_item_recycleview);
        recyclerView.setLayoutManager(new LabelLayoutManager(context));
        videoPlay = (CustomVideo) findViewById(R.id.show_item_video);
        videoPlay.setScaleRule(true);
        head = (CircleImageView) findViewById(R.id.show_item_head);
        share = (RelativeLayout) findViewById(R.id.show_item_share);
        share_count = (TextView) findViewById(R.id.show_item_share_count);
        gift = (RelativeLayout) findViewById(R.id.show_item_gift);
        gift_count = (TextView) findViewById(R.id.show_item_gift_count);
        zan = (RelativeLayout) findViewById(R.id.show_item_zan);
        zan_count = (TextView) findViewById(R.id.show_item_zan_count);
        title = (TextView) findViewById(R.id.show_item_title);
        name = (TextView) findViewById(R.id.show_item_name);
        addr = (TextView) findViewById(R.id.show_item_addr);
        follow = (RelativeLayout) findViewById(R.id.show_item_follow_layout);
        follow_t = (FilterView) findViewById(R.id.show_item_follow);
        //设置没有播放前的透明度
        setAlpha(MIN_ALPHA);
        // One listener serves all six controls and dispatches on the clicked view's id.
        mClickListener = new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.show_item_video:
                        // A remote URL takes precedence; the local path is only tried when no URL
                        // is set, and nothing opens when both are empty.
                        String url = videoPlay.getVideoUrl();
                        if (TextUtils.isEmpty(url)) {
                            String path = videoPlay.getVideoPath();
                            if (!TextUtils.isEmpty(path)) {
                                ShowVideoActivity.playPath(showVideoListActivity.getActivity(), path);
                            }
                        } else {
                            ShowVideoActivity.playUrl(showVideoListActivity.getActivity(), url);
                        }
                        break;
                    case R.id.show_item_head:
                        // Avatar taps need bound data with a ShowData to know which user's page to
                        // open.
                        if (mData == null) return;
                        ShowData mData_data = mData.getShowData();
                        if (mData_data == null) return;
                        HostImpl.getHostInterface(getContext()).goUserCenterActivity(showVideoListActivity.getActivity(), mData_data.uid);
                        break;
                    case R.id.show_item_follow_layout:
                        // The loading indicator is shown only when requestAttention returns true;
                        // onResult dismisses it when the request reports back.
                        if (ShowUtil.requestAttention(showVideoListActivity.getActivity(), mData, VideoItemView.this)) {
                            showVideoListActivity.showLoad();
                        }
                        break;
                    case R.id.show_item_share:
                        if (mData != null) {
                            JumpUtil.shareShow(showVideoListActivity.mShare, mData);
                        }
                        break;
                    case R.id.show_item_gift:
                        if (mData != null) {
                            JumpUtil.jumpGift(showVideoListActivity.getActivity(), mData);
                        }
                        break;
                    case R.id.show_item_zan:
                        // Same pattern as follow: the loading indicator appears only when
                        // requestAmazed returns true, and onResult clears it.
                        if (ShowDBImpl.requestAmazed(showVideoListActivity.getActivity(), mData, VideoItemView.this)) {
                            showVideoListActivity.showLoad();
                        }
                        break;
                }
            }
        };
        videoPlay.setOnClickListener(mClickListener);
        head.setOnClickListener(mClickListener);
        share.setOnClickListener(mClickListener);
        gift.setOnClickListener(mClickListener);
        zan.setOnClickListener(mClickListener);
        follow.setOnClickListener(mClickListener);
    }

    public ShowDataReference getData() {
        return mData;
    }

    /**
     * sdr must be non-null, since getShowData is called before any check. A different item
     * triggers a full rebind; the same item skips to the follow-state and counter refresh at the
     * end.
     */
    public void setData(ShowDataReference sdr) {
        ShowData showData = sdr.getShowData();
        if (mData == null || !mData.equals(sdr)) {
            // Pauses the previous video and snaps alpha back to the idle value before the new item
            // replaces it.
            stopMedia(false);
            mData = sdr;
            if (showData != null) {
                ShowPic showPic = null;
                // The first picture entry supplies the video source through its img field; without
                // one the player source is left unchanged.
                List<ShowPic> lists = ShowPic.getList(showData.pics);
                if (lists != null && lists.size() > 0) {
                    showPic = lists.get(0);
                }
                if (showPic != null) {
                    if (!TextUtils.isEmpty(sdr.show_key)) {
                        videoPlay.setVideoPath(showPic.img, 0, true);
                    } else {
                        videoPlay.setVideoPath(showPic.img, 0, true);
                        Context context = getContext();
                        String path = null;
                        // For the logged-in user's own post, a locally cached video file is used
                        // when ShowLocalVideoCache has a path; otherwise img is set as a remote
                        // URL.
                        if (showData.uid == BaseData.getInstance(context).uid) {
                            path = ShowLocalVideoCache.getVideoLocalPath(context, sdr);
                        }
                        if (TextUtils.isEmpty(path)) {
                            videoPlay.setVideoUrl(showPic.img, 0, true);
                        } else {
                            videoPlay.setVideoPath(path, 0, true);
                        }
                    }
                }
                // The label adapter is created on the first bind only and shares the activity's
                // recycled view pool across feed items.
                if (labelAdapter == null) {
                    recyclerView.setRecycledViewPool(showVideoListActivity.mPool);
                    labelAdapter = new LabelAdapter(showVideoListActivity.getContext(), -1);
                    recyclerView.setAdapter(labelAdapter);
                }
                labelAdapter.notifyChanged(showData.getTypeIDs(), showData.getPhaseIDs());
                // The label row is hidden when the adapter reports no items after being given the
                // type and phase IDs.
                recyclerView.setVisibility(labelAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                String tStr = showData.show_title;
                if (TextUtils.isEmpty(tStr)) {
                    title.setVisibility(GONE);
                } else {
                    title.setVisibility(VISIBLE);
                    tStr += " ";
                    title.setText(tStr);
                }
                name.setText(showData.nick_name);
                if (TextUtils.isEmpty(showData.addr)) {
                    addr.setVisibility(GONE);
                } else {
                    addr.setVisibility(VISIBLE);
                    addr.setText(showData.addr);
                }
                // The avatar view's tag holds the thumbnail URL last requested, so rebinding with
                // the same URL skips a new download; an empty URL clears the tag and shows the
                // placeholder.
                String corner = showData.img_thumbnail;
                if (TextUtils.isEmpty(corner)) {
                    head.setTag(null);
                    head.setImageDrawable(mDrawable);
                } else if (!corner.equals(head.getTag())) {
                    head.setTag(corner);
                    FileCacheForImage.DownloadImage(showData.img_thumbnail, head, new FileCacheForImage.SimpleDownCaCheListener(mDrawable));
                }
                // The follow button is hidden on the viewer's own posts and shown for everyone
                // else's.
                if (BaseData.getInstance(getContext()).uid == showData.uid) {
                    follow.setVisibility(View.GONE);
                } else {
                    follow.setVisibility(View.VISIBLE);
                }
            }
        }
        // This part runs on every call, including repeated binds of the same item, so follow state
        // and counters track changed data.
        if (showData != null) {
            if (BaseData.getInstance(getContext()).uid != showData.uid) {
                // The tag caches the last is_attention value so text and colour change only when
                // it differs; 0 shows the orange follow label, any other value the white unfollow
                // label.
                Integer tag = (Integer) follow_t.getTag();
                if (tag == null || tag != showData.is_attention) {
                    follow_t.setTag(showData.is_attention);
                    if (showData.is_attention == 0) {
                        follow_t.setText("+关注");
                        follow_t.setTextColor(orange);
                    } else {
                        follow_t.setText("取消关注");
                        follow_t.setTextColor(Color.WHITE);
                    }
                }
            }
            share_count.setText(String.valueOf(showData.share_count));
            zan_count.setText(String.valueOf(showData.amazing_times));
            gift_count.setText(String.valueOf(showData.gift_count));
        }
    }

    public void pause() {
        videoPlay.pause();
    }

    /**
     * Resuming is skipped for an item that is not in the playing state, so an idle item stays
     * paused.
     */
    public void resume() {
        if (mIsplay) {
            videoPlay.resume();
        }
    }

    /**
     * Callback for both follow and like requests; the success flag is not checked, the result text
     * is shown either way.
     */
    @Override
    public void onResult(boolean succ, String result) {
        showVideoListActivity.dismissLoad();
        showVideoListActivity.showMessage(result);
    }

    /**
     * Returns 100 when fully visible. Example: height 400 with the top 100 pixels clipped gives
     * (400 - 100) * 100 / 400 = 75; with only the bottom 300 pixels visible, 300 * 100 / 400 = 75.
     * Top clipping is checked first.
     */
    public int getVisibilityPercents() {
        int percents = 100;
        getLocalVisibleRect(mCurrentViewRect);
        int height = getHeight();
        if (viewIsPartiallyHiddenTop()) {
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if (viewIsPartiallyHiddenBottom(height)) {
            percents = (mCurrentViewRect.bottom) * 100 / height;
        }
        return percents;
    }
    /**
     * A bottom edge between 0 and the full height means the lower part is cut off.
     */
    private boolean viewIsPartiallyHiddenBottom(int height) {
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    /**
     * A visible rect starting below 0 means rows at the top are clipped.
     */
    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame of the alpha animation is applied directly as the view's alpha.
        float val = (float) animation.getAnimatedValue();
        setAlpha(val);
    }

    /**
     * 设置播放-设置透明度跟随移动改变
     * @param anim 透明度是否改变是否带动画
     */
    public void playMedia(boolean anim) {
        // Alpha and the player change only on the idle-to-playing transition; repeated calls just
        // re-enable the controls.
        if (!mIsplay) {
            mIsplay = true;
            updateAlpha(anim);
            videoPlay.resume();
        }
        //注册点击事件
        resetClickListener();
    }

    /**
     * 停止播放-设置透明度跟随移动改变
     * @param anim 透明度是否改变是否带动画
     */
    public void stopMedia(boolean anim) {
        // The alpha change happens only on the playing-to-idle transition, but the player is
        // paused on every call, even when already idle.
        if (mIsplay) {
            mIsplay = false;
            updateAlpha(anim);
        }
        //取消点击事件
        resetClickListener();
        //只负责停止，不进行UI处理
        videoPlay.pause();
    }

    /**
     * Controls accept clicks only while mIsplay is true, which stops taps from acting on items
     * other than the playing one.
     */
    private void resetClickListener(){
        videoPlay.setClickable(mIsplay);
        head.setClickable(mIsplay);
        share.setClickable(mIsplay);
        gift.setClickable(mIsplay);
        zan.setClickable(mIsplay);
        follow.setClickable(mIsplay);
    }

    public boolean isPlay() {
        return mIsplay;
    }

    /**
     * With anim false, alpha jumps straight to the target. With anim true, nothing starts when
     * alpha already equals the target, and the duration scales with the remaining distance:
     * starting at 0.575 toward 1.0 gives 400 * 0.425 / 0.85 = 200 ms, while a full sweep from 1.0
     * to 0.15 takes 400 ms.
     */
    private void updateAlpha(boolean anim) {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        //透明度是否改变是否带动画
        if (anim) {
            // Starting from the current alpha, not the opposite end, lets a reversal during a
            // running animation continue smoothly from wherever it was cancelled.
            float start = getAlpha();
            if (mIsplay) {
                if (start != MAX_ALPHA) {
                    float offset = MAX_ALPHA - start;
                    mAnimator = ValueAnimator.ofFloat(start, MAX_ALPHA);
                    mAnimator.setDuration((long) (DURATION * offset / OFFSET_ALPHA));
                    mAnimator.addUpdateListener(this);
                    mAnimator.start();
                }
            } else {
                if (start != MIN_ALPHA) {
                    float offset = start - MIN_ALPHA;
                    mAnimator = ValueAnimator.ofFloat(start, MIN_ALPHA);
                    mAnimator.setDuration((long) (DURATION * offset / OFFSET_ALPHA));
                    mAnimator.addUpdateListener(this);
                    mAnimator.start();
                }
            }
        } else {
            //切换到播放-播放透明度为1，没有播放的透明度为0.15f
            float alpha = (mIsplay ? MAX_ALPHA : MIN_ALPHA);
            setAlpha(alpha);
        }
    }

}
