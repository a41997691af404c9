/*
 * Sends growth-record requests over the host's TCP channel and delivers results on the main
 * thread. requestSomeoneGrowthList pages one user's records into a list that the caller registered
 * in GrowthPublishedBySomebodyActivity.uid_GrowthDatas. It then notifies the static
 * onSomeoneGrowthListener list and the per-call onRequestListener. requestGrowth builds the main
 * feed request from the list filter stored in GrowthDBImpl, loading that data first if it is not
 * yet loaded. Pages use a last_grow_up_id cursor and a page size of 10.
 */
package garneRio.plugin_growth.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.support.bean.BaseData;
import com.support.bean.growth.GrowthData;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_growth.data.GrowthRangeEnum;
import garneRio.plugin_growth.db.FilterData;
import garneRio.plugin_growth.db.GrowthDBImpl;
import garneRio.plugin_growth.someone.GrowthPublishedBySomebodyActivity;

public class GrowthRequest {
    /**
     * Created on the first add and reset to null when the last listener is removed, so every
     * reader must null-check it; it is iterated on the main thread when a page arrives.
     */
    private static List<onSomeoneGrowthListener> onSomeoneGrowthListeners=null;
    public interface onSomeoneGrowthListener{
        public void onSomeoneGrowth(long target_uid,int size,int last_grow_up_id);
    }
    /**
     * Null is ignored, and a listener already present is not added twice.
     */
    public static void addOnSomeoneGrowthListener(onSomeoneGrowthListener lis){
        if(lis!=null){
            if(onSomeoneGrowthListeners==null){
                onSomeoneGrowthListeners=new ArrayList<>();
                onSomeoneGrowthListeners.add(lis);
            }else  if(!onSomeoneGrowthListeners.contains(lis)){
                onSomeoneGrowthListeners.add(lis);
            }
        }
    }
    public static void removeOnSomeoneGrowthListener(onSomeoneGrowthListener lis){
        if(onSomeoneGrowthListeners!=null){
            if(lis!=null){
                onSomeoneGrowthListeners.remove(lis);
            }
            if(onSomeoneGrowthListeners.size()==0){
                onSomeoneGrowthListeners=null;
            }
        }
    }
    /**
     * A growthid of 0 replaces the stored list, and any other id appends the page to it. If
     * building the payload throws, neither the listener nor the observers are called.
     */
    public static void requestSomeoneGrowthList(final Context con, final long target_uid, final int growthid, final onRequestListener listener){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(con).uid);
            jsonObject.put("uid2",target_uid);
            jsonObject.put("last_grow_up_id", growthid);
            jsonObject.put("page_size", 10);
            String json = jsonObject.toString();
            HostImpl.getHostInterface(con).startTcp(18, 22, json, new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    if (tcpResult.isSuccessed()) {
                        /*自动加载更多*/
                        final List<GrowthData> templist = new ArrayList<>();
                        // A parse error is printed, and the records parsed before it are still
                        // delivered, so a bad response can yield a short or empty page that is
                        // still reported as success.
                        try {
                            JSONArray jsonArray = new JSONArray(tcpResult.getContent());
                            JSONObject jsonObject = null;
                            GrowthData info = null;
                            for (int index = 0, length = jsonArray.length(); index < length; index++) {
                                jsonObject = jsonArray.optJSONObject(index);
                                info = new GrowthData(jsonObject);
                                templist.add(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The stored list is reachable only through a weak reference keyed by
                        // target_uid. If the entry is missing or its list was collected, the page
                        // is dropped and observers are not told.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if(GrowthPublishedBySomebodyActivity.uid_GrowthDatas!=null){
                                    WeakReference<List<GrowthData>> weakList= GrowthPublishedBySomebodyActivity.uid_GrowthDatas.get(target_uid);
                                    if(weakList!=null){
                                        List<GrowthData> list=weakList.get();
                                        if(list!=null) {
                                            if(growthid==0){//刷新
                                                list.clear();
                                            }
                                            list.addAll(templist);
                                            if(onSomeoneGrowthListeners!=null){
                                                int size=templist.size();
                                                for(onSomeoneGrowthListener lis:onSomeoneGrowthListeners){
                                                    // Observers receive the page size and the cursor
                                                    // that was requested, not the id of the last record
                                                    // received.
                                                    lis.onSomeoneGrowth(target_uid,size,growthid);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        // This is posted after the list update on the same main looper, so the
                        // onRequestListener runs only after the list and the observers are
                        // updated.
                        doResult(listener,true,null);
                    }else{
                        // On failure the response content is passed as the reason, and the stored
                        // list is left as it is.
                        doResult(listener,false,tcpResult.getContent());
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Does nothing without a listener; otherwise the callback is posted to the main looper,
     * whichever thread delivered the TCP result.
     */
    private static void doResult(final onRequestListener listener, final boolean success, final String reason){
        if(listener!=null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(success,reason);
                }
            });
        }
    }
    /**
     * When GrowthDBImpl.filterArray is still null, initData runs first and the request is sent
     * from its completion callback, so the filter is in place before the payload is built.
     */
    public static void requestGrowth(final Activity activity, final int lastid, final onTcpListener listener){
        if (GrowthDBImpl.filterArray == null) {
            GrowthDBImpl.initData(activity, new Runnable() {
                @Override
                public void run() {
                    GrowthRequest.request_g(activity,lastid,listener);
                }
            });
        }else{
            request_g(activity,lastid,listener);
        }
    }
    private static void request_g(final Activity activity, final int lastid,final onTcpListener listener){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(activity).uid);
            jsonObject.put("last_grow_up_id", lastid);
            jsonObject.put("page_size", 10);
            FilterData filterData=null;
            if(GrowthDBImpl.filterArray!=null){
                filterData =GrowthDBImpl.filterArray.get(FilterData.FILTER_RANGE_LIST_ID,null);
            }
            // Without a stored list filter, the request asks for everything: range ids 0,1,2, all
            // identities, and empty class and school lists.
            if(filterData ==null){
                jsonObject.put("range_ids", "0,1,2");//全部可见
                jsonObject.put("range", GrowthRangeEnum.IdentityAll());
                jsonObject.put("class_ids", "");
                jsonObject.put("school_ids", "");
            }else{
                switch (filterData.range){
                    // The default branch also covers RANGE_ALL, whose range string is 0,1,2; an
                    // unrecognized range gives an empty range string.
                    default://全部可见
                        jsonObject.put("range_ids", FilterDataUtil.getRangeStr(filterData));
                        jsonObject.put("range", GrowthRangeEnum.IdentityAll());
                        jsonObject.put("class_ids", "");
                        jsonObject.put("school_ids", "");
                        break;
                    case GrowthRangeEnum.RANGE_PART://部分可见
                        // Only the partial range sends the identity bits and the class and school
                        // ids read from GrowthDBImpl. Those id strings also decide whether 1 and 2
                        // appear in range_ids.
                        String classids=GrowthDBImpl.getGrowthListClassids();
                        String schoolids=GrowthDBImpl.getGrowthListSchoolids();
                        jsonObject.put("range_ids", FilterDataUtil.getRangeStr(filterData,classids,schoolids));
                        jsonObject.put("range", filterData.flag_identity);
                        jsonObject.put("class_ids", classids);
                        jsonObject.put("school_ids", schoolids);
                        break;
                    case GrowthRangeEnum.RANGE_SELT://仅自己
                        jsonObject.put("range_ids", FilterDataUtil.getRangeStr(filterData));
                        jsonObject.put("range", 0);
                        jsonObject.put("class_ids", "");
                        jsonObject.put("school_ids", "");
                        break;
                }
            }
            String json = jsonObject.toString();
            HostImpl.getHostInterface(activity).startTcp(activity,18, 19, json,lastid, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
