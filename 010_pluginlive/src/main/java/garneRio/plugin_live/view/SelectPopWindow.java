/*
 * Shows a full-screen, dimmed popup listing strings and reports the tapped string through
 * CallBackStr. Build it with the Activity constructor, which inflates and wires the view; the two
 * AttributeSet constructors skip initView, so the list, adapter and handlers stay null.
 * notifyAdapter refills the same list and rebuilds the adapter to show new items and a new
 * default.
 */
package garneRio.plugin_live.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.SelectPopAdapter;
import garneRio.plugin_live.interfaces.CallBackStr;
import garneRio.plugin_live.utils.ListUtil;

/**
 * popwindow选择器
 */
public class SelectPopWindow extends PopupWindow {

    private Activity mContext;
    private View view;
    /**
     * This is the caller's own list; notifyAdapter clears and refills it, so it must be mutable
     * and the caller sees the change.
     */
    private List<String> mStrs;
    /**
     * Passed to SelectPopAdapter with the items.
     */
    private String defaltStr;

    private ListView mLv_select;
    private LinearLayout pop_layout;
    private SelectPopAdapter mAdapter;
    private CallBackStr mCall;

    public SelectPopWindow(Activity context, List<String> strs, String defaltStr) {
        mContext = context;
        mStrs = strs;
        this.defaltStr = defaltStr;
        initView();
    }

    /**
     * initView is not called here, so the view fields stay null.
     */
    public SelectPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPopWindow(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        // The layout is inflated without a parent, so setContentView and the window sizes below
        // decide its size.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_select, null);
        setContentView(view);
        mLv_select = (ListView) view.findViewById(R.id.lv_select);
        pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        setOutsideTouchable(true); // 设置弹出窗体外部可触摸
        mAdapter = new SelectPopAdapter(mContext, mStrs, defaltStr);
        mLv_select.setAdapter(mAdapter);
        mLv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping an item does not dismiss the popup; the callback must call dismiss if it
                // should close.
                if (mCall != null)
                    mCall.callBack(mStrs.get(position));
            }
        });
        // A click on the root view, such as on the dimmed area around the list, closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Width and height fill the screen, so the dimmed background covers everything around the
        // list.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗体的高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗体的宽
        setFocusable(true); // 设置弹出窗体可点击
        // Semi-transparent black; a background drawable is also what lets an outside touch dismiss
        // a PopupWindow.
        final ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);//设置遮罩
        setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    //窗口关闭事件
    @Override
    public void dismiss() {
        // Adds nothing to the base behaviour.
        super.dismiss();
    }

    public void notifyAdapter(List<String> strings, String defaultStr) {
        // A null or empty list is ignored, and the old items and default stay.
        if (!ListUtil.isEmpty(strings)) {
            mStrs.clear();
            mStrs.addAll(strings);
            defaltStr = defaultStr;
            // A new adapter is built, not just refreshed, so that the new default string reaches
            // it.
            mAdapter = new SelectPopAdapter(mContext, mStrs, defaltStr);
            mLv_select.setAdapter(mAdapter);
        }
    }

    /**
     * 下拉式 弹出 pop菜单
     */
    public void showDownPopupWindow(View parent) {
        //此处只会在左下角显示pop
        this.showAsDropDown(parent);
    }


    /**
     * Replaces any earlier callback; with none set, taps on items do nothing.
     */
    public void setCallBackStr(CallBackStr callBackStr) {
        this.mCall = callBackStr;
    }


}
