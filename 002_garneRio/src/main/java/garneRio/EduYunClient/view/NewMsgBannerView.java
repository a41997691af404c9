package garneRio.EduYunClient.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.account.IdentityMsgUtils;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

/**
 * 模块页顶部的新消息条：向服务器要当前身份在该模块的未读数（21/74），"全部已读"时标为已读（21/75）
 */
public class NewMsgBannerView extends LinearLayout {

    public interface onNewMsgBannerViewListenerEx {
        void onNewMsgBannerViewModuleUnreadCount(IdentityMsgUtils.MsgCountResult result);

        void onNewMsgBannerViewPublish();

        void onNewMsgBannerViewReadAll();

        void onNewMsgBannerViewUnreadClear();
    }

    public interface HasMessageListener {
        void hasMessage(IdentityMsgUtils.MsgCountResult result);

        void clearMessage();
    }

    private int module;
    private Activity activity;
    private onNewMsgBannerViewListenerEx listener;
    private HasMessageListener hasMessageListener;
    private final TextView textView;

    public NewMsgBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }

    public void setParam(int module, Activity activity, onNewMsgBannerViewListenerEx listener) {
        this.module = module;
        this.activity = activity;
        this.listener = listener;
    }

    public void setHasMessageListener(HasMessageListener listener) {
        hasMessageListener = listener;
    }

    private JSONObject param() throws JSONException {
        IdentityBean identity = BaseData.getInstance(getContext()).getIdentity();
        JSONObject param = new JSONObject();
        param.put("uid", BaseData.getInstance(getContext()).uid);
        param.put("uid_child", identity.uid_child);
        param.put("user_type", identity.user_type);
        param.put("module", module);
        return param;
    }

    /**
     * 取未读数
     */
    public void updateMsg() {
        try {
            new TcpClient(activity, 21, 74, param().toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (!result.isSuccessed()) return;
                    try {
                        IdentityMsgUtils.MsgCountResult count = new IdentityMsgUtils.MsgCountResult(new JSONObject(result.getContent()));
                        show(count);
                        if (listener != null) listener.onNewMsgBannerViewModuleUnreadCount(count);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 全部标为已读
     */
    public void watched() {
        try {
            new TcpClient(activity, 21, 75, param().toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (!result.isSuccessed()) return;
                    textView.setText(R.string.no_new_msg);
                    if (hasMessageListener != null) hasMessageListener.clearMessage();
                    if (listener != null) {
                        listener.onNewMsgBannerViewReadAll();
                        listener.onNewMsgBannerViewUnreadClear();
                    }
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void show(IdentityMsgUtils.MsgCountResult count) {
        if (count.total() > 0) {
            textView.setText(getContext().getString(R.string.new_msg_count, count.total()));
            if (hasMessageListener != null) hasMessageListener.hasMessage(count);
        } else {
            textView.setText(R.string.no_new_msg);
            if (hasMessageListener != null) hasMessageListener.clearMessage();
        }
    }
}
