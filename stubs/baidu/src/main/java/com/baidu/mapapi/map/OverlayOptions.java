// Stand-in for the Baidu Map SDK's OverlayOptions: the description an overlay is added from.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    int zIndex;
    boolean visible = true;
    Bundle extraInfo;

    abstract Overlay newOverlay();
}
