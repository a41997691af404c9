package garneRio.EduYunClient.testutil;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable decodes GIFs with its native library, which the JVM cannot load. Under
 * Robolectric a resource set on a GifImageView is therefore treated as a still image, as the
 * library itself does for a resource that is not a GIF (GifImageView then calls
 * ImageView.setImageResource). Registered for every test in robolectric.properties.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
