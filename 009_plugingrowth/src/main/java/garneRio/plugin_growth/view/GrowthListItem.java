/*
 * Binds one growth-feed entry to a row view and turns taps on that row into calls on its
 * GrowthActivity. GrowthListItem inflates the row, finds its child views and wires every click
 * handler once; setGrowthActivity then hands it the activity, and setData redraws the row for each
 * GrowthData the outer list gives it. The name, avatar, media block, mentions, delete and
 * visibility labels are redrawn only when the post id changes. Text, gifts, time, likes and
 * comments are redrawn on every bind. Comments go into a nested RecyclerView through ComAdapter
 * and ComHolder, and avatar downloads report back through the ImageCacheListener methods at the
 * end.
 */
package garneRio.plugin_growth.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.growth.AmazingData;
import com.support.bean.growth.CommentData;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.util.RequestUtil;
import com.support.bean.growth.util.video.GrowthLocalVideoCache;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.RelationDBImpl;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;
import com.support.view.TriangleView;
import com.support.view.image.ImageViewMult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import garneRio.plugin_growth.GrowthActivity;
import garneRio.plugin_growth.R;
import garneRio.plugin_growth.VideoPreviewActivity;
import garneRio.plugin_growth.range.GrowthShowRangeActivity;
import garneRio.plugin_growth.someone.GrowthPublishedBySomebodyActivity;
import garneRio.plugin_growth.util.DateUtil;
import garneRio.plugin_growth.util.GrowthNameClickableSpan;
import garneRio.plugin_growth.view.text.CommentTextView;
import garneRio.plugin_growth.view.text.CustomLinkMovementMethod;

/**
 * Each instance owns one inflated row and is reused across positions. The click handlers all read
 * mData at click time, so they always act on whatever entry was bound last.
 */
public class GrowthListItem implements FileCacheForImage.ImageCacheListener {
    private GrowthActivity mGActivity;
    private ImageView avatar, shareImage;
    private TextView nameText, dateText, addrText, aboutuid, contentText, contentOpen,
            partText, giftCount, giftMyself, deleteText;
    private LinearLayout shareLayout;//分享一些外部链接
    private TextView shareText;//分享标题
    private GrowthImageView nImageView;
    private GrowthVideo growthVideo;//此一出，九图滚粗

    private LinearLayout giftLayout;
    private RelativeLayout menu;
    private LinearLayout zancommentLayout;//赞和评论的总布局
    private View line;//赞和评论中间的线
    private LinearLayout zanLayout;//赞布局
    private TextView likeNameText;//赞名字
    private RecyclerView recyclerView;//评论列表
    //
    private View mView;
    /**
     * Adapter position from the last setData; it is passed to the activity when text or a comment
     * is long-pressed so other highlighted rows can be reset.
     */
    private int mPosition;
    /**
     * Entry currently shown; null until the first setData, which is why every listener checks it
     * before acting.
     */
    private GrowthData mData;

    /**
     * Root of the inflated item_growth layout, for the outer adapter to use as its item view.
     */
    public View getView() {
        return mView;
    }

    /**
     * Taken from the row view, so it is valid as soon as the constructor has run.
     */
    public Context getContext() {
        return mView.getContext();
    }

    private final int AMAZE_SHOW_NUM = 8;//赞名字的最大显示数量
    private final int COMMENT_SHOW_NUM = 10;//最大显示评论数
    private final int CONTENT_SHOW_NUM = 200;//展开文字的显示长度
    private final int ABOUT_UID_SHOW_NUM = 10;//提到了谁的最大显示数量

    /**
     * Colours read once in initView: the long-press highlight for the post text, the long-press
     * highlight for a comment (read by ComHolder), and the colour for liker names.
     */
    private int contentSelectBg;
    private int comment_select_bg;
    private int zan_user_color;

    /**
     * Only builds views and listeners; setGrowthActivity must follow before setData or any click,
     * since both dereference mGActivity.
     */
    public GrowthListItem(Context context, ViewGroup parent, RecyclerView.RecycledViewPool recycledViewPool) {
        initView(context, parent, recycledViewPool);
    }

    /**
     * Runs once per row. Listeners set here are never replaced, so per-entry behaviour comes from
     * reading mData inside them rather than from rebinding.
     */
    private void initView(Context context, ViewGroup parent, RecyclerView.RecycledViewPool recycledViewPool) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against the parent for layout params but not attached; the outer RecyclerView
        // attaches it.
        mView = inflater.inflate(R.layout.item_growth, parent, false);

        ResourcesUtil rUtil = ResourcesUtil.getInstance(context);

        // Placeholders shown while the avatar or the share thumbnail is missing or still
        // downloading.
        avatarD = rUtil.getDefaultHeadDrawable();
        shareD = rUtil.getDefaultImgDrawable();

        Resources res = context.getResources();
        contentSelectBg = res.getColor(R.color.growth_content_text_selected_bg);
        comment_select_bg = res.getColor(R.color.growth_comment_selected_bg);
        zan_user_color = res.getColor(R.color.growth_item_comment_name);

        TriangleView tr = mView.findViewById(R.id.item_triangle);
        tr.setColor(res.getColor(R.color.growth_item_background));

        avatar = mView.findViewById(R.id.growth_item_avatar);
        // Avatar tap opens the list of posts by the sender, keyed by uid_send.
        avatar.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null) {
                    GrowthPublishedBySomebodyActivity.go(mGActivity.getActivity(), mData.uid_send);
                }
            }
        });

        nameText = mView.findViewById(R.id.growth_item_sender_name);
        dateText = mView.findViewById(R.id.growth_item_send_time);
        contentText = mView.findViewById(R.id.growth_item_content);

        //点击查看成长足迹
        contentText.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null) {
                    mGActivity.goDetail(mData);
                }
            }
        });

        // Returns true, consuming the long press, only when an entry is bound; otherwise the press
        // falls through.
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result = false;
                if (mData != null) {
                    result = true;
                    v.setBackgroundColor(contentSelectBg);
                    //点击后赶紧重置其他已经选中了的
                    mGActivity.checkContentForMenu(mPosition);
                    // The popup is posted to run on a later turn of the message loop, after the
                    // highlight and the reset above. It copies context for types 0–4 and
                    // old_version_context otherwise, the same rule setData uses to choose the
                    // text.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            mGActivity.showTextPopOne(v, mData.grow_up_type >= 0 && mData.grow_up_type <= 4
                                    ? mData.context : mData.old_version_context);
                        }
                    });
                }
                return result;
            }
        });
        //阅读全文和收起
        contentOpen = mView.findViewById(R.id.growth_item_content_more);
        // Toggles this id in the activity's set of expanded posts. Nothing is redrawn here; the
        // whole adapter is notified so setData runs again and picks the full or cut text and the
        // "收起"/"阅读全文" label from that set.
        contentOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null) {
                    if (mGActivity.ContentOpenGrowthIds.contains(mData.id)) {
                        mGActivity.ContentOpenGrowthIds.remove(mData.id);
                    } else {
                        mGActivity.ContentOpenGrowthIds.add(mData.id);
                    }
                    mGActivity.growthAdapter.notifyDataSetChanged();
                }
            }
        });

        nImageView = mView.findViewById(R.id.growth_item_pics);
        // Each thumbnail width is a third of the screen width left after 130dp is taken off; for a
        // 1080px screen at 3x density that is (1080 − 390) / 3 = 230px.
        nImageView.setImageSize((ScreenlUtil.getScreenWidth(context) -
                rUtil.get_dimen_dp_int(130)) / 3, 10);
        nImageView.setDefaultDrawable(rUtil.getDefaultImgDrawable());
        // A tapped picture opens the full-size list pic_url_s at the tapped index, not the
        // thumbnail list.
        nImageView.setOnImageClickListener(new ImageViewMult.OnImageClickListener() {
            public void onClick(ImageViewMult view, int index, String url) {
                if (mData != null) {
                    HostImpl.getHostInterface(getContext()).imageDetail(mGActivity.getActivity(),
                            mData.pic_url_s, index, true);
                }
            }
        });

        addrText = mView.findViewById(R.id.growth_item_addr);
        aboutuid = mView.findViewById(R.id.growth_item_about_uid);
        giftLayout = mView.findViewById(R.id.growth_item_gift_count_layotu);
        giftCount = mView.findViewById(R.id.growth_item_gift_count);
        // When the current user sent the post, the tap opens the local gift page in the web-view
        // plugin with a "商城" button on the right that points at the mall list. For anyone else's
        // post it opens the post detail instead.
        giftCount.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null) {
                    long myuid = BaseData.getInstance(getContext()).uid;
                    if (myuid == mData.uid_send) {
                        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                        data.url = "file:///android_asset/customer/mygift" +
                                ".html?uid=" + myuid + "&from_type=1&original_id=" + mData.id + "&type=0";
                        data.title = "我的礼物";
                        data.rights = new ArrayList<>();
                        ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
                        rightOper.rightTitle = "商城";
                        rightOper.nextTitle = "商城";
                        rightOper.rightUrl = "/mall/productlist.html?uid=" + myuid + "&defaultsel=1&type=0";
                        rightOper.rightOperType = 1;
                        data.rights.add(rightOper);
                        DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio" +
                                ".plugin_webview.ContactSchoolActivity");
                        intent.putExtra("IntentData", data);
                        HostImpl.getHostInterface(getContext()).
                                startPluginActivity(GrowthListItem.this.mGActivity.getActivity(),
                                        intent);
                    } else {
                        mGActivity.goDetail(mData);
                    }
                }
            }
        });
        giftMyself = mView.findViewById(R.id.growth_item_gift_myself);
        deleteText = mView.findViewById(R.id.growth_item_delete);
        deleteText.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null) {
                    long m_uid = BaseData.getInstance(getContext()).uid;
                    // The delete button is shown only on the user's own posts, and the tap checks
                    // the same sender match again before showing the dialog.
                    if (m_uid == mData.uid_send) {
                        CommonDialog.Build(mGActivity.getActivity()).setMessage("确定要删除该条成长足迹吗？")
                                .setConfirm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On confirm the loading view is shown and the delete
                                        // request is sent with the activity passed as its last
                                        // argument.
                                        mGActivity.showLoad();
                                        RequestUtil.deleteGrowthDetail(mGActivity.getActivity(),
                                                mData.id, mGActivity);
                                    }
                                }).showconfirm();
                    }
                }
            }
        });
        partText = mView.findViewById(R.id.growth_item_part_show);
        // The visibility-range screen opens only for an entry with a positive id.
        partText.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mData != null && mData.id > 0) {
                    GrowthShowRangeActivity.showRange(mGActivity.getActivity(), mData);
                }
            }
        });

        menu = mView.findViewById(R.id.growth_item_operation);
        // The menu is a single popup owned by the activity, shown anchored to the tapped button
        // for the bound entry.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null)
                    mGActivity.growthItemMenu.show(v, mData);
            }
        });


        likeNameText = mView.findViewById(R.id.growth_list_like);
        // Needed so taps on the clickable name spans built in setData reach those spans.
        likeNameText.setMovementMethod(LinkMovementMethod.getInstance());
        zancommentLayout = mView.findViewById(R.id.zan_comment_layout);
        zanLayout = mView.findViewById(R.id.zan_layout);
        line = mView.findViewById(R.id.growth_zan_line);
        recyclerView = mView.findViewById(R.id.growth_item_comment_view);

        // Gap in pixels placed under each comment except the last, used by the decoration below.
        commdivider = rUtil.get_dimen_dp_int(2);

        // Adds the gap as bottom offset. With three comments, positions 0 and 1 get commdivider
        // below them and position 2 gets none; with no adapter the count is 0 and every item gets
        // the gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int itemPosition = params.getViewLayoutPosition();
                int itemcount;
                if (parent.getAdapter() == null) {
                    itemcount = 0;
                } else {
                    itemcount = parent.getAdapter().getItemCount();
                }
                if (itemPosition == itemcount - 1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, commdivider);
                }
            }
        });
        // The comment list sits inside a row of the outer feed, so its layout manager refuses
        // vertical scrolling of its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The pool comes from the constructor's caller, so ComHolder views can be reused across
        // feed rows.
        recyclerView.setRecycledViewPool(recycledViewPool);
        // One adapter per row; setData refills it with update rather than creating a new one.
        mComAdapter = new ComAdapter(this);
        recyclerView.setAdapter(mComAdapter);
        //关闭条目动画
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        // With every duration at zero and change animations off, the range notifications in
        // ComAdapter.update show at once without cross-fades.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);


        //以下这些布局是分享一些外部链接，比如文章
        shareLayout = mView.findViewById(R.id.growth_item_share_layout);
        shareText = mView.findViewById(R.id.growth_item_share_text);
        shareImage = mView.findViewById(R.id.growth_item_share_image);
        shareLayout.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mData != null) {
                    // Only types 2 (shared web page, by web_share_id) and 3 (article, opened in
                    // the web-view plugin) react here. Type 4 also shows this layout in setData
                    // but has no case, so tapping it does nothing.
                    switch (mData.grow_up_type) {
                        case 2://web分享的网页
                            HostImpl.getHostInterface(getContext()).launchWebShare(
                                    mGActivity.getActivity(), mGActivity, mData.web_share_id);
                            break;
                        case 3://分享的文章
                            ActivityContactSchoolIntentData data2 = new ActivityContactSchoolIntentData();
                            data2.url = "file:///android_asset/news/detail.html?uid=" +
                                    BaseData.getInstance(getContext()).uid + "&article_id="
                                    + mData.web_share_id + "&type=0";
                            data2.title = "资讯详情";
                            DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview" +
                                    ".ContactSchoolActivity");
                            intent.putExtra("IntentData", data2);
                            HostImpl.getHostInterface(getContext()).
                                    startPluginActivity(GrowthListItem.this.mGActivity.getActivity(),
                                            intent);
                            break;
                    }
                }
            }
        });

        //视频
        growthVideo = mView.findViewById(R.id.growth_item_video);
        // A cached local file is played directly, passing both the local path and the remote URL.
        // Without a local copy the tap opens the post detail.
        growthVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData != null) {
                    String path = GrowthLocalVideoCache.getVideoLocalPath(getContext(), mData);
                    if (TextUtils.isEmpty(path)) {
                        //没有本地视频时进入详情
                        mGActivity.goDetail(mData);
                    } else
                        VideoPreviewActivity.play(mGActivity.getActivity(), path,
                                mData.getVideoUrl(), 0);
                }
            }
        });

        // A tap on any part of the row that no child handles opens the detail.
        mView.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //点item空处
                if (mData != null) {
                    mGActivity.goDetail(mData);
                }
            }
        });

    }

    private ComAdapter mComAdapter;

    /**
     * Also records a weak reference to this row's video view in the activity's list, so the list
     * does not keep the view alive.
     */
    public void setGrowthActivity(GrowthActivity activity) {
        mGActivity = activity;
        mGActivity.videoViews.add(new WeakReference<>(growthVideo));
    }

    /**
     * Set in initView before any use; commdivider stays 0 until then.
     */
    private Drawable avatarD, shareD;
    private int commdivider = 0;//评论的分割线


    /**
     * A null entry is ignored and the previous content stays. Otherwise the entry always replaces
     * mData, and only the header block below depends on whether the id changed.
     */
    public void setData(GrowthData data, int position) {
        if (data == null)
            return;
        mPosition = position;
        BaseData baseData = BaseData.getInstance(getContext());
        long muid = baseData.uid;

        // Rebinding the same id (for example after notifyDataSetChanged from the expand toggle)
        // skips avatar, media, mentions and labels. Only the parts after the if block are rebuilt.
        boolean update = true;
        if (mData != null && mData.id == data.id) {
            update = false;
        }
        mData = data;
        if (update) {
            String image_url;
            // For the user's own posts the avatar and nickname come from the local BaseData rather
            // than the copy stored in the post.
            if (mData.uid_send == muid) {
                image_url = baseData.img_thumbnail;
            } else {
                image_url = mData.img_thumbnail;
            }
            if (TextUtils.isEmpty(image_url)) {
                avatar.setImageDrawable(avatarD);
            } else {
                // A cached bitmap is shown at once; otherwise the placeholder is set and a
                // download starts with this object as listener, so onCompleted applies the result.
                Bitmap bitmap = FileCacheForImage.getInstance(getContext()).getBitmap(image_url);
                if (bitmap == null) {
                    avatar.setImageDrawable(avatarD);
                    FileCacheForImage.DownloadImage(image_url, avatar, GrowthListItem.this);
                } else {
                    avatar.setImageBitmap(bitmap);
                }
            }
            String nickname;
            if (mData.uid_send == muid) {
                nickname = baseData.nick_name;
            } else {
                nickname = mData.nick_name;
            }
            nameText.setText(nickname);

            // Chooses one media block and hides the other two: 0 shows pictures only when
            // thumbnails exist, 1 shows the video, 2–4 show the share card, and any other type
            // shows none.
            switch (mData.grow_up_type) {
                case 0://文字或者图片
                    growthVideo.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                    //图片
                    if (mData.pic_thumbnail_s != null && !mData.pic_thumbnail_s.isEmpty()) {
                        nImageView.setVisibility(View.VISIBLE);
                        nImageView.setGrowthData(mData);
                    } else {
                        nImageView.setVisibility(View.GONE);
                    }
                    break;
                case 1://视频
                    shareLayout.setVisibility(View.GONE);
                    nImageView.setVisibility(View.GONE);

                    growthVideo.setVisibility(View.VISIBLE);
                    growthVideo.setGrowthData(mData);
                    break;
                case 2://web分享
                case 3:
                case 4:
                    growthVideo.setVisibility(View.GONE);
                    nImageView.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mData.web_share_pic_url)) {
                        shareImage.setTag(null);
                        shareImage.setImageDrawable(shareD);
                    } else {
                        // The view's tag holds the URL already requested, so rebinding the same
                        // link does not download again; an empty URL clears the tag so a later URL
                        // is always fetched.
                        if (!mData.web_share_pic_url.equals(shareImage.getTag())) {
                            shareImage.setTag(mData.web_share_pic_url);
                            FileCacheForImage.DownloadImage(mData.web_share_pic_url, shareImage, new FileCacheForImage.SimpleDownCaCheListener(shareD));
                        }
                    }
                    shareText.setText(mData.web_share_title);
                    break;
                default://当前应用不认识的类型
                    growthVideo.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                    nImageView.setVisibility(View.GONE);
                    break;
            }
            if (TextUtils.isEmpty(mData.addr)) {
                addrText.setVisibility(View.GONE);
            } else {
                addrText.setVisibility(View.VISIBLE);
                addrText.setText(mData.addr);
            }
            //先用tag记下当前成长足迹，异步结果回来时再核对
            Integer gid = (Integer) aboutuid.getTag();
            // The tag is compared with the post id and then set, and the mention label is hidden
            // until it is filled again. A recycled view showing another post therefore never keeps
            // the old mention text.
            if (gid == null || gid != mData.id) {
                aboutuid.setTag(mData.id);
                aboutuid.setVisibility(View.GONE);
                //自己发的需要查有没有备注
                if (mData.about_me_ids != null && mData.about_me_ids.size() > 0) {
                    // On the user's own posts the mentioned uids are turned into names on the
                    // database executor; on other posts only a mention of the current user is
                    // shown.
                    if (mData.uid_send == muid) {
                        int growthid = mData.id;
                        final Set<Long> uidsSet = mData.about_me_ids;
                        final TextView finalText = aboutuid;
                        // The worker makes three passes over at most ABOUT_UID_SHOW_NUM uids: look
                        // up remarks, look up nicknames for uids with no remark, then build the
                        // text using remark, then nickname, then the bare uid.
                        DBThread.SEXEC.execute(new Runnable() {
                            @Override
                            public void run() {
                                StringBuilder builder = new StringBuilder();
                                //先查备注
                                int i = 0;
                                for (long uid : uidsSet) {//这里不动这个set，可以直接遍历uid
                                    builder.append(uid).append(',');
                                    i++;
                                    if (i >= ABOUT_UID_SHOW_NUM)
                                        break;
                                }
                                // Removes the trailing comma; the set is known to be non-empty
                                // here, so at least one uid and comma were appended.
                                builder.deleteCharAt(builder.length() - 1);
                                long muid = BaseData.getInstance(getContext()).uid;
                                LongSparseArray<String> markArray = new RelationDBImpl(getContext(),
                                        muid).getRemarksArray(builder);
                                builder.delete(0, builder.length());
                                i = 0;
                                // Second pass: only uids without a remark go into the nickname
                                // query, so nickArray stays null when every uid has a remark.
                                for (long uid : uidsSet) {//这里不动这个set，可以直接遍历uid
                                    if (markArray.get(uid, null) == null) {//没有备注
                                        builder.append(uid).append(',');
                                    }
                                    i++;
                                    if (i >= ABOUT_UID_SHOW_NUM)
                                        break;
                                }
                                LongSparseArray<String> nickArray = null;
                                if (builder.length() > 0) {
                                    builder.deleteCharAt(builder.length() - 1);
                                    nickArray = new PersonDBImpl(getContext()).getNicknamesArray(builder);
                                    builder.delete(0, builder.length());
                                }
                                //开始拼接名字了
                                builder.append("提到了：");
                                i = 0;
                                for (long uid : uidsSet) {//这里不动这个set，可以直接遍历uid
                                    i++;
                                    // Incremented before the check, so exactly the first
                                    // ABOUT_UID_SHOW_NUM uids are named, matching the first two
                                    // passes.
                                    if (i > ABOUT_UID_SHOW_NUM)
                                        break;
                                    String name = markArray.get(uid, null);
                                    if (!TextUtils.isEmpty(name)) {//备注
                                        builder.append(name).append('，');
                                    } else if (nickArray != null) {//昵称
                                        name = nickArray.get(uid, null);
                                        if (!TextUtils.isEmpty(name)) {
                                            builder.append(name).append('，');
                                        } else {
                                            builder.append(uid).append('，');
                                        }
                                    } else {
                                        builder.append(uid).append('，');
                                    }
                                }
                                // Drops the last full-width comma after the final name.
                                builder.deleteCharAt(builder.length() - 1);
                                // With 12 mentioned uids, 10 names are shown and "等12人" is added
                                // after them.
                                if (uidsSet.size() > ABOUT_UID_SHOW_NUM) {
                                    builder.append('等').append(uidsSet.size()).append('人');
                                }
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the main thread and writes the text only if the
                                        // tag still holds the post id captured before the query;
                                        // if the view was rebound to another post meanwhile, the
                                        // result is dropped.
                                        Integer gid = (Integer) finalText.getTag();
                                        if (gid != null && gid == growthid) {
                                            finalText.setVisibility(View.VISIBLE);
                                            finalText.setText(builder);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // If the user is not mentioned the label stays hidden, as set above.
                        if (mData.about_me_ids.contains(muid)) {
                            aboutuid.setVisibility(View.VISIBLE);
                            aboutuid.setText("提到了我");
                        }
                    }
                }
            }
            if (muid == mData.uid_send) {
                deleteText.setVisibility(View.VISIBLE);
            } else {
                deleteText.setVisibility(View.GONE);
            }
            // Visibility labels appear only on the user's own posts: is_all 2 reads "部分可见", 3
            // reads "仅自己可见", and any other value hides the label.
            if (mData.uid_send == muid) {
                switch (mData.is_all) {
                    case 2:
                        partText.setVisibility(View.VISIBLE);
                        partText.setText("部分可见");
                        break;
                    case 3:
                        partText.setVisibility(View.VISIBLE);
                        partText.setText("仅自己可见");
                        break;
                    default:
                        partText.setVisibility(View.GONE);
                        break;
                }
            } else {
                partText.setVisibility(View.GONE);
            }
        }
        //文字显示应该再判断是不是新版
        String contextStr;
        // Same rule as the long-press handler: types 0–4 use context, everything else uses
        // old_version_context.
        switch (mData.grow_up_type) {
            case 0://0是默认的文字和图片类型
            case 1:
            case 2:
            case 3:
            case 4:
                contextStr = mData.context;
                break;
            default:
                contextStr = mData.old_version_context;
                break;
        }
        // The visibility checks here and below call setVisibility only when the state would
        // actually change.
        if (TextUtils.isEmpty(contextStr)) {
            if (contentText.getVisibility() != View.GONE)
                contentText.setVisibility(View.GONE);
            if (contentOpen.getVisibility() != View.GONE)
                contentOpen.setVisibility(View.GONE);
        } else {
            if (contentText.getVisibility() != View.VISIBLE)
                contentText.setVisibility(View.VISIBLE);
            // Converts the text to a span string with expressions; a null result counts as length
            // 0 below.
            SpannableString spannableString = CommonUtilsManager.getExpressionString(mGActivity.getApplicationContext(),
                    contextStr, contentText);
            int contentCount = 0;
            if (spannableString != null)
                contentCount = spannableString.length();
            // Clears any highlight left by an earlier long press on this row.
            contentText.setBackgroundColor(Color.TRANSPARENT);
            // Text over CONTENT_SHOW_NUM characters gets the toggle; a 350-character post shows
            // characters 0–199 with "阅读全文" unless its id is in the expanded set.
            if (contentCount > CONTENT_SHOW_NUM) {
                if (contentOpen.getVisibility() != View.VISIBLE)
                    contentOpen.setVisibility(View.VISIBLE);
                if (mGActivity.ContentOpenGrowthIds.contains(mData.id)) {
                    //展开了
                    contentText.setText(spannableString);
                    contentOpen.setText("收起");
                } else {
                    contentText.setText(spannableString.subSequence(0, CONTENT_SHOW_NUM));
                    contentOpen.setText("阅读全文");
                }
            } else {
                if (contentOpen.getVisibility() != View.GONE)
                    contentOpen.setVisibility(View.GONE);
                contentText.setText(spannableString);
            }
        }
        //打赏
        if (mData.giftCount == 0) {
            if (giftLayout.getVisibility() != View.GONE)
                giftLayout.setVisibility(View.GONE);
        } else {
            if (giftLayout.getVisibility() != View.VISIBLE)
                giftLayout.setVisibility(View.VISIBLE);
            if (mData.uid_send == muid) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("收到打赏(").append(String.valueOf(mData.giftCount)).append("个)");
                // The colour span starts at index 4, the "(" after the four-character label, and
                // runs to the end, so "(3个)" is coloured and "收到打赏" is not.
                builder.setSpan(new ForegroundColorSpan(0xffffa500), 4, builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftCount.setText(builder);
            } else {
                giftCount.setText(new StringBuilder("收到打赏(").append(mData.giftCount).append("个)"));
            }
            // The extra gift marker shows whenever gift_status is non-zero.
            if (mData.gift_status != 0) {
                if (giftMyself.getVisibility() != View.VISIBLE)
                    giftMyself.setVisibility(View.VISIBLE);
            } else {
                if (giftMyself.getVisibility() != View.GONE)
                    giftMyself.setVisibility(View.GONE);
            }
        }
        //时间
        dateText.setText(DateUtil.getListDate(mData.create_time));
        //赞
        boolean havezan = true, hascomment = true;
        // A null list and an empty list are treated alike for both likes and comments.
        if (mData.amazingDatas == null || mData.amazingDatas.size() <= 0) {
            havezan = false;
        }
        if (mData.commentDatas == null || mData.commentDatas.size() <= 0) {
            hascomment = false;
        }
        if (!hascomment && !havezan) {
            if (zancommentLayout.getVisibility() != View.GONE)
                zancommentLayout.setVisibility(View.GONE);
        } else {
            if (zancommentLayout.getVisibility() != View.VISIBLE)
                zancommentLayout.setVisibility(View.VISIBLE);
            // The divider line appears only when likes and comments are both present.
            if (hascomment && havezan) {
                if (line.getVisibility() != View.VISIBLE)
                    line.setVisibility(View.VISIBLE);
            } else {
                if (line.getVisibility() != View.GONE)
                    line.setVisibility(View.GONE);
            }
        }
        if (havezan) {
            if (zanLayout.getVisibility() != View.VISIBLE)
                zanLayout.setVisibility(View.VISIBLE);
            // The tag records which entry object and like count produced the current text, so
            // rebinding an unchanged entry keeps the existing spans.
            ZanSign zanSign = (ZanSign) likeNameText.getTag();
            int zanCount = mData.amazingDatas.size();
            if (zanSign == null || zanSign.data != mData || zanSign.zanCount != zanCount) {
                //数据或赞的数量变化了才重新生成
                ZanSign thisSign = new ZanSign();
                thisSign.data = mData;
                thisSign.zanCount = zanCount;
                likeNameText.setTag(thisSign);
                SpannableStringBuilder builder = new SpannableStringBuilder();
                AmazingData amazingData;
                int index = 0, count = 0;
                int length = 0;

                // At most AMAZE_SHOW_NUM likers are read; entries with an empty nickname are
                // skipped and not counted.
                for (; index < zanCount; index++) {
                    if (index >= AMAZE_SHOW_NUM)
                        break;
                    amazingData = mData.amazingDatas.get(index);
                    if (!TextUtils.isEmpty(amazingData.nick_name)) {
                        builder.append(amazingData.nick_name).append('，');
                        GrowthNameClickableSpan span = new GrowthNameClickableSpan(mGActivity.getActivity(),
                                amazingData.uid, zan_user_color);
                        builder.setSpan(span, length, length + amazingData.nick_name.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // length tracks where the next name starts. For "Li" then "Wang", the
                        // spans cover [0,2) and [3,7) in "Li，Wang，", and length ends at 8.
                        length += amazingData.nick_name.length() + 1;
                        count++;
                    }
                }
                // After the trailing comma is removed, length equals the text length. Any suffix
                // therefore starts exactly there and gets the plain colour span.
                if (builder.length() > 0) {
                    builder.delete(builder.length() - 1, builder.length());
                    length--;
                    // The suffix is added whenever fewer names were written than there are likes:
                    // 10 likes give 8 names plus "等10人赞", and 3 likes with one empty nickname give
                    // 2 names plus "等3人赞".
                    if (count != zanCount)
                        builder.append("等").append(String.valueOf(zanCount)).append("人赞");
                    if (length != builder.length()) {
                        ForegroundColorSpan span = new ForegroundColorSpan(zan_user_color);
                        builder.setSpan(span, length, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                likeNameText.setText(builder);
            }
        } else {
            if (zanLayout.getVisibility() != View.GONE)
                zanLayout.setVisibility(View.GONE);
        }
        //评论
        if (hascomment) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        // Runs on every bind, even when the list is hidden, so the adapter never holds another
        // entry's comments.
        mComAdapter.update(mData.commentDatas);
    }

    /**
     * Static so it keeps no hidden link to an outer instance; it reaches the row through item for
     * the context and for the comment limit.
     */
    private static class ComAdapter extends RecyclerView.Adapter<ComHolder> {
        /**
         * Own copy of the shown comments, so the entry's list is never changed here.
         */
        private final List<CommentData> commentDatas = new ArrayList<>();
        GrowthListItem item;

        ComAdapter(GrowthListItem item) {
            this.item = item;
        }

        @Override
        public ComHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each holder builds its own CommentTextView; views may come from the shared pool set
            // on the RecyclerView.
            return new ComHolder(item.getContext());
        }

        @Override
        public void onBindViewHolder(ComHolder comHolder, int i) {
            comHolder.setData(item, commentDatas.get(i));
        }

        @Override
        public int getItemCount() {
            return commentDatas.size();
        }

        /**
         * Refills the copy and reports the difference as range changes. With the animator
         * durations at zero, these updates apply without visible animation.
         */
        void update(List<CommentData> list) {
            int lastCount = getItemCount();
            commentDatas.clear();
            if (list != null && list.size() > 0) {
                int size = list.size();
                // Keeps only the last COMMENT_SHOW_NUM comments: 15 comments become positions 5–14
                // of the source list.
                if (size > item.COMMENT_SHOW_NUM) {//只显示后来居上的
                    commentDatas.addAll(list.subList(size - item.COMMENT_SHOW_NUM, size));
                } else {
                    commentDatas.addAll(list);
                }
            }
            int newCount = getItemCount();
            // From 4 to 10 items, positions 4–9 are inserted and 0–3 changed; from 10 to 4,
            // positions 0–3 are changed and 4–9 removed.
            if (lastCount == 0) {
                if (newCount > 0)
                    notifyItemRangeInserted(0, newCount);
            } else if (newCount == 0) {
                notifyItemRangeRemoved(0, lastCount);
            } else if (lastCount > newCount) {
                notifyItemRangeChanged(0, newCount);
                notifyItemRangeRemoved(newCount, lastCount - newCount);
            } else if (lastCount < newCount) {
                notifyItemRangeInserted(lastCount, newCount - lastCount);
                notifyItemRangeChanged(0, lastCount);
            } else {
                notifyItemRangeChanged(0, lastCount);
            }
        }
    }

    /**
     * Shows one comment and handles its tap and long press; growthItem points at the feed row that
     * bound it last.
     */
    static class ComHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        CommentTextView textView;
        CommentData commentData;
        GrowthListItem growthItem;

        ComHolder(Context context) {
            // The holder's view is a bare CommentTextView, styled in code with the growth text
            // colour and size.
            super(new CommentTextView(context));
            textView = (CommentTextView) itemView;
            Resources res = context.getResources();
            textView.setTextColor(res.getColor(R.color.growth_black_text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    res.getDimension(R.dimen.textsize_for_growth_content));
            // Lets taps on the name spans reach those spans.
            textView.setMovementMethod(CustomLinkMovementMethod.getInstance());
            // A tap on the user's own comment opens the delete dialog, and a tap on anyone else's
            // opens the reply panel for that comment. It relies on setData having set commentData
            // and growthItem first.
            textView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    //点击的是自己的评论，删除,其他人的进行回复
                    if (commentData.comment_uid == BaseData.getInstance(growthItem.getContext())
                            .uid) {
                        growthItem.mGActivity.growthCommentDel.show(growthItem.mGActivity.getActivity(),
                                growthItem.mData, commentData);
                    } else {
                        growthItem.mGActivity.growthCommentPanel.show(growthItem.mData, commentData);
                    }
                }
            });
            textView.setOnLongClickListener(this);
        }

        /**
         * Called on every bind. The row reference and background are always refreshed, while the
         * text is rebuilt only when a different comment object arrives.
         */
        void setData(GrowthListItem item, final CommentData data) {
            // Clears a long-press highlight the recycled view may still show.
            textView.setBackgroundColor(Color.TRANSPARENT);
            this.growthItem = item;
            if (commentData != data) {
                commentData = data;
                SpannableStringBuilder str = new SpannableStringBuilder();
                if (!TextUtils.isEmpty(data.nick_name)) {
                    str.append(data.nick_name);
                }
                int length = str.length();
                int length2 = 0;
                if (length > 0) {
                    GrowthNameClickableSpan span = new GrowthNameClickableSpan(growthItem.mGActivity.getActivity(),
                            data.comment_uid);
                    str.setSpan(span, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A non-zero uid2 turns the line into a reply: "name回复name2：text".
                if (data.uid2 != 0) {//我回复xxx:内容
                    str.append("回复");
                    if (!TextUtils.isEmpty(data.nick_name2)) {
                        str.append(data.nick_name2);
                        length2 = data.nick_name2.length();
                    }
                }
                str.append('：');
                SpannableString spannableString = CommonUtilsManager.getExpressionString(growthItem.mGActivity.getApplicationContext(),
                        data.comment + "", textView);
                if (!TextUtils.isEmpty(spannableString)) {
                    str.append(spannableString);
                }
                if (data.uid2 != 0 && length2 > 0) {
                    GrowthNameClickableSpan span = new GrowthNameClickableSpan(growthItem.mGActivity.getActivity(),
                            data.uid2);
                    // "回复" is two characters, so the reply name starts at length + 2. With "Tom"
                    // replying to "Ann", the spans are [0,3) and [5,8) in "Tom回复Ann：…".
                    str.setSpan(span, length + 2, length + 2 + length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(str);
            }
        }

        /**
         * Highlights the comment, has the activity reset other selections, then posts the popup.
         * It always returns true, consuming the press.
         */
        @Override
        public boolean onLongClick(View v) {
            textView.setBackgroundColor(growthItem.comment_select_bg);
            //长按后赶紧重置其他已经选中了的
            growthItem.mGActivity.checkCommentForMenu(textView, growthItem.mPosition);
            textView.post(new Runnable() {
                @Override
                public void run() {
                    RequestUtil.CommentObject comm = new RequestUtil.CommentObject(growthItem.mData,
                            commentData);
                    long m_uid = BaseData.getInstance(growthItem.getContext()).uid;
                    // The larger popup is shown when the user sent the post or wrote the comment;
                    // anyone else gets the smaller one.
                    if (growthItem.mData.uid_send == m_uid || comm.comment.comment_uid == m_uid)//是你发的
                        growthItem.mGActivity.showTextPopTwo(textView, comm);
                    else
                        growthItem.mGActivity.showTextPopOne(textView, comm);
                }
            });

            return true;
        }
    }

    @Override
    public void onStarted(View view, String url) {

    }

    @Override
    public void onCompleted(View view, Bitmap bitmap, String url, String path) {
        if (mData != null) {
            BaseData baseData = BaseData.getInstance(getContext());
            if (url.equals(mData.uid_send == baseData.uid ? baseData.img_thumbnail : mData.img_thumbnail))
                ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    @Override
    public void onFailed(View view, String url) {

    }

    /**
     * Tag on likeNameText recording which entry and like count the current text was built from.
     */
    private static class ZanSign {
        GrowthData data;
        int zanCount;
    }
}
