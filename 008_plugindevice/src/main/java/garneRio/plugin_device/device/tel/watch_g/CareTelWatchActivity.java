/*
 * Shows the family numbers stored for a watch device. Entries with a nonzero IsOwner go to a
 * separate admin panel, and the rest feed a list adapter. On create it reuses the static list
 * TelSetGActivity.careTelDatas when that exists; otherwise it starts a pull-to-refresh that
 * fetches through CareData_watch_G.getCareTel and hands the result to parseData. Tapping a row's
 * identity button, or the admin's, opens SelectIdentityActivity with request code 11 and an index,
 * where -2 marks the admin. onActivityResult then writes the returned name into the admin entry or
 * the matching row.
 */
package garneRio.plugin_device.device.tel.watch_g;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;
import com.support.util.StringFormatUtil;
import com.support.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.data.CareData_watch_G;
import garneRio.plugin_device.device.id.IdentityTextView;
import garneRio.plugin_device.device.id.SelectIdentityActivity;

public class CareTelWatchActivity extends BasePluginTitleActivity {
    DeviceData deviceData;
    XRefreshView swipeRefreshLayout;

    TextView telNumber;

    /**
     * Built by parseData from the entry whose IsOwner is nonzero, or left null when the list has
     * no such entry; read by the admin button and by results with index -2.
     */
    CareData_watch_G adminData;// 用户
    LinearLayout adminPanel;
    ImageView adminHead;
    TextView adminTel;
    IdentityTextView adminSet;

    Button inviteButton;// 邀请好友
    LinearLayout nodataLayout;

    NoScrollListView telListView;
    CareTelAdapter telAdapter;

    RelativeLayout textLayout;

    /**
     * Holds the non-owner entries only, in list order, so an adapter position is also the index
     * sent to and returned by SelectIdentityActivity.
     */
    final List<CareData_watch_G> careTelDatas = new ArrayList<>();

    /**
     * Passes the row position as "index" so the result can be matched back to the same
     * careTelDatas entry; request code 11 is shared with the admin button.
     */
    private void selectedIdentity(int position) {
        DLIntent intent = new DLIntent(getPackageName(), SelectIdentityActivity.class);
        intent.putExtra("device", deviceData);
        intent.putExtra("index", position);
        intent.putExtra("phone", careTelDatas.get(position).PhoneNumber);
        startPluginActivityForResult(intent, 11);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_care_tel_watch);
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            init();
            // A non-null list means TelSetGActivity already loaded the data and it can be shown at
            // once; null starts a refresh, whose listener calls getCareTel.
            if (TelSetGActivity.careTelDatas == null) {
                swipeRefreshLayout.startRefresh();
            } else {
                parseData(TelSetGActivity.careTelDatas);
            }
        }
    }

    /**
     * Null or empty input shows the no-data layout and hides the count, admin panel and invite
     * button. Otherwise the header counts every entry, the owner included: 3 entries with one
     * owner show "3" in the header, the owner in the admin panel and 2 rows in the list.
     */
    private void parseData(List<CareData_watch_G> datas) {
        if (datas == null || datas.isEmpty()) {
            textLayout.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
            adminPanel.setVisibility(View.GONE);
            inviteButton.setVisibility(View.GONE);
            careTelDatas.clear();
            telAdapter.notifyDataSetChanged();
        } else {
            textLayout.setVisibility(View.VISIBLE);
            telNumber.setText(new StringBuilder("添加的[").append(datas.size()).append("位家人]"));
            nodataLayout.setVisibility(View.GONE);
            inviteButton.setVisibility(View.VISIBLE);
            careTelDatas.clear();
            // Reset before the scan so that a refreshed list with no owner leaves the admin panel
            // hidden and adminData null.
            adminData = null;
            adminPanel.setVisibility(View.GONE);
            for (CareData_watch_G careTelData : datas) {
                if (careTelData.IsOwner != 0) {
                    // If more than one entry has a nonzero IsOwner, each overwrites the panel and
                    // the last one stays.
                    adminData = new CareData_watch_G(careTelData);
                    //管理用户
                    adminPanel.setVisibility(View.VISIBLE);
                    //名字
                    if (TextUtils.isEmpty(adminData.PhoneName)) {
                        adminSet.clearIdentity();
                    } else {
                        adminSet.setIdentity(adminData.PhoneName);
                    }
                    adminTel.setText(StringFormatUtil.getSeparateMobileNumber(adminData.PhoneNumber));
                    FileCacheForImage.DisplayImage(adminData.Img, adminHead, FileCacheForImage.Options.getDefaultHeadOptions(that));
                } else {
                    CareData_watch_G careTelData1 = new CareData_watch_G(careTelData);
                    careTelDatas.add(careTelData1);
                }
            }
            telAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both launch points use request code 11; a missing index extra reads as -1, which
        // updatephonename ignores, and -2 means the admin entry.
        if (resultCode == Activity.RESULT_OK && requestCode == 11 && data != null) {
            int index = data.getIntExtra("index", -1);
            String identity = data.getStringExtra("identity");
            if (index == -2) {
                adminData.PhoneName = identity;
                if (!TextUtils.isEmpty(adminData.PhoneName)) {
                    adminSet.setIdentity(adminData.PhoneName);
                } else {
                    adminSet.clearIdentity();
                }
            } else {
                telAdapter.updatephonename(index, identity);
            }
        }
    }

    /**
     * Looks up all views and wires the refresh listener and adapter; it must run before parseData
     * or startRefresh, because both touch these fields.
     */
    private void init() {
        swipeRefreshLayout = (XRefreshView) that.findViewById(R.id.tel_swipe_layout);
        swipeRefreshLayout.setNestedScrollView(R.id.tel_scroll_view);
        swipeRefreshLayout.setPullRefreshEnable(true);
        // Pinned time and header view come from the host, so the refresh looks the same as in the
        // host app.
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getCareTel();
            }
        });
        telNumber = (TextView) that.findViewById(R.id.tel_number);
        telNumber.setText("添加的[0位家人]");
        adminPanel = that.findViewById(R.id.admin_layout);
        LinearLayout adminLayout = that.findViewById(R.id.tel_admin);
        adminHead = adminLayout.findViewById(R.id.item_head);
        adminTel = adminLayout.findViewById(R.id.item_tel);
        adminSet = adminLayout.findViewById(R.id.item_button);
        // The admin button, invite button and empty-state add view share one click listener, which
        // tells them apart by view id.
        adminSet.setOnClickListener(mUnDoubleClickListener);
        inviteButton = (Button) that.findViewById(R.id.tel_invite);
        inviteButton.setOnClickListener(mUnDoubleClickListener);

        telListView = (NoScrollListView) that.findViewById(R.id.tel_listview);
        telAdapter = new CareTelAdapter();
        telListView.setAdapter(telAdapter);

        nodataLayout = that.findViewById(R.id.tel_nodata);
        that.findViewById(R.id.nodata_add).setOnClickListener(mUnDoubleClickListener);

        textLayout = that.findViewById(R.id.care_text_layout);
    }

    /**
     * The refresh is stopped whatever the outcome; a null list counts as failure and shows the
     * error text, while an empty list still goes to parseData and shows the empty state.
     */
    public void getCareTel() {
        CareData_watch_G.getCareTel(that, deviceData, new CareData_watch_G.CareTelListener() {
            @Override
            public void result(List<CareData_watch_G> lists, String error) {
                swipeRefreshLayout.stopRefresh();
                if (lists == null) {
                    showMessage(error);
                } else {
                    parseData(lists);
                }
            }
        });
    }

    @Override
    public void initTitle() {
        setTitleMiddle("家人");
        setDefaultBack();
    }


    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                // tel_invite and nodata_add both open the invite screen in the
                // garneRio.plugin_contact plugin through the host. item_button here is only the
                // admin's button, since list rows set their own listener.
                switch (v.getId()) {
                    case R.id.tel_invite:
                    case R.id.nodata_add:
                        DLIntent intent = new DLIntent("garneRio.plugin_contact",
                                "garneRio.plugin_contact.ui.InviteActivity");
                        mHostInterface.startPluginActivity(that, intent);
                        break;
                    case R.id.item_button:
                        // Skipped when no owner entry was found, so no identity screen opens
                        // without a phone number.
                        if (adminData != null) {
                            intent = new DLIntent(getPackageName(), SelectIdentityActivity.class);
                            intent.putExtra("device", deviceData);
                            intent.putExtra("index", -2);
                            intent.putExtra("phone", adminData.PhoneNumber);
                            startPluginActivityForResult(intent, 11);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Reads careTelDatas directly; getCount follows its size, so any change to that list needs
     * notifyDataSetChanged.
     */
    final class CareTelAdapter extends BaseAdapter {

        /**
         * Indexes outside the list, such as the -1 default, are dropped without touching any row.
         */
        void updatephonename(int index, String name) {
            if (index >= 0 && index < careTelDatas.size()) {
                careTelDatas.get(index).PhoneName = name;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return careTelDatas.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            CareTelHolder holder;
            // A row view is inflated only when none is recycled, so its click listener is set once
            // and reads the position from the button's tag, not from a captured value.
            if (convertView == null) {
                holder = new CareTelHolder();
                convertView = LayoutInflater.from(that).inflate(R.layout.item_watch_care_tel, parent, false);
                holder.head = convertView.findViewById(R.id.item_head);
                holder.tel = convertView.findViewById(R.id.item_tel);
                holder.button = convertView.findViewById(R.id.item_button);
                holder.button.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        Integer index = (Integer) v.getTag();
                        if (index != null) {
                            selectedIdentity(index);
                        }
                    }
                });
                holder.divider = convertView.findViewById(R.id.item_divider);
                holder.bottom = convertView.findViewById(R.id.item_bottom);
                convertView.setTag(holder);
            } else {
                holder = (CareTelHolder) convertView.getTag();
            }
            // Only the last row hides the divider and shows the bottom view: with 3 rows, position
            // 2 gets the bottom and positions 0 and 1 get dividers.
            if (getCount() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.bottom.setVisibility(View.GONE);
            }

            CareData_watch_G careTelData = careTelDatas.get(position);
            // Refreshed on every bind so that a recycled button reports the position it shows now.
            holder.button.setTag(position);
            if (TextUtils.isEmpty(careTelData.PhoneName)) {
                holder.button.clearIdentity();
            } else {
                holder.button.setIdentity(careTelData.PhoneName);
            }
            holder.tel.setText(StringFormatUtil.getSeparateMobileNumber(careTelData.PhoneNumber));
            // The head's tag keeps the URL last requested for that view. It is cleared when there
            // is no image so that a later URL always downloads, and a rebind with the same URL
            // skips a second download.
            if (TextUtils.isEmpty(careTelData.Img)) {
                holder.head.setTag(null);
                holder.head.setImageDrawable(ResourcesUtil.getInstance(that).getDefaultHeadDrawable());
            } else {
                String url = (String) holder.head.getTag();
                if (TextUtils.isEmpty(url) || !url.equals(careTelData.Img)) {
                    holder.head.setTag(careTelData.Img);
                    FileCacheForImage.DownloadImage(careTelData.Img, holder.head,
                            new FileCacheForImage.SimpleDownCaCheListener(ResourcesUtil.getInstance(that).getDefaultHeadDrawable()));
                }
            }
            return convertView;
        }

        final class CareTelHolder {
            IdentityTextView button;
            ImageView head;
            TextView tel;
            View divider;
            View bottom;
        }
    }
}
