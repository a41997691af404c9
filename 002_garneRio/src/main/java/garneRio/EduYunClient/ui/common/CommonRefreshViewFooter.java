/*
 * The refresh library drives this footer through its state callbacks, and each one sets the small
 * spinner's visibility and the label. loadComplete stores whether more data exists; canLoadmore
 * reports that value and onStateFinish uses it to choose its label.
 */
package garneRio.EduYunClient.ui.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;

/**
 * The footer below a list while more items load: "正在加载…", "没有更多了".
 */
public class CommonRefreshViewFooter extends LinearLayout implements IFooterCallBack {

    private final ProgressBar mProgress;
    private final TextView mText;
    /**
     * Starts true, so loading more is allowed until loadComplete(false).
     */
    private boolean mHasMore = true;

    public CommonRefreshViewFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp in pixels, truncated; used for the vertical padding and the gap before the text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress);
        mText = new TextView(context);
        mText.setPadding(pad, 0, 0, 0);
        mText.setText("上拉加载更多");
        addView(mText);
        // Hidden until onStateLoading, the only state that shows it.
        mProgress.setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onStateNormal() {
        mProgress.setVisibility(GONE);
        mText.setText("上拉加载更多");
    }

    @Override
    public void onStateReady() {
        mProgress.setVisibility(GONE);
        mText.setText("松开加载更多");
    }

    @Override
    public void onStateLoading() {
        mProgress.setVisibility(VISIBLE);
        mText.setText("正在加载…");
    }

    @Override
    public void onStateFinish() {
        mProgress.setVisibility(GONE);
        mText.setText(mHasMore ? "上拉加载更多" : "没有更多了");
    }

    @Override
    public void onCompleted() {
        mProgress.setVisibility(GONE);
        // Shows the end label without clearing mHasMore, so canLoadmore can still return true
        // afterwards.
        mText.setText("没有更多了");
    }

    @Override
    public int getFooterHeight() {
        // Zero until the view has been measured.
        return getMeasuredHeight();
    }

    @Override
    public void loadComplete(boolean hasMoreData) {
        // Stored before onStateFinish so the label reflects the new value.
        mHasMore = hasMoreData;
        onStateFinish();
    }

    @Override
    public boolean canLoadmore() {
        return mHasMore;
    }
}
