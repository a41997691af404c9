/*
 * Shows one category of the shared SearchUtil results, with the key also held in SearchUtil. Each
 * text change runs SearchUtil.search, and the listener registered here refreshes the list when
 * SearchUtil calls it back. onResume puts the current key in the box with the watcher detached, so
 * showing it starts no search. Back clears the key unless the page came from the total search;
 * cancel always clears it and, in that case, also closes SearchTotalActivity.
 */
package garneRio.plugin_contact.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;

import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.data.SearchData;
import garneRio.plugin_contact.utils.SearchUtil;
import garneRio.plugin_contact.view.ContactSearchEditText;
import garneRio.plugin_contact.view.ItemHolder;

/**
 * Every local search hit of one kind: type 0 friends, 1 classes, 2 family, 3 schools, 4 groups
 * (the ItemHolder.SEARCH_TYPE_* values). fromTotal says it was opened from SearchTotalActivity,
 * which then keeps the search key and closes with it on cancel.
 */
public class SearchTypeActivity extends BasePluginActivity {

	/**
	 * Opens the page as a standalone search, so leaving it clears the key.
	 */
	public static void go(Activity that, Context pluginContext, int type) {
		go(that, pluginContext, type, false);
	}

	public static void go(Activity that, Context pluginContext, int type, boolean fromTotal) {
		// The intent names the plugin package and class and is started through the plugin manager.
		DLIntent startIntent = new DLIntent(pluginContext.getPackageName(), SearchTypeActivity.class);
		startIntent.putExtra("type", type);
		startIntent.putExtra("fromTotal", fromTotal);
		DLPluginManager.getInstance(that).startPluginActivity(that, startIntent);
	}

	int searchType = 0;
	boolean fromTotal = false;
	ContactSearchEditText mSearchEdit;
	SearchAdapter searchAdapter;
	ListView searchList;
	/**
	 * Kept so onDestroy can remove this exact listener.
	 */
	SearchUtil.onSearchListener searchListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_type);
		searchType = getIntent().getIntExtra("type", 0);
		fromTotal = getIntent().getBooleanExtra("fromTotal", false);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Detached while the stored key is written back, so restoring the text starts no search.
		mSearchEdit.removeTextChangedListener(textWatcher);
		mSearchEdit.setText(SearchUtil.getSearchKey());
		mSearchEdit.addTextChangedListener(textWatcher);
		// The shared results may have changed while the page was hidden.
		searchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		SearchUtil.removeSearchListener(searchListener);
		super.onDestroy();
	}

	private void initView() {
		String[] names = {"我的好友", "班级", "家人", "学校", "群组"};
		((TextView) findViewById(R.id.search_type_name)).setText(searchType >= 0 && searchType < names.length ? names[searchType] : "");
		findViewById(R.id.search_back).setOnClickListener(mUnDoubleClickListener);
		findViewById(R.id.search_cancel_text).setOnClickListener(mUnDoubleClickListener);
		mSearchEdit = (ContactSearchEditText) findViewById(R.id.search_edittext);
		searchListener = new SearchUtil.onSearchListener() {
			@Override
			public void result(String searchKey) {
				searchAdapter.notifyDataSetChanged();
			}
		};
		// Registered here and removed in onDestroy.
		SearchUtil.setOnSearchListener(searchListener);
		searchList = (ListView) findViewById(R.id.search_result_list);
		searchAdapter = new SearchAdapter();
		searchList.setAdapter(searchAdapter);
	}

	private List<SearchData> results() {
		// Maps the ItemHolder type constants to SearchUtil's lists; any other type gives null,
		// which the adapter shows as empty.
		switch (searchType) {
			case ItemHolder.SEARCH_TYPE_FRIEND:
				return SearchUtil.friendSearch;
			case ItemHolder.SEARCH_TYPE_CLASS:
				return SearchUtil.classSearch;
			case ItemHolder.SEARCH_TYPE_CIRCLE:
				return SearchUtil.circleSearch;
			case ItemHolder.SEARCH_TYPE_SCHOOL:
				return SearchUtil.schoolSearch;
			case ItemHolder.SEARCH_TYPE_GROUP:
				return SearchUtil.groupSearch;
		}
		return null;
	}

	final class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the shared list on every call and keeps no copy, so new results show after
			// notifyDataSetChanged.
			List<SearchData> list = results();
			return list == null ? 0 : list.size();
		}

		@Override
		public SearchData getItem(int position) {
			return results().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// getView reads the holder back from the inflated view's tag.
				convertView = ItemHolder.inflate(SearchTypeActivity.this, parent);
			}
			// Each row gets the item with the current key and the page's type.
			ItemHolder.setData(that, SearchTypeActivity.this, (ItemHolder) convertView.getTag(), getItem(position), SearchUtil.getSearchKey(), searchType);
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// Opened from the total search, the key stays for that screen; otherwise it is cleared.
		if (!fromTotal) {
			// Detached first, so no text change while closing starts another search.
			mSearchEdit.removeTextChangedListener(textWatcher);
			SearchUtil.search(null, that);
		}
		finish();
	}

	@Override
	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx() {
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()) {
					case R.id.search_back:
						back();
						break;
					case R.id.search_cancel_text:
						// Detached for the same reason as in back().
						mSearchEdit.removeTextChangedListener(textWatcher);
						if (fromTotal) {
							// Closes the total search too, so cancel leaves both search pages.
							ActivityListUtil.finishActivity(that, SearchTotalActivity.class);
						}
						SearchUtil.search(null, that);
						finish();
						break;
				}
			}
		};
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so "  ab " searches "ab" and blanks alone search an empty key.
			SearchUtil.search(s.toString().trim(), that);
		}
	};
}
