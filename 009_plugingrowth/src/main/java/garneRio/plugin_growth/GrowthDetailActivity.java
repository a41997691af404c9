/*
 * Shows one growth post on a detail screen: a ListView whose header holds the post (author, text,
 * pictures, video or shared link, place, mentions, like avatars) and whose rows are the post's
 * comments. The post comes either as a parcelable extra or, by id, through
 * RequestUtil.requestDetail, and later changes arrive through a global publish-result broadcast
 * and local delete/update broadcasts. Every redraw (setData, updateAmaze and the count helpers)
 * and both adapters read the one shared growthData field, so replacing or copying into it and then
 * calling these methods is how the screen refreshes. User actions (like, comment, reply, delete,
 * gift, share, copy) go through RequestUtil with this activity as the listener, and onResult only
 * hides the loading indicator and reports failures. Which item is highlighted, the post text or
 * one comment, is tracked in selectCommentId and cleared whenever a copy/delete popup is
 * dismissed.
 */
package garneRio.plugin_growth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.growth.AmazingData;
import com.support.bean.growth.CommentData;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.GrowthData_p;
import com.support.bean.growth.util.RequestUtil;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.person.PersonDBImpl;
import com.support.db.dbdata.person.RelationDBImpl;
import com.support.dialog.CommonDialog;
import com.support.dialog.TextPopupWindow;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.net.NetparamUtil;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;
import com.support.util.ShareUtil;
import com.support.view.NoScrollGridView;
import com.support.view.image.ImageViewMult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_growth.popwindow.GrowthCommentDel;
import garneRio.plugin_growth.popwindow.GrowthCommentPanel;
import garneRio.plugin_growth.someone.GrowthPublishedBySomebodyActivity;
import garneRio.plugin_growth.util.ClipboardUtil;
import garneRio.plugin_growth.util.DateUtil;
import garneRio.plugin_growth.util.GrowthNameClickableSpan;
import garneRio.plugin_growth.view.GrowthImageView;
import garneRio.plugin_growth.view.GrowthVideo;

/**
 * Acts as the dismiss listener for both text popups, so closing either one clears the highlight,
 * and as the request listener passed to every RequestUtil call made here.
 */
public class GrowthDetailActivity extends BasePluginTitleActivity implements PopupWindow.OnDismissListener, onRequestListener {


    /**
     * Sentinel stored in selectCommentId to mean the post text is highlighted; 0 means nothing is
     * highlighted and positive values are comment ids compared in CommentAdapter.getView.
     */
    private static final int COMMENT_ID_FOR_CONTENT_ID = -1;

    /**
     * Hosts the header view with the post and one row per comment, so comment i sits at list
     * position i + 1.
     */
    ListView detailListview;



    /**
     * Shared model read by setData, both adapters and every click handler; it stays null until an
     * extra, a broadcast or a created empty instance supplies it, and broadcasts copy into it in
     * place rather than replacing it.
     */
    GrowthData growthData;

    //主内容视图
    TextView contentText;
    //发表视图
    ImageView avatar;
    TextView nameText;
    TextView dateText;

    TextView addrText;
    TextView aboutuid;
    TextView deleteText;

    ImageView shareButton;//右侧分享
    ShareUtil uMmanager;//分享
    Bitmap shareBitmap;

    //图片
    GrowthImageView nImageView;
    //视频
    GrowthVideo growthVideo;

    //点赞+评论次数+礼物次数
    TextView zanText;
    TextView commentText;
    TextView bottomgiftText;

    //赞
    LinearLayout zanLayout;
    /**
     * Pixel size of one like avatar, computed in init; comment avatars and the like/comment icons
     * reuse it so rows line up with the like grid.
     */
    int amazeAvaSize;
    NoScrollGridView zanGridView;
    AmazeAdapter amazeAdapter;
    View line;

    ImageView zanImage;
    CommentAdapter commentAdapter;

    ImageView zanCountImage;

    ScaleAnimation zanAnimation;


    GrowthCommentPanel growthCommentPanel;
    GrowthCommentDel growthCommentDel;
    TextPopupWindow growthTextPopOne;
    TextPopupWindow growthTextPopTwo;

    /**
     * Id of the highlighted item: 0 for none, COMMENT_ID_FOR_CONTENT_ID for the post text,
     * otherwise a comment id; changed only through updateSelected.
     */
    int selectCommentId = 0;

    /**
     * True from animation start to end; while set, like updates from broadcasts skip updateAmaze
     * because onAnimationEnd redraws anyway, and a tap on the like panel stops the animation
     * instead of sending a request.
     */
    boolean bAnimation = false;//是否在动画执行中

    //礼物
    LinearLayout giftLayout;//收到礼物布局
    TextView giftText;//收到礼物次数
    TextView giftMyself;

    //分享的连接
    LinearLayout shareLayout;
    TextView shareText;
    ImageView shareImage;
    //点赞+评论布局
    LinearLayout zancommentLayout;

    /**
     * Read from the intent; when true, finish plays the retroflexion enter/exit animations instead
     * of the default transition.
     */
    boolean needRetroflexion = false;

    /**
     * Set when the viewer opens the gift mall for someone else's post, so that onResume requests
     * the detail again once and picks up the new gift state.
     */
    private boolean bUpdate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_detail);
        // Panning instead of resizing keeps the list layout stable when the keyboard opens for the
        // comment panel.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action:publish_result_growth");
        // Publish results come as a system broadcast while delete and update events come through
        // LocalBroadcastManager, so two receivers are registered here and both are released in
        // onDestroy.
        that.registerReceiver(broadcastReceiver, intentFilter);
        IntentFilter locatlintentFilter = new IntentFilter();
        locatlintentFilter.addAction("action:action_delete_growth_success");
        locatlintentFilter.addAction("action:update_growth");
        LocalBroadcastManager.getInstance(that).registerReceiver(localbroadcastReceiver, locatlintentFilter);
        // Sending shows the loading indicator and posts the comment (a reply when commentData is
        // set); the result comes back through onResult.
        growthCommentPanel = new GrowthCommentPanel(that, new GrowthCommentPanel.OnSendListener() {
            @Override
            public void send(String send, GrowthData growthData, CommentData commentData) {
                showLoad();
                RequestUtil.sendcomment(that, growthData, commentData, send, GrowthDetailActivity.this);
            }

            @Override
            public void emoji(RelativeLayout r, EditText e) {
                // Toggles the emoji panel; the keyboard is hidden only when the panel is about to
                // be shown so that the two do not overlap.
                if (r.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
                    r.setVisibility(View.VISIBLE);
                } else {
                    r.setVisibility(View.GONE);
                }
            }
        });
        // Deleting one's own comment from the delete panel follows the same loading-then-request
        // pattern as sending.
        growthCommentDel = new GrowthCommentDel(that, new GrowthCommentDel.OnDelListener() {
            @Override
            public void del(GrowthData growthData, CommentData commentData) {
                showLoad();
                RequestUtil.deletecomment(that, growthData, commentData, GrowthDetailActivity.this);
            }
        });
        // Scales the like icon from 1x to 1.5x around its own centre; fillBefore with no fillAfter
        // leaves the icon at normal size once it ends.
        zanAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,//伸缩的倍数
                Animation.RELATIVE_TO_SELF, 0.5f,  //X轴的中心位置
                Animation.RELATIVE_TO_SELF, 0.5f);//Y轴的中心位置

        zanAnimation.setDuration(200);
        zanAnimation.setFillBefore(true);
        zanAnimation.setAnimationListener(new Animation.AnimationListener() {

            // The like count and avatar grid are redrawn only here while the animation runs, which
            // is why update broadcasts skip updateAmaze when bAnimation is set.
            public void onAnimationEnd(Animation animation) {
                bAnimation = false;
                updateAmaze();
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {
                bAnimation = true;
            }
        });
        // init must run before setData or requestDetail, because both write to the views it looks
        // up.
        init();
        Intent intent2 = this.getIntent();
        needRetroflexion = intent2.getBooleanExtra("needRetroflexion", false);
        //一切准备好后，开始显示数据
        growthData = intent2.getParcelableExtra("growth");
        // Without a parcelable post the activity falls back to an int id; an id of 0 means nothing
        // was passed, so it shows a message and closes.
        if (growthData == null) {
            int growthid = intent2.getIntExtra("id", 0);
            if (growthid == 0) {
                showMessage("未传入参数");
                this.that.finish();
            } else {
                // The header stays empty for now; localbroadcastReceiver creates growthData when
                // it is still null and fills the screen when an update broadcast arrives.
                showLoad();
                RequestUtil.requestDetail(that, growthid, this);
            }
        } else {
            // Posts with an id of 0 or below get no share button, matching onClickRight, which
            // also ignores them.
            if (growthData.id > 0) {
                setShareButton();
            }
            setData();
        }
    }

    /**
     * Creates the share icon once and reuses it, so repeated calls from broadcasts only reattach
     * the same view to the title bar.
     */
    private void setShareButton() {
        if (shareButton == null) {
            shareButton = new ImageView(that);
            shareButton.setImageResource(R.drawable.web_share_button);
        }
        setTitleRight(shareButton);
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered before super.onDestroy so neither can call setData on a
        // destroyed activity.
        that.unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(that).unregisterReceiver(localbroadcastReceiver);
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            // Parses the "growth" extra as JSON into GrowthData_p; only state 6 whose client_sign
            // equals the shown post's id is applied, by copying the new data into growthData and
            // redrawing with the share button.
            if (intent.getAction().equals("action:publish_result_growth")) {
                String growth = intent.getStringExtra("growth");
                if (!TextUtils.isEmpty(growth)) {
                    GrowthData_p growthData_p = null;
                    try {
                        growthData_p = new GrowthData_p(new JSONObject(growth));
                    } catch (JSONException e) {
                        // A parse failure leaves growthData_p null, so a malformed broadcast is
                        // ignored rather than partly applied.
                        e.printStackTrace();
                    }
                    if (growthData_p != null) {
                        switch (growthData_p.state) {
                            case 6:
                                //如果是详情发布成功
                                if (growthData != null) {
                                    if (growthData_p.client_sign == growthData.id) {
                                        growthData.copy(growthData_p.growthData);
                                        setShareButton();
                                        setData();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    };


    //监听删除、点赞或者评论更新事件
    BroadcastReceiver localbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When the shown post is deleted anywhere, the detail screen closes itself; a
            // broadcast for another id, or arriving before any data, is ignored.
            if (action.equals("action:action_delete_growth_success")) {
                int growthid = intent.getIntExtra("growth_id", 0);
                if (growthData != null && growthid == growthData.id) {
                    that.finish();
                }
            } else if (action.equals("action:update_growth")) {
                // type is a bit mask: 0 means a full redraw, bit 1 means likes changed and bit 2
                // means comments changed; for example type 3 redraws both the like grid and the
                // comment list without touching the header text.
                GrowthData data = intent.getParcelableExtra("growth");
                int type = intent.getIntExtra("type", 0);
                // With no post yet, an empty GrowthData is created to receive the copy; with a
                // post already shown, data for a different id is dropped.
                if (growthData == null) {
                    growthData = new GrowthData();
                } else if (data != null && data.id != growthData.id) {
                    return;
                }
                growthData.copy(data);
                if (type == 0) {
                    setShareButton();
                    setData();
                } else {
                    if ((type & 1) > 0) {
                        // Skipped during the like animation because onAnimationEnd calls
                        // updateAmaze and would redraw the same values again.
                        if (!bAnimation) {//不是动画状态
                            updateAmaze();
                        }
                    }
                    if ((type & 2) > 0) {
                        // A comment change affects the list rows, whether the likes/comments block
                        // shows its divider, and the comment count in the bottom bar, so all three
                        // are refreshed.
                        commentAdapter.notifyDataSetChanged();
                        CheckZanCommentLayout();
                        CommentCount();
                    }
                }
            }
        }
    };


    @Override
    public void onDismiss() {
        // Fired by both text popups, so any way of closing a copy/delete menu removes the
        // highlight set by the long press.
        resetSelected();
    }

    /**
     * Copy-only popup, built on first use and reused; its tag is either the post text as a String
     * or a CommentData, and each kind is copied to the clipboard followed by a confirmation
     * message.
     */
    private void showTextPopOne(View v, Object data) {
        if (growthTextPopOne == null) {
            growthTextPopOne = new TextPopupWindow(that, new String[]{"复制"}, new TextPopupWindow.onClickText() {
                @Override
                public void click(int which, Object tag) {
                    switch (which) {
                        case 0:
                            if (tag != null) {
                                if (tag instanceof String) {
                                    String content = (String) tag;
                                    ClipboardUtil.clip(that, content);
                                    showMessage("已复制文本至剪贴板");
                                } else if (tag instanceof CommentData) {
                                    String content = ((CommentData) tag).comment;
                                    ClipboardUtil.clip(that, content);
                                    showMessage("已复制文本至剪贴板");
                                }
                            }

                            break;
                    }
                }
            });
            growthTextPopOne.setOnDismissListener(this);
        }
        growthTextPopOne.show(v, data);
    }

    /**
     * Copy-and-delete popup for posts or comments the viewer owns; delete shows the loading
     * indicator and sends deletecomment for the comment in the tag, with the result reported to
     * onResult.
     */
    private void showTextPopTwo(View v, Object data) {
        if (growthTextPopTwo == null) {
            growthTextPopTwo = new TextPopupWindow(that, new String[]{"复制", "删除"}, new TextPopupWindow.onClickText() {
                @Override
                public void click(int which, Object object) {
                    if (object != null) {
                        switch (which) {
                            case 0:
                                if (object instanceof CommentData) {
                                    String content = ((CommentData) object).comment;
                                    ClipboardUtil.clip(that, content);
                                    showMessage("已复制文本至剪贴板");
                                }
                                break;
                            case 1:
                                if (object instanceof CommentData) {
                                    showLoad();
                                    RequestUtil.deletecomment(that, growthData, (CommentData) object, GrowthDetailActivity.this);
                                }
                                break;
                        }
                    }
                }
            });
            growthTextPopTwo.setOnDismissListener(this);
        }
        growthTextPopTwo.show(v, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Video playback follows the activity lifecycle: resumed here and paused in onPause before
        // the base class pauses.
        growthVideo.resume();
        // Cleared before the request so the refresh runs once per return from the gift mall; no
        // listener is passed, so no loading indicator is shown or dismissed.
        if (bUpdate) {
            bUpdate = false;
            if (growthData != null && growthData.id > 0) {
                RequestUtil.requestDetail(that, growthData.id, null);
            }
        }
    }

    @Override
    public void onPause() {
        growthVideo.pause();
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition override comes after super.finish, and applies to every close path,
        // including the finish calls made by the receivers.
        if (needRetroflexion) {
            ResourcesUtil r = ResourcesUtil.getInstance(that);
            that.overridePendingTransition(r.getAnim("activity_retroflexion_in"), r.getAnim("activity_retroflexion_out"));
        }
    }

    int content_select_bg;
    int comment_normal_bg;
    int comment_select_bg;

    /**
     * Looks up colours, builds the header and footer around the list, creates both adapters and
     * wires click and long-click handlers; it only prepares views and never reads growthData
     * except inside the listeners.
     */
    private void init() {
        Resources resources = this.getResources();
        content_select_bg = resources.getColor(R.color.growth_content_text_selected_bg);
        comment_normal_bg = resources.getColor(R.color.growth_item_background);
        comment_select_bg = resources.getColor(R.color.growth_comment_selected_bg);

        ResourcesUtil rutil = ResourcesUtil.getInstance(that);
        // Gap in pixels between cells of the picture grid and the like-avatar grid; the avatar
        // size below subtracts six of these gaps.
        int gridviewSpace = rutil.get_dimen_dp_int(3);

        detailListview = (ListView) that.findViewById(R.id.detail_listview);

        //添加头部
        View headview = LayoutInflater.from(that).inflate(R.layout.view_growth_detail_head, detailListview, false);
        // The header goes in before setAdapter, which older ListView versions require; it occupies
        // position 0, which is why checkPosForMenu adds 1 to the comment position.
        detailListview.addHeaderView(headview);
        View footview = new View(that);
        // A 10dp empty footer keeps the last comment off the bottom edge of the list.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.common_dp_10));
        footview.setLayoutParams(param);//底部留出10dp
        detailListview.addFooterView(footview);

        commentAdapter = new CommentAdapter();
        detailListview.setAdapter(commentAdapter);//设置commentAdapter

        avatar = (ImageView) headview.findViewById(R.id.growth_item_avatar);
        avatar.setOnClickListener(mUnDoubleClickListener);
        nameText = (TextView) headview.findViewById(R.id.growth_item_sender_name);
        dateText = (TextView) headview.findViewById(R.id.growth_item_send_time);

        contentText = (TextView) headview.findViewById(R.id.growth_item_content);//内容

        // Long-pressing the post text highlights it, jumps the list to the top so the highlighted
        // header stays put, and opens the copy popup on the next frame; the text chosen follows
        // the same grow_up_type rule as setData (types 0 to 4 use context, others
        // old_version_context).
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (growthData != null) {
                    updateSelected(COMMENT_ID_FOR_CONTENT_ID);
                    //防止选中文本被重新变化
                    detailListview.setSelection(0);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            showTextPopOne(v, growthData.grow_up_type >= 0 && growthData.grow_up_type <= 4
                                    ? growthData.context : growthData.old_version_context);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        // Three pictures per row in the width left after 130dp of margins; for example, a 1080px
        // screen at density 3 gives (1080 - 390) / 3 = 230px per picture.
        int picSize = (ScreenlUtil.getScreenWidth(that) - resources.getDimensionPixelSize(R.dimen.common_dp_130)) / 3;

        //图片
        nImageView = (GrowthImageView) headview.findViewById(R.id.growth_item_pics);
        nImageView.setImageSize(picSize, gridviewSpace);
        nImageView.setDefaultDrawable(rutil.getDefaultImgDrawable());
        nImageView.setOnImageClickListener(new ImageViewMult.OnImageClickListener() {
            @Override
            public void onClick(ImageViewMult view, int position, String url) {
                if (growthData != null) {
                    // Opens the host image viewer on the full picture list starting at the tapped
                    // index.
                    mHostInterface.imageDetail(that, growthData.pic_url_s, position, true);
                }
            }
        });
        //位置
        addrText = (TextView) headview.findViewById(R.id.growth_item_addr);
        //指定对像
        aboutuid = (TextView) headview.findViewById(R.id.growth_item_about_uid);
        //删除内容
        deleteText = (TextView) headview.findViewById(R.id.growth_item_delete);

        deleteText.setOnClickListener(mUnDoubleClickListener);


        zancommentLayout = (LinearLayout) headview.findViewById(R.id.zan_comment_layout);
        zanLayout = (LinearLayout) headview.findViewById(R.id.zan_layout);
        zanGridView = (NoScrollGridView) headview.findViewById(R.id.growth_item_zan_avatars);
        //NoScrollGridView的边界是80dp,gridviewSpace是7个头像间的间距
        amazeAvaSize = (ScreenlUtil.getScreenWidth(that) - resources.getDimensionPixelSize(R.dimen.common_dp_80) - gridviewSpace * 6) / 7;
        zanGridView.setHorizontalSpacing(gridviewSpace);
        zanGridView.setVerticalSpacing(gridviewSpace);
        amazeAdapter = new AmazeAdapter(amazeAvaSize);
        zanGridView.setAdapter(amazeAdapter);
        line = headview.findViewById(R.id.growth_zan_line);
        zanImage = (ImageView) headview.findViewById(R.id.zan_iamge);
        //高度与头像一致
        ViewGroup.LayoutParams ll = zanImage.getLayoutParams();
        ll.height = amazeAvaSize;

        //收到礼品布局
        giftLayout = (LinearLayout) headview.findViewById(R.id.growth_item_gift_count_layout);
        giftText = (TextView) headview.findViewById(R.id.growth_item_gift_count);
        giftMyself = (TextView) headview.findViewById(R.id.growth_item_gift_myself);
        //分享链接
        shareLayout = (LinearLayout) headview.findViewById(R.id.growth_item_share_layout);
        shareText = (TextView) headview.findViewById(R.id.growth_item_share_text);
        shareImage = (ImageView) headview.findViewById(R.id.growth_item_share_image);
        shareLayout.setOnClickListener(mUnDoubleClickListener);
        //视频
        growthVideo = (GrowthVideo) headview.findViewById(R.id.growth_item_video);
        growthVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (growthData != null) {
                    VideoPreviewActivity.play(that, growthData);
                }
            }
        });
        // These three panels and the count views below belong to the activity layout rather than
        // the header, so they are looked up on the activity and stay fixed while the list scrolls.
        that.findViewById(R.id.growth_item_like_panel).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.growth_item_comment_panel).setOnClickListener(mUnDoubleClickListener);

        that.findViewById(R.id.growth_item_comment_gift).setOnClickListener(mUnDoubleClickListener);


        zanCountImage = (ImageView) that.findViewById(R.id.growth_item_likes_image);

        zanText = (TextView) that.findViewById(R.id.growth_item_likes_count);
        commentText = (TextView) that.findViewById(R.id.growth_item_comment_count);
        bottomgiftText = (TextView) that.findViewById(R.id.growth_item_bottom_gift_count);


    }

    /**
     * Reused buffer for getLocationOnScreen, so measuring a row for the popup allocates nothing;
     * it is overwritten twice per call.
     */
    final int[] mLocation = new int[2];

    /**
     * Makes room for a popup above a long-pressed comment row: offset is the row's top measured
     * from the list's top, and when it is smaller than the popup height the row is pushed down by
     * the difference; for example, a 200px popup and a 50px offset move the row down 150px. It
     * returns true only when it scrolled, so the caller posts the popup until after layout; it
     * returns false when the row's view is not currently attached.
     */
    private boolean checkPosForMenu(View row, int position) {
        // 返回的mLocation是距离完整屏幕左上角的坐标
        detailListview.getLocationOnScreen(mLocation);
        int windowY = mLocation[1];
        row.getLocationOnScreen(mLocation);
        int offset = mLocation[1] - windowY;
        int windowheight = TextPopupWindow.getWindowHeight(that);
        if (offset < windowheight) {
            View v = detailListview.getChildAt(position + 1 - detailListview.getFirstVisiblePosition());
            if (v != null) {
                int moveTo = windowheight - offset;
                detailListview.setSelectionFromTop(detailListview.getPositionForView(v), v.getTop() + moveTo);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Redraws the entire header and both adapters from growthData and does nothing while
     * growthData is null; it can run again on each broadcast, so every branch sets visibility both
     * ways rather than assuming a fresh layout.
     */
    private void setData() {
        if (growthData != null) {
            BaseData baseData = BaseData.getInstance(that);
            long muid = baseData.uid;
            String image_url;
            // For the viewer's own posts the avatar comes from the current profile in BaseData
            // rather than the copy stored with the post.
            if (growthData.uid_send == muid) {
                image_url = baseData.img_thumbnail;
            } else {
                image_url = growthData.img_thumbnail;
            }
            FileCacheForImage.DisplayImage(image_url, avatar, FileCacheForImage.Options.getDefaultHeadOptions(that));
            nameText.setText(growthData.nick_name);


            String contextStr = null;

            switch (growthData.grow_up_type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    contextStr = growthData.context;
                    break;
                default:
                    contextStr = growthData.old_version_context;

            }

            // Visibility is changed only when it differs, to avoid needless relayouts on repeated
            // redraws.
            if (TextUtils.isEmpty(contextStr)) {
                if (contentText.getVisibility() != View.GONE) {
                    contentText.setVisibility(View.GONE);
                }
            } else {
                if (contentText.getVisibility() != View.VISIBLE) {
                    contentText.setVisibility(View.VISIBLE);
                }
                SpannableString spannableString = CommonUtilsManager.getExpressionString(getApplicationContext(), contextStr, contentText);
                contentText.setText(spannableString);
            }
            // Chooses the media block: type 0 shows pictures when there are any thumbnails, type 1
            // shows the video, types 2 to 4 show the shared-link card, and any other type hides
            // all three.
            switch (growthData.grow_up_type) {
                case 0:
                    if (growthVideo.getVisibility() != View.GONE) {
                        growthVideo.setVisibility(View.GONE);
                    }
                    if (growthData.pic_thumbnail_s == null || growthData.pic_thumbnail_s.isEmpty()) {
                        if (nImageView.getVisibility() != View.GONE) {
                            nImageView.setVisibility(View.GONE);
                        }
                    } else {
                        if (nImageView.getVisibility() != View.VISIBLE) {
                            nImageView.setVisibility(View.VISIBLE);
                        }
                        nImageView.setGrowthData(growthData);
                    }
                    if (shareLayout.getVisibility() != View.GONE) {
                        shareLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1:

                    if (shareLayout.getVisibility() != View.GONE) {
                        shareLayout.setVisibility(View.GONE);
                    }
                    if (nImageView.getVisibility() != View.GONE) {
                        nImageView.setVisibility(View.GONE);
                    }
                    if (growthVideo.getVisibility() != View.VISIBLE) {
                        growthVideo.setVisibility(View.VISIBLE);
                    }
                    growthVideo.setGrowthData(growthData);
                    break;
                case 2:
                case 3:
                case 4:
                    if (growthVideo.getVisibility() != View.GONE) {
                        growthVideo.setVisibility(View.GONE);
                    }
                    if (nImageView.getVisibility() != View.GONE) {
                        nImageView.setVisibility(View.GONE);
                    }
                    if (shareLayout.getVisibility() != View.VISIBLE) {
                        shareLayout.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(growthData.web_share_pic_url)) {
                        shareImage.setTag(null);
                        shareImage.setImageDrawable(ResourcesUtil.getInstance(that).getDefaultImgDrawable());
                    } else {
                        // The image view's tag holds the URL already being shown, so a redraw with
                        // the same link does not start another download; an empty URL clears the
                        // tag and shows the default picture.
                        String shareurlTag = (String) shareImage.getTag();
                        if (TextUtils.isEmpty(shareurlTag) || !shareurlTag.equals(growthData.web_share_pic_url)) {
                            shareImage.setTag(growthData.web_share_pic_url);
                            FileCacheForImage.DisplayImage(growthData.web_share_pic_url, shareImage, FileCacheForImage.Options.getDefaultPictureListener(that));
                        }
                    }
                    shareText.setText(growthData.web_share_title);
                    break;
                default:
                    if (growthVideo.getVisibility() != View.GONE) {
                        growthVideo.setVisibility(View.GONE);
                    }
                    if (nImageView.getVisibility() != View.GONE) {
                        nImageView.setVisibility(View.GONE);
                    }
                    if (shareLayout.getVisibility() != View.GONE) {
                        shareLayout.setVisibility(View.GONE);
                    }
                    break;
            }
            if (TextUtils.isEmpty(growthData.addr)) {
                addrText.setVisibility(View.GONE);
            } else {
                addrText.setVisibility(View.VISIBLE);
                addrText.setText(growthData.addr);
            }
            // Hidden first on every redraw, so the mention line appears only after the background
            // lookup finishes or when the viewer is among those mentioned.
            aboutuid.setVisibility(View.GONE);
            if (null != growthData.about_me_ids && growthData.about_me_ids.size() > 0) {
                //如果自己发表的，显示所有指定的信息
                if (growthData.uid_send == muid) {
                    // Builds the mention line off the UI thread: ids are joined with commas for a
                    // remark lookup, ids that have no remark get a nickname lookup, and each id is
                    // shown as remark, else nickname, else the raw number, joined by full-width
                    // commas. For example, ids 7 and 9 query remarks for "7,9"; if only 7 has
                    // remark "abc" and 9 has no nickname, the line reads the prefix followed by
                    // "abc，9".
                    DBThread.SEXEC.execute(new Runnable() {
                        @Override
                        public void run() {
                            StringBuilder builder = new StringBuilder();
                            for (long uid : growthData.about_me_ids) {
                                builder.append(uid).append(',');
                            }
                            // Drops the trailing ASCII comma; about_me_ids was checked to be
                            // non-empty, so the builder always has one to remove.
                            builder.deleteCharAt(builder.length() - 1);
                            long muid = BaseData.getInstance(that).uid;
                            LongSparseArray<String> markArray = new RelationDBImpl(that, muid).getRemarksArray(builder);
                            builder.delete(0, builder.length());
                            for (long uid : growthData.about_me_ids) {
                                String name = markArray.get(uid, null);
                                if (name == null) {
                                    builder.append(uid).append(',');
                                }
                            }
                            // Stays null when every id already has a remark, and the nickname step
                            // is then skipped.
                            LongSparseArray<String> nickArray = null;
                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                                nickArray = new PersonDBImpl(that).getNicknamesArray(builder);
                                builder.delete(0, builder.length());
                            }
                            builder.append("提到了：");
                            for (long uid : growthData.about_me_ids) {
                                String name = markArray.get(uid, null);
                                if (!TextUtils.isEmpty(name)) {
                                    builder.append(name).append('，');
                                    continue;
                                }
                                if (nickArray != null) {
                                    name = nickArray.get(uid, null);
                                    if (!TextUtils.isEmpty(name)) {
                                        builder.append(name).append('，');
                                        continue;
                                    }
                                }
                                builder.append(uid).append('，');
                            }
                            // Removes the trailing full-width comma left after the last name.
                            builder.deleteCharAt(builder.length() - 1);
                            // The finished text is handed back to the UI thread, since views may
                            // only be touched there.
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aboutuid.setVisibility(View.VISIBLE);
                                    aboutuid.setText(builder);
                                }
                            });
                        }
                    });
                } else {
                    // Other viewers see no list of names, only a fixed notice, and only when their
                    // own uid is among the mentioned ids.
                    if (growthData.about_me_ids.contains(muid)) {
                        aboutuid.setVisibility(View.VISIBLE);
                        aboutuid.setText("提到了我");
                    }
                }
            }
            dateText.setText(DateUtil.getDetailDate(growthData.create_time));

            // Only the sender sees the delete action; the click handler checks the same condition
            // again before asking.
            if (BaseData.getInstance(that).uid == growthData.uid_send) {
                deleteText.setVisibility(View.VISIBLE);
            } else {
                deleteText.setVisibility(View.GONE);
            }
            // Both adapters are refreshed before the layout check and the counts, because
            // CheckZanCommentLayout and CommentCount read the adapters' counts.
            amazeAdapter.notifyDataSetChanged();
            commentAdapter.notifyDataSetChanged();
            CheckZanCommentLayout();
            ZanCount();
            CommentCount();

            //礼物次数
            if (growthData.giftCount == 0 || growthData.uid_send == muid) {
                giftLayout.setVisibility(View.GONE);
            } else {
                giftLayout.setVisibility(View.VISIBLE);
                if (growthData.gift_status != 0) {
                    giftMyself.setVisibility(View.VISIBLE);
                } else {
                    giftMyself.setVisibility(View.GONE);
                }

            }
            GiftCount();
        }
    }


    /**
     * Keeps the likes/comments block consistent: with both likes and comments, the like row and
     * the dividing line show; with neither, the whole block hides; with only one kind, the line
     * hides and the like row follows whether there are likes.
     */
    private void CheckZanCommentLayout() {
        if (amazeAdapter.getCount() > 0 && commentAdapter.getCount() > 0) {
            zancommentLayout.setVisibility(View.VISIBLE);

            zanLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else if (amazeAdapter.getCount() == 0 && commentAdapter.getCount() == 0) {
            zancommentLayout.setVisibility(View.GONE);
        } else {
            zancommentLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);

            if (amazeAdapter.getCount() > 0) {
                zanLayout.setVisibility(View.VISIBLE);
            } else {
                zanLayout.setVisibility(View.GONE);
            }

        }
    }


    //赞次数
    private void ZanCount() {
        // The label uses the full number of likes, not the 35-cell cap of the avatar grid, and the
        // icon reflects whether the viewer has liked the post.
        if (growthData != null) {
            if (growthData.amazingDatas == null || growthData.amazingDatas.size() == 0) {
                zanText.setText("赞0");
            } else {
                zanText.setText(new StringBuilder("赞").append(growthData.amazingDatas.size()));
            }
            if (growthData.is_amaze) {
                zanCountImage.setImageResource(R.drawable.zandown);
            } else {
                zanCountImage.setImageResource(R.drawable.dianzan);
            }
        }
    }

    //评论次数
    private void CommentCount() {
        if (growthData != null) {
            // Counts through the adapter, so a missing comment list shows 0 instead of failing.
            commentText.setText(new StringBuilder("评论").append(commentAdapter.getCount()));
        }
    }

    /**
     * The sender's gift count goes to the bottom bar and other viewers' to the header row; setData
     * decides whether that header row is visible.
     */
    private void GiftCount() {
        if (growthData != null) {
            if (growthData.uid_send == BaseData.getInstance(that).uid) {
                bottomgiftText.setText(new StringBuilder("打赏").append(growthData.giftCount));
            } else {
                giftText.setText(new StringBuilder("收到打赏(").append(growthData.giftCount).append("个)"));
            }
        }
    }


    @Override
    public void initTitle() {
        setTitleMiddle("详情");
        setDefaultBack();
    }

    /**
     * Builds the share content once: the link is SHARE_GROWTH_URL followed by the viewer's uid,
     * "&grow_up_id=" and the post id, with the viewer's nickname as title. The picture is taken on
     * first share; if none is available yet, it is tried again on the next tap.
     */
    @Override
    public void onClickRight() {
        if (growthData != null && growthData.id > 0) {
            if (uMmanager == null) {
                uMmanager = ShareUtil.build(that);
                ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                BaseData baseData = BaseData.getInstance(that);
                shareEntity.url = NetparamUtil.getInstance(that).SHARE_GROWTH_URL();
                shareEntity.url += baseData.uid;
                shareEntity.url += "&grow_up_id=";
                shareEntity.url += growthData.id;
                shareEntity.title = baseData.nick_name;
                shareEntity.content = "分享了" + growthData.nick_name + "的成长足迹";
                uMmanager.setShare(shareEntity);
            }
            if (shareBitmap == null) {
                createShareBitmap();
                if (shareBitmap != null) {
                    uMmanager.setBitmap(shareBitmap);
                }
            }
            uMmanager.openShare();
        }
    }

    /**
     * Uses the video's first frame for type 1 and the first loaded picture otherwise; a null
     * result leaves shareBitmap unchanged so onClickRight can retry later.
     */
    private void createShareBitmap() {
        Bitmap bitmap;
        if (growthData.grow_up_type == 1) {
            bitmap = growthVideo.getFirstFrame();
        } else {
            bitmap = nImageView.getFirstBitmap();
        }
        if (bitmap != null) {
            shareBitmap = bitmap;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the title bar's back handler so both exits behave the same.
        onClickLeft();
    }

    /**
     * One listener that branches on the clicked view's id for the like, comment, gift, avatar,
     * shared-link and delete views wired in init.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.growth_item_like_panel:
                        // Liking toggles according to is_amaze; the animation starts only when
                        // RequestUtil accepted the request, and the updated counts arrive later
                        // through the update broadcast or onAnimationEnd.
                        if (bAnimation) {
                            zanCountImage.clearAnimation();
                        } else if (growthData != null) {
                            boolean success;
                            if (growthData.is_amaze) {
                                success = RequestUtil.requestCancelAmazing(that, growthData, GrowthDetailActivity.this);
                            } else {
                                success = RequestUtil.requestAmazing(that, growthData, GrowthDetailActivity.this);
                            }
                            if (success) {
                                zanCountImage.startAnimation(zanAnimation);
                            }
                        }
                        break;
                    case R.id.growth_item_comment_panel:
                        // Comments need a post with a positive id, the same rule used for the
                        // share button.
                        if (growthData != null && growthData.id > 0) {
                            growthCommentPanel.show(growthData);
                        }
                        break;
                    case R.id.growth_item_comment_gift:
                        if (growthData != null) {
                            // The sender opens a gift page in the webview plugin with a mall
                            // shortcut on the right; other viewers open the mall prefilled with
                            // the sender as receiver (real_name is URL-encoded) and set bUpdate so
                            // the post is fetched again on return.
                            if (growthData.uid_send == BaseData.getInstance(that).uid) {
                                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                                data.url = "file:///android_asset/customer/mygift.html?uid=" + BaseData.getInstance(that).uid + "&from_type=1"
                                        + "&original_id=" + growthData.id + "&type=0";
                                data.title = "我的礼物";
                                data.rights = new ArrayList<>();
                                ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
                                rightOper.rightTitle = "商城";
                                rightOper.nextTitle = "商城";
                                rightOper.rightUrl = "/mall/productlist.html?uid=" + BaseData.getInstance(that).uid + "&defaultsel=" + 0 + "&type=0";
                                rightOper.rightOperType = 1;
                                data.rights.add(rightOper);
                                DLIntent intent2 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                                intent2.putExtra("IntentData", data);
                                mHostInterface.startPluginActivity(that, intent2);
                            } else {
                                bUpdate = true;
                                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                                data.url = "file:///android_asset/mall/productlist.html?uid=" + BaseData.getInstance(that).uid + "&from_type=1"
                                        + "&original_id=" + growthData.id
                                        + "&receive_uids=" + growthData.uid_send
                                        + "&receive_names=" + Uri.encode(growthData.real_name)
                                        + "&type=0";
                                data.title = "商城";
                                data.rights = new ArrayList<>();
                                ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
                                rightOper.rightTitle = "我的订单";
                                rightOper.nextTitle = "我的订单";
                                rightOper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                                rightOper.rightOperType = 1;
                                data.rights.add(rightOper);
                                DLIntent intent2 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                                intent2.putExtra("IntentData", data);
                                mHostInterface.startPluginActivity(that, intent2);
                            }
                        }
                        break;
                    case R.id.growth_item_avatar:
                        if (growthData != null) {
                            GrowthPublishedBySomebodyActivity.go(that, growthData.uid_send);
                        }
                        break;
                    case R.id.growth_item_share_layout:
                        if (growthData != null) {
                            // Type 2 links open through the host's web share viewer and type 3
                            // links open a news page in the webview plugin; other types do nothing
                            // on tap.
                            switch (growthData.grow_up_type) {
                                case 2:
                                    mHostInterface.launchWebShare(that, GrowthDetailActivity.this, growthData.web_share_id);
                                    break;
                                case 3:
                                    ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                                    data.url = "file:///android_asset/news/detail.html?uid=" + BaseData.getInstance(that).uid + "&article_id=" + growthData.web_share_id + "&type=0";
                                    data.title = "资讯详情";
                                    DLIntent intent2 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                                    intent2.putExtra("IntentData", data);
                                    mHostInterface.startPluginActivity(that, intent2);
                                    break;
                            }
                        }
                        break;
                    case R.id.growth_item_delete:
                        // Deletion needs the sender to confirm first; when the delete broadcast
                        // arrives afterwards, localbroadcastReceiver closes the screen.
                        if (growthData != null && BaseData.getInstance(that).uid == growthData.uid_send) {
                            CommonDialog.Build(that).setMessage("确定要删除该条成长足迹吗？").setConfirm(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showLoad();
                                    RequestUtil.deleteGrowthDetail(that, growthData.id, GrowthDetailActivity.this);
                                }
                            }).showconfirm();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Passing 0 clears whichever item is highlighted.
     */
    private void resetSelected() {
        updateSelected(0);
    }

    /**
     * Repaints only what changes: the post text by setting its background directly, and comments
     * by refreshing the adapter, whose getView compares each row's id with selectCommentId. For
     * example, moving from comment 12 to the text highlights the text and refreshes the list to
     * clear row 12, while moving from the text to nothing clears the text and skips the list
     * refresh. Nothing happens before a post is loaded or when the id is unchanged.
     */
    private void updateSelected(int newid) {
        if (growthData != null && selectCommentId != newid) {
            int lastid = selectCommentId;
            selectCommentId = newid;
            //原来未选中
            if (lastid == 0) {
                //切换到内容
                if (newid == COMMENT_ID_FOR_CONTENT_ID) {
                    contentText.setBackgroundColor(content_select_bg);
                } else {
                    commentAdapter.notifyDataSetChanged();
                }
            } else if (lastid == COMMENT_ID_FOR_CONTENT_ID) {//内容背景是选中
                contentText.setBackgroundColor(0);
                if (newid > 0) {
                    commentAdapter.notifyDataSetChanged();
                }
            } else {//评论选中
                if (newid == COMMENT_ID_FOR_CONTENT_ID) {
                    contentText.setBackgroundColor(content_select_bg);
                }
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Redraws everything that depends on the like list: the avatar grid, the block layout and the
     * like label.
     */
    private void updateAmaze() {
        amazeAdapter.notifyDataSetChanged();
        CheckZanCommentLayout();
        ZanCount();
    }

    /**
     * One row per entry of growthData.commentDatas; getCount returns 0 when either is null, so
     * getItem is reached only while the list exists.
     */
    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            if (growthData != null && growthData.commentDatas != null) {
                count = growthData.commentDatas.size();
            }
            return count;
        }

        @Override
        public CommentData getItem(int i) {
            return growthData.commentDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        Drawable avatardrawable = null;

        CommentAdapter() {
            avatardrawable = ResourcesUtil.getInstance(that).getDefaultHeadDrawable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Done once per recycled view: the avatar size, the name click handler (which
                // reads the commenter uid from the tag set on each bind) and link movement so
                // spans in the name and text react to taps.
                convertView = LayoutInflater.from(that).inflate(R.layout.view_growth_detail_comment_item, viewGroup, false);
                holder.mainlayout = (LinearLayout) convertView.findViewById(R.id.item_comment_layout);
                holder.avatar = (ImageView) convertView.findViewById(R.id.item_avatar);
                //不用每次设置
                holder.avatar.setLayoutParams(new LinearLayout.LayoutParams(amazeAvaSize, amazeAvaSize));
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.name.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        Object tag = v.getTag();
                        if (null != tag) {
                            long uid = (long) tag;
                            HostImpl.getHostInterface(that).goUserCenterActivity(that, uid);
                        }
                    }
                });
                holder.name.setMovementMethod(LinkMovementMethod.getInstance());
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                holder.content = (TextView) convertView.findViewById(R.id.item_content);
                holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                holder.content.setTag(convertView);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_comment_iamge);
                //不用每次去设置
                holder.icon.getLayoutParams().height = amazeAvaSize;
                holder.divider = convertView.findViewById(R.id.item_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The comment icon shows only beside the first row and the divider hides under the
            // last row, so rebinding a recycled view must set both cases.
            if (position == 0) {
                if (holder.icon.getVisibility() != View.VISIBLE) {
                    holder.icon.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.icon.getVisibility() != View.GONE) {
                    holder.icon.setVisibility(View.GONE);
                }
            }
            if (position == getCount() - 1) {
                if (holder.divider.getVisibility() != View.GONE) {
                    holder.divider.setVisibility(View.GONE);
                }
            } else {
                if (holder.divider.getVisibility() != View.VISIBLE) {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }

            final CommentData commentData = getItem(position);
            // Highlighted when this comment's id equals selectCommentId, as set by a long press.
            if (commentData.id == selectCommentId) {
                holder.mainlayout.setBackgroundColor(comment_select_bg);
            } else {
                holder.mainlayout.setBackgroundColor(comment_normal_bg);
            }

            if (TextUtils.isEmpty(commentData.img_thumbnail)) {
                holder.avatar.setTag(null);
                holder.avatar.setImageDrawable(avatardrawable);
            } else {
                // The tag caches the avatar URL being shown so that scrolling back to a row does
                // not restart the same download.
                String tag = (String) holder.avatar.getTag();
                if (TextUtils.isEmpty(tag) || !tag.equals(commentData.img_thumbnail)) {
                    holder.avatar.setTag(commentData.img_thumbnail);
                    FileCacheForImage.DownloadImage(commentData.img_thumbnail, holder.avatar, new FileCacheForImage.SimpleDownCaCheListener(avatardrawable));
                }
            }
            // Rebound on every getView because it captures this row's CommentData; the name
            // handler instead reads the uid from the tag.
            holder.avatar.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    mHostInterface.goUserCenterActivity(that, commentData.comment_uid);
                }
            });

            if (TextUtils.isEmpty(commentData.nick_name)) {
                holder.name.setVisibility(View.GONE);
            } else {
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setTag(commentData.comment_uid);
                holder.name.setText(commentData.nick_name);
            }
            holder.time.setText(DateUtil.getCommentDate(commentData.comment_time));

            // Replies start with a two-character prefix, then the replied-to name as a clickable
            // span covering indices 2 to length + 2, then a full-width colon; for example, a
            // three-letter name is spanned from 2 to 5.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (commentData.uid2 != 0) {
                builder.append("回复");
                if (!TextUtils.isEmpty(commentData.nick_name2)) {
                    builder.append(commentData.nick_name2);
                    builder.setSpan(new GrowthNameClickableSpan(that, commentData.uid2), 2, commentData.nick_name2.length() + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append('：');
            }
            SpannableString spannableString = CommonUtilsManager.getExpressionString(getApplicationContext(), commentData.comment, holder.content);
            if (!TextUtils.isEmpty(spannableString)) {
                builder.append(spannableString);
            }

            // A span over the whole text sends any tap on the text to click, which opens the
            // delete panel for one's own comment or the reply panel otherwise.
            builder.setSpan(new ContentSpan(commentData), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText(builder);
            holder.mainlayout.setOnClickListener(new CClick(commentData));
            // The same long-click handler serves the text and the row, so a long press on either
            // highlights the comment and opens its menu.
            Clong longlistener = new Clong(holder.mainlayout, position);
            holder.content.setOnLongClickListener(longlistener);
            holder.mainlayout.setOnLongClickListener(longlistener);
            return convertView;
        }

        final class ViewHolder {
            LinearLayout mainlayout;
            ImageView avatar;
            TextView name;//昵称
            TextView time;//评论时间
            TextView content;//评论内容
            ImageView icon;//图标
            View divider;
        }
    }


    /**
     * Shows at most MAX_SHOW_NUM like avatars; when there are more likes than that, the last cell
     * becomes a "more" cell that opens GrowthLikeListActivity with the full list.
     */
    private class AmazeAdapter extends BaseAdapter {
        Drawable defaulthead = null;
        static final int MAX_SHOW_NUM = 35;
        int size;

        AmazeAdapter(int size) {
            this.size = size;
            defaulthead = ResourcesUtil.getInstance(that).getDefaultHeadDrawable();
        }

        @Override
        public int getCount() {
            int count = 0;
            if (growthData != null && growthData.amazingDatas != null) {
                count = Math.min(growthData.amazingDatas.size(), MAX_SHOW_NUM);
            }
            return count;
        }

        boolean showAll() {
            // True when every like fits: for example, 20 or exactly 35 likes show all avatars,
            // while 36 likes give 35 cells whose last one, at position 34, becomes the "more"
            // cell.
            return getCount() < MAX_SHOW_NUM || growthData.amazingDatas.size() == MAX_SHOW_NUM;
        }

        @Override
        public AmazingData getItem(int i) {
            return growthData.amazingDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(that).inflate(R.layout.view_growth_detail_amaze_avatar, viewGroup, false);
                // Each cell is forced to the square avatar size computed in init so the grid
                // matches seven columns.
                convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                holder.image = (ImageView) convertView.findViewById(R.id.item_image);
                holder.more = (TextView) convertView.findViewById(R.id.item_more);
                holder.more.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        DLIntent intent = new DLIntent(getPackageName(), GrowthLikeListActivity.class);
                        // Hands over the whole like list, not just the ones visible in the grid.
                        intent.putParcelableArrayListExtra("amaze", (ArrayList<? extends Parcelable>) growthData.amazingDatas);
                        startPluginActivity(intent);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!showAll() && getCount() - 1 == position) {
                holder.more.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
            } else {
                holder.more.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                final AmazingData amazingData = getItem(position);
                if (TextUtils.isEmpty(amazingData.img_thumbnail)) {
                    holder.image.setTag(null);
                    holder.image.setImageDrawable(defaulthead);
                } else {
                    String tag = (String) holder.image.getTag();
                    if (TextUtils.isEmpty(tag) || !tag.equals(amazingData.img_thumbnail)) {
                        holder.image.setTag(amazingData.img_thumbnail);
                        FileCacheForImage.DownloadImage(amazingData.img_thumbnail, holder.image, new FileCacheForImage.SimpleDownCaCheListener(defaulthead));
                    }
                }
                // Recreated on each bind because it captures this cell's AmazingData to open that
                // user's page.
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHostInterface.goUserCenterActivity(that, amazingData.uid);
                    }
                });
            }
            return convertView;
        }

        final class ViewHolder {
            ImageView image;
            TextView more;
        }
    }

    /**
     * Shared callback for every request started here; it only ends the loading state and shows the
     * failure text, and display updates come through the broadcasts instead.
     */
    @Override
    public void onResult(boolean success, String result) {
        dismissLoad();
        if (!success) {
            showMessage(result);
        }
    }

    /**
     * Tapping one's own comment offers deletion; tapping anyone else's opens the comment panel as
     * a reply to that comment.
     */
    private void click(CommentData commentData) {
        long muid = BaseData.getInstance(that).uid;
        if (commentData.comment_uid == muid) {
            growthCommentDel.show(that, growthData, commentData);
        } else {
            growthCommentPanel.show(growthData, commentData);
        }
    }

    //用于点击回复跳转的点击事件
    private class ContentSpan extends ClickableSpan {

        CommentData commentData;

        ContentSpan(CommentData c) {
            commentData = c;
        }

        /**
         * Leaves the paint untouched so the whole-text span is drawn like plain text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 不调用super，避免出现下划线
        }

        @Override
        public void onClick(View widget) {
            click(commentData);
        }
    }

    private class CClick extends UnDoubleClickListener {
        CommentData commentData;

        CClick(CommentData c) {
            commentData = c;
        }

        @Override
        public void onUnDoubleClick(View v) {
            click(commentData);
        }
    }

    /**
     * Long-click handler bound to one row view and its adapter position; it highlights that
     * comment, makes room above the row if needed and then shows the matching popup.
     */
    private class Clong implements View.OnLongClickListener {
        View parent;
        int position;

        Clong(View v, int position) {
            parent = v;
            this.position = position;

        }

        @Override
        public boolean onLongClick(View v) {
            final CommentData c = commentAdapter.getItem(position);
            updateSelected(c.id);

            // When checkPosForMenu scrolled the list, the popup is posted so it is placed against
            // the row's new position after layout.
            if (checkPosForMenu(parent, position)) {//经过移动才能显示出远点的menu
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        showpop();
                    }
                });
            } else {
                showpop();
            }
            return true;
        }

        /**
         * The post's author and the comment's author get copy and delete; everyone else gets copy
         * only.
         */
        void showpop() {
            CommentData commentData = commentAdapter.getItem(position);
            long muid = BaseData.getInstance(that).uid;
            if (growthData.uid_send == muid || commentData.comment_uid == muid) {
                showTextPopTwo(parent, commentData);
            } else {
                showTextPopOne(parent, commentData);
            }
        }
    }

}
