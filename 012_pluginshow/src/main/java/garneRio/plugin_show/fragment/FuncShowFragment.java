/*
 * Shows the show list for one func_id, reading rows from the ShowDBImpl.funcShowDatas cache.
 * ShowFragment drives it: attachView loads the default head drawable, and onRefresh binds the
 * adapter and toggles the empty text. Pull-to-refresh and load-more call startRequest and
 * startLoadmore, which ask ShowUtil for the first page or for the page after the last loaded show
 * id.
 */
package garneRio.plugin_show.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.ShowDataReference;
import com.support.util.ResourcesUtil;

import java.util.List;

import garneRio.plugin_show.util.JumpUtil;
import garneRio.plugin_show.util.ShowUtil;
import garneRio.plugin_show.video.ShowVideoListActivity;

public class FuncShowFragment extends ShowFragment{

    private ShowAdapter mAdapter=null;

    /**
     * Default head picture, loaded once on first attach. The adapter is bound later in onRefresh,
     * so each new row receives it.
     */
    private Drawable mDrawable=null;

    public FuncShowFragment(Context context) {
        super(context);
    }

    public FuncShowFragment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FuncShowFragment(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FuncShowFragment(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void attachView() {
        super.attachView();
        if (mDrawable==null) {
            mDrawable=ResourcesUtil.getInstance(mActivity).getDefaultHeadDrawable();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The adapter outlives detach, but detachView clears the list's adapter, so it is set
        // again here on each refresh after a reattach.
        if (mAdapter==null)
            mAdapter=new ShowAdapter();
        if (listView.getAdapter()==null)
            listView.setAdapter(mAdapter);
        // getCount also refills showDatas from the cache after setFunc_id has reset it, so this
        // check and later load-more see the current list.
        if (mAdapter.getCount()==0)
            nodate.setVisibility(VISIBLE);
        else
            nodate.setVisibility(GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void startRequest() {
        super.startRequest();
        // Offset 0 asks for the first page.
        ShowUtil.requestFuncShowList(mActivity,func_id,0);
    }

    @Override
    public void startLoadmore() {
        super.startLoadmore();
        // Continues after the last loaded show, taking the id from showDatas as filled by
        // getCount.
        ShowUtil.requestFuncShowList(mActivity,func_id,ShowUtil.getLastShowId(showDatas));
    }

    private class ShowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // showDatas is null after setFunc_id or resetData and is then fetched lazily from the
            // cache keyed by func_id. An invalid func_id or a missing cache entry gives an empty
            // list.
            if (showDatas==null){
                if (func_id==INVALID_FUNC_ID)
                    return 0;
                if (ShowDBImpl.funcShowDatas!=null)
                    showDatas=ShowDBImpl.funcShowDatas.get(func_id);
                if (showDatas==null)
                    return 0;
            }
            return showDatas.size();
        }

        @Override
        public ShowDataReference getItem(int i) {
            return showDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are not used, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FuncItem funcItem;
            // Listeners are attached only when a row is created. Reused rows keep them and only
            // receive new data through setData.
            if (view==null){
                funcItem=new FuncItem(mActivity);
                funcItem.setHeadDrawable(mDrawable);
                funcItem.setPluginActivity(showActivity);
                funcItem.setOnRequestListener(FuncShowFragment.this);
                funcItem.setOnClickItemListener(new FuncItem.onClickItemListener() {
                    @Override
                    public void onClickVideo(ShowDataReference data, int position) {
                        // Reads func_id at click time, so a recycled row follows the fragment's
                        // current func.
                        ShowVideoListActivity.showVideoList(mActivity,func_id,position);
                    }

                    @Override
                    public void onClickShare(ShowDataReference data, int position) {
                        JumpUtil.shareShow(showActivity.mShare,data);
                    }
                });
                view=funcItem;

            }else
                funcItem=(FuncItem)view;
            funcItem.setData(getItem(i),i);
            return view;
        }
    }
}
