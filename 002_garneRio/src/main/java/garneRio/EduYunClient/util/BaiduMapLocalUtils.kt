/*
 * Runs a single location fix through the Baidu location SDK and hands the result to one registered
 * listener. A caller sets the listener, then calls startLocation, which moves to the main thread,
 * checks permission and starts the lazily built client. The first result arrives in
 * onReceiveLocation, which stops the client and forwards the result. On Android O and later,
 * construction creates a notification channel, so the client can run in the foreground with a
 * notification on that channel.
 */
package garneRio.EduYunClient.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.NotificationCompat
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import garneRio.EduYunClient.R
import garneRio.EduYunClient.ui.base.PermissionActivity

class BaiduMapLocalUtils(internal val mContext: Context) : BDAbstractLocationListener() {
    private var mLocationListener: OnBaiduMapLocalLocationListener? = null

    /**
     * The client is built on first access, and isLocating counts as an access. It registers this
     * object as its listener, so fixes come back through onReceiveLocation.
     */
    internal val mLocationClient: LocationClient by lazy {
        val client = LocationClient(mContext)
        val option = LocationClientOption()
        option.setOpenGps(true)//定位方式
        option.setCoorType("bd09ll")//返回的定位结果是百度经纬度
        option.setIsNeedAddress(true)//是否需要地址信息
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)//设置定位模式
        option.setNeedDeviceDirect(true)//返回的定位结果是否包含手机机头的方向
        client.setLocOption(option)//设置定位参数
        client.registerLocationListener(this)//注册监听函数
        client
    }

    /**
     * The channel has to exist before startLocation builds its notification. Both use
     * getNotificationChannelId, so the ids match. Creating a channel again with the same id only
     * updates it, so building this class more than once does no harm.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = mContext.getString(R.string.my_app_name_str)
            val description = String.format("%s定位", name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(getNotificationChannelId(), name, importance)
            mChannel.description = description
            val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * For example, a package named a.b gives the channel id "a.b.location".
     */
    internal fun getNotificationChannelId(): String{
        return mContext.packageName + ".location"
    }

    fun setLocationListener(listener: OnBaiduMapLocalLocationListener?) {
        mLocationListener = listener
    }

    /**
     * Does nothing when no listener is set. Without location permission, the listener gets a blank
     * BDLocation at once instead of a fix. A client that is already started is left alone, so a
     * second call does not restart it.
     */
    fun startLocation() {
        val listener = mLocationListener
        if (listener != null) {
            Handler(Looper.getMainLooper()).post {
                if (!locationPermission()) {
                    val location = BDLocation()
                    listener.onBaiduMapLocalLocation(location)
                    return@post
                }
                val client = mLocationClient
                if (client.isStarted)
                    return@post
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val builder = NotificationCompat.Builder(mContext, getNotificationChannelId())
                    builder.setContentTitle("正在进行后台定位")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentText("后台定位通知")
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                    builder.priority = NotificationCompat.PRIORITY_MAX
                    builder.setOngoing(true)
                    // 1001 is the id of the foreground notification, and onReceiveLocation removes
                    // the notification again.
                    client.enableLocInForeground(1001, builder.build())
                }
                client.start()
            }
        }
    }

    internal fun locationPermission(): Boolean {
        return PermissionActivity.locationPermission(mContext)
    }

    fun isLocating(): Boolean {
        return mLocationClient.isStarted
    }

    /**
     * Stopping on the first result makes each startLocation a one-shot request. The listener is
     * read when the fix is delivered, so a listener replaced after startLocation still gets the
     * result.
     */
    override fun onReceiveLocation(bdLocation: BDLocation) {
        mLocationClient.stop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLocationClient.disableLocInForeground(true)
        }
        mLocationListener?.onBaiduMapLocalLocation(bdLocation)
    }

    interface OnBaiduMapLocalLocationListener {
        fun onBaiduMapLocalLocation(location: BDLocation)
    }
}
