/*
 * Publishes locally cached growth records to the server, first uploading any attached files one at
 * a time and then sending the record over TCP. One shared instance holds the application context
 * and a synchronized set of client_sign values for records already in flight, which check()
 * consults so it does not start them twice. Each step writes the record's numeric state back
 * through GrowthCatchUtil: 2 while uploading, 3 after a failed upload, 4 while sending, 5 once
 * retries run out, 6 on success. Server replies and cache reads are handled on
 * GrowthCatchUtil.GROWTH_CACHE_THREAD, while upload tasks are started and finished on the main
 * thread. Records found in state 7 are either deleted locally or checked against the server by
 * client_sign.
 */
package com.support.bean.growth.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.support.bean.growth.GrowthData_p;
import com.support.impl.HostImpl;
import com.support.net.commond.MainCommond;
import com.support.net.commond.Sub_Growup;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.oss.OSSUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrowthPublishUtil {
    /**最大发送次数**/
    public static final int SEND_COUNT_MAX = 3;
    /**
     * Created lazily on the first getInstance call; later calls return it and ignore the Context
     * they pass.
     */
    private static GrowthPublishUtil mInstance = null;
    private Context mContext;
    /**
     * client_sign values of records whose upload or send is under way. It is touched from the main
     * thread (upload results) and the cache thread (TCP results, check), so every access locks the
     * set.
     */
    private final Set<Integer> publish_set = new HashSet<>();
    private GrowthPublishUtil(Context mContext){
        // Holds the application context rather than the caller's, because the instance outlives
        // any one caller.
        this.mContext = mContext.getApplicationContext();
    }
    public static GrowthPublishUtil getInstance(Context mContext){
        if(mInstance==null){
            mInstance = new GrowthPublishUtil(mContext);
        }
        return mInstance;
    }

    /**是否正在发布修改**/
    private boolean publishing(int id){
        synchronized (publish_set){
            return publish_set.contains(id);
        }
    }
    /**标记为正在发布**/
    private void addpublish(int id){
        synchronized (publish_set) {
            publish_set.add(id);
        }
    }
    /**移除正在发布**/
    private void removepublish(int id){
        synchronized (publish_set) {
            publish_set.remove(id);
        }
    }
    /**
     * 发布
     * @param data 需要发布的数据
     * **/
    public void PublishGrowth(@NonNull GrowthData_p data){
        // The broadcast is sent before any upload or send starts, whichever path follows.
        GrowthBroadcastAction.publishGrowth(mContext, data.growthData);
        if(data.pics!=null&&!data.pics.isEmpty()){
            uploadgrowth(data);
        }else{
            publishGrowth(data);
        }
    }

    /**
     * 开始上传照片
     * **/
    private void uploadgrowth(@NonNull GrowthData_p data){
        uploadgrowth(data,0);
    }

    /**
     * Starts the upload chain at pics[index]; index 0 for a new record, or the first file without
     * an uploadUrl when check() resumes one.
     */
    private void uploadgrowth(@NonNull GrowthData_p data,int index){
        // Marked before the asynchronous work begins, so a check() running meanwhile skips this
        // record.
        addpublish(data.client_sign);
        data.state = 2;
        GrowthCatchUtil.UpdateGrowth_p(mContext,data);
        // check() calls this from the cache thread, so the AsyncTask is created and executed on
        // the main looper, where AsyncTask expects to be started.
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new uploadTask(data,index).execute(data.pics.get(index).localpath);
            }
        });
    }

    /**
     * 开始发布成长记录
     * **/
    private void publishGrowth(@NonNull GrowthData_p data_p){
        publishGrowth(data_p,false);
    }

    /**
     * With check true, the record is re-read from the cache on the cache thread, so its cached
     * state wins over the in-memory copy. This is how the last upload hands off.
     */
    private void publishGrowth(@NonNull GrowthData_p data_p,boolean check){
        addpublish(data_p.client_sign);
        if(check){
            final int sign = data_p.client_sign;
            GrowthCatchUtil.GROWTH_CACHE_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    GrowthData_p data_p = GrowthCatchUtil.getInstance(mContext).getGrowthData_p(sign);
                    // The record has left the cache, so only the in-flight mark is cleared and
                    // nothing is sent.
                    if(data_p==null){
                        removepublish(sign);
                    }else {
                        // A record in state 7 is dropped from the cache instead of being sent.
                        if (data_p.state == 7) {
                            removepublish(data_p.client_sign);
                            GrowthCatchUtil.deleteGrowth_p(mContext, data_p);
                        } else {
                            data_p.state = 4;
                            GrowthCatchUtil.UpdateGrowth_p(mContext, data_p);
                            // A fresh RequestCount starts the retry count for this record's sends.
                            publishgrowth(new RequestUtil.RequestCount(mContext,data_p.client_sign), data_p);
                        }
                    }
                }
            });
        }else {
            data_p.state = 4;
            GrowthCatchUtil.UpdateGrowth_p(mContext,data_p);
            publishgrowth(new RequestUtil.RequestCount(mContext,data_p.client_sign), data_p);
        }
    }

    /**
     * 上传TCP成长记录
     * **/
    private void publishgrowth(RequestUtil.RequestCount requestCount,GrowthData_p data_p){
        try {
            // Counted before the send, so the limit checks in the reply handler see the number of
            // attempts made so far.
            requestCount.count++;
            // The RequestCount goes along as the request's extend value and comes back through
            // result.getExtend(), carrying the context, the attempt count and the sign into the
            // reply.
            HostImpl.getHostInterface(requestCount.mContext).startTcp(MainCommond.MDM_GROWUP_MSG, Sub_Growup.GROW_UP_ADD, data_p.getSendJson().toString(), requestCount, new onTcpListener() {
                @Override
                public void onResult(final Context context, final TcpResult result) {
                    GrowthCatchUtil.GROWTH_CACHE_THREAD.execute(new Runnable() {
                        @Override
                        public void run() {
                            RequestUtil.RequestCount requestCount = (RequestUtil.RequestCount) result.getExtend();
                            int sign = (Integer) requestCount.object;
                            // The record is looked up again by sign, because its cached state may
                            // have changed while the request was out.
                            GrowthData_p data_p = GrowthCatchUtil.getInstance(requestCount.mContext).getGrowthData_p(sign);
                            if(data_p==null){
                                removepublish(sign);
                            }else {
                                if (result.isSuccessed()) {
                                    // The reply body is read as an integer; a value above zero is
                                    // taken as the record's server id.
                                    int res = Integer.valueOf(result.getContent());
                                    if (res > 0) {
                                        removepublish(data_p.client_sign);
                                        if (data_p.state == 7) {
                                            // In state 7 the server id is stored and cached first,
                                            // so deleteGrowthDetail has the id of the copy that
                                            // now exists on the server.
                                            data_p.growthData.id = res;
                                            GrowthCatchUtil.UpdateGrowth_p(requestCount.mContext, data_p);
                                            RequestUtil.deleteGrowthDetail(requestCount.mContext, data_p);
                                        } else {
                                            data_p.state = 6;
                                            data_p.growthData.id = res;
                                            // Once published, the local pending copy is removed
                                            // and the full detail is requested under the new id.
                                            GrowthCatchUtil.deleteGrowth_p(requestCount.mContext, data_p);
                                            RequestUtil.requestDetail(requestCount.mContext, data_p);
                                        }
                                    } else if (data_p.state == 7) {
                                        removepublish(data_p.client_sign);
                                        GrowthCatchUtil.deleteGrowth_p(requestCount.mContext, data_p);
                                    } else {
                                        // With SEND_COUNT_MAX = 3, a rejected send is retried
                                        // while count < 3, so at most 3 sends are made before the
                                        // record is left in state 5.
                                        if (requestCount.count < SEND_COUNT_MAX) {
                                            publishgrowth(requestCount, data_p);
                                        } else {
                                            removepublish(data_p.client_sign);
                                            data_p.state = 5;
                                            GrowthCatchUtil.UpdateGrowth_p(requestCount.mContext, data_p);
                                        }
                                    }
                                } else {
                                    // A failed request is handled like a rejected one: state 7
                                    // records are deleted, others are resent under the same limit
                                    // of 3 attempts.
                                    if (data_p.state == 7) {
                                        removepublish(data_p.client_sign);
                                        GrowthCatchUtil.deleteGrowth_p(requestCount.mContext, data_p);
                                    } else {
                                        if (requestCount.count < 3) {
                                            publishgrowth(requestCount, data_p);
                                        } else {
                                            removepublish(data_p.client_sign);
                                            data_p.state = 5;
                                            GrowthCatchUtil.UpdateGrowth_p(requestCount.mContext, data_p);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs on the cache thread over the cache's send list and restarts every record not already in
     * flight.
     */
    public void check(){
        final GrowthCatchUtil catchUtil = GrowthCatchUtil.getInstance(mContext);
        GrowthCatchUtil.GROWTH_CACHE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                List<GrowthData_p> localList = catchUtil.getSendList();
                if(localList!=null&&!localList.isEmpty()){
                    List<Integer> checkSigns = new ArrayList<>();
                    outer:
                    for(GrowthData_p gData_p:localList){
                        // Records in publish_set are skipped so an upload or send in progress is
                        // not started twice.
                        if(!publishing(gData_p.client_sign)){
                            switch (gData_p.state){
                                case 3:
                                    // Example: uploadUrl values [set, set, empty] resume the
                                    // upload at index 2. If every file has a URL, the loop falls
                                    // through and only the record is sent.
                                    if(gData_p.pics!=null&&!gData_p.pics.isEmpty()) {
                                        for (int i = 0; i < gData_p.pics.size(); i++) {
                                            final GrowthData_p.PicEntity pEntity = gData_p.pics.get(i);
                                            if (TextUtils.isEmpty(pEntity.uploadUrl)) {
                                                // 从第一张未上传的图片继续上传
                                                uploadgrowth(gData_p, i);
                                                // Jumps to the next record, so a resumed upload is
                                                // not followed by a second send of the same record.
                                                continue outer;
                                            }
                                        }
                                    }
                                    publishGrowth(gData_p);
                                    break;
                                case 5:
                                    publishGrowth(gData_p);
                                    break;
                                case 7:
                                    // State 7 signs are gathered and checked with the server in
                                    // one request after the loop.
                                    checkSigns.add(gData_p.client_sign);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if(!checkSigns.isEmpty()){
                        checkSign(checkSigns);
                    }
                }
            }
        });

    }


    /**
     * 验证删除的状态
     * **/
    private void checkSign(List<Integer> lis){
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for(int sign:lis){
                JSONObject jObject = new JSONObject();
                // Signs are sent as strings and parsed back with Integer.parseInt from the reply.
                jObject.put("client_sign",String.valueOf(sign));
                jsonArray.put(jObject);
            }
            jsonObject.put("list",jsonArray);
            HostImpl.getHostInterface(mContext).startTcp(MainCommond.MDM_GROWUP_MSG, Sub_Growup.ClIENT_SIGN_CHECK, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult result) {
                    if(result.isSuccessed()){
                        GrowthCatchUtil.GROWTH_CACHE_THREAD.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jObject = new JSONObject(result.getContent());
                                    JSONArray jsonArray = jObject.optJSONArray("list");
                                    if(jsonArray!=null&&jsonArray.length()>0){
                                        for(int i=0;i<jsonArray.length();i++){
                                            jObject = jsonArray.getJSONObject(i);
                                            // isNull is also true when the key is absent, so
                                            // entries without a client_sign are skipped.
                                            if(!jObject.isNull("client_sign")){
                                                String sign = jObject.optString("client_sign");
                                                // Parsing is guarded per entry, so one bad entry
                                                // does not stop the rest of the list.
                                                try{
                                                    int sign_int = Integer.parseInt(sign);
                                                    // optInt gives 0 when "exists" is missing, so such
                                                    // entries are left alone.
                                                    int exit = jObject.optInt("exists");
                                                    if(exit!=0){
                                                        GrowthData_p gData_p = GrowthCatchUtil.getInstance(mContext).getGrowthData_p(sign_int);
                                                        if(gData_p!=null){
                                                            gData_p.growthData.id = exit;
                                                            RequestUtil.deleteGrowthDetail(mContext,gData_p);
                                                        }
                                                    }
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * Uploads pics[index] on a worker thread and, on success, starts the task for the next index
     * from onPostExecute, so files upload strictly one after another.
     */
    final class uploadTask extends AsyncTask<String,Long,String> {
        GrowthData_p growthData_p;
        int index = 0;
        public uploadTask(GrowthData_p growthData_p,int index){
            this.growthData_p = growthData_p;
            this.index = index;
        }
        @Override
        protected String doInBackground(String... params) {
            String url = "";
            // For grow_up_type 1 the file at this index is uploaded as a video with no rotation or
            // compression.
            if (growthData_p.growthData.grow_up_type == 1) {
                //视频
                url = OSSUtil.getInstance(mContext).uploadvideo(params[0]);
            } else {
                // Pictures are first rotated and compressed using the entry's compressType and
                // rotate, and the resulting path is the file uploaded.
                String path = CompressUtil.rotatePictureFile(mContext, params[0], growthData_p.pics.get(index).compressType, growthData_p.pics.get(index).rotate);
                // A compressType of 2 is passed to getOSSPictureName as a flag; the file goes
                // under the "growup_img/" prefix.
                url = OSSUtil.getInstance(mContext).upload("growup_img/", OSSUtil.getOSSPictureName(path, growthData_p.pics.get(index).compressType == 2), path);
            }
            return url;
        }
        @Override
        protected void onPostExecute(String result) {
            // An empty or null URL means the upload failed. The record returns to state 3 and
            // leaves publish_set, so a later check() resumes it at the first file without a URL.
            if(TextUtils.isEmpty(result)){
                removepublish(growthData_p.client_sign);
                //上传失败
                growthData_p.state = 3;
                GrowthCatchUtil.UpdateGrowth_p(mContext,growthData_p);
            }else{
                if(growthData_p.pics!=null){
                    int size = growthData_p.pics.size();
                    if(index<size){
                        // The URL is cached after each file, so a resume never uploads an earlier
                        // file again.
                        growthData_p.pics.get(index).uploadUrl = result;
                        GrowthCatchUtil.UpdateGrowth_p(mContext,growthData_p);
                        if(index==size-1){
                            // After the last file the record is sent with check true, which
                            // re-reads the cached state first.
                            publishGrowth(growthData_p,true);
                        }else{
                            new uploadTask(growthData_p,index+1).execute(growthData_p.pics.get(index+1).localpath);
                        }
                    }

                }
            }
        }
    }
}
