package com.talvadex.dynamicload.internal;

import android.content.Intent;

import java.io.Serializable;

/**
 * An Intent naming a plug-in screen by its package and class. All plug-ins live in the one app, so the
 * package stays as information and DLPluginManager starts the class in the app's own package.
 */
public class DLIntent extends Intent {

    private String mPluginPackage;
    private String mPluginClass;

    public DLIntent() {
        super();
    }

    public DLIntent(String action) {
        super(action);
    }

    public DLIntent(String pluginPackage, String pluginClass) {
        super();
        this.mPluginPackage = pluginPackage;
        this.mPluginClass = pluginClass;
    }

    public DLIntent(String pluginPackage, Class<?> clazz) {
        this(pluginPackage, clazz.getName());
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public void setPluginPackage(String pluginPackage) {
        this.mPluginPackage = pluginPackage;
    }

    public String getPluginClass() {
        return mPluginClass;
    }

    public void setPluginClass(String pluginClass) {
        this.mPluginClass = pluginClass;
    }

    public Intent putExtraWithOutClassLoader(String name, Serializable value) {
        return putExtra(name, value);
    }
}
