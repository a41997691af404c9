/*
 * A TextureVideoView subclass that adds only the (Context, AttributeSet) constructor, which is
 * what layout inflation calls.
 */
package garneRio.EduYunClient.plugin.plugin_chat.view;

import android.content.Context;
import android.util.AttributeSet;

import garneRio.plugin_chat.view.TextureVideoView;

/**
 * 电视上的聊天视频：与手机的 TextureVideoView 同样播放（setVideoPath、start）
 */
public class TextureVideoTvView extends TextureVideoView {
    public TextureVideoTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
