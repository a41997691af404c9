/*
 * Shows a device's reminders in a pull-to-refresh list and lets the user add, edit or delete them,
 * loading the list over the host's TCP channel using the device's imei. onCreate needs the device
 * from the intent; if the device is present it wires the views and registers a local broadcast
 * receiver. A call to updateremindlist, as RemindEditActivity makes after a save, makes that
 * receiver start a refresh, and the refresh listener runs getData. getData refills the shared
 * remindDatas list that the adapter reads, and delete removes one entry by id once the server
 * confirms it. The empty-state layout and the title's add icon follow the list size, and add
 * refuses to open the editor once MAX_ADD_COUNT entries are listed.
 */
package garneRio.plugin_device.device.watch_c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;

public class RemindActivity extends BasePluginTitleActivity {
    /**
     * Device taken from the intent extra "device"; the editor receives it again, and its imei keys
     * every request.
     */
    DeviceData deviceData;
    /**
     * Backing list shared by the adapter, the holders' click handlers and the network callbacks.
     * It is cleared and refilled in place, so the adapter always reads the same list object.
     */
    final List<RemindData> remindDatas = new ArrayList<>();
    XRefreshView swipeRefreshLayout;
    RecyclerView recyclerView;
    RemindAdapter adapter;
    LinearLayout nodataLayout;
    /**
     * Built once, lazily, in setRightView, so every later toggle attaches the same view again.
     */
    ImageView rightView;
    /**
     * Compared with the adapter's item count; with a value of 1, add refuses as soon as one
     * reminder is listed.
     */
    public final int MAX_ADD_COUNT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
        // Without a device the screen cannot query, so it finishes early and never registers the
        // receiver, which is why onDestroy checks for null.
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            init();
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(ACTION_UPDATE_LIST)) {
                        // The refresh listener set in init runs getData, so the list reloads
                        // through the same path as a manual pull.
                        swipeRefreshLayout.startRefresh();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_UPDATE_LIST);
            LocalBroadcastManager.getInstance(that).registerReceiver(broadcastReceiver, intentFilter);
        }
    }


    /**
     * The receiver registered in onCreate and updateremindlist must use this same action string.
     */
    private final static String ACTION_UPDATE_LIST = "action:update_remind_list";
    BroadcastReceiver broadcastReceiver;

    @Override
    public void onDestroy() {
        // Still null when onCreate finished early because the device data was missing.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(that).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Static, so another screen can ask for a reload without holding this activity; only an
     * instance that has registered its receiver gets the broadcast.
     */
    public static void updateremindlist(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_LIST));
    }

    private void init() {
        swipeRefreshLayout = (XRefreshView) that.findViewById(R.id.remind_swiprefreshlayout);
        // onCreate never calls getData directly, so the first load also comes through the refresh
        // listener below.
        swipeRefreshLayout.setAutoRefresh(true);
        swipeRefreshLayout.setNestedScrollView(R.id.remind_recyclerview);
        swipeRefreshLayout.setPullRefreshEnable(true);
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        recyclerView = (RecyclerView) that.findViewById(R.id.remind_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(that));
        adapter = new RemindAdapter();
        recyclerView.setAdapter(adapter);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // The range and data-set change notifications in the adapter then rebind rows without a
        // change animation.
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);
        // View type 0 is the adapter's only type, because getItemViewType is not overridden.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);

        nodataLayout = (LinearLayout) that.findViewById(R.id.remind_nodata);
        // The empty-state button goes through add, so the same count limit applies.
        that.findViewById(R.id.nodata_add).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                add();
            }
        });
    }

    /**
     * Shows the empty layout and drops the title icon when no items remain; otherwise it hides the
     * layout and restores the icon. The visibility checks turn repeated calls into no-ops.
     */
    private void updateNodata() {
        if (adapter.getItemCount() == 0) {
            if (nodataLayout.getVisibility() != View.VISIBLE) {
                nodataLayout.setVisibility(View.VISIBLE);
                removeRight();
            }
        } else if (nodataLayout.getVisibility() != View.GONE) {
            nodataLayout.setVisibility(View.GONE);
            setRightView();
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("定时提醒");
        setDefaultBack();
        setRightView();
    }

    private void setRightView() {
        if (rightView == null) {
            rightView = new ImageView(that);
            rightView.setImageResource(R.drawable.add);
        }
        setTitleRight(rightView);
    }

    @Override
    public void onClickRight() {
        add();
    }

    private void add() {
        // Example: with MAX_ADD_COUNT 1 and one row listed, 1 >= 1, so a message is shown and the
        // editor does not open.
        if (adapter.getItemCount() >= MAX_ADD_COUNT) {
            showMessage("最多只能设置" + MAX_ADD_COUNT + "条提醒");
            return;
        }

        // Only the device is passed, so the editor builds a fresh RemindData with id 0 and saves
        // it as a new reminder.
        DLIntent intent = new DLIntent(getPackageName(), RemindEditActivity.class);
        intent.putExtra("device", deviceData);
        startPluginActivity(intent);
    }

    /**
     * Sends the imei as JSON. On success the content is parsed as a JSON array of reminders; on
     * failure the content is shown as a message.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            mHostInterface.startTcp(that, 7, 64, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Stopped first, so the spinner ends whatever the result.
                    swipeRefreshLayout.stopRefresh();
                    if (result.isSuccessed()) {
                        // Cleared only on success, so a failed request leaves the previous rows
                        // shown.
                        remindDatas.clear();
                        try {
                            JSONArray jArray = new JSONArray(result.getContent());
                            int length = jArray.length();
                            for (int i = 0; i < length; i++) {
                                // optJSONObject gives null for an entry that is not an object;
                                // RemindData then keeps its defaults.
                                remindDatas.add(new RemindData(jArray.optJSONObject(i)));
                            }
                            adapter.refresh();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the reminder's full fields and passes its id as an extra. The callback reads the id
     * back from getExtend, so it removes the right row even if positions have shifted in the
     * meantime.
     */
    private void delete(final RemindData remindInfo) {
        if (remindInfo == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", remindInfo.id);
            jsonObject.put("remind_time", StringFormatUtil.getDateTimeString(remindInfo.date));
            jsonObject.put("context", remindInfo.context);
            jsonObject.put("imei", remindInfo.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 67, jsonObject.toString(), Integer.valueOf(remindInfo.id), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        // The content is read as an integer; only 1 counts as a successful delete.
                        int res = Integer.parseInt(result.getContent());
                        if (res == 1) {
                            showMessage("删除成功");
                            int id = (Integer) result.getExtend();
                            adapter.delete(id);
                        } else {
                            showMessage("删除失败");
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap opens the editor with this row's reminder; a long press asks for confirmation and then
     * deletes it.
     */
    final class RemindHollder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        TextView textView;

        RemindHollder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.remind_text);
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    DLIntent intent = new DLIntent(getPackageName(), RemindEditActivity.class);
                    intent.putExtra("device", deviceData);
                    // The position is read at click time, so it matches the list after earlier
                    // removals.
                    intent.putExtra("remind", remindDatas.get(getLayoutPosition()));
                    startPluginActivity(intent);
                }
            });
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            CommonDialog.Build(that).setMessage("确定要删除吗？").setConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(remindDatas.get(getLayoutPosition()));
                }
            }).showconfirm();
            // Returning true consumes the long press, so the tap handler does not also fire.
            return true;
        }
    }

    final class RemindAdapter extends RecyclerView.Adapter<RemindHollder> {

        /**
         * Same pattern as the editor's formatter, so the list and the edit screen show identical
         * text.
         */
        final SimpleDateFormat sp = new SimpleDateFormat("yyyy年MM月dd日  HH:mm", Locale.getDefault());

        @Override
        public int getItemCount() {
            return remindDatas.size();
        }

        @Override
        public void onBindViewHolder(RemindHollder holder, int position) {
            RemindData remindData = remindDatas.get(position);
            holder.textView.setText(sp.format(remindData.date));
        }

        @Override
        public RemindHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            RemindHollder holder = new RemindHollder(LayoutInflater.from(that).inflate(R.layout.item_remind, parent, false));
            return holder;
        }

        /**
         * Searches linearly for the id and does nothing if it is not found. Example: ids [5,8] and
         * delete(8) match at i=1; the removal at 1 is notified and the list becomes [5]; the rows
         * from 1 onward are rebound; updateNodata runs.
         */
        void delete(int id) {
            int count = getItemCount();
            if (count == 0) return;
            for (int i = 0; i < count; i++) {
                if (remindDatas.get(i).id == id) {
                    notifyItemRemoved(i);
                    remindDatas.remove(i);
                    notifyItemRangeChanged(i, getItemCount());
                    updateNodata();
                    return;
                }
            }
        }

        /**
         * Trace with one item: the empty layout is hidden and the title icon removed; updateNodata
         * then finds the layout already GONE and leaves the icon off. With zero items,
         * updateNodata shows the empty layout and removes the icon. Every row is then rebound.
         */
        void refresh() {
            int count = getItemCount();
            if (count >= 1) {
                if (count > 0) {
                    nodataLayout.setVisibility(View.GONE);
                }
                removeRight();
            }
            updateNodata();
            notifyDataSetChanged();
        }
    }

}
