/*
 * Picks the HostInterface for a context, taking it from the application object when that object
 * offers one.
 */
package com.support.impl;

import android.content.Context;

import com.support.inf.HostInterface;
import com.support.inf.onHostInterface;

public class HostImpl {

    public static HostInterface getHostInterface(Context context) {
        Context application = context.getApplicationContext();
        HostInterface hostInterface;
        if (application instanceof onHostInterface) {
            hostInterface = ((onHostInterface) application).getHostInterface();
        } else {
            // Fallback for an application that does not implement onHostInterface; most of its
            // methods return null, false or zero.
            hostInterface = new SimpleHostInterface();
        }
        return hostInterface;
    }
}
