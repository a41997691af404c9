/*
 * Shows another user's picture-bearing growth posts as a swipeable full-screen gallery, with one
 * page per picture and a bottom panel for the post being shown. onCreate copies the posts that
 * have pictures from the weak-referenced cache in
 * GrowthPublishedBySomebodyActivity.uid_GrowthDatas into growthDatas, then flattens them into
 * detailObjects, which the pager adapter reads. Selecting a page sets mCurrentGrowthData, and
 * refreshGrowth repaints the text and the like, comment and gift counts from it. Reaching the last
 * post calls requestHisGrowthList; new posts come back through onSomeoneGrowth, which reads the
 * same cache again, re-sorts and rebuilds the pages. Broadcast receivers and the growth listener
 * are registered in onCreate and removed in onDestroy, where they patch, replace or drop local
 * copies.
 */
package garneRio.plugin_growth.someone;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.growth.CommentData;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.GrowthData_p;
import com.support.bean.growth.util.RequestUtil;
import com.support.bean.growth.util.video.GrowthLocalVideoCache;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginActivity;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.ChatForwardUtil;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheUtil;
import com.support.util.FilePathUtil;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;
import com.support.view.photoview.PhotoViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_growth.GrowthDetailActivity;
import garneRio.plugin_growth.R;
import garneRio.plugin_growth.popwindow.GrowthCommentPanel;
import garneRio.plugin_growth.popwindow.GrowthCommentPanel2;
import garneRio.plugin_growth.util.GrowthRequest;

/**
 * 显示他人大头像的activity
 */

public class GrowthSomeoneDetailActivity extends BasePluginActivity implements onRequestListener, GrowthRequest.onSomeoneGrowthListener, ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys, written by goDetail and read back in onCreate.
     */
    private static final String INTENT_DATA_UID = "uid";
    private static final String INTENT_DATA_ONE_ID = "growth_data_id";//当前成长id
    private static final String INTENT_DATA_LAST_ID = "growth_last_id";//上一个成长id
    private static final String INTENT_DATA_INDEX = "growth_pic_index";//从第几个大头像开始显示

    /**
     * Paging cursor passed to requestSomeoneGrowthList; onSomeoneGrowth moves it to the id of the
     * last entry in the shared cached list.
     */
    private int lastGrowthid = 0;//上一个成长id,用于请求更多
    private PhotoViewPager mPager;
    private GrowthSomeoneDetailAdapter mAdapter;
    /**
     * Separate GrowthData objects built with copy(), so identity checks against mCurrentGrowthData
     * only match entries of this list; onSomeoneGrowth keeps it sorted newest first.
     */
    private final List<GrowthData> growthDatas = new ArrayList<>();
    /**
     * Flattened page list shared with the adapter; initCurrentIndex and delete assume each post
     * contributes getPicsList().size() consecutive entries, whose index field is the picture's
     * position within its post.
     */
    private final List<GrowthSomeoneDetailObject> detailObjects = new ArrayList<>();

    private LinearLayout titleLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout operLayout;//底部操作按钮面板
    private TextView mMiddleTextView;//标题中间的时间表示
    private TextView mContentTextView;//显示文字内容的textview

    private TextView admireTextView;//显示点赞或取消点赞的textview
    private ImageView admireImageView;//显示点赞或未点赞的图片
    private TextView admireCountTextView;//显示赞的个数
    private TextView commentCountTextView;//显示评论的个数
    private TextView giftCountTextView;//显示礼物的个数

    private GrowthCommentPanel2 operComment;//点击评论后出现的输入框
    private GrowthSomeoneDetailDialog operatedialog;//查看他人成长时点击图片右上方按钮后出现的下拉框
    /**
     * Uid whose posts are shown; onSomeoneGrowth ignores results for any other uid.
     */
    private long mTargetUid;
    private GrowthData mCurrentGrowthData;//当前正在显示的跟记
    /**
     * bAnim blocks like clicks while the scale animation runs, isGet marks a list request in
     * flight, isFinished is set once a page returns fewer than 10 posts, bUpdate asks onResume to
     * reload the current post, and bDestroyed stops the retry loop.
     */
    private boolean bAnim = false;
    private boolean isGet = false;
    private boolean isFinished = false;
    private boolean bUpdate = false;
    private boolean bDestroyed = false;

    /**
     * @param activity      上下文
     * @param target_uid    对方主账号id
     * @param index         第一个点开的图片的位置
     */
    public static void goDetail(BasePluginTitleActivity activity, long target_uid, int currentgrowth, int index, int last_id) {
        // A zero growth id is treated as missing data, so nothing is started; index is only
        // written when positive because onCreate reads 0 as its default anyway.
        if (currentgrowth == 0) {
            activity.showMessage("data null");
        } else {
            // The activity is launched through the plugin manager with a DLIntent naming the
            // plugin package, not with startActivity.
            DLIntent intent = new DLIntent("garneRio.plugin_growth", GrowthSomeoneDetailActivity.class);
            intent.putExtra(INTENT_DATA_UID, target_uid);
            intent.putExtra(INTENT_DATA_ONE_ID, currentgrowth);
            intent.putExtra(INTENT_DATA_LAST_ID, last_id);
            if (index > 0)
                intent.putExtra(INTENT_DATA_INDEX, index);
            DLPluginManager.getInstance(activity.getContext()).startPluginActivity(activity.getContext(), intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_growth_detail_for_pictures);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action:publish_result_growth");
        // The publish result arrives as a normal context broadcast, while delete and update
        // notices use LocalBroadcastManager; onDestroy must unregister each from the same manager
        // it was registered with.
        that.registerReceiver(broadcastReceiver, intentFilter);
        IntentFilter localint = new IntentFilter();
        localint.addAction("action:action_delete_growth_success");
        localint.addAction("action:update_growth");
        LocalBroadcastManager.getInstance(that).registerReceiver(localbroadcastReceiver, localint);
        Intent intent = this.getIntent();
        mTargetUid = intent.getLongExtra(INTENT_DATA_UID, 0);
        List<GrowthData> list = null;
        // The shared cache holds weak references keyed by uid, so the list may already have been
        // collected; a missing or empty list ends the activity immediately.
        if (GrowthPublishedBySomebodyActivity.uid_GrowthDatas != null) {
            WeakReference<List<GrowthData>> ref = GrowthPublishedBySomebodyActivity.uid_GrowthDatas.get(mTargetUid);
            if (ref != null)
                list = ref.get();
        }
        if (list == null || list.isEmpty()) {
            this.showMessage("data null");
            that.finish();
            return;
        }
        //所有成长数据按照是否带图片进行分类 没有图片的不显示在此页面
        List<GrowthData> plist = new ArrayList<>();
        for (GrowthData data : list) {
            if (data.hasPic()) {
                GrowthData copy = new GrowthData();
                copy.copy(data);
                plist.add(copy);
            }
        }
        growthDatas.addAll(plist);
        updateObjects();
        int currentgrowthid = intent.getIntExtra(INTENT_DATA_ONE_ID, 0);//初始化要显示的跟记
        int index = intent.getIntExtra(INTENT_DATA_INDEX, 0);//初始化要查看大图的页码
        lastGrowthid = intent.getIntExtra(INTENT_DATA_LAST_ID, 0);
        // Besides turning the post id and picture offset into a page number, this sets
        // mCurrentGrowthData; if the id is not among the picture posts, it stays null and the
        // activity finishes below.
        index = initCurrentIndex(currentgrowthid, index);//初始化大图index
        if (mCurrentGrowthData == null) {
            this.showMessage("error");
            this.finish();
            return;
        }
        // The views must be bound here before refreshContent and refreshGrowth touch them.
        initView(index);
        Window window = this.getWindow();
        // From API 19 the bars are made translucent and the title uses fitsSystemWindows; older
        // versions lay out under the status bar and pad the title by its height instead.
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            titleLayout.setFitsSystemWindows(true);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            titleLayout.setPadding(0, ScreenlUtil.getStatusBarHeight(that), 0, 0);
        }
        GrowthRequest.addOnSomeoneGrowthListener(this);
        // refreshContent only repaints the bottom panel when the post changes, and
        // initCurrentIndex already set mCurrentGrowthData to this post, so the explicit
        // refreshGrowth call that follows is what fills the panel the first time.
        this.refreshContent(detailObjects.get(index));
        refreshGrowth();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by the gift button when another user's mall page is opened; on return, the current
        // post's details are requested once if it has a server id.
        if (bUpdate) {
            bUpdate = false;
            if (mCurrentGrowthData != null && mCurrentGrowthData.id > 0)
                RequestUtil.requestDetail(that, mCurrentGrowthData.id, null);
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only results with state 6 are applied: the local post whose id equals client_sign
            // takes the published data, and the panel is repainted if that post is on screen.
            if (intent.getAction().equals("action:publish_result_growth")) {//收到发送结果
                String growth = intent.getStringExtra("growth");
                if (!TextUtils.isEmpty(growth)) {
                    GrowthData_p growthData_p;
                    try {
                        // Invalid JSON is logged and leaves growthData_p null, so the broadcast is
                        // ignored.
                        growthData_p = new GrowthData_p(new JSONObject(growth));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        growthData_p = null;
                    }
                    if (growthData_p != null) {
                        switch (growthData_p.state) {
                            case 6:
                                for (GrowthData gdata : growthDatas) {
                                    if (growthData_p.client_sign == gdata.id) {
                                        gdata.copy(growthData_p.growthData);
                                        if (gdata == mCurrentGrowthData)
                                            refreshGrowth();
                                        break;
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    };
    BroadcastReceiver localbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Completion of the delete started from the dialog: the loading indicator shown
                // there is dismissed, and the post with that id is removed from the gallery.
                case "action:action_delete_growth_success"://删除成长成功
                    dismissLoad();
                    int growthid = intent.getIntExtra("growth_id", 0);
                    delete(growthid);
                    break;
                // A changed post is copied into the matching local entry by updateGrowth.
                case "action:update_growth":
                    GrowthData data = intent.getParcelableExtra("growth");
                    updateGrowth(data);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Set before anything else so a retry runnable still queued by requestHisGrowthList sees
        // it and stops.
        bDestroyed = true;
        GrowthRequest.removeOnSomeoneGrowthListener(this);
        that.unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(that).unregisterReceiver(localbroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResult(boolean success, String reason) {
        if (!success)
            this.showMessage(reason);
    }

    /**
     * Rebuilds the page list in place from growthDatas; the adapter holds this same list, so
     * callers only need notifyDataSetChanged afterwards, and posts for which getObjects returns
     * null add no pages.
     */
    private void updateObjects() {
        detailObjects.clear();
        for (GrowthData data : growthDatas) {
            List<GrowthSomeoneDetailObject> list = GrowthSomeoneDetailObject.getObjects(data);
            if (list != null)
                detailObjects.addAll(list);
        }
    }

    /**
     * Matches by id rather than by identity, copies the new values into the local entry, and
     * repaints only when that entry is the one on screen.
     */
    private void updateGrowth(GrowthData data) {
        if (data == null)
            return;
        for (GrowthData gdata : growthDatas) {
            if (data.id == gdata.id) {
                gdata.copy(data);
                if (gdata == mCurrentGrowthData)
                    this.refreshGrowth();
                break;
            }
        }
    }

    private void initView(int index) {
        mPager = (PhotoViewPager) that.findViewById(R.id.growth_detail_for_pictures_view_pager);
        // The adapter receives detailObjects itself, not a copy, so in-place rebuilds are visible
        // to it.
        mAdapter = new GrowthSomeoneDetailAdapter(this, detailObjects);
        mPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.view_pager_margin));
        mPager.setAdapter(mAdapter);
        // The start page is set before the change listener is added, so no onPageSelected fires
        // for it; onCreate refreshes the content itself.
        mPager.setCurrentItem(index);
        mPager.addOnPageChangeListener(this);

        titleLayout = (LinearLayout) that.findViewById(R.id.growth_detail_for_picture_title);
        bottomLayout = (LinearLayout) that.findViewById(R.id.growth_detail_for_pictures_bottom_layout);
        operLayout = (RelativeLayout) that.findViewById(R.id.growth_detail_for_pictures_oper_panel);
        that.findViewById(R.id.fl_title_left).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.fl_title_right).setOnClickListener(mUnDoubleClickListener);
        mMiddleTextView = (TextView) that.findViewById(R.id.fl_title_middle);
        mContentTextView = (TextView) that.findViewById(R.id.growth_detail_for_pictures_content);
        //底部操作按钮
        that.findViewById(R.id.growth_detail_for_pictures_admire).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.growth_detail_for_pictures_comment).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.growth_detail_for_pictures_gift).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.growth_detail_for_pictures_count_panel).setOnClickListener(mUnDoubleClickListener);
        //赞
        admireTextView = (TextView) that.findViewById(R.id.growth_detail_for_pictures_admire_text);
        admireImageView = (ImageView) that.findViewById(R.id.growth_detail_for_pictures_admire_image);
        admireCountTextView = (TextView) that.findViewById(R.id.growth_detail_for_pictures_admire_count);
        commentCountTextView = (TextView) that.findViewById(R.id.growth_detail_for_pictures_comment_count);
        giftCountTextView = (TextView) that.findViewById(R.id.growth_detail_for_pictures_gift_count);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int currentIndex) {
        // Each page change maps the page to its post; when the post changes, the bottom panel is
        // repainted.
        this.refreshContent(mAdapter.getEntity(currentIndex));
        // Loading starts as soon as any picture of the last post is shown, and isGet stops
        // repeated requests while one is pending.
        if (!isGet && mCurrentGrowthData == growthDatas.get(growthDatas.size() - 1)) {//当前成长为最后一个成长时尝试加载新数据 防止反复加载（加载下一个显示的成长）
            requestHisGrowthList();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 初始化位置
     */
    private int initCurrentIndex(int growth_id, int index) {
        // Sums the picture counts of the posts before the target, then adds the offset; for posts
        // of 3 and 2 pictures with the second post as target and index 1, the result is 3 + 1 = 4.
        int currentIndex = 0;
        for (GrowthData data : growthDatas) {
            if (growth_id == data.id) {
                mCurrentGrowthData = data;
                currentIndex += index;
                break;
            }
            currentIndex += data.getPicsList().size();
        }
        return currentIndex;
    }

    private void refreshGrowth(GrowthData data) {
        // Repaints only when the shown post changes, so swiping between pictures of one post
        // leaves the panel untouched.
        if (mCurrentGrowthData != data) {
            mCurrentGrowthData = data;
            this.refreshGrowth();
        }
    }

    /**
     * 刷新当前成长底部显示
     */
    private void refreshGrowth() {
        //显示文字内容
        if (TextUtils.isEmpty(mCurrentGrowthData.context)) {
            mContentTextView.setVisibility(View.GONE);
        } else {
            mContentTextView.setVisibility(View.VISIBLE);
            // The text goes through getExpressionString, which turns it into a SpannableString
            // sized against the content view, instead of being set as plain text.
            SpannableString spannableString = CommonUtilsManager.getExpressionString(this.getApplicationContext(), mCurrentGrowthData.context, mContentTextView);
            mContentTextView.setText(spannableString);
        }
        //刷新赞
        if (mCurrentGrowthData.is_amaze) {
            // The button label follows is_amaze: a liked post offers to cancel, otherwise to like.
            admireTextView.setText("取消");
        } else {
            admireTextView.setText("点赞");
        }
        // Each count shows as empty at zero or below, as "99+" above 99, and otherwise as the
        // number, so 150 shows "99+" and 42 shows "42".
        if (mCurrentGrowthData.amazeCount <= 0) {
            admireCountTextView.setText("");
        } else if (mCurrentGrowthData.amazeCount > 99) {
            admireCountTextView.setText("99+");
        } else {
            admireCountTextView.setText(String.valueOf(mCurrentGrowthData.amazeCount));
        }
        int commentcount = 0;
        // With no comment list the count is 0, which leaves the field blank.
        if (mCurrentGrowthData.commentDatas != null)
            commentcount = mCurrentGrowthData.commentDatas.size();
        if (commentcount == 0) {
            commentCountTextView.setText("");
        } else if (commentcount > 99) {
            commentCountTextView.setText("99+");
        } else {
            commentCountTextView.setText(String.valueOf(commentcount));
        }
        if (mCurrentGrowthData.giftCount <= 0) {
            giftCountTextView.setText("");
        } else if (mCurrentGrowthData.giftCount > 99) {
            giftCountTextView.setText("99+");
        } else {
            giftCountTextView.setText(String.valueOf(mCurrentGrowthData.giftCount));
        }
    }

    /**
     * 设置顶部内容
     */
    private void refreshContent(GrowthSomeoneDetailObject object) {
        // The title shows the post time and, for multi-picture posts, the picture position.
        mMiddleTextView.setText(getMiddleString(object));
        this.refreshGrowth(object.growthData);
    }

    private String getMiddleString(GrowthSomeoneDetailObject object) {
        // One StringBuilder field is reused for every page and cleared first; the field is
        // declared below but is initialised before onCreate runs.
        if (!TextUtils.isEmpty(stringBuilder))
            stringBuilder.delete(0, stringBuilder.length());
        stringBuilder.append(getRelativeTimeForGrowth(object.growthData.create_time));
        if (object.growthData.getPicsList().size() > 1) {
            stringBuilder.append('\n');
            // object.index is zero-based, so the second of three pictures shows "2/3" on a second
            // line under the time.
            stringBuilder.append(object.index + 1).append('/');
            stringBuilder.append(object.growthData.getPicsList().size());
        }
        return stringBuilder.toString();
    }

    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * Today gives an am/pm marker plus hour and minute; yesterday is detected by adding one day
     * and asking isToday; other days in this year give month and day; older times also give the
     * year.
     */
    public String getRelativeTimeForGrowth(long timeMillis) {
        String pattern;
        if (DateUtils.isToday(timeMillis)) {
            pattern = "ah:mm";
        } else if (DateUtils.isToday(timeMillis + DateUtils.DAY_IN_MILLIS)) {
            pattern = "昨天 ah:mm";
        } else {
            Calendar calendar = Calendar.getInstance();
            Calendar calendarCurrent = Calendar.getInstance();
            calendar.setTime(new Date(timeMillis));
            calendarCurrent.setTime(new Date());
            if (calendar.get(Calendar.YEAR) == calendarCurrent.get(Calendar.YEAR)) {
                pattern = "MM月dd日";
            } else {
                pattern = "yyyy年MM月dd日";
            }
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.fl_title_left:
                        that.finish();
                        break;
                    case R.id.fl_title_right:
                        clickRight();
                        break;
                    case R.id.growth_detail_for_pictures_admire:
                        // Ignores taps while the previous scale animation is still running, so a
                        // like cannot be toggled twice mid-animation.
                        if (bAnim)
                            return;
                        boolean success;
                        // Whether to like or unlike follows is_amaze; the animation only runs if
                        // RequestUtil reports the request was started.
                        if (mCurrentGrowthData.is_amaze) {
                            success = RequestUtil.requestCancelAmazing(that, mCurrentGrowthData, null);
                        } else {
                            success = RequestUtil.requestAmazing(that, mCurrentGrowthData, null);
                        }
                        if (success) {
                            // Scales the heart to 1.5x about its centre over 200 ms, then clears
                            // the animation and repaints the panel when it ends.
                            ScaleAnimation zanAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF,
                                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            zanAnimation.setDuration(200);
                            zanAnimation.setFillAfter(true);
                            zanAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    bAnim = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    bAnim = false;
                                    admireImageView.clearAnimation();
                                    refreshGrowth();
                                }
                            });
                            admireImageView.startAnimation(zanAnimation);
                        }
                        break;
                    case R.id.growth_detail_for_pictures_comment:
                        // The comment panel is built once and reused; each show gets the post
                        // currently on screen, and sending reports back to this activity's
                        // onResult.
                        if (operComment == null) {
                            operComment = new GrowthCommentPanel2(that, new GrowthCommentPanel.OnSendListener() {
                                @Override
                                public void send(String comment, GrowthData growthData, CommentData parent) {
                                    RequestUtil.sendcomment(that, growthData, parent, comment, GrowthSomeoneDetailActivity.this);
                                }

                                @Override
                                public void emoji(RelativeLayout relativeLayoutEmojiPanel, EditText edittext) {
                                    // The keyboard is hidden before the emoji panel is shown;
                                    // tapping again only hides the panel.
                                    if (relativeLayoutEmojiPanel.getVisibility() == View.GONE) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
                                        relativeLayoutEmojiPanel.setVisibility(View.VISIBLE);
                                    } else {
                                        relativeLayoutEmojiPanel.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                        operComment.show(mCurrentGrowthData);
                        break;
                    case R.id.growth_detail_for_pictures_gift:
                        // A post without a server id has no gift page to open.
                        if (mCurrentGrowthData.id <= 0)
                            return;
                        // For the viewer's own post, the web plugin opens the list of gifts
                        // received; for someone else's post it opens the mall aimed at the poster.
                        if (mCurrentGrowthData.uid_send == BaseData.getInstance(that).uid) {
                            ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                            data.url = "file:///android_asset/customer/mygift.html?uid=" + BaseData.getInstance(GrowthSomeoneDetailActivity.this).uid + "&from_type=1&original_id=" + mCurrentGrowthData.id + "&type=0";
                            data.title = "礼物列表";
                            DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                            intent.putExtra("IntentData", data);
                            mHostInterface.startPluginActivity(that, intent);
                        } else {
                            // Makes onResume reload this post after the mall page closes.
                            bUpdate = true;
                            ActivityContactSchoolIntentData adata = new ActivityContactSchoolIntentData();
                            // The recipient name falls back from real_name to nick_name to the
                            // uid, and is URI-encoded before going into the query string.
                            String name = mCurrentGrowthData.real_name;
                            if (TextUtils.isEmpty(name))
                                name = mCurrentGrowthData.nick_name;
                            if (TextUtils.isEmpty(name))
                                name = String.valueOf(mCurrentGrowthData.uid_send);
                            adata.url = "file:///android_asset/mall/productlist.html?uid=" + BaseData.getInstance(that).uid + "&from_type=1&original_id=" + mCurrentGrowthData.id + "&receive_uids=" + mCurrentGrowthData.uid_send + "&receive_names=" + Uri.encode(name) + "&type=0";
                            adata.title = "商城";
                            adata.rights = new ArrayList<>();
                            // Adds a right-hand title action that opens the viewer's order list
                            // inside the web page.
                            ActivityContactSchoolIntentData.RightOper rightOper = adata.new RightOper();
                            rightOper.rightTitle = "我的订单";
                            rightOper.nextTitle = "我的订单";
                            rightOper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(that).uid + "&type=0";
                            rightOper.rightOperType = 1;
                            adata.rights.add(rightOper);
                            DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                            intent.putExtra("IntentData", adata);
                            mHostInterface.startPluginActivity(that, intent);
                        }
                        break;
                    case R.id.growth_detail_for_pictures_count_panel:
                        // Tapping the count panel opens the full post detail with the current post
                        // and a custom transition, both passed before any change to this page.
                        DLIntent intent = new DLIntent(getPackageName(), GrowthDetailActivity.class);
                        intent.putExtra("needRetroflexion", true);
                        intent.putExtra("growth", mCurrentGrowthData);
                        startPluginActivity(intent);
                        ResourcesUtil res = ResourcesUtil.getInstance(that);
                        that.overridePendingTransition(res.getAnim("activity_retroflexion_in"), res.getAnim("activity_retroflexion_out"));
                        break;
                }
            }
        };
    }

    private void clickRight() {
        // The dialog is created once; every action it offers reads the page that is current when
        // it is tapped, not when the dialog was built.
        if (operatedialog == null) {
            operatedialog = new GrowthSomeoneDetailDialog(that, new GrowthSomeoneDetailDialog.onClick() {
                @Override
                public void forward() {
                    GrowthSomeoneDetailObject object = detailObjects.get(mPager.getCurrentItem());
                    if (object.growthData.id >= 0) {
                        int type;
                        String local_path;
                        // Type 1 posts forward as type 4, using the local video cache for the
                        // viewer's own posts and the download cache otherwise; other posts forward
                        // the picture from the download cache as type 1.
                        if (object.growthData.grow_up_type == 1) {
                            type = 4;
                            if (object.growthData.uid_send == BaseData.getInstance(GrowthSomeoneDetailActivity.this).uid) {
                                local_path = GrowthLocalVideoCache.getLocalPath(GrowthSomeoneDetailActivity.this, object.growthData.uid_send, object.growthData.id);
                            } else {
                                local_path = FileCacheUtil.getDownloadFilePath(GrowthSomeoneDetailActivity.this, object.pic_url);
                            }
                        } else {
                            type = 1;
                            local_path = FileCacheUtil.getDownloadFilePath(GrowthSomeoneDetailActivity.this, object.pic_url);
                        }
                        ChatForwardUtil.forwardMessage(that, GrowthSomeoneDetailActivity.this, object.pic_url, local_path, type);
                    }
                }

                @Override
                public void save() {
                    savePicture();
                }

                @Override
                public void delete() {
                    // The loading indicator stays until the delete-success local broadcast
                    // arrives; a failure reaches onResult.
                    GrowthSomeoneDetailActivity.this.showLoad();
                    RequestUtil.deleteGrowthDetail(that, mCurrentGrowthData.id, GrowthSomeoneDetailActivity.this);
                }
            });
        }
        operatedialog.show(that, detailObjects.get(mPager.getCurrentItem()));
    }

    /**
     * Does nothing while a request is pending or after the last page; success needs no handling
     * here because the data arrives through onSomeoneGrowth, which clears isGet.
     */
    public void requestHisGrowthList() {
        if (isGet || isFinished)
            return;
        isGet = true;
        GrowthRequest.requestSomeoneGrowthList(that, mCurrentGrowthData.uid_send, lastGrowthid, new onRequestListener() {
            @Override
            public void onResult(boolean success, String reason) {
                if (!success) {
                    // On failure the flag is cleared and the request retries every 2000 ms until
                    // it succeeds or the activity is destroyed.
                    isGet = false;
                    GrowthSomeoneDetailActivity.this.showMessage(reason);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!bDestroyed)
                                requestHisGrowthList();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Looks up the post by id; an unknown id changes nothing.
     */
    private void delete(int growthid) {
        int growItem = -1;
        for (int index = 0; index < growthDatas.size(); index++) {
            if (growthid == growthDatas.get(index).id) {
                growItem = index;
                break;
            }
        }
        if (growItem != -1) {
            // Removing the only post would leave no page, so the activity closes instead.
            if (growthDatas.size() == 1) {//仅有一个成长，成长被删除，直接退出当前页面
                this.finish();
            } else {
                // The page moves back to the first picture of the post that was on screen, then
                // clamps to the new end; with posts of 3 and 2 pictures, deleting the second while
                // on page 4 gives 4 - 1 = 3, clamped to 2.
                int currentIndex = mPager.getCurrentItem();
                GrowthSomeoneDetailObject object = detailObjects.get(currentIndex);
                //回到当前成长第一张大图的位置
                currentIndex -= object.index;
                growthDatas.remove(growItem);
                updateObjects();
                if (currentIndex > detailObjects.size() - 1)
                    currentIndex = detailObjects.size() - 1;
                mAdapter.notifyDataSetChanged();
                mPager.setCurrentItem(currentIndex);
                this.refreshContent(detailObjects.get(currentIndex));
            }
        }
    }

    /**
     * The single running title animation, cancelled by every new toggle; bottomOperHeight caches
     * the panel's measured height so the animator can scale it back up from 0.
     */
    ValueAnimator mAnimator;
    private final int ANIM_DURATION = 400;
    int bottomOperHeight = 0;

    /**
     * 显示或隐藏标题，点击大图时触发
     */
    public void showOrHideTitle() {
        // Cancelling first lets the new animation start from whatever alpha the title has reached.
        if (mAnimator != null && mAnimator.isRunning())
            mAnimator.cancel();
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        boolean hide;
        // The window's FLAG_FULLSCREEN acts as the visibility state: set means the bars are hidden
        // now, so this tap shows them.
        if ((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)//信息栏已隐藏
            hide = false;
        else
            hide = true;
        if (hide)//设置隐藏信息栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Measured once, on the first toggle while the panel is still at full height, since later
        // toggles may shrink it to 0.
        if (bottomOperHeight <= 0)
            bottomOperHeight = operLayout.getMeasuredHeight();
        float alpha = titleLayout.getAlpha();
        if (hide) {//隐藏标题和底部操作栏
            // Duration is proportional to the distance left: hiding from alpha 0.5 takes 200 ms,
            // and showing from 0.25 takes 300 ms.
            if (alpha != 0.0f) {
                // The pivot is at the top edge, so scaleY collapses the title toward the top of
                // the screen.
                titleLayout.setPivotY(0.0f);
                mAnimator = ValueAnimator.ofFloat(alpha, 0.0f);
                mAnimator.setDuration((long) (ANIM_DURATION * alpha));
                mAnimator.addUpdateListener(new AnimatorListener());
                mAnimator.start();
            }
        } else {
            if (alpha != 1.0f) {
                titleLayout.setPivotY(0.0f);
                mAnimator = ValueAnimator.ofFloat(alpha, 1.0f);
                mAnimator.setDuration((long) ((1.0f - alpha) * ANIM_DURATION));
                mAnimator.addUpdateListener(new AnimatorListener());
                mAnimator.start();
            }
        }
    }

    /**
     * Applies one animated value to the title's scaleY and alpha and to the bottom panel's height,
     * so all three move together; the panel's layout params must be LinearLayout.LayoutParams for
     * the cast.
     */
    private class AnimatorListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (Float) animation.getAnimatedValue();
            titleLayout.setScaleY(value);
            titleLayout.setAlpha(value);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) operLayout.getLayoutParams();
            lp.height = (int) (bottomOperHeight * value);
            operLayout.setLayoutParams(lp);
        }
    }

    /**
     * 保存图片
     */
    private void savePicture() {
        // Video posts (type 1) are not saved; posts with a server id read from the download cache,
        // while others use pic_url directly as the local file path.
        GrowthSomeoneDetailObject object = detailObjects.get(mPager.getCurrentItem());
        if (object.growthData.grow_up_type == 1)
            return;
        String image_url = object.pic_url;
        String local_path;
        if (object.growthData.id > 0) {
            local_path = FileCacheUtil.getDownloadFilePath(that, image_url);
        } else {
            local_path = image_url;
        }
        // An empty path means there is nothing local to copy.
        if (TextUtils.isEmpty(local_path)) {
            showMessage("图片保存失败");
            return;
        }

        String savePath = FilePathUtil.getLocalPath(that) + "/savepicture";
        // The name comes from the current time, and any file already at that path is deleted
        // before copying.
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        try {
            File saveDir = new File(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            Runtime.getRuntime().exec("chmod 777 " + savePath);
            File destFile = new File(savePath + File.separator + fileName);
            if (destFile.exists()) {
                destFile.delete();
            }
            InputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                // Copies in 1 KB chunks; the nested finally closes the output stream even if
                // closing the input throws.
                inStream = new FileInputStream(new File(local_path));
                outStream = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            } finally {
                try {
                    if (inStream != null)
                        inStream.close();
                } finally {
                    if (outStream != null)
                        outStream.close();
                }
            }
            // A FileNotFoundException from the media store insert is only logged, and the scan
            // broadcast and success message still follow.
            try {
                // 保存到系统相册
                MediaStore.Images.Media.insertImage(that.getContentResolver(),
                        destFile.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 发送广播通知图库更新
            that.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + destFile.getPath())));
            this.showMessage("图片已保存在：" + destFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("图片保存失败");
        }
    }

    /**
     * 收到查看他人成长列表监听，by 跟记id
     */
    @Override
    public void onSomeoneGrowth(long target_uid, int size, int last_id) {
        // Results for other users are ignored; a page with fewer than 10 posts marks the end, so
        // no further loads start.
        if (mTargetUid == target_uid) {
            isGet = false;
            isFinished = size < 10;
            int addCount = 0;
            if (size > 0) {
                if (GrowthPublishedBySomebodyActivity.uid_GrowthDatas != null) {
                    WeakReference<List<GrowthData>> ref = GrowthPublishedBySomebodyActivity.uid_GrowthDatas.get(mTargetUid);
                    if (ref != null) {
                        List<GrowthData> list = ref.get();
                        if (list != null) {
                            // The cursor always moves to the cache's last id, even if none of the
                            // new posts has pictures.
                            lastGrowthid = list.get(list.size() - 1).id;
                            int total = list.size();
                            // The new posts are taken to be the last size entries of the cache, so
                            // total 25 with size 10 reads indices 15 to 24; when total equals
                            // size, nothing is added.
                            if (total > size) {
                                for (int i = total - size; i < total; i++) {
                                    GrowthData data = list.get(i);
                                    if (data.hasPic()) {
                                        addCount++;
                                        GrowthData copy = new GrowthData();
                                        copy.copy(data);
                                        growthDatas.add(copy);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (addCount > 0) {
                // Re-sorts newest first by create_time; the same page number is restored
                // afterwards, which keeps the same picture whenever the added posts sort after the
                // one on screen.
                Collections.sort(growthDatas, new Comparator<GrowthData>() {
                    @Override
                    public int compare(GrowthData lhs, GrowthData rhs) {
                        return lhs.create_time > rhs.create_time ? -1 : (lhs.create_time < rhs.create_time ? 1 : 0);
                    }
                });
                updateObjects();
                int c = mPager.getCurrentItem();
                mAdapter.notifyDataSetChanged();
                mPager.setCurrentItem(c);
            } else if (!isFinished) {
                this.requestHisGrowthList();
            }
        }
    }
}
