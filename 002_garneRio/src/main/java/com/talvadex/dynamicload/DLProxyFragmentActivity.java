package com.talvadex.dynamicload;

import android.support.v4.app.FragmentActivity;

import com.talvadex.dynamicload.internal.DLAttachable;

/**
 * The activity that shows a plug-in screen. In the one app the screen is the activity itself.
 */
public class DLProxyFragmentActivity extends FragmentActivity implements DLAttachable {

    @Override
    public DLPlugin getDLPlugin() {
        return this instanceof DLPlugin ? (DLPlugin) this : null;
    }
}
