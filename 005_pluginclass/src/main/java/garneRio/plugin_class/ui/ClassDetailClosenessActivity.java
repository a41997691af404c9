/*
 * Ranks the parents of one class by closeness, showing each with a name, child name, avatar and
 * percent value, and a medal for the first three places. The class id, a uid and the title text
 * come from the intent built by ClassDetailActivity.goIntimacySign. parseData fills infoList from
 * the member cache with identity-3 members only and re-sorts them by the last known closeness.
 * Each Closeness result, on start or on a pull, replaces the map, re-sorts the list and rebinds
 * it. The inner adapter and holder read infoList and Closenesses directly, so both must be updated
 * before notifyDataSetChanged.
 */
package garneRio.plugin_class.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.person.MemberData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garneRio.plugin_class.Closeness;
import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.ClassDetailEntity;

public class ClassDetailClosenessActivity extends BasePluginTitleActivity{
    /**
     * Holds only identity-3 members in display order. The adapter indexes into it by position, so
     * the rank shown depends on this order.
     */
    private List<ClassDetailEntity> infoList = new ArrayList<ClassDetailEntity>();	//始终的

    ClosenessAdapter adapter;
    /**
     * Read with a default of 0 when the extra is missing, and passed as the extra argument of
     * every closeness request.
     */
    private Long uid;
    private String teacher;

    // 亲昵度
    LongSparseArray<Integer> Closenesses;
    RecyclerView closenessRecyclerView;
    XRefreshView closenessXRefreshView;
    private int classID;

    /**
     * The list is sorted when a closeness result arrives, highest first, with a missing uid
     * counted as 0. Reparsing from the cache re-sorts it by the last loaded values.
     */
    Closeness.onClosenessListener closenesslistener = new Closeness.onClosenessListener(){
        public void result(LongSparseArray<Integer> c) {
            // The pull indicator is stopped on every result, including the result of the first
            // request made in onCreate.
            closenessXRefreshView.stopRefresh();
            Closenesses = c;
            Collections.sort(infoList, new Comparator<ClassDetailEntity>() {
                @Override
                public int compare(ClassDetailEntity lhs, ClassDetailEntity rhs) {
                    // Guards against a null map from the request; all entries then compare equal
                    // and keep their order.
                    if(Closenesses == null){
                        return 0;
                    }
                    // 家长排序
                    if(Closenesses.get(lhs.uid,0) > Closenesses.get(rhs.uid,0)){
                        return -1;
                    }
                    else if(Closenesses.get(lhs.uid,0) < Closenesses.get(rhs.uid,0)) {
                        return 1;
                    }
                    return 0;
                }
            });
            // The whole list is rebound, because the medals and divider styles follow position and
            // change whenever the order does.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data is read first, because init and the first closeness request use classID and
        // uid.
        getIntentData();
        setContentView(R.layout.activity_class_closeness);
        // init creates the adapter that parseData notifies, so it has to run first.
        init();
        DBCacheChange.addDBCacheChangeListener(dataChangeListener);
        parseData();
        Closeness.getCloseness(that,classID,closenesslistener,uid);
    }

    DBCacheChange.onDBCacheChangeListener dataChangeListener = new DBCacheChange.onDBCacheChangeListener(){

        @Override
        public void change(int type, int extend_i, long extend_l) {
            // Only type 5 is handled, and only when extend_i is 0 or equals this class id; other
            // events leave the list unchanged.
            if(type == 5){
                if(extend_i == 0 || extend_i == classID){
                    parseData();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(dataChangeListener);
        super.onDestroy();
    }
    @SuppressWarnings("unchecked")
    private void parseData() {
        // With no cache entry for the class, the method returns without notifying, so the old list
        // stays on screen.
        if(DBCache.groupMembers == null) return;
        if(DBCache.groupMembers.get(classID) == null) return;
        infoList.clear();
        LongSparseArray<MemberData> array = DBCache.groupMembers.get(classID);
        for (int index2 = 0; index2 < array.size(); index2++){
            MemberData m = array.valueAt(index2);
            // A class with two teachers and three parents yields three entries.
            if(m.user_identity == 3){	// 只保留家长
                ClassDetailEntity temp = new ClassDetailEntity(m);
                temp.type = ClassDetailEntity.ITEM;
                infoList.add(temp);
            }
        }
        // The new entries keep the ranking of the last loaded closeness values, if any.
        if(Closenesses != null){
            Collections.sort(infoList, new Comparator<ClassDetailEntity>() {
                @Override
                public int compare(ClassDetailEntity lhs, ClassDetailEntity rhs) {
                    // Comparing rhs against lhs gives a descending order: values 40 and 90 plus a
                    // missing uid counted as 0 become 90, 40, 0.
                    return Closenesses.get(rhs.uid,0).compareTo(Closenesses.get(lhs.uid,0));
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    private void init(){
        closenessXRefreshView = (XRefreshView)findViewById(R.id.class_detail_closeness_view);
        closenessXRefreshView.setNestedScrollView(R.id.class_memeber_recyclerview);
        closenessXRefreshView.setPullRefreshEnable(true);
        closenessXRefreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        closenessXRefreshView.setCustomHeaderView(HostImpl.getHostInterface(that).getRefreshViewHeader());
        closenessXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only re-requests closeness; member changes arrive through the cache
                // listener.
                Closeness.getCloseness(that,classID,closenesslistener,uid);
            }
        });

        closenessRecyclerView = (RecyclerView)findViewById(R.id.class_memeber_recyclerview);
        closenessRecyclerView.setHasFixedSize(true);
        closenessRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        adapter = new ClosenessAdapter();
        closenessRecyclerView.setAdapter(adapter);
        closenessRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    protected void getIntentData() {
        classID = getIntent().getIntExtra("classID",0);
        uid = getIntent().getLongExtra("uid",0);
        teacher = getIntent().getStringExtra("teacher");
    }

    public void initTitle() {
        setDefaultBack();
        // The title is whatever name was passed as the teacher extra, which may be empty, or null
        // if the extra is absent.
        setTitleMiddle(teacher);
    }

    @Override
    public void onClickLeft(){
        finish();
    }

    // 亲密度列表数据填充器
    final class ClosenessAdapter extends RecyclerView.Adapter<ClosenessHolder> {
        @Override
        public ClosenessHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ClosenessHolder holder = new ClosenessHolder(LayoutInflater.from(ClassDetailClosenessActivity.this).inflate(R.layout.item_class_closeness, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(ClosenessHolder holder, int position) {
            boolean islastone= false;
            // islastone is true only at position itemCount - 1; with 5 entries, that is position
            // 4.
            if(position + 1 == getItemCount()){
                islastone = true;
            }
            holder.initHolder(infoList.get(position),islastone ,position);
        }

        @Override
        public int getItemCount() {
            return infoList == null ? 0 : infoList.size();
        }
    }

    // 亲密度列表数据缓存器
    final class ClosenessHolder extends RecyclerView.ViewHolder{
        public CircleImageView head;
        public ImageView ranking;
        public TextView name;
        public TextView child;
        public TextView percent;
        private View divider;
        private View padding;
        private ClassDetailEntity detailInfo;

        public ClosenessHolder(View itemView) {
            super(itemView);
            head = (CircleImageView)itemView.findViewById(R.id.class_clossness_member_head);
            ranking = (ImageView)itemView.findViewById(R.id.class_clossness_member_ranking);
            name=(TextView)itemView.findViewById(R.id.class_clossness_member_name);
            child =(TextView)itemView.findViewById(R.id.class_clossness_member_child);
            percent=(TextView)itemView.findViewById(R.id.class_clossness_member_percent);
            divider = itemView.findViewById(R.id.class_clossness_divider_nopadding);
            padding = itemView.findViewById(R.id.class_clossness_divider_padding);
            // detailInfo is read at tap time, so the click opens the user center of the entity
            // most recently bound to this row.
            itemView.setOnClickListener(new UnDoubleClickListener() {

                @Override
                public void onUnDoubleClick(View v) {
                    mHostInterface.goUserCenterActivity(that,detailInfo.uid);
                }
            });

        }
        public void initHolder(ClassDetailEntity classDetailEntity, boolean islast,int position){
            this.detailInfo = classDetailEntity;
            // The name is the first non-empty value of groupName, markName, realName and nickName.
            // With none of them set, the text is cleared below so that a recycled row does not
            // keep an earlier name.
            boolean hasSetName = false;
            if(!StringFormatUtil.isStringEmpty(classDetailEntity.groupName)){
                name.setText(classDetailEntity.groupName);
                hasSetName = true;
            }

            if(!hasSetName && !StringFormatUtil.isStringEmpty(classDetailEntity.markName)){
                name.setText(classDetailEntity.markName);
                hasSetName = true;
            }

            if(!hasSetName && !StringFormatUtil.isStringEmpty(classDetailEntity.realName)){
                name.setText(classDetailEntity.realName);
                hasSetName = true;
            }

            if(!hasSetName && !StringFormatUtil.isStringEmpty(classDetailEntity.nickName)){
                name.setText(classDetailEntity.nickName);
                hasSetName = true;
            }

            // The last row shows the divider view and hides the padding view; every other row does
            // the reverse.
            if(islast){
                divider.setVisibility(View.VISIBLE);
                padding.setVisibility(View.GONE);
            }else{
                padding.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
            }

            if(!hasSetName) {
                name.setText("");
            }
            // Medals follow position, not value, so two parents with equal closeness still get
            // different medals. Rows below third use INVISIBLE, which keeps the medal's space in
            // the layout.
            if(position == 0){
                ranking.setVisibility(View.VISIBLE);
                ranking.setImageResource(R.drawable.first);
            }else if(position == 1){
                ranking.setVisibility(View.VISIBLE);
                ranking.setImageResource(R.drawable.second);
            }else if(position == 2){
                ranking.setVisibility(View.VISIBLE);
                ranking.setImageResource(R.drawable.third);
            }else{
                ranking.setVisibility(View.INVISIBLE);
            }
            // The child line is removed from the layout (GONE) when there is no child name.
            if(!StringFormatUtil.isStringEmpty(classDetailEntity.childrenName)){
                child.setVisibility(View.VISIBLE);
                child.setText(classDetailEntity.childrenName);
            }else{
                child.setVisibility(View.GONE);
            }
            // A uid missing from the map, or no map yet, shows 0%; a value of 75 shows 75%.
            percent.setText((Closenesses == null ? 0 : Closenesses.get(classDetailEntity.uid,0)) + "%");
            if(TextUtils.isEmpty(classDetailEntity.avatarThumbnai)){
                // The tag records which avatar URL this view last requested. Clearing it here
                // means the next non-empty URL always starts a download.
                head.setTag(null);
                head.setImageResource(R.drawable.defaulthead);
            }else{
                String avaTag = (String) head.getTag();
                // A download starts only when the URL differs from the tag, so rebinding a row
                // with the same avatar does not fetch the image again. The growth_default_head
                // drawable is passed to the listener as both of its images.
                if(TextUtils.isEmpty(avaTag) || !avaTag.equals(classDetailEntity.avatarThumbnai)){
                    head.setTag(classDetailEntity.avatarThumbnai);
                    Drawable drawable = that.getResources().getDrawable(R.drawable.growth_default_head);
                    FileCacheForImage.DownloadImage(classDetailEntity.avatarThumbnai,head,new FileCacheForImage.SimpleDownCaCheListener(drawable,drawable));
                }
            }
        }
    }
}
