/*
 * Binds chat lines into a RecyclerView, each formatted by CommonUtilsManager from a sender label
 * and the message content. The constructor used picks the source. Live chat-room messages use type
 * 0; recorded LiveRecordMsgEntity items use the given type. setActivity has to be called before
 * binding, because the activity is passed to the formatter and to BaseData.
 */
package garneRio.plugin_live.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.support.bean.BaseData;
import com.support.util.CommonUtilsManager;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.LiveRecordMsgEntity;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MyViewHolder> {
    private List<ChatRoomMessage> msgData;
    private List<LiveRecordMsgEntity> model;
    private LayoutInflater mInflater;
    private Activity activity;
    /**
     * The value 0 selects msgData; any other value selects model.
     */
    private int type = 0;

    public MsgAdapter(List<ChatRoomMessage> datas, LayoutInflater layoutInflater) {
        msgData = datas;
        mInflater = layoutInflater;
    }

    public MsgAdapter(List<LiveRecordMsgEntity> list, LayoutInflater inflater, int type) {
        mInflater = inflater;
        model = list;
        this.type = type;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One item layout serves both sources, and viewType is ignored.
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.layout_msg, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (type == 0) {
            if (msgData != null && msgData.size() > 0) {
                ChatRoomMessage message = msgData.get(position);
                String name = "";
                // A direction value of 1 takes the sender's nickname from the chat-room extension.
                // Any other direction uses the fixed self label.
                if (message.getDirect().getValue() == 1) {
                    name = message.getChatRoomMessageExtension().getSenderNick() + " :";
                } else {
                    name = "我 :";
                }
                holder.msg_name.setText(CommonUtilsManager.getExpressionString(activity, name, message.getContent(), holder.msg_name));
            }
        } else {
            if (model != null && model.size() > 0) {
                LiveRecordMsgEntity entity = model.get(position);
                String name = "";
                // A record is labelled as the user's own when its from id equals the uid held by
                // BaseData. Otherwise the stored name is used, followed by a colon.
                if (BaseData.getInstance(activity).uid==entity.getFrom()) {
                    name = "我 :";
                } else {
                    name = entity.getName() + ":";
                }
                holder.msg_name.setText(CommonUtilsManager.getExpressionString(activity, name, entity.getMessage(), holder.msg_name));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from msgData when type is 0, and from model for every other type. A
        // null source list gives 0.
        if (type != 0 ? model != null : msgData != null)
            return type != 0 ? model.size() : msgData.size();
        else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView msg_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            msg_name = (TextView) itemView.findViewById(R.id.msg_name);
        }
    }
}
