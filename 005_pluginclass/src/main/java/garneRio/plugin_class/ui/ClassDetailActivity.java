/*
 * Lists the members of one class, taken from the shared member cache, as a sectioned list.
 * Non-parent members come first, ordered by identity, and parents follow, ranked by closeness.
 * onCreate reads the class id, builds the views and adapter, subscribes to cache changes and asks
 * for closeness. Cache events re-run parseData, and each closeness result re-sorts infoList and
 * pushes it to the adapter. The search bar filters infoList into searchResultList after every
 * edit, and the title's right button opens a panel, built on first use, that leads to chat, class
 * settings, and either teacher contact or member invitation.
 */
package garneRio.plugin_class.ui;

import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.classdata.IntentData.ActivityClassCreateSendNoticeIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSettingIntentData;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.groupImpl;
import com.support.db.dbdata.person.MemberData;
import com.support.dialog.OperateDialog;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garneRio.plugin_class.Closeness;
import garneRio.plugin_class.R;
import garneRio.plugin_class.adapter.ClassDetailAdapter;
import garneRio.plugin_class.entity.ClassDetailEntity;
import garneRio.plugin_class.view.PinnedSectionListView;

public class ClassDetailActivity extends BasePluginTitleActivity{
	/**
	 * infoList always holds every member plus the optional divider, in sorted order.
	 * searchResultList is rebuilt from it on each non-empty search, so sorting only ever touches
	 * infoList.
	 */
	private List<ClassDetailEntity> infoList = new ArrayList<ClassDetailEntity>();	//始终的
	private List<ClassDetailEntity> searchResultList = new ArrayList<ClassDetailEntity>();	//搜索到的
	private ClassDetailAdapter adapter;
	private PinnedSectionListView listView;
	private EditText search;
	int mClassId;
	XRefreshView classDetailXRefreshView;
	private OperateDialog operPanel;
	/**
	 * Stays null until the first closeness result arrives. While it is null, the comparator treats
	 * all parents as equal, so they keep the cache order.
	 */
	LongSparseArray<Integer> Closenesses;

	Closeness.onClosenessListener listener = new Closeness.onClosenessListener(){
		public void result(LongSparseArray<Integer> c) {
			// Only this result stops the pull-refresh indicator; the class request listener merely
			// dismisses the loading state.
			classDetailXRefreshView.stopRefresh();
			Closenesses = c;
			adapter.setCloseness(c);
			// The map is stored in the field before sorting because the comparator reads the
			// field, not this parameter.
			sortlist();
			adapter.setInfoList(infoList);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 0 is the default when the extra is absent, so it is treated as no class and the screen
		// closes before any view or listener is set up.
		mClassId = getIntent().getIntExtra("IntentData",0);
		if(mClassId == 0){
			showMessage("classid 0");
			finish();
			return;
		}
		setContentView(R.layout.activity_class_detail);
		// init must run before parseData, because parseData hands the list to the adapter that
		// init creates.
		init();
		DBCacheChange.addDBCacheChangeListener(dataChangeListener);
		parseData();
		Closeness.getCloseness(that,mClassId,listener);
	}
	
	DBCacheChange.onDBCacheChangeListener dataChangeListener = new DBCacheChange.onDBCacheChangeListener(){
		public void change(int type, int extend_i, long extend_l) {
			// Type 1 always reloads the list; type 5 reloads only when extend_i is 0 or equals
			// this class id.
			if(type == 1){
				parseData();
			}else if(type == 5){
				if(extend_i == 0 || extend_i == mClassId){
					parseData();
				}
			}
		}
	};
	onRequestListener classes_listener = new onRequestListener() {		
		@Override
		public void onResult(boolean result, String reason) {
			dismissLoad();
			if (!result) {
				showMessage(reason);
			}
		}
	};

	@Override
	public void onDestroy() {
		DBCacheChange.removeDBCacheChangeListener(dataChangeListener);
		super.onDestroy();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Each return to the screen requests the class data and the closeness again; new member
		// data then arrives through the cache listener.
		groupImpl.requestClasses(that, classes_listener);
		Closeness.getCloseness(that,mClassId,listener);
	}

	@SuppressWarnings("unchecked")
	private void parseData() {
		// If the cache has no entry for this class, the method returns and the previous list is
		// left as it is.
		if(DBCache.groupMembers == null) return;
		if(DBCache.groupMembers.get(mClassId) == null) return;
		infoList.clear();
		// Only one divider is added, and only when at least one member has an identity of
		// 3. Its place in the loop does not matter, because sortlist moves it to the head of the
		// parent block.
		boolean adddivider = false;
		LongSparseArray<MemberData> array = DBCache.groupMembers.get(mClassId);
		for (int index2 = 0; index2 < array.size(); index2++){
			MemberData m = array.valueAt(index2);
			if(!adddivider && m.user_identity == 3){	// 家长分割线
				ClassDetailEntity divide = new ClassDetailEntity();
				divide.type = ClassDetailEntity.SECTION;
				divide.user_identity = 3;
				infoList.add(divide);
				adddivider = true;
			}
			// Each member becomes one ITEM entry, so the list length is the member count plus at
			// most one divider.
			ClassDetailEntity temp = new ClassDetailEntity(m);
			temp.type = ClassDetailEntity.ITEM;
			infoList.add(temp);
		}
		sortlist();
		adapter.setInfoList(infoList);
	}
	
	public void sortlist(){
		// Traced example: identities 1 and 2 plus three parents with closeness 80, 0 and 20 sort
		// as 1, 2, then the parent entry with the larger type value, then the parents at 80, 20,
		// 0. A uid absent from the map counts as 0, and Collections.sort is stable, so ties keep
		// the cache order.
		Collections.sort(infoList, new Comparator<ClassDetailEntity>() {
			 @Override
			 public int compare(ClassDetailEntity lhs, ClassDetailEntity rhs) { 
				 // 非家长排在前面并按身份排序，家长按亲密度排序
				 if(lhs.user_identity == 3 ){
					 if(rhs.user_identity == 3){	// 家长分割线
						 // Between two parent entries the larger type value wins before closeness
						 // is consulted; this is what separates the divider from the parent items.
						 if(lhs.type > rhs.type){
							 return -1;
						 }else if(lhs.type < rhs.type){
							 return 1;
						 }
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
					 }else{
						 return 1;
					 }
				 }
				 else {
					 if(rhs.user_identity == 3){
						 return -1;
					 }
					if(lhs.user_identity > rhs.user_identity){
						return 1;
					}else if(lhs.user_identity < rhs.user_identity){
						return -1;
					}
					return 0;
				 }
			 } 
		});
	}
	private void init(){
		classDetailXRefreshView = (XRefreshView)findViewById(R.id.class_detail_top);
		classDetailXRefreshView.setNestedScrollView(R.id.class_detail_list_view);
		classDetailXRefreshView.setPullRefreshEnable(true);
		classDetailXRefreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
		classDetailXRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
		// A pull repeats the same two requests that onResume makes.
		classDetailXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				groupImpl.requestClasses(that, classes_listener);
				Closeness.getCloseness(that,mClassId,listener);
			}
		});


		search = (EditText)findViewById(R.id.class_detail_search_bar);
		search.addTextChangedListener(new MyTextWatcher());
		listView = (PinnedSectionListView)findViewById(R.id.class_detail_list_view);
		adapter = new ClassDetailAdapter(this,that,mClassId);
		listView.setAdapter(adapter);
	}
	
	public void initTitle() {
		setTitleMiddle(DBCacheImpl.getClassName(mClassId));
		setDefaultBack();
		ImageView right = new ImageView(that);
		right.setImageResource(R.drawable.top_bar);		
		right.setDuplicateParentStateEnabled(true);
		setTitleRight(right);
	}
	
	@Override
	public void onClickLeft(){
		finish();
	}

	public void onClickRight(){
		String[] list;
		// The panel and its labels are built once, on the first tap, from the class type at that
		// moment. The click handler re-reads the class type for item 2 on every click.
		if(operPanel == null){
			BaseClass baseClass = DBCacheImpl.getBaseClass(mClassId);
			if(baseClass.class_type != 0) {
				// Item 2 changes meaning with class_type: a non-zero type opens teacher contact
				// and 0 opens the invite screen, matching the branch in the click handler.
				list = new String[]{"发起会话", "班级资料", "联系老师"};
			}else {
				list = new String[]{"发起会话", "班级资料", "添加/邀请成员"};
			}
			operPanel = mHostInterface.getBottomOperateDialog(that,list);
			operPanel.setOnClickListener(new OperateDialog.OnOperateListener() {
				@Override
				public void OnClick(int index) {
					switch (index) {
						case 0: {
							ActivityChatIntentDataForGroup data = new ActivityChatIntentDataForGroup();
							data.classID = mClassId;
							data.groupType = 0;
							data.identityType = DBCacheImpl.getClassIdentity(mClassId);
							DLIntent intent = new DLIntent("garneRio.plugin_chat","garneRio.plugin_chat.ui.ChatActivity");
							intent.putExtra("IntentData", data);
							mHostInterface.startPluginActivity(that, intent);
						} break;
						case 1: {
							ActivityClassSettingIntentData data = new ActivityClassSettingIntentData();
							data.classID = mClassId;
							data.identityType = DBCacheImpl.getClassIdentity(mClassId);
							// Class settings and the invite screen belong to this plugin, so they
							// are started under this package name through the plugin manager. Chat
							// and teacher contact are started through the host with another
							// plugin's package.
							DLIntent intent = new DLIntent(getPackageName(), ClassSettingActivity.class);
							intent.putExtra("IntentData", data);
							DLPluginManager.getInstance(that).startPluginActivity(that, intent);
						} break;
						case 2: {
							BaseClass baseClass = DBCacheImpl.getBaseClass(mClassId);
							if(baseClass.class_type != 0){
								DLIntent intent = new DLIntent("garneRio.plugin_contact","garneRio.plugin_contact.ui.ContactTeacherActivity");
								intent.putExtra("class_id",mClassId);
								mHostInterface.startPluginActivity(that, intent);
							}
							else{
								// 跳转到添加/邀请成员
								ActivityClassCreateSendNoticeIntentData data = new ActivityClassCreateSendNoticeIntentData();
								data.ClassID = mClassId;
								DLIntent intent = new DLIntent(getPackageName(), ClassCreateSendNoticeActivity.class);
								intent.putExtra("IntentData", data);
								DLPluginManager.getInstance(that).startPluginActivity(that, intent);
							}
						} break;
					}
				}
			});
		}
		operPanel.show(that);
	}

	private void search(String content){
		// An empty query restores the full list. Any other text keeps the entries whose contains
		// check matches, in infoList order, so the sort is preserved.
		if(StringFormatUtil.isStringEmpty(content)){
			adapter.setInfoList(infoList);
			adapter.notifyDataSetChanged();
		}else{
			searchResultList.clear();
			for(int index = 0;index < infoList.size(); index++){
				ClassDetailEntity temp = infoList.get(index);
				if(temp.contains(content)){
					searchResultList.add(temp);
				}
			}
			adapter.setInfoList(searchResultList);
			adapter.notifyDataSetChanged();
		}
	}


	class MyTextWatcher implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start,
								  int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The filter runs on the whole text after every edit, not only on the changed part.
			search(s.toString());
		}

	}


	public void goIntimacySign(int classId, ClassDetailEntity entity){	// 跳亲密印记界面
		// classID, uid and teacher are the extra keys that ClassDetailClosenessActivity reads in
		// getIntentData.
		DLIntent intent = new DLIntent(this.getPackageName(),ClassDetailClosenessActivity.class);
		intent.putExtra("classID",classId);
		intent.putExtra("uid",entity.uid);
		// The name falls back from groupName to markName, realName and nickName. An entity with
		// only a realName passes that name, and one with none passes an empty string.
		if(!StringFormatUtil.isStringEmpty(entity.groupName)){
			intent.putExtra("teacher",entity.groupName);
		}else if(!StringFormatUtil.isStringEmpty(entity.markName)){
			intent.putExtra("teacher",entity.markName);
		}else if(!StringFormatUtil.isStringEmpty(entity.realName)){
			intent.putExtra("teacher",entity.realName);
		}else if(!StringFormatUtil.isStringEmpty(entity.nickName)){
			intent.putExtra("teacher",entity.nickName);
		}else{
			intent.putExtra("teacher","");
		}
		DLPluginManager.getInstance(that).startPluginActivity(that,intent);
	}

	public void goClickPanel(long uid) {
		// Opens the host's user center for the given uid.
		HostImpl.getHostInterface(that).goUserCenterActivity(that,uid);
	}
}
