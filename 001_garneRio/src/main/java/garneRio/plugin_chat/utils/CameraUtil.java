package garneRio.plugin_chat.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the system camera into a new file; getCameraPath() is that file once the
 * result comes back.
 */
public class CameraUtil {
    private static String sCameraPath;

    public static void takePhoto(Activity activity, int requestCode) {
        File dir = activity.getExternalFilesDir("camera");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "camera");
        }
        dir.mkdirs();
        sCameraPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sCameraPath)));
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getCameraPath() {
        return sCameraPath;
    }
}
