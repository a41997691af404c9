/*
 * Shows a teacher's profile screen in one of two modes taken from the launching intent. Type 1
 * loads the teacher detail once in onCreate; type 2, a one-to-one course page, reloads it on every
 * onResume and adds booking and unpaid-order handling. Each loaded result is stored in the entity
 * field, which the click handler, the follow and unfollow callbacks and the fragment arguments
 * read afterwards. A scroll listener fades the top bar, cross-fades white and grey icons, and
 * swaps in a floating copy of the tab bar once the header image has scrolled under the bar. Both
 * tab groups call selectTab, which keeps the two groups checked alike and shows one of three
 * lazily created fragments in R.id.teacher_fl.
 */
package garneRio.plugin_live.ui.teacher;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.live.teacher.OnResultListener;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.impl.NetWorkUtilsImpl;
import com.support.inf.NetWorkUtilsInterface;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.MyTextUtil;
import com.support.util.ShareUtil;
import com.support.util.StringFormatUtil;
import com.support.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.fragment.SalingFragment;
import garneRio.plugin_live.fragment.TeacherCommentFragment;
import garneRio.plugin_live.fragment.TeacherDesFragment;
import garneRio.plugin_live.intent.YorkIntent;
import garneRio.plugin_live.ui.PayActivity;
import garneRio.plugin_live.ui.YorkActivity;
import com.support.util.FrameSharePreferenceUtil;
import garneRio.plugin_live.view.NotifyingScrollView;

/**
 * Implements OnCheckedChangeListener so that both the inline tab group and the floating tab group
 * report to the same onCheckedChanged.
 */
public class TeacherDetailAcitivty extends BasePluginActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Its vertical scroll offset drives the header fading and the swap between the inline and
     * floating tab bars.
     */
    private NotifyingScrollView mSv_teacher_detail;
    /**
     * 头像
     */
    private CircleImageView mCiv_teacher_head;
    /**
     * 老师姓名
     */
    private TextView mTeacher_name_tv;
    /**
     * 讲课方式
     */
    private RadioGroup mCourse_teacher_rg;
    /**
     * 教龄
     */
    private TextView mTv_teacher_age;
    /**
     * 导航栏背景
     */
    private RelativeLayout mTopBar_rl;
    /**
     * 返回按钮布局
     */
    private RelativeLayout mFl_title_left;
    /**
     * 导航栏中标题
     */
    private TextView mTitle_middle;
    /**
     * oto价格
     */
    private TextView mPrice_tv;
    /**
     * oto时长
     */
    private TextView mCount_tv;
    /**
     * 立即约学
     */
    private Button mBtn_york_now;
    /**
     * 返回（白色小箭头）
     */
    private ImageView mIv_back_white;
    /**
     * 返回（灰色小箭头）
     */
    private ImageView mIv_back_grey;
    /**
     * 背景头像
     */
    private RelativeLayout mIv_bg_rl;
    /**
     * 老师名字所在布局
     */
    private RelativeLayout mRl_header_name;
    /**
     * tablayout
     */
    private RadioGroup mCourse_detail_rg;
    /**
     * 老师简介
     */
    private RadioButton mCourse_des_rb;
    /**
     * 课程评论
     */
    private RadioButton mCourse_comment_rb;
    /**
     * 日程安排
     */
    private RadioButton mCourse_saling_rb;

    /**
     * suspension tablayout
     */
    private RadioGroup mSus_detail_rg;
    /**
     * suspension rl
     */
    private RelativeLayout mSus_rl;
    /**
     * suspension 老师简介
     */
    private RadioButton mSus_course_des_rb;
    /**
     * suspension 课程评论
     */
    private RadioButton mSus_course_comment_rb;
    /**
     * suspension 日程安排
     */
    private RadioButton mSus_course_saling_rb;


    /**
     * Set in initSupportFragmentManager. The three fragment fields below stay null until selectTab
     * first creates them, or until they are found again by tag after the activity is recreated.
     */
    private FragmentManager mSfm;
    private TeacherDesFragment mTeacherDesFragment;
    private TeacherCommentFragment mTeacherCommentFragment;
    private SalingFragment mSalingFragment;


    //关注
    private RelativeLayout rl_focus;
    //关注（灰色）
    private ImageView mIv_focus_gray;
    /**
     * 关注白色时
     */
    private ImageView mIv_focus_white;
    /**
     * 已关注（黄色）
     */
    private ImageView mIv_focus_yellow;

    /**
     * Container for the not-followed icons. It is always toggled opposite to mIv_focus_yellow.
     */
    private RelativeLayout rl_focus_no;
    //分享
    private RelativeLayout mRl_share;
    /**
     * The white share icon fades out as the grey one fades in, driven by the scroll offset.
     */
    private ImageView mIv_share;
    private ImageView mIv_share_grey;
    /**
     * 底部布局
     */
    private RelativeLayout mRl_bottom;
    /**
     * 默认头像
     */
    private Drawable drawable;
    /**
     * 老师id
     */
    private int course_teacher_id;
    /**
     * oto课
     */
    private int oto_course_id;
    /**
     * 老师的uid
     */
    private long course_teacher_uid;
    /**
     * 课程名
     */
    private String course_name;
    /**
     * 页面类型 1是老师详情 2是oto的
     */
    private int type;
    /**
     * Built on the first share tap and reused afterwards, so the URL, title and content set at
     * that first tap are the ones used for every later share.
     */
    ShareUtil uMmanager;
    /**
     * 老师自己的id
     */
    private int myTeacher_id;
    /**
     * 老师信息
     */
    private TeacherDetailEntity entity;

    /**
     * Order matters here: initData sets type, which initView and getTeacherDetail read. initView
     * must run before any load, because setData writes to the views it finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_detail);
        initData();
        initSupportFragmentManager(savedInstanceState);
        //默认头像
        drawable = getResources().getDrawable(R.mipmap.care_default_head);

        initView();

        // Type 2 is not loaded here because onResume, which always follows onCreate, loads it.
        if (type == 1) {
            getTeacherDetail();
        }


    }

    /**
     * 页面类型 1是老师详情 2是oto的
     */
    private void initData() {
        // The current user's own teacher id from shared preferences. setData compares it with
        // entity.teacher_id so that follow and booking are offered only on other teachers' pages.
        myTeacher_id = FrameSharePreferenceUtil.getIntTosp(that, "teacher", "teacher_id");
        // Defaults to -1 when the extra is missing. Then neither branch below runs, the ids keep
        // their field defaults of 0, and neither onCreate nor onResume fetches anything.
        type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            // The missing-extra defaults differ by mode: -1 for type 1 and 0 for type 2.
            course_teacher_id = getIntent().getIntExtra("teacher_id", -1);
            course_teacher_uid = getIntent().getLongExtra("teacher_uid", -1);
        } else if (type == 2) {
            course_teacher_id = getIntent().getIntExtra("teacher_id", 0);
            course_teacher_uid = getIntent().getLongExtra("teacher_uid", 0);
            // Sent as the course id in the type 2 request and in the booking intent. It stays 0 in
            // type 1.
            oto_course_id = getIntent().getIntExtra("oto_course_id", -1);
            course_name = getIntent().getStringExtra("course_name");
        }
    }

    /**
     * After recreation the FragmentManager restores the fragments it already held. Looking them up
     * by the same tags selectTab uses lets selectTab show those fragments again instead of adding
     * duplicates.
     */
    private void initSupportFragmentManager(Bundle savedInstanceState) {
        mSfm = getSupportFragmentManager();
        //当activity会重新创建的时候的逻辑
        if (savedInstanceState != null) {
            mTeacherDesFragment = (TeacherDesFragment) mSfm.findFragmentByTag("TeacherDesFragment");
            mTeacherCommentFragment = (TeacherCommentFragment) mSfm.findFragmentByTag("TeacherCommentFragment");
            mSalingFragment = (SalingFragment) mSfm.findFragmentByTag("SalingFragment");
        }
    }

    /**
     * Stores a TeacherDetailEntity built from the result. Runs on every load, so in type 2 each
     * onResume replaces entity with fresh data.
     */
    private void setData(TeacherDetailEntity object) {
        entity = new TeacherDetailEntity(object);
        /**
         * 是否关注了老师
         */
        if (entity.is_atten == 1) {
            mIv_focus_yellow.setVisibility(View.VISIBLE);
            rl_focus_no.setVisibility(View.GONE);
        } else if (entity.is_atten == 0) {
            rl_focus_no.setVisibility(View.VISIBLE);
            mIv_focus_yellow.setVisibility(View.GONE);
        }
        // The default head drawable is passed as the option for this image.
        FileCacheForImage.DisplayImage(entity.img_thumbnail, mCiv_teacher_head, new FileCacheForImage.Options(drawable));

        mTeacher_name_tv.setText(entity.real_name);
        mTitle_middle.setText(entity.real_name);
        mTv_teacher_age.setText(getResources().getString(R.string.teaching_age, entity.teaching_age));
        mTv_teacher_age.setVisibility(View.VISIBLE);
        // Runs after entity is set, so a description fragment created now gets the teacher in its
        // arguments. In type 2 this also switches back to the description tab on every resume.
        selectTab(2);
        if (type == 2) {
            // Price text is produced by MyTextUtil.double2TwoDecimal, and the duration goes into
            // the R.string.oto_t_d format.
            mPrice_tv.setText(MyTextUtil.double2TwoDecimal(entity.OTO_price));
            mCount_tv.setText(getResources().getString(R.string.oto_t_d, entity.time_span));
            /**
             * 查看的不是自己时显示约学和关注按钮
             */
            if (myTeacher_id != entity.teacher_id) {
                mRl_bottom.setVisibility(View.VISIBLE);
                mBtn_york_now.setVisibility(View.VISIBLE);
                rl_focus.setVisibility(View.VISIBLE);
            } else {
                mRl_bottom.setVisibility(View.VISIBLE);
            }
        }
        // Shows follow for either type when the teacher is someone else. In type 2 this repeats
        // what the branch above already did.
        if (myTeacher_id != entity.teacher_id) {
            rl_focus.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mSv_teacher_detail = (NotifyingScrollView) that.findViewById(R.id.sv_teacher_detail);
        mCiv_teacher_head = (CircleImageView) that.findViewById(R.id.civ_teacher_head);
        mTeacher_name_tv = (TextView) that.findViewById(R.id.teacher_name_tv);
        mCourse_teacher_rg = (RadioGroup) that.findViewById(R.id.course_teacher_rg);

        mTv_teacher_age = (TextView) that.findViewById(R.id.tv_teacher_age);
        mTopBar_rl = (RelativeLayout) that.findViewById(R.id.topBar_rl);
        mFl_title_left = (RelativeLayout) that.findViewById(R.id.fl_title_left);
        mTitle_middle = (TextView) that.findViewById(R.id.title_middle);

        mPrice_tv = (TextView) that.findViewById(R.id.price_tv);
        mCount_tv = (TextView) that.findViewById(R.id.count_tv);
        mBtn_york_now = (Button) that.findViewById(R.id.btn_york_now);

        mIv_back_white = (ImageView) that.findViewById(R.id.back_white);
        mIv_back_grey = (ImageView) that.findViewById(R.id.back_grey);
        mIv_bg_rl = (RelativeLayout) that.findViewById(R.id.iv_bg_rl);

        mRl_header_name = (RelativeLayout) that.findViewById(R.id.rl_header_name);
        mCourse_detail_rg = (RadioGroup) that.findViewById(R.id.course_detail_rg);
        mCourse_des_rb = (RadioButton) that.findViewById(R.id.teacher_des_rb);
        mCourse_comment_rb = (RadioButton) that.findViewById(R.id.course_comment_rb);
        mCourse_saling_rb = (RadioButton) that.findViewById(R.id.course_saling_rb);

        mSus_detail_rg = (RadioGroup) that.findViewById(R.id.sus_detail_rg);
        mSus_rl = (RelativeLayout) that.findViewById(R.id.sus_rl);
        mSus_course_des_rb = (RadioButton) that.findViewById(R.id.sus_course_des_rb);
        mSus_course_comment_rb = (RadioButton) that.findViewById(R.id.sus_course_comment_rb);
        mSus_course_saling_rb = (RadioButton) that.findViewById(R.id.sus_course_saling_rb);


        rl_focus = (RelativeLayout) that.findViewById(R.id.rl_focus);
        mIv_focus_gray = (ImageView) that.findViewById(R.id.iv_focus_gray);
        mIv_focus_white = (ImageView) that.findViewById(R.id.iv_focus_white);
        mIv_focus_yellow = (ImageView) that.findViewById(R.id.iv_focus_yellow);


        rl_focus_no = (RelativeLayout) that.findViewById(R.id.rl_focus_no);
        mRl_share = (RelativeLayout) that.findViewById(R.id.rl_share);
        mIv_share = (ImageView) that.findViewById(R.id.iv_share);
        mIv_share_grey = (ImageView) that.findViewById(R.id.iv_share_grey);
        mRl_bottom = (RelativeLayout) that.findViewById(R.id.rl_bottom);
        // Gives the top bar its own white ColorDrawable so that getBackground().setAlpha can
        // change its opacity. viewSetAlpha then starts it fully transparent.
        mTopBar_rl.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
        viewSetAlpha();
        mSv_teacher_detail.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                // t is the new vertical scroll offset. Negative offsets, for example from
                // over-scroll, are ignored.
                if (mTopBar_rl != null && t >= 0) {
                    //老师名字距离导航栏的距离
                    int lHeight = mRl_header_name.getHeight() - mTopBar_rl.getHeight();
                    //小图背景到导航栏的距离
                    int sus_height = mIv_bg_rl.getHeight() - mTopBar_rl.getHeight();
                    //通过滑动的距离计算出改变的颜色
                    int progress = (int) ((Float.valueOf(t) / Float.valueOf(lHeight)) * 255);
                    // Fades apply only while the name row has not passed under the bar. Beyond
                    // that point the title shows and the fade values stay at whatever was last
                    // set.
                    if (t <= lHeight) {
                        mTopBar_rl.getBackground().setAlpha(progress);
                        mIv_back_white.setAlpha(1.0f - progress / 255.0f);
                        mIv_back_grey.setAlpha(progress / 255.0f);
                        mIv_share.setAlpha(1.0f - progress / 255.0f);
                        mIv_share_grey.setAlpha(progress / 255.0f);
                        mIv_focus_white.setAlpha(1.0f - progress / 255.0f);
                        mIv_focus_gray.setAlpha(progress / 255.0f);
                        mTitle_middle.setVisibility(View.INVISIBLE);
                    } else {
                        mTitle_middle.setVisibility(View.VISIBLE);
                    }
                    // Once the header image passes under the bar, the floating tabs take over. The
                    // inline group becomes INVISIBLE rather than GONE, so it keeps its space and
                    // the content below does not jump. setBackgroundColor gives the bar a new
                    // opaque white background, and later fades act on that new background.
                    if (t >= sus_height) {
                        mSus_rl.setVisibility(View.VISIBLE);
                        mCourse_detail_rg.setVisibility(View.INVISIBLE);
                        mTopBar_rl.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        mSus_rl.setVisibility(View.GONE);
                        mCourse_detail_rg.setVisibility(View.VISIBLE);
                    }

                }
            }
        });


        // Because selectTab checks buttons in both groups, those checks can call back here with
        // the same tab number.
        mCourse_detail_rg.setOnCheckedChangeListener(this);
        mSus_detail_rg.setOnCheckedChangeListener(this);
        // The ids of these four views match the cases in the switch returned by
        // getUnDoubleClickListener.
        mBtn_york_now.setOnClickListener(mUnDoubleClickListener);
        mRl_share.setOnClickListener(mUnDoubleClickListener);
        rl_focus.setOnClickListener(mUnDoubleClickListener);
        mFl_title_left.setOnClickListener(mUnDoubleClickListener);

    }

    /**
     * Type 2 reloads on each resume, so returning from booking or payment refreshes the
     * unpaid-order state and the follow state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (type == 2) {
            getTeacherDetail();
        }
    }

    /**
     * Both modes show a loader, dismiss it in the callback, and then either apply the result
     * through setData or show the reason text. Type 1 shows the schedule tab and sends 0 as the
     * course id. Type 2 hides that tab and sends oto_course_id.
     */
    private void getTeacherDetail() {
        if (type == 1) {
            mCourse_saling_rb.setVisibility(View.VISIBLE);
            mSus_course_saling_rb.setVisibility(View.VISIBLE);
            showLoad();
            TeacherDetailEntity.getTeacherDetail(that, BaseData.getInstance(that).uid, course_teacher_uid, course_teacher_id, 0, 0, new OnResultListener<TeacherDetailEntity>() {
                @Override
                public void onResult(TeacherDetailEntity object, String reason) {
                    dismissLoad();
                    if (object != null) {
                        setData(object);
                    } else {
                        showMessage(reason);
                    }
                }
            });
        } else if (type == 2) {
            mCourse_saling_rb.setVisibility(View.GONE);
            mSus_course_saling_rb.setVisibility(View.GONE);
            showLoad();
            TeacherDetailEntity.getTeacherDetail(that, BaseData.getInstance(that).uid, course_teacher_uid, course_teacher_id, oto_course_id, 0, new OnResultListener<TeacherDetailEntity>() {
                @Override
                public void onResult(final TeacherDetailEntity object, String reason) {
                    dismissLoad();
                    if (object != null) {
                        // When the response reports an unpaid order, a dialog is shown before
                        // setData. Cancel passes this response's order number to cancel().
                        if (object.have_unpaid == 1) {
                            CommonDialog.Build(that).setMessage("你有一个待支付的订单").setCancel(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancel(object.order_number);
                                }
                            }).setConfirm("去支付", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // By the time confirm is tapped, setData below has already
                                    // stored this result in entity, so the order number comes from
                                    // the same response. PayActivity receives type 3.
                                    DLIntent dlIntent = new DLIntent(getPackageName(), PayActivity.class);
                                    dlIntent.putExtra("type", 3);
                                    dlIntent.putExtra("order_number", entity.order_number);
                                    startPluginActivity(dlIntent);
                                }
                            }).showconfirm();
                        }
                        // Runs whether or not the dialog was shown.
                        setData(object);
                    } else {
                        showMessage(reason);
                    }
                }
            });
        }
    }

    /**
     * Starting state: transparent bar, white icons opaque, grey icons hidden. The int setAlpha
     * calls set the image alpha (0 to 255), while the float calls here and in the scroll listener
     * set view alpha (0 to 1).
     */
    private void viewSetAlpha() {
        mTopBar_rl.getBackground().setAlpha(0);
        mIv_back_white.setAlpha(255);
        mIv_share.setAlpha(255);
        mIv_focus_white.setAlpha(255);

        mIv_focus_gray.setAlpha(0.0f);
        mIv_back_grey.setAlpha(0.0f);
        mIv_share_grey.setAlpha(0.0f);

    }

    /**
     * Sends the user id and order number on command pair 25/55. A reply with res > 0 shows a
     * success message, and any other res shows the server's reason. A failed result, a reply for
     * another command pair, or unparsable JSON produces no message.
     */
    private void cancel(String order_number) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("order_number", order_number);
            mHostInterface.startTcp(that, 25, 55, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // Matching both the main and sub command makes this callback ignore replies
                    // meant for other requests.
                    if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 55) {
                        if (tcpResult.isSuccessed()) {
                            try {
                                JSONObject js = new JSONObject(tcpResult.getContent());
                                int res = js.optInt("res");
                                String reason = js.optString("reason");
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
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler serves all four clickable views, switching on view id. The booking, follow and
     * share cases read entity, which is set only after a successful load.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_york_now://立即约学
                        DLIntent cIntent = new DLIntent(getPackageName(), YorkActivity.class);
                        YorkIntent data = new YorkIntent();
                        // A course name passed in the launching intent takes precedence; otherwise
                        // the name comes from the loaded entity's OTO_name.
                        if (!StringFormatUtil.isStringEmpty(course_name)) {
                            data.course_name = course_name;
                        } else {
                            data.course_name = entity.OTO_name;
                        }
                        data.course_id = oto_course_id;
                        data.teacher_id = entity.teacher_id;
                        cIntent.putExtra("IntentData", data);
                        startPluginActivity(cIntent);
                        break;
                    case R.id.fl_title_left:
                        finish();
                        break;
                    case R.id.rl_focus:
                        // Chooses the request from is_atten. Each callback updates is_atten on
                        // success, so the next tap sends the opposite request.
                        if (entity.is_atten == 1) {
                            cancelAttentionTeacher(entity.teacher_id);
                        } else {
                            attentionTeacher(entity.teacher_id);
                        }
                        break;
                    case R.id.rl_share:
                        // Supplies the URL prefixes for the teacher page and the one-to-one page.
                        NetWorkUtilsInterface hostNetWorkInterface = NetWorkUtilsImpl.getNetWorkInterface(that);
                        //老师的详细页面
                        if (type == 1) {
                            if (uMmanager == null) {
                                uMmanager = ShareUtil.build(that);
                                ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                                // The URL is the host's prefix (ending "?course_teacher_id=") plus the ids, for example
                                // teacher 12 and uid 345 give prefix + "12&uid=345". Type 2 also appends
                                // "&OTO_cource_id=" and the course id.
                                shareEntity.url = hostNetWorkInterface.getShareTeacherPage();
                                shareEntity.url += course_teacher_id;
                                shareEntity.url += ("&uid=" + course_teacher_uid);
                                if (entity != null) {
                                    shareEntity.content = getString(R.string.share_teacher, entity.real_name);
                                }
                                // The share title is the current user's nick name, while the
                                // content names the teacher.
                                shareEntity.title = BaseData.getInstance(that).nick_name;
                                uMmanager.setShare(shareEntity);
                            }
                            uMmanager.openShare();
                        } else if (type == 2) {
                            if (uMmanager == null) {
                                uMmanager = ShareUtil.build(that);
                                ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                                // Same structure as the type 1 URL, but built on the one-to-one
                                // prefix and with the course id appended.
                                shareEntity.url = hostNetWorkInterface.getShareOto();
                                shareEntity.url += course_teacher_id;
                                shareEntity.url += ("&uid=" + course_teacher_uid);
                                shareEntity.url += ("&OTO_cource_id=" + oto_course_id);
                                shareEntity.title = BaseData.getInstance(that).nick_name;
                                if (entity != null) {
                                    shareEntity.content = getString(R.string.share_oto, entity.real_name);
                                }
                                uMmanager.setShare(shareEntity);
                            }
                            uMmanager.openShare();

                        }
                        break;
                }
            }
        };
    }

    /**
     * @param teacher_id 要关注的老师id
     */
    private void attentionTeacher(long teacher_id) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("teacher_id", teacher_id);
            mHostInterface.startTcp(25, 9,
                    jsonObject.toString(), new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 9) {
                                if (tcpResult.isSuccessed()) {
                                    try {
                                        JSONObject js = new JSONObject(tcpResult.getContent());
                                        int res = js.optInt("res");
                                        if (res == 1) {
                                            // The view and entity changes are posted with
                                            // runOnUiThread, so they run on the UI thread
                                            // whichever thread delivers the result.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mIv_focus_yellow.setVisibility(View.VISIBLE);
                                                    rl_focus_no.setVisibility(View.GONE);
                                                    entity.is_atten = 1;
                                                }
                                            });
                                        } else {
                                            final String reason = js.optString("reason");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMessage(reason);
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (!StringFormatUtil.isStringEmpty(tcpResult.getContent())) {
                                        showMessage(tcpResult.getContent());
                                    }
                                }
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param teacher_id 要取消关注的老师id
     */
    private void cancelAttentionTeacher(long teacher_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("teacher_id", teacher_id);
            HostImpl.getHostInterface(that).startTcp(25, 10,
                    jsonObject.toString(), new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 10) {
                                if (tcpResult.isSuccessed()) {
                                    try {
                                        JSONObject js = new JSONObject(tcpResult.getContent());
                                        int res = js.optInt("res");
                                        if (res == 1) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    entity.is_atten = 0;
                                                    mIv_focus_yellow.setVisibility(View.GONE);
                                                    rl_focus_no.setVisibility(View.VISIBLE);

                                                }
                                            });
                                        } else {
                                            final String reason = js.optString("reason");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMessage(reason);
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (!StringFormatUtil.isStringEmpty(tcpResult.getContent())) {
                                        showMessage(tcpResult.getContent());
                                    }
                                }
                            }
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inline and floating buttons map to the same tab numbers: 1 is comments, 2 is the
     * description, 3 is the schedule.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        switch (i) {
            case R.id.teacher_des_rb:
                selectTab(2);
                break;
            case R.id.course_comment_rb:
                selectTab(1);
                break;
            case R.id.course_saling_rb:
                selectTab(3);
                break;

            case R.id.sus_course_des_rb:
                selectTab(2);
                break;
            case R.id.sus_course_comment_rb:
                selectTab(1);
                break;
            case R.id.sus_course_saling_rb:
                selectTab(3);
                break;
        }
    }

    /**
     * Hides every existing fragment, then adds the chosen one if it is new or shows it if it
     * already exists. Checking the button in both groups keeps the two tab bars in step.
     */
    private void selectTab(int i) {
        FragmentTransaction transaction = mSfm.beginTransaction();
        hideFragments(transaction);
        switch (i) {
            //老师课程评论
            case 1:
                mCourse_comment_rb.setChecked(true);
                mSus_course_comment_rb.setChecked(true);
                if (mTeacherCommentFragment == null) {
                    mTeacherCommentFragment = new TeacherCommentFragment();
                    // Arguments are set only when the fragment is created. If entity is still null
                    // at that moment, the "teacher" key is absent for that fragment.
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", getPackageName());
                    bundle.putInt("type", type);
                    if (entity != null) {
                        bundle.putSerializable("teacher", entity);
                    }
                    mTeacherCommentFragment.setArguments(bundle);
                    transaction.add(R.id.teacher_fl, mTeacherCommentFragment, "TeacherCommentFragment");
                } else {
                    transaction.show(mTeacherCommentFragment);
                }
                break;
            case 2:
                mCourse_des_rb.setChecked(true);
                mSus_course_des_rb.setChecked(true);
                if (mTeacherDesFragment == null) {
                    mTeacherDesFragment = new TeacherDesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", getPackageName());
                    bundle.putInt("type", type);
                    if (entity != null) {
                        bundle.putSerializable("teacher", entity);
                    }
                    mTeacherDesFragment.setArguments(bundle);
                    mTeacherDesFragment.setActivity(that);
                    transaction.add(R.id.teacher_fl, mTeacherDesFragment, "TeacherDesFragment");
                } else {
                    transaction.show(mTeacherDesFragment);
                }
                break;
            case 3:
                mCourse_saling_rb.setChecked(true);
                mSus_course_saling_rb.setChecked(true);
                if (mSalingFragment == null) {
                    mSalingFragment = new SalingFragment();
                    // Unlike the other two fragments, this one is not given the page type.
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", getPackageName());
                    if (entity != null) {
                        bundle.putSerializable("teacher", entity);
                    }
                    mSalingFragment.setArguments(bundle);
                    mSalingFragment.setActivity(that);
                    transaction.add(R.id.teacher_fl, mSalingFragment, "SalingFragment");
                } else {
                    transaction.show(mSalingFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw if this runs after the state has been saved, for
        // example when a load callback arrives late.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Null checks are needed because each fragment exists only after its tab was first selected or
     * after it was found again on recreation.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mTeacherDesFragment != null) {
            transaction.hide(mTeacherDesFragment);
        }
        if (mTeacherCommentFragment != null) {
            transaction.hide(mTeacherCommentFragment);
        }
        if (mSalingFragment != null) {
            transaction.hide(mSalingFragment);
        }
    }
}
