/*
 * Lists a device's alarms in a pull-to-refresh RecyclerView and lets the user switch each alarm on
 * or off, or open ClockEditActivity to add or edit one. clockDatas is the list shared by all of
 * them: getClock refills it from the server, the adapter binds from it, and UpdataClock reads from
 * it and patches it. Auto-refresh at start triggers the first getClock. Toggling a row's switch
 * sends an update for that position. Results from the edit screen (request 11) either remove one
 * alarm by id or trigger a full reload. updateNodata switches between the empty view and the
 * title's add icon.
 */
package garneRio.plugin_device.device.clock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ClockActivity extends BasePluginTitleActivity {
    /**
     * Final so the adapter and the TCP callbacks always share one instance; it is cleared and
     * refilled, never replaced.
     */
    final List<ClockData> clockDatas=new ArrayList<>();
    ClockAdapter clockAdapter;
    RecyclerView clockRecyclerView;
    XRefreshView swipeRefreshLayout;
    LinearLayout nodataLayout;
    ImageView rightView;
    DeviceData deviceData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        deviceData=getIntent().getParcelableExtra("device");
        if(deviceData==null){
            showMessage("设备数据空");
            that.finish();
            return;
        }
        init();
    }

    private void init(){
        swipeRefreshLayout = (XRefreshView) that.findViewById(R.id.clock_swipe_layout);
        // Auto-refresh makes the view call onRefresh on its own, so the first getClock happens
        // without an explicit call in onCreate.
        swipeRefreshLayout.setAutoRefresh(true);
        swipeRefreshLayout.setNestedScrollView(R.id.clock_recyclerview);
        swipeRefreshLayout.setPullRefreshEnable(true);
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());//设置刷新head
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getClock();
            }
        });
        clockRecyclerView = (RecyclerView) that.findViewById(R.id.clock_recyclerview);
        clockRecyclerView.setHasFixedSize(true);
        clockRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        clockAdapter = new ClockAdapter();
        clockRecyclerView.setAdapter(clockAdapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged rebinds a row in place without a
        // cross-fade between the old and new views.
        itemAnimator.setSupportsChangeAnimations(false);//界面刷新时，新旧view切换动画取消
        clockRecyclerView.setItemAnimator(itemAnimator);
        // The adapter defines no view types, so every row is type 0, and the pool keeps up to 10
        // of them.
        clockRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);


        nodataLayout=(LinearLayout)that.findViewById(R.id.clock_nodata);
        that.findViewById(R.id.nodata_add).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                add();
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==Activity.RESULT_OK){
            // Request 11 is used both by add() and by a row click. A non-zero "id" extra removes
            // that alarm locally, while a missing intent or id 0 reloads the whole list.
            if(requestCode==11){
                int id=data!=null?data.getIntExtra("id",0):0;
                if(id==0){
                    swipeRefreshLayout.startRefresh();
                }else{
                    clockAdapter.remove(id);}
            }
        }
    }
    @Override
    public void initTitle() {
        setTitleMiddle("闹钟");
        setDefaultBack();
        setRightView();
    }

    @Override
    public void onClickRight() {
        add();
    }
    private void setRightView() {
        // The icon view is created once and reused each time the add button is restored.
        if(rightView==null){
            rightView=new ImageView(that);
            rightView.setImageResource(R.drawable.add);
        }
        setTitleRight(rightView);
    }
    /**
     * Visibility is changed only when it actually differs. With an empty list, the no-data layout
     * (which has its own add button) appears and the title's add icon is removed. Otherwise the
     * layout is hidden and the icon returns.
     */
    private void updateNodata(){
        if(clockAdapter.getItemCount()==0){
            if(nodataLayout.getVisibility()!=View.VISIBLE){
                nodataLayout.setVisibility(View.VISIBLE);
                removeRight();
            }
        }else if(nodataLayout.getVisibility()!=View.GONE){
            nodataLayout.setVisibility(View.GONE);
            setRightView();
        }
    }

    private void getClock() {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("imei",deviceData.imei);
            mHostInterface.startTcp(that, 7, 21, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // The refresh indicator stops before the success check, so it ends whether or
                    // not the request succeeded.
                    swipeRefreshLayout.stopRefresh();
                    if (result.isSuccessed()) {
                        try {
                            // The list is rebuilt only on success, and a failed request leaves the
                            // previous rows in place.
                            clockDatas.clear();
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            JSONArray array = jsonObject.optJSONArray("mt_alarm");
                            // A missing "mt_alarm" array gives size 0, which produces an empty
                            // list and the no-data view.
                            for (int i = 0, size = array == null ? 0 : array.length(); i < size; i++) {
                                clockDatas.add(new ClockData(array.optJSONObject(i)));
                            }
                            clockAdapter.notifyDataSetChanged();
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
     * Sends the stored alarm with only its switch state changed. The ring is fixed to "CH1", the
     * alarm is wrapped under "mt_alarm" with type 1, and clockUpdate rides along as the extra
     * value so the callback knows the row.
     */
    private void UpdataClock(ClockUpdate clockUpdate) {
        if(clockUpdate!=null){
            try {
                ClockData c=clockDatas.get(clockUpdate.position);
                JSONObject clock=new JSONObject();
                clock.put("id",c.id);
                clock.put("imei",c.imei);
                clock.put("day",c.days);
                clock.put("alarm_time",c.alarm_time);
                clock.put("limiter",clockUpdate.check?1:0);
                clock.put("ring","CH1");
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("mt_alarm",clock);
                jsonObject.put("type",1);
                showLoad();
                mHostInterface.startTcp(that, 7, 22, jsonObject.toString(), clockUpdate, new onTcpListener() {
                    @Override
                    public void onResult(Context context, TcpResult result) {
                        dismissLoad();
                        ClockUpdate cu=(ClockUpdate)result.getExtend();
                        if(result.isSuccessed()){
                            try{
                                JSONObject jsonObject=new JSONObject(result.getContent());
                                int res=jsonObject.optInt("res");
                                // On res 2 the switch already shows the new state, so only the
                                // stored limiter is updated. On any other outcome,
                                // notifyItemChanged rebinds from the unchanged data and flips the
                                // switch back.
                                if(res==2){//修改成功
                                    showMessage("设置成功");
                                    clockDatas.get(cu.position).limiter=cu.check?1:0;
                                }else{
                                    showMessage("设置失败");
                                    clockAdapter.notifyItemChanged(cu.position);
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }else{
                            showMessage(result.getContent());
                            clockAdapter.notifyItemChanged(cu.position);
                        }
                    }
                });
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void add(){
        DLIntent intent=new DLIntent(getPackageName(),ClockEditActivity.class);
        intent.putExtra("device",deviceData);
        startPluginActivityForResult(intent,11);
    }

    final class ClockAdapter extends RecyclerView.Adapter<ClockHollder>{

        @Override
        public int getItemCount() {
            return clockDatas.size();
        }

        @Override
        public void onBindViewHolder(ClockHollder holder,int position) {
            ClockData data = clockDatas.get(position);
            holder.time.setText(DataFormat.getTimeString(data.alarm_time));
            holder.week.setText(DataFormat.getWeekString(data.days));
            // The listener is detached while setChecked runs so that binding a row never fires
            // onCheckedChanged and sends a spurious update request. It is reattached afterwards.
            holder.switchbutton.setOnCheckedChangeListener(null);
            holder.switchbutton.setChecked(data.limiter!=0);
            holder.switchbutton.setOnCheckedChangeListener(holder);
        }

        @Override
        public ClockHollder onCreateViewHolder(ViewGroup parent,int viewType) {
            return new ClockHollder(LayoutInflater.from(ClockActivity.this.that).inflate(R.layout.item_clock,parent,false));
        }

        /**
         * Linear search by alarm id that removes only the first match and does nothing if no id
         * matches. Rebinding from i to the end refreshes the shifted rows, so later
         * getLayoutPosition calls match the list.
         */
        void remove(int id){
            if(!clockDatas.isEmpty()){
                for(int i=0;i<clockDatas.size();i++){
                    if(id==clockDatas.get(i).id){
                        notifyItemRemoved(i);
                        clockDatas.remove(i);
                        notifyItemRangeChanged(i,getItemCount());
                        updateNodata();
                        break;
                    }
                }
            }
        }
    }
    final class ClockHollder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView time,week;
        Switch switchbutton;
        ClockHollder(View itemView) {
            super(itemView);
            time=(TextView)itemView.findViewById(R.id.clock_time);
            week=(TextView)itemView.findViewById(R.id.clock_week);
            switchbutton=(Switch) itemView.findViewById(R.id.clock_switch_button);
            // Set here as well as in onBindViewHolder; binding always detaches and reattaches it
            // around setChecked.
            switchbutton.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    DLIntent intent=new DLIntent(getPackageName(),ClockEditActivity.class);
                    // The clicked alarm and the device are both passed so the edit screen opens
                    // with existing values. It uses the same request code as add().
                    ClockData clockData=clockDatas.get(getLayoutPosition());
                    intent.putExtra("clock",clockData);
                    intent.putExtra("device",deviceData);
                    startPluginActivityForResult(intent,11);
                }
            });
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The row position is captured at toggle time and travels with the request.
            UpdataClock(new ClockUpdate(getLayoutPosition(),isChecked));
        }
    }

    /**
     * Pairs a row position with the requested on/off state and is handed back unchanged in the TCP
     * result.
     */
    static final class ClockUpdate{
        int position;
        boolean check;
        ClockUpdate(int p,boolean c){
            position=p;check=c;
        }
    }
}
