/*
 * Shows the map screen for the children whose tracking devices are linked to the logged-in
 * account, and drives the TCP requests that keep their markers current. getCarePersonList sends a
 * 15/8 request; its reply fills parentCarePerson and posCount. updatePosInfo then sends one 15/1
 * request per device, and each reply is merged into studentsPoints and redrawn as markers by
 * setChildPoint. Every TCP reply goes through the single no_read_listener, which dispatches on the
 * main and sub command pair. A 30-second Timer repeats the cycle while the screen is resumed, and
 * the shared flags (isFirstLocation, hasPosinfo, needShowInfo, isShowInfo, postTypeChange) decide
 * when the map recenters and when the info window and button panels are shown.
 */
package garneRio.plugin_SecurityMap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nineoldandroids.view.ViewHelper;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.DeviceData;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.intent_data.ActivityWatchChatIntentData;
import com.support.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_SecurityMap.Panorama.PanoramaActivity;
import garneRio.plugin_SecurityMap.beans.ListMarkers;
import garneRio.plugin_SecurityMap.beans.ParentCarePersonInfo;
import garneRio.plugin_SecurityMap.beans.StudentsPoint;
import garneRio.plugin_SecurityMap.dbutil.EduYunMapPoint;
import garneRio.plugin_SecurityMap.footprint.SelectTimeActivity;
import garneRio.plugin_SecurityMap.utils.BaiduMapUtil;
import garneRio.plugin_SecurityMap.utils.MapLocationUtil;
import garneRio.plugin_SecurityMap.utils.MapOverlayManager;
import garneRio.plugin_SecurityMap.view.RadarView;

/**
 * Receives three kinds of callbacks: its own position from the location client, marker taps and
 * map taps. The button panel that is visible depends on the terminal type of the selected point,
 * and the info window above that point is rebuilt from one cached view each time it is shown.
 */
public class MapActivity extends BasePluginTitleActivity implements BDLocationListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {
    public static final String INTENT_DATA = "IntentData";
    /**
     * Request code for the device list opened from the title's right button; onActivityResult only
     * acts on this code with RESULT_OK.
     */
    private static final int CHANGE_DEVICE = 100;
    /**
     * Static, so it outlives a single instance; setChildPoint sets it to the marker sitting at the
     * selected point's coordinates and refreshAll clears it.
     */
    public static Marker selectMarker = null;
    public static boolean needIntentData = false;
    /**
     * The device chosen from the launching intent or from the device list. While it is non-null,
     * updatePosInfo forces its imei onto its child and setChildPoint selects its point. The 15/1
     * handler drops it after a round that ends without a selection.
     */
    private ActivityMapIntentData data;
    private MapView security_mapview;//地图
    private BaiduMap mBaiduMap;
    /**
     * The point whose info window and buttons are shown. setChildPoint swaps it for the freshly
     * parsed object with the same imei, so it always reflects the latest reply.
     */
    private StudentsPoint selectStudentsPoint = null;
    /**
     * Latest parsed position for each device, built up across the 15/1 replies of a round. An
     * incoming entry replaces an older one that has the same uid_child or imei.
     */
    private List<StudentsPoint> studentsPoints;
    private ListMarkers childMarkers = new ListMarkers();
    private MapLocationUtil locationUtil;
    private LinearLayout map_btns_watch_panel;
    private LinearLayout map_btns_watch;
    private LinearLayout map_btns_watch_more;
    private RelativeLayout map_btn_location_watch;
    private RelativeLayout map_btn_footprint_watch;
    private RelativeLayout map_btn_sendvoice_watch;
    private RelativeLayout map_btn_call_watch;
    private RelativeLayout map_btn_guard_watch;
    private RelativeLayout map_btn_find_watch;
    private RelativeLayout map_btn_realmap_watch;
    private RelativeLayout map_btn_more;
    private ImageView more;//更多按钮的箭头
    private LinearLayout map_btns_yunban;
    private RelativeLayout map_btn_location_yunban;
    private RelativeLayout map_btn_footprint_yunban;
    private RelativeLayout map_btn_realmap_yunban;
    private LinearLayout map_btns_nodevice;
    private Button map_btn_scan;
    private Button map_btn_about;
    private LinearLayout map_btns_T7;
    private RelativeLayout map_btn_location_T7;
    private RelativeLayout map_btn_footprint_T7;
    private RelativeLayout map_btn_call_T7;
    private RelativeLayout map_btn_realmap_T7;
    private LinearLayout map_btns_Gring;
    private View infoView;
    private InfoWindow mInfoWindow;//弹出窗口
    /**
     * True while the selected point's info window should be shown again after every refresh; a map
     * tap or a second tap on the same marker sets it to false.
     */
    private boolean needShowInfo = true;
    private LatLng myLocation;
    /**
     * Devices to query, one entry per child that has a non-empty imei; sortPersentCare rebuilds it
     * from each 15/8 reply.
     */
    private List<ParentCarePersonInfo> parentCarePerson = new ArrayList<>();
    /**
     * Coordinates of the first point in studentsPoints that has non-zero coordinates. It is used
     * for the first recenter and as the anchor for the zoom-to-span.
     */
    private LatLng centerLocation;
    /**
     * Position of the info window last shown. onMarkerClick compares it with a tapped marker to
     * decide whether the tap should close the window rather than open one.
     */
    private LatLng infoLL = new LatLng(0, 0);
    private Timer mtimer;
    private boolean needRefresh = false;
    /**
     * Stays true until the first zoom-to-span in onReceiveLocation. While it is true, the 15/1
     * handler may recenter on the selected point; refreshAll and initData set it back to true.
     */
    private boolean isFirstLocation = true;
    /**
     * Set once the map has been centered on a child's position; after that, a location fix neither
     * recenters on the user nor zooms to span.
     */
    private boolean hasPosinfo = false;
    private boolean firstMylocation = true;
    private boolean firstcenterlocation = true;
    private boolean isShowInfo = false;
    private boolean ispop = false;
    /**
     * Set when the user switches between GPS and LBS in the info window, so that onMapClick does
     * not close the window while the new round is loading. releaseInfowindowRun clears it one
     * second after the round ends.
     */
    private boolean postTypeChange = false;
    /**
     * Number of devices with an imei, as counted by sortPersentCare. It is the target that
     * checkCount must reach for a 15/1 round to count as finished.
     */
    private int posCount = 0;
    /**
     * Counts successful 15/1 replies in the current round; updatePosInfo resets it to 0 before
     * sending the requests.
     */
    private int checkCount = 0;
    /**
     * Value sent as position_type in each 15/1 request. The GPS tab sets it to 1 and the LBS tab
     * to 0, and the info window highlights whichever tab matches.
     */
    private int positionType = 1;//定位方式
    /**
     * Timer ticks land here. With at least one device it refreshes positions; with none it asks
     * for the device list again, so a device bound in the meantime is picked up.
     */
    private Handler mMapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_INFO:
                    if (posCount > 0) {
                        updatePosInfo();
                    } else {
                        getCarePersonList();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    protected static final int UPDATE_INFO = 0;
    /**
     * Posted one second after a 15/1 round finishes, so that map taps can close the info window
     * again.
     */
    private Runnable releaseInfowindowRun = new Runnable() {
        @Override
        public void run() {
            postTypeChange = false;
        }
    };
    private RelativeLayout mPopLayout;
    private RadarView mRadarView;
    private PopupWindow findwatchPop;
    /**
     * Single handler for every TCP reply from this screen. Any unsuccessful reply first hides all
     * button panels through changeControl(-1), a type that matches no panel, and then the command
     * pair selects the branch.
     */
    final onTcpListener no_read_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            if (result == null) {
                showMessage("未知错误");
            } else {
                if (!result.isSuccessed()) {
                    changeControl(-1);
                }
                // Position reply for one device. Each entry replaces any older entry for the same
                // child or imei, so that after a round studentsPoints holds one point per device.
                if (result.getMaincommond() == 15 && result.getSubcommond() == 1) {
                    if (result.isSuccessed()) {
                        checkCount = checkCount + 1;
                        JSONArray jsData = null;
                        try {
                            JSONObject object = new JSONObject(result.getContent());
                            jsData = object.getJSONArray("position");
                            // The first reply of the screen may arrive before any list exists.
                            if (studentsPoints == null) studentsPoints = new ArrayList<>();
                            for (int j = 0; j < jsData.length(); j++) {
                                StudentsPoint studentsPoint = new StudentsPoint();
                                JSONObject object1 = jsData.getJSONObject(j);
                                // The list is searched for at most one older entry, and the search
                                // stops at the first match. A match on uid_child also copies the
                                // new imei into parentCarePerson, so the next round asks for the
                                // device the child now has.
                                for (int index = 0; index < studentsPoints.size(); index++) {
                                    if (studentsPoints.get(index).getUid_child().equals(object1.optString("uid_child"))) {
                                        for (int i = 0; i < parentCarePerson.size(); i++) {
                                            // uid_child arrives as a string and is parsed to
                                            // compare with the numeric id of the list entry.
                                            if (parentCarePerson.get(i).uid_child == Integer.valueOf
                                                    (object1.optString("uid_child"))) {
                                                parentCarePerson.get(i).imei = object1.optString("imei");
                                                break;
                                            }
                                        }
                                        // index-- balances the following index++, but the break
                                        // leaves the loop anyway, so one removal is made per
                                        // incoming entry.
                                        studentsPoints.remove(index);
                                        index--;
                                        break;
                                    } else if (studentsPoints.get(index).getImei().equals(object1.optString("imei"))) {
                                        studentsPoints.remove(index);
                                        index--;
                                        break;
                                    }
                                }
                                studentsPoint.setAddr(object1.optString("addr"));
                                studentsPoint.setClass_id(object1.optString("class_id"));
                                studentsPoint.setClass_name(object1.optString("class_name"));
                                studentsPoint.setDistance(object1.optInt("distance"));
                                studentsPoint.setGrade_id(object1.optString("grade_id"));
                                studentsPoint.setGrade_name(object1.optString("grade_name"));
                                studentsPoint.setGrade_type_id(object1.optString("grade_type_id"));
                                studentsPoint.setImei(object1.optString("imei"));
                                studentsPoint.setAvatar(object1.optString("img"));
                                studentsPoint.setIo(object1.optInt("io"));
                                studentsPoint.setLat_baidu(object1.optDouble("lat_baidu"));
                                studentsPoint.setLng_baidu(object1.optDouble("lng_baidu"));
                                studentsPoint.setName(object1.optString("name"));
                                String child_name = object1.optString("child_name");
                                // optString returns an empty string for a missing key; the check
                                // makes sure the stored name is a String in every case.
                                if (TextUtils.isEmpty(child_name))
                                    child_name = "";
                                studentsPoint.setChild_name(child_name);
                                studentsPoint.setPosition_type(object1.optString("position_type"));
                                studentsPoint.setReal_name(object1.optString("real_name"));
                                // Swaps each 'T' for a space so that date and time are separated
                                // by a space. getInfoWindowView later replaces that first space
                                // with a divider.
                                studentsPoint.setReport_time(object1.optString("report_time").replaceAll("T", " "));
                                studentsPoint.setSchool_id(object1.optString("school_id"));
                                studentsPoint.setTel(object1.optString("tel"));
                                studentsPoint.setUid_child(object1.optString("uid_child"));
                                studentsPoint.setBat(object1.optInt("bat"));
                                studentsPoint.setStudent_type_name(object1.optString("student_type_name"));
                                // These optInt calls default to 0 when the key is missing. A
                                // product_type_id of 0 matches no panel in changeControl and no
                                // label in getInfoWindowView.
                                studentsPoint.setTerminalType(object1.optInt("product_type_id", 0));
                                studentsPoint.setIs_hfl_button_on(object1.optInt("is_hfl_button_on", 0));
                                studentsPoint.setRest_hfl_time(object1.optInt("rest_hfl_time", 0));
                                studentsPoint.setStandard_hfl_time_lenth(object1.optInt("standard_hfl_time_lenth", 0));
                                studentsPoint.setGroup_id(object1.optInt("group_id", 0));
                                studentsPoints.add(studentsPoint);

                                EduYunMapPoint eduYunMapPoint = new EduYunMapPoint();
                                eduYunMapPoint.setUserId(BaseData.getInstance(getContext()).uid + "");
                                eduYunMapPoint.setStudentPoint(studentsPoint);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after failed replies as well, so the markers are redrawn from whatever
                    // studentsPoints currently holds; setChildPoint does nothing when it is still
                    // null.
                    setChildPoint(studentsPoints);
                    if (selectStudentsPoint != null) {
                        // A coordinate of exactly 0 stands for "no position" everywhere in this
                        // class, so such points are never used to center the map.
                        if (selectStudentsPoint.getLat_baidu() != 0 && selectStudentsPoint.getLng_baidu() != 0 && isFirstLocation) {
                            BaiduMapUtil.setMapCenter(new LatLng(selectStudentsPoint.getLat_baidu(), selectStudentsPoint.getLng_baidu()), mBaiduMap);
                            hasPosinfo = true;
                        }
                        // The window is reopened either because it was meant to stay open, or, for
                        // terminal type 8, because it was already open. This also reselects the
                        // button panel for that point's type.
                        if (needShowInfo || (isShowInfo && selectStudentsPoint != null && selectStudentsPoint.getTerminalType() == 8)) {
                            showInfoWindow(selectStudentsPoint);
                            isShowInfo = true;
                            changeControl(selectStudentsPoint.getTerminalType());
                        }
                    } else {
                        // With nothing selected, the map centers once on the first located child;
                        // firstcenterlocation stops this from repeating on later replies.
                        if (firstcenterlocation && centerLocation != null && centerLocation.latitude != 0 && centerLocation.longitude != 0 && isFirstLocation) {
                            BaiduMapUtil.setMapCenter(new LatLng(centerLocation.latitude, centerLocation.longitude), mBaiduMap);
                            firstcenterlocation = false;
                        }
                    }
                    // The round is complete once all posCount devices have answered successfully,
                    // e.g. the third of three replies brings checkCount to 3.
                    if (checkCount == posCount) {
                        if (selectStudentsPoint == null) {
                            if (childMarkers.size() == 0) {
                                showMessage("当前没有定位信息，请确认设备状态正常");
                            } else if (data != null) {
                                showMessage("当前没有定位信息，请确认设备状态正常");
                                data = null;
                                getCarePersonList();
                            }
                            mBaiduMap.hideInfoWindow();
                            isShowInfo = false;
                            needShowInfo = false;
                            resetbtns();
                        }
                        // Lets map taps close the info window again a second after the round ends.
                        mMapHandler.postDelayed(releaseInfowindowRun, 1000);
                    }
                }
                // Device list reply. Entries are first reduced to one per uid_child, keeping the
                // first one seen, and entries without an imei are then dropped by sortPersentCare.
                if (result.getMaincommond() == 15 && result.getSubcommond() == 8) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject retobj = new JSONObject(result.getContent());
                            JSONArray datas;
                            List<ParentCarePersonInfo> parentCarelist = new ArrayList<>();
                            datas = retobj.getJSONArray("mapGetChildIMEIByUidResult");
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject object = datas.getJSONObject(i);
                                boolean has = false;
                                // Checks every entry built so far; has becomes true if any of them
                                // has the same uid_child.
                                for (int i1 = 0; i1 < parentCarelist.size(); i1++) {
                                    if (parentCarelist.get(i1).uid_child == object.optLong("uid_child")) {
                                        has = true;
                                    }
                                }
                                if (!has) {
                                    ParentCarePersonInfo entity = new ParentCarePersonInfo();
                                    entity.uid_child = object.getLong("uid_child");
                                    entity.imei = object.getString("imei");
                                    entity.avatar = object.getString("img");
                                    parentCarelist.add(entity);
                                }
                            }
                            sortPersentCare(parentCarelist);
                            // No device with an imei: the no-device panel (scan, about) is shown.
                            // Otherwise a position round starts and the right title button for the
                            // device list appears.
                            if (posCount == 0) {
                                changeControl(0);
                            } else {
                                updatePosInfo();
                                setTitleRight("我的设备");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (result.getMaincommond() == 7 && result.getSubcommond() == 71) {
                }
                // Reply to turning on high-frequency mode. retcode 1 hides the button and starts
                // the countdown at the full standard length before the window and positions are
                // refreshed.
                if (result.getMaincommond() == 7 && result.getSubcommond() == 97) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            if (json.optInt("retcode") == 1) {
                                showMessage("高频定位模式开启成功");
                                selectStudentsPoint.setIs_hfl_button_on(0);
                                selectStudentsPoint.setRest_hfl_time(selectStudentsPoint.getStandard_hfl_time_lenth());
                                showInfoWindow(selectStudentsPoint);
                                updatePosInfo();
                            } else {
                                showMessage(json.optString("retmsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reply to requestHeadSetWatch. With res 0 and an imei that matches a known point,
                // the dialer opens with that point's phone number.
                if (result.getMaincommond() == 7 && result.getSubcommond() == 61) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            if (json.optInt("res", -1) == 0) {
                                String imei = json.optString("imei", null);
                                if (!TextUtils.isEmpty(imei)) {
                                    for (int i = 0; i < studentsPoints.size(); i++) {
                                        if (studentsPoints.get(i).getImei().equals(imei)) {
                                            // ACTION_DIAL only fills in the number in the dialer;
                                            // the user still has to place the call.
                                            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + studentsPoints.get(i).getTel()));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            return;
                                        }
                                    }
                                }
                            } else {
                                showMessage("监护功能启用失败，请确保设备处于开机状态。");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Checks the permission before the layout is set, then reads an optional "device" extra that
     * preselects one device through data.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permissions exist only from API 23; older versions grant them at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }
        setContentView(R.layout.activity_map_device);
        // When there is no extra, data stays null and all linked devices are shown without a
        // preselection.
        DeviceData deviceDate = getIntent().getParcelableExtra("device");
        if (deviceDate != null) {
            data = new ActivityMapIntentData();
            data.imei = deviceDate.imei;
            data.selectChild_uid = deviceDate.bind_child_uid;
        }
        initView();
        initData();
    }

    /**
     * Requests fine location with request code 1, the code onRequestPermissionsResult expects. The
     * result arrives asynchronously, after onCreate has already started location and data loading.
     */
    private void checkLocationPermission() {
        int readLocation = ActivityCompat.checkSelfPermission(that, Manifest.permission.ACCESS_FINE_LOCATION);
        if (readLocation == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(that, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * Denial closes the screen. A grant restarts the location client and reloads the data, because
     * the first attempt in initView ran without the permission.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showMessage("请打开定位权限再使用安全定位");
                this.finish();
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationUtil.LocationStart();
                initData();
            }
        }
    }

    /**
     * Binds the four device panels and the no-device panel to the shared click listener, then sets
     * up the map and starts the location client with this activity as its listener.
     */
    private void initView() {
        security_mapview = (MapView) findViewById(R.id.security_mapview);
        map_btns_watch_panel = (LinearLayout) findViewById(R.id.map_btns_watch_panel);
        map_btns_watch = (LinearLayout) findViewById(R.id.map_btns_watch);
        map_btns_watch_more = (LinearLayout) findViewById(R.id.map_btns_more_panel);
        map_btn_location_watch = (RelativeLayout) findViewById(R.id.map_btn_location_watch);//定位
        map_btn_footprint_watch = (RelativeLayout) findViewById(R.id.map_btn_footprint_watch);//足迹
        map_btn_sendvoice_watch = (RelativeLayout) findViewById(R.id.map_btn_voice_watch);//发语音
        map_btn_call_watch = (RelativeLayout) findViewById(R.id.map_btn_call_watch);//打电话
        map_btn_guard_watch = (RelativeLayout) findViewById(R.id.map_btn_guard_watch);//静音监护
        map_btn_find_watch = (RelativeLayout) findViewById(R.id.map_btn_find_watch);//找手表
        map_btn_realmap_watch = (RelativeLayout) findViewById(R.id.map_btn_realmap_watch);//实景
        map_btn_more = (RelativeLayout) findViewById(R.id.map_btn_more);//更多按钮
        more = (ImageView) findViewById(R.id.map_btn_more_image);
        map_btn_location_watch.setOnClickListener(mUnDoubleClickListener);
        map_btn_footprint_watch.setOnClickListener(mUnDoubleClickListener);
        map_btn_sendvoice_watch.setOnClickListener(mUnDoubleClickListener);
        map_btn_call_watch.setOnClickListener(mUnDoubleClickListener);
        map_btn_guard_watch.setOnClickListener(mUnDoubleClickListener);
        map_btn_find_watch.setOnClickListener(mUnDoubleClickListener);
        map_btn_realmap_watch.setOnClickListener(mUnDoubleClickListener);
        map_btn_more.setOnClickListener(mUnDoubleClickListener);
        map_btns_yunban = (LinearLayout) findViewById(R.id.map_btns_yunban_panel);
        map_btn_location_yunban = (RelativeLayout) findViewById(R.id.map_btn_location_yunban);//定位
        map_btn_footprint_yunban = (RelativeLayout) findViewById(R.id.map_btn_footprint_yunban);//足迹
        map_btn_realmap_yunban = (RelativeLayout) findViewById(R.id.map_btn_realmap_yunban);//实景
        map_btn_location_yunban.setOnClickListener(mUnDoubleClickListener);
        map_btn_footprint_yunban.setOnClickListener(mUnDoubleClickListener);
        map_btn_realmap_yunban.setOnClickListener(mUnDoubleClickListener);
        map_btns_T7 = (LinearLayout) findViewById(R.id.map_btns_T7_panel);
        map_btn_location_T7 = (RelativeLayout) findViewById(R.id.map_btn_location_T7);//定位
        map_btn_footprint_T7 = (RelativeLayout) findViewById(R.id.map_btn_footprint_T7);//足迹
        map_btn_call_T7 = (RelativeLayout) findViewById(R.id.map_btn_call_T7);//打电话
        map_btn_realmap_T7 = (RelativeLayout) findViewById(R.id.map_btn_realmap_T7);//实景
        map_btn_location_T7.setOnClickListener(mUnDoubleClickListener);
        map_btn_footprint_T7.setOnClickListener(mUnDoubleClickListener);
        map_btn_call_T7.setOnClickListener(mUnDoubleClickListener);
        map_btn_realmap_T7.setOnClickListener(mUnDoubleClickListener);
        map_btns_nodevice = (LinearLayout) findViewById(R.id.map_btns_nodevice);
        map_btn_scan = (Button) findViewById(R.id.map_btn_scan);//扫码绑定
        map_btn_about = (Button) findViewById(R.id.map_btn_about);
        map_btn_about.setOnClickListener(mUnDoubleClickListener);
        map_btn_scan.setOnClickListener(mUnDoubleClickListener);
        initGringView();
        mBaiduMap = security_mapview.getMap();
        // Initial zoom level 15. Later centering through BaiduMapUtil and the zoom-to-span in
        // onReceiveLocation can change it.
        MapStatus mapStatus = new MapStatus.Builder().zoom(15).build();
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(statusUpdate);
        security_mapview.showZoomControls(false);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        // NORMAL mode draws the user's position without following it; the null argument leaves the
        // default location marker in place.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        locationUtil = new MapLocationUtil(this);
        locationUtil.registerLocationListener(this);
        locationUtil.LocationStart();
    }

    /**
     * The call, footprint, group talk, location and street-view buttons of the panel shown for
     * terminal type 2.
     */
    private void initGringView() {
        map_btns_Gring = (LinearLayout) findViewById(R.id.map_btns_Gring_panel);
        findViewById(R.id.map_btn_call_Gring).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.map_btn_footprint_Gring).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.map_btn_Grouptalk_Gring).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.map_btns_location_Gring).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.map_btn_realmap_Gring).setOnClickListener(mUnDoubleClickListener);
    }

    /**
     * Builds a full-screen, transparent popup with a radar animation each time it is called,
     * anchored at the bottom of map_top. Its cancel text only dismisses the popup.
     */
    private void showfindWatchPop() {
        findwatchPop = new PopupWindow(getContext());
        findwatchPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        findwatchPop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A background drawable is set, here a fully transparent one, so the focusable popup can
        // be dismissed by touching outside it.
        findwatchPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.popwindow_map_find_watch, null);
        mRadarView = (RadarView) mPopLayout.findViewById(R.id.map_RadarView);
        mRadarView.setSearching(true);
        findwatchPop.setContentView(mPopLayout);
        findwatchPop.setFocusable(true);
        TextView cancelfind = (TextView) mPopLayout.findViewById(R.id.map_find_watch_cancel);
        cancelfind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findwatchPop.isShowing()) {
                    findwatchPop.dismiss();
                }
            }
        });
        findwatchPop.showAtLocation((View) findViewById(R.id.map_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Clears the flags that control first-time centering, so the next replies and location fixes
     * can recenter the map, and then asks for the device list.
     */
    private void initData() {
        myLocation = null;
        isFirstLocation = true;
        firstcenterlocation = true;
        firstMylocation = true;
        // needRefresh is never set back to false in this class, so each onResume, including the
        // one right after onCreate, sends another device list request.
        needRefresh = true;
        getCarePersonList();
    }

    /**
     * Shows at most one panel after hiding all of them: 2 Gring, 1/6/8 T7, 4/5 yunban, 3 watch, 0
     * no device. Any other value, such as the -1 used on failed replies, leaves all panels hidden.
     */
    private void changeControl(int teminaltype) {
        resetbtns();
        if (teminaltype == 2) {
            map_btns_Gring.setVisibility(View.VISIBLE);
        } else if (teminaltype == 1 || teminaltype == 6 || teminaltype == 8) {
            map_btns_T7.setVisibility(View.VISIBLE);
        } else if (teminaltype == 5 || teminaltype == 4) {
            map_btns_yunban.setVisibility(View.VISIBLE);
        } else if (teminaltype == 3) {
            map_btns_watch_panel.setVisibility(View.VISIBLE);
        } else if (teminaltype == 0) {
            map_btns_nodevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides all five panels; changeControl calls it first so that switching types never leaves two
     * panels visible.
     */
    private void resetbtns() {
        map_btns_watch_panel.setVisibility(View.GONE);
        map_btns_yunban.setVisibility(View.GONE);
        map_btns_T7.setVisibility(View.GONE);
        map_btns_nodevice.setVisibility(View.GONE);
        map_btns_Gring.setVisibility(View.GONE);
    }

    //显示InfoWindow
    private void showInfoWindow(StudentsPoint studentsPoint) {
        // The arguments are evaluated left to right, so getInfoWindowView has created infoView
        // before infoView.getHeight() is read as the window's y offset. The window is built and
        // shown a second time right away, and the second build reads the height again after the
        // first show.
        LatLng ll = new LatLng(studentsPoint.getLat_baidu(), studentsPoint.getLng_baidu());
        infoLL = ll;
        mInfoWindow = new InfoWindow(getInfoWindowView(studentsPoint), ll, infoView.getHeight());
        mBaiduMap.showInfoWindow(mInfoWindow);
        mInfoWindow = new InfoWindow(getInfoWindowView(studentsPoint), ll, infoView.getHeight());
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Inflates the layout once and keeps the looked-up views in a holder stored as the view's tag;
     * later calls only refill the same views, so this single view serves every info window.
     */
    private View getInfoWindowView(StudentsPoint studentsPoint) {
        if (infoView == null) {
            mholderInfoWindow = new holderInfoWindow();
            infoView = LayoutInflater.from(getContext()).inflate(R.layout.view_map_info, null);
            mholderInfoWindow.iv_info_power = (ImageView) infoView.findViewById(R.id.iv_info_power);
            mholderInfoWindow.tv_info_address = (TextView) infoView.findViewById(R.id.tv_info_address);
            mholderInfoWindow.tv_info_distance = (TextView) infoView.findViewById(R.id.tv_info_distance);
            mholderInfoWindow.tv_info_power = (TextView) infoView.findViewById(R.id.tv_info_power);
            mholderInfoWindow.tv_info_time = (TextView) infoView.findViewById(R.id.tv_info_time);
            mholderInfoWindow.tv_info_terminal_type = (TextView) infoView.findViewById(R.id.tv_info_terminal_type);
            mholderInfoWindow.tv_info_child_name = (TextView) infoView.findViewById(R.id.tv_info_child_name);
            mholderInfoWindow.map_info_postype_lbs_line = infoView.findViewById(R.id.map_info_postype_lbs_line);
            mholderInfoWindow.map_info_postype_gps_line = infoView.findViewById(R.id.map_info_postype_gps_line);
            mholderInfoWindow.map_info_postype_gps_text = (TextView) infoView.findViewById(R.id.map_info_postype_gps_text);
            mholderInfoWindow.map_info_postype_lbs_text = (TextView) infoView.findViewById(R.id.map_info_postype_lbs_text);
            mholderInfoWindow.tv_info_postype = (TextView) infoView.findViewById(R.id.tv_info_postype);
            mholderInfoWindow.map_info_postype_lbs = (LinearLayout) infoView.findViewById(R.id.map_info_postype_lbs);
            mholderInfoWindow.map_info_postype_gps = (LinearLayout) infoView.findViewById(R.id.map_info_postype_gps);
            mholderInfoWindow.tv_info_highfre_btn = (TextView) infoView.findViewById(R.id.tv_info_highfre_btn);
            mholderInfoWindow.tv_info_highfre_text = (TextView) infoView.findViewById(R.id.tv_info_highfre_text);
            mholderInfoWindow.map_info_postype_lbs.setOnClickListener(mUnDoubleClickListener);
            mholderInfoWindow.map_info_postype_gps.setOnClickListener(mUnDoubleClickListener);
            mholderInfoWindow.tv_info_highfre_btn.setOnClickListener(mUnDoubleClickListener);
            infoView.setTag(mholderInfoWindow);
        } else {
            mholderInfoWindow = (holderInfoWindow) infoView.getTag();
        }
        // positionType 0 highlights the LBS tab; any other value highlights GPS.
        if (positionType == 0) {
            mholderInfoWindow.map_info_postype_lbs_line.setBackgroundResource(R.color.orange_button_normal);
            mholderInfoWindow.map_info_postype_gps_line.setBackgroundResource(R.color.stroke_light);
            mholderInfoWindow.map_info_postype_gps_text.setTextColor(getResources().getColorStateList(R.color.map_text_gray));
            mholderInfoWindow.map_info_postype_lbs_text.setTextColor(getResources().getColorStateList(R.color.orange_button_normal));
        } else {
            mholderInfoWindow.map_info_postype_gps_line.setBackgroundResource(R.color.orange_button_normal);
            mholderInfoWindow.map_info_postype_lbs_line.setBackgroundResource(R.color.stroke_light);
            mholderInfoWindow.map_info_postype_gps_text.setTextColor(getResources().getColorStateList(R.color.orange_button_normal));
            mholderInfoWindow.map_info_postype_lbs_text.setTextColor(getResources().getColorStateList(R.color.map_text_gray));
        }
        // Stays "--" until the first location fix sets myLocation.
        String dis = "--";
        if (myLocation != null) {
            double disnum = DistanceUtil.getDistance(myLocation, new LatLng(studentsPoint.getLat_baidu(), studentsPoint.getLng_baidu()));
            // Below 1 km the distance is shown in whole meters, e.g. 742.6 becomes "742m";
            // otherwise in kilometers with two decimals, e.g. 1534.2 becomes "1.53km".
            if (disnum < 1000) {
                dis = (int) disnum + "m";
            } else {
                DecimalFormat df = new DecimalFormat("######0.00");
                dis = df.format(disnum / 1000) + "km";
            }
        }
        String type = "";
        // The label uses the same type groups as changeControl. Types without a label, such as 0,
        // get an empty string.
        if (studentsPoint.getTerminalType() == 1 || studentsPoint.getTerminalType() == 6) {
            type = "(学生证)";
        } else if (studentsPoint.getTerminalType() == 5 || studentsPoint.getTerminalType() == 4) {
            type = "(云伴)";
        } else if (studentsPoint.getTerminalType() == 3) {
            type = "(手表)";
        } else if (studentsPoint.getTerminalType() == 2) {
            type = "(G网-智能手环)";
        } else if (studentsPoint.getTerminalType() == 8) {
            type = "(C网-手表)";
        }
        mholderInfoWindow.tv_info_child_name.setText(studentsPoint.getChild_name());
        mholderInfoWindow.tv_info_terminal_type.setText(type);
        // Only type 2 shows the high-frequency controls: the button while is_hfl_button_on is 1,
        // otherwise a countdown if time is left.
        if (studentsPoint.getTerminalType() == 2) {
            if (studentsPoint.getIs_hfl_button_on() == 1) {
                mholderInfoWindow.tv_info_highfre_btn.setVisibility(View.VISIBLE);
                mholderInfoWindow.tv_info_highfre_text.setVisibility(View.GONE);
            } else {
                mholderInfoWindow.tv_info_highfre_btn.setVisibility(View.GONE);
                if (studentsPoint.getRest_hfl_time() != 0) {
                    mholderInfoWindow.tv_info_highfre_text.setVisibility(View.VISIBLE);
                    // Seconds left are rounded up to minutes and capped at the standard length:
                    // 125 s of 600 s gives 125/60+1 = 3 minutes, and 600 s of 600 s gives 11,
                    // capped to 10.
                    int minute = studentsPoint.getRest_hfl_time() / 60 + 1;
                    int standard = studentsPoint.getStandard_hfl_time_lenth() / 60;
                    if (minute > standard) {
                        minute = standard;
                    }
                    mholderInfoWindow.tv_info_highfre_text.setText("高频定位模式将在" + minute + "分钟后停止");
                } else {
                    mholderInfoWindow.tv_info_highfre_text.setVisibility(View.GONE);
                }
            }
        } else {
            mholderInfoWindow.tv_info_highfre_btn.setVisibility(View.GONE);
            mholderInfoWindow.tv_info_highfre_text.setVisibility(View.GONE);
        }
        // The address line count grows with length: over 22 characters 3 lines, over 11 characters
        // 2 lines, otherwise 1.
        if (studentsPoint.getAddr().length() > 22) {
            mholderInfoWindow.tv_info_address.setMinLines(3);
        } else if (studentsPoint.getAddr().length() > 11) {
            mholderInfoWindow.tv_info_address.setMinLines(2);
        } else {
            mholderInfoWindow.tv_info_address.setMinLines(1);
        }
        mholderInfoWindow.tv_info_address.setText(studentsPoint.getAddr() + " (" + studentsPoint.getPosition_type() + ")");
        String distanceMe = "|  距我" + dis;
        // Only the first space becomes the divider, so the space between date and time that the
        // 15/1 handler set is the one replaced.
        mholderInfoWindow.tv_info_time.setText(studentsPoint.getReport_time().replaceFirst(" ", "  |  ") + "  ");
        mholderInfoWindow.tv_info_distance.setText(distanceMe);
        mholderInfoWindow.tv_info_power.setText(studentsPoint.getBat() + "%");
        // Battery icon by level: above 75 full, above 50 three bars, above 25 two, above 0 one,
        // and 0 or below gets batteryfour.
        if (studentsPoint.getBat() > 75) {
            mholderInfoWindow.iv_info_power.setImageResource(R.drawable.batteryall);
        } else if (studentsPoint.getBat() > 50) {
            mholderInfoWindow.iv_info_power.setImageResource(R.drawable.batterythree);
        } else if (studentsPoint.getBat() > 25) {
            mholderInfoWindow.iv_info_power.setImageResource(R.drawable.batterytwo);
        } else if (studentsPoint.getBat() > 0) {
            mholderInfoWindow.iv_info_power.setImageResource(R.drawable.batteryone);
        } else {
            mholderInfoWindow.iv_info_power.setImageResource(R.drawable.batteryfour);
        }
        mholderInfoWindow.tv_info_postype.setText("定位类型: " + studentsPoint.getPosition_type());
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return infoView;
    }

    /**
     * Sends the 15/8 request for the logged-in uid; the reply is handled in no_read_listener and
     * leads either to the no-device panel or to a position round.
     */
    private void getCarePersonList() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 15, 8, jsonObject.toString(), jsonObject.toString(), no_read_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This starts a new round: checkCount goes back to 0 and one 15/1 request is sent per
     * cared-for device. A device chosen through data overrides the stored imei of its child.
     * hasSet is true when the chosen child already has an entry. Otherwise the chosen device is
     * appended as a new entry and requested as well.
     */
    private void updatePosInfo() {
        checkCount = 0;
        boolean hasSet = false;
        for (int i = 0; i < parentCarePerson.size(); i++) {
            if (data != null) {
                if (parentCarePerson.get(i).uid_child == data.selectChild_uid) {
                    hasSet = true;
                    if (!parentCarePerson.get(i).imei.equals(data.imei)) {
                        parentCarePerson.get(i).imei = data.imei;
                        hasSet = true;
                    }
                }
            }
            // A request goes out for every stored device, not only the selected one; each reply is
            // counted toward checkCount.
            getChildPoint(positionType, parentCarePerson.get(i).imei);
        }
        if (!hasSet) {
            if (data != null) {
                ParentCarePersonInfo entity = new ParentCarePersonInfo();
                entity.uid_child = data.selectChild_uid;
                entity.imei = data.imei;
                parentCarePerson.add(entity);
                getChildPoint(positionType, entity.imei);
            }
        }
    }

    /**
     * Sends one 15/1 request. child_uid is always 0, and type is 3 when an imei is given or 0 when
     * it is empty.
     */
    private void getChildPoint(int position_type, String imei) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (imei == null || imei.equals("")) {
                jsonObject.put("child_uid", 0);
                jsonObject.put("type", 0);
                jsonObject.put("imei", imei);
            } else {
                jsonObject.put("child_uid", 0);
                jsonObject.put("type", 3);
                jsonObject.put("imei", imei);
            }
            jsonObject.put("position_type", position_type);
            // The reply comes back to no_read_listener, which merges it into studentsPoints.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 15, 1, jsonObject.toString(), no_read_listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The timer is cancelled before the map is destroyed, so no tick can reach mMapHandler after
     * teardown. onPause cancels it too, so here it is usually already null.
     */
    @Override
    public void onDestroy() {
        if (mtimer != null) {
            mtimer.cancel();
            mtimer = null;
        }
        locationUtil.LocationStop();
        security_mapview.onDestroy();
        super.onDestroy();
    }

    /**
     * Passes the lifecycle to the MapView, which needs it, and starts a new 30-second refresh
     * timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        security_mapview.onResume();
        if (needRefresh) {
            getCarePersonList();
        }
        // Each resume creates a new Timer; onPause cancels the old one, so only one runs while the
        // screen is visible. The first tick comes 30 s after resume and the next ones every 30 s
        // after that.
        mtimer = new Timer();
        mtimer.schedule(new MyTimer(), 30 * 1000L, 30 * 1000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        security_mapview.onPause();
        if (mtimer != null) {
            mtimer.cancel();
            mtimer = null;
        }
    }

    /**
     * Rebuilds the marker list from the given points, rebinds the selection to the new point
     * objects and records the marker of the selected point.
     */
    private void setChildPoint(List<StudentsPoint> studentsPoints) {
        if (studentsPoints != null) {
            childMarkers.clear();
            // An empty list clears the selection, which lets the 15/1 handler report "no position"
            // at the end of the round.
            if (studentsPoints.size() == 0)
                selectStudentsPoint = null;
            else for (int i = 0; i < studentsPoints.size(); i++) {
                final StudentsPoint point = studentsPoints.get(i);
                // Rebinding happens before the coordinate check, so a selected device keeps up
                // with its newest object even when it has no position.
                if (selectStudentsPoint != null && selectStudentsPoint.getImei().equals(point.getImei())) {
                    this.selectStudentsPoint = point;
                }
                // Points at 0 latitude or 0 longitude get no marker.
                if (point.getLat_baidu() == 0 || point.getLng_baidu() == 0)
                    continue;

                if (selectStudentsPoint != null && selectStudentsPoint.getImei().equals(point.getImei())) {
                    this.selectStudentsPoint = point;
                }
                final LatLng llCircle = new LatLng(point.getLat_baidu(), point.getLng_baidu());
                // Only index 0 sets the center, and only if that first point has coordinates; when
                // it does not, centerLocation keeps its previous value.
                if (i == 0) {
                    centerLocation = llCircle;
                }
                // Each marker gets its own inflated view with the default head; the icon is
                // rendered from that view as it is now and rendered again when the avatar download
                // ends.
                final View marker = LayoutInflater.from(this.getContext()).inflate(R.layout.view_map_marker, null);
                CircleImageView avatar = (CircleImageView) marker.findViewById(R.id.map_marker_avatar);
                avatar.setImageResource(R.drawable.growth_default_head);
                OverlayOptions ooA = new MarkerOptions().position(llCircle).icon(BitmapDescriptorFactory.fromView(marker)).zIndex(9);
                final Marker ma = (Marker) mBaiduMap.addOverlay(ooA);
                // The avatar URL is used as the title so the download callback can find the
                // markers for that image, including several children with the same URL.
                ma.setTitle(point.getAvatar());
                childMarkers.add(ma);
                FileCacheForImage.DownloadImage(point.getAvatar(), avatar, new FileCacheForImage.ImageCacheListener() {
                    @Override
                    public void onStarted(View view, String url) {
                        if (view instanceof ImageView) {
                            ((CircleImageView) view).setImageResource(R.drawable.growth_default_head);
                        }
                    }

                    @Override
                    public void onFailed(View view, String url) {
                        if (view instanceof ImageView) {
                            ((CircleImageView) view).setImageResource(R.drawable.growth_default_head);
                        }
                    }

                    // Copies the downloaded bitmap into the marker view and renders the icon again
                    // from it, because the icon created earlier holds a snapshot of the default
                    // head.
                    @Override
                    public void onCompleted(View view, Bitmap bitmap, String url, String path) {
                        ((CircleImageView) view).setImageBitmap(bitmap);
                        for (int i = 0; i < childMarkers.size(); i++) {
                            if (childMarkers.get(i).getTitle().equals(url)) {
                                childMarkers.get(i).setIcon(BitmapDescriptorFactory.fromView(marker));
                            }
                        }
                    }
                });
                // A device passed in data becomes the selection as soon as its point appears, and
                // a 7/74 request is sent with its imei and child uid.
                if (data != null) {
                    if (data.imei != null) {
                        if (point.getImei().equals(data.imei)) {
                            selectStudentsPoint = point;
                            requestSetChildDefaultTerminal(point.getImei(), Long.valueOf(point.getUid_child()));
                        }
                    }
                }
            }
            // selectMarker is found by exact equality of coordinates with the selected point, so
            // it stays as it was when the selected point has no marker.
            if (childMarkers != null) {
                if (selectStudentsPoint != null) {
                    for (int i = 0; i < childMarkers.size(); i++) {
                        if (childMarkers.get(i).getPosition().latitude == selectStudentsPoint.getLat_baidu() && childMarkers.get(i).getPosition().longitude == selectStudentsPoint.getLng_baidu()) {
                            selectMarker = childMarkers.get(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("安全定位");
        setDefaultBack();
    }

    /**
     * Opens the device list plugin for a result only when at least one device exists; otherwise
     * tapping the right title does nothing.
     */
    @Override
    public void onClickRight() {
        // 跳转设备管理
        if (posCount > 0) {
            DLIntent intent = new DLIntent("garneRio.plugin_device", "garneRio.plugin_device.device.DeviceListActivity");
            intent.putExtra("from_map", true);
            mHostInterface.startPluginActivityForResult(that, intent, CHANGE_DEVICE);
        }
    }

    /**
     * A device picked in the list becomes data. The info window and panels are cleared, the
     * selection state is reset, and the whole load starts again with the device list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE_DEVICE:
                    DeviceData deviceDate = resultIntent.getParcelableExtra("device");
                    data = new ActivityMapIntentData();
                    data.imei = deviceDate.imei;
                    data.selectChild_uid = deviceDate.bind_child_uid;
                    mBaiduMap.hideInfoWindow();
                    resetbtns();
                    refreshAll();
                    getCarePersonList();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClickLeft() {
        this.finish();
    }

    /**
     * Finds each point at the tapped marker's exact coordinates. A tap on the marker whose window
     * is open closes it; otherwise that point is selected, its window and panel are shown and the
     * map recenters on it.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        for (StudentsPoint point : studentsPoints) {
            final LatLng llCircle = new LatLng(point.getLat_baidu(), point.getLng_baidu());
            if (marker.getPosition().latitude == llCircle.latitude && marker.getPosition().longitude == llCircle.longitude) {
                selectStudentsPoint = point;
                // Closing depends on both infoLL and isShowInfo, so a marker whose window was
                // closed by a map tap opens again on the next tap.
                if (infoLL.longitude == marker.getPosition().longitude && infoLL.latitude == marker.getPosition().latitude && isShowInfo) {
                    mBaiduMap.hideInfoWindow();
                    isShowInfo = false;
                    needShowInfo = false;
                    resetbtns();
                } else {
                    showInfoWindow(selectStudentsPoint);
                    isShowInfo = true;
                    needShowInfo = true;
                    changeControl(selectStudentsPoint.getTerminalType());
                    // The map is centered twice, first 1e-10 degrees north of the point and then
                    // on the point itself, so two center updates are issued in a row.
                    Double lat = selectStudentsPoint.getLat_baidu();
                    LatLng centerLocation = null;
                    centerLocation = new LatLng(lat + 0.0000000001, selectStudentsPoint.getLng_baidu());
                    BaiduMapUtil.setMapCenter(centerLocation, mBaiduMap);
                    centerLocation = new LatLng(lat, selectStudentsPoint.getLng_baidu());
                    BaiduMapUtil.setMapCenter(centerLocation, mBaiduMap);
                }
            }
        }
        return false;
    }

    /**
     * Closes the info window and hides the panels, except while a GPS/LBS switch is loading. With
     * no device the no-device panel stays, because posCount is 0.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (!postTypeChange) {
            mBaiduMap.hideInfoWindow();
            isShowInfo = false;
            needShowInfo = false;
            if (posCount != 0) {
                resetbtns();
            }
        }
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    /**
     * Called by the location client for each fix. It updates the user's dot and, at most once,
     * either centers on the user or fits the children and the user into view.
     */
    @Override
    public void onReceiveLocation(BDLocation plocation) {
        if (plocation != null && mBaiduMap != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(plocation.getRadius())
                    .latitude(plocation.getLatitude())
                    .longitude(plocation.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            myLocation = new LatLng(plocation.getLatitude(), plocation.getLongitude());
            // Centers on the user only before any child position has been centered on, and only on
            // the first fix.
            if (firstMylocation && !hasPosinfo && firstcenterlocation) {
                BaiduMapUtil.setMapCenter(myLocation, mBaiduMap);
                firstMylocation = false;
            }
            // Zooming to span waits until a position round has finished, so every marker exists.
            // isFirstLocation limits it to once.
            if (!hasPosinfo && checkCount == posCount) {
                if (isFirstLocation && childMarkers.size() != 0 && centerLocation != null) {
                    List<LatLng> latlngList = new ArrayList<>();
                    for (StudentsPoint point : studentsPoints) {
                        // Points without coordinates are dropped, as are points that share the
                        // latitude or the longitude with centerLocation, which is passed
                        // separately.
                        if (point.getLat_baidu() == 0 || point.getLng_baidu() == 0 || point.getLat_baidu() == centerLocation.latitude || point.getLng_baidu() == centerLocation.longitude) {

                        } else {
                            latlngList.add(new LatLng(point.getLat_baidu(), point.getLng_baidu()));
                        }
                    }
                    LatLng mylocation = new LatLng(myLocation.latitude, myLocation.longitude);
                    BaiduMapUtil.ZoomToSpan(that, latlngList, mylocation, centerLocation, new MapOverlayManager(mBaiduMap));
                    isFirstLocation = false;
                }
            }
            // Redraws the selected window on every fix, so the "distance from me" text follows the
            // user's position.
            if (selectStudentsPoint != null && (needShowInfo || (isShowInfo && selectStudentsPoint != null && selectStudentsPoint.getTerminalType() == 8))) {
                showInfoWindow(selectStudentsPoint);
                isShowInfo = true;
            }
        }
    }

    /**
     * One listener for all buttons, dispatched on view id. Most actions work on
     * selectStudentsPoint, which a marker tap or setChildPoint sets before any panel becomes
     * visible.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.map_btn_scan:
                        DLIntent intentScan = new DLIntent("garneRio.plugin_commonutils",
                                "garneRio.plugin_commonutils.CaptureActivity");
                        intentScan.putExtra("task", 4);
                        mHostInterface.startPluginActivity(that, intentScan);
                        break;
                    case R.id.map_btn_about:
                        ActivityContactSchoolIntentData data1 = new ActivityContactSchoolIntentData();
                        data1.url = "file:///android_asset/customer/introduction.html";
                        data1.title = "智能穿戴";
                        data1.rights = new ArrayList<>();
                        ActivityContactSchoolIntentData.RightOper rightOper = data1.new RightOper();
                        rightOper.rightTitle = "商城";
                        rightOper.nextTitle = "商城";
                        // The uid of the logged-in user is added to the query string of the mall
                        // page.
                        rightOper.rightUrl = "/mall/productlist.html?uid=" + BaseData.getInstance(MapActivity.this).uid
                                + "&defaultsel=1&type=0";
                        rightOper.rightOperType = 1;
                        data1.rights.add(rightOper);
                        DLIntent about = new DLIntent("garneRio.plugin_webview",
                                "garneRio.plugin_webview.ContactSchoolActivity");
                        about.putExtra("IntentData", data1);
                        mHostInterface.startPluginActivity(that, about);
                        break;
                    case R.id.map_btn_location_watch:
                        toLocation();
                        break;
                    case R.id.map_btn_voice_watch:
                        sendVoice();
                        break;
                    // Toggles the extra watch buttons and turns the arrow 180 degrees while they
                    // are open.
                    case R.id.map_btn_more:
                        if (ispop) {
                            map_btns_watch_more.setVisibility(View.GONE);
                            ViewHelper.setRotation(more, 0);
                            ispop = false;
                        } else {
                            map_btns_watch_more.setVisibility(View.VISIBLE);
                            ViewHelper.setRotation(more, 180);
                            ispop = true;
                        }
                        break;
                    case R.id.map_btn_call_watch:
                        toCall();
                        break;
                    case R.id.map_btn_guard_watch:
                        requestHeadSetWatch();
                        break;
                    case R.id.map_btn_realmap_watch:
                        toPanorama();
                        break;
                    case R.id.map_btn_footprint_watch:
                        toSeletime();
                        break;
                    // After the user confirms, a 7/71 request is sent for the selected imei and
                    // the radar popup opens; the 7/71 reply branch does nothing.
                    case R.id.map_btn_find_watch:
                        CommonDialog.Build(that).setTitle("提示").setMessage("手表将响铃1分钟，按手表上的任意键静音").setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestSearchWatch();
                                showfindWatchPop();
                            }
                        }).showconfirm();
                        break;
                    case R.id.map_btns_location_Gring:
                        toLocation();
                        break;
                    case R.id.map_btn_Grouptalk_Gring:
                        // Opens the group chat of the device's group, taking group_id from the
                        // 15/1 reply as classID.
                        ActivityChatIntentDataForGroup data = new ActivityChatIntentDataForGroup();
                        data.classID = selectStudentsPoint.getGroup_id();
                        data.groupType = 0;
                        DLIntent intent1 = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                        intent1.putExtra("IntentData", data);
                        mHostInterface.startPluginActivity(that, intent1);
                        break;
                    case R.id.map_btn_call_Gring:
                        toCall();
                        break;
                    case R.id.map_btn_footprint_Gring:
                        toSeletime();
                        break;
                    case R.id.map_btn_realmap_Gring:
                        toPanorama();
                        break;
                    case R.id.map_btn_location_T7:
                        toLocation();
                        break;
                    case R.id.map_btn_footprint_T7:
                        toSeletime();
                        break;
                    case R.id.map_btn_call_T7:
                        toCall();
                        break;
                    case R.id.map_btn_realmap_T7:
                        toPanorama();
                        break;
                    case R.id.map_btn_location_yunban:
                        toLocation();
                        break;
                    case R.id.map_btn_footprint_yunban:
                        toSeletime();
                        break;
                    case R.id.map_btn_realmap_yunban:
                        toPanorama();
                        break;
                    // The GPS tab switches only when no round is running, so that checkCount never
                    // counts replies from two rounds at once. It then shows the switch in the
                    // window and starts a new round.
                    case R.id.map_info_postype_gps:
                        if (checkCount == posCount) {
                            positionType = 1;
                            mholderInfoWindow.map_info_postype_gps_line.setBackgroundResource(R.color.orange_button_normal);
                            mholderInfoWindow.map_info_postype_lbs_line.setBackgroundResource(R.color.stroke_light);
                            mholderInfoWindow.map_info_postype_gps_text.setTextColor(getResources().getColorStateList(R.color.orange_button_normal));
                            mholderInfoWindow.map_info_postype_lbs_text.setTextColor(getResources().getColorStateList(R.color.map_text_gray));
                            // Removing a pending release keeps postTypeChange true until the new
                            // round finishes, so a map tap cannot close the window in between.
                            mMapHandler.removeCallbacks(releaseInfowindowRun);
                            postTypeChange = true;
                            updatePosInfo();
                        }
                        break;
                    case R.id.map_info_postype_lbs:
                        if (checkCount == posCount) {
                            positionType = 0;
                            mholderInfoWindow.map_info_postype_lbs_line.setBackgroundResource(R.color.orange_button_normal);
                            mholderInfoWindow.map_info_postype_gps_line.setBackgroundResource(R.color.stroke_light);
                            mholderInfoWindow.map_info_postype_gps_text.setTextColor(getResources().getColorStateList(R.color.map_text_gray));
                            mholderInfoWindow.map_info_postype_lbs_text.setTextColor(getResources().getColorStateList(R.color.orange_button_normal));
                            mMapHandler.removeCallbacks(releaseInfowindowRun);
                            postTypeChange = true;
                            updatePosInfo();
                        }
                        break;
                    // Asks for confirmation, showing the standard length in minutes, e.g. 600 s as
                    // 10; confirming sends the 7/97 request handled in no_read_listener.
                    case R.id.tv_info_highfre_btn:
                        CommonDialog.Build(that).setMessage("高频定位模式开启后，持续" + selectStudentsPoint.getStandard_hfl_time_lenth() / 60 + "分钟，持续时间内会记录更多的定位点，但手表的耗电量会增加，确定开启吗？").setConfirm("开启", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestSetModeToEmergency();
                            }
                        }).showconfirm();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Opens street view at the selected point's coordinates.
     */
    private void toPanorama() {
        DLIntent intent = new DLIntent(getPackageName(), PanoramaActivity.class);
        ActivityPanoramaIntentData intentdata = new ActivityPanoramaIntentData();
        intentdata.lat = selectStudentsPoint.getLat_baidu();
        intentdata.lon = selectStudentsPoint.getLng_baidu();
        intent.putExtra("IntentData", intentdata);
        startPluginActivity(intent);
    }

    /**
     * Recenters on the selected point and reopens its window without starting a new position
     * round.
     */
    private void toLocation() {
        if (selectStudentsPoint != null) {
            BaiduMapUtil.setMapCenter(new LatLng(selectStudentsPoint.getLat_baidu(), selectStudentsPoint.getLng_baidu()), mBaiduMap);
            showInfoWindow(selectStudentsPoint);
        } else {
            showMessage("未选择设备");
        }
    }

    /**
     * Passes the whole selected point as a Parcelable to the time selection screen used for
     * footprints.
     */
    private void toSeletime() {
        DLIntent intent = new DLIntent(getPackageName(), SelectTimeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("garneRio.EduYunClient.map.StudentsPoint", selectStudentsPoint);
        intent.putExtras(bundle);
        startPluginActivity(intent);
    }

    /**
     * Opens the dialer with the selected point's tel, the same way the 7/61 reply does.
     */
    private void toCall() {
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + selectStudentsPoint.getTel()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        that.startActivity(intent);
    }

    private void sendVoice() {
        ActivityWatchChatIntentData data = new ActivityWatchChatIntentData();
        // The chat target id is "t_" followed by the lowercased imei.
        data.uid_target = "t_" + selectStudentsPoint.getImei().toLowerCase(Locale.getDefault());
        DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
        intent.putExtra("IntentData", data);
        mHostInterface.startPluginActivity(that, intent);
    }

    /**
     * The watch ringing request; the 7/71 reply branch in no_read_listener does nothing, so the
     * only feedback is the radar popup.
     */
    private void requestSearchWatch() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("imei", selectStudentsPoint.getImei());
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 7, 71, jsonObject.toString(), no_read_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a waiting message and sends 7/61. On success the reply handler opens the dialer with
     * the device's number.
     */
    private void requestHeadSetWatch() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("imei", selectStudentsPoint.getImei());
            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
            jsonObject.put("system", 1);
            showMessage("正在启用监护功能，请稍候……");
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 7, 61, jsonObject.toString(), no_read_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from setChildPoint with the imei and child uid of the device chosen through data.
     */
    private void requestSetChildDefaultTerminal(String imei, long child_uid) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("imei", imei);
            jsonObject.put("uid_child", child_uid);
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 7, 74, jsonObject.toString(), no_read_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the selected imei and the user's tel. The 7/97 reply updates the point's
     * high-frequency state locally.
     */
    private void requestSetModeToEmergency() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("imei", selectStudentsPoint.getImei());
            jsonObject.put("tel", BaseData.getInstance(getContext()).tel);
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 7, 97, jsonObject.toString(), no_read_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds parentCarePerson from the deduplicated list and counts posCount at the same time,
     * so both always describe the same set of devices.
     */
    private void sortPersentCare(List<ParentCarePersonInfo> parentCarelist) {
        parentCarePerson.clear();
        posCount = 0;
        for (int i = 0; i < parentCarelist.size(); i++) {
            // Entries with an empty or null imei are skipped and not counted; such children get no
            // position request.
            if (TextUtils.isEmpty(parentCarelist.get(i).imei)) {
                continue;
            } else {
                parentCarePerson.add(parentCarelist.get(i));
                posCount++;
            }
        }
    }

    /**
     * Renders a marker icon with the avatar of the first care entry, so parentCarePerson must not
     * be empty when this is called.
     */
    public void setMarkerIcon(Marker marker) {
        View view = View.inflate(getContext(), R.layout.view_map_marker, null);
        CircleImageView avatar = (CircleImageView) view.findViewById(R.id.map_marker_avatar);
        FileCacheForImage.DisplayImage(parentCarePerson.get(0).avatar, avatar, new FileCacheForImage.Options(getResources().getDrawable(R.drawable.defaulthead), getResources()
                .getDrawable(R.drawable.defaulthead)));
        marker.setIcon(BitmapDescriptorFactory.fromView(view));
    }

    /**
     * Posts UPDATE_INFO every 30 seconds while the screen is resumed.
     */
    private class MyTimer extends TimerTask {
        @Override
        public void run() {
            // This runs on the Timer thread, so the work is posted to mMapHandler, which handles
            // it on the main thread.
            mMapHandler.sendEmptyMessage(UPDATE_INFO);
        }
    }

    /**
     * Clears the selection and resets the flags so the next round recenters on the newly chosen
     * device and shows its window; the next data request is started separately.
     */
    private void refreshAll() {
        needShowInfo = true;
        hasPosinfo = false;
        selectMarker = null;
        selectStudentsPoint = null;
        isFirstLocation = true;
    }

    /**
     * Holder for the cached info window views; getInfoWindowView sets it, and the GPS/LBS tab
     * handlers use it to recolor the tabs.
     */
    private holderInfoWindow mholderInfoWindow;

    /**
     * Plain holder of the info window's views, stored as the view's tag so they are looked up
     * once.
     */
    private class holderInfoWindow {
        public ImageView iv_info_power;
        public TextView tv_info_address;
        public TextView tv_info_distance;
        public TextView tv_info_power;
        public TextView tv_info_time, tv_info_terminal_type;
        public TextView tv_info_child_name;
        public View map_info_postype_lbs_line;
        public View map_info_postype_gps_line;
        public TextView map_info_postype_gps_text;
        public TextView map_info_postype_lbs_text;
        public TextView tv_info_postype;
        public LinearLayout map_info_postype_lbs;
        public LinearLayout map_info_postype_gps;
        public TextView tv_info_highfre_btn;
        public TextView tv_info_highfre_text;
    }
}
