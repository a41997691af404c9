/*
 * Resolves a plug-in intent to an activity class of this app and starts it. prepare takes the
 * class from the plug-in class name or the intent's component, checks that it loads and is an
 * Activity, and points the intent at the app's own package; every start method goes through it and
 * returns one of the START_RESULT codes.
 */
package com.talvadex.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Starts plug-in screens. Every plug-in is part of the one app: a screen is started as an activity of
 * the app by its class name, and there is no APK to load.
 */
public class DLPluginManager {

    private static final String TAG = "DLPluginManager";

    public static final int START_RESULT_SUCCESS = 0;

    public static final int START_RESULT_NO_PKG = 1;

    public static final int START_RESULT_NO_CLASS = 2;

    public static final int START_RESULT_TYPE_ERROR = 3;

    private static DLPluginManager sInstance;

    private final Context mContext;

    private DLPluginManager(Context context) {
        // Only the application context is kept, so the shared instance does not hold an activity;
        // the first caller's context is the one used.
        mContext = context.getApplicationContext();
    }

    public static DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DLPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new DLPluginManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Nothing to load: the plug-in's classes and resources are in the app.
     */
    public DLPluginPackage loadApk(Context context, String dexPath) {
        return null;
    }

    /**
     * Every plug-in package is present, with the app's resources.
     */
    public DLPluginPackage getPackage(String packageName) {
        // A new package object on each call, for any name, with the app's resources.
        return new DLPluginPackage(packageName, mContext.getResources());
    }

    public int startPluginActivity(Context context, DLIntent dlIntent) {
        return startPluginActivityForResult(context, dlIntent, -1);
    }

    public int startPluginActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
        int result = prepare(context, dlIntent);
        if (result != START_RESULT_SUCCESS) {
            return result;
        }
        // An activity starts the screen for a result; other contexts need FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(dlIntent, requestCode);
        } else {
            dlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dlIntent);
        }
        return START_RESULT_SUCCESS;
    }

    public int startHostActivity(Activity activity, DLIntent dlIntent) {
        return startPluginActivityForResult(activity, dlIntent, -1);
    }

    public int startHostActivityForResult(Activity activity, DLIntent dlIntent, int requestCode) {
        return startPluginActivityForResult(activity, dlIntent, requestCode);
    }

    private int prepare(Context context, DLIntent dlIntent) {
        String className = dlIntent.getPluginClass();
        // An intent built with a component falls back to that component's class name.
        if (TextUtils.isEmpty(className)) {
            if (dlIntent.getComponent() != null) {
                className = dlIntent.getComponent().getClassName();
            } else {
                return START_RESULT_NO_CLASS;
            }
        }
        try {
            // Loads without initializing, so static initializers do not run just for the check.
            Class<?> clazz = Class.forName(className, false, context.getClassLoader());
            if (!Activity.class.isAssignableFrom(clazz)) {
                return START_RESULT_TYPE_ERROR;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "no such screen: " + className);
            return START_RESULT_NO_CLASS;
        }
        // The plug-in package is not used; the class is started within the app's own package.
        dlIntent.setClassName(context.getPackageName(), className);
        return START_RESULT_SUCCESS;
    }
}
