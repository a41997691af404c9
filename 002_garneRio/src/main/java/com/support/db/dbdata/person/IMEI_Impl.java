/*
 * Fetches the child record tied to a device IMEI over TCP, stores it, and reports it back on the
 * main thread. requestIMEIChildInfo sends the request, and its TCP callback hands parsing and
 * database writes to DBThread.SEXEC. result then posts back to the main looper to update the
 * shared DBCache maps, call the listener and signal a cache change. Every call to the listener
 * runs on the main looper, whether it carries a child or an error message. mContext must stay
 * valid until the callbacks finish, since each step builds its Handler and database helpers from
 * it.
 */
package com.support.db.dbdata.person;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBThread;
import com.support.impl.HostImpl;
import com.support.net.commond.MainCommond;
import com.support.net.commond.Sub_Logon;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IMEI_Impl {
    Context mContext;
    /**
     * Account id passed to IMEIChildDBImpl so the child row goes into that account's table;
     * PersonDBImpl is opened without it.
     */
    long uid;

    public IMEI_Impl(Context context,long uid) {
        mContext = context;
        this.uid = uid;
    }

    /**
     * 获取IMEI小孩数据
     * @param listener 回调，不需要不传
     * @param imei 设备号
     */
    public void requestIMEIChildInfo(final onIMEIChildInfoListener listener, String imei) {
        // An empty or null imei still reports its error asynchronously through the main looper, so
        // callers see the same threading as for a network reply.
        if (TextUtils.isEmpty(imei)){
            if(listener!=null){
                new Handler(mContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.result(null,"imei null");
                    }
                });
            }
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("imei",imei);
            HostImpl.getHostInterface(mContext).startTcp(MainCommond.MDM_LOGIN_MSG, Sub_Logon.GET_IMEI_CHILD_INFO, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    // Replies that failed or that carry another main/sub command pair are dropped
                    // here without calling the listener.
                    if (!tcpResult.isSuccessed() || tcpResult.getMaincommond()!=MainCommond.MDM_LOGIN_MSG || tcpResult.getSubcommond() != Sub_Logon.GET_IMEI_CHILD_INFO){
                        return;
                    }
                    // Parsing and the two database writes run on DBThread.SEXEC rather than in the
                    // TCP callback; the updates the UI sees come later, in result.
                    DBThread.SEXEC.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PersonDBImpl personDBImpl = new PersonDBImpl(mContext);
                                JSONObject job = new JSONObject(tcpResult.getContent());
                                final IMEIChild child = new IMEIChild();
                                child.uid = job.optLong("uid");
                                // The stored PersonData row is loaded first so that columns absent
                                // from this reply, such as tel and tel_published, keep their
                                // stored values; only the four name and image fields below are
                                // overwritten.
                                PersonData personData = personDBImpl.get(child.uid);
                                if(personData==null){
                                    personData = new PersonData();
                                    personData.uid = child.uid;
                                }
                                child.imei = job.optString("imei");
                                if(!job.isNull("remark")) {
                                    child.remark = job.optString("remark");
                                }
                                // isNull is also true for a missing key, so a reply without
                                // real_name clears the stored value instead of keeping it; the
                                // same holds for nick_name, img and img_thumbnail.
                                if(!job.isNull("real_name")) {
                                    personData.real_name = job.optString("real_name");
                                }else{
                                    personData.real_name = null;
                                }
                                if(!job.isNull("nick_name")) {
                                    personData.nick_name = job.optString("nick_name");
                                }else{
                                    personData.nick_name = null;
                                }
                                if(!job.isNull("img")) {
                                    personData.img = job.optString("img");
                                }else{
                                    personData.img = null;
                                }
                                if(!job.isNull("img_thumbnail")) {
                                    personData.img_thumbnail = job.optString("img_thumbnail");
                                }else{
                                    personData.img_thumbnail = null;
                                }
                                IMEIChildDBImpl mDbImpl = new IMEIChildDBImpl(mContext,uid);
                                mDbImpl.replace(child);
                                // A reply without uid gives optLong 0, e.g. {"imei":"x"}: the
                                // child is still stored, but the placeholder PersonData with uid 0
                                // is neither written here nor cached in result.
                                if(personData.uid!=0) {
                                    personDBImpl.replace(personData);
                                }
                                result(listener,child,personData);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if(listener!=null){
                                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.result(null,"数据解析出错");
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Covers json.put and a synchronous failure of startTcp; errors raised later inside
            // the callbacks are not routed here.
            e.printStackTrace();
            if(listener!=null){
                new Handler(mContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.result(null,"json异常");
                    }
                });
            }
        }

    }
    /**
     * Posts to the main looper so these DBCache updates happen on the main thread before the
     * listener is called, and the listener can read the new entries.
     */
    private void result(final onIMEIChildInfoListener listener, final IMEIChild child, final PersonData personData){
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(DBCache.watchChildren==null){
                    DBCache.watchChildren = new HashMap<>();
                }
                if(personData.uid!=0L) {
                    if (DBCache.personDataArray == null) {
                        DBCache.personDataArray = new LongSparseArray<>();
                    }
                    // The cache entry is the same object that was written to the database, keyed
                    // by uid; a later reply for the same uid replaces it.
                    DBCache.personDataArray.put(personData.uid, personData);
                }
                if(DBCache.watchChildren==null){
                    DBCache.watchChildren = new HashMap<>();
                }
                // watchChildren is keyed by child.imei as parsed from the reply, not by the imei
                // that was requested.
                DBCache.watchChildren.put(child.imei,child);
                if(listener!=null){
                    listener.result(child,null);
                }
                // Fired after the listener, so observers of DBCacheChange run once both maps hold
                // the new data.
                DBCacheChange.dataChange(9);
            }
        });
    }

    /**
     * 根据IMEI值 获取针对小孩的response回调
     */
    public interface onIMEIChildInfoListener {
        /**
         * 根据IMEI值 获取针对小孩的response回调 如child为null，则请查看 errorMsg 错误信息
         * @param child 若非null,则正常返回
         * @param errorMsg 失败返回的原因
         */
        void result(IMEIChild child, String errorMsg);
    }

}
