/*
 * Shows the details of one order, such as the title, class time, teacher, prices, points, payment
 * and refund times, and the refund button. onCreate must read the intent first, then inflate the
 * layout and bind the views in initUI, and only then start the request, because the reply writes
 * into those bound views. The listener stores the returned entity and calls initData, which fills
 * the views and hides each money or points row whose value is zero. The click handler opens the
 * course detail or the teacher detail plugin screen, or the phone dialer, based on the stored
 * entity.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.live.teacher.OnResultListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.DateUtil;
import com.support.util.EduYunIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.MyTextUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;
import com.support.view.CircleImageView;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.OrderDetailEntity;
import garneRio.plugin_live.intent.OrderDetailsIntentData;
import garneRio.plugin_live.ui.CourseDetailActivity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BasePluginTitleActivity {
    TextView order_name;//标题
    TextView order_datetime;//上课时间
    TextView order_teacher;//讲师名
    TextView order_price;//课程价格
    TextView payment_type;//支付类型
    TextView payment_price;//实付款
    TextView integral_num;//积分换算数
    TextView payment_datetime;//支付时间
    TextView refund_num;//退回积分
    TextView refund_price;//退款金额
    TextView refund_datetime;//退款时间
    /**
     * Shows the refund destination as "退回至" followed by the payment type name.
     */
    TextView back_type;
    CircleImageView order_head;//课程图片
    OrderDetailsIntentData intentData;
    /**
     * Starts as an empty entity so the click handler can read its default fields before the server
     * reply replaces it.
     */
    OrderDetailEntity entity = new OrderDetailEntity();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_orderdetails);
        initUI();
        showLoad();
        // The request runs asynchronously: the loading indicator stays up until the listener
        // dismisses it and hands the result to initData.
        OrderDetailEntity.getOrderDetails(this, intentData.order_number, intentData.uid, listener);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.order_details));
        setDefaultBack();
    }
    private void initUI(){
        order_name = ((TextView) findViewById(R.id.order_name));
        order_datetime = ((TextView) findViewById(R.id.order_datetime));
        order_teacher = ((TextView) findViewById(R.id.order_teacher));
        order_price = ((TextView) findViewById(R.id.order_price));
        payment_type = ((TextView) findViewById(R.id.payment_type));
        payment_price = ((TextView) findViewById(R.id.payment_price));
        integral_num = ((TextView) findViewById(R.id.integral_num));
        payment_datetime = ((TextView) findViewById(R.id.payment_datetime));
        back_type = ((TextView) findViewById(R.id.back_type));
        refund_price = ((TextView) findViewById(R.id.refund_price));
        refund_num = ((TextView) findViewById(R.id.refund_num));
        refund_datetime = ((TextView) findViewById(R.id.refund_datetime));
        order_head = (CircleImageView) findViewById(R.id.order_head);
        findViewById(R.id.order_details).setOnClickListener(unDoubleClickListenerEx);
        findViewById(R.id.contact_service).setOnClickListener(unDoubleClickListenerEx);
    }
    private void initData() {
        payment_type.setText(entity.order_pay_type_name);
        back_type.setText("退回至"+entity.order_pay_type_name);
        //课程价格
        order_price.setText(MyTextUtil.double2TwoDecimal(entity.unit_price));
        //实付款为0时隐藏实付款
        if (entity.order_total != 0)
            payment_price.setText("￥"+MyTextUtil.double2TwoDecimal(entity.order_total));
        else {
            //                实付款  -----线
            findViewById(R.id.view_item).setVisibility(View.GONE);
//                实付款  ----布局
            findViewById(R.id.payment_layout).setVisibility(View.GONE);
        }
        // A refund amount of zero hides both the refund total row and its divider.
        if (entity.amount!=0)
            refund_price.setText("￥"+MyTextUtil.double2TwoDecimal(entity.amount));
        else {
//            退款合计  -----线
            findViewById(R.id.view_item2).setVisibility(View.GONE);
//              退款合计  ----布局
            findViewById(R.id.refund_layout).setVisibility(View.GONE);
        }
        // Points spent and points returned follow the same rule: a zero count hides the row and
        // its divider instead of showing "0积分".
        if (entity.order_total_score != 0)
            integral_num.setText(entity.order_total_score+"积分");
        else {
//            消费积分  ----线
            findViewById(R.id.patment_item).setVisibility(View.GONE);
//            消费积分  ----布局
            findViewById(R.id.rlayout_integral).setVisibility(View.GONE);
        }
        if (entity.discount_score != 0)
            refund_num.setText(entity.discount_score+"积分");
        else {
            //        退回积分  ---线
            findViewById(R.id.refund_item).setVisibility(View.GONE);
//            退回积分  ---布局
            findViewById(R.id.rlayout_refund).setVisibility(View.GONE);
        }

//        operate_status	int		操作状态（1：退款按钮 0：不显示）
        if (entity.unit_price==0 && entity.operate_status == 1)
            findViewById(R.id.back).setVisibility(View.GONE);
        // The title is HTML whose img src holds a drawable resource id as text, resolved by
        // Utility.ImageGetter when Html.fromHtml renders it.
        String title = "";
        // When the refund operation is off, order_status picks the icon: 0 and 1 each get their
        // own, and any other value gets the purple price icon. When operate_status is 1 the purple
        // icon is always used.
        if (entity.operate_status != 1) {
            if (entity.order_status == 0) {
                title = " <img src=\"" + R.mipmap.lerecivegoldicon + "\" />  ";
            } else if (entity.order_status == 1) {
                title = " <img src=\"" + R.mipmap.flagicon + "\" />  ";
            } else
                title = "<img src=\"" + R.mipmap.priceiconpurple + "\" /> ";
        } else
            title = " <img src=\"" + R.mipmap.priceiconpurple + "\" />  ";
        title +=  entity.course_name + entity.subject_name;
        order_name.setText(Html.fromHtml(title, Utility.ImageGetter(this), null));

        // The server time string is parsed, reformatted, turned into a seconds timestamp with the
        // given pattern, multiplied by 1000 to get milliseconds, and formatted for display.
        // Long.parseLong throws if the timestamp string is not numeric.
        String begintime = DateUtil.getTimeDate(Long.parseLong(DateUtil.date2TimeStamp( StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(entity.begintime)), "yyyy-MM-dd HH:mm:ss")) * 1000);
        String endtime = DateUtil.getTimeDate(Long.parseLong(DateUtil.date2TimeStamp( StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(entity.endtime)), "yyyy-MM-dd HH:mm:ss")) * 1000);
        // Keeps the text between "年" and the first space, so the year is dropped. If "年" is
        // absent, indexOf returns -1 and the substring starts at index 0.
        String orderdate = begintime.substring(begintime.indexOf("年")+1,begintime.indexOf(" "));
        // Begins at the space itself, so both time parts keep a leading space in the joined text.
        String orderBtime =  begintime.substring(begintime.indexOf(" "),begintime.length());
        String orderEtime = endtime.substring(endtime.indexOf(" "),endtime.length());

        order_datetime.setText(orderdate +" "+orderBtime+"-"+orderEtime+"  "+entity.grade_name);
        //课程头像
        order_head.setTag(entity.img_thumbnail);
        // A default head image is passed to the download listener for use on the course image
        // view.
        Drawable drawable = getResources().getDrawable(R.mipmap.growth_default_head);
        FileCacheForImage.DownloadImage(entity.img_thumbnail, order_head, new FileCacheForImage.SimpleDownCaCheListener(drawable));
        //讲师名
        order_teacher.setText(entity.teacher_name);
        //支付时间
        String order_pay_time = DateUtil.getTimeDate(Long.parseLong(DateUtil.date2TimeStamp(StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(entity.pay_time)), "yyyy-MM-dd HH:mm:ss")) * 1000);
        payment_datetime.setText(order_pay_time);
        //退款时间
        String order_back_time = DateUtil.getTimeDate(Long.parseLong(DateUtil.date2TimeStamp(StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(entity.back_time)), "yyyy-MM-dd HH:mm:ss")) * 1000);
        refund_datetime.setText(order_back_time);
        //退款按钮
        if (entity.operate_status != 1)
            findViewById(R.id.back).setVisibility(View.GONE);
    }
    /**
     * Replaces the whole entity with the reply and then fills the views, so the click handler also
     * reads the new values.
     */
    OnResultListener<OrderDetailEntity> listener = new OnResultListener<OrderDetailEntity>() {
        @Override
        public void onResult(OrderDetailEntity object, String msg) {
            dismissLoad();
            entity = object;
            initData();
        }
    };
    UnDoubleClickListenerEx unDoubleClickListenerEx = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.order_details:
                    // order_type 1 opens the course detail screen with type 3 and the course id.
                    // Any other value opens the teacher detail screen with type 2 and the teacher,
                    // course and user fields.
                    if (entity.order_type == 1){//积分商城课跳转积分商城课程详情
                        DLIntent intent = new DLIntent(getPackageName(), CourseDetailActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("course_id", entity.course_id);
                        DLPluginManager.getInstance(that).startPluginActivity(that,intent);
                    }else {
                        DLIntent intent = new DLIntent(getPackageName(), TeacherDetailAcitivty.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("teacher_id", entity.teacher_id);
                        intent.putExtra("teacher_uid", entity.uid);
                        intent.putExtra("course_name", entity.course_name);
                        intent.putExtra("oto_course_id", entity.course_id);
                        DLPluginManager.getInstance(that).startPluginActivity(that,intent);
                    }
                    break;
                case R.id.contact_service:
                    // ACTION_DIAL only opens the dialer with the number filled in. The user still
                    // has to place the call.
                    Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));// 打开拨号界面
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    that.startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Throws an Error if the "IntentData" extra is absent or is not an OrderDetailsIntentData,
     * because instanceof is false for null. onCreate calls this first so that intentData is set
     * before the request uses it.
     */
    public void getIntentData() {
        //获取intent数据
        Intent intent = getIntent();
        EduYunIntentData intentData = (EduYunIntentData) intent.getSerializableExtra("IntentData");
        if (intentData instanceof OrderDetailsIntentData)
            this.intentData = (OrderDetailsIntentData) intentData;
        else
            throw new Error("未传入指定数据！");
    }
}
