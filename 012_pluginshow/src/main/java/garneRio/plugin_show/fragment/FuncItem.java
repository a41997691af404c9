/*
 * Renders one show feed entry as a FrameLayout inflated from view_func_show_item: a label list, a
 * picture grid or video cover, title, address, author, follow button, and counters for reads,
 * shares, gifts and likes. init inflates and wires every child once. The click handlers read the
 * current mData and mPosition, so they act on whatever setData bound last. setData rebuilds the
 * labels, media and author only when the reference changes by equals, but it refreshes the
 * counters, time and follow state on every call, so rebinding the same object shows new numbers.
 * Several handlers call through mPluginActivity, so setPluginActivity must be called before the
 * item can be clicked.
 */
package garneRio.plugin_show.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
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
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;
import com.support.util.VideoUtil;
import com.support.util.oss.OSSUtil;
import com.support.view.CircleImageView;
import com.support.view.image.ImageViewMult;

import java.util.List;

import garneRio.plugin_show.R;
import garneRio.plugin_show.ShowActivity;
import garneRio.plugin_show.ShowPictureActivity;
import garneRio.plugin_show.label.LabelAdapter;
import garneRio.plugin_show.label.LabelLayoutManager;
import garneRio.plugin_show.util.JumpUtil;
import garneRio.plugin_show.util.MDateUtil;
import garneRio.plugin_show.util.ShowUtil;
import garneRio.plugin_show.view.FilterView;
import garneRio.plugin_show.view.ShowImageView;
import garneRio.plugin_show.view.ShowVideoFrame;

public class FuncItem extends FrameLayout {
    private ShowDataReference mData;
    private onClickItemListener mItemListener;
    private RecyclerView recyclerView;
    private ShowVideoFrame videoFrame;
    private ShowImageView imageView;
    private onRequestListener mListener;
    private int mPosition;
    private BasePluginActivity mPluginActivity;
    private TextView zan_count;
    private TextView gift_count;
    private TextView title, addr;
    private CircleImageView head;
    private RelativeLayout follow;
    private FilterView follow_t;
    private TextView read, time, name, share_count;
    private RelativeLayout zan, gift, share;
    private LabelAdapter labelAdapter;
    /**
     * Grey text colour passed to the LabelAdapter when it is created.
     */
    private int filterColor;
    /**
     * Placeholder for the author's head image, used when the data has no image and while a
     * download is pending.
     */
    private Drawable mDrawable = null;
    /**
     * imagespace is a raw 10 px gap and imagesize the width of one cell in a three-column picture
     * grid; both are computed in init.
     */
    private int imagespace, imagesize, orange, gray;

    public FuncItem(@NonNull Context context) {
        super(context);
        init();
    }

    public FuncItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FuncItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FuncItem(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setOnClickItemListener(onClickItemListener listener) {
        mItemListener = listener;
    }

    public void setPluginActivity(BasePluginActivity activity) {
        mPluginActivity = activity;
    }

    public void setOnRequestListener(onRequestListener listener) {
        mListener = listener;
    }

    public void setHeadDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setData(ShowDataReference d) {
        setData(d, 0);
    }

    public void setData(ShowDataReference d, int position) {
        mPosition = position;
        BaseData baseData = BaseData.getInstance(getContext());
        ShowData data = d.getShowData();
        // The first call always binds because mData is null; later calls rebuild the heavy views
        // only when the new reference differs by equals.
        if (mData == null || !mData.equals(d)) {
            mData = d;
            if (data != null) {
                // The adapter is made lazily on the first bind; inside ShowActivity, the
                // RecyclerView first takes that activity's shared pool, so label views are
                // recycled across items.
                if (labelAdapter == null) {
                    if (mPluginActivity instanceof ShowActivity)
                        recyclerView.setRecycledViewPool(((ShowActivity) mPluginActivity).mRecyclePool);
                    labelAdapter = new LabelAdapter(getContext(), filterColor);
                    recyclerView.setAdapter(labelAdapter);
                }
                labelAdapter.notifyChanged(data.getTypeIDs(), data.getPhaseIDs());
                // The label row is hidden when neither type nor phase ids yield any items.
                recyclerView.setVisibility(labelAdapter.getItemCount() > 0 ? VISIBLE : GONE);
                switch (data.pic_type) {
                    case 0://普通图片附件
                        videoFrame.setVisibility(GONE);
                        imageView.setVisibility(VISIBLE);
                        imageView.setShowData(d);
                        break;
                    case 1://视频附件
                        imageView.setVisibility(GONE);
                        videoFrame.setVisibility(VISIBLE);
                        // Only the first ShowPic is used as the cover; a missing or empty list
                        // clears the cover with a null URL.
                        List<ShowPic> list = ShowPic.getList(data.pics);
                        ShowPic pic = null;
                        if (list != null && list.size() > 0)
                            pic = list.get(0);
                        if (pic == null)
                            videoFrame.setImageUrl(null);
                        else {
                            // With a non-empty show_key, the frame is extracted from pic.img by
                            // VideoUtil; otherwise a first-frame URL is built by OSSUtil and
                            // loaded.
                            if (!TextUtils.isEmpty(d.show_key)) {
                                if (TextUtils.isEmpty(pic.img))
                                    videoFrame.setImageUrl(null);
                                else {
                                    videoFrame.setImageBitmap(VideoUtil.getVideoFirstFrame(pic.img));
                                }
                            } else
                                videoFrame.setImageUrl(OSSUtil.getVideoFirstFrameUrl(pic.img));
                        }
                        break;
                    // Any other pic_type hides both the picture grid and the video cover.
                    default:
                        imageView.setVisibility(GONE);
                        videoFrame.setVisibility(GONE);
                        break;
                }
                String tStr = data.show_title;
                if (TextUtils.isEmpty(tStr))
                    title.setVisibility(GONE);
                else {
                    title.setVisibility(VISIBLE);
                    tStr = tStr + " ";
                    title.setText(tStr);
                }
                if (TextUtils.isEmpty(data.addr))
                    addr.setVisibility(GONE);
                else {
                    addr.setVisibility(VISIBLE);
                    addr.setText(data.addr);
                }
                String nickName;
                String head_img;
                // For the current user's own post, the follow button is hidden and the name and
                // head come from BaseData instead of the post.
                if (baseData.uid == data.uid) {
                    follow.setVisibility(GONE);
                    nickName = baseData.nick_name;
                    head_img = baseData.img_thumbnail;
                } else {
                    follow.setVisibility(VISIBLE);
                    nickName = data.nick_name;
                    head_img = data.img_thumbnail;
                }
                name.setText(nickName);
                // The head view's tag holds the URL last requested, so a rebind with the same URL
                // skips the download. An empty URL clears the tag, so the next non-empty URL
                // always loads.
                if (TextUtils.isEmpty(head_img)) {
                    head.setTag(null);
                    head.setImageDrawable(mDrawable);
                } else if (!head_img.equals(head.getTag())) {
                    head.setTag(head_img);
                    FileCacheForImage.DownloadImage(head_img, head, new FileCacheForImage.SimpleDownCaCheListener(mDrawable));
                }
            }
        }
        // This block runs on every call, even when the reference was unchanged, so counts and
        // follow state stay current.
        if (data != null) {
            this.read.setText(String.valueOf(data.watch_times));
            time.setText(MDateUtil.getListDate(data.upload_time));
            if (baseData.uid != data.uid) {
                // The follow text's tag caches the last is_attention value, and text and colour
                // change only when it differs; e.g. a null tag and is_attention 0 give "+关注" in
                // orange, and a later 1 switches it to "取消关注" in grey.
                Integer is_attention = (Integer) follow_t.getTag();
                if (is_attention == null || is_attention != data.is_attention) {
                    follow_t.setTag(data.is_attention);
                    if (data.is_attention == 0) {
                        follow_t.setText("+关注");
                        follow_t.setTextColor(orange);
                    } else {
                        follow_t.setText("取消关注");
                        follow_t.setTextColor(gray);
                    }
                }
            }
            share_count.setText(String.valueOf(data.share_count));
            gift_count.setText(String.valueOf(data.gift_count));
            zan_count.setText(String.valueOf(data.amazing_times));
            // The like count shows as selected whenever is_amazed is nonzero.
            zan_count.setSelected(data.is_amazed != 0);
        }
    }

    public interface onClickItemListener {
        /**
         * 分享
         */
        void onClickShare(ShowDataReference data, int po);

        void onClickVideo(ShowDataReference data, int position);
    }

    private void init() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.view_func_show_item, this);
        Resources resources = context.getResources();
        filterColor = resources.getColor(R.color.common_text_grey_color);
        imagespace = 10;
        // Screen width minus a 15dp margin on each side and two 10 px gaps, split into three; e.g.
        // 1080 px wide with 15dp = 45 px gives (1080 - 90 - 20) / 3 = 323 px per image (integer
        // division).
        imagesize = (ScreenlUtil.getScreenWidth(context) - resources.getDimensionPixelOffset(R.dimen.common_dp_15) * 2 - imagespace * 2) / 3;
        orange = resources.getColor(R.color.app_common_color);
        gray = resources.getColor(R.color.common_text_grey_color);
        recyclerView = (RecyclerView) findViewById(R.id.show_item_recycle);
        recyclerView.setLayoutManager(new LabelLayoutManager(context));
        imageView = (ShowImageView) findViewById(R.id.show_item_pics);
        imageView.setImageSize(imagesize, imagespace);
        imageView.setDefaultDrawable(ResourcesUtil.getInstance(context).getDefaultImgDrawable());
        imageView.setOnImageClickListener(new ImageViewMult.OnImageClickListener() {
            @Override
            public void onClick(ImageViewMult imageViewMult, int index, String url) {
                // Opens the picture viewer on the bound data at the tapped index; taps before any
                // setData do nothing.
                if (mData != null)
                    ShowPictureActivity.showPicture(mPluginActivity.getActivity(), mData, index);
            }
        });
        videoFrame = (ShowVideoFrame) findViewById(R.id.show_item_video);
        videoFrame.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Video taps go to the item listener with the bound position; nothing happens if
                // either the data or the listener is missing.
                if (mData != null && mItemListener != null)
                    mItemListener.onClickVideo(mData, mPosition);
            }
        });
        head = (CircleImageView) findViewById(R.id.show_item_head);
        head.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mData != null) {
                    ShowData data = mData.getShowData();
                    if (data != null)
                        HostImpl.getHostInterface(mPluginActivity.getContext()).goUserCenterActivity(mPluginActivity.getActivity(), data.uid);
                }
            }
        });
        share = (RelativeLayout) findViewById(R.id.show_item_share);
        share_count = (TextView) findViewById(R.id.show_item_share_count);
        share.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null && mItemListener != null) {
                    mItemListener.onClickShare(mData, mPosition);
                }
            }
        });
        gift = (RelativeLayout) findViewById(R.id.show_item_gift);
        gift_count = (TextView) findViewById(R.id.show_item_gift_count);
        gift.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mData != null)
                    JumpUtil.jumpGift(mPluginActivity.getActivity(), mData);
            }
        });
        zan = (RelativeLayout) findViewById(R.id.show_item_zan);
        zan_count = (TextView) findViewById(R.id.show_item_zan_count);
        zan.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // requestAmazed returns whether a request was started, and the loading indicator
                // is shown only then; the request listener set through setOnRequestListener is
                // passed along.
                if (ShowDBImpl.requestAmazed(mPluginActivity.getContext(), mData, mListener))
                    mPluginActivity.showLoad();
            }
        });
        title = (TextView) findViewById(R.id.show_item_title);
        addr = (TextView) findViewById(R.id.show_item_addr);
        read = (TextView) findViewById(R.id.show_item_read_count);
        name = (TextView) findViewById(R.id.show_item_name);
        time = (TextView) findViewById(R.id.show_item_time);
        follow = (RelativeLayout) findViewById(R.id.show_item_follow_layout);
        follow_t = (FilterView) findViewById(R.id.show_item_follow);
        follow.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Same pattern as the like button: the loading indicator is shown only when
                // requestAttention reports that a request went out.
                if (ShowUtil.requestAttention(mPluginActivity.getContext(), mData, mListener))
                    mPluginActivity.showLoad();
            }
        });
    }
}
