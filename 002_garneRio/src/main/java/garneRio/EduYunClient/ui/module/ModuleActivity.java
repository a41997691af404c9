/*
 * Shows modules split into two grids, "my apply" and recommended, each drawn twice: once in a
 * pull-to-refresh view for browsing and once in a drag-enabled scroll view for managing. All four
 * adapters read the same two lists, so each change to mMyApplyList or mRecmmendList is followed by
 * notifyAdapter. The split comes from a comma-separated id string kept in shared preferences or
 * returned by HomeModuleEntity, and red-dot flags from RedDot are copied onto the modules. The
 * right title button switches into manage mode and later saves the new order; the left button in
 * manage mode restores a snapshot taken on entry.
 */
package garneRio.EduYunClient.ui.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.support.bean.BaseData;
import com.support.bean.UserIdentity;
import com.support.impl.HostImpl;
import com.support.util.FrameSharePreferenceUtil;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.module.ModuleEntity;
import garneRio.EduYunClient.net.handler.EduHandler;
import garneRio.EduYunClient.net.handler.IMessageDefine;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.home.HomeModuleEntity;
import garneRio.EduYunClient.ui.home.bean.RedDot;
import garneRio.EduYunClient.ui.module.adapter.ModuleGridAdapter;
import garneRio.EduYunClient.ui.module.adapter.ModuleGridNoRFAdapter;
import garneRio.EduYunClient.util.ListUtil;
import garneRio.EduYunClient.view.DragGridView;
import garneRio.EduYunClient.view.NonautoCompleteScrollView;

public class ModuleActivity extends BaseTitleActivity {
	/** 非管理状态下的GridView */
	private DragGridView mDgv_my_apply = null;
	
	private DragGridView mDgv_recommend = null;
	/** 管理状态下的GridView */
	private DragGridView mDgv_my_apply_nf = null;

	private DragGridView mDgv_recommend_nf = null;
	/** 非管理状态下GridView显示数据的适配器 */
	private ModuleGridAdapter mAddAdapter  = null;
	private ModuleGridAdapter mRemoveAdapter  = null;
	/** 管理状态下GridView显示数据的适配器 */
	private ModuleGridNoRFAdapter mAddNoRFAdpater  = null;
	private ModuleGridNoRFAdapter mRemoveNoRFAdapter  = null;
	/** 我的应用-无数据提示层 */
	private LinearLayout no_apply_ll = null;
	/** 推荐-无数据提示层 */
	private LinearLayout no_recommend_ll = null;
	
	private LinearLayout no_apply_nf_ll = null;
	
	private LinearLayout no_recommend_nf_ll = null;
	
	private UserIdentity mEntity;

	/** 管理状态下的所有content，自定义控件 */
	private NonautoCompleteScrollView no_rf_sv = null;
	
	/**
	 * Starts as every module passed in the intent; after the split it keeps only the modules that
	 * are not in mMyApplyList.
	 */
	private List<ModuleEntity> mModuleEntitys;
	/** 申请的模板列表 */
	private List<ModuleEntity> mMyApplyList;
	/** 推荐的模板列表 */
	private List<ModuleEntity> mRecmmendList;
	
	/**
	 * Snapshot of mMyApplyList taken on entering manage mode, so "cancel" can restore the previous
	 * order and membership.
	 */
	private List<ModuleEntity> mCanceAddlList;
	/** 保存的推荐 */
	private List<ModuleEntity> mCancelRecmmendList;
	
	/** 模板下拉刷新控件 */
	private XRefreshView mModule_rfView = null;
	/** 当前页面是否处于可管理状态 0:非管理;1:管理 */
	private int manageType;
	
	/**
	 * Comma-separated module ids in the order the "my apply" grid shows them.
	 */
	private String mModule_string;
	RedDot redDot;
	/**
	 * first lets the first unread message always refresh the dots; the two flags make later
	 * messages wait until both the module reload and the red-dot request have finished.
	 */
	private boolean first=true;
	boolean isDotCompleted;
	boolean isModuleCompleted;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_all);
		initData();
		initView();
	}
	
	/**
	 * Must run before initView, because the adapters built there hold these very list objects.
	 */
	private void initData(){
		mMyApplyList = new ArrayList<>();
		mRecmmendList = new ArrayList<>();
		mCanceAddlList = new ArrayList<>();
		mCancelRecmmendList = new ArrayList<>();
		Intent intent = getIntent();
		if(intent != null){
			mEntity = (UserIdentity) intent.getSerializableExtra("Identity");
			// Called before initView, so the result can arrive while mModule_rfView is still null;
			// setResult checks for that.
			getRedDot();
			mModuleEntitys = (List<ModuleEntity>) intent.getSerializableExtra("module_list");
			mModule_string = (String) FrameSharePreferenceUtil.getObjectSpParams(this, "Module", "module_string");
			String[] split = null ;
			if(!StringFormatUtil.isStringEmpty(mModule_string)){
				split = mModule_string.split(",");
			}else{
				split = new String[0] ;
			}
			// For a saved string "3,1" and modules with ids 1, 2, 3, the loop yields my apply [3,
			// 1] in string order and recommended [2]; ids with no matching module are skipped.
			if(split!= null && split.length != 0){
				if(mModuleEntitys != null){
					for(int splitInext = 0 ; splitInext < split.length ; splitInext++){
						for(int index = 0 ; index < mModuleEntitys.size(); index++){
							ModuleEntity module = mModuleEntitys.get(index);
							if(split[splitInext].equals(module.module_id + "")){
								mMyApplyList.add(module);
								break;
							}
						}
					}
					mModuleEntitys.removeAll(mMyApplyList);
					mRecmmendList.addAll(mModuleEntitys);
					sortRecmmend();
				}
			}else{
				// With no saved id string every module is treated as already applied and the
				// recommended list stays empty.
				if(mModuleEntitys != null){
					mMyApplyList.addAll(mModuleEntitys);
				}
			}
		}
	}
	
	
	/**
	 * Handed in initView to both manage-mode adapters and the scroll view, so add and remove
	 * messages move one module between the two shared lists.
	 */
	private EduHandler mEduHandler = new EduHandler(this){

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case IMessageDefine.MSG_FOR_MODULE_ADD:
				ModuleEntity addObj = (ModuleEntity) msg.obj;
				mRecmmendList.remove(addObj);
				mMyApplyList.add(addObj);
				sortRecmmend();
				notifyAdapter();
				break;
			case IMessageDefine.MSG_FOR_MODULE_REMOVE:
				ModuleEntity objRemove = (ModuleEntity) msg.obj;
				mMyApplyList.remove(objRemove);
				mRecmmendList.add(objRemove);
				sortRecmmend();
				notifyAdapter();
				break;
			case IMessageDefine.MSG_FOR_MODULE_UNREAD:
				// The first unread message always updates the dots; later ones do so only after
				// both asynchronous loads have set their completion flags.
				if(first){
					first=false;
					updateUnReadCount();
				}
				if(isModuleCompleted&&isDotCompleted){
					//分组小红点
					updateUnReadCount();
				}
				break;
			default:
				break;
			}
		}
		
	};

	/**
	 * Refreshes both the browse and manage grids, then re-evaluates the empty-data hints.
	 */
	private void notifyAdapter() {
		mAddAdapter.notifyDataSetChanged();
		mRemoveAdapter.notifyDataSetChanged();
		mAddNoRFAdpater.notifyDataSetChanged();
		mRemoveNoRFAdapter.notifyDataSetChanged();
		noApplyDispose();
	}

	private void getRedDot() {
		isDotCompleted=false;
		if(mEntity!=null) {
			BaseData account = BaseData.getInstance(this);
			RedDot.getRedDot(this, account.uid,
					mEntity.school_id,
					mEntity.class_id,mEntity.user_type,new RedDot.OnHomeRedDotListener() {
						@Override
						public void setResult(RedDot result) {
							isDotCompleted=true;
							redDot=result;
							if(mModule_rfView != null)
								mModule_rfView.stopRefresh();
							mEduHandler.sendMessage(IMessageDefine.MSG_FOR_MODULE_UNREAD);
					}
					});
		}
	}
	/**
	 * Does nothing until a RedDot result exists; then every module in both lists gets its flag and
	 * the grids are redrawn.
	 */
	private void updateUnReadCount(){
		//分组小红点
		if(redDot!=null){
			for (ModuleEntity module:mMyApplyList) {
				updateMsg(module);
			}
			for(ModuleEntity module:mRecmmendList){
				updateMsg(module);
			}
			notifyAdapter();
		}
	}

	/**
	 * Copies the red-dot flag for the module's id onto isExistMsg; ids not matched here keep their
	 * previous value.
	 */
	private void updateMsg(ModuleEntity module) {
		if(module.module_id==11){
			module.isExistMsg=redDot.home_work;
		}else if(module.module_id==14){
			//日程安排
			module.isExistMsg=redDot.schedule;
		}
		else if(module.module_id==2){
			//校务通知
			module.isExistMsg=redDot.school_notice;
		}
		else if(module.module_id==3){
			//园所考勤
			module.isExistMsg=redDot.school_attendance;
		}
		else if(module.module_id==13){
			//班级考勤
			module.isExistMsg=redDot.daily_attendance;
		}
		else if(module.module_id==10){
			//手动考勤
			module.isExistMsg=redDot.manual_attendance;
		}
		else if(module.module_id==10){
			//手动考勤
			module.isExistMsg=redDot.manual_attendance;
		}
		else if(module.module_id==6){
			//成长记录
			module.isExistMsg=redDot.grow_up;
		}
		else if(module.module_id==4){
			//课程考评
			module.isExistMsg= redDot.course_test;
		}else if(module.module_id==17){
			//班级相册
			module.isExistMsg=redDot.album;
		}
		else if(module.module_id==1){
			module.isExistMsg=redDot.school_home_talk;
		}
		else if(module.module_id==4){
			//考试列表
			module.isExistMsg=redDot.test;
		}
	}

	/**
	 * 获取模板类表
	 */
	private void getModuleConfig() {
		// Cleared before the request so unread messages arriving meanwhile do not redraw the dots
		// from half-updated lists.
		isModuleCompleted=false;
		if (mEntity != null) {
			BaseData account = BaseData.getInstance(this);
			HomeModuleEntity.getInstance().getModuleConfig(this, account.uid,
					mEntity.school_id, mEntity.class_id,
					mEntity.uid_child, mEntity.user_type,
					new HomeModuleEntity.OnModuleResultListener() {

						@Override
						public void onResult() {
							mModule_rfView.stopRefresh();
							isModuleCompleted=true;
							HomeModuleEntity homeModuleEntity = HomeModuleEntity.getInstance();
							if(mModuleEntitys != null){
								mModuleEntitys.clear();
								mModuleEntitys.addAll(homeModuleEntity.modules);
							}
							mModule_string = homeModuleEntity.module_string;
							FrameSharePreferenceUtil.saveObjectToSp(
									ModuleActivity.this, "Module",
									"module_string", mModule_string);
							homeModuleEntity.indexChange = true;
							// Rebuilds both lists from the fresh id string the same way initData
							// does, then persists that string so the next launch uses it.
							String[] split = mModule_string.split(",");
							mMyApplyList.clear();
							mRecmmendList.clear();
							for(int splitInext = 0 ; splitInext < split.length ; splitInext++){
								for(int index = 0 ; index < mModuleEntitys.size(); index++){
									ModuleEntity module = mModuleEntitys.get(index);
									if(split[splitInext].equals(module.module_id + "")){
										mMyApplyList.add(module);
										break;
									}
								}
							}
							mModuleEntitys.removeAll(mMyApplyList);
							mRecmmendList.addAll(mModuleEntitys);
							sortRecmmend();
							// Posting the unread message lets the dots be reapplied to the newly
							// rebuilt module objects.
							mEduHandler.sendMessage(IMessageDefine.MSG_FOR_MODULE_UNREAD);
							notifyAdapter();
						}
					});
		} else {
			Toast.makeText(this, getString(R.string.address_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	private void initView(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int pageWidth = wm.getDefaultDisplay().getWidth();//模板的宽度
		/** 非管理状态---图标 */
		mDgv_my_apply = (DragGridView) findViewById(R.id.dgv_my_apply);
		mDgv_recommend= (DragGridView) findViewById(R.id.dgv_recommend);
		no_rf_sv = (NonautoCompleteScrollView) findViewById(R.id.no_rf_sv);
		// Both the browse grid and the manage grid receive the same scroll view, set again below
		// for mDgv_my_apply_nf.
		mDgv_my_apply.setScrollView(no_rf_sv);
		
		/** 管理状态---图标 */
		mDgv_my_apply_nf = (DragGridView) findViewById(R.id.dgv_my_apply_nf);
		mDgv_recommend_nf= (DragGridView) findViewById(R.id.dgv_recommend_nf);
		mModule_rfView  = (XRefreshView) findViewById(R.id.module_rfView);
		/** 我的应用---无数据提示层*/
		no_apply_ll = (LinearLayout) findViewById(R.id.no_apply_ll);
		/** 推荐---无数据提示层*/
		no_recommend_ll = (LinearLayout) findViewById(R.id.no_recommend_ll);
		/** 我的应用---管理状态无数据提示层*/
		no_apply_nf_ll = (LinearLayout) findViewById(R.id.no_apply_nf_ll);
		/** 推荐---管理状态无数据提示层*/
		no_recommend_nf_ll = (LinearLayout) findViewById(R.id.no_recommend_nf_ll);
		
		/** 非管理状态下---我的应用适配器 */
		mAddAdapter = new ModuleGridAdapter(this, 
				mEntity, mMyApplyList, pageWidth);
		/** 非管理状态下---推荐适配器 */
		mRemoveAdapter  = new ModuleGridAdapter(this, 
				mEntity, mRecmmendList, pageWidth);
		/** 管理状态下---我的应用适配器 */
		mAddNoRFAdpater = new ModuleGridNoRFAdapter(this,
				mMyApplyList,0, pageWidth,mEduHandler);
		/** 管理状态下---推荐适配器 */
		mRemoveNoRFAdapter = new ModuleGridNoRFAdapter(this,
				mRecmmendList,1, pageWidth,mEduHandler);
		/** 设置非管理状态的适配器 */
		mDgv_my_apply.setAdapter(mAddAdapter);
		mDgv_recommend.setAdapter(mRemoveAdapter);
		/** 设置管理状态的适配器 */
		mDgv_my_apply_nf.setAdapter(mAddNoRFAdpater);
		mDgv_recommend_nf.setAdapter(mRemoveNoRFAdapter);
		
		noApplyDispose();
		
		no_rf_sv.setHandler(mEduHandler);
		
		mDgv_my_apply_nf.setScrollView(no_rf_sv);
		
		mModule_rfView.setPullRefreshEnable(true);
		mModule_rfView.setPinnedTime(HostImpl.getHostInterface(this).getRefreshPinnedTime());
		mModule_rfView.setCustomHeaderView(HostImpl.getHostInterface(this).getRefreshViewHeader());
		mModule_rfView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reloads the module configuration and the red dots in parallel; the unread
				// handler waits for both.
				getModuleConfig();
				getRedDot();
			}

			@Override
			public void onLoadMore() {
			}
			
		});
		
		mDgv_my_apply_nf.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int form, int to) {
				ModuleEntity module = mMyApplyList.get(form);
				// Moving forward inserts after the target before removing, since removal at form
				// would shift later indices; for [A,B,C,D] with form 0 and to 2, add gives
				// [A,B,C,A,D] and removing index 0 leaves [B,C,A,D].
				if (form < to) {
					mMyApplyList.add(to + 1, module);
					mMyApplyList.remove(form);
				} else {
					mMyApplyList.remove(form);
					mMyApplyList.add(to, module);
				}
				
				/** 非管理---图标---我的应用适配器 */
				mAddAdapter.notifyDataSetChanged();
				
				/** 管理---图标---我的应用适配器 */
				mAddNoRFAdpater.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 对推荐应用进行排序
	 */
	private void sortRecmmend(){
		// Orders recommended modules by ascending module_index, so modules moved back from my
		// apply return to a fixed position; e.g. indices 5 and 2 compare as 5 - 2 = 3, putting 2
		// first.
		Collections.sort(mRecmmendList, new Comparator<ModuleEntity>() {
			@Override
			public int compare(ModuleEntity lhs, ModuleEntity rhs) {
				int x = lhs.module_index;
				int y = rhs.module_index;
				return x - y;
			}
		});
	}
	
	/*
	 * 判断"我的应用"和"推荐"是否有数据，有数据的情况下，将提示layout隐藏，否则展示
	 */
	private void noApplyDispose(){
		// Each hint layer is shown only for an empty list, in both the browse and the manage
		// layout.
		if(ListUtil.isEmpty(mMyApplyList)){
			no_apply_ll.setVisibility(View.VISIBLE);
			no_apply_nf_ll.setVisibility(View.VISIBLE);
		}else{
			no_apply_ll.setVisibility(View.GONE);
			no_apply_nf_ll.setVisibility(View.GONE);
		}
		
		if(ListUtil.isEmpty(mRecmmendList)){
			no_recommend_ll.setVisibility(View.VISIBLE);
			no_recommend_nf_ll.setVisibility(View.VISIBLE);
		}else{
			no_recommend_ll.setVisibility(View.GONE);
			no_recommend_nf_ll.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void initTitle() {
		setTitleMiddle(getString(R.string.all_moduel));
		setDefaultBack();
		setTitleRight(getString(R.string.manage));
	}
	
	@Override
	public void onClickLeft() {
		// Cancel in manage mode restores the snapshot lists, which hold the same module objects,
		// undoing moves and reordering made since entering manage mode.
		if (manageType == 1) {/** 如果当前处于管理状态下——点击了界面左上方的“取消” */
			mMyApplyList.clear();
			mRecmmendList.clear();
			mMyApplyList.addAll(mCanceAddlList);
			mRecmmendList.addAll(mCancelRecmmendList);
			clickManage();
			notifyAdapter();
		}else{//直接退出
			finish();
		}
	}
	
	@Override
	public void onClickRight() {
		// Entering manage mode swaps the refresh view for the editable scroll view, takes the
		// cancel snapshot and enables dragging in the my-apply grid.
		if (manageType == 0) {/** 0:非资源管理状态 */
			mModule_rfView.stopRefresh();
			setTitleRight(getString(R.string.save));// 显示“保存”
			setTitleLeft(getString(R.string.cancel));// 显示“取消”
			mModule_rfView.setVisibility(View.GONE);// 隐藏不可管理
			no_rf_sv.setVisibility(View.VISIBLE);// 显示可管理
			manageType = 1; // 将当前页面设置为资源管理状态
			saveCancelList();
			notifySaveNoManage();
			mDgv_my_apply_nf.setEdit(true);
			notifyAdapter();
		}else{// 1:资源管理状态
			clickManage();// 界面切换
			// 模块索引变更--
			String modelIdString = appendModelIdString();
			// The order is saved locally in the lists at once; the server request below only
			// confirms it with a toast.
			HomeModuleEntity.getInstance().indexChange = true;
			setModuleConfig(modelIdString);
			notifyAdapter();
        }
	}

	/**
	 * Marks every module with save_manage 1 while manage mode is on; notifySaveManage resets it to
	 * 0 when leaving.
	 */
	private void notifySaveNoManage() {
		for(ModuleEntity mModuleEntity : mMyApplyList){
			mModuleEntity.save_manage = 1;
		}
		for(ModuleEntity mModuleEntity : mRecmmendList){
			mModuleEntity.save_manage = 1;
		}
	}
	
	private void notifySaveManage() {
		for(ModuleEntity mModuleEntity : mMyApplyList){
			mModuleEntity.save_manage = 0;
		}
		for(ModuleEntity mModuleEntity : mRecmmendList){
			mModuleEntity.save_manage = 0;
		}
	}
	
	
	/**
	 * 保存模板配置
	 * 
	 * @param modelIdString
	 */
	private void setModuleConfig(final String modelIdString) {
		if (mEntity != null) {
			BaseData account = BaseData.getInstance(this);
			HomeModuleEntity.getInstance().setModuleConfig(this, account.uid,
					mEntity.school_id, mEntity.class_id,
					mEntity.uid_child, mEntity.user_type, modelIdString,
					new HomeModuleEntity.ModuleConfigListener() {

						@Override
						public void setTcpResult(int res, String reason) {
							// A result of 0 is treated as success and updates the cached
							// module_string; any other value shows the returned reason instead.
							if (res == 0) {
								HomeModuleEntity.getInstance().module_string = modelIdString;
								Toast.makeText(ModuleActivity.this,
										getString(R.string.save_success), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ModuleActivity.this, reason, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}
	}
	
	/**
	 * Copies references into separate lists, so later changes to the live lists' order or
	 * membership leave the snapshot intact.
	 */
	private void saveCancelList() {
		mCanceAddlList.clear();
		mCancelRecmmendList.clear();
		mCanceAddlList.addAll(mMyApplyList);
		mCancelRecmmendList.addAll(mRecmmendList);
	}

	/**
	 * 点击 "管理" 出现的状态
	 */
	private void clickManage(){
		// Returns the screen to browse mode; used both after saving and after cancelling.
		mModule_rfView.stopRefresh();
		mModule_rfView.setVisibility(View.VISIBLE);
		no_rf_sv.setVisibility(View.GONE);
		setTitleRight(getString(R.string.manage));
		setDefaultBack();
		manageType = 0;
		notifySaveManage();
	}
	
	/**
	 * 拼接模板的ID字符串
	 */
	private String appendModelIdString() {
		// Joins ids in current grid order, for example ids 3, 1 and 7 give "3,1,7"; an empty list
		// gives an empty string.
		StringBuffer module_id_str = new StringBuffer();
		for (int index = 0 ; index < mMyApplyList.size()  ; index++ ) {
			if (index == 0) {
				module_id_str.append(mMyApplyList.get(index).module_id);
			} else {
				module_id_str.append("," + mMyApplyList.get(index).module_id);
			}
		}
		return module_id_str.toString();
	}

}
