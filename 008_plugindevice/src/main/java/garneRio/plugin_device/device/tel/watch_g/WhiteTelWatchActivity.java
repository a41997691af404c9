/*
 * Edits a device's phone whitelist as a list of up to six rows, each holding a number and an
 * identity name, and saves it over TCP. Rows come from the static list in TelSetGActivity or, when
 * that is null, from a pull-to-refresh load through WhiteTelData.getWhiteTel. whiteLists holds the
 * rows being edited, and whiteListsBase holds separate copies taken at load time. After each edit,
 * checkRightEnable compares the two lists to decide whether the save button is enabled. Identity
 * names are chosen in SelectIdentityActivity, opened with request code 11 and the row index, and
 * onActivityResult writes the chosen name back to that row.
 */
package garneRio.plugin_device.device.tel.watch_g;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;
import com.support.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.data.WhiteTelData;
import garneRio.plugin_device.device.id.IdentityTextView;
import garneRio.plugin_device.device.id.SelectIdentityActivity;

public class WhiteTelWatchActivity extends BasePluginTitleActivity {
    DeviceData deviceData;
    /**
     * Rows shown by the adapter and edited in place by the text watchers and identity results;
     * their order is the row order on screen and in the saved array.
     */
    final List<WhiteTelData> whiteLists = new ArrayList<>();
    /**
     * Snapshot of the loaded rows, filled only through copyOf so later edits to whiteLists do not
     * reach it; it is the reference for deciding whether anything changed.
     */
    final List<WhiteTelData> whiteListsBase = new ArrayList<>();
    WhiteAdapter telAdapter;
    NoScrollListView telListView;
    XRefreshView swipeRefreshLayout;
    RelativeLayout textLayout;
    LinearLayout nodataLayout;
    TextView telNumber;
    Button addButton;
    /**
     * Upper bound on rows enforced by WhiteAdapter.add; once six rows exist, add returns false and
     * the click handler shows the limit message.
     */
    private final int MAX_WHITW_LIST=6;
    /**
     * Format with one %d, filled with the adapter's row count by refresh and with 0 in init.
     */
    private final String TEL_FORMATE = "添加的[%d个电话]";


    /**
     * Binds each whiteLists row to an identity button and a number field, reusing inflated views
     * through a holder stored as the view tag.
     */
    final class WhiteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return whiteLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WhiteHoldler viewholder;
            if (convertView == null) {
                viewholder = new WhiteHoldler();
                convertView = LayoutInflater.from(that).inflate(R.layout.item_watch_white_tel,parent,false);
                viewholder.button = (IdentityTextView) convertView.findViewById(R.id.item_button);
                // The listener is attached once per inflated view, so it reads the row index from
                // the button's tag, which getView resets on every bind.
                viewholder.button.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        Integer index = (Integer) v.getTag();
                        if (index != null) {
                            DLIntent intent = new DLIntent(getPackageName(), SelectIdentityActivity.class);
                            intent.putExtra("index", index);
                            intent.putExtra("device", deviceData);
                            // Request code 11 is the one onActivityResult handles; the index extra
                            // is expected back so the name lands on the same row.
                            startPluginActivityForResult(intent, 11);
                        }
                    }
                });
                viewholder.edit = (EditText) convertView.findViewById(R.id.item_tel_edit);
                viewholder.edit.addTextChangedListener(new MyTextWatcher(viewholder.edit));
                viewholder.divider = convertView.findViewById(R.id.item_divider);
                viewholder.bottom = convertView.findViewById(R.id.item_bottom);
                convertView.setTag(viewholder);
            } else {
                viewholder = (WhiteHoldler) convertView.getTag();
            }
            // Only the last row hides its divider and shows the bottom view; with three rows,
            // position 2 gets the bottom view and positions 0 and 1 get dividers.
            if(getCount()-1 == position){
                viewholder.divider.setVisibility(View.GONE);
                viewholder.bottom.setVisibility(View.VISIBLE);
            }else {
                viewholder.divider.setVisibility(View.VISIBLE);
                viewholder.bottom.setVisibility(View.GONE);
            }
            WhiteTelData whiteList = whiteLists.get(position);
            viewholder.button.setTag(position);
            if (TextUtils.isEmpty(whiteList.phonename)) {
                viewholder.button.clearIdentity();
            } else {
                viewholder.button.setIdentity(whiteList.phonename);
            }
            // Clearing the tag first makes the watcher ignore the change made by setText, so
            // binding a recycled view neither copies the new row's number into the row it showed
            // before nor re-runs the save check.
            viewholder.edit.setTag(null);
            viewholder.edit.setText(whiteList.tel);

            // From here on, user edits in this field are written to this position through
            // MyTextWatcher.
            viewholder.edit.setTag(position);
            return convertView;
        }

        //添加一行
        public boolean add() {
            // Appends an empty row stamped with the device imei unless the limit is reached; the
            // return value tells the caller whether a row was added.
            if(whiteLists.size() >= MAX_WHITW_LIST){
                return false;
            }
            whiteLists.add(new WhiteTelData(deviceData.imei));
            refresh();
            return true;
        }

        /**
         * Called with the index returned from SelectIdentityActivity; an out-of-range index, such
         * as the -1 default when the extra is missing, is ignored.
         */
        void updatephonename(int index, String phonename) {
            if (0 <= index && index < whiteLists.size()) {
                whiteLists.get(index).phonename = phonename;
                notifyDataSetChanged();
                updateNodata();
                checkRightEnable();
            }
        }

        /**
         * Redraws the rows, rewrites the count label and switches between the list and the no-data
         * layout.
         */
        void refresh() {
            notifyDataSetChanged();
            telNumber.setText(String.format(Locale.getDefault(), TEL_FORMATE, getCount()));
            updateNodata();
        }

        final class WhiteHoldler {
            IdentityTextView button;
            EditText edit;
            View divider;
            View bottom;
        }
    }

    /**
     * Keeps whiteLists in step with typing: each change is stored into the row whose position is
     * in the field's tag, and then the save button state is rechecked.
     */
    final class MyTextWatcher implements TextWatcher {
        EditText editText;

        MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Integer position = (Integer) editText.getTag();
            // A null tag means getView is rebinding the field, and the bounds check drops a stale
            // position.
            if (position != null && 0 <= position && position < whiteLists.size()) {
                whiteLists.get(position).tel = s.toString();
                WhiteTelWatchActivity.this.checkRightEnable();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_white_tel_watch);
        // Without the device there is no imei for new rows or for the save request, so the screen
        // closes at once.
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            // init must run first because it creates the refresh view and the adapter used below.
            init();
            if (TelSetGActivity.whiteLists == null) {
                swipeRefreshLayout.startRefresh();
            } else {
                whiteLists.clear();
                // These are the same row objects as in TelSetGActivity.whiteLists, so edits here
                // change them too, while the base list gets copies.
                whiteLists.addAll(TelSetGActivity.whiteLists);
                whiteListsBase.clear();
                whiteListsBase.addAll(copyOf(TelSetGActivity.whiteLists));
                telAdapter.refresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11://选择身份
                    if (data != null) {
                        // A missing index becomes -1, which updatephonename rejects.
                        int index = data.getIntExtra("index", -1);
                        String identity = data.getStringExtra("identity");
                        telAdapter.updatephonename(index, identity);
                    }
                    break;
            }
        }
    }

    /**
     * Wires the views once; the refresh listener reloads the list, and both add controls share the
     * click listener from getUnDoubleClickListener.
     */
    private void init() {
        swipeRefreshLayout = (XRefreshView) that.findViewById(R.id.tel_swipe_layout);
        swipeRefreshLayout.setNestedScrollView(R.id.tel_scroll_view);
        swipeRefreshLayout.setPullRefreshEnable(true);
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getWhiteTel();
            }
        });
        telListView = (NoScrollListView) that.findViewById(R.id.white_listview);
        telAdapter = new WhiteAdapter();
        telListView.setAdapter(telAdapter);
        nodataLayout = (LinearLayout) that.findViewById(R.id.white_nodata);
        that.findViewById(R.id.nodata_add).setOnClickListener(mUnDoubleClickListener);
        textLayout = (RelativeLayout) that.findViewById(R.id.alarm_text_layout);
        addButton = (Button) that.findViewById(R.id.white_add);
        addButton.setOnClickListener(mUnDoubleClickListener);
        telNumber = (TextView) that.findViewById(R.id.tel_number);
        telNumber.setText(String.format(Locale.getDefault(), TEL_FORMATE, 0));
    }

    /**
     * Shows the no-data layout and hides the header and add button when there are no rows, and
     * does the reverse otherwise; the add button is shown on every non-empty call so it reappears
     * after getWhiteTel hides it.
     */
    private void updateNodata() {
        if (telAdapter.getCount() == 0) {
            if (nodataLayout.getVisibility() != View.VISIBLE) {
                textLayout.setVisibility(View.GONE);
                nodataLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
        } else {
            if (nodataLayout.getVisibility() != View.GONE) {
                textLayout.setVisibility(View.VISIBLE);
                nodataLayout.setVisibility(View.GONE);
            }
            addButton.setVisibility(View.VISIBLE);
        }
    }

    //下载白名单
    public void getWhiteTel() {
        // The add button stays hidden until the load result reaches updateNodata.
        addButton.setVisibility(View.GONE);
        WhiteTelData.getWhiteTel(that, deviceData, new WhiteTelData.WhiteTelListener() {
            @Override
            public void result(List<WhiteTelData> lists, String message) {
                // The refresh spinner stops on both outcomes.
                swipeRefreshLayout.stopRefresh();
                if (lists == null) {
                    showMessage(message);
                    // On failure the current rows stay, and updateNodata brings back the add
                    // button when rows exist.
                    updateNodata();
                } else {
                    whiteLists.clear();
                    whiteLists.addAll(lists);
                    whiteListsBase.clear();
                    whiteListsBase.addAll(copyOf(lists));
                    telAdapter.refresh();
                    // After a load the rows equal the new base, so there is nothing to save.
                    setRightEnabled(false);
                }
            }
        });
    }

    @Override
    public void initTitle() {
        setTitleMiddle("白名单");
        setDefaultBack();
        setTitleRight("保存");
        // Save starts disabled and is later switched only by checkRightEnable and a completed
        // load.
        setRightEnabled(false);
    }

    /**
     * Checks every non-empty number before saving; empty rows pass here because saveWhiteTel drops
     * them, and the first invalid one stops the save with its 1-based row number in the message.
     */
    @Override
    public void onClickRight() {
        for (WhiteTelData whiteList : whiteLists) {
            if (!TextUtils.isEmpty(whiteList.tel) && !StringFormatUtil.isValidNumber(whiteList.tel)) {
                showMessage("白名单" + (whiteLists.indexOf(whiteList) + 1) + "手机号码错误！");
                return;
            }
        }
        saveWhiteTel();
    }

    /**
     * Builds the request from the device imei and one object per row that has a number, then sends
     * it with the count of those rows; for rows with numbers "", "123" and "", the array holds one
     * object and count is 1.
     */
    private void saveWhiteTel() {
        try {
            JSONObject params = new JSONObject();
            int count = 0;
            params.put("imei", deviceData.imei);
            JSONArray array = new JSONArray();
            for (WhiteTelData whiteList : whiteLists) {
                if (!TextUtils.isEmpty(whiteList.tel)) {//过滤号码为空的
                    JSONObject whiteObject = new JSONObject();
                    whiteObject.put("id", whiteList.id);
                    whiteObject.put("imei", whiteList.imei);
                    whiteObject.put("tel", whiteList.tel);
                    whiteObject.put("phoneid", whiteList.phoneid);
                    whiteObject.put("phonename", whiteList.phonename);
                    array.put(whiteObject);
                    count++;
                }
            }
            params.put("mt_white", array);
            showLoad();
            mHostInterface.startTcp(that, 7, 15, params.toString(), count, new onTcpListener() {
                @Override
                public void onResult(Context cxt, TcpResult result) {
                    dismissLoad();
                    // Only a successful transport result whose res equals 2 counts as saved; any
                    // other res shows the failure message.
                    if (result.isSuccessed()) {
                        try {
                            JSONObject object = new JSONObject(result.getContent());
                            int res = object.getInt("res");
                            if (res == 2) {
                                showMessage("保存成功");
                                Intent intent = new Intent();
                                // The result's extend value is parsed as an integer and returned
                                // to the caller as "number" with RESULT_OK; if parsing fails, the
                                // exception is caught below and the screen stays open.
                                intent.putExtra("number",Integer.parseInt(result.getExtend().toString()));
                                that.setResult(RESULT_OK,intent);
                                that.finish();
                            } else {
                                showMessage("保存失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            // Errors thrown while building or sending the request are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // Both the header add button and the no-data add button append a row.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.white_add:
                    case R.id.nodata_add:
                        if(!telAdapter.add()){
                            showMessage("最多只能添加"+MAX_WHITW_LIST+"条白名单");
                        }
                        break;
                }
            }
        };
    }

    //当白名单有改动时，保存按钮才可用
    private void checkRightEnable() {
        // With no loaded rows, any row that has a number counts as a change.
        if(whiteListsBase.isEmpty()){
            for(WhiteTelData whiteTel : whiteLists){
                if(!TextUtils.isEmpty(whiteTel.tel)){
                    setRightEnabled(true);
                    return;
                }
            }
            setRightEnabled(false);
            return;
        }

        // Otherwise each stored entry is compared with the current row at the same position, by
        // number and name. An empty stored number counts as changed when the current one is
        // non-empty.
        for(int i = 0; i < whiteLists.size(); i++){
            WhiteTelData telData = whiteLists.get(i);
            // Rows past the stored count are changes only if they hold a number, so adding a blank
            // row leaves save disabled.
            if(i >= whiteListsBase.size()){
                if(!TextUtils.isEmpty(telData.tel)){
                    setRightEnabled(true);
                    return;
                }
                continue;
            }
            WhiteTelData base = whiteListsBase.get(i);
            if(TextUtils.isEmpty(base.tel)){
                if(!TextUtils.isEmpty(telData.tel)){
                    setRightEnabled(true);
                    return;
                }
            }else{
                if(!base.tel.equals(telData.tel)){
                    setRightEnabled(true);
                    return;
                }
            }
            // Names differ only when at least one side is non-empty and the two are not equal; a
            // null stored name against an empty current name counts as unchanged.
            if(!(TextUtils.isEmpty(base.phonename) && TextUtils.isEmpty(telData.phonename))
                    && !TextUtils.equals(base.phonename, telData.phonename)){
                setRightEnabled(true);
                return;
            }
        }
        setRightEnabled(false);
    }

    /**
     * Builds separate copies for the base list; only tel and phonename are copied, the two fields
     * checkRightEnable compares, and each copy takes the device imei.
     */
    private List<WhiteTelData> copyOf(List<? extends WhiteTelData> src) {
        List<WhiteTelData> copies = new ArrayList<>();
        for (WhiteTelData d : src) {
            WhiteTelData c = new WhiteTelData(deviceData.imei);
            c.tel = d.tel;
            c.phonename = d.phonename;
            copies.add(c);
        }
        return copies;
    }
}
