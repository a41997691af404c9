/*
 * Load-more footer for the refresh-view library: a fixed-height RelativeLayout holding a centred
 * row with a host-supplied loading image and a grey text label. The library drives it through the
 * IFooterCallBack state methods; each one sets a prompt and toggles the loading image, while show
 * and hide toggle the whole footer. loadComplete and canLoadmore both work through the loading
 * image's visibility, so canLoadmore reports whatever the latest call left.
 */
package garneRio.plugin_show.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;
import com.support.impl.HostImpl;

import garneRio.plugin_show.R;

public class ViewFooter extends RelativeLayout implements IFooterCallBack {
    public ViewFooter(@NonNull Context context) {
        super(context);
        init();
    }

    public ViewFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private ImageView loadView;
    private TextView mTextView;

    private void init() {
        Context context = getContext();
        Resources resources = context.getResources();
        // Width -1 is MATCH_PARENT and the height comes from the common_dp_40 dimension. These are
        // LinearLayout params, and they are set before the view has a parent.
        setLayoutParams(new LinearLayout.LayoutParams(-1, resources.getDimensionPixelOffset(R.dimen.common_dp_40)));

        LinearLayout layout = new LinearLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        addView(layout, lp);

        // The indicator view is obtained from the host interface rather than created here, and its
        // image is then set to the buffer drawable.
        loadView = HostImpl.getHostInterface(context).getGifview(getContext());
        loadView.setImageResource(R.drawable.buffer);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(loadView, ll);

        mTextView = new TextView(context);
        mTextView.setTextColor(resources.getColor(R.color.common_text_grey_color));
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(mTextView, ll);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public int getFooterHeight() {
        // Zero until the footer has been measured.
        return getMeasuredHeight();
    }

    @Override
    public void onStateNormal() {
        // Idle prompt asking the user to pull up. The indicator is hidden in every state method
        // except onStateLoading.
        mTextView.setText("上拉加载更多");
        loadView.setVisibility(GONE);
    }

    @Override
    public void onStateReady() {
        mTextView.setText("松开查看更多");
        loadView.setVisibility(GONE);
    }

    @Override
    public void onStateLoading() {
        // The only state method that shows the indicator, which makes canLoadmore return true.
        mTextView.setText("正在加载");
        loadView.setVisibility(VISIBLE);
    }

    @Override
    public void onStateFinish() {
        mTextView.setText("加载完成");
        loadView.setVisibility(GONE);
    }

    @Override
    public void onCompleted() {
        mTextView.setText("全部加载完毕");
        loadView.setVisibility(GONE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void loadComplete(boolean hasMoreData) {
        // Text and indicator are shown in opposite ways: more data shows the text and hides the
        // indicator, while no more data hides the text and shows the indicator.
        if (hasMoreData) {
            mTextView.setVisibility(VISIBLE);
            loadView.setVisibility(GONE);
        } else {
            mTextView.setVisibility(GONE);
            loadView.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean canLoadmore() {
        // True before any state call, after onStateLoading, and after loadComplete(false). False
        // after any other state method or after loadComplete(true).
        return loadView.getVisibility() == VISIBLE;
    }
}
