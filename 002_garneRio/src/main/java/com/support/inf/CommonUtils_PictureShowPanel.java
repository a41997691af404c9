/*
 * Callback reporting a picture change by its index and its previous path.
 */
package com.support.inf;

public class CommonUtils_PictureShowPanel {

    public interface onDataChangeListener {
        public void dataChange(int index, String oldPath);
    }
}
