/*
 * Lets the user pick several attendance periods from a list that the server provides, and returns
 * the picked ones. onCreate takes AttendanceSelectAttIntentData and moves any preselected ids into
 * attendanceSet. requestAttendances then sends startTcp(21, 17) with the school id and the
 * attendance type, rebuilds itemDatas from "att_list", removes selected ids the server no longer
 * lists, and refreshes the list. In the RecyclerView, row 0 is a select-all toggle and rows 1 to n
 * are the items. attendanceSet is the selection state that every click handler shares. Boolean
 * payloads redraw only the checked state of a row. onClickRight returns the selected beans in list
 * order.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.select;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttendanceBean;
import garneRio.EduYunClient.plugin.plugin_attendance.intent.AttendanceSelectAttIntentData;
import com.support.dialog.CommonDialog;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator;
import garneRio.EduYunClient.util.RecyclerUtil;

public class SelectAttendanceActivity extends BaseTitleActivity {
    private AttendanceAdapter mAdapter;
    private AttendanceSelectAttIntentData mData;
    /**
     * itemDatas holds the periods in the order the server sent them. attendanceSet holds only the
     * ids of selected periods.
     */
    private final List<AttendanceBean> itemDatas = new ArrayList<>();
    private final Set<Integer> attendanceSet = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (AttendanceSelectAttIntentData) getIntent().getSerializableExtra("IntentData");
        if (mData == null) {
            showMessage("data null");
            finish();
            return;
        }
        if (mData.attIds != null) {
            if (mData.attIds.size() > 0) {
                attendanceSet.addAll(mData.attIds);
                // The preselected ids are copied into attendanceSet, and then the intent data's
                // list is cleared and set to null, so attendanceSet alone holds the selection.
                mData.attIds.clear();
            }
            mData.attIds = null;
        }
        setContentView(R.layout.activity_select);
        initLayout();
        requestAttendances();
    }

    private void requestAttendances() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", BaseData.getInstance(this).getIdentity().school_id);
            jsonObject.put("attendance_type", mData.getAttendanceType());
            showLoad();
            mHostInterface.startTcp(this, 21, 17, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            // The old row count is captured before the clear so that the
                            // notification can cover both the old and the new number of rows.
                            int oldSize = itemDatas.size();
                            itemDatas.clear();
                            JSONObject data = new JSONObject(result.getContent());
                            JSONArray array = data.optJSONArray("att_list");
                            Set<Integer> all = new HashSet<>();
                            if (array != null) {
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject itemData = array.optJSONObject(i);
                                    // Null entries in the array are skipped, and each id that is
                                    // kept is recorded in all for pruning.
                                    if (itemData != null) {
                                        AttendanceBean itemBean = new AttendanceBean(itemData);
                                        all.add(itemBean.id);
                                        itemDatas.add(itemBean);
                                    }
                                }
                            }
                            // Pruning runs only when something was preselected.
                            if (attendanceSet.size() > 0) {
                                deleteInvalid(all);
                            }
                            // attendanceSize is cached here for isAll. It changes only after a
                            // successful response.
                            attendanceSize = itemDatas.size();
                            RecyclerUtil.notifyItemChanged(mAdapter, oldSize, attendanceSize, 1);
                            // An empty list opens a dialog, and dismissing that dialog closes the
                            // screen.
                            if (attendanceSize == 0) {
                                noAttendance();
                            }
                            checkAll();
                        } catch (Exception e) {
                            // A parse error is only logged. itemDatas is left holding whatever was
                            // parsed before the error.
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void noAttendance() {
        CommonDialog.Build(this)
                .setMessage(getString(R.string.no_att_time_interval))
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .showclose();
    }

    /**
     * Removes selected ids that are missing from the server's list. An empty server list clears
     * the whole selection. After each removal the method calls itself and starts a fresh
     * iteration, because the set was changed outside the iterator. For example, a selection of
     * {1,5,9} against a server list of {1,9} removes 5 on the first pass, and the second pass
     * finds nothing more. The recursion depth is the number of stale ids plus one.
     */
    private void deleteInvalid(Set<Integer> all) {
        if (all.size() == 0) {
            attendanceSet.clear();
            return;
        }
        boolean invalid = false;
        Iterator<Integer> iterator = attendanceSet.iterator();
        while (iterator.hasNext()) {
            int k = iterator.next();
            if (!all.contains(k)) {
                attendanceSet.remove(k);
                invalid = true;
                break;
            }
        }
        if (invalid) {
            deleteInvalid(all);
        }
    }

    private void initLayout() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.select_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
        // View type 0 is the single header row, so the pool keeps one of those and up to 15
        // recycled item rows.
        recycledViewPool.setMaxRecycledViews(0, 1);
        recycledViewPool.setMaxRecycledViews(1, 15);

        RecyclerView.ItemAnimator animator = new MDefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.setAdapter(mAdapter = new AttendanceAdapter());
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.select_time_interval);
        setTitleRight(R.string.str_complete);
    }

    @Override
    public void onClickRight() {
        Intent intent = new Intent();
        // With nothing selected, the result is still RESULT_OK but has no "IntentData" extra.
        if (attendanceSet.size() > 0) {
            ArrayList<AttendanceBean> limitBeans = new ArrayList<>();
            for (AttendanceBean itemBean : itemDatas) {
                if (attendanceSet.contains(itemBean.id)) {
                    limitBeans.add(itemBean);
                }
            }
            intent.putParcelableArrayListExtra("IntentData", limitBeans);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * This count stays 0 until a load succeeds, which keeps isAll false before any items have
     * arrived.
     */
    private int attendanceSize = 0;

    private boolean isAll() {
        // For example, 3 loaded items with 3 selected gives true. Zero loaded items gives false,
        // even though the selection is also empty.
        return attendanceSize > 0 && attendanceSet.size() == attendanceSize;
    }

    private void checkAll() {
        // The boolean reaches header row 0 as a payload, so only its check state is redrawn.
        mAdapter.notifyItemChanged(0, isAll());
    }

    private void selectAll() {
        for (AttendanceBean itemBean : itemDatas) {
            attendanceSet.add(itemBean.id);
        }
        // Every row, header included, gets the isAll() payload. That is true after select-all
        // unless the list is empty.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), isAll()); //需要重绘的起始位置 与 重绘次数
    }

    private void clearAll() {
        attendanceSet.clear();
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), false); //需要重绘的起始位置 与 重绘次数
    }

    private void clickItem(int id, int position) {
        // This toggles one id. position is the item's adapter row, which is one more than its
        // index in itemDatas.
        boolean checked = attendanceSet.contains(id);
        boolean select = !checked;
        if (checked) {
            attendanceSet.remove(id);
        } else {
            attendanceSet.add(id);
        }
        mAdapter.notifyItemChanged(position, select);
        checkAll();
    }

    private class AttendanceAdapter extends RecyclerView.Adapter<SelectItem> {

        @Override
        public SelectItem onCreateViewHolder(ViewGroup parent, int viewType) {
            SelectItem item;
            if (viewType == 0) {
                item = new SelectItem(0, LayoutInflater.from(SelectAttendanceActivity.this).inflate(R.layout.view_attendance_admin_select_all, parent, false));
                item.setOnClickItemListener(new SelectItem.SimpleClickItemListener() {
                    @Override
                    public void onClickItem(SelectItem item, Object data) {
                        if (isAll()) {
                            clearAll();
                        } else {
                            selectAll();
                        }
                    }
                });
            } else {
                item = new SelectItem(1, LayoutInflater.from(SelectAttendanceActivity.this).inflate(R.layout.view_attendance_admin_select_primary_item, parent, false));
                item.setOnClickItemListener(new SelectItem.onClickItemListener() {
                    @Override
                    public void onClickItem(SelectItem item, Object data) {
                        clickItem(item.getKeyId(), item.getLayoutPosition());
                    }

                    @Override
                    public void onClickOpen(SelectItem item, Object data) {
                        // Tapping the open part of an item acts the same as tapping the item
                        // itself.
                        onClickItem(item, data);
                    }
                });
                item.setArrow(false);
                item.setDivider(true);
            }
            return item;
        }

        @Override
        public void onBindViewHolder(final SelectItem holder, int position, List<Object> payloads) {//刷新
            // With a payload, only the check state is updated, taken from the first payload as a
            // boolean. Without one, the row is fully rebound.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);//刷新
            } else {
                holder.updateSelected((boolean) payloads.get(0));
            }
        }

        @Override
        public void onBindViewHolder(final SelectItem holder, int position) {//新绑定
            switch (holder.type) {
                case 0:
                    holder.updateSelected(isAll());
                    break;
                case 1:
                    // Item rows are shifted by one because the header takes row 0.
                    holder.setData(itemDatas.get(position - 1));
                    holder.updateSelected(attendanceSet.contains(holder.getKeyId()));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the header, so there is always at least one row, even for an empty
            // list.
            return itemDatas.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
