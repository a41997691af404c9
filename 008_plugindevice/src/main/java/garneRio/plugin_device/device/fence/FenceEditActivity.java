/*
 * Edits one geofence for a device on a Baidu map and sends it to the server. The user picks the
 * center in one of three ways: by long-pressing the map, by keyword search in the current or a
 * chosen city, or by tapping a search result row. Popups set the radius, active days and alarm
 * mode. Every picker writes into the shared fenceData, and setPoint/setCircle redraw from it.
 * Geocoding requests are paired with their replies through FIFO queues of task codes. init runs
 * only when device data is present, and map callbacks then drive the rest of the flow until
 * SaveFence posts the fence over TCP.
 */
package garneRio.plugin_device.device.fence;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.dialog.CommonDialog;
import com.support.inf.MTextWatcher;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.fence.city.CityData;

public class FenceEditActivity extends BasePluginTitleActivity implements MapManager.OnMapListerner {
    /**
     * Required input: its type decides whether the alarm-mode row is shown, and its imei is put
     * into the save payload.
     */
    DeviceData deviceData;
    MapView baiduMap;
    MapManager mapManager;
    /**
     * Holds all edited values and is read back by the drawing and save code; an id of 0 is treated
     * as a fence not yet saved, so saving sends an add rather than an edit.
     */
    FenceData fenceData;//圈信息
    LinearLayout addressLayout,radiuButton,alarmButton,weekButton;
    EditText nameText;
    TextView addressText,radiuText,alarmText,weekText;
    Button saveButton;
    FenceRadiuPop fenceRadiuPop;
    FenceWeekPop fenceWeekPop;
    AlarmPop fenceAlarmPop;
    /**
     * Decoded lazily on the first setPoint call and reused for the marker.
     */
    Bitmap loactionBmp;
    LinearLayout searchPanel;
    ImageView searchView;
    EditText searchEdit;
    TextView cityText,changeView;
    /**
     * Both overlay option objects are created once, then mutated in place and redrawn through
     * mapManager.updateOverlay, so only one circle and one marker are added.
     */
    CircleOptions ooCircle;
    MarkerOptions ooPoint ;
    /**
     * Backing list for StringAdapter; null means the list shows zero rows.
     */
    List<PoiInfo> poiInfos;
    /**
     * City used by keyword search; set by the city reverse-geocode or by a city change, and empty
     * until then.
     */
    String currentCity;
    /**
     * Map center recorded when a pan or zoom finishes; the search panel uses it to look up the
     * current city.
     */
    LatLng centerLatLng;
    StringAdapter strAdapter;

    /**
     * Each reverse-geocode request appends its code here first, and onGetReverseGeoCodeResult
     * takes the head to decide what the reply is for. The pairing relies on replies arriving in
     * request order. A reply that arrives when the queue is empty is ignored.
     */
    List<Integer> ReverseGeoCodeTask = new ArrayList<>();
    private final int R_GEO_CODE_LONGCLICK = 1;
    private final int R_GEO_CODE_CITY = 2;
    private final int R_GEO_CODE_ADDRESS = 3;

    /**
     * Same pairing scheme for forward geocoding; it is a separate queue, so GEO_CODE_CHANGE
     * sharing the value 1 with R_GEO_CODE_LONGCLICK causes no clash.
     */
    List<Integer> GeoCodeTask = new ArrayList<>();
    private final int GEO_CODE_CHANGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_edit);
        Intent intent = getIntent();
        // A missing fence extra starts a fresh FenceData, which the id checks below treat as a new
        // fence.
        fenceData = intent.getParcelableExtra("fence");
        if (fenceData == null) {
            fenceData = new FenceData();
        }
        deviceData = intent.getParcelableExtra("device");
        // Finishing here skips init, so baiduMap and mapManager stay null; onDestroy checks for
        // that.
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and the request code is not. A grant re-centers
        // on the device location only for a new fence, so an existing fence keeps its stored
        // center.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //同意了获取定位权限
            if (fenceData.id == 0){
                mapManager.locationCenter();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        baiduMap.onResume();
        // goSet is set when the user is sent to the app settings screen. The flag is cleared first
        // so the check runs once, and location starts only if the permission is now granted.
        if (goSet){
            goSet = false;
            if (ActivityCompat.checkSelfPermission(that, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mapManager.locationCenter();
            }
        }
    }

    @Override
    public void onPause() {
        baiduMap.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // init() is skipped when the device data is missing
        if (baiduMap != null) {
            // Map view lifecycle calls are forwarded only when init ran; mapManager is reset after
            // the view is destroyed.
            baiduMap.onDestroy();
            mapManager.reset();
        }
        super.onDestroy();
    }

    private void init(){
        baiduMap = that.findViewById(R.id.fence_map);
        mapManager = new MapManager(baiduMap);
        mapManager.SetMapListerner(this);
        addressLayout = that.findViewById(R.id.fence_address_layout);
        radiuButton = addressLayout.findViewById(R.id.fence_radiu_button);
        alarmButton = addressLayout.findViewById(R.id.fence_alarm_button);
        weekButton = addressLayout.findViewById(R.id.fence_week_button);
        addressText = addressLayout.findViewById(R.id.fence_address);
        nameText = addressLayout.findViewById(R.id.fence_name);
        radiuText = addressLayout.findViewById(R.id.fence_radiu);
        alarmText = addressLayout.findViewById(R.id.fence_alarm);
        weekText = addressLayout.findViewById(R.id.fence_week);
        saveButton = addressLayout.findViewById(R.id.fence_save);
        // The switch in getUnDoubleClickListener handles these view ids.
        radiuButton.setOnClickListener(mUnDoubleClickListener);
        weekButton.setOnClickListener(mUnDoubleClickListener);
        saveButton.setOnClickListener(mUnDoubleClickListener);
        // Only device type 3 lets the user choose an alarm mode. For other types the row is
        // hidden, but fenceData.alarm_mode is still sent on save.
        if (deviceData.type == 3){
            alarmButton.setOnClickListener(mUnDoubleClickListener);
            setAlarmMode();
        }else {
            alarmButton.setVisibility(View.GONE);
        }
        searchPanel = that.findViewById(R.id.fence_search_panel);
        searchEdit = that.findViewById(R.id.fence_search_edit);
        searchEdit.addTextChangedListener(new MTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search text hides and empties the result list.
                if (s.length() == 0){
                    CloseSearchList();
                }
            }
        });
        completeView = that.findViewById(R.id.complete_listview);
        completeView.setHasFixedSize(true);
        completeView.setLayoutManager(new LinearLayoutManager(that));
        strAdapter = new StringAdapter();
        completeView.setAdapter(strAdapter);
        completeView.setItemAnimator(new DefaultItemAnimator());
        // Rows use the default view type 0, so up to 20 row views are kept for recycling.
        completeView.getRecycledViewPool().setMaxRecycledViews(0,20);
        searchView = that.findViewById(R.id.fence_search_button);
        searchView.setOnClickListener(mUnDoubleClickListener);
        cityText = that.findViewById(R.id.fence_current_city);
        changeView = that.findViewById(R.id.fence_change_city);
        changeView.setOnClickListener(mUnDoubleClickListener);
        setday();
        // For a new fence, only the default radius is shown; no circle is drawn until a center is
        // picked.
        if (fenceData.id == 0){
            radiuText.setText("默认半径为" + fenceData.radius + '米');
        }
    }

    private void CloseSearchList(){
        // Returns early when the list is already hidden. Otherwise it drops the results so
        // getItemCount becomes 0 before the list is hidden, which keeps bind calls from reading a
        // stale list.
        if (completeView.getVisibility() == View.GONE){
            return;
        }
        if (poiInfos != null){
            poiInfos.clear();
            poiInfos = null;
        }
        strAdapter.notifyDataSetChanged();
        completeView.setVisibility(View.GONE);
    }


    /**
     * Shows the address and draws the marker and circle at fenceData.lat/lon. Every center change
     * calls this. The address may be null while a reverse-geocode is still filling it.
     */
    private void setPoint(){
        addressText.setText(fenceData.addr);
        LatLng point = new LatLng(fenceData.lat,fenceData.lon);
        //添加中心点
        if (ooPoint == null) {
            if (loactionBmp == null)
                loactionBmp = BitmapFactory.decodeResource(getResources(), R.drawable.loaction);
            //点标志物
            ooPoint = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(loactionBmp)).zIndex(9);
            mapManager.addOverlay(ooPoint);
        }else {
            // Later calls move the existing marker instead of adding a new overlay.
            ooPoint.position(point);
            mapManager.updateOverlay();
        }
        setCircle();
    }

    /**
     * Also called by the radius popup, so a new radius redraws the circle around the same center
     * and updates the label in meters.
     */
    private void setCircle(){
        LatLng point = new LatLng(fenceData.lat,fenceData.lon);
        //圆点
        if (ooCircle == null) {
            // Translucent fill with a 1-width solid stroke; the radius is fenceData.radius.
            ooCircle = new CircleOptions().fillColor(0x4dff0000).center(point).radius(fenceData.radius).stroke(new Stroke(1,0xffff0000));
            mapManager.addOverlay(ooCircle);
        } else {
            ooCircle.center(point).radius(fenceData.radius);
            mapManager.updateOverlay();
        }
        radiuText.setText(fenceData.radius + "米");
    }

    private void setday(){
        weekText.setText(getWeekString(fenceData.day));
    }

    /**
     * Maps the digits 1 to 7 in day to Monday through Sunday, in fixed weekday order whatever the
     * input order. Repeated digits and other characters are ignored. Null or empty gives "". For
     * example, "613" gives "周一，周三，周六".
     */
    private String getWeekString(String day){
        String dayText;
        if (TextUtils.isEmpty(day)){
            dayText = "";
        }else {
            StringBuilder sBuilder = new StringBuilder();
            if (day.contains("1")) {
                sBuilder.append("周一");
            }
            if (day.contains("2")){
                // A full-width comma is added only when something is already in the builder, so
                // there is no leading separator.
                if (TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周二");
                }else
                    sBuilder.append("，周二");
            }
            if (day.contains("3")){
                if (TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周三");
                }else
                    sBuilder.append("，周三");
            }
            if (day.contains("4")){
                if (TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周四");
                }else
                    sBuilder.append("，周四");
            }
            if (day.contains("5")){
                if (TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周五");
                }else
                    sBuilder.append("，周五");
            }
            if (day.contains("6")){
                if (TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周六");
                }else
                    sBuilder.append("，周六");
            }
            if (day.contains("7")){
                if (TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("周日");
                }else
                    sBuilder.append("，周日");
            }
            dayText = sBuilder.toString();
            // Only exact strings are collapsed. "67" becomes "周末", "12345" becomes "工作日" and all
            // seven days become "每天", while "123456" stays listed day by day.
            switch (dayText){
                case "周六，周日":
                    dayText = "周末";
                    break;
                case "周一，周二，周三，周四，周五":
                    dayText = "工作日";
                    break;
                case "周一，周二，周三，周四，周五，周六，周日":
                    dayText = "每天";
                    break;
            }
        }
        return dayText;
    }

    private void setAlarmMode(){
        // The default branch covers every value other than the three named modes.
        switch (fenceData.alarm_mode){
            case FenceData.ALAEM_MODE_NONE:
                alarmText.setText("不报警");
                break;
            case FenceData.ALAEM_MODE_ENTER:
                alarmText.setText("进入报警");
                break;
            case FenceData.ALAEM_MODE_LEAVE:
                alarmText.setText("离开报警");
                break;
            default:
                alarmText.setText("进入报警、离开报警");
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("电子围栏");
        setDefaultBack();
        setTitleRight("搜索");
    }

    @Override
    public void onClickRight() {
        // Toggles the search panel and flips the title button between search and cancel. Opening
        // the panel clears the keyword and resets the city label before looking up the city.
        if (searchPanel.getVisibility() == View.VISIBLE){
            setTitleRight("搜索");
            searchPanel.setVisibility(View.GONE);
        }else {
            setTitleRight("取消");
            searchPanel.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            cityText.setText("当前城市：");
            // centerLatLng stays null until the map has finished a status change; in that case no
            // city lookup is made and the label stays without a city.
            if (centerLatLng != null) {
                // The code is queued before the search so the reply handler treats it as a city
                // lookup.
                ReverseGeoCodeTask.add(R_GEO_CODE_CITY);
                mapManager.ReverseGeoCoderSearch(centerLatLng);
            }
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx(){
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.fence_save:
                        // LAT_LON_ERROR marks a center that has not been picked; both saving and
                        // changing the radius need a center.
                        if (fenceData.lat == FenceData.LAT_LON_ERROR || fenceData.lon == FenceData.LAT_LON_ERROR){
                            showMessage("请先设置围栏中心");
                        }else {
                            // The name is read and trimmed only at save time, and an empty name is
                            // still sent.
                            fenceData.name = nameText.getText().toString().trim();
                            SaveFence();
                        }
                        break;
                    case R.id.fence_radiu_button:
                        if (fenceData.lat == FenceData.LAT_LON_ERROR || fenceData.lon == FenceData.LAT_LON_ERROR){
                            showMessage("请先设置围栏中心");
                        }else {
                            // Each popup is built on first use and reused. Its callback writes the
                            // chosen value into fenceData and refreshes the matching label.
                            if (fenceRadiuPop == null) {
                                fenceRadiuPop = new FenceRadiuPop(that,new FenceRadiuPop.radiuListerner(){
                                    @Override
                                    public void radiu(int radiu) {
                                        fenceData.radius = radiu;
                                        setCircle();
                                    }
                                });
                            }
                            fenceRadiuPop.show(that,fenceData.radius);
                        }
                        break;
                    case R.id.fence_week_button:
                        if (fenceWeekPop == null) {
                            fenceWeekPop = new FenceWeekPop(that,new FenceWeekPop.weekListerner(){
                                @Override
                                public void day(String days) {
                                    fenceData.day = days;
                                    setday();
                                }
                            });
                        }
                        fenceWeekPop.show(that,fenceData.day);
                        break;
                    case R.id.fence_alarm_button:
                        if (fenceAlarmPop == null) {
                            fenceAlarmPop = new AlarmPop(that,new AlarmPop.alarmListerner(){
                                @Override
                                public void confirm(int res) {
                                    fenceData.alarm_mode = res;
                                    setAlarmMode();
                                }
                            });
                        }
                        fenceAlarmPop.show(that,fenceData.alarm_mode);
                        break;
                    case R.id.fence_search_button:
                        String key = searchEdit.getText().toString();
                        if (TextUtils.isEmpty(key)) {
                            showMessage("请输入关键字");
                        } else {
                            // When no current city is known, the keyword itself is passed as the
                            // city argument.
                            String city = currentCity;
                            if (TextUtils.isEmpty(city)) {
                                city = key;
                            }
                            // The loading indicator is dismissed in onGetPoiResult, or later in
                            // onGetPoiDetailResult when a detail lookup follows.
                            showLoad();
                            mapManager.searchInCity(city, key);
                        }
                        break;
                    case R.id.fence_change_city:
                        // Hides the results before switching city; request code 11 is matched in
                        // onActivityResult.
                        CloseSearchList();
                        DLIntent i = new DLIntent(getPackageName(), ChangeCityActivity.class);
                        i.putExtra("city", currentCity);
                        startPluginActivityForResult(i, 11);
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chosen city is forward-geocoded by name and queued as GEO_CODE_CHANGE. A cancelled
        // picker or missing data changes nothing.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 11:
                    if (data != null) {
                        CityData cityData = data.getParcelableExtra("city");
                        if (cityData != null) {
                            GeoCodeTask.add(GEO_CODE_CHANGE);
                            mapManager.GeoCoderSearchCity(cityData.name);
                        }
                    }
                    break;
            }
        }
    }

    private void Vibrate() {
        // Uses the system vibrator for 100 ms to confirm a long-press lookup.
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE); //震动100毫秒
        vibrator.vibrate(100);
    }

    /**
     * Builds the fence JSON and wraps it with type 0 for a new fence (id 0) or 1 for an edit. The
     * longitude goes under the key "lng". The request is sent with startTcp, and the reply is
     * handled in the listener.
     */
    private void SaveFence(){
        try {
            JSONObject fence = new JSONObject();
            fence.put("id",fenceData.id);
            fence.put("imei",deviceData.imei);
            fence.put("name",fenceData.name);
            fence.put("addr",fenceData.addr);
            fence.put("lat",fenceData.lat);
            fence.put("lng",fenceData.lon);
            fence.put("radius",fenceData.radius);
            fence.put("alarm",fenceData.alarm);
            fence.put("day",fenceData.day);
            fence.put("alarm_mode",fenceData.alarm_mode);
            JSONObject jsonObject = new JSONObject();
            if (fenceData.id == 0){
                jsonObject.put("type",0);//0添加，1修改
            }else
                jsonObject.put("type",1);//0添加，1修改
            jsonObject.put("mt_fence",fence);
            showLoad();
            mHostInterface.startTcp(that, 7, 30, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // Loading is dismissed first, whatever the result.
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonRet = new JSONObject(result.getContent());
                            int res = jsonRet.optInt("res");
                            int type = jsonRet.optInt("type");
                            // The reply's type chooses the add or edit message. A positive res
                            // sets RESULT_OK with no data and closes the screen. Any other type
                            // produces no message, and a reply that cannot be parsed is only
                            // logged.
                            if (type == 0) {
                                if (res > 0) {
                                    showMessage("添加成功");
                                    that.setResult(RESULT_OK, null);
                                    that.finish();
                                } else
                                    showMessage("围栏添加失败");
                            }else if (type == 1){
                                if (res > 0) {
                                    showMessage("修改成功");
                                    that.setResult(RESULT_OK, null);
                                    that.finish();
                                } else
                                    showMessage("围栏修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On transport failure the result content is shown as the message.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These listener callbacks are required by OnMapListerner but have no behavior here.
     */
    @Override
    public void onReceiveLocation(LatLng location, BDLocation bdLocation) {

    }

    @Override
    public boolean onMarkerClick(Marker marker, OverlayOptions overlayOptions) {
        return false;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // The long-pressed point is reverse-geocoded; the reply sets the address and center.
        ReverseGeoCodeTask.add(R_GEO_CODE_LONGCLICK);
        mapManager.ReverseGeoCoderSearch(latLng);
    }

    @Override
    public void onMapLoaded() {
        // For a new fence, the code tries to center on the device. If permission is granted it
        // locates at once. If a rationale is due, a dialog sends the user to app settings and sets
        // goSet for onResume. Otherwise it requests the permission with code 0, which
        // onRequestPermissionsResult handles.
        if (fenceData.id == 0){
            if (ActivityCompat.checkSelfPermission(that, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mapManager.locationCenter();
                return;
            }else if (ActivityCompat.shouldShowRequestPermissionRationale(that, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                CommonDialog.Build(that)
                        .setMessage("开启定位权限可以更快的帮您在地图中找到当前位置！")
                        .setConfirm("去设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goSet = true;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + that.getApplication().getPackageName());
                                intent.setData(uri);
                                that.startActivity(intent);
                            }
                        }).showconfirm();
            }else {
                String[] permissions = { Manifest.permission.ACCESS_COARSE_LOCATION };
                ActivityCompat.requestPermissions(that, permissions, 0);
            }
        }else {
            // For an existing fence, it centers on the stored point, draws the marker and circle,
            // and restores the name field.
            mapManager.setMapCenter(new LatLng(fenceData.lat,fenceData.lon));
            setPoint();
            nameText.setText(fenceData.name);
        }
    }

    @Override
    public void onMapDoubleClick(LatLng latLng) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Takes the oldest queued code so the reply is handled as the request that came first.
        if (!ReverseGeoCodeTask.isEmpty()) {
            int task = ReverseGeoCodeTask.get(0);
            ReverseGeoCodeTask.remove(0);
            switch (task) {
                case R_GEO_CODE_LONGCLICK:
                    // It vibrates on both success and failure, so the long press always gets
                    // feedback.
                    Vibrate();
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        //得到地址
                        fenceData.addr = result.getAddress();
                        // The center is taken from the geocoder result, not from the pressed
                        // point. For example, a press on open ground may snap to the returned
                        // location.
                        fenceData.lat = result.getLocation().latitude;
                        fenceData.lon = result.getLocation().longitude;
                        setPoint();
                    } else {
                        showMessage("抱歉，未能确定位置");
                    }
                    break;
                case R_GEO_CODE_CITY:
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        // Stored for later keyword searches.
                        currentCity = result.getAddressDetail().city;
                        cityText.setText("当前城市：" + currentCity);
                    } else {
                        cityText.setText("当前城市：无法确认");
                    }
                    break;
                case R_GEO_CODE_ADDRESS:
                    // Fills an address that a picked POI lacked. On failure, fenceData.addr stays
                    // null. On success, the center is replaced by the geocoder location.
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        //得到地址
                        fenceData.addr = result.getAddress();
                        fenceData.lat = result.getLocation().latitude;
                        fenceData.lon = result.getLocation().longitude;
                        setPoint();
                    }
                    break;
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Takes the oldest forward-geocode code, as in the reverse case.
        if (!GeoCodeTask.isEmpty()) {
            int task = GeoCodeTask.get(0);
            GeoCodeTask.remove(0);
            switch (task) {
                case GEO_CODE_CHANGE:
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                        LatLng lg = result.getLocation();
                        mapManager.setMapCenter(lg,12);
                        // currentCity becomes the geocoder's address string for the city, and
                        // searches then use it as the city.
                        currentCity = result.getAddress();
                        cityText.setText("当前城市：" + result.getAddress());
                    }else {
                        showMessage("地区切换失败");
                    }
                    break;
            }
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The center is recorded only when movement finishes, not on every change.
        centerLatLng = mapStatus.target;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Reached from a search or a list row whose POI had no location. It clears the loading
        // indicator shown for that search.
        dismissLoad();
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // With no address, addr is cleared and a reverse-geocode is queued to fill it. The
            // center is still set and drawn now, showing no address until the reply arrives.
            if (TextUtils.isEmpty(result.getAddress())){
                ReverseGeoCodeTask.add(R_GEO_CODE_ADDRESS);
                mapManager.ReverseGeoCoderSearch(result.getLocation());
                fenceData.addr = null;
            }else
                fenceData.addr = result.getAddress();
            fenceData.lat = result.getLocation().latitude;
            fenceData.lon = result.getLocation().longitude;
            mapManager.setMapCenter(result.getLocation());
            setPoint();
        }else {
            showMessage("无法确定位置");
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Zero results gives a message. One result is applied directly, or a detail lookup is made
        // first if it has no location. Several results fill the list for the user to choose from.
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> list = poiResult.getAllPoi();
            if (list != null) {
                int size = list.size();
                if (size == 0) {
                    dismissLoad();
                    showMessage("没有搜索结果");
                } else if (size == 1) {
                    // The loading indicator stays visible here because onGetPoiDetailResult
                    // dismisses it.
                    if (list.get(0).location == null) {
                        //没有经纬度，再去请求poi详情，根据poi详情的经纬度结果设置
                        mapManager.searchPoiDetail(list.get(0).uid);
                    } else {
                        dismissLoad();
                        //得到地址
                        if (TextUtils.isEmpty(list.get(0).address)){
                            fenceData.addr = null;
                            ReverseGeoCodeTask.add(R_GEO_CODE_ADDRESS);
                            mapManager.ReverseGeoCoderSearch(list.get(0).location);
                        }else
                            fenceData.addr = list.get(0).address;
                        fenceData.lat = list.get(0).location.latitude;
                        fenceData.lon = list.get(0).location.longitude;
                        mapManager.setMapCenter(list.get(0).location);
                        setPoint();
                    }
                } else {
                    dismissLoad();
                    if (completeView.getVisibility() != View.VISIBLE)
                        completeView.setVisibility(View.VISIBLE);
                    // The list now refers to the search result's own list, which CloseSearchList
                    // later clears.
                    poiInfos = list;
                    strAdapter.notifyDataSetChanged();
                }
            } else {
                dismissLoad();
                showMessage("没有搜索结果");
            }
        }else {
            dismissLoad();
            showMessage("没有搜索结果");
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    RecyclerView completeView = null;
    /**
     * Renders one row per POI name in poiInfos.
     */
    private class StringAdapter extends RecyclerView.Adapter<StringHollder> {
        @Override
        public void onBindViewHolder(StringHollder holder, int position) {
            holder.str.setText(poiInfos.get(position).name);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so the adapter is safe after CloseSearchList.
            return poiInfos == null ? 0 : poiInfos.size();
        }

        @Override
        public StringHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StringHollder(LayoutInflater.from(that).inflate(R.layout.item_complete_string, parent, false));
        }
    }

    final class StringHollder extends RecyclerView.ViewHolder {
        TextView str;
        StringHollder(View itemView) {
            super(itemView);
            str = (TextView) itemView.findViewById(R.id.item_string);
            str.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // getLayoutPosition indexes the current poiInfos. A tap applies the POI the
                    // same way as a single search result.
                    PoiInfo info = poiInfos.get(getLayoutPosition());
                    if (info.location != null){
                        if (TextUtils.isEmpty(info.address)){
                            ReverseGeoCodeTask.add(R_GEO_CODE_ADDRESS);
                            mapManager.ReverseGeoCoderSearch(info.location);
                            fenceData.addr = null;
                        }else
                            fenceData.addr = info.address;
                        fenceData.lat = info.location.latitude;
                        fenceData.lon = info.location.longitude;
                        mapManager.setMapCenter(info.location);
                        setPoint();
                    }else {
                        // A POI without a location needs a detail lookup, and loading lasts until
                        // onGetPoiDetailResult.
                        showLoad();
                        mapManager.searchPoiDetail(info.uid);
                    }
                    // Runs after the POI was read, because closing the list clears poiInfos.
                    CloseSearchList();
                }
            });
        }
    }

    /**
     * True only between sending the user to app settings and the next onResume, which clears it.
     */
    private boolean goSet = false;
}
