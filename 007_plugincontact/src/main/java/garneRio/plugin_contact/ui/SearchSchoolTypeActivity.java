/*
 * Shows one category of a school-scoped contact search (contacts, groups or classes, chosen by the
 * "type" extra) as a list for the school given by "schoolid". Each edit of the search box is
 * trimmed and passed to SearchUtil.searchSchoolTotal. SearchUtil holds the results in static lists
 * and keeps the current key, and the registered listener makes SearchAdapter re-read those lists.
 * Back resets the school search only when the screen was opened directly; cancel always resets it
 * and also closes the earlier search screens that fromLast names.
 */
package garneRio.plugin_contact.ui;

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
import com.support.db.dbdata.DBCacheImpl;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.data.SearchData;
import garneRio.plugin_contact.utils.SearchUtil;
import garneRio.plugin_contact.view.ContactSearchEditText;

public class SearchSchoolTypeActivity extends BasePluginActivity {
	public final static int LAST_NULL = 0;//直接从联系人搜索
	public final static int LAST_SCHOOL = 1;//从学校列表搜索
	public final static int LAST_TOTAL = 2;//从完整列表搜索
	/**
	 * Opens the screen with LAST_NULL, so cancel closes no other search screen and back resets the
	 * school search.
	 */
	public static void go(Context that,Context pluginContext,int schoolid,int type) {
		go(that,pluginContext,schoolid,type,LAST_NULL);
	}
	/**
	 * fromLast is stored under "fromLast" and should be one of the LAST_* constants. back() and
	 * the cancel button use it to decide what to reset and what to close.
	 */
	public static void go(Context that,Context pluginContext,int schoolid,int type,int fromLast) {
		DLIntent startIntent = new DLIntent(pluginContext.getPackageName(),
				SearchSchoolTypeActivity.class);
		startIntent.putExtra("type", type);
		startIntent.putExtra("fromLast", fromLast);
		startIntent.putExtra("schoolid", schoolid);
		DLPluginManager.getInstance(that).startPluginActivity(that,
				startIntent);
	}

	/**
	 * Selects which SearchUtil result list SearchAdapter reads, compared against
	 * SchoolItemHolder's SCHOOL_TYPE_* values.
	 */
	int searchType = 0;
	int fromLast = 0;
	ContactSearchEditText mSearchEdit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_school_type);
		searchType = getIntent().getIntExtra("type", 0);
		fromLast = getIntent().getIntExtra("fromLast", LAST_NULL);
		// Read before initView because the watcher, the adapter and the name lookup below all use
		// it; with no extra it is 0.
		schoolid = getIntent().getIntExtra("schoolid", 0);
		initView();
		schoolView.setText(DBCacheImpl.gett_school_name(schoolid));
	}
	@Override
	public void onResume() {
		super.onResume();
		// The watcher is detached while the shared key is restored, so setText does not fire
		// afterTextChanged and start another search; it is re-added so later typing still
		// searches.
		mSearchEdit.removeTextChangedListener(textWatcher);
		mSearchEdit.setText(SearchUtil.getSearchKey());
		mSearchEdit.addTextChangedListener(textWatcher);
	}

	@Override
	public void onDestroy() {
		SearchUtil.removeSearchListener(searchListener);
		super.onDestroy();
	}

	int schoolid;
	TextView schoolView;
	SearchAdapter searchAdapter;
	ListView searchList;
	SearchUtil.onSearchListener searchListener;
	private void initView() {
		schoolView = (TextView) findViewById(R.id.search_school_name);
		findViewById(R.id.search_back).setOnClickListener(mUnDoubleClickListener);
		findViewById(R.id.search_cancel_text).setOnClickListener(mUnDoubleClickListener);
		mSearchEdit = (ContactSearchEditText) findViewById(R.id.search_edittext);
		// A reported result only tells the adapter to re-read SearchUtil's static lists; the key
		// argument is not used here.
		searchListener = new SearchUtil.onSearchListener() {
			@Override
			public void result(String searchKey) {
				searchAdapter.notifyDataSetChanged();
			}
		};
		SearchUtil.setOnSearchListener(searchListener);
		// When opened from another search screen, the box starts with that screen's key. This runs
		// before the watcher is attached, so it starts no search.
		if(fromLast != LAST_NULL) {
			mSearchEdit.setText(SearchUtil.getSearchKey());
		}
		mSearchEdit.addTextChangedListener(textWatcher);
		searchList = (ListView) findViewById(R.id.search_result_list);
		searchAdapter = new SearchAdapter();
		searchList.setAdapter(searchAdapter);
	}

	/**
	 * Rows come straight from SearchUtil's static per-type lists, so there is no local copy to
	 * keep in sync. An unknown searchType gives a count of 0.
	 */
	final class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			switch (searchType){
				case SearchSchoolActivity.SchoolItemHolder.SCHOOL_TYPE_CONTACT://联系人
					// A list that has not been filled yet counts as empty.
					if(SearchUtil.schoolsearchContacts!= null) {
						count = SearchUtil.schoolsearchContacts.size();
					}
					break;
				case SearchSchoolActivity.SchoolItemHolder.SCHOOL_TYPE_GROUP://群组
					if(SearchUtil.schoolsearchGroup!= null) {
						count = SearchUtil.schoolsearchGroup.size();
					}
					break;
				case SearchSchoolActivity.SchoolItemHolder.SCHOOL_TYPE_CLASS://班级
					if(SearchUtil.schoolsearchClass!= null) {
						count = SearchUtil.schoolsearchClass.size();
					}
					break;
			}
			return count;
		}

		@Override
		public SearchData getItem(int position) {
			SearchData data = null;
			switch (searchType){
				case SearchSchoolActivity.SchoolItemHolder.SCHOOL_TYPE_CONTACT://联系人
					// No null check is needed, because positions are only below getCount, and
					// getCount is 0 when the list is null.
					data = SearchUtil.schoolsearchContacts.get(position);
					break;
				case SearchSchoolActivity.SchoolItemHolder.SCHOOL_TYPE_GROUP://群组
					data = SearchUtil.schoolsearchGroup.get(position);
					break;
				case SearchSchoolActivity.SchoolItemHolder.SCHOOL_TYPE_CLASS://班级
					data = SearchUtil.schoolsearchClass.get(position);
					break;
			}
			return data;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows come from SchoolItemHolder.inflate, which must store the holder read below
			// as the view's tag; recycled rows keep their tag.
			if(convertView == null) {
				convertView = SearchSchoolActivity.SchoolItemHolder.inflate(SearchSchoolTypeActivity.this);
			}
			SearchSchoolActivity.SchoolItemHolder holder = (SearchSchoolActivity.SchoolItemHolder) convertView.getTag();
			SearchSchoolActivity.SchoolItemHolder.setData(that,SearchSchoolTypeActivity.this,holder,schoolid,getItem(position),SearchUtil.getSearchKey(),searchType);
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// Only a directly opened screen resets the school search on back; a calling search screen
		// keeps the shared results. The watcher is detached first so closing cannot start a
		// search.
		if(fromLast == LAST_NULL) {
			mSearchEdit.removeTextChangedListener(textWatcher);
			SearchUtil.searchSchoolTotal(0,null,this,fromLast == LAST_TOTAL);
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
						mSearchEdit.removeTextChangedListener(textWatcher);
						// From the full list, cancel also closes the total, type and school
						// screens; from a school list it closes only the school screen.
						if(fromLast == LAST_TOTAL) {
							ActivityListUtil.finishActivity(that, SearchTotalActivity.class);
							ActivityListUtil.finishActivity(that,SearchTypeActivity.class);
							ActivityListUtil.finishActivity(that,SearchSchoolActivity.class);
						} else if(fromLast == LAST_SCHOOL) {
							ActivityListUtil.finishActivity(that, SearchSchoolActivity.class);
						}
						// Unlike back, cancel resets the school search whatever fromLast is.
						SearchUtil.searchSchoolTotal(0,null,SearchSchoolTypeActivity.this,fromLast == LAST_TOTAL);
						finish();
						break;
				}
			}
		};
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate calls initView and when
	 * onResume swaps it.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Searches within this school using the trimmed text, e.g. "  li " searches "li". The
			// last argument tells SearchUtil whether the flow started at the full list.
			SearchUtil.searchSchoolTotal(schoolid,s.toString().trim(),that,fromLast == LAST_TOTAL);
		}
	};
}
