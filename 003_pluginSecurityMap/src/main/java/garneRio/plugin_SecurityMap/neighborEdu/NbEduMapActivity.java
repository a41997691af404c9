/*
 * Shows tutors and education centers on a map around the current screen center, with a detail
 * panel for a tapped marker and shortcuts to call, chat, navigate or open web pages hosted by
 * other plugins. onCreate fills the shared filter values, finds the views and builds the map
 * manager. Each load runs through mHandler's HANDLE_LOAD_DATA message, which is posted when a
 * location arrives, when the filter screen returns OK, and 1200 ms after a map move ends. The load
 * clears overlays, draws a radius circle at the screen center and fetches the list, whose entries
 * become markers keyed back to item ids for showDetails. On every resume a TCP request (15/11)
 * fetches the user's education type and review status, which set the right title button and gate
 * the entries of its bottom menu.
 */
package garneRio.plugin_SecurityMap.neighborEdu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import com.support.dialog.OperateDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import garneRio.plugin_SecurityMap.R;
import garneRio.plugin_SecurityMap.common.CommonBottomOperateDialog;
import garneRio.plugin_SecurityMap._enum.Constant_EduUserType;
import garneRio.plugin_SecurityMap._enum.Constant_UserEduStatus;

public class NbEduMapActivity extends BasePluginTitleActivity implements NbEduMapManager.OnMapListerner {
    /** 加载数据消息 */
    private static final int HANDLE_LOAD_DATA = 0;
    /**
     * Request code for the filter screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private static final int NBEDU_FILTER_REQUEST_CODE = 100;
    private NbEduMapManager mMapManager;
    private MapView mMapview;
    private LinearLayout mLayout_detail;

    private TextView mDetail_name,mDetail_age,
            mDetail_range,mDetail_phone,mDetail_cast,
            mDetail_addr,mDetail_more, mDetail_navi;
    private ImageView mDetail_call,mDetail_message;

    private TextView mEduListBtn;
    /**
     * Holds the most recently fetched eduList; showDetails and setMarks both read from it, so it
     * must be replaced before setMarks runs.
     */
    private NbEduListData mData;
    /** 用户学区类型-1未知，0无，1个人，2机构 */
    private int userEduType = Constant_EduUserType.EDU_NOT_INIT;
    /** 用户机构id */
    private int userEduCenterId = 0;
    /** 用户机构状态 */
    private int userEduStatus = 0;
    /**
     * Taken from NbEdufilterData.getInstance in initfilterData; every list request and the circle
     * radius read their values from this object field by field.
     */
    NbEdufilterData filter_data;
    private CircleOptions ooCircle;
    /**
     * Marker options from the last load, rebuilt on each response and handed to the map manager as
     * one batch.
     */
    private List<OverlayOptions> ooMarks;
    /**
     * Maps each marker's OverlayOptions object to its item id as a string, so the OverlayOptions
     * passed to onMarkerClick can be turned back into an EduInfo.
     */
    private Map<OverlayOptions,String> mMap_Marks;
    /**
     * myLocation is the last usable fix and stays null until one arrives; centerPoint is the
     * screen center captured at the start of the last load and serves as the query center, the
     * navigation start and the coordinates in detail URLs.
     */
    private LatLng myLocation,centerPoint;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location permission is requested at runtime only on API 23 and above; lower levels grant
        // it at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermission();
        }
        // initView must run before initMap, because NbEduMapManager is built on mMapview, which
        // initView looks up.
        setContentView(R.layout.activity_neighboredu_map);
        initfilterData();
        initView();
        initMap();
    }

    /**
     * Request code 1 is the code that onRequestPermissionsResult checks for.
     */
    private void checkLocationPermission() {
        int locationPermission = ActivityCompat.checkSelfPermission(that, Manifest.permission.ACCESS_FINE_LOCATION);
        if (locationPermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(that, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial closes the screen after the message, because the map cannot be centered without
        // location; a grant needs no extra step here.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showMessage("请打开定位权限再使用附近家教");
                finish();
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    /**
     * Resets the shared filter on every creation: a 2000 radius (also used as the circle radius),
     * pages of 50 starting from last_id 0, and an empty selection map.
     */
    private void initfilterData(){
        filter_data = NbEdufilterData.getInstance();
        filter_data.radius = 2000;
        filter_data.page_size = 50;
        filter_data.last_id = 0;
        filter_data.filter_type = 2;
        filter_data.types = "";
        filter_data.context= "";
        filter_data.validation_info= 0;
        filter_data.year = 0;
        filter_data.gender = 2;
        filter_data.teaching_mode = 2;
        filter_data.teacher_count = 0;
        filter_data.seletedMap = new HashMap<>();
        filter_data.rank = 0;
        filter_data.grade = 0;
        filter_data.subject= 0;
    }
    /**
     *  百度地图
     */
    private void initMap(){
        // The manager draws on mMapview and reports map, marker and location events back through
        // the OnMapListerner methods below.
        mMapManager = new NbEduMapManager(mMapview,this);
        mMapManager.SetMapListerner(this);
        // mData is created here, before any load can be posted, because requestGetEduList calls
        // straight into it.
        mData = new NbEduListData();
    }
    /**
     * 初始化View
     */
    private void initView() {
        mMapview = (MapView)findViewById(R.id.neiboredu_mapview);
        mLayout_detail = (LinearLayout)findViewById(R.id.neighboredu_map_details);
        // Consumes every touch on the detail panel, so taps and drags on it are not passed on to
        // the views behind it.
        mLayout_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mLayout_detail.setVisibility(View.GONE);
        mEduListBtn = (TextView)findViewById(R.id.neighboredu_map_list_btn);
        // Placeholder counts shown until the first response; requestGetEduList later rewrites this
        // text with the real numbers.
        mEduListBtn.setText("范围内机构" + 0 + "个，家教" + 0 + "个，点击查看更多");
        // The ids registered here are the ones handled by the switch in getUnDoubleClickListener.
        mEduListBtn.setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.neighboredu_map_list_filter).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.neighboredu_map_mylocation).setOnClickListener(mUnDoubleClickListener);
        initEduDetailView();
    }

    private void initEduDetailView(){
        mDetail_name    = (TextView)findViewById(R.id.neighboredu_map_details_name);
        mDetail_age     = (TextView)findViewById(R.id.neighboredu_map_details_age);
        mDetail_range   = (TextView)findViewById(R.id.neighboredu_map_details_range);
        mDetail_phone   = (TextView)findViewById(R.id.neighboredu_map_details_phone);
        mDetail_cast    = (TextView)findViewById(R.id.neighboredu_map_details_cast);
        mDetail_addr    = (TextView)findViewById(R.id.neighboredu_map_details_addr);

        mDetail_more    = (TextView)findViewById(R.id.neighboredu_map_details_more);
        mDetail_more.setOnClickListener(mUnDoubleClickListener);
        mDetail_navi    = (TextView)findViewById(R.id.neighboredu_map_details_Navi);
        mDetail_call    = (ImageView)findViewById(R.id.neighboredu_map_details_call);
        mDetail_message = (ImageView)findViewById(R.id.neighboredu_map_details_message);
        mDetail_call.setOnClickListener(mUnDoubleClickListener);
        mDetail_message.setOnClickListener(mUnDoubleClickListener);
        mDetail_navi.setOnClickListener(mUnDoubleClickListener);
    }
    /**
     * The item currently shown in the detail panel; the more, call, message and navigation buttons
     * all read from it.
     */
    private NbEduListData.EduInfo selectInfo;
    /**
     * Resolves the tapped option to an id through mMap_Marks, then scans mData.eduList linearly
     * for the matching id and fills the panel from that entry.
     */
    private void showDetails(OverlayOptions oo){
        int id = Integer.parseInt(mMap_Marks.get(oo));
        for(NbEduListData.EduInfo info:mData.eduList){
            if(id == info.id){
                selectInfo = info;
                break;
            }
        }
        if(selectInfo != null){
            mDetail_name.setText(selectInfo.name);
            // Type 1 entries (drawn with the school icon) get no age text and no gender icon, so
            // the name may be wider: 200 dp versus 140 dp for others.
            if(selectInfo.type == 1){
                mDetail_age.setText("");
                mDetail_name.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                // Converts dp to pixels with rounding: at density 2.0, 200 * 2 + 0.5 = 400.5,
                // which truncates to 400 px.
                mDetail_name.setMaxWidth((int)(200*getResources().getDisplayMetrics().density+0.5f));
            }else{
                // Sex 0 shows the boy icon; any other value shows the girl icon.
                if(selectInfo.sex == 0)
                    mDetail_name.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.boy),null);
                else
                    mDetail_name.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.girl),null);
                mDetail_name.setMaxWidth((int)(140*getResources().getDisplayMetrics().density+0.5f));
                mDetail_age.setText("教龄: "+selectInfo.year+"年");
            }
            // Prefixing an empty string passes a String to setText, whatever type tel has.
            mDetail_phone.setText("" + selectInfo.tel);

            // Distance falls into the first bucket it is under; for example 1200 fails the < 1000
            // test and matches < 2000, giving "[距<2km]"; 5000 or more gives the open-ended label.
            if(selectInfo.distence < 500)
                mDetail_addr.setText("[距<500m]" + selectInfo.education_address);
            else if(selectInfo.distence < 1000)
                mDetail_addr.setText("[距<1km]" + selectInfo.education_address);
            else if(selectInfo.distence < 2000)
                mDetail_addr.setText("[距<2km]" + selectInfo.education_address);
            else if(selectInfo.distence < 3000)
                mDetail_addr.setText("[距<3km]" + selectInfo.education_address);
            else if(selectInfo.distence < 5000)
                mDetail_addr.setText("[距<5km]" + selectInfo.education_address);
            else
                mDetail_addr.setText("[距5km以上]" + selectInfo.education_address);
            mDetail_range.setText(selectInfo.education_radius);
            mDetail_cast.setText(selectInfo.cost_info);
        }
        // The panel is shown even when no id matched, and then keeps whatever contents it had
        // before.
        mLayout_detail.setVisibility(View.VISIBLE);
    }
    private void hideDetails(){
        mLayout_detail.setVisibility(View.GONE);
    }

    @Override
    public void onResume(){
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to it.
        mMapview.onResume();
        // Centers on the user only until a usable fix exists, so coming back to the screen keeps
        // the area the user was viewing.
        if(myLocation == null)
            mMapManager.locationCenter();
        // Runs on every resume, so changes made in the web pages opened from the title menu show
        // up on return.
        requestGetUserInfo();
    }
    @Override
    public void onPause(){
        mMapview.onPause();
        super.onPause();
        // Drops any pending load so no request is sent while the screen is paused.
        mHandler.removeMessages(HANDLE_LOAD_DATA);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // The manager is reset before the map view is destroyed, while the view it draws on still
        // exists.
        mMapManager.reset();
        mMapview.onDestroy();
    }

    public void initTitle() {
        setTitleMiddle("附近教育");
        setDefaultBack();
    }

    private void setRightTitle() {
        // Not-initialised hides the right button, "none" shows the apply text, person and
        // organization share the menu icon; other values leave it unchanged.
        switch (userEduType) {
            case Constant_EduUserType.EDU_NOT_INIT:
                setTitleRight((View) null);
                break;
            case Constant_EduUserType.EDU_NONE:        //无
                setTitleRight(getString(R.string.Edu_Apply));
                break;
            case Constant_EduUserType.EDU_PERSON:        //个人
            case Constant_EduUserType.EDU_ORGANIZATION:        //机构
                setTitleRightByResource(R.drawable.top_bar);
                break;
            default:
                break;
        }
    }
    // ================ 用户学区信息 ==================//
    final onTcpListener no_read_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            if(result == null){
                showMessage("未知错误");
                return;
            }
            // Main command 15 with subcommand 11 matches the request sent in requestGetUserInfo.
            if(result.getMaincommond() == 15){
                if (result.getSubcommond() == 11){
                    if(result.isSuccessed()){
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            // is_it falls back to -1 when missing; train_center_id and status fall
                            // back to 0.
                            userEduType = json.optInt("is_it",-1);
                            userEduCenterId = json.optInt("train_center_id",0);
                            userEduStatus = json.optInt("status",0);
                            // Called only after all three fields are set, because the right button
                            // and its menu depend on them.
                            setRightTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
    /**
     * Sends the current uid as JSON under command 15/11; no_read_listener receives the reply, and
     * exceptions are only logged.
     */
    private void requestGetUserInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 15, 11, json.toString(), no_read_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 获取附近教育机构 */
    private void requestGetEduList(){
        // Queries around centerPoint with every filter field; the list handed to the callback
        // replaces mData.eduList before setMarks reads it.
        mData.getEduList(getContext(),centerPoint, filter_data.radius,filter_data.page_size,filter_data.last_id, filter_data.filter_type, filter_data.types,filter_data.context,filter_data.validation_info,filter_data.year,filter_data.gender,filter_data.teaching_mode,filter_data.teacher_count,new NbEduListData.onEduListResultListener() {
            @Override
            public void onResult(List<NbEduListData.EduInfo> eduList, String reason) {
                // A null list means failure and shows the reason; an empty list still clears the
                // markers and sets both counts to 0.
                if(eduList != null){
                    mData.eduList = eduList;
                    int tutor_num = 0,eduCenter_num = 0;
                    if(eduList != null){
                        for(NbEduListData.EduInfo info:eduList){
                            // Type 0 counts as a tutor and any other type as a center; for types
                            // 0, 1, 0 the text reads one center and two teachers.
                            if(info.type == 0)
                                tutor_num++;
                            else
                                eduCenter_num++;
                        }
                        // setMarks runs after the circle that the handler already added, so the
                        // circle and the markers share the map.
                        setMarks();
                    }
                    mEduListBtn.setText("范围内机构" + eduCenter_num + "个，老师" + tutor_num + "位，点击查看更多");
                }else
                    showMessage(reason);
            }
        });
    }
    /** 设置圆 */
    private void setCircle(LatLng _centerPoint){
        // Falls back to a 2000 radius if the filter is missing; otherwise the circle matches the
        // radius sent with the list request.
        int cicleRadius = 2000;
        if(filter_data != null)
            cicleRadius = filter_data.radius;
        // Filled with the nbedu_circle color and outlined by a 1-width red stroke around the given
        // center.
        ooCircle = new CircleOptions()
                .fillColor(getResources().getColor(R.color.nbedu_circle))
                .center(_centerPoint)
                .radius(cicleRadius)
                .stroke(new Stroke(1, Color.RED));
        mMapManager.addOverlay(ooCircle);
    }
    /** 设置标注 */
    private void setMarks(){
        // Both collections are reused and cleared, so ids from an earlier load cannot resolve a
        // tap on a new marker.
        if(ooMarks == null)
            ooMarks = new ArrayList<>();
        else
            ooMarks.clear();
        if(mMap_Marks == null)
            mMap_Marks = new HashMap<>();
        else
            mMap_Marks.clear();
        List<NbEduListData.EduInfo> eduInfos = mData.eduList;
        if(eduInfos != null){
            int count = eduInfos.size();
            for(int i = 0;i < count;i++){
                NbEduListData.EduInfo info = eduInfos.get(i);
                LatLng point = new LatLng(info.lat, info.lng);
                // Each marker gets a freshly inflated view, rendered to a bitmap by
                // BitmapDescriptorFactory.fromView.
                View view = LayoutInflater.from(this).inflate(R.layout.view_nbedu_map_marker, null);
                ImageView mark = (ImageView)view.findViewById(R.id.nbedu_map_marker);
                // Same rule as the detail panel: type 1 shows the school icon, otherwise sex 0
                // shows men and any other value women.
                if(info.type == 1)
                    mark.setImageResource(R.drawable.school);
                else if(info.sex == 0)
                    mark.setImageResource(R.drawable.men);
                else
                    mark.setImageResource(R.drawable.women);
                // zIndex 9 is set on each marker so it sorts by that value against other overlays.
                OverlayOptions overlayOptions = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(view)).zIndex(9);
                ooMarks.add(overlayOptions);
                // The same options object is both added to the map and used as the map key, which
                // is how showDetails finds the id again.
                mMap_Marks.put(overlayOptions, "" + info.id);
            }
        }
        mMapManager.addOverlay(ooMarks);
    }
    /**
     * Builds a new listener on each call; all clicks are dispatched by view id.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener(){
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.neighboredu_map_list_btn:{
                        DLIntent intent = new DLIntent(getPackageName(),NbEdufilterActivity.class);
                        Bundle bundle = new Bundle();
                        // Both list entries pass the current center; showlist false for the count
                        // button, true for the filter button.
                        bundle.putParcelable("center",centerPoint);
                        bundle.putBoolean("showlist",false);
                        intent.putExtras(bundle);
                        startPluginActivityForResult(intent,NBEDU_FILTER_REQUEST_CODE);
                        break;
                    }
                    case R.id.neighboredu_map_list_filter:{
                        DLIntent intent = new DLIntent(getPackageName(),NbEdufilterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("center",centerPoint);
                        bundle.putBoolean("showlist",true);
                        intent.putExtras(bundle);
                        startPluginActivityForResult(intent,NBEDU_FILTER_REQUEST_CODE);
                        break;
                    }
                    case R.id.neighboredu_map_mylocation:
                        // Does nothing until a usable fix has been stored.
                        if(myLocation != null)
                            mMapManager.setMapCenter(myLocation);
                        break;
                    case R.id.neighboredu_map_details_more:
                        // Type 0 opens the page titled 个人详情 and other types 机构详情; both pass the
                        // item id and the current center coordinates.
                        if(selectInfo.type == 0){
                            DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                            ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                            data.url = "file:///android_asset/training/trainingcenterdetail.html?uid=" + BaseData.getInstance(NbEduMapActivity.this).uid
                                    + "&training_center_id=" + selectInfo.id
                                    + "&longitude=" + centerPoint.longitude
                                    + "&latitude=" + centerPoint.latitude
                                    + "&type=0";
                            data.title = "个人详情";
                            intent.putExtra("IntentData", data);
                            mHostInterface.startPluginActivity(that, intent);
                        }else{
                            ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                            data.url = "file:///android_asset/training/trainingcenterdetail.html?uid=" + BaseData.getInstance(NbEduMapActivity.this).uid
                                    + "&training_center_id=" + selectInfo.id
                                    + "&longitude=" + centerPoint.longitude
                                    + "&latitude=" + centerPoint.latitude
                                    + "&type=0";
                            data.title = "机构详情";
                            DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                            intent.putExtra("IntentData", data);
                            mHostInterface.startPluginActivity(that,intent);
                        }
                        break;
                    case R.id.neighboredu_map_details_call:{
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + selectInfo.tel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        that.startActivity(intent);
                        break;
                    }
                    case R.id.neighboredu_map_details_message:{
                        ActivityChatIntentDataForSingle data = new ActivityChatIntentDataForSingle();
                        // The chat screen in the chat plugin is opened for the selected item's
                        // uid.
                        data.uid_target = selectInfo.uid;
                        DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                        intent.putExtra("IntentData", data);
                        mHostInterface.startPluginActivity(that,intent);
                        break;
                    }
                    case R.id.neighboredu_map_details_Navi:
                        try {
                            // Navigation starts from the screen center, not from myLocation, and
                            // ends at the selected item.
                            LatLng startPoint = new LatLng(centerPoint.latitude,centerPoint.longitude);
                            LatLng endPoint = new LatLng(selectInfo.lat, selectInfo.lng);
                            NaviParaOption naviParaOption = new NaviParaOption();
                            naviParaOption.startPoint(startPoint);
                            naviParaOption.startName("我的位置");
                            naviParaOption.endPoint(endPoint);
                            naviParaOption.endName("目标位置");
                            // BaiduMapAppNotSupportNaviException is only logged; any other
                            // exception tells the user to install or update the map app.
                            BaiduMapNavigation.openBaiduMapNavi(naviParaOption, that);
                        } catch (BaiduMapAppNotSupportNaviException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("您尚未安装百度地图app或app版本过低");
                        }
                        break;
                }
            }
        };
    }
    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // The not-initialised type has no case, so a tap then does nothing.
        switch (userEduType) {
            case Constant_EduUserType.EDU_NONE:        //无
                startEduApply();        //进入办学申请界面
                break;
            case Constant_EduUserType.EDU_PERSON:        //个人
                showEduPersonOper();
                break;
            case Constant_EduUserType.EDU_ORGANIZATION:        //机构
                showEduOrgznizationOper();
                break;
        }
    }

    /**
     * 进入办学申请界面
     */
    private void startEduApply() {
        DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
        // Opens the application page with the user's uid in the web view plugin.
        data.url = "file:///android_asset/training/trainingcenterchoose.html?uid=" + BaseData.getInstance(this).uid + "&type=0";
        data.title = "入驻申请";
        intent.putExtra("IntentData", data);
        mHostInterface.startPluginActivity(that, intent);
    }


    /**
     * 机构运营者操作界面
     */
    private CommonBottomOperateDialog operPanel;

    /**
     * Builds a four-entry bottom menu; the index passed to OnClick follows the array order:
     * homepage, info, courses, certification.
     */
    private void showEduOrgznizationOper() {
        operPanel = new CommonBottomOperateDialog(that, null, new String[]{"机构主页", "机构信息", "课程安排", "认证信息"}, true);
        operPanel.setOnClickListener(new OperateDialog.OnOperateListener() {
            @Override
            public void OnClick(int index) {
                switch (index) {
                    case 0:// 机构主页
                        // The homepage is blocked for the three listed statuses, each with its own
                        // message; any other status continues.
                        switch (userEduStatus) {
                            case Constant_UserEduStatus.EDU_NO_CHECK:
                                showMessage("资料审核中，审核通过后才能进行此项操作");
                                return;
                            case Constant_UserEduStatus.EDU_NOT_PASSED:
                                showMessage("资料审核失败，审核通过后才能进行此项操作");
                                return;
                            case Constant_UserEduStatus.EDU_NOT_PREFECT_INFO:
                                showMessage("请先录入课程及完善机构信息");
                                return;
                            default:
                                break;
                        }
                        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                        data.url = "file:///android_asset/training/trainingcenterdetail.html?uid=" + BaseData.getInstance(NbEduMapActivity.this).uid
                                + "&training_center_id=" + userEduCenterId
                                + "&longitude=" + (centerPoint == null ? 0 : centerPoint.longitude)
                                + "&latitude=" + (centerPoint == null ? 0 : centerPoint.latitude)
                                + "&type=0";
                        data.title = "机构详情";
                        DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent.putExtra("IntentData", data);
                        mHostInterface.startPluginActivity(that,intent);
                        break;
                    case 1:// 机构信息
                        // Info and courses need PASSED or NOT_PREFECT_INFO; NOT_PASSED gets the
                        // failure text, and any other status, unknown ones included, gets the
                        // under-review text.
                        switch (userEduStatus) {
                            case Constant_UserEduStatus.EDU_PASSED:
                            case Constant_UserEduStatus.EDU_NOT_PREFECT_INFO:
                                break;
                            case Constant_UserEduStatus.EDU_NOT_PASSED:
                                showMessage("资料审核失败，审核通过后才能进行此项操作");
                                return;
                            default:
                                showMessage("资料审核中，审核通过后才能进行此项操作");
                                return;
                        }
                        ActivityContactSchoolIntentData data1 = new ActivityContactSchoolIntentData();
                        data1.url = "file:///android_asset/training/trainingcentercomplete.html?uid=" + BaseData.getInstance(NbEduMapActivity.this).uid + "&training_center_id=" + userEduCenterId + "&isview=1&type=0";
                        data1.title = "机构信息";
                        DLIntent intent1 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent1.putExtra("IntentData", data1);
                        mHostInterface.startPluginActivity(that, intent1);
                        break;
                    case 2:// 课程安排
                        switch (userEduStatus) {
                            case Constant_UserEduStatus.EDU_PASSED:
                            case Constant_UserEduStatus.EDU_NOT_PREFECT_INFO:
                                break;
                            case Constant_UserEduStatus.EDU_NOT_PASSED:
                                showMessage("资料审核失败，审核通过后才能进行此项操作");
                                return;
                            default:
                                showMessage("资料审核中，审核通过后才能进行此项操作");
                                return;
                        }
                        ActivityContactSchoolIntentData data2 = new ActivityContactSchoolIntentData();
                        data2.url = "file:///android_asset/training/trainingplanlist.html?uid=" + BaseData.getInstance(NbEduMapActivity.this).uid + "&training_center_id=" + userEduCenterId + "&isview=1&type=0";
                        data2.title = "课程信息";
                        DLIntent intent2 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent2.putExtra("IntentData", data2);
                        mHostInterface.startPluginActivity(that, intent2);
                        break;
                    // Certification has no status check, so it opens in every status.
                    case 3:// 认证信息
                        ActivityContactSchoolIntentData data3 = new ActivityContactSchoolIntentData();
                        data3.url = "file:///android_asset/training/trainingcenteradd.html?uid=" + BaseData.getInstance(NbEduMapActivity.this).uid + "&training_center_id=" + userEduCenterId + "&isview=1&type=0";
                        data3.title = "机构认证";
                        DLIntent intent3 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent3.putExtra("IntentData", data3);
                        mHostInterface.startPluginActivity(that, intent3);
                        break;
                }
            }
        });
        operPanel.show(that);
    }

    /**
     * 个人操作界面
     */
    private void showEduPersonOper() {
        // Same menu and status rules as the organization menu; only the labels and titles differ,
        // and uid comes from the application context.
        operPanel = new CommonBottomOperateDialog(that, null, new String[]{ "个人主页", "个人信息", "课程安排", "认证信息"}, true);
        operPanel.setOnClickListener(new OperateDialog.OnOperateListener() {
            @Override
            public void OnClick(int index) {
                switch (index) {
                    case 0:// 个人主页
                        switch (userEduStatus) {
                            case Constant_UserEduStatus.EDU_NO_CHECK:
                                showMessage("资料审核中，审核通过后才能进行此项操作");
                                return;
                            case Constant_UserEduStatus.EDU_NOT_PASSED:
                                showMessage("资料审核失败，审核通过后才能进行此项操作");
                                return;
                            case Constant_UserEduStatus.EDU_NOT_PREFECT_INFO:
                                showMessage("请先录入课程及完善机构信息");
                                return;
                            default:
                                break;
                        }
                        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                        data.url = "file:///android_asset/training/trainingcenterdetail.html?uid=" + BaseData.getInstance(getApplicationContext()).uid
                                + "&training_center_id=" + userEduCenterId
                                + "&longitude=" + (centerPoint == null ? 0 : centerPoint.longitude)
                                + "&latitude=" + (centerPoint == null ? 0 : centerPoint.latitude)
                                + "&type=0";
                        data.title = "个人详情";
                        DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent.putExtra("IntentData", data);
                        mHostInterface.startPluginActivity(that,intent);
                        break;
                    case 1:// 个人信息
                        switch (userEduStatus) {
                            case Constant_UserEduStatus.EDU_PASSED:
                            case Constant_UserEduStatus.EDU_NOT_PREFECT_INFO:
                                break;
                            case Constant_UserEduStatus.EDU_NOT_PASSED:
                                showMessage("资料审核失败，审核通过后才能进行此项操作");
                                return;
                            default:
                                showMessage("资料审核中，审核通过后才能进行此项操作");
                                return;
                        }
                        ActivityContactSchoolIntentData data1 = new ActivityContactSchoolIntentData();
                        data1.url = "file:///android_asset/training/trainingcentercomplete.html?uid=" + BaseData.getInstance(getApplicationContext()).uid + "&training_center_id=" + userEduCenterId + "&isview=1&type=0";
                        data1.title = "个人家教信息";
                        DLIntent intent1 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent1.putExtra("IntentData", data1);
                        mHostInterface.startPluginActivity(that, intent1);
                        break;
                    case 2:// 课程安排
                        switch (userEduStatus) {
                            case Constant_UserEduStatus.EDU_PASSED:
                            case Constant_UserEduStatus.EDU_NOT_PREFECT_INFO:
                                break;
                            case Constant_UserEduStatus.EDU_NOT_PASSED:
                                showMessage("资料审核失败，审核通过后才能进行此项操作");
                                return;
                            default:
                                showMessage("资料审核中，审核通过后才能进行此项操作");
                                return;
                        }
                        ActivityContactSchoolIntentData data2 = new ActivityContactSchoolIntentData();
                        data2.url = "file:///android_asset/training/trainingplanlist.html?uid=" + BaseData.getInstance(getApplicationContext()).uid + "&training_center_id=" + userEduCenterId + "&isview=1&type=0";
                        data2.title = "课程信息";
                        DLIntent intent2 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent2.putExtra("IntentData", data2);
                        mHostInterface.startPluginActivity(that, intent2);
                        break;
                    case 3:// 认证信息
                        ActivityContactSchoolIntentData data3 = new ActivityContactSchoolIntentData();
                        data3.url = "file:///android_asset/training/trainingcenteradd.html?uid=" + BaseData.getInstance(getApplicationContext()).uid + "&training_center_id=" + userEduCenterId + "&isview=1&type=0";
                        data3.title = "个人认证";
                        DLIntent intent3 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent3.putExtra("IntentData", data3);
                        mHostInterface.startPluginActivity(that, intent3);
                        break;
                }
            }
        });
        operPanel.show(that);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case NBEDU_FILTER_REQUEST_CODE:
                    // The reload goes through the handler, so it runs the same clear, circle and
                    // fetch steps as every other load.
                    mHandler.sendEmptyMessage(HANDLE_LOAD_DATA);
                    break;
            }
        }
    }

    // ======================百度地图接口========================
    @Override
    public void onMapLoaded() {

    }
    @Override
    public void onReceiveLocation(LatLng point, BDLocation bdLocation, String PointType) {
        // Only a GPS fix and the "ll", "wf" and "cl" point types count as a usable fix for myLocation.
        // Any other type clears myLocation, and the failure dialog appears only below SDK 23.
        if(bdLocation.getLocType() == BDLocation.TypeGpsLocation || PointType.equals("ll") || PointType.equals("wf") ||PointType.equals("cl"))
            myLocation = point;
        else if (Build.VERSION.SDK_INT < 23){
            myLocation = null;
            CommonDialog.Build(that).setTitle("提示").setMessage("位置获取失败，请检查定位设置").setClose("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).showclose();
        }
        // Posted whether or not the fix was usable, so data loads around the current screen center
        // even without a fix.
        mHandler.sendEmptyMessage(HANDLE_LOAD_DATA);        //定位完成开始加载数据
    }
    @Override
    public void onMapClick(LatLng point) {
        // A tap on the empty map closes the detail panel.
        hideDetails();
    }
    @Override
    public void onMapLongClick(LatLng point) {

    }
    @Override
    public void onMapDoubleClick(LatLng point) {
    }
    @Override
    public boolean onMarkerClick(Marker marker, OverlayOptions oo) {
        // Resolves and shows the tapped marker's details before reporting back to the manager.
        showDetails(oo);
        return false;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // While the map moves, the panel closes and any pending load is cancelled, so no request
        // is sent for an area the user is passing through.
        hideDetails();
        mHandler.removeMessages(HANDLE_LOAD_DATA);
    }
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Debounces loads: each finished move replaces the pending message, so several quick pans
        // produce one load 1200 ms after the last one ends.
        mHandler.removeMessages(HANDLE_LOAD_DATA);
        mHandler.sendEmptyMessageDelayed(HANDLE_LOAD_DATA, 1200);
    }
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    /**
     * 处理消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_LOAD_DATA:
                    // Removing all overlays first clears the old circle and markers; the new
                    // markers appear only when the list response arrives.
                    mMapManager.removeAllOverlay();
                    // The load always queries the center of what is currently on screen, which may
                    // differ from the user's fix.
                    centerPoint = mMapManager.getCenterScreenLL();
                    setCircle(centerPoint);
                    requestGetEduList();
                    break;
            }
        }
    };
}
