/*
 * A school-scoped search screen whose school id and fromLast flag arrive as intent extras. Each
 * edit of the search box sends the trimmed text to SearchUtil.searchSchoolTotal. The listener
 * registered with SearchUtil redraws results from SearchUtil's shared contact, teacher-group and
 * class lists. Each section shows at most three rows, and its "more" row opens
 * SearchSchoolTypeActivity for the full list. Row views are pooled between redraws, and
 * SchoolItemHolder both fills a row and routes its click to a user, teacher-group or class detail
 * screen.
 */
package garneRio.plugin_contact.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.schooldata.t_class;
import com.support.db.dbdata.schooldata.t_member;
import com.support.impl.HostImpl;
import com.support.inf.MTextWatcher;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;
import com.support.view.GroupAvatar;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.data.SearchData;
import garneRio.plugin_contact.intentData.ActivityParentsDetailIntentData;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolTeacherGroupDetailActivity;
import garneRio.plugin_contact.utils.SearchUtil;
import garneRio.plugin_contact.view.ContactSearchEditText;
import garneRio.plugin_contact.view.ItemHolder;

public class SearchSchoolActivity extends BasePluginActivity {
    /**
     * Each triple is one result section: the section container, the list that holds divider lines
     * and item rows, and the "more" row shown when there are over three hits.
     */
    LinearLayout contactlayout,contactlist,contactmore;
    LinearLayout grouplayout,grouplist,groupmore;
    LinearLayout classlayout,classlist,classmore;
    ContactSearchEditText mSearchEdit;
    TextView schoolView;
    /**
     * Zero means the extra was missing, and onCreate then finishes the screen.
     */
    int school_id = 0;
    /**
     * Copied from the intent. When true, cancel also finishes SearchTotalActivity and
     * SearchTypeActivity, back leaves the shared search state alone, and the more rows pass
     * LAST_TOTAL instead of LAST_SCHOOL.
     */
    boolean fromLast = false;
    /**
     * Held in a field so onDestroy can unregister the same instance that initView registered.
     */
    SearchUtil.onSearchListener searchListener;

    /**
     * Shorthand for the four-argument go with fromLast set to false.
     */
    public static void go(Context that,Context pluginContext,int schoolid) {
        go(that,pluginContext,schoolid,false);
    }

    /**
     * The DLIntent is built from the plugin context's package name, and the plugin manager starts
     * it from the host context; onCreate reads both extras back with defaults 0 and false.
     */
    public static void go(Context that,Context pluginContext,int schoolid,boolean fromLast) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), SearchSchoolActivity.class);
        intent.putExtra("schoolid", schoolid);
        intent.putExtra("fromLast", fromLast);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school_total);
        // initView runs before the extras are read, so the watcher and search listener are already
        // attached; school_id is still 0 here, but no text has been entered yet.
        initView();

        school_id = getIntent().getIntExtra("schoolid",0);
        if(school_id == 0) {
            showMessage("schoolid null");
            finish();
        } else {
            schoolView.setText(DBCacheImpl.gett_school_name(school_id));
            fromLast = getIntent().getBooleanExtra("fromLast",false);
            // With fromLast the stored key is searched right away, so results appear without
            // typing. Otherwise the sections stay as the layout left them until the user edits the
            // text, because onResume restores the key with the watcher detached.
            if(fromLast)
                SearchUtil.searchSchoolTotal(school_id, SearchUtil.getSearchKey(), that, fromLast);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is detached while the shared key is written back into the box, so restoring
        // the text does not start a new search; the cursor is then moved to the end.
        mSearchEdit.removeTextChangedListener(textWatcher);
        mSearchEdit.setText(SearchUtil.getSearchKey());
        mSearchEdit.setSelection(mSearchEdit.getText().length());
        mSearchEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener before the activity goes away, so SearchUtil no longer holds
        // this activity's callback.
        SearchUtil.removeSearchListener(searchListener);
        super.onDestroy();
    }

    private void initView() {
        schoolView = (TextView)findViewById(R.id.search_school_name);

        contactlayout = (LinearLayout)findViewById(R.id.search_type_contact);
        contactlist = (LinearLayout)contactlayout.findViewById(R.id.total_type_list);
        contactmore = (LinearLayout)contactlayout.findViewById(R.id.total_type_more);
        ((TextView)contactlayout.findViewById(R.id.total_type_name)).setText("联系人");
        // Each more row opens the full list for its section type, and the last argument tells that
        // screen which kind of screen launched it.
        contactmore.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                SearchSchoolTypeActivity.go(that,SearchSchoolActivity.this,school_id,SchoolItemHolder.SCHOOL_TYPE_CONTACT, fromLast ? SearchSchoolTypeActivity.LAST_TOTAL : SearchSchoolTypeActivity.LAST_SCHOOL);
            }
        });

        grouplayout = (LinearLayout)findViewById(R.id.search_type_teachergroup);
        grouplist = (LinearLayout)grouplayout.findViewById(R.id.total_type_list);
        groupmore = (LinearLayout)grouplayout.findViewById(R.id.total_type_more);
        ((TextView)grouplayout.findViewById(R.id.total_type_name)).setText("教师组");
        groupmore.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                SearchSchoolTypeActivity.go(that,SearchSchoolActivity.this,school_id,SchoolItemHolder.SCHOOL_TYPE_GROUP, fromLast ? SearchSchoolTypeActivity.LAST_TOTAL : SearchSchoolTypeActivity.LAST_SCHOOL);
            }
        });

        classlayout = (LinearLayout)findViewById(R.id.search_type_class);
        classlist = (LinearLayout)classlayout.findViewById(R.id.total_type_list);
        classmore = (LinearLayout)classlayout.findViewById(R.id.total_type_more);
        ((TextView)classlayout.findViewById(R.id.total_type_name)).setText("班级");
        classmore.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                SearchSchoolTypeActivity.go(that,SearchSchoolActivity.this,school_id,SchoolItemHolder.SCHOOL_TYPE_CLASS, fromLast ? SearchSchoolTypeActivity.LAST_TOTAL : SearchSchoolTypeActivity.LAST_SCHOOL);
            }
        });
        findViewById(R.id.search_cancel_text).setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.search_back).setOnClickListener(mUnDoubleClickListener);

        mSearchEdit = (ContactSearchEditText)findViewById(R.id.search_edittext);
        // Every key SearchUtil reports is drawn from its shared result lists by
        // updateSearchResult.
        searchListener = new SearchUtil.onSearchListener() {
            @Override
            public void result(String key) {
                updateSearchResult(key);
            }
        };
        SearchUtil.setOnSearchListener(searchListener);
        mSearchEdit.addTextChangedListener(textWatcher);
    }

    /**
     * A field initializer, so the watcher exists before onCreate calls initView and attaches it.
     * Each change searches with the current school_id and the trimmed text.
     */
    TextWatcher textWatcher = new MTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            SearchUtil.searchSchoolTotal(school_id,s.toString().trim(),that,fromLast);
        }
    };

    /**
     * Recycles all three lists first, then either hides every section for an empty or null key or
     * rebuilds each section from its SearchUtil list. Example: five contact hits give three rows,
     * each preceded by a divider, with the more row visible. Two hits give two rows with more
     * hidden, and a null or empty list hides the whole section.
     */
    private void updateSearchResult(String key) {
        recycleView(contactlist);
        recycleView(grouplist);
        recycleView(classlist);

        if(TextUtils.isEmpty(key)) {
            contactlayout.setVisibility(View.GONE);
            grouplayout.setVisibility(View.GONE);
            classlayout.setVisibility(View.GONE);
        } else {
            if(SearchUtil.schoolsearchContacts != null && !SearchUtil.schoolsearchContacts.isEmpty()) {
                contactlayout.setVisibility(View.VISIBLE);
                // The divider goes in before each row, so the first row also gets a line above it;
                // the i < size check covers lists with fewer than three entries.
                for(int i = 0; i < 3 && i< SearchUtil.schoolsearchContacts.size(); i++) {
                    addline(contactlist);
                    SearchData sData = SearchUtil.schoolsearchContacts.get(i);
                    View view = getItem();
                    // The cast is safe for pooled and new views alike, because only views carrying
                    // a SchoolItemHolder tag enter the pool and inflate always sets one.
                    SchoolItemHolder.setData(that,this,(SchoolItemHolder) view.getTag(),school_id,sData,key,SchoolItemHolder.SCHOOL_TYPE_CONTACT);
                    contactlist.addView(view);
                }
                if(SearchUtil.schoolsearchContacts.size()>3)
                    contactmore.setVisibility(View.VISIBLE);
                else
                    contactmore.setVisibility(View.GONE);
            } else
                contactlayout.setVisibility(View.GONE);

            if(SearchUtil.schoolsearchGroup != null && !SearchUtil.schoolsearchGroup.isEmpty()) {
                grouplayout.setVisibility(View.VISIBLE);
                for(int i = 0; i < 3 && i< SearchUtil.schoolsearchGroup.size(); i++) {
                    addline(grouplist);
                    SearchData sData = SearchUtil.schoolsearchGroup.get(i);
                    View view = getItem();
                    SchoolItemHolder.setData(that,this,(SchoolItemHolder) view.getTag(),school_id,sData,key,SchoolItemHolder.SCHOOL_TYPE_GROUP);
                    grouplist.addView(view);
                }
                if(SearchUtil.schoolsearchGroup.size()>3)
                    groupmore.setVisibility(View.VISIBLE);
                else
                    groupmore.setVisibility(View.GONE);
            } else
                grouplayout.setVisibility(View.GONE);

            if(SearchUtil.schoolsearchClass != null && !SearchUtil.schoolsearchClass.isEmpty()) {
                classlayout.setVisibility(View.VISIBLE);
                for(int i = 0; i < 3 && i< SearchUtil.schoolsearchClass.size(); i++) {
                    addline(classlist);
                    SearchData sData = SearchUtil.schoolsearchClass.get(i);
                    View view = getItem();
                    SchoolItemHolder.setData(that,this,(SchoolItemHolder) view.getTag(),school_id,sData,key,SchoolItemHolder.SCHOOL_TYPE_CLASS);
                    classlist.addView(view);
                }
                if(SearchUtil.schoolsearchClass.size()>3)
                    classmore.setVisibility(View.VISIBLE);
                else
                    classmore.setVisibility(View.GONE);
            } else
                classlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a divider one pixel high that spans the width, indented on the left by common_dp_20 and
     * coloured stroke_light.
     */
    private void addline(LinearLayout layout) {
        View line = new View(that);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.common_dp_20),0,0,0);
        line.setLayoutParams(params);
        line.setBackgroundColor(getResources().getColor(R.color.stroke_light));
        layout.addView(line);
    }

    // Removes all children; item views (those with a holder tag) are kept for reuse, divider lines are dropped
    private void recycleView(LinearLayout layout) {
        // The pool is created lazily and shared by all three sections, so a row taken from the
        // contact list may be reused in the class list.
        if(items == null)
            items = new ArrayList<>();
        // Always takes child 0 and removes it until the layout is empty; untagged children, which
        // are the dividers, are simply discarded.
        while (layout.getChildCount()>0) {
            View view = layout.getChildAt(0);
            if(view.getTag() != null)
                items.add(view);
            layout.removeViewAt(0);
        }
    }

    List<View> items;
    /**
     * Returns the oldest pooled row if one exists, otherwise inflates a new one. A pooled row
     * still shows its old text and listener until setData overwrites them.
     */
    private View getItem() {
        View view;
        if(items == null || items.isEmpty())
            view = SchoolItemHolder.inflate(that);
        else {
            view = items.get(0);
            items.remove(0);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // The watcher is detached first so nothing done during finishing triggers another search.
        mSearchEdit.removeTextChangedListener(textWatcher);
        // Only a standalone school search calls searchSchoolTotal with school 0 and a null key.
        // When opened via fromLast, the shared key is left for the screen underneath.
        if(!fromLast)
            SearchUtil.searchSchoolTotal(0,null,that, false);
        finish();
    }

    /**
     * Returns a listener that switches on the clicked view's id. Back behaves like the back
     * button, while cancel always calls searchSchoolTotal with school 0 and a null key, passing
     * fromLast through.
     */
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
                        // With fromLast, cancel also closes SearchTotalActivity and
                        // SearchTypeActivity through ActivityListUtil, so the whole search stack
                        // goes away, not just this screen.
                        if(fromLast) {
                            ActivityListUtil.finishActivity(that, SearchTotalActivity.class);
                            ActivityListUtil.finishActivity(that, SearchTypeActivity.class);
                        }
                        SearchUtil.searchSchoolTotal(0,null,that,fromLast);
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * Holds the views of one result row. The three type constants pick the branch used both in
     * setData and in SchoolItemClick.
     */
    public static class SchoolItemHolder {
        public static final int SCHOOL_TYPE_CONTACT = 0;
        public static final int SCHOOL_TYPE_GROUP = 1;
        public static final int SCHOOL_TYPE_CLASS = 2;

        public LinearLayout layout;
        public GroupAvatar head;
        public TextView name,nameex1,nameex2;

        /**
         * Inflates the row layout, finds its views, sets the default avatar drawable and stores
         * the holder as the view tag. recycleView relies on that tag to tell rows from dividers.
         */
        public static View inflate (Context context) {
            View view = View.inflate(context, R.layout.view_contact_search_school_total_item_layout,null);
            SchoolItemHolder holder = new SchoolItemHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.search_item_layout);
            holder.head = (GroupAvatar)view.findViewById(R.id.search_item_avatar);
            holder.name = (TextView)view.findViewById(R.id.search_item_name);
            holder.nameex1 = (TextView)view.findViewById(R.id.search_item_name_ex_1);
            holder.nameex2 = (TextView)view.findViewById(R.id.search_item_name_ex_2);
            holder.head.setUserDefaultDrawable(context.getResources().getDrawable(garneRio.plugin_contact.R.mipmap.growth_default_head));
            view.setTag(holder);
            return view;
        }

        public static void setData(Activity activity,Context pluginContext,SchoolItemHolder itemHolder,int schoolid,SearchData sData,String key,int searchType) {
            // A null holder or null data leaves the row untouched, including its previous click
            // listener.
            if(itemHolder == null || sData == null)
                return;
            // A fresh click listener is attached on every bind, so a recycled row always opens the
            // entry it now shows.
            itemHolder.layout.setOnClickListener(new SchoolItemClick(activity,pluginContext,schoolid,sData,searchType));
            switch (searchType) {
                case SCHOOL_TYPE_CONTACT:
                    t_member mEx = null;
                    // idtype decides which id is the member. For 1 and 2, sData.id identifies the
                    // containing class or group and sData.searchData.id the member. For 3,
                    // sData.id is itself the member looked up in DBCache.schoolTeachers. For any
                    // other idtype, mEx stays null and the text fields are not set.
                    switch (sData.idtype) {
                        case 1:
                            mEx = DBCacheImpl.getSchoolClassMember((int)sData.id,sData.searchData.id);
                            // Type 1: the main line is the member's own name. When a nested
                            // searchData name exists, it fills the first extra line and sData.name
                            // the second. Otherwise sData.name fills the first extra line and the
                            // second is hidden.
                            if(TextUtils.isEmpty(sData.searchData.name))
                                itemHolder.name.setText("");
                            else
                                itemHolder.name.setText(ItemHolder.getSpannableStringBuilder(activity,sData.searchData.name, key));
                            itemHolder.nameex1.setVisibility(View.VISIBLE);
                            if(sData.searchData.searchData != null && !TextUtils.isEmpty(sData.searchData.searchData.name)) {
                                itemHolder.nameex2.setVisibility(View.VISIBLE);
                                itemHolder.nameex1.setText(ItemHolder.getSpannableStringBuilder(activity,sData.searchData.searchData.name, key));
                                if(TextUtils.isEmpty(sData.name))
                                    itemHolder.nameex2.setText("");
                                else
                                    itemHolder.nameex2.setText(ItemHolder.getSpannableStringBuilder(activity,sData.name, key));
                            } else {
                                if(TextUtils.isEmpty(sData.name))
                                    itemHolder.nameex1.setText("");
                                else
                                    itemHolder.nameex1.setText(ItemHolder.getSpannableStringBuilder(activity,sData.name, key));
                                itemHolder.nameex2.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            // Type 2: the member's name goes on the main line and sData.name on
                            // the only extra line.
                            mEx = DBCacheImpl.getSchoolGroupTeacher((int)sData.id,sData.searchData.id);
                            if(TextUtils.isEmpty(sData.searchData.name))
                                itemHolder.name.setText("");
                            else
                                itemHolder.name.setText(ItemHolder.getSpannableStringBuilder(activity,sData.searchData.name, key));
                            itemHolder.nameex1.setVisibility(View.VISIBLE);
                            itemHolder.nameex2.setVisibility(View.GONE);
                            if(TextUtils.isEmpty(sData.name))
                                itemHolder.nameex1.setText("");
                            else
                                itemHolder.nameex1.setText(ItemHolder.getSpannableStringBuilder(activity,sData.name, key));
                            break;
                        case 3:
                            // Type 3: both levels of the cache can be absent, and each get
                            // defaults to null, so mEx stays null instead of throwing.
                            if(DBCache.schoolTeachers != null) {
                                LongSparseArray<t_member> array = DBCache.schoolTeachers.get(schoolid,null);
                                if(array != null)
                                    mEx = array.get(sData.id,null);
                            }
                            if(TextUtils.isEmpty(sData.name))
                                itemHolder.name.setText("");
                            else
                                itemHolder.name.setText(ItemHolder.getSpannableStringBuilder(activity,sData.name, key));
                            itemHolder.nameex1.setVisibility(View.GONE);
                            itemHolder.nameex2.setVisibility(View.GONE);
                            break;
                    }
                    // The avatar URL is the member's thumbnail only when both the member and its
                    // person data were found; otherwise null is passed.
                    String img = null;
                    if(mEx != null && mEx.getPersonData() != null)
                        img = mEx.getPersonData().img_thumbnail;
                    itemHolder.head.setUserUrl(img);
                    break;
                case SCHOOL_TYPE_GROUP:
                    // Group and class rows look the same: the fixed rounded class icon and a
                    // highlighted name, with both extra lines hidden.
                    itemHolder.head.setImageResource(garneRio.plugin_contact.R.mipmap.classiconrounded);
                    if(TextUtils.isEmpty(sData.name))
                        itemHolder.name.setText("");
                    else
                        itemHolder.name.setText(ItemHolder.getSpannableStringBuilder(activity,sData.name, key));
                    itemHolder.nameex1.setVisibility(View.GONE);
                    itemHolder.nameex2.setVisibility(View.GONE);
                    break;
                case SCHOOL_TYPE_CLASS:
                    itemHolder.head.setImageResource(garneRio.plugin_contact.R.mipmap.classiconrounded);
                    if(TextUtils.isEmpty(sData.name))
                        itemHolder.name.setText("");
                    else
                        itemHolder.name.setText(ItemHolder.getSpannableStringBuilder(activity,sData.name, key));
                    itemHolder.nameex1.setVisibility(View.GONE);
                    itemHolder.nameex2.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Captures the activity, plugin context, school id, data and type at bind time, so the
         * click acts on the values the row was filled with.
         */
        static class SchoolItemClick extends UnDoubleClickListener {
            Activity mainActivity;
            Context pluginContext;
            SearchData sData;
            int schoolid;
            int searchType;
            SchoolItemClick(Activity activity,Context pluginContext,int schoolid, SearchData data,int searchType) {
                this.mainActivity = activity;
                this.sData = data;
                this.schoolid = schoolid;
                this.searchType = searchType;
                this.pluginContext = pluginContext;
            }

            @Override
            public void onUnDoubleClick(View v) {
                switch (searchType) {
                    case SCHOOL_TYPE_CONTACT:
                        long uid;
                        // The user id follows the same rule setData used for the member. Type 3
                        // entries carry it in sData.id, while the others carry it in the nested
                        // searchData.id.
                        if(sData.idtype == 3)
                            uid = sData.id;
                        else
                            uid = sData.searchData.id;
                        HostImpl.getHostInterface(mainActivity).goUserCenterActivity(mainActivity, uid);
                        break;
                    case SCHOOL_TYPE_GROUP:
                        SchoolTeacherGroupDetailActivity.go(mainActivity, schoolid, (int) sData.id);
                        break;
                    case SCHOOL_TYPE_CLASS:
                        // The class id is taken from sData.id. class_name is filled only when the
                        // cached class is found; otherwise it stays at its default before
                        // SchoolParentsDetailActivity is opened.
                        ActivityParentsDetailIntentData detailIntentData= new ActivityParentsDetailIntentData();
                        detailIntentData.class_id = (int)sData.id;
                        t_class cl = DBCacheImpl.getSchoolClass((int)sData.id);
                        if(cl != null)
                            detailIntentData.class_name = cl.getClassName();
                        detailIntentData.school_id = schoolid;
                        SchoolParentsDetailActivity.go(mainActivity,pluginContext, detailIntentData);
                        break;
                }
            }
        }
    }
}
