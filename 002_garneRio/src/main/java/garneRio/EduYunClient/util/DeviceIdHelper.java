/*
 * Fills the static DEVICE_ID: below API 23 it reads the phone's device id right away, and from 23
 * on it asks the identifier SDK for an OAID, falling back to the device id in OnSupport. The
 * singleton mIdHelper marks a lookup in progress and is cleared when one ends, so calls made while
 * an OAID request is pending start no second request.
 */
package garneRio.EduYunClient.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class DeviceIdHelper implements IIdentifierListener{

    /* 如果Android系统版本号小于 23 获取 IMEI；否则获取 OAID */
    public static String DEVICE_ID="";

    private static DeviceIdHelper mIdHelper;

    public static void CheckDeviceId(Context context){
        // An id left empty or null (permission not granted, no telephony service, null id) makes
        // the next call try again.
        if(TextUtils.isEmpty(DEVICE_ID)){
            InitDeviceId(context);
        }
    }

    private static void InitDeviceId(Context context) {
        if( mIdHelper == null) {
            mIdHelper = new DeviceIdHelper(context);
            if(useDeviceId()){
                mIdHelper.setDeviceId();//IMEI或者Mobile Id
            }else{
                mIdHelper.CallFromReflect();
            }
        }else{
            // A helper that still exists on API 23 or later means an OAID request is waiting for
            // its callback, so nothing new is started.
            if(useDeviceId()){
                mIdHelper.setDeviceId();
            }
        }
    }

    //低于23时使用IMEI，否则获取OAID
    public static boolean useDeviceId() {
        if (Build.VERSION.SDK_INT < 23) {//23为Android6版本
            return true;
        }
        return false;
    }


    /**
     * Holds the application context, so the static helper keeps no caller activity alive while the
     * SDK callback is pending.
     */
    private final Context mContext;
    private DeviceIdHelper(Context context){
        mContext = context.getApplicationContext();
    }

    //获取Mobile Id  IMEI
    private void setDeviceId() {
        // 先判权限
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                DEVICE_ID=tm.getDeviceId();
            }
        }
        mIdHelper=null;
    }

    //获取OAID 通过厂商接口
    private void CallFromReflect() {
        MdidSdkHelper.InitSdk(mContext, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // Without a supplier or support, the device id is read instead and there is no supplier to
        // shut down.
        if (_supplier == null || !isSupport) {
            setDeviceId();//万一意外拿不到  唯一标示OAID就使用Mobile Id替代IMEI
            return;
        }
        String oaid = _supplier.getOAID();
        if(TextUtils.isEmpty(oaid)){
            setDeviceId();//万一意外拿不到  唯一标示OAID就使用Mobile Id替代IMEI
        }else{
            DEVICE_ID=oaid;
        }

        //调用厂商接口 关闭
        _supplier.shutDown();
        mIdHelper=null;
    }
}
