package garneRio.EduYunClient.ui.common;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The lists' item animator: items are added and removed with animation, but a changed item is redrawn
 * in place (no cross-fade flicker).
 */
public class MDefaultItemAnimator extends DefaultItemAnimator {

    public MDefaultItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
