/*
 * Checks a server for a newer app version and keeps the answer in one process-wide UpdateData
 * instance. RequestGetVersionInfo fetches JSON on a background thread, builds a VersionData, and
 * posts to the main thread. There it calls SetInstance and then notifies either the listener or a
 * broadcast receiver. The static queries (isValid, NeedUpdate, isMandatory, getNewVersionName)
 * read that instance. isNeedGetVersionInfo uses the time of the last request to throttle new
 * requests.
 */
package com.support.Updata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.support.impl.HostImpl;
import com.support.impl.NetWorkUtilsImpl;
import com.support.util.StringFormatUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public class UpdateData {
	public static final String ACTION_GET_NEW_VERSION_INFO = "action.get_newest_version_info";
	public static final String GET_SUCCESS = "success";
	/**
	 * 1000 * 60 * 5 = 300000 ms, so a new version request is allowed once five minutes have
	 * passed.
	 */
	public static final int UPDATE_OFFSET_TIME  = 1000 * 60 * 5;//ms

	
	/**
	 * Creates the instance on first use and always overwrites the update flag. The stored data is
	 * replaced only when it differs from mData by VersionData.equals, which compares version
	 * strings alone. So a second answer with version "2.1" keeps the first "2.1" object even if
	 * its other fields changed. A null mData clears the stored data.
	 */
	public static void SetInstance(boolean Update,VersionData mData) {
		if (mInstance == null) {
			mInstance = new UpdateData();
		}
		mInstance.update = Update;
		if(mInstance.data == null || !mInstance.data.equals(mData)){
			if (mData == null) {
				mInstance.data = null;
			}else {
				// Keeps a field-by-field copy, so later edits to the caller's object do not reach
				// the stored data.
				mInstance.data = new VersionData(mData);
			}
		}
	}

	public static boolean isNeedGetVersionInfo(){
		// For example, with a request at time t, a check at t + 4 min returns false unless a
		// mandatory update is pending; at t + 6 min it returns true.
		if(lastupdatetime <= 0 || (System.currentTimeMillis() - lastupdatetime) > UPDATE_OFFSET_TIME || isMandatory())
			return true;
		return false;
	}
	public static UpdateData getInstance() {
		return mInstance;
	}

	public static boolean isValid(){
		// Treats "update wanted but no data" as invalid, so callers that pass this check and see
		// update set can read data without a null check.
		if (mInstance==null||(mInstance.update&&mInstance.data==null)) {
			return false;
		}
		return true;
	}
	
	public static void clean() {
		mInstance = null;
	}

	public static boolean NeedUpdate(){
		return isValid()&&mInstance.isNeedUpdate();
	}
	
	public static boolean isMandatory(){
		return isValid()&&mInstance.data!=null&&mInstance.data.is_mandatory;
	}
	
	public static String getNewVersionName(Context context){
		// isValid plus update guarantees data is non-null here. Otherwise it falls back to the
		// installed app's own version name from the host.
		if (isValid()&&mInstance.update) {
			return mInstance.data.system_version;
		}
		String versionName ;
		versionName = HostImpl.getHostInterface(context).getAppVersionName(context);
		return versionName;
	}
	
	
	public static class VersionData {
		public String version;// 版本号
		public Date update_date;// 发布时间
		public String context;// 更新内容
		public String download_url;// 下载地址
		public String system_version;// 系统版本
		public boolean incremental;// 是否增量
		public boolean is_mandatory;// 是否强制升级
		public String version_current;// 最低升级版本
		public String md5;
		public long package_size;
		public VersionData() {}
		
		/**
		 * Copies references as they are, so update_date is the same Date object as in the source.
		 * A null source leaves every field at its default.
		 */
		public VersionData(VersionData data) {
			if (data!=null) {
				version = data.version;//版本号
				update_date = data.update_date;//发布时间
				context = data.context;//更新内容
				download_url = data.download_url;//下载地址
				system_version = data.system_version;//系统版本
				incremental = data.incremental;//是否增量
				is_mandatory = data.is_mandatory;//是否强制升级
				version_current = data.version_current;//最低升级版本
				md5 = data.md5;
				package_size = data.package_size;
			}
		}

		@Override
		public boolean equals(Object o) {
			// Returns false for null and true for the same object before any field is compared.
			if (o==null||this==o) {
				return this==o;
			}

			if (o instanceof VersionData) {
				VersionData data = ((VersionData) o);
				// An empty or null version never equals another object, so SetInstance always
				// replaces data whose version is empty.
				return !TextUtils.isEmpty(version)?version.equals(data.version):false;
			}
			return false;
		}
	}

	/**
	 * Stays null until SetInstance runs, and clean() sets it back to null.
	 */
	private static UpdateData mInstance = null;

	public boolean update;//是否进行更新操作
	public VersionData data;
	/**
	 * Static and not reset by clean(), so the five-minute throttle outlives a cleared instance.
	 */
	private static long lastupdatetime = 0;
	
	public boolean isNeedUpdate(){
		return update;
	}


	/**
	 * success is false only when the request or parsing threw; Update and data come from the
	 * server's answer.
	 */
	public interface OnVersionListener{
		void result(boolean success,boolean Update,VersionData data);
	}
	
	public static void RequestGetVersionInfo(final Activity activity,final OnVersionListener listener){
		// Stamped before the request starts, so a failed request still counts toward the
		// five-minute throttle.
		lastupdatetime = System.currentTimeMillis();
		// Only a weak reference to the activity is held, so the background thread does not keep it
		// alive. The application context is used for the handler and for broadcasts.
		final WeakReference<Activity> reference = new WeakReference<Activity>(activity);
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String url = NetWorkUtilsImpl.getNetWorkInterface(context).getUpdateAppVersionInfoUrl();
					// The app's current version code is appended directly to the base URL from the
					// network interface.
					url += HostImpl.getHostInterface(context).getAppVersionCode(context);
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Waits at most 3 s to connect and 5 s between reads; a timeout throws and
					// takes the failure path.
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(5000);
					conn.connect();
					// An HTTP error status also surfaces as an exception here and lands in the
					// catch below.
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] b = new byte[8192];
					int i = 0;
					while ((i = is.read(b)) != -1) {
						baos.write(b, 0, i);
					}
					is.close();
					baos.close();
					// The whole body is read into memory before parsing, because it must form one
					// JSON object.
					final JSONObject jsonObject = new JSONObject(baos.toString());
					// A missing need_update key yields false and leads to the "no update" branch.
					final boolean update = jsonObject.optBoolean("need_update");
					if (update) {
						final VersionData vData = new VersionData();
						// The isNull checks leave a field null when its key is absent or JSON
						// null, instead of storing the text "null" that optString returns for a
						// JSON null.
						if (!jsonObject.isNull("version")) {
							vData.version = jsonObject.optString("version");//版本号
						}
						if (!jsonObject.isNull("update_date")) {
							vData.update_date = StringFormatUtil.getDate(jsonObject.optString("update_date"));//发布时间
						}
						if (!jsonObject.isNull("context")) {
							vData.context = jsonObject.optString("context");//更新内容
						}
						if (!jsonObject.isNull("download_url")) {
							vData.download_url = jsonObject.optString("download_url");//下载地址
						}
						if (!jsonObject.isNull("system_version")) {
							vData.system_version = jsonObject.optString("system_version");//系统版本
						}
						vData.incremental = jsonObject.optBoolean("incremental");//是否增量
						vData.is_mandatory = jsonObject.optBoolean("is_mandatory");//是否强制升级
						if (!jsonObject.isNull("version_current")) {
							vData.version_current = jsonObject.optString("version_current");//最低升级版本
						}
						if (!jsonObject.isNull("md5")) {
							vData.md5 = jsonObject.optString("md5");
						}
						if (!jsonObject.isNull("package_size")) {
							try {
								// package_size is read as a string and parsed: "1048576" gives
								// 1048576, while a non-numeric value such as "abc" gives 0.
								vData.package_size = Long.parseLong(jsonObject.optString("package_size"));
							}catch (Exception e){
								vData.package_size = 0;
							}
						}

						// Posting to the main looper makes SetInstance and every success callback
						// run on the main thread, after the instance is updated.
						new Handler(context.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								UpdateData.SetInstance(true, vData);
								if (listener == null) {
									// This broadcast carries no GET_SUCCESS extra; only the
									// failure broadcast sets it to false.
									Intent i = new Intent(ACTION_GET_NEW_VERSION_INFO);
									context.sendBroadcast(i);
								} else {
									Activity ac = reference.get();
									// The listener is skipped when the activity has already been
									// collected.
									if (ac!=null) {
										listener.result(true,true,vData);
									}
								}
							}
						});
					} else {
						new Handler(context.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								UpdateData.SetInstance(false, null);
								if (listener == null) {
									Intent i = new Intent(ACTION_GET_NEW_VERSION_INFO);
									context.sendBroadcast(i);
								} else {
									Activity ac = reference.get();
									if (ac!=null) {
										listener.result(true,false,null);
									}
								}
							}
						});
					}
				} catch (Exception e) {
					// The shared instance is left untouched on failure. Any exception from the
					// network, the stream or the JSON ends up here.
					e.printStackTrace();
					if (listener == null) {
						Intent intent = new Intent(ACTION_GET_NEW_VERSION_INFO);
						intent.putExtra(GET_SUCCESS, false);
						// Sent directly from the worker thread, unlike the success paths, which
						// post to the main looper first.
						context.sendBroadcast(intent);
					}else {
                        Activity ac = reference.get();
                        if (ac != null) {
                        	// The failure callback runs through the activity's own UI thread, and
                        	// only while the activity is still alive.
                        	ac.runOnUiThread(new Runnable() {
                        		@Override
                        		public void run() {
                        			listener.result(false,false,null);
                        		}
                        	});
                        }
                    }
				} finally {
					if (conn != null) {
						// Runs on every path, including failures after the connection was opened.
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}
