package garneRio.plugin_commonutils;

import android.graphics.ImageDecoder;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Robolectric's ImageDecoder shadow decodes streams, byte arrays and assets, but has no form of
 * the file-descriptor constructor android 15 calls for ImageDecoder.createSource(File) (the path
 * MediaStore.Images.Media.insertImage(resolver, path, ...) takes). This one reads the file through
 * the shadow's own stream decoder.
 */
@Implements(value = ImageDecoder.class, minSdk = Build.VERSION_CODES.P)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], src);
    }
}
