// Stand-in for com.andview.refreshview.callback.IFooterCallBack (XRefreshView's footer contract; the library is served by no registry).
package com.andview.refreshview.callback;

/** A load-more footer: XRefreshView calls these as loading starts, ends or runs out of data. */
public interface IFooterCallBack {
    void show();

    void hide();

    void onStateNormal();

    void onStateReady();

    void onStateLoading();

    void onStateFinish();

    void onCompleted();

    int getFooterHeight();

    /** hasMoreData false: the footer says there is no more. */
    default void loadComplete(boolean hasMoreData) {
    }

    default boolean canLoadmore() {
        return true;
    }
}
