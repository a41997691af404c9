/*
 * Lets the user pick a place on a map and hands its coordinates and address text back to the
 * calling activity. Typing in the search box runs a POI search in one city, and the results fill a
 * list. Tapping a row, long-pressing the map, or letting the map settle after a move this code did
 * not start each set the address text and the chosen location. Three pieces of state tie this
 * together: edit stops the search that a programmatic setText would start, moveMap skips reverse
 * geocoding a map move the code caused itself, and ReverseGeoCodeTask records what each pending
 * reverse geocode was for. The Done button returns a result only once a location is known.
 */
package garneRio.plugin_SecurityMap.neighborEdu;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.intent_data.IntentData_Edu_NbEduAddressEditActivity;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_SecurityMap.R;

public class NbEduAddressEditActivity extends BasePluginTitleActivity implements NbEduMapManager.OnMapListerner {
    /**
     * Tags pushed onto ReverseGeoCodeTask so onGetReverseGeoCodeResult knows how to handle each
     * answer.
     */
    private final static int R_GEO_CODE_LONGCLICK = 1;
    private final static int R_GEO_CODE_CITY = 2;
    private final static int R_GEO_CODE_ADDRESS = 3;
    private MapView mMapview;
    private NbEduMapManager mMapManager;
    private EditText searchEdit;
    RecyclerView mListView;
    private ImageView myLocation;
    /**
     * Answers are taken to arrive in the order the requests were sent: each ReverseGeoCoderSearch
     * call appends a tag, and each result removes the head.
     */
    List<Integer> ReverseGeoCodeTask = new ArrayList<>();//队列特性，便于确定逆地理编码的回调及处理方式
    /**
     * City passed to searchInCity for every typed query.
     */
    String city = "成都";//默认
    List<PoiInfo> poiInfos = new ArrayList<>();
    /**
     * The confirmed point, or null when no place is confirmed. Every text change resets it to
     * null, so code that sets both text and location must assign location after setText.
     */
    private LatLng location;
    private String address;
    AddressAdapter addressAdapter;
    /**
     * When false, the next non-empty text change only flips this back to true instead of
     * searching, so a programmatic setText does not start a POI search.
     */
    boolean edit = false;
    /**
     * When false, the next finished map move is skipped and this is set back to true. Code that
     * recenters the map itself clears it first, so that move is not reverse geocoded.
     */
    boolean moveMap = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission requests exist only from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkLocationPermission();
        getIntentData();
        setContentView(R.layout.activity_neighboredu_map_addr);
        initView();
        initMap();
    }

    private void checkLocationPermission() {
        int locationPermission = ActivityCompat.checkSelfPermission(that, Manifest.permission.ACCESS_FINE_LOCATION);
        if (locationPermission == PackageManager.PERMISSION_DENIED)//如果没有定位权限   进行权限请求
        {
            // Request code 1 is the one onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(that, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because a single permission was requested; a grant
        // needs no further action.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showMessage("未获取到当前位置，请打开定位权限");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    private void getIntentData() {
        // The address comes from the extras, while location is reset to null.
        IntentData_Edu_NbEduAddressEditActivity intentData = (IntentData_Edu_NbEduAddressEditActivity) that.getIntent().getExtras().getSerializable("IntentData");
        if (intentData instanceof IntentData_Edu_NbEduAddressEditActivity) {
            this.location = null;
            this.address = intentData.address;
        }
    }

    private void initView() {
        mMapview = (MapView) findViewById(R.id.neiboredu_mapview_addr_edit);
        searchEdit = (EditText) findViewById(R.id.neighboredu_map_addr_editext);
        mListView = (RecyclerView) findViewById(R.id.neiboredu_mapview_addr_listview);
        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter();
        mListView.setAdapter(addressAdapter);
        mListView.setItemAnimator(new DefaultItemAnimator());
        findViewById(R.id.neighboredu_map_addr_clear).setOnClickListener(mUnDoubleClickListener);
        myLocation = (ImageView) findViewById(R.id.neighboredu_map_addr_mylocation);
        myLocation.setOnClickListener(mUnDoubleClickListener);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, clearing included, drops the confirmed location until a list pick,
                // geocode or reverse geocode sets it again.
                location = null;
                if (s.length() > 0) {
                    // Example: a list pick sets edit to false; its setText lands here and flips
                    // edit to true, so the user's next keystroke searches.
                    if (edit) {
                        mListView.setVisibility(View.VISIBLE);
                        mMapManager.searchInCity(city, s.toString());
                    } else {
                        edit = true;
                    }

                }
            }
        });
    }

    private void initMap() {
        mMapManager = new NbEduMapManager(mMapview, that.getApplicationContext());
        mMapManager.SetMapListerner(this);
        // Without both a location and an address, the map centers on the device position, and that
        // move is reverse geocoded into the address box because moveMap is true.
        if (location == null || TextUtils.isEmpty(address)) {
            moveMap = true;
            mMapManager.locationCenter();
        } else {
            // The setText below fires the watcher, which nulls location, so the value is saved and
            // restored. edit false keeps that setText from searching, and moveMap false skips
            // reverse geocoding the recentering.
            LatLng temp = location;
            edit = false;
            moveMap = false;
            mMapManager.setMapCenter(location);
            searchEdit.setText(address);
            location = temp;
        }

    }

    private void CloseSearchList() {
        // Clears poiInfos, which the adapter also holds, then hides the list; nothing happens when
        // the list is already gone.
        if (mListView.getVisibility() != View.GONE) {
            if (poiInfos.size() != 0)
                poiInfos.clear();
            mListView.setVisibility(View.GONE);
        }
    }

    private void Vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 100 ms as feedback when a long-press lookup answers.
        vibrator.vibrate(100);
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
        super.onDestroy();
        mMapManager.reset();
        mMapview.onDestroy();
    }

    @Override
    public void initTitle() {
        setTitleMiddle("附近");
        setDefaultBack();
        setTitleRight("完成");
    }


    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // location is null whenever the text was typed but not confirmed, so a typed address alone
        // is not accepted.
        if (location == null) {
            showMessage("无法确定该地址");
        } else {
            Intent intent = new Intent();
            // The returned address is the current box text. It matches the confirmed place because
            // any later edit would have nulled location.
            intent.putExtra("latitude", location.latitude);
            intent.putExtra("longitude", location.longitude);
            intent.putExtra("address", searchEdit.getText().toString());
            that.setResult(RESULT_OK, intent);
            that.finish();
        }

    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {

            @Override
            public void onUnDoubleClick(View v) {

                switch (v.getId()) {
                    case R.id.neighboredu_map_addr_clear:
                        // The empty text starts no search because the watcher needs length > 0.
                        // Searching stays on, so the first typed character searches.
                        edit = true;
                        searchEdit.setText("");
                        CloseSearchList();
                        break;
                    case R.id.neighboredu_map_addr_mylocation:
                        // Skips reverse geocoding the move to the device position.
                        moveMap = false;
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
    public void onReceiveLocation(LatLng point, BDLocation location, String address) {

    }

    @Override
    public void onMapClick(LatLng point) {

    }

    @Override
    public void onMapLongClick(LatLng point) {
        // The tag is queued before the request so the answer is handled as a long press.
        ReverseGeoCodeTask.add(R_GEO_CODE_LONGCLICK);
        mMapManager.ReverseGeoCoderSearch(point);
    }

    @Override
    public void onMapDoubleClick(LatLng point) {

    }

    @Override
    public boolean onMarkerClick(Marker marker, OverlayOptions options) {
        return false;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult == null) {
            showMessage("无法确定该地址");
        } else {
            moveMap = false;
            location = geoCodeResult.getLocation();
            mMapManager.setMapCenter(location);
        }

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A result with no queued tag is ignored.
        if (ReverseGeoCodeTask.isEmpty()) {
            return;
        }
        // Takes the oldest tag. Example: a long press and then a map drag queue [1, 2], so the
        // first answer is handled as the long press.
        int task = ReverseGeoCodeTask.get(0);
        ReverseGeoCodeTask.remove(0);
        switch (task) {
            case R_GEO_CODE_LONGCLICK:
                // Feedback is given whether or not an address was found.
                Vibrate();
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR || TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                    showMessage("未能确定位置");
                } else {
                    // edit false stops setText from searching. location is set after setText
                    // because the watcher clears it, and moveMap false keeps the recentering from
                    // queueing another lookup.
                    edit = false;
                    moveMap = false;
                    searchEdit.setText(reverseGeoCodeResult.getAddress());
                    location = reverseGeoCodeResult.getLocation();
                    mMapManager.setMapCenter(location);
                }
                break;
            case R_GEO_CODE_CITY:
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR || TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
                    showMessage("未能确定位置");
                } else {
                    // The map already rests at this point, so only the text and location change.
                    edit = false;
                    searchEdit.setText(reverseGeoCodeResult.getAddress());
                    location = reverseGeoCodeResult.getLocation();
                }
                break;
            case R_GEO_CODE_ADDRESS:
                // An empty address is accepted here; only the location and the map center change.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    location = reverseGeoCodeResult.getLocation();
                    mMapManager.setMapCenter(location);
                    moveMap = false;
                }
                break;
        }
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // A move that was not skipped is reverse geocoded at the screen center to fill the address
        // box; a skipped move only re-arms the flag for the next one.
        if (moveMap) {
            ReverseGeoCodeTask.add(R_GEO_CODE_CITY);
            mMapManager.ReverseGeoCoderSearch(mMapManager.getCenterScreenLL());
        } else {
            moveMap = true;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult res) {
        // Null POIs are dropped. A null result or a null POI list leaves the previous rows in
        // place.
        if (null != res && null != res.getAllPoi()) {
            poiInfos.clear();
            for (PoiInfo info : res.getAllPoi()) {
                if (info != null) {
                    poiInfos.add(info);
                }
            }
            if (poiInfos.size() != 0) {
            }
            // The adapter keeps a reference to poiInfos itself, so a later clear of poiInfos also
            // empties its rows.
            addressAdapter.setInfoList(poiInfos);
            addressAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    final class AddressAdapter extends RecyclerView.Adapter<AddressHollder> {
        List<PoiInfo> addresslist;

        public void setInfoList(List<PoiInfo> list) {
            this.addresslist = list;
        }

        @Override
        public int getItemCount() {
            // With no list set yet there are no rows.
            return addresslist == null ? 0 : addresslist.size();
        }

        @Override
        public void onBindViewHolder(AddressHollder holder, int position) {
            // Example: with 3 rows, position 2 is the end.
            boolean isEnd = (position + 1 == getItemCount());
            holder.initHolder(addresslist.get(position), isEnd);
        }

        @Override
        public AddressHollder onCreateViewHolder(ViewGroup parent, int position) {
            AddressHollder holder = new AddressHollder(
                    LayoutInflater.from(NbEduAddressEditActivity.this).inflate(
                            R.layout.item_class_address_list, parent, false));
            return holder;
        }
    }

    final class AddressHollder extends RecyclerView.ViewHolder {
        private View divider, padding;
        private TextView address;
        private String addr;
        private LatLng _location;

        public AddressHollder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.class_setting_address_divider);
            padding = itemView.findViewById(R.id.class_setting_address_padding);
            address = (TextView) itemView.findViewById(R.id.class_setting_address_item_text);
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    //避免重复调用edittext内容改变事件
                    edit = false;
                    // The setText below only re-arms searching because edit is false. location is
                    // assigned after setText because the watcher clears it, and moveMap false
                    // keeps the recentering from being reverse geocoded.
                    moveMap = false;
                    searchEdit.setText(addr);
                    location = _location;
                    mMapManager.setMapCenter(location);
                    CloseSearchList();
                }
            });
        }

        public void initHolder(PoiInfo address, boolean isEnd) {
            // The row shows the POI name, and a click uses its location. Only the last row shows
            // the divider; other rows show the padding instead.
            this.addr = address.name;
            _location = address.location;
            if (isEnd) {
                divider.setVisibility(View.VISIBLE);
                padding.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.GONE);
                padding.setVisibility(View.VISIBLE);
            }
            this.address.setText(addr);

        }
    }
}
