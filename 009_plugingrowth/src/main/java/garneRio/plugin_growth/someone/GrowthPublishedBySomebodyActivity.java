/*
 * Shows the growth posts published by one user, whose uid arrives as the "uid" extra set by go.
 * onCreate registers broadcast receivers, subscribes to GrowthRequest's someone-growth callback
 * and exposes growthDatas by uid through a weak reference in the static uid_GrowthDatas map. It
 * then starts a network page request while a cache thread loads cached posts and locally queued
 * sends. onSomeoneGrowth merges queued sends, refreshes the adapter and switches the footer, and
 * scrolling near the footer asks for the next page. The receivers patch the shared growthDatas
 * list in place, and onDestroy caches the list and undoes every registration.
 */
package garneRio.plugin_growth.someone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.GrowthData_p;
import com.support.bean.growth.util.GrowthCatchUtil;
import com.support.db.dbdata.person.PersonData;
import com.support.db.dbdata.person.PersonEx;
import com.support.db.dbdata.person.RelationData;
import com.support.db.dbdata.person.onPersonListener;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_growth.GrowthpublishActivity;
import garneRio.plugin_growth.R;
import garneRio.plugin_growth.util.FilterDataUtil;
import garneRio.plugin_growth.util.GrowthRequest;

public class GrowthPublishedBySomebodyActivity extends BasePluginTitleActivity implements AbsListView.OnScrollListener, GrowthRequest.onSomeoneGrowthListener {
	/**
	 * Queued local sends loaded on the cache thread; it stays null until that load finishes, which
	 * is why removesend checks for null.
	 */
	List<GrowthData_p> send_list;
	private final List<GrowthData> growthDatas = new ArrayList<>();
	private GrowthPublishedBySomebodyAdapter adapter;

	ImageView avatarImageView;
	TextView name, autograph, publishText;

	/**
	 * Whether addLocalData merged any queued sends into growthDatas; onSomeoneGrowth uses it to
	 * decide whether the list must be re-sorted.
	 */
	private boolean add_local = false;
	View loadView, loadComplete;
	/**
	 * isGetData blocks overlapping page requests from onScroll; autoGet marks a scroll-triggered
	 * request so that its failure schedules one retry.
	 */
	private boolean isGetData = false, autoGet = false;

	int loadingSize;

	long mTargetuid;//查看的人
	/**
	 * Builds a plugin intent for this package and starts it through the plugin manager; onCreate
	 * reads the uid back from the same "uid" extra.
	 */
	public static void go(Context that, long uid) {
		DLIntent intent = new DLIntent("garneRio.plugin_growth", GrowthPublishedBySomebodyActivity.class);
		intent.putExtra("uid", uid);
		DLPluginManager.getInstance(that).startPluginActivity(that, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action:publish_result_growth");
		// Both receivers are registered before the uid check because onDestroy unregisters both
		// unconditionally, and unregistering a receiver that was never registered throws.
		that.registerReceiver(broadcastReceiver, intentFilter);

		IntentFilter locatlintentFilter = new IntentFilter();
		locatlintentFilter.addAction("action:action_delete_growth_success");
		locatlintentFilter.addAction("action:update_growth");
		locatlintentFilter.addAction("action:publish_growth");
		LocalBroadcastManager.getInstance(that).registerReceiver(localbroadcastReceiver, locatlintentFilter);

		// A missing extra yields the default 0, so the activity closes instead of loading a list
		// for no user.
		mTargetuid = getIntent().getLongExtra("uid", 0);
		if (mTargetuid == 0) {
			showMessage("uid 0");
			that.finish();
			return;
		}

		GrowthRequest.addOnSomeoneGrowthListener(this);
		if (uid_GrowthDatas == null) {
			uid_GrowthDatas = new LongSparseArray<>();
		}
		// The map is created lazily and shared by all instances; a second open page for the same
		// uid overwrites this entry.
		uid_GrowthDatas.put(mTargetuid, new WeakReference<>(growthDatas));
		setContentView(R.layout.activity_growth_published_by_somebody);
		initView();
		setPerson();
		// The network request starts before the cache load, so the UI callback below has to handle
		// a list that may already be filled.
		requestHisGrowthList();
		final GrowthCatchUtil catchUtil = GrowthCatchUtil.getInstance(that);
		GrowthCatchUtil.GROWTH_CACHE_THREAD.execute(new Runnable() {
			@Override
			public void run() {
				final List<GrowthData> localDatas = catchUtil.getSomeoneCatchList(mTargetuid);
				final List<GrowthData_p> localList = catchUtil.getSendList();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						send_list = localList;
						// If nothing has arrived yet, cached posts seed the list and the adapter
						// always refreshes; otherwise only queued sends are merged, with a refresh
						// only when the merge added something.
						if (growthDatas.isEmpty()) {
							if (localDatas != null) {
								growthDatas.addAll(localDatas);
							}
							add_local = GrowthCatchUtil.addLocalData(growthDatas, send_list);
							adapter.update();
						} else {
							add_local = GrowthCatchUtil.addLocalData(growthDatas, send_list);
							if (add_local) {
								adapter.update();
							}
						}
						updatePublishText();
					}
				});
			}
		});
	}

	/**
	 * Null whenever no instance is alive; onDestroy sets it back to null once the last uid entry
	 * is removed.
	 */
	public static LongSparseArray<WeakReference<List<GrowthData>>> uid_GrowthDatas = null;

	@Override
	public void onDestroy() {
		GrowthRequest.removeOnSomeoneGrowthListener(this);
		that.unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(that).unregisterReceiver(localbroadcastReceiver);
		// An empty list is not written to the cache.
		if (growthDatas.size() > 0) {
			GrowthCatchUtil.getInstance(that).catchSomeoneList(mTargetuid, growthDatas);
		}
		if (uid_GrowthDatas != null) {
			uid_GrowthDatas.remove(mTargetuid);
			if (uid_GrowthDatas.size() == 0) {
				uid_GrowthDatas = null;
			}
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.resume();
	}

	@Override
	public void onPause() {
		adapter.pause();
		super.onPause();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action:publish_result_growth")) {
				String growth = intent.getStringExtra("growth");
				if (TextUtils.isEmpty(growth))
					return;
				GrowthData_p growthData_p = null;
				try {
					growthData_p = new GrowthData_p(new JSONObject(growth));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (growthData_p == null)
					return;
				// Only state 6 is handled. It finds the post whose id equals the result's
				// client_sign, drops that send from send_list and copies the server's data into
				// the existing entry in place.
				switch (growthData_p.state) {
					case 6:
						for (GrowthData gdata : growthDatas) {
							if (growthData_p.client_sign == gdata.id) {
								removesend(growthData_p.client_sign);
								gdata.copy(growthData_p.growthData);
								adapter.notifyDataSetChanged();
								return;
							}
						}
						break;
				}
			}
		}
	};

	//本地刷新广播
	BroadcastReceiver localbroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				case "action:action_delete_growth_success": {//删除
					int growthid = intent.getIntExtra("growth_id", 0);
					delete(growthid);
					break;
				}
				case "action:update_growth": {//更新
					GrowthData data = intent.getParcelableExtra("growth");
					updateGrowth(data);
					break;
				}
				case "action:publish_growth": {//发布
					// New posts are only prepended on the viewer's own page, since a publish comes
					// from the current user.
					if (mTargetuid == BaseData.getInstance(that).uid) {
						GrowthData growth = intent.getParcelableExtra("growth");
						growthDatas.add(0, growth);
						adapter.update();
						updatePublishText();
					}
				}
				break;
			}
		}
	};

	/**
	 * Removes the first queued send with this sign; returning right after the remove keeps the
	 * foreach from continuing on a modified list, which would throw
	 * ConcurrentModificationException.
	 */
	private void removesend(int sign) {
		if (send_list != null) {
			for (GrowthData_p data_p : send_list) {
				if (data_p.client_sign == sign) {
					send_list.remove(data_p);
					return;
				}
			}
		}
	}

	private void updateGrowth(GrowthData data) {
		if (data == null)
			return;
		// Replaces the matching entry's contents in place, so notifyDataSetChanged is enough
		// because the item count is unchanged.
		for (GrowthData gdata : growthDatas) {
			if (data.id == gdata.id) {
				gdata.copy(data);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	private void delete(int growthid) {
		// Negative ids mark locally queued posts, so they are dropped from send_list as well as
		// from the displayed list.
		if (growthid < 0) {
			removesend(growthid);
		}
		for (GrowthData data : growthDatas) {
			if (data.id == growthid) {
				growthDatas.remove(data);
				adapter.update();
				updatePublishText();
				// Breaking right after the remove avoids ConcurrentModificationException from the
				// foreach.
				break;
			}
		}
	}

	private void initView() {
		XRefreshView refreshView = (XRefreshView) that.findViewById(R.id.growth_published_by_somebody_refresh);
		refreshView.setOnAbsListViewScrollListener(GrowthPublishedBySomebodyActivity.this);
		ListView listView = (ListView) that.findViewById(R.id.growth_published_by_somebody_listview);
		LayoutInflater inflater = LayoutInflater.from(that);
		View listHead = inflater.inflate(R.layout.item_growth_top, listView, false);
		View viewfoot = inflater.inflate(R.layout.view_growth_foot_layout, listView, false);
		listView.addHeaderView(listHead);
		listView.addFooterView(viewfoot);
		//---------------------head
		LinearLayout mylayout = (LinearLayout) listHead.findViewById(R.id.item_growth_top_myself_layout);
		publishText = (TextView) listHead.findViewById(R.id.item_growth_top_myself_publish_text);
		// The publish button in the header appears only when the viewed user is the current user.
		if (mTargetuid == BaseData.getInstance(that).uid) {
			mylayout.setVisibility(View.VISIBLE);
			listHead.findViewById(R.id.item_growth_top_myself_publish_image).setOnClickListener(new UnDoubleClickListener() {
				@Override
				public void onUnDoubleClick(View v) {
					GrowthpublishActivity.publish(that);
				}
			});
		} else {
			mylayout.setVisibility(View.GONE);
		}
		name = (TextView) listHead.findViewById(R.id.item_growth_top_name);
		autograph = (TextView) listHead.findViewById(R.id.item_growth_top_autograph);
		avatarImageView = (ImageView) listHead.findViewById(R.id.item_growth_top_avatar);
		avatarImageView.setOnClickListener(new UnDoubleClickListener() {
			@Override
			public void onUnDoubleClick(View v) {
				mHostInterface.goUserCenterActivity(that, mTargetuid);
			}
		});
		//----------foot loading
		loadingSize = getResources().getDimensionPixelSize(R.dimen.common_dp_40);
		RelativeLayout loadLayout = (RelativeLayout) viewfoot.findViewById(R.id.growth_loading_layout);
		loadComplete = viewfoot.findViewById(R.id.growth_loading_complete);
		// The footer spinner comes from the host and stays hidden until showLoadmore decides that
		// more pages exist.
		loadView = mHostInterface.getFootGifview();
		loadLayout.addView(loadView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loadView.setVisibility(View.GONE);
		//--------------------list
		adapter = new GrowthPublishedBySomebodyAdapter(this, mTargetuid, growthDatas);
		listView.setAdapter(adapter);
	}

	private void setPerson() {
		BaseData baseData = BaseData.getInstance(that);
		// The viewer's own profile comes straight from BaseData; an empty nickname falls back to
		// the uid as text.
		if (mTargetuid == baseData.uid) {
			String str = baseData.nick_name;
			if (TextUtils.isEmpty(str)) {
				str = String.valueOf(mTargetuid);
			}
			name.setText(str);
			setTitleMiddle(str);
			FileCacheForImage.DisplayImage(baseData.img_thumbnail, avatarImageView, FileCacheForImage.Options.getDefaultHeadOptions(that));
			autograph.setText(baseData.remark);
		} else
		{
			// Other users are fetched asynchronously from the host; a null relation leaves a
			// loading placeholder and the default avatar.
			mHostInterface.getPersonInfo(mTargetuid, new onPersonListener() {
				@Override
				public void result(RelationData relationEx, PersonEx personEx) {
					setPerson(relationEx, personEx == null ? null : personEx.remark);
				}
			});
		}
	}

	private void setPerson(RelationData r, String autostr) {
		if (r != null) {
			String str = r.getShowName();
			PersonData p = r.getPersonData();
			FileCacheForImage.DisplayImage(p == null ? null : p.img_thumbnail, avatarImageView, FileCacheForImage.Options.getDefaultHeadOptions(that));
			name.setText(str);
			setTitleMiddle(str);
		} else {
			name.setText("加载中...");
			avatarImageView.setImageDrawable(ResourcesUtil.getInstance(that).getDefaultHeadDrawable());
		}
		autograph.setText(autostr);
	}

	public void requestHisGrowthList() {
		// Paging cursor taken from the posts already in the list, so each call continues after the
		// current tail.
		int growthid = FilterDataUtil.getGrowthDatasLastId(growthDatas);
		isGetData = true;
		GrowthRequest.requestSomeoneGrowthList(that, mTargetuid, growthid, new onRequestListener() {
			@Override
			public void onResult(boolean success, String reason) {
				isGetData = false;
				if (!success) {
					showMessage(reason);
					// Only scroll-triggered requests retry, and autoGet is cleared first. The
					// retry therefore runs with autoGet false, so a second failure does not
					// schedule a third attempt.
					if (autoGet) {
						autoGet = false;
						//2秒重试
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								requestHisGrowthList();
							}
						}, 2000);
					}
				}
			}
		});
	}

	@Override
	public void initTitle() {
		// Initial title only; setPerson later replaces it with the user's display name.
		if (mTargetuid == BaseData.getInstance(that).uid) {
			setTitleMiddle("我发布的");
		} else {
			setTitleMiddle("TA发布的");
		}
		setDefaultBack();
	}

	private void showLoadmore(boolean complete) {
		// The spinner shows only when there are items and more pages may follow; otherwise the
		// completion view shows.
		if (adapter.getCount() > 0 && !complete) {
			loadView.setVisibility(View.VISIBLE);
			loadComplete.setVisibility(View.GONE);
		} else {
			loadView.setVisibility(View.GONE);
			loadComplete.setVisibility(View.VISIBLE);
		}
		updatePublishText();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
		if (loadView.getVisibility() == View.VISIBLE) {//加载更多图标可见
			// totalItemCount includes the header and footer, so more than 2 means at least one
			// post. With 12 items, the footer is index 11 and the last post index 10, so the
			// request fires once first+visible reaches 11, when the last post is visible.
			if (!isGetData && totalItemCount > 2 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1) && !growthDatas.isEmpty()) {
				autoGet = true;
				requestHisGrowthList();
			}
		}
	}

	@Override
	public void onSomeoneGrowth(long target_uid, int size, int last_id) {
		if (mTargetuid == target_uid) {
			if (last_id == 0) {
				add_local = GrowthCatchUtil.addLocalData(growthDatas, send_list);
			}
			if (add_local) {
				GrowthCatchUtil.sortGrowthDatas(growthDatas);
			}
			adapter.update();
			showLoadmore(size < 10);
		}
	}

	/**
	 * Shows the empty-state publish hint only when the list is empty, and changes visibility only
	 * when it differs from the current state.
	 */
	private void updatePublishText() {
		if (growthDatas.size() == 0) {
			if (publishText.getVisibility() != View.VISIBLE) {
				publishText.setVisibility(View.VISIBLE);
			}
		} else {
			if (publishText.getVisibility() != View.GONE) {
				publishText.setVisibility(View.GONE);
			}
		}
	}
}
