package com.support.db.dbdata.chat;

import android.content.Context;
import android.database.Cursor;

import com.support.bean.ChatMessageInfo;
import com.support.db.base.baseDAOImpl;
import com.support.db.dbdata.UserDBHelper;

import java.util.Date;
import java.util.List;

/**
 * The chat messages of one user (his own database). Every row has getterName = the user and
 * senderName = the other side of a single chat (or the sender in a group, whose id is groupName).
 */
public class ChatDBImpl extends baseDAOImpl<ChatMessageInfo> {

    public ChatDBImpl(Context context, long uid) {
        super(new UserDBHelper(context, uid));
    }

    /** stores bSelf and sendTime in their columns (iSelf, sendTimeLong) too */
    @Override
    public long insert(ChatMessageInfo info) {
        info.iSelf = info.bSelf ? 1 : 0;
        if (info.sendTimeLong == 0 && info.sendTime != null) {
            info.sendTimeLong = info.sendTime.getTime();
        }
        return super.insert(info);
    }

    @Override
    protected void ClassFromCursor(ChatMessageInfo info, Cursor cursor) throws IllegalAccessException {
        super.ClassFromCursor(info, cursor);
        info.bSelf = info.iSelf == 1;
        info.sendTime = new Date(info.sendTimeLong);
    }

    /** the single chat with targetId, oldest first */
    public List<ChatMessageInfo> getMessages(String targetId, String myUid) {
        return rawQuery("select * from " + tableName + " where senderName = ? and getterName = ? and groupName is null"
                + " order by sendTimeLong", new String[]{targetId, myUid});
    }

    /** the messages of group (class, family, group) groupId, oldest first */
    public List<ChatMessageInfo> getGroupMessages(String groupId, String myUid) {
        return rawQuery("select * from " + tableName + " where groupName = ? and getterName = ? order by sendTimeLong",
                new String[]{groupId, myUid});
    }

    /** clears the single chat with targetId */
    public void deleteInfo(String targetId, String myUid) {
        execSql("delete from " + tableName + " where senderName = ? and getterName = ? and groupName is null",
                new Object[]{targetId, myUid});
    }

    public void deleteInfo(ChatMessageInfo info) {
        delete(info);
    }

    /** clears the chat of group groupId */
    public void deleteGroupInfo(String groupId, String myUid) {
        execSql("delete from " + tableName + " where groupName = ? and getterName = ?", new Object[]{groupId, myUid});
    }
}
