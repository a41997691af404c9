/*
 * Base for the app's screens. It adds each activity to the host interface's activity list and
 * registers a receiver for version-info and push-click broadcasts. It shows update dialogs and
 * manages a loading dialog keyed by task id: one Loading is cached per id and only the current one
 * is shown. It downloads a remote file through FileCacheUtil, copies it to the download folder on
 * a worker thread and opens it. It also offers status-bar, safe-keyboard and toast helpers.
 * onCreate and onDestroy pair the setup and release of the receiver, the identity listener and the
 * host entry.
 */
package garneRio.EduYunClient.ui.base;

import android.app.Activity;
import java.util.List;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.safe.keyboard.SafeKeyboard;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.account.OnIdentityChangeListener;
import garneRio.EduYunClient.net.TcpClient;
import com.support.db.dbdata.chat.utils.DesktopUnreadUtils;
import com.support.dialog.Loading;
import garneRio.EduYunClient.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FileCacheUtil;
import com.support.util.FilePathUtil;
import com.support.util.FileTypeUtil;
import com.support.util.ScreenlUtil;
import com.support.Updata.UpdateData;
import garneRio.EduYunClient.update.UpdateDialog;
import garneRio.EduYunClient.update.UpdateNotification;
import garneRio.EduYunClient.util.ActivityListUtil;
import garneRio.EduYunClient.util.HostInterfaceImpl;
import garneRio.EduYunClient.util.MyTextUtils;
import garneRio.EduYunClient.util.WaterMarkUtil;
import garneRio.EduYunClient.webView.WebViewActivity;
import garneRio.plugin_webview.ui.mall.AliPayActivity;

public abstract class BaseActivity extends PermissionActivity implements Loading.LoadUtil, OnIdentityChangeListener,View.OnClickListener, FileCacheUtil.onDownloadListener {
	public static final String INTENT_DATA = "IntentData";
	public static final String INTENT_DATA_ANIM = "intent_data_anim";
	public static final String INTENT_DATA_PUSH = "intent_data_push";
	/** 应用中活动的界面（推送据此判断应用是否在运行） */
	public static List<Activity> activities;
	/**
	 * Task id for the loading dialog shown while a file downloads for openUrlFile.
	 */
	private static final int DOWN_FILE_LOAD = 177;//文件下载
	public HostInterfaceImpl mHostInterface;//代理操作类。如有需求请使用该类
	private Loading mLoading;
	/**
	 * One Loading per task id, reused when the same id is shown again.
	 */
	private SparseArray<Loading> mLoadingArray=new SparseArray<>();
	public boolean isRunning = false;
	protected BroadcastReceiver baseBroadcastReceiver;
	protected UnDoubleClickListenerEx mUnDoubleClickListener;
	private UpdateDialog mUpdateDialog;

	@Override
	public int showLoad() {
		return showLoad(0);
	}

	@Override
	public int showLoad(int taskId) {
		// Negative ids are treated as task 0.
		if(taskId<0){
			taskId=0;
		}
		if(mLoading!=null) {
			// If the current dialog already has this id, it is only shown again if hidden; a
			// dialog for another id is cancelled before switching.
			if(mLoading.getTaskId()==taskId){
				if(!mLoading.isShowing()){
                    // Exceptions from show are printed and swallowed, so the caller still gets the
                    // id back.
                    try {
                        mLoading.show();
                    }catch (Exception e){
                       e.printStackTrace();
                    }
                }
				return taskId;
			}
			mLoading.cancel();
		}
		// E.g. showLoad(177) while task 0 is showing cancels task 0, then creates or reuses the
		// dialog for 177.
		Loading temp=mLoadingArray.get(taskId,null);
		if(temp ==null){
			mLoading=new LoadingImpl(this,taskId);
			mLoadingArray.put(taskId,mLoading);
		}
		else mLoading =temp;
        try {
			mLoading.show();
		}catch (Exception e){
			e.printStackTrace();
		}
		return taskId;
	}

	/**
	 * Dismisses whichever dialog is current, whatever its id.
	 */
	public void dismissLoad() {//去掉隐藏
		if(mLoading != null)
			mLoading.dismiss();
	}

	@Override
	public void dismissLoad(int taskId) {
		// Only the dialog of the given task is dismissed; a dialog for another task stays up.
		if(mLoading != null&&mLoading.getTaskId()==taskId)//请注意下前几个判断
			mLoading.dismiss();
	}

	public boolean isloading() {
		return mLoading != null&&mLoading.isShowing();
	}

	@Override
	public boolean isloading(int taskId) {
		return mLoading != null&&mLoading.getTaskId()==taskId&&mLoading.isShowing();
	}

	@Override
	public int getloadingTaskId() {
		if (mLoading != null&&mLoading.isShowing()) {
			return mLoading.getTaskId();
		}
		// -1 means no dialog is showing.
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host interface must be set first, because activities, onResume, the receiver and
		// onDestroy all use it.
		mHostInterface= HostImpl.getHostInterface(this);
		mHostInterface.activityCreate(this);
		activities = mHostInterface.getActivities();
		DesktopUnreadUtils.sendBadgeNumber(this,0);//取消数字角标
		mUnDoubleClickListener=getUnDoubleClickListener();
		baseBroadcastReceiver = getBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.get_newest_version_info");
		filter.addAction("garneRio.PushMessage");//推送点击（应用在运行时推送接收器转发的）
		// On API 33 and later the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(baseBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(baseBroadcastReceiver, filter);
		}
		// An update dialog appears at creation when the data is valid and an update is needed,
		// unless isVersionRemind is true for that version.
		if (UpdateData.isValid() && UpdateData.NeedUpdate()) {
			if (!EduYunClientApp.getInstance(this).isVersionRemind(UpdateData.getInstance().data.version)) {
				showUpdateDialog(UpdateData.getInstance().data);
			}
		}
		BaseData.getInstance(this).addOnIdentityChangeListener(this);//添加身份信息监听
		// onClick passes each click through this UnDoubleClickListenerEx, which calls
		// onUnDoubleClick; it exists only after onCreate, so onClick depends on onCreate having
		// run.
		mAgentClickListener=new UnDoubleClickListenerEx(){
			@Override
			public void onUnDoubleClick(View v) {
				BaseActivity.this.onUnDoubleClick(v);
			}
		};
	}

	private UnDoubleClickListenerEx mAgentClickListener;
	@Override
	public void onClick(View v) {
		mAgentClickListener.onClick(v);
	}

	public void onUnDoubleClick(View v){}

	/**
	 * Subclasses may override this; the result is stored in mUnDoubleClickListener.
	 */
	public UnDoubleClickListenerEx getUnDoubleClickListener(){
		return null;
	}

	private boolean isWater = false;
	@Override
	protected void onStart() {
		super.onStart();
		// The flag limits the test watermark to one time per activity instance, not every onStart.
		if (!isWater) {
			isWater = true;
			WaterMarkUtil.showTestWater(this);//显示测试标记水印
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isRunning is true only between onResume and onPause.
		isRunning = true;
		mHostInterface.setTopActivity(this);
		// Version info is requested on every resume, except in WebViewActivity and AliPayActivity
		// when isNeedGetVersionInfo is false.
		if (UpdateData.isNeedGetVersionInfo()) {
			UpdateData.RequestGetVersionInfo(this, null);
		} else if ((Object) this instanceof WebViewActivity || (Object) this instanceof AliPayActivity) {
			//WebViewActivity和AliPayActivity不在此请求版本信息
		} else {
			UpdateData.RequestGetVersionInfo(this, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}

	protected BroadcastReceiver getBroadCastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("garneRio.PushMessage".equals(action)) {
					// As on the plug-in screens (PushInfoReceiver): the push opens its module. Only the newest
					// screen acts (a plug-in screen in front acts itself).
					if (!activities.isEmpty() && activities.get(activities.size() - 1) == BaseActivity.this) {
						mHostInterface.goPushDetailActivity(context, intent.getStringExtra("pushInfo"));
					}
				} else if ("action.get_newest_version_info".equals(action)) {
					// Only the top activity handles version info; a missing "success" extra counts
					// as success.
					if(!mHostInterface.isTopActivity(BaseActivity.this))return;
					if (intent.getBooleanExtra("success", true) && needShowUpdate()) {
						showUpdateDialog(UpdateData.getInstance().data);
					}
				}
			}
		};
	}

	/**
	 * Checks run in this order: no valid data, no update needed or a notification already shown
	 * gives false; a mandatory update then gives true, skipping the remind check.
	 */
	protected boolean needShowUpdate() {
		if (!UpdateData.isValid())
			return false;
		if (!UpdateData.NeedUpdate())
			return false;
		if (UpdateNotification.isShow(this))//如果更新通知已经发送，否则这里不显示
			return false;
		if (UpdateData.isMandatory()) {//有不显示的检测，但是如果是强制更新，可以不在乎
			return true;
		}
		return !EduYunClientApp.getInstance(this).isVersionRemind(UpdateData.getInstance().data.version);
	}

	private SafeKeyboard mSafeKeyboard=null;
	@Override
	protected void onDestroy() {
		// The safe keyboard is released and cleared before the rest of the teardown.
		if(mSafeKeyboard!=null){
			mSafeKeyboard.release();
			mSafeKeyboard=null;
		}
		BaseData.getInstance(this).removeOnIdentityChangeListener(this);//移除身份信息监听
		mHostInterface.activityDestroy(this);
		dismissLoad();
		// This matches the registration made in onCreate.
		unregisterReceiver(baseBroadcastReceiver);//注销版本信息广播
		FileCacheUtil.removeDownloadListener(this);
		super.onDestroy();
	}

	@Override//身份信息改变
	public void onIdentityChange(IdentityBean identity) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the UMeng share API so its share callbacks receive them.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//自动设置监听请求RequestCode、resultCode、data
	}

	protected void goLoginActivity() {
		ActivityListUtil.goLoginActivity(this);
	}

	protected void BackActivity(Class<?> clazz) {
		ActivityListUtil.BackActivity(this, clazz);
	}

	protected void setStatusBarColor() {
		setStatusBarColor(Color.WHITE, true);
	}

	protected void setStatusBarColor(int color, boolean isLightColor) {
		// Only on API 23 and later; older systems keep their status bar as it is.
		if (Build.VERSION.SDK_INT >= 23) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(color);
			setLightStatusBar(isLightColor);
		}
	}

	/**
	 * Passing true sets the light-status-bar flag, which gives dark status icons; false clears it.
	 */
	protected void setLightStatusBar(boolean dark) {
		setLightStatusBar(getWindow(), dark);
	}

	/***
	 * 设置利于显示页面的状态栏高度（避免状态栏遮挡显示控件）
	 *
	 * @param topView
	 */
	public static void setViewFitStatusBar(View topView) {
		setViewFitStatusBar(null, topView);
	}

	/***
	 * 设置利于显示页面的状态栏高度（避免状态栏遮挡显示控件）
	 *
	 * @param topWindow
	 * @param topView
	 */
	public static void setViewFitStatusBar(Window topWindow, View topView) {
		if (Build.VERSION.SDK_INT >= 19) {
			// With a null window no flag is added and only the padding is applied.
			if (topWindow != null) {//为空就说明不需要取消透明了
				topWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			// Top padding equals the status-bar height so content starts below it; the other
			// paddings are reset to 0.
			topView.setPadding(0, ScreenlUtil.getStatusBarHeight(topView.getContext()), 0, 0);
		}
	}

	/***
	 * 设置状态栏模式
	 *
	 * @param topWindow 透明状态栏窗口
	 * @param dark
	 */
	public static void setLightStatusBar(Window topWindow, boolean dark) {
		if (Build.VERSION.SDK_INT >= 23) {
			View decor = topWindow.getDecorView();
			int ui = decor.getSystemUiVisibility();
			if (dark) {
				ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(ui);
		}
	}

	public void showUpdateDialog(UpdateData.VersionData data) {
		// Any previous update dialog is cancelled, so at most one is open at a time.
		if (mUpdateDialog != null)
			mUpdateDialog.cancel();
		mUpdateDialog = new UpdateDialog(this, data);
		mUpdateDialog.show();
	}

	@Override
	public void progress(String downurl, float progress, long loadedsize, long totalsize) {

	}

	/***
	 * 调用第三方打开指定文件
	 *
	 * @param url
	 */
	public void openUrlFile(String url) {
		openUrlFile(url, null);
	}

	/***
	 * 根据文件地址下载文件，复制到下载目录后打开
	 *
	 * @param url      文件地址
	 * @param fileName 需要保存后的文件名
	 */
	public void openUrlFile(String url, String fileName) {
		if (TextUtils.isEmpty(url)) return;
		// The URL and name are saved before the network check so result() can match the callback;
		// when offline, only a message is shown and nothing downloads.
		FileCacheUtil.addDownloadListener(this);
		mDownFileUrl = url;
		mDownFileName = fileName;
		if (!TcpClient.isNetConnected(this)) {
			showMessage(TcpClient.MESSAGE_PROMPT);
			return;
		}
		// The dialog is shown under DOWN_FILE_LOAD so that result() can tell this download apart.
		showLoad(DOWN_FILE_LOAD);
		FileCacheUtil.DownloadFile(this, url);
	}

	/***
	 * oss下载回调
	 *
	 * @param downurl
	 * @param path
	 */
	@Override
	public void result(String downurl, String path) {
		// Callbacks are ignored unless the download dialog is showing and the URL matches the
		// pending one.
		if (isloading(DOWN_FILE_LOAD) && downurl.equals(mDownFileUrl)) {
			dismissLoad();
			if (TextUtils.isEmpty(path)) {
				showMessage(R.string.tips_down_fail_or_picture_invalid);
			} else {
				String fileName = mDownFileName;
				// Without a given name, the file name is taken from the URL.
				if (TextUtils.isEmpty(fileName)) fileName = FilePathUtil.getFileName(downurl);
				final String cachePath = FilePathUtil.getDownloadPath(this) + File.separator + fileName;
				// Clearing the pending URL makes later callbacks for the same URL no-ops.
				mDownFileUrl = null;
				mDownFileName = null;
				// The copy runs off the UI thread; if it fails, the error is printed and nothing
				// opens, and on success the file opens back on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						File file = new File(cachePath);
						FilePathUtil.makeFile(file);
						try {
							FilePathUtil.fileCopy(new File(path), file);
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								openFile(cachePath);
							}
						});
					}
				}).start();
			}
		}
	}

	public void openFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// Shows a message when FileTypeUtil cannot open the file.
		if (!FileTypeUtil.openFile(this, path)) {
			showMessage(R.string.tips_can_not_open_file);
		}
	}

	public void openFile(String path, String fileType) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		if (!FileTypeUtil.openFile(this, path, fileType)) {
			showMessage(R.string.tips_can_not_open_file);
		}
	}

	public static Activity getActivityContext(Context context) {
		// Unwraps the ContextWrapper chain until it finds an Activity; returns null if none is
		// found, e.g. for the application context.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	//----------------------------------文件下载----------------------------------
	//----------------------------------文件下载----------------------------------
	//----------------------------------文件下载----------------------------------
	private String mDownFileUrl, mDownFileName;//文件下载变量
	//----------------------------------安全键盘----------------------------------
	//----------------------------------安全键盘----------------------------------
	//----------------------------------安全键盘----------------------------------

	/***
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		MyTextUtils.hideSoftInput(this);
	}

	/***
	 * 安全键盘
	 *
	 * @param rootview       键盘放置父布局
	 * @param keyboard_layout
	 * @param key_bg         键盘背景
	 * @param editTexts      获取焦点的输入框
	 */
	public void setSafeKeyBoard(LinearLayout rootview,View key_bg, View keyboard_layout,EditText... editTexts){
		// The keyboard is created once; later calls only add more edit texts to it.
		if(mSafeKeyboard==null){
			mSafeKeyboard=new SafeKeyboard(this.getApplicationContext(),rootview,key_bg,keyboard_layout);
		}
		for(EditText editText:editTexts){
			mSafeKeyboard.putEditText(editText);
		}
	}

	/***
	 * 键盘显示,隐藏键盘
	 * @return true:键盘也展示,并执行隐藏操作
	 * @return false:键盘未展示,无需执行隐藏操作
	 */
	public boolean safeKeyBoardShow(){
		// Returns true only when the keyboard still needed hiding, and hides it.
		if(mSafeKeyboard!=null&&mSafeKeyboard.stillNeedOptManually(false)){
			mSafeKeyboard.hideKeyboard();
			return true;
		}
		return false;
	}

	public void toastDeleteSuccess(){
		showMessage(R.string.tips_delete_success);
	}

	public void toastDeleteFail(){
		showMessage(R.string.tips_delete_fail);
	}

	public void toastDeviceNotSupportFunction(){
		showMessage(R.string.tips_device_not_support_function);
	}
}
