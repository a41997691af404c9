/*
 * Base for list pages hosted as plain views: it inflates the shared list layout into itself and
 * runs its lifecycle from window attach and detach. On attach it finds the list, the empty text
 * and the pull-to-refresh view, wires pull and load-more to startRequest and startLoadmore, and
 * calls refresh, which reaches a subclass's onRefresh only while attached. Subclasses share
 * showDatas and func_id with it, and changing func_id clears showDatas so the subclass adapter
 * reloads it. As a request listener it hides the host's loading state and shows result messages.
 */
package garneRio.plugin_show.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.support.bean.show.ShowDataReference;
import com.support.impl.HostImpl;
import com.support.inf.HostInterface;
import com.support.inf.onRequestListener;

import java.util.List;

import garneRio.plugin_show.R;
import garneRio.plugin_show.ShowActivity;
import garneRio.plugin_show.util.ShowUtil;
import garneRio.plugin_show.view.ViewFooter;

public abstract class ShowFragment extends FrameLayout implements onRequestListener {

    protected ShowActivity showActivity;
    /**
     * Value func_id holds when no func is chosen. It is also the initial and reset value.
     */
    protected final int INVALID_FUNC_ID = -1;
    /**
     * Set from the context when that is an Activity, otherwise from setShowActivity. attachView
     * and the subclass adapters read it.
     */
    protected Activity mActivity;
    /**
     * True only between attach and detach. refresh checks it so onRefresh never runs before
     * attachView has found the views.
     */
    protected boolean mViewShow = false;
    protected int func_id = -1;

    /**
     * Rows for the current func. Null means not yet read, and subclass getCount then fetches them.
     */
    protected List<ShowDataReference> showDatas;

    //子项
    protected TextView nodate = null;
    protected ListView listView = null;
    protected XRefreshView refreshView = null;

    public ShowFragment(Context context) {
        super(context);
        initLayout();
    }

    public ShowFragment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ShowFragment(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShowFragment(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    private void initLayout() {
        Context context = getContext();
        if (context instanceof Activity)
            mActivity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.fragment_show_list, this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewShow = true;
        // attachView runs first because loadComplete and onRefresh use refreshView and listView,
        // which it finds.
        attachView();
        // Restores, from ShowUtil, whether load-more is finished for this func.
        loadComplete(ShowUtil.funcComplete(func_id));
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        mViewShow = false;
        detachView();
        super.onDetachedFromWindow();
    }

    public void setShowActivity(ShowActivity activity) {
        showActivity = activity;
        if (mActivity == null)
            mActivity = activity.getActivity();
    }

    /**
     * Returns func_id to the invalid value, so the subclass adapter reports no rows on the next
     * refresh.
     */
    public void resetData() {
        func_id = -1;
        showDatas = null;
        refresh();
    }

    /**
     * Only a different id clears the rows and refreshes. Setting the same id keeps them.
     */
    public void setFunc_id(int func_id) {
        if (this.func_id != func_id) {
            this.func_id = func_id;
            showDatas = null;
            refresh();
        }
    }

    public int getFunc_id() {
        return func_id;
    }

    public final void refresh() {
        if (mViewShow)
            onRefresh();
    }

    public void onRefresh() {
    }

    public void attachView() {
        if (listView == null)
            listView = (ListView) findViewById(R.id.show_list_view);
        if (nodate == null)
            nodate = (TextView) findViewById(R.id.show_no_data_text);
        // The refresh view is configured once. Later attaches reuse it and its listener.
        if (refreshView == null) {
            refreshView = (XRefreshView) findViewById(R.id.show_refresh);
            refreshView.setNestedScrollView(listView);
            refreshView.setPullRefreshEnable(true);
            refreshView.setPullLoadEnable(true);
            // Needs mActivity, so with a non-Activity context setShowActivity must run before
            // attach.
            HostInterface hi = HostImpl.getHostInterface(mActivity);
            refreshView.setPinnedTime(hi.getRefreshPinnedTime());
            refreshView.setCustomHeaderView(hi.getRefreshViewHeader());
            refreshView.setCustomFooterView(new ViewFooter(getContext()));
            refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh() {
                    startRequest();
                }

                @Override
                public void onLoadMore() {
                    startLoadmore();
                }
            });
        }
    }

    public void detachView() {
        // Drops the adapter while detached. Subclass onRefresh sets it again after the next
        // attach.
        listView.setAdapter(null);
    }

    @Override
    public void onResult(boolean success, String message) {
        // Without a showActivity the result is ignored.
        if (showActivity != null) {
            showActivity.dismissLoad();
            if (!TextUtils.isEmpty(message))
                showActivity.showMessage(message);
        }
    }

    /**
     * Returns false before the first attach, while refreshView is still null.
     */
    public boolean startRefresh() {
        if (refreshView != null) {
            refreshView.startRefresh();
            return true;
        }
        return false;
    }

    public void startRequest() {
    }

    public void startLoadmore() {
    }

    public void stopRefresh() {
        if (refreshView != null)
            refreshView.stopRefresh();
    }

    public void loadComplete(boolean complete) {
        if (refreshView != null)
            refreshView.loadCompleted(complete);
    }

    public void stopLoadMore() {
        if (refreshView != null)
            refreshView.stopLoadMore();
    }
}
