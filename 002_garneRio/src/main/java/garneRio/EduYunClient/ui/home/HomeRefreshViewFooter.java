/*
 * Supplies the load-more footer for the refresh library through IFooterCallBack. The constructor
 * inflates view_refresh_footer into this layout and binds a hint label and a progress view. Each
 * state callback then sets the hint text and hides the progress view, except onStateLoading, which
 * shows it.
 */
package garneRio.EduYunClient.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;

import garneRio.EduYunClient.R;

public class HomeRefreshViewFooter extends LinearLayout implements IFooterCallBack {
    public HomeRefreshViewFooter(Context context) {
        this(context, null);
    }

    /**
     * initView runs inside construction, so both view fields are bound before any callback can
     * touch them.
     */
    public HomeRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void show() {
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
        mHintView.setText("没有更多了~");
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void hide() {
        mProgressBar.setVisibility(GONE);
        mHintView.setText("已经到底部");
    }

    @Override
    public int getFooterHeight() {
        return getMeasuredHeight();
    }

    /**
     * Held as a plain View because only its visibility is changed.
     */
    private View mProgressBar;
    private TextView mHintView;
    public void initView(Context context) {
        // Inflating with a null root drops the XML root's layout parameters, so width and height
        // are set explicitly right after adding it.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.view_refresh_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));


        mProgressBar = moreView.findViewById(R.id.home_footer_progressbar);
        mHintView = (TextView)moreView.findViewById(R.id.home_footer_hint_textview);
    }
}
