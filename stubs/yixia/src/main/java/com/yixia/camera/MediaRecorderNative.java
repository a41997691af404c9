// Stand-in for the yixia native recorder (com.yixia.camera.MediaRecorderNative): the base stand-in's behaviour, no native code.
package com.yixia.camera;

public class MediaRecorderNative extends MediaRecorderBase {
}
