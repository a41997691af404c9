package com.support.inf;

/**
 * Implemented by a web screen that can load a page on request.
 */
public interface onWebViewPluginInterface {
    LoadingMyWebViewInterface getLoadingMyWebViewInterface();
}
