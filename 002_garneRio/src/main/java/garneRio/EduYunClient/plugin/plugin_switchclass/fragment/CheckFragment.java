/*
 * Fragment that lists one type of lesson-change applications in a paged, pull-to-refresh swipe
 * list, with a swipe-to-delete action and tap-to-open detail. The type comes from the fragment
 * arguments and is sent with every list request. getLesson(0) replaces the list and any other
 * value appends the page after that order id; both fill changeApplyList, which the adapter, the
 * delete handler and the item click all share. Other screens trigger a reload through the static
 * updateSwitchClassList broadcasts, which the fragment listens for from onCreateView until
 * onDestroy.
 */
package garneRio.EduYunClient.plugin.plugin_switchclass.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.plugin.plugin_switchclass.SwitchClassReplaceDetailActivity;
import garneRio.EduYunClient.plugin.plugin_switchclass.adapter.SwitchClassHomeAdapter;
import garneRio.EduYunClient.plugin.plugin_switchclass.bean.LessonChangeApplyListBean;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.inf.OnNetRequestListener;
import garneRio.EduYunClient.ui.base.BaseFragment;
import garneRio.EduYunClient.ui.common.CommonDialogImpl;
import garneRio.EduYunClient.util.ListUtil;
import com.support.view.swipemenulistview.SwipeMenu;
import com.support.view.swipemenulistview.SwipeMenuCreator;
import com.support.view.swipemenulistview.SwipeMenuItem;
import com.support.view.swipemenulistview.SwipeMenuListView;

public class CheckFragment extends BaseFragment {
    private int type = 0;
    private BaseData baseData;
    private SwitchClassHomeAdapter mAdapter;
    private RelativeLayout mNo_apply_rl;
    private XRefreshView mXr_fv;
    private SwipeMenuListView mSml_check;
    SwipeMenuCreator creator;
    /**
     * Page size sent with each request; a reply shorter than this is taken as the end of the data.
     */
    private static final int LESSON_PAGE_SIZE = 20;
    private final List<LessonChangeApplyListBean.LessonChangeApply> changeApplyList = new ArrayList<>();

    /**
     * Local broadcast action; ACTION_SC_TYPE is the extra key that carries the type to refresh.
     */
    private static final String ACTION_SC = "action:update_switch_class_list";
    private static final String ACTION_SC_TYPE = "action:update_switch_class_list_type";

    /**
     * Broadcast without a type, so every registered CheckFragment reloads from the first page.
     */
    public static void updateSwitchClassList(Context context) {
        Intent intent = new Intent(ACTION_SC);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Broadcast with a type, so only fragments whose type equals it reload; e.g. type 2 leaves a
     * type 1 fragment untouched.
     */
    public static void updateSwitchClassList(Context context, int type) {
        Intent intent = new Intent(ACTION_SC);
        intent.putExtra(ACTION_SC_TYPE, type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting_check, container, false);
        initView(view);
        // initData runs after initView because getLesson's callback uses mXr_fv, mAdapter and
        // mNo_apply_rl.
        initData();
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction(ACTION_SC);
        LocalBroadcastManager.getInstance(inflater.getContext()).registerReceiver(localReceiver, localFilter);
        return view;
    }

    private void initData() {
        baseData = BaseData.getInstance(getActivity());
        // The arguments must be set; a missing type key reads as 0.
        type = getArguments().getInt("type");
        showLoad();
        getLesson(0);
    }

    private void initView(View view) {
        mXr_fv = view.findViewById(R.id.xr_fv);
        mSml_check = view.findViewById(R.id.sml_check);
        mNo_apply_rl = view.findViewById(R.id.no_apply_rl);
        mXr_fv.setCustomHeaderView(HostImpl.getHostInterface(getContext()).getRefreshViewHeader());
        mXr_fv.setCustomFooterView(HostImpl.getHostInterface(getContext()).getRefreshViewFooter());
        mXr_fv.setPullLoadEnable(true);
        mXr_fv.setPullRefreshEnable(true);
        mXr_fv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getLesson(0);
            }

            @Override
            public void onLoadMore() {
                // Pages by the order_id of the last loaded item; with an empty list this falls
                // back to 0, which getLesson treats as a full refresh.
                int last_order_id = 0;
                int size = changeApplyList.size();
                if (size > 0) {
                    last_order_id = changeApplyList.get(size - 1).order_id;
                }
                getLesson(last_order_id);
            }
        });
        mAdapter = new SwitchClassHomeAdapter(getContext());
        mSml_check.setAdapter(mAdapter);
        creatSwipeMenu();
        mSml_check.setMenuCreator(creator);
        setOnClickMenu();

    }


    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreateView; LocalBroadcastManager.getInstance
        // returns the same application-wide instance for any context.
        LocalBroadcastManager.getInstance(mSml_check.getContext()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SC.equals(intent.getAction())) {
                // A broadcast without the type extra reads as -1 and reloads every type; otherwise
                // only a fragment with the matching type reloads.
                int updateType = intent.getIntExtra(ACTION_SC_TYPE, -1);
                if (updateType == type || updateType == -1) {
                    getLesson(0);
                }

            }
        }
    };

    private void getLesson(int last_order_id) {
        LessonChangeApplyListBean.getLessonApplyList(getContext(), baseData.uid, baseData.getIdentity().school_id,
                baseData.getIdentity().user_type, baseData.getIdentity().class_id, last_order_id, LESSON_PAGE_SIZE, type,
                new OnNetRequestListener<List<LessonChangeApplyListBean.LessonChangeApply>>() {
                    @Override
                    public void onRequest(List<LessonChangeApplyListBean.LessonChangeApply> result, String reason) {
                        dismissLoad();
                        // last_order_id 0 marks the initial load or a pull-to-refresh, so only
                        // that case stops the refresh header and, on success, clears the old
                        // items.
                        if (last_order_id == 0) {
                            mXr_fv.stopRefresh();
                        }
                        // A non-empty reason means failure: the message is shown, load-more is
                        // stopped, and the list already on screen is kept as it was.
                        if (!TextUtils.isEmpty(reason)) {
                            showMessage(reason);
                            mXr_fv.stopLoadMore();
                        } else {
                            if (last_order_id == 0) {
                                changeApplyList.clear();
                            }
                            changeApplyList.addAll(result);
                            mAdapter.setData(changeApplyList, type);
                            // True ends paging when the page comes back short: 20 items keep
                            // load-more open, while 7 items report that all data is loaded.
                            mXr_fv.loadCompleted(result.size() < LESSON_PAGE_SIZE);
                        }
                        // The empty-state layout is decided after both success and failure, so a
                        // failed first load with no items still shows it.
                        if (ListUtil.isEmpty(changeApplyList)) {
                            mNo_apply_rl.setVisibility(View.VISIBLE);
                        } else {
                            mNo_apply_rl.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * 创建侧滑菜单
     */
    private void creatSwipeMenu() {
        // Each row gets one red delete item, 90dp wide; the click handler below does not check the
        // menu index because this is the only item.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getContext());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.auth_red)));
                // set item width
                openItem.setWidth(getResources().getDimensionPixelOffset(R.dimen.common_dp_90));

                // set item title
                openItem.setTitle(getResources().getString(R.string.str_delete));
                // set item title fontsize
                openItem.setTitleSize(getResources().getDimensionPixelSize(R.dimen.common_dp_14));
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };

    }

    private void setOnClickMenu() {
        mSml_check.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The item object is captured at click time, so the later remove finds it by
                // identity even if the list was refreshed while the dialog or the request was
                // pending.
                final LessonChangeApplyListBean.LessonChangeApply applyItem = changeApplyList.get(position);
                CommonDialogImpl.Build(getActivity()).setMessage(getString(R.string.tips_del_the_apply))
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLoad();
                                // The request_id is taken from the item that was swiped when the
                                // menu was clicked.
                                LessonChangeApplyListBean.deleteLessonApply(getContext(), baseData.uid,
                                        baseData.getIdentity().school_id, baseData.getIdentity().user_type,
                                        baseData.getIdentity().class_id, applyItem.request_id,
                                        new OnNetRequestListener<String>() {
                                            @Override
                                            public void onRequest(String result, String reason) {
                                                dismissLoad();
                                                if (!TextUtils.isEmpty(reason)) {
                                                    showMessage(reason);
                                                } else {
                                                    // Removes the item captured when the menu was
                                                    // clicked, after the server has confirmed the
                                                    // delete.
                                                    changeApplyList.remove(applyItem);
                                                    mAdapter.setData(changeApplyList, type);
                                                }
                                            }
                                        });
                            }
                        }).showconfirm();
            }
        });

        mSml_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the detail screen with the tapped item passed as the IntentData extra.
                LessonChangeApplyListBean.LessonChangeApply item = changeApplyList.get(position);
                Intent intent = new Intent(getContext(), SwitchClassReplaceDetailActivity.class);
                intent.putExtra("IntentData", item);
                startActivity(intent);
            }
        });
    }
}
