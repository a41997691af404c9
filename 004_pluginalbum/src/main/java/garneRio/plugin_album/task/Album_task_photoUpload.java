/*
 * Uploads a batch of local album photos one at a time on its own thread. Each photo is compressed,
 * put into the OSS bucket, then registered with the server over TCP, and its status is saved
 * through AlbumDBDataCenter at each step: 1 when queued, 3 while uploading, 5 when the server
 * accepts it, 2 on failure. The task shares the controller's static maps, keyed by localId, with
 * other tasks and with cancel calls, and owns the queue mList, whose head is the photo in
 * progress. OSS callbacks, the TCP reply and cancels take a photo off the queue, and only then
 * does run start the next one. Listeners get progress and results on the main thread.
 */
package garneRio.plugin_album.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.support.bean.BaseData;
import com.support.db.dbdata.album.Album_entity_PhotoInfo;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.LocalPhotoEntity;
import com.support.db.dbdata.album._interface.Interface;
import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheUtil;
import com.support.util.PictureCompress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import garneRio.plugin_album.utils.OSSUtil;

public class Album_task_photoUpload extends Thread {
    /**
     * Queue of photos this task still has to finish; the constructor assigns the caller's list
     * itself, so every removal here also removes the entry from that list.
     */
    private List<Album_entity_PhotoInfo> mList = new ArrayList<>();
    /**
     * Single callback for every add-photo TCP request of this task, created by initHandler at the
     * start of run, before any upload can reach requestAddPhoto.
     */
    private onTcpListener add_Photo_listener;

    private static final HandlerThread sThread = new HandlerThread("Album_task_photoUpload");
    /**
     * Activity that started the batch, used for database writes, compression and main-thread posts
     * from callbacks.
     */
    private Activity mContext;

    static {
        sThread.start();
    }

    /**
     * Filters the list in place before the thread starts: photos already uploading (status 3) or
     * already claimed by any task (found in resources) are dropped, and the rest are marked 1,
     * claimed in resources and tasks, and saved. For example, [A with status 3, B already in
     * resources, C] leaves only C.
     */
    public Album_task_photoUpload(Activity context, List<Album_entity_PhotoInfo> list) {
        mContext = context;
        mList = list;
        int index = 0;
        while (index < list.size()) {
            Album_entity_PhotoInfo temp = list.get(index);
            if (temp.status == 3) {
                // Stepping index back before the ++ below keeps it on the element that slid into
                // the removed slot.
                list.remove(index--);
            } else {
                if (Album_task_photoUploadController.resources.containsKey(temp.localId)) {
                    list.remove(index--);
                } else {
                    temp.status = 1;
                    Album_task_photoUploadController.resources.put(temp.localId, temp);
                }
            }
            ++index;
        }
        for (Album_entity_PhotoInfo temp : list) {
            // Registering each photo in tasks lets the controller route a cancel for its localId
            // to this task.
            Album_task_photoUploadController.tasks.put(temp.localId, this);
        }
        // The surviving photos are stored with status 1, so the saved state matches the queue.
        AlbumDBDataCenter.insertOrUpdatePhotoEntities(context, list);
    }

    private void initHandler() {
        // Every reply for requests sent with this listener goes to onNetworkResponse.
        add_Photo_listener = new onTcpListener() {

            @Override
            public void onResult(Context context, TcpResult result) {
                onNetworkResponse(result);
            }
        };
    }

    /**
     * Final step for a photo. The reply carries back the entity it was sent with as its extend,
     * and replies without one are ignored. The photo leaves mList, resources and tasks first,
     * which frees run to start the next head. Then its status becomes 5 when the server answers
     * res 1, or 2 on any other outcome if the photo still exists locally, and listeners are told.
     */
    private void onNetworkResponse(TcpResult result) {
        if (result != null && result.getExtend() instanceof Album_entity_PhotoInfo) {
            final Album_entity_PhotoInfo entity = (Album_entity_PhotoInfo) result.getExtend();
            // Removing the photo from mList here is what ends run's 200 ms wait on this head.
            removeKey(entity.localId);
            if (Album_task_photoUploadController.resources.containsKey(entity.localId)) {
                Album_task_photoUploadController.resources.remove(entity.localId);
            }
            Album_task_photoUploadController.tasks.remove(entity.localId);
            if (!result.isSuccessed()) {
                // A photo removed from the local photo list in the meantime is neither saved nor
                // reported.
                if (isEntityExists(entity.localId)) {
                    entity.status = 2;
                    AlbumDBDataCenter.insertOrUpdatePhotoEntities(mContext, entity);
                    if (Album_task_photoUploadController.listeners != null
                            && !Album_task_photoUploadController.listeners.isEmpty()) {
                        // Listener calls run on the main looper; the listeners list is read when
                        // the runnable runs, not when it is posted.
                        new Handler(mContext.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                for (int index = 0; index < Album_task_photoUploadController.listeners.size(); ++index) {
                                    Interface.onPhotoUploadingListener listener = Album_task_photoUploadController.listeners.get(index);
                                    listener.onResult(entity, false, null);
                                }
                            }
                        });
                    }
                }
            } else {
                try {
                    // A parse failure is logged and handled like a network failure; the photo has
                    // already left mList and both maps.
                    JSONObject res = new JSONObject(result.getContent());
                    // optInt yields 0 when res is absent, so a reply without res takes the failure
                    // branch.
                    switch (res.optInt("res")) {
                        case 1: {
                            // The server id and URLs replace the local ones, and isLocal turns
                            // false.
                            entity.id = res.optInt("album_photo_id");
                            entity.url = res.optString("photo_url");
                            entity.urlThumbnail = res.optString("photo_thumbnail_url");
                            entity.isLocal = false;
                            entity.status = 5;
                            // The local file is compressed again with type 0, and that copy is
                            // cached under the thumbnail URL as its key.
                            FileCacheUtil.cacheLocalFile(mContext , entity.urlThumbnail , PictureCompress.compressPictureForUniqueFile(mContext , entity.localPath , 0 , true));
                            AlbumDBDataCenter.insertOrUpdatePhotoEntities(mContext, entity);
                            // The photo is saved with its server data before its local-photo
                            // record is removed.
                            AlbumDBDataCenter.removeLocalPhotoEntity(mContext, entity);
                            if (Album_task_photoUploadController.listeners != null
                                    && !Album_task_photoUploadController.listeners.isEmpty()) {
                                new Handler(mContext.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int index = 0; index < Album_task_photoUploadController.listeners.size(); ++index) {
                                            Interface.onPhotoUploadingListener listener = Album_task_photoUploadController.listeners.get(index);
                                            listener.onResult(entity, true, null);
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Any res other than 1 is handled exactly like a failed request.
                        default:
                            if (isEntityExists(entity.localId)) {
                                entity.status = 2;
                                AlbumDBDataCenter.insertOrUpdatePhotoEntities(mContext, entity);
                                if (Album_task_photoUploadController.listeners != null
                                        && !Album_task_photoUploadController.listeners.isEmpty()) {
                                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int index = 0; index < Album_task_photoUploadController.listeners.size(); ++index) {
                                                Interface.onPhotoUploadingListener listener = Album_task_photoUploadController.listeners.get(index);
                                                listener.onResult(entity, false, null);
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isEntityExists(entity.localId)) {
                        entity.status = 2;
                        AlbumDBDataCenter.insertOrUpdatePhotoEntities(mContext, entity);
                        if (Album_task_photoUploadController.listeners != null
                                && !Album_task_photoUploadController.listeners.isEmpty()) {
                            new Handler(mContext.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int index = 0; index < Album_task_photoUploadController.listeners.size(); ++index) {
                                        Interface.onPhotoUploadingListener listener = Album_task_photoUploadController.listeners.get(index);
                                        listener.onResult(entity, false, null);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the uploaded object with the server. At this point url holds albumId/targetName,
     * and is_finished comes from AlbumDBDataCenter for the batch's localOperCode. The entity is
     * passed along so onNetworkResponse can match the reply to it. If building or sending throws,
     * the error is only logged.
     */
    private void requestAddPhoto(Album_entity_PhotoInfo entity) {
        try {
            JSONObject json = new JSONObject();
            json.put("album_id", entity.albumId);
            json.put("photo_url", entity.url);
            json.put("uid", BaseData.getInstance(mContext).uid);
            json.put("photo_remark", entity.photoDescription);
            json.put("is_finished", AlbumDBDataCenter.isLastPhotoNeedUpload(entity.localOperCode));
            json.put("local_oper_code", entity.localOperCode);
            HostImpl.getHostInterface(mContext).startTcp(mContext, 23, 6, json.toString(), entity, add_Photo_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works through mList until it is empty or Interface.isNeedLoad stops it. It returns at once
     * on an empty queue, for example when the constructor dropped every photo.
     */
    @Override
    public void run() {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        initHandler();
        // Only the head is worked on. Status 3 there means its upload is in flight; the loop polls
        // every 200 ms until a callback or cancel removes it. The head is read under the same lock
        // as those removals, which run on other threads.
        while (!mList.isEmpty()) {
            Album_entity_PhotoInfo entity;
            synchronized (this) {
                // Checked again inside the lock, because a callback or cancel may have emptied the
                // list after the while test.
                if (mList.isEmpty()) break;
                entity = mList.get(0);
            }
            if (entity.status == 3) {
                try {
                    sleep(200);
                    // The flag is read only while waiting on an in-flight head. A set flag ends
                    // this loop and is cleared so the next check does not see it, and the photos
                    // still in mList are not sent by this task.
                    if(Interface.isNeedLoad){
                        Interface.isNeedLoad = false;
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Marking 3 before uploading makes later passes wait on this head instead of
                // uploading it again.
                entity.status = 3;
                AlbumDBDataCenter.insertOrUpdatePhotoEntities(mContext, entity);
                // Compression writes a separate file according to compressType. The OSS object
                // name is derived from that file, with compressType 2 passed to OSSUtil as true.
                String localPath = PictureCompress.compressPictureForUniqueFile(mContext, entity.localPath, entity.compressType, true);
                upload(mContext, "album/", OSSUtil.getOSSPictureName(localPath, entity.compressType == 2), localPath, entity);
            }
        }
    }

    /**
     * Puts one file into the OSS bucket under Directory + albumId + / + targetName; for example,
     * album/, 12 and name give album/12/name. The rest happens in asynchronous callbacks. An empty
     * path marks the photo 2, and a missing file deletes its upload records; both take the photo
     * off the queue and out of tasks without telling listeners.
     */
    public void upload(final Context context, String Directory, final String targetName, String fileLocalPath, final Album_entity_PhotoInfo entity) {
        // The callbacks use the application context rather than the activity.
        final Context mContext = context.getApplicationContext();
        if (TextUtils.isEmpty(Directory)) {
            // An empty Directory is thrown as an Error, not handled.
            throw new Error("Directory can not null");
        }
        if (TextUtils.isEmpty(fileLocalPath)) {
            entity.status = 2;
            AlbumDBDataCenter.insertOrUpdatePhotoEntities(mContext, entity);
            Album_task_photoUploadController.tasks.remove(entity.localId);
            removeKey(entity.localId);
            return;
        }
        File file = new File(fileLocalPath);
        if (!file.exists()) {
            AlbumDBDataCenter.removeAllUploadPhotoEntitiesByLocalId(mContext, entity.localId);
            Album_task_photoUploadController.tasks.remove(entity.localId);
            removeKey(entity.localId);
            return;
        }
        final String objectKey = Directory + entity.albumId + File.separator + targetName;
        OSSUtil.getInstance(context);
        String ossBucket = OSSUtil.ossBucket;
        final PutObjectRequest put = new PutObjectRequest(ossBucket, objectKey, fileLocalPath);

        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("application/octet-stream");
        // If the MD5 cannot be computed, the failure is logged and the file is sent without a
        // Content-MD5 value.
        try {
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(fileLocalPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        put.setMetadata(metadata);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                // Progress is forwarded only while the stored record is still in status 3, so a
                // photo cancelled or finished in the meantime gets no further progress events.
                Album_entity_PhotoInfo temp = AlbumDBDataCenter.getPhotoEntity(entity.localId);
                if (temp != null && temp.status == 3
                        && Album_task_photoUploadController.listeners != null
                        && !Album_task_photoUploadController.listeners.isEmpty()) {
                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (int index = 0; index < Album_task_photoUploadController.listeners.size(); ++index) {
                                Interface.onPhotoUploadingListener listener = Album_task_photoUploadController.listeners.get(index);
                                listener.onProgress(entity, currentSize, totalSize);
                            }
                        }
                    });

                }
            }
        });
        OSSUtil.getInstance(context);
        // run keeps polling the head with status 3 until one of these callbacks, the TCP reply or
        // a cancel removes it from mList.
        OSSUtil.getOSS(context).asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The object is kept only if the photo is still queued here and still in the local
                // photo list. Otherwise it was cancelled or removed during the upload, so the
                // object is deleted from the bucket and the photo is dropped from the queue.
                if (containsKey(entity.localId) && isEntityExists(entity.localId)) {
                    if (Album_task_photoUploadController.resources.containsKey(entity.localId)) {
                        // The url sent to the server has no Directory prefix: for albumId 12 it is
                        // 12/name.
                        entity.url = entity.albumId + File.separator + targetName;
                        requestAddPhoto(entity);
                    }
                } else {
                    OSSUtil.getInstance(context);
                    String ossBucket = OSSUtil.ossBucket;
                    DeleteObjectRequest deleteRequest = new DeleteObjectRequest(ossBucket, objectKey);
                    try {
                        OSSUtil.getInstance(context);
                        // The delete is synchronous and its errors are only logged; the photo
                        // leaves the queue either way.
                        OSSUtil.getOSS().deleteObject(deleteRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Album_task_photoUploadController.tasks.remove(entity.localId);
                    removeKey(entity.localId);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Whether the photo was still queued is read before removeKey clears it, so a
                // cancelled photo fails without being saved or reported.
                boolean pending = containsKey(entity.localId);
                removeKey(entity.localId);
                if (pending) {
                    if (isEntityExists(entity.localId)) {
                        entity.status = 2;
                        AlbumDBDataCenter.insertOrUpdatePhotoEntities(mContext, entity);
                        if (Album_task_photoUploadController.listeners != null
                                && !Album_task_photoUploadController.listeners.isEmpty()) {
                            new Handler(mContext.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    for (int index = 0; index < Album_task_photoUploadController.listeners.size(); ++index) {
                                        Interface.onPhotoUploadingListener listener = Album_task_photoUploadController.listeners.get(index);
                                        listener.onResult(entity, false, null);
                                    }
                                }
                            });
                        }
                    }
                }
                // Both shared maps are cleared for every failure, reported or not.
                Album_task_photoUploadController.tasks.remove(entity.localId);
                if (Album_task_photoUploadController.resources.containsKey(entity.localId)) {
                    Album_task_photoUploadController.resources.remove(entity.localId);
                }
            }
        });
    }

    /**
     * Removes each queued entry with this localId, and also any entry with an empty localId, then
     * drops the localId from both maps. Status is not changed here; the controller's cancel sets
     * it. If the entry was the head in progress, run moves on, and its pending OSS success
     * callback finds it gone and deletes the object.
     */
    public synchronized void cancelPhotoUpload(String localId) {
        if (TextUtils.isEmpty(localId)) {
            return;
        }
        int index = 0;
        while (index < mList.size()) {
            if (TextUtils.isEmpty(mList.get(index).localId) || mList.get(index).localId.equals(localId)) {
                mList.remove(index--);
            }
            ++index;
        }
        if (Album_task_photoUploadController.resources.containsKey(localId)) {
            Album_task_photoUploadController.resources.remove(localId);
        }
        Album_task_photoUploadController.tasks.remove(localId);
    }

    /**
     * Linear search of the queue in which empty ids never match; it is synchronized with run's
     * head read and with every removal.
     */
    public synchronized boolean containsKey(String localId) {
        if (TextUtils.isEmpty(localId)) {
            return false;
        }
        for (int index = 0; index < mList.size(); ++index) {
            if (!TextUtils.isEmpty(mList.get(index).localId)
                    && mList.get(index).localId.equals(localId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same removal as cancelPhotoUpload, including entries with an empty localId, but it leaves
     * both maps alone, so callers clear them themselves.
     */
    public synchronized void removeKey(String localId) {
        if (TextUtils.isEmpty(localId)) {
            return;
        }
        int index = 0;
        while (index < mList.size()) {
            if (TextUtils.isEmpty(mList.get(index).localId) || mList.get(index).localId.equals(localId)) {
                mList.remove(index--);
            }
            ++index;
        }
    }

    /**
     * Checks AlbumDBDataCenter.localPhotoEntities rather than the queue, so a photo removed from
     * that list counts as gone even while its upload is still queued or running.
     */
    public static boolean isEntityExists(String localId) {
        for (LocalPhotoEntity entity : AlbumDBDataCenter.localPhotoEntities) {
            if (entity.localId.equals(localId)) {
                return true;
            }
        }
        return false;
    }
}
