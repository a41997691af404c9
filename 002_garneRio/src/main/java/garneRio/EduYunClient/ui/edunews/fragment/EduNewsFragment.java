/*
 * Shows one article type's education news as a banner carousel above a paged list, both loaded
 * over TcpClient, with pull-to-refresh and load-more. Each full load starts with the banner
 * request, and only a banner response that parses chains into the list request for the current
 * page. The list response then creates or updates both adapters on the UI thread and toggles the
 * banner, list and empty views. BannerList, NewsList, nowPage and isFirstIn are shared by these
 * callbacks and the refresh listener, and are reset when a new view is created or a
 * pull-to-refresh starts. Parse failures stop the indicators; a banner failure also shows a toast
 * through the handler.
 */
package garneRio.EduYunClient.ui.edunews.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.StringFormatUtil;
import com.support.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.ui.edunews.adapter.EduNewsBannerAdapter;
import garneRio.EduYunClient.ui.edunews.adapter.EduNewsListAdapter;
import garneRio.EduYunClient.ui.edunews.beans.EduNewsImgBean;
import garneRio.EduYunClient.ui.edunews.beans.EduNewsListBean;
import garneRio.EduYunClient.ui.home.AdvertPage.AutoScrollViewPager;
import garneRio.EduYunClient.ui.home.AdvertPage.NavigationPageChangeListener;
import garneRio.EduYunClient.ui.home.HomeRefreshViewFooter;
import garneRio.EduYunClient.util.PluginUtil;

public class EduNewsFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate; both must match.
     */
    public static final String EDUNUES_FRAGMENT_TYPEORDER = "typeOrder";
    public static final String EDUNUES_FRAGMENT_TYPEID = "typeId";

    /**
     * Passed to EduNewsListAdapter unchanged, while typeId is sent to the server as
     * article_type_id.
     */
    private int typeOrder;
    private int typeId;
    View pageView;
    private XRefreshView xRefreshView;
    private NoScrollListView eduNewsAct_List;
    EduNewsBannerAdapter newsBannerAdapter;
    private EduNewsListAdapter mListAdapter;
    private AutoScrollViewPager newsBannerPager;
    TextView topTitleTv;
    /**
     * These two list objects are never reassigned; the adapters and the page-change listener are
     * handed these same objects, which are cleared and refilled in place.
     */
    ArrayList<EduNewsListBean> BannerList = new ArrayList<>();
    ArrayList<EduNewsListBean> NewsList = new ArrayList<>();
    private LinearLayout pointsLayout;
    private NavigationPageChangeListener pageChangeListener;
    /**
     * One-based page index for the list request; onLoadMore raises it, a refresh resets it to 1,
     * and a list parse failure lowers it again.
     */
    private int nowPage = 1;
    /**
     * Set true for each new view and stays true until the first list response for it creates the
     * banner and list adapters. Only later
     * responses stop the refresh and load-more indicators.
     */
    private boolean isFirstIn = true;
    RelativeLayout eduNewsAct_Top_Layout;
    LinearLayout eduNewsAct_EmptyDateView;


    /**
     * Values travel in the arguments Bundle so the fragment can be recreated by the framework with
     * the same type.
     */
    public static final EduNewsFragment newInstance(int typeOrder,int typeId){
        EduNewsFragment f = new EduNewsFragment();
        Bundle bdl = new Bundle(2);
        bdl.putInt(EDUNUES_FRAGMENT_TYPEORDER,typeOrder);
        bdl.putInt(EDUNUES_FRAGMENT_TYPEID,typeId);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires construction through newInstance; without arguments getArguments returns null
        // and these reads throw.
        typeOrder = getArguments().getInt(EDUNUES_FRAGMENT_TYPEORDER);
        typeId = getArguments().getInt(EDUNUES_FRAGMENT_TYPEID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pageView =inflater.inflate(R.layout.edunews_fragment_layout,container,false);
        // The fragment can outlive its view, so every piece of per-view state is reset here. The
        // old adapters and listener are bound to the previous view's widgets, and dropping them
        // lets the first response rebuild them for the new ones.
        isFirstIn = true;
        nowPage = 1;
        NewsList.clear();
        BannerList.clear();
        mListAdapter = null;
        newsBannerAdapter = null;
        pageChangeListener = null;
        initView();
        initRefView();
        // Starts the load chain; the banner response triggers the first list request.
        getEduNewsBannerRequest();
        return pageView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //初始化控件
    private void initView() {
        xRefreshView = (XRefreshView) pageView.findViewById(R.id.eduNewsAct_rfView);
        xRefreshView.setNestedScrollView(R.id.eduNewsAct_ScrollView);
        newsBannerPager = (AutoScrollViewPager) pageView.findViewById(R.id.eduNewsAct_Banner_viewpager);
        topTitleTv = (TextView) pageView.findViewById(R.id.eduNewsAct_topTitleName);
        pointsLayout = (LinearLayout) pageView.findViewById(R.id.banner_points);
        eduNewsAct_List = (NoScrollListView) pageView.findViewById(R.id.eduNewsAct_List);
        eduNewsAct_Top_Layout = (RelativeLayout) pageView.findViewById(R.id.eduNewsAct_Top_Layout);
        eduNewsAct_EmptyDateView = (LinearLayout) pageView.findViewById(R.id.eduNewsAct_EmptyDateView);
    }
    //初始化refreshview
    private void initRefView() {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setCustomFooterView(new HomeRefreshViewFooter(getContext()));
        xRefreshView.setPinnedTime(HostImpl.getHostInterface(getContext()).getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(HostImpl.getHostInterface(getContext()).getRefreshViewHeader());
        //设置监听
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新,请求数据
                nowPage = 1;
                // Clearing first and notifying the adapters removes stale rows at once, so the
                // reload does not append to old data.
                NewsList.clear();
                BannerList.clear();
                if (mListAdapter != null){
                    mListAdapter.notifyDataSetChanged();
                }
                if (newsBannerAdapter != null){
                    newsBannerAdapter.notifyDataSetChanged();
                }
                getEduNewsBannerRequest();
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches only the next list page; banners stay as they are.
                nowPage++;
                getEduNewsListRequest(nowPage);
            }
        });
    }
    //初始化轮播图
    private void initNewsBanner() {
        // Returning false lets the pager still receive the touch while XRefreshView is told a
        // horizontal move is under way.
        newsBannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                xRefreshView.setMoveForHorizontal(true);
                return false;
            }
        });
        // Must run only with a non-empty BannerList, because the title is read from element 0;
        // both callers check the size first.
        newsBannerAdapter = new EduNewsBannerAdapter(getActivity(),BannerList);
        newsBannerPager.setAdapter(newsBannerAdapter);
        // Auto-scroll only makes sense with two or more banners; a single banner stays still.
        if (BannerList.size()>1){
            newsBannerPager.startAutoScroll();
        }
        topTitleTv.setText(BannerList.get(0).getTitle());
        newsBannerAdapter.notifyDataSetChanged();
        initPointLayout();
    }
    //设置banner轮播点
    private void initPointLayout() {
        // The dots are rebuilt from scratch on every call, and none are shown for a single banner.
        pointsLayout.removeAllViews();
        if (BannerList.size()>1) {
            int pointCount = BannerList.size();
            ImageView[] imageViews = new ImageView[pointCount];
            for (int i = 0; i < pointCount; i++) {
                ImageView imageView = new ImageView(getActivity());
                // LayoutParams sizes are in pixels: each dot is 15 by 15 with 10 on each side, not
                // density-scaled.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
                layoutParams.setMargins(10, 0, 10, 0);
                imageView.setLayoutParams(layoutParams);
                imageViews[i] = imageView;
                if (pageChangeListener != null) {
                    // The listener's position can run past the banner count, so it is taken modulo
                    // the count; for example, position 7 with 5 banners highlights dot 2.
                    if (i == pageChangeListener.getPosition() % pointCount) {
                        imageViews[i].setBackgroundResource(R.drawable.shape_banner_point_curr);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.shape_banner_point);
                    }
                } else {
                    if (i == 0) {
                        imageViews[i].setBackgroundResource(R.drawable.shape_banner_point_curr);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.shape_banner_point);
                    }
                }
                pointsLayout.addView(imageViews[i]);
            }
            // The listener is created once per view and kept across refreshes so the current
            // position survives. Clearing before adding keeps a single listener registered, and
            // setData hands it the freshly built dots.
            if (pageChangeListener == null) {
                pageChangeListener = new NavigationPageChangeListener(R.drawable.shape_banner_point, R.drawable.shape_banner_point_curr, topTitleTv, BannerList);
            }
            pageChangeListener.setData(pointCount, imageViews);
            newsBannerPager.clearOnPageChangeListeners();
            newsBannerPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    private void initListView() {
        mListAdapter = new EduNewsListAdapter(getActivity(),typeOrder,NewsList);
        eduNewsAct_List.setAdapter(mListAdapter);
        // Clicks open the item's request path as a local asset page inside the webview plugin,
        // with the item title passed along.
        eduNewsAct_List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                data.title = NewsList.get(position).getTitle();
                data.url = "file:///android_asset"+NewsList.get(position).getRequest();
                PluginUtil.startPluginData(getActivity(), "plugin_webview.apk", data);
            }
        });
        mListAdapter.notifyDataSetChanged();
    }
    //请求网络----------------轮播图banner-------------------
    private void getEduNewsBannerRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(getActivity()).uid);
            jsonObject.put("article_type_id",typeId);
            jsonObject.put("size",5);
            jsonObject.put("index",1);
            TcpClient client = new TcpClient(getActivity(), 21, 4, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    String jsonRes = tcpResult.getContent();
                    Log.v("获取教育资讯banner结果：-----",jsonRes);
                    try {
                        JSONObject object1 = new JSONObject(jsonRes);
                        // getJSONArray throws when "list" is missing, which sends control to the
                        // catch: the refresh stops, a toast appears and no list request follows.
                        JSONArray resArray = object1.getJSONArray("list");
                        for (int index = 0; index < resArray.length();index++){
                            JSONObject object = resArray.getJSONObject(index);
                            EduNewsListBean listBean = new EduNewsListBean();
                            listBean.setId(object.getInt("id"));
                            listBean.setTitle(object.optString("title"));
                            listBean.setRequest(object.optString("request"));
                            //轮播图用到了imgs字段的图片数据
                            JSONArray resImgArray = object.getJSONArray("imgs");
                            ArrayList<EduNewsImgBean> imgList = new ArrayList<>();
                            for (int imgIndex = 0;imgIndex<resImgArray.length();imgIndex++){
                                EduNewsImgBean imgBean = new EduNewsImgBean();
                                JSONObject imgObject = resImgArray.getJSONObject(imgIndex);
                                imgBean.setImg(imgObject.optString("img"));
                                imgBean.setThumbnail_img(imgObject.optString("thumbnail_img"));
                                imgList.add(imgBean);
                            }
                            listBean.setImgs(imgList);
                            BannerList.add(listBean);
                        }
                        // The list is requested only after the banners parsed, using the current
                        // page, which is 1 on first load and after a refresh.
                        getEduNewsListRequest(nowPage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        xRefreshView.stopRefresh();
                        // NET_ERROR goes through the handler so the toast is shown on the
                        // handler's looper instead of this callback's thread.
                        handler.sendEmptyMessage(NET_ERROR);
                    }
                }
            });
            client.start();
        } catch (JSONException e) {
            e.printStackTrace();
            xRefreshView.stopRefresh();
            handler.sendEmptyMessage(NET_ERROR);
        }
    }
    //请求网络---------------------资讯list-------------------------------
    private void getEduNewsListRequest(int nowPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(getActivity()).uid);
            jsonObject.put("article_type_id",typeId);
            // Pages hold 10 items, and index is the one-based page number.
            jsonObject.put("size",10);
            jsonObject.put("index",nowPage);
            TcpClient client = new TcpClient(getActivity(), 21, 5, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    String jsonRes = tcpResult.getContent();
                    Log.v("获取教育资讯List结果：-----",jsonRes);
                    try {
                        JSONObject object1 = new JSONObject(jsonRes);
                        JSONArray resArray = object1.getJSONArray("list");
                        for (int index = 0; index < resArray.length();index++){
                            JSONObject object = resArray.getJSONObject(index);
                            EduNewsListBean listBean = new EduNewsListBean();
                            listBean.setId(object.optInt("id"));
                            listBean.setTitle(object.optString("title"));
                            listBean.setRequest(object.optString("request"));
                            listBean.setComment_count(object.optInt("comment_count"));
                            listBean.setComment(object.optInt("comment"));
                            // The server time string is parsed to a Date and stored back in
                            // display format.
                            Date date = StringFormatUtil.getDate(object.optString("publish_time"));
                            listBean.setPublish_time(StringFormatUtil.getDateTimeString(date));
                            JSONArray resImgArray = object.optJSONArray("imgs");
                            ArrayList<EduNewsImgBean> imgList = new ArrayList<>();
                            // imgs may be missing, then the item keeps an empty image list
                            for (int imgIndex = 0;resImgArray != null && imgIndex<resImgArray.length();imgIndex++){
                                EduNewsImgBean imgBean = new EduNewsImgBean();
                                JSONObject imgObject = resImgArray.optJSONObject(imgIndex);
                                imgBean.setImg(imgObject.optString("img"));
                                imgBean.setThumbnail_img(imgObject.optString("thumbnail_img"));
                                imgList.add(imgBean);
                            }
                            listBean.setImgs(imgList);
                            NewsList.add(listBean);
                        }
                        // A detached fragment has no activity. The parsed items stay in NewsList,
                        // but no views are touched.
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first response only creates adapters for lists that came
                                // back non-empty; an empty list gets its adapter on a later
                                // response.
                                if (isFirstIn){
                                    isFirstIn = false;
                                    if (BannerList.size()!=0){
                                        initNewsBanner();
                                    }
                                    if (NewsList.size()!=0){
                                        initListView();
                                    }
                                }else {
                                    // Later responses either notify the existing adapter or create
                                    // it if the first response had no items for it.
                                    if (mListAdapter != null){
                                        mListAdapter.notifyDataSetChanged();
                                    }else if (NewsList.size()!=0){
                                        initListView();
                                    }
                                    if (newsBannerAdapter != null){
                                        newsBannerAdapter.notifyDataSetChanged();
                                        // The dots are rebuilt because the banner count may have
                                        // changed. The title then follows the pager's current
                                        // page, taken modulo the new size, or falls back to banner
                                        // 0 when there is no listener.
                                        initPointLayout();
                                        if (BannerList.size()!=0){
                                            topTitleTv.setText(BannerList.get(pageChangeListener != null ? pageChangeListener.getPosition() % BannerList.size() : 0).getTitle());
                                        }
                                    }else if (BannerList.size()!=0){
                                        initNewsBanner();
                                    }

                                    xRefreshView.stopRefresh();
                                    xRefreshView.stopLoadMore();
                                }
                                // The empty view appears only when both lists are empty. The list
                                // and the banner block are each hidden on their own when empty, so
                                // 3 news items with 0 banners show the list without the top
                                // layout.
                                if (NewsList.size()==0&&BannerList.size()==0){
                                    eduNewsAct_EmptyDateView.setVisibility(View.VISIBLE);
                                }else {
                                    eduNewsAct_EmptyDateView.setVisibility(View.GONE);
                                }
                                if (NewsList.size()!=0){
                                    eduNewsAct_List.setVisibility(View.VISIBLE);
                                }else {
                                    eduNewsAct_List.setVisibility(View.GONE);
                                }
                                if (BannerList.size()!= 0){
                                    eduNewsAct_Top_Layout.setVisibility(View.VISIBLE);
                                }else {
                                    eduNewsAct_Top_Layout.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A parse failure here stops the refresh and load-more indicators and
                        // steps a load-more page back, but shows no toast, unlike the banner request.
                        e.printStackTrace();
                        // For example, if page 3 fails to parse, nowPage drops back to 2 so the
                        // next load-more asks for page 3 again; page 1 is never lowered.
                        if (EduNewsFragment.this.nowPage > 1){
                            EduNewsFragment.this.nowPage--;
                        }
                        // Posting to the view moves the indicator calls onto the UI thread.
                        xRefreshView.post(new Runnable() {
                            @Override
                            public void run() {
                                xRefreshView.stopRefresh();
                                xRefreshView.stopLoadMore();
                            }
                        });
                    }
                }
            });
            client.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //刷新 异常-----------------------------------------
    private final static int NET_ERROR = 0X111;
    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment. It reacts
     * only to NET_ERROR, by showing a short toast.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NET_ERROR){
                Toast.makeText(getActivity(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }
    };
}
