/*
 * Loads device and child lists by showing the local cache first and then refreshing it from the
 * server. Database reads, reply parsing and cache rewrites all run on one shared single-thread
 * executor, and every callback is posted to the main thread. Device results go to the one listener
 * passed in with each call. Child results are broadcast to a static set of listeners registered
 * beforehand, so getChildren and requestChildren take no listener.
 */
package garneRio.plugin_device.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.support.bean.BaseData;
import com.support.bean.ChildBean;
import com.support.bean.DeviceData;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDBUtil {

    /**
     * result carries either a fresh list with a null error, or a null list with an error text.
     */
    interface OnGetDevicesListener {
        void result(List<DeviceData>devices,String err);
    }

    public interface OnGetDevicesListenerEx extends OnGetDevicesListener{
        /**
         * Receives only the cached list. It is called before result, and only when the cache is
         * non-empty.
         */
        void list(List<DeviceData>devices);
    }

    /**
     * One worker thread, so a cache read, a reply parse and a truncate-and-insert never overlap.
     */
    public static final ExecutorService DEVICE_THREAD = Executors.newSingleThreadExecutor();
    public static void getDeviceList(Context con,OnGetDevicesListenerEx listener){
        final Context context = con.getApplicationContext();
        DEVICE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the cached devices for the current user off the main thread.
                final List<DeviceData> list = new DeviceDataDBImpl(context, BaseData.getInstance(context).uid).find();
                if (listener != null && list != null && list.size() > 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.list(list);
                        }
                    });
                }
                // Asks the server even when the cache has data, so an Ex listener may get list and
                // then result.
                requestDeviceList(context, listener);
            }
        });
    }

    public static void requestDeviceList(Context con,OnGetDevicesListener listener){
        try{
            JSONObject json = new JSONObject();
            // School and class are sent as 0 and user_type as 1, with the current user's uid.
            json.put("school_id", 0);
            json.put("user_type", 1);
            json.put("class_id",0);
            json.put("uid", BaseData.getInstance(con).uid);
            HostImpl.getHostInterface(con).startTcp(7, 45, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        final String content = tcpResult.getContent();
                        // Parsing and the database rewrite move off the callback onto the worker
                        // thread.
                        DEVICE_THREAD.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = new JSONObject(content);
                                    JSONArray jsarray = json.getJSONArray("allTerminalSelResult");
                                    int count = jsarray.length();
                                    List<DeviceData> devices = new ArrayList<DeviceData>();
                                    for (int i = 0; i < count; i++) {
                                        DeviceData terminaList = new DeviceData(jsarray.getJSONObject(i));
                                        //集合添加
                                        devices.add(terminaList);
                                    }
                                    // The whole cached device table for this user is replaced with
                                    // the server list, then the listener is told.
                                    new DeviceDataDBImpl(context, BaseData.getInstance(context).uid).truncateAndInsert(devices);
                                    deviceresult(devices, null,listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    deviceresult(null, "数据解析异常",listener);
                                }
                            }
                        });
                    } else {
                        deviceresult(null, tcpResult.getContent(),listener);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            deviceresult(null,"json异常",listener);
        }
    }

    /**
     * Posts to the main looper so listeners can touch views. A null listener is skipped.
     */
    private static void deviceresult(final List<DeviceData> list, final String err, final OnGetDevicesListener listener){
        if (listener!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.result(list,err);
                }
            });
        }
    }

    /**
     * Shared by all callers. It is created on the first add and set back to null when the last
     * listener is removed.
     */
    private static List<onGetChildrenListener>childrenListeners;
    public static void addChildrenListener(onGetChildrenListener listener){
        if (listener==null)return;
        if (childrenListeners==null){
            childrenListeners = new ArrayList<>();
        }
        // Adding the same listener twice still keeps it only once.
        if (!childrenListeners.contains(listener)){
            childrenListeners.add(listener);
        }
    }

    public static void removeChildrenListener(onGetChildrenListener listener){
        if (listener==null)return;
        if (childrenListeners==null)return;
        if (childrenListeners.contains(listener)){
            childrenListeners.remove(listener);
        }
        if (childrenListeners.size()==0){
            childrenListeners=null;
        }
    }
    public interface onGetChildrenListenerEx extends onGetChildrenListener{
        void list(List<ChildBean> lists);
    }
    public interface onGetChildrenListener {
        void result(List<ChildBean> lists, String reasult);
    }
    public static void getChildren(Context con){
        final Context context = con.getApplicationContext();
        DEVICE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // Reads the cached children for the current user on the worker thread.
                final List<ChildBean> list = new ChildBeanDBImpl(context, BaseData.getInstance(context).uid).find();
                if (list!=null&&list.size()>0){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The cached list goes only to listeners registered as
                            // onGetChildrenListenerEx, and it is checked when the post runs on the
                            // main thread.
                            if (childrenListeners!=null){
                                for (onGetChildrenListener l :childrenListeners){
                                    if (l instanceof  onGetChildrenListenerEx){
                                        ((onGetChildrenListenerEx) l).list(list);
                                    }
                                }
                            }
                        }
                    });
                }
                // Always refreshes from the server after the cache step.
                requestChildren(context);
            }
        });
    }

    public static void requestChildren(Context con){
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(con).uid);
            HostImpl.getHostInterface(con).startTcp(7, 43, json.toString(),
                    new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            if (tcpResult.isSuccessed()) {
                                final String content = tcpResult.getContent();
                                DEVICE_THREAD.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            JSONObject jo = new JSONObject(content);
                                            JSONArray jsArray = jo.getJSONArray("careSelResult");
                                            List<ChildBean> beanList = new ArrayList<>();
                                            // A new formatter for each reply is passed into every
                                            // ChildBean constructor.
                                            SimpleDateFormat sp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                                            for (int i = 0; i < jsArray.length(); i++) {
                                                beanList.add(new ChildBean(jsArray.getJSONObject(i), sp));
                                            }
                                            // The server list replaces the cached children before
                                            // listeners hear the result, so the cache is updated
                                            // even when no one is listening.
                                            new ChildBeanDBImpl(context, BaseData.getInstance(context).uid).truncateAndInsert(beanList);
                                            childresult(beanList, null);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            childresult(null, "数据解析异常");
                                        }
                                    }
                                });

                            } else {
                                childresult(null, tcpResult.getContent());
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            childresult(null, "json异常");
        }
    }

    /**
     * Iterates whatever listeners are registered when the post runs. With none registered, the
     * result is dropped.
     */
    private static void childresult(final List<ChildBean> list, final String err) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (childrenListeners != null) {
                    for (onGetChildrenListener l : childrenListeners) {
                        l.result(list, err);
                    }
                }
            }
        });

    }
}
