/*
 * Shows a paged list of the students who bought one course, along with the total buyer count and
 * money. The course type and id come from the intent, and onCreate requests page 1 over TCP
 * command 25/46. Pull-to-refresh resets the page to 1, and load-more requests the current
 * page_index. The reply listener parses one page into entityList and the totals into resultEntity,
 * then getListData merges that page into the shown list. getListData also advances the page,
 * updates the adapter and refresh footer, and switches between the list and the empty view.
 */
package garneRio.plugin_live.ui.course.mycourse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.MyTextUtil;
import com.support.util.Utility;
import com.support.view.NoScrollListView;
import com.support.view.NonautoCompleteScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.PurchaseDetailsAdapter;
import garneRio.plugin_live.entity.BuyDetailResultEntity;
import garneRio.plugin_live.entity.BuyStudent;
import garneRio.plugin_live.utils.ListUtil;

/**
 * 购买明细
 */

public class PurchaseDetailsActivity extends BasePluginTitleActivity{
    private PurchaseDetailsAdapter buyAdapter;//购买明细适配器
    private List<BuyStudent> list, entityList;
    private TextView apply_num, apply_sum;//报名总人数，总额
    private NoScrollListView listBuy;//购买列表
    /**
     * page_index is the next page to request. It only moves forward after a page comes back with
     * exactly page_size rows.
     */
    private int page_size = 10, page_index =1;
    private boolean loadingMoreOverFlag;
    private NonautoCompleteScrollView buyScrollView;
    private XRefreshView xRefreshView;
    BuyDetailResultEntity resultEntity = new BuyDetailResultEntity();
    private int course_type,course_id;//课程类型，课程id
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentData();
        setContentView(R.layout.activity_purchase_details);
        initUI();
        getBuyDetail();
    }
    private void intentData(){
        // Missing extras default to 0 for both the course type and the id.
        course_type = getIntent().getIntExtra("course_type",0);
        course_id = getIntent().getIntExtra("course_id",0);
    }
    @Override
    public void initTitle() {
        setTitleMiddle("购买明细");
        setDefaultBack();
    }
    private void initUI(){
        apply_num = (TextView) findViewById(R.id.apply_num);
        apply_sum = (TextView) findViewById(R.id.apply_sum);
        listBuy = (NoScrollListView)findViewById(R.id.purchase_list);
        // list accumulates every loaded page and is the list handed to the adapter, while
        // entityList holds only the newest reply.
        if (ListUtil.isEmpty(list))
            list = new ArrayList<>();
        buyAdapter = new PurchaseDetailsAdapter(this);
        listBuy.setAdapter(buyAdapter);
        buyScrollView = (NonautoCompleteScrollView) findViewById(R.id.purchase_scrollview);
        buyScrollView.setVerticalScrollBarEnabled(false);
        xRefreshView = (XRefreshView) findViewById(R.id.purchase_rfView);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);//开启上啦加载
        xRefreshView.setPinnedTime(2000);
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        xRefreshView.setCustomFooterView(mHostInterface.getRefreshViewFooter());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                page_index = 1;//重新获取第一页
                getBuyDetail();
            }
            @Override
            public void onLoadMore() {
                // Without a network, both the refresh and load-more animations are stopped and no
                // request is sent.
                if (!Utility.isNetworkAvailable(PurchaseDetailsActivity.this)) {
                    showMessage("网络异常");
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                } else
                    getBuyDetail();

            }
        });
        listBuy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
    /**
     * 获取购买明细
     */
    private void getBuyDetail(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_type",course_type);
            jsonObject.put("course_id",course_id);
            jsonObject.put("page_size",page_size);
            jsonObject.put("page_index",page_index);
            // Sends main command 25, sub command 46 with the paging fields. The reply arrives in
            // buy_istener.
            HostImpl.getHostInterface(that).startTcp(that, 25, 46, jsonObject.toString(), buy_istener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 购买明细回调
     */
    final onTcpListener buy_istener = new onTcpListener() {
        @Override
        public void onResult(Context cxt, TcpResult tcpResult) {
            // Replies for any other command pair are ignored, so nothing changes and the refresh
            // animations are not stopped.
            if (tcpResult != null && tcpResult.getMaincommond() == 25 && tcpResult.getSubcommond() == 46) {
                if (tcpResult.isSuccessed()) {
                    try {
                        JSONObject jsonObject = new JSONObject(tcpResult.getContent());
                        resultEntity.buy_num = jsonObject.optInt("buy_num");
                        resultEntity.total_money = jsonObject.optDouble("total_money");
                        JSONArray array = jsonObject.getJSONArray("buy_list");
                        // entityList is reused and cleared on each reply, so it holds only the
                        // page just received.
                        if (entityList == null)
                            entityList = new ArrayList<>();
                        else
                            entityList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            BuyStudent entity = new BuyStudent();
                            entity.student_uid = object.optLong("student_uid");
                            entity.student_name = object.optString("student_name");
                            entity.img = object.optString("img");
                            entity.img_thumbnail = object.optString("img_thumbnail");
                            entity.change_status = object.optInt("change_status");
                            entity.createtime = object.optString("createtime");
                            entityList.add(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed reply shows a network message and stops both animations, and the
                    // loaded rows stay untouched.
                    xRefreshView.stopRefresh();
                    that.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessage("网络异常");
                            xRefreshView.stopLoadMore();
                        }
                    });
                }
                // Runs only after a successful reply, so a failure leaves the loaded pages as they are.
                if (tcpResult.isSuccessed())
                    getListData();
            }
        }
    };
    private void getListData(){
        // Page 1 comes from the first load or a pull refresh, so it replaces the old rows instead
        // of adding to them.
        if (page_index == 1) {
            if (!ListUtil.isEmpty(list))
                list.clear();
        }
        if (!ListUtil.isEmpty(entityList)){
            // With page_size 10, a reply of 10 rows moves page_index from 1 to 2 and allows
            // loading more. A reply of 7 rows, or an empty page, marks loading as finished and
            // leaves page_index unchanged.
            if (entityList.size() == page_size) {//每页的数据正好十条说明可能还有下一页
                loadingMoreOverFlag = false;// 有更多的数据
                page_index++;//下一页的加载在当前页加1
            } else {
                loadingMoreOverFlag = true;
            }
            for (int i = 0; i < entityList.size(); i++) {//处理数据
                BuyStudent buyStudent = entityList.get(i);
                // Rows already present according to contains are skipped, so a repeated page does
                // not duplicate entries.
                if (!list.contains(buyStudent))
                    list.add(buyStudent);
            }
        }else {
            loadingMoreOverFlag = true;
        }
        // The adapter receives the accumulated list.
        buyAdapter.setInfoList(list);
        xRefreshView.stopLoadMore();
        xRefreshView.stopRefresh();
        // The footer switches to its all-loaded state when loadingMoreOverFlag is set, and
        // otherwise stays ready for the next load.
        if (loadingMoreOverFlag)
            xRefreshView.loadCompleted(loadingMoreOverFlag);//已全部加载
        else
            xRefreshView.loadCompleted(false,false);//加载成功，还有更多数据
        // The empty state depends on the accumulated list, so an empty page after full ones keeps
        // the loaded rows shown.
        if (!ListUtil.isEmpty(list)){
            findViewById(R.id.not_buyList).setVisibility(View.GONE);
            findViewById(R.id.layout).setVisibility(View.VISIBLE);
            // The totals come from the latest reply, not from summing the rows.
            apply_num.setText(resultEntity.buy_num+ "人次");
            apply_sum.setText(MyTextUtil.double2TwoDecimal(resultEntity.total_money) + "元");
            buyScrollView.setVisibility(View.VISIBLE);
            xRefreshView.setPullLoadEnable(true);
        }else {
            findViewById(R.id.not_buyList).setVisibility(View.VISIBLE);
            findViewById(R.id.layout).setVisibility(View.GONE);
            buyScrollView.setVisibility(View.INVISIBLE);
            // Load-more is turned off while the list is empty, so only a pull refresh can fetch
            // again.
            xRefreshView.setPullLoadEnable(false);
        }
        // resultEntity.buy_list refers to the same object as entityList, so the next reply clears
        // it as well.
        resultEntity.buy_list = entityList;
    }
}
