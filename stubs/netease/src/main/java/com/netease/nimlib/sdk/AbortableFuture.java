// Stand-in for the NetEase NIM SDK (chat room / AVChat), which no registry serves: members the live room calls only.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/** The result of a request, delivered on the main thread once a callback is set. */
public class AbortableFuture<T> {
    private final T result;
    private final int code;

    public AbortableFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) callback.onSuccess(result);
                else callback.onFailed(code);
            }
        });
    }
}
