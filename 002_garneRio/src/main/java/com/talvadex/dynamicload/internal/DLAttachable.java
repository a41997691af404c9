package com.talvadex.dynamicload.internal;

import com.talvadex.dynamicload.DLPlugin;

/**
 * An activity that carries a plug-in screen. In the one app the screen is the activity itself.
 */
public interface DLAttachable {

    DLPlugin getDLPlugin();
}
