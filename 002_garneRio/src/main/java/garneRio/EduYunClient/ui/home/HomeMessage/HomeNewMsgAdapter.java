/*
 * Shows the home page's list of new home-school messages and opens a detail page in the web view
 * plugin when a row is tapped. setInfoList stores the rows together with the current user
 * identity. The click handler later reads that identity to build the page URL, so setInfoList must
 * be called before any tap. getView binds a recycled row, marks unread rows, shows a relative send
 * time from getDate and feeds attached images into a nested grid adapter. getDate falls back to
 * getMsgDate for dates more than 30 days old.
 */
package garneRio.EduYunClient.ui.home.HomeMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.bean.UserIdentity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.StringFormatUtil;
import com.support.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.util.PluginUtil;

public class HomeNewMsgAdapter extends BaseAdapter {
    private Context context;
    private List<HomePageResult> infoList;
    private LayoutInflater inflater;
    /**
     * The signed-in role's identity. It supplies user_type, class_id and school_id to every detail
     * URL built on tap.
     */
    private UserIdentity currenIdentity;

    public HomeNewMsgAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setInfoList(List<HomePageResult> list, UserIdentity currenIdentity) {
        // Replaces the list and identity together and refreshes. The list is kept by reference.
        infoList = list;
        this.currenIdentity = currenIdentity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoList == null ? 0 : this.infoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a list has been set and position is in range.
        return this.infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_home_unread_list, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.home_newmessage_content);
            holder.time = (TextView) convertView.findViewById(R.id.home_newmessage_time);
            holder.title = (TextView) convertView.findViewById(R.id.home_newmessage_title);
            holder.cross = convertView.findViewById(R.id.home_newmessage_item_line_cross);
            holder.end = convertView.findViewById(R.id.home_newmessage_item_line_end);
            holder.unreadsign = (ImageView) convertView.findViewById(R.id.home_newmessage_item_unreadsign);
            holder.imgs = (NoScrollGridView) convertView.findViewById(R.id.home_newmessage_content_imgs);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomePageResult entity = (HomePageResult) getItem(position);
        // The last row shows the end line instead of the cross separator; every other row does the
        // reverse.
        if (position == getCount() - 1) {
            holder.cross.setVisibility(View.GONE);
            holder.end.setVisibility(View.VISIBLE);
        } else {
            holder.cross.setVisibility(View.VISIBLE);
            holder.end.setVisibility(View.GONE);
        }
        // A readstatus of 0 shows the orange dot; any other value shows the gray one.
        if (entity.readstatus == 0) {
            holder.unreadsign.setImageResource(R.drawable.orangepoint);
        } else {
            holder.unreadsign.setImageResource(R.drawable.graypoint);
        }
        holder.title.setText(entity.title);
        holder.content.setText(entity.context);
        if (entity.send_time == null) {
            holder.time.setText("");
        } else {
            // For example, a message sent 2 days and 5 hours ago shows 2天前.
            holder.time.setText(getDate(entity.send_time));
        }
        holder.imgs.setVisibility(View.VISIBLE);
        // The image grid keeps its adapter across recycling. One is created only the first time a
        // row view is bound, and afterwards it is refilled with each entity's images.
        HomeNewMsgItemImgAdaper adapter = (HomeNewMsgItemImgAdaper) holder.imgs.getAdapter();
        if (adapter == null) {
            adapter = new HomeNewMsgItemImgAdaper(context);
            holder.imgs.setAdapter(adapter);
        }
        // Rows without images hide the grid. The adapter keeps the previous row's images, but they
        // are not shown.
        if (entity.imgs != null && entity.imgs.size() > 0) {
            adapter.setImgList(entity.imgs);
            holder.imgs.setVisibility(View.VISIBLE);
        } else {
            holder.imgs.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The entity is looked up again by position at tap time, so it comes from whatever
                // list is current when tapped.
                HomePageResult entity = (HomePageResult) getItem(position);
                ActivityContactSchoolIntentData data;
                // Each handled message type opens a local asset page in plugin_webview.apk with
                // its own title. Types not listed here do nothing on tap.
                switch (entity.message_type_id) {
                    case 2://通知
                        data = new ActivityContactSchoolIntentData();
                        // For notices, homework and activities, a non-zero user_type adds push=1,
                        // while user_type 0 sends mes_send_id instead. message_type_name is send
                        // when is_send is 1 and get otherwise.
                        data.url = "file:///android_asset/homeschoolcommunication/messagedetail.html?id=" + entity.original_id + "&user_type=" + currenIdentity.user_type + (currenIdentity.user_type != 0 ? "&push=1" : "&mes_send_id=" + entity.mes_send_id) + "&uid=" + BaseData.getInstance(context).uid + "&uid_child=" + entity.uid_child + "&class_id=" + currenIdentity.class_id + "&message_type_name=" + (entity.is_send == 1 ? "send" : "get") + "&message_type_id=2&type=0";
                        data.title = "通知详情";
                        PluginUtil.startPluginData(context, "plugin_webview.apk", data);
                        break;
                    case 3://作业
                        data = new ActivityContactSchoolIntentData();
                        // Same query as notices except message_type_id=3.
                        data.url = "file:///android_asset/homeschoolcommunication/messagedetail.html?id=" + entity.original_id + "&user_type=" + currenIdentity.user_type + (currenIdentity.user_type != 0 ? "&push=1" : "&mes_send_id=" + entity.mes_send_id) + "&uid=" + BaseData.getInstance(context).uid + "&uid_child=" + entity.uid_child + "&class_id=" + currenIdentity.class_id + "&message_type_name=" + (entity.is_send == 1 ? "send" : "get") + "&message_type_id=3&type=0";
                        data.title = "作业详情";
                        PluginUtil.startPluginData(context, "plugin_webview.apk", data);
                        break;
                    case 4://成绩
                        data = new ActivityContactSchoolIntentData();
                        // The score page takes original_id as exam_id and passes the identity's
                        // class_id both as class_id and sel_class_id. User type 0 adds no extra
                        // parameter here.
                        data.url = "file:///android_asset/homeschoolcommunication/exam/studentanalyze.html?uid=" + BaseData.getInstance(context).uid + "&user_type=" + currenIdentity.user_type + (currenIdentity.user_type != 0 ? "&push=1" : "") + "&class_id=" + currenIdentity.class_id + "&uid_child=" + entity.uid_child + "&exam_id=" + entity.original_id + "&sel_class_id=" + currenIdentity.class_id + "&type=0";
                        data.title = "成绩详情";
                        PluginUtil.startPluginData(context, "plugin_webview.apk", data);
                        break;
                    case 8://活动
                        data = new ActivityContactSchoolIntentData();
                        // Same query as notices except message_type_id=8.
                        data.url = "file:///android_asset/homeschoolcommunication/messagedetail.html?id=" + entity.original_id + "&user_type=" + currenIdentity.user_type + (currenIdentity.user_type != 0 ? "&push=1" : "&mes_send_id=" + entity.mes_send_id) + "&uid=" + BaseData.getInstance(context).uid + "&uid_child=" + entity.uid_child + "&class_id=" + currenIdentity.class_id + "&message_type_name=" + (entity.is_send == 1 ? "send" : "get") + "&message_type_id=8&type=0";
                        data.title = "活动详情";
                        PluginUtil.startPluginData(context, "plugin_webview.apk", data);
                        break;

                    case 26://到校标签
                        data = new ActivityContactSchoolIntentData();
                        // Attendance log for arrivals uses att_type 1, with the day taken from
                        // send_time through StringFormatUtil.getDateString. The departure case
                        // below differs only by att_type 2.
                        data.url = "file:///android_asset/homeschoolcommunication/attendance/studentattendancelog.html?uid=" + BaseData.getInstance(context).uid + "&school_id=" + currenIdentity.school_id + "&user_type=" + currenIdentity.user_type + (currenIdentity.user_type != 0 ? "&push=1" : "") + "&class_id=" + currenIdentity.class_id + "&uid_child=" + entity.uid_child + "&att_type=" + 1 + "&att_date=" + StringFormatUtil.getDateString(entity.send_time) + "&type=0";
                        data.title = "考勤列表";
                        PluginUtil.startPluginData(context, "plugin_webview.apk", data);
                        break;
                    case 27://离校标签
                        data = new ActivityContactSchoolIntentData();
                        data.url = "file:///android_asset/homeschoolcommunication/attendance/studentattendancelog.html?uid=" + BaseData.getInstance(context).uid + "&school_id=" + currenIdentity.school_id + "&user_type=" + currenIdentity.user_type + (currenIdentity.user_type != 0 ? "&push=1" : "") + "&class_id=" + currenIdentity.class_id + "&uid_child=" + entity.uid_child + "&att_type=" + 2 + "&att_date=" + StringFormatUtil.getDateString(entity.send_time) + "&type=0";
                        data.title = "考勤列表";
                        PluginUtil.startPluginData(context, "plugin_webview.apk", data);
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * 刚刚 ，**秒前, **分钟前, **小时前, **天前, 一个月后为具体时间
     */
    public static String getDate(Date date) {
        // Picks the relative wording from the elapsed milliseconds, checking days, then hours,
        // minutes and seconds with integer division. Example: 45 s gives 45秒前, 30 days still gives
        // 30天前, and 31 days switches to getMsgDate. A zero or negative delta, meaning a future
        // date, gives 刚刚. A null date returns null.
        String str = null;
        if (date == null) {
            return str;
        } else {
            long deltime = new Date().getTime() - date.getTime();
            if (deltime > 0) {
                long deltemp = deltime / (24 * 60 * 60 * 1000);
                if (deltemp > 30) {
                    str = getMsgDate(date);
                } else if (deltemp > 0) {
                    str = deltemp + "天前";
                } else {
                    deltemp = deltime / (60 * 60 * 1000);
                    if (deltemp > 0) {
                        str = deltemp + "小时前";
                    } else {
                        deltemp = deltime / (60 * 1000);
                        if (deltemp > 0) {
                            str = deltemp + "分钟前";
                        } else {
                            deltemp = deltime / (1000);
                            if (deltemp > 0) {
                                str = deltemp + "秒前";
                            } else {
                                str = "刚刚";
                            }
                        }
                    }
                }
            } else {
                str = "刚刚";
            }
        }
        return str;
    }

    /**
     * 显示时间 当年MM-dd，非当年 yyyy-MM-dd
     */
    @SuppressWarnings("deprecation")
    public static String getMsgDate(Date date) {
        // Returns null for a null date. A new formatter is created on each call.
        String str = null;
        if (date == null) {
            return str;
        } else {
            Date now = new Date();
            SimpleDateFormat sim;
            // getYear counts years since 1900 in the default time zone. Only an earlier year adds
            // the year to the format, so the current year or a later one shows just month and day.
            if (date.getYear() < now.getYear()) {
                sim = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            } else {
                sim = new SimpleDateFormat("MM-dd", Locale.getDefault());
            }
            str = sim.format(date);
        }

        return str;
    }

    /**
     * Caches the row's child views in the row tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        NoScrollGridView imgs;
        View cross;
        View end;
        ImageView unreadsign;
    }
}
