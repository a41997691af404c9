/*
 * Shows a device's quiet-time periods in a pull-to-refresh list and lets the user turn them on or
 * off, edit them, or add new ones. The device passed in the launching intent supplies the imei for
 * the list request. Each successful reply replaces the shared silenceDatas list, which the adapter
 * reads directly and updateNodata checks to switch between the list and an empty placeholder.
 * Flipping a row's switch sends that row's full record with the new limiter value, and a failed
 * request rebinds the row so the switch goes back. Add and edit both open SilenceEditActivity with
 * request code 11, and its result either removes one row or reloads the whole list.
 */
package garneRio.plugin_device.device.silence;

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

/**
 * 免打扰时段列表<br />
 * @see SilenceEditActivity
 * */
public class SilenceActivity extends BasePluginTitleActivity {
    /**
     * Set once in onCreate from the "device" extra. Its imei keys the list request, and it is
     * passed on to every add or edit screen.
     */
    DeviceData deviceData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silence);
        deviceData = getIntent().getParcelableExtra("device");
        // Without device data there is no imei to query, so the screen closes instead of building
        // the list.
        if(deviceData == null){
            showMessage("设备数据空");
            that.finish();
        }else
            init();
    }

    XRefreshView swipeRefreshLayout;
    RecyclerView silenceRecyclerView;
    SilenceAdapter silenceAdapter;
    /**
     * Single backing list shared by the adapter, the toggle request and remove. Because it is
     * final, the adapter and the callbacks always see the same instance.
     */
    final List<SilenceData> silenceDatas = new ArrayList<>();
    LinearLayout nodataLayout;
    private void init(){
        swipeRefreshLayout = findViewById(R.id.time_swipe_layout);
        // Auto refresh starts a load once the view is ready, so onRefresh below makes the first
        // getSilence call.
        swipeRefreshLayout.setAutoRefresh(true);
        swipeRefreshLayout.setNestedScrollView(R.id.time_recyclerview);
        swipeRefreshLayout.setPullRefreshEnable(true);
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getSilence();
            }
        });


        silenceRecyclerView = that.findViewById(R.id.time_recyclerview);
        silenceRecyclerView.setHasFixedSize(true);
        silenceRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        silenceAdapter = new SilenceAdapter();
        silenceRecyclerView.setAdapter(silenceAdapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);//只更新文本
        silenceRecyclerView.setItemAnimator(itemAnimator);
        // View type 0 is the only type this adapter produces because getItemViewType is not
        // overridden. The pool keeps up to 10 spare rows.
        silenceRecyclerView.getRecycledViewPool().setMaxRecycledViews(0,10);

        nodataLayout = that.findViewById(R.id.silence_nodata);
        // The button inside the empty placeholder opens the same add screen as the title-bar icon.
        View add = that.findViewById(R.id.nodata_add);
        add.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                add();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The add and edit screens both use request code 11. Example: a result with id 5 deletes
        // the row whose id is 5 without a network round trip, while a result with no id (read as
        // 0) reloads everything through a pull-to-refresh.
        if(resultCode == Activity.RESULT_OK && requestCode == 11){
            int id = 0;
            if(data != null)
                id = data.getIntExtra("id",0);
            if(id == 0)
                swipeRefreshLayout.startRefresh();
            else
                silenceAdapter.remove(id);
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("免打扰时段设置");
        setDefaultBack();
        setRightView();
    }

    @Override
    public void onClickRight() {
        add();
    }

    ImageView rightView;
    /**
     * One ImageView is created and reused across calls, so updateNodata can remove and re-add the
     * title button any number of times.
     */
    private void setRightView(){
        if(rightView == null){
            rightView = new ImageView(that);
            rightView.setImageResource(R.drawable.add);
        }
        setTitleRight(rightView);
    }

    /**
     * 判断是否显示或关闭nodation界面
     */
    private void updateNodata(){
        // The visibility checks keep the title button in step with the placeholder. It is removed
        // while the placeholder, which has its own add button, is visible, and it comes back once
        // rows exist.
        if(silenceAdapter.getItemCount() == 0){
            if(nodataLayout.getVisibility() != View.VISIBLE){
                nodataLayout.setVisibility(View.VISIBLE);
                removeRight();
            }
        }
        else {
            if(nodataLayout.getVisibility() != View.GONE) {
                nodataLayout.setVisibility(View.GONE);
                setRightView();
            }
        }
    }

    private void getSilence(){
        try {
            JSONObject object = new JSONObject();
            object.put("imei",deviceData.imei);
            // Request 7/25 carries only the imei, and the reply is parsed as JSON holding an
            // mt_silence array.
            mHostInterface.startTcp(that,7,25,object.toString(),new onTcpListener(){

                @Override
                public void onResult(Context context, TcpResult result) {
                    // The spinner is stopped first so that it also ends on failure and on parse
                    // errors.
                    swipeRefreshLayout.stopRefresh();
                    if(result.isSuccessed()){
                        try {
                            // The list is cleared only after a successful reply, so a failed
                            // request leaves the old rows on screen.
                            silenceDatas.clear();
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            JSONArray array = jsonObject.optJSONArray("mt_silence");
                            // A missing mt_silence array counts as zero rows, which empties the
                            // list and shows the placeholder.
                            int length = array == null ? 0 : array.length();
                            for(int i = 0;i < length;i++){
                                silenceDatas.add(new SilenceData(array.optJSONObject(i)));
                            }
                            silenceAdapter.notifyDataSetChanged();
                            updateNodata();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更新免打扰时段开关
     * */
    private void UpdateSilence(SilenceUpdate update){
        try {
            // Sends the whole stored record with only limiter changed. Example: if row 2 is stored
            // with limiter 1 and its switch is turned off, the request sends limiter 0, while the
            // model keeps 1 until the server confirms.
            SilenceData silenceData = silenceDatas.get(update.position);
            JSONObject obj = new JSONObject();
            obj.put("id",silenceData.id);
            obj.put("imei",silenceData.imei);
            obj.put("day",silenceData.days);
            obj.put("time_begin",silenceData.time_begin);
            obj.put("time_end",silenceData.time_end);
            obj.put("limiter",update.check ? 1 : 0);

            JSONObject object = new JSONObject();
            object.put("mt_silence",obj);
            object.put("type",1);

            showLoad();
            // The update object travels as the request's extend value and is read back in the
            // callback. The callback therefore acts on the row position and state captured at
            // toggle time.
            mHostInterface.startTcp(that,7,26,object.toString(),update,new onTcpListener(){

                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    SilenceUpdate update = (SilenceUpdate) result.getExtend();
                    if(result.isSuccessed()){
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            int status = jsonObject.optInt("res");
                            // A res of 2 counts as success. The switch already shows the new
                            // state, so only the model is updated and no rebind is needed.
                            if(status == 2){
                                showMessage("操作成功");
                                silenceDatas.get(update.position).limiter = update.check ? 1 : 0;
                            }else{//失败
                                showMessage("操作失败");
                                // Rebinding resets the switch from the unchanged limiter, which
                                // moves it back to its previous position.
                                silenceAdapter.notifyItemChanged(update.position);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {//失败
                        showMessage(result.getContent());
                        silenceAdapter.notifyItemChanged(update.position);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void add(){
        // With no "silence" extra the edit screen starts a new period. The row click path below
        // also adds the row's data.
        DLIntent intent = new DLIntent(getPackageName(), SilenceEditActivity.class);
        intent.putExtra("device",deviceData);
        startPluginActivityForResult(intent,11);
    }

    final class SilenceAdapter extends RecyclerView.Adapter<SilenceHollder>{

        @Override
        public int getItemCount() {
            return silenceDatas.size();
        }

        @Override
        public void onBindViewHolder(SilenceHollder holder, int position) {
            SilenceData silenceData = silenceDatas.get(position);

            holder.time.setText(new StringBuilder().append(DataFormat.getTimeString(silenceData.time_begin)).append('-').append(DataFormat.getTimeString(silenceData.time_end)));
            holder.week.setText(DataFormat.getWeekString(silenceData.days));
            // The listener is detached while the checked state is set. Otherwise binding a
            // recycled row would fire onCheckedChanged and send an unwanted update request.
            holder.switchbutton.setOnCheckedChangeListener(null);
            holder.switchbutton.setChecked(silenceData.limiter != 0);
            holder.switchbutton.setOnCheckedChangeListener(holder);
        }

        @Override
        public SilenceHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SilenceHollder(LayoutInflater.from(that).inflate(R.layout.item_silence,parent,false));
        }

        /**
         * Only the first row whose id matches is removed, and an id with no match changes nothing.
         */
        void remove(int id){
            if(!silenceDatas.isEmpty()){
                for(int i =0;i < silenceDatas.size();i++){
                    if(id == silenceDatas.get(i).id){
                        silenceDatas.remove(i);
                        notifyItemRemoved(i);
                        // Rebinds the rows from the removed index onward so they show their new
                        // positions.
                        notifyItemRangeChanged(i,getItemCount());
                        updateNodata();
                        return;
                    }
                }
            }
        }
    }

    final class SilenceHollder extends RecyclerView.ViewHolder implements Switch.OnCheckedChangeListener{
        TextView time,week;
        Switch switchbutton;

        SilenceHollder(View itemView) {
            super(itemView);
            time =  itemView.findViewById(R.id.time_time);
            week =  itemView.findViewById(R.id.time_week);
            switchbutton = (Switch) itemView.findViewById(R.id.time_switch_button);
            // Attached here when the holder is built. onBindViewHolder detaches it and attaches it
            // again around each setChecked.
            switchbutton.setOnCheckedChangeListener(this);

            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    DLIntent intent = new DLIntent(getPackageName(), SilenceEditActivity.class);
                    // The row is looked up by its current layout position at click time, so the
                    // edit screen gets the data now shown in that row.
                    intent.putExtra("silence",silenceDatas.get(getLayoutPosition()));
                    intent.putExtra("device",deviceData);
                    startPluginActivityForResult(intent,11);
                }
            });
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Runs only on user changes, because binding turns the listener off. The position is
            // read now and carried in SilenceUpdate.
            UpdateSilence(new SilenceUpdate(getLayoutPosition(),isChecked));
        }
    }

    /**
     * Pairs a row position with the requested switch state so the reply, which arrives later,
     * knows what to confirm or undo.
     */
    static final class SilenceUpdate{
        boolean check;
        int position;
        SilenceUpdate(int position,boolean check){
            this.position = position;
            this.check = check;
        }
    }
}
