/*
 * Generic callback that hands the caller a result value together with an error-message string.
 */
package com.support.db.dbdata.live.teacher;

public interface OnResultListener<T> {

    public void onResult(T data, String errMsg);
}
