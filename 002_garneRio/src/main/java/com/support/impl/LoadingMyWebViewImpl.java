/*
 * Hands out the web view loader only inside the package named garneRio.plugin_webview; elsewhere
 * the result is null.
 */
package com.support.impl;

import android.app.Activity;

import com.support.inf.LoadingMyWebViewInterface;
import com.support.inf.onWebViewPluginInterface;

public class LoadingMyWebViewImpl {
    public static LoadingMyWebViewInterface getMyWebViewInterfaceInterface(Activity activity) {
        if(activity.getPackageName().equals("garneRio.plugin_webview")){
            // Within that package, the activity must implement onWebViewPluginInterface, or this
            // unchecked cast throws ClassCastException.
            return ((onWebViewPluginInterface) activity).getLoadingMyWebViewInterface();
        }else {
            return null;
        }
    }
}
