package garneRio.plugin_album.ui.common;

/**
 * 动画监听接口，记录了动画执行过程中图片旋转的角度
 */
interface OnRotateListener {
    /**
     * @param alpha 旋转的角度
     * @param cx X轴中心点
     * @param cy Y轴中心点
     */
    void onRotate(float alpha, float cx, float cy);
}
