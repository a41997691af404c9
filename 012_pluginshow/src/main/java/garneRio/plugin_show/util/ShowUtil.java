/*
 * Fetches show filters, show pages, share counts and follow toggles through the host's TCP
 * interface and feeds the results into the static caches kept on ShowDBImpl. Most requests follow
 * one path: build a JSON body, call startTcp, parse the reply on ShowDBImpl.SHOW_DB_THREAD, then
 * post to the main looper to update showArray, funcShowDatas and funcComplete and notify
 * listeners. getShowList rebuilds those caches from the database and mixes pending publish entries
 * into func 0 and into NEWEST_FUNC_ID. Func requests made while both filter tables are empty are
 * parked in funcRequestEntities and sent once a filter fetch finishes. Every show-list result,
 * success or failure, reaches the listeners registered through addOnGetShowListener.
 */
package garneRio.plugin_show.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.support.bean.BaseData;
import com.support.bean.show.PhaseDBImpl;
import com.support.bean.show.PhaseID;
import com.support.bean.show.ShowCacheDBImpl;
import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataCache;
import com.support.bean.show.ShowDataDBImpl;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.TypeDBImpl;
import com.support.bean.show.TypeID;
import com.support.bean.show.publish.ShowPublishDBImpl;
import com.support.bean.show.publish.ShowPublishData;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowUtil {

    /**
     * Sent as page_size. A reply with fewer items than this marks its func as complete in
     * funcComplete, so 7 items gives true and 10 items gives false.
     */
    public static final int SHOW_PAGE_SIZE = 10;//列表页面大小

    /**
     * Never forces a server refresh when the local filter tables already hold rows.
     */
    public static void getFilterList(Context con,OnGetFilterListener listener){
        getFilterList(con,listener,false);
    }

    /**
     * The type and phase tables are read on SHOW_DB_THREAD. If either one has rows, they go to the
     * listener on the main thread with a null reason, and the server is asked as well only when
     * update is true. With update true the listener can therefore be called twice, first with
     * local rows and then with the server result or a failure.
     */
    public static void getFilterList(Context con,final OnGetFilterListener listener, final boolean update){
        // The application context is captured so that the queued task does not keep the caller's
        // context alive.
        final Context context=con.getApplicationContext();
        ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final List<TypeID> list=new TypeDBImpl(context).find();
                final List<PhaseID> _plist=new PhaseDBImpl(context).find();
                // Only when both lists are null or empty does the first answer come from the
                // server alone.
                if((list!=null && list.size()>0) || (_plist!=null && _plist.size()>0)){
                    if(listener!=null)
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onGetFilters(list,_plist,null);
                            }
                        });

                    if(update)
                        requestFilterList(context,listener);
                }else {
                    requestFilterList(context, listener);
                }
            }
        });
    }

    /**
     * Sends the uid through startTcp(24, 14, ...). On success the reply is parsed on
     * SHOW_DB_THREAD into type and phase lists that replace both tables. Every path ends in
     * filterResult: a parse error, a failed transport whose reply content becomes the reason, or a
     * failure while building the request JSON.
     */
    public static void requestFilterList(Context con, final OnGetFilterListener listener){
        try {
            JSONObject json=new JSONObject();
            json.put("uid",BaseData.getInstance(con).uid);
           HostImpl.getHostInterface(con).startTcp(24,
                   14,
                   json.toString(), new onTcpListener() {
                       @Override
                       public void onResult(Context context, TcpResult tcpResult) {
                            if(tcpResult.isSuccessed()){
                                final String content=tcpResult.getContent();
                                ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            TypeDBImpl dbImpl=new TypeDBImpl(context);
                                            PhaseDBImpl pImpl=new PhaseDBImpl(context);
                                            // Stored rows are loaded as sparse arrays keyed by id.
                                            // An id that is already stored reuses its existing
                                            // object, so that object's fields other than the name
                                            // are carried into the list written back.
                                            SparseArray<TypeID> idArray=dbImpl.getArray();
                                            SparseArray<PhaseID> pArray=pImpl.getArray();
                                            JSONObject json=new JSONObject(content);
                                            List<TypeID> list=new ArrayList<TypeID>();
                                            JSONArray jsonArray=json.optJSONArray("type_ids");
                                            if(jsonArray!=null){
                                                int length=jsonArray.length();
                                                for(int index=0;index<length;index++){
                                                    JSONObject j=jsonArray.getJSONObject(index);
                                                    // optInt yields 0 when type_id is missing, so such
                                                    // an entry is kept under id 0.
                                                    int type_id=j.optInt("type_id");
                                                    TypeID typeID=idArray.get(type_id,null);
                                                    if(typeID==null){
                                                        typeID=new TypeID();
                                                        typeID.type_id=type_id;
                                                    }
                                                    // An explicit JSON null is tested separately so it
                                                    // gives a Java null name instead of passing through
                                                    // optString's string conversion.
                                                    if(j.isNull("type_name"))
                                                        typeID.type_name=null;
                                                    else
                                                        typeID.type_name=j.optString("type_name");
                                                    list.add(typeID);
                                                }
                                            }
                                            // The table is cleared and refilled from the reply, so
                                            // any id absent from the reply is dropped. A missing
                                            // type_ids array empties the table.
                                            dbImpl.truncateAndInsert(list);

                                            List<PhaseID> _plist=new ArrayList<PhaseID>();
                                            jsonArray=json.optJSONArray("phase_ids");
                                            if(jsonArray!=null){
                                                int length=jsonArray.length();
                                                for(int index=0;index<length;index++){
                                                    JSONObject j=jsonArray.getJSONObject(index);
                                                    int phaseid=j.optInt("phase_id");
                                                    PhaseID  phaseID=pArray.get(phaseid,null);
                                                    if(phaseID==null){
                                                        phaseID=new PhaseID();
                                                        phaseID.phase_id=phaseid;
                                                    }
                                                    if(j.isNull("phase_name"))
                                                        phaseID.phase_name=null;
                                                    else
                                                        phaseID.phase_name=j.optString("phase_name");
                                                    _plist.add(phaseID);
                                                }
                                            }
                                            // The phase table is replaced the same way, even when
                                            // the type list above was empty.
                                            pImpl.truncateAndInsert(_plist);
                                            // This runs on SHOW_DB_THREAD; filterResult moves the
                                            // callback to the main thread.
                                            filterResult(list,_plist,null,listener);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            filterResult(null,null,"数据解析异常",listener);
                                        }
                                    }
                                });
                            }else {
                                filterResult(null,null,tcpResult.getContent(),listener);
                            }
                       }
                   });
        } catch (Exception e) {
            e.printStackTrace();
            filterResult(null,null,"json异常",listener);
        }
    }

    /**
     * Success arrives as two lists with a null reason, and failure as two null lists with a
     * reason. A null listener skips the post entirely.
     */
    private static void filterResult(final List<TypeID> list, final List<PhaseID> plist, final String reason, final OnGetFilterListener listener){
        if(listener!=null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetFilters(list,plist,reason);
                }
            });
    }


    public interface OnGetFilterListener{
        void onGetFilters(List<TypeID> typeList,List<PhaseID> phaseList,String reason);
    }


    /**
     * Created on the first add and reset to null once the last listener is removed. Every reader
     * checks it for null first.
     */
    private static List<OnGetShowListener> onGetShowListeners=null;

    /**
     * Null listeners are ignored, and adding the same listener twice registers it only once.
     */
    public static void addOnGetShowListener(OnGetShowListener listener){
        if(listener!=null){
            if(onGetShowListeners==null)
                onGetShowListeners=new ArrayList<OnGetShowListener>();

            if(!onGetShowListeners.contains(listener))
                onGetShowListeners.add(listener);
        }
    }

    /**
     * Passing null still releases the list when it is already empty.
     */
    public static void removeOnGetShowListener(OnGetShowListener listener){
        if(onGetShowListeners!=null){
            if(listener!=null){
                onGetShowListeners.remove(listener);
            }

            if(onGetShowListeners.size()==0)
                onGetShowListeners=null;
        }
    }

    /**
     * On success, screen holds the number of references delivered and reason is null. On failure,
     * screen is 0 and reason holds the message.
     */
    public interface OnGetShowListener{
        void showResult(int func_id,long last_id, int screen, String reason);
    }

    /**
     * Rebuilds the in-memory state from the database. ShowDataCache rows list the show ids for
     * each func_id, stored ShowData rows fill showArray, and pending publish entries are added to
     * func 0. Reads run on SHOW_DB_THREAD, and the shared static fields are changed only inside
     * the posted main-thread runnable.
     */
    public static void getShowList(Context context){
        final Context  mContext=context.getApplicationContext();
        ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                List<ShowDataCache> list=new ShowCacheDBImpl(mContext).find();
                SparseArray<List<ShowDataReference>> array=new SparseArray<List<ShowDataReference>>();
                final List<ShowData> slist=new ShowDataDBImpl(mContext).find();
                List<ShowDataReference> l;
                // Cache rows are grouped by func_id, and each group keeps the row order returned
                // by find().
                if(list!=null && list.size()>0){
                    for(ShowDataCache sdc:list) {
                        l = array.get(sdc.func_id, null);
                        if (l == null) {
                            l = new ArrayList<ShowDataReference>();
                            array.put(sdc.func_id, l);
                        }
                        l.add(new ShowDataReference(sdc.show_id));
                    }
                }

                // size() is called on the result without a null check, so this code relies on
                // getPublishDatas returning a list.
                final List<ShowPublishData> plist=new ShowPublishDBImpl(mContext).getPublishDatas();
                if(plist.size()>0){
                   // Publish entries always go into func 0, and the list for func 0 is created if
                   // no cache row named it.
                   l=array.get(0,null);
                    if(l==null){
                        l=new ArrayList<ShowDataReference>();
                        array.put(0,l);
                    }
                    List<ShowDataReference> nList=null;
                    // A NEWEST_FUNC_ID of 0 means there is no separate newest func, and publish
                    // entries then land only in func 0.
                    if(ShowDBImpl.NEWEST_FUNC_ID!=0){
                        nList=array.get(ShowDBImpl.NEWEST_FUNC_ID,null);
                        if(nList==null){
                            nList=new ArrayList<ShowDataReference>();
                            array.put(ShowDBImpl.NEWEST_FUNC_ID,nList);
                        }

                    }
                    for(ShowPublishData spd:plist){
                        // A single reference object, keyed by the publish key, is shared by both
                        // lists.
                        ShowDataReference sd=new ShowDataReference(spd.key);
                        l.add(sd);
                        if(nList!=null)
                            nList.add(sd);
                    }
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cacheShowDatas(slist);
                        boolean sort=false;
                        if(plist.size()>0) {
                            sort=true;
                            // Only publish entries with is_del 0 get a ShowData in showMap, keyed
                            // by the publish key. References for every publish entry were still
                            // added above.
                            if (ShowDBImpl.showMap == null)
                                ShowDBImpl.showMap = new HashMap<String, ShowData>();
                            BaseData baseData=BaseData.getInstance(mContext);
                            for (ShowPublishData spd : plist) {
                                if(spd.is_del==0) {
                                    ShowDBImpl.showMap.put(spd.key, new ShowData(spd,baseData));
                                }
                            }
                        }
                        if(ShowDBImpl.funcShowDatas==null)
                            ShowDBImpl.funcShowDatas=new SparseArray<List<ShowDataReference>>();
                        int func_id;
                        // A func that is already present in funcShowDatas keeps its list, so
                        // cached lists only fill gaps. A page that arrived from the network before
                        // this runnable ran is not replaced by older cache data.
                        for(int i=0;i<array.size();i++){
                            func_id=array.keyAt(i);
                            if(ShowDBImpl.funcShowDatas.get(func_id,null)==null) {
                                List<ShowDataReference> list=array.valueAt(i);
                                // Only the lists that had publish entries mixed in are sorted, and
                                // only when such entries exist.
                                if(sort && (func_id==0 || func_id==ShowDBImpl.NEWEST_FUNC_ID)){
                                    ShowDBImpl.sortShowDatas(list);
                                }
                                ShowDBImpl.funcShowDatas.put(func_id,list);
                            }
                        }
                        ShowDBImpl.showAll();
                    }
                });
            }
        });
    }

    /**
     * Holds true for a func once a page shorter than SHOW_PAGE_SIZE has arrived for it. It is
     * written only inside main-thread runnables, and unknown ids read as false.
     */
    private static final SparseBooleanArray funcComplete=new SparseBooleanArray();

    public static boolean funcComplete(int func_id){
        return funcComplete.get(func_id,false);
    }

    /**
     * Clearing it makes every func read as not complete until its next page arrives.
     */
    public static void clearfuncComplete(){
        funcComplete.clear();
    }

    /**
     * Fetches one page of the user's own shows, always as func 0, after last_id. last_id is also
     * passed as the extend value so the callback can read back which page it answers. The first
     * page (last_id 0) is written to the database cache and has pending publish references added
     * after the server items.
     */
    public static void requestMyShowList(final Context context, final long last_id){
        try {
            JSONObject json=new JSONObject();
            json.put("last_id",last_id);
            json.put("uid",BaseData.getInstance(context).uid);
            json.put("page_size",SHOW_PAGE_SIZE);
            HostImpl.getHostInterface(context).startTcp(24,
                    12,
                    json.toString(), last_id, new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                            // The cast expects the extend value to be the long passed to startTcp.
                            final long lastid=(long)tcpResult.getExtend();
                            if(tcpResult.isSuccessed()){
                             final String content=tcpResult.getContent();
                             ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
                                 @Override
                                 public void run() {
                                     try {
                                        JSONObject json=new JSONObject(content);
                                         JSONArray jsonArray=null;
                                         final List<ShowDataReference> list=new ArrayList<ShowDataReference>();
                                         final List<ShowData> slist=new ArrayList<ShowData>();
                                         jsonArray=json.optJSONArray("list");
                                         int length=0;
                                         if(jsonArray!=null){
                                             length=jsonArray.length();
                                             for(int index=0;index<length;index++){
                                                 JSONObject j=jsonArray.getJSONObject(index);
                                                 long id=j.optLong("show_id");
                                                 // Items with show_id 0 are skipped, but length still
                                                 // counts every array item. If 10 items arrive and
                                                 // one has id 0, there are 9 references and the page
                                                 // is not marked complete.
                                                 if(id!=0L) {
                                                     list.add(new ShowDataReference(id));
                                                     slist.add(new ShowData(j));
                                                 }
                                             }
                                         }

                                         final List<ShowPublishData> plist=new ShowPublishDBImpl(context).getPublishDatas();
                                         boolean _needsort = plist.size()>0;

                                         if(lastid== 0L){
                                             // The cache is written before the publish references
                                             // are added, so the database cache for func 0 holds
                                             // only server shows.
                                             ShowDBImpl.cacheDate(context,0,list,slist);
                                             for(ShowPublishData spd:plist){
                                                 list.add(new ShowDataReference(spd.key));
                                             }
                                         }

                                         final int getsize=length;
                                         final boolean needSortCopy= _needsort;

                                         new Handler(Looper.getMainLooper()).post(new Runnable() {
                                             @Override
                                             public void run() {
                                                 // For func 0 this flag is set whenever a page
                                                 // arrives, whatever its last_id.
                                                 funcComplete.put(0,getsize<SHOW_PAGE_SIZE);
                                                 cacheShowDatas(slist);
                                                 if(needSortCopy){
                                                     ShowDBImpl.sortShowDatas(list);
                                                 }
                                                 ShowDBImpl.addFuncShowDatas(0,lastid,list);
                                                 // The reported count includes the added publish
                                                 // references, so on the first page it can exceed
                                                 // what the server sent.
                                                 showResultSucceed(0,lastid,list.size());
                                                 ShowDBImpl.showFuncChange(0);
                                             }
                                         });
                                     } catch (Exception e) {
                                         e.printStackTrace();
                                         showResultFailed(0,lastid,"数据解析异常");
                                     }
                                 }
                             });
                            }else {
                                // A transport failure passes the reply content on as the reason.
                                showResultFailed(0,lastid,tcpResult.getContent());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showResultFailed(0,last_id,"json异常");
        }
    }

    /**
     * Needs the selected type and phase ids from the filter tables. If both tables are empty, the
     * request is parked in funcRequestEntities, and only the first parked request starts
     * requestFilterList. When the filters arrive, every parked request is sent with the new
     * selections, or all of them fail with the same reason, and the queue is then cleared.
     * Otherwise the request goes out at once using the stored selections.
     */
    public static void requestFuncShowList(final Context context, final int func_id, final long last_id){
        final Context con=context.getApplicationContext();
        ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                TypeDBImpl tDB=new TypeDBImpl(con);
                PhaseDBImpl pDB=new PhaseDBImpl(con);
                if (tDB.isTableNull() && pDB.isTableNull()) {
                    synchronized (funcRequestEntities) {
                        // The entry is added further down while this lock is still held. The
                        // filter callback takes the same lock, so it always sees every parked
                        // request before clearing the queue.
                        if(funcRequestEntities.size()==0) {
                            requestFilterList(con, new OnGetFilterListener() {
                                @Override
                                public void onGetFilters(List<TypeID> typeList, List<PhaseID> phaseList, String reason) {
                                    synchronized (funcRequestEntities) {
                                        if(funcRequestEntities.size()>0) {
                                            // filterResult passes a null reason only on success.
                                            if (TextUtils.isEmpty(reason)) {
                                                for (funcRequestEntity entity : funcRequestEntities) {
                                                    requestFuncShowList(con, entity.func_id, entity.last_id,
                                                            TypeID.getSelectIds(typeList),
                                                            PhaseID.getSelectIds(phaseList));
                                                }
                                            } else {
                                                for (funcRequestEntity entity : funcRequestEntities) {
                                                    showResultFailed(entity.func_id, entity.last_id, reason);
                                                }
                                            }
                                            funcRequestEntities.clear();
                                        }
                                    }
                                }
                            });
                        }
                        funcRequestEntities.add(new funcRequestEntity(func_id,last_id));
                    }
                }else
                    requestFuncShowList(con,func_id,last_id,TypeID.getSelectIds(tDB.find()),PhaseID.getSelectIds(pDB.find()));
            }
        });
    }

    /**
     * Builds the request body. The selections become empty strings when nothing is selected, and
     * the paging key travels as last_order_id. last_id is also the extend value, so the reply can
     * be matched to its page.
     */
    private static void requestFuncShowList(final Context context, final int func_id, final long last_id,String typeids,String phaseids){
        try {
            JSONObject json=new JSONObject();
            json.put("uid",BaseData.getInstance(context).uid);
            json.put("func_id",func_id);
            json.put("type_ids", TextUtils.isEmpty(typeids)?"":typeids);
            json.put("phase_ids", TextUtils.isEmpty(phaseids)?"":phaseids);
            json.put("last_order_id",last_id);
            json.put("page_size",SHOW_PAGE_SIZE);
            HostImpl.getHostInterface(context).startTcp(24,
                    3,
                    json.toString(), last_id, new onTcpListener() {
                        @Override
                        public void onResult(Context context, TcpResult tcpResult) {
                           final long lastid=(long) tcpResult.getExtend();
                            if(tcpResult.isSuccessed()){
                            final String content=tcpResult.getContent();
                             ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
                                 @Override
                                 public void run() {
                                  try {
                                     JSONObject json=new JSONObject(content);
                                      JSONArray jsonArray=null;
                                      final List<ShowDataReference> list=new ArrayList<ShowDataReference>();
                                      final List<ShowData> slist=new ArrayList<ShowData>();
                                      jsonArray=json.optJSONArray("list");
                                      int length=0;
                                      if(jsonArray!=null){
                                          length=jsonArray.length();
                                          for(int index=0;index<length;index++){
                                              JSONObject j=jsonArray.getJSONObject(index);
                                              long id=j.optLong("show_id");
                                              if(id!=0L) {
                                                  list.add(new ShowDataReference(id));
                                                  slist.add(new ShowData(j));
                                              }
                                          }
                                      }

                                      // Only the first page is written to the database cache.
                                      if(lastid== 0L){
                                          ShowDBImpl.cacheDate(context,func_id,list,slist);
                                      }

                                      boolean _needSort=false;
                                      // Publish entries are merged only into the newest func, and
                                      // only on its first page. For that func they still decide
                                      // sorting on later pages.
                                      if(ShowDBImpl.NEWEST_FUNC_ID==func_id){
                                          List<ShowPublishData> plist=new ShowPublishDBImpl(context).getPublishDatas();
                                          _needSort = plist.size()>0;

                                          if(lastid== 0L){
                                              for(ShowPublishData spd:plist){
                                                  list.add(new ShowDataReference(spd.key));
                                              }
                                          }
                                      }

                                     final boolean needsort=_needSort;
                                     final int getsize=length;
                                       new Handler(Looper.getMainLooper()).post(new Runnable() {
                                           @Override
                                           public void run() {
                                               // A later page is applied only while its last_id
                                               // still equals the current last show id of that
                                               // func. If a request after 500 returns once the list
                                               // has been reloaded and ends at 320, the reply is
                                               // dropped and no listener hears about it.
                                               if(lastid==0L ||
                                                       getLastShowId(func_id)==lastid) {
                                                   funcComplete.put(func_id, getsize<SHOW_PAGE_SIZE);
                                                   cacheShowDatas(slist);
                                                   if (needsort) {
                                                       ShowDBImpl.sortShowDatas(list);
                                                   }
                                                   ShowDBImpl.addFuncShowDatas(func_id, lastid,list);
                                                   showResultSucceed(func_id,lastid,list.size());
                                                   ShowDBImpl.showFuncChange(func_id);
                                               }
                                           }
                                       });
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                      showResultFailed(func_id,lastid,"数据解析异常");
                                  }
                                 }
                             });
                            }else {
                                showResultFailed(func_id,lastid,tcpResult.getContent());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showResultFailed(func_id,last_id,"json异常");
        }
    }

    /**
     * Calls the listeners on the caller's thread. Here it is reached only from main-thread
     * runnables.
     */
    private static void showResultSucceed(int func_id,long last_id,int length){
        if(onGetShowListeners!=null && onGetShowListeners.size()>0){
            for(OnGetShowListener listener:onGetShowListeners){
                listener.showResult(func_id,last_id, length,null);
            }
        }
    }

    /**
     * This can be reached from network callbacks and from SHOW_DB_THREAD, so delivery is posted to
     * the main looper.
     */
    private static void showResultFailed(final int func_id, final long last_id, final String reason){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(onGetShowListeners!=null && onGetShowListeners.size()>0){
                    for(OnGetShowListener listener:onGetShowListeners){
                        listener.showResult(func_id,last_id,0,reason);
                    }
                }
            }
        });
    }

    /**
     * Merges into showArray keyed by show_id, and a later entry with the same id replaces the
     * earlier one.
     */
    private static void cacheShowDatas(List<ShowData> list){
        if(list!=null){
            if(ShowDBImpl.showArray ==null)
                ShowDBImpl.showArray=new LongSparseArray<ShowData>();
            for(ShowData showData:list){
                ShowDBImpl.showArray.put(showData.show_id,showData);
            }
        }
    }

    /**
     * A func request waiting for the filter tables to be filled.
     */
    private static class funcRequestEntity{
        int func_id;
        long last_id;
        funcRequestEntity(int _func_id,long _last_id){
            func_id=_func_id;
            last_id=_last_id;
        }
    }

    /**
     * Every access is synchronized on this list itself.
     */
    private static final List<funcRequestEntity> funcRequestEntities=new ArrayList<funcRequestEntity>();

    /**
     * Reports one share of a show; a show_id of 0 sends nothing. When res is 1, share_count is
     * increased in the cached ShowData on the main thread and only that column is saved on
     * SHOW_DB_THREAD. There is no listener, and failures are only logged.
     */
    public static void requestAddShare(Context con, final long show_id) {
        if(show_id!=0L) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("show_id", show_id);
                jsonObject.put("uid", BaseData.getInstance(con).uid);
                HostImpl.getHostInterface(con).startTcp(24, 15, jsonObject.toString(), show_id, new onTcpListener() {
                    @Override
                    public void onResult(Context context, TcpResult tcpResult) {
                        long show_id = (long) tcpResult.getExtend();
                        if (tcpResult.isSuccessed()) {
                            // res stays 0 when the reply is not JSON, and that case is handled the
                            // same as a refusal.
                            int res=0;
                            try {
                                res=new JSONObject(tcpResult.getContent()).optInt("res");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(res==1){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                     if(ShowDBImpl.showArray!=null){
                                        final ShowData showData = ShowDBImpl.showArray.get(show_id,null);
                                        // A show missing from showArray is neither counted nor
                                        // saved, although the server accepted the share.
                                        if(showData!=null){
                                           showData.share_count++;
                                            ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new ShowDataDBImpl(context).update(showData,new String[]{"share_count"});
                                                }
                                            });
                                            ShowDBImpl.showChange(show_id,null);
                                        }
                                     }
                                }
                            });
                          }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Func id of the follow list. While it is 0, follow changes below skip refetching or trimming
     * that list.
     */
    public static int ATTENTION_FUNC_ID=0;

    public static final String ATTENTION_FUNC_NAME="关注";

    /**
     * Returns false without sending anything when sdata or its ShowData is null, when the author
     * is the current user, or when a request for that author is still pending. Otherwise it
     * returns true. The value sent as 11 or 13 is chosen from the show's current is_attention.
     */
    public static boolean requestAttention(Context con, final ShowDataReference sdata, final onRequestListener listener){
        if(sdata==null)
            return false;

        ShowData data=sdata.getShowData();
        if(data==null)
            return false;

        final long m_uid= BaseData.getInstance(con).uid;
        final long attention_uid=data.uid;
        if(attention_uid==m_uid)
            return false;

        boolean attentioning;
        // attentionOperateSet holds the author uids that have a request in flight, which blocks a
        // second toggle for the same author until the reply comes back.
        synchronized (attentionOperateSet) {
            attentioning = attentionOperateSet.contains(attention_uid);
        }
        if(attentioning)
            return false;

        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("concern_uid",attention_uid);
            jsonObject.put("uid",m_uid);
            synchronized (attentionOperateSet) {
                attentionOperateSet.add(attention_uid);
            }
            HostImpl.getHostInterface(con).startTcp(24, data.is_attention==0?11:13, jsonObject.toString(), attention_uid, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                 // The uid is read back from the extend value and removed before the result is
                 // checked, so any reply allows a new request.
                 final long attention_uid=(long)tcpResult.getExtend();
                 synchronized (attentionOperateSet){
                     attentionOperateSet.remove(attention_uid);
                 }
                    if(tcpResult.isSuccessed()){
                      int res=0;
                        try {
                            res=new JSONObject(tcpResult.getContent()).optInt("res");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                      // The direction comes from the reply's subcommand, meaning the request that
                      // was actually sent, not from is_attention, which may have changed since.
                      final boolean attention=tcpResult.getSubcommond()==11;
                        if(res==1){
                         final boolean attentionNow = attention;

                         new Handler(Looper.getMainLooper()).post(new Runnable() {
                          @Override
                          public void run() {
                              if(ShowDBImpl.showArray !=null){
                                  //更新本地数据的关注状态
                                  List<ShowData> list=new ArrayList<ShowData>();
                                  // Every cached show by that author gets the new flag, not only
                                  // the show that was tapped.
                                  for(int i = 0; i< ShowDBImpl.showArray.size(); i++){
                                      ShowData showData= ShowDBImpl.showArray.valueAt(i);
                                      if(showData.uid == attention_uid){
                                          showData.is_attention = attentionNow?1:0;
                                          list.add(showData);
                                      }
                                  }
                                  if(list.size()>0)
                                      ShowDBImpl.SHOW_DB_THREAD.execute(new Runnable() {
                                          @Override
                                          public void run() {
                                              new ShowDataDBImpl(context).update(list, new String[]{"is_attention"});
                                          }
                                      });
                                  // A follow refetches the first page of the follow list. An
                                  // unfollow removes that author's entries locally instead.
                                  if(attentionNow){
                                      if(ATTENTION_FUNC_ID!=0)
                                          requestFuncShowList(context,ATTENTION_FUNC_ID,0L);
                                  }else {
                                      if(ShowDBImpl.funcShowDatas!=null && ATTENTION_FUNC_ID!=0){
                                          List<ShowDataReference> showDataReferences=ShowDBImpl.funcShowDatas.get(ATTENTION_FUNC_ID,null);
                                          // If the list held 10 entries and 3 belonged to this
                                          // author, 7 remain. That is below SHOW_PAGE_SIZE, so the
                                          // page after the last remaining id is requested.
                                          deleteAttentionUid(showDataReferences,attention_uid);
                                          //取消关注之后最后一页时需要重新加载信息
                                          if(showDataReferences==null || showDataReferences.size()<SHOW_PAGE_SIZE)
                                              requestFuncShowList(context,ATTENTION_FUNC_ID,getLastShowId(showDataReferences));
                                      }
                                  }
                                  //刷新界面
                                  ShowDBImpl.showAll();
                              }
                          }
                         });
                         // This is posted after the cache runnable, so on the main looper the
                         // listener runs once the local state has been updated.
                         doResult(listener,true,attention?"关注成功":"取消关注成功");
                        }else {
                            doResult(listener, false, attention ? "关注失败" : "取消关注失败");
                        }
                    }else {
                        doResult(listener,false,tcpResult.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static final Set<Long> attentionOperateSet=new HashSet<Long>();

    /**
     * Removes every reference whose show belongs to the uid, one per pass. After each removal the
     * for-each is abandoned and the search starts again. With 3 matches this takes 4 passes, and
     * the last pass finds nothing.
     */
    private static void deleteAttentionUid(List<ShowDataReference> list, long attention_uid){
        if(list!=null && list.size()!=0){
            boolean delete=false;
            for(ShowDataReference d:list){
               ShowData data=d.getShowData();
               if(data!=null && data.uid == attention_uid){
                  list.remove(d);
                  delete=true;
                  break;
               }
            }
            if(delete)
                deleteAttentionUid(list,attention_uid);
        }
    }

    /**
     * The listener is always called on the main thread, and a null listener skips the post.
     */
    private static void doResult(final onRequestListener listener, final boolean success, final String reason){
        if(listener!=null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(success,reason);
                }
            });
    }

    /**
     * Returns 0 when no list is known for that func.
     */
    public static long getLastShowId(int func_id){
        if(ShowDBImpl.funcShowDatas !=null){
            return getLastShowId(ShowDBImpl.funcShowDatas.get(func_id,null));
        }
        return 0L;
    }

    /**
     * Scans from the end for the last nonzero show_id. Ids [81, 77, 0] give 77. A null list, an
     * empty list or all zeros give 0, which callers treat as a request for the first page.
     */
    public static long getLastShowId(List<ShowDataReference> list){
        if(list!=null){
            int size=list.size();
            if(size>0){
                long show_id;
                do {
                    show_id=list.get(--size).show_id;
                    if(show_id!= 0L)
                        return show_id;
                }while (size>0);
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Show ids collected for a later detail refresh. Zero ids are skipped, but repeats are kept.
     */
    private static List<Long> updateShowIds=null;
    public static void updateAddShowId(long show_id){
        if(show_id!= 0L){
            if(updateShowIds==null)
                updateShowIds=new ArrayList<Long>();

            updateShowIds.add(show_id);
        }
    }

    /**
     * Requests details once for each collected id, including repeats, and then drops the list so
     * the next add starts a new one.
     */
    public static void updateShows(Context context){
        if(updateShowIds!=null){
            for(long show_id:updateShowIds)
                ShowDBImpl.requestShowDetail(context,show_id,null);
            updateShowIds.clear();
            updateShowIds=null;
        }
    }
}
