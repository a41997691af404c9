/*
 * Selection callback that also supplies each item's display text.
 */
package garneRio.EduYunClient.ui.common;

/**
 * 通用选择回调，由回调给出每项显示的名字
 */
public interface OnCommonSelectCallBackExListener<T> extends OnCommonSelectCallBackListener<T> {
    CharSequence getShowName(T item);
}
