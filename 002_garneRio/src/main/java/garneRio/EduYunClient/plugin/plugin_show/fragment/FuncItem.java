/*
 * Renders one show entry as a list row: labels, an image grid or video cover, title, address,
 * author, counters, and follow and like state. Taps are wired to the picture viewer, user center,
 * gift, share, follow and like actions. init inflates the layout once and caches child views,
 * colours and the image cell size. setData rebuilds the heavier content only when the passed
 * ShowDataReference is not equal to the one held, but refreshes counters, time, follow text and
 * like state on every call. Click handlers read mData and mPosition when tapped, so they act on
 * the latest setData.
 */
package garneRio.EduYunClient.plugin.plugin_show.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.plugin.plugin_growth.util.GrowthDateUtils;
import garneRio.EduYunClient.plugin.plugin_show.ShowActivity;
import garneRio.EduYunClient.plugin.plugin_show.ShowPictureActivity;
import garneRio.EduYunClient.plugin.plugin_show.label.LabelAdapter;
import garneRio.EduYunClient.plugin.plugin_show.label.LabelLayoutManager;
import garneRio.EduYunClient.plugin.plugin_show.util.ShowJumpUtil;
import garneRio.EduYunClient.plugin.plugin_show.util.ShowUtil;
import garneRio.EduYunClient.plugin.plugin_show.view.FilterView;
import garneRio.EduYunClient.plugin.plugin_show.view.ShowImageView;
import garneRio.EduYunClient.plugin.plugin_show.view.ShowVideoFrame;
import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.ShowPic;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.support.inf.OnRequestListener;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.ScreenlUtil;
import com.support.util.VideoUtil;
import com.support.util.oss.OSSUtil;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.view.CircleImageView;
import garneRio.EduYunClient.view.image.ImageViewMult;

public class FuncItem extends FrameLayout {
    /**
     * This is the position from the last setData call, handed back to onClickItemListener together
     * with mData.
     */
    private int mPosition;
    private onClickItemListener mItemListener;
    private ShowVideoFrame videoFrame;
    private ShowImageView imageView;
    private RecyclerView recyclerView;
    private CircleImageView head;
    private TextView title, addr, read, name, time;
    private RelativeLayout follow, share, gift, zan;
    private FilterView follow_t;
    private TextView share_count, gift_count;
    private CheckBox zan_count;
    private int filterColor;
    /**
     * Holds the width of one cell in a three-column image grid, computed once in init.
     */
    private int imagesize;
    private int imagespace;
    private ShowDataReference mData;
    private LabelAdapter labelAdapter;
    private BaseActivity mPluginActivity;
    private OnRequestListener mListener;
    private int orange, gray;
    /**
     * The placeholder avatar, used when the head URL is empty and as the fallback for the
     * download. Set it before setData for it to apply.
     */
    private Drawable mDrawable = null;

    public FuncItem(Context context) {
        super(context);
        init();
    }

    public FuncItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FuncItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnClickItemListener(onClickItemListener listener) {
        mItemListener = listener;
    }

    public void setPluginActivity(BaseActivity activity) {
        mPluginActivity = activity;
    }

    public void setOnRequestListener(OnRequestListener listener) {
        mListener = listener;
    }

    public void setHeadDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setData(ShowDataReference data) {
        // Callers of this overload report position 0 to the item listener.
        setData(data, 0);
    }

    /**
     * 数据变化时才重新刷新全部内容，计数类内容每次都刷新
     */
    public void setData(ShowDataReference data, int position) {
        String head_url, name_txt;
        mPosition = position;
        final BaseData mAccount = BaseData.getInstance(getContext());

        ShowData mShow = data.getShowData();
        // The check uses equals, not identity. An equal but distinct reference keeps the older
        // instance in mData, while the counters below are read from the new one.
        boolean change = mData == null || !mData.equals(data);
        if (change) {
            mData = data;
            // With no ShowData, mData is still replaced but nothing is drawn, and the method
            // returns further down.
            if (mShow != null) {
                //设置标签
                if (labelAdapter == null) {
                    // The shared view pool is attached only if mPluginActivity is already a
                    // ShowActivity when the first adapter is made.
                    if (mPluginActivity instanceof ShowActivity) {
                        recyclerView.setRecycledViewPool(((ShowActivity) mPluginActivity).mRecyclePool);
                    }
                    labelAdapter = new LabelAdapter(getContext(), filterColor);
                    recyclerView.setAdapter(labelAdapter);
                }
                labelAdapter.notifyChanged(mShow.getTypeIDs(), mShow.getPhaseIDs());
                // The label row is hidden when notifyChanged leaves no items.
                recyclerView.setVisibility(labelAdapter.getItemCount() > 0 ? VISIBLE : GONE);
                //显示媒体内容
                switch (mShow.pic_type) {
                    // Type 0 shows the image grid and type 1 shows the video cover. Any other
                    // value hides both.
                    case 0:
                        videoFrame.setVisibility(GONE);
                        imageView.setVisibility(VISIBLE);
                        imageView.setShowData(mData);
                        break;
                    case 1:
                        imageView.setVisibility(GONE);
                        videoFrame.setVisibility(VISIBLE);
                        // Only the first ShowPic supplies the cover. A null or empty list clears
                        // the cover image.
                        List<ShowPic> mList = ShowPic.getList(mShow.pics);
                        ShowPic mPic = null;
                        if (mList != null && mList.size() > 0)
                            mPic = mList.get(0);
                        if (mPic == null) {
                            videoFrame.setImageUrl(null);
                        } else {
                            // With a non-empty show_key, the frame is read from mPic.img through
                            // VideoUtil. Otherwise OSSUtil builds a first-frame URL that the frame
                            // loads.
                            if (!TextUtils.isEmpty(data.show_key)) {
                                if (TextUtils.isEmpty(mPic.img)) {
                                    videoFrame.setImageUrl(null);
                                } else {
                                    Bitmap bitmap = VideoUtil.getVideoFirstFrame(mPic.img);
                                    videoFrame.setImageBitmap(bitmap);
                                }
                            } else {
                                videoFrame.setImageUrl(OSSUtil.getVideoFirstFrameUrl(mPic.img));
                            }
                        }
                        break;
                    default:
                        videoFrame.setVisibility(GONE);
                        imageView.setVisibility(GONE);
                        break;
                }
                //标题
                String mTitle = mShow.show_title;
                if (TextUtils.isEmpty(mTitle)) {
                    title.setVisibility(GONE);
                } else {
                    title.setVisibility(VISIBLE);
                    mTitle = mTitle + " ";
                    title.setText(mTitle);
                }
                if (TextUtils.isEmpty(mShow.addr)) {
                    addr.setVisibility(GONE);
                } else {
                    addr.setVisibility(VISIBLE);
                    addr.setText(mShow.addr);
                }
                // For the viewer's own show, the follow button is hidden and the name and avatar
                // come from the account rather than the show.
                if (mAccount.uid == mShow.uid) {
                    follow.setVisibility(GONE);
                    name_txt = mAccount.nick_name;
                    head_url = mAccount.img_thumbnail;
                } else {
                    follow.setVisibility(VISIBLE);
                    name_txt = mShow.nick_name;
                    head_url = mShow.img_thumbnail;
                }
                name.setText(name_txt);
                if (TextUtils.isEmpty(head_url)) {
                    head.setTag(null);
                    head.setImageDrawable(mDrawable);
                } else if (!head_url.equals(head.getTag())) {
                    head.setTag(head_url);
                    FileCacheForImage.DownloadImage(head_url, head, new FileCacheForImage.SimpleDownCaCheListener(mDrawable));
                }
            }
        }
        // Everything below runs on every call, even when the entry did not change.
        if (mShow == null)
            return;
        read.setText(String.valueOf(mShow.watch_times));
        time.setText(GrowthDateUtils.getGrowthListDateString(getContext(), mShow.upload_time));
        if (mAccount.uid != mShow.uid) {
            // The tag caches the last applied is_attention value, so text and colour are only
            // rewritten when that value changes.
            Integer mTag = ((Integer) follow_t.getTag());
            if (mTag == null || mTag != mShow.is_attention) {
                follow_t.setTag(mShow.is_attention);
                // A value of 0 shows "add attention" in orange, and any other value shows "cancel
                // attention" in gray.
                if (mShow.is_attention == 0) {
                    follow_t.setText(R.string.str_add_attention);
                    follow_t.setTextColor(orange);
                } else {
                    follow_t.setText(R.string.str_cancel_attention);
                    follow_t.setTextColor(gray);
                }
            }
        }
        share_count.setText(String.valueOf(mShow.share_count));
        gift_count.setText(String.valueOf(mShow.gift_count));

        zan_count.setText(String.valueOf(mShow.amazing_times));
        // The like box is checked for any nonzero is_amazed.
        zan_count.setChecked(mShow.is_amazed != 0);
    }

    private void init() {
        Context mContext = getContext();
        LayoutInflater.from(mContext).inflate(R.layout.view_func_show_item, this);

        Resources mResources = mContext.getResources();
        filterColor = mResources.getColor(R.color.app_text_color_hint);
        // The spacing between image cells is 10 px, not dp, and it is also used in the width
        // below.
        imagespace = 10;
        // Screen width minus 15dp padding on each side and two gaps, then divided by 3. For
        // example, with a 1080 px screen and a dimen of 45 px, (1080 - 90 - 20) / 3 gives 323.
        imagesize = (ScreenlUtil.getScreenWidth(mContext) - mResources.getDimensionPixelOffset(R.dimen.common_dp_15) * 2 - imagespace * 2) / 3;

        orange = mResources.getColor(R.color.app_common_color);
        gray = mResources.getColor(R.color.app_text_color_hint);

        recyclerView = findViewById(R.id.show_item_recycle);
        recyclerView.setLayoutManager(new LabelLayoutManager(mContext));
        imageView = findViewById(R.id.show_item_pics);
        imageView.setImageSize(imagesize, imagespace);
        Drawable media_default = mContext.getResources().getDrawable(R.drawable.defaultimg);
        imageView.setDefaultDrawable(media_default);
        imageView.setOnImageClickListener(new ImageViewMult.OnImageClickListener() {
            @Override
            public void onClick(ImageViewMult v, int position, String url) {
                // Taps before the first setData are ignored.
                if (mData != null)
                    ShowPictureActivity.showPicture(mPluginActivity, mData, position);
            }
        });
        videoFrame = findViewById(R.id.show_item_video);
        videoFrame.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null && mItemListener != null)
                    mItemListener.onClickVideo(mData, mPosition);
            }
        });
        head = findViewById(R.id.show_item_head);
        head.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null) {
                    ShowData mMember = mData.getShowData();
                    if (mMember != null) {
                        // This opens the user center of the show's author through the host
                        // interface.
                        HostImpl.getHostInterface(mPluginActivity).goUserCenterActivity(mPluginActivity, mMember.uid);
                    }
                }
            }
        });
        follow_t = findViewById(R.id.show_item_follow);
        follow = findViewById(R.id.show_item_follow_layout);
        follow.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The loading indicator is shown only when requestAttention returns true, and the
                // outcome goes to mListener.
                if (ShowUtil.requestAttention(mPluginActivity, mData, mListener)) {
                    mPluginActivity.showLoad();
                }
            }
        });

        share = findViewById(R.id.show_item_share);
        share_count = findViewById(R.id.show_item_share_count);
        share.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null && mItemListener != null)
                    mItemListener.onClickShare(mData, mPosition);
            }
        });
        gift = findViewById(R.id.show_item_gift);
        gift_count = findViewById(R.id.show_item_gift_count);
        gift.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mData != null) {
                    ShowJumpUtil.jumpGift(mPluginActivity, mData);
                }
            }
        });
        zan = findViewById(R.id.show_item_zan);
        zan_count = findViewById(R.id.show_item_zan_count);
        zan.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // As with follow, the loading indicator is shown only when requestAmazed accepts
                // the request, and mListener receives the result.
                if (ShowDBImpl.requestAmazed(mPluginActivity, mData, mListener)) {
                    mPluginActivity.showLoad();
                }
            }
        });

        title = findViewById(R.id.show_item_title);
        addr = findViewById(R.id.show_item_addr);

        read = findViewById(R.id.show_item_read_count);
        name = findViewById(R.id.show_item_name);
        time = findViewById(R.id.show_item_time);
    }

    /**
     * The owner implements this to handle share and video taps, getting the held entry and its
     * list position.
     */
    public interface onClickItemListener {

        void onClickShare(ShowDataReference data, int position);

        void onClickVideo(ShowDataReference data, int position);
    }
}
