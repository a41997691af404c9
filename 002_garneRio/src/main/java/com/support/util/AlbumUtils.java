/*
 * Keeps a class album's notification type in a shared cache and in the database, and decides what
 * the current user may do with album pictures. Each permission check compares the logged-in uid
 * from BaseData with uids in the photo-browse intent data. The checks branch on albumType (0, 1 or
 * 2) and on identity, where a value below 3 widens rights.
 */
package com.support.util;

import android.content.Context;
import android.util.SparseIntArray;

import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.support.db.dbdata.chat.ClassAlbumChatDBImpl;

public class AlbumUtils {

    public static void updateNotifyType(final Context context, final int classid, final int notifyType) {
        // The cache is created on first use, so callers need not set it up.
        if (DBCache.albumNotifyType == null) {
            DBCache.albumNotifyType = new SparseIntArray();
        }
        DBCache.albumNotifyType.put(classid, notifyType);
        // The database write runs later on DBThread.SEXEC; meanwhile the cache above already holds
        // the new value.
        DBThread.SEXEC.execute(new Runnable() {
            @Override
            public void run() {
                ClassAlbumChatDBImpl impl = new ClassAlbumChatDBImpl(context, BaseData.getInstance(context).uid);
                impl.updateNotifyType(classid, notifyType);
            }
        });
    }

    //是否有上传图片权限
    public static boolean getCanUploadPicture(Context context, IntentData_album_photoBrowseActivity data) {
        // An explicit upload grant wins for every album type. Past this point canUploadPicture is
        // false, so in the last branch only identity below 3 decides: identity 2 passes, identity
        // 3 does not.
        boolean isCan = data.canUploadPicture;
        if (isCan) {
            return true;
        }
        if (data.albumType == 0 || data.albumType == 2) {
            return data.targetUid == BaseData.getInstance(context).uid;//我的宝宝我的相册
        } else {
            return data.canUploadPicture || data.identity < 3;//                                 管理端班级班级相册
        }
    }

    //是否可以编辑图片
    public static boolean getEditPicture(Context context, IntentData_album_photoBrowseActivity data) {
        // Upload rights are ignored here: types 0 and 2 need the user's uid to equal targetUid,
        // and all other types need identity below 3.
        if (data.albumType == 2) {//宝宝相册
            return BaseData.getInstance(context).uid == data.targetUid;//targetUid 宝宝的uid
        } else if (data.albumType == 0) {//家长端班级相册
            return data.targetUid == BaseData.getInstance(context).uid;//targetUid 上传者uid
        } else {                                               //班级相册
            return data.identity < 3;//老师或者管理员都可以编辑图片
        }
    }

    //是否可以编辑图片
    public static boolean canEditPicture(Context context, IntentData_album_photoBrowseActivity data, long imgUid) {
        if (data.albumType == 0 || data.albumType == 2) {//家长端班级相册||我的宝宝我的相册
            return data.targetUid == BaseData.getInstance(context).uid;//targetUid 上传者uid
        } else {                                               //管理端班级班级相册
            // Identity 3 or more needs both upload rights and being the picture's uploader.
            // Identity 3 with canUploadPicture true and imgUid equal to the user gives true; drop
            // either condition and it is false.
            if (data.identity >= 3) {
                if (!data.canUploadPicture ||
                        BaseData.getInstance(context).uid != imgUid) {//老师并且没有上传图片权限||老师的uid不等于上传者的
                    return false;
                }
            }
            return true;
        }
    }

    //是否可以下载
    public static boolean getCanReproduce(Context context, IntentData_album_photoBrowseActivity data) {
        // Type 2 and any type outside 0 and 1 are refused; for 0 and 1, being the target user or
        // having canProducePicture allows it.
        if (data.albumType == 2) {//宝宝相册
            return false;
        } else if (data.albumType == 0 || data.albumType == 1) {//我的宝宝我的相册,班级相册
            if (data.targetUid == BaseData.getInstance(context).uid) {//上传者是自己
                return true;
            } else {                                               //其他人上传的
                return data.canProducePicture;
            }
        } else {
            return false;
        }
    }

    //是否可以下载
    public static boolean getCanReproducePhoto(Context context, IntentData_album_photoBrowseActivity data) {
        // Unlike getCanReproduce, canProducePicture here allows every type except 2, including
        // values other than 0 and 1.
        if (data.albumType == 2) {//宝宝相册
            return false;
        } else if (data.canProducePicture) {//生成图片权限
            return true;
        } else if (data.albumType == 0 || data.albumType == 1) {//我的宝宝我的相册,班级相册
            if (data.targetUid == BaseData.getInstance(context).uid) {//上传者是自己
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    //是否有上传图片的权限
    public static boolean getCanUploadPhoto(Context context, IntentData_album_photoBrowseActivity data,
                                            long uid) {
        // The user's own uploads always pass, so in the type 1 branch the uid test is already
        // false and identity alone decides; unknown types get false.
        if (uid == BaseData.getInstance(context).uid) {//如果上传者是自己
            return true;
        } else if (data.albumType == 0 || data.albumType == 2) {//如果是我的宝宝我的相册
            return data.targetUid == BaseData.getInstance(context).uid;//targetUid 宝宝uid
        } else if (data.albumType == 1) {                                              //班级相册
            return uid == BaseData.getInstance(context).uid || data.identity < 3;//是自己或者是老师
        }
        return false;
    }

    //是否可以举报
    public static boolean getReportPicture(Context context, IntentData_album_photoBrowseActivity data, long
            imgUid) {
        // Reporting is mostly for other people's pictures. In type 1, identity below 3 may also
        // report its own pictures, and unknown types get false.
        if (data.albumType == 0) {//家长端班级相册
            return data.targetUid != BaseData.getInstance(context).uid;//targetUid 上传者uid
        } else if (data.albumType == 1) {                                              //管理端班级相册
            return imgUid != BaseData.getInstance(context).uid || data.identity < 3;
        } else if (data.albumType == 2) {
            return  imgUid != BaseData.getInstance(context).uid;
        }
        return false;
    }

    //是否可以删除
    public static boolean getCanDeletePicture(Context context, IntentData_album_photoBrowseActivity data, long imgUid) {
        // Own uploads always pass. Types 0 and 2 then need targetUid to be the user, and every
        // other type, including values above 2, falls to identity below 3.
        if (imgUid == BaseData.getInstance(context).uid) {//如果上传者是自己
            return true;
        } else if (data.albumType == 0 || data.albumType == 2) {//如果是家长端班级相册或者我的宝宝我的相册
            return data.targetUid == BaseData.getInstance(context).uid;//targetUid 上传者uid
        } else {                                 //管理端班级相册 或者我的上传我的相册
            return imgUid == BaseData.getInstance(context).uid || data.identity < 3;//是自己或者是老师
        }

    }

}
