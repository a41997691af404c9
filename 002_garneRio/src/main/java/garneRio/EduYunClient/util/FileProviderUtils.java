/*
 * Builds camera capture intents whose output file URI suits the Android version: a FileProvider
 * content URI with write permission from Android 7.0 on, and a plain file URI before that.
 */
package garneRio.EduYunClient.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProviderUtils {
    public static String getAuthority(){
        // Must equal the authority the app's FileProvider is declared with, or getUriForFile
        // throws.
        return "garneRio.EduYunClient"+".provider";
    }
    /**
     * 为拍照Intent设置输出文件的Uri，7.0及以上通过FileProvider提供
     */
    public static void putExtra_ACTION_IMAGE_CAPTURE(Context context, Intent intent,String filePath) {
        File f = new File(filePath);
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From 7.0 on, a file URI handed to another app throws, so the camera gets a content
            // URI, and the flag lets it write the file.
            imageUri = FileProvider.getUriForFile(context, getAuthority(), f);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {//普通的是 file://  绑定
            imageUri = Uri.fromFile(f);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
    }
    public static Intent getCameraIntent(Context context,String filePath) {
        Intent cropIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        putExtra_ACTION_IMAGE_CAPTURE(context,cropIntent,filePath);
        return cropIntent;
    }



}
