/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh, load-more and a separate
 * view for when there are no orders. getMyOrderResult sends uid, page_size and page_index as JSON
 * through the host's TCP call and parses the reply into entityList. getListData then merges that
 * page into list, moves page_index forward after a full page, and updates the adapter, the refresh
 * indicators and the empty view. onCreate loads page one, and onRestart and pull-to-refresh go
 * back to page one. Tapping an order opens payment when its status is 0 and the details screen for
 * any other status.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.Utility;
import com.support.view.NoScrollListView;
import com.support.view.NonautoCompleteScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.MyOrderAdapter;
import garneRio.plugin_live.entity.MyOrderResultEntity;
import garneRio.plugin_live.intent.OrderDetailsIntentData;
import garneRio.plugin_live.ui.PayActivity;
import garneRio.plugin_live.utils.ListUtil;

/**
 * 我的订单
 */

public class MyOrderActivity extends BasePluginTitleActivity {
    private NoScrollListView listOrder;
    private MyOrderAdapter orderAdapter;
    private XRefreshView xRefreshView;
    /**
     * Holds only the rows parsed from the most recent reply; it is created on the first reply and
     * is cleared and refilled on each later one.
     */
    private List<MyOrderResultEntity> entityList;
    /**
     * Every row shown so far, across pages; getListData appends to it and clears it when page 1
     * comes back.
     */
    private List<MyOrderResultEntity> list;
    private NonautoCompleteScrollView orderScrollView;
    private int page_size = 10;
    /**
     * Page asked for by the next request, counting from 1; getListData moves it forward only after
     * a full page of page_size rows, and refresh or restart set it back to 1.
     */
    private int page_index = 1;
    /**
     * Set to true once a reply held fewer than page_size rows, meaning no further page is
     * expected.
     */
    private boolean loadingMoreOverFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        initUI();
        // The first page is fetched only after initUI, because the reply handler writes into
        // orderAdapter, xRefreshView and list.
        getMyOrderResult();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads from page one; list is emptied first so that the new
        // first page replaces the old rows.
        list.clear();
        page_index = 1;
        getMyOrderResult();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.my_order));
        setDefaultBack();
    }

    private void initUI() {
        listOrder = (NoScrollListView) findViewById(R.id.order_list);
        // list must exist before any reply arrives, since getListData and onRestart use it without
        // a null check.
        if (ListUtil.isEmpty(list))
            list = new ArrayList<>();
        orderAdapter = new MyOrderAdapter(this);
        listOrder.setAdapter(orderAdapter);

        orderScrollView = (NonautoCompleteScrollView) findViewById(R.id.order_scrollview);
        orderScrollView.setVerticalScrollBarEnabled(false);//滚动条
        xRefreshView = (XRefreshView) findViewById(R.id.order_rfView);
        xRefreshView.setPullRefreshEnable(true);//是否刷新
        xRefreshView.setPullLoadEnable(true);//是否加载
        xRefreshView.setAutoRefresh(false); //是否自动刷新
        xRefreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());//头部自定义view
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());//尾部自定义view
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only resets the page number; the old rows stay on screen until
                // the reply arrives and getListData clears them because page_index is 1.
                page_index = 1;
                getMyOrderResult();
            }

            @Override
            public void onLoadMore() {
                // When offline, load-more sends nothing, so both indicators are stopped here or
                // they would keep running.
                if (!Utility.isNetworkAvailable(MyOrderActivity.this)) {
                    showMessage("网络异常");
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                } else {
                    // There is no reset here: page_index already points to the next page, because
                    // getListData advanced it after the last full page.
                    getMyOrderResult();
                }

            }
        });

        listOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!Utility.isNetworkAvailable(MyOrderActivity.this)) {
                    showMessage("网络异常");
                } else {
                    // A position equal to list.size() is ignored, so only rows backed by an entry
                    // in list open a screen.
                    if (position != list.size()) {
                        // Status 0 sends the order id, the order number and a type value of 3 to
                        // PayActivity; any other status opens OrderDetailsActivity with the order
                        // number and uid.
                        if (list.get(position).order_status == 0) {  //0为未支付
                            DLIntent intent = new DLIntent(getPackageName(), PayActivity.class);
                            intent.putExtra("id", list.get(position).id);
                            intent.putExtra("order_number", list.get(position).order_number);
                            intent.putExtra("type", 3);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        } else {
                            OrderDetailsIntentData intentData = new OrderDetailsIntentData();
                            DLIntent intent = new DLIntent(getPackageName(), OrderDetailsActivity.class);
                            intentData.order_number = list.get(position).order_number;
                            intentData.uid = list.get(position).uid;
                            intent.putExtra("IntentData", intentData);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        }
                    }
                }
            }
        });

    }

    /**
     * Sends the host TCP call with the numbers 25 and 11 and a JSON body of uid, page_size and
     * page_index; the listener fills entityList and then calls getListData.
     */
    public void getMyOrderResult() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(MyOrderActivity.this).uid);
            jsonObject.put("page_size", page_size);
            jsonObject.put("page_index", page_index);
            HostImpl.getHostInterface(MyOrderActivity.this).startTcp(this, 25, 11, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            // The reply content is parsed as a JSON array of order objects; fields
                            // are read with opt methods, so a missing key gives "", 0, or NaN for
                            // the doubles, not an error.
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            if (entityList == null) {
                                entityList = new ArrayList<>();
                            } else {
                                entityList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.opt(i);
                                MyOrderResultEntity myOrderResultEntity = new MyOrderResultEntity();
                                myOrderResultEntity.endtime = object.optString("endtime");
                                myOrderResultEntity.uid = object.optInt("uid");
                                myOrderResultEntity.dis_total = object.optDouble("dis_total");
                                myOrderResultEntity.grade_name = object.optString("grade_name");
                                myOrderResultEntity.card_number = object.optString("card_number");
                                myOrderResultEntity.begintime = object.optString("begintime");
                                myOrderResultEntity.img = object.optString("img");
                                myOrderResultEntity.order_remark = object.optString("order_remark");
                                myOrderResultEntity.is_delete = object.optInt("is_delete");
                                myOrderResultEntity.operate_status = object.optInt("operate_status");
                                myOrderResultEntity.unit_price = object.optDouble("unit_price");
                                myOrderResultEntity.bank_id = object.optString("bank_id");
                                myOrderResultEntity.id = object.optInt("id");
                                myOrderResultEntity.order_total_score = object.optInt("order_total_score");
                                myOrderResultEntity.order_time = object.optString("order_time");
                                myOrderResultEntity.teacher_name = object.optString("teacher_name");
                                myOrderResultEntity.img_thumbnail = object.optString("img_thumbnail");
                                myOrderResultEntity.teacher_uid = object.optInt("teacher_uid");
                                myOrderResultEntity.transaction_result = object.optString("transaction_result");
                                myOrderResultEntity.order_total = object.optDouble("order_total");
                                myOrderResultEntity.order_number = object.optString("order_number");
                                myOrderResultEntity.course_name = object.optString("course_name");
                                myOrderResultEntity.pay_time = object.optString("pay_time");
                                myOrderResultEntity.order_status = object.optInt("order_status");
                                myOrderResultEntity.discount_score = object.optInt("discount_score");
                                myOrderResultEntity.lessoncount = object.optInt("lessoncount");
                                myOrderResultEntity.order_pay_type_id = object.optInt("order_pay_type_id");
                                myOrderResultEntity.teacher_id = object.optInt("teacher_id");
                                myOrderResultEntity.order_type = object.optInt("order_type");
                                myOrderResultEntity.is_score_course = object.optInt("is_score_course");
                                entityList.add(myOrderResultEntity);
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed empties entityList and shows a
                            // message; control still reaches getListData, which treats the empty
                            // page as the end of the data.
                            if (entityList != null) {
                                entityList.clear();
                            }
                            that.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMessage("网络异常");
                                }
                            });
                        }
                    } else {
                        // A failed reply stops both indicators and returns before getListData, so
                        // list, page_index and loadingMoreOverFlag keep their previous values.
                        xRefreshView.stopRefresh();
                        that.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage("网络异常");
                                xRefreshView.stopLoadMore();
                            }
                        });
                        return;
                    }
                    // This runs after every successful reply, so the list, the indicators and the
                    // empty view are updated with the new page; a failure leaves them as they are.
                    getListData();

                }
            });
        } catch (JSONException e) {
            // This catch covers only building the request body; when it fires, the error is logged
            // and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 刷新列表
     */
    private void getListData() {
        // A page-1 reply replaces the old rows instead of appending to them; this happens only
        // once the reply is in, so the old rows stay visible while waiting.
        if (page_index == 1 && !ListUtil.isEmpty(list)) {
            list.clear();
        }
        if (!ListUtil.isEmpty(entityList)) {
            // With page_size 10, a reply of 10 rows clears the flag and moves page_index from 1 to
            // 2. A reply of 4 rows sets the flag and leaves page_index unchanged, so a later
            // load-more asks for the same page again.
            if (entityList.size() == page_size) {
                loadingMoreOverFlag = false;
                page_index += 1;
            } else {
                loadingMoreOverFlag = true;
            }
            for (int i = 0; i < entityList.size(); i++) {
                MyOrderResultEntity mEntity = entityList.get(i);
                // Rows already in list, as judged by contains and so by the entity's equals, are
                // skipped, so asking for the same page again does not add duplicates.
                if (!list.contains(mEntity)) {
                    list.add(mEntity);
                }
            }
        } else {
            loadingMoreOverFlag = true;
        }
        orderAdapter.setInfoList(list);
        xRefreshView.stopRefresh();
        xRefreshView.stopLoadMore();
        // Tells the refresh view whether loading is finished: true after a short or empty page,
        // otherwise false so that pull-to-load stays available.
        if (loadingMoreOverFlag) {
            xRefreshView.loadCompleted(loadingMoreOverFlag);
        } else {
            xRefreshView.loadCompleted(false, false);
        }
        // With no rows at all, the not_orderList view replaces the list and pull-to-load is turned
        // off; as soon as rows exist, this is reversed.
        if (list.size() <= 0) {
            findViewById(R.id.not_orderList).setVisibility(View.VISIBLE);
            orderScrollView.setVisibility(View.INVISIBLE);
            xRefreshView.setVisibility(View.INVISIBLE);
            xRefreshView.setPullLoadEnable(false);
        } else {
            findViewById(R.id.not_orderList).setVisibility(View.GONE);
            orderScrollView.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.VISIBLE);
            xRefreshView.setPullLoadEnable(true);
        }
    }
}
