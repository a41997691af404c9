/*
 * Shows a full-screen popup list of generic items whose labels and selected states come from the
 * callback passed in, and reports taps back through that same callback. In single mode a tap
 * dismisses the popup and reports the item. In multiple mode taps report without closing, and the
 * confirm button closes the popup and reports null with -1. Popups linked through attach share one
 * list, so showing one dismisses the others, and an optional anchor view is marked selected while
 * the popup is up.
 */
package garneRio.EduYunClient.plugin.plugin_live.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.databinding.LayoutPopSelectBinding;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.ui.common.OnCommonSelectCallBackExListener1;
import garneRio.EduYunClient.util.MyTextUtils;

public class LiveSelectPop<T> extends PopupWindow {
    private final Activity mContext;
    private final List<T> mDataList = new ArrayList<>();
    private final OnCommonSelectCallBackExListener1<T> mCall;
    /**
     * Defaults to single mode; the confirm button row is visible only in multiple mode.
     */
    private boolean mMultiple = false;
    private LayoutPopSelectBinding mBinding;
    private SelectAdapter mAdapter;
    /**
     * Group list shared by reference among linked popups; it stays null until attach is called.
     */
    private List<LiveSelectPop<?>> attachPops;
    /**
     * View that is set selected on show and unselected on dismiss.
     */
    private View mAttachSelectView;

    public void setMultiple(boolean isMultiple) {
        if(mMultiple!=isMultiple){
            mMultiple = isMultiple;
            updateMultiple();
        }
    }

    private void updateMultiple() {
        if(mBinding!=null){
            mBinding.layoutBtn.setVisibility(mMultiple?View.VISIBLE:View.GONE);
        }
    }

    public LiveSelectPop(Activity activity, List<T> data, OnCommonSelectCallBackExListener1<T> call) {
        mContext = activity;
        if (data != null) {
            // The entries are copied into the internal list, so later changes to the caller's list
            // are not seen until setSelectData is called.
            this.mDataList.addAll(data);
        }
        mCall = call;
        initView();
    }

    private void initView() {
        mBinding = LayoutPopSelectBinding.inflate(LayoutInflater.from(mContext));
        setContentView(mBinding.getRoot());
        setOutsideTouchable(false);
        mAdapter = new SelectAdapter();
        mBinding.list.setAdapter(mAdapter);
        mBinding.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                clickItem(i);
            }
        });
        // A click that reaches the root view closes the popup.
        mBinding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Fills the screen over a translucent black background (alpha 0xb0 of 0xff);
        // showAsDropDown may shrink the height on newer systems.
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mAttachSelectView!=null) {
                    mAttachSelectView.setSelected(false);
                }
            }
        });
        // Applies the initial mode here, since setMultiple only reacts to a change.
        updateMultiple();
        mBinding.imageClose.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                dismiss();
            }
        });
        mBinding.textSelect.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                dismiss();
                // The confirm button closes the popup in either mode but reports only in multiple
                // mode, sending null and -1 as the done signal.
                if(mMultiple){
                    if(mCall!=null) {
                        mCall.onCommonSelect(null,-1);
                    }
                }
            }
        });
    }

    private void clickItem(int pos) {
        // Multiple mode keeps the popup open and refreshes the rows, so each row's selected state
        // is read again from isItemSelect after the callback.
        if(mMultiple){
            if(mCall!=null) {
                T item = mDataList.get(pos);
                mCall.onCommonSelect(item,pos);
            }
            mAdapter.notifyDataSetChanged();
        }else{
            // Single mode dismisses before reporting, so the callback runs with the popup already
            // closed.
            dismiss();
            if(mCall!=null) {
                T item = mDataList.get(pos);
                mCall.onCommonSelect(item,pos);
            }
        }
    }

    /**
     * Passing null leaves the list empty.
     */
    public void setSelectData(List<T> titleList) {
        mDataList.clear();
        if (titleList != null) {
            mDataList.addAll(titleList);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View attachAnchor) {
        // From API 24 (N) the height becomes the space below the anchor's visible bottom. For
        // example, a 2000-pixel screen with the anchor ending at 500 gives 1500. Older versions
        // keep the full-screen height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            attachAnchor.getGlobalVisibleRect(visibleFrame);
            int height = attachAnchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(attachAnchor);
        if (mAttachSelectView != null) {
            mAttachSelectView.setSelected(true);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Showing this popup closes every other popup in the shared group.
        if(attachPops!=null){
            for (LiveSelectPop<?> attachPop : attachPops) {
                if(attachPop!=this){
                    attachPop.dismiss();
                }
            }
        }
    }

    public void showDownPopupWindow(View view) {
        showAsDropDown(view);
    }

    private static class SelectHolder {
        private TextView mSelect_tv;
    }

    private class SelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public T getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through the view tag that holds the TextView, so inflation happens
            // only for new rows.
            SelectHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_pop,
                        parent, false);
                holder = new SelectHolder();
                holder.mSelect_tv = (TextView) convertView.findViewById(R.id.select_tv);
                convertView.setTag(holder);
            } else {
                holder = (SelectHolder) convertView.getTag();
            }

            T item = getItem(position);
            // Both the selected state and the label are taken from mCall each time a row is bound;
            // with no callback, no row shows as selected.
            holder.mSelect_tv.setSelected(mCall!=null&&mCall.isItemSelect(item));
            holder.mSelect_tv.setText(MyTextUtils.getShowName(item,mCall));
            return convertView;
        }
    }

    public void attachSelect(View attachSelectView) {
        this.mAttachSelectView = attachSelectView;
    }

    /**
     * Links popups into one shared list. If this popup has no list yet, it adopts the list of the
     * first other non-null pop that has one, or else starts a new list. It then adds itself and
     * each non-null pop not already present. Only this popup's field is set: for example,
     * a.attach(b) gives a the list [a, b], while b stays unlinked until b.attach(a), which adopts
     * that same list.
     */
    public void attach(LiveSelectPop<?>... pops) {
        if(this.attachPops==null){
            for (LiveSelectPop<?> pop : pops) {
                if(pop==null||pop==this) continue;
                if(pop.attachPops!=null){
                    attachPops = pop.attachPops;
                    break;
                }
            }
        }
        if(this.attachPops==null){
            attachPops = new ArrayList<>();
        }
        if(!attachPops.contains(this)){
            attachPops.add(this);
        }
        for (LiveSelectPop<?> pop : pops) {
            if(pop!=null&&!attachPops.contains(pop)){
                attachPops.add(pop);
            }
        }
    }

    /**
     * Returns true as soon as any non-null popup is showing; nulls are skipped, and an empty call
     * returns false.
     */
    public static boolean isPopShowing(LiveSelectPop<?>... pops){
        for (LiveSelectPop<?> pop : pops) {
            if(pop!=null&&pop.isShowing()){
                return true;
            }
        }
        return false;
    }

    public static void dismissPop(LiveSelectPop<?>... pops){
        for (LiveSelectPop<?> pop : pops) {
            if(pop!=null){
                pop.dismiss();
            }
        }
    }
}
