package com.support.inf;

/**
 * The end of a request: whether it succeeded, and the reason (or reply) text.
 */
public interface onRequestListener {
    void onResult(boolean success, String reason);
}
