/*
 * Static registry shared by all upload tasks. startUploadPhotos starts a new
 * Album_task_photoUpload thread for each batch. tasks and resources map each queued localId to its
 * task and entity, and listeners receive progress and results. Cancels reach the owning task
 * through tasks.
 */
package garneRio.plugin_album.task;

import android.app.Activity;
import android.content.Context;

import com.support.db.dbdata.album.Album_entity_PhotoInfo;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.LocalPhotoEntity;
import com.support.db.dbdata.album._interface.Interface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Album_task_photoUploadController {
    /**
     * Maps a localId to the task that queued it; the task constructor fills it, and each photo's
     * outcome clears it.
     */
    public static Map<String , Album_task_photoUpload> tasks = new HashMap<>();
    /**
     * Maps a localId to its entity while queued; a localId present here is skipped by later
     * batches.
     */
    public static Map<String , Album_entity_PhotoInfo> resources = new HashMap<>();
    public static List<Interface.onPhotoUploadingListener> listeners = new ArrayList<>();

    public static void startUploadPhotos(Activity context , List<Album_entity_PhotoInfo> list){
        Album_task_photoUpload task = new Album_task_photoUpload(context , list);
        task.start();
    }
    /**
     * Cancels each photo with the task holding it, sets status 2, and saves it only if it is still
     * in the local photo list. A null list does nothing.
     */
    public static void cancelUploadPhotos_ex(Context context , List<LocalPhotoEntity> list){
        for(int index = 0 ; list != null && index < list.size() ; ++index){
            LocalPhotoEntity entity = list.get(index);
            if(tasks.containsKey(entity.localId)){
                tasks.get(entity.localId).cancelPhotoUpload(entity.localId);
            }
            entity.status = 2;
            if(Album_task_photoUpload.isEntityExists(entity.localId)){
                AlbumDBDataCenter.insertOrUpdatePhotoEntities(context , new Album_entity_PhotoInfo(entity));
            }
        }
    }

    /**
     * Ignores null and duplicates, and recreates the list if it was set to null.
     */
    public static void addUploadListener(Interface.onPhotoUploadingListener listener){
        if(listener != null){
            if(listeners == null){
                listeners = new ArrayList<>();
            }
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
    public static void removeUploadListener(Interface.onPhotoUploadingListener listener){
        if(listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }
}
