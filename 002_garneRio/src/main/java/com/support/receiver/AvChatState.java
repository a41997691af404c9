/*
 * Holds one process-wide flag, false until something sets it.
 */
package com.support.receiver;

public class AvChatState {

    public static boolean isChatting = false;
}
