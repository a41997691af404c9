package com.talvadex.dynamicload.internal;

import android.content.res.Resources;

/**
 * A plug-in "package". In the one app every plug-in is compiled in, so its resources are the app's.
 */
public class DLPluginPackage {

    public String packageName;

    public Resources resources;

    public DLPluginPackage(String packageName, Resources resources) {
        this.packageName = packageName;
        this.resources = resources;
    }
}
