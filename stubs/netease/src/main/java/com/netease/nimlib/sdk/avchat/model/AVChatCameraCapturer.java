// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk.avchat.model;

/** The local camera; the room holds it while the 1-to-1 preview runs. */
public class AVChatCameraCapturer {
}
