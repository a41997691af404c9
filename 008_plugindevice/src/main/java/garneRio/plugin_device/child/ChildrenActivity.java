/*
 * Shows the user's children from DeviceDBUtil and, depending on the "tab" extra, either picks one
 * to bind or add a device to, or manages the list. DeviceDBUtil reports through this listener
 * twice, through list() with stored rows and through result() with the network reply. Both
 * callbacks refill the one childBeans list that the adapter reads, and refresh() redraws it and
 * switches between the footer and the empty panel. The listener is registered in onCreate and
 * removed in onDestroy. In tab mode the footer's finish action sends the bind or add request for
 * the selected child. Otherwise rows open ChildOprateActivity and can be swiped to delete.
 */
package garneRio.plugin_device.child;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.ChildBean;
import com.support.bean.DeviceData;
import com.support.bean.DeviceInfo;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.ResourcesUtil;
import com.support.view.swipemenulistview.SwipeMenu;
import com.support.view.swipemenulistview.SwipeMenuCreator;
import com.support.view.swipemenulistview.SwipeMenuItem;
import com.support.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.db.ChildBeanDBImpl;
import garneRio.plugin_device.db.DeviceDBUtil;
import garneRio.plugin_device.device.DeviceListActivity;

/**
 * message: 孩子
 */

public class ChildrenActivity extends BasePluginTitleActivity implements DeviceDBUtil.onGetChildrenListenerEx {

    private ChildrenAdapter mAdapter;
    private View view_foot;
    private LinearLayout nodataLayout;
    private XRefreshView swipeRefreshLayout;
    /**
     * One list instance shared with the adapter; callbacks clear and refill it rather than replace
     * it, so the adapter keeps seeing the current data.
     */
    private final List<ChildBean> childBeans = new ArrayList<>();
    /**
     * True selects the picking mode: row clicks select, there is no swipe menu, and the footer
     * shows finish instead of add.
     */
    boolean isTab = false;

    /**
     * When present, finish takes the add-device path; when absent, the bind path with deviceData
     * is taken instead.
     */
    DeviceInfo info;
    String deviceTel;
    DeviceData deviceData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children);
        Intent intent = getIntent();
        isTab = intent.getBooleanExtra("tab", false);
        info = intent.getParcelableExtra("info");
        deviceTel = intent.getStringExtra("tel");
        deviceData = intent.getParcelableExtra("device");

        init();
        // The listener is registered before the load starts, so replies to this request have a
        // receiver.
        DeviceDBUtil.addChildrenListener(this);
        showLoad();
        DeviceDBUtil.getChildren(that);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops DeviceDBUtil from calling back into a destroyed screen.
        DeviceDBUtil.removeChildrenListener(this);
        super.onDestroy();
    }

    //删除关爱人
    public void deleteCarePerson(final ChildBean l) {
        // Children with a nonzero is_in_class get a dialog and no request.
        if (l.is_in_class != 0) {
            CommonDialog.Build(that).setMessage("班级中的关爱人不允许删除！").showclose();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(that).uid);
            json.put("uid_child", l.uid_child);
            showLoad();
            // uid_child is handed to startTcp as the extra object and read back in the callback to
            // find which row to drop. A reply body of exactly 1 means success.
            mHostInterface.startTcp(that, 7, 46, json.toString(), l.uid_child, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        if (Integer.valueOf(result.getContent()) == 1) {
                            showMessage("删除成功");
                            //删除成功需要删除本地的数据库中的该条数据
                            Long id = (Long) result.getExtend();
                            for (ChildBean l : childBeans) {
                                if (l.uid_child == id) {
                                    childBeans.remove(l);
                                    // The database row is deleted on DEVICE_THREAD, while the
                                    // in-memory row is removed at once so the list updates without
                                    // waiting.
                                    DeviceDBUtil.DEVICE_THREAD.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            new ChildBeanDBImpl(that.getApplicationContext(), BaseData.getInstance(that).uid).delete(l);
                                        }
                                    });
                                    refresh();
                                    // Leaving right after the removal keeps the for-each loop from
                                    // advancing over the changed list. If no row matches, only the
                                    // success message appears.
                                    return;
                                }
                            }
                        } else
                            showMessage("删除失败");
                    } else
                        showMessage(result.getContent());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list hides the footer and shows the no-data panel with its own add button; any rows
     * bring the footer back.
     */
    private void refresh() {
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() == 0) {
            view_foot.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
        } else {
            view_foot.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void list(List<ChildBean> list) {//数据库的数据
        // A null stored list leaves both the loader and the current rows untouched, so the screen
        // keeps waiting for result().
        if (list != null) {
            dismissLoad();
            childBeans.clear();
            childBeans.addAll(list);
            refresh();
        }
    }

    @Override
    public void result(List<ChildBean> list, String reason) {//网络得到的数据
        // Each network reply ends both the loader and the pull-to-refresh. A null list keeps the
        // old rows and shows the reason instead.
        dismissLoad();
        swipeRefreshLayout.stopRefresh();
        if (list != null) {
            childBeans.clear();
            childBeans.addAll(list);
            refresh();
        } else
            showMessage(reason);
    }

    private void init() {
        SwipeMenuListView listView = (SwipeMenuListView) that.findViewById(R.id.love_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In tab mode a click only marks the row in the adapter; finish reads that mark
                // later through getSelectedLove.
                if (isTab) {
                    mAdapter.setSelectedChild(position);
                } else {
                    // The clicked child is passed as "love" so ChildOprateActivity edits it; add()
                    // opens the same screen without it.
                    DLIntent intent = new DLIntent(getPackageName(), ChildOprateActivity.class);
                    intent.putExtra("love", childBeans.get(position));
                    startPluginActivity(intent);
                }
            }
        });
        // The swipe-delete menu exists only outside tab mode, with one red item 90 dp wide.
        if (!isTab) {
            listView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu swipeMenu) {
                    ResourcesUtil res = ResourcesUtil.getInstance(that);
                    SwipeMenuItem delItem = new SwipeMenuItem(that);
                    delItem.setBackground(new ColorDrawable(Color.RED));
                    delItem.setTitle("删除");
                    delItem.setTitleColor(Color.WHITE);
                    delItem.setTitleSize((int) res.getSmallTextSize());
                    delItem.setWidth(res.get_dimen_dp_int(90));
                    swipeMenu.addMenuItem(delItem);
                }
            });
            listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(final int position, SwipeMenu swipeMenu, int index) {
                    // Deletion waits for confirmation; the swiped position is captured as final
                    // and resolved against childBeans only when confirmed.
                    CommonDialog.Build(getActivity()).setMessage("确定删除？")
                            .setConfirm(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    deleteCarePerson(childBeans.get(position));
                                }
                            }).showconfirm();
                }
            });
        }
        view_foot = LayoutInflater.from(that).inflate(R.layout.view_love_list_foot, listView, false);
        // The footer is added as not selectable, so item clicks never report its position. It
        // stays hidden until refresh() finds data.
        listView.addFooterView(view_foot, null, false);
        view_foot.setVisibility(View.GONE);
        swipeRefreshLayout = (XRefreshView) that.findViewById(R.id.love_swipeRefreshLayout);
        swipeRefreshLayout.setNestedScrollView(listView);

        swipeRefreshLayout.setPullRefreshEnable(true);
        // Pin time and header view come from the host interface, so refresh styling follows the
        // host app.
        swipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        swipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        swipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull asks DeviceDBUtil for fresh data; the reply arrives in result(), which
                // stops the refresh animation.
                DeviceDBUtil.requestChildren(that);
            }
        });
        nodataLayout = (LinearLayout) that.findViewById(R.id.nodata_panner);
        that.findViewById(R.id.nodata_add).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                add();
            }
        });
        TextView finishText = (TextView) view_foot.findViewById(R.id.finish);
        TextView addText = (TextView) view_foot.findViewById(R.id.child_add);
        if (isTab) {
            addText.setVisibility(View.GONE);
            finishText.setVisibility(View.VISIBLE);
            finishText.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    ChildBean l = mAdapter.getSelectedLove();
                    if (l == null) {
                        showMessage("请选择一个关爱的人");
                        return;
                    }
                    // If neither info nor deviceData was passed, finish does nothing after a child
                    // is selected.
                    if (info == null) {
                        //绑定
                        if (deviceData != null)
                            RequestBindTerminal(l, deviceData);
                    } else {
                        //添加
                        RequestAddTerminal(l, info, deviceTel);
                    }
                }
            });
        } else {
            finishText.setVisibility(View.GONE);
            addText.setVisibility(View.VISIBLE);
            addText.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    add();
                }
            });
        }
        // The adapter is attached only after the footer was added, an order that older Android
        // versions require for footer views.
        mAdapter = new ChildrenAdapter(this, childBeans, isTab);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("关爱人");
        setDefaultBack();
    }

    private void add() {
        DLIntent intent = new DLIntent(getPackageName(), ChildOprateActivity.class);
        startPluginActivity(intent);
    }

    //添加终端接口
    private void RequestAddTerminal(ChildBean lo, DeviceInfo de, String tel) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(that).uid);
            json.put("uid_child", lo.uid_child);
            json.put("imei", de.imei);
            json.put("name", lo.real_name);
            json.put("psw", "000000");
            json.put("tel", TextUtils.isEmpty(tel) ? "" : tel);
            json.put("type", 1);
            json.put("is_default", true);
            showLoad();
            mHostInterface.startTcp(that, 7, 39, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            int res = jsonObject.optInt("res");
                            if (res == 1) {
                                showMessage("添加设备成功");
                                // After success, returns toward the named home activity through
                                // ActivityListUtil, then opens the device list on top.
                                ActivityListUtil.BackActivity(that,"garneRio.EduYunClient.ui.home.EduYunHomeActivity");
                                startPluginActivity(new DLIntent(getPackageName(), DeviceListActivity.class));
                            } else {
                                String reason;
                                // Failure shows the server "reason" when it is present and not
                                // null, otherwise a generic add-failed message.
                                if (jsonObject.isNull("reason"))
                                    reason = "添加失败";
                                else
                                    reason = jsonObject.optString("reason");
                                showMessage(reason);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                        showMessage(result.getContent());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //绑定终端接口
    private void RequestBindTerminal(ChildBean lo, DeviceData data) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(that).uid);
            json.put("uid_child", lo.uid_child);
            json.put("imei", data.imei);
            json.put("is_default", true);
            showLoad();
            mHostInterface.startTcp(that, 7, 40, json.toString(), lo, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        int res = Integer.parseInt(result.getContent());
                        if (res == 0) {
                            showMessage("绑定成功");
                            Intent intent = new Intent();
                            intent.putExtra("love", (ChildBean) result.getExtend());
                            // The caller receives RESULT_OK with the bound child under "love". The
                            // device list is told to update before this screen closes.
                            that.setResult(RESULT_OK, intent);
                            DeviceListActivity.updatedevicelist(that);
                            that.finish();
                        } else
                            showMessage("绑定失败");
                    } else
                        showMessage(result.getContent());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
