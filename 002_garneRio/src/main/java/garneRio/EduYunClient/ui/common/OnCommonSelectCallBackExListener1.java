/*
 * Selection callback base whose subclass decides which items appear selected.
 */
package garneRio.EduYunClient.ui.common;

/**
 * 通用选择回调，由回调决定每项是否选中
 */
public abstract class OnCommonSelectCallBackExListener1<T> implements OnCommonSelectCallBackListener<T> {
    public abstract boolean isItemSelect(T item);
}
