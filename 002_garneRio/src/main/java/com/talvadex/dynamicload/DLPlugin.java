package com.talvadex.dynamicload;

/**
 * Marks a plug-in screen.
 */
public interface DLPlugin {
}
