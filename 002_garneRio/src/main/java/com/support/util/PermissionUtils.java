/*
 * Requests Android runtime permissions for an Activity, a framework Fragment or a support
 * Fragment, and reports through one OnPermissionListener. requestPermissionsResult calls the
 * granted callback at once when everything is held; otherwise it asks the system only for the
 * missing permissions and records the request code. The host must forward its own
 * onRequestPermissionsResult here, which then calls granted or denied. The listener and request
 * code are static, so only the latest request is tracked: a second request before the first answer
 * replaces the listener.
 */
package com.support.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

	/**
	 * -1 means no request is pending; results are ignored while it is -1.
	 */
	private static int mRequestCode = -1;

	private static OnPermissionListener permissionListener ;

	public static void requestPermissionsResult(Activity activity,int requestCode, String[] permissions,
			OnPermissionListener callBack) {
		requestPermissions(activity, requestCode, permissions, callBack);
	}
	public static void requestPermissionsResult(Fragment fragment,int requestCode, String[] permissions,
			OnPermissionListener callBack) {
		requestPermissions(fragment, requestCode, permissions, callBack);
	}
	public static void requestPermissionsResult(android.support.v4.app.Fragment fragment,int requestCode, String[] permissions,
			OnPermissionListener callBack) {
		requestPermissions(fragment, requestCode, permissions, callBack);
	}

	private static void requestPermissions(Object o,int requestCode, String[] permissions,
			OnPermissionListener callback) {
		checkObject(o);
		permissionListener = callback;
		// Below API 23, checkPermissions always returns true, so the listener is told granted
		// without any system dialog.
		if (checkPermissions(getContext(o), permissions)) {
			//权限有了
			if(permissionListener!=null){
				permissionListener.OnPermissionGranted();
			}
		} else {
			//读取权限检测哪些权限没有有哪些权限没有
			List<String> deniedPermissions = getDeniedPermission(
					getContext(o), permissions);
			if (deniedPermissions.size() > 0) {
				mRequestCode = requestCode;
				if(o instanceof Activity){
					// Activity 与 Fragment 在此发起请求
					ActivityCompat.requestPermissions((Activity)o, deniedPermissions.toArray(new String[deniedPermissions.size()]),
							requestCode);
				}else if(o instanceof Fragment){
					((Fragment)o).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
							requestCode);
				}else if(o instanceof android.support.v4.app.Fragment){
					((android.support.v4.app.Fragment)o).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
							requestCode);
				}else{
					mRequestCode = -1;
				}
			}
		}
	}

	public static void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// A result counts only when its code matches the last request. For example, a request with
		// code 100 stores 100; a result for 100 with {GRANTED, DENIED} fails verifyPermissions and
		// calls OnPermissionDenied. mRequestCode is not reset, so another result with the same
		// code fires the listener again.
		if (mRequestCode != -1 && mRequestCode == requestCode) {
			if (verifyPermissions(grantResults)) {
				if(permissionListener!=null){
					permissionListener.OnPermissionGranted();
				}
			} else {
				if(permissionListener!=null){
					permissionListener.OnPermissionDenied();
				}
			}
		}
	}
	
	/**
	 * Every entry must be PERMISSION_GRANTED; an empty array passes as granted.
	 */
	private static boolean verifyPermissions(int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取权限集中需要申请权限的列表
	 */
	private static List<String> getDeniedPermission(Context context,
			String[] permissions) {
		List<String> deniedPermissions = new ArrayList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED) {
				deniedPermissions.add(permission);
			}
		}
		return deniedPermissions;
	}

	/**
	 * 判断版本是否在6.0以上，因为6.0以下的系统在清单文件中配置了就默认授予的了
	 */
	private static boolean isOverM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}


	/**
	 * 检测所有的权限是否都已授权
	 */
	private static boolean checkPermissions(Context context,
			String... permissions) {
		if (isOverM()) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context,permission) == PackageManager.PERMISSION_DENIED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 检测传入进来的参数只能是activity或者fragment
	 */
	private static void checkObject(Object object) {
		if (object == null) {
			throw new NullPointerException("\u4f20\u5165\u7684activity\u6216\u8005fragment\u4e0d\u80fd\u4e3a\u7a7a");
		}
		boolean isActivity = object instanceof Activity;
		boolean isFragment = object instanceof Fragment;
		boolean isSupportFragment = object instanceof android.support.v4.app.Fragment;
		if (!isActivity && !isFragment && !isSupportFragment) {
			throw new IllegalArgumentException("\u8c03\u7528\u8005\u5fc5\u987b\u662factivity\u6216\u8005fragment");
		}
	}

	/**
	 * Fragments give their host activity; checkObject has already ruled out other types, so the
	 * final cast cannot fail.
	 */
	private static android.content.Context getContext (Object object) {
		Context result = null;
		if (object instanceof Fragment) {
			result = ((Fragment) object).getActivity();
		} else if (object instanceof android.support.v4.app.Fragment) {
			result = ((android.support.v4.app.Fragment) object).getActivity();
		} else {
			result = ((Activity) object);
		}
		return result;
	}

	public interface OnPermissionListener{
		void OnPermissionGranted();
		void OnPermissionDenied();
	}

	/**
	 * Opens this app's system details screen, where the user can grant permissions that can no
	 * longer be requested. No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity.
	 */
	public static void startAppSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + context.getPackageName()));
		context.startActivity(intent);
	}

}
