/*
 * Full-screen list of show videos for one function id, started through the plugin manager with
 * optional extras for the function and the starting row. onCreate fetches the cached list for that
 * id from ShowDBImpl.funcShowDatas and finishes if it is absent or empty; otherwise it builds a
 * pull-to-load list around ShowVideoAdapter. On every scroll, and after each data-change callback
 * from ShowDBImpl or ShowUtil, playMedia picks the most visible VideoItemView to play, stops the
 * rest and records a watch. A weak reference to the last played view lets onPause and onResume
 * pause and resume it, and the listeners added in onCreate are removed in onDestroy.
 */
package garneRio.plugin_show.video;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.impl.HostImpl;
import com.support.inf.HostInterface;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ScreenlUtil;
import com.support.util.ShareUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.plugin_show.R;
import garneRio.plugin_show.util.JumpUtil;
import garneRio.plugin_show.util.ShowUtil;
import garneRio.plugin_show.view.ViewFooter;

public class ShowVideoListActivity extends BasePluginActivity implements AbsListView.OnScrollListener,
        onRequestListener, ShowDBImpl.onShowChangeListener, ShowUtil.OnGetShowListener {
    private static final String INTENT_FUNC_ID = "intent_func_id";
    private static final String INTENT_INDEX = "intent_index";
    private int func_id;
    private List<ShowDataReference> showDataReferences;
    private XRefreshView refreshView;
    private ListView listView;
    private ShowVideoAdapter mAdapter;
    public RecyclerView.RecycledViewPool mPool;
    /**
     * Show ids already reported as watched during this activity instance, so each id is sent to
     * requestAddWatch at most once.
     */
    private final Set<Long> watchSet = new HashSet<>();
    /**
     * Last view chosen by playMedia; held weakly, so the referent may be gone, which is why
     * onPause and onResume null-check it.
     */
    private WeakReference<VideoItemView> itemReference;
    /**
     * Scratch list refilled and cleared on each playMedia pass, so it is empty between calls.
     */
    private final List<VideoItemView> itemViews = new ArrayList<>();
    public ShareUtil mShare;
    /**
     * Usable screen height in pixels for centring a tapped item; the status bar is subtracted when
     * the window is not translucent.
     */
    private int mShowHeight = 0;
    private int mListViewPaddingTop = 0;
    /**
     * Half the status bar height, set only below API 19 and subtracted from the centring offset in
     * setMediaPosition.
     */
    private int mPosOffset = 0;

    /**
     * Extras are added only when nonzero because onCreate reads both with a default of 0; a
     * func_id of 0 selects the user's own list in onLoadMore.
     */
    public static void showVideoList(Context context, int func_id, int index) {
        DLIntent intent = new DLIntent("garneRio.plugin_show", ShowVideoListActivity.class);
        if (func_id != 0) {
            intent.putExtra(INTENT_FUNC_ID, func_id);
        }
        if (index != 0) {
            intent.putExtra(INTENT_INDEX, index);
        }
        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        func_id = intent.getIntExtra(INTENT_FUNC_ID, 0);
        // Without a cached map, or with no non-empty list for this id, there is nothing to show,
        // so the activity finishes at once and never registers its listeners.
        if (ShowDBImpl.funcShowDatas == null) {
            showMessage("data list null");
            that.finish();
        } else {
            showDataReferences = ShowDBImpl.funcShowDatas.get(func_id, null);
            if (showDataReferences == null || showDataReferences.size() == 0) {
                showMessage("list no data");
                that.finish();
            } else {
                setContentView(R.layout.activity_show_video_list);
                mPool = new RecyclerView.RecycledViewPool();
                // Allows up to 50 recycled views of view type 0 in the pool exposed through the
                // public field.
                mPool.setMaxRecycledViews(0, 50);
                mShowHeight = ScreenlUtil.getScreenHeight(that);
                mListViewPaddingTop = getResources().getDimensionPixelOffset(R.dimen.common_dp_50);
                int statusBar = ScreenlUtil.getStatusBarHeight(that);
                // From API 19 the bars are translucent and content draws under the status bar, so
                // the list's top padding grows by the status bar height; on older versions the bar
                // still takes space, so its height comes off the usable height instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    that.findViewById(R.id.video_back_layout).setFitsSystemWindows(true);
                    mListViewPaddingTop += statusBar;
                } else {
                    mShowHeight -= statusBar;
                    mPosOffset = statusBar / 2;
                }
                init();
                final int index = intent.getIntExtra(INTENT_INDEX, 0);
                // Delayed by 100 ms so the list has laid out its children before jumping to the
                // requested row; playMedia finds nothing to play while getChildCount is 0.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (index != 0) {
                            listView.requestFocusFromTouch();
                            listView.setSelection(index);
                        }
                        playMedia(false);
                    }
                }, 100);
                ShowDBImpl.addOnShowChangeListener(this);
                ShowUtil.addOnGetShowListener(this);
                mShare = JumpUtil.getShareUtil(that);
            }
        }
    }

    /**
     * Animated variant used from onScroll; the data-change callbacks call playMedia(false)
     * instead.
     */
    private void playMedia() {
        playMedia(true);
    }

    private void playMedia(boolean anima) {
        VideoItemView playView = null;
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            if (view instanceof VideoItemView) {
                VideoItemView itemView = (VideoItemView) view;
                // The strict comparison keeps the earlier child on ties, e.g. two views both at
                // 100 percent leave the upper one chosen.
                if (playView == null || itemView.getVisibilityPercents() > playView.getVisibilityPercents()) {
                    playView = itemView;
                }
                itemViews.add(itemView);
            }
        }
        // Visits only the on-screen VideoItemViews collected above and stops each one except the
        // chosen view; zero-height placeholder rows are plain Views and never collected.
        for (VideoItemView itemView : itemViews) {
            if (itemView == playView) {
                itemView.playMedia(anima);
                addWatch(itemView.getData());
                checkReference(itemView);
            } else {
                itemView.stopMedia(anima);
            }
        }
        itemViews.clear();
    }

    /**
     * Replaces the weak reference only when a different view starts playing, so repeated scroll
     * callbacks on the same view keep the existing reference.
     */
    private void checkReference(VideoItemView itemView) {
        if (itemReference == null) {
            itemReference = new WeakReference<>(itemView);
        } else {
            VideoItemView view = itemReference.get();
            if (itemView != view) {
                itemReference = new WeakReference<>(itemView);
            }
        }
    }

    private void addWatch(ShowDataReference sdata) {
        if (sdata != null) {
            ShowData data = sdata.getShowData();
            // Skips shows without an id, shows whose uid equals the current user's uid from
            // BaseData, and ids already reported.
            if (data != null && data.show_id != 0 && data.uid != BaseData.getInstance(that).uid && !watchSet.contains(data.show_id)) {
                watchSet.add(data.show_id);
                ShowDBImpl.requestAddWatch(that, sdata);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the listeners added in onCreate so ShowDBImpl and ShowUtil stop calling back
        // into this destroyed activity.
        ShowUtil.removeOnGetShowListener(this);
        ShowDBImpl.removeOnShowChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests fresh show data on each resume, before the last played view is resumed.
        ShowUtil.updateShows(that);
        if (itemReference != null) {
            VideoItemView itemView = itemReference.get();
            if (itemView != null) {
                itemView.resume();
            }
        }
    }

    @Override
    public void onPause() {
        // The playing view is paused before the superclass pause runs.
        if (itemReference != null) {
            VideoItemView itemView = itemReference.get();
            if (itemView != null) {
                itemView.pause();
            }
        }
        super.onPause();
    }

    private void init() {
        that.findViewById(R.id.video_back_btn).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                that.finish();
            }
        });
        refreshView = (XRefreshView) findViewById(R.id.show_refresh);
        refreshView.setOnAbsListViewScrollListener(this);
        refreshView.setPullLoadEnable(true);
        HostInterface hi = HostImpl.getHostInterface(that);
        refreshView.setPinnedTime(hi.getRefreshPinnedTime());
        refreshView.setCustomFooterView(new ViewFooter(getContext()));
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore() {
                // A func_id of 0 means the user's own list; either request pages after the last
                // show id in the current list.
                if (func_id == 0) {
                    ShowUtil.requestMyShowList(that, ShowUtil.getLastShowId(showDataReferences));
                } else {
                    ShowUtil.requestFuncShowList(that, func_id, ShowUtil.getLastShowId(showDataReferences));
                }
            }
        });
        listView = (ListView) that.findViewById(R.id.video_listview);
        // Top padding computed in onCreate (common_dp_50, plus the status bar when translucent)
        // keeps the first row clear of the top area.
        listView.setPadding(0, mListViewPaddingTop, 0, 0);
        mAdapter = new ShowVideoAdapter(this, func_id, showDataReferences);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setMediaPosition(view, position);
            }
        });
    }

    /**
     * Scrolls a tapped video that is not already playing so it sits vertically centred. Example:
     * mShowHeight 1920, item height 600, padding 225, offset 0 give top = (1920 - 600) / 2 - 225 =
     * 435.
     */
    private void setMediaPosition(View item, int pos) {
        if (item instanceof VideoItemView) {
            VideoItemView itemView = (VideoItemView) item;
            if (!itemView.isPlay()) {
                int top = (mShowHeight - item.getHeight()) / 2 - mListViewPaddingTop - mPosOffset;
                listView.requestFocusFromTouch();
                listView.setSelectionFromTop(pos, top);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Re-evaluates playback on every scroll callback, so the playing video follows whichever
        // row is most visible.
        playMedia();
    }

    @Override
    public void onResult(boolean success, String reason) {
        // Hides the loading indicator and shows the reason from a request only when it is
        // non-empty.
        dismissLoad();
        if (!TextUtils.isEmpty(reason)) {
            showMessage(reason);
        }
    }

    @Override
    public void showResult(int func_id, long last_id, int size, String reason) {
        // Callbacks for other function ids are ignored. last_id 0 marks a reload from the start,
        // which ends pull-to-refresh; an empty reason means success, and a page of fewer than 10
        // items, e.g. size 7, passes true to loadCompleted.
        if (this.func_id == func_id) {
            if (last_id == 0) {
                refreshView.stopRefresh();
            }
            if (TextUtils.isEmpty(reason)) {
                refreshView.loadCompleted(size < 10);
            } else {
                refreshView.stopLoadMore();
                showMessage(reason);
            }
        }
    }

    @Override
    public void showAll() {
        // The list for ShowUtil.ATTENTION_FUNC_ID closes once it has no videos left; the nonzero
        // check keeps an unset value of 0 from matching the user's own list.
        if (ShowUtil.ATTENTION_FUNC_ID != 0 && ShowUtil.ATTENTION_FUNC_ID == func_id && mAdapter.getVideoCount() == 0) {
            that.finish();
        } else {
            mAdapter.notifyDataSetChanged();
            playMedia(false);
        }
    }

    /**
     * Same rule as showAll, but applied only to a change for this activity's function id.
     */
    @Override
    public void showFuncChange(int funcId) {
        if (funcId == func_id) {
            if (ShowUtil.ATTENTION_FUNC_ID != 0 && ShowUtil.ATTENTION_FUNC_ID == func_id && mAdapter.getVideoCount() == 0) {
                that.finish();
            } else {
                mAdapter.notifyDataSetChanged();
                playMedia(false);
            }
        }
    }

    @Override
    public void showChange(long showId, String reason) {
        // Any show change redraws the rows and re-picks the playing view, since the changed show
        // may be on screen.
        mAdapter.notifyDataSetChanged();
        playMedia(false);
    }

    @Override
    public void showDelete(long showId, String reason) {
        // Unlike showAll, a deletion closes the activity for any function id once no videos
        // remain.
        if (mAdapter.getVideoCount() == 0) {
            that.finish();
        } else {
            mAdapter.notifyDataSetChanged();
            playMedia(false);
        }
    }
}
