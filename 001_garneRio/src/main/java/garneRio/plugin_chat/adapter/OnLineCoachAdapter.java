/*
 * Backs a list of applications sent to a coach, each either a lesson-time change or a course
 * withdrawal, with agree and refuse buttons on every row. setInfoList supplies the rows. getView
 * fills a recycled row from its MyApplyEntity, formats the times through StringFormatUtil and
 * DateUtil, and styles the buttons by audit_status. Tapping a button while the row's status is 0
 * sends the decision through ConfirmRefundEntity; a withdrawal first asks for confirmation in a
 * dialog. A successful reply writes the status back into the shared infoList and refreshes the
 * list, so recycled rows show it too.
 */
package garneRio.plugin_chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.DateUtil;
import com.support.util.FileCacheForImage;
import com.support.util.MyTextUtil;
import com.support.util.StringFormatUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_chat.R;
import garneRio.plugin_chat.data.MyApplyEntity;

//在线教练适配器
public class OnLineCoachAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Rows shown by the list, held by reference. The field is null until setInfoList is called,
     * and getCount then reports zero. ConfirmRefundEntity changes audit_status on these entries in
     * place.
     */
    List<MyApplyEntity> infoList;
    /**
     * Used to build dialogs, start host requests and open the user center. The context field is
     * used for resources and toasts.
     */
    Activity activity;

    public OnLineCoachAdapter(Context context,Activity activity){
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the caller's list without copying it and redraws. Passing null shows an empty list.
     */
    public void setInfoList(List<MyApplyEntity>list){
        this.infoList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public Object getItem(int i) {
        // There is no bounds check, so this relies on the list view asking only for positions
        // below getCount.
        return infoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay stable across setInfoList calls.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Only a new row is inflated and has its children looked up. A recycled row carries its
        // ViewHolder in its tag, so every field below must be set again on each call, or the row
        // keeps the previous row's text and colors.
        if (view == null){
            view = inflater.inflate(R.layout.activity_online_coach_listitem,viewGroup,false);
            holder = new ViewHolder();
            holder.iv_Photo = (ImageView) view.findViewById(R.id.iv_Photo);
            holder.course_name = (TextView) view.findViewById(R.id.course_name);
            holder.apply_type = (TextView) view.findViewById(R.id.apply_type);
            holder.apply_time = (TextView) view.findViewById(R.id.apply_time);
            holder.backandname = (TextView) view.findViewById(R.id.backandname);
            holder.back_name = (TextView) view.findViewById(R.id.back_name);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_datatime = (TextView) view.findViewById(R.id.tv_datatime);
            holder.backandchange = (TextView) view.findViewById(R.id.backandchange);
            holder.moneyanddate = (TextView) view.findViewById(R.id.moneyanddate);
            holder.tv_cause = (TextView) view.findViewById(R.id.tv_cause);
            holder.btn_refuse = (TextView) view.findViewById(R.id.btn_refuse);
            holder.btn_agree = (TextView) view.findViewById(R.id.btn_agree);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        holder.iv_Photo.setTag(infoList.get(i).img_thumbnail);
        Drawable defaultBitmap = context.getResources().getDrawable(R.mipmap.growth_default_head);
        FileCacheForImage.DownloadImage(infoList.get(i).img_thumbnail,holder.iv_Photo ,
                new FileCacheForImage.SimpleDownCaCheListener(defaultBitmap));
        holder.course_name.setText(infoList.get(i).name);

        // apply_type 1 is a lesson-time change; any other value is shown as a withdrawal. In the
        // first case moneyanddate shows the new time range, and in the second it shows the price.
        if (infoList.get(i).apply_type == 1){//1是课时变更申请
            holder.apply_type.setText("课时变更申请");
            holder.backandname.setText("课时名称：");
            holder.tv_date.setText("预约时间：");
            holder.tv_datatime.setTextColor(context.getResources().getColor(R.color.loach_text));
            holder.backandchange.setText("变\t 更\t 为：");
            holder.moneyanddate.setTextColor(context.getResources().getColor(R.color.common_button_set));
            //新的时间
            String date = StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(infoList.get(i).new_begin));
            // new_begin is normalized to yyyy-MM-dd HH:mm:ss and turned into a timestamp string.
            // The *1000 below treats that timestamp as seconds when forming the dotted display
            // text, and Long.parseLong throws if the string is not numeric.
            String time = DateUtil.date2TimeStamp(date, "yyyy-MM-dd HH:mm:ss");//时间转时间戳
            String dateTime = DateUtil.getDottedTimeDate(Long.parseLong(time) * 1000);
            String date1 = StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(infoList.get(i).new_end));
            String time1 = DateUtil.date2TimeStamp(date1, "yyyy-MM-dd HH:mm:ss");//时间转时间戳
            String dateTime1 = DateUtil.getDottedTimeDate(Long.parseLong(time1) * 1000);
            // The start keeps its full date and time, while the end keeps only the part from its
            // first space on, leading space included. For example, start "D T1" and end "D T2"
            // give "D T1- T2". An end with no space makes indexOf return -1, and substring then
            // throws.
            String orderBtime = dateTime.substring(0,dateTime.length());
            String orderEtime = dateTime1.substring(dateTime1.indexOf(" "),dateTime1.length());
            holder.moneyanddate.setText(orderBtime + "-" + orderEtime);
        }else {
            holder.apply_type.setText("退课申请");
            holder.backandname.setText("退课名称：");
            holder.tv_date.setText("课程时间：");
            holder.tv_datatime.setTextColor(context.getResources().getColor(R.color.common_button_set));
            holder.backandchange.setText("退课金额：");
            holder.moneyanddate.setTextColor(context.getResources().getColor(R.color.common_button_set));
            // The price is shown with two decimals after a yuan sign.
            holder.moneyanddate.setText("￥" + MyTextUtil.double2TwoDecimal(infoList.get(i).price));
        }
        // The application time and the original lesson range are shown for both types, using the
        // same conversion chain as the new time.
        String date = StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(infoList.get(i).apply_time));
        String time = DateUtil.date2TimeStamp(date, "yyyy-MM-dd HH:mm:ss");//时间转时间戳
        String dateTime = DateUtil.getDottedTimeDate(Long.parseLong(time) * 1000);
        holder.apply_time.setText(dateTime);//申请时间
        holder.back_name.setText(infoList.get(i).course_name);//课程名称
        String date2 = StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(infoList.get(i).old_begin));
        String time2 = DateUtil.date2TimeStamp(date2, "yyyy-MM-dd HH:mm:ss");//时间转时间戳
        String dateTime2 = DateUtil.getDottedTimeDate(Long.parseLong(time2) * 1000);
        String date3 = StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(infoList.get(i).old_end));
        String time3 = DateUtil.date2TimeStamp(date3, "yyyy-MM-dd HH:mm:ss");//时间转时间戳
        String dateTime3 = DateUtil.getDottedTimeDate(Long.parseLong(time3) * 1000);
        // This trims the range the same way as the new time: the old end keeps only its time part.
        String orderBtime = dateTime2.substring(0,dateTime2.length());
        String orderEtime = dateTime3.substring(dateTime3.indexOf(" "),dateTime3.length());
        holder.tv_datatime.setText(orderBtime + "-" + orderEtime);//老的时间

        holder.tv_cause.setText(infoList.get(i).reason);

        //判断是否同意
        if (infoList.get(i).audit_status == 0){
            //初始情况

            holder.btn_refuse.setBackgroundResource(R.drawable.selector_orange_white_button);
            // Status 0 means no decision yet. Both buttons get the orange style and share one
            // color state list.
            ColorStateList selector = context.getResources().getColorStateList(R.color.selector_orange_text);
            holder.btn_refuse.setTextColor(selector);

            holder.btn_agree.setBackgroundResource(R.drawable.selector_orange_white_button);
            holder.btn_agree.setTextColor(selector);

            holder.btn_agree.setText("同意");
            holder.btn_refuse.setText("拒绝");

        }else if (infoList.get(i).audit_status == 1){//已经同意
            // Status 1 means agreed, and any other non-zero value means refused. Both grey out the
            // two buttons and put a check on the chosen one.
            holder.btn_agree.setText("同意✔");
            holder.btn_agree.setBackgroundResource(R.drawable.selector_gray_button);
            holder.btn_agree.setTextColor(context.getResources().getColor(R.color.loach_text));
            holder.btn_refuse.setText("拒绝");
            holder.btn_refuse.setBackgroundResource(R.drawable.selector_gray_button);
            holder.btn_refuse.setTextColor(context.getResources().getColor(R.color.loach_refuse));
        }else {//已经拒绝
            holder.btn_agree.setText("同意");
            holder.btn_agree.setBackgroundResource(R.drawable.selector_gray_button);
            holder.btn_agree.setTextColor(context.getResources().getColor(R.color.loach_refuse));
            holder.btn_refuse.setText("拒绝✔");
            holder.btn_refuse.setBackgroundResource(R.drawable.selector_gray_button);
            holder.btn_refuse.setTextColor(context.getResources().getColor(R.color.loach_text));
        }

        //拒绝
        holder.btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap does nothing once a decision is recorded. Only apply_type 2 asks for
                // confirmation first; other types send the refusal at once. The status is read
                // from infoList at tap time, so a status set by an earlier reply blocks the tap.
                if (infoList.get(i).audit_status == 0)
                if (infoList.get(i).apply_type == 2){//是退课申请弹框
                    CommonDialog.Build(activity).setMessage("确认拒绝该用户的退课申请？")
                            .setConfirm(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sends 2 as the audit status, which means refused.
                                    ConfirmRefundEntity(holder.btn_refuse,holder.btn_agree ,infoList.get(i).apply_id,infoList.get(i).apply_type,2);
                                }
                            }).showconfirm();
                }else {
                    ConfirmRefundEntity(holder.btn_refuse,holder.btn_agree ,infoList.get(i).apply_id,infoList.get(i).apply_type,2);
                }




            }
        });
//同意
        holder.btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gating matches the refuse button. The withdrawal dialog shows the refund
                // amount taken from price, and 1 is sent as the agreed status.
                if (infoList.get(i).audit_status == 0)
                    if (infoList.get(i).apply_type == 2){//退课申请弹框
                        CommonDialog.Build(activity).setTitle("确定退课？")
                                .setMessage("将退回该用户未上课费用" + MyTextUtil.double2TwoDecimal(infoList.get(i).price) + "元")
                                .setConfirm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ConfirmRefundEntity(holder.btn_refuse,holder.btn_agree ,infoList.get(i).apply_id,infoList.get(i).apply_type,1);
                                    }
                                }).showconfirm();
                    }else {
                        ConfirmRefundEntity(holder.btn_refuse,holder.btn_agree ,infoList.get(i).apply_id,infoList.get(i).apply_type,1);
                    }



            }
        });
/**
 * 跳转至用户中心
 * */
        holder.iv_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the host's user center for this row's from value.
                HostImpl.getHostInterface(context).
                        goUserCenterActivity(activity, infoList.get(i).from);
            }
        });


        return view;
    }


    //接口 请求 确认和拒绝
    public void ConfirmRefundEntity(final TextView refuse, final TextView agree, final int apply_id,int apply_type,final int audit_status){
        // Sends the decision for one application and, on success, restyles the two given buttons
        // and keeps the decision in the row's entry, so a later getView shows it too.
        try {
            // The request body holds the application id, its type and the chosen status as JSON.
            // If put throws JSONException, the outer catch logs it and no request is sent.
            JSONObject json = new JSONObject();
            json.put("apply_id", apply_id);
            json.put("apply_type",apply_type);//1课时变更2是退款申请
            json.put("audit_status",audit_status);//审核状态 1同意0默认2拒绝


        // The request goes out through the host's TCP channel as command 26, subcommand 4. A reply
        // is acted on only if it carries the same pair and reports success.
        HostImpl.getHostInterface(context).startTcp(activity, 26, 4, json.toString(),
                new onTcpListener() {
                    @Override
                    public void onResult(Context con, TcpResult tcpResult) {
                        if (tcpResult != null && tcpResult.getMaincommond() == 26 && tcpResult.getSubcommond() == 4){
                            if (tcpResult.isSuccessed()){
                                JSONObject jo;
                                try {
                                    jo = new JSONObject(tcpResult.getContent());
                                    // A missing res reads as 0, so it counts as a failure and
                                    // shows the server's reason in a toast. Values other than 0
                                    // and 1 are ignored.
                                    switch (jo.optInt("res")) {
                                        case 0:
                                            Toast.makeText(context,new JSONObject(tcpResult.getContent()).optString("reason"),Toast.LENGTH_SHORT).show();
                                            break;
                                        case 1:
                                            // Every entry with this apply_id gets the status, so
                                            // duplicates stay in step, and later taps on those
                                            // rows are ignored.
                                            for (MyApplyEntity entity : infoList) {
                                                if (entity.apply_id == apply_id) {
                                                    entity.audit_status = audit_status;
                                                }
                                            }
                                            // The two buttons passed in are restyled at once.
                                            // notifyDataSetChanged then rebinds the visible rows
                                            // from the updated infoList.
                                            refuse.setBackgroundResource(R.drawable.selector_gray_button);
                                            agree.setBackgroundResource(R.drawable.selector_gray_button);
                                            if (audit_status == 1){
                                                agree.setText("同意✔");
                                                agree.setTextColor(context.getResources().getColor(R.color.gray));
                                                refuse.setText("拒绝");
                                                refuse.setTextColor(context.getResources().getColor(R.color.auth_item));
                                            } else {
                                                agree.setText("同意");
                                                agree.setTextColor(context.getResources().getColor(R.color.auth_item));
                                                refuse.setText("拒绝✔");
                                                refuse.setTextColor(context.getResources().getColor(R.color.gray));
                                            }
                                            notifyDataSetChanged();

                                            break;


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
     * Caches the child views of one row. It is stored in the row's tag and reused when the row
     * view is recycled.
     */
    class ViewHolder{
        ImageView iv_Photo;
        TextView course_name, apply_type, apply_time, backandname, back_name, tv_date, tv_datatime;
        TextView backandchange, moneyanddate, tv_cause, btn_refuse, btn_agree;


    }
}
