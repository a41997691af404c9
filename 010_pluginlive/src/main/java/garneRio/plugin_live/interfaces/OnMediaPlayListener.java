/*
 * Callback that hands back an Android MediaPlayer instance.
 */
package garneRio.plugin_live.interfaces;

import android.media.MediaPlayer;

public interface OnMediaPlayListener {
    void onResult(MediaPlayer mp);
}
