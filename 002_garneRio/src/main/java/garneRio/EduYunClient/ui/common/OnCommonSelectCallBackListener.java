/*
 * Receives the chosen item and its position from a selection list.
 */
package garneRio.EduYunClient.ui.common;

/**
 * 通用选择回调
 */
public interface OnCommonSelectCallBackListener<T> {
    void onCommonSelect(T item, int index);
}
