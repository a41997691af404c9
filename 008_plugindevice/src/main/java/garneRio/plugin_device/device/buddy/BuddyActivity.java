/*
 * Lists the buddies linked to one device, given as the "device" extra, and lets the user open or
 * delete them. A pull-to-refresh calls getbuddies, which sends the device imei over the host's TCP
 * channel, rebuilds the shared buddyDatas list from the reply and updates the adapter and the
 * count or empty view. Tapping a row opens BuddyDetailActivity with request code 11, and
 * onActivityResult writes the returned relation back into that list position. A long press asks
 * for confirmation and calls deletebuddy, whose reply removes the matching friendid through
 * BuddyAdapter.delete.
 */
package garneRio.plugin_device.device.buddy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;
import com.support.util.StringFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;

/**摇一摇小伙伴
 */
public class BuddyActivity extends BasePluginTitleActivity{
    XRefreshView swipeRefreshLayout;
    RecyclerView buddyView;
    BuddyAdapter buddyAdapter;

    LinearLayout nodataLayout;
    RelativeLayout textLayout;
    /**
     * One list is shared by the adapter, the holders and the network callbacks; getbuddies clears
     * and refills it in place, so every reference sees the same data.
     */
    final List<BuddyData> buddyDatas = new ArrayList<>();
    /**
     * The device's imei keys both the list request and the delete request.
     */
    DeviceData deviceData;
    TextView buddyNum;

    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddy);
        deviceData = getIntent().getParcelableExtra("device");
        // With no device there is nothing to request, so init is skipped and the screen closes.
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            init();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, so a cancelled detail screen leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 11 matches the request sent from a row tap, and the returned index is that
                // row's position at the time.
                case 11://设置关系返回

                    if (data != null) {
                        final String relation = data.getStringExtra("relation");
                        final int index = data.getIntExtra("index",-1);
                        final int len = buddyAdapter.getItemCount();
                        // The index is checked against the current size because the list may have
                        // been refreshed while the detail screen was open: index 3 with 3 items is
                        // ignored, and the default -1 fails too.
                        if (!TextUtils.isEmpty(relation) && index >= 0 && index < len) {
                            // Only the relation changes; onBindViewHolder prefers it over the
                            // other names, so the row's title updates.
                            buddyDatas.get(index).relation = relation;
                            buddyAdapter.notifyItemChanged(index);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("摇一摇小伙伴");
        setDefaultBack();
    }

    private void init() {
        swipeRefreshLayout = (XRefreshView) that.findViewById(R.id.buddy_swipe_layout);
        // With auto refresh on, the first request comes through onRefresh, since init never calls
        // getbuddies directly.
        swipeRefreshLayout.setAutoRefresh(true);//自动加载
        swipeRefreshLayout.setNestedScrollView(R.id.buddy_recyclerview);
        swipeRefreshLayout.setPullRefreshEnable(true);//下拉刷新
        // The pinned time and the header view come from mHostInterface and are not set here.
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getbuddies();
            }
        });

        buddyView = (RecyclerView) that.findViewById(R.id.buddy_recyclerview);
        buddyView.setHasFixedSize(true);
        buddyView.setLayoutManager(new LinearLayoutManager(that));
        buddyAdapter = new BuddyAdapter();
        buddyView.setAdapter(buddyAdapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        //禁止item数据变化闪烁问题
        itemAnimator.setSupportsChangeAnimations(false);
        buddyView.setItemAnimator(itemAnimator);
        // Keeps up to 10 recycled holders of view type 0, the only type this adapter produces
        // because getItemViewType is not overridden.
        buddyView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        nodataLayout = (LinearLayout) that.findViewById(R.id.buddy_nodata);
        textLayout = (RelativeLayout) that.findViewById(R.id.buddy_text_layout);
        buddyNum = (TextView) that.findViewById(R.id.buddy_num);
        // Shows a count of zero until the first reply arrives.
        buddyNum.setText("添加的[0位]小伙伴");
    }

    /**
     * Picks the count header or the empty layout from the adapter count: 3 items show the header
     * with 3, and 0 hides it and shows the empty view.
     */
    private void updateNodata(){
        int count = buddyAdapter.getItemCount();
        if (count == 0) {
            textLayout.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
        } else {
            textLayout.setVisibility(View.VISIBLE);
            buddyNum.setText(new StringBuilder("添加的[").append(count).append("位]小伙伴"));
            nodataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取小伙伴列表
     */
    private void getbuddies(){
        try {
            final JSONObject jsonObject = new JSONObject();
            // The request carries only the imei; the host call uses the numbers 7 and 55.
            jsonObject.put("imei",deviceData.imei);

            mHostInterface.startTcp(that, 7, 55, jsonObject.toString(),
                    new onTcpListener() {

                        @Override
                        public void onResult(Context context, TcpResult result) {
                            // Stops the refresh indicator on every reply, whether it succeeded or
                            // not.
                            swipeRefreshLayout.stopRefresh();
                            if (result.isSuccessed()) {
                                try {
                                    final JSONObject jsonObject = new JSONObject(result.getContent());
                                    // getInt throws when "res" is missing; the JSONException
                                    // handler then leaves the list as it was.
                                    int res = jsonObject.getInt("res");
                                    if (res == 0) {
                                        JSONArray friends = jsonObject.optJSONArray("friends");
                                        // A missing friends array keeps the old entries, but the
                                        // adapter and empty view below are still refreshed.
                                        if (friends != null) {
                                            int len = friends.length();
                                            // The list is cleared only once a new array is in
                                            // hand, so a failed request never empties it.
                                            buddyDatas.clear();
                                            JSONObject item;
                                            BuddyData buddyData;
                                            // birth arrives as an int in yyyyMMdd form: 20150601
                                            // becomes the text "20150601" and parses to 1 June
                                            // 2015 in local time. One formatter serves every item
                                            // of this reply.
                                            SimpleDateFormat timeformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                                            int time;
                                            for (int i = 0; i < len; i++) {
                                                item = friends.getJSONObject(i);
                                                buddyData = new BuddyData();
                                                // The isNull checks leave a field null for a JSON
                                                // null instead of storing the text optString returns
                                                // for it.
                                                if (!item.isNull("friendid")) {
                                                    buddyData.friendid = item.optString("friendid");
                                                }
                                                if (!item.isNull("phone")) {
                                                    buddyData.phone = item.optString("phone");
                                                }
                                                if (!item.isNull("relation")) {
                                                    buddyData.relation = item.optString("relation");
                                                }
                                                // uid and gender fall back to 0 when the key is
                                                // absent.
                                                buddyData.uid = item.optLong("uid");
                                                if (!item.isNull("img")) {
                                                    buddyData.img = item.optString("img");
                                                }
                                                if (!item.isNull("nick_name")) {
                                                    buddyData.nick_name = item.optString("nick_name");
                                                }
                                                if (!item.isNull("real_name")) {
                                                    buddyData.real_name = item.optString("real_name");
                                                }
                                                time = item.optInt("birth");
                                                // 0, which is also what a missing birth gives,
                                                // leaves birth null; text that fails to parse sets
                                                // it null as well.
                                                if (time != 0) {
                                                    try {
                                                        buddyData.birth = timeformat.parse(time + "");
                                                    } catch (Exception e) {
                                                        buddyData.birth = null;
                                                    }
                                                }
                                                buddyData.gender = item.optInt("gender");
                                                buddyDatas.add(buddyData);
                                            }
                                        }
                                        // The whole list was replaced, so every row is rebound.
                                        buddyAdapter.notifyDataSetChanged();
                                        updateNodata();
                                    } else {
                                        showMessage("获取数据失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // On a failed call the result content is shown as the message.
                                showMessage(result.getContent());
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除小伙伴
     */
    private void deletebuddy(final BuddyData buddy){
        try {
            final JSONObject jsonObject = new JSONObject();
            // Besides going into the JSON, friendid is passed as the extra argument, and the
            // callback reads it back through getExtend.
            jsonObject.put("friendid",buddy.friendid);
            jsonObject.put("imei",deviceData.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 56, jsonObject.toString(),buddy.friendid,
                    new onTcpListener() {

                        @Override
                        public void onResult(Context context, TcpResult result) {
                            dismissLoad();
                            if (result.isSuccessed()) {
                                // The delete reply is a bare integer, not JSON; 0 means the buddy
                                // was deleted.
                                int res = Integer.parseInt(result.getContent());
                                if (res == 0) {
                                    // Rows are removed by the echoed friendid, not by position, so
                                    // the right row goes even if the list changed since the long
                                    // press.
                                    final String friendid = result.getExtend().toString();
                                    buddyAdapter.delete(friendid);
                                    showMessage("删除成功");
                                } else {
                                    showMessage("删除失败");
                                }
                            } else {
                                showMessage(result.getContent());
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row's views, plus a tap that opens the details and a long press that deletes.
     */
    final class BuddyHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener{
        RelativeLayout mainLayout;
        ImageView head;
        TextView tel;
        TextView name;
        View bottom,divider;

        BuddyHolder(View itemView) {
            super(itemView);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            head = (ImageView) itemView.findViewById(R.id.buddy_head);
            tel = (TextView) itemView.findViewById(R.id.buddy_phone);
            name = (TextView) itemView.findViewById(R.id.buddy_name);
            bottom = itemView.findViewById(R.id.line_bottom);
            divider = itemView.findViewById(R.id.line_divider);
            mainLayout.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    DLIntent dlIntent = new DLIntent(getPackageName(),
                            BuddyDetailActivity.class);
                    // The position is read at click time, so it reflects the row's current place
                    // after earlier removals.
                    int index = getLayoutPosition();
                    dlIntent.putExtra("buddy",buddyDatas.get(index));
                    dlIntent.putExtra("device", deviceData);
                    // The index goes along so that the relation returned under code 11 lands on
                    // this same row.
                    dlIntent.putExtra("index",index);
                    startPluginActivityForResult(dlIntent,11);
                }
            });
            mainLayout.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            CommonDialog.Build(that)
                    .setMessage("确定要删除小伙伴吗？")
                    .setConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the dialog is confirmed, not when it
                            // opened.
                            int index = getLayoutPosition();
                            BuddyData buddyData = buddyDatas.get(index);
                            deletebuddy(buddyData);
                        }
                    }).showconfirm();
            // Returning true consumes the long press, so the row's click listener does not fire as
            // well.
            return true;
        }
    }

    final class BuddyAdapter extends RecyclerView.Adapter<BuddyHolder> {
        /**
         * The default head drawable is fetched once and shared by every row without an image.
         */
        Drawable headD = ResourcesUtil.getInstance(that).getDefaultHeadDrawable();

        @Override
        public int getItemCount() {
            return buddyDatas.size();
        }

        @Override
        public void onBindViewHolder(BuddyHolder holder, int position) {
            // The last row shows the bottom line and hides the divider, and every other row does
            // the opposite: with 3 rows, positions 0 and 1 get dividers and 2 gets the bottom
            // line.
            if (position == getItemCount() - 1) {
                holder.bottom.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.bottom.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            }
            BuddyData buddyData = buddyDatas.get(position);
            // Name priority: relation, then nick name, then real name, then a fixed placeholder.
            if (!TextUtils.isEmpty(buddyData.relation)) {
                holder.name.setText(buddyData.relation);
            } else if (!TextUtils.isEmpty(buddyData.nick_name)) {
                holder.name.setText(buddyData.nick_name);
            } else if (!TextUtils.isEmpty(buddyData.real_name)) {
                holder.name.setText(buddyData.real_name);
            } else {
                holder.name.setText("小伙伴");
            }
            holder.tel.setText(StringFormatUtil.getSeparateMobileNumber(buddyData.phone));
            if (TextUtils.isEmpty(buddyData.img)) {
                // Clearing the tag makes a later bind of this recycled view with an image URL
                // download again.
                holder.head.setTag(null);
                holder.head.setImageDrawable(headD);
            } else {
                // The tag holds the URL last requested for this ImageView; downloading only when
                // it differs means rebinding the same buddy does nothing, while a recycled view
                // gets the new buddy's head.
                String oldurl = (String) holder.head.getTag();
                if (TextUtils.isEmpty(oldurl) || !oldurl.equals(buddyData.img)) {
                    holder.head.setTag(buddyData.img);
                    FileCacheForImage.DownloadImage(buddyData.img, holder.head,
                            new FileCacheForImage.SimpleDownCaCheListener(headD));
                }
            }
        }

        @Override
        public BuddyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BuddyHolder(LayoutInflater.from(that).inflate(R.layout.item_buddy, parent, false));
        }

        /**
         * Removes the first entry with this friendid; an empty id, an empty list or an unmatched
         * id changes nothing.
         */
        void delete(String friendid) {
            if (TextUtils.isEmpty(friendid) || buddyDatas.isEmpty()) {
                return;
            }
            int len = buddyDatas.size();
            for (int i = 0; i < len; i++) {
                if (friendid.equals(buddyDatas.get(i).friendid)) {
                    // The removal is announced at position i, and the entry then leaves the shared
                    // list.
                    notifyItemRemoved(i);
                    buddyDatas.remove(i);
                    // Rebinds the remaining rows from i onward so their positions refresh and the
                    // new last row gets the bottom line.
                    notifyItemRangeChanged(i, getItemCount());
                    updateNodata();
                    // Stopping after the first match also keeps the loop within bounds, since len
                    // was taken before the list shrank.
                    break;
                }
            }
        }
    }
}
