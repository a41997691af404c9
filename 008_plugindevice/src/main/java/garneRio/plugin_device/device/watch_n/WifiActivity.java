/*
 * Lets the user pick a Wi-Fi network reported for a watch and send its name and a password back to
 * it. onCreate needs a DeviceData extra, then getUserSet asks the server for the current settings
 * and fills the name and password fields. The scan button calls getWifi, which replaces wifiDatas
 * with the networks in the reply and refreshes WifiAdapter; tapping a row stores it in wifiData
 * and shows its name in the disabled name field. Finish requires a selected row and calls setWifi,
 * which sends that row's name and MAC with the typed password and closes the screen when the reply
 * reports success.
 */
package garneRio.plugin_device.device.watch_n;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_device.R;

public class WifiActivity extends BasePluginTitleActivity {
    EditText wifiEdit;
    EditText pwdEdit;

    ListView wifiList;
    WifiAdapter wifiAdapter;
    /**
     * Shared by the adapter and getWifi; it is cleared and refilled in place, so the adapter keeps
     * reading the same list object.
     */
    final List<WifiData> wifiDatas = new ArrayList<>();
    LinearLayout nodataLayout;

    /**
     * Its imei goes into every request this screen sends.
     */
    DeviceData deviceData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        init();
        // With the name field disabled, its text changes only through a row tap or the loaded
        // settings.
        wifiEdit.setEnabled(false);
        // Runs after init because its callback writes into the two edit fields.
        getUserSet();
    }

    private void init(){
        wifiEdit = (EditText) that.findViewById(R.id.edit_wifi);
        pwdEdit = (EditText) that.findViewById(R.id.edit_wifi_pwd);
        findViewById(R.id.scan_wifi).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.edit_finish).setOnClickListener(mUnDoubleClickListener);

        wifiList = (ListView) that.findViewById(R.id.wifi_list);
        wifiAdapter = new WifiAdapter();
        wifiList.setAdapter(wifiAdapter);

        nodataLayout = (LinearLayout) that.findViewById(R.id.wifi_no_data);
    }


    @Override
    public void initTitle() {
        setTitleMiddle("wifi设置");
        setDefaultBack();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()){
                    case R.id.scan_wifi:
                        getWifi();
                        break;
                    case R.id.edit_finish:
                        // The password may be empty and is sent trimmed.
                        final String pwd = pwdEdit.getText().toString().trim();
                        // The name filled in by getUserSet does not set wifiData, so finish still
                        // needs a row picked from a scan.
                        if (wifiData == null) {
                            showMessage("请选择wifi");
                            return;
                        }
                        setWifi(pwd);
                        break;
                }
            }
        };
    }


    class WifiAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return wifiDatas.size();
        }

        @Override
        public WifiData getItem(int position) {
            return wifiDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are told apart by position kept in the holder, not by this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The click listener is attached once per inflated view and reads the holder's
            // position at click time, so a recycled view reports the row it currently shows.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(that).inflate(R.layout.view_device_wifi_item,parent,false);
                holder.divider = convertView.findViewById(R.id.divider);
                holder.divider_top = convertView.findViewById(R.id.divider_top);
                holder.divider_buttom = convertView.findViewById(R.id.divider_bottom);
                holder.icon = (ImageView) convertView.findViewById(R.id.wifi_icon);
                holder.text = (TextView) convertView.findViewById(R.id.wifi_name);

                convertView.setTag(holder);
                convertView.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        ViewHolder holder = (ViewHolder) v.getTag();
                        if (holder != null){
                            wifiData = getItem(holder.position);
                            wifiEdit.setText(wifiData.wifi_name);
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Updated on every bind, because the click listener above relies on it.
            holder.position = position;
            // The first row shows the top divider, the last row shows the bottom divider and hides
            // the inner one, and every other row shows only the inner one. With 3 rows: row 0 gets
            // top and inner, row 1 inner, row 2 bottom. A single row is both first and last, so it
            // shows top and bottom only.
            if (position == 0){
                if (holder.divider_top.getVisibility() != View.VISIBLE){
                    holder.divider_top.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.divider_top.getVisibility() != View.GONE){
                    holder.divider_top.setVisibility(View.GONE);
                }
            }
            if (position == getCount() - 1){
                if (holder.divider_buttom.getVisibility() != View.VISIBLE){
                    holder.divider_buttom.setVisibility(View.VISIBLE);
                }
                if (holder.divider.getVisibility() != View.GONE){
                    holder.divider.setVisibility(View.GONE);
                }
            } else {
                if (holder.divider_buttom.getVisibility() != View.GONE){
                    holder.divider_buttom.setVisibility(View.GONE);
                }
                if (holder.divider.getVisibility() != View.VISIBLE){
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
            final WifiData result = getItem(position);
            holder.text.setText(result.wifi_name);
            return convertView;
        }
    }
    class ViewHolder {
        int position;
        View divider;
        View divider_top;
        View divider_buttom;
        ImageView icon;
        TextView text;
    }
    /**
     * Called after the list changes; the empty-state layout is shown only when the adapter has 0
     * entries.
     */
    private void updateWifi(){
        wifiAdapter.notifyDataSetChanged();
        if (wifiAdapter.getCount() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
        } else {
            nodataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the stored settings: sends the imei and the user's tel from BaseData. A reply with res
     * 1 fills only the fields whose keys are present and not JSON null; any other res shows the
     * reason or a fallback message. This reply uses "res" and "reason", while the scan and save
     * replies use "retcode" and "retmsg".
     */
    private void getUserSet(){
        try {
            final JSONObject json = new JSONObject();
            json.put("imei",deviceData.imei);
            json.put("tel",BaseData.getInstance(that).tel);
            showLoad();
            mHostInterface.startTcp(that, 7, 98, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // The loading indicator is dismissed before any branch, so it also clears on
                    // failure.
                    dismissLoad();
                    if (result.isSuccessed()){
                        try {
                            final JSONObject json = new JSONObject(result.getContent());
                            if (json.optInt("res") == 1){
                                if (!json.isNull("wifi_ssid"))
                                    wifiEdit.setText(json.optString("wifi_ssid"));
                                if (!json.isNull("wifi_pwd"))
                                    pwdEdit.setText(json.optString("wifi_pwd"));
                            } else {
                                showMessage(json.isNull("reason") ? "获取设置失败":json.getString("reason"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // On a transport failure the result content itself is shown as the
                        // message.
                        showMessage(result.getContent());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getWifi(){
        try {
            final JSONObject json = new JSONObject();
            json.put("imei",deviceData.imei);
            json.put("tel",BaseData.getInstance(that).tel);
            showLoad();
            mHostInterface.startTcp(that, 7, 83, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()){
                        try {
                            final JSONObject json = new JSONObject(result.getContent());
                            // The list is cleared only on retcode 1, so a failed scan keeps the
                            // earlier rows on screen.
                            if (json.optInt("retcode") == 1){
                                // wifiData is not reset here, so a row picked before a rescan
                                // stays selected for finish.
                                wifiDatas.clear();
                                final JSONArray jsonArray = json.optJSONArray("wifi_host");
                                // A missing wifi_host array leaves the list empty, and updateWifi
                                // then shows the no-data layout.
                                if (jsonArray != null){
                                    final int length = jsonArray.length();
                                    for (int i=0;i<length;i++){
                                        // If an element is not an object, getJSONObject throws,
                                        // the catch below logs it and updateWifi is skipped.
                                        wifiDatas.add(new WifiData(jsonArray.getJSONObject(i)));
                                    }
                                }
                                updateWifi();
                            } else {
                                showMessage(json.isNull("retmsg") ? "获取wifi失败":json.getString("retmsg"));
                            }
                        }catch (Exception e){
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
     * The row last tapped in the list; null until a row is tapped.
     */
    WifiData wifiData;
    /**
     * Expects wifiData to be non-null, which the finish handler checks. If the scan entry had no
     * name or MAC, JSONObject.put with a null value removes that key, so it is left out of the
     * request.
     */
    private void setWifi(String pwd){
        try {
            final JSONObject json = new JSONObject();
            json.put("imei",deviceData.imei);
            // The request always asks for Wi-Fi to be enabled, with the password as typed.
            json.put("wifi_enable",1);
            json.put("wifi_ssid",wifiData.wifi_name);
            json.put("wifi_pwd",pwd);
            json.put("wifi_mac",wifiData.wifi_mac);
            json.put("tel",BaseData.getInstance(that).tel);
            showLoad();
            mHostInterface.startTcp(that, 7, 82, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()){
                        try {
                            final JSONObject json = new JSONObject(result.getContent());
                            if (json.optInt("retcode") == 1){
                                // Only success closes the screen; a failure keeps it open with the
                                // server message or a fallback.
                                showMessage("设置已完成，若手表仍未连接Wifi，请确认密码是否正确");
                                that.finish();
                            } else {
                                showMessage(json.isNull("retmsg") ? "设置失败":json.getString("retmsg"));
                            }
                        }catch (Exception e){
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
     * Built from one element of the scan reply's wifi_host array. A missing or JSON-null key
     * leaves its field null instead of taking a converted string.
     */
    static class WifiData{
        WifiData(JSONObject json){
            if (!json.isNull("wifi_mac"))
                wifi_mac = json.optString("wifi_mac");
            if (!json.isNull("wifi_name"))
                wifi_name = json.optString("wifi_name");
            if (!json.isNull("wifi_rssi"))
                wifi_rssi = json.optString("wifi_rssi");
        }
        String wifi_mac;
        String wifi_name;
        String wifi_rssi;
    }
}
