// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
