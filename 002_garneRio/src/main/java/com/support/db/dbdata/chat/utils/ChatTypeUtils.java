package com.support.db.dbdata.chat.utils;

/** The kinds of chat a ChatActivity can hold. */
public class ChatTypeUtils {

    public enum ChatType {
        SINGLE, CLASS, GROUP, FAMILY, AUDIO, VIDEO
    }
}
