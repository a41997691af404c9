/*
 * Lets the user pick a location on a Baidu map and returns it as the activity result. The starting
 * point comes from the MapSelectAddressData extra. When it has a nonzero coordinate and a
 * non-empty address, the map centers there; otherwise the current location is requested after a
 * location permission check. The point and address can come from the location fix, a long press,
 * the map settling after a user drag, or a tapped POI from the city search list. Reverse-geocode
 * replies are matched to their requests through the FIFO ReverseGeoCodeTask list. The edit and
 * moveMap flags each suppress the one search or reverse geocode that a programmatic text change or
 * map move would otherwise trigger.
 */
package garneRio.EduYunClient.plugin.plugin_securitymap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_securitymap.neighborEdu.NbEduMapManager;
import com.support.inf.MTextWatcher;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.support.util.intent_data.MapSelectAddressData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.base.PermissionBean;

public class MapSelectAddressActivity extends BaseTitleActivity implements NbEduMapManager.OnMapListerner {
    /**
     * These tags are queued in ReverseGeoCodeTask so that onGetReverseGeoCodeResult knows which
     * kind of request a reply answers.
     */
    private static final int R_GEO_CODE_LONGCLICK = 1;//长按定位
    private static final int R_GEO_CODE_CITY = 2;//自定义当前城市
    private static final int R_GEO_CODE_ADDRESS = 3;//搜索列表选中地址到地图中心

    private MapSelectAddressData mAddressData;
    /**
     * Holds the chosen point, or null when there is none. Every search-text change clears it.
     */
    private LatLng location;
    private String address;

    private MapView mMapview;
    RecyclerView mListView;
    private EditText searchEdit;
    /**
     * One tag is appended per ReverseGeoCoderSearch call and the front tag is removed on each
     * reply. This relies on replies arriving in request order.
     */
    List<Integer> ReverseGeoCodeTask = new ArrayList<>();

    /**
     * Scopes searchInCity and stays empty until an R_GEO_CODE_CITY reply supplies a city.
     */
    String city = "";
    AddressAdapter addressAdapter;
    List<PoiInfo> poiInfos = new ArrayList<>();
    private NbEduMapManager mMapManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_neighboredu_map_addr);
        initView();
        initMap();
    }

    private void getIntentData(){
        mAddressData = (MapSelectAddressData) getIntent().getSerializableExtra("IntentData");
        if (mAddressData != null){
            // A coordinate counts as given only when both parts are nonzero. For example, lat 0
            // with lng 116 leaves location null.
            if (mAddressData.lat != 0 && mAddressData.lng != 0){
                location = new LatLng(mAddressData.lat,mAddressData.lng);
            }
            address = mAddressData.address;
        }
    }

    private void initView() {
        mMapview = findViewById(R.id.neiboredu_mapview_addr_edit);
        searchEdit = findViewById(R.id.neighboredu_map_addr_editext);
        mListView = findViewById(R.id.neiboredu_mapview_addr_listview);
        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter();
        mListView.setAdapter(addressAdapter);
        mListView.setItemAnimator(new DefaultItemAnimator());
        findViewById(R.id.neighboredu_map_addr_clear).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.neighboredu_map_addr_mylocation).setOnClickListener(mUnDoubleClickListener);
        searchEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText also lands here, so code that sets the text reassigns
                // location afterwards.
                location = null;
                if (s.length() <= 0) {
                    return;
                }
                // When edit is false, the change came from code, so the search is skipped once and
                // the flag is re-armed. For example, a list tap sets edit false and then calls
                // setText: no search runs, and edit becomes true. Empty text returns earlier and
                // does not consume the flag.
                if (edit) {
                    mListView.setVisibility(View.VISIBLE);
                    mMapManager.searchInCity(city, s.toString());
                } else {
                    edit = true;
                }
            }

        });
    }

    private void initMap(){
        mMapManager = new NbEduMapManager(mMapview,this);
        mMapManager.SetMapListerner(this);
        // With both flags false, the setText does not start a search, and the map move from
        // setMapCenter does not trigger a reverse geocode in onMapStatusChangeFinish.
        if (location != null && !TextUtils.isEmpty(address)){//指定的地址
            LatLng latLng = location;
            edit = false;
            moveMap = false;
            mMapManager.setMapCenter(latLng);
            searchEdit.setText(address);
            location = latLng;//setText会清空location，这里恢复
        }else {//当前位置
            moveMap = true;
            PermissionBean permissionBean = new PermissionBean(new Runnable() {
                @Override
                public void run() {
                    mMapManager.locationCenter();
                }
            });
            permissionBean.setPermissionsRemindRes(R.string.tips_open_power_to_location);
            checkLocationPermission(permissionBean);
        }
    }

    boolean edit = false;
    /**
     * When moveMap is false, the next onMapStatusChangeFinish is swallowed and the flag is set
     * back to true.
     */
    boolean moveMap = false;//是否移动地图

    /**
     * poiInfos is the same list the adapter holds, so clearing it empties the adapter's data
     * without notifying it; the list view is hidden in the same step.
     */
    private void CloseSearchList() {
        if (mListView.getVisibility() != View.GONE) {
            if (poiInfos.size() != 0) {
                poiInfos.clear();
            }
            mListView.setVisibility(View.GONE);
        }
    }

    private void Vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapview.onResume();
    }

    @Override
    public void onPause() {
        mMapview.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMapManager.reset();
        mMapview.onDestroy();
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_nearby);
        setDefaultBack();
        setTitleRight(R.string.str_complete);
    }

    @Override
    public void onClickRight() {
        // With no location, a warning is shown unless returnNull is set, but the result is still
        // returned with lat and lng 0.
        if (location == null){//如果没有获得地址位置
            if (mAddressData == null || !mAddressData.returnNull){
                showMessage(R.string.tips_map_can_not_find_location);
            }
        }
        Intent intent = new Intent();
        MapSelectAddressData data = new MapSelectAddressData();
        data.lat = location == null ? 0 : location.latitude;
        data.lng = location == null ? 0 : location.longitude;
        // The address is the trimmed text box content, which may be typed text that no lookup has
        // matched to a location.
        data.address = searchEdit.getText().toString().trim();
        intent.putExtra("IntentData", data);
        // The result is sent both as a MapSelectAddressData and as separate latitude, longitude
        // and address extras.
        intent.putExtra("latitude", data.lat);
        intent.putExtra("longitude", data.lng);
        intent.putExtra("address", data.address);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.neighboredu_map_addr_clear:
                        // Setting edit to true first means the emptied box leaves the next typed
                        // text free to search.
                        edit = true;
                        searchEdit.setText("");
                        CloseSearchList();
                        break;
                    case R.id.neighboredu_map_addr_mylocation:
                        // With moveMap true, the map settling at the user's position triggers an
                        // R_GEO_CODE_CITY reverse geocode, which fills in the address and city.
                        moveMap = true;
                        mMapManager.setMapCenterToMyLocation();
                        break;
                }
            }
        };
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onReceiveLocation(LatLng latLng, BDLocation mapLocation) {
        if (latLng == null){
            showMessage(R.string.tips_map_can_not_find_location);
        }else {
            // A location fix is reverse-geocoded to get the city and address for the search box.
            ReverseGeoCodeTask.add(R_GEO_CODE_CITY);
            mMapManager.ReverseGeoCoderSearch(latLng);
        }
    }

    @Override
    public void onMapLongClick(LatLng point) {
        ReverseGeoCodeTask.add(R_GEO_CODE_LONGCLICK);
        mMapManager.ReverseGeoCoderSearch(point);
    }

    @Override
    public boolean onMarkerClick(Marker marker, OverlayOptions data) {
        return false;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null){
            showMessage(R.string.tips_map_can_not_find_location);
        }else {
            moveMap = false;
            location = result.getLocation();
            mMapManager.setMapCenter(location);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A reply with no queued tag is ignored.
        if (!ReverseGeoCodeTask.isEmpty()){
            int type = ReverseGeoCodeTask.get(0);
            ReverseGeoCodeTask.remove(0);
            switch (type){
                case R_GEO_CODE_LONGCLICK:
                    Vibrate();
                    // On a long press, the phone vibrates whether or not the lookup succeeds. Both
                    // flags are cleared so the text change does not search and the recentering
                    // does not start another reverse geocode.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || TextUtils.isEmpty(result.getAddress())){
                        showMessage(R.string.tips_map_can_not_find_location);
                    }else {
                        edit = false;
                        moveMap = false;
                        searchEdit.setText(result.getAddress());
                        location = result.getLocation();
                        mMapManager.setMapCenter(location);
                    }
                    break;
                case R_GEO_CODE_CITY:
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || TextUtils.isEmpty(result.getAddress())){
                        showMessage(R.string.tips_map_can_not_find_location);
                    }else {
                        // This case does not move the map. It only sets the text, location and the
                        // city used by later searches; clearing edit stops that setText from
                        // searching.
                        edit = false;
                        city = result.getAddressDetail().city;
                        searchEdit.setText(result.getAddress());
                        location = result.getLocation();
                    }
                    break;
                case R_GEO_CODE_ADDRESS:
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
                        location = result.getLocation();
                        mMapManager.setMapCenter(location);
                        moveMap = false;
                    }
                    break;
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapDoubleClick(LatLng latLng) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // moveMap true means the user moved the map, so the new screen center is reverse-geocoded.
        // Otherwise the move was programmatic, and it is skipped once.
        if (moveMap) {
            ReverseGeoCodeTask.add(R_GEO_CODE_CITY);
            mMapManager.ReverseGeoCoderSearch(mMapManager.getCenterScreenLL());
        } else {
            moveMap = true;
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiResult == null || poiResult.getAllPoi() == null){
            return;
        }
        // Null entries are dropped. poiInfos is refilled in place and handed to the adapter as its
        // backing list.
        poiInfos.clear();
        for (PoiInfo info : poiResult.getAllPoi()) {
            if (info == null) {
                continue;
            }
            poiInfos.add(info);
        }
        addressAdapter.setInfoList(poiInfos);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {

    }

    /**
     * Caches the bound POI's name and location for the click handler.
     */
    final class AddressHollder extends RecyclerView.ViewHolder {
        private View divider;
        private View padding;
        private TextView address;
        private String addr;
        private LatLng _location;

        AddressHollder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.class_setting_address_divider);
            padding = itemView.findViewById(R.id.class_setting_address_padding);
            address = itemView.findViewById(R.id.class_setting_address_item_text);

            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // Clearing both flags suppresses the search from setText and the reverse
                    // geocode from recentering. location is assigned after setText because setText
                    // clears it.
                    edit = false;
                    moveMap = false;
                    searchEdit.setText(addr);
                    location = _location;
                    mMapManager.setMapCenter(location);
                    CloseSearchList();
                }
            });
        }

        void initHolder(PoiInfo poiInfo, boolean isLastItem) {
            addr = poiInfo.name;
            _location = poiInfo.location;
            // Only the last row shows the divider; the other rows show padding instead.
            if (isLastItem) {
                divider.setVisibility(View.VISIBLE);
                padding.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.GONE);
                padding.setVisibility(View.VISIBLE);
            }
            address.setText(addr);
        }
    }

    final class AddressAdapter extends RecyclerView.Adapter<AddressHollder> {
        List<PoiInfo> addresslist;

        /**
         * Stores the list reference itself, so later changes to poiInfos show up in the adapter.
         */
        public void setInfoList(List<PoiInfo> poiInfoList) {
            addresslist = poiInfoList;
        }

        @Override
        public int getItemCount() {
            return addresslist == null ? 0 : addresslist.size();
        }

        @Override
        public void onBindViewHolder(AddressHollder holder, int position) {
            // With 5 items, only position 4 satisfies position + 1 == 5.
            boolean isLastItem = position + 1 == getItemCount();
            holder.initHolder(addresslist.get(position),isLastItem);
        }

        @Override
        public AddressHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressHollder(LayoutInflater.from(MapSelectAddressActivity.this).inflate(R.layout.item_class_address_list,parent,false));
        }
    }
}
