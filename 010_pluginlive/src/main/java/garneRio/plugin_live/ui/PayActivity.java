/*
 * Runs the checkout screen for a course order, from showing the order to the payment result.
 * onCreate either takes the OrderResultEntity from the intent or, when type is 3, fetches it over
 * the host TCP channel; setData then fills in prices, points and payment choices and starts a
 * ten-minute countdown from the order's create_time. Tapping pay sends one request, and the reply
 * is handled by payType: Alipay through payV2, aliPayHandler and payBack; WeChat through
 * CommonUtilsManager.doPay and the PayReceiver broadcast; points, or no payment when the price is
 * zero. Each success opens PayResultActivity. The receiver is registered in onCreate and released
 * in onDestroy, and the Timer must exist before initView, because setData schedules the countdown
 * on it.
 */
package garneRio.plugin_live.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvadex.dynamicload.DLPlugin;
import com.talvadex.dynamicload.internal.DLAttachable;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.ActivityListUtil;
import com.support.util.CommonUtilsManager;
import com.support.util.DateUtil;
import com.support.util.MyTextUtil;
import com.support.util.StringFormatUtil;
import com.support.util.alipay.PayResult;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.OrderResultEntity;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;
import garneRio.plugin_live.utils.ListUtil;
import garneRio.plugin_live.view.SwitchButton;

/**
 * 支付
 */

public class PayActivity extends BasePluginTitleActivity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The view fields are bound in initView, which runs in onCreate before setData, so setData may
     * assume they are set.
     */
    private RadioGroup mIntegral_rg;
    private RadioGroup mWeixin_rg;
    private RadioGroup mAli_pay_rg;
    private TextView mPay_title_tv;
    private TextView mPay_price_tv;
    private TextView mPay_course_time_tv;
    private TextView mPrice_tv;
    private TextView mCount_down_tv;
    private TextView mPrice_tv_to;
    private TextView mPriceYuan;
    private TextView mPriceScore;
    private TextView mOto_pay_title_tv;
    private RelativeLayout mOto_course_info_rl;
    private LinearLayout mLl_oto_time;
    private Button mBtn_pay_now;
    private RadioButton mRb_integral;
    private RadioButton mRb_weixin;
    private SwitchButton mFavorable_switch;
    private RelativeLayout mIn_rg;
    private LayoutInflater mInflater;
    private TextView tv_time_fs;
    private TextView mIn_pay_tv;
    private TextView tv_to_pay;
    private RelativeLayout course_info_rl;

    //支付类型:1-支付宝;4-积分支付;8-微信支付;99-不需要支付
    private int payType;
    /**
     * Order kind. It starts as the intent's "type" extra and setData overwrites it with
     * order_type. The value 1 shows the single-course block and 2 shows the lesson-time list,
     * while 3 only means the order must be fetched by number.
     */
    private int type;
    private OrderResultEntity orderDetailEntity;// 订单实体
    /**
     * Set only on the type 3 path, where it is the key for the detail request.
     */
    private String order_number;
    /**
     * Reentrancy guard for onCheckedChanged. Clearing the other radio groups fires the same
     * listener again, and this flag makes those nested calls return without changing payType.
     */
    private boolean changeGroup = false;
    private Timer timer;
    /**
     * Seconds elapsed since the order was created, treated as seconds because it is multiplied by
     * 1000. timeRest sets it once and every countdown tick adds one.
     */
    private long difference;
    /**
     * Number of rows added to mLl_oto_time, kept so the expand/collapse toggle knows how many
     * children to walk.
     */
    private int child_count;
    /**
     * True while the rows beyond the fifth are expanded.
     */
    private boolean isPack;
    private Drawable arrow_up;
    private Drawable arrow_down;
    /**
     * Nonzero only on the type 3 path. Wherever the code opens the result screen it passes this
     * value in preference to type.
     */
    private int order_type;
    private PayReceiver payReceiver;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Cash value of the order's points, computed as accpoint divided by rate to two decimals. For
     * example, 500 points at a rate of 100 give 5.0, and a total_price of 30 is then shown as
     * 25.00.
     */
    private double point_for;

    @SuppressLint("HandlerLeak")
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map that PayTask.payV2 returned, wrapped here to read
                    // memo, result and resultStatus.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    try {
                        JSONObject ob = new JSONObject();
                        ob.put("memo", payResult.getMemo());
                        ob.put("result", payResult.getResult());
                        ob.put("resultStatus", payResult.getResultStatus());
                        // Only status "9000" is sent on to the server in payBack. For any other
                        // status the SDK's memo is shown and the order stays unpaid on this
                        // screen.
                        if (payResult.getResultStatus().equals("9000")) {
                            payBack(ob);
                        } else {
                            showMessage(payResult.getMemo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Reads the intent, registers the WeChat result receiver and prepares the timer, then calls
     * initView, which binds the views and loads or renders the order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        type = getIntent().getIntExtra("type", 0);
        registeWxPay();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initDrawable();
        // Defaults to 8, which matches the WeChat radio button that initView checks. setData may
        // later force 4 for a points-priced course.
        payType = 8;
        // A type 3 launch carries only an order number, and the entity arrives later through
        // getDetail. Any other launch carries the full entity as "IntentData".
        if (type == 3) {
            order_type = type;
            //获取数据
            order_number = getIntent().getStringExtra("order_number");
        } else
            orderDetailEntity = (OrderResultEntity) getIntent().getSerializableExtra("IntentData");
        // Must be created before initView, because setData calls timeRest, which schedules the
        // countdown task on this timer.
        timer = new Timer();
        initView();
    }

    /**
     * Listens for the WeChat pay result broadcast. It is registered on the host context `that`,
     * and onDestroy unregisters it on the same context.
     */
    private void registeWxPay() {
        payReceiver = new PayReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("garneRio.EduYunClient.WXPay");
        that.registerReceiver(payReceiver, intentFilter);
    }

    /**
     * Arrow icons used by the expand/collapse toggle for the lesson-time list.
     */
    private void initDrawable() {
        arrow_down = getResources().getDrawable(R.mipmap.arrow_down_yellow);
        arrow_up = getResources().getDrawable(R.mipmap.arrow_up);
    }

    /**
     * Sends the order number as the 25/56 request. The reply is used only if both command numbers
     * match and it succeeded, and it then becomes orderDetailEntity and is rendered. A failed
     * reply or a JSON error leaves the screen unfilled, with no message shown.
     */
    private void getDetail(String order_number) {
        JSONObject jj = new JSONObject();
        try {
            jj.put("order_number", order_number);
            mHostInterface.startTcp(that, 25, 56, jj.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 56 && tcpResult.isSuccessed()) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            orderDetailEntity = new OrderResultEntity(js);
                            setData(orderDetailEntity);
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

    /**
     * Renders an order in one of two modes. A course paid in points (is_score_course not 0) forces
     * payType 4, hides the cash methods and the points discount, and shows the total in points. A
     * cash order shows prices in currency and offers the points discount when it applies. A null
     * entity leaves the screen unchanged.
     */
    private void setData(OrderResultEntity object) {
        if (object != null) {
            // Copies the server's order kind into type, which the points switch listener and the
            // countdown dialog later read.
            type = object.order_type;
            if (object.is_score_course != 0) {
                payType = 4;
                mPriceYuan.setVisibility(View.GONE);
                mPriceScore.setVisibility(View.VISIBLE);
                if (object.order_type == 1) {
                    course_info_rl.setVisibility(View.VISIBLE);
                    mOto_course_info_rl.setVisibility(View.GONE);
                    mPay_title_tv.setText(object.course_name);
                    // In points mode the prices get the "积分" suffix in place of the currency
                    // string resource.
                    mPay_price_tv.setText(MyTextUtil.double2TwoDecimal(object.pay_price) + "积分");
                    mPrice_tv.setText(MyTextUtil.double2TwoDecimal(object.dis_price) + "积分");
                    tv_to_pay.setText(getResources().getString(R.string.cc_to_pay));
                    mPay_course_time_tv.setText(getResources().getString(R.string.course_time_grade_subject_name1, object.course_time, object.grade_name, object.subject_name, object.teacher_name));
                    mCount_down_tv.setText(getResources().getString(R.string.rest_time, timeRest(object)));
                }
                mIn_rg.setVisibility(View.GONE);
                mFavorable_switch.setChecked(false);
                // In points mode the total line shows the points balance, accpoint, rather than a
                // price.
                mPrice_tv_to.setText(MyTextUtil.double2TwoDecimal(object.accpoint));
                mWeixin_rg.setVisibility(View.GONE);
                mAli_pay_rg.setVisibility(View.GONE);
            } else {
                mPriceYuan.setVisibility(View.VISIBLE);
                mPriceScore.setVisibility(View.GONE);
                if (object.order_type == 1) {
                    course_info_rl.setVisibility(View.VISIBLE);
                    mOto_course_info_rl.setVisibility(View.GONE);
                    mPay_title_tv.setText(object.course_name);
                    mPay_price_tv.setText(getResources().getString(R.string.pay_price, MyTextUtil.double2TwoDecimal(object.pay_price)));
                    mPrice_tv.setText(getResources().getString(R.string.pay_price, MyTextUtil.double2TwoDecimal(object.dis_price)));
                    tv_to_pay.setText(getResources().getString(R.string.cc_to_pay));
                    // Computed before mIn_pay_tv and the total are set, because both use the
                    // points' cash value.
                    point_for = MyTextUtil.div(object.accpoint, object.rate, 2);
                    mPay_course_time_tv.setText(getResources().getString(R.string.course_time_grade_subject_name1, object.course_time, object.grade_name, object.subject_name, object.teacher_name));
                    mCount_down_tv.setText(getResources().getString(R.string.rest_time, timeRest(object)));
                    mIn_pay_tv.setText(getString(R.string.rate_pay, (int) object.accpoint, point_for + ""));
                } else if (object.order_type == 2) {
                    course_info_rl.setVisibility(View.GONE);
                    mOto_course_info_rl.setVisibility(View.VISIBLE);
                    mOto_pay_title_tv.setText(object.course_name);
                    // The summary shows the number of lessons in to1_course_list together with the
                    // discounted price.
                    tv_to_pay.setText(getResources().getString(R.string.oto_to_pay, object.to1_course_list.size(),
                            MyTextUtil.double2TwoDecimal(object.dis_price)));
                    mPrice_tv.setText(getResources().getString(R.string.pay_price, MyTextUtil.double2TwoDecimal(object.dis_price)));
                    point_for = MyTextUtil.div(object.accpoint, object.rate, 2);
                    mCount_down_tv.setText(getResources().getString(R.string.rest_time, timeRest(object)));
                    mIn_pay_tv.setText(getString(R.string.rate_pay, (int) object.accpoint, point_for + ""));
                    if (!ListUtil.isEmpty(object.to1_course_list)) {
                        for (int i = 0; i < object.to1_course_list.size(); i++) {
                            OrderResultEntity.StudentPayTo1Course courseBeanInfo = object.to1_course_list.get(i);
                            // Adds one time row per lesson, with no parent, into mLl_oto_time.
                            View inflate = mInflater.inflate(R.layout.item_pay_time, null);
                            TextView tv_time = (TextView) inflate.findViewById(R.id.oto_pay_course_time_tv);
                            tv_time.setText(MyCourseInfoUtils.getyyyy_mmTime(courseBeanInfo.begin_time, courseBeanInfo.end_time));
                            mLl_oto_time.addView(inflate);
                            // Rows from index 5 on start hidden and the toggle is shown. With 7
                            // lessons, rows 0–4 are visible, rows 5–6 are hidden and tv_time_fs
                            // appears.
                            if (i >= 5) {// 超过5个时显示展开按钮，第5个以后的隐藏
                                tv_time_fs.setVisibility(View.VISIBLE);
                                inflate.setVisibility(View.GONE);
                            }
                        }
                        // Saved for the toggle, which walks this many children.
                        child_count = mLl_oto_time.getChildCount();
                    }
                }
                // The points discount is offered only when points exist and the order's low_price
                // is below dis_price. Otherwise the switch is off and the full total is shown.
                // Example: accpoint 500, rate 100, total 30, low_price 10, dis_price 30 shows the
                // switch on and a total of 25.00.
                if (object.accpoint == 0 || object.low_price >= object.dis_price) {
                    mIn_rg.setVisibility(View.GONE);
                    mFavorable_switch.setChecked(false);
                    mPrice_tv_to.setText(MyTextUtil.double2TwoDecimal(object.total_price));
                } else {
                    mIn_rg.setVisibility(View.VISIBLE);
                    mFavorable_switch.setChecked(true);
                    mPrice_tv_to.setText(MyTextUtil.double2TwoDecimal(object.total_price - point_for));
                }
                // A free order hides both cash methods. pay() then sends payType 99 whatever is
                // selected.
                if (object.dis_price == 0) {
                    mWeixin_rg.setVisibility(View.GONE);
                    mAli_pay_rg.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds every view, attaches the radio, switch and click listeners, selects WeChat by default,
     * and only then loads or renders the order, so setData finds all views bound.
     */
    private void initView() {
        mPay_title_tv = (TextView) findViewById(R.id.pay_title_tv);
        mPay_price_tv = (TextView) findViewById(R.id.pay_price_tv);
        mPay_course_time_tv = (TextView) findViewById(R.id.pay_course_time_tv);
        mPrice_tv = (TextView) findViewById(R.id.price_tv);
        mCount_down_tv = (TextView) findViewById(R.id.count_down_tv);
        mIntegral_rg = (RadioGroup) findViewById(R.id.integral_rg);
        mWeixin_rg = (RadioGroup) findViewById(R.id.weixin_rg);
        mAli_pay_rg = (RadioGroup) findViewById(R.id.ali_pay_rg);
        mPrice_tv_to = (TextView) findViewById(R.id.price_tv_to);
        mPriceYuan = (TextView) findViewById(R.id.tv_d);
        mPriceScore = (TextView) findViewById(R.id.tv_score);
        mBtn_pay_now = (Button) findViewById(R.id.btn_pay_now);
        mRb_integral = (RadioButton) findViewById(R.id.rb_integral);
        mIn_rg = (RelativeLayout) findViewById(R.id.in_rg);
        mRb_weixin = (RadioButton) findViewById(R.id.mRb_weixin);
        mFavorable_switch = (SwitchButton) findViewById(R.id.favorable_switch);
        course_info_rl = (RelativeLayout) findViewById(R.id.course_info_rl);
        mLl_oto_time = (LinearLayout) findViewById(R.id.ll_oto_time);
        mOto_course_info_rl = (RelativeLayout) findViewById(R.id.oto_course_info_rl);
        mOto_pay_title_tv = (TextView) findViewById(R.id.oto_pay_title_tv);
        tv_time_fs = (TextView) findViewById(R.id.tv_time_fs);
        mIn_pay_tv = (TextView) findViewById(R.id.in_pay_tv);
        tv_to_pay = (TextView) findViewById(R.id.tv_to_pay);
        mIntegral_rg.setOnCheckedChangeListener(this);
        mWeixin_rg.setOnCheckedChangeListener(this);
        mAli_pay_rg.setOnCheckedChangeListener(this);
        mFavorable_switch.setOnCheckedChangeListener(this);
        mRb_weixin.setChecked(true);
        mBtn_pay_now.setOnClickListener(mUnDoubleClickListener);
        tv_time_fs.setOnClickListener(mUnDoubleClickListener);
        // The type 3 path renders asynchronously, when the detail reply arrives. Other types
        // render immediately from the intent's entity.
        if (type == 3) {
            //获取数据
            getDetail(order_number);
        } else {
            initPayLayout();
        }
    }

    private void initPayLayout() {
        setData(orderDetailEntity);
    }

    //设置剩余时间（10分钟倒计时）
    private String timeRest(OrderResultEntity object) {
        difference = DateUtil.getDifference(object.create_time, new Date(), 0);
        long l = 600000L - difference * 1000;
        String s = DateUtil.parseMillisecone(l);
        timer.schedule(task, 0, 1000);
        return s;
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.sure_pay));
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        back();
    }

    /**
     * Asks for confirmation before leaving. Confirming sends a cancel request for the current
     * order, and the screen closes only when that request's reply is handled.
     */
    private void back() {
        if (orderDetailEntity != null) {
            CommonDialog.Build(that).setMessage("支付未完成，确定取消此订单?").setConfirm("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel(orderDetailEntity.order_number);
                }
            }).showconfirm();
        }
    }

    /**
     * Does not call super, so the system back key also only opens the cancel-confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    //取消订单
    private void cancel(String order_number) {
        JSONObject jj = new JSONObject();
        try {
            jj.put("uid", BaseData.getInstance(that).uid);
            jj.put("order_number", order_number);
            showLoad();
            mHostInterface.startTcp(that, 25, 55, jj.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult != null) {
                        dismissLoad();
                        if (tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 55) {
                            if (tcpResult.isSuccessed()) {
                                try {
                                    JSONObject js = new JSONObject(tcpResult.getContent());
                                    int res = js.optInt("res");
                                    js.optString("reason");
                                    if (res > 0) {
                                        showMessage("订单取消成功!");
                                    } else if (res == -1) {
                                        showMessage("订单已支付");
                                    } else
                                        showMessage(tcpResult.getContent());
                                    that.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (!StringFormatUtil.isStringEmpty(tcpResult.getContent()))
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
     * Makes the three single-button groups act as one exclusive choice. Checking a group clears
     * the other two and sets payType: 4 for points, 8 for WeChat, 1 for Alipay. Each clearCheck
     * re-enters this method, and changeGroup makes those nested calls do nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (!changeGroup) {
            changeGroup = true;
            if (radioGroup == mIntegral_rg) {//积分支付
                mWeixin_rg.clearCheck();
                mAli_pay_rg.clearCheck();
                payType = 4;
            } else if (radioGroup == mWeixin_rg) {//微信支付
                mIntegral_rg.clearCheck();
                mAli_pay_rg.clearCheck();
                payType = 8;
            } else if (radioGroup == mAli_pay_rg) {//阿里支付
                mIntegral_rg.clearCheck();
                mWeixin_rg.clearCheck();
                payType = 1;
            }
            changeGroup = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancelling the timer stops the countdown from posting more UI updates after destroy. The
     * receiver is unregistered on the same host context it was registered on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        if (payReceiver != null)
            this.that.unregisterReceiver(payReceiver);
    }

    /**
     * Click handling for the pay button and the lesson-time expand/collapse toggle.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_pay_now:
                        pay();
                        break;
                    case R.id.tv_time_fs:
                        // Expanding shows every row from index 5 on, changes the label to pack_up
                        // with the up arrow, and flips isPack. Collapsing does the reverse.
                        if (!isPack) {
                            tv_time_fs.setText(getResources().getString(R.string.pack_up));
                            tv_time_fs.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow_up, null);
                            isPack = isPack ? false : true;
                            for (int i = 0; i < child_count; i++) {
                                if (i > 4) {// 显示第5个以后的时间
                                    // The cast requires item_pay_time's root view to be a
                                    // LinearLayout.
                                    LinearLayout ll = (LinearLayout) mLl_oto_time.getChildAt(i);
                                    ll.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            tv_time_fs.setText(getResources().getString(R.string.unfold));
                            tv_time_fs.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow_down, null);
                            isPack = isPack ? false : true;
                            for (int i = 0; i < child_count; i++) {
                                if (i > 4) {
                                    LinearLayout ll = (LinearLayout) mLl_oto_time.getChildAt(i);
                                    ll.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Builds the pay request from the order number, payType, the points switch state and accpoint,
     * and sends it as 26/1 behind a loader. The reply is handled according to payType. Nothing
     * happens until an order entity has been loaded.
     */
    private void pay() {
        if (orderDetailEntity != null) {
            JSONObject jj = new JSONObject();
            try {
                jj.put("order_number", orderDetailEntity.order_number);
                // A zero discounted price overrides the selected method with 99, and the field
                // keeps that value, so the reply is handled by the no-payment branch.
                if (orderDetailEntity.dis_price == 0)
                    payType = 99;
                jj.put("pay_type", payType);
                // is_usescore follows the switch, and score always sends the full point balance,
                // whether or not the switch is on.
                jj.put("is_usescore", mFavorable_switch.isChecked());
                jj.put("score", orderDetailEntity.accpoint);
                Log.e("PayActivity", jj.toString());
                // For WeChat, the app check happens before any request is sent, so no order is
                // submitted when the app is missing.
                if (payType == 8 && !mHostInterface.isWXAppInstalledAndSupported()) {
                    showMessage(getString(R.string.weixin_no));
                } else {
                    showLoad();
                    mHostInterface.startTcp(that, 26, 1, jj.toString(), new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            dismissLoad();
                            if (tcpResult.isSuccessed()) {
                                try {
                                    JSONObject js = new JSONObject(tcpResult.getContent());
                                    // The branch is chosen by payType as it stands when the reply
                                    // arrives, not by what the request carried.
                                    switch (payType) {
                                        // Alipay: on res above 0 the server's sign_str is handed
                                        // to the SDK on a background thread, and the result comes
                                        // back through aliPayHandler.
                                        case 1:
                                            int res = js.optInt("res");
                                            if (res > 0) {
                                                String signStr = js.optString("sign_str");
                                                payV2(signStr);
                                            } else {
                                                if (!js.isNull("errMsg"))
                                                    showMessage(js.optString("errMsg"));
                                            }
                                            break;
                                        // Points payment completes on the server, so success goes
                                        // straight to the result screen, passing order_type when
                                        // it is nonzero and type otherwise.
                                        case 4:
                                            int res1 = js.optInt("res");
                                            if (res1 > 0) {
                                                showMessage("支付成功");
                                                DLIntent intent = new DLIntent(getPackageName(), PayResultActivity.class);
                                                if (order_type != 0) {
                                                    intent.putExtra("type", order_type);
                                                } else {
                                                    intent.putExtra("type", type);
                                                }
                                                startPluginActivity(intent);
                                            } else {
                                                // res -1 opens a dialog that offers to buy points,
                                                // using the server's errMsg or a default text.
                                                // Confirming opens the web plugin's page for buying
                                                // points, with the user's uid in the query string.
                                                if (res1 == -1) {
                                                    String errMsg = null;
                                                    if (!js.isNull("errMsg"))
                                                        errMsg = js.optString("errMsg");
                                                    if (TextUtils.isEmpty(errMsg))
                                                        errMsg = "当前积分不足，请前往购买！";
                                                    CommonDialog.Build(that).setMessage(errMsg).setConfirm("去购买", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            ActivityContactSchoolIntentData intentData = new ActivityContactSchoolIntentData();
                                                            intentData.url = "file:///android_asset/mall/producttypedetail.html?uid=" + BaseData.getInstance(that).uid + "&product_type=3" + "&type=0";
                                                            intentData.title = "购买积分";
                                                            DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                                                            intent.putExtra("IntentData", intentData);
                                                            mHostInterface.startPluginActivity(that, intent);
                                                        }
                                                    }).showconfirm();
                                                } else {
                                                    if (!js.isNull("errMsg"))
                                                        showMessage(js.optString("errMsg"));
                                                }
                                            }

                                            break;
                                        // WeChat: the server's prepay fields go to
                                        // CommonUtilsManager.doPay, with total_fee converted to a
                                        // string. The final result arrives later through
                                        // PayReceiver, not through this reply.
                                        case 8://微信支付
                                            int res2 = js.optInt("res");
                                            if (res2 > 0) {
                                                js.optString("errMsg");
                                                String sign = js.optString("sign");
                                                String body = js.optString("body");
                                                int total_fee = js.optInt("total_fee");
                                                String notify_url = js.optString("notify_url");
                                                String out_trade_no = js.optString("out_trade_no");
                                                String nonce_str = js.optString("nonce_str");
                                                String prepay_id = js.optString("prepay_id");
                                                js.optString("device_info");
                                                CommonUtilsManager.doPay(that, total_fee + "", notify_url, body, out_trade_no, nonce_str, prepay_id, sign);
                                            } else {
                                                if (!js.isNull("errMsg"))
                                                    showMessage(js.optString("errMsg"));
                                            }
                                            break;
                                        // No-payment order: success opens the result screen
                                        // directly, with no external SDK involved.
                                        case 99:
                                            int res3 = js.optInt("res");
                                            if (res3 > 0) {
                                                DLIntent intent = new DLIntent(getPackageName(), PayResultActivity.class);
                                                if (order_type != 0) {
                                                    intent.putExtra("type", order_type);
                                                } else {
                                                    intent.putExtra("type", type);
                                                }
                                                startPluginActivity(intent);
                                            } else {
                                                if (!js.isNull("errMsg"))
                                                    showMessage(js.optString("errMsg"));
                                            }
                                            break;
                                        default:
                                            if (!js.isNull("errMsg"))
                                                showMessage(js.optString("errMsg"));
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showMessage(tcpResult.getContent());
                            }
                        }

                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //支付宝支付返回
    private void payBack(JSONObject result) {
        showLoad();
        mHostInterface.startTcp(that, 26, 3, result.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult tcpResult) {
                if (tcpResult != null && tcpResult.getMaincommond() == 26 && tcpResult.getSubcommond() == 3) {
                    dismissLoad();
                    if (tcpResult.isSuccessed()) {
                        try {
                            JSONObject js = new JSONObject(tcpResult.getContent());
                            int operationStatus = js.optInt("operationStatus");
                            String message = js.optString("message");
                            showMessage(message);
                            if (operationStatus == 1) {
                                showMessage("支付成功");
                                DLIntent intent = new DLIntent(getPackageName(), PayResultActivity.class);
                                if (order_type != 0) {
                                    intent.putExtra("type", order_type);
                                } else {
                                    intent.putExtra("type", type);
                                }
                                startPluginActivity(intent);
                            } else if (operationStatus == 2) {
                                showMessage("支付失败");
                            } else if (operationStatus == 5) {
                                showMessage("未认证");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!StringFormatUtil.isStringEmpty(tcpResult.getContent()))
                            showMessage(tcpResult.getContent());
                    }
                }
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map
     * is posted to aliPayHandler as SDK_PAY_FLAG.
     */
    public void payV2(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(that);
                Map<String, String> result = alipay.payV2(data, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                aliPayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Recomputes the shown total when the points switch changes: total_price minus point_for when
     * on, total_price when off. Only order types 1 and 2 are handled, and other types leave the
     * text unchanged. Example: a total of 30 with point_for 5 shows 25.00 on and 30.00 off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.favorable_switch:
                if (isChecked) {
                    if (type == 1) {
                        mPrice_tv_to.setText(MyTextUtil.double2TwoDecimal(orderDetailEntity.total_price - point_for));
                    } else if (type == 2) {
                        mPrice_tv_to.setText(MyTextUtil.double2TwoDecimal(orderDetailEntity.total_price - point_for));
                    }
                } else {
                    if (type == 1) {
                        mPrice_tv_to.setText(MyTextUtil.double2TwoDecimal(orderDetailEntity.total_price));
                    } else if (type == 2) {
                        mPrice_tv_to.setText(MyTextUtil.double2TwoDecimal(orderDetailEntity.total_price));
                    }
                }
                break;
        }
    }

    /**
     * Runs every second on the Timer thread and posts the work to the UI thread. Each tick adds
     * one second to difference and recomputes the time left. The first tick runs immediately, so a
     * display of 480000 ms becomes 479000 at once.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {      // UI thread
                    difference++;
                    long l = 600000L - difference * 1000;
                    // Below one second, the countdown shows the zero text, opens a dialog whose
                    // close button returns to the course detail when type is 1 and to the teacher
                    // detail otherwise, and cancels the timer so the dialog appears once.
                    if (l >= 1000) {
                        String s = DateUtil.parseMillisecone(l);
                        mCount_down_tv.setText(getResources().getString(R.string.rest_time, s));
                    } else {
                        mCount_down_tv.setText(getResources().getString(R.string.rest_time_0));
                        CommonDialog.Build(that).setMessage("10分钟支付倒计时已过,快去重新购买吧").setClose("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (type == 1) {
                                    ActivityListUtil.BackActivity(that, CourseDetailActivity.class);
                                } else {
                                    ActivityListUtil.BackActivity(that, TeacherDetailAcitivty.class);
                                }
                            }
                        }).showOrangeClose();
                        timer.cancel();
                    }
                }
            });
        }
    };

    /**
     * Receives the WeChat result broadcast. Because it is registered on the host context, it first
     * checks the host's top activity: if that activity is a plugin host running a different
     * plugin, the broadcast is ignored. Code -2 means cancelled, -1 means an error, and 0 means
     * success, which opens the result screen with the same choice of type as the other paths.
     */
    public class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<Activity> activities = mHostInterface.getActivities();
            if (activities != null && activities.size() > 0) {
                Activity activity = activities.get(activities.size() - 1);
                if (activity instanceof DLAttachable) {
                    DLPlugin pl = ((DLAttachable) activity).getDLPlugin();
                    if (pl != PayActivity.this) {
                        return;
                    }
                }
            }
            if (intent.getAction().equals("garneRio.EduYunClient.WXPay")) {
                String code = intent.getStringExtra("code");
                if (code.equals("-2")) {//取消付款
                    showMessage("取消付款");
                }
                if (code.equals("-1")) {//支付错误
                    showMessage("支付错误");
                }
                if (code.equals("0")) {//支付成功
                    showMessage("支付成功");
                    DLIntent intent1 = new DLIntent(getPackageName(), PayResultActivity.class);
                    if (order_type != 0) {
                        intent1.putExtra("type", order_type);
                    } else {
                        intent1.putExtra("type", type);
                    }
                    startPluginActivity(intent1);
                }
            }
        }
    }

}
