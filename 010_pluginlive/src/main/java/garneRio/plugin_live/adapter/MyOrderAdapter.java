/*
 * Shows the user's orders. Each row has a title carrying a status icon, a formatted time, and a
 * price in money or score points. The list arrives through setInfoList, which refreshes the view;
 * with no list the adapter reports no rows. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.support.util.DateUtil;
import com.support.util.MyTextUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.MyOrderResultEntity;

public class MyOrderAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * A shared scratch field that every getView call overwrites before use. It carries nothing
     * from one row to the next.
     */
    String orderTitle;
    public MyOrderAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
    }
    List<MyOrderResultEntity> infoList;
    public void setInfoList(List<MyOrderResultEntity> infoList) {
        this.infoList=infoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoList==null?0:infoList.size() ;
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        if(view==null){
            view=inflater.inflate(R.layout.activity_myorder_listitem,viewGroup,false);
            holder=new ViewHolder();
            holder.tv_orderName=(TextView)view.findViewById(R.id.tv_orderName);
            holder.tv_detailsinfo=(TextView)view.findViewById(R.id.tv_detailsinfo);
            holder.tv_money=(TextView)view.findViewById(R.id.tv_money);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        MyOrderResultEntity entity=infoList.get(i);
        // When operate_status is not 1, the icon src follows order_status: 0, 1, or any other
        // value. Operate_status 1 always gets the same src as the "any other" case. Each src is a
        // fixed number passed to the image getter from Utility.
        if(entity.operate_status!=1){
            if(entity.order_status==0){
                orderTitle="<img src=\"2130837689\" /> " + entity.course_name;
            }else if(entity.order_status==1){
                orderTitle="<img src=\"2130837520\" /> " + entity.course_name;
            }else{
                orderTitle="<img src=\"2130837686\" /> " + entity.course_name;
            }
        }else{
            orderTitle="<img src=\"2130837686\" /> " + entity.course_name;
        }


        holder.tv_orderName.setText(Html.fromHtml(orderTitle,Utility.ImageGetter(context), null));
        // Order_status 0 shows order_time, and every other status shows pay_time.
        if(entity.order_status==0){
            Date compareDate = StringFormatUtil.getDate(entity.order_time);
            // The date is parsed and rendered as "yyyy-MM-dd HH:mm:ss", then turned into a
            // timestamp string by DateUtil. That string is parsed as a long and multiplied by 1000
            // before getTimeDate formats it. A non-numeric timestamp string makes Long.parseLong
            // throw NumberFormatException.
            String time= DateUtil.getTimeDate(Long.parseLong(DateUtil.date2TimeStamp(StringFormatUtil.getDateTimeString(compareDate),"yyyy-MM-dd HH:mm:ss"))*1000);
            holder.tv_detailsinfo.setText(time);
        }else{
            Date compareDate = StringFormatUtil.getDate(infoList.get(i).pay_time);
            String time=DateUtil.getTimeDate(Long.parseLong(DateUtil.date2TimeStamp(StringFormatUtil.getDateTimeString(compareDate),"yyyy-MM-dd HH:mm:ss"))*1000);
            holder.tv_detailsinfo.setText(time);
        }
        // For score items the int cast drops the fraction, so an order_total of 150.5 shows as
        // "150积分".
        if(entity.is_score_course!=0){
            //积分功能商品
            holder.tv_money.setText(String.format(Locale.getDefault(),"%d积分",(int)entity.order_total));
        }else{
            // Money orders are formatted with the default locale: the ￥ sign followed by the
            // two-decimal string from MyTextUtil.
            holder.tv_money.setText(String.format(Locale.getDefault(),"￥%s", MyTextUtil.double2TwoDecimal(entity.order_total)));
        }
        return view;
    }
    class ViewHolder{
        TextView tv_orderName,tv_detailsinfo,tv_money;
    }

}
