/*
 * Shows the members of one class or group, taken from DBCache.groupMembers, as a sorted and
 * searchable RecyclerView list, and lets a privileged user remove members over TCP. onCreate reads
 * classID and the caller's identityType from the intent, builds the views, registers a DBCache
 * change listener and fills infoList through parseData, which also re-applies any active search.
 * Each ClassHollder sets its row's label, edit and card buttons and avatar from the member's
 * user_identity, and from whether DBCache.groupUserArray has an entry for classID, which switches
 * the wording between class and group. A long click leads to a remove dialog, then a confirm
 * dialog, then a TCP request, whose listener routes the answer by command, drops the member from
 * the cache and rebuilds the list.
 */
package garneRio.plugin_class.ui.classmember;

import android.app.AlertDialog;
import android.content.Context;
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
import android.view.Window;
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
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassDetailEntity;
import garneRio.plugin_class.ui.ClassCreateSendNoticeActivity;
import garneRio.plugin_class.ui.ClassSettingGroupCardActivity;

/**
 * Func:班级成员页面
 */
public class ClassMemberCreateActivity extends BasePluginTitleActivity {

    /**
     * Read from the intent with default 0; it keys DBCache.groupMembers and DBCache.groupUserArray
     * and is sent as class_id in removal requests.
     */
    private int classID;//班级ID
    /**
     * Caller's own identity, default 3. It is compared numerically with each member's
     * user_identity: a long click only works on members whose value is larger, the edit button
     * acts only when this is at most 1, and the card opens for any row only when this is below 2.
     */
    private int identityType;
    /**
     * Only forwarded to the notice activity opened from the title's right button.
     */
    private int groupType;
    RecyclerView classRecyclerView;//展示主布局
    ClassAdapter classAdapter;//展示主适配器
    /**
     * Full sorted member list, rebuilt by parseData on every reload; the adapter shows either this
     * list or searchResultList.
     */
    private List<ClassDetailEntity> infoList = new ArrayList<>();//数据集合
    XRefreshView classMemberXRefreshView;//刷新控件,此界面不开启下拉刷新
    EditText searchEdit;
    /**
     * Reused filtered subset of infoList, cleared at the start of each non-empty search.
     */
    private List<ClassDetailEntity> searchResultList = new ArrayList<>();
    /**
     * Set when a removal request is sent and read when its answer arrives, so a second request
     * before the first answer replaces the uid the handler looks up.
     */
    private long deleteTargetUid;//待删除成员的uid

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before init and parseData, because both read classID; init must
        // run before parseData, which uses classAdapter and searchEdit.
        super.onCreate(savedInstanceState);
        getIntentData();

        setContentView(R.layout.activity_class_member_create);
        init();
        DBCacheChange.addDBCacheChangeListener(listener);
        parseData();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the activity is torn down, so cache changes no longer
        // call parseData on a destroyed screen.
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Reloading on resume makes the list reflect cache changes made while other activities
        // opened from this screen were in front.
        DBCacheChange.addDBCacheChangeListener(listener);
        parseData();
        super.onResume();
    }

    /**
     * Turns cache change events into list reloads; the uid argument is not used here.
     */
    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int type, int modifier, long uid) {
            // Type 1 always reloads. Type 5 reloads only when modifier is 0 or equals
            // this classID, so changes for other classes are ignored.
            if (type == 1) {
                parseData();
            } else if (type == 5) {
                if (modifier == 0 || modifier == classID) {
                    parseData();
                }
            }
        }
    };


    /**
     * Rebuilds infoList from the cached members of classID, wrapping each MemberData in a
     * ClassDetailEntity of type ITEM, then sorts it and shows it. When no member array exists for
     * classID it returns early and the list keeps its previous contents. If the search box holds
     * text, the filter is run again so a reload does not drop the user's search.
     */
    private void parseData() {
        if (DBCache.groupMembers == null || DBCache.groupMembers.get(classID) == null)
            return;
        // The list object is reused by the adapter, so it is cleared rather than replaced.
        infoList.clear();
        LongSparseArray<MemberData> array = DBCache.groupMembers.get(classID);
        for (int index = 0; index < array.size(); index++) {
            ClassDetailEntity temp = new ClassDetailEntity(array.valueAt(index));
            temp.type = ClassDetailEntity.ITEM;
            infoList.add(temp);
        }
        sortlist();
        classAdapter.setInfoList(infoList);
        classAdapter.notifyDataSetChanged();
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            search(searchEdit.getText().toString());
        }
    }

    /**
     * Defaults when extras are missing: classID 0, identityType 3, groupType 0.
     */
    protected void getIntentData() {
        try {
            classID = getIntent().getIntExtra("classID", 0);
            identityType = getIntent().getIntExtra("identityType", 3);
            groupType = getIntent().getIntExtra("groupType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the refresh container, the list and the search box; must run after setContentView
     * because every view is looked up by id.
     */
    private void init() {
        classMemberXRefreshView = (XRefreshView) findViewById(R.id.class_member_create_xfview);
        classMemberXRefreshView.setNestedScrollView(R.id.class_memeber_create_recyclerview);
        // Pull-to-refresh is turned off, and the listener below does nothing on refresh; the
        // container is only used for its header and nested scrolling.
        classMemberXRefreshView.setPullRefreshEnable(false);
        classMemberXRefreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        classMemberXRefreshView.setCustomHeaderView(HostImpl.getHostInterface(that).getRefreshViewHeader());
        classMemberXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        classRecyclerView = (RecyclerView) findViewById(R.id.class_memeber_create_recyclerview);
        classRecyclerView.setHasFixedSize(true);
        classRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        classAdapter = new ClassAdapter();
        classRecyclerView.setAdapter(classAdapter);
        classRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Every text change runs search through MyTextWatcher.
        searchEdit = (EditText) findViewById(R.id.class_member_create_search);
        searchEdit.addTextChangedListener(new MyTextWatcher());
        // For a group (an entry in groupUserArray) the manage label is hidden but keeps its space.
        if (DBCache.groupUserArray.get(classID) != null) {
            findViewById(R.id.class_member_manage_label).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the title and back button, and adds the add-members icon on the right only when the
     * class's class_type is not 3; tapping it calls onClickRight.
     */
    @Override
    public void initTitle() {
        setTitleMiddle("成员管理");
        setDefaultBack();

        BaseClass baseClass = DBCacheImpl.getBaseClass(classID);
        if (baseClass.class_type != 3) {
            ImageView rightView = new ImageView(that);
            rightView.setImageResource(R.drawable.addmembers);
            setTitleRight(rightView);
        }

    }


    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // Opens ClassCreateSendNoticeActivity in the plugin, passing classID and groupType inside
        // one intent-data object under the key "IntentData".
        ActivityClassCreateSendNoticeIntentData data = new ActivityClassCreateSendNoticeIntentData();
        data.ClassID = classID;
        data.groupType = groupType;
        DLIntent intent = new DLIntent(getPackageName(), ClassCreateSendNoticeActivity.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    /**
     * Shared by both removal requests; it always hides the loading view first, and null or
     * unsuccessful results end silently without a message.
     */
    final onTcpListener request_DeleteMember_listener = new onTcpListener() {

        @Override
        public void onResult(Context context, TcpResult result) {
            dismissLoad();
            if (result == null || !result.isSuccessed())
                return;
            operationFun(result);

        }
    };

    //请求删除成员,班级
    private void requestDeleteMember(long targetUid, int position) {
        // Builds a JSON body with the target uid, the current user's uid and classID, records the
        // target in deleteTargetUid, shows loading and sends it with main command 20 and sub
        // command 20. If building the JSON throws, the exception is printed and no request or
        // loading view starts.
        try {
            JSONObject json = new JSONObject();
            json.put("uid_to", targetUid);
            json.put("uid_from", BaseData.getInstance(this).uid);
            json.put("class_id", classID);
            deleteTargetUid = targetUid;
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 20, json.toString(), position, request_DeleteMember_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //请求删除群组成员
    private void requestDeleteGroup(long targetUid, int position) {
        // Same body and flow as requestDeleteMember, but sent with main command 22 and sub command
        // 33, which operationFun routes to operationFunForGroup.
        try {
            JSONObject json = new JSONObject();
            json.put("uid_to", targetUid);
            json.put("uid_from", BaseData.getInstance(this).uid);
            json.put("class_id", classID);
            deleteTargetUid = targetUid;
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 22, 33, json.toString(), position, request_DeleteMember_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes a successful result by its main command; any value other than 20 or 22 is ignored.
     */
    private void operationFun(TcpResult result) {
        switch (result.getMaincommond()) {
            case 20:
                operationFunForClass(result);
                break;
            case 22:
                operationFunForGroup(result);
                break;
            default:
                break;
        }
    }

    /**
     * Handles sub command 20 only. The content is parsed as an integer, and only 1 counts as
     * success; non-numeric content leaves res at 0 and is reported as failure.
     */
    private void operationFunForClass(TcpResult result) {
        switch (result.getSubcommond()) {

            case 20:
                try {
                    int res = 0;
                    try {
                        res = Integer.valueOf(result.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (res != 1) {
                        showMessage("操作失败");
                        // This break leaves the switch, so a failed removal never touches the
                        // cache.
                        break;
                    }
                    showMessage("操作成功");
                    // The member is looked up in the full infoList by the uid recorded when the
                    // request was sent.
                    ClassDetailEntity detailEntity = findMemberByUid(deleteTargetUid);
                    if (detailEntity != null) {
                        // The member is removed from the cache and the list rebuilt from it,
                        // rather than removed from infoList directly.
                        DBCacheImpl.DeleteGroupMemeber(that, classID, detailEntity.uid);
                        parseData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Group counterpart of operationFunForClass for sub command 33, with the same parsing, success
     * value 1 and cache update.
     */
    private void operationFunForGroup(TcpResult result) {
        switch (result.getSubcommond()) {
            case 33:
                try {
                    int res = 0;
                    try {
                        res = Integer.valueOf(result.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (res != 1) {
                        showMessage("操作失败");
                        break;
                    }
                    showMessage("操作成功");
                    ClassDetailEntity detailEntity = findMemberByUid(deleteTargetUid);
                    if (detailEntity != null) {
                        DBCacheImpl.DeleteGroupMemeber(that, classID, detailEntity.uid);
                        parseData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Linear scan of the full list returning the first match, or null when no entry has that uid,
     * in which case the handlers skip the cache update.
     */
    private ClassDetailEntity findMemberByUid(long uid) {
        for (ClassDetailEntity entity : infoList) {
            if (entity.uid == uid)
                return entity;
        }
        return null;
    }

    /**
     * 按照身份排序
     */
    public void sortlist() {
        Collections.sort(infoList, new Comparator<ClassDetailEntity>() {
            @Override
            public int compare(ClassDetailEntity lhs, ClassDetailEntity rhs) {
                int result = 0;
                if (lhs.user_identity == 3) {
                    result = rhs.user_identity != 3 ? 1 : 0;
                } else if (rhs.user_identity == 3) {
                    result = -1;
                } else if (lhs.user_identity > rhs.user_identity) {
                    result = 1;
                } else if (lhs.user_identity < rhs.user_identity) {
                    result = -1;
                }
                return result;
            }
        });
    }

    /**
     * An empty target shows the full list again; otherwise searchResultList gets every entry whose
     * contains(target) returns true, in the sorted order of infoList.
     */
    private void search(String target) {
        if (StringFormatUtil.isStringEmpty(target)) {
            classAdapter.setInfoList(infoList);
            classAdapter.notifyDataSetChanged();
        } else {
            searchResultList.clear();
            for (int index = 0; index < infoList.size(); index++) {
                ClassDetailEntity temp = infoList.get(index);
                if (temp.contains(target))
                    searchResultList.add(temp);
            }
            classAdapter.setInfoList(searchResultList);
            classAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only afterTextChanged acts, so the search runs once the box holds its new text.
     */
    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            search(s.toString());
        }
    }

    /**
     * Shows whichever list was last passed to setInfoList; it holds that list itself, so changes
     * to it show after the next notifyDataSetChanged.
     */
    final class ClassAdapter extends RecyclerView.Adapter<ClassHollder> {
        private List<ClassDetailEntity> adapterInfoList;

        public void setInfoList(List<ClassDetailEntity> list) {
            adapterInfoList = list;
        }

        @Override
        public int getItemCount() {
            return adapterInfoList == null ? 0 : adapterInfoList.size();
        }

        @Override
        public void onBindViewHolder(ClassHollder holder, int position) {
            // The last row is flagged so initHolder can swap the padding for the full-width
            // divider.
            boolean isEnd = ((position + 1) == getItemCount());
            holder.initHolder(adapterInfoList.get(position), isEnd);
        }

        @Override
        public ClassHollder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ClassMemberCreateActivity.this).inflate(R.layout.item_class_member_create, parent, false);
            ClassHollder holder = new ClassHollder(view);
            return holder;
        }
    }

    /**
     * Binds one member row; detailInfo is replaced on every bind, so the click listeners set once
     * in the constructor always act on the member currently shown.
     */
    final class ClassHollder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private ClassDetailEntity detailInfo;
        public ImageView head;//头像
        public TextView name;//名字
        public TextView label;//标签
        public TextView child;//孩子名
        public ImageView edit;//添加或编辑
        public ImageView card;//名片
        private View btnsdivider;//分隔线
        private View divider;//加长的分界线
        private View padding;//分界空白,最后一个item并不需要

        public ClassHollder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.member_head);
            name = (TextView) itemView.findViewById(R.id.member_name);
            label = (TextView) itemView.findViewById(R.id.member_label);
            child = (TextView) itemView.findViewById(R.id.member_child);
            edit = (ImageView) itemView.findViewById(R.id.member_edit);
            card = (ImageView) itemView.findViewById(R.id.member_card);
            btnsdivider = itemView.findViewById(R.id.member_btns_divider);
            divider = itemView.findViewById(R.id.class_member_create_divider_nopadding);
            padding = itemView.findViewById(R.id.class_member_create_divider_padding);
            // Checks run in order: your own row, then the creator (identity 0), then the caller
            // needs identityType 0 or 1 to open ClassMemberSetAdminActivity with the target uid,
            // its current identity as postType and classID; otherwise the tap does nothing.
            edit.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (detailInfo.uid == BaseData.getInstance(ClassMemberCreateActivity.this).uid) {
                        showMessage("不能修改自己的管理权限！");
                        return;
                    }
                    if (detailInfo.user_identity == 0) {
                        showMessage("不能修改创建者的管理权限！");
                        return;
                    }
                    if (identityType <= 1) {
                        DLIntent intent = new DLIntent(getPackageName(), ClassMemberSetAdminActivity.class);
                        intent.putExtra("uidTarget", detailInfo.uid);
                        intent.putExtra("postType", detailInfo.user_identity);
                        intent.putExtra("classID", classID);//班级ID
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                    }

                }
            });

            card.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // Callers with identityType 2 or higher may only open their own card; this
                    // matches the gray icon initHolder sets on other rows.
                    if (identityType >= 2 && detailInfo.uid != BaseData.getInstance(ClassMemberCreateActivity.this).uid)
                        return;
                    DLIntent intent = new DLIntent(getPackageName(), ClassSettingGroupCardActivity.class);
                    intent.putExtra("classID", classID);
                    intent.putExtra("uidTarget", detailInfo.uid);
                    intent.putExtra("groupName", detailInfo.groupName);
                    DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                }
            });

            itemView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    //进入此人的个人中心
                    mHostInterface.goUserCenterActivity(that, detailInfo.uid);
                }
            });

            itemView.setOnLongClickListener(this);
        }

        /**
         * Sets the row's name, dividers, buttons, label and avatar from the entity; every view is
         * set on each bind because holders are recycled.
         */
        public void initHolder(ClassDetailEntity entity, boolean isEnd) {
            detailInfo = entity;
            //显示顺序: 群名片>备注>真名>昵称
            boolean hasName = false;
            if (!StringFormatUtil.isStringEmpty(entity.groupName)) {
                hasName = true;
                name.setText(entity.groupName);
            }
            if (!hasName && !StringFormatUtil.isStringEmpty(entity.markName)) {
                hasName = true;
                name.setText(entity.markName);
            }
            if (!hasName && !StringFormatUtil.isStringEmpty(entity.realName)) {
                hasName = true;
                name.setText(entity.realName);
            }
            if (!hasName && !StringFormatUtil.isStringEmpty(entity.nickName)) {
                hasName = true;
                name.setText(entity.nickName);
            }
            if (isEnd) {
                padding.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);//最后一条要显示
            } else {
                padding.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            }
            // Clears text left over from the member this recycled holder showed before.
            if (!hasName) {
                name.setText("");
            }
            // The edit button starts visible only for a class (no groupUserArray entry) viewed
            // with identityType 0; the switches below can hide it again for the creator and for
            // unlisted identities.
            if (DBCache.groupUserArray.get(classID) == null && identityType == 0) {
                edit.setVisibility(View.VISIBLE);
                btnsdivider.setVisibility(View.VISIBLE);
            } else {
                edit.setVisibility(View.INVISIBLE);
                btnsdivider.setVisibility(View.INVISIBLE);
            }
            // Full card icon when the caller has identityType 0 or 1, or on the caller's own row;
            // gray otherwise.
            if (identityType < 2 || detailInfo.uid == BaseData.getInstance(ClassMemberCreateActivity.this).uid)
                card.setImageResource(R.drawable.groupofbusinesscard);
            else
                card.setImageResource(R.drawable.groupofbusinesscardgray);

            label.setVisibility(View.VISIBLE);
            // Class rows: identity 0 shows the creator label, 1 and 2 the manager labels with the
            // edit icon, 4 the crowd icon with no label, and any other value shows the child's
            // name when present.
            if (DBCache.groupUserArray.get(classID) == null) {//班级成员
                switch (entity.user_identity) {
                    case 0:
                        label.setText("创建者");
                        label.setBackgroundResource(R.drawable.shape_class_member_manager_yellow);
                        edit.setVisibility(View.INVISIBLE);
                        btnsdivider.setVisibility(View.INVISIBLE);
                        child.setVisibility(View.GONE);
                        break;
                    case 1:
                        label.setText("一级管理员");
                        label.setBackgroundResource(R.drawable.shape_class_member_manager_green);
                        edit.setImageResource(R.drawable.administratortoeditstate);
                        child.setVisibility(View.GONE);
                        break;
                    case 2:
                        edit.setImageResource(R.drawable.administratortoeditstate);
                        label.setText("二级管理员");
                        label.setBackgroundResource(R.drawable.shape_class_member_manager_blue);
                        child.setVisibility(View.GONE);
                        break;
                    case 4:
                        edit.setImageResource(R.drawable.crowd);
                        label.setVisibility(View.GONE);
                        child.setVisibility(View.GONE);
                        break;
                    default:
                        label.setVisibility(View.GONE);
                        edit.setVisibility(View.INVISIBLE);
                        btnsdivider.setVisibility(View.INVISIBLE);
                        if (!StringFormatUtil.isStringEmpty(detailInfo.childrenName)) {
                            child.setVisibility(View.VISIBLE);
                            child.setText("学生:" + detailInfo.childrenName);
                            break;
                        }
                        child.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Group rows: only identity 0 gets the owner label; all other members are treated
                // like the class default case.
                switch (entity.user_identity) {
                    case 0:
                        label.setText("群主");//群主用这个
                        label.setBackgroundResource(R.drawable.shape_class_member_manager_yellow);
                        edit.setVisibility(View.INVISIBLE);
                        btnsdivider.setVisibility(View.INVISIBLE);
                        child.setVisibility(View.GONE);
                        break;
                    default:
                        label.setVisibility(View.GONE);
                        edit.setVisibility(View.INVISIBLE);
                        btnsdivider.setVisibility(View.INVISIBLE);
                        if (!StringFormatUtil.isStringEmpty(detailInfo.childrenName)) {
                            child.setVisibility(View.VISIBLE);
                            child.setText("学生:" + detailInfo.childrenName);
                            break;
                        }
                        child.setVisibility(View.GONE);
                        break;
                }
            }

            // With no avatar the tag is cleared, so a later bind with a URL always starts a
            // download.
            if (TextUtils.isEmpty(entity.avatarThumbnai)) {//没有头像用默认
                head.setTag(null);
                head.setImageResource(R.drawable.growth_default_head);
            } else {
                String target = (String) head.getTag();
                // The tag holds the URL already loaded into this view, so rebinding the same
                // member does not download again; the default head is used while loading and on
                // failure.
                if (TextUtils.isEmpty(target) || !target.equals(entity.avatarThumbnai)) {
                    head.setTag(entity.avatarThumbnai);
                    Drawable default_head = that.getResources().getDrawable(R.drawable.growth_default_head);
                    FileCacheForImage.DownloadImage(entity.avatarThumbnai, head, new FileCacheForImage.SimpleDownCaCheListener(default_head, default_head));
                }
            }
        }

        private AlertDialog alertDialog;

        /**
         * Long press opens the remove dialog only for members with a larger user_identity than the
         * caller; the index is taken from the full list even while a search is shown.
         */
        @Override
        public boolean onLongClick(View v) {
            //拥有权限的人长按,对权限小的进行踢人或移出群组
            if (detailInfo.user_identity > identityType) {
                //位置按完整列表计算,搜索时适配器展示的是筛选后的列表
                final int index = infoList.indexOf(detailInfo);
                alertDialog = new AlertDialog.Builder(that).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.dialog_class_delete);
                TextView delete = (TextView) window.findViewById(R.id.dialog_class_delete_delete_button);
                // The button text says group or class depending on whether groupUserArray has an
                // entry for classID.
                if (DBCache.groupUserArray.get(classID) != null) {
                    delete.setText("移出群组");
                } else {
                    delete.setText("移出班级");
                }
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without a network the dialog closes with a message and no confirm dialog
                        // opens.
                        if (!Utility.isNetworkAvailable(that)) {
                            showMessage("网络异常");
                            alertDialog.dismiss();
                            return;
                        }

                        // The confirm dialog is built first, then this dialog is dismissed.
                        createDeleteConfirmDialog(index);
                        alertDialog.dismiss();
                    }
                });
                TextView cancel = (TextView) window.findViewById(R.id.dialog_class_delete_cancel_button);
                cancel.setText("取消");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }

            // The long click is reported as consumed only when the remove dialog was opened.
            return detailInfo.user_identity > identityType;
        }

        /**
         * The message uses the name currently shown on this row. On confirm, the group request is
         * sent if groupUserArray has an entry for classID, otherwise the class request, both with
         * this row's uid and the index from the long click.
         */
        private void createDeleteConfirmDialog(final int index) {
            CommonDialog.Build(that).setTitle("提示").setMessage("确定将" + name.getText().toString() + " 移出" + (DBCache.groupUserArray.get(classID) != null ? "群组" : "班级") + "吗？").
                    setConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (DBCache.groupUserArray.get(classID) != null) {
                                requestDeleteGroup(detailInfo.uid, index);
                            } else {
                                requestDeleteMember(detailInfo.uid, index);
                            }
                        }
                    }).showconfirm();
        }
    }

}
