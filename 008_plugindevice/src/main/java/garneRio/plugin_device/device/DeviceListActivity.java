/*
 * Shows the user's devices in a pull-to-refresh list and opens map, settings, binding, invite and
 * shop pages from it. The device list is filled by callbacks from DeviceDBUtil: list() on first
 * load and result() after a refresh. A local broadcast from any screen triggers a reload. The
 * adapter keeps one expandable row, openindex. Non-wear rows toggle it on tap. After the binding
 * page returns, the device in that row is patched in place. The "wear" extra changes the title
 * button and what a row tap does. The "from_map" extra makes the map button return the chosen
 * device to the caller.
 */
package garneRio.plugin_device.device;

import android.app.Activity;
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
import com.support.bean.BaseData;
import com.support.bean.ChildBean;
import com.support.bean.DeviceData;
import com.support.dialog.CommonDialog;
import com.support.dialog.OperateDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityContactSchoolIntentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garneRio.plugin_device.R;
import garneRio.plugin_device.child.ChildrenActivity;
import garneRio.plugin_device.db.DeviceDBUtil;
import garneRio.plugin_device.device.util.ScanUtil;
import garneRio.plugin_device.device.watch_n.SetActivity_w_n;

public class DeviceListActivity extends BasePluginTitleActivity implements DeviceDBUtil.OnGetDevicesListenerEx {

    /**
     * Only this action is registered on the local receiver, so updatedevicelist() is the way other
     * screens ask for a reload.
     */
    private static final String ACTION_UPDATE_LIST = "action:update_device_list";

    XRefreshView swipeRefreshLayout;

    RecyclerView deviceRecyclerView;
    DeviceAdapter deviceAdapter;
    LinearLayout nodataLayout;

    /**
     * Single backing list shared by the adapter and the click handlers. It is cleared and refilled
     * in place on each load, never replaced, so the adapter keeps a valid reference.
     */
    final List<DeviceData> deviceDatas = new ArrayList<>();
    BroadcastReceiver broadcastReceiver;

    /**
     * Set once from the "wear" intent extra. It picks the title and right button, and whether a
     * row tap opens the map or expands the row.
     */
    boolean isWear = false;  //智能穿戴页面标识
    /**
     * When true, the map button puts the tapped device into the result and finishes, instead of
     * launching the map plugin.
     */
    boolean from_map = false;  //从地图页面进入本页标识，反向传值给上一页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        this.isWear = intent.getBooleanExtra("wear", false);
        this.from_map = intent.getBooleanExtra("from_map", false);
        this.setContentView(R.layout.activity_my_device);
        // init() must run before the receiver and the first load, because both callbacks use
        // deviceAdapter and swipeRefreshLayout.
        this.init();
        this.broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_UPDATE_LIST)) {
                    // Collapses any open row before reloading. After the list changes, the old
                    // index could point at a different device, or past the end.
                    deviceAdapter.openindex = -1;
                    DeviceDBUtil.requestDeviceList(that, DeviceListActivity.this);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_LIST);
        // Registered on LocalBroadcastManager, so only broadcasts sent in this process through
        // updatedevicelist() reach it. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(that).registerReceiver(broadcastReceiver, intentFilter);
        // Starts the initial load. The answer arrives in list() or result(), and either one hides
        // the loading indicator shown next.
        DeviceDBUtil.getDeviceList(that, this);
        showLoad();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy(), so the receiver cannot call requestDeviceList on a
        // destroyed activity.
        LocalBroadcastManager.getInstance(that).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {  //返回结果OK才录入数据
            switch (requestCode) {
                // Request code 11 is the one the bind button passes to
                // startPluginActivityForResult for the children page.
                case 11:  //绑定页
                    if (null != data) {
                        ChildBean child = (ChildBean) data.getParcelableExtra("love");
                        if (null != child) {
                            //更新本地列表指定的设备信息
                            this.deviceAdapter.updateOpen(child);
                        }
                    }

                    break;
            }
        }
    }

    private void init() {
        swipeRefreshLayout = (XRefreshView) that.findViewById(R.id.device_swipe_layout);
        // Gives XRefreshView the recycler view as its nested scroller, so it can tell when the
        // list is at the top and a pull should refresh.
        swipeRefreshLayout.setNestedScrollView(R.id.device_recyclerview);
        swipeRefreshLayout.setPullRefreshEnable(true);
        // Pin time and header view come from the host, so refresh looks the same as in other
        // plugins.
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reloads through requestDeviceList. The answer lands in result(),
                // which stops the refresh spinner.
                DeviceDBUtil.requestDeviceList(that, DeviceListActivity.this);
            }
        });
        this.deviceRecyclerView = (RecyclerView) that.findViewById(R.id.device_recyclerview);
        this.deviceRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        this.deviceAdapter = new DeviceAdapter();
        this.deviceRecyclerView.setAdapter(this.deviceAdapter);
        //关闭item change动画
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Turns off change animations, so notifyItemChanged from open() and updateOpen() redraws a
        // row without a cross-fade flicker.
        animator.setSupportsChangeAnimations(false);
        this.deviceRecyclerView.setItemAnimator(animator);

        // The adapter does not override getItemViewType, so every row is view type 0. This keeps
        // up to 10 spare holders of that type for reuse.
        this.deviceRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);

        this.nodataLayout = (LinearLayout) that.findViewById(R.id.device_nodata);
        // Both empty-state buttons share the listener from getUnDoubleClickListener(), which
        // switches on the view id.
        that.findViewById(R.id.nodata_add).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.nodata_add_two).setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        // Wear mode shows an add icon that scans directly. Otherwise a menu icon opens a two-item
        // operate dialog.
        if (this.isWear) {  //根据上一页选择的设备类型来更换页面逻辑
            this.setTitleMiddle("智能穿戴");
            ImageView right = new ImageView(that);
            right.setImageResource(R.drawable.add);
            this.setTitleRight(right);
        } else {
            this.setTitleMiddle("我的设备");
            ImageView right = new ImageView(that);
            right.setImageResource(R.drawable.top_bar);
            this.setTitleRight(right);
        }
        this.setDefaultBack();
    }

    OperateDialog operatordialog;

    @Override
    public void onClickRight() {
        if (this.isWear) {
            this.addnew();
        } else {
            // The dialog is built once on first use and reused. Its index 0 and 1 match the order
            // of the label array passed here.
            if (this.operatordialog == null) {
                this.operatordialog = mHostInterface.getBottomOperateDialog(that, new String[]{"添加新设备", "邀请家人"});
                this.operatordialog.setOnClickListener(new OperateDialog.OnOperateListener() {
                    @Override
                    public void OnClick(int index) {
                        switch (index) {
                            case 0:
                                addnew();
                                break;
                            case 1:
                                /*启动邀请家人页面*/
                                DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.InviteActivity");
                                mHostInterface.startPluginActivity(that, intent);
                                break;
                        }
                    }
                });
            }
            this.operatordialog.show(that);
        }
    }

    @Override
    public void list(List<DeviceData> datas) {
        if (datas != null) {
            this.dismissLoad();
            this.deviceDatas.clear();
            this.deviceDatas.addAll(datas);
            this.deviceAdapter.notifyDataSetChanged();
            this.updateNodata();
        }
    }


    @Override
    public void result(List<DeviceData> list, String errorreason) {
        this.dismissLoad();
        this.swipeRefreshLayout.stopRefresh();
        if (list != null) {
            this.deviceDatas.clear();
            this.deviceDatas.addAll(list);
            this.deviceAdapter.notifyDataSetChanged();
            this.updateNodata();
        } else {
            this.showMessage(errorreason);
        }
    }

    /**
     * Shows the empty-state layout when the adapter has 0 rows and hides it otherwise. The
     * visibility check skips redundant setVisibility calls.
     */
    private void updateNodata() {
        if (this.deviceAdapter.getItemCount() == 0) {
            if (this.nodataLayout.getVisibility() != View.VISIBLE)
                this.nodataLayout.setVisibility(View.VISIBLE);
        } else {
            if (this.nodataLayout.getVisibility() != View.GONE)
                this.nodataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry point that lets other screens, such as the phone-number editor, ask a live
     * instance of this list to reload. If none is registered, the broadcast reaches no one.
     */
    public static void updatedevicelist(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE_LIST));
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.nodata_add:
                        addnew();
                        break;
                    case R.id.nodata_add_two:
                        //跳转商城
                        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                        // The page is a bundled asset. The single right-side action opens the shop
                        // list, with the current user's uid from BaseData put into the query.
                        data.url = "file:///android_asset/" + "customer/introduction.html";
                        data.title = "智能穿戴";
                        data.rights = new ArrayList<>();
                        ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
                        rightOper.rightTitle = "商城";
                        rightOper.nextTitle = "商城";
                        rightOper.rightUrl = "/mall/productlist.html?uid=" + BaseData.getInstance(that).uid + "&defaultsel=1&type=0";
                        rightOper.rightOperType = 1;
                        data.rights.add(rightOper);
                        DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent.putExtra("IntentData", data);
                        mHostInterface.startPluginActivity(that, intent);
                        break;
                }
            }
        };
    }

    private void addnew() {
        // Adding a device goes through ScanUtil.scan, from the add button, the dialog entry and
        // the empty-state button alike.
        ScanUtil.scan(this.that);
    }

    /**
     * Renders deviceDatas and tracks which row, at most one, shows its expanded action bar.
     */
    private class DeviceAdapter extends RecyclerView.Adapter<DeviceHollder> {
        /**
         * -1 means no row is open. open(), updateOpen() and onBindViewHolder treat any value
         * outside 0..count-1 as closed.
         */
        int openindex = -1; //首次进入不打开任何一个子menu


        @Override
        public int getItemCount() {
            return DeviceListActivity.this.deviceDatas.size();
        }

        @Override
        public void onBindViewHolder(DeviceHollder holder, int position) {
            // Every field is reset first because holders are recycled. A reused holder would
            // otherwise keep the top, bottom or divider state of its last row.
            holder.top.setVisibility(View.GONE);
            holder.bottom.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
            if (position == 0)
                holder.top.setVisibility(View.VISIBLE);
            // The bottom cap shows only on a closed last row. For example, with 3 rows and
            // openindex 2, row 2 gets neither bottom nor divider, while row 0 gets top and
            // divider.
            if (position == this.getItemCount() - 1 && position != this.openindex)
                holder.bottom.setVisibility(View.VISIBLE);
            if (position == this.getItemCount() - 1 || position == this.openindex) {
                holder.divider.setVisibility(View.GONE);
            }

            DeviceData deviceData = DeviceListActivity.this.deviceDatas.get(position);
            Integer temp;
            //根据设备类型设置图标
            switch (deviceData.type) {
                case 1:
                case 6:
                    temp = (Integer) holder.image.getTag();
                    if (temp == null || temp != R.drawable.device_smartstudent) {
                        holder.image.setBackgroundResource(R.drawable.device_smartstudent);
                        holder.image.setTag(R.drawable.device_smartstudent);
                    }
                    break;
                case 2:
                case 3:
                case 8:
                    temp = (Integer) holder.image.getTag();
                    if (temp == null || temp != R.drawable.device_watch) {
                        holder.image.setBackgroundResource(R.drawable.device_watch);
                        holder.image.setTag(R.drawable.device_watch);
                    }
                    break;
                case 4:
                case 5:
                    temp = (Integer) holder.image.getTag();
                    if (temp == null || temp != R.drawable.device_shoes) {
                        holder.image.setBackgroundResource(R.drawable.device_shoes);
                        holder.image.setTag(R.drawable.device_shoes);
                    }
                    break;
            }

            // A bind_child_uid of 0 means unbound. Such a row shows only the bind layout when
            // open. A bound row shows only the operation layout when open.
            if (deviceData.bind_child_uid == 0) {
                holder.name.setText("未绑定");
                holder.oLayout.setVisibility(View.GONE);
                if (position == this.openindex)
                    holder.bindLayout.setVisibility(View.VISIBLE);
                else
                    holder.bindLayout.setVisibility(View.GONE);
            } else {
                holder.name.setText(deviceData.bind_child_name);
                holder.bindLayout.setVisibility(View.GONE);
                if (position == this.openindex)
                    holder.oLayout.setVisibility(View.VISIBLE);
                else
                    holder.oLayout.setVisibility(View.GONE);
            }

            holder.imei.setText(String.format(Locale.getDefault(), "ID:%s", deviceData.imei));
            holder.percent.setText(String.format(Locale.getDefault(), "%d%%", deviceData.bat));
            // The battery value drives both the percent text and the drawable's level, so the
            // image can pick a state from the same number.
            holder.percentImage.setImageLevel(deviceData.bat);
        }

        @Override
        public DeviceHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceHollder(LayoutInflater.from(DeviceListActivity.this.that).inflate(R.layout.item_my_device, parent, false));
        }

        /**
         * Toggles the expanded row. Example: openindex 1, tap 3, so openindex becomes 3 and rows 1
         * and 3 are redrawn. Tap 3 again, so it becomes -1 and only row 3 is redrawn. Positions
         * out of range, such as -1 from a detached holder, are ignored.
         */
        void open(int position) {
            if (position >= 0 && position < this.getItemCount()) {
                int oldindex = this.openindex;
                if (this.openindex == position) {
                    this.openindex = -1;
                    this.notifyItemChanged(oldindex);
                } else {
                    this.openindex = position;
                    if (oldindex != -1)
                        this.notifyItemChanged(oldindex);
                    this.notifyItemChanged(this.openindex);
                }
            }
        }

        /**
         * Copies the bound child's uid, name and images onto the open row's DeviceData in place,
         * then redraws only that row. Nothing happens when no row is open.
         */
        void updateOpen(ChildBean child) {
            if (null == child)
                return;
            if (this.openindex >= 0 && this.openindex < this.getItemCount()) {
                DeviceData newdevice = DeviceListActivity.this.deviceDatas.get(this.openindex);
                //本地更新绑定UID
                newdevice.bind_child_uid = child.uid_child;
                //本地更新绑定名字
                newdevice.bind_child_name = child.real_name;
                //本地更新绑定图片
                newdevice.img = child.img;
                newdevice.img_thumbnail = child.img_thumbnail;
                this.notifyItemChanged(this.openindex);
            }
        }

    }

    /**
     * Holds one row's views and wires one shared click listener to the row body and its map, set
     * and bind buttons. Each click reads its device from deviceDatas by getLayoutPosition() at
     * click time.
     */
    final class DeviceHollder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        View image;
        TextView name;
        TextView imei;
        TextView percent;
        ImageView percentImage;

        LinearLayout oLayout;
        LinearLayout bindLayout;
        TextView map;
        TextView set;
        TextView bind;

        View top, bottom, divider;

        DeviceHollder(View itemView) {
            super(itemView);
            this.mainLayout = (LinearLayout) itemView.findViewById(R.id.device_main_layout);
            this.image = itemView.findViewById(R.id.device_image);
            this.name = (TextView) itemView.findViewById(R.id.device_name);
            this.imei = (TextView) itemView.findViewById(R.id.device_imei);
            this.percent = (TextView) itemView.findViewById(R.id.device_percent);
            this.percentImage = (ImageView) itemView.findViewById(R.id.device_percent_image);
            this.oLayout = (LinearLayout) itemView.findViewById(R.id.device_operation_layout);
            this.bindLayout = (LinearLayout) itemView.findViewById(R.id.device_bind_layout);
            this.map = (TextView) itemView.findViewById(R.id.device_map);
            this.set = (TextView) itemView.findViewById(R.id.device_set);
            this.bind = (TextView) itemView.findViewById(R.id.device_bind);
            this.top = itemView.findViewById(R.id.device_top);
            this.bottom = itemView.findViewById(R.id.device_bottom);
            this.divider = itemView.findViewById(R.id.device_divider);
            UnDoubleClickListenerEx listener = new UnDoubleClickListenerEx() {
                @Override
                public void onUnDoubleClick(View v) {
                    switch (v.getId()) {
                        case R.id.device_main_layout:
                            // In wear mode a row tap opens the map for that device, unless it is
                            // locked. Otherwise it toggles the row's action bar.
                            if (DeviceListActivity.this.isWear) {
                                //点击整条，本逻辑调起地图，只针对穿戴设备
                                if (!devicelocked(DeviceListActivity.this.deviceDatas.get(getLayoutPosition()))) {
                                    /*启动地图页面*/
                                    DLIntent intent = new DLIntent("garneRio.plugin_SecurityMap", "garneRio.plugin_SecurityMap.MapActivity");
                                    intent.putExtra("device", DeviceListActivity.this.deviceDatas.get(getLayoutPosition()));
                                    mHostInterface.startPluginActivity(that, intent);
                                }
                            } else {
                                //点击整条非穿戴设备，展开或收起操作栏
                                DeviceListActivity.this.deviceAdapter.open(getLayoutPosition());
                            }
                            break;
                        case R.id.device_map: {//地图按钮
                            if (!devicelocked(DeviceListActivity.this.deviceDatas.get(getLayoutPosition()))) {
                                // With from_map set, the device goes back as the result under
                                // "device" and this page closes. Otherwise the map plugin is
                                // started with the device.
                                if (from_map) {
                                    Intent intent = new Intent();
                                    intent.putExtra("device", DeviceListActivity.this.deviceDatas.get(getLayoutPosition()));
                                    DeviceListActivity.this.that.setResult(Activity.RESULT_OK, intent);
                                    DeviceListActivity.this.that.finish();
                                } else {
                                    /*启动地图页面*/
                                    DLIntent intent = new DLIntent("garneRio.plugin_SecurityMap", "garneRio.plugin_SecurityMap.MapActivity");
                                    intent.putExtra("device", DeviceListActivity.this.deviceDatas.get(getLayoutPosition()));
                                    mHostInterface.startPluginActivity(that, intent);
                                }
                            }
                        }
                        break;
                        case R.id.device_set: {  //设置按钮
                            DeviceData deviceData = DeviceListActivity.this.deviceDatas.get(getLayoutPosition());
                            // A main_user of 0 blocks settings with a message. Type 2 devices open
                            // SetActivity_w_n, and all others open DeviceSetActivity.
                            if (deviceData.main_user == 0) {  //非主号不能设置
                                DeviceListActivity.this.showMessage("非主号不能设置");
                            } else {
                                DLIntent intent;
                                if (deviceData.type == 2) {
                                    /*启动手表设置页面*/
                                    intent = new DLIntent(getPackageName(), SetActivity_w_n.class);
                                } else {
                                    /*启动设置页面*/
                                    intent = new DLIntent(getPackageName(), DeviceSetActivity.class);
                                }
                                intent.putExtra("device", deviceData);
                                startPluginActivity(intent);
                            }
                        }
                        break;
                        case R.id.device_bind: {  //绑定按钮
                            DeviceData deviceData = DeviceListActivity.this.deviceDatas.get(getLayoutPosition());
                            // A locked device shows its dialog and stops here, before the
                            // main-account check.
                            if (devicelocked(deviceData))
                                break;
                            if (deviceData.main_user == 0) {  //非主号不能设置
                                DeviceListActivity.this.showMessage("非主号不能设置");
                            } else {
                                /*启动儿童页面*/
                                DLIntent intent = new DLIntent(getPackageName(), ChildrenActivity.class);
                                intent.putExtra("device", deviceData);
                                intent.putExtra("tab", true);
                                // Started for a result with code 11, so onActivityResult can patch
                                // the open row with the chosen child.
                                startPluginActivityForResult(intent, 11);
                            }
                        }
                        break;
                    }
                }
            };
            this.mainLayout.setOnClickListener(listener);
            this.map.setOnClickListener(listener);
            this.set.setOnClickListener(listener);
            this.bind.setOnClickListener(listener);
        }

        /**
         * Returns true, and shows a dialog with the device's lock_reason, only when status is 4. A
         * null device counts as not locked.
         */
        private boolean devicelocked(DeviceData data) {
            if (data != null && data.status == 4) {  //设备已锁定，不予做后续操作
                CommonDialog.Build(DeviceListActivity.this.that).setTitle("设备已锁定").setMessage(data.lock_reason).showclose();
                return true;
            }
            return false;
        }
    }
}
