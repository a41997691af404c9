/*
 * Clock-in screen that shows a map through MapManager, keeps the latest location fix and sends it
 * with the user's uid over TCP. Location starts only after the map has loaded and the location
 * permission is granted; refusing the permission closes the screen. Each fix reaches
 * MySampleMapListener, which stores it and schedules the next location request 2 seconds later,
 * but only while the activity is in the foreground. The refresh button and the loading indicator
 * change how the next callback behaves, so the flag, the loader and mForeground together drive the
 * location loop.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng

import org.json.JSONException
import org.json.JSONObject

import garneRio.EduYunClient.R
import garneRio.EduYunClient.account.BaseData
import garneRio.EduYunClient.databinding.ActivityWorkAttendanceBinding
import garneRio.EduYunClient.net.TcpResult
import garneRio.EduYunClient.net.onTcpListener
import garneRio.plugin_device.device.fence.MapManager
import garneRio.EduYunClient.ui.base.BindTitleActivity
import garneRio.EduYunClient.ui.base.PermissionBean

/**
 * 上班打卡
 */
class WorkAttendanceActivity : BindTitleActivity<ActivityWorkAttendanceBinding>() {

    internal var mapManager: MapManager? = null
        private set
    /**
     * Holds the last non-null fix and is never reset to null, so a later failed fix keeps the
     * older position.
     */
    private var localLatLng: LatLng? = null
    /**
     * Set by the refresh button and cleared by the next location callback.
     */
    private var clickRefresh: Boolean = false
    private val postHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * True only between onResume and onPause; the delayed runnables check it so no location work
     * starts while the screen is paused.
     */
    internal var mForeground = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    internal fun startLocation() {
        // The loader state doubles as a signal: the listener reports success or failure only while
        // it is showing.
        if (!isloading()) {
            showLoad()
        }
        mapManager?.locationCenter()
    }

    override fun onResume() {
        super.onResume()
        aBinding.map.onResume()
        mForeground = true
    }

    override fun onPause() {
        mForeground = false
        aBinding.map.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // Drops pending delayed location runnables before the map is destroyed, so none of them
        // run on a dead map.
        postHandler.removeCallbacksAndMessages(null)
        aBinding.map.onDestroy()
        mapManager?.reset()
        super.onDestroy()
    }

    private fun init() {
        setTitleMiddle(R.string.str_work_att)

        mapManager = MapManager(aBinding.map)

        mapManager!!.SetMapListener(MySampleMapListener())
        aBinding.workAttRefresh.setOnClickListener(this)
        aBinding.workAttBtn.setOnClickListener(this)
    }

    override fun onUnDoubleClick(v: View) {
        when (v.id) {
            R.id.work_att_refresh -> {
                // Refresh does not start location directly. The next callback sees the flag and
                // calls startLocation after 2 seconds, and the callback after that reports its
                // result and hides the loader.
                showLoad()
                clickRefresh = true
            }
            // Clocking in needs a stored fix; the message tells apart a search still running from
            // no fix at all.
            R.id.work_att_btn -> if (localLatLng == null) {
                if (mapManager != null && mapManager!!.isLocationStart) {
                    showMessage(R.string.tips_is_location_ing)
                } else {
                    showMessage(R.string.tips_not_location_refresh)
                }
            } else {
                workAttendance()
            }
            else -> {
            }
        }
    }

    /**
     * 上下班打卡
     */
    private fun workAttendance() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("uid", BaseData.getInstance(this).uid)
            if (localLatLng != null) {
                jsonObject.put("lat", localLatLng!!.latitude)
                jsonObject.put("lng", localLatLng!!.longitude)
            }
            showLoad()
            mHostInterface.startTcp(this, 4, 20,
                jsonObject.toString(), object : onTcpListener {
                override fun onResult(context: Context, result: TcpResult) {
                    dismissLoad()
                    if (result.isSuccessed()) {
                        try {
                            val obj = JSONObject(result.content)
                            val res = obj.optLong("res")
                            // For example, res 3 closes the screen while res 0 keeps it open; in
                            // both cases the server's "reason" text is shown.
                            if (res > 0) {
                                //成功
                                finish()
                            }
                            showMessage(obj.optString("reason"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else {
                        showMessage(result.content)
                    }
                }
            })
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    internal inner class MySampleMapListener : MapManager.SampleMapListerner() {

        override fun onReceiveLocation(location: LatLng?, mapLocation: BDLocation) {
            if (location != null) {
                localLatLng = location
            }
            // Once the activity is finishing, the fix is still stored, but no message is shown and
            // nothing is rescheduled.
            if (isFinishing) {
                return
            }
            if (clickRefresh) {
                clickRefresh = false
                postHandler.postDelayed({
                    if (mForeground) {
                        startLocation()
                    }
                }, 2000)
            } else {
                // Whether or not the loader was up, restartLocation is queued again, which keeps a
                // fix arriving about every 2 seconds.
                if (isloading()) {
                    if (location != null) {
                        showMessage(R.string.tips_location_success)
                    } else {
                        showMessage(R.string.tips_location_fail)
                    }
                    dismissLoad()
                }
                postHandler.postDelayed({
                    if (mForeground) {
                        mapManager?.restartLocation()
                    }
                }, 2000)
            }
        }

        override fun onMapLoaded() {
            // Location starts only through the permission grant path; canceling the permission
            // prompt finishes the activity.
            checkLocationPermission(PermissionBean(Runnable { startLocation() }).apply {
                permissionsCancelRun = Runnable { finish() }
                permissionsRemindRes = R.string.tips_open_power_to_location
            })
        }

    }
}
