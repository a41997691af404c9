package garneRio.plugin_commonutils.common.photoview;

/**
 * 旋转监听
 */
interface OnRotateListener {
    /**
     * 获取旋转角度和焦点
     * @param angle 旋转角度
     * @param focusX 焦点x
     * @param focusY 焦点y
     */
    void onRotate(float angle, float focusX, float focusY);
}
