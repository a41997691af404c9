/*
 * Edits an address in a text box that suggests places as the user types. On open it requests the
 * device location. The location callback may prefill the box and always records the city when
 * location info arrives. Each non-empty text change starts a search in that city, and the results
 * replace the adapter's list. Tapping a suggestion writes it into the box without starting another
 * search and empties the list. The right title button either returns the text to the caller, when
 * isCreate is set, or sends it to the server with the same update command 20/9. On success it
 * refreshes other screens, reloads the class or group list, and closes.
 */
package garneRio.plugin_class.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.support.bean.BaseData;
import com.support.bean.PoiInfo;
import com.support.db.dbdata.group.groupImpl;
import com.support.impl.HostImpl;
import com.support.inf.CommonUtils_GetLocation;
import com.support.inf.CommonUtils_PoiSearch;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.CommonUtilsManager;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassSettingUpdateType;

/**
 * Receives location and search results through the two callbacks passed to CommonUtilsManager.
 */
public class ClassSettingNoticeEditAddressActivity extends BasePluginTitleActivity implements
        CommonUtils_GetLocation.OnLocationResult, CommonUtils_PoiSearch.PoiSearchResult {

    private int classID;
    private String classAddr;
    private EditText classAddressText;
    /**
     * When true, the address goes back to the caller as an activity result instead of to the
     * server.
     */
    private boolean isCreate = false;
    private int pageIdentify;                   //来自班级/群组
    private ImageView clear;
    AddressAdapter addressAdapter;
    RecyclerView addressList;
    /**
     * Shared with the adapter as the same object, so clearing it here also empties the adapter's
     * data.
     */
    List<PoiInfo> list = new ArrayList<>();
    /**
     * Stays empty until a location result arrives, so earlier searches pass "" as the city.
     */
    private String city = "";
    /**
     * Holds the last non-empty search text. initHolder uses it to decide whether a result's
     * address part is shown.
     */
    private String keywords = "";
    /**
     * True only while a row tap writes its text, so the text watcher skips searching for that
     * change.
     */
    private boolean settingFromRow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_class_setting_notice_edit_address);
        init();
        // Started after init, because onLocationResult reads classAddressText.
        CommonUtilsManager.startGetLocation(that.getApplicationContext(), this);
    }

    @Override
    public void onLocationResult(CommonUtils_GetLocation.BDLocationInfo bdLocationInfo) {
        if (bdLocationInfo != null) {
            String addr = bdLocationInfo.getAddrStr();
            // The device location prefills the box only when no address came with the intent and
            // the box is still empty.
            if (addr != null && StringFormatUtil.isStringEmpty(classAddr) && classAddressText.length() == 0) {
                // Keeps the text after the first "中国" when present; the +2 skips its two characters.
                classAddr = addr.indexOf("中国") < 0 ? addr : addr.substring(addr.indexOf("中国") + 2, addr.length());
                classAddressText.setText(classAddr);
            }
            // The city is recorded even when the prefill was skipped.
            city = bdLocationInfo.getCity();
        }
    }

    @Override
    public void OnPoiSearchResult(List<PoiInfo> list) {
        // Replaces the shared list, so later clears act on the search result list.
        this.list = list;
        addressAdapter.setInfoList(list);
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void getIntentData() {
        classID = getIntent().getIntExtra("classID", 0);
        // Read from the "addr" extra. The create path returns the address under "classAddr".
        classAddr = getIntent().getStringExtra("addr");
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        pageIdentify = getIntent().getIntExtra("pageIdentify", 0);
    }

    private void init() {
        addressList = (RecyclerView) findViewById(R.id.class_setting_notice_edit_address_list);
        addressList.setHasFixedSize(true);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter();
        addressList.setAdapter(addressAdapter);
        addressList.setItemAnimator(new DefaultItemAnimator());
        classAddressText = (EditText) findViewById(R.id.class_setting_notice_edit_address);
        Utility.wipe_Emoji(classAddressText);
        Utility.cancelNewline(classAddressText, that);
        // With no address from the intent the box stays empty, so the location result can prefill
        // it.
        if (!StringFormatUtil.isStringEmpty(classAddr))
            classAddressText.setText(classAddr);
        // Added after the initial setText, so an address from the intent does not start a search
        // on open.
        classAddressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text starts no search and leaves keywords at the last non-empty value.
                // Every setText call except a row tap, including the location prefill, also starts
                // a search.
                if (s.length() > 0 && !settingFromRow) {
                    keywords = s.toString();
                    CommonUtilsManager.searchInCity(that.getApplicationContext(), keywords, city, ClassSettingNoticeEditAddressActivity.this);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clear = (ImageView) findViewById(R.id.class_setting_notice_edit_address_clear);
        clear.setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getString(R.string.class_setting_notice_edit_class_address_title));
        setDefaultBack();
        setTitleRight("完成");
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // Checks the network on both paths, even the create path that only returns a result.
        if (Utility.isNetworkAvailable(this)) {
            if (isCreate) {     //创建时修改地址
                Intent intent = new Intent();
                // The caller reads the address from "classAddr" in the RESULT_OK intent.
                intent.putExtra("classAddr", classAddressText.getText().toString());
                that.setResult(Activity.RESULT_OK, intent);
                that.finish();
            } else requestClassSettingUpdateClassAddress();     //非创建状态时通过网络修改
        } else showMessage("网络异常");
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.class_setting_notice_edit_address_clear:
                        // Clears the text without searching, because empty text starts no search.
                        classAddressText.setText("");
                        // The list is null when a search delivered null; otherwise it is cleared
                        // in place and the adapter redrawn.
                        if (list != null) {
                            list.clear();
                            addressAdapter.setInfoList(list);
                            addressAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void requestClassSettingUpdateClassAddress() {
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", classID);
            json.put("login_user_id", BaseData.getInstance(this).uid);
            // Sends whatever the box holds, including an empty string.
            json.put("addr", classAddressText.getText().toString());
            json.put("type", ClassSettingUpdateType.ADDRESS);
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
                    9, json.toString(), requestclass_settingupdate_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final onTcpListener requestclass_settingupdate_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            dismissLoad();
            // Only successful replies for command 20/9 go on. A failed reply hides the loader and
            // shows nothing.
            if (result.getMaincommond() == 20 &&
                    result.getSubcommond() == 9 && result != null) {
                if (result.isSuccessed())
                    operationFun(result);
            }
        }
    };

    private void operationFun(TcpResult result) {
        switch (result.getMaincommond()) {
            //班级操作
            case 20:
                operationFunForClass(result);
                break;
            default:
                break;
        }
    }

    //班级操作
    private void operationFunForClass(TcpResult result) {
        switch (result.getSubcommond()) {
            case 9:
                try {
                    // A res of 0, or a missing res, shows a failure and keeps the screen open so
                    // the user can retry.
                    if (new JSONObject(result.getContent()).optInt("res") == 0)
                        showMessage("修改失败");
                    else {
                        showMessage("修改成功");
                        ClassSettingActivity.setNeedUpdate(true);
                        // The static setter does nothing when ClassSettingNoticeEditActivity is
                        // not open.
                        ClassSettingNoticeEditActivity.setUpdateAddress(classAddressText.getText().toString());     //更新view
                        ClassSettingNoticeActivity.setUpdateAddress(classAddressText.getText().toString());     //更新view
                        if (pageIdentify == 1) {        //来自班级选项
                            groupImpl.requestClasses(that, listener);           //更新classlist
                        } else {                      //来自群组选项
                            groupImpl.requestGroups(that, listener);
                        }
                        // The screen closes only after a successful server reply.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Receives the list reload and shows only failures.
     */
    onRequestListener listener = new onRequestListener() {
        @Override
        public void onResult(boolean isSuccess, String response) {
            if (!isSuccess) showMessage(response);
        }
    };

    /**
     * Holds one suggestion row. addr is rebuilt on each bind and read when the row is tapped.
     */
    final class AddressHollder extends RecyclerView.ViewHolder {

        private View divider, padding;
        private TextView address;
        private String addr;

        public AddressHollder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.class_setting_address_divider);
            padding = itemView.findViewById(R.id.class_setting_address_padding);
            address = (TextView) itemView.findViewById(R.id.class_setting_address_item_text);
            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // TextWatcher callbacks run inside setText, so the flag must be set before the
                    // call and cleared after it to suppress the search.
                    settingFromRow = true;
                    classAddressText.setText(addr);
                    settingFromRow = false;
                    if (list != null) {
                        list.clear();
                        addressAdapter.setInfoList(list);
                        addressAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        public void initHolder(PoiInfo address, boolean isEnd) {
            addr = "";
            // The address part is included only when the typed keywords contain it. For example,
            // with keywords "Main St 5", address "Main St" and name "Tower" the row reads "Main
            // StTower". With keywords "Tower" it reads just "Tower".
            if (!TextUtils.isEmpty(address.address) && keywords.contains(address.address)) {
                addr += address.address;
            }
            if (!TextUtils.isEmpty(address.name)) {
                addr += address.name;
            }
            // The last row shows the divider; every other row shows the padding view.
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

    final class AddressAdapter extends RecyclerView.Adapter<AddressHollder> {

        List<PoiInfo> addresslist;

        /**
         * Stores the given list without copying it, so the adapter sees later changes to that
         * list.
         */
        public void setInfoList(List<PoiInfo> list) {
            this.addresslist = list;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return addresslist == null ? 0 : addresslist.size();
        }

        @Override
        public void onBindViewHolder(AddressHollder holder, int position) {
            // With 3 items, position 2 gives 2 + 1 == 3, so only that row is marked last.
            boolean isLast = (position + 1) == getItemCount();
            holder.initHolder(addresslist.get(position), isLast);
        }

        @Override
        public AddressHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            AddressHollder holder;
            // Inflates with the parent but does not attach, so the RecyclerView adds the row
            // itself.
            holder = new AddressHollder(LayoutInflater.from(ClassSettingNoticeEditAddressActivity.this).inflate(
                    R.layout.item_class_address_list, parent, false));
            return holder;
        }
    }
}
