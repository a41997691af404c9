package com.support.db.dbdata.chat;

import android.content.Context;

import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

/** Album news flags per class, in the user's database. */
public class ClassAlbumChatDBImpl extends baseDAOImpl<ClassAlbumChat> {

    public ClassAlbumChatDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }

    public void updateNotifyType(int classId, int notifyType) {
        ClassAlbumChat row = new ClassAlbumChat();
        row.class_id = classId;
        row.notify_type = notifyType;
        replace(row);
    }
}
