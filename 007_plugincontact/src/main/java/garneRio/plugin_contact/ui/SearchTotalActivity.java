/*
 * Runs the combined contact search and shows up to three hits from each of five categories:
 * friends, schools, classes, groups and circles. Each edit of the search box calls
 * SearchUtil.search with the trimmed text. When SearchUtil reports a result, updateSearchResult
 * rebuilds every section from SearchUtil's static lists. Result rows are reused through a pool:
 * reccleView empties the section lists into items, and getItem takes from that pool before
 * inflating a new row. A section's more button opens SearchTypeActivity for that category, and
 * destroying the screen removes the listener and then runs a search with a null key.
 */
package garneRio.plugin_contact.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.data.SearchData;
import garneRio.plugin_contact.utils.SearchUtil;
import garneRio.plugin_contact.view.ContactSearchEditText;
import garneRio.plugin_contact.view.ItemHolder;

public class SearchTotalActivity extends BasePluginActivity  {

	/**
	 * Each category uses three views from the same included layout: the outer section (…layout),
	 * the container of result rows (…list) and the more button (…more).
	 */
	LinearLayout friendmore;
	LinearLayout schoolmore;
	LinearLayout classmore;
	LinearLayout circlemore;
	LinearLayout groupmore;

	LinearLayout friendlist;
	LinearLayout schoollist;
	LinearLayout classlist;
	LinearLayout circlelist;
	LinearLayout grouplist;

	LinearLayout friendlayout;
	LinearLayout schoollayout;
	LinearLayout classlayout;
	LinearLayout circlelayout;
	LinearLayout grouplayout;

	ContactSearchEditText mSearchEdit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_total);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The watcher is detached while the shared key is restored, so setText does not trigger
		// another search; it is re-added so later typing still searches.
		mSearchEdit.removeTextChangedListener(searchTextWatcher);
		mSearchEdit.setText(SearchUtil.getSearchKey());
		mSearchEdit.addTextChangedListener(searchTextWatcher);
	}

	@Override
	public void onDestroy() {
		// The listener is removed before the null-key search, so this finishing screen is not
		// redrawn by that search's result.
		SearchUtil.removeSearchListener(searchListener);
		SearchUtil.search(null,that);
		super.onDestroy();
	}

	SearchUtil.onSearchListener searchListener;
	TextWatcher searchTextWatcher;
	private void initView() {
		friendlayout = (LinearLayout) findViewById(R.id.search_type_friend);
		// These children are found inside each section's own layout because all five sections
		// reuse the ids total_type_list, total_type_more and total_type_name.
		friendlist = (LinearLayout) friendlayout.findViewById(R.id.total_type_list);
		friendmore = (LinearLayout) friendlayout.findViewById(R.id.total_type_more);
		((TextView)friendlayout.findViewById(R.id.total_type_name)).setText("我的好友");
		friendmore.setOnClickListener(new UnDoubleClickListener() {
			@Override
			public void onUnDoubleClick(View view) {
				// Every more button passes true; the category constant chooses which full list
				// SearchTypeActivity shows.
				SearchTypeActivity.go(that,SearchTotalActivity.this, ItemHolder.SEARCH_TYPE_FRIEND,true);
			}
		});

		schoollayout = (LinearLayout) findViewById(R.id.search_type_school);
		schoollist = (LinearLayout) schoollayout.findViewById(R.id.total_type_list);
		schoolmore = (LinearLayout) schoollayout.findViewById(R.id.total_type_more);
		((TextView)schoollayout.findViewById(R.id.total_type_name)).setText("学校");
		schoolmore.setOnClickListener(new UnDoubleClickListener() {
			@Override
			public void onUnDoubleClick(View view) {
				SearchTypeActivity.go(that,SearchTotalActivity.this, ItemHolder.SEARCH_TYPE_SCHOOL,true);
			}
		});

		classlayout = (LinearLayout) findViewById(R.id.search_type_class);
		classlist = (LinearLayout) classlayout.findViewById(R.id.total_type_list);
		classmore = (LinearLayout) classlayout.findViewById(R.id.total_type_more);
		((TextView)classlayout.findViewById(R.id.total_type_name)).setText("班级");
		classmore.setOnClickListener(new UnDoubleClickListener() {
			@Override
			public void onUnDoubleClick(View view) {
				SearchTypeActivity.go(that,SearchTotalActivity.this, ItemHolder.SEARCH_TYPE_CLASS,true);
			}
		});

		grouplayout = (LinearLayout) findViewById(R.id.search_type_group);
		grouplist = (LinearLayout) grouplayout.findViewById(R.id.total_type_list);
		groupmore = (LinearLayout) grouplayout.findViewById(R.id.total_type_more);
		((TextView)grouplayout.findViewById(R.id.total_type_name)).setText("群组");
		groupmore.setOnClickListener(new UnDoubleClickListener() {
			@Override
			public void onUnDoubleClick(View view) {
				SearchTypeActivity.go(that,SearchTotalActivity.this, ItemHolder.SEARCH_TYPE_GROUP,true);
			}
		});

		circlelayout = (LinearLayout) findViewById(R.id.search_type_circle);
		circlelist = (LinearLayout) circlelayout.findViewById(R.id.total_type_list);
		circlemore = (LinearLayout) circlelayout.findViewById(R.id.total_type_more);
		((TextView)circlelayout.findViewById(R.id.total_type_name)).setText("家人");
		circlemore.setOnClickListener(new UnDoubleClickListener() {
			@Override
			public void onUnDoubleClick(View view) {
				SearchTypeActivity.go(that,SearchTotalActivity.this, ItemHolder.SEARCH_TYPE_CIRCLE,true);
			}
		});

		findViewById(R.id.search_cancel_text).setOnClickListener(mUnDoubleClickListener);
		mSearchEdit = (ContactSearchEditText) findViewById(R.id.search_edittext);
		// The listener is registered before the watcher is attached, so the result of the first
		// typed search already reaches updateSearchResult.
		searchListener = new SearchUtil.onSearchListener() {
			@Override
			public void result(String searchKey) {
				updateSearchResult(searchKey);
			}
		};
		SearchUtil.setOnSearchListener(searchListener);
		searchTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				SearchUtil.search(s.toString().trim(),that);
			}
		};
		mSearchEdit.addTextChangedListener(searchTextWatcher);
	}

	/**
	 * Pool of result rows taken off the section lists and shared by all five sections; separator
	 * lines never enter it.
	 */
	List<View> items;

	private void updateSearchResult(String searchKey) {
		// All five sections are emptied into the pool before any is rebuilt, so a row freed by one
		// category can be reused by another in the same pass.
		reccleView(friendlist);
		reccleView(schoollist);
		reccleView(classlist);
		reccleView(circlelist);
		reccleView(grouplist);
		// An empty or null key hides every section, whatever the result lists still hold.
		if(TextUtils.isEmpty(searchKey)) {
			friendlayout.setVisibility(View.GONE);
			schoollayout.setVisibility(View.GONE);
			classlayout.setVisibility(View.GONE);
			circlelayout.setVisibility(View.GONE);
			grouplayout.setVisibility(View.GONE);
		} else {
			View view;
			SearchData sData;
			// A section is shown only when its list is non-empty, and each of up to three hits is
			// preceded by a separator line. For example, 5 friends give three line-and-row pairs
			// and a visible more button, while 2 friends give two pairs and no more button.
			if (SearchUtil.friendSearch != null && !SearchUtil.friendSearch.isEmpty()) {
				friendlayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3 && i < SearchUtil.friendSearch.size(); i++) {
					addline(friendlist);
					sData = SearchUtil.friendSearch.get(i);
					view = getItem();
					ItemHolder.setData(that, this, (ItemHolder) view.getTag(), sData, searchKey, ItemHolder.SEARCH_TYPE_FRIEND);
					friendlist.addView(view);
				}
				// More is shown only when some hits are left out, that is, when the size exceeds
				// the three rows drawn.
				if (SearchUtil.friendSearch.size() > 3) {
					friendmore.setVisibility(View.VISIBLE);
				} else {
					friendmore.setVisibility(View.GONE);
				}
			} else {
				friendlayout.setVisibility(View.GONE);
			}
			// The school, class, group and circle sections below follow the same steps, each with
			// its own list, item type and more button.
			if (SearchUtil.schoolSearch != null && !SearchUtil.schoolSearch.isEmpty()) {
				schoollayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3 && i < SearchUtil.schoolSearch.size(); i++) {
					addline(schoollist);
					sData = SearchUtil.schoolSearch.get(i);
					view = getItem();
					ItemHolder.setData(that, this, (ItemHolder) view.getTag(), sData, searchKey, ItemHolder.SEARCH_TYPE_SCHOOL);
					schoollist.addView(view);
				}
				if (SearchUtil.schoolSearch.size() > 3) {
					schoolmore.setVisibility(View.VISIBLE);
				} else {
					schoolmore.setVisibility(View.GONE);
				}
			} else {
				schoollayout.setVisibility(View.GONE);
			}
			if (SearchUtil.classSearch != null && !SearchUtil.classSearch.isEmpty()) {
				classlayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3 && i < SearchUtil.classSearch.size(); i++) {
					addline(classlist);
					sData = SearchUtil.classSearch.get(i);
					view = getItem();
					ItemHolder.setData(that, this, (ItemHolder) view.getTag(), sData, searchKey, ItemHolder.SEARCH_TYPE_CLASS);
					classlist.addView(view);
				}
				if (SearchUtil.classSearch.size() > 3) {
					classmore.setVisibility(View.VISIBLE);
				} else {
					classmore.setVisibility(View.GONE);
				}
			} else {
				classlayout.setVisibility(View.GONE);
			}
			if (SearchUtil.groupSearch != null && !SearchUtil.groupSearch.isEmpty()) {
				grouplayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3 && i < SearchUtil.groupSearch.size(); i++) {
					addline(grouplist);
					sData = SearchUtil.groupSearch.get(i);
					view = getItem();
					ItemHolder.setData(that, this, (ItemHolder) view.getTag(), sData, searchKey, ItemHolder.SEARCH_TYPE_GROUP);
					grouplist.addView(view);
				}
				if (SearchUtil.groupSearch.size() > 3) {
					groupmore.setVisibility(View.VISIBLE);
				} else {
					groupmore.setVisibility(View.GONE);
				}
			} else {
				grouplayout.setVisibility(View.GONE);
			}
			if (SearchUtil.circleSearch != null && !SearchUtil.circleSearch.isEmpty()) {
				circlelayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < 3 && i < SearchUtil.circleSearch.size(); i++) {
					addline(circlelist);
					sData = SearchUtil.circleSearch.get(i);
					view = getItem();
					ItemHolder.setData(that, this, (ItemHolder) view.getTag(), sData, searchKey, ItemHolder.SEARCH_TYPE_CIRCLE);
					circlelist.addView(view);
				}
				if (SearchUtil.circleSearch.size() > 3) {
					circlemore.setVisibility(View.VISIBLE);
				} else {
					circlemore.setVisibility(View.GONE);
				}
			} else {
				circlelayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds a full-width divider 1 pixel tall, indented on the left by common_dp_20, to whichever
	 * section list is being filled. The divider has no tag, which is how reccleView tells it apart
	 * from a result row and drops it instead of pooling it.
	 */
	private void addline(LinearLayout friendlist) {
		View line = new View(that);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
		params.setMargins(that.getResources().getDimensionPixelSize(R.dimen.common_dp_20),0,0,0);
		line.setLayoutParams(params);
		line.setBackgroundColor(that.getResources().getColor(R.color.stroke_light));
		friendlist.addView(line);
	}

	/**
	 * Always removes index 0 until the layout is empty, so the loop runs once per child. Only
	 * views with a tag, the rows from ItemHolder.inflate, go into the pool.
	 */
	private void reccleView(LinearLayout layout) {
		View view;
		if(items == null) {
			items = new ArrayList<>();
		}
		while(layout.getChildCount() > 0) {
			view = layout.getChildAt(0);
			if(view.getTag() != null) {
				items.add(view);
			}
			layout.removeViewAt(0);
		}
	}

	private View getItem() {
		View view;
		// The pool is used first-in, first-out, and a new row is inflated only when it is empty.
		// The number of rows ever inflated therefore stays at the most rows shown at once, at most
		// fifteen (five sections of three).
		if(items == null || items.isEmpty()) {
			view = ItemHolder.inflate(this,null);
		} else {
			view = items.get(0);
			items.remove(0);
		}
		return view;
	}

	@Override
	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx() {
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()) {
					// Cancel only closes the screen; the listener removal and the null-key search
					// happen in onDestroy.
					case R.id.search_cancel_text:
						finish();
						break;
				}
			}
		};
	}
}
