/*
 * Shows one course's details: a preview video, title, time and subject line, price, sales count, a
 * buy button and three tabbed fragments. Each onResume sends request 25/29 with the uid and
 * course_id and stores the reply in entity. setData then fills the views, and initState selects
 * the first tab. Buying runs from the click listener, through an optional confirm dialog, to
 * buyCourse (request 25/26) and then PayActivity. A pending unpaid order raises a dialog that
 * either pays or cancels it (25/55). The video view and back() toggle the requested orientation,
 * and onConfigurationChanged switches the layout between full screen and normal.
 */
package garneRio.plugin_live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.impl.NetWorkUtilsImpl;
import com.support.inf.NetWorkUtilsInterface;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.MyTextUtil;
import com.support.util.ShareUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.entity.CourseSectionEntity;
import garneRio.plugin_live.entity.OrderResultEntity;
import garneRio.plugin_live.fragment.CourseDesFragment;
import garneRio.plugin_live.fragment.CourseOutlineFragment;
import garneRio.plugin_live.fragment.CourseTeacherFragment;
import garneRio.plugin_live.interfaces.OnMediaPlayListener;
import garneRio.plugin_live.ui.course.coursecenter.EduCenterCourseDetailActivity;
import garneRio.plugin_live.ui.course.coursecenter.PublishRecordActivity;
import garneRio.plugin_live.ui.course.mycourse.CourseHomeActivity;
import garneRio.plugin_live.ui.course.mycourse.OrderDetailsActivity;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import com.support.util.FrameSharePreferenceUtil;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.view.CommonVideoView;

//课程详情页面
public class CourseDetailActivity extends BasePluginTitleActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mCourse_detail_rg;
    private RadioButton mCourse_des_rb;
    private int course_id;
    /**
     * Parsed course detail, null until the first successful 25/29 reply; replaced on every refresh
     * and read by setData, the buy flow, sharing and the fragment accessors.
     */
    private CourseEntity entity;
    private CommonVideoView mCommon_videoView;
    private FragmentManager mSfm;
    private CourseDesFragment mCourseDesFragment;
    private CourseOutlineFragment mCourseOutlineFragment;
    private CourseTeacherFragment mCourseTeacherFragment;
    private TextView mCount_tv;
    private Button mBtn_buy_now;
    /**
     * Id of the logged-in teacher, read from the "teacher" preferences; setData compares it with
     * the course's first teacher to hide the buy button on one's own course.
     */
    private int mTeacher_id;
    private TextView mFavorable_tv, mPrice_tv;
    private TextView mCourse_time_tv;
    private TextView mCourse_title_tv;
    private TextView mTv_price_original;
    private TextView mPriceYuan;
    private TextView mPriceScore;
    private View rl_bottom;
    private LinearLayout mll_bottom;
    private LinearLayout mll_other;
    /**
     * Caller code from the intent extra "type" (-1 when absent); back() maps 3 to 6 to the screen
     * to return to.
     */
    private int type;
    /**
     * Share helper built lazily on the first tap of the title's right button, then reused with the
     * share content it was built with.
     */
    ShareUtil uMmanager;
    /**
     * Set to true in onPause and not reset in the code shown, so after the first pause setData no
     * longer hands the video URL to the player on refresh.
     */
    private boolean onPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        mSfm = getSupportFragmentManager();
        // After recreation the fragment manager still holds the tab fragments, so they are looked
        // up by the tags selectTab adds them with; otherwise selectTab would add duplicates over
        // them.
        if (savedInstanceState != null) {
            mCourseDesFragment = (CourseDesFragment) mSfm.findFragmentByTag("CourseDesFragment");
            mCourseOutlineFragment = (CourseOutlineFragment) mSfm.findFragmentByTag("CourseOutlineFragment");
            mCourseTeacherFragment = (CourseTeacherFragment) mSfm.findFragmentByTag("CourseTeacherFragment");
        }
        mTeacher_id = FrameSharePreferenceUtil.getIntTosp(this, "teacher", "teacher_id");
        // Only views and intent extras are set up here; the course itself is fetched in onResume,
        // which always follows onCreate.
        initView();
        initData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the bottom bar, the other content and the title and gives the window
        // full-screen flags; portrait reverses each of these steps.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//全屏播放
            mll_bottom.setVisibility(View.GONE);
            mll_other.setVisibility(View.GONE);
            setTitleVisibility(View.GONE);
            setFillScreen();
            mCommon_videoView.setFullScreen();
        } else {
            setTitleVisibility(View.VISIBLE);
            mll_bottom.setVisibility(View.VISIBLE);
            mll_other.setVisibility(View.VISIBLE);
            setNormalScreen();
            mCommon_videoView.setNormalScreen();
        }
    }

    /**
     * Clears both flags that setFillScreen sets, so the status bar returns and the screen may
     * sleep again.
     */
    private void setNormalScreen() {
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void setFillScreen() {
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    private void initData() {
        // A missing extra leaves course_id at -1, and that value is sent to the server unchanged.
        course_id = getIntent().getIntExtra("course_id", -1);
        type = getIntent().getIntExtra("type", -1);
    }

    /**
     * 课程详情页
     */
    private void getCourseDetail(int course_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("course_id", course_id);
            // The loading indicator is dismissed at the start of the callback, whether the request
            // succeeded or not.
            showLoad();
            mHostInterface.startTcp(that, 25, 29, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    dismissLoad();
                    if (tcpResult.isSuccessed()) {
                        entity = CourseEntity.parseJsonObject(tcpResult.getContent());
                        if (entity != null) {
                            // An unpaid order gets a dialog: cancel sends the 25/55 cancel for
                            // entity.order_number, and "去支付" opens PayActivity with type 3 and
                            // that order number. The page is filled either way.
                            if (entity.have_unpaid == 1) {
                                CommonDialog.Build(that).setMessage("你有一个待支付的订单").setCancel(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancel(entity.order_number);
                                    }
                                }).setConfirm("去支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DLIntent dlIntent = new DLIntent(getPackageName(), PayActivity.class);
                                        dlIntent.putExtra("type", 3);
                                        dlIntent.putExtra("order_number", entity.order_number);
                                        startPluginActivity(dlIntent);
                                    }
                                }).showconfirm();
                            }
                            // Runs on every successful refresh, so the views follow the latest
                            // reply.
                            setData();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单
     */
    private void cancel(String order_number) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("order_number", order_number);
            mHostInterface.startTcp(that, 25, 55, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // Ignores null results and replies that do not belong to the 25/55 cancel
                    // command.
                    if (tcpResult == null || tcpResult.getMaincommond() != 25
                            || tcpResult.getSubcommond() != 55) {
                        return;
                    }
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            int res = js.optInt("res");
                            String reason = js.optString("reason");
                            // A positive res means the order was cancelled; otherwise the server's
                            // reason text is shown as the message.
                            if (res > 0) {
                                showMessage("订单取消成功!");
                            } else {
                                showMessage(reason);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickLeft() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // While the video is in landscape, back only returns to portrait and hides the player's
        // top layout; the page is left on a later press.
        int orientation = that.getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mCommon_videoView.setTopLayoutVi(View.GONE);
            that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Types 3 to 6 go back to order details, publish record, course home and edu-center
            // course detail. Other types go to CourseListActivity if it is on the stack, or else
            // just finish.
            if (type == 3) {
                ActivityListUtil.BackActivity(that, OrderDetailsActivity.class);
            } else if (type == 4) {
                ActivityListUtil.BackActivity(that, PublishRecordActivity.class);
            } else if (type == 5) {
                ActivityListUtil.BackActivity(that, CourseHomeActivity.class);
            } else if (type == 6) {
                ActivityListUtil.BackActivity(that, EduCenterCourseDetailActivity.class);
            } else if (ActivityListUtil.isActivityExists(this, CourseListActivity.class)) {
                ActivityListUtil.BackActivity(that, CourseListActivity.class);
            } else {
                that.finish();
            }
        }
    }

    /**
     * Player handed over by the video view's play listener; null until then. onPause checks it
     * before pausing, and onDestroy releases it.
     */
    private MediaPlayer mp;

    private void initView() {
        mll_other = (LinearLayout) findViewById(R.id.ll_other);
        mFavorable_tv = (TextView) findViewById(R.id.favorable_tv);
        mPrice_tv = (TextView) findViewById(R.id.price_tv);
        mPriceYuan = (TextView) findViewById(R.id.tv_d);
        mPriceScore = (TextView) findViewById(R.id.tv_score);
        mBtn_buy_now = (Button) findViewById(R.id.btn_buy_now);
        mCount_tv = (TextView) findViewById(R.id.count_tv);
        mCourse_detail_rg = (RadioGroup) findViewById(R.id.course_detail_rg);
        mCourse_des_rb = (RadioButton) findViewById(R.id.course_des_rb);
        rl_bottom = findViewById(R.id.rl_bottom);
        mCourse_time_tv = (TextView) findViewById(R.id.course_time_tv);
        mCourse_title_tv = (TextView) findViewById(R.id.course_title_tv);
        mTv_price_original = (TextView) findViewById(R.id.tv_price_original);
        mll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mCommon_videoView = (CommonVideoView) findViewById(R.id.common_videoView);
        mCommon_videoView.setOnMediaPlayListener(new OnMediaPlayListener() {
            @Override
            public void onResult(MediaPlayer mediaPlayer) {
                mp = mediaPlayer;
            }
        });

        // Toggles between portrait and landscape from the video view's own full-screen control.
        // Requested orientations other than these two leave the switch with nothing to do.
        mCommon_videoView.setConfigurationListener(new CommonVideoView.changeConfiguration() {
            @Override
            public void change() {
                int orientation = that.getRequestedOrientation();
                switch (orientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE://横向
                        mCommon_videoView.setTopLayoutVi(View.GONE);
                        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖向
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT://竖向
                        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横向
                        mCommon_videoView.setTopLayoutVi(View.VISIBLE);
                        break;
                }
            }
        });
        mCourse_detail_rg.setOnCheckedChangeListener(this);
        // mUnDoubleClickListener is not declared in this class, so it comes from the base class.
        mBtn_buy_now.setOnClickListener(mUnDoubleClickListener);
    }

    private void setData() {
        if (entity != null) {
            // The player is given the URL only when the course has a preview video and the
            // activity has never paused.
            if (!(StringFormatUtil.isStringEmpty(entity.show_video)) && !onPause) {
                mCommon_videoView.setVisibility(View.VISIBLE);
                mCommon_videoView.setUrl(entity.show_video, 1);
                mCommon_videoView.setTitle(entity.name);
            }
            if (entity.over_status == 0) {//进行中系列课
                if (!StringFormatUtil.isStringEmpty(entity.name)) {
                    mCourse_title_tv.setText(entity.name);
                }
            } else {
                // Finished courses get an inline label image: the img src holds the drawable's
                // resource id as a number, which is passed to Html.fromHtml together with
                // Utility's image getter.
                String title = "<img src=\"" + R.drawable.live_record_label + "\" /> ";
                if (!StringFormatUtil.isStringEmpty(entity.name)) {
                    title += entity.name;
                }
                mCourse_title_tv.setText(Html.fromHtml(title, Utility.ImageGetter(that), null));
            }
            //课程时间、年级、科目
            String time = MyCourseInfoUtils.getCourseDetailTime(entity.begintime, entity.endtime);
            // With teachers, the line also names the first teacher; the string resource takes four
            // arguments here and three in the branch below.
            if (!ListUtil.isEmpty(entity.teacher_list)) {
                mCourse_time_tv.setText(getResources().getString(R.string.course_time_grade_subject_name, time, entity.grade_name, entity.subject_name, entity.teacher_list.get(0).real_name));
            } else {
                mCourse_time_tv.setText(getResources().getString(R.string.course_time_grade_subject, time, entity.grade_name, entity.subject_name));
            }
            //销量
            mCount_tv.setText(getResources().getString(R.string.sale_num_k, entity.salevolume));
            //金额
            if (entity.disstatus == 1) {
                mTv_price_original.setVisibility(View.VISIBLE);
                mFavorable_tv.setVisibility(View.VISIBLE);
                mTv_price_original.setText(MyTextUtil.double2TwoDecimal(entity.price));
                mTv_price_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                mTv_price_original.setVisibility(View.GONE);
                mFavorable_tv.setVisibility(View.GONE);
            }
            //判断是否是积分课程
            if (entity.is_score_course != 0) {
                mPriceYuan.setVisibility(View.GONE);
                mPriceScore.setVisibility(View.VISIBLE);
            } else {
                mPriceYuan.setVisibility(View.VISIBLE);
                mPriceScore.setVisibility(View.GONE);
            }
            //当前的优惠金额
            mPrice_tv.setText(MyTextUtil.double2TwoDecimal(entity.disprice));
            //决定是否显示购买按钮
            if (!ListUtil.isEmpty(entity.teacher_list)) {
                if (mTeacher_id == entity.teacher_list.get(0).teacher_id) {
                    mBtn_buy_now.setVisibility(View.GONE);
                } else {
                    mBtn_buy_now.setVisibility(View.VISIBLE);
                }
            } else {
                mBtn_buy_now.setVisibility(View.GONE);
            }
            initState();
        }
    }


    private void initState() {
        //默认介绍
        if (that != null) {
            // Checking the description tab fires onCheckedChanged and so selectTab(1). On later
            // refreshes the button is already checked, so no event fires and the fragments keep
            // the course they were created with.
            mCourse_des_rb.setChecked(true);
        }
        //根据购买状态设置购买按钮
        if (entity.is_buy == 0) {
            mBtn_buy_now.setText("立即购买");
            mBtn_buy_now.setEnabled(true);

        } else {
            mBtn_buy_now.setText("已购买  ");
            mBtn_buy_now.setEnabled(false);
            mBtn_buy_now.setBackgroundColor(getResources().getColor(R.color.btn_no_click_color));

        }
        // The bottom bar is shown only once course data has arrived.
        rl_bottom.setVisibility(View.VISIBLE);
    }

    public void initTitle() {
        setTitleMiddle(getString(R.string.course_des));
        setDefaultBack();
        ImageView shareIcon = new ImageView(that);
        shareIcon.setImageResource(R.mipmap.share_icon);
        shareIcon.setDuplicateParentStateEnabled(true);
        setTitleRight(shareIcon);
    }

    @Override
    public void onClickRight() {
        NetWorkUtilsInterface hostNetWorkInterface = NetWorkUtilsImpl.getNetWorkInterface(that);
        // The share entity is built once. If the first tap comes before the course loads, it has
        // no teacher content, and later taps reuse it as it is.
        if (uMmanager == null) {
            uMmanager = ShareUtil.build(that);
            ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
            shareEntity.url = hostNetWorkInterface.getShareClassCourse();
            // The course id is appended as plain text to the host's share address; for example
            // course_id 42 adds "42" to the end.
            shareEntity.url += course_id;
            shareEntity.title = BaseData.getInstance(that).nick_name;
            if (entity != null && !ListUtil.isEmpty(entity.teacher_list)) {
                shareEntity.content = getString(R.string.share_class_course, entity.teacher_list.get(0).real_name);
            }
            uMmanager.setShare(shareEntity);
        }
        uMmanager.openShare();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps the three radio ids to tab indices 1 to 3; any other id is ignored.
        switch (checkedId) {//切换fragment
            case R.id.course_des_rb:
                selectTab(1);
                break;
            case R.id.course_outline_rb:
                selectTab(2);
                break;
            case R.id.course_teacher_rb:
                selectTab(3);
                break;
        }
    }

    /**
     * Every existing tab fragment is hidden first, then the chosen one is either created and added
     * with its tag or shown again, all in one transaction.
     */
    private void selectTab(int index) {
        FragmentTransaction transaction = mSfm.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 1:
                if (mCourseDesFragment == null) {
                    mCourseDesFragment = new CourseDesFragment();
                    Bundle bundle = new Bundle();
                    // The fragment receives the course only if it was already loaded when the tab
                    // was first opened; its arguments are not updated by later refreshes.
                    if (entity != null) {
                        bundle.putSerializable("course", entity);
                    }
                    bundle.putString("package_name", getPackageName());
                    mCourseDesFragment.setArguments(bundle);
                    mCourseDesFragment.setActivity(this);
                    transaction.add(R.id.course_detail_fl, mCourseDesFragment, "CourseDesFragment");
                } else {
                    transaction.show(mCourseDesFragment);
                }
                break;
            case 2:
                if (mCourseOutlineFragment == null) {
                    mCourseOutlineFragment = new CourseOutlineFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", getPackageName());
                    if (entity != null) {
                        bundle.putSerializable("course", entity);
                    }
                    mCourseOutlineFragment.setArguments(bundle);
                    mCourseOutlineFragment.setActivity(this);
                    mCourseOutlineFragment.setContext(that);
                    transaction.add(R.id.course_detail_fl, mCourseOutlineFragment, "CourseOutlineFragment");
                } else {
                    // Unlike the other tabs, the outline fragment's onResume is called by hand
                    // each time it is shown again.
                    mCourseOutlineFragment.onResume();
                    transaction.show(mCourseOutlineFragment);
                }
                break;
            case 3:
                if (mCourseTeacherFragment == null) {
                    mCourseTeacherFragment = new CourseTeacherFragment();
                    Bundle bundle = new Bundle();
                    if (entity != null) {
                        bundle.putSerializable("course", entity);
                    }
                    bundle.putString("package_name", getPackageName());
                    mCourseTeacherFragment.setArguments(bundle);
                    mCourseTeacherFragment.setActivity(this);
                    transaction.add(R.id.course_detail_fl, mCourseTeacherFragment, "CourseTeacherFragment");
                } else {
                    transaction.show(mCourseTeacherFragment);
                }
                break;
        }
        // Allowing state loss lets the commit go through even when a network reply arrives after
        // the activity has saved its state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (mCourseDesFragment != null) {
            transaction.hide(mCourseDesFragment);
        }
        if (mCourseOutlineFragment != null) {
            transaction.hide(mCourseOutlineFragment);
        }
        if (mCourseTeacherFragment != null) {
            transaction.hide(mCourseTeacherFragment);
        }
    }

    /**
     * Returns 0, the not-bought value, while no course has loaded.
     */
    public int getCourseBuyState() {
        return entity != null ? entity.is_buy : 0;
    }


    /**
     * Never returns null; a missing course or section list yields a new empty list.
     */
    public List<CourseSectionEntity> getCourseList() {
        return entity == null || ListUtil.isEmpty(entity.course_section_list) ? new ArrayList<CourseSectionEntity>() : entity.course_section_list;
    }


    @Override
    public void onPause() {
        super.onPause();
        onPause = true;
        // The player is told it paused because the page left the screen, and playback is paused
        // only if a MediaPlayer has been reported.
        mCommon_videoView.setHomePlaying(true);
        if (mp != null) {
            mCommon_videoView.videoViewPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The course is fetched again on every resume, including the first, so changes made
        // elsewhere, such as a payment, show up on return.
        getCourseDetail(course_id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player reported through the play listener and stops the video view's timer.
        if (mp != null) {
            mp.release();
        }
        if (mCommon_videoView != null) {
            mCommon_videoView.setTimerCancel();
        }
    }

    /**
     * Handles only the buy button, and only when a course is loaded and not bought. live_status 1
     * first asks for confirmation with the btn_tip1 message, and "继续购买" then calls buyCourse.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_buy_now:
                        if (entity != null && entity.is_buy == 0) {
                            if (entity.live_status == 1) {
                                CommonDialog.Build(that).setMessage(getResources().getString(R.string.btn_tip1)).setConfirm("继续购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        buyCourse();
                                    }
                                }).showconfirm();
                            } else {
                                buyCourse();
                            }
                        }
                        break;
                }
            }
        };
    }


    /**
     * Needs a loaded entity with a non-null section list, whose size is sent as lessoncount.
     */
    private void buyCourse() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("order_type", 1);
            jsonObject.put("course_name", entity.name);
            if (!ListUtil.isEmpty(entity.teacher_list)) {
                jsonObject.put("teacher_id", entity.teacher_list.get(0).teacher_id);
            }
            jsonObject.put("lessoncount", entity.course_section_list.size());
            // All three amounts take the same price. For example, price 100.0 and disprice 80.0
            // send 100.0 when disstatus is 0 and 80.0 when it is 1; any other disstatus sends no
            // amounts.
            if (entity.disstatus == 0) {//不优惠
                jsonObject.put("unit_price", entity.price);
                jsonObject.put("order_total", entity.price);
                jsonObject.put("dis_total", entity.price);
            } else if (entity.disstatus == 1) {//优惠
                jsonObject.put("unit_price", entity.disprice);
                jsonObject.put("order_total", entity.disprice);
                jsonObject.put("dis_total", entity.disprice);
            }
            // course_List always holds exactly one object, carrying this course's id.
            JSONArray jsonArray = new JSONArray();
            JSONObject orderJs = new JSONObject();
            orderJs.put("course_id", entity.course_id);
            jsonArray.put(orderJs);
            jsonObject.put("course_List", jsonArray);
            HostImpl.getHostInterface(that).startTcp(that, 25, 26, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            Log.e("CourseDetailActivity", tcpResult.getContent());
                            int res = js.optInt("res");
                            // res 1 parses the order and opens PayActivity with the order and its
                            // order_type. res 0 shows outErrMsg. res -3 shows outErrMsg and
                            // reloads the course. Other codes do nothing.
                            if (res == 1) {
                                // This local entity shadows the course field inside the branch.
                                OrderResultEntity entity = new OrderResultEntity(js);
                                showMessage("生成订单成功!");
                                DLIntent payIntent = new DLIntent(getPackageName(), PayActivity.class);
                                payIntent.putExtra("IntentData", entity);
                                payIntent.putExtra("type", entity.order_type);
                                startPluginActivity(payIntent);
                            } else if (res == 0) {//0：生成订单失败，返回消息
                                String string = js.optString("outErrMsg");
                                showMessage(string);
                            } else if (res == -3) {//-3：该课程信息已变更，请刷新
                                String string = js.optString("outErrMsg");
                                showMessage(string);
                                getCourseDetail(course_id);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed request shows its content as the message, unless the content is
                        // empty.
                        if (!StringFormatUtil.isStringEmpty(tcpResult.getContent())) {
                            showMessage(tcpResult.getContent());
                        }
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public Activity getMainActivity() {
        // Gives the fragments this activity's base-class reference, that.
        return that;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the host interface's share handler after the normal handling.
        mHostInterface.shareOnActivityResult(that, requestCode, resultCode, data);
    }
}
