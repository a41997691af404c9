/*
 * Shows a full-screen, transparent dialog with a one-column list of items, and reports the tapped
 * item to a callback before it closes. The items live in mSelectObjects, which the inner adapter
 * reads for its count and for binding. Before the adapter exists, setSelectObjects fills that list
 * directly; after that it passes the update to RecyclerUtil. Each showSelect variant sets the
 * highlighted index, the items, or both, and then shows the dialog. The variants that keep the
 * current items also send a payload refresh, so each row only recomputes its selected state.
 */
package garneRio.EduYunClient.ui.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyTextUtils;
import garneRio.EduYunClient.util.RecyclerUtil;

public class CommonSelectDialog<T> extends AppCompatDialog {
    private final Activity mActivity;
    private final boolean titleSpace;
    private final List<T> mSelectObjects = new ArrayList<>();
    /**
     * -1 matches no row position, so nothing is highlighted unless the listener decides selection
     * itself.
     */
    private int mSelectIndex = -1;
    private SelectAdapter mAdapter;
    private final OnCommonSelectCallBackListener<T> mCallBackListener;
    private TextView mTitle;
    /**
     * Holds a title given before onCreate, while mTitle is still null; onCreate applies it to the
     * view.
     */
    private CharSequence mTitleChar;

    public CommonSelectDialog(Activity activity, OnCommonSelectCallBackListener<T> callBackListener) {
        this(activity, callBackListener, false);
    }

    public CommonSelectDialog(Activity activity, OnCommonSelectCallBackListener<T> callBackListener, boolean titleSpace) {
        super(activity);
        this.mActivity = activity;
        mCallBackListener = callBackListener;
        this.titleSpace = titleSpace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_common_select);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window fills the screen with a transparent background and no dimming, so the
            // layout draws its own backdrop.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The translucent status bar flag needs KITKAT (API 19); on older devices the status
            // bar is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                BaseActivity.setLightStatusBar(window, true);
            }
        }
        // When the host activity is a BaseTitleActivity, or titleSpace was passed, the top padding
        // view is sized to the title height and closes the dialog when tapped.
        if (mActivity instanceof BaseTitleActivity || titleSpace) {
            final View paddingLayout = findViewById(R.id.common_select_padding_layout);
            ViewGroup.LayoutParams layoutParams = paddingLayout.getLayoutParams();
            // If the padding view has no layout params, it keeps its layout height and gets no
            // click listener.
            if (null != layoutParams) {
                layoutParams.height = mActivity.getResources().getDimensionPixelSize(R.dimen.default_title_height);
                paddingLayout.setLayoutParams(layoutParams);
                paddingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                if (null != window) {
                    BaseActivity.setLightStatusBar(window, true);
                }
            }
        }
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.common_select_recycle);
        mAdapter = new SelectAdapter();
        //关闭动画
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();

        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        recyclerView.setItemAnimator(itemAnimator);

        recyclerView.setHasFixedSize(true);
        // The adapter never overrides getItemViewType, so 0 is its only view type and the pool
        // keeps up to 20 spare rows.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);
        mTitle = (TextView) findViewById(R.id.common_select_title);
        mTitle.setText(mTitleChar);
        findViewById(R.id.common_select_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        this.mTitleChar = title;
        if (null != mTitle)
            mTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(mActivity.getString(titleId));
    }

    public void setSelectObjects(List<T> selectObjects) {
        // Before onCreate there is no adapter to notify, so the backing list is replaced in place,
        // and a null or empty argument leaves it empty. After onCreate, RecyclerUtil receives the
        // adapter, the current list and the new list.
        if (null == mAdapter) {
            mSelectObjects.clear();
            if (null != selectObjects && selectObjects.size() > 0) {
                mSelectObjects.addAll(selectObjects);
            }
        } else {
            RecyclerUtil.updateRecycler(mAdapter, mSelectObjects, selectObjects);
        }
    }

    /**
     * The index is set before the items so any rows bound for the new list compare against it.
     * showDialog gets false, so no extra payload refresh is sent here.
     */
    public void showSelect(List<T> selectObjects, int selectIndex) {
        mSelectIndex = selectIndex;
        setSelectObjects(selectObjects);
        showDialog(false);
    }

    /**
     * Keeps the current items and only moves the highlight, so showDialog is told to refresh the
     * selected state of every row.
     */
    public void showSelect(int selectIndex) {
        this.mSelectIndex = selectIndex;
        showDialog(true);
    }

    public void showSelect(List<T> selectObjects) {
        setSelectObjects(selectObjects);
        showDialog(false);
    }

    public void showSelect() {
        this.showDialog(true);
    }

    /**
     * The first show() runs onCreate, so mAdapter is non-null when it is read below. The non-empty
     * payload 0 sends rows to the payload branch of onBindViewHolder. For example, with 5 items,
     * showSelect(2) refreshes rows 0 to 4, and only row 2 ends up selected.
     */
    private void showDialog(boolean notify) {
        show();
        if (notify && mAdapter.getItemCount() > 0)
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), 0);
    }

    /**
     * 选择效果
     */
    class SelectViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;
        private T object;

        SelectViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.common_select_item_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bound object with its current layout position, then dismisses
                    // even when the object or the listener is null.
                    if (null != object && null != mCallBackListener) {
                        mCallBackListener.onCommonSelect(object, getLayoutPosition());
                    }
                    dismiss();
                }
            });
        }

        private boolean isSelect() {
            if (null != mCallBackListener && mCallBackListener instanceof OnCommonSelectCallBackExListener1) {
                return ((OnCommonSelectCallBackExListener1) mCallBackListener).isItemSelect(object);
            }
            // Compares the layout position, so row 3 is selected when mSelectIndex is 3.
            return getLayoutPosition() == mSelectIndex;
        }
    }

    private class SelectAdapter extends RecyclerView.Adapter<SelectViewHolder> {

        @Override
        public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectViewHolder(LayoutInflater.from(mActivity).
                    inflate(R.layout.view_dialog_common_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SelectViewHolder holder, int position, List<Object> payloads) {
            // Empty payloads mean a full bind. Any payload, such as the 0 from showDialog, only
            // recomputes the selected flag and keeps the text and object already bound.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                holder.text.setSelected(holder.isSelect());
            }
        }

        @Override
        public void onBindViewHolder(SelectViewHolder holder, int position) {
            // holder.object must be set before isSelect runs, so the listener's isItemSelect sees
            // this row's item and not one left from a recycled row.
            T object = mSelectObjects.get(position);
            holder.object = object;
            holder.text.setText(MyTextUtils.getShowName(object, mCallBackListener));
            holder.text.setSelected(holder.isSelect());
        }

        @Override
        public int getItemCount() {
            return mSelectObjects.size();
        }
    }
}
