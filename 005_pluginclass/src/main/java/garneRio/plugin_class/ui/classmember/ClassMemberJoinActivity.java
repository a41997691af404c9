/*
 * Shows the members of one class or group as a searchable list, with each member's closeness
 * percentage. The members come from the local DB cache for the classID passed in the intent.
 * parseData rebuilds infoList on create, resume, pull-to-refresh and matching cache-change events.
 * The closeness callback stores the percentage map, reorders infoList by identity rank and
 * reapplies the current search. The adapter holds a reference to either infoList or
 * searchResultList, switched by setInfoList and followed by notifyDataSetChanged. Row layout and
 * labels depend on whether the group-user cache has an entry for classID.
 */
package garneRio.plugin_class.ui.classmember;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.classdata.IntentData.ActivityClassCreateSendNoticeIntentData;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.person.MemberData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garneRio.plugin_class.Closeness;
import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassDetailEntity;
import garneRio.plugin_class.ui.ClassCreateSendNoticeActivity;

public class ClassMemberJoinActivity extends BasePluginTitleActivity {

    /**
     * Key for the member cache lookup, the closeness request, the title icon check and the notice
     * screen; 0 when the extra is absent.
     */
    private int classID;
    private int identityType;
    /**
     * A value of 2 selects the group title; it is also forwarded to the notice screen.
     */
    private int groupType;
    XRefreshView classMemberJoinXfView;
    RecyclerView classRecyclerView;
    ClassAdapter classAdapter;
    /**
     * Full member list, cleared and refilled in place by parseData and sorted in place by the
     * closeness callback, so the adapter sees these changes whenever it holds this same reference.
     */
    private List<ClassDetailEntity> infoList = new ArrayList<>();
    /**
     * Filtered list reused across searches; it is cleared before each non-empty search.
     */
    private List<ClassDetailEntity> searchResultList = new ArrayList<>();
    /**
     * Null until the first closeness result arrives; while null, every other member's row shows
     * 0%.
     */
    LongSparseArray<Integer> Closenesses;
    EditText searchEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read first so classID and groupType are set before the views, listener
        // and requests below use them.
        getIntentData();
        setContentView(R.layout.activity_class_member_join);
        init();
        // Cache-change events of type 5 for this class trigger parseData (see listener below).
        DBCacheChange.addDBCacheChangeListener(listener);
        parseData();
        // The result goes to closenesslistener, which sorts the list and redraws through search.
        Closeness.getCloseness(that, classID, closenesslistener, BaseData.getInstance(this).uid);
    }

    Closeness.onClosenessListener closenesslistener = new Closeness.onClosenessListener() {
        @Override
        public void result(LongSparseArray<Integer> closenesses) {
            // Ends the pull-to-refresh started in onRefresh; the refresh indicator is stopped only
            // here.
            classMemberJoinXfView.stopRefresh();
            Closenesses = closenesses;
            // Collections.sort is stable, so members of equal rank keep the key order parseData
            // produced. Example: identities [3, 0, 4] rank [2, 0, 1] and come out ordered 0, 4, 3.
            Collections.sort(infoList, new Comparator<ClassDetailEntity>() {
                @Override
                public int compare(ClassDetailEntity c1, ClassDetailEntity c2) {
                    // When the delivered map is null every pair compares equal, and the stable
                    // sort leaves infoList unchanged.
                    if (Closenesses != null) {
                        // 创建者优先，其次为身份 1、2、4 的成员
                        return rank(c1) - rank(c2);
                    }
                    return 0;
                }

                private int rank(ClassDetailEntity entity) {
                    // Identity 0 ranks 0; 1, 2 and 4 rank 1; everything else, including 3,
                    // negatives and values above 4, ranks 2.
                    if (entity.user_identity == 0) return 0;
                    if (entity.user_identity > 0 && (entity.user_identity < 3 || entity.user_identity == 4)) return 1;
                    return 2;
                }
            });
            // Reapplies the current filter and calls notifyDataSetChanged through search, so rows
            // redraw in the new order with the new percentages; an empty box shows the full sorted
            // list.
            search(searchEdit.getText().toString());
        }
    };

    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int type, int extend_i, long extend_l) {
            // Reloads only for type 5 events whose extend_i is 0 or this classID. Events for
            // other classes are ignored.
            if (type == 5 && (extend_i == 0 || extend_i == classID)) {//更新本地班级人员成员
                parseData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters so cache changes no longer call parseData on a destroyed activity.
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        DBCacheChange.addDBCacheChangeListener(listener);
        ClassMemberJoinActivity.this.parseData();
        super.onResume();
    }

    private void parseData() {
        // Leaves the current list untouched when the cache is not loaded or has no members for
        // this class.
        if (DBCache.groupMembers == null) return;
        LongSparseArray<MemberData> mInfoList = DBCache.groupMembers.get(classID);
        if (mInfoList == null) return;
        infoList.clear();
        // valueAt walks the LongSparseArray in ascending key order and no sort happens here, so
        // the identity order from the closeness callback is lost until the next closeness result.
        for (int i = 0; i < mInfoList.size(); i++) {
            MemberData uc = mInfoList.valueAt(i);
            ClassDetailEntity cd = new ClassDetailEntity(uc);
            cd.type = ClassDetailEntity.ITEM;
            infoList.add(cd);
        }
        // The adapter is pointed back at the full list before any filter is reapplied.
        classAdapter.setInfoList(infoList);
        classAdapter.notifyDataSetChanged();
        // Without this the adapter would show the unfiltered list while the search box still has
        // text.
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            search(searchEdit.getText().toString());
        }
    }

    protected void getIntentData() {
        try {
            // Missing extras fall back to 0.
            classID = getIntent().getIntExtra("classID", 0);
            identityType = getIntent().getIntExtra("identityType", 0);
            groupType = getIntent().getIntExtra("groupType",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        classMemberJoinXfView = (XRefreshView) findViewById(R.id.class_member_join_xfview);
        classMemberJoinXfView.setNestedScrollView(R.id.class_memeber_join_recyclerview);
        classMemberJoinXfView.setPullRefreshEnable(true);
        // Pinned time and header view both come from the host interface.
        classMemberJoinXfView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        classMemberJoinXfView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        classMemberJoinXfView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads local members at once, then requests closeness, whose result
                // stops the refresh.
                parseData();
                Closeness.getCloseness(that, classID, closenesslistener, BaseData.getInstance(that).uid);
            }
        });
        classRecyclerView = (RecyclerView) findViewById(R.id.class_memeber_join_recyclerview);
        classRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        classRecyclerView.setLayoutManager(layoutManager);
        classAdapter = new ClassAdapter();
        classRecyclerView.setAdapter(classAdapter);
        classRecyclerView.setItemAnimator(new DefaultItemAnimator());
        searchEdit = (EditText) findViewById(R.id.class_member_search_bar);
        searchEdit.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    public void initTitle() {
        // groupType 2 gives the group title; every other value gives the class title.
        if(groupType==2) {
            setTitleMiddle("群组成员");
        }else{
            setTitleMiddle("班级成员");
        }
        BaseClass baseClass = DBCacheImpl.getBaseClass(classID);
        // The add-members icon is added for every class type except 3; onClickRight handles its
        // tap.
        if (baseClass.class_type != 3) {
            ImageView rightView = new ImageView(that);
            rightView.setImageResource(R.drawable.addmembers);
            setTitleRight(rightView);
        }
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // Opens the notice-creation screen for this class through the plugin manager, passing
        // classID and groupType in one intent-data object.
        ActivityClassCreateSendNoticeIntentData classCreateSendNoticeIntentData = new ActivityClassCreateSendNoticeIntentData();
        classCreateSendNoticeIntentData.ClassID = classID;
        classCreateSendNoticeIntentData.groupType = groupType;
        DLIntent intent = new DLIntent(getPackageName(), ClassCreateSendNoticeActivity.class);
        intent.putExtra("IntentData",classCreateSendNoticeIntentData);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    /**
     * 班级成员 搜索条文字改变监听
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {//输入之后的事件。
            String content = s.toString();
            search(content);
        }
    }

    private void search(String target) {
        // Empty input restores the full list instead of filtering.
        if (StringFormatUtil.isStringEmpty(target)) {//为空
            classAdapter.setInfoList(infoList);
            classAdapter.notifyDataSetChanged();
            return;
        }
        searchResultList.clear();
        int tSize = infoList.size();
        for (int index = 0; index < tSize; index++) {
            ClassDetailEntity group = infoList.get(index);
            // ClassDetailEntity.contains decides a match; matches keep their order from infoList.
            if (group.contains(target)) {//存在的放入搜索结果
                searchResultList.add(group);
            }
        }
        classAdapter.setInfoList(searchResultList);
        classAdapter.notifyDataSetChanged();
    }

    final class ClassAdapter extends RecyclerView.Adapter<ClassHollder> {

        private List<ClassDetailEntity> adapterInfoList;

        /**
         * Stores the reference rather than a copy, so in-place changes to the list appear after
         * the next notifyDataSetChanged.
         */
        public void setInfoList(List<ClassDetailEntity> infoList) {
            this.adapterInfoList = infoList;
        }

        @Override
        public int getItemCount() {
            return adapterInfoList == null ? 0 : adapterInfoList.size();
        }

        @Override
        public void onBindViewHolder(ClassHollder holder, int position) {
            // Example: with 5 items, only position 4 gets isEnd true.
            boolean isEnd = (position + 1) == getItemCount();
            holder.initHolder(adapterInfoList.get(position), isEnd);
        }

        @Override
        public ClassHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            ClassHollder holder;
            // The same cache check is repeated in initHolder, so the inflated layout and the
            // labels bound to it follow one condition.
            if (DBCache.groupUserArray.get(classID) != null) {//群组人员
                holder = new ClassHollder(LayoutInflater.from(ClassMemberJoinActivity.this).inflate(R.layout.item_group_member_join, parent, false));
            } else {//班级成员
                holder = new ClassHollder(LayoutInflater.from(ClassMemberJoinActivity.this).inflate(R.layout.item_class_member_join, parent, false));
            }
            return holder;
        }
    }

    final class ClassHollder extends RecyclerView.ViewHolder {

        public ImageView head;
        public TextView name;
        public TextView percent;
        public TextView children;
        // 创建者标签
        private TextView mCreatorLabel;

        private ClassDetailEntity detailInfo;
        private View padding;
        private View divider;
        private int childrenPaddingLeft, childrenPaddingTop, childrenPaddingRight, childrenPaddingBottom;

        public ClassHollder(View view) {
            super(view);
            head = (ImageView) view.findViewById(R.id.class_member_join_head);
            name = (TextView) view.findViewById(R.id.class_member_join_name);
            percent = (TextView) view.findViewById(R.id.class_member_join_percent);
            children = (TextView) view.findViewById(R.id.class_member_join_child_name);
            // The label's layout padding is saved so a class row can restore it after a recycled
            // row was set to zero padding for the student-name style.
            childrenPaddingLeft = children.getPaddingLeft();
            childrenPaddingTop = children.getPaddingTop();
            childrenPaddingRight = children.getPaddingRight();
            childrenPaddingBottom = children.getPaddingBottom();
            divider = view.findViewById(R.id.class_member_join_divider_nopadding);
            padding = view.findViewById(R.id.class_member_join_divider_padding);
            mCreatorLabel = (TextView) view.findViewById(R.id.class_member_join_creator);
            view.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // detailInfo is replaced on every bind, so the click opens the member
                    // currently shown in this row.
                    mHostInterface.goUserCenterActivity(that, detailInfo.uid);
                }
            });
        }

        public void initHolder(ClassDetailEntity entity, boolean lastPosition) {
            detailInfo = entity;
            // 设置名字
            boolean isSet = false;
            // Name fallback order is group name, mark name, real name, then nickname; if all are
            // empty the text is cleared so a recycled row shows no stale name.
            if (!StringFormatUtil.isStringEmpty(entity.groupName)) {
                name.setText(entity.groupName);
                isSet = true;
            }
            if (!isSet && !StringFormatUtil.isStringEmpty(entity.markName)) {
                name.setText(entity.markName);
                isSet = true;
            }
            if (!isSet && !StringFormatUtil.isStringEmpty(entity.realName)) {
                name.setText(entity.realName);
                isSet = true;
            }
            if (!isSet && !StringFormatUtil.isStringEmpty(entity.nickName)) {
                name.setText(entity.nickName);
                isSet = true;
            }
            if (!isSet) {
                name.setText("");
            }
            // The last row shows the full-width divider; other rows show the padded one.
            if (lastPosition) {
                padding.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            } else {
                padding.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            }

            // 设置 亲密度
            if (entity.uid != BaseData.getInstance(that).uid) {
                percent.setVisibility(View.VISIBLE);
                int percentint = 0;
                if (Closenesses != null) {
                    // A member missing from the map shows 0, e.g. "0%".
                    percentint = Closenesses.get(entity.uid, 0);
                }
                percent.setText(percentint + "%");
            } else {
                // INVISIBLE hides the value for the current user but keeps its space so the row
                // layout does not shift.
                percent.setVisibility(View.INVISIBLE);
            }

            // 设置头像
            if (TextUtils.isEmpty(entity.avatarThumbnai)) {
                // Clearing the tag makes the next row with an avatar URL start a download even if
                // this view showed that URL before.
                head.setTag(null);
                head.setImageResource(R.drawable.growth_default_head);
            } else {
                String tempTag = (String) head.getTag();
                // The tag records the URL already requested for this view, so rebinding the same
                // member does not download again; a different URL replaces the tag before the
                // download starts.
                if (TextUtils.isEmpty(tempTag) || !tempTag.equals(entity.avatarThumbnai)) {
                    head.setTag(entity.avatarThumbnai);
                    Drawable drawable = that.getResources().getDrawable(R.drawable.growth_default_head);
                    FileCacheForImage.DownloadImage(entity.avatarThumbnai, head, new FileCacheForImage.SimpleDownCaCheListener(drawable, drawable));
                }
            }
            // 设置 成员-身份-友好化标签
            // 存在群组人员数据时按群组成员显示
            if (DBCache.groupUserArray.get(classID) != null) {
                // 设置 群组成员-创建者标签
                if (mCreatorLabel != null) { // 布局中可能没有创建者标签
                    // mCreatorLabel is shown only for identity 0.
                    if (entity.user_identity == 0) {
                        mCreatorLabel.setVisibility(View.VISIBLE);
                    } else {
                        mCreatorLabel.setVisibility(View.GONE);
                    }
                }
                // 设置 群组成员-身份-友好化标签
                if (!StringFormatUtil.isStringEmpty(entity.childrenName)) {// 显示家长身份
                    // Group rows show a student line only when a child name exists.
                    children.setVisibility(View.VISIBLE);
                    children.setText("学生: " + entity.childrenName);
                } else {// 不显示任何东西
                    children.setVisibility(View.GONE);
                }
            } else {
                // 设置 班级成员-身份-友好化标签
                children.setVisibility(View.VISIBLE);
                // Restores the padding saved in the constructor, because the identity 4 and
                // default cases below set it to zero on recycled views.
                children.setPadding(childrenPaddingLeft, childrenPaddingTop, childrenPaddingRight, childrenPaddingBottom);
                switch (entity.user_identity) {
                    case 0:// 0为创建者
                        children.setText("创建者");
                        // Cases 0, 1 and 2 style the label as a coloured badge that differs only
                        // in text and background shape.
                        children.setTextColor(that.getResources().getColor(R.color.app_titleBar_color));
                        children.setBackgroundResource(R.drawable.shape_class_member_manager_yellow);
                        break;
                    case 1:// 一级管理员
                        children.setText("一级管理员");
                        children.setTextColor(that.getResources().getColor(R.color.app_titleBar_color));
                        children.setBackgroundResource(R.drawable.shape_class_member_manager_green);
                        break;
                    case 2:// 二级管理员
                        children.setText("二级管理员");
                        children.setTextColor(that.getResources().getColor(R.color.app_titleBar_color));
                        children.setBackgroundResource(R.drawable.shape_class_member_manager_blue);
                        break;
                    case 4:
                        // 设置 班级成员-身份-友好化标签-显示家长身份
                        if (!StringFormatUtil.isStringEmpty(entity.childrenName)) {// 显示家长身份
                            children.setVisibility(View.VISIBLE);
                            // Removes the badge background and padding so the student line shows
                            // as plain black text.
                            children.setBackgroundResource(0);
                            children.setPadding(0, 0, 0, 0);
                            children.setTextColor(that.getResources().getColor(android.R.color.black));
                            children.setText("学生: " + entity.childrenName);
                        } else {// 不显示任何东西
                            children.setVisibility(View.GONE);
                        }
                        break;
                    // Every other identity, including 3, is handled like identity 4.
                    default:
                        // 设置 班级成员-身份-友好化标签-显示家长身份
                        if (!StringFormatUtil.isStringEmpty(entity.childrenName)) {// 显示家长身份
                            children.setVisibility(View.VISIBLE);
                            children.setBackgroundResource(0);
                            children.setPadding(0, 0, 0, 0);
                            children.setTextColor(that.getResources().getColor(android.R.color.black));
                            children.setText("学生: " + entity.childrenName);
                        } else {// 不显示任何东西
                            children.setVisibility(View.GONE);
                        }
                }
            }
        }
    }
}
