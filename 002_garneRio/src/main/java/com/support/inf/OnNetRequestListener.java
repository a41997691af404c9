/*
 * Generic callback receiving a typed request result and a second string named Array.
 */
package com.support.inf;

public interface OnNetRequestListener<T> {
    void onRequest(T requestResult, String Array);
}
