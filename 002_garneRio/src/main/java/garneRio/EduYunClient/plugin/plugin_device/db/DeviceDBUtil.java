/*
 * Loads the current user's device list and children list. Each getter first reads the stored rows
 * on one background thread and posts a non-empty cache to the main thread. It then sends a TCP
 * request, parses the JSON reply on that same thread, replaces the stored rows and posts the final
 * result to the main thread. Device results go to the single listener passed in. Child results go
 * to every listener in a shared static list, which callers must fill with addChildrenListener
 * before calling getChildren.
 */
package garneRio.EduYunClient.plugin.plugin_device.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Config;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.bean.ChildBean;
import com.support.bean.DeviceData;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.util.MyDateUtils;

public class DeviceDBUtil {
    //通用单线程 耗时操作,请勿在此执行耗时操作时调用此方法执行导致耗时的嵌套 会导致操作阻塞
    public static final ExecutorService DEVICE_THREAD = Executors.newSingleThreadExecutor();

    //获取设备信息
    public interface OnGetDevicesListener {
        /**
         * On success, list is the parsed list and reason is null. On failure, list is null and
         * reason carries the message.
         */
        void result(List<DeviceData> list, String reason);
    }

    //获取设备信息EX
    public interface OnGetDevicesListenerEx extends OnGetDevicesListener {
        /**
         * Receives only the stored rows, and only when they are non-empty. It is posted before the
         * network result.
         */
        void list(List<DeviceData> list);
    }

    /**
     * 获取设备信息，先读本地缓存再请求网络
     */
    public static void getDeviceList(Context baseContext, final OnGetDevicesListenerEx listener) {
        // The application context is what the queued task and the TCP callback hold on to, not the
        // context that was passed in.
        final Context context = baseContext.getApplicationContext();
        DeviceDBUtil.DEVICE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                long uid = BaseData.getInstance(context).uid;
                // The uid is read when the task runs, so the cache that is read belongs to whoever
                // is logged in at that moment.
                final List<DeviceData> list = new DeviceDataDBImpl(context, uid).find();
                // If the cache is null or empty, list() is skipped and the listener only gets
                // result().
                if (listener != null && list != null && list.size() > 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.list(list);
                        }
                    });
                }
                //最后再拉取新数据
                requestDeviceList(context, listener);
            }
        });
    }

    /**
     * 请求设备信息
     */
    public static void requestDeviceList(Context context, final OnGetDevicesListener listener) {
        try {
            JSONObject object = new JSONObject();
            // The fixed values 0, 1 and 0 are sent together with the uid.
            object.put("school_id", 0);
            object.put("user_type", 1);
            object.put("class_id", 0);
            object.put("uid", BaseData.getInstance(context).uid);
            HostImpl.getHostInterface(context).startTcp(MainCommand.MDM_CONFIG_MSG, Sub_Config.GET_ALL_TERMINAL, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        final String content = result.getContent();
                        // The reply is parsed and stored off the callback, in order behind any
                        // work already queued on DEVICE_THREAD.
                        DEVICE_THREAD.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(content);
                                    // getJSONArray throws if the key is missing, which lands in
                                    // the catch below. For example, an array holding two objects
                                    // yields two DeviceData entries.
                                    JSONArray array = object.getJSONArray("allTerminalSelResult");
                                    int length = array.length();
                                    List<DeviceData> list = new ArrayList<>();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        DeviceData data = new DeviceData(obj);
                                        list.add(data);
                                    }
                                    long uid = BaseData.getInstance(context).uid;
                                    // The stored rows for this uid are replaced by the parsed
                                    // list, which is what the next getDeviceList reads first.
                                    new DeviceDataDBImpl(context, uid).truncateAndInsert(list);

                                    deviceresult(list, null, listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    deviceresult(null, context.getString(R.string.data_parsing_exception_i), listener);
                                }

                            }
                        });
                    } else {
                        // When the request fails, the reply content itself becomes the reason.
                        deviceresult(null, result.getContent(), listener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            deviceresult(null, context.getString(R.string.json_execute_exception_i), listener);
        }
    }

    /**
     * With a null listener nothing is posted.
     */
    private static void deviceresult(final List<DeviceData> list, final String reason, final OnGetDevicesListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.result(list, reason);
                }
            });
        }
    }

    public interface onGetChildrenListener {
        void result(List<ChildBean> list, String reason);
    }

    public interface onGetChildrenListenerEx extends onGetChildrenListener {
        void list(List<ChildBean> list);
    }

    /**
     * Created lazily and reset to null once emptied. Listeners stay referenced here until they are
     * removed.
     */
    private static List<onGetChildrenListener> childrenListeners;

    public static void addChildrenListener(onGetChildrenListener listener) {
        if (listener != null) {
            if (childrenListeners == null) {
                childrenListeners = new ArrayList<>();
            }
            // contains() uses equals, so adding the same listener twice keeps a single entry.
            if (!childrenListeners.contains(listener)) {
                childrenListeners.add(listener);
            }
        }

    }

    public static void removeChildrenListener(onGetChildrenListener listener) {
        if (listener != null && childrenListeners != null) {
            childrenListeners.remove(listener);
            // Resetting to null lets the notifiers skip work with a single null check.
            if (childrenListeners.size() == 0) {
                childrenListeners = null;
            }
        }
    }

    /**
     * 获取孩子信息
     */
    public static void getChildren(Context baseContext) {
        //先获取本地数据，及时刷新本身内容
        //再尝试拉取网络数据
        final Context context = baseContext.getApplicationContext();
        // There is no listener parameter. Only listeners present in childrenListeners when each
        // posted runnable runs are notified.
        DeviceDBUtil.DEVICE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                long uid = BaseData.getInstance(context).uid;
                final List<ChildBean> list = new ChildBeanDBImpl(context, uid).find();
                if (list != null && list.size() > 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (childrenListeners != null) {
                                for (onGetChildrenListener listener : childrenListeners) {
                                    // Only Ex listeners receive the cached list. Plain listeners
                                    // get only the final result.
                                    if (listener instanceof onGetChildrenListenerEx) {
                                        ((onGetChildrenListenerEx) listener).list(list);
                                    }
                                }
                            }
                        }
                    });
                }
                //最后再拉取新数据
                requestChildren(context);
            }
        });
    }

    /**
     * 请求孩子信息
     */
    public static void requestChildren(Context context) {
        try {
            JSONObject object = new JSONObject();
            object.put("uid", BaseData.getInstance(context).uid);
            // The command numbers are passed as literals.
            HostImpl.getHostInterface(context).startTcp(7, 43, object.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        final String content = result.getContent();
                        DeviceDBUtil.DEVICE_THREAD.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject resultObj = new JSONObject(content);
                                    // optJSONArray returns null for a missing key, so a reply
                                    // without careSelResult produces an empty list instead of an
                                    // error, unlike the device request.
                                    JSONArray array = resultObj.optJSONArray("careSelResult");

                                    List<ChildBean> list = new ArrayList<>();
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject childObj = array.getJSONObject(i);
                                            // A new format object is built for each child.
                                            SimpleDateFormat format = MyDateUtils.format_date_3();
                                            ChildBean child = new ChildBean(childObj, format);
                                            list.add(child);
                                        }
                                    }
                                    long uid = BaseData.getInstance(context).uid;
                                    // An empty list is also written here when the array is absent.
                                    new ChildBeanDBImpl(context, uid).truncateAndInsert(list);
                                    childresult(list, null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    childresult(null, context.getString(R.string.data_parsing_exception_i));
                                }
                            }
                        });
                    } else {
                        childresult(null, result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            childresult(null, context.getString(R.string.json_execute_exception_i));
        }
    }

    /**
     * Posts even when no listeners are registered. The null check happens on the main thread when
     * the runnable runs.
     */
    private static void childresult(final List<ChildBean> list, final String reason) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (childrenListeners != null) {
                    for (onGetChildrenListener listener : childrenListeners) {
                        // Every registered listener receives the same list instance and the same
                        // reason.
                        listener.result(list, reason);
                    }
                }
            }
        });
    }
}
