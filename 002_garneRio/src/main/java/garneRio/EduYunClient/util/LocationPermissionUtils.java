/*
 * Checks, requests and interprets the location permissions the app needs, with one rule for all
 * three steps. Below Android 10 only fine location is needed; from Android 10 on, fine and
 * background location are both needed. A caller checks with locationPermission, asks with
 * requestLocationPermissions, and passes the arrays from the permission result callback to
 * locationPermissionGranted.
 */
package garneRio.EduYunClient.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.support.util.PermissionUtils;

public class LocationPermissionUtils {
    /**
     * app需要的位置权限
     *
     * @param context 上下文
     * @return true 已获取位置权限
     */
    public static boolean locationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//安卓10及以上添加后台位置权限
                return PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        && PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            } else {
                return PermissionUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            // Before Android 6 permissions are granted at install time, so no runtime check is
            // made.
            return true;
        }
    }

    public static void requestLocationPermissions(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//安卓10及以上添加后台位置权限
            // Both permissions go in a single request under the caller's request code.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        }

    }

    /**
     * Returns true only if each required permission is reported granted in these arrays; on
     * Android 10 or later, a grant of fine location alone returns false.
     */
    public static boolean locationPermissionGranted(String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return PermissionUtils.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, permissions, grantResults)
                    && PermissionUtils.permissionGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION, permissions, grantResults);
        } else {
            return PermissionUtils.permissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, permissions, grantResults);
        }
    }
}
