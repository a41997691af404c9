/*
 * A RecyclerView row holder for the select list that binds one AttendanceBean's name and forwards
 * clicks to a single onClickItemListener. A tap on the whole row goes to onClickItem and a tap on
 * the optional arrow goes to onClickOpen, each with the bound data. The caller sets the listener
 * and the data, then drives the check box, arrow and divider through the update methods.
 */
package garneRio.EduYunClient.plugin.plugin_attendance.select;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_attendance.bean.AttendanceBean;

/**
 * 选择列表的一行：type 0 为"全选"表头，1 为数据行（名称、勾选、可选的箭头与分割线）
 */
public class SelectItem extends RecyclerView.ViewHolder {

    /**
     * Both callbacks receive the holder and the object last passed to setData, which is null until
     * setData runs.
     */
    public interface onClickItemListener {
        void onClickItem(SelectItem item, Object data);

        void onClickOpen(SelectItem item, Object data);
    }

    /**
     * 只关心整行点击时使用
     */
    public abstract static class SimpleClickItemListener implements onClickItemListener {
        /**
         * Left empty so subclasses need only implement onClickItem; arrow taps are then ignored.
         */
        @Override
        public void onClickOpen(SelectItem item, Object data) {
        }
    }

    public final int type;
    private final TextView mName;
    private final CheckBox mCheck;
    private final View mArrow;
    private final View mDivider;
    private onClickItemListener mListener;
    private Object mData;
    /**
     * Copy of the bean's id, kept for getKeyId; it stays 0 until setData is called.
     */
    private int mKeyId;

    public SelectItem(int type, View itemView) {
        super(itemView);
        this.type = type;
        mName = (TextView) itemView.findViewById(R.id.item_select_name);
        mCheck = (CheckBox) itemView.findViewById(R.id.item_select_check);
        mArrow = itemView.findViewById(R.id.item_select_arrow);
        mDivider = itemView.findViewById(R.id.item_select_divider);
        // 勾选框只显示状态，点击交给整行
        mCheck.setClickable(false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, row taps are ignored.
                if (mListener != null)
                    mListener.onClickItem(SelectItem.this, mData);
            }
        });
        // Layouts without an arrow view get no open callback; setArrow checks for null the same
        // way.
        if (mArrow != null) {
            mArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onClickOpen(SelectItem.this, mData);
                }
            });
        }
    }

    public void setOnClickItemListener(onClickItemListener listener) {
        mListener = listener;
    }

    public void setData(AttendanceBean bean) {
        mData = bean;
        mKeyId = bean.id;
        mName.setText(bean.name);
    }

    public int getKeyId() {
        return mKeyId;
    }

    public void updateSelected(boolean selected) {
        mCheck.setChecked(selected);
    }

    public void setArrow(boolean show) {
        if (mArrow != null)
            mArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDivider(boolean show) {
        if (mDivider != null)
            mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
