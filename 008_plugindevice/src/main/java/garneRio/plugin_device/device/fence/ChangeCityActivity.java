/*
 * Lets the user pick a city and returns it to the caller. A database read runs on
 * CityDataDBImpl.DB_THREAD and groups cities by the initial character PinyinUtil gives for each
 * name. The letters are sorted, and each group is sorted with a Chinese-locale Collator. The
 * results are then published on the UI thread into charList and mapcitys, which feed the
 * expandable list. Text in the search box runs a delayed search that swaps the scroll panel for a
 * RecyclerView of matches. Tapping a city in either list puts it in the "city" extra with
 * RESULT_OK and finishes. The adapters read the activity's fields directly, so those fields are
 * replaced on the UI thread and followed by notifyDataSetChanged.
 */
package garneRio.plugin_device.device.fence;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.support.layout.BasePluginTitleActivity;
import com.support.layout.DividerItemDecoration;
import com.support.layout.UnDoubleClickListener;
import com.support.util.PinyinUtil;
import com.support.view.NoScrollGridView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.fence.city.CityData;
import garneRio.plugin_device.device.fence.city.CityDataDBImpl;

/**
 * 切换城市
 * */
public class ChangeCityActivity extends BasePluginTitleActivity {
    EditText searchEdit;
    RecyclerView searchRecyclerView;
    SearchAdapter searchAdapter;
    /**
     * Latest non-empty trimmed query. A pending delayed search compares the box text against it
     * before running.
     */
    String searchStr;
    /**
     * Comes from the "city" intent extra. It is shown in the header only when not empty.
     */
    String currentCity;
    TextView currentCityView;
    LinearLayout hotLayout;
    NoScrollGridView hotView;
    HotCityAdapter hotCityAdapter;
    ScrollView mainLayout;
    NoScrollExpandableListView cityExpandableListView;
    CityAdapter cityAdapter;
    List<CityData> hotCityDatas;
    /**
     * Sorted initial letters, one list group per letter. It stays null until the background load
     * finishes, and stays null if the database returned null.
     */
    List<Character> charList;
    /**
     * Maps each letter to its cities sorted by Collator. A city whose name yields no letter
     * appears in no group and can never be found by search.
     */
    Map<Character, List<CityData>> mapcitys;
    /**
     * Result of the last search. SearchAdapter counts it, and SearchHolder indexes into it by
     * position.
     */
    List<CityData> searchCityDatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);
        // Read before init, because init decides from this value whether the header is shown.
        currentCity = getIntent().getStringExtra("city");
        init();
        // The loading state stays up until the UI-thread callback below calls dismissLoad.
        showLoad();
        // The query and the grouping run off the UI thread. The results are built in final locals
        // so the UI runnable can capture them without touching the shared fields from this thread.
        CityDataDBImpl.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                List<CityData> cityDatas = new CityDataDBImpl(that).getCity();
                final List<Character> t_charList;
                final Map<Character, List<CityData>> t_mapcitys;
                // A null query result leaves both fields null. The adapter then reports zero
                // groups, and getSearchList returns an empty list.
                if (cityDatas == null) {
                    t_charList = null;
                    t_mapcitys = null;
                } else {
                    Set<Character> sets = new HashSet<>();
                    t_mapcitys = new HashMap<>();
                    for (CityData city : cityDatas) {
                        // A null key skips the city. Two names that both yield 'B' end up in one
                        // list under 'B'.
                        Character UppChar = PinyinUtil.getFirstUppChar(city.name);
                        if (UppChar != null) {
                            if (!sets.contains(UppChar)) {
                                sets.add(UppChar);
                            }
                            // Get-or-create: the first city for a letter makes the list, and later
                            // cities append to it. Re-putting the same list is harmless.
                            List<CityData> list = null;
                            if (t_mapcitys.containsKey(UppChar)) {
                                list = t_mapcitys.get(UppChar);
                            }
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.add(city);
                            t_mapcitys.put(UppChar, list);
                        }
                    }
                    t_charList = new ArrayList<>(sets);
                    // Character's natural order puts 'A' before 'B', giving the group order of the
                    // list.
                    Collections.sort(t_charList);
                    // The Collator orders names by the rules of the Chinese locale rather than by
                    // raw UTF-16 values as String.compareTo would.
                    final Collator collator = Collator.getInstance(Locale.CHINA);
                    for (List<CityData> cList : t_mapcitys.values()) {
                        if (cList != null) {
                            Collections.sort(cList, new Comparator<CityData>() {
                                @Override
                                public int compare(CityData o1, CityData o2) {
                                    return collator.compare(o1.name, o2.name);
                                }
                            });
                        }
                    }
                }
                // The fields are swapped and the adapter notified before expanding, because the
                // groups only exist once the adapter sees the new data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoad();
                        charList = t_charList;
                        mapcitys = t_mapcitys;
                        cityAdapter.notifyDataSetChanged();
                        // Every group is opened, and header clicks are consumed in init, so the
                        // whole list stays expanded.
                        for (int i = 0; i < cityAdapter.getGroupCount(); i++) {
                            cityExpandableListView.expandGroup(i);
                        }
                    }
                });
            }
        });
    }

    private void init() {
        searchEdit = (EditText) that.findViewById(R.id.fence_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a whitespace-only query counts as empty and restores the main panel.
                String str = s.toString().trim();
                if (TextUtils.isEmpty(str)) {
                    if (mainLayout.getVisibility() != View.VISIBLE) {
                        mainLayout.setVisibility(View.VISIBLE);
                    }
                    if (searchRecyclerView.getVisibility() != View.GONE) {
                        // Results are cleared only when there are any, and update(null) also drops
                        // the highlight key.
                        if (searchCityDatas != null && !searchCityDatas.isEmpty()) {
                            searchCityDatas.clear();
                            searchAdapter.update(null);
                        }
                        searchRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // Each posted runnable re-reads the box and searches only when the text still
                    // equals the latest stored query. For example, if the user types "b" and then
                    // clears the box within 500 ms, the empty branch leaves searchStr as "b" while
                    // the box reads "", so the late search is skipped and the cleared state is not
                    // overwritten.
                    searchStr = str;
                    // search only once the text has stayed unchanged for the delay
                    searchEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String ss = searchEdit.getText().toString().trim();
                            if (ss.equals(searchStr)) {
                                searchCityDatas = getSearchList(ss);
                                // When nothing matches, the full city panel is shown instead of an
                                // empty result list.
                                if (searchCityDatas.isEmpty()) {
                                    if (mainLayout.getVisibility() != View.VISIBLE) {
                                        mainLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (searchRecyclerView.getVisibility() != View.GONE) {
                                        searchAdapter.update(null);
                                        searchRecyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (mainLayout.getVisibility() != View.GONE) {
                                        mainLayout.setVisibility(View.GONE);
                                    }
                                    if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                                        searchRecyclerView.setVisibility(View.VISIBLE);
                                    }
                                    // The query is passed so each row can colour its first
                                    // query-length characters.
                                    searchAdapter.update(ss);
                                }
                            }
                        }
                    }, 500);
                }
            }
        });
        searchRecyclerView = (RecyclerView) that.findViewById(R.id.search_recyclerview);
        searchRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that);
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        searchAdapter = new SearchAdapter();
        searchRecyclerView.setAdapter(searchAdapter);
        searchRecyclerView.setItemAnimator(new DefaultItemAnimator());
        searchRecyclerView.addItemDecoration(new DividerItemDecoration(new ColorDrawable(getResources().getColor(R.color.stroke_dark)), 1));
        // Keeps up to 15 spare rows for view type 0. This is the only type SearchAdapter produces,
        // because it does not override getItemViewType.
        searchRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        currentCityView = (TextView) that.findViewById(R.id.fence_current_city);
        if (TextUtils.isEmpty(currentCity)) {
            currentCityView.setVisibility(View.GONE);
        } else {
            currentCityView.setVisibility(View.VISIBLE);
            currentCityView.setText(new StringBuilder("当前城市：").append(currentCity));
        }
        hotLayout = (LinearLayout) that.findViewById(R.id.hot_city_layout);
        hotView = (NoScrollGridView) that.findViewById(R.id.hot_city_view);
        hotCityAdapter = new HotCityAdapter();
        hotView.setAdapter(hotCityAdapter);
        // Visibility of the hot section is decided only here at setup, from whatever hotCityDatas
        // holds at that moment.
        if (hotCityAdapter.getCount() == 0) {
            hotLayout.setVisibility(View.GONE);
        } else {
            hotLayout.setVisibility(View.VISIBLE);
        }
        mainLayout = (ScrollView) that.findViewById(R.id.show_panel);
        cityExpandableListView = (NoScrollExpandableListView) that.findViewById(R.id.city_listview);
        cityAdapter = new CityAdapter();
        cityExpandableListView.setAdapter(cityAdapter);
        // Returning true consumes header clicks, so groups expanded after loading cannot be
        // collapsed.
        cityExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Two modes. If PinyinUtil yields no character for the query and the query is one character
     * long, it is treated as a Latin initial: "b" becomes 'B' and the whole B group is returned,
     * while "bj" returns nothing. Otherwise the group for the query's character is scanned, and
     * names that begin with the exact query text are kept. The result is empty before the data has
     * loaded.
     */
    private List<CityData> getSearchList(String key) {
        List<CityData> list = new ArrayList<>();
        if (!TextUtils.isEmpty(key) && mapcitys != null) {
            Character keyCharacter = PinyinUtil.getFirstUppChar(key);
            if (keyCharacter == null) {
                if (key.length() == 1) {
                    char cc = key.toUpperCase(Locale.getDefault()).charAt(0);
                    if (cc >= 'A' && cc <= 'Z') {
                        // cc is autoboxed to Character, so it matches the map's Character keys.
                        if (mapcitys.containsKey(cc)) {
                            List<CityData> cList = mapcitys.get(cc);
                            if (cList != null && !cList.isEmpty()) {
                                list.addAll(cList);
                            }
                        }
                    }
                }
            } else {
                if (mapcitys.containsKey(keyCharacter)) {
                    List<CityData> cList = mapcitys.get(keyCharacter);
                    if (cList != null && !cList.isEmpty()) {
                        int length = key.length();
                        for (CityData city : cList) {
                            // The length check keeps substring in range for names shorter than the
                            // query.
                            if (!TextUtils.isEmpty(city.name) && city.name.length() >= length) {
                                if (key.equals(city.name.substring(0,length))) {
                                    list.add(city);
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    public void initTitle() {
        setTitleMiddle("切换城市");
        setDefaultBack();
    }

    /**
     * Binds searchCityDatas rows. A null or empty key shows plain names, and otherwise the key's
     * length sets how many leading characters are coloured.
     */
    final class SearchAdapter extends RecyclerView.Adapter<SearchHolder> {
        int selectColor = getResources().getColor(R.color.app_common_color);
        String key;
        @Override
        public int getItemCount() {
            return searchCityDatas == null ? 0 : searchCityDatas.size();
        }

        @Override
        public void onBindViewHolder(SearchHolder holder, int position) {
            if (TextUtils.isEmpty(key)) {
                holder.name.setText(searchCityDatas.get(position).name);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(searchCityDatas.get(position).name);
                // The span runs from 0 to key.length(). This fits prefix matches, and in
                // single-letter mode it colours the name's first character.
                builder.setSpan(new ForegroundColorSpan(selectColor), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.name.setText(builder);
            }
        }

        @Override
        public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchHolder(LayoutInflater.from(that).inflate(R.layout.item_city_search, parent, false));
        }

        void update(String key) {
            this.key = key;
            notifyDataSetChanged();
        }
    }

    final class SearchHolder extends RecyclerView.ViewHolder {
        public TextView name;

        SearchHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.city_name);
            name.setOnClickListener(new UnDoubleClickListener() {
                public void onUnDoubleClick(View v) {
                    Intent intent = new Intent();
                    // The city is looked up by the current layout position at click time, so the
                    // tap returns the row actually shown even after the list was updated.
                    intent.putExtra("city", searchCityDatas.get(getLayoutPosition()));
                    that.setResult(Activity.RESULT_OK, intent);
                    that.finish();
                }
            });
        }
    }

    /**
     * Fills the hot-city grid from hotCityDatas. The item layout's root is cast straight to
     * TextView, so that layout must be a bare TextView.
     */
    final class HotCityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return hotCityDatas == null ? 0 : hotCityDatas.size();
        }

        @Override
        public CityData getItem(int position) {
            return hotCityDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(that).inflate(R.layout.item_hot_city, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(getItem(position).name);
            return convertView;
        }
    }

    /**
     * Groups are the charList letters and children come from mapcitys. Ids are all 0 and
     * hasStableIds is false, so rows are matched by position only.
     */
    final class CityAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return charList == null ? 0 : charList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Gives 0 both when the data is not loaded and when a letter maps to no list.
            return mapcitys == null ? 0 : mapcitys.get(charList.get(groupPosition)) == null ? 0 : mapcitys.get(charList.get(groupPosition)).size();
        }

        @Override
        public Character getGroup(int groupPosition) {
            return charList.get(groupPosition);
        }

        @Override
        public CityData getChild(int groupPosition, int childPosition) {
            return mapcitys.get(getGroup(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                convertView = LayoutInflater.from(that).inflate(R.layout.item_city_group, parent, false);
                textView = (TextView) convertView.findViewById(R.id.item_name);
                // The TextView is cached in the tag, so a recycled header skips findViewById.
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(String.valueOf(getGroup(groupPosition)));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CityHolder holder;
            if (convertView == null) {
                holder = new CityHolder();
                convertView = LayoutInflater.from(that).inflate(R.layout.item_city, parent, false);
                holder.name = (TextView) convertView.findViewById(R.id.city_name);
                holder.divider = convertView.findViewById(R.id.item_divider);
                holder.bottom = convertView.findViewById(R.id.item_bottom);
                convertView.setTag(holder);
            } else {
                holder = (CityHolder) convertView.getTag();
            }
            // Only a group's last row shows the bottom view in place of the divider, which marks
            // where each letter section ends.
            if (isLastChild) {
                holder.divider.setVisibility(View.GONE);
                holder.bottom.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.bottom.setVisibility(View.GONE);
            }
            holder.name.setText(getChild(groupPosition, childPosition).name);
            // A fresh listener is set on every bind because recycled rows move between positions.
            // A listener kept from an earlier bind would select the wrong city.
            holder.name.setOnClickListener(new cityClickListener(groupPosition, childPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows themselves are not selectable. The pick is handled by the listener on the name
            // TextView.
            return false;
        }

        final class CityHolder {
            public TextView name;
            View divider;
            View bottom;
        }
    }

    /**
     * Stores a row's group and child positions and resolves the city through cityAdapter.getChild
     * only when tapped. The extending class presumably filters rapid repeat taps, which would
     * otherwise finish the activity twice.
     */
    final class cityClickListener extends UnDoubleClickListener {
        int group;
        int child;

        cityClickListener(int group, int child) {
            this.group = group;
            this.child = child;
        }

        public void onUnDoubleClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("city", cityAdapter.getChild(group, child));
            that.setResult(Activity.RESULT_OK, intent);
            that.finish();
        }
    }
}
