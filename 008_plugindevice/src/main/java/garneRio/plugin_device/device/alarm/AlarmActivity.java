/*
 * Lists a device's detach alarm segments and lets the user toggle, edit, add or remove them. The
 * list loads over TCP command 7/52 on pull-to-refresh, and auto-refresh starts the first load.
 * Each row shows a time range, its weekdays and an on/off switch. Toggling a switch sends the
 * whole record with the new state through command 7/53. Tapping a row or the add button opens
 * AlarmEditActivity with request code 11. When it returns, the activity either drops one row by id
 * or reloads everything. alarmDatas is the single list behind the adapter, and positions carried
 * in AlarmUpdate index into it.
 */
package garneRio.plugin_device.device.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.util.DataFormat;

public class AlarmActivity extends BasePluginTitleActivity {
    XRefreshView swipeRefreshLayout;
    RecyclerView alarmRecyclerView;
    LinearLayout nodataLayout;
    AlarmAdapter alarmAdapter;
    /**
     * Shared by the adapter, the loader, the toggle callback and the row click handler. A row's
     * adapter position is its index in this list.
     */
    final List<AlarmData> alarmDatas = new ArrayList<>();
    DeviceData deviceData;
    ImageView rightView;
    RelativeLayout textLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // A device is required. Without one, the activity finishes before init, so nothing later
        // reads a null deviceData.
        deviceData = getIntent().getParcelableExtra("device");
        if(deviceData == null){
            showMessage("设备数据空");
            that.finish();
            return;
        }
        init();
    }

    private void init() {
        swipeRefreshLayout = (XRefreshView)that.findViewById(R.id.alarm_swipe_layout);
        // getAlarm is called only from onRefresh, so the initial load depends on this auto
        // refresh.
        swipeRefreshLayout.setAutoRefresh(true);
        swipeRefreshLayout.setNestedScrollView(R.id.alarm_recyclerview);
        swipeRefreshLayout.setPullRefreshEnable(true);
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){

            @Override
            public void onRefresh() {
                getAlarm();
            }
        });
        alarmRecyclerView = (RecyclerView) that.findViewById(R.id.alarm_recyclerview);
        alarmRecyclerView.setHasFixedSize(true);
        alarmRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        alarmAdapter = new AlarmAdapter();
        alarmRecyclerView.setAdapter(alarmAdapter);
        //屏蔽刷新动画
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        alarmRecyclerView.setItemAnimator(animator);
        // The adapter never overrides the view type, so every row is type 0, and up to 10 spare
        // row views are kept for reuse.
        alarmRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        nodataLayout = (LinearLayout)that.findViewById(R.id.alarm_nodata);
        that.findViewById(R.id.nodata_add).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                add();
            }
        });
        textLayout = (RelativeLayout)that.findViewById(R.id.alarm_text_layout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 is used both by add() and by the row click. A returned id removes that
        // row locally without a network call. A missing or empty id reloads the full list instead.
        if(resultCode == Activity.RESULT_OK && requestCode == 11){
            String id = null;
            if(data != null){
                id =  data.getStringExtra("id");
            }
            if(TextUtils.isEmpty(id)){
                swipeRefreshLayout.startRefresh();
            }else{
                alarmAdapter.remove(id);
            }
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("脱落报警");
        setDefaultBack();
        setRightView();
    }

    @Override
    public void onClickRight() {
        add();
    }

    private void add(){
        DLIntent intent = new DLIntent(getPackageName(),AlarmEditActivity.class);
        intent.putExtra("device", deviceData);
        startPluginActivityForResult(intent, 11);
    }

    private void setRightView(){
        if(rightView == null){
            rightView = new ImageView(that);
            rightView.setImageResource(R.drawable.add);
        }
        setTitleRight(rightView);
    }

    /**
     * Swaps between the list header and the empty layout. It acts only when the state actually
     * changes, so the title's add button is not removed or re-set on every call.
     */
    private void updateNodata(){
        if(alarmAdapter.getItemCount() == 0){
            if(nodataLayout.getVisibility() != View.VISIBLE){
                textLayout.setVisibility(View.GONE);
                nodataLayout.setVisibility(View.VISIBLE);
                removeRight();
            }
        }else{
            if(nodataLayout.getVisibility() != View.GONE){
                textLayout.setVisibility(View.VISIBLE);
                nodataLayout.setVisibility(View.GONE);
                setRightView();
            }
        }
    }

    /**
     * 获取分段报警
     */
    private void getAlarm(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei",deviceData.imei);
            mHostInterface.startTcp(that, 7, 52, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    swipeRefreshLayout.stopRefresh();
                    if(result.isSuccessed()){
                        try {
                            // Old rows are cleared only after a successful reply. On a failed
                            // reply they stay and only the message is shown.
                            alarmDatas.clear();
                            // A reply without a "detachs" array leaves the list empty, which
                            // switches the screen to the empty layout.
                            JSONArray jArray = new JSONObject(result.getContent()).optJSONArray("detachs");
                            if(jArray != null){
                                int length = jArray.length();
                                for( int i = 0; i < length; i++){
                                    alarmDatas.add(new AlarmData(jArray.optJSONObject(i)));
                                }
                            }
                            alarmAdapter.notifyDataSetChanged();
                            updateNodata();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改某个报警状态
     */
    private void UpdateAlarm(final AlarmUpdate update){
        // The server receives the full stored record, with only is_open taken from the switch. The
        // times are sent as strings, for example 480 becomes "480".
        try{
            AlarmData alarmData = alarmDatas.get(update.position);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei",alarmData.imei);
            jsonObject.put("detach_id",alarmData.detach_id);
            jsonObject.put("is_open",update.check ? 1 : 0);
            jsonObject.put("week",alarmData.week);
            jsonObject.put("begin_time",""+alarmData.begin_time);
            jsonObject.put("end_time",""+alarmData.end_time);

            showLoad();
            // The AlarmUpdate rides along as the request's extend value and is read back from the
            // result. The callback therefore uses the position and state captured when the switch
            // changed.
            mHostInterface.startTcp(that, 7, 53, jsonObject.toString(), update,new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    AlarmUpdate update = (AlarmUpdate) result.getExtend();
                    if(result.isSuccessed()){
                        // A reply of 0 means success. In that case the switch already shows the
                        // new state and only the stored is_open is updated. Any other number, or a
                        // failed request, rebinds the row, which puts the switch back to the
                        // stored is_open.
                        int res = Integer.parseInt(result.getContent());
                        if(res == 0){
                            showMessage("操作成功");
                            alarmDatas.get(update.position).is_open = update.check? 1 : 0;
                        }else{
                            showMessage("操作失败");
                            alarmAdapter.notifyItemChanged(update.position);
                        }
                    }else{
                        showMessage(result.getContent());
                        alarmAdapter.notifyItemChanged(update.position);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs a row position with the switch state the user chose. It is passed through the TCP call
     * so the reply can be matched to its row.
     */
    static final class AlarmUpdate{
        AlarmUpdate(int position,boolean check){
            this.position = position;
            this.check = check;
        }
        int position;
        boolean check;
    }

    final class AlarmAdapter extends RecyclerView.Adapter<AlarmHollder> {
        @Override
        public int getItemCount() {
            return alarmDatas.size();
        }
        @Override
        public void onBindViewHolder(AlarmHollder holder, int position) {
            AlarmData alarmData = alarmDatas.get(position);
            holder.time.setText(DataFormat.getTimeString(alarmData.begin_time)+"-"+DataFormat.getTimeString(alarmData.end_time));
            holder.week.setText(DataFormat.getWeekString(alarmData.week));
            // The listener is detached while the stored state is applied. Otherwise binding would
            // fire onCheckedChanged and send an update request for every row shown.
            holder.switchbutton.setOnCheckedChangeListener(null);
            holder.switchbutton.setChecked(alarmData.is_open != 0);
            holder.switchbutton.setOnCheckedChangeListener(holder);
        }

        @Override
        public AlarmHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlarmHollder(LayoutInflater.from(that).inflate(R.layout.item_silence,parent,false));
        }

        /**
         * Removes the first row whose detach_id equals id. Nothing happens if id is empty, the
         * list is empty or no row matches.
         */
        void remove(String id) {
            if (TextUtils.isEmpty(id) || alarmDatas.isEmpty()) {
                return;
            }
            for (int i = 0; i < alarmDatas.size(); i++) {
                if (id.equals(alarmDatas.get(i).detach_id)) {
                    notifyItemRemoved(i);
                    alarmDatas.remove(i);
                    // Rows after the removed one shift down by one, so they are rebound to refresh
                    // the positions their holders report.
                    notifyItemRangeChanged(i, getItemCount());
                    updateNodata();
                    return;
                }
            }
        }
    }

    final class AlarmHollder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView time;
        TextView week;
        Switch switchbutton;

        AlarmHollder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time_time);
            week = (TextView) itemView.findViewById(R.id.time_week);
            switchbutton = (Switch) itemView.findViewById(R.id.time_switch_button);
            // Set once here and set again on every bind after the temporary detach in
            // onBindViewHolder.
            switchbutton.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    DLIntent intent = new DLIntent(getPackageName(),AlarmEditActivity.class);
                    // getLayoutPosition picks the row the holder currently shows, so the edit
                    // screen receives that record along with the device.
                    intent.putExtra("alarm", alarmDatas.get(getLayoutPosition()));
                    intent.putExtra("device", deviceData);
                    startPluginActivityForResult(intent,11);
                }
            });
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Called only from user taps, because binding detaches this listener while it sets the
            // switch.
            UpdateAlarm(new AlarmUpdate(getLayoutPosition(),isChecked));
        }
    }
}
