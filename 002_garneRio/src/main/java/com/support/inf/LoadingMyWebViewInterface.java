/*
 * Single-method contract that loads a web view from an options string; LoadingMyWebViewImpl hands
 * it out.
 */
package com.support.inf;

public interface LoadingMyWebViewInterface {
    void loadingMyWebView(String options);
}
