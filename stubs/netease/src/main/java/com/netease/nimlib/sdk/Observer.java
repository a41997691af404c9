// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
