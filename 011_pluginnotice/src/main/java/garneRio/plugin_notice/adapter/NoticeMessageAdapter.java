/*
 * Binds a list of notice messages to rows showing title, body, sender name, a formatted receive
 * time, a status icon and an optional selection checkbox. Rows are recycled through a ViewHolder
 * kept in the view's tag, so getView sets every state-dependent view on each call. The icon shows
 * whether the current user sent the message, else whether it is unread (status 0) or read.
 * setCheckBoxShow switches every checkbox on or off at once, while each row's tick comes from the
 * message's selected flag.
 */
package garneRio.plugin_notice.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.util.DateUtil;

import java.util.ArrayList;

import garneRio.plugin_notice.R;
import garneRio.plugin_notice.beans.EduNoticeMessageBean;

/**
 * 通知消息列表适配器
 */

public class NoticeMessageAdapter extends BaseAdapter {
    Context context;
    ArrayList<EduNoticeMessageBean> messageList;
    /**
     * Controls only whether checkboxes are visible; which ones are ticked comes from each bean's
     * isSelected().
     */
    private boolean showCheckbox;

    public NoticeMessageAdapter(Context context, ArrayList<EduNoticeMessageBean> messageList, boolean showCheckbox) {
        this.context = context;
        this.messageList = messageList;
        this.showCheckbox = showCheckbox;
    }

    /**
     * Leaves context and messageList null; with a null list getCount reports 0 rows.
     */
    public NoticeMessageAdapter() {
    }

    /**
     * Calls notifyDataSetChanged so every visible row rebinds and shows or hides its checkbox.
     */
    public void setCheckBoxShow(boolean flag) {
        this.showCheckbox = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList == null ? 0 : messageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position rather than the bean; callers read messageList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.notice_message_list_adapter_layout, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.Edu_NoticeList_Title);
            holder.time = (TextView) convertView.findViewById(R.id.Edu_NoticeList_timeText);
            holder.content = (TextView) convertView.findViewById(R.id.Edu_NoticeList_Content);
            holder.reviewFlag = (TextView) convertView.findViewById(R.id.Edu_NoticeList_reviewFlag);
            holder.userName = (TextView) convertView.findViewById(R.id.Edu_NoticeList_Name);
            holder.img = (ImageView) convertView.findViewById(R.id.Edu_NoticeList_imgFlag);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.Edu_Noticelist_checkBox);
            holder.imgTv = (TextView) convertView.findViewById(R.id.Edu_NoticeList_mySendImgTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(messageList.get(position).getTitle());
        holder.content.setText(messageList.get(position).getContext());
        holder.userName.setText(messageList.get(position).getUid_send_name());
        // The review flag is shown for mes_status 0 here, but both branches below for messages
        // from other users hide it again, so it stays visible only on the user's own messages with
        // mes_status 0.
        if (messageList.get(position).getMes_status() == 0) {
            holder.reviewFlag.setVisibility(View.VISIBLE);
        } else {
            holder.reviewFlag.setVisibility(View.INVISIBLE);
        }
        // get_date is converted with the pattern "yyyy-MM-dd HH:mm:ss", the string result is
        // parsed as a long and multiplied by 1000 before getListDate formats it; a non-numeric
        // result makes Long.parseLong throw NumberFormatException.
        holder.time.setText(DateUtil.getListDate(Long.parseLong(DateUtil.date2TimeStamp(messageList.get(position).getGet_date(), "yyyy-MM-dd HH:mm:ss")) * 1000));

        //通知标签  当前用户自己发布的通知
        if (messageList.get(position).getUid_send() == BaseData.getInstance(context).uid) {
            holder.imgTv.setVisibility(View.VISIBLE);
            // Context.getDrawable exists only from API level 21, so older devices go through
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= 21) {
                holder.img.setImageDrawable(context.getDrawable(R.drawable.mypublish_flag2));
            } else {
                holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.mypublish_flag2));
            }
        } else {
            // Status 0 selects the new-message icon, any other value the read icon; both hide
            // imgTv, which only own messages show.
            if (messageList.get(position).getStatus() == 0) {
                holder.imgTv.setVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.img.setImageDrawable(context.getDrawable(R.drawable.newmessage_flag));
                } else {
                    holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.newmessage_flag));
                }
                holder.reviewFlag.setVisibility(View.INVISIBLE);
            } else {
                holder.imgTv.setVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.img.setImageDrawable(context.getDrawable(R.drawable.readedmessage_flag));
                } else {
                    holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.readedmessage_flag));
                }
                holder.reviewFlag.setVisibility(View.INVISIBLE);
            }
        }

        // Set in both branches because a recycled row may still hold the previous message's tick.
        if (messageList.get(position).isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        if (showCheckbox) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the checkbox takes no space when selection mode is
            // off.
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        TextView reviewFlag;
        TextView userName;
        ImageView img;
        TextView imgTv;
        CheckBox checkBox;
    }
}
