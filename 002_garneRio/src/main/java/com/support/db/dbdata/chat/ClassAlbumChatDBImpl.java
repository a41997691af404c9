package com.support.db.dbdata.chat;

import android.content.Context;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

/**
 * The class-album news marks of one user.
 */
public class ClassAlbumChatDBImpl extends baseDAOImpl<ClassAlbumChat> {

    public ClassAlbumChatDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }

    public void updateNotifyType(int classid, int notifyType) {
        replace(new ClassAlbumChat(classid, notifyType));
    }
}
