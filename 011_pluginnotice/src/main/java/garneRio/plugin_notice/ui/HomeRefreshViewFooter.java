/*
 * Footer view for a pull-to-load-more list that changes its hint text and progress bar as the
 * refresh library reports states. Both constructors end in initView, which inflates the footer
 * layout once. Each IFooterCallBack method then only sets the text and the progress bar's
 * visibility. Only the loading state shows the progress bar, and show() changes nothing.
 */
package garneRio.plugin_notice.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;

import garneRio.plugin_notice.R;

public class HomeRefreshViewFooter extends LinearLayout implements IFooterCallBack {

    private View mProgressBar;
    private TextView mHintView;

    public HomeRefreshViewFooter(Context context) {
        this(context,null);
    }

    public HomeRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onStateNormal() {
        mHintView.setText("上拉加载更多");
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void onStateReady() {
        mHintView.setText("松开查看更多");
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void onStateLoading() {
        mHintView.setText("正在加载");
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onStateFinish() {
        mHintView.setText("加载完成");
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void onCompleted() {
        mHintView.setText("加载完成");
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void hide() {
        mProgressBar.setVisibility(GONE);
        // hide keeps the footer in place and only changes the hint to say the bottom has been
        // reached.
        mHintView.setText("已经到底部");
    }

    @Override
    public void show() {

    }

    @Override
    public int getFooterHeight() {
        // Uses the measured height, so it reads 0 until the view has been measured.
        return getMeasuredHeight();
    }

    public void initView(Context context) {
        // Inflated without a parent, so the layout root's own params are not applied; full width
        // and wrapped height are set explicitly after adding.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_refresh_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mProgressBar = moreView.findViewById(R.id.home_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.home_footer_hint_textview);
    }
}
