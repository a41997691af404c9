/*
 * Chat message record mapped to the ChatMessageInfo table. Each annotated public field is a
 * column, and messageId is the primary key. New objects start with empty strings and zeros except
 * where noted. Plain, group, shared-link, album-picture and growth-record messages all share this
 * one flat row.
 */
package com.support.bean;

import com.support.db.base.db_column;
import com.support.db.base.db_primarykey;
import com.support.db.base.db_table;

import java.util.Date;

@db_table(name = "ChatMessageInfo")
public class ChatMessageInfo {
    @db_primarykey
    @db_column(name="messageId")
    public long messageId = 0;
    @db_column(name="senderName")
    public String senderName = "";
    @db_column(name="getterName")
    public String getterName = "";
    /**
     * Has no column annotation; the stored form of this flag is the int iSelf, and nothing in this
     * class keeps the two in step.
     */
    public boolean bSelf = false;
    @db_column(name="iSelf")
    public int iSelf = 0;
    @db_column(name="messageType")
    public int messageType = 0;
    /**
     * Also unannotated; sendTimeLong is the column that holds the send time, and the two fields
     * are set independently.
     */
    public Date sendTime = new Date();
    @db_column(name="sendTimeLong")
    public long sendTimeLong = 0;
    @db_column(name="content")
    public String content = "";
    /**
     * Kept as a string, with "-1" as the default rather than an empty string.
     */
    @db_column(name="audioLength")
    public String audioLength = "-1";
    @db_column(name="status")
    public int status = 0;
    @db_column(name="isAudioPlay")
    public int isAudioPlay = 0;
    @db_column(name="file_local")
    public String file_local = "";
    @db_column(name="packetId")
    public String packetId = "";
    /**
     * Unlike the other string fields, this one defaults to null.
     */
    @db_column(name = "groupName")
    public String groupName = null;
    @db_column(name = "isSystem")
    public int isSystem = 0;
    @db_column(name = "msgResource")
    public int msgResource = 0;
    @db_column(name = "groupMsgId")
    public long groupMsgId = 0;

    @db_column(name = "shareId")
    public String shareId = "";
    @db_column(name = "shareTitle")
    public String shareTitle = "";
    @db_column(name = "shareImg")
    public String shareImg = "";
    @db_column(name = "preview")
    public String preview = "";

    @db_column(name = "albumName")
    public String albumName = "";
    @db_column(name = "albumId")
    public String albumId = "";
    @db_column(name = "pictureUrl")
    public String pictureUrl = "";
    @db_column(name = "pictureId")
    public String pictureId = "";

    /**
     cg：成长档案
     */
    @db_column(name = "cg_msg_Type")
    public String cg_msg_Type = "";
    /**
     cg_msg_content：成长档案内容，存于 msg_content 列
     */
    @db_column(name = "msg_content")
    public String cg_msg_content = "";
    @db_column(name = "cg_chat_type")
    public String cg_chat_type = "";

}
