// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
