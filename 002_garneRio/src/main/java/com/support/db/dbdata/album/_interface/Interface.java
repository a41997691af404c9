package com.support.db.dbdata.album._interface;

import com.support.db.dbdata.album.Album_entity_PhotoInfo;

/**
 * 相册本地数据与上传任务的回调
 */
public class Interface {
    /**
     * Set to stop the running upload batch; the upload task clears it when it stops.
     */
    public static boolean isNeedLoad = false;

    public interface OnLocalDataChangedListener {
        void onLocalDataChanged(int dataType);
    }

    public interface onPhotoUploadingListener {
        void onResult(Album_entity_PhotoInfo entity, boolean isSuccess, String resultDescription);

        void onProgress(Album_entity_PhotoInfo entity, long currentSize, long totalSize);
    }
}
