/*
 * Callback receiving three float values, passed as X, Y and Z.
 */
package garneRio.plugin_chat.view;

/**
 * 描 述：传感器监听的数据
 */
interface OnRotateListener {
    void onRotate(float X, float Y, float Z);
}
