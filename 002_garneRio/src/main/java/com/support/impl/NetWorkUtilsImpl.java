/*
 * Gets the network settings interface from the application object, with no fallback
 * implementation.
 */
package com.support.impl;

import android.content.Context;

import com.support.inf.NetWorkUtilsInterface;
import com.support.inf.onHostNetWorkInterface;

public class NetWorkUtilsImpl {

    public static NetWorkUtilsInterface getNetWorkInterface(Context context) {
        Context application = context.getApplicationContext();
        NetWorkUtilsInterface netWorkInterface;
        // The application must implement onHostNetWorkInterface; otherwise this cast throws
        // ClassCastException.
        netWorkInterface = ((onHostNetWorkInterface) application).getHostNetWorkInterface();
        return netWorkInterface;
    }

}
