/*
 * Item animator whose add, remove, move and change steps all take zero time, so row changes appear
 * at once.
 */
package garneRio.EduYunClient.ui.common;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 无动画：行的增删改直接显示（列表里有编辑框，动画会打断输入）
 */
public class NullItemAnimator extends DefaultItemAnimator {
    public NullItemAnimator() {
        setAddDuration(0);
        setRemoveDuration(0);
        setMoveDuration(0);
        setChangeDuration(0);
        setSupportsChangeAnimations(false);
    }
}
