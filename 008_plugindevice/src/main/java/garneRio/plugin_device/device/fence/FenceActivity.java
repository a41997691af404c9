/*
 * Lists the fences of one device passed in the launching intent, and lets the user add, edit and
 * delete fences and switch each fence's alarm, with the list capped at MAX_FENCE_COUNT. A
 * pull-to-refresh runs getFenceList, whose TCP reply refills the shared fenceDatas list that
 * FenceAdapter reads; updateNodata then shows or hides the empty view and the title add button.
 * Row taps and the add buttons open FenceEditActivity for a result, and a successful return starts
 * a refresh. Switch toggles go through SetFenceAlarm and long-press deletions through deleteFence;
 * their replies change fenceDatas and notify the adapter only for the rows affected.
 */
package garneRio.plugin_device.device.fence;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;

public class FenceActivity extends BasePluginTitleActivity {

    @Override
    public void initTitle() {
        setTitleMiddle("电子围栏");
        setDefaultBack();

        // The add icon is shown at first; updateNodata later removes it or sets a new one,
        // depending on the fence count.
        ImageView right = new ImageView(that);
        right.setImageResource(R.drawable.add);
        setTitleRight(right);
    }

    @Override
    public void onClickRight() {
        // addFence checks the cap itself, so this button is not the only guard against a sixth
        // fence.
        addFence();
    }

    DeviceData deviceData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence);
        // Every TCP request and every row thumbnail read deviceData, so without it the activity
        // finishes before init builds any views.
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData==null){
            showMessage("设备数据空");
            that.finish();
            return;
        }
        init();
    }

    XRefreshView swipeRefreshLayout;
    RecyclerView fenceRecyclerView;
    LinearLayout nodataLayout;
    private void init() {
        swipeRefreshLayout = that.findViewById(R.id.fence_swipe_layout);
        // Auto refresh is what loads the list the first time, because getFenceList is only called
        // from this listener's onRefresh.
        swipeRefreshLayout.setAutoRefresh(true);
        swipeRefreshLayout.setNestedScrollView(R.id.fence_recyclerview);
        swipeRefreshLayout.setPullRefreshEnable(true);
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getFenceList();
            }
        });


        fenceRecyclerView = that.findViewById(R.id.fence_recyclerview);
        fenceRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        fenceAdapter = new FenceAdapter();
        fenceRecyclerView.setAdapter(fenceAdapter);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // With change animations off, notifyItemChanged after an alarm reply rebinds the same
        // holder in place, and the cached alarm tag on radiu stays valid.
        defaultItemAnimator.setSupportsChangeAnimations(false);
        fenceRecyclerView.setItemAnimator(defaultItemAnimator);
        // The adapter does not override getItemViewType, so every row is view type 0 and this pool
        // holds up to 10 spare rows.
        fenceRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);


        nodataLayout = that.findViewById(R.id.fence_nodata_layout);
        that.findViewById(R.id.nodata_add).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                addFence();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11, the code editFence uses, leads to a refresh. A cancelled editor
        // leaves the list unchanged.
        if (resultCode == RESULT_OK){
            if (requestCode==11){
                //新建或编辑成功。刷新列表
                swipeRefreshLayout.startRefresh();
            }
        }
    }

    /**
     * Shared by the adapter, the holders and the TCP callbacks. getFenceList replaces its
     * contents, FenceAdapter.deleteFence removes one entry, and SetFenceAlarm changes one entry's
     * alarm.
     */
    final List<FenceData> fenceDatas = new ArrayList<>();
    FenceAdapter fenceAdapter;
    private static final int MAX_FENCE_COUNT = 5;//最大允许的围栏个数

    /**
     * Sends the device imei and, on success, rebuilds fenceDatas from the reply's mt_fence array.
     * For example, a reply with three objects gives three rows and keeps the add button, since 3
     * is below 5.
     */
    private void getFenceList() {
        try {
            JSONObject object = new JSONObject();
            object.put("imei", deviceData.imei);
            mHostInterface.startTcp(that, 7, 29, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // The indicator stops before the result is checked, so it stops on failure
                    // too.
                    swipeRefreshLayout.stopRefresh();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            JSONArray array = jsonObject.getJSONArray("mt_fence");
                            final int count = array.length();
                            // The list is cleared only after mt_fence has been read, so a reply
                            // without that array throws before the rows on screen are touched.
                            fenceDatas.clear();
                            for (int i = 0; i < count; i++) {
                                fenceDatas.add(new FenceData(array.getJSONObject(i)));
                            }
                            fenceAdapter.notifyDataSetChanged();
                            updateNodata();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the fence id, its row position and the requested switch state through startTcp as
     * the extend object, so the reply handler knows which row and which value it concerns.
     */
    final class SetAlarm{
        int id;
        int position;
        boolean alarm;
        SetAlarm(int d,int p,boolean h){
            this.id = d;
            this.position = p;
            this.alarm = h;
        }
    }

    /**
     * Sends the whole fence inside mt_fence with type 2, and passes the fence id as the extend
     * value for the reply handler.
     */
    private void deleteFence(FenceData fData) {
        try {
            //设置为删除,其他数据也带上
            JSONObject Fence = new JSONObject();
            Fence.put("id", fData.id);
            Fence.put("imei", deviceData.imei);
            Fence.put("name",fData.name);
            Fence.put("addr",fData.addr);
            Fence.put("lat",fData.lat);
            Fence.put("lng",fData.lon);
            Fence.put("radius",fData.radius);
            Fence.put("alarm",fData.alarm);
            Fence.put("day",fData.day);
            Fence.put("alarm_mode",fData.alarm_mode);

            JSONObject object = new JSONObject();
            object.put("type", 2);
            object.put("mt_fence", Fence);
            // dismissLoad at the top of the reply handler closes this on success and on failure
            // alike.
            showLoad();
            mHostInterface.startTcp(that, 7, 30, object.toString(), fData.id, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {//成功
                        try {
                            JSONObject object1 = new JSONObject(result.getContent());
                            int res = object1.optInt("res");
                            if (res > 0) {
                                showMessage("删除成功");
                                // The row is found by the id sent round, not by a stored position,
                                // so it still matches if the list was refreshed in the meantime.
                                // If no row has that id, nothing is removed.
                                fenceAdapter.deleteFence(Integer.parseInt(result.getExtend().toString()));
                            } else showMessage("删除失败");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the empty view and the add button in step with the row count. With 0 rows the empty
     * view shows and the button goes; with 1 to 4 rows the empty view hides and the button shows;
     * with 5 rows both are hidden.
     */
    private void updateNodata() {
        int fenceCount = fenceAdapter.getItemCount();
        if (fenceCount == 0) {
            if (nodataLayout.getVisibility()!=View.VISIBLE) {
                nodataLayout.setVisibility(View.VISIBLE);
                removeRight();
            }
        } else {
            if (nodataLayout.getVisibility()!=View.GONE) nodataLayout.setVisibility(View.GONE);
            if (fenceCount<MAX_FENCE_COUNT){
                // A new ImageView is set whenever the count is below the cap, so the button comes
                // back when a delete takes the count from 5 to 4.
                ImageView right = new ImageView(that);
                right.setImageResource(R.drawable.add);
                setTitleRight(right);
            } else {
                removeRight();
            }
        }
    }

    /**
     * Sends id, with alarm as 1 or 0. Here the reply content is a bare integer where 0 means
     * success, unlike the JSON res field that deleteFence reads.
     */
    private void SetFenceAlarm(SetAlarm setalarm) {
        try{
            JSONObject object = new JSONObject();
            object.put("id",setalarm.id);
            object.put("alarm",setalarm.alarm?1:0);
            showLoad();
            mHostInterface.startTcp(that,7, 50,object.toString(),setalarm,new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    final SetAlarm alarm = (SetAlarm) result.getExtend();
                    if (result.isSuccessed()){
                        int res = Integer.parseInt(result.getContent());
                        if (res==0){
                            showMessage("设置成功");
                            // The stored alarm changes only on success.
                            fenceDatas.get(alarm.position).alarm = alarm.alarm;
                        } else showMessage("设置失败");
                    } else showMessage(result.getContent());
                    // The row is rebound in every case. On failure the switch is reset from the
                    // unchanged fenceData.alarm, which undoes the user's toggle on screen.
                    fenceAdapter.notifyItemChanged(alarm.position);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the list holds MAX_FENCE_COUNT fences, for example with 5 rows.
     */
    private void addFence() {
        if (fenceAdapter.getItemCount()<MAX_FENCE_COUNT){
            //新建
            editFence(null);
        }
    }

    private void editFence(FenceData f) {//新建或编辑
        DLIntent intent = new DLIntent(getPackageName(), FenceEditActivity.class);
        if (f!=null){//编辑
            intent.putExtra("fence",f);
        }//不然是新建
        intent.putExtra("device",deviceData);
        // Request code 11 is the code that onActivityResult checks before it refreshes.
        startPluginActivityForResult(intent, 11);
    }

    final class FenceAdapter extends RecyclerView.Adapter<FenceHollder>{

        @Override
        public FenceHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FenceHollder(LayoutInflater.from(that).inflate(R.layout.item_fence,parent,false));
        }

        @Override
        public void onBindViewHolder(FenceHollder holder, int position) {
            // Holders are recycled, so top, bottom and divider are reset first. The first row then
            // gets top, the last row gets bottom and loses its divider, and a single row gets
            // both.
            holder.top.setVisibility(View.GONE);
            holder.bottom.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
            if (position==0){
                holder.top.setVisibility(View.VISIBLE);
            }
            if (position==getItemCount()-1){
                holder.bottom.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);//最后一条不要divider
            }

            FenceData fenceData = fenceDatas.get(position);
            // The tag records the alarm state the icon and colour were last drawn for, so the
            // drawables are reloaded only when the state differs. A null tag means the holder has
            // not been drawn yet.
            Boolean shownAlarm = (Boolean) holder.radiu.getTag();
            if (shownAlarm==null||shownAlarm!=fenceData.alarm){//避免重复设置,两次设置的值
                if (fenceData.alarm){
                    Drawable drawable = getResources().getDrawable(R.drawable.device_mapiconshow);
                    holder.radiu.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    holder.radiu.setTextColor(getResources().getColor(R.color.app_common_color));
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.device_hidden);
                    holder.radiu.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    holder.radiu.setTextColor(getResources().getColor(R.color.common_text_black_color));
                }
                holder.radiu.setTag(fenceData.alarm);
            }
            holder.name.setText(fenceData.name);
            holder.address.setText(fenceData.addr);
            holder.radiu.setText("半径"+fenceData.radius+'米');
            // The listener is detached before setChecked so that rebinding does not fire
            // onCheckedChanged and send an alarm request; it is attached again afterwards to catch
            // the user's toggles.
            holder.switchbutton.setOnCheckedChangeListener(null);
            holder.switchbutton.setChecked(fenceData.alarm);
            holder.switchbutton.setOnCheckedChangeListener(holder);
        }

        /**
         * 删除围栏
         * @param fid 要删除的围栏id
         */
        void deleteFence(int fid){
            final int count = getItemCount();
            if (count!=0){
                for (int i=0; i<count;i++){
                    FenceData f = fenceDatas.get(i);
                    if (f.id==fid){
                        // The later notifyItemRangeChanged re-binds from the row before the removed
                        // one onward, so the new first and last rows get their top, bottom and divider right.
                        notifyItemRemoved(i);

                        fenceDatas.remove(i);
                        // For example, removing index 2 of 4 leaves 3 rows and rebinds from index
                        // 1 for a count of 2. Removing index 0 rebinds from index 0.
                        final int from = i > 0 ? i - 1 : 0;
                        notifyItemRangeChanged(from,getItemCount() - from);
                        updateNodata();
                        break;
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return fenceDatas.size();
        }
    }

    /**
     * Each holder routes a row click to editFence, a long click to a delete confirmation, and a
     * switch change to SetFenceAlarm. Each looks up its fence by getLayoutPosition when the event
     * happens.
     */
    final class FenceHollder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener,View.OnLongClickListener{

        ImageView head;
        TextView radiu;
        TextView name;
        TextView address;
        View top,bottom;
        View divider;//分隔线
        Switch switchbutton;

        FenceHollder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.fence_head_iamge);
            // Every row shows the same device image, so it is loaded once per holder here rather
            // than on each bind.
            FileCacheForImage.DisplayImage(deviceData.img_thumbnail,head,
                    FileCacheForImage.Options.getDefaultHeadOptions(that));

            radiu = itemView.findViewById(R.id.fence_radiu);
            name = itemView.findViewById(R.id.fence_name);
            address = itemView.findViewById(R.id.fence_address);
            top = itemView.findViewById(R.id.fence_top);
            bottom = itemView.findViewById(R.id.fence_bottom);
            divider = itemView.findViewById(R.id.fence_divider);
            switchbutton = itemView.findViewById(R.id.fence_switch_button);
            switchbutton.setOnCheckedChangeListener(this);

            itemView.findViewById(R.id.fence_layout).setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    final int position = getLayoutPosition();
                    FenceData f = fenceDatas.get(position);
                    editFence(f);
                }
            });
            itemView.findViewById(R.id.fence_layout).setOnLongClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position is taken at toggle time and stored in SetAlarm, and the reply rebinds
            // that same position.
            final int position = getLayoutPosition();
            SetFenceAlarm(new SetAlarm(fenceDatas.get(position).id,position,isChecked));
        }

        @Override
        public boolean onLongClick(View v) {
            CommonDialog.Build(that).setMessage("确定要删除围栏吗?").setConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when confirm is pressed, not when the dialog opened.
                    final int position = getLayoutPosition();
                    FenceData f = fenceDatas.get(position);//这里要小心java.lang.IndexOutOfBoundsException: Index: 0, Size: 0
                    deleteFence(f);
                }
            }).showconfirm();
            // Returning true consumes the long press, so the row's click handler does not also
            // open the editor.
            return true;
        }
    }
}
